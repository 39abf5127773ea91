/*
 * Bundles what is needed to close a sale: the temporary sale id, the cash box id, the list of
 * payments, the invoice data and the credit data.
 */
package com.jalralio.comandero.pojoVentas;

import java.util.ArrayList;

public class CerrarVenta {
    private long tmpId;
    private int cajId;
    /**
     * Each Pagos entry carries a payment type and its amounts; the setter stores the caller's list
     * by reference, so later changes to that list are seen here.
     */
    private ArrayList<Pagos> listaTipoPago;
    private FacturaCFDI datosFactura;
    private Credito credito;

    public long getTmpId() {
        return tmpId;
    }

    public void setTmpId(long tmpId) {
        this.tmpId = tmpId;
    }

    public int getCajId() {
        return cajId;
    }

    public void setCajId(int cajId) {
        this.cajId = cajId;
    }

    public ArrayList<Pagos> getListaTipoPago() {
        return listaTipoPago;
    }

    public void setListaTipoPago(ArrayList<Pagos> listaTipoPago) {
        this.listaTipoPago = listaTipoPago;
    }

    public FacturaCFDI getDatosFactura() {
        return datosFactura;
    }

    public void setDatosFactura(FacturaCFDI datosFactura) {
        this.datosFactura = datosFactura;
    }

    public Credito getCredito() {
        return credito;
    }

    public void setCredito(Credito credito) {
        this.credito = credito;
    }
}
