/*
 * Describes a preparation group with an id, a description, a modificar flag and a list of
 * Preparacion entries, and lets the group travel between Android components as a Parcel.
 * writeToParcel sends only the id, the description and the flag, and the Parcel constructor reads
 * those three back in the same order. The preparaciones list is not written, so a group rebuilt
 * from a Parcel holds null there until setPreparaciones is called.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PreparacionGlobal implements Parcelable {
    private int prpId;
    private String descripcion;
    private ArrayList<Preparacion> preparaciones;
    private boolean modificar;

    public PreparacionGlobal() {
    }

    public PreparacionGlobal(int prpId, String descripcion, ArrayList<Preparacion> preparaciones, boolean modificar) {
        this.prpId = prpId;
        this.descripcion = descripcion;
        this.preparaciones = preparaciones;
        this.modificar = modificar;
    }

    /**
     * Reads the id, the description, then the flag byte, where any nonzero value means true; this
     * order must stay in step with writeToParcel.
     */
    protected PreparacionGlobal(Parcel in) {
        prpId = in.readInt();
        descripcion = in.readString();
        modificar = in.readByte() != 0;
    }

    public static final Creator<PreparacionGlobal> CREATOR = new Creator<PreparacionGlobal>() {
        @Override
        public PreparacionGlobal createFromParcel(Parcel in) {
            return new PreparacionGlobal(in);
        }

        @Override
        public PreparacionGlobal[] newArray(int size) {
            return new PreparacionGlobal[size];
        }
    };

    public int getPrpId() {
        return prpId;
    }

    public void setPrpId(int prpId) {
        this.prpId = prpId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public ArrayList<Preparacion> getPreparaciones() {
        return preparaciones;
    }

    public void setPreparaciones(ArrayList<Preparacion> preparaciones) {
        this.preparaciones = preparaciones;
    }

    public boolean isModificar() {
        return modificar;
    }

    public void setModificar(boolean modificar) {
        this.modificar = modificar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the Parcel constructor,
        // or every later value is read from the wrong bytes.
        dest.writeInt(prpId);
        dest.writeString(descripcion);
        dest.writeByte((byte) (modificar ? 1 : 0));
    }

    /**
     * One entry of the group with its own id, description and integer status; it is a plain static
     * nested class and does not implement Parcelable.
     */
    public static class Preparacion {
        private int preId;
        private String descripcion;
        private int status;

        public Preparacion() {
        }

        public Preparacion(int preId, String descripcion, int status) {
            this.preId = preId;
            this.descripcion = descripcion;
            this.status = status;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
