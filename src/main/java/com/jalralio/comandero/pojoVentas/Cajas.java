/*
 * Read-only record of a cash box's id, name, total and status; nothing here assigns the fields, so
 * they keep the defaults 0 and null.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;

public class Cajas {
    private int cajId;
    private String nombre;
    private BigDecimal total;
    private int status;

    public int getCajId() {
        return cajId;
    }

    public String getNombre() {
        return nombre;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public int getStatus() {
        return status;
    }
}
