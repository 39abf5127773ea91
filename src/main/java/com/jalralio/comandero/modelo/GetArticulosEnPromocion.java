/*
 * Carries two lists of ListarPlatillos, one for articulosRequeridos and one for detallePromo,
 * across Android components as a Parcelable. Both lists are written with writeTypedList and read
 * back with ListarPlatillos.CREATOR in the same order, articulosRequeridos first. Reading them in
 * a different order would swap the two lists.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Model para guardar articulos de una promoción
 */

public class GetArticulosEnPromocion implements Parcelable {
    /**
     * Both lists start empty, so an instance built with the no-arg constructor never returns null
     * from its getters; the two-list constructor and the setters can still store null.
     */
    private ArrayList<ListarPlatillos> articulosRequeridos = new ArrayList<>();
    private ArrayList<ListarPlatillos> detallePromo = new ArrayList<>();

    public GetArticulosEnPromocion() {
    }

    protected GetArticulosEnPromocion(Parcel in) {
        // createTypedArrayList rebuilds each element through ListarPlatillos.CREATOR, in the order
        // writeToParcel wrote the lists.
        articulosRequeridos = in.createTypedArrayList(ListarPlatillos.CREATOR);
        detallePromo = in.createTypedArrayList(ListarPlatillos.CREATOR);
    }

    public GetArticulosEnPromocion(ArrayList<ListarPlatillos> articulosRequeridos, ArrayList<ListarPlatillos> detallePromo) {
        // Stores the caller's lists by reference; later edits to those lists show up here.
        this.articulosRequeridos = articulosRequeridos;
        this.detallePromo = detallePromo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element through its own writeToParcel, matching the
        // CREATOR-based read in the Parcel constructor.
        dest.writeTypedList(articulosRequeridos);
        dest.writeTypedList(detallePromo);
    }

    public static final Creator<GetArticulosEnPromocion> CREATOR = new Creator<GetArticulosEnPromocion>() {
        @Override
        public GetArticulosEnPromocion createFromParcel(Parcel in) {
            return new GetArticulosEnPromocion(in);
        }

        @Override
        public GetArticulosEnPromocion[] newArray(int size) {
            return new GetArticulosEnPromocion[size];
        }
    };

    /**
     * Metodos get & set
     */

    public ArrayList<ListarPlatillos> getArticulosRequeridos() {
        return articulosRequeridos;
    }

    public void setArticulosRequeridos(ArrayList<ListarPlatillos> articulosRequeridos) {
        this.articulosRequeridos = articulosRequeridos;
    }

    public ArrayList<ListarPlatillos> getDetallePromo() {
        return detallePromo;
    }

    public void setDetallePromo(ArrayList<ListarPlatillos> detallePromo) {
        this.detallePromo = detallePromo;
    }
}
