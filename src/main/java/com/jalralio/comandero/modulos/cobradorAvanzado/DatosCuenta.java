/*
 * Read-only accessors over the sale data kept in the global CuentaDatosVenta, which
 * CobradorAvanzado fills before opening DetalleVenta. Every getter reads the global again on each
 * call and caches nothing, so it reflects whatever sale is stored at that moment.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.modelo.PuntosCliente;
import com.jalralio.comandero.modelo.UtilizarCreditoCliente;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.pojoVentas.ArtCambioPrecio;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.pojoVentas.NuevaVenta;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.Calendar;

public class DatosCuenta extends Fragment {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    public CuentaCobrar getCuenta() { return VARGLOBAL.getCuentaDatosVenta().getCuentaCobrar(); }
    public PuntosCliente getPuntos() { return VARGLOBAL.getCuentaDatosVenta().getPuntosCliente(); }
    public Vendedores getVendedor() { return VARGLOBAL.getCuentaDatosVenta().getVendedor(); }
    public Cliente getCliente() { return VARGLOBAL.getCuentaDatosVenta().getCliente(); }
    /**
     * Prefers the id of a selected Cliente and falls back to the account's own client id when no
     * Cliente has been set.
     */
    public Long getIdCliente(){
        return getCliente() != null ? getCliente().getCliId(): getCuenta().getCliId();
    }
    public NuevaVenta getNuevaVenta() { return VARGLOBAL.getCuentaDatosVenta().getNuevaVenta(); }
    public SparseArray<String> getListReferencia() { return VARGLOBAL.getCuentaDatosVenta().getListReferencias(); }
    public LongSparseArray<ArtCambioPrecio> getListArtCambioPrecio() { return VARGLOBAL.getCuentaDatosVenta().getListArtCambioPrecio(); }
    /**
     * A missing list counts as zero shipments instead of failing.
     */
    public int getNumCuentasEnvio(){ return VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio() != null ? VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().size(): 0; }
    public SparseArray<BigDecimal> getPagos() { return VARGLOBAL.getCuentaDatosVenta().getPagos(); }
    /**
     * SparseArray.get returns null for a position with no recorded payment.
     */
    public BigDecimal getPago(int pos){ return VARGLOBAL.getCuentaDatosVenta().getPagos().get(pos); }
    /**
     * Adds the client's credit days to today and formats the result as day/month/year with
     * two-digit day and month. Calendar.MONTH is zero-based, so a value of 2 prints as 03.
     */
    public String getFechaLimiteCredito(){
        int diasCredito = VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().getDiasCredito();

        Calendar dateActual = Calendar.getInstance();// Obtenemos un objeto Calendar con la fecha actual
        dateActual.add(Calendar.DAY_OF_YEAR, diasCredito);// Agregamos los días de crédito
        int año = dateActual.get(Calendar.YEAR);
        int mes = dateActual.get(Calendar.MONTH);

        return twoDigits(dateActual.get(Calendar.DAY_OF_MONTH))+"/"+twoDigits(mes + 1)+"/"+año;
    }

    /**
     * Pads single-digit numbers: 7 becomes "07" and 12 stays "12".
     */
    private String twoDigits(int n) { return (n<=9) ? ("0"+n) : String.valueOf(n); }

    public UtilizarCreditoCliente getCreditoCliente() {
        return VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente();
    }
}
