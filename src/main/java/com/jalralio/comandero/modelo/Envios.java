/*
 * Holds one record made of a name string, an int status, three BigDecimal amounts, a long id, two
 * more long values, counts, a phone string and optional service and price values. It moves between
 * Android components as a Parcelable. servicio and precio are nullable and written with a presence
 * byte. The three BigDecimal amounts go through Java serialization at the end of the Parcel.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Envios implements Parcelable {
    private String repartidor;
    private int status;
    private BigDecimal cambio;
    private BigDecimal total;
    private long id;
    private long fechaSalida;
    private long fechaLlegada;
    private int pedidos;
    private String telefono;
    private Integer servicio;
    private Integer precio;
    private int monId;
    private BigDecimal totalMon;
    /**
     * Leaves the numbers at 0 and the Strings, BigDecimals and boxed Integers null.
     */
    public Envios(){

    }

    /**
     * Reads in the exact order writeToParcel writes: repartidor, status, id, fechaSalida,
     * fechaLlegada, pedidos, telefono, servicio, precio, monId, cambio, total, totalMon.
     */
    protected Envios(Parcel in) {
        repartidor = in.readString();
        status = in.readInt();
        id = in.readLong();
        fechaSalida = in.readLong();
        fechaLlegada = in.readLong();
        pedidos = in.readInt();
        telefono = in.readString();
        // A marker of 0 means servicio was null and no int follows; any other marker means an int
        // follows.
        if (in.readByte() == 0) {
            servicio = null;
        } else {
            servicio = in.readInt();
        }
        if (in.readByte() == 0) {
            precio = null;
        } else {
            precio = in.readInt();
        }
        // monId is a primitive, so it is read with no marker byte.
        monId = in.readInt();
        // The BigDecimals come last, read through Java serialization in the order cambio, total,
        // totalMon.
        cambio = (BigDecimal) in.readSerializable();
        total = (BigDecimal) in.readSerializable();
        totalMon = (BigDecimal) in.readSerializable();
    }

    /**
     * Required by Parcelable; rebuilding an instance goes through the protected Parcel
     * constructor.
     */
    public static final Creator<Envios> CREATOR = new Creator<Envios>() {
        @Override
        public Envios createFromParcel(Parcel in) {
            return new Envios(in);
        }

        @Override
        public Envios[] newArray(int size) {
            return new Envios[size];
        }
    };

    public String getRepartidor() {
        return repartidor;
    }

    public void setRepartidor(String repartidor) {
        this.repartidor = repartidor;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        this.cambio = cambio;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFechaSalida() {
        return fechaSalida;
    }

    public void setFechaSalida(long fechaSalida) {
        this.fechaSalida = fechaSalida;
    }

    public long getFechaLlegada() {
        return fechaLlegada;
    }

    public void setFechaLlegada(long fechaLlegada) {
        this.fechaLlegada = fechaLlegada;
    }

    public int getPedidos() {
        return pedidos;
    }

    public void setPedidos(int pedidos) {
        this.pedidos = pedidos;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Integer getServicio() {
        return servicio;
    }

    public void setServicio(Integer servicio) {
        this.servicio = servicio;
    }

    public Integer getPrecio() {
        return precio;
    }

    public void setPrecio(Integer precio) {
        this.precio = precio;
    }

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }

    /**
     * Parameter order differs from the Parcel layout: cambio and total come third and fourth here
     * but are written near the end of the Parcel.
     */
    public Envios(String repartidor, int status, BigDecimal cambio, BigDecimal total, long id, long fechaSalida, long fechaLlegada, int pedidos, String telefono, Integer servicio, Integer precio, int monId, BigDecimal totalMon) {
        this.repartidor = repartidor;
        this.status = status;
        this.cambio = cambio;
        this.total = total;
        this.id = id;
        this.fechaSalida = fechaSalida;
        this.fechaLlegada = fechaLlegada;
        this.pedidos = pedidos;
        this.telefono = telefono;
        this.servicio = servicio;
        this.precio = precio;
        this.monId = monId;
        this.totalMon = totalMon;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later read is misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repartidor);
        dest.writeInt(status);
        dest.writeLong(id);
        dest.writeLong(fechaSalida);
        dest.writeLong(fechaLlegada);
        dest.writeInt(pedidos);
        dest.writeString(telefono);
        // A null value becomes the byte 0; a value such as 3 becomes byte 1 followed by the int 3.
        if (servicio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(servicio);
        }
        if (precio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(precio);
        }
        // Primitive int with no marker, matching the plain readInt in the Parcel constructor.
        dest.writeInt(monId);
        // Written with Java serialization and no marker; the order cambio, total, totalMon must
        // match the reads in the Parcel constructor.
        dest.writeSerializable(cambio);
        dest.writeSerializable(total);
        dest.writeSerializable(totalMon);
    }
}
