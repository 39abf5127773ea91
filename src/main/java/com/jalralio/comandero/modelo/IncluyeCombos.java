/*
 * Describes one item included in a combo: a quantity, a name and a flag telling whether it is a
 * dish. It can be written to and rebuilt from an Android Parcel. There is no no-argument
 * constructor, so it is built either with all three values or from a Parcel.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class IncluyeCombos implements Parcelable {
    private int cantidad;
    private String nombre;
    private boolean isPlatillo;

    public IncluyeCombos(int cantidad, String nombre, boolean isPlatillo) {
        this.cantidad = cantidad;
        this.nombre = nombre;
        this.isPlatillo = isPlatillo;
    }

    /**
     * Reads int, string, byte in the same order writeToParcel writes them; any nonzero byte gives
     * isPlatillo true.
     */
    protected IncluyeCombos(Parcel in) {
        cantidad = in.readInt();
        nombre = in.readString();
        isPlatillo = in.readByte() != 0;
    }

    public static final Creator<IncluyeCombos> CREATOR = new Creator<IncluyeCombos>() {
        @Override
        public IncluyeCombos createFromParcel(Parcel in) {
            return new IncluyeCombos(in);
        }

        @Override
        public IncluyeCombos[] newArray(int size) {
            return new IncluyeCombos[size];
        }
    };

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isPlatillo() {
        return isPlatillo;
    }

    /**
     * Setter for the isPlatillo field; it is named setPlatillo to pair with the isPlatillo()
     * getter.
     */
    public void setPlatillo(boolean platillo) {
        isPlatillo = platillo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the boolean as a byte 1 or 0 to match the constructor's readByte() != 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cantidad);
        dest.writeString(nombre);
        dest.writeByte((byte) (isPlatillo ? 1 : 0));
    }
}
