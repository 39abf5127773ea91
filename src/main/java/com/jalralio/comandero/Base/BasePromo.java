/*
 * Wraps a dish or a promotion header as a BaseComanda that also carries promotion data: group and
 * promo numbers, the nested items in listPromos, the chosen GetPromociones.Promos, a discount
 * amount and the artRed flag. The constructors that take only a BaseComanda or raw values leave
 * all of these null or false.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;

import com.jalralio.comandero.modelo.GetPromociones;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A BaseComanda carrying promotion data. Its own fields travel in the Parcel after the
 * superclass's, and each listPromos item keeps its own class.
 */
public class BasePromo extends BaseComanda {
    /**
     * Boxed so they can be null; writeValue and readValue carry that null through the Parcel.
     */
    private Integer grupoPromo, promo;
    private ArrayList<BaseComanda> listPromos;
    private GetPromociones.Promos promoSelect;
    /**
     * May be null, since writeSerializable and readSerializable both carry null through.
     */
    private BigDecimal descuentoPromo;
    private boolean artRed;

    public BasePromo(long artId, String nombre, BigDecimal cantidad, Boolean pedido, String comentario, BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String imagen, String unidad, boolean granel, BigDecimal precioCapturado, boolean requierePeso, boolean precioVariable, int catId, int deptId, String tipoComanda) {
        super(artId, nombre, cantidad, pedido, comentario, precio1, precio2, precio3, precio4, imagen, unidad, granel, precioCapturado, requierePeso, precioVariable, catId, deptId, tipoComanda);
    }

    /**
     * Copies the BaseComanda part only; grupoPromo, promo, listPromos, promoSelect and
     * descuentoPromo stay null and artRed stays false.
     */
    public BasePromo(BaseComanda basePromo) {
        super(basePromo);
    }

    protected BasePromo(Parcel in) {
        super(in);
        grupoPromo = (Integer) in.readValue(Integer.class.getClassLoader());
        promo = (Integer) in.readValue(Integer.class.getClassLoader());
        // readArrayList returns a raw list, so the assignment is unchecked; the BaseComanda class
        // loader has to be able to load every element class that writeList recorded.
        listPromos = in.readArrayList(BaseComanda.class.getClassLoader());
        promoSelect = in.readParcelable(GetPromociones.Promos.class.getClassLoader());
        descuentoPromo = (BigDecimal) in.readSerializable();
        // Any nonzero byte reads as true, which matches the 1/0 written by writeToParcel.
        artRed = in.readByte() != 0;
    }

    public static final Creator<BasePromo> CREATOR = new Creator<BasePromo>() {
        @Override
        public BasePromo createFromParcel(Parcel in) {
            return new BasePromo(in);
        }

        @Override
        public BasePromo[] newArray(int size) {
            return new BasePromo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The calls below must stay in the same order as the reads in the Parcel constructor;
        // swapping any two would misalign the values read back.
        super.writeToParcel(dest, flags);
        dest.writeValue(grupoPromo);
        dest.writeValue(promo);
        dest.writeList(listPromos);
        dest.writeParcelable(promoSelect, flags);
        dest.writeSerializable(descuentoPromo);
        dest.writeByte((byte) (artRed ? 1 : 0));
    }

    /**
     * Builds a promotion entry on top of an existing item. axRed is stored as artRed, and
     * listPromos is kept by reference, so items the caller later adds to that list become part of
     * this promotion.
     */
    public BasePromo(BaseComanda basePlatillo, Integer grupoPromo, Integer promo, ArrayList<BaseComanda> listPromos, GetPromociones.Promos promoSelect, BigDecimal descuentoPromo,boolean axRed) {
        super(basePlatillo);
        this.grupoPromo = grupoPromo;
        this.promo = promo;
        this.listPromos = listPromos;
        this.promoSelect = promoSelect;
        this.descuentoPromo = descuentoPromo;
        this.artRed = axRed;
    }

    public Integer getGrupoPromo() {
        return grupoPromo;
    }

    public void setGrupoPromo(Integer grupoPromo) {
        this.grupoPromo = grupoPromo;
    }

    public Integer getPromo() {
        return promo;
    }

    public void setPromo(Integer promo) {
        this.promo = promo;
    }

    public ArrayList<BaseComanda> getListPromos() {
        return listPromos;
    }

    public void setListPromos(ArrayList<BaseComanda> listPromos) {
        this.listPromos = listPromos;
    }

    public GetPromociones.Promos getPromoSelect() {
        return promoSelect;
    }

    public void setPromoSelect(GetPromociones.Promos promoSelect) {
        this.promoSelect = promoSelect;
    }

    public BigDecimal getDescuentoPromo() {
        return descuentoPromo;
    }

    public void setDescuentoPromo(BigDecimal descuentoPromo) {
        this.descuentoPromo = descuentoPromo;
    }

    public boolean isArtRed() {
        return artRed;
    }

    public void setArtRed(boolean artRed) {
        this.artRed = artRed;
    }

}
