/*
 * Subclasses PromocionesLogic and passes the main currency and number of decimals to the parent
 * constructor, adding no behavior of its own.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Moneda;
import com.jalralio.restaurant.PromocionesLogic;

import java.math.BigDecimal;

public class LogicCalPromo extends PromocionesLogic {

    private final String TAG = "LogicCalPromo";
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private BigDecimal descuento;
    private BigDecimal descuentoMon;

    public LogicCalPromo(Moneda monedaPrincipal, int decimales) {
        super(monedaPrincipal, decimales);
    }

}
