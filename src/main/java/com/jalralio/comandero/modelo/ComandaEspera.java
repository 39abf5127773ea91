/*
 * Mutable holder for an order kept on hold: a table id kept as a String, a comment, two int values
 * named moneda and numPrecio, the list of BaseComanda lines and the selected ObjClienteSelect
 * client. Unlike several model classes beside it, it does not implement Parcelable, so it cannot
 * be written to an Android Parcel as it stands.
 */
package com.jalralio.comandero.modelo;

import com.jalralio.comandero.Base.BaseComanda;

import java.util.ArrayList;

public class ComandaEspera {

    private String idMesa;
    private String comentario;
    private int moneda;
    private int numPrecio;
    /**
     * Held and returned by reference. setListaComanda replaces the list, while edits made through
     * getListaComanda change this object's list directly.
     */
    private ArrayList<BaseComanda> listaComanda;
    private ObjClienteSelect cliente;

    /**
     * All fields stay null or zero until set, so callers reading listaComanda or cliente must
     * allow for null.
     */
    public ComandaEspera() {
    }

    public ComandaEspera(String idMesa, String comentario, int moneda, int numPrecio, ArrayList<BaseComanda> listaComanda, ObjClienteSelect cliente) {
        this.idMesa = idMesa;
        this.comentario = comentario;
        this.moneda = moneda;
        this.numPrecio = numPrecio;
        this.listaComanda = listaComanda;
        this.cliente = cliente;
    }

    public String getIdMesa() {
        return idMesa;
    }

    public void setIdMesa(String idMesa) {
        this.idMesa = idMesa;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getMoneda() {
        return moneda;
    }

    public void setMoneda(int moneda) {
        this.moneda = moneda;
    }

    public int getNumPrecio() {
        return numPrecio;
    }

    public void setNumPrecio(int numPrecio) {
        this.numPrecio = numPrecio;
    }

    public ArrayList<BaseComanda> getListaComanda() {
        return listaComanda;
    }

    public void setListaComanda(ArrayList<BaseComanda> listaComanda) {
        this.listaComanda = listaComanda;
    }

    public ObjClienteSelect getCliente() {
        return cliente;
    }

    public void setCliente(ObjClienteSelect cliente) {
        this.cliente = cliente;
    }
}
