/*
 * Describes one client in an account split (id, name, an int color, a status flag and that
 * client's list of PlatillosDivididos) and can travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor, reached through CREATOR, must keep the same field
 * order. The dish list goes through the typed-list calls, so PlatillosDivididos must itself
 * provide a CREATOR.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClientesDividirCuenta implements Parcelable {

public ClientesDividirCuenta() {
    }

    /**
     * Stores listaPlatillos by reference, so the caller and this object share one list.
     */
    public ClientesDividirCuenta(int idCliente, String nombre, int color, boolean status, ArrayList<PlatillosDivididos> listaPlatillos) {
        this.idCliente = idCliente;
        this.nombre = nombre;
        this.color = color;
        this.status = status;
        this.listaPlatillos = listaPlatillos;
    }

    private int idCliente;
    private String nombre;
    private int color;
    private boolean status;
    private ArrayList<PlatillosDivididos> listaPlatillos;

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<PlatillosDivididos> getListaPlatillos() {
        return listaPlatillos;
    }

    public void setListaPlatillos(ArrayList<PlatillosDivididos> listaPlatillos) {
        this.listaPlatillos = listaPlatillos;
    }

    /**
     * Reads in the order writeToParcel writes: int, string, int, byte, then the typed list.
     * Reordering either side breaks every later field.
     */
    protected ClientesDividirCuenta(Parcel in) {
        idCliente = in.readInt();
        nombre = in.readString();
        color = in.readInt();
        // status is written as byte 1 for true and 0 for false, and any non-zero byte reads back
        // as true.
        status = in.readByte() != 0;
        // createTypedArrayList rebuilds each element through PlatillosDivididos.CREATOR and
        // returns a fresh list. It pairs with writeTypedList in writeToParcel.
        listaPlatillos = in.createTypedArrayList(PlatillosDivididos.CREATOR);
    }

    public static final Creator<ClientesDividirCuenta> CREATOR = new Creator<ClientesDividirCuenta>() {
        @Override
        public ClientesDividirCuenta createFromParcel(Parcel in) {
            return new ClientesDividirCuenta(in);
        }

        @Override
        public ClientesDividirCuenta[] newArray(int size) {
            return new ClientesDividirCuenta[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idCliente);
        dest.writeString(nombre);
        dest.writeInt(color);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeTypedList(listaPlatillos);
    }
}
