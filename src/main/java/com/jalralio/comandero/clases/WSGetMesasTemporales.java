package com.jalralio.comandero.clases;

/**
 * A temporary table from getMesasTemporales. id is its group id; moneda -1 means the default
 * currency.
 */
public class WSGetMesasTemporales {

    private int id;
    private String nombre;
    private int status;
    private int moneda;
    private int zona;
    private Long vendedor;
    private int precio;

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public int getStatus() {
        return status;
    }

    public int getMoneda() {
        return moneda;
    }

    public int getZona() {
        return zona;
    }

    public Long getVendedor() {
        return vendedor;
    }

    public int getPrecio() {
        return precio;
    }
}
