/*
 * Seller record with a long id, a name, an alias and an image string, and can travel in an Android
 * Parcel. The parcel constructor and writeToParcel must handle the four fields in one matching
 * order: long first, then three strings.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class Vendedores implements Parcelable {
    private long vndId;
    private String nombre;
    private String alias;
    private String imagen;

    public Vendedores() {
    }

    public Vendedores(long vndId, String nombre, String alias, String imagen) {
        this.vndId = vndId;
        this.nombre = nombre;
        this.alias = alias;
        this.imagen = imagen;
    }

    /**
     * Reads the long first and the three strings in the order written; swapping any two strings
     * would silently exchange those fields, such as name and alias.
     */
    protected Vendedores(Parcel in) {
        vndId = in.readLong();
        nombre = in.readString();
        alias = in.readString();
        imagen = in.readString();
    }

    public static final Creator<Vendedores> CREATOR = new Creator<Vendedores>() {
        @Override
        public Vendedores createFromParcel(Parcel in) {
            return new Vendedores(in);
        }

        @Override
        public Vendedores[] newArray(int size) {
            return new Vendedores[size];
        }
    };

    public long getVndId() {
        return vndId;
    }

    public void setVndId(long vndId) {
        this.vndId = vndId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added later must be written here and read in the parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vndId);
        dest.writeString(nombre);
        dest.writeString(alias);
        dest.writeString(imagen);
    }
}
