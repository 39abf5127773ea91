package com.jalralio.comandero.calculador;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.Monedas;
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

public class ConvertidorCalculador {
    /**
     * Every converter reads shared global state: decimal places, currency list, selected currency
     * and price number.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     *Redondear un Bigdecimal a la cantidad de decimales configurada
     * @param precio Bigdecimal
     * @return Bigdecimal
     */
    public static BigDecimal getPrecio(BigDecimal precio){
        // Scale comes from configuration, rounding half up. With 2 decimals, 10.125 becomes 10.13
        // and 10.124 becomes 10.12.
        return precio.setScale(VARGLOBAL.getConfi().getDecimales(), RoundingMode.HALF_UP);
    }

    /**
     * Obtener el precio ha utilizar correspondientemente al numero que escogio
     * @param precio1 Bigdecimal
     * @param precio2 Bigdecimal
     * @param precio3 Bigdecimal
     * @param precio4 Bigdecimal
     * @param modoPrecio int
     * @return Bigdecimal
     */
    public static BigDecimal getPrecioFinal(BigDecimal precio1,BigDecimal precio2,BigDecimal precio3,BigDecimal precio4,int modoPrecio){
        // A zero price counts as unset and falls back to the next lower tier. For example, mode 3
        // with precio3=0 and precio2=15 gives 15. Any mode other than 2-4 returns precio1. precio1
        // is returned without rounding. The prices compared for the chosen mode must not be null.
        BigDecimal precio = precio1;
        if(modoPrecio == 2) {
            if (precio2.compareTo(BigDecimal.ZERO) != 0)
                precio = getPrecio(precio2);
        }else if(modoPrecio==3){
            if(precio3.compareTo(BigDecimal.ZERO)!=0)
                precio = getPrecio(precio3);
            else if(precio2.compareTo(BigDecimal.ZERO)!=0)
                precio = getPrecio(precio2);
        }else if(modoPrecio==4){
            if(precio4.compareTo(BigDecimal.ZERO)!=0)
                precio = getPrecio(precio4);
            else if(precio3.compareTo(BigDecimal.ZERO)!=0)
                precio = getPrecio(precio3);
            else if(precio2.compareTo(BigDecimal.ZERO)!=0)
                precio = getPrecio(precio2);
        }
        return precio;
    }

    /**
     *Metodo para convertir un ArrayList<DetalleCom> en un Comanda para el calculador
     * @param detalleComanda Orden de platillos
     * @return Comanda
     */
    public static  Comanda getComanda(ArrayList<DetalleCom> detalleComanda){
        Comanda comanda = new Comanda();
        comanda.setDetalleComList(detalleComanda);
        comanda.setStatus(1);
        // Links every detail back to this new order, replacing whatever order it pointed to
        // before.
        for (DetalleCom detalleCom:comanda.getDetalleComList()){
            detalleCom.setComanda(comanda);
        }
        return comanda;
    }

    /**
     *metodo para convertit un monedas en una Moneda para el calculador
     * @return Moneda
     */
    public static Moneda getMoneda(){
        // getIdMoneda() is used as a list position, not looked up by id, so it must be within the
        // list bounds or get throws.
        Monedas moneda = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
        return new Moneda(moneda.getMonId(),moneda.getTipoCambio());
    }

    /**
     *metodo para convertir la promocion en un calculador promocion
     * @param promociones Promos
     * @return Promocion
     */
    public static Promocion getPromocion(GetPromociones.Promos promociones){
        Promocion promocion = new Promocion();
        promocion.setDescuento(promociones.getDescuento());
        promocion.setPiezasMin(promociones.getPiezasMin());
        promocion.setPiezasReq(promociones.getPiezasReq());
        promocion.setPiezasPromo(promociones.getPiezasPromo());
        promocion.setPago(promociones.getPago());
        promocion.setSalida(promociones.getSalida());
        promocion.setFechaIni(new Date(promociones.getFechaIni()));
        promocion.setFechafin(new Date(promociones.getFechaFin()));
        promocion.setArtReqMixto(promociones.isArtReqMixto());
        promocion.setArtReq(promociones.isArtRed());
        promocion.setMixto(promociones.isMixto());
        return promocion;
    }

    /**
     *metodo para convertir un BaseComanda en un Articulo para el calculador
     * @param baseComanda BaseComanda
     * @return Articulo
     */
    public static  Articulo getArticulo(BaseComanda baseComanda){
        // All four price slots are filled already resolved, so a zero tier holds its fallback. For
        // example, with precio=20 and precio2=0, slot 2 gets 20. The (int) cast keeps only the low
        // 32 bits of the id.
        return new Articulo((int)baseComanda.getIdArticulo(),false,baseComanda.isGranel(),getPrecioFinal(baseComanda.getPrecio(),baseComanda.getPrecio2(),baseComanda.getPrecio3(),baseComanda.getPrecio4(),1),getPrecioFinal(baseComanda.getPrecio(),baseComanda.getPrecio2(),baseComanda.getPrecio3(),baseComanda.getPrecio4(),2),getPrecioFinal(baseComanda.getPrecio(),baseComanda.getPrecio2(),baseComanda.getPrecio3(),baseComanda.getPrecio4(),3),getPrecioFinal(baseComanda.getPrecio(),baseComanda.getPrecio2(),baseComanda.getPrecio3(),baseComanda.getPrecio4(),4),baseComanda.getUnidad());
    }

    /**
     *metodo para convertir un ListarIngredientes en un Articulo para el calculador
     * @param listarIngredientes ListarIngredientes
     * @return Articulo
     */
    public static  Articulo getArticulo(ListarIngredientes listarIngredientes){
        // Same price resolution as the BaseComanda overload. Here the first flag takes
        // isRequierePeso and the second is always false, the reverse of that overload.
        return new  Articulo(listarIngredientes.getId(),listarIngredientes.isRequierePeso(),false,getPrecioFinal(listarIngredientes.getPrecio(),listarIngredientes.getPrecio2(),listarIngredientes.getPrecio3(),listarIngredientes.getPrecio4(),1),getPrecioFinal(listarIngredientes.getPrecio(),listarIngredientes.getPrecio2(),listarIngredientes.getPrecio3(),listarIngredientes.getPrecio4(),2),getPrecioFinal(listarIngredientes.getPrecio(),listarIngredientes.getPrecio2(),listarIngredientes.getPrecio3(),listarIngredientes.getPrecio4(),3),getPrecioFinal(listarIngredientes.getPrecio(),listarIngredientes.getPrecio2(),listarIngredientes.getPrecio3(),listarIngredientes.getPrecio4(),4),listarIngredientes.getUnidad());
    }

    /**
     *metodo para convertir un ArrayList<ListarIngredientes> en un ArrayList<DetalleComP> para el calculador de promociones
     * @param listarIngredientes ArrayList<ListarIngredientes>
     * @return ArrayList<DetalleComP>
     */
    public static ArrayList<DetalleComP> getListaInsumos(ArrayList<ListarIngredientes> listarIngredientes){
        ArrayList<DetalleComP> detalleComPArrayList = new ArrayList<>();
        for (ListarIngredientes ingredientes:listarIngredientes){
            detalleComPArrayList.add(getInsumo(ingredientes));
        }
        return  detalleComPArrayList;
    }

    /**
     *metodo para convertir un ListarIngredientes en un DetalleComP
     * @param ingredientes ListarIngredientes
     * @return DetalleComP
     */
    public static DetalleComP getInsumo(ListarIngredientes ingredientes){
        DetalleComP detalleComP = new DetalleComP();
        // Every detail built here gets id 0, so ids cannot tell them apart. Combo components are
        // tied together by comboId and grupoPromo instead.
        detalleComP.setDcmId(0L);
        detalleComP.setCantidad(new BigDecimal(ingredientes.getCantidad()));
        detalleComP.setPorcion(ingredientes.getPorcion());
        detalleComP.setCantidadOriginal(new BigDecimal(ingredientes.getCantidadOriginal()));
        detalleComP.setCostoExtra(ingredientes.isCostoExtra());
        detalleComP.setDefaultIncluido(ingredientes.isIncluido());
        detalleComP.setArticulo(getArticulo(ingredientes));
        return  detalleComP;
    }

    /**
     *metodo para convertir un BaseComanda en un DetalleCom para el calculador de promociones
     * @param baseComanda BaseComanda
     * @param idGrupoPromo Integer
     * @return DetalleCom
     */
    public static DetalleCom getDetalleCom(BaseComanda baseComanda, Integer idGrupoPromo){
        DetalleCom detalleCom = new DetalleCom();
        detalleCom.setDcmId(0L);
        detalleCom.setDescripcion(baseComanda.getNombre());
        detalleCom.setCantidad(baseComanda.getCantidad());
        // Top-level lines start with no extra cost or amount. Only combo components carry their
        // own costoExtra.
        detalleCom.setCostoExtra(BigDecimal.ZERO);
        detalleCom.setImporte(BigDecimal.ZERO);
        detalleCom.setDescuentoPromo(BigDecimal.ZERO);//->Reinicamos el descuento de este platillo
        detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
        detalleCom.setArticulo(getArticulo(baseComanda));
        // Dishes carry their ingredients and no comboId. Combos carry no ingredients and their
        // numCombo. Any other subtype leaves both fields as DetalleCom defaults.
        if(baseComanda instanceof  BasePlatillo){
            detalleCom.setDetalleComPList(getListaInsumos(((BasePlatillo) baseComanda).getListIngredientes()));
            detalleCom.setComboId(null);
        }else if(baseComanda instanceof  BaseCombo){
            detalleCom.setDetalleComPList(new ArrayList<>());
            // Reads numCombo, so callers must assign it with setNumCombo before converting the
            // combo.
            detalleCom.setComboId(((BaseCombo) baseComanda).getNumCombo());
        }
        detalleCom.setGrupoPromo(idGrupoPromo);
        detalleCom.setCombo(baseComanda instanceof BaseCombo);
        // Left without an order. Callers that need one attach it afterwards.
        detalleCom.setComanda(null);
        detalleCom.setStatus(1);
        return detalleCom;
    }

    /**
     *metodo para convertir un ArrayList<BaseData> en un ArrayList<DetalleCom> para el calculador de promociones
     * @param baseDataArrayList ArrayList<BaseData>
     * @param idCombo Integer
     * @param idGrupoPromo Integer
     * @return ArrayList<DetalleCom>
     */
    public static ArrayList<DetalleCom> getDetalleComboPromo(ArrayList<BaseData> baseDataArrayList,Integer idCombo, Integer idGrupoPromo){
        ArrayList<DetalleCom> detalleComboPromo =new ArrayList<>();
        for (BaseData baseData:baseDataArrayList){
            DetalleCom detalleCom= new DetalleCom();
            BigDecimal cantidad = BigDecimal.ONE;//-> Los productos a granel siempre cuentan como 1
            BigDecimal costoExtra = baseData.getCostoExtra();
            // Non-bulk items count the selected total (getTotalSelect), not getCantidad as
            // getDetalleCombo does. For example, 3 selected gives 3, while a bulk item weighed at
            // 0.75 still gives 1.
            if(!baseData.isGranel())cantidad = baseData.getTotalSelect();
            detalleCom.setDcmId(0L);
            detalleCom.setDescripcion(baseData.getNombre());
            detalleCom.setCantidad(cantidad);
            detalleCom.setCostoExtra(costoExtra);
            detalleCom.setImporte(BigDecimal.ZERO);
            detalleCom.setDescuentoPromo(BigDecimal.ZERO);//->Reinicamos el descuento de este platillo
            detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setArticulo(getArticulo(baseData));
            detalleCom.setDetalleComPList(getListaInsumos(baseData.getListIngredientes()));
            detalleCom.setComboId(idCombo);
            detalleCom.setGrupoPromo(idGrupoPromo);
            // Components are not flagged as combos. They are tied to their combo only through
            // idCombo.
            detalleCom.setCombo(false);
            detalleCom.setComanda(null);
            detalleCom.setStatus(1);
            detalleComboPromo.add(detalleCom);
        }
        return  detalleComboPromo;
    }

    /**
     *metodo para convertir un ArrayList<BaseData> en un ArrayList<DetalleCom> para el calculador de combos
     * @param baseDataArrayList ArrayList<BaseData>
     * @param idCombo Integer
     * @return ArrayList<DetalleCom>
     */
    public static ArrayList<DetalleCom> getDetalleCombo(ArrayList<BaseData> baseDataArrayList,Integer idCombo){
        // Unlike getDetalleComboPromo, quantity is taken directly from getCantidad for every item
        // and grupoPromo is always null.
        ArrayList<DetalleCom> detalleComboPromo =new ArrayList<>();

        for (BaseData baseData:baseDataArrayList){
            DetalleCom detalleCom= new DetalleCom();
            detalleCom.setDcmId(0L);
            detalleCom.setDescripcion(baseData.getNombre());
            detalleCom.setCantidad(baseData.getCantidad());
            detalleCom.setCostoExtra(baseData.getCostoExtra());
            detalleCom.setImporte(BigDecimal.ZERO);
            detalleCom.setDescuentoPromo(BigDecimal.ZERO);//->Reinicamos el descuento de este platillo
            detalleCom.setMonDescuentoPromo(BigDecimal.ZERO);
            detalleCom.setArticulo(getArticulo(baseData));
            detalleCom.setDetalleComPList(getListaInsumos(baseData.getListIngredientes()));
            detalleCom.setComboId(idCombo);
            detalleCom.setGrupoPromo(null);
            detalleCom.setCombo(false);
            detalleCom.setComanda(null);
            detalleCom.setStatus(1);
            detalleComboPromo.add(detalleCom);
        }
        return  detalleComboPromo;
    }
}
