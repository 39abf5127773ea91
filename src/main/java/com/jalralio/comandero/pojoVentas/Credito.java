package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;

/**
 * Credit granted on a sale, sent inside CerrarVenta: the amount and its due date (dd/MM/yyyy).
 */
public class Credito {
    private BigDecimal total;
    private String fechaLimite;

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getFechaLimite() {
        return fechaLimite;
    }

    public void setFechaLimite(String fechaLimite) {
        this.fechaLimite = fechaLimite;
    }
}
