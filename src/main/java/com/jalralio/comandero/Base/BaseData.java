/*
 * Extends BasePlatillo with per-entry fields (garId, its own cantidad, costoExtra, totalSelect,
 * orden, idMezclador defaulting to -1, and isOpcional) and orders entries by idMezclador.
 * Parceling appends these seven after the superclass fields, and the Parcel constructor reads them
 * back in that order. BaseCombo holds lists of these entries and clones each one, so clone here
 * decides what a combo copy shares with its original. The cantidad in this class is separate from
 * the one the superclass receives, and the overridden getter and setter reach only this one.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.ListarIngredientes;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BaseData extends BasePlatillo implements Comparable<BaseData>{

    private int garId;
    /**
     * This declaration hides BaseComanda's private cantidad. The superclass value is still
     * parceled by BaseComanda, but getCantidad no longer returns it.
     */
    private BigDecimal cantidad;
    private BigDecimal costoExtra;
    /**
     * Starts at zero unless a constructor passes another value, which may also be null.
     */
    private BigDecimal totalSelect = new BigDecimal(0);
    private int orden = 0;
    /**
     * Defaults to -1, so in compareTo an entry that never got an id sorts before any entry with id
     * 0 or more.
     */
    private int idMezclador = -1;
    private boolean isOpcional;



    /**
     * The given cantidad goes to the superclass field, so this class's cantidad stays null and
     * getCantidad returns null until setCantidad is called. costoExtra also stays null, and orden
     * stays 0.
     */
    public BaseData(long idArticulo, String nombre, BigDecimal cantidad, Boolean isPedido,
                    String comentario, BigDecimal precio, BigDecimal precio2,
                    BigDecimal precio3, BigDecimal precio4, String imagen, String unidad,
                    boolean granel, BigDecimal precioTotal, boolean requierePeso,
                    boolean requerirPreparacion, int catId, int depId, String tipoPlatillo) {
        super(idArticulo, nombre, cantidad, isPedido, comentario, precio, precio2, precio3, precio4,
                imagen, unidad, granel, precioTotal, requierePeso, requerirPreparacion, catId, depId,
                tipoPlatillo);
    }

    /**
     * Passes indice, secuencia and listIngredientes to BasePlatillo and leaves this class's fields
     * at the same defaults as the previous constructor.
     */
    public BaseData(long idArticulo, String nombre, BigDecimal cantidad, Boolean isPedido,
                    String comentario, BigDecimal precio, BigDecimal precio2, BigDecimal precio3,
                    BigDecimal precio4, String imagen, String unidad, boolean granel,
                    BigDecimal precioTotal, boolean requierePeso, boolean requerirPreparacion,
                    int catId, int depId, String tipoPlatillo, int indice, int secuencia,
                    ArrayList<ListarIngredientes> listIngredientes) {
        super(idArticulo, nombre, cantidad, isPedido, comentario, precio, precio2, precio3, precio4,
                imagen, unidad, granel, precioTotal, requierePeso, requerirPreparacion, catId, depId,
                tipoPlatillo, indice, secuencia, listIngredientes);
    }

    /**
     * Two quantities arrive here: cantidad goes to the superclass, and cantidadExtra becomes the
     * value that getCantidad returns. For example, cantidad 2 and cantidadExtra 1 give
     * getCantidad() == 1.
     */
    public BaseData(long idArticulo, String nombre, BigDecimal cantidad, Boolean isPedido,
                    String comentario, BigDecimal precio, BigDecimal precio2, BigDecimal precio3,
                    BigDecimal precio4, String imagen, String unidad, boolean granel,
                    BigDecimal precioTotal, boolean requierePeso, boolean requerirPreparacion,
                    int catId, int depId, String tipoPlatillo, int indice, int secuencia,
                    ArrayList<ListarIngredientes> listIngredientes, int garId,
                    BigDecimal cantidadExtra, BigDecimal costoExtra, BigDecimal totalSelect,
                    int orden, int idMezclador, boolean isOpcional) {
        super(idArticulo, nombre, cantidad, isPedido, comentario, precio, precio2, precio3, precio4,
                imagen, unidad, granel, precioTotal, requierePeso, requerirPreparacion, catId, depId,
                tipoPlatillo, indice, secuencia, listIngredientes);
        this.garId = garId;
        this.cantidad = cantidadExtra;
        this.costoExtra = costoExtra;
        this.totalSelect = totalSelect;
        this.orden = orden;
        this.idMezclador = idMezclador;
        this.isOpcional = isOpcional;
    }

    /**
     * Leaves this class's fields at their defaults: cantidad and costoExtra null, totalSelect
     * zero, orden 0, idMezclador -1 and isOpcional false.
     */
    public BaseData(BaseComanda base, int indice, int secuencia, ArrayList<ListarIngredientes> listIngredientes) {
        super(base, indice, secuencia, listIngredientes);
    }


    public BaseData(BaseComanda base, int indice, int secuencia, ArrayList<ListarIngredientes> listIngredientes, int garId, BigDecimal cantidad, BigDecimal costoExtra, BigDecimal totalSelect, int orden, int idMezclador, boolean isOpcional) {
        super(base, indice, secuencia, listIngredientes);
        this.garId = garId;
        this.cantidad = cantidad;
        this.costoExtra = costoExtra;
        this.totalSelect = totalSelect;
        this.orden = orden;
        this.idMezclador = idMezclador;
        this.isOpcional = isOpcional;
    }

    /**
     * Takes the BasePlatillo fields through BasePlatillo's copy constructor and then sets all
     * seven fields of this class from the arguments.
     */
    public BaseData(BasePlatillo base, int garId, BigDecimal cantidad, BigDecimal costoExtra, BigDecimal totalSelect, int orden, int idMezclador, boolean isOpcional) {
        super(base);
        this.garId = garId;
        this.cantidad = cantidad;
        this.costoExtra = costoExtra;
        this.totalSelect = totalSelect;
        this.orden = orden;
        this.idMezclador = idMezclador;
        this.isOpcional = isOpcional;
    }

    /**
     * Superclass fields come first, then these in the order writeToParcel writes them.
     * cantidad, costoExtra and totalSelect come back as written, null included.
     */
    protected BaseData(Parcel in) {
        super(in);
        garId = in.readInt();
        orden = in.readInt();
        idMezclador = in.readInt();
        isOpcional = in.readByte() != 0;
        cantidad = (BigDecimal) in.readSerializable();
        costoExtra = (BigDecimal) in.readSerializable();
        totalSelect = (BigDecimal) in.readSerializable();
    }

    /**
     * BaseCombo uses this CREATOR to rebuild each element of its two lists.
     */
    public static final Creator<BaseData> CREATOR = new Creator<BaseData>() {
        @Override
        public BaseData createFromParcel(Parcel in) {
            return new BaseData(in);
        }

        @Override
        public BaseData[] newArray(int size) {

            return new BaseData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(garId);
        dest.writeInt(orden);
        dest.writeInt(idMezclador);
        dest.writeByte((byte) (isOpcional ? 1 : 0));
        // The three BigDecimal fields go last, through Java serialization; the constructor must
        // read them in this same order.
        dest.writeSerializable(cantidad);
        dest.writeSerializable(costoExtra);
        dest.writeSerializable(totalSelect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The seven assignments copy this class's fields onto the copy by reference. The BigDecimal
     * values are shared, so a setter on the copy replaces a value but never alters the original's.
     */
    @Override
    public BaseData clone() throws CloneNotSupportedException {
        BaseData base = (BaseData) super.clone();
        base.garId = garId;
        base.cantidad = cantidad;
        base.costoExtra = costoExtra;
        base.totalSelect = totalSelect;
        base.orden = orden;
        base.idMezclador = idMezclador;
        base.isOpcional = isOpcional;

        return base;
    }

    public int getGarId() {
        return garId;
    }

    public void setGarId(int garId) {
        this.garId = garId;
    }

    /**
     * Returns this class's quantity, not the superclass one, and it is null for entries built by
     * the constructors that do not set it.
     */
    @Override
    public BigDecimal getCantidad() {
        return cantidad;
    }

    @Override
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

    /**
     * Subtracts the two idMezclador values, giving ascending order. Example: 2 against 5 gives -3,
     * so this entry comes first, and the default -1 sorts before 0. Entries with equal idMezclador
     * compare as 0 whatever their other fields are, so a stable sort such as Collections.sort
     * keeps them in their input order.
     */
    @Override
    public int compareTo(BaseData o) {
        int orden = o.getIdMezclador();
        return (this.idMezclador - orden);
    }
}
