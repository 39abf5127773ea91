/*
 * Describes one menu category (id, name, image, its article list and the id of its department) so
 * it can be parceled between components and sorted by name. writeToParcel and the Parcel
 * constructor use one fixed order: catId, categoria, imagen, the articles as a typed list through
 * ListarPlatillos.CREATOR, then depId.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.ListarPlatillos;

import java.util.ArrayList;

public class ListarCategorias implements Comparable<ListarCategorias>, Parcelable {
    private int catId;
    private String categoria;
    private String imagen;
    private ArrayList<ListarPlatillos> articulos;
    private int depId;

    public ListarCategorias(){}

    public ListarCategorias(int catId, String categoria, String imagen, ArrayList<ListarPlatillos> articulos, int depId) {
        this.catId = catId;
        this.categoria = categoria;
        this.imagen = imagen;
        this.articulos = articulos;
        this.depId = depId;
    }

    protected ListarCategorias(Parcel in) {
        catId = in.readInt();
        categoria = in.readString();
        imagen = in.readString();
        // Reads the count and items that writeTypedList wrote at the matching position in
        // writeToParcel.
        articulos = in.createTypedArrayList(ListarPlatillos.CREATOR);
        depId = in.readInt();
    }

    public static final Creator<ListarCategorias> CREATOR = new Creator<ListarCategorias>() {
        @Override
        public ListarCategorias createFromParcel(Parcel in) {
            return new ListarCategorias(in);
        }

        @Override
        public ListarCategorias[] newArray(int size) {
            return new ListarCategorias[size];
        }
    };

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public ArrayList<ListarPlatillos> getArticulos() {
        return articulos;
    }

    public void setArticulos(ArrayList<ListarPlatillos> articulos) {
        this.articulos = articulos;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    @Override
    public int compareTo(ListarCategorias cs) {
        // Uses String.compareTo, which compares by UTF-16 code unit and is case-sensitive:
        // "Bebidas" sorts before "Postres", but "Zumos" sorts before "aguas" because uppercase
        // letters have lower codes. A null categoria on either side throws NullPointerException.
        return getCategoria().compareTo(cs.getCategoria());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly, since a Parcel is read back by
        // position.
        dest.writeInt(catId);
        dest.writeString(categoria);
        dest.writeString(imagen);
        dest.writeTypedList(articulos);
        dest.writeInt(depId);
    }
}
