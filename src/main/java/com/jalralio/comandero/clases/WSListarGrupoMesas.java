/*
 * Data holder for a named group with an int status, a group id and a list of MesasTotalesMsr
 * entries, set through the four-argument constructor or the setters.
 */
package com.jalralio.comandero.clases;

import com.jalralio.comandero.modelo.MesasTotalesMsr;

import java.util.ArrayList;

public class WSListarGrupoMesas {

    private String nombre;
    private int status;
    private int grupoId;

    /**
     * With this constructor mesas stays null, not empty, until setMesas is called.
     */
    public WSListarGrupoMesas() {
    }

    private ArrayList<MesasTotalesMsr> mesas;

    public WSListarGrupoMesas(String nombre, int status, int grupoId, ArrayList<MesasTotalesMsr> mesas) {
        this.nombre = nombre;
        this.status = status;
        this.grupoId = grupoId;
        this.mesas = mesas;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGrupoId() {
        return grupoId;
    }

    public void setGrupoId(int grupoId) {
        this.grupoId = grupoId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public ArrayList<MesasTotalesMsr> getMesas() {
        return mesas;
    }

    public void setMesas(ArrayList<MesasTotalesMsr> mesas) {
        this.mesas = mesas;
    }
}
