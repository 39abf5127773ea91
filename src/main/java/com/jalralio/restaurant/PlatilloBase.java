/*
 * Ordered dish line as seen by promotion logic. It adds order, quantity, combo and article data,
 * plus a writable promotional discount and its money amount, to Preciable's four prices.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.util.List;

public interface PlatilloBase extends Preciable {
    
    Comanda getComanda();
    
    BigDecimal getCantidad();
    
    Integer getComboId();
    
    public boolean isCombo();
    
    public int getArtId();
    
    public List<DetalleComP> getDetalleComPList();
    
    public BigDecimal getDescuentoPromo();
    
    public void setDescuentoPromo(BigDecimal d);
    
    public BigDecimal getMonDescuentoPromo();
    
    public void setMonDescuentoPromo(BigDecimal d);
    
}
