/*
 * Prices combos by turning a combo and its chosen dishes into DetalleCom order lines and handing
 * them to CalculadorRestaurant. There are two parallel sets of builders: one takes ListarPlatillos
 * and Data inputs, the other takes BaseCombo and BaseData inputs. Both produce the same shape: a
 * header line marked as combo with zero extra cost and no ingredients, then one line per dish
 * carrying its quantity, extra cost and ingredients. Every line built in one call takes its combo
 * id from the shared VariablesGlobales counter plus one, which ties the header to its dishes.
 * Currency and price number are also read from shared state at call time.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.DetalleCom;

import java.math.BigDecimal;
import java.util.ArrayList;

public class LogicCombos
{

    private static final String TAG = "*** LogicCombos ***";
    /**
     * Shared singleton read on every build; its combo counter and price number at call time decide
     * the combo id and the price used.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Builds the list in the order header, main dishes, group dishes, then wraps it in a Comanda
     * and returns the calculator's total for it. For example, if getNumCombo() returns 3, every
     * line gets comboId 4. A null dish list throws NullPointerException in getDetalleCombo's
     * for-each, while an empty list just adds no lines.
     */
    public static BigDecimal calcularCombo(ListarPlatillos comboPlatillos, ArrayList<Data> dataPlatillo,
                                           ArrayList<Data> dataPlatilloGrupo, BigDecimal cantidadCombo) {

        ArrayList<DetalleCom> detalleComandaList = new ArrayList<>();

        detalleComandaList.add(getCombo(comboPlatillos, cantidadCombo));
        detalleComandaList.addAll(getDetalleCombo(dataPlatillo));
        detalleComandaList.addAll(getDetalleCombo(dataPlatilloGrupo));

        return CalculadorRestaurant.calcularTotal(LogicAdapterClass.getComanda(detalleComandaList), LogicAdapterClass.getMoneda(), VARGLOBAL.getNumPrecio());
    }

    public static DetalleCom getCombo(ListarPlatillos comboPlatillos, BigDecimal cantidadCombo) {

        DetalleCom combo = new DetalleCom();

        combo.setDcmId(0L);
        combo.setDescripcion(comboPlatillos.getDescripcion());
        combo.setCantidad(cantidadCombo);
        combo.setCostoExtra(BigDecimal.ZERO);
        combo.setImporte(BigDecimal.ZERO);
        combo.setDescuentoPromo(BigDecimal.ZERO);
        combo.setMonDescuentoPromo(BigDecimal.ZERO);
        combo.setArticulo(LogicAdapterClass.getArticulo(comboPlatillos));
        // The header carries no ingredient lines and no extra cost; those belong to the dish lines
        // built by getDetalleCombo.
        combo.setDetalleComPList(new ArrayList<>());
        // Uses the same id formula as the dish lines, so a header and the dishes built in the same
        // call share one id; this file only reads the global counter and never advances it.
        combo.setComboId(VARGLOBAL.getNumCombo() + 1);
        combo.setGrupoPromo(null);
        combo.setCombo(true);
        combo.setComanda(null);
        combo.setStatus(1);

        return combo;
    }

    /**
     * Maps each Data to a non-combo line that copies its article description, quantity and extra
     * cost, with ingredients converted through LogicAdapterClass; output order follows input
     * order.
     */
    public static ArrayList<DetalleCom> getDetalleCombo(ArrayList<Data> lista)
    {
        ArrayList<DetalleCom> renglonPromo = new ArrayList<>();

        for(Data data : lista)
        {
            DetalleCom producto = new DetalleCom();
            producto.setDcmId(0L);
            producto.setDescripcion(data.getArticulo().getDescripcion());
            producto.setCantidad(data.getCantidad());
            producto.setCostoExtra(data.getCostoExtra());
            producto.setImporte(BigDecimal.ZERO);
            producto.setDescuentoPromo(BigDecimal.ZERO);
            producto.setMonDescuentoPromo(BigDecimal.ZERO);
            producto.setArticulo(LogicAdapterClass.getArticulo(data.getArticulo()));
            producto.setDetalleComPList(LogicAdapterClass.getListaInsumos(data.getArticulo().getIngredientes()));
            producto.setComboId(VARGLOBAL.getNumCombo() + 1);
            producto.setGrupoPromo(null);
            producto.setCombo(false);
            producto.setComanda(null);
            producto.setStatus(1);

            renglonPromo.add(producto);
        }
        return renglonPromo;
    }

    /**
     * Same header as the ListarPlatillos overload, but the description comes from getNombre and
     * the article from the BaseCombo.
     */
    public static DetalleCom getCombo(BaseCombo comboPlatillos, BigDecimal cantidadCombo) {

        DetalleCom combo = new DetalleCom();

        combo.setDcmId(0L);
        combo.setDescripcion(comboPlatillos.getNombre());
        combo.setCantidad(cantidadCombo);
        combo.setCostoExtra(BigDecimal.ZERO);
        combo.setImporte(BigDecimal.ZERO);
        combo.setDescuentoPromo(BigDecimal.ZERO);
        combo.setMonDescuentoPromo(BigDecimal.ZERO);
        combo.setArticulo(LogicAdapterClass.getArticulo(comboPlatillos));
        combo.setDetalleComPList(new ArrayList<>());
        combo.setComboId(VARGLOBAL.getNumCombo() + 1);
        combo.setGrupoPromo(null);
        combo.setCombo(true);
        combo.setComanda(null);
        combo.setStatus(1);

        return combo;
    }

    /**
     * Prices one dish inside the combo being edited in AddCombos. It builds a header from the base
     * combo's own quantity and a dish line whose ingredients come from the editor's selections. It
     * then asks the calculator for the dish's extra cost rather than a total.
     */
    public static BigDecimal calcularPlatilloCombo(BaseData data, ArrayList<SelectIngredientes> listaSelect) {

        BaseCombo combo =  AddCombos.getComboBase();

        DetalleCom combo1 = getCombo(combo, combo.getCantidad());

        DetalleCom platillo1 = LogicAdapterClass.getDetalleCombo(data);
        platillo1.setDetalleComPList(LogicAdapterClass.getListaInsumosEditor(listaSelect));

        ArrayList<DetalleCom> listaDetalle = new ArrayList<>();
        listaDetalle.add(combo1);
        listaDetalle.add(platillo1);

        // Unlike the lines from calcularCombo, these two are linked back to the comanda built from
        // them before getCostoExtra receives them one by one.
        Comanda comanda = LogicAdapterClass.getComanda(listaDetalle);
        combo1.setComanda(comanda);
        platillo1.setComanda(comanda);

        return CalculadorRestaurant.getCostoExtra(platillo1, combo1, LogicAdapterClass.getMoneda(),  VARGLOBAL.getNumPrecio());
    }

    /**
     * BaseCombo and BaseData version of calcularCombo, with the same line order and the same kind
     * of total.
     */
    public static BigDecimal calcularCombo(BaseCombo combo, ArrayList<BaseData> dataPlatillo,
                                           ArrayList<BaseData> dataPlatilloGrupo, BigDecimal cantidadCombo)
    {
        ArrayList<DetalleCom> detalleComandaList = new ArrayList<>();
        
        detalleComandaList.add(getCombo(combo, cantidadCombo));
        detalleComandaList.addAll(getDetalleComboBase(dataPlatillo));
        detalleComandaList.addAll(getDetalleComboBase(dataPlatilloGrupo));

        return CalculadorRestaurant.calcularTotal(LogicAdapterClass.getComanda(detalleComandaList), LogicAdapterClass.getMoneda(), VARGLOBAL.getNumPrecio());
    }

    /**
     * Like getDetalleCombo, but the description, article and ingredients come straight from
     * BaseData.
     */
    public static ArrayList<DetalleCom> getDetalleComboBase(ArrayList<BaseData> lista)
    {
        ArrayList<DetalleCom> renglonPromo = new ArrayList<>();
        for (BaseData data : lista)
        {
            DetalleCom producto = new DetalleCom();
            producto.setDcmId(0L);
            producto.setDescripcion(data.getNombre());
            producto.setCantidad(data.getCantidad());
            producto.setCostoExtra(data.getCostoExtra());
            producto.setImporte(BigDecimal.ZERO);
            producto.setDescuentoPromo(BigDecimal.ZERO);
            producto.setMonDescuentoPromo(BigDecimal.ZERO);
            producto.setArticulo(LogicAdapterClass.getArticulo(data));
            producto.setDetalleComPList(LogicAdapterClass.getListaInsumos(data.getListIngredientes()));
            producto.setComboId(VARGLOBAL.getNumCombo() + 1);
            producto.setGrupoPromo(null);
            producto.setCombo(false);
            producto.setComanda(null);
            producto.setStatus(1);

            renglonPromo.add(producto);
        }
        return renglonPromo;
    }
}
