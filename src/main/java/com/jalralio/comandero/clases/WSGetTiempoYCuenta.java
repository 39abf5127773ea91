/*
 * Plain data holder for a time string, a BigDecimal total and three mon fields (monId, monAbr,
 * monCaracter), filled either by the five-argument constructor or field by field through the
 * setters; BigDecimal keeps the total's decimal digits exact.
 */
package com.jalralio.comandero.clases;

import java.math.BigDecimal;

public class WSGetTiempoYCuenta {

    private String time;
    private BigDecimal total;
    private int monId;
    private String monAbr;
    private String monCaracter;

    /**
     * Leaves every field at Java's default, null for time, total, monAbr and monCaracter and 0 for
     * monId, so total must be set before any arithmetic on it.
     */
    public WSGetTiempoYCuenta() {
    }

    public WSGetTiempoYCuenta(String time, BigDecimal total, int monId, String monAbr, String monCaracter) {
        this.time = time;
        this.total = total;
        this.monId = monId;
        this.monAbr = monAbr;
        this.monCaracter = monCaracter;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public String getMonAbr() {
        return monAbr;
    }

    public void setMonAbr(String monAbr) {
        this.monAbr = monAbr;
    }

    public String getMonCaracter() {
        return monCaracter;
    }

    public void setMonCaracter(String monCaracter) {
        this.monCaracter = monCaracter;
    }
}
