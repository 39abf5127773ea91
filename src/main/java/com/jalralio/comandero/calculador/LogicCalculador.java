/*
 * Computes promotion discounts by turning BaseComanda entries into DetalleCom objects, running the
 * inherited calcularPromocion on them, and summing the discounts it writes back onto each entry.
 * There are three public entry points: every promotion in the shared order list, an arbitrary item
 * list against one promotion, and a single entry inside one promotion. Each resets the accumulator
 * and combo-counter fields before working, so calls on one instance must not overlap. The order
 * list, price number and currency are read from the VariablesGlobales singleton at call time.
 * Every combo met has its numCombo overwritten as a side effect.
 */
package com.jalralio.comandero.calculador;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.DetalleCom;
import com.jalralio.restaurant.Moneda;
import com.jalralio.restaurant.Promocion;
import com.jalralio.restaurant.PromocionesLogic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class LogicCalculador extends PromocionesLogic {
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Running totals filled from each DetalleCom after calcularPromocion. Only descuentoMon is
     * returned; descuento is accumulated alongside it.
     */
    private BigDecimal descuento;
    private BigDecimal descuentoMon;
    /**
     * Each combo met takes the next value, which becomes both its numCombo and the comboId of its
     * children.
     */
    private int idCombo;
    /**
     * Only getTotalPromoComanda advances this; the other paths pass a fixed group of 1.
     */
    private int idGrupoPromo;

    public LogicCalculador(Moneda moneda, int numPrecio) {
        super(moneda, numPrecio);
    }

    /**
     * Metodo para calcular el calculo total de la promociones de la comanda
     * @return BigDecimal  el valor de descuento total de la comanda.
     */
    public BigDecimal getTotalPromoComanda(){
        descuentoMon=BigDecimal.ZERO;
        descuento=BigDecimal.ZERO;
        idCombo = 0;
        idGrupoPromo = 0;
        // Each "promocion" entry gets the next group number, starting at 1. idCombo is not reset
        // between promotions, so combos across the whole order are numbered 1, 2, 3… in list
        // order.
        for(BaseComanda comanda:VARGLOBAL.getListBaseComanda()){
            if(comanda.getTipoPlatillo().equals("promocion")) {
                idGrupoPromo++;
                calcularDescuentoComanda((BasePromo) comanda,null);
            }
        }
        // Rounded to two decimals half-up, so 12.345 becomes 12.35, independent of the decimals
        // configured for getPrecio.
        return descuentoMon.setScale(2,RoundingMode.HALF_UP);
    }
    /**
     * Metodo para calcular el descuento de cada uno de los platillos relacionados a la comanda
     * @param baseProm BasePromo  Promocion que se va ha utilizar al momento de calcular.
     * @param idElemento Integer  no se utiliza.
     */
    private void calcularDescuentoComanda(BasePromo baseProm, Integer idElemento) {
        ArrayList<DetalleCom> detalleComs = new ArrayList<>();
        for(BaseComanda comanda:baseProm.getListPromos()){
            // Entries typed "requeridoPromocion" are left out of the calculator input and
            // contribute no discount.
            if(!comanda.getTipoPlatillo().equals("requeridoPromocion")){
                ArrayList<DetalleCom> comandas = new ArrayList<>();
                if(comanda instanceof  BaseCombo){
                    idCombo++;
                    BaseCombo combo = (BaseCombo) comanda;
                    comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillos(),idCombo,idGrupoPromo));
                    comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillosGrupo(),idCombo,idGrupoPromo));
                    // numCombo is set before getDetalleCom because getDetalleCom reads it into the
                    // parent's comboId, so the parent and its children share the same id.
                    combo.setNumCombo(idCombo);
                }
                DetalleCom detalleCom= ConvertidorCalculador.getDetalleCom(comanda,idGrupoPromo);
                // This replaces the ingredient list that getDetalleCom builds for a BasePlatillo,
                // so only the item itself and any combo children reach the calculator.
                detalleCom.setDetalleComPList(new ArrayList<>());
                // Combo children are carried in a nested Comanda. For non-combo items that Comanda
                // holds an empty list.
                Comanda comanda1= new Comanda();
                comanda1.setDetalleComList(comandas);
                comanda1.setStatus(1);
                detalleCom.setComanda(comanda1);
                detalleComs.add(detalleCom);
            }
        }
        setPromoCombos(true);
        calcularPromocion(detalleComs, ConvertidorCalculador.getPromocion(baseProm.getPromoSelect()), ConvertidorCalculador.getMoneda(),VARGLOBAL.getNumPrecio());
        for (DetalleCom detalleCom:detalleComs){
            // Entries left with a null descuentoPromo after the calculation are skipped rather
            // than added.
            if(detalleCom.getDescuentoPromo()==null)continue;
            descuento=descuento.add(detalleCom.getDescuentoPromo());
            descuentoMon=descuentoMon.add(detalleCom.getMonDescuentoPromo());

        }
    }

    /**
     * Metodo para calcular el descuento total de una lista de platillos con una promocion
     * @param baseComandaList ArrayList<BaseComanda>  platillos a los que se aplica la promocion.
     * @param promos Promos   la promocion que se va ha aplicar
     * @return BigDecimal  el valor de descuento total.
     */
    public BigDecimal getTotalPromocionBase(ArrayList<BaseComanda> baseComandaList,GetPromociones.Promos promos){
        descuentoMon=BigDecimal.ZERO;
        descuento=BigDecimal.ZERO;
        ArrayList<DetalleCom> detalleComs = new ArrayList<>();
        Promocion promocion = ConvertidorCalculador.getPromocion(promos);
        idCombo = 0;
        // Unlike the order path, nothing is filtered out here and every item uses group 1.
        // Numbering restarts at 0, so for [platillo, combo, combo] the combos get numCombo 1 and
        // 2.
        for(BaseComanda comanda:baseComandaList){
            ArrayList<DetalleCom> comandas = new ArrayList<>();
            if(comanda instanceof  BaseCombo){
                idCombo++;
                BaseCombo combo = (BaseCombo) comanda;
                comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillos(),idCombo,1));
                comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillosGrupo(),idCombo,1));
                combo.setNumCombo(idCombo);
            }
            DetalleCom detalleCom= ConvertidorCalculador.getDetalleCom(comanda,1);
            detalleCom.setDetalleComPList(new ArrayList<>());
            Comanda comanda1= new Comanda();
            comanda1.setDetalleComList(comandas);
            comanda1.setStatus(1);
            detalleCom.setComanda(comanda1);
            detalleComs.add(detalleCom);
        }
        setPromoCombos(true);
        calcularPromocion(detalleComs, promocion, ConvertidorCalculador.getMoneda(),VARGLOBAL.getNumPrecio());
        for (DetalleCom detalleCom:detalleComs){
            if(detalleCom.getDescuentoPromo()==null)continue;
            descuento=descuento.add(detalleCom.getDescuentoPromo());
            descuentoMon=descuentoMon.add(detalleCom.getMonDescuentoPromo());

        }
        return descuentoMon.setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Metodo para calcular el descuento de un platillo de la promocion actual seleccionada
     * @param numPromo int   posicion de la promocion en la comanda.
     * @param idPlatillo int   posicion del elemento dentro de la promocion del cual se desea calcular su decuento.
     */
    public BigDecimal getDescuentoPtlPromBase(int numPromo, int idPlatillo) {
       descuentoMon=BigDecimal.ZERO;
        descuento=BigDecimal.ZERO;
        // numPromo must index a BasePromo in the global order list, or the cast fails. idPlatillo
        // is an index into that promotion's getListPromos().
        BaseComanda baseComanda = VARGLOBAL.getListBaseComanda().get(numPromo);
       calcularDescuentoPlatilloBase((BasePromo) baseComanda,idPlatillo);
       return descuentoMon.setScale(2,RoundingMode.HALF_UP);
    }

    private void calcularDescuentoPlatilloBase(BasePromo baseProm, Integer idElemento) {
        ArrayList<DetalleCom> detalleComs = new ArrayList<>();
        int idPosicion=0;
        // The reset renumbers this promotion's combos from 1, overwriting the numbers assigned by
        // getTotalPromoComanda.
        idCombo = 0;
        for(int i=0;i<baseProm.getListPromos().size();i++){
            BaseComanda comanda = baseProm.getListPromos().get(i);
           if(!comanda.getTipoPlatillo().equals("requeridoPromocion")) {
               // Maps the list index to a position in detalleComs, which skips required entries.
               // For [requerido, A, B] with idElemento 2, idPosicion becomes 1, which is B.
               // idPosicion stays 0 unless idElemento matches a kept entry.
               if (idElemento.intValue() == i) idPosicion = detalleComs.size();
               ArrayList<DetalleCom> comandas = new ArrayList<>();
               if (comanda instanceof BaseCombo) {
                   idCombo++;
                   BaseCombo combo = (BaseCombo) comanda;
                   comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillos(), idCombo, 1));
                   comandas.addAll(ConvertidorCalculador.getDetalleComboPromo(combo.getListPlatillosGrupo(), idCombo, 1));
                   combo.setNumCombo(idCombo);
               }
               DetalleCom detalleCom = ConvertidorCalculador.getDetalleCom(comanda, 1);
               detalleCom.setDetalleComPList(new ArrayList<>());
               Comanda comanda1 = new Comanda();
               comanda1.setDetalleComList(comandas);
               comanda1.setStatus(1);
               detalleCom.setComanda(comanda1);
               detalleComs.add(detalleCom);
           }
       }
       setPromoCombos(true);
       // The promotion runs over all kept entries together, and only the selected entry's discount
       // is read afterwards.
       calcularPromocion(detalleComs, ConvertidorCalculador.getPromocion(baseProm.getPromoSelect()), ConvertidorCalculador.getMoneda(),VARGLOBAL.getNumPrecio());
       if(detalleComs.get(idPosicion).getDescuentoPromo()!=null){
           descuento=descuento.add(detalleComs.get(idPosicion).getDescuentoPromo());
           descuentoMon=descuentoMon.add(detalleComs.get(idPosicion).getMonDescuentoPromo());
       }
    }
}
