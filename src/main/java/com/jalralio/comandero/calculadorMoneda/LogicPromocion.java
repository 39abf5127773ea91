/*
 * Exposes a list of ResumenComanda entries as a Cobrable, supplying the currency, comandas and
 * price number. getComandas expands the entries into one comanda. Each standalone entry becomes
 * one line, and each combo entry becomes a header line followed by lines for its dishes and group
 * dishes. Building that comanda renumbers the combo entries in place.
 */
package com.jalralio.comandero.calculadorMoneda;

import com.jalralio.comandero.modelo.ResumenComanda;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Cobrable;
import com.jalralio.restaurant.Comanda;
import com.jalralio.restaurant.DetalleCom;
import com.jalralio.restaurant.Moneda;

import java.util.ArrayList;
import java.util.List;

public class LogicPromocion implements Cobrable
{
    /**
     * Held by reference, so getDetalleComandaDos writes new combo numbers into the caller's
     * entries.
     */
    private ArrayList<ResumenComanda> listaPromo;

    public LogicPromocion(ArrayList<ResumenComanda> listaPromo)
    {
        this.listaPromo = listaPromo;
    }
    @Override
    public Moneda getMoneda() {
        return LogicAdapterClass.getMoneda();
    }

    @Override
    public List<Comanda> getComandas() {
        List<Comanda> comandaList = new ArrayList<>();
        comandaList.add(LogicAdapterClass.getComanda(getDetalleComandaDos()));
        return comandaList;
    }

    @Override
    public int getPrecio() {
        return VariablesGlobales.getInstance().getNumPrecio();
    }

    /**
     * Makes one line per entry, with no renumbering and no expansion of combo dishes.
     */
    public ArrayList<DetalleCom> getDetalleComanda()
    {
        ArrayList<DetalleCom> renglonPromo = new ArrayList<>();

        for(ResumenComanda listaPlatillos : listaPromo)
        {
            renglonPromo.add(LogicAdapterClass.getDetalleCom(listaPlatillos, null));
        }

        return renglonPromo;
    }

    public ArrayList<DetalleCom> getDetalleComandaDos()
    {
        ArrayList<DetalleCom> renglonPromo = new ArrayList<>();

        // Combos are renumbered 1, 2, and so on in list order: entries with numCombo -1, 7, -1, 2
        // end up as -1, 1, -1, 2. The numbers written are never -1, so calling again gives the
        // same numbering.
        int contador = 0;
        for (ResumenComanda listaPlatillos : listaPromo)
        {
            if(listaPlatillos.getNumCombo() == -1)
            {
                renglonPromo.add(LogicAdapterClass.getDetalleCom(listaPlatillos, null));
            }
            else
            {
                // renglón del combo, renumerado en orden
                contador = contador + 1;
                listaPlatillos.setNumCombo(contador);
                renglonPromo.add(LogicAdapterClass.getDetalleCom(listaPlatillos, null));
                // platillos del combo y de sus grupos
                if(listaPlatillos.getNumCombo() != -1)
                {
                    renglonPromo.addAll(LogicAdapterClass.getDetalleCombo(listaPlatillos.getListPlatillos(), listaPlatillos.getNumCombo()));
                    renglonPromo.addAll(LogicAdapterClass.getDetalleCombo(listaPlatillos.getListPlatillosGrupo(), listaPlatillos.getNumCombo()));
                }
            }
        }
        return renglonPromo;
    }

}
