/*
 * Holds one item of an order (article, quantity, extra cost, selected total, position, ordered and
 * optional flags, comment, mixer id and garId) in a form Android can pass between components
 * through a Parcel. writeToParcel and the Parcel constructor mirror each other field by field, and
 * CREATOR is the entry point Android uses to rebuild an instance. clone builds a fresh object
 * through the full constructor, and compareTo lets lists of items be sorted by mixer id.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class Data implements Parcelable, Cloneable, Comparable<Data>
{
    private ListarPlatillos articulo;
    private BigDecimal cantidad;
    private BigDecimal costoExtra;
    /**
     * Starts at zero; the parcel carries its value.
     */
    private BigDecimal totalSelect = new BigDecimal(0);
    private int orden=0;
    private boolean isPedido;
    private String comentario = "";
    /**
     * -1 is the default when no mixer is assigned; with compareTo it sorts before any non-negative
     * id.
     */
    private int idMezclador = -1;
    private boolean isOpcional;
    private int garId;

    public Data() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing either side alone
     * shifts every later value. cantidad, costoExtra and totalSelect are read last.
     */
    protected Data(Parcel in) {
        articulo = in.readParcelable(ListarPlatillos.class.getClassLoader());
        orden = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true.
        isPedido = in.readByte() != 0;
        comentario = in.readString();
        idMezclador = in.readInt();
        isOpcional = in.readByte() != 0;
        garId = in.readInt();
        // BigDecimal has no Parcel writer of its own, so these three go through writeSerializable
        // and come back as Serializable that must be cast.
        cantidad = (BigDecimal) in.readSerializable();
        costoExtra = (BigDecimal) in.readSerializable();
        totalSelect = (BigDecimal) in.readSerializable();
    }
    public Data(ListarPlatillos articulo,BigDecimal cantidad,BigDecimal costoExtra,BigDecimal totalSelect,int orden, boolean isPedido, String comentario, int mezcladorId, boolean opcional, int garId) {
        this.articulo = articulo;
        this.cantidad = cantidad;
        this.costoExtra = costoExtra;
        this.totalSelect = totalSelect;
        this.orden = orden;
        this.isPedido = isPedido;
        this.comentario = comentario;
        this.idMezclador = mezcladorId;
        this.isOpcional = opcional;
        this.garId = garId;
    }
    public Data clone() throws CloneNotSupportedException {
        // The copy shares the same ListarPlatillos object; the BigDecimal and String fields are
        // immutable, so sharing them has no effect.
        return new Data(this.articulo,  this.cantidad,  this.costoExtra,this.totalSelect,this.orden,this.isPedido,this.comentario,this.idMezclador,this.isOpcional,  this.garId);
    }
    public ListarPlatillos getArticulo() {
        return articulo;
    }

    public void setArticulo(ListarPlatillos articulo) {
        this.articulo = articulo;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getCostoExtra() {
        return costoExtra;
    }

    public void setCostoExtra(BigDecimal costoExtra) {
        this.costoExtra = costoExtra;
    }

    public BigDecimal getTotalSelect() {
        return totalSelect;
    }

    public void setTotalSelect(BigDecimal totalSelect) {
        this.totalSelect = totalSelect;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean isPedido() {
        return isPedido;
    }

    public void setPedido(boolean pedido) {
        isPedido = pedido;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getIdMezclador() {
        return idMezclador;
    }

    public void setIdMezclador(int idMezclador) {
        this.idMezclador = idMezclador;
    }

    public boolean isOpcional() {
        return isOpcional;
    }

    public void setOpcional(boolean opcional) {
        isOpcional = opcional;
    }

    public int getGarId() {
        return garId;
    }

    public void setGarId(int garId) {
        this.garId = garId;
    }

    @Override
    public int compareTo(Data d2) {
        int c = d2.getIdMezclador();
        return this.idMezclador - c;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(articulo, flags);
        dest.writeInt(orden);
        dest.writeByte((byte) (isPedido ? 1 : 0));
        dest.writeString(comentario);
        dest.writeInt(idMezclador);
        dest.writeByte((byte) (isOpcional ? 1 : 0));
        dest.writeInt(garId);
        dest.writeSerializable(cantidad);
        dest.writeSerializable(costoExtra);
        dest.writeSerializable(totalSelect);
    }
    /**
     * Android looks up this static field by name to turn a Parcel back into Data, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
}
