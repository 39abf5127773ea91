/*
 * Describes a named group of options, each a ListarPlatillos, with its id, as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order: options first
 * as a typed list through ListarPlatillos.CREATOR, then grupo, then garId.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.ListarPlatillos;

import java.util.ArrayList;

public class ListarGetGrupos implements Parcelable {
    private ArrayList<ListarPlatillos> opciones;
    private String grupo;
    private int garId;
    public ListarGetGrupos() {
    }

    public ListarGetGrupos(ArrayList<ListarPlatillos> opciones, String grupo, int garId) {
        this.opciones = opciones;
        this.grupo = grupo;
        this.garId = garId;
    }

    protected ListarGetGrupos(Parcel in) {
        // createTypedArrayList reads back the count and items written by writeTypedList, so a null
        // opciones list written there comes back as null.
        opciones = in.createTypedArrayList(ListarPlatillos.CREATOR);
        grupo = in.readString();
        garId = in.readInt();
    }

    public static final Creator<ListarGetGrupos> CREATOR = new Creator<ListarGetGrupos>() {
        @Override
        public ListarGetGrupos createFromParcel(Parcel in) {
            return new ListarGetGrupos(in);
        }

        @Override
        public ListarGetGrupos[] newArray(int size) {
            return new ListarGetGrupos[size];
        }
    };

    public ArrayList<ListarPlatillos> getOpciones() {
        return opciones;
    }

    public void setOpciones(ArrayList<ListarPlatillos> opciones) {
        this.opciones = opciones;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public int getGarId() {
        return garId;
    }

    public void setGarId(int garId) {
        this.garId = garId;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Options go first here as well; any change in order must be made on both sides.
        dest.writeTypedList(opciones);
        dest.writeString(grupo);
        dest.writeInt(garId);
    }
}
