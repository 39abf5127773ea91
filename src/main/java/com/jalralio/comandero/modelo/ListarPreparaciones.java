/*
 * Holds a preparation group with its id, description and list of options, each option carrying its
 * own id and description. Both levels implement Serializable, so a group and its options serialize
 * together.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Plain holder for a preparation group and its options. It is not Parcelable but Serializable, so
 * a Parcel carries it only as a list item written with writeList.
 */
public class ListarPreparaciones implements Serializable {
    private int prpId;
    private String descripcion;
    private ArrayList<Preparaciones> preparaciones;

    public ListarPreparaciones() {
    }

    public ListarPreparaciones(int prpId, String descripcion, ArrayList<Preparaciones> preparaciones) {
        this.prpId = prpId;
        this.descripcion = descripcion;
        this.preparaciones = preparaciones;
    }

    /**
     * Non-static inner class: each option keeps a reference to its enclosing group and must be
     * created from a group instance. Serializing an option therefore also serializes that group.
     */
    public class Preparaciones implements Serializable {
        private int preId;
        private String descripcion;

        public Preparaciones() {
        }

        public Preparaciones(int preId, String descripcion) {
            this.preId = preId;
            this.descripcion = descripcion;
        }

        public int getPreId() {
            return preId;
        }

        public void setPreId(int preId) {
            this.preId = preId;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }
    }

    /**
     * Reads and writes the group's prpId; the inner class has its own getPreId for preId.
     */
    public int getPreId() {
        return prpId;
    }

    public void setPreId(int prpId) {
        this.prpId = prpId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public ArrayList<Preparaciones> getPreparaciones() {
        return preparaciones;
    }

    public void setPreparaciones(ArrayList<Preparaciones> preparaciones) {
        this.preparaciones = preparaciones;
    }
}
