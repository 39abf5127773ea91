/*
 * Static converters turn the app's menu, order and ingredient models into the restaurant library's
 * Articulo, DetalleCom, DetalleComP, Comanda, Moneda and Promocion objects. Article builders
 * derive four price levels through getPrecioFinal, which falls back to the nearest lower nonzero
 * level and rounds to the configured decimals. Line builders start each DetalleCom with id 0, zero
 * amounts and status 1, attach ingredient lines through getListaInsumos, and link combo components
 * to their header by a shared combo id. getComanda then wraps the lines and points each back to
 * it. Decimals, the selected currency and the running combo count are read from the
 * VariablesGlobales singleton at call time.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ResumenComanda;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Articulo;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.DetalleCom;
import com.jalralio.restaurant.DetalleComP;
import com.jalralio.restaurant.Moneda;
import com.jalralio.restaurant.Promocion;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

public class LogicAdapterClass {

    private static final String TAG = "***LogicAdapterClass***";

    /**
     * Shared singleton read on every call, so decimal places, selected currency and combo count
     * reflect whatever it holds at the moment of conversion.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * The long article id is narrowed to int. The four price arguments are levels 1 to 4 from
     * getPrecioFinal, so a zero price at level 2 to 4 takes the nearest lower nonzero level.
     */
    public static Articulo getArticulo(ResumenComanda comanda) {

        return new Articulo((int) comanda.getIdArticulo(),
                false,
                comanda.isGranel(),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 1),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 2),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 3),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 4),
                comanda.getUnidad());

    }

    /**
     * Same mapping as the ResumenComanda version, read from a BaseComanda.
     */
    public static Articulo getArticulo(BaseComanda comanda) {

        return new Articulo((int) comanda.getIdArticulo(),
                false,
                comanda.isGranel(),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 1),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 2),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 3),
                getPrecioFinal(comanda.getPrecio(), comanda.getPrecio2(), comanda.getPrecio3(),
                        comanda.getPrecio4(), 4),
                comanda.getUnidad());

    }

    /**
     * A stored order detail carries a single price, so it is rounded and repeated for all four
     * levels, with an empty unit string.
     */
    public static Articulo getArticulo(DetalleComandaMesa.Detalle detalle) {

        return new Articulo(detalle.getArtId(),
                detalle.isRequierePeso(),
                true,
                getPrecio(detalle.getPrecio()),
                getPrecio(detalle.getPrecio()),
                getPrecio(detalle.getPrecio()),
                getPrecio(detalle.getPrecio()), "");

    }

    public static Articulo getArticulo(ListarPlatillos articulo) {

        return new Articulo(articulo.getArtId(),
                false,
                articulo.isGranel(),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 1),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 2),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 3),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 4),
                articulo.getUnidad());

    }

    /**
     * Ingredient articles pass isRequierePeso as the second argument and false as the third, the
     * reverse of how dishes fill those two slots.
     */
    public static Articulo getArticulo(ListarIngredientes ingrediente) {

        return new Articulo(ingrediente.getId(),
                ingrediente.isRequierePeso(),
                false,
                getPrecioFinal(ingrediente.getPrecio(), ingrediente.getPrecio2(), ingrediente.getPrecio3(),
                        ingrediente.getPrecio4(), 1),
                getPrecioFinal(ingrediente.getPrecio(), ingrediente.getPrecio2(), ingrediente.getPrecio3(),
                        ingrediente.getPrecio4(), 2),
                getPrecioFinal(ingrediente.getPrecio(), ingrediente.getPrecio2(), ingrediente.getPrecio3(),
                        ingrediente.getPrecio4(), 3),
                getPrecioFinal(ingrediente.getPrecio(), ingrediente.getPrecio2(), ingrediente.getPrecio3(),
                        ingrediente.getPrecio4(), 4),
                ingrediente.getUnidad());

    }

    /**
     * Menu entries pass false for both flags.
     */
    public static Articulo getArticulo(MyMenu articulo) {

        return new Articulo(articulo.getId(),
                false,
                false,
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 1),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 2),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 3),
                getPrecioFinal(articulo.getPrecio(), articulo.getPrecio2(), articulo.getPrecio3(),
                        articulo.getPrecio4(), 4),
                articulo.getUnidad());

    }

    /**
     * Builds the ingredient lines chosen in the editor, group by group, keeping the order of the
     * groups.
     */
    public static ArrayList<DetalleComP> getListaInsumosEditor(ArrayList<SelectIngredientes> insumosList) {
        ArrayList<DetalleComP> lista = new ArrayList<>();
        for (SelectIngredientes si : insumosList) {
            // Group 0 holds a fixed ingredient: only its first element is used, so that list must
            // not be empty.
            if(si.getGrupo() == 0){
                lista.add(getInsumo(si.getListIngredientes().get(0)));
            }else{
                for (ListarIngredientes li :si.getListIngredientes()){
                    // When members don't share a maximum, only the member whose id equals the
                    // group's selected id is kept, and the loop stops there. If no member matches,
                    // the group adds nothing.
                    if(!si.isMismoMaximo()){
                        if(si.getIdIngreSelect() == li.getId()){
                            lista.add(getInsumo(li));
                            break;
                        }
                    }else{
                        // With a shared maximum, every member with a positive quantity is kept;
                        // quantities 2, 0 and 1 yield two lines.
                        if(li.getCantidad() > 0){
                            lista.add(getInsumo(li));
                        }
                    }
                }
            }
        }
        return lista;
    }

    /**
     * Converts each ingredient in order; an empty list gives an empty result.
     */
    public static ArrayList<DetalleComP> getListaInsumos(ArrayList<ListarIngredientes> insumoList) {
        ArrayList<DetalleComP> lista = new ArrayList<>();
        for (ListarIngredientes ing : insumoList) {
            lista.add(getInsumo(ing));
        }
        return lista;
    }

    /**
     * New ingredient lines get id 0 and take quantity, portion, original quantity and the
     * extra-cost and included flags from the menu ingredient.
     */
    public static DetalleComP getInsumo(ListarIngredientes insumo) {
        DetalleComP ingrediente = new DetalleComP();
        ingrediente.setDcmId(0L);
        ingrediente.setCantidad(new BigDecimal(insumo.getCantidad()));
        ingrediente.setPorcion(insumo.getPorcion());
        ingrediente.setCantidadOriginal(new BigDecimal(insumo.getCantidadOriginal()));
        ingrediente.setCostoExtra(insumo.isCostoExtra());
        ingrediente.setDefaultIncluido(insumo.isIncluido());
        ingrediente.setArticulo(getArticulo(insumo));
        return ingrediente;
    }

    /**
     * Rebuilds an ingredient line from a stored detail, keeping its existing id and always marking
     * it as extra cost.
     */
    public static DetalleComP getInsumo(DetalleComandaMesa.Detalle insumo) {
        DetalleComP ingrediente = new DetalleComP();
        ingrediente.setDcmId(insumo.getDcmId());
        ingrediente.setCantidad(insumo.getCantidad());
        ingrediente.setPorcion(insumo.getPorcion());
        ingrediente.setCantidadOriginal(insumo.getCantidadOriginal());
        ingrediente.setCostoExtra(true);
        ingrediente.setDefaultIncluido(insumo.getIncluido());
        ingrediente.setArticulo(getArticulo(insumo));
        return ingrediente;
    }

    public static BigDecimal getPrecioFinal(BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, int precioIdx) {
        // Level 1, and any index outside 2 to 4, returns precio1 as given, without rounding.
        BigDecimal newPrecio = precio1;
        if (precioIdx == 2) {
            if (precio2.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio2);
            }
        } else if (precioIdx == 3) {

            if (precio3.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio3);
            } else if (precio2.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio2);
            }

        } else if (precioIdx == 4) {

            // Level 4 example: prices 50, 0, 45 and 0 give 45 rounded, because level 4 is zero and
            // level 3 is the first nonzero level below it. If levels 2 to 4 are all zero, the
            // result is precio1, unrounded.
            if (precio4.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio4);
            } else if (precio3.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio3);
            } else if (precio2.compareTo(BigDecimal.ZERO) != 0) {
                newPrecio = getPrecio(precio2);
            }

        }
        return newPrecio;
    }

    public static BigDecimal getPrecio(BigDecimal precio) {
        // Rounds half up to the configured number of decimals, e.g. 12.345 with 2 decimals becomes
        // 12.35. A value with fewer places is padded with zeros.
        precio = precio.setScale(VARGLOBAL.getConfi().getDecimales(), RoundingMode.HALF_UP);
        return precio;
    }

    public static Comanda getComanda(ArrayList<DetalleCom> listDetalle) {
        Comanda comanda = new Comanda();
        comanda.setDetalleComList(listDetalle);
        comanda.setStatus(1);
        // Each line gets a back-reference to the new comanda, replacing the null it was given when
        // built.
        for (DetalleCom dcm : comanda.getDetalleComList()) {
            dcm.setComanda(comanda);
        }
        return comanda;
    }

    /**
     * Emits one line per combo component, all sharing comboId so they group under the combo
     * header. Component lines carry a zero amount and no promo group, and are not marked as combos
     * themselves.
     */
    public static ArrayList<DetalleCom> getDetalleCombo(ArrayList<Data> dataList, Integer comboId) {
        ArrayList<DetalleCom> lista = new ArrayList<>();
        for (Data dm : dataList) {
            DetalleCom detalleCom = new DetalleCom();
            detalleCom.setDcmId(0L);
            detalleCom.setDescripcion(dm.getArticulo().getDescripcion());
            detalleCom.setCantidad(dm.getCantidad());
            detalleCom.setCostoExtra(dm.getCostoExtra());
            detalleCom.setImporte(BigDecimal.ZERO);
            detalleCom.setDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setArticulo(getArticulo(dm.getArticulo()));
            detalleCom.setDetalleComPList(getListaInsumos(dm.getArticulo().getIngredientes()));
            detalleCom.setComboId(comboId);
            detalleCom.setGrupoPromo(null);
            detalleCom.setCombo(false);
            detalleCom.setComanda(null);
            detalleCom.setStatus(1);
            lista.add(detalleCom);
        }
        return lista;
    }

    public static Moneda getMoneda() {
        // Builds a library Moneda from the currency picked by the global currency id, carrying
        // only its id and exchange rate.
        Monedas moneda = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
        Moneda mon = new Moneda(moneda.getMonId(), moneda.getTipoCambio());
        return mon;
    }

    public static DetalleCom getDetalleCom(ResumenComanda comanda, Integer grupoPromo) {
        DetalleCom detalleCom = new DetalleCom();
        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(comanda.getNombre());
        detalleCom.setCantidad(comanda.getCantidad());
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(comanda));
        detalleCom.setDetalleComPList(getListaInsumos(comanda.getListIngredientes()));
        // A numCombo of -1 marks a plain item, giving no combo id and combo false. Any other value
        // makes this line the combo header, with that value as its id.
        detalleCom.setComboId(comanda.getNumCombo() != -1 ? comanda.getNumCombo() : null);
        detalleCom.setGrupoPromo(grupoPromo);
        detalleCom.setCombo(comanda.getNumCombo() != -1 ? true : false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }

    public static DetalleCom getDetalleCom(MyMenu comanda) {
        DetalleCom detalleCom = new DetalleCom();
        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(comanda.getNombre());
        // Menu entries become a single unit with no ingredient lines.
        detalleCom.setCantidad(BigDecimal.ONE);
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(comanda));
        detalleCom.setDetalleComPList(getListaInsumos(new ArrayList<ListarIngredientes>()));
        detalleCom.setComboId(null);
        detalleCom.setGrupoPromo(null);
        detalleCom.setCombo(false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }

    public static DetalleCom getDetalleCom(Data comanda) {
        DetalleCom detalleCom = new DetalleCom();

        ListarPlatillos platillo = comanda.getArticulo();

        // Quantity is fixed at one, so for non-bulk items the extra cost is spread per unit: 30
        // over a quantity of 4 gives 7.50, rounded half up to 2 places. A zero quantity makes
        // divide throw ArithmeticException.
        BigDecimal cantidadDetalle = BigDecimal.ONE;
        BigDecimal costoExtraDeatlle = comanda.getCostoExtra();
        if (!platillo.isGranel()) {
            costoExtraDeatlle = costoExtraDeatlle.divide(comanda.getCantidad(), 2, RoundingMode.HALF_UP);
        }

        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(platillo.getDescripcion());
        detalleCom.setCantidad(cantidadDetalle);
        detalleCom.setCostoExtra(costoExtraDeatlle);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(platillo));
        detalleCom.setDetalleComPList(getListaInsumos(platillo.getIngredientes()));
        // The combo id is one past the global combo count, so these lines belong to the combo
        // being assembled.
        detalleCom.setComboId(VARGLOBAL.getNumCombo() + 1);
        detalleCom.setGrupoPromo(null);
        detalleCom.setCombo(false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }

    public static ArrayList<DetalleCom> getDetallePromo(ResumenComanda comanda) {
        ArrayList<DetalleCom> list = new ArrayList<>();
        // A plain item yields one promo line.
        if (comanda.getNumCombo() == -1) {
            list.add(getDetallePlatilloPromo(comanda, comanda.getGrupoPromo()));
        } else {
            // A combo inside a promotion is renumbered to 1 on the passed object. Its header line
            // and both component lists therefore share combo id 1 and the promo group.
            comanda.setNumCombo(1);
            list.add(getDetalleCom(comanda, comanda.getGrupoPromo()));
            if (comanda.getNumCombo() != -1) {
                list.addAll(getDetalleComboPromo(comanda.getListPlatillos(), 1, comanda.getGrupoPromo()));
                list.addAll(getDetalleComboPromo(comanda.getListPlatillosGrupo(), 1, comanda.getGrupoPromo()));

            }
        }
        return list;
    }

    /**
     * Same per-unit extra-cost split and next combo id as the Data version, read from a BaseData.
     */
    public static DetalleCom getDetalleCombo(BaseData platillo) {
        DetalleCom detalleCom = new DetalleCom();

        BigDecimal cantidadDetalle = BigDecimal.ONE;
        BigDecimal costoExtraDeatlle = platillo.getCostoExtra();
        if (!platillo.isGranel()) {
            costoExtraDeatlle = costoExtraDeatlle.divide(platillo.getCantidad(), 2, RoundingMode.HALF_UP);
        }

        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(platillo.getNombre());
        detalleCom.setCantidad(cantidadDetalle);
        detalleCom.setCostoExtra(costoExtraDeatlle);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(platillo));
        detalleCom.setDetalleComPList(getListaInsumos(platillo.getListIngredientes()));
        detalleCom.setComboId(VARGLOBAL.getNumCombo() + 1);
        detalleCom.setGrupoPromo(null);
        detalleCom.setCombo(false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }


    //LOGICA PROMOCIONES..................

    public static ArrayList<DetalleCom> getDetalleComboPromo(ArrayList<Data> dataList, Integer comboId, Integer grupo) {
        ArrayList<DetalleCom> lista = new ArrayList<>();
        for (Data dm : dataList) {
            DetalleCom detalleCom = new DetalleCom();
            BigDecimal cantidad = BigDecimal.ONE;
            BigDecimal costoExtra = dm.getCostoExtra();
            // Bulk components keep a quantity of one, while others take the selected total. Unlike
            // the combo line builders, the extra cost is kept whole rather than divided per unit.
            if (!dm.getArticulo().isGranel()) {
                cantidad = dm.getTotalSelect();
            }
            detalleCom.setDcmId(0L);
            detalleCom.setDescripcion(dm.getArticulo().getDescripcion());
            detalleCom.setCantidad(cantidad);
            detalleCom.setCostoExtra(costoExtra);
            detalleCom.setImporte(BigDecimal.ZERO);
            detalleCom.setDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setArticulo(getArticulo(dm.getArticulo()));
            detalleCom.setDetalleComPList(getListaInsumos(dm.getArticulo().getIngredientes()));
            detalleCom.setComboId(comboId);
            detalleCom.setGrupoPromo(grupo);
            detalleCom.setCombo(false);
            detalleCom.setComanda(null);
            detalleCom.setStatus(1);
            lista.add(detalleCom);
        }
        return lista;
    }

    /**
     * Fills the same fields as getDetalleCom for a ResumenComanda, tagging the line with the given
     * promo group.
     */
    public static DetalleCom getDetallePlatilloPromo(ResumenComanda comanda, Integer grupoPromo) {
        DetalleCom detalleCom = new DetalleCom();
        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(comanda.getNombre());
        detalleCom.setCantidad(comanda.getCantidad());
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(comanda));
        detalleCom.setDetalleComPList(getListaInsumos(comanda.getListIngredientes()));
        detalleCom.setComboId(comanda.getNumCombo() != -1 ? comanda.getNumCombo() : null);
        detalleCom.setGrupoPromo(grupoPromo);
        detalleCom.setCombo(comanda.getNumCombo() != -1 ? true : false);
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }

    /**
     * Copies the promotion's discount, piece counts, payment and output values and flags, and
     * builds Date objects from its start and end values.
     */
    public static Promocion getPromocion(GetPromociones.Promos promoc) {
        Promocion promocion = new Promocion();
        promocion.setDescuento(promoc.getDescuento());
        promocion.setPiezasMin(promoc.getPiezasMin());
        promocion.setPiezasReq(promoc.getPiezasReq());
        promocion.setPiezasPromo(promoc.getPiezasPromo());
        promocion.setPago(promoc.getPago());
        promocion.setSalida(promoc.getSalida());
        promocion.setFechaIni(new Date(promoc.getFechaIni()));
        promocion.setFechafin(new Date(promoc.getFechaFin()));
        promocion.setArtReqMixto(promoc.isArtReqMixto());
        promocion.setArtReq(promoc.isArtRed());
        promocion.setMixto(promoc.isMixto());
        return promocion;

    }


}
