/*
 * Holds a customer bill request: a name, a table label, a list of DetalleComandaMesa.DetalleCom
 * items, an int id, an optional Long group id and a print flag. It is a plain holder with no
 * Parcel or serialization code of its own.
 */
package com.jalralio.comandero.modelo;

import java.util.ArrayList;

public class EnviarCuentaCliente {
    private String nombre;
    private String mesa;
    private ArrayList<DetalleComandaMesa.DetalleCom> detalle;
    private int venId;
    /**
     * Stays null unless the constructor or setGrmId supplies a value.
     */
    private  Long grmId=null;
    private boolean imprimir;
    /**
     * Fixed at 1 for every instance: it has no setter and no constructor assigns it, so getCliId
     * always returns 1.
     */
    private final int cliId=1;

    /**
     * Takes every field except cliId, which stays at its constant value; the detalle list is
     * stored by reference.
     */
    public EnviarCuentaCliente(String nombre, String mesa, ArrayList<DetalleComandaMesa.DetalleCom> detalle, int venId, Long grmId, boolean imprimir) {
        this.nombre = nombre;
        this.mesa = mesa;
        this.detalle = detalle;
        this.venId = venId;
        this.grmId=grmId;
        this.imprimir = imprimir;
    }

    public EnviarCuentaCliente() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getMesa() {
        return mesa;
    }

    public void setMesa(String mesa) {
        this.mesa = mesa;
    }

    public ArrayList<DetalleComandaMesa.DetalleCom> getDetalle() {
        return detalle;
    }

    public void setDetalle(ArrayList<DetalleComandaMesa.DetalleCom> detalle) {
        this.detalle = detalle;
    }

    public int getVenId() {
        return venId;
    }

    public void setVenId(int venId) {
        this.venId = venId;
    }

    public Long getGrmId() {
        return grmId;
    }

    public void setGrmId(Long grmId) {
        this.grmId = grmId;
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public void setImprimir(boolean imprimir) {
        this.imprimir = imprimir;
    }

    public int getCliId() {
        return cliId;
    }
}
