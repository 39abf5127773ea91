/*
 * Holds invoice settings: a numeric series id and three string keys, claveTipoUso, claveFormaPago
 * and claveMetodoPago, all stored as given with no checks.
 */
package com.jalralio.comandero.pojoVentas;

public class FacturaCFDI {
    /**
     * Defaults to 0 until set, while the string keys default to null.
     */
    private int serieCfdiId;
    private String claveTipoUso;
    private String claveFormaPago;
    private String claveMetodoPago;

    public int getSerieCfdiId() {
        return serieCfdiId;
    }

    public void setSerieCfdiId(int serieCfdiId) {
        this.serieCfdiId = serieCfdiId;
    }

    public String getClaveTipoUso() {
        return claveTipoUso;
    }

    public void setClaveTipoUso(String claveTipoUso) {
        this.claveTipoUso = claveTipoUso;
    }

    public String getClaveFormaPago() {
        return claveFormaPago;
    }

    public void setClaveFormaPago(String claveFormaPago) {
        this.claveFormaPago = claveFormaPago;
    }

    public String getClaveMetodoPago() {
        return claveMetodoPago;
    }

    public void setClaveMetodoPago(String claveMetodoPago) {
        this.claveMetodoPago = claveMetodoPago;
    }
}
