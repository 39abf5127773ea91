/*
 * Plain settings holder with no behaviour: three int settings and five boolean flags, each reached
 * only through its getter and setter. There is only the implicit constructor, so every int starts
 * at 0 and every flag at false until set. Unlike the other classes in this package, it is not
 * Parcelable, so it cannot be put in a Parcel directly.
 */
package com.jalralio.comandero.clases;

public class Configuracion {
    private int moneda;
    private int decimales;
    private int precioCliente;
    private boolean validarRFC;
    private boolean venderSinInv;
    private boolean permitirCambio;
    private boolean monedero;
    private boolean monederofp;

    public boolean isValidarRFC() {
        return validarRFC;
    }

    public void setValidarRFC(boolean validarRFC) {
        this.validarRFC = validarRFC;
    }

    public int getPrecioCliente() {
        return precioCliente;
    }

    public void setPrecioCliente(int precioCliente) {
        this.precioCliente = precioCliente;
    }

    public int getMoneda() {
        return moneda;
    }

    public void setMoneda(int moneda) {
        this.moneda = moneda;
    }

    public int getDecimales() {
        return decimales;
    }

    public void setDecimales(int decimales) {
        this.decimales = decimales;
    }

    public boolean isVenderSinInv() {
        return venderSinInv;
    }

    public void setVenderSinInv(boolean venderSinInv) {
        this.venderSinInv = venderSinInv;
    }

    public boolean isPermitirCambio() {
        return permitirCambio;
    }

    public void setPermitirCambio(boolean permitirCambio) {
        this.permitirCambio = permitirCambio;
    }

    public boolean isMonedero() {
        return monedero;
    }

    public void setMonedero(boolean monedero) {
        this.monedero = monedero;
    }

    public boolean isMonederofp() {
        return monederofp;
    }

    public void setMonederofp(boolean monederofp) {
        this.monederofp = monederofp;
    }
}
