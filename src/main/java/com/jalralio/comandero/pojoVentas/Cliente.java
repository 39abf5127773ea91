/*
 * Customer record that can be sent between Android components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The boolean photo flag travels as a byte and the credit limit as a
 * Serializable BigDecimal.
 */
package com.jalralio.comandero.pojoVentas;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Cliente implements Parcelable {

    private int diasCredito;
    private long cliId;
    private String nombre;
    private String rfc;
    private String representante;
    private boolean tieneFoto;
    private BigDecimal limite;

    public Cliente() {
    }

    /**
     * Short form for when only the id and name are known; the other fields keep their defaults:
     * null strings and limit, a false photo flag and zero credit days.
     */
    public Cliente(long idCliente, String nombre){
        this.cliId = idCliente;
        this.nombre = nombre;
    }

    public Cliente(long idCliente, String nombre, String rfc, String representante, boolean tieneFoto, int diasCredito, BigDecimal limite){
        this.cliId = idCliente;
        this.nombre = nombre;
        this.rfc = rfc;
        this.representante = representante;
        this.tieneFoto = tieneFoto;
        this.diasCredito = diasCredito;
        this.limite = limite;
    }


    /**
     * Reads must follow the exact order of writeToParcel (cliId, nombre, rfc, representante,
     * tieneFoto, diasCredito, limite); adding or moving a field in one method without the other
     * shifts every later value.
     */
    protected Cliente(Parcel in) {
        cliId = in.readLong();
        nombre = in.readString();
        rfc = in.readString();
        representante = in.readString();
        // Any nonzero byte is read as true, which matches the 1 or 0 written by writeToParcel.
        tieneFoto = in.readByte() != 0;
        diasCredito = in.readInt();
        limite = (BigDecimal) in.readSerializable();
    }

    public long getCliId() {
        return cliId;
    }

    public void setCliId(long cliId) {
        this.cliId = cliId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getRepresentante() {
        return representante;
    }

    public void setRepresentante(String representante) {
        this.representante = representante;
    }

    public boolean isTieneFoto() {
        return tieneFoto;
    }

    public void setTieneFoto(boolean tieneFoto) {
        this.tieneFoto = tieneFoto;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(int diasCredito) {
        this.diasCredito = diasCredito;
    }

    public BigDecimal getLimite() {
        return limite;
    }

    public void setLimite(BigDecimal limite) {
        this.limite = limite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cliId);
        dest.writeString(nombre);
        dest.writeString(rfc);
        dest.writeString(representante);
        dest.writeByte((byte) (tieneFoto ? 1 : 0));
        dest.writeInt(diasCredito);
        dest.writeSerializable(limite);
    }

    /**
     * Android uses this creator to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<Cliente> CREATOR = new Creator<Cliente>() {
        @Override
        public Cliente createFromParcel(Parcel in) {
            return new Cliente(in);
        }

        @Override
        public Cliente[] newArray(int size) {
            return new Cliente[size];
        }
    };

}
