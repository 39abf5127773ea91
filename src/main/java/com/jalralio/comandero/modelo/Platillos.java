/*
 * Represents one dish line with ids, BigDecimal amounts, text, flags, a status and lists of
 * ingredients and recipes. It is Serializable, so an instance can be written with Java
 * serialization. It is also Comparable, so lists of dishes sort by their promotion group,
 * grupoPromo. All other members are plain accessors.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Serializing an instance also serializes the ingredientes and recetas lists, so their elements
 * must be serializable too, or writing fails with NotSerializableException.
 */
public class Platillos implements Comparable<Platillos>, Serializable {

    private long 			id;
    private long 			artId;
    private BigDecimal 		cantidad;
    private BigDecimal 		importe;
    private BigDecimal 		descuentoMon;
    private BigDecimal 		importeMon;
    private String 			descripcion;
    private String 			comentario;
    private boolean 		pedido;
    private boolean 		combo;
    private int 			status;
    private long 			preparacionId;
    private int 			comboId;
    /**
     * Stored as a BigDecimal, but compareTo uses only its int part.
     */
    private BigDecimal 		grupoPromo;
    private ArrayList<Ingredientes> ingredientes;
    private ArrayList<Recetas> recetas;


    public Platillos() {
    }

    public Platillos(long id, long artId, BigDecimal cantidad, BigDecimal importe, BigDecimal descuentoMon, BigDecimal importeMon, String descripcion, String comentario, boolean pedido, boolean combo, int status, long preparacionId, int comboId, BigDecimal grupoPromo, ArrayList<Ingredientes> ingredientes, ArrayList<Recetas> recetas) {
        this.id = id;
        this.artId = artId;
        this.cantidad = cantidad;
        this.importe = importe;
        this.descuentoMon = descuentoMon;
        this.importeMon = importeMon;
        this.descripcion = descripcion;
        this.comentario = comentario;
        this.pedido = pedido;
        this.combo = combo;
        this.status = status;
        this.preparacionId = preparacionId;
        this.comboId = comboId;
        this.grupoPromo = grupoPromo;
        this.ingredientes = ingredientes;
        this.recetas = recetas;
    }

    /**
     * Orders dishes by the integer part of grupoPromo, treating null as -1. For example, null
     * against 2 compares -1 with 2 and returns a negative value, so the dish with no group sorts
     * first. 1.7 against 1.2 both become 1 and compare equal. Dishes in the same group compare as
     * 0 even when they differ, so their order depends on the sort used; Collections.sort is stable
     * and keeps their prior order.
     */
    @Override
    public int compareTo(Platillos items) {
        // A grupoPromo of exactly -1 also maps to -1, so it sorts together with null. intValue
        // keeps only the low 32 bits, so very large values can wrap.
        Integer idGrupoCompare  = ((Platillos) items).getGrupoPromo() == null ? -1 : ((Platillos) items).getGrupoPromo().intValue();
        Integer idGrupoList     = getGrupoPromo() == null ? -1 : getGrupoPromo().intValue();
        return idGrupoList.compareTo(idGrupoCompare);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArtId() {
        return artId;
    }

    public void setArtId(long artId) {
        this.artId = artId;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    public void setImporte(BigDecimal importe) {
        this.importe = importe;
    }

    public BigDecimal getDescuentoMon() {
        return descuentoMon;
    }

    public void setDescuentoMon(BigDecimal descuentoMon) {
        this.descuentoMon = descuentoMon;
    }

    public BigDecimal getImporteMon() {
        return importeMon;
    }

    public void setImporteMon(BigDecimal importeMon) {
        this.importeMon = importeMon;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public boolean isPedido() {
        return pedido;
    }

    public void setPedido(boolean pedido) {
        this.pedido = pedido;
    }

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPreparacionId() {
        return preparacionId;
    }

    public void setPreparacionId(long preparacionId) {
        this.preparacionId = preparacionId;
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public BigDecimal getGrupoPromo() {
        return grupoPromo;
    }

    public void setGrupoPromo(BigDecimal grupoPromo) {
        this.grupoPromo = grupoPromo;
    }

    public ArrayList<Ingredientes> getIngredientes() {
        return ingredientes;
    }

    public void setIngredientes(ArrayList<Ingredientes> ingredientes) {
        this.ingredientes = ingredientes;
    }

    public ArrayList<Recetas> getRecetas() {
        return recetas;
    }

    public void setRecetas(ArrayList<Recetas> recetas) {
        this.recetas = recetas;
    }
}
