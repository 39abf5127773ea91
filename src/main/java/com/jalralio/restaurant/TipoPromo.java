/*
 * Promotion kinds chosen by PromocionesLogic.getTipoPromo; NONE means no calculation runs.
 */
package com.jalralio.restaurant;

public enum TipoPromo {
    DESCUENTO,
    DOS_POR_UNO,
    DOS_POR_UNO_Y_MEDIO,
    NONE;
    
}
