/*
 * Serializable row for one component of an account line, keeping the original quantity beside the
 * current one and an included flag so a component can be kept, changed or left out without losing
 * its starting amount.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CuentaDetalleComP implements Serializable
{
    private long artId;
    private String descripcion;
    private BigDecimal cantidadOriginal;
    private BigDecimal cantidad;
    /**
     * Defaults to false, so a new row counts as not included until setIncluido(true) is called.
     */
    private boolean incluido;

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public BigDecimal getCantidadOriginal() {
        return cantidadOriginal;
    }

    public void setCantidadOriginal(BigDecimal cantidadOriginal) {
        this.cantidadOriginal = cantidadOriginal;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public boolean isIncluido() {
        return incluido;
    }

    public void setIncluido(boolean incluido) {
        this.incluido = incluido;
    }
}
