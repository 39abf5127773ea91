/*
 * Holds one currency record as nine plain fields, each with a getter and setter. An instance comes
 * from either an empty constructor, to be filled field by field, or one that sets all nine at
 * once.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;

public class Monedas {
    /**
     * Leaves the ints at 0, mn at false, and the strings and tipoCambio at null until setters fill
     * them.
     */
    public Monedas() {
    }

    /**
     * Stores each argument as given, with no checks. tipoCambio is a BigDecimal, so the rate keeps
     * its exact decimal digits.
     */
    public Monedas(int monId, String moneda, String abr, BigDecimal tipoCambio, String singPlur, String caracter, boolean mn, String img32, int status) {
        this.monId = monId;
        this.moneda = moneda;
        this.abr = abr;
        this.tipoCambio = tipoCambio;
        this.singPlur = singPlur;
        this.caracter = caracter;
        this.mn = mn;
        this.img32 = img32;
        this.status = status;
    }

    private int monId;
    private String moneda;
    private String abr;
    private BigDecimal tipoCambio;
    private String singPlur;
    private String caracter;
    private boolean mn;
    private String img32;
    private int status;

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    public String getAbr() {
        return abr;
    }

    public void setAbr(String abr) {
        this.abr = abr;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public String getSingPlur() {
        return singPlur;
    }

    public void setSingPlur(String singPlur) {
        this.singPlur = singPlur;
    }

    public String getCaracter() {
        return caracter;
    }

    public void setCaracter(String caracter) {
        this.caracter = caracter;
    }

    public boolean isMn() {
        return mn;
    }

    public void setMn(boolean mn) {
        this.mn = mn;
    }

    public String getImg32() {
        return img32;
    }

    public void setImg32(String img32) {
        this.img32 = img32;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
