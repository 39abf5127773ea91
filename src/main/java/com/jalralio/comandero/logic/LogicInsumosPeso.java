/*
 * Works on dishes whose ingredients include ones flagged as requiring weight.
 * getPlatilloInsumoPeso trims a cloned dish down to those weighed ingredients.
 * isCuentaPesoCompleto checks an account for included ingredients that still have a zero portion.
 * The two getPrecio methods price one weighed ingredient at a chosen portion: each clones it,
 * forces the quantity to one, and passes it through LogicAdapterClass to
 * CalculadorRestaurant.calcularImportePeso with the shared currency and price-list number, then
 * rounds to two decimals.
 */
package com.jalralio.comandero.logic;

import com.jalralio.comandero.calculadorMoneda.LogicAdapterClass;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

public class LogicInsumosPeso {
    /**
     * Returns null when the dish has no weighed ingredients (getInsumosPeso is zero or less) or
     * when cloning fails; otherwise it returns the clone with its detail list filtered through the
     * iterator.
     */
    public static DetalleComandaMesa.DetalleCom getPlatilloInsumoPeso(DetalleComandaMesa.DetalleCom platInsumo){
        try {
            DetalleComandaMesa.DetalleCom newPlatInsumo = platInsumo.clone();
            if(newPlatInsumo.getInsumosPeso() > 0){
                Iterator<DetalleComandaMesa.Detalle> it = newPlatInsumo.getDetalle().iterator();
                while (it.hasNext()){
                    DetalleComandaMesa.Detalle ins = it.next();
                    // Non-weighed entries are always removed. Weighed entries are removed only if
                    // they are included with a quantity of exactly zero. For example, an included
                    // weighed item with cantidad 0 goes, while one with cantidad 2, or a
                    // non-included one with cantidad 0, stays.
                    if(ins.isRequierePeso()) {
                        // compareTo is used instead of equals, so 0 and 0.00 both count as zero
                        // regardless of scale.
                        if(ins.getIncluido() && ins.getCantidad().compareTo(BigDecimal.ZERO) == 0)
                            it.remove();
                    }else{
                        it.remove();
                    }
                }
                return newPlatInsumo;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false at the first dish with weighed ingredients that has any included detail with a
     * non-zero quantity but a zero portion. Every detail of such a dish is checked, not only the
     * weighed ones. An empty account returns true.
     */
    public static boolean isCuentaPesoCompleto(ArrayList<DetalleComandaMesa.DetalleCom> cuenta){
        for(DetalleComandaMesa.DetalleCom detCom: cuenta) {
            if (detCom.getInsumosPeso() > 0) {
                for(DetalleComandaMesa.Detalle insumo: detCom.getDetalle()){
                    if(insumo.getPorcion().compareTo(BigDecimal.ZERO) == 0 &&
                            insumo.getIncluido() && insumo.getCantidad().compareTo(BigDecimal.ZERO) != 0){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Prices a single unit at the given portion. A clone failure returns zero, which callers
     * cannot tell apart from a real zero price.
     */
    public static BigDecimal getPrecioInsumoDetalle(BigDecimal porcion, DetalleComandaMesa.Detalle insumo){
        try {
            DetalleComandaMesa.Detalle insPeso = insumo.clone();
            insPeso.setCantidad(BigDecimal.ONE);
            insPeso.setPorcion(porcion);

            // Rounding is HALF_UP to two decimals, so an amount of 12.345 becomes 12.35 and 12.344
            // becomes 12.34.
            return CalculadorRestaurant.calcularImportePeso(
                    LogicAdapterClass.getInsumo(insPeso),
                    LogicAdapterClass.getMoneda(),
                    VariablesGlobales.getInstance().getNumPrecio()
            ).setScale(2, RoundingMode.HALF_UP);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return BigDecimal.ZERO;
    }

    /**
     * Same pricing as getPrecioInsumoDetalle, but for an editor ingredient, whose cantidad is an
     * int set to 1.
     */
    public static BigDecimal getPrecioInsumoEditor(BigDecimal porcion, ListarIngredientes ingrediente){
        try {
            ListarIngredientes insPeso = ingrediente.clone();
            insPeso.setCantidad(1);
            insPeso.setPorcion(porcion);

            return CalculadorRestaurant.calcularImportePeso(
                    LogicAdapterClass.getInsumo(insPeso),
                    LogicAdapterClass.getMoneda(),
                    VariablesGlobales.getInstance().getNumPrecio()
            ).setScale(2, RoundingMode.HALF_UP);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return BigDecimal.ZERO;
    }
}
