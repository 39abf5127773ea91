/*
 * Mutable record kept in a DetalleCom's detalleComPList, holding quantity, portion, original
 * quantity, two flags and an Articulo. As a Preciable it exposes the article's four prices, so the
 * same Preciable-based price lookup can take it.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;

public class DetalleComP implements Preciable {
	private long dcmId;
	private BigDecimal cantidad;
	private BigDecimal porcion;
	private BigDecimal cantidadOriginal;
	private boolean costoExtra;
	private boolean defaultIncluido;

	private Articulo articulo;

	/**
	 * Leaves every field at its default, including a null article, so price getters throw until
	 * setArticulo is called.
	 */
	public DetalleComP() {
		super();

	}

	/**
	 * Clonador.strictClone builds copies through this constructor, passing a freshly built
	 * Articulo.
	 */
	public DetalleComP(long dcmId,
			BigDecimal cantidad,
			BigDecimal porcion,
			BigDecimal cantidadOriginal,
			boolean costoExtra,
			boolean defaultIncluido,
			Articulo articulo) {
		super();
		this.dcmId = dcmId;
		this.cantidad = cantidad;
		this.porcion = porcion;
		this.cantidadOriginal = cantidadOriginal;
		this.costoExtra = costoExtra;
		this.defaultIncluido = defaultIncluido;
		this.articulo = articulo;
	}

	public long getDcmId() {
		return dcmId;
	}

	public void setDcmId(long dcmId) {
		this.dcmId = dcmId;
	}

	public BigDecimal getCantidad() {
		return cantidad;
	}

	public void setCantidad(BigDecimal cantidad) {
		this.cantidad = cantidad;
	}

	public BigDecimal getPorcion() {
		return porcion;
	}

	public void setPorcion(BigDecimal porcion) {
		this.porcion = porcion;
	}

	public BigDecimal getCantidadOriginal() {
		return cantidadOriginal;
	}

	public void setCantidadOriginal(BigDecimal cantidadOriginal) {
		this.cantidadOriginal = cantidadOriginal;
	}

	@Override
	public BigDecimal getPrecio1() {
		return articulo.getPrecio1();
	}

	@Override
	public BigDecimal getPrecio2() {
		return articulo.getPrecio2();
	}

	@Override
	public BigDecimal getPrecio3() {
		return articulo.getPrecio3();
	}

	@Override
	public BigDecimal getPrecio4() {
		return articulo.getPrecio4();
	}

	public boolean isCostoExtra() {
		return costoExtra;
	}

	public void setCostoExtra(boolean costoExtra) {
		this.costoExtra = costoExtra;
	}

	public boolean isDefaultIncluido() {
		return defaultIncluido;
	}

	public void setDefaultIncluido(boolean defaultIncluido) {
		this.defaultIncluido = defaultIncluido;
	}

	public Articulo getArticulo() {
		return articulo;
	}

	public void setArticulo(Articulo articulo) {
		this.articulo = articulo;
	}
}
