/*
 * Holds a dish offered in a promotion together with how many of it were chosen: an article id, an
 * image string, a name, a BigDecimal price and the selected count. It round-trips through an
 * Android Parcel. The price goes through Java serialization, because Parcel has no BigDecimal
 * method.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ListaPlatilloPromoSelect implements Parcelable{
    private int idArticulol;
    private String imagen;
    private String nombre;
    private BigDecimal precio;
    /**
     * Number of units chosen; 0 after the no-argument constructor, and no method here limits it.
     */
    private int cantidadSelct;

    public ListaPlatilloPromoSelect() {
    }

    public ListaPlatilloPromoSelect(int idArticulol, String imagen, String nombre, BigDecimal precio, int cantidadSelct) {
        this.idArticulol = idArticulol;
        this.imagen = imagen;
        this.nombre = nombre;
        this.precio = precio;
        this.cantidadSelct = cantidadSelct;
    }

    /**
     * Reads int, string, string, BigDecimal, int in that order. It must stay in step with writeToParcel, or
     * cantidadSelct is read from the wrong bytes.
     */
    protected ListaPlatilloPromoSelect(Parcel in) {
        idArticulol = in.readInt();
        imagen = in.readString();
        nombre = in.readString();
        // readSerializable returns Object, so the cast is needed. A price written as null comes
        // back null.
        precio = (BigDecimal) in.readSerializable();
        cantidadSelct = in.readInt();
    }

    /**
     * Used by Parcel reads to rebuild items and to allocate typed arrays of them.
     */
    public static final Creator<ListaPlatilloPromoSelect> CREATOR = new Creator<ListaPlatilloPromoSelect>() {
        @Override
        public ListaPlatilloPromoSelect createFromParcel(Parcel in) {
            return new ListaPlatilloPromoSelect(in);
        }

        @Override
        public ListaPlatilloPromoSelect[] newArray(int size) {
            return new ListaPlatilloPromoSelect[size];
        }
    };

    public int getIdArticulol() {
        return idArticulol;
    }

    public void setIdArticulol(int idArticulol) {
        this.idArticulol = idArticulol;
    }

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

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public int getCantidadSelct() {
        return cantidadSelct;
    }

    public void setCantidadSelct(int cantidadSelct) {
        this.cantidadSelct = cantidadSelct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeSerializable stores precio with Java serialization, which keeps its exact scale (for
     * example 12.50 stays 12.50, not 12.5). The fields must stay in this order for the Parcel
     * constructor to read them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idArticulol);
        dest.writeString(imagen);
        dest.writeString(nombre);
        dest.writeSerializable(precio);
        dest.writeInt(cantidadSelct);

    }


}
