/*
 * Holds a collection of transfer details as both a list and a map keyed by Long, plus an empty
 * flag, and can travel in an Android Parcel. Only the empty flag is written to and read from the
 * parcel. A restored instance therefore comes back with the flag intact and with the fresh, empty
 * list and map from the field initializers, which run before the parcel constructor body. Nothing
 * in this class links the list and the map, so callers must fill both if they need them to agree.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class TransferGenerales implements Parcelable {
    /**
     * Non-static inner class, so each instance needs an enclosing TransferGenerales, created as
     * outer.new DetalleTransferencias(). Its Long fields are boxed and may be null, which the
     * no-arg constructor leaves them as.
     */
    public class DetalleTransferencias{

        private Long vendedorOrigen;
        private Long vendedorDestino;
        private Long zmeId;
        private Long grmId;
        private boolean temporal;
        private String nombre;

        public DetalleTransferencias() {
        }

        public DetalleTransferencias(Long vendedorOrigen, Long vendedorDestino, Long zmeId, Long grmId, boolean temporal, String nombre) {
            this.vendedorOrigen = vendedorOrigen;
            this.vendedorDestino = vendedorDestino;
            this.zmeId = zmeId;
            this.grmId = grmId;
            this.temporal = temporal;
            this.nombre = nombre;
        }

        public Long getVendedorOrigen() {
            return vendedorOrigen;
        }

        public void setVendedorOrigen(Long vendedorOrigen) {
            this.vendedorOrigen = vendedorOrigen;
        }

        public Long getVendedorDestino() {
            return vendedorDestino;
        }

        public void setVendedorDestino(Long vendedorDestino) {
            this.vendedorDestino = vendedorDestino;
        }

        public Long getZmeId() {
            return zmeId;
        }

        public void setZmeId(Long zmeId) {
            this.zmeId = zmeId;
        }

        public Long getGrmId() {
            return grmId;
        }

        public void setGrmId(Long grmId) {
            this.grmId = grmId;
        }

        public boolean isTemporal() {
            return temporal;
        }

        public void setTemporal(boolean temporal) {
            this.temporal = temporal;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }
    }

    private ArrayList<DetalleTransferencias> transferencias = new ArrayList<>();
    private boolean empty;
    /**
     * Separate from transferencias: adding to one does not add to the other.
     */
    private HashMap<Long, DetalleTransferencias> map = new HashMap<>();

    public TransferGenerales() {
    }

    /**
     * Reads back exactly the one byte that writeToParcel writes; any non-zero byte counts as true.
     */
    protected TransferGenerales(Parcel in) {
        empty = in.readByte() != 0;
    }

    public static final Creator<TransferGenerales> CREATOR = new Creator<TransferGenerales>() {
        @Override
        public TransferGenerales createFromParcel(Parcel in) {
            return new TransferGenerales(in);
        }

        @Override
        public TransferGenerales[] newArray(int size) {
            return new TransferGenerales[size];
        }
    };

    public ArrayList<DetalleTransferencias> getTransferencias() {
        return transferencias;
    }

    public void setTransferencias(ArrayList<DetalleTransferencias> transferencias) {
        this.transferencias = transferencias;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public HashMap<Long, DetalleTransferencias> getMap() {
        return map;
    }

    public void setMap(HashMap<Long, DetalleTransferencias> map) {
        this.map = map;
    }

    /**
     * Stores the given list and map references as they are, so later changes the caller makes to
     * them show up here; a null argument replaces the default empty collection with null.
     */
    public TransferGenerales(ArrayList<DetalleTransferencias> transferencias, boolean empty, HashMap<Long, DetalleTransferencias> map) {
        this.transferencias = transferencias;
        this.empty = empty;
        this.map = map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the boolean as byte 1 or 0, because the parcel is written through writeByte
        // here; the list and map are not written.
        dest.writeByte((byte) (empty ? 1 : 0));
    }
}
