package com.jalralio.comandero.Base;

import android.os.Parcel;

import com.jalralio.comandero.modelo.GetPromociones;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A BaseComanda carrying promotion data. writeToParcel is not overridden and the Parcel
 * constructor reads only the superclass, so after parceling grupoPromo, promo, listPromos,
 * promoSelect and descuentoPromo come back null and artRed false.
 */
public class BasePromo extends BaseComanda {
    private Integer grupoPromo, promo;
    private ArrayList<BaseComanda> listPromos;
    private GetPromociones.Promos promoSelect;
    private BigDecimal descuentoPromo;
    private boolean artRed;

    public BasePromo(long artId, String nombre, BigDecimal cantidad, Boolean pedido, String comentario, BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String imagen, String unidad, boolean granel, BigDecimal precioCapturado, boolean requierePeso, boolean precioVariable, int catId, int deptId, String tipoComanda) {
        super(artId, nombre, cantidad, pedido, comentario, precio1, precio2, precio3, precio4, imagen, unidad, granel, precioCapturado, requierePeso, precioVariable, catId, deptId, tipoComanda);
    }

    /**
     * Copies only the BaseComanda part. The promotion fields start null and artRed false.
     */
    public BasePromo(BaseComanda basePromo) {
        super(basePromo);
    }

    protected BasePromo(Parcel in) {
        super(in);
    }

    /**
     * axRed is stored as artRed. listPromos and promoSelect are kept by reference.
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
