/*
 * Holds a dining zone's id, name, background and text color strings, and table count, and passes
 * them through a Parcel. writeToParcel and the Parcel constructor handle the five fields in the
 * same order.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

public class MyZonas implements Parcelable {

    private int idZona;
    private String nombreZona;
    /**
     * Kept only by the no-arg constructor; the five-argument and Parcel constructors replace it,
     * including with null.
     */
    private String colorFondo="#f1f1f1";
    private String colorLetra;
    /**
     * Zero unless set; nothing here ties it to any list of tables.
     */
    private int numMesas=0;

    public MyZonas(){

    }

    public MyZonas(int idZona, String nombreZona, String colorFondo, String colorLetra, int numMesas) {
        this.idZona = idZona;
        this.nombreZona = nombreZona;
        this.colorFondo = colorFondo;
        this.colorLetra = colorLetra;
        this.numMesas = numMesas;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, background color, text color, table
     * count.
     */
    protected MyZonas(Parcel in) {
        idZona = in.readInt();
        nombreZona = in.readString();
        colorFondo = in.readString();
        colorLetra = in.readString();
        numMesas = in.readInt();
    }

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public String getColorFondo() {
        return colorFondo;
    }

    public void setColorFondo(String colorFondo) {
        this.colorFondo = colorFondo;
    }

    public String getColorLetra() {
        return colorLetra;
    }

    public void setColorLetra(String colorLetra) {
        this.colorLetra = colorLetra;
    }

    public int getNumMesas() {
        return numMesas;
    }

    public void setNumMesas(int numMesas) {
        this.numMesas = numMesas;
    }

    /**
     * Changing this order without changing the Parcel constructor to match would mix up the
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idZona);
        dest.writeString(nombreZona);
        dest.writeString(colorFondo);
        dest.writeString(colorLetra);
        dest.writeInt(numMesas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyZonas> CREATOR = new Creator<MyZonas>() {
        @Override
        public MyZonas createFromParcel(Parcel in) {
            return new MyZonas(in);
        }

        @Override
        public MyZonas[] newArray(int size) {
            return new MyZonas[size];
        }
    };
}
