/*
 * Holds one order as a selectable row for building a shipment. It copies the group id, totals,
 * address, date, status, service, price and currency fields from a ListarPedidos and adds a
 * selection flag that starts false. It travels between Android components as a Parcelable, so the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. clone builds
 * a shallow copy through the full constructor, and compareTo puts selected rows ahead of
 * unselected ones, so sorting a list moves the chosen orders to the front.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.Domicilio;
import com.jalralio.comandero.modelo.ListarPedidos;

import java.math.BigDecimal;

public class ListaSelectPedidos implements Parcelable, Cloneable, Comparable<ListaSelectPedidos>{

    /**
     * Android uses this factory to rebuild instances from a Parcel and to create typed arrays when
     * unparcelling lists.
     */
    public static final Creator<ListaSelectPedidos> CREATOR = new Creator<ListaSelectPedidos>() {
        @Override
        public ListaSelectPedidos createFromParcel(Parcel in) {
            return new ListaSelectPedidos(in);
        }

        @Override
        public ListaSelectPedidos[] newArray(int size) {
            return new ListaSelectPedidos[size];
        }
    };
    private boolean isSelect;
    private long grmId;
    private BigDecimal total;
    private Domicilio domicilio;
    private String fecha;
    private int statusGrupo;
    /**
     * Boxed so it can be null; the parcel code writes a presence byte ahead of it so that the null
     * survives parceling.
     */
    private Integer servicio;
    private int precio;
    private int monId;
    private BigDecimal totalMon;
    private int comandaStatus;

    public ListaSelectPedidos(){

    }

    public ListaSelectPedidos(boolean isSelect, long grmId, BigDecimal total,
                              Domicilio domicilio, String fecha, int statusGrupo,
                              Integer servicio, int precio, int monid, BigDecimal totalmon,
                              int comandaStatus){
        this.isSelect = isSelect;
        this.grmId = grmId;
        this.total = total;
        this.domicilio = domicilio;
        this.fecha = fecha;
        this.statusGrupo = statusGrupo;
        this.servicio = servicio;
        this.precio = precio;
        this.monId = monid;
        this.totalMon = totalmon;
        this.comandaStatus = comandaStatus;
    }

    /**
     * Takes the comanda status from the first element of getComandas(), so the source must have at
     * least one comanda or get(0) throws; the selection flag always starts false here.
     */
    public ListaSelectPedidos(ListarPedidos listarPedidos) {
        isSelect = false;
        grmId = listarPedidos.getGrmId();
        total = listarPedidos.getTotal();
        domicilio = listarPedidos.getDomicilio();
        fecha = listarPedidos.getFecha();
        statusGrupo = listarPedidos.getStatusGrupo();
        servicio = listarPedidos.getServicio();
        precio = listarPedidos.getPrecio();
        monId = listarPedidos.getMonId();
        totalMon = listarPedidos.getTotalMon();
        comandaStatus = listarPedidos.getComandas().get(0).getStatus();
    }

    /**
     * Reads in the same sequence writeToParcel writes, and reordering either side shifts every
     * later field. A zero presence byte restores servicio as null, and any other value is followed
     * by its int.
     */
    protected ListaSelectPedidos(Parcel in) {
        isSelect = in.readByte() != 0;
        grmId = in.readLong();
        fecha = in.readString();
        statusGrupo = in.readInt();
        if (in.readByte() == 0) {
            servicio = null;
        } else {
            servicio = in.readInt();
        }
        precio = in.readInt();
        monId = in.readInt();
        comandaStatus = in.readInt();
        // The two BigDecimal totals and the Domicilio go through Java serialization, so Domicilio
        // must stay Serializable for writeSerializable to accept it and for this cast to succeed.
        total = (BigDecimal) in.readSerializable();
        totalMon = (BigDecimal) in.readSerializable();
        domicilio = (Domicilio) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for selected and 0 otherwise, which matches the !=
        // 0 test on read.
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeLong(grmId);
        dest.writeString(fecha);
        dest.writeInt(statusGrupo);
        // Presence flag for the nullable servicio: a 0 byte alone for null, or a 1 byte followed
        // by the value.
        if (servicio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(servicio);
        }
        dest.writeInt(precio);
        dest.writeInt(monId);
        dest.writeInt(comandaStatus);
        dest.writeSerializable(total);
        dest.writeSerializable(totalMon);
        dest.writeSerializable(domicilio);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getGrmId() {
        return grmId;
    }

    public void setGrmId(long grmId) {
        this.grmId = grmId;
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

    public int getStatusGrupo() {
        return statusGrupo;
    }

    public void setStatusGrupo(int statusGrupo) {
        this.statusGrupo = statusGrupo;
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

    public int getComandaStatus() {
        return comandaStatus;
    }

    public void setComandaStatus(int comandaStatus) {
        this.comandaStatus = comandaStatus;
    }

    /**
     * Passes every field to the full constructor, so the copy shares the same BigDecimal and
     * Domicilio references as the source, while changing the copy's selection flag leaves the
     * source's flag untouched.
     */
    @Override
    public ListaSelectPedidos clone() throws CloneNotSupportedException {
        return new ListaSelectPedidos(isSelect, grmId, total, domicilio, fecha,
                statusGrupo, servicio, precio, monId, totalMon, comandaStatus);
    }

    /**
     * Compares the other row's flag against this one's, which inverts the natural order. If this
     * is selected and orig is not, 0 compared to 1 gives -1, so this sorts first. Two rows with
     * equal flags compare as 0 and keep their relative order under a stable sort such as
     * Collections.sort.
     */
    @Override
    public int compareTo(ListaSelectPedidos orig) {
        return Integer.valueOf(orig.isSelect() ? 1 : 0).compareTo(this.isSelect() ? 1 : 0);
    }
}
