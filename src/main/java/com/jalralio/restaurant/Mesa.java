/*
 * Holds a table's TipoMesa and its start and end dates; its cost comes from the type.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.util.Date;

public class Mesa {
    private Date fecha;
    private Date fechaFin;
    private final TipoMesa tipoMesa;
    
    public Mesa(TipoMesa tipoMesa) {
        this.tipoMesa = tipoMesa;
    }
    
    public TipoMesa getTipoMesa() {
        return tipoMesa;
    }
    
    /**
     * A null tipoMesa makes this throw NullPointerException.
     */
    public BigDecimal getCosto() {
        return tipoMesa.getCosto();
    }
    
    public Date getFecha() {
        return fecha;
    }
    
    public Date getFechaFin() {
        return fechaFin;
    }
}
