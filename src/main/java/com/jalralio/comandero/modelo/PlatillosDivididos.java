/*
 * Pairs a selected flag with one DetalleComandaMesa.DetalleCom so detail rows can be marked,
 * sorted and handed between Android components as a Parcel. writeToParcel sends the flag as one
 * byte and then the detail, and the Parcel constructor reads them back in that same order. Sorting
 * with compareTo puts selected entries ahead of unselected ones.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class PlatillosDivididos implements Parcelable, Cloneable, Comparable<PlatillosDivididos> {
    private boolean seleccionado;
    private DetalleComandaMesa.DetalleCom detalle;

    public PlatillosDivididos() {
    }

    public PlatillosDivididos(boolean seleccionado, DetalleComandaMesa.DetalleCom detalle) {
        this.seleccionado = seleccionado;
        this.detalle = detalle;
    }

    public static final Creator<PlatillosDivididos> CREATOR = new Creator<PlatillosDivididos>() {
        @Override
        public PlatillosDivididos createFromParcel(Parcel in) {
            return new PlatillosDivididos(in);
        }

        @Override
        public PlatillosDivididos[] newArray(int size) {
            return new PlatillosDivididos[size];
        }
    };

    @Override
    public PlatillosDivididos clone() throws CloneNotSupportedException {
        // Shallow copy: the new object shares the same detail reference, so editing that detail
        // through either copy shows in both.
        return new PlatillosDivididos(seleccionado, detalle);
    }

    protected PlatillosDivididos(Parcel in) {
        seleccionado = in.readByte() != 0;
        detalle = in.readParcelable(DetalleComandaMesa.DetalleCom.class.getClassLoader());
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public DetalleComandaMesa.DetalleCom getDetalle() {
        return detalle;
    }

    public void setDetalle(DetalleComandaMesa.DetalleCom detalle) {
        this.detalle = detalle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: this selected and o not gives false.compareTo(true), a negative value, so this
     * sorts first; equal flags return 0.
     */
    @Override
    public int compareTo(PlatillosDivididos o) {
        // Prioritize 'seleccionado' equal to true by comparing in reverse order
        return Boolean.valueOf(o.isSeleccionado()).compareTo(this.isSeleccionado());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (seleccionado ? 1 : 0));
        dest.writeParcelable(detalle, flags);
    }
}
