/*
 * Exposes what a billable source offers: its orders, currency and an integer price value.
 */
package com.jalralio.restaurant;

import java.util.List;

public interface Cobrable {
	public List<Comanda> getComandas();

	public Moneda getMoneda();

	public int getPrecio();
}
