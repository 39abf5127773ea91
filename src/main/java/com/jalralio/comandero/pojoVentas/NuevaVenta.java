/*
 * Describes a new sale: header data such as the temporary id, customer, date, seller and document,
 * amounts as BigDecimal values, and a list of detail lines. Most accessors store and return values
 * unchanged. getPuntos and getMonedas are the exceptions: they return zero whenever cliId is 1,
 * whatever value was set.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NuevaVenta {
    /**
     * Primitive fields start at 0, and BigDecimal, String and list fields start at null until set.
     */
    private long tmpId;
    private long cliId;
    private String cliente;
    private String fecha;
    private int puntos;
    private BigDecimal monedas;
    private BigDecimal monedero;
    private String vendedor;
    private String documento;
    private long notas;
    private BigDecimal promociones;
    private BigDecimal retenciones;
    private BigDecimal unidades;
    private BigDecimal peso;
    private BigDecimal total;
    /**
     * totalMonPrin is stored separately from total; nothing here derives one from the other.
     */
    private BigDecimal totalMonPrin;
    private BigDecimal descuento;
    private int monId;

    private ArrayList<DetalleNuevaVenta> listaDetalle;

    public long getTmpId() {
        return tmpId;
    }

    public void setTmpId(long tmpId) {
        this.tmpId = tmpId;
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

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public int getPuntos() {
        // Only the getter masks the value, and the stored puntos is kept. For example, after
        // setPuntos(50) with cliId 1 this reads 0, and after setCliId(7) it reads 50 again.
        if(getCliId() != 1){
            return puntos;
        }else{
            return 0;
        }
    }

    /**
     * Stores the value as given for any cliId, including 1, because the masking happens only on
     * read.
     */
    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public BigDecimal getMonedas() {
        // Same rule as getPuntos: with cliId 1 this returns BigDecimal.ZERO, and for any other id
        // it returns the stored value, which is null if it was never set.
        if(getCliId()!=1){
            return monedas;
        }else{
            return BigDecimal.ZERO;
        }
    }

    public void setMonedas(BigDecimal monedas) {
        this.monedas = monedas;
    }

    /**
     * Unlike monedas, monedero is not masked when cliId is 1.
     */
    public BigDecimal getMonedero() {
        return monedero;
    }

    public void setMonedero(BigDecimal monedero) {
        this.monedero = monedero;
    }

    public BigDecimal getUnidades() {
        return unidades;
    }

    public void setUnidades(BigDecimal unidades) {
        this.unidades = unidades;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public long getNotas() {
        return notas;
    }

    public void setNotas(long notas) {
        this.notas = notas;
    }

    public BigDecimal getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(BigDecimal retenciones) {
        this.retenciones = retenciones;
    }

    public BigDecimal getPromociones() {
        return promociones;
    }

    public void setPromociones(BigDecimal promociones) {
        this.promociones = promociones;
    }

    /**
     * Returns the stored list itself, so any changes the caller makes alter this sale's details.
     */
    public ArrayList<DetalleNuevaVenta> getListaDetalle() {
        return listaDetalle;
    }

    public void setListaDetalle(ArrayList<DetalleNuevaVenta> listaDetalle) {
        this.listaDetalle = listaDetalle;
    }

    public BigDecimal getTotalMonPrin() {
        return totalMonPrin;
    }

    public void setTotalMonPrin(BigDecimal totalMonPrin) {
        this.totalMonPrin = totalMonPrin;
    }
}
