/*
 * Parcelable pair of a comanda line id and a quantity, used to pass a dish cancellation between
 * Android components. The id travels as a long and the BigDecimal quantity as a Serializable, and
 * both are read back in the order they are written.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CancelacionPlatillo implements Parcelable {
    private long dcmId;
    private BigDecimal cantidad;

    public CancelacionPlatillo() {
    }

    public CancelacionPlatillo(long dcmId, BigDecimal cantidad) {
        this.dcmId = dcmId;
        this.cantidad = cantidad;
    }

    protected CancelacionPlatillo(Parcel in) {
        dcmId = in.readLong();
        // The cast is needed because readSerializable returns Serializable; this read must stay
        // after readLong to match writeToParcel.
        cantidad = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(dcmId);
        parcel.writeSerializable(cantidad);
    }

    public static final Creator<CancelacionPlatillo> CREATOR = new Creator<CancelacionPlatillo>() {
        @Override
        public CancelacionPlatillo createFromParcel(Parcel in) {
            return new CancelacionPlatillo(in);
        }

        @Override
        public CancelacionPlatillo[] newArray(int size) {
            return new CancelacionPlatillo[size];
        }
    };

    public long getDcmId() {
        return dcmId;
    }

    public void setDcmId(long dcmId) {
        this.dcmId = dcmId;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
