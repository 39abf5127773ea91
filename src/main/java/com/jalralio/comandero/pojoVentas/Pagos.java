/*
 * One payment entry: a payment type id, the amount in two currencies and a reference text.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;

public class Pagos implements Cloneable{
    private int tpaId;
    private BigDecimal total; //el total en moneda principal
    private BigDecimal monTotal; //el total en la moneda seleccionada
    private String referencia;

    /**
     * This is the only constructor and it requires all four values; there is no no-argument form.
     */
    public Pagos(int tpaId, BigDecimal total, BigDecimal monTotal, String referencia){
        this.tpaId = tpaId;
        this.total = total;
        this.monTotal = monTotal;
        this.referencia = referencia;
    }

    public int getTpaId() {
        return tpaId;
    }

    public void setTpaId(int tpaId) {
        this.tpaId = tpaId;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    @Override
    public Pagos clone() throws CloneNotSupportedException {
        // super.clone already makes a field-by-field copy. Because int, BigDecimal and String are
        // immutable, the copy can be changed through its setters without affecting the original.
        Pagos pagosClon = (Pagos) super.clone();

        pagosClon.tpaId = this.tpaId;
        pagosClon.total = this.total;
        pagosClon.monTotal = this.monTotal;
        pagosClon.referencia = this.referencia;

        return pagosClon;
    }
}
