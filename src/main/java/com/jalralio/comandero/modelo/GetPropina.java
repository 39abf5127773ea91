/*
 * Pairs a BigDecimal propina with an int tipoPago through plain getters and setters that do no
 * checks; the no-argument constructor leaves propina null.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;

public class GetPropina {
    private BigDecimal propina;
    private int tipoPago;

    public GetPropina() {
    }

    public GetPropina(BigDecimal propina, int tipoPago) {
        this.propina = propina;
        this.tipoPago = tipoPago;
    }

    public BigDecimal getPropina() {
        return propina;
    }

    public void setPropina(BigDecimal propina) {
        this.propina = propina;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }
}
