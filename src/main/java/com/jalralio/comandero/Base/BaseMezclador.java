/*
 * Holds one selection group tied to an article: the required count, nullable opcional and incluido
 * flags, an ordering value, a display name, a list of BaseData options and a totalSelect counter.
 * It is Parcelable so Android components can pass it to each other. writeToParcel writes the
 * fields in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in exactly that order, so adding or moving a field means changing both places
 * together.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BaseMezclador implements Parcelable {
    private long artId; //id del articulo
    private int cantidad; // cuantos se debe de elegir
    /**
     * Both flags are boxed, so null is a third state that has to survive parceling.
     */
    private Boolean opcional, incluido; //Si es o no opcional
    private int orden;
    private ArrayList<BaseData> data;
    private String nombre; //nombre que se muestra
    private int totalSelect=0;

    protected BaseMezclador(Parcel in) {
        artId = in.readLong();
        cantidad = in.readInt();
        byte tmpOpcional = in.readByte();
        // Decodes the three-state byte written by writeToParcel: 0 gives null, 1 gives true and
        // any other value gives false; for example opcional=false is written as 2 and read back as
        // false.
        opcional = tmpOpcional == 0 ? null : tmpOpcional == 1;
        byte tmpIncluido = in.readByte();
        incluido = tmpIncluido == 0 ? null : tmpIncluido == 1;
        orden = in.readInt();
        // Each element is rebuilt with BaseData.CREATOR, so elements come back as BaseData rather
        // than as any subclass.
        data = in.createTypedArrayList(BaseData.CREATOR);
        nombre = in.readString();
        totalSelect = in.readInt();
    }

    public static final Creator<BaseMezclador> CREATOR = new Creator<BaseMezclador>() {
        @Override
        public BaseMezclador createFromParcel(Parcel in) {
            return new BaseMezclador(in);
        }

        @Override
        public BaseMezclador[] newArray(int size) {
            return new BaseMezclador[size];
        }
    };

    /**
     * Stores the given list by reference, so later changes the caller makes to that list show up
     * in this object.
     */
    public BaseMezclador(long artId, int cantidad, Boolean opcional, Boolean incluido, int orden, ArrayList<BaseData> data, String nombre,int totalSelect) {
        this.artId = artId;
        this.cantidad = cantidad;
        this.opcional = opcional;
        this.incluido = incluido;
        this.orden = orden;
        this.data = data;
        this.nombre = nombre;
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
        dest.writeByte((byte) (opcional == null ? 0 : opcional ? 1 : 2));
        dest.writeByte((byte) (incluido == null ? 0 : incluido ? 1 : 2));
        dest.writeInt(orden);
        dest.writeTypedList(data);
        dest.writeString(nombre);
        dest.writeInt(totalSelect);
    }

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

    public ArrayList<BaseData> getData() {
        return data;
    }

    public void setData(ArrayList<BaseData> data) {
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
}
