/*
 * Holds a delivery address as ten values fixed by the constructor. Because it is Serializable, it
 * can travel whole through Java serialization, for example as an Intent extra.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;

/**
 * Delivery address of an order (ListarPedidos, ListaSelectPedidos). It holds the same ten fields
 * as EnviarComanda.Domicilio, but its constructor takes them in another order.
 */
public class Domicilio implements Serializable {

    /**
     * id, pais and localidad have no getter, so callers cannot read them back once they are set.
     */
    private int id;
    private String calle;
    private String estado;
    private String noExterior;
    private String noInt;
    private String codigoPostal;
    private String pais;
    private String localidad;
    private String colonia;
    private String ciudad;

    /**
     * Same-typed arguments make order mistakes compile silently. estado comes third, right after
     * calle, and pais, localidad and colonia come before ciudad, which is last; every argument
     * except id is a String.
     */
    public Domicilio(int id, String calle, String estado, String noExterior, String noInt, String codigoPostal, String pais, String localidad, String colonia, String ciudad) {
        this.id = id;
        this.calle = calle;
        this.estado = estado;
        this.noExterior = noExterior;
        this.noInt = noInt;
        this.codigoPostal = codigoPostal;
        this.pais = pais;
        this.localidad = localidad;
        this.colonia = colonia;
        this.ciudad = ciudad;
    }

    public String getCalle() {
        return calle;
    }

    public String getEstado() {
        return estado;
    }

    public String getNoExterior() {
        return noExterior;
    }

    public String getNoInt() {
        return noInt;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public String getCiudad() {
        return ciudad;
    }
}
