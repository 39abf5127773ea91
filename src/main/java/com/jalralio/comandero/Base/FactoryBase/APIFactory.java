/*
 * Declares the creation calls that turn ListarPlatillos, MesasTotalesMsr or GetPromociones.Promos
 * data, or no data for a separator, into an APIBase whose getters return the built item.
 */
package com.jalralio.comandero.Base.FactoryBase;

import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;

public interface APIFactory
{
    APIBase crearPlatilloBase(ListarPlatillos p, Integer index);

    APIBase crearSeparadorBase();

    APIBase crearPlatilloMesa(MesasTotalesMsr m);

    APIBase crearComboVacio(ListarPlatillos listarPlatillos);

    APIBase crearPlatilloPromo(ListarPlatillos listarPlatillos, GetPromociones.Promos promos, boolean myPromo);
    APIBase crearPromo(GetPromociones.Promos promos);

}
