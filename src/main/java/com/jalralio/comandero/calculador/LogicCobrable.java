/*
 * Converts a list of order items into a Cobrable for the billing calculator. The constructor
 * either keeps the list as given or filters it, unpacking promotions into their contained items.
 * getComandas wraps the lines from getDetalleComanda into a single Comanda. In those lines each
 * combo is numbered and followed by its component lines. Currency and price level come from
 * ConvertidorCalculador and the VariablesGlobales singleton.
 */
package com.jalralio.comandero.calculador;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Cobrable;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.DetalleCom;
import com.jalralio.restaurant.Moneda;

import java.util.ArrayList;
import java.util.List;

public class LogicCobrable implements Cobrable {

    /**
     * Holds the items to bill; in final mode this is the caller's list itself rather than a new
     * list.
     */
    private ArrayList<BaseComanda> listPlatillos = new ArrayList<>();

    public LogicCobrable(ArrayList<BaseComanda> commanda, boolean isfinal){
        if (isfinal){
            listPlatillos = commanda;
        }else {
            for (BaseComanda bc : commanda){
                // Promotions are unpacked into the items they contain, so those items are billed
                // instead of the promotion entry.
                if (bc.getTipoPlatillo().equals("promocion")){
                    BasePromo bp = (BasePromo) bc;
                    listPlatillos.addAll(bp.getListPromos());
                }else if (bc.getTipoPlatillo().equals("platillo") || bc.getTipoPlatillo().equals("servRequerido") || bc
                        .getTipoPlatillo().equals("combo")){
                    listPlatillos.add(bc);
                }else {
                    // Any other item type is dropped from billing.
                    continue;
                }
            }
        }
    }

    @Override
    public Moneda getMoneda() {
        return ConvertidorCalculador.getMoneda();
    }

    @Override
    public List<Comanda> getComandas() {
        List<Comanda> lista = new ArrayList<>();
        lista.add(ConvertidorCalculador.getComanda(getDetalleComanda()));
        return lista;
    }

    @Override
    public int getPrecio() {
        return VariablesGlobales.getInstance().getNumPrecio();
    }

    /**
     * Each BasePlatillo becomes one line. Anything else is cast to BaseCombo, so the list must
     * hold only these two kinds. A combo emits its header line and then the lines of both of its
     * component lists, all tied to the combo's number.
     */
    public ArrayList<DetalleCom> getDetalleComanda(){
        ArrayList<DetalleCom> list = new ArrayList<>();
        int numCombo = 0;
        for (BaseComanda bc : listPlatillos){
            if (bc instanceof BasePlatillo){
                list.add(ConvertidorCalculador.getDetalleCom(bc, null));
            }else {
                numCombo += 1;
                BaseCombo bcm = (BaseCombo) bc;
                // Numbers are written back onto the combo object in list order; items [dish,
                // combo, combo] give combos 1 and 2.
                bcm.setNumCombo(numCombo);

                list.add(ConvertidorCalculador.getDetalleCom(bc, null));
                list.addAll(ConvertidorCalculador.getDetalleCombo(bcm.getListPlatillos(), numCombo));
                list.addAll(ConvertidorCalculador.getDetalleCombo(bcm.getListPlatillosGrupo(), numCombo));
            }
        }
        return list;
    }
}
