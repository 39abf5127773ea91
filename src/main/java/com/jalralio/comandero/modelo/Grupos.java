/*
 * Wraps a list of dish groups, where each GrupoPlatillo carries display data (name, category,
 * image id, color, category id, favorite flag) plus a list of Integer dish ids and a SparseArray
 * of ListarPlatillos. GrupoPlatillo can be passed through an Android Parcel and copied with
 * clone(). The Parcel form carries only the six scalar fields. A group rebuilt from a Parcel
 * therefore has platillos and mapPlatillos null, and the caller must fill them again. The outer
 * Grupos only stores and returns its list.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.ArrayList;

public class Grupos {

    private ArrayList<GrupoPlatillo> grupoPlatillos;

    public Grupos() {
    }

    public Grupos(ArrayList<GrupoPlatillo> grupoPlatillos) {
        this.grupoPlatillos = grupoPlatillos;
    }

    public ArrayList<GrupoPlatillo> getGrupoPlatillos() {
        return grupoPlatillos;
    }

    public void setGrupoPlatillos(ArrayList<GrupoPlatillo> grupoPlatillos) {
        this.grupoPlatillos = grupoPlatillos;
    }

    /**
     * Static nested class, so it can be built without a Grupos instance, which Parcelable.Creator
     * needs.
     */
    public static class GrupoPlatillo implements Parcelable, Cloneable {
        private String nombre;
        private String categoria;
        private int imagenId;
        private int color;
        private int catId;
        private boolean favorito;
        private ArrayList<Integer> platillos;
        private SparseArray<ListarPlatillos> mapPlatillos;


        public GrupoPlatillo() {
        }

        public GrupoPlatillo(String nombre, String categoria, int imagenId, int color, int catId, boolean favorito, ArrayList<Integer> platillos, SparseArray<ListarPlatillos> mapPlatillos) {
            this.nombre = nombre;
            this.categoria = categoria;
            this.imagenId = imagenId;
            this.color = color;
            this.catId = catId;
            this.favorito = favorito;
            this.platillos = platillos;
            this.mapPlatillos = mapPlatillos;
        }

        /**
         * Reads string, string, int, int, int, byte, the same order writeToParcel uses. favorito
         * comes back true for any nonzero byte. platillos and mapPlatillos are not read, so they
         * stay null.
         */
        protected GrupoPlatillo(Parcel in) {
            nombre = in.readString();
            categoria = in.readString();
            imagenId = in.readInt();
            color = in.readInt();
            catId = in.readInt();
            favorito = in.readByte() != 0;

        }

        /**
         * Builds a new object through the full constructor instead of calling super.clone(). The
         * copy shares the same platillos list and mapPlatillos SparseArray as the original, so
         * adding an id through the clone also adds it to the original. This body never throws the
         * declared exception.
         */
        public GrupoPlatillo clone() throws CloneNotSupportedException {
            return new GrupoPlatillo(nombre, categoria, imagenId, color, catId, favorito, platillos, mapPlatillos);
        }

        /**
         * Used by Parcel.readParcelable and createTypedArrayList to rebuild groups; newArray only
         * allocates an array of nulls.
         */
        public static final Creator<GrupoPlatillo> CREATOR = new Creator<GrupoPlatillo>() {
            @Override
            public GrupoPlatillo createFromParcel(Parcel in) {
                return new GrupoPlatillo(in);
            }

            @Override
            public GrupoPlatillo[] newArray(int size) {
                return new GrupoPlatillo[size];
            }
        };

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getCategoria() {
            return categoria;
        }

        public void setCategoria(String categoria) {
            this.categoria = categoria;
        }

        public int getImagenId() {
            return imagenId;
        }

        public void setImagenId(int imagenId) {
            this.imagenId = imagenId;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public boolean isFavorito() {
            return favorito;
        }

        public void setFavorito(boolean favorito) {
            this.favorito = favorito;
        }

        public ArrayList<Integer> getPlatillos() {
            return platillos;
        }

        public void setPlatillos(ArrayList<Integer> platillos) {
            this.platillos = platillos;
        }

        public SparseArray<ListarPlatillos> getMapPlatillos() {
            return mapPlatillos;
        }

        public void setMapPlatillos(SparseArray<ListarPlatillos> mapPlatillos) {
            this.mapPlatillos = mapPlatillos;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Writes favorito as 1 or 0 in a byte because Parcel has no direct boolean write here. Any
         * field added to the Parcel form must be written and read in the same position in both
         * methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nombre);
            dest.writeString(categoria);
            dest.writeInt(imagenId);
            dest.writeInt(color);
            dest.writeInt(catId);
            dest.writeByte((byte) (favorito ? 1 : 0));
        }
    }

}
