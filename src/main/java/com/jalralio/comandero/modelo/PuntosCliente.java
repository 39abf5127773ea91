/*
 * Holds one client's id with a BigDecimal amount and an int points count; all three are set by the
 * single constructor, which has no no-argument counterpart, and each can be replaced through its
 * setter.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;

public class PuntosCliente {
    private long idCliente;
    private BigDecimal monedas;
    private int puntos;

    public PuntosCliente(long idCliente, BigDecimal monedas, int puntos) {
        this.idCliente = idCliente;
        this.monedas = monedas;
        this.puntos = puntos;
    }

    public BigDecimal getMonedas() {
        return monedas;
    }

    public void setMonedas(BigDecimal monedas) {
        this.monedas = monedas;
    }

    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(long idCliente) {
        this.idCliente = idCliente;
    }
}
