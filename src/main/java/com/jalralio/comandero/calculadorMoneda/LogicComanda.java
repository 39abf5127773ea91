/*
 * Cobrable that reports the currency selected in VariablesGlobales, through LogicAdapterClass, and
 * the global price index, but supplies no comandas.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Cobrable;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.Moneda;

import java.util.ArrayList;
import java.util.List;

public class LogicComanda implements Cobrable{

    private static final String TAG = "***LogicComanda***";

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @Override
    public Moneda getMoneda() {
        return LogicAdapterClass.getMoneda();
    }

    @Override
    public List<Comanda> getComandas() {
        // Returns a new empty list on each call, so callers get no order lines from this Cobrable.
        List<Comanda> list = new ArrayList<>();
        return list;
    }

    @Override
    public int getPrecio() {
        return VARGLOBAL.getNumPrecio();
    }
}
