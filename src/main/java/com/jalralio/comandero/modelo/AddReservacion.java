/*
 * Carries the data for one new reservation (client id, time as a long, comment, name, phone, diner
 * count, a waiting flag and a list of table ids) and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two methods must always
 * change together.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddReservacion implements Parcelable {
    private int cliId;
    private long fechaRes;
    private String comentario;
    private String nombre;
    private String telefono;
    private int comensales;
    private boolean enEspera;
    private ArrayList<Integer> mesas;

    /**
     * The last parameter, idMesa, is stored in mesas as the same list reference, so later changes
     * to the caller's list show through getMesas.
     */
    public AddReservacion(int cliId, long fechaRes, String comentario, String nombre, String telefono, int comensales, boolean enEspera, ArrayList<Integer> idMesa) {
        this.cliId = cliId;
        this.fechaRes = fechaRes;
        this.comentario = comentario;
        this.nombre = nombre;
        this.telefono = telefono;
        this.comensales = comensales;
        this.enEspera = enEspera;
        this.mesas = idMesa;
    }

    public AddReservacion() {
    }

    public int getCliId() {
        return cliId;
    }

    public void setCliId(int cliId) {
        this.cliId = cliId;
    }

    public long getFechaRes() {
        return fechaRes;
    }

    public void setFechaRes(long fechaRes) {
        this.fechaRes = fechaRes;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public int getComensales() {
        return comensales;
    }

    public void setComensales(int comensales) {
        this.comensales = comensales;
    }

    public boolean isEnEspera() {
        return enEspera;
    }

    public void setEnEspera(boolean enEspera) {
        this.enEspera = enEspera;
    }

    public ArrayList<Integer> getMesas() {
        return mesas;
    }

    public void setMesas(ArrayList<Integer> idMesa) {
        this.mesas = idMesa;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: int, long, three strings,
     * int, byte, list. Any mismatch shifts every later read onto the wrong bytes.
     */
    protected AddReservacion(Parcel in) {
        cliId = in.readInt();
        fechaRes = in.readLong();
        comentario = in.readString();
        nombre = in.readString();
        telefono = in.readString();
        comensales = in.readInt();
        // The flag travels as one byte. writeToParcel puts 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        enEspera = in.readByte() != 0;
        // readArrayList builds a new ArrayList from what writeList stored, and is given the
        // Integer class loader for loading element classes. A null list written by writeList comes
        // back as null.
        mesas = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<AddReservacion> CREATOR = new Creator<AddReservacion>() {
        @Override
        public AddReservacion createFromParcel(Parcel in) {
            return new AddReservacion(in);
        }

        @Override
        public AddReservacion[] newArray(int size) {
            return new AddReservacion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cliId);
        dest.writeLong(fechaRes);
        dest.writeString(comentario);
        dest.writeString(nombre);
        dest.writeString(telefono);
        dest.writeInt(comensales);
        dest.writeByte((byte) (enEspera ? 1 : 0));
        dest.writeList(mesas);
    }
}
