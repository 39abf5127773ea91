/*
 * Adapts a GrupoMesa to Cobrable by forwarding each call to it, so orders, currency and price
 * always reflect the group's current values.
 */
package com.jalralio.restaurant;

import java.util.List;

public class Cuenta implements Cobrable {
	private final GrupoMesa grupoMesa;

	public Cuenta(GrupoMesa grupoMesa) {
		this.grupoMesa = grupoMesa;
	}

	public List<Comanda> getComandas() {
		return grupoMesa.getComandaList();
	}

	public Moneda getMoneda() {
		return grupoMesa.getMoneda();
	}

	public int getPrecio() {
		return grupoMesa.getPrecio();
	}
}
