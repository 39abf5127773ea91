/*
 * Holds one notification about a table: numeric ids for the table, its status and form, the waiter
 * and the zone, plus display names, a title, a time string and a group flag. Values go in through
 * the constructor or setters and come out unchanged.
 */
package com.jalralio.comandero.clases;

public class NotificacionNOTI {
    /**
     * Numeric table id; the text shown for the table is in nombreMesa.
     */
    private int mesa;
    /**
     * Status code stored as given, with no range check.
     */
    private int mesaStatus;
    private int mesaForma;
    private int mesero;
    private int zonaId;
    private String nombreMesa;
    private String nombreZona;
    private String titulo;
    /**
     * Kept as text; nothing here parses or formats it.
     */
    private String hora;
    /**
     * False unless set, including after the no-arg constructor.
     */
    private boolean grupo;

    /**
     * Leaves every int at 0, every String null and grupo false.
     */
    public NotificacionNOTI(){

    }

    /**
     * Five int parameters come first, so swapping two of them still compiles; callers must follow
     * this exact order.
     */
    public NotificacionNOTI(int mesa, int mesaStatus, int mesaForma, int mesero, int zonaId, String nombreMesa, String nombreZona, String titulo, String hora, boolean grupo) {
        this.mesa = mesa;
        this.mesaStatus = mesaStatus;
        this.mesaForma = mesaForma;
        this.mesero = mesero;
        this.zonaId = zonaId;
        this.nombreMesa = nombreMesa;
        this.nombreZona = nombreZona;
        this.titulo = titulo;
        this.hora = hora;
        this.grupo = grupo;
    }

    public int getMesa() {
        return mesa;
    }

    public void setMesa(int mesa) {
        this.mesa = mesa;
    }

    public int getMesaStatus() {
        return mesaStatus;
    }

    public void setMesaStatus(int mesaStatus) {
        this.mesaStatus = mesaStatus;
    }

    public int getMesaForma() {
        return mesaForma;
    }

    public void setMesaForma(int mesaForma) {
        this.mesaForma = mesaForma;
    }

    public int getMesero() {
        return mesero;
    }

    public void setMesero(int mesero) {
        this.mesero = mesero;
    }

    public int getZonaId() {
        return zonaId;
    }

    public void setZonaId(int zonaId) {
        this.zonaId = zonaId;
    }

    public String getNombreMesa() {
        return nombreMesa;
    }

    public void setNombreMesa(String nombreMesa) {
        this.nombreMesa = nombreMesa;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public boolean isGrupo() {
        return grupo;
    }

    public void setGrupo(boolean grupo) {
        this.grupo = grupo;
    }
}
