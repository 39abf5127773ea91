/*
 * Serializable record of one line of an account: article, description, quantity, price, amounts,
 * promotion discount and group, weight and bulk flags, separator flag, unit, comment, plus a
 * parallel set of price and amount fields with the V suffix. It only stores values; nothing here
 * computes importe from precio and cantidad or keeps the plain and V fields in step, so callers
 * fill each one. The nested detalle list holds the component rows of the line as CuentaDetalleComP
 * items, which are also Serializable so the whole line can be written as one object graph.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CuentaDetalleCom implements Serializable
{
    private long detalleId;
    private long artId;
    private String descripcion;
    /**
     * All BigDecimal fields start null until a setter fills them, so readers must not assume zero.
     */
    private BigDecimal cantidad;
    private BigDecimal precio;
    private BigDecimal importe;
    private BigDecimal importeMon;
    private BigDecimal descuentoPromo;
    private BigDecimal descuentoPromoMon;
    /**
     * Boxed Integer so the promotion group can be left unset as null, unlike the primitive flags
     * which default to false.
     */
    private Integer grupoPromo;
    private boolean requierePeso;
    private boolean granel;
    private boolean separador;
    private String unidad;
    private String comentario;
    private BigDecimal precioV;
    private BigDecimal importeV;
    private BigDecimal importeMonV;
    /**
     * Protected rather than private, so subclasses can read and replace the component list
     * directly; it starts null, not empty.
     */
    protected ArrayList<CuentaDetalleComP> detalle;

    public long getDetalleId() {
        return detalleId;
    }

    public void setDetalleId(long detalleId) {
        this.detalleId = detalleId;
    }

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

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public BigDecimal getImporteMon() {
        return importeMon;
    }

    public void setImporteMon(BigDecimal importeMon) {
        this.importeMon = importeMon;
    }

    public BigDecimal getDescuentoPromo() {
        return descuentoPromo;
    }

    public void setDescuentoPromo(BigDecimal descuentoPromo) {
        this.descuentoPromo = descuentoPromo;
    }

    public BigDecimal getDescuentoPromoMon() {
        return descuentoPromoMon;
    }

    public void setDescuentoPromoMon(BigDecimal descuentoPromoMon) {
        this.descuentoPromoMon = descuentoPromoMon;
    }

    public Integer getGrupoPromo() {
        return grupoPromo;
    }

    public void setGrupoPromo(Integer grupoPromo) {
        this.grupoPromo = grupoPromo;
    }

    public boolean isRequierePeso() {
        return requierePeso;
    }

    public void setRequierePeso(boolean requierePeso) {
        this.requierePeso = requierePeso;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public ArrayList<CuentaDetalleComP> getDetalle() {
        return detalle;
    }

    public void setDetalle(ArrayList<CuentaDetalleComP> detalle) {
        this.detalle = detalle;
    }

    public boolean isGranel() {
        return granel;
    }

    public void setGranel(boolean granel) {
        this.granel = granel;
    }

    public boolean isSeparador() {
        return separador;
    }

    public void setSeparador(boolean separador) {
        this.separador = separador;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public BigDecimal getPrecioV() {
        return precioV;
    }

    public void setPrecioV(BigDecimal precioV) {
        this.precioV = precioV;
    }

    public BigDecimal getImporteV() {
        return importeV;
    }

    public void setImporteV(BigDecimal importeV) {
        this.importeV = importeV;
    }

    public BigDecimal getImporteMonV() {
        return importeMonV;
    }

    public void setImporteMonV(BigDecimal importeMonV) {
        this.importeMonV = importeMonV;
    }
}
