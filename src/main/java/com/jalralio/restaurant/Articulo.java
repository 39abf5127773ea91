/*
 * Immutable record of a sale item: an id, two flags, the sale unit and four price levels, all set
 * once in the constructor and read back through getters. The four prices are what it exposes
 * through Preciable.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;

public class Articulo implements Preciable {

	private final int artId;
	private final boolean pesoAuth;
	private final boolean granel;
	private final BigDecimal precio1;
	private final BigDecimal precio2;
	private final BigDecimal precio3;
	private final BigDecimal precio4;
	private final String unidadVenta;

	/**
	 * No argument is checked, so null prices or a null unit are stored as given.
	 */
	public Articulo(final int artId, final boolean pesoAuth, final boolean granel, final BigDecimal precio1,
			final BigDecimal precio2, final BigDecimal precio3, final BigDecimal precio4, final String unidadVenta) {
		this.artId = artId;
		this.pesoAuth = pesoAuth;
		this.granel = granel;
		this.precio1 = precio1;
		this.precio2 = precio2;
		this.precio3 = precio3;
		this.precio4 = precio4;
		this.unidadVenta = unidadVenta;
	}

	public String getUnidadVenta() {
		return this.unidadVenta;
	}

	@Override
	public BigDecimal getPrecio1() {
		return this.precio1;
	}

	@Override
	public BigDecimal getPrecio2() {
		return this.precio2;
	}

	@Override
	public BigDecimal getPrecio3() {
		return this.precio3;
	}

	@Override
	public BigDecimal getPrecio4() {
		return this.precio4;
	}

	public int getArtId() {
		return this.artId;
	}

	/**
	 * Reads the pesoAuth field, even though the getter is spelled differently.
	 */
	public boolean getPesoAut() {
		return this.pesoAuth;
	}

	public boolean getGranel() {
		return this.granel;
	}
}
