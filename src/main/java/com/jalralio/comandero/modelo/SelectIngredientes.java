/*
 * Groups ingredients for one selection group number, alongside counters for the current and
 * original amount, a maximum, a selected ingredient id and an isMismoMaximo flag. Instances travel
 * as Parcels, with writeToParcel and the Parcel constructor using the same field order and the
 * ingredient list rebuilt through ListarIngredientes.CREATOR. compareTo orders groups whose first
 * ingredient requires weight ahead of the rest, then by ascending group number.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SelectIngredientes implements Comparable<SelectIngredientes>, Parcelable {
    private int grupo;
    private ArrayList<ListarIngredientes> listIngredientes;
    private int cantidad;
    private int cantidadOriginal;
    private int maximo;
    private long idIngreSelect;
    private boolean isMismoMaximo;

    public SelectIngredientes() {
    }

    public SelectIngredientes(int grupo, ArrayList<ListarIngredientes> listIngredientes, int cantidad, int cantidadOriginal, int maximo, long idIngreSelect, boolean isMismoMaximo) {
        this.grupo = grupo;
        this.listIngredientes = listIngredientes;
        this.cantidad = cantidad;
        this.cantidadOriginal = cantidadOriginal;
        this.maximo = maximo;
        this.idIngreSelect = idIngreSelect;
        this.isMismoMaximo = isMismoMaximo;
    }

    /**
     * Reads in the exact order writeToParcel writes: group, list, the three counts, the selected
     * id as a long, then the flag byte.
     */
    protected SelectIngredientes(Parcel in) {
        grupo = in.readInt();
        listIngredientes = in.createTypedArrayList(ListarIngredientes.CREATOR);
        cantidad = in.readInt();
        cantidadOriginal = in.readInt();
        maximo = in.readInt();
        idIngreSelect = in.readLong();
        isMismoMaximo = in.readByte() != 0;
    }

    public static final Creator<SelectIngredientes> CREATOR = new Creator<SelectIngredientes>() {
        @Override
        public SelectIngredientes createFromParcel(Parcel in) {
            return new SelectIngredientes(in);
        }

        @Override
        public SelectIngredientes[] newArray(int size) {
            return new SelectIngredientes[size];
        }
    };

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public ArrayList<ListarIngredientes> getListIngredientes() {
        return listIngredientes;
    }

    public void setListIngredientes(ArrayList<ListarIngredientes> listIngredientes) {
        this.listIngredientes = listIngredientes;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public int getCantidadOriginal() {
        return cantidadOriginal;
    }

    public void setCantidadOriginal(int cantidadOriginal) {
        this.cantidadOriginal = cantidadOriginal;
    }

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }

    public long getIdIngreSelect() {
        return idIngreSelect;
    }

    public void setIdIngreSelect(long idIngreSelect) {
        this.idIngreSelect = idIngreSelect;
    }

    public boolean isMismoMaximo() {
        return isMismoMaximo;
    }

    public void setMismoMaximo(boolean mismoMaximo) {
        isMismoMaximo = mismoMaximo;
    }

    /**
     * Reads only the first ingredient of each list, so both lists must be non-null and non-empty
     * or get(0) fails with an exception.
     */
    @Override
    public int compareTo(SelectIngredientes o) {
        // Weight term: o needing weight and this not gives 1 - 0 = 1, placing o first; the reverse
        // gives -1, placing this first.
        int comparacion = (o.getListIngredientes().get(0).isRequierePeso() ? 1 : 0)
                - (getListIngredientes().get(0).isRequierePeso() ? 1 : 0);
        if (comparacion != 0) {
            return comparacion;
        }
        // Tie on weight: this group 3 against o group 5 gives 3 - 5 = -2, so the lower group
        // number sorts first.
        int grup1 = o.getGrupo(), grup2 = getGrupo();
        return grup2 - grup1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay matched with the Parcel constructor; idIngreSelect goes as a long
        // and isMismoMaximo as one byte.
        dest.writeInt(grupo);
        dest.writeTypedList(listIngredientes);
        dest.writeInt(cantidad);
        dest.writeInt(cantidadOriginal);
        dest.writeInt(maximo);
        dest.writeLong(idIngreSelect);
        dest.writeByte((byte) (isMismoMaximo ? 1 : 0));
    }
}
