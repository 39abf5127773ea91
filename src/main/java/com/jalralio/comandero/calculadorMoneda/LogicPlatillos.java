/*
 * Prices a single dish outside any combo: it builds one DetalleCom with the chosen ingredients and
 * passes it to CalculadorRestaurant.calcularImporte. The two overloads take the dish as
 * ListarPlatillos or BasePlatillo and differ only in where the description and article come from.
 * The price number is read from VariablesGlobales at call time.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;
import com.jalralio.restaurant.DetalleCom;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LogicPlatillos
{

    private static final String TAG = "***LogicPlatillos***";

    public static BigDecimal calcularPrecioPlatillo(ArrayList<SelectIngredientes> listaSelect, ListarPlatillos platillo, BigDecimal cantidadPlatillos)
    {
        DetalleCom detalleCom = new DetalleCom();

        // This sets a static flag on CalculadorRestaurant, so it stays on for every later
        // calculation in the process, not only this one.
        CalculadorRestaurant.verbose = true;

        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(platillo.getDescripcion());
        detalleCom.setCantidad(cantidadPlatillos);
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(LogicAdapterClass.getArticulo(platillo));
        // Ingredients come from the editor's SelectIngredientes list, so the price is computed
        // from the current selection.
        detalleCom.setDetalleComPList(LogicAdapterClass.getListaInsumosEditor(listaSelect));
        // A null combo id with the combo flag false marks a standalone dish, whereas combo lines
        // use an id one past the global counter.
        detalleCom.setComboId(null);
        detalleCom.setGrupoPromo(null);
        detalleCom.setCombo(false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);


        // Returns the line's importe for the given quantity, using the current currency and price
        // number.
        return CalculadorRestaurant.calcularImporte(detalleCom, LogicAdapterClass.getMoneda(), VariablesGlobales.getInstance().getNumPrecio());
    }

    /**
     * Same as the ListarPlatillos overload, but the description comes from getNombre.
     */
    public static BigDecimal calcularPrecioPlatillo(ArrayList<SelectIngredientes> listaSelect, BasePlatillo platillo, BigDecimal cantidadPlatillos)
    {
        DetalleCom detalleCom = new DetalleCom();

        CalculadorRestaurant.verbose = true;

        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(platillo.getNombre());
        detalleCom.setCantidad(cantidadPlatillos);
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(LogicAdapterClass.getArticulo(platillo));
        detalleCom.setDetalleComPList(LogicAdapterClass.getListaInsumosEditor(listaSelect));
        detalleCom.setComboId(null);
        detalleCom.setGrupoPromo(null);
        detalleCom.setCombo(false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);


        return CalculadorRestaurant.calcularImporte(detalleCom, LogicAdapterClass.getMoneda(), VariablesGlobales.getInstance().getNumPrecio());
    }
}
