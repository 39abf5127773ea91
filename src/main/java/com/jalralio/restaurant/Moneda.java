/*
 * A currency as an id and an exchange rate, both fixed at construction; the no-argument form gives
 * id 1 with rate one.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;

public class Moneda {
    private final int monId;
    private final BigDecimal tipoCambio;
    
    public Moneda() {
        monId = 1;
        tipoCambio = BigDecimal.ONE;
    }
    
    public Moneda(int monId, BigDecimal tipoCambio) {
        this.monId = monId;
        this.tipoCambio = tipoCambio;
    }
    
    public int getMonId() {
        return monId;
    }
    
    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }
    
    @Override
    public String toString() {
        // Prints the id and rate separated by a space, for example "2 17.5".
        return monId + " " + tipoCambio;
    }
}
