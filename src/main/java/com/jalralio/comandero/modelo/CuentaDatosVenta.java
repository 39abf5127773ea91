/*
 * Holds the working state of one sale: the account being charged, the new sale, customer, seller,
 * points, permissions, delivery accounts, references and per-type payment amounts, each reached
 * through a plain getter and setter. The three permission objects, the reference map, the
 * price-change map and the payment map are created with the object, so they are non-null until a
 * setter replaces them; the other references start null. Cloning gives the copy its own list of
 * cloned delivery accounts while every other reference is shared with the original.
 */
package com.jalralio.comandero.modelo;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import com.jalralio.comandero.pojoPermisos.PermisoCaja;
import com.jalralio.comandero.pojoPermisos.PermisoClientes;
import com.jalralio.comandero.pojoPermisos.PermisoVentas;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.pojoVentas.CuentasEnvio;
import com.jalralio.comandero.pojoVentas.NuevaVenta;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CuentaDatosVenta implements Cloneable
{
    private long grmId;
    private CuentaCobrar cuentaCobrar;
    private NuevaVenta nuevaVenta;
    private PuntosCliente puntosCliente;
    private Vendedores vendedor;
    private Cliente cliente;
    private String origen;
    /**
     * Default permission instances mean getPerVentas, getPerClientes and getPerCaja return an
     * object even if no setter was ever called.
     */
    private PermisoVentas perVentas = new PermisoVentas();
    private PermisoClientes perClientes = new PermisoClientes();
    private PermisoCaja perCaja = new PermisoCaja();
    //Cuentas con envio a domicilio
    private ArrayList<CuentasEnvio> listCuentasEnvio;
    private BigDecimal cambioEnvio;
    private SparseArray<String> listReferencias = new SparseArray<String>();
    private UtilizarCreditoCliente utilizarCreditoCliente;
    private boolean precioAnterior;
    /**
     * Raw type: the stored value type is not checked, so callers cast what they read from it.
     */
    private LongSparseArray listArtCambioPrecio = new LongSparseArray<>();
    /**
     * Payment amounts keyed by payment type id.
     */
    private SparseArray<BigDecimal> pagos;
    public CuentaDatosVenta()
    {
        // Every payment type starts at zero
        pagos = new SparseArray<>();
        // Pre-filling keys 1 to 6 lets callers read or add to any of these types without a null
        // check; an unlisted key still returns null from get.
        pagos.put(1,  BigDecimal.ZERO);
        pagos.put(6, BigDecimal.ZERO);
        pagos.put(4, BigDecimal.ZERO);
        pagos.put(5, BigDecimal.ZERO);
        pagos.put(3, BigDecimal.ZERO);
        pagos.put(2, BigDecimal.ZERO);
    }

    public long getGrmId() {
        return grmId;
    }

    public void setGrmId(long grmId) {
        this.grmId = grmId;
    }

    public CuentaCobrar getCuentaCobrar() {
        return cuentaCobrar;
    }

    public void setCuentaCobrar(CuentaCobrar cuentaCobrar) {
        this.cuentaCobrar = cuentaCobrar;
    }

    public PuntosCliente getPuntosCliente() {
        return puntosCliente;
    }

    public void setPuntosCliente(PuntosCliente puntosCliente) {
        this.puntosCliente = puntosCliente;
    }

    public Vendedores getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedores vendedor) {
        this.vendedor = vendedor;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public PermisoClientes getPerClientes() {
        return perClientes;
    }

    public void setPerClientes(PermisoClientes perClientes) {
        this.perClientes = perClientes;
    }

    public PermisoVentas getPerVentas() {
        return perVentas;
    }

    public void setPerVentas(PermisoVentas perVentas) {
        this.perVentas = perVentas;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public NuevaVenta getNuevaVenta() {
        return nuevaVenta;
    }

    public void setNuevaVenta(NuevaVenta nuevaVenta) {
        this.nuevaVenta = nuevaVenta;
    }

    public ArrayList<CuentasEnvio> getListCuentasEnvio() {
        return listCuentasEnvio;
    }

    public void setListCuentasEnvio(ArrayList<CuentasEnvio> listCuentasEnvio) {
        this.listCuentasEnvio = listCuentasEnvio;
    }

    public BigDecimal getCambioEnvio() {
        return cambioEnvio;
    }

    public void setCambioEnvio(BigDecimal cambioEnvio) {
        this.cambioEnvio = cambioEnvio;
    }

    public SparseArray<String> getListReferencias() {
        return listReferencias;
    }

    public void setListReferencias(SparseArray<String> listReferencias) {
        this.listReferencias = listReferencias;
    }

    public UtilizarCreditoCliente getUtilizarCreditoCliente() {
        return utilizarCreditoCliente;
    }

    public void setUtilizarCreditoCliente(UtilizarCreditoCliente utilizarCreditoCliente) {
        this.utilizarCreditoCliente = utilizarCreditoCliente;
    }

    public SparseArray<BigDecimal> getPagos() {
        return pagos;
    }

    /**
     * Replaces the whole map, so the zero entries put by the constructor are kept only if the new
     * map has them.
     */
    public void setPagos(SparseArray<BigDecimal> pagos) {
        this.pagos = pagos;
    }

    public boolean isPrecioAnterior() {
        return precioAnterior;
    }

    public void setPrecioAnterior(boolean precioAnterior) {
        this.precioAnterior = precioAnterior;
    }

    public LongSparseArray getListArtCambioPrecio() {
        return listArtCambioPrecio;
    }

    public void setListArtCambioPrecio(LongSparseArray listArtCambioPrecio) {
        this.listArtCambioPrecio = listArtCambioPrecio;
    }

    public PermisoCaja getPerCaja() {
        return perCaja;
    }

    public void setPerCaja(PermisoCaja perCaja) {
        this.perCaja = perCaja;
    }

    @Override
    public CuentaDatosVenta clone() throws CloneNotSupportedException
    {
        CuentaDatosVenta cuenta = (CuentaDatosVenta) super.clone();
        ArrayList<CuentasEnvio> listCE = new ArrayList<>();
        // Each element is cloned into a new list so edits to a copied delivery account leave the
        // original untouched; the loop requires listCuentasEnvio to be non-null.
        for (CuentasEnvio cuentasEnvio: listCuentasEnvio)
        {
            listCE.add(cuentasEnvio.clone());
        }
        cuenta.grmId = this.grmId;
        cuenta.cuentaCobrar = this.cuentaCobrar;
        cuenta.nuevaVenta=this.nuevaVenta;
        cuenta.puntosCliente=this.puntosCliente;
        cuenta.vendedor=this.vendedor;
        cuenta.cliente=this.cliente;
        cuenta.origen=this.origen;
        cuenta.listCuentasEnvio=listCE;
        cuenta.cambioEnvio = this.cambioEnvio;
        cuenta.listReferencias = this.listReferencias;
        cuenta.utilizarCreditoCliente = this.utilizarCreditoCliente;
        cuenta.pagos = this.pagos;
        cuenta.precioAnterior = this.precioAnterior;
        cuenta.listArtCambioPrecio = this.listArtCambioPrecio;
        cuenta.perCaja = this.perCaja;
        cuenta.perClientes = this.perClientes;
        cuenta.perVentas = this.perVentas;
        return cuenta;
    }
}
