/*
 * Carries a vndId, an amount of money and a list of order ids together as one object, built empty
 * or from all three values.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ObjetoCrearEnvio {
    public ObjetoCrearEnvio() {
    }

    /**
     * Keeps the given list itself, so later changes to that list show through getPedidos.
     */
    public ObjetoCrearEnvio(long vndId, BigDecimal dinero, ArrayList<Long> pedidos) {
        this.vndId = vndId;
        this.dinero = dinero;
        this.pedidos = pedidos;
    }

    private long vndId;
    private BigDecimal dinero;
    private ArrayList<Long> pedidos;

    public long getVndId() {
        return vndId;
    }

    public void setVndId(long vndId) {
        this.vndId = vndId;
    }

    public BigDecimal getDinero() {
        return dinero;
    }

    public void setDinero(BigDecimal dinero) {
        this.dinero = dinero;
    }

    public ArrayList<Long> getPedidos() {
        return pedidos;
    }

    public void setPedidos(ArrayList<Long> pedidos) {
        this.pedidos = pedidos;
    }
}
