/*
 * Holds one account to send: ids, customer name and address, totals and discounts in two forms,
 * and a list of payments. clone produces a copy whose payment list and Pagos entries are new
 * objects, so payments can be edited on the copy without touching the original. The other fields
 * are shared between copies, which is harmless because String and BigDecimal values are immutable.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CuentasEnvio implements Cloneable{
    private String cliente; //el nombre del cliente de la cuenta
    private String domicilio; //la dirección del cliente
    private BigDecimal total;
    private BigDecimal totalMon;
    private long grmId;
    private long cliId; //el id del cliente
    private BigDecimal totalDescuento;
    private BigDecimal totalDescuentoMon;

    private ArrayList<Pagos> listPagos;


    /**
     * Starts with an empty payment list, so clone and callers can iterate it without a null check.
     */
    public CuentasEnvio(){
        listPagos = new ArrayList<>();
    }

    /**
     * The given list is stored by reference, not copied; a null list here makes clone throw
     * NullPointerException when it iterates.
     */
    public CuentasEnvio(long grmId, long cliId, String cliente, BigDecimal total, BigDecimal totalMon, BigDecimal totalDescuento, BigDecimal totalDescuentoMon, String domicilio,ArrayList<Pagos> listPagos) {
        this.grmId = grmId;
        this.cliId = cliId;
        this.cliente = cliente;
        this.total = total;
        this.totalMon = totalMon;
        this.totalDescuento = totalDescuento;
        this.totalDescuentoMon = totalDescuentoMon;
        this.domicilio = domicilio;
        this.listPagos = listPagos;
    }

    public long getGrmId() {
        return grmId;
    }

    public void setGrmId(long grmId) {
        this.grmId = grmId;
    }

    public long getCliId() {
        return cliId;
    }

    public void setCliId(long cliId) {
        this.cliId = cliId;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }

    public BigDecimal getTotalDescuento() {
        return totalDescuento;
    }

    public void setTotalDescuento(BigDecimal totalDescuento) {
        this.totalDescuento = totalDescuento;
    }

    public BigDecimal getTotalDescuentoMon() {
        return totalDescuentoMon;
    }

    public void setTotalDescuentoMon(BigDecimal totalDescuentoMon) {
        this.totalDescuentoMon = totalDescuentoMon;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public ArrayList<Pagos> getListPagos() {
        return listPagos;
    }

    public void setListPagos(ArrayList<Pagos> listPagos) {
        this.listPagos = listPagos;
    }

    @Override
    public CuentasEnvio clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly, so the copy's list reference still points at
        // the original's list until it is replaced below.
        CuentasEnvio cuentasEnvio = (CuentasEnvio) super.clone();
        ArrayList<Pagos> list = new ArrayList<>();
        // Each payment is cloned on its own; for example, two payments yield a new list holding
        // two new Pagos objects with the same values.
        for(Pagos p: this.listPagos){
            list.add(p.clone());
        }
        cuentasEnvio.grmId = this.grmId;
        cuentasEnvio.cliId = this.cliId;
        cuentasEnvio.cliente = this.cliente;
        cuentasEnvio.total = this.total;
        cuentasEnvio.totalMon = this.totalMon;
        cuentasEnvio.totalDescuento = this.totalDescuento;
        cuentasEnvio.totalDescuentoMon = this.totalDescuentoMon;
        cuentasEnvio.domicilio = this.domicilio;
        // Replacing the shared list with the cloned one is the step that makes payment edits
        // independent between copies.
        cuentasEnvio.listPagos = list;
        return cuentasEnvio;
    }
}
