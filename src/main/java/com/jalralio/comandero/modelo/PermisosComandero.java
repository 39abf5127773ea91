/*
 * Holds eight settings, seven on/off flags and one count, each exposed through a getter and
 * setter. No constructor is declared, so the field initializers below are the only starting
 * values.
 */
package com.jalralio.comandero.modelo;

public class PermisosComandero {

    /**
     * A new instance starts with every flag false and maximoInsumos at 1. Any setting that is
     * never set keeps that value when read.
     */
    private boolean validarMonitorCocina     = false;
    /**
     * maximoInsumos is the only numeric setting. Its setter stores any int, zero and negatives
     * included, as given.
     */
    private int maximoInsumos                = 1;
    private boolean reservaciones            = false;
    private boolean promoPedidoDomicilio     = false;
    private boolean promoCombos              = false;
    private boolean agruparPedidosMovil      = false;
    private boolean validarDomicilio         = false;
    private boolean puntosPedidos            = false;


    public boolean isValidarMonitorCocina() {
        return validarMonitorCocina;
    }

    public void setValidarMonitorCocina(boolean validarMonitorCocina) {
        this.validarMonitorCocina = validarMonitorCocina;
    }

    public int getMaximoInsumos() {
        return maximoInsumos;
    }

    public void setMaximoInsumos(int maximoInsumos) {
        this.maximoInsumos = maximoInsumos;
    }

    public boolean isReservaciones() {
        return reservaciones;
    }

    public void setReservaciones(boolean reservaciones) {
        this.reservaciones = reservaciones;
    }

    public boolean isPromoPedidoDomicilio() {
        return promoPedidoDomicilio;
    }

    public void setPromoPedidoDomicilio(boolean promoPedidoDomicilio) {
        this.promoPedidoDomicilio = promoPedidoDomicilio;
    }

    public boolean isPromoCombos() {
        return promoCombos;
    }

    public void setPromoCombos(boolean promoCombos) {
        this.promoCombos = promoCombos;
    }

    public boolean isAgruparPedidosMovil() {
        return agruparPedidosMovil;
    }

    public void setAgruparPedidosMovil(boolean agruparPedidosMovil) {
        this.agruparPedidosMovil = agruparPedidosMovil;
    }

    public boolean isValidarDomicilio() {
        return validarDomicilio;
    }

    public void setValidarDomicilio(boolean validarDomicilio) {
        this.validarDomicilio = validarDomicilio;
    }

    public boolean isPuntosPedidos() {
        return puntosPedidos;
    }

    public void setPuntosPedidos(boolean puntosPedidos) {
        this.puntosPedidos = puntosPedidos;
    }
}
