/*
 * Holds one item's data (article id, name, quantity, four prices, comment, image, unit, flags,
 * category and department ids and a kind string) and carries it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must keep exactly the same field order,
 * because the Parcel stores values without names. Subclasses write their own fields after calling
 * super.writeToParcel, so they rely on this order too. Copies come from the copy constructor or
 * from the shallow clone, and both share references with the source.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class BaseComanda implements Parcelable,Cloneable {
    private long idArticulo;
    private String nombre;
    private BigDecimal cantidad;
    /**
     * A boxed Boolean, so it has three states (null, true, false), and parceling keeps all three
     * apart.
     */
    private Boolean isPedido;
    private String comentario;
    private BigDecimal precio;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    private String imagen;
    private String unidad;
    private boolean granel;
    /**
     * Never written to the Parcel, so an instance rebuilt from a Parcel always has precioTotal
     * equal to zero.
     */
    private BigDecimal precioTotal;
    private boolean requierePeso;
    private boolean requerirPreparacion;
    private int catId;
    private int depId;
    private String tipoPlatillo;

    /**
     * Reads in the same order writeToParcel writes; reading one value out of order shifts every
     * later read onto the wrong field. precioTotal is set to zero first because the Parcel holds
     * no value for it.
     */
    protected BaseComanda(Parcel in) {
        precioTotal = new BigDecimal(0);
        idArticulo = in.readLong();
        nombre = in.readString();
        cantidad = (BigDecimal) in.readSerializable();
        precio = (BigDecimal) in.readSerializable();
        precio2 = (BigDecimal) in.readSerializable();
        precio3 = (BigDecimal) in.readSerializable();
        precio4 = (BigDecimal) in.readSerializable();
        byte tmpIsPedido = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, such as the
        // 2 written for false, gives false.
        isPedido = tmpIsPedido == 0 ? null : tmpIsPedido == 1;
        comentario = in.readString();
        imagen = in.readString();
        unidad = in.readString();
        granel = in.readByte() != 0;
        requierePeso = in.readByte() != 0;
        requerirPreparacion = in.readByte() != 0;
        catId = in.readInt();
        depId = in.readInt();
        tipoPlatillo = in.readString();
    }

    /**
     * Rebuilds only the fields of this class; subclasses declare their own CREATOR to read the
     * extra fields they append.
     */
    public static final Creator<BaseComanda> CREATOR = new Creator<BaseComanda>() {
        @Override
        public BaseComanda createFromParcel(Parcel in) {
            return new BaseComanda(in);
        }

        @Override
        public BaseComanda[] newArray(int size) {
            return new BaseComanda[size];
        }
    };

    /**
     * Copies field by field and shares every reference with base, including the BigDecimal and
     * String values. The zero first put in precioTotal is replaced by base's value.
     */
    public BaseComanda(BaseComanda base) {
        precioTotal = new BigDecimal(0);

        this.idArticulo = base.idArticulo;
        this.nombre = base.nombre;
        this.cantidad = base.cantidad;
        this.isPedido = base.isPedido;
        this.comentario = base.comentario;
        this.precio = base.precio;
        this.precio2 = base.precio2;
        this.precio3 = base.precio3;
        this.precio4 = base.precio4;
        this.imagen = base.imagen;
        this.unidad = base.unidad;
        this.granel = base.granel;
        this.precioTotal = base.precioTotal;
        this.requierePeso = base.requierePeso;
        this.requerirPreparacion = base.requerirPreparacion;
        this.catId = base.catId;
        this.depId = base.depId;
        this.tipoPlatillo = base.tipoPlatillo;
    }

    /**
     * Stores every argument as given, with no null checks. The zero first put in precioTotal is
     * overwritten by the argument, so a null argument leaves precioTotal null.
     */
    public BaseComanda(long idArticulo, String nombre, BigDecimal cantidad, Boolean isPedido, String comentario,
                       BigDecimal precio, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4,
                       String imagen, String unidad, boolean granel, BigDecimal precioTotal, boolean requierePeso,
                       boolean requerirPreparacion, int catId, int depId, String tipoPlatillo) {
        this.precioTotal = new BigDecimal(0);
        this.idArticulo = idArticulo;
        this.nombre = nombre;
        this.cantidad = cantidad;
        this.isPedido = isPedido;
        this.comentario = comentario;
        this.precio = precio;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.imagen = imagen;
        this.unidad = unidad;
        this.granel = granel;
        this.precioTotal = precioTotal;
        this.requierePeso = requierePeso;
        this.requerirPreparacion = requerirPreparacion;
        this.catId = catId;
        this.depId = depId;
        this.tipoPlatillo = tipoPlatillo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Object.clone copies each field's reference, so the copy shares its BigDecimal and String
     * values with the original. It only succeeds because this class implements Cloneable; without
     * that it would throw CloneNotSupportedException.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idArticulo);
        dest.writeString(nombre);
        dest.writeSerializable(cantidad);
        dest.writeSerializable(precio);
        dest.writeSerializable(precio2);
        dest.writeSerializable(precio3);
        dest.writeSerializable(precio4);
        // Encodes null as 0, true as 1 and false as 2, which lets the constructor tell a null
        // apart from false.
        dest.writeByte((byte) (isPedido == null ? 0 : isPedido ? 1 : 2));
        dest.writeString(comentario);
        dest.writeString(imagen);
        dest.writeString(unidad);
        // Each primitive boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (granel ? 1 : 0));
        dest.writeByte((byte) (requierePeso ? 1 : 0));
        dest.writeByte((byte) (requerirPreparacion ? 1 : 0));
        dest.writeInt(catId);
        dest.writeInt(depId);
        dest.writeString(tipoPlatillo);
    }

    public long getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(long idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * May return null; unboxing the result into a primitive boolean then throws
     * NullPointerException.
     */
    public Boolean getPedido() {
        return isPedido;
    }

    public void setPedido(Boolean pedido) {
        isPedido = pedido;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public BigDecimal getPrecio2() {
        return precio2;
    }

    public void setPrecio2(BigDecimal precio2) {
        this.precio2 = precio2;
    }

    public BigDecimal getPrecio3() {
        return precio3;
    }

    public void setPrecio3(BigDecimal precio3) {
        this.precio3 = precio3;
    }

    public BigDecimal getPrecio4() {
        return precio4;
    }

    public void setPrecio4(BigDecimal precio4) {
        this.precio4 = precio4;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public boolean isGranel() {
        return granel;
    }

    public void setGranel(boolean granel) {
        this.granel = granel;
    }

    /**
     * Is zero for any instance created from a Parcel, because the value is not parceled.
     */
    public BigDecimal getPrecioTotal() {
        return precioTotal;
    }

    public void setPrecioTotal(BigDecimal precioTotal) {
        this.precioTotal = precioTotal;
    }

    public boolean isRequierePeso() {
        return requierePeso;
    }

    public void setRequierePeso(boolean requierePeso) {
        this.requierePeso = requierePeso;
    }

    public boolean isRequerirPreparacion() {
        return requerirPreparacion;
    }

    public void setRequerirPreparacion(boolean requerirPreparacion) {
        this.requerirPreparacion = requerirPreparacion;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }

    public String getTipoPlatillo() {
        return tipoPlatillo;
    }

    /**
     * Accepts any String; nothing in this class restricts it to the ANOT constants.
     */
    public void setTipoPlatillo(String tipoPlatillo) {
        this.tipoPlatillo = tipoPlatillo;
    }
}
