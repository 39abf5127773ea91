/*
 * Parcelable summary of a waiter, passed between Android components: image and name strings, table
 * counts, a rating and a BigDecimal total. Strings and primitives use Parcel's typed writers,
 * while the total goes through Serializable. The Parcel constructor reads everything back in the
 * same order it was written.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class DatosMesero implements Parcelable {
    private String imagen;
    private String nombre;
    private int mesasTotales;
    private int mesasLibres;
    private float calificacion;
    /**
     * The only field not written with a typed Parcel method; it goes through writeSerializable
     * instead.
     */
    private BigDecimal total;

    public DatosMesero() {
    }

    /**
     * The argument order differs from the Parcel order: total is third here but last in
     * writeToParcel, so the two cannot be matched by position.
     */
    public DatosMesero(String imagen, String nombre, BigDecimal total ,int mesasTotales, int mesasLibres, float calificacion) {
        this.imagen = imagen;
        this.nombre = nombre;
        this.total = total;
        this.mesasTotales = mesasTotales;
        this.mesasLibres = mesasLibres;
        this.calificacion = calificacion;
    }

    /**
     * Read order must match writeToParcel: imagen, nombre, mesasTotales, mesasLibres,
     * calificacion, total. Moving one field on a single side shifts every value after it.
     */
    protected DatosMesero(Parcel in) {
        imagen = in.readString();
        nombre = in.readString();
        mesasTotales = in.readInt();
        mesasLibres = in.readInt();
        calificacion = in.readFloat();
        // readSerializable returns Serializable, hence the cast back to BigDecimal.
        total = (BigDecimal) in.readSerializable();
    }

    public static final Creator<DatosMesero> CREATOR = new Creator<DatosMesero>() {
        @Override
        public DatosMesero createFromParcel(Parcel in) {
            return new DatosMesero(in);
        }

        @Override
        public DatosMesero[] newArray(int size) {
            return new DatosMesero[size];
        }
    };

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getMesasTotales() {
        return mesasTotales;
    }

    public void setMesasTotales(int mesasTotales) {
        this.mesasTotales = mesasTotales;
    }

    public int getMesasLibres() {
        return mesasLibres;
    }

    public void setMesasLibres(int mesasLibres) {
        this.mesasLibres = mesasLibres;
    }

    public float getCalificacion() {
        return calificacion;
    }

    public void setCalificacion(float calificacion) {
        this.calificacion = calificacion;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imagen);
        parcel.writeString(nombre);
        parcel.writeInt(mesasTotales);
        parcel.writeInt(mesasLibres);
        parcel.writeFloat(calificacion);
        parcel.writeSerializable(total);
    }
}
