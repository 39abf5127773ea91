/*
 * Plain holder for a client's credit figures: a client id, available and used credit as
 * BigDecimal, and a count of credit days. With no constructor setting them, both BigDecimal fields
 * start null until their setters are called, while the numeric fields start at 0.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;

public class UtilizarCreditoCliente {
    private long idCliente;
    private BigDecimal creditoDisponible;
    private BigDecimal creditoUtilizado;
    private int diasCredito;

    public long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(long idCliente) {
        this.idCliente = idCliente;
    }

    public BigDecimal getCreditoDisponible() {
        return creditoDisponible;
    }

    public void setCreditoDisponible(BigDecimal creditoDisponible) {
        this.creditoDisponible = creditoDisponible;
    }

    public BigDecimal getCreditoUtilizado() {
        return creditoUtilizado;
    }

    public void setCreditoUtilizado(BigDecimal creditoUtilizado) {
        this.creditoUtilizado = creditoUtilizado;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(int diasCredito) {
        this.diasCredito = diasCredito;
    }
}
