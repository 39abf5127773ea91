/*
 * Implements APIFactory by forwarding each call to the ConvertidorBase constructor with matching
 * parameters, so the item kind depends on which overload Java picks.
 */
package com.jalralio.comandero.Base.FactoryBase;

import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;

public class IMPFactory implements APIFactory
{
    @Override
    public APIBase crearPlatilloBase(ListarPlatillos p, Integer index) {
        // Passing index selects the dish constructor; without it, the single-ListarPlatillos
        // overload builds a combo instead.
        return new ConvertidorBase(p, index);
    }

    @Override
    public APIBase crearSeparadorBase() {
        return new ConvertidorBase();
    }

    @Override
    public APIBase crearPlatilloMesa(MesasTotalesMsr m){
        return new ConvertidorBase(m);
    }

    @Override
    public APIBase crearComboVacio(ListarPlatillos listarPlatillos) {
        return new ConvertidorBase(listarPlatillos);
    }

    @Override
    public APIBase crearPlatilloPromo(ListarPlatillos listarPlatillos, GetPromociones.Promos promos, boolean myPromo){
        return new ConvertidorBase(listarPlatillos, promos, myPromo);
    }

    @Override
    public APIBase crearPromo(GetPromociones.Promos m){
        // Routes to the GetPromociones.Promos constructor, which builds a promotion header with a
        // null discount.
        return new ConvertidorBase(m);
    }


}
