/*
 * Prices dishes, combos and promotions of an order in a chosen currency, using BigDecimal
 * throughout. calcualarComanda sorts each order line into plain dishes, combos or promotions and
 * sends each group to its own pricing helpers. Currency conversion divides by the exchange rate of
 * the entry in VariablesGlobales' currency list at the given index; if no entry is found there,
 * amounts pass through unchanged. The shared static decimales sets most rounding scales, so
 * setDecimales has to run before any of these calculations. Each result is rounded HALF_UP.
 */
package com.jalralio.comandero.tools;

import android.util.Log;
import android.util.SparseArray;

import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ResumenComanda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class CalculadorRestaurant {

    /**
     * Rounding scale shared by every method here. It starts at -1, a negative BigDecimal scale,
     * until setDecimales replaces it.
     */
    public static int decimales = -1;


    /**
     * Clamps the scale to at least 2, so passing 0 or 1 stores 2 and passing 4 stores 4.
     */
    public static void setDecimales(int pdecimales){
        decimales = pdecimales;
        decimales = Math.max(2,decimales);
    }

    public static int getDecimales(){
        return decimales;
    }

    /**
     * Converts an amount by dividing it by the currency's exchange rate to 6 digits, then rounds
     * to decimales. Example: 100 / 17.5 gives 5.714286, which becomes 5.71 with decimales 2. With
     * no currency at the index, the amount is returned as it is.
     */
    public static BigDecimal getPrecio1(BigDecimal pImporte, int pIndiceMoneda){
            SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
            Monedas monedas = lstMonedas.get(pIndiceMoneda);
            BigDecimal valor = pImporte;
            if(monedas!=null){
                valor = (pImporte.divide(monedas.getTipoCambio(),6,RoundingMode.HALF_UP)).setScale(decimales, RoundingMode.HALF_UP);
        }
        return valor;
    }

    /**
     * A portion of zero or less yields zero, since compareTo < 1 means <= 0. Otherwise price times
     * portion, with no currency conversion or rounding: 20 × 0.5 = 10.
     */
    public static BigDecimal calcularImportePeso(ListarIngredientes ingredientes) {
        if (ingredientes.getPorcion().compareTo(BigDecimal.ZERO)<1) {
            return BigDecimal.ZERO;
        }else {
            return ingredientes.getPrecio().multiply(ingredientes.getPorcion());
        }
    }


    /**
     * Element 0 of listIndiceMoneda is a multiplier (calcualarComanda passes the dish quantity).
     * An optional element 1 is a further factor, used only when it is positive. The weight branch
     * is tested before the extra branch, so an ingredient flagged both ways is priced by weight.
     */
    public static BigDecimal calcularImporteInsumos(ListarIngredientes ingredientes, int pIndiceMoneda, ArrayList<BigDecimal> listIndiceMoneda) {
        BigDecimal gb = listIndiceMoneda.get(0);
        BigDecimal porcentajeIncMo = BigDecimal.ZERO;
        if (listIndiceMoneda.size()>1){
            porcentajeIncMo = listIndiceMoneda.get(1);
        }
        if (ingredientes.getCantidad() == 0) {
            return BigDecimal.ZERO;
        } else if (ingredientes.isRequierePeso()) {
            BigDecimal nvoPrecio = getPrecio1(ingredientes.getPrecio(),pIndiceMoneda);
            // Weighted ingredient: converted price × portion × multiplier, rounded to decimales.
            BigDecimal precioPeso = nvoPrecio.multiply(ingredientes.getPorcion()).multiply(gb);
            if(porcentajeIncMo.compareTo(BigDecimal.ZERO)>0){
                precioPeso = precioPeso.multiply(porcentajeIncMo);
            }
            return precioPeso.setScale(decimales, RoundingMode.HALF_UP);
        } else if (ingredientes.isCostoExtra()) {
            // Only units above the original quantity are charged. Example: quantity 3, original 1,
            // multiplier 2, portion 1, converted price 10.00 gives 2 × 2 × 1 × 10.00 = 40.00.
            BigDecimal bdExtra = new BigDecimal((ingredientes.getCantidad() - ingredientes.getCantidadOriginal()));
            Log.e("Datos","Los estras son los sigueintes " + bdExtra);
            if (bdExtra.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal tipoCambio =bdExtra.multiply(gb);
                if(porcentajeIncMo.compareTo(BigDecimal.ZERO)>0){
                    tipoCambio = tipoCambio.multiply(porcentajeIncMo);
                }
                tipoCambio = tipoCambio.multiply(ingredientes.getPorcion());
                // The price is rounded to 2 places before multiplying, and the product is rounded
                // to 2 again; this branch ignores decimales.
                BigDecimal nvoPrecio = getPrecio1(ingredientes.getPrecio(),pIndiceMoneda).setScale(2,RoundingMode.HALF_UP);
                Log.e("EL precio del","Articulo es el sigueinte *************** " + nvoPrecio );
                nvoPrecio = nvoPrecio.multiply(tipoCambio).setScale(2,RoundingMode.HALF_UP);
                Log.e("EL precio del","Articulo es el sigueinte FIN *************** " + nvoPrecio );
                return nvoPrecio.max(BigDecimal.ZERO);
            } else {
                return BigDecimal.ZERO;
            }
        }else{
            return BigDecimal.ZERO;
        }

    }

    /**
     * Charges an ingredient only when it is flagged as extra cost. A weighted extra counts as one
     * unit; otherwise the count is the units above the original quantity. The count is multiplied
     * by the portion, if present, and by the converted price, with no rounding. Example: 2 extra
     * units, portion 0.5, price 8 gives 8.
     */
    public static BigDecimal costoIngrediente(ListarIngredientes ingredientes, int pIndiceMoneda) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        if (ingredientes.getCantidad() == 0) {
            return BigDecimal.ZERO;
        }else if (ingredientes.isCostoExtra()) {
            BigDecimal bdExtra;
            if(ingredientes.isRequierePeso()){
                bdExtra=BigDecimal.ONE;
            }else{
                bdExtra = new BigDecimal((ingredientes.getCantidad() - ingredientes.getCantidadOriginal()));
            }
            if (bdExtra.compareTo(BigDecimal.ZERO) > 0) {
                if(ingredientes.getPorcion()!=null){
                    bdExtra =bdExtra.multiply(ingredientes.getPorcion());
                }
                bdExtra =bdExtra.multiply(getPrecio1(ingredientes,pIndiceMoneda));
                return bdExtra;
            } else {
                return BigDecimal.ZERO;
            }
        }else{
            return BigDecimal.ZERO;
        }

    }

    public static BigDecimal getPrecio1(ListarIngredientes ingredientes, int pIndiceMoneda){
        return getPrecio1(ingredientes.getPrecio(),pIndiceMoneda);
    }

    /**
     * The price is converted only when the currency is found and its id is not 1; currency id 1
     * keeps the stored price.
     */
    public static BigDecimal calcularImportePlatillo(ListarPlatillos platillo, int pIndiceMoneda) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        BigDecimal tipoCambio = platillo.getPrecio();
        if(monedas!=null){
            if(monedas.getMonId()!=1){
                tipoCambio = getPrecio1(platillo.getPrecio(), pIndiceMoneda);
            }
        }
        return tipoCambio;
    }

    /**
     * Returns two values: element 0 is the order total, already net of promotion discounts;
     * element 1 is the sum of those discounts. Lines with article id > 0 and combo number other
     * than -1 are combos, other lines with id > 0 are plain dishes, and id -2 marks a promotion.
     * Lines with any other id are skipped.
     */
    public static ArrayList<BigDecimal> calcualarComanda(ArrayList<ResumenComanda> lstComanda, int pIndiceMoneda) {
        BigDecimal totComanda = BigDecimal.ZERO;
        BigDecimal totDescuentos = BigDecimal.ZERO;
        BigDecimal totPromo = BigDecimal.ZERO;
        ArrayList<ResumenComanda> listPlatillos = new ArrayList<>();
        ArrayList<ResumenComanda> listCombos = new ArrayList<>();
        ArrayList<ResumenComanda> listPromosArray = new ArrayList<>();
        for (ResumenComanda comanda : lstComanda) {
            if (comanda.getIdArticulo()>0 && comanda.getNumCombo() != -1) {
                listCombos.add(comanda);
            } else if (comanda.getIdArticulo()>0) {
                listPlatillos.add(comanda);
            } else if (comanda.getIdArticulo() == -2){
                listPromosArray.add(comanda);
            }
        }

        for (ResumenComanda comanda : listPlatillos) {
            // The dish quantity is passed as the multiplier for each ingredient charge, so extras
            // scale with the number of dishes.
            ArrayList<BigDecimal> listIndiceMoneda = new ArrayList<>();
            listIndiceMoneda.add(comanda.getCantidad());
            BigDecimal totCalculo = BigDecimal.ZERO;

            // The unit price is rounded to decimales before it is multiplied by the quantity, then
            // rounded again.
            BigDecimal bImporteArticulo = calcularImportePlatillo(comanda, pIndiceMoneda).setScale(decimales, RoundingMode.HALF_UP).multiply(comanda.getCantidad()).setScale(decimales,RoundingMode.HALF_UP);
            for (ListarIngredientes ingredientes : comanda.getListIngredientes()) {
                BigDecimal subIngrediente = BigDecimal.ZERO;
                subIngrediente = calcularImporteInsumos(ingredientes, pIndiceMoneda,listIndiceMoneda);
                totCalculo = totCalculo.add(subIngrediente);
            }
            //Sumo el Importe de del articulo + los ingredientes
            bImporteArticulo = totCalculo.setScale(decimales,RoundingMode.HALF_UP).add(bImporteArticulo);
            // Each dish is rounded to 2 places before it is added, so the order total is a sum of
            // already-rounded dish amounts.
            totComanda = totComanda.add(bImporteArticulo.setScale(2,RoundingMode.HALF_UP));
        }

        BigDecimal totComboExtra = BigDecimal.ZERO;
        BigDecimal totCostoExtra = BigDecimal.ZERO;
        BigDecimal totComboSinExtra = BigDecimal.ZERO;
        for (ResumenComanda comanda : listCombos) {

            // The combo base price × quantity is added without rounding.
            totComboSinExtra  = totComboSinExtra.add(calcularImportePlatillo(comanda, pIndiceMoneda).multiply(comanda.getCantidad()));
            // Components in the group list get their ingredient charges and also the combo's own
            // extra cost. Components in the second list get only ingredient charges.
            for (Data combo : comanda.getListPlatillosGrupo()) {
                BigDecimal totCalculo = BigDecimal.ZERO;
                for (ListarIngredientes ingredientes : combo.getArticulo().getIngredientes()) {
                    BigDecimal subIngrediente = BigDecimal.ZERO;
                    subIngrediente = calcularImporte(ingredientes, combo, pIndiceMoneda, comanda.getCantidad());
                    subIngrediente = applyDecimals(subIngrediente);
                    totCalculo = totCalculo.add(subIngrediente);
                }
                totComboExtra = totComboExtra.add(totCalculo);
                BigDecimal bdCostoExtra= calcularCostoExtraCombo(combo, pIndiceMoneda, comanda.getCantidad());
                totCostoExtra =totCostoExtra.add(bdCostoExtra);
            }
            for (Data combo : comanda.getListPlatillos()) {
                BigDecimal totCalculo = BigDecimal.ZERO;

                for (ListarIngredientes ingredientes : combo.getArticulo().getIngredientes()) {
                    BigDecimal subIngrediente = BigDecimal.ZERO;
                    subIngrediente =calcularImporte(ingredientes, combo, pIndiceMoneda, comanda.getCantidad());
                    subIngrediente = applyDecimals(subIngrediente);
                    totCalculo = totCalculo.add(subIngrediente);
                }
                totComboExtra = totComboExtra.add(totCalculo);

            }
        }

        // Example: gross 120.00 and discount 20.00 add 100.00 to the promotion total and 20.00 to
        // the discounts.
        for (ResumenComanda comanda : listPromosArray) {
            ArrayList<BigDecimal> listBdPromo = calcularImportePromocion(comanda, pIndiceMoneda);
            BigDecimal promoCantidad = listBdPromo.get(0).setScale(6,RoundingMode.HALF_UP);
            BigDecimal promoDescuento = listBdPromo.get(1).setScale(2,RoundingMode.HALF_UP);
            totPromo = totPromo.add(promoCantidad.subtract(promoDescuento));
            totDescuentos = totDescuentos.add(promoDescuento);

        }

        BigDecimal totFinal = totComanda.add(totComboSinExtra).add(totComboExtra).add(totCostoExtra).add(totPromo);
        ArrayList<BigDecimal> listDatos = new ArrayList<>();
        listDatos.add(totFinal);
        listDatos.add(totDescuentos);

        return listDatos;
    }

    /**
     * Same pricing rule as the ListarPlatillos overload, applied to an order line.
     */
    public static BigDecimal calcularImportePlatillo(ResumenComanda platillo, int pIndiceMoneda) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        BigDecimal tipoCambio = platillo.getPrecio();
        if(monedas!=null){
            if(monedas.getMonId()!=1){
                tipoCambio = getPrecio1(platillo.getPrecio(), pIndiceMoneda);
            }
        }
        return tipoCambio;
    }

    public static BigDecimal applyDecimals(  BigDecimal number){
        BigDecimal bignum = number.setScale(getDecimales(),RoundingMode.HALF_UP);
        return bignum;
    }


    /**
     * Weighted: converted price × portion × component quantity × gb. Extra: (quantity − original)
     * × gb × converted price. A gb of zero or less means no multiplier is applied; it does not
     * zero the result. An extra count of zero or less yields zero.
     */
    public static BigDecimal calcularImporteAntes(ListarIngredientes ingredientes, Data datoCombo, int pIndiceMoneda, BigDecimal gb) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        BigDecimal bgb = gb;
        if (ingredientes.getCantidad() == 0) {
            return BigDecimal.ZERO;
        } else if (ingredientes.isRequierePeso()) {
            BigDecimal tipoCambio =getPrecio1(ingredientes.getPrecio(),pIndiceMoneda).multiply(ingredientes.getPorcion()).multiply(datoCombo.getCantidad());
            if (bgb.compareTo(BigDecimal.ZERO) > 0) {
                return tipoCambio.multiply(bgb);
            } else {
                return tipoCambio;
            }
        } else if (ingredientes.isCostoExtra()) {
            BigDecimal bdExtra = new BigDecimal((ingredientes.getCantidad() - ingredientes.getCantidadOriginal()));
            if (bgb.compareTo(BigDecimal.ZERO) > 0) {
                bdExtra = bdExtra.multiply(bgb);
            }
            if (bdExtra.compareTo(BigDecimal.ZERO) > 0) {
                return  getPrecio1(ingredientes.getPrecio(),pIndiceMoneda).multiply(bdExtra) ;
            } else {
                return BigDecimal.ZERO;
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns zero when the combo has no extra cost or it is zero or less. The cost is converted
     * whenever a currency is found; there is no id-1 check here. For items that are not bulk, it
     * is multiplied by the number selected; then it is multiplied by the order-line quantity.
     * Example: cost 15, rate 1, 2 selected, quantity 3 gives 90.
     */
    public static BigDecimal calcularCostoExtraCombo(Data datoCombo, int pIndiceMoneda,BigDecimal cantidadplatillo) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        if(datoCombo.getCostoExtra()!=null){
            if(datoCombo.getCostoExtra().compareTo(BigDecimal.ZERO)>0){
                BigDecimal tipoCambio =  monedas == null ? datoCombo.getCostoExtra() : datoCombo.getCostoExtra().divide(monedas.getTipoCambio(),6,RoundingMode.HALF_UP);
                if(!datoCombo.getArticulo().isGranel()){
                    tipoCambio = tipoCambio.multiply(datoCombo.getTotalSelect());
                }
                Log.e("El platillo ", "Es " + datoCombo.getArticulo().getDescripcion());
                Log.e("El costo ", "Extra Es " + datoCombo.getCostoExtra());
                Log.e("El extra ", "Calculado es  " + tipoCambio);
                return tipoCambio.multiply(cantidadplatillo);
            }else{
                return BigDecimal.ZERO;
            }

        }else{
            return BigDecimal.ZERO;
        }


    }

    /**
     * The weight branch matches calcularImporteAntes. For extras, an included ingredient is
     * charged only for units above its original quantity, while a non-included one is charged for
     * its full quantity.
     */
    public static BigDecimal calcularImporte(ListarIngredientes ingredientes, Data datoCombo, int pIndiceMoneda, BigDecimal gb) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        BigDecimal bgb = gb;
        if (ingredientes.getCantidad() == 0){
            return BigDecimal.ZERO;
        }


        if (ingredientes.isRequierePeso()) {
            BigDecimal tipoCambio = getPrecio1(ingredientes.getPrecio(),pIndiceMoneda).multiply(ingredientes.getPorcion()).multiply(datoCombo.getCantidad());
            if (bgb.compareTo(BigDecimal.ZERO) > 0) {
                return tipoCambio.multiply(bgb);
            } else {
                return tipoCambio;
            }
        } else if (ingredientes.isCostoExtra()) {
            if(ingredientes.isIncluido()){
                ListarIngredientes ingredientesClone = null;
                try {
                    // A clone is changed instead of the caller's ingredient, so the reduced
                    // quantity does not stick to the order data. Example: quantity 4, original 1
                    // charges 3 units.
                    ingredientesClone = ingredientes.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }


               if(ingredientesClone.getCantidad()>ingredientesClone.getCantidadOriginal()){
                   ingredientesClone.setCantidad((ingredientesClone.getCantidad() - ingredientesClone.getCantidadOriginal()));
                   aplicarMoneda(ingredientesClone,datoCombo,bgb,pIndiceMoneda);
                   return aplicarMoneda(ingredientesClone,datoCombo,bgb,pIndiceMoneda);
               }else{
                   return BigDecimal.ZERO;
               }


            }else{
                return  aplicarMoneda(ingredientes,datoCombo,bgb,pIndiceMoneda);
            }

        } else {
            return BigDecimal.ZERO;
        }
    }


    /**
     * Multiplies the converted price by the derived quantity, with a floor of zero.
     */
    private static BigDecimal aplicarMoneda(ListarIngredientes ingredientesClone, Data datoCombo, BigDecimal bgb,int pDatoMoneda){
        BigDecimal bdExtra = calcularCantidad(ingredientesClone, datoCombo, bgb);
        return getPrecio1(ingredientesClone.getPrecio(),pDatoMoneda).multiply(bdExtra).max(BigDecimal.ZERO);
    }

    /**
     * Quantity × component quantity × gb (when gb is positive) × portion. A missing portion counts
     * as 0 for weighted items and as 1 otherwise. Example: 3 units, component quantity 1, gb 2, no
     * portion, not weighted gives 6.
     */
    private static BigDecimal calcularCantidad(ListarIngredientes ingredientesClone, Data datoCombo, BigDecimal bgb) {
        BigDecimal bdExtra = new BigDecimal(ingredientesClone.getCantidad()).multiply(datoCombo.getCantidad());
        if (bgb.compareTo(BigDecimal.ZERO) > 0) {
            bdExtra = bdExtra.multiply(bgb);
        }
        if (ingredientesClone.isRequierePeso()) {
            bdExtra = bdExtra.multiply(ingredientesClone.getPorcion() == null ? BigDecimal.ZERO : ingredientesClone.getPorcion());
        } else {
            bdExtra = bdExtra.multiply(ingredientesClone.getPorcion() == null ? BigDecimal.ONE : ingredientesClone.getPorcion());
        }
        return bdExtra;
    }

    /**
     * A positive discount is divided by the exchange rate to 6 digits when a currency is found. A
     * zero or negative discount returns zero.
     */
    public static BigDecimal calcularDescuento(BigDecimal descuento, int pIndiceMoneda) {
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        if(descuento.compareTo(BigDecimal.ZERO)>0){
            return monedas == null ? descuento : descuento.divide(monedas.getTipoCambio(), 6, RoundingMode.HALF_UP);
        }else{
            return BigDecimal.ZERO;
        }

    }

    /**
     * Per-unit version: only the converted extra cost, without the selection count or the
     * quantity.
     */
    public static BigDecimal calcularCostoExtraCombo(Data datoCombo, int pIndiceMoneda) {
        if(datoCombo.getCostoExtra()==null){
            return BigDecimal.ZERO;
        }else if(datoCombo.getCostoExtra().compareTo(BigDecimal.ZERO)<1){
            return BigDecimal.ZERO;
        }
        SparseArray<Monedas> lstMonedas = VariablesGlobales.getInstance().getListaMonedas();
        Monedas monedas = lstMonedas.get(pIndiceMoneda);
        return monedas == null ? datoCombo.getCostoExtra() : datoCombo.getCostoExtra().divide(monedas.getTipoCambio(),6,RoundingMode.HALF_UP);
    }


    /**
     * For each dish in each promotion, (price + extra-cost ingredients) × quantity is summed,
     * along with the converted discounts. Nothing is rounded. Element 0 is the gross amount and
     * element 1 is the discount.
     */
    public static ArrayList<BigDecimal> calcularImportePromocion(ArrayList<ResumenComanda> listPromo, int pIndiceMoneda) {
        ArrayList<BigDecimal> listBgDecimal = new ArrayList<>();
        BigDecimal bdImporteTotal = BigDecimal.ZERO;
        BigDecimal bdDescuento = BigDecimal.ZERO;
        ArrayList<ResumenComanda> listPlatillos ;
        for(ResumenComanda resumenComanda : listPromo){
            listPlatillos = resumenComanda.getListPromos();
            for(ResumenComanda platillo : listPlatillos){
                BigDecimal bdTotal = BigDecimal.ZERO;
                bdTotal = calcularImportePlatillo(platillo,pIndiceMoneda);
                BigDecimal bdSubTotal = BigDecimal.ZERO;
                for (ListarIngredientes ingredientes : platillo.getListIngredientes()) {
                    BigDecimal bdCostoExtra = costoIngrediente(ingredientes, pIndiceMoneda);
                    bdSubTotal = bdSubTotal.add(bdCostoExtra);
                }
                bdTotal = bdTotal.add(bdSubTotal).multiply(platillo.getCantidad());
                BigDecimal bdDesc = calcularDescuento(platillo.getDescuentoPromo(),pIndiceMoneda);
                bdImporteTotal = bdImporteTotal.add(bdTotal);
                bdDescuento = bdDescuento.add(bdDesc);
            }
        }

        listBgDecimal.add(bdImporteTotal);
        listBgDecimal.add(bdDescuento);
        return listBgDecimal;


    }


    /**
     * Same result shape as the list overload, for a single promotion line, but each dish is
     * rounded through getTotalesPromo.
     */
    public static ArrayList<BigDecimal> calcularImportePromocion(ResumenComanda resumenComanda, int pIndiceMoneda) {
        ArrayList<BigDecimal> listBgDecimal = new ArrayList<>();
        BigDecimal bdImporteTotal = BigDecimal.ZERO;
        BigDecimal bdDescuento = BigDecimal.ZERO;
        ArrayList<ResumenComanda> listPlatillos ;

            listPlatillos = resumenComanda.getListPromos();
            for(ResumenComanda platillo : listPlatillos){
                ArrayList<BigDecimal> listTotales = getTotalesPromo(platillo, pIndiceMoneda);

                bdImporteTotal = bdImporteTotal.add(listTotales.get(0));
                bdDescuento = bdDescuento.add(listTotales.get(1));
            }

        listBgDecimal.add(bdImporteTotal);
        listBgDecimal.add(bdDescuento);
        return listBgDecimal;


    }

    /**
     * Example: price 50, extras 5, quantity 2 gives 110.00; the gross is rounded to 6 places and
     * then to 2, and the discount to 2.
     */
    public static ArrayList<BigDecimal> getTotalesPromo(ResumenComanda platillo, int pIndiceMoneda) {
        BigDecimal bdTotal = BigDecimal.ZERO;
        bdTotal = calcularImportePlatillo(platillo,pIndiceMoneda);
        BigDecimal bdSubTotal = BigDecimal.ZERO;
        for (ListarIngredientes ingredientes : platillo.getListIngredientes()) {
            BigDecimal bdCostoExtra = costoIngrediente(ingredientes, pIndiceMoneda);
            bdSubTotal = bdSubTotal.add(bdCostoExtra);
        }
        bdTotal = bdTotal.add(bdSubTotal).multiply(platillo.getCantidad()).setScale(6,RoundingMode.HALF_UP);
        BigDecimal bdDesc = calcularDescuento(platillo.getDescuentoPromo(),pIndiceMoneda).setScale(2,RoundingMode.HALF_UP);


        ArrayList<BigDecimal> lstTotales =new ArrayList<>();
        lstTotales.add(bdTotal.setScale(2,RoundingMode.HALF_UP));
        lstTotales.add(bdDesc);
        return lstTotales;
    }
}
