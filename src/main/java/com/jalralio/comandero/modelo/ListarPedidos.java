/*
 * Holds one listed order: group id, customer data, totals, delivery address, date and timestamp,
 * status, currency and its list of comandas. It moves between Android components as a Parcelable.
 * The Parcel constructor reads fields in the same order writeToParcel writes them, and that order
 * differs from the declaration order: the two BigDecimal totals, the address and the comandas list
 * come last. The two nullable Integer fields are framed with a presence byte so null survives the
 * round trip.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ListarPedidos implements Parcelable{
    private long grmId;
    /**
     * cliId and servicio are Integer so that they can hold null; the Parcel format keeps that null
     * with a leading presence byte.
     */
    private Integer cliId;
    private String cliente;
    private BigDecimal total;
    private Domicilio domicilio;
    private String fecha;
    private ArrayList<Comandas> comandas;
    private long timestamp;
    private String telefono;
    private int statusGrupo;
    private int monId;
    private Integer servicio;
    private int precio;
    private String orden;
    private BigDecimal totalMon;

    /**
     * Reads back in writeToParcel's order. For cliId, byte 0 means null and no int follows, while
     * byte 1 is followed by the value, so cliId=42 is stored as 1 then 42. Reading an int after a
     * 0 byte would shift every later field.
     */
    protected ListarPedidos(Parcel in) {
        grmId = in.readLong();
        if (in.readByte() == 0) {
            cliId = null;
        } else {
            cliId = in.readInt();
        }
        cliente = in.readString();
        fecha = in.readString();
        timestamp = in.readLong();
        telefono = in.readString();
        statusGrupo = in.readInt();
        monId = in.readInt();
        if (in.readByte() == 0) {
            servicio = null;
        } else {
            servicio = in.readInt();
        }
        precio = in.readInt();
        orden = in.readString();
        // These four values come back through Java serialization, so domicilio and comandas are
        // new objects, not the ones that were written.
        total = (BigDecimal) in.readSerializable();
        totalMon = (BigDecimal) in.readSerializable();
        domicilio = (Domicilio) in.readSerializable();
        // Unchecked cast: the result is whatever list was serialized. Comandas, and anything it
        // holds, must be serializable for the write side to succeed.
        comandas = (ArrayList<Comandas>) in.readSerializable();
    }

    public static final Creator<ListarPedidos> CREATOR = new Creator<ListarPedidos>() {
        @Override
        public ListarPedidos createFromParcel(Parcel in) {
            return new ListarPedidos(in);
        }

        @Override
        public ListarPedidos[] newArray(int size) {
            return new ListarPedidos[size];
        }
    };

    public ListarPedidos() {
    }

    public ListarPedidos(long grmId, Integer cliId, String cliente, BigDecimal total, Domicilio domicilio, String fecha, ArrayList<Comandas> comandas, long timestamp, String telefono, int statusGrupo, int monId, Integer servicio, int precio, String orden, BigDecimal totalMon) {
        this.grmId = grmId;
        this.cliId = cliId;
        this.cliente = cliente;
        this.total = total;
        this.domicilio = domicilio;
        this.fecha = fecha;
        this.comandas = comandas;
        this.timestamp = timestamp;
        this.telefono = telefono;
        this.statusGrupo = statusGrupo;
        this.monId = monId;
        this.servicio = servicio;
        this.precio = precio;
        this.orden = orden;
        this.totalMon = totalMon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the Parcel constructor, so change both together. flags is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(grmId);
        // Writes only the presence byte 0 for null, because passing a null Integer to writeInt
        // would throw while unboxing.
        if (cliId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cliId);
        }
        dest.writeString(cliente);
        dest.writeString(fecha);
        dest.writeLong(timestamp);
        dest.writeString(telefono);
        dest.writeInt(statusGrupo);
        dest.writeInt(monId);
        if (servicio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(servicio);
        }
        dest.writeInt(precio);
        dest.writeString(orden);
        dest.writeSerializable(total);
        dest.writeSerializable(totalMon);
        dest.writeSerializable(domicilio);
        dest.writeSerializable(comandas);
    }

    public long getGrmId() {
        return grmId;
    }

    public void setGrmId(long grmId) {
        this.grmId = grmId;
    }

    public Integer getCliId() {
        return cliId;
    }

    public void setCliId(Integer cliId) {
        this.cliId = cliId;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public Domicilio getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(Domicilio domicilio) {
        this.domicilio = domicilio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * Returns the stored list itself, so any change the caller makes also changes this order's
     * comandas.
     */
    public ArrayList<Comandas> getComandas() {
        return comandas;
    }

    public void setComandas(ArrayList<Comandas> comandas) {
        this.comandas = comandas;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public int getStatusGrupo() {
        return statusGrupo;
    }

    public void setStatusGrupo(int statusGrupo) {
        this.statusGrupo = statusGrupo;
    }

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public Integer getServicio() {
        return servicio;
    }

    public void setServicio(Integer servicio) {
        this.servicio = servicio;
    }

    public int getPrecio() {
        return precio;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }
}
