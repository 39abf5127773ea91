package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;

/**
 * One line of a sale (NuevaVenta.listaDetalle). artId -1 marks the local "Cambio envío" row, which
 * has only descripcion and importe. All BigDecimal fields start null; descuentoPromo stays null
 * when the line has no promotion.
 */
public class DetalleNuevaVenta {
    private long artId;
    private String clave;
    private String descripcion;
    private BigDecimal cantidad;
    private BigDecimal precio;
    private BigDecimal importe;
    private BigDecimal descuentoPromo;
    private BigDecimal existencia;
    private String unidad;
    private boolean granel;
    private boolean insumo;

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }

    public String getClave() {
        return clave;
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

    public BigDecimal getPrecio() {
        return precio;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public BigDecimal getDescuentoPromo() {
        return descuentoPromo;
    }

    public BigDecimal getExistencia() {
        return existencia;
    }

    public String getUnidad() {
        return unidad;
    }

    public boolean isGranel() {
        return granel;
    }

    public boolean isInsumo() {
        return insumo;
    }
}
