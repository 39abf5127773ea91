/*
 * Immutable table category: a cost plus a rounding flag, a tolerance and a rounding amount, all
 * fixed at construction. Mesa reads its cost from here. The code here only stores and returns the
 * rounding values.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;

public class TipoMesa {
    private final BigDecimal costo;
    private final boolean redondear;
    private final int tolerancia;
    private final int redondeo;
    
    public TipoMesa(BigDecimal costo, boolean redondear, int tolerancia, int redondeo) {
        this.costo = costo;
        this.redondear = redondear;
        this.tolerancia = tolerancia;
        this.redondeo = redondeo;
    }
    
    public BigDecimal getCosto() {
        return costo;
    }
    
    public boolean getRedondear() {
        return redondear;
    }
    
    public int getTolerancia() {
        return tolerancia;
    }
    
    public int getRedondeo() {
        return redondeo;
    }
}
