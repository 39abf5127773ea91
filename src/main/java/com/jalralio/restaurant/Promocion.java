/*
 * Mutable description of one promotion: a percentage discount, piece counts, pay and take
 * quantities, a date range and three flags. PromocionesLogic.getTipoPromo picks the promotion kind
 * from which of these fields are null. The no-argument constructor leaves every reference field
 * null, which classifies as NONE.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.util.Date;

public class Promocion {
    /**
     * Percentage discount; when non-null it takes priority over pago and salida. getTipoString
     * shows a negative value as a surcharge, so -10 prints as "+10%".
     */
    private BigDecimal descuento;
    private Integer piezasMin;
    private Integer piezasReq;
    /**
     * Together with piezasMin and a non-null descuento, this turns the promotion into
     * DOS_POR_UNO_Y_MEDIO instead of a plain discount.
     */
    private Integer piezasPromo;
    /**
     * Units paid. When descuento is null and salida is also set, the promotion is DOS_POR_UNO,
     * shown as "salida x pago", for example "3 x 2".
     */
    private Integer pago;
    private Integer salida;
    private Date fechaIni;
    private Date fechafin;
    private boolean artReqMixto;
    private boolean artReq;
    private boolean mixto;

    public Promocion() {
    }

    public Promocion(BigDecimal descuento, Integer piezasMin, Integer piezasReq, Integer piezasPromo, Integer pago, Integer salida, Date fechaIni, Date fechafin, boolean artReqMixto, boolean artReq, boolean mixto) {
        this.descuento = descuento;
        this.piezasMin = piezasMin;
        this.piezasReq = piezasReq;
        this.piezasPromo = piezasPromo;
        this.pago = pago;
        this.salida = salida;
        this.fechaIni = fechaIni;
        this.fechafin = fechafin;
        this.artReqMixto = artReqMixto;
        this.artReq = artReq;
        this.mixto = mixto;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    public Integer getPiezasMin() {
        return piezasMin;
    }

    public void setPiezasMin(Integer piezasMin) {
        this.piezasMin = piezasMin;
    }

    public Integer getPiezasReq() {
        return piezasReq;
    }

    public void setPiezasReq(Integer piezasReq) {
        this.piezasReq = piezasReq;
    }

    public Integer getPiezasPromo() {
        return piezasPromo;
    }

    public void setPiezasPromo(Integer piezasPromo) {
        this.piezasPromo = piezasPromo;
    }

    public Integer getPago() {
        return pago;
    }

    public void setPago(Integer pago) {
        this.pago = pago;
    }

    public Integer getSalida() {
        return salida;
    }

    public void setSalida(Integer salida) {
        this.salida = salida;
    }

    public Date getFechaIni() {
        return fechaIni;
    }

    public void setFechaIni(Date fechaIni) {
        this.fechaIni = fechaIni;
    }

    public Date getFechafin() {
        return fechafin;
    }

    public void setFechafin(Date fechafin) {
        this.fechafin = fechafin;
    }

    public boolean isArtReqMixto() {
        return artReqMixto;
    }

    public void setArtReqMixto(boolean artReqMixto) {
        this.artReqMixto = artReqMixto;
    }

    public boolean isArtReq() {
        return artReq;
    }

    public void setArtReq(boolean artReq) {
        this.artReq = artReq;
    }

    public boolean isMixto() {
        return mixto;
    }

    public void setMixto(boolean mixto) {
        this.mixto = mixto;
    }
    
}
