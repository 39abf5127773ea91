/*
 * Classifies a Promocion and sends the dish list to the matching calculation inherited from
 * CalculoPromoLogic. It keeps currency, decimal places and a combos flag as settable state that
 * backs the parent's getters. getTipoPromo and getTipoString are static and read only the
 * promotion's fields.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.util.List;

public class PromocionesLogic extends CalculoPromoLogic {
    
    /**
     * Reported through isPromoCombos and false until setPromoCombos(true) is called.
     */
    private boolean promoCombos = false;
    
    private Moneda moneda;
    
    private int decimales;

    public PromocionesLogic(Moneda moneda, int decimales) {
        this.moneda = moneda;
        this.decimales = decimales;
    }
    
    public void setMoneda(Moneda m) {
        this.moneda = m;
    }
    
    public Moneda getMoneda() {
        return moneda;
    }

    @Override
    public int getDecimales() {
        return decimales;
    }

    public void setDecimales(int decimales) {
        this.decimales = decimales;
    }
    
    public void setPromoCombos(boolean promoCombos) {
        this.promoCombos = promoCombos;
    }
        
    @Override
    public boolean isPromoCombos() {
        return promoCombos;
    }
    
    /**
     * A non-null descuento wins: it gives DOS_POR_UNO_Y_MEDIO when piezasPromo and piezasMin are
     * also set, otherwise DESCUENTO. Without a discount, pago and salida together give
     * DOS_POR_UNO, and anything less gives NONE. A null promocion throws NullPointerException.
     */
    public static TipoPromo getTipoPromo(Promocion promocion) {

        if (promocion.getDescuento() != null) {
            if (promocion.getPiezasPromo() != null && promocion.getPiezasMin() != null) {
                return TipoPromo.DOS_POR_UNO_Y_MEDIO;
            }
            return TipoPromo.DESCUENTO;
        }
        if (promocion.getPago() != null && promocion.getSalida() != null) {
            return TipoPromo.DOS_POR_UNO;
        }
        return TipoPromo.NONE;
    }
            
    /**
     * Uses the moneda and decimales passed in, not the fields. NONE matches no case, so the
     * articles are left untouched.
     */
    public void calcularPromocion(List<? extends PlatilloBase> articulos, Promocion p, Moneda moneda, int decimales) {
        TipoPromo tipo = getTipoPromo(p);
        switch (tipo) {
            case DOS_POR_UNO:
                calcularDosPorUno(articulos, p, moneda, decimales);
                break;
            case DESCUENTO:
                calcularDescuento(articulos, p, moneda, decimales);
                break;
            case DOS_POR_UNO_Y_MEDIO:
                calcularDosPorUnoYMedio(articulos, p, moneda, decimales);
                break;
        }
    }
    
    
    
    /**
     * intValue drops fractions, so 12.5 prints as "-12%" and -10 as "+10%". With neither a
     * discount nor a pago/salida pair, the result is an empty string.
     */
    public static String getTipoString(Promocion p) {
        if (p.getDescuento() != null) {
            if (p.getDescuento().compareTo(BigDecimal.ZERO) < 0) {
                return "+" + p.getDescuento().intValue()*-1 + "%";
            }
            return "-" + p.getDescuento().intValue() + "%";
        }
        if (p.getPago() != null && p.getSalida() != null) {
            return p.getSalida() + " x " + p.getPago();
        }
        return "";
    }
}
