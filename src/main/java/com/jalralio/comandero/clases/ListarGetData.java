/*
 * Describes one department, with its id, name and category list, as a Parcelable. Only depId and
 * departamento are written to and read from the parcel, in that order. The categories do not
 * travel, so an instance built from a parcel has categorias null until setCategorias is called.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListarGetData implements Parcelable {

    private int depId;
    private String departamento;
    /**
     * Set only by the full constructor or setCategorias; MyListas.setArrayListGetData walks this
     * list, so it must be non-null by then.
     */
    private ArrayList<ListarCategorias> categorias;

    public ListarGetData(){}

    public ListarGetData(int depId, String departamento, ArrayList<ListarCategorias> categorias) {
        this.depId = depId;
        this.departamento = departamento;
        this.categorias = categorias;
    }

    protected ListarGetData(Parcel in) {
        depId = in.readInt();
        departamento = in.readString();
    }

    public static final Creator<ListarGetData> CREATOR = new Creator<ListarGetData>() {
        @Override
        public ListarGetData createFromParcel(Parcel in) {
            return new ListarGetData(in);
        }

        @Override
        public ListarGetData[] newArray(int size) {
            return new ListarGetData[size];
        }
    };

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public ArrayList<ListarCategorias> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<ListarCategorias> categorias) {
        this.categorias = categorias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor: depId first, then departamento.
        dest.writeInt(depId);
        dest.writeString(departamento);
    }

}
