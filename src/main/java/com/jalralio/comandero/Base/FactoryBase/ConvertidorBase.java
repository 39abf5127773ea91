/*
 * Builds a single order item in its constructor and returns it through the APIBase getters. The
 * constructor chosen decides which field is set: three fill basePlatillo, one fills baseCombo and
 * two fill basePromo, and every other field stays null. Callers must therefore use the getter that
 * matches the constructor they used. Every item starts with quantity one, pedido false and an
 * empty comment string, except the MesasTotalesMsr one.
 */
package com.jalralio.comandero.Base.FactoryBase;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ConvertidorBase implements APIBase {

    private BaseComanda baseComanda;
    private BasePlatillo basePlatillo;
    private BasePromo basePromo;
    private BaseCombo baseCombo;


    /**
     * Dish from the catalog: precioCapturado starts as the catalog price, tipo is "platillo", and
     * index becomes myPreparacion.
     */
    public ConvertidorBase(ListarPlatillos listarPlatillos, Integer index) {
        basePlatillo = new BasePlatillo(listarPlatillos.getArtId(), listarPlatillos.getDescripcion(), BigDecimal.ONE, false, "", listarPlatillos.getPrecio(), listarPlatillos.getPrecio2(), listarPlatillos.getPrecio3(), listarPlatillos.getPrecio4(), listarPlatillos.getImagen(), listarPlatillos.getUnidad(), listarPlatillos.isGranel(), listarPlatillos.getPrecio(), listarPlatillos.isRequerirPeso(), listarPlatillos.isRequerirPreparacion(), listarPlatillos.getCatId(), listarPlatillos.getDepId(), "platillo", listarPlatillos.getPreparaciones(), index, listarPlatillos.getIngredientes());
    }

    /**
     * Separator entry: fixed artId 1, zero prices, tipo "separador", both preparation values -1
     * and a null ingredient list.
     */
    public ConvertidorBase() {
        basePlatillo = new BasePlatillo(1, "", BigDecimal.ONE, false, "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", false, BigDecimal.ZERO, false, false, 0,0,"separador",-1,-1, null);
    }

    /**
     * MesasTotalesMsr entry: artId 0, the comment slot carries getTipoMesa(), getCosto() fills all
     * four price slots while precioCapturado is zero, and tipo is "mesaTiempo".
     */
    public ConvertidorBase(MesasTotalesMsr mesasTotalesMsr) {
        basePlatillo = new BasePlatillo(0, mesasTotalesMsr.getNombre(), BigDecimal.ONE, false, mesasTotalesMsr.getTipoMesa(), mesasTotalesMsr.getCosto(), mesasTotalesMsr.getCosto(), mesasTotalesMsr.getCosto(), mesasTotalesMsr.getCosto(), "", "", false, BigDecimal.ZERO, false, false, 0, 0, "mesaTiempo", -1, -1, null);
    }

    public ConvertidorBase(ListarPlatillos listarPlatillos) { //para combos
        ArrayList<BaseData> gruposTitulos = new ArrayList<>();
        ArrayList<BaseData> gruposExtras = new ArrayList<>();
        // Creates two empty group lists, gruposTitulos and gruposExtras, here so the combo starts
        // with non-null group lists.
        baseCombo=new BaseCombo(listarPlatillos.getArtId(), listarPlatillos.getDescripcion(), BigDecimal.ONE, false, "", listarPlatillos.getPrecio(), listarPlatillos.getPrecio2(), listarPlatillos.getPrecio3(), listarPlatillos.getPrecio4(), listarPlatillos.getImagen(), listarPlatillos.getUnidad(), listarPlatillos.isGranel(), listarPlatillos.getPrecio(), listarPlatillos.isRequerirPeso(), listarPlatillos.isRequerirPreparacion(), listarPlatillos.getCatId(), listarPlatillos.getDepId(), "combo", null, 0, gruposTitulos, gruposExtras ,false);
    }

    public ConvertidorBase(ListarPlatillos listarPlatillos, GetPromociones.Promos promoSelect, boolean myPromo) { //para promocion
        // The dish is built like the plain catalog one but with myPreparacion -1. It then becomes
        // the base of a BasePromo with grupoPromo and promo -1, an empty listPromos, a zero
        // discount, and myPromo stored as artRed.
        BasePlatillo platillo = new BasePlatillo(listarPlatillos.getArtId(), listarPlatillos.getDescripcion(), BigDecimal.ONE, false, "", listarPlatillos.getPrecio(), listarPlatillos.getPrecio2(), listarPlatillos.getPrecio3(), listarPlatillos.getPrecio4(), listarPlatillos.getImagen(), listarPlatillos.getUnidad(), listarPlatillos.isGranel(), listarPlatillos.getPrecio(), listarPlatillos.isRequerirPeso(), listarPlatillos.isRequerirPreparacion(), listarPlatillos.getCatId(), listarPlatillos.getDepId(), "platillo", listarPlatillos.getPreparaciones(), -1, listarPlatillos.getIngredientes());
        basePromo = new BasePromo(platillo,  -1, -1 , new ArrayList<BaseComanda>(),promoSelect,BigDecimal.ZERO,myPromo);
    }

    public ConvertidorBase(GetPromociones.Promos promos) {
        // Promotion header: artId 0, the promotion's name, zero prices, catId and deptId -1, tipo
        // "promocion" and an empty ingredient list; descuentoPromo stays null and artRed false.
        BasePlatillo platillo = new BasePlatillo(0, promos.getNombre(), BigDecimal.ONE, false, "", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", false, BigDecimal.ZERO, false, false, -1,-1, "promocion", -1, -1, new ArrayList<ListarIngredientes>());
        basePromo = new BasePromo(platillo,  -1, -1 , new ArrayList<BaseComanda>(),promos,null,false);
    }


    @Override
    public BaseComanda getBaseComanda() {
        return baseComanda;
    }

    @Override
    public BasePlatillo getBasePlatillo() {
        return basePlatillo;
    }

    @Override
    public BaseCombo getBaseCombo() {
        return baseCombo;
    }

    @Override
    public BasePromo getBasePromo() {
        return basePromo;
    }
}
