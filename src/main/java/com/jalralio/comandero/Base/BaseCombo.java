/*
 * Extends the item with combo data: an optional Integer garId, a combo number, two lists of
 * BaseData entries and a completeness flag. Parceling writes the superclass fields first and then
 * these five in a fixed order, with each list element going through BaseData's own parceling.
 * clone copies the inherited fields shallowly but gives the copy new lists of cloned BaseData
 * entries, so changing the copy's entries leaves the original's untouched.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BaseCombo extends BaseComanda{

    /**
     * A boxed Integer, so it can be null; writeValue and readValue carry that null through the
     * Parcel.
     */
    private Integer garId;
    private int numCombo;
    private ArrayList<BaseData> listPlatillos;
    private ArrayList<BaseData> listPlatillosGrupo;
    private boolean comboCompleto;

    /**
     * Leaves the combo fields at their defaults: garId null, numCombo 0, both lists null and
     * comboCompleto false.
     */
    public BaseCombo(long idArticulo, String nombre, BigDecimal cantidad,
                     Boolean isPedido, String comentario, BigDecimal precio,
                     BigDecimal precio2, BigDecimal precio3, BigDecimal precio4,
                     String imagen, String unidad, boolean granel, BigDecimal precioTotal,
                     boolean requierePeso, boolean requerirPreparacion, int catId, int depId,
                     String tipoPlatillo) {
        super(idArticulo, nombre, cantidad, isPedido, comentario, precio, precio2,
                precio3, precio4, imagen, unidad, granel, precioTotal, requierePeso,
                requerirPreparacion, catId, depId, tipoPlatillo);
    }

    /**
     * Copies the inherited fields from base and leaves the combo fields at the same defaults as
     * the previous constructor.
     */
    public BaseCombo(BaseComanda base) {
        super(base);
    }



    /**
     * Superclass fields first, then these in the order writeToParcel writes them.
     */
    protected BaseCombo(Parcel in) {
        super(in);
        // readValue with Integer's class loader returns either null or the Integer that writeValue
        // stored.
        garId = (Integer) in.readValue(Integer.class.getClassLoader());
        numCombo = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // comes back as null rather than as an empty list.
        listPlatillos = in.createTypedArrayList(BaseData.CREATOR);
        listPlatillosGrupo = in.createTypedArrayList(BaseData.CREATOR);
        comboCompleto = in.readByte() != 0;
    }

    /**
     * Instances written by this writeToParcel have to be read with this CREATOR;
     * BaseComanda.CREATOR would stop after the inherited fields and leave the combo fields unread.
     */
    public static final Creator<BaseCombo> CREATOR = new Creator<BaseCombo>() {
        @Override
        public BaseCombo createFromParcel(Parcel in) {
            return new BaseCombo(in);
        }

        @Override
        public BaseCombo[] newArray(int size) {
            return new BaseCombo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(garId);
        dest.writeInt(numCombo);
        // Each element is written through BaseData.writeToParcel and read back through
        // BaseData.CREATOR, so every element comes back as a plain BaseData.
        dest.writeTypedList(listPlatillos);
        dest.writeTypedList(listPlatillosGrupo);
        dest.writeByte((byte) (comboCompleto ? 1 : 0));
    }

    /**
     * The lists are stored by reference rather than copied, so later changes the caller makes to
     * them also show in this combo.
     */
    public BaseCombo(long idArticulo, String nombre, BigDecimal cantidad, Boolean isPedido,
                     String comentario, BigDecimal precio, BigDecimal precio2,
                     BigDecimal precio3, BigDecimal precio4, String imagen, String unidad,
                     boolean granel, BigDecimal precioTotal, boolean requierePeso,
                     boolean requerirPreparacion, int catId, int depId, String tipoPlatillo,
                     Integer garId, int numCombo, ArrayList<BaseData> listPlatillos,
                     ArrayList<BaseData> listPlatillosGrupo, boolean comboCompleto) {
        super(idArticulo, nombre, cantidad, isPedido, comentario, precio, precio2, precio3, precio4,
                imagen, unidad, granel, precioTotal, requierePeso, requerirPreparacion, catId, depId,
                tipoPlatillo);
        this.garId = garId;
        this.numCombo = numCombo;
        this.listPlatillos = listPlatillos;
        this.listPlatillosGrupo = listPlatillosGrupo;
        this.comboCompleto = comboCompleto;
    }

    /**
     * Combines a copy of base's fields with the given combo data; the lists are kept by reference,
     * as in the full constructor.
     */
    public BaseCombo(BaseComanda base, Integer garId, int numCombo, ArrayList<BaseData> listPlatillos, ArrayList<BaseData> listPlatillosGrupo, boolean comboCompleto) {
        super(base);
        this.garId = garId;
        this.numCombo = numCombo;
        this.listPlatillos = listPlatillos;
        this.listPlatillosGrupo = listPlatillosGrupo;
        this.comboCompleto = comboCompleto;
    }

    /**
     * Example: if listPlatillos is null and listPlatillosGrupo holds two entries, the copy gets an
     * empty listPlatillos and a new list with two cloned entries. A cloned combo therefore never
     * has a null list.
     */
    @Override
    public BaseCombo clone() throws CloneNotSupportedException {
        BaseCombo copy = (BaseCombo) super.clone();
        ArrayList<BaseData> listPlatillos = new ArrayList<>();
        ArrayList<BaseData> listPlatillosGrupo = new ArrayList<>();
        if (this.listPlatillos != null){
            for (BaseData baseData : this.listPlatillos){
                listPlatillos.add(baseData.clone());
            }
        }
        if (this.listPlatillosGrupo != null){
            for (BaseData baseData : this.listPlatillosGrupo){
                listPlatillosGrupo.add(baseData.clone());
            }
        }
        // super.clone already copied these values, so the only assignments that change anything
        // are the two lists, which replace the original's lists with the new cloned ones.
        copy.garId = garId;
        copy.numCombo = numCombo;
        copy.listPlatillos = listPlatillos;
        copy.listPlatillosGrupo = listPlatillosGrupo;
        copy.comboCompleto = comboCompleto;

        return copy;
    }

    public Integer getGarId() {
        return garId;
    }

    public void setGarId(Integer garId) {
        this.garId = garId;
    }

    public int getNumCombo() {
        return numCombo;
    }

    public void setNumCombo(int numCombo) {
        this.numCombo = numCombo;
    }

    /**
     * Returns the live list, so callers that modify it change this combo directly.
     */
    public ArrayList<BaseData> getListPlatillos() {
        return listPlatillos;
    }

    public void setListPlatillos(ArrayList<BaseData> listPlatillos) {
        this.listPlatillos = listPlatillos;
    }

    public ArrayList<BaseData> getListPlatillosGrupo() {
        return listPlatillosGrupo;
    }

    public void setListPlatillosGrupo(ArrayList<BaseData> listPlatillosGrupo) {
        this.listPlatillosGrupo = listPlatillosGrupo;
    }

    /**
     * The flag is only stored; nothing in this class derives it from the lists.
     */
    public boolean isComboCompleto() {
        return comboCompleto;
    }

    public void setComboCompleto(boolean comboCompleto) {
        this.comboCompleto = comboCompleto;
    }
}
