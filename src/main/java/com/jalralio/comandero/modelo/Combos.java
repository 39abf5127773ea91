/*
 * Describes one combo component: an article id, a quantity, optional and included flags that may
 * be null, an order position, a list of Data options, a name and a selection count. It can be
 * copied with clone and sent between Android components as a Parcelable. clone gives each copy its
 * own list of cloned Data, so changes to the copy's options leave the original's alone.
 * writeToParcel and the Parcel constructor share one field order, with a three-state byte for each
 * nullable Boolean.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Combos implements Parcelable, Cloneable {
    private long artId;
    private int cantidad;
    private Boolean opcional;
    private Boolean incluido;
    private int orden;
    private ArrayList<Data> data;
    private String nombre;
    /**
     * Starts at 0 for objects from the no-argument constructor, and is copied as is by clone and
     * by parceling.
     */
    private int totalSelect = 0;

    /**
     * Builds a new list, clones each Data into it, then passes the other fields straight to the
     * full constructor. data must not be null here because data.size() is called on it, so an
     * object made by the no-argument constructor needs setData first.
     */
    @Override
    public Combos clone() throws CloneNotSupportedException {
        ArrayList<Data> tempData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            tempData.add(data.get(i).clone());
        }
        return new Combos(artId, cantidad, opcional, incluido, orden, tempData, nombre, totalSelect);
    }

    public Combos(long artId, int cantidad, Boolean opcional, Boolean incluido, int orden, ArrayList<Data> data, String nombre, int totalSelect) {
        this.artId = artId;
        this.cantidad = cantidad;
        this.opcional = opcional;
        this.incluido = incluido;
        this.orden = orden;
        this.data = data;
        this.nombre = nombre;
        this.totalSelect = totalSelect;
    }

    public Combos() {
    }

    protected Combos(Parcel in) {
        artId = in.readLong();
        cantidad = in.readInt();
        byte tmpOpcional = in.readByte();
        // Three-state decode matching writeToParcel: 0 gives null, 1 gives true and anything else
        // gives false. For example, a false flag is written as 2, and since 2 is neither 0 nor 1
        // it reads back as false.
        opcional = tmpOpcional == 0 ? null : tmpOpcional == 1;
        byte tmpIncluido = in.readByte();
        incluido = tmpIncluido == 0 ? null : tmpIncluido == 1;
        orden = in.readInt();
        // Each Data element is rebuilt through Data.CREATOR, pairing with writeTypedList in
        // writeToParcel.
        data = in.createTypedArrayList(Data.CREATOR);
        nombre = in.readString();
        totalSelect = in.readInt();
    }

    public static final Creator<Combos> CREATOR = new Creator<Combos>() {
        @Override
        public Combos createFromParcel(Parcel in) {
            return new Combos(in);
        }

        @Override
        public Combos[] newArray(int size) {
            return new Combos[size];
        }
    };

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public Boolean getOpcional() {
        return opcional;
    }

    public void setOpcional(Boolean opcional) {
        this.opcional = opcional;
    }

    public Boolean getIncluido() {
        return incluido;
    }

    public void setIncluido(Boolean incluido) {
        this.incluido = incluido;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getTotalSelect() {
        return totalSelect;
    }

    public void setTotalSelect(int totalSelect) {
        this.totalSelect = totalSelect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(artId);
        dest.writeInt(cantidad);
        // Encodes the nullable Boolean as 0 for null, 1 for true and 2 for false, so null survives
        // the round trip instead of collapsing to false.
        dest.writeByte((byte) (opcional == null ? 0 : opcional ? 1 : 2));
        dest.writeByte((byte) (incluido == null ? 0 : incluido ? 1 : 2));
        dest.writeInt(orden);
        dest.writeTypedList(data);
        dest.writeString(nombre);
        dest.writeInt(totalSelect);
    }

}
