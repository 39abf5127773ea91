/*
 * Groups the order lines for one table, keyed by a string idMesa, with an overall comment; unlike
 * EnviarComanda it is neither Parcelable nor cloneable.
 */
package com.jalralio.comandero.clases;

import java.util.ArrayList;

public class GuardarComanda {
    private String idMesa;
    private String comentario;
    /**
     * Holds the very list passed in, so changes made through getListaComanda show up in this
     * object.
     */
    private ArrayList<EnviarComanda> listaComanda;

    public GuardarComanda(){}

    public GuardarComanda(String idMesa, String comentario, ArrayList<EnviarComanda> listaComanda) {
        this.idMesa = idMesa;
        this.comentario = comentario;
        this.listaComanda = listaComanda;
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

    public ArrayList<EnviarComanda> getListaComanda() {
        return listaComanda;
    }

    public void setListaComanda(ArrayList<EnviarComanda> listaComanda) {
        this.listaComanda = listaComanda;
    }
}
