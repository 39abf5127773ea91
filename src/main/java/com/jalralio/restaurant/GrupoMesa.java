/*
 * Holds a currency, a list of Comanda, a list of Mesa and an integer price value; Cuenta forwards
 * its Cobrable calls here and EnvioRepartidor takes its price from the first group.
 */
package com.jalralio.restaurant;

import java.util.List;

public class GrupoMesa {
	private Moneda moneda;
	private List<Comanda> comandaList;
	private List<Mesa> mesaList;
	private int precio;

	/**
	 * Leaves all references null and the price 0.
	 */
	public GrupoMesa() {
		super();
	}

	public GrupoMesa(Moneda moneda, List<Comanda> comandaList, List<Mesa> mesaList, int precio) {
		super();
		this.moneda = moneda;
		this.comandaList = comandaList;
		this.mesaList = mesaList;
		this.precio = precio;
	}

	public int getPrecio() {
		return precio;
	}

	public List<Comanda> getComandaList() {
		return comandaList;
	}

	public void setComandaList(List<Comanda> comandaList) {
		this.comandaList = comandaList;
	}

	public List<Mesa> getMesaList() {
		return mesaList;
	}

	public void setMesaList(List<Mesa> mesaList) {
		this.mesaList = mesaList;
	}

	public Moneda getMoneda() {
		return moneda;
	}

	public void setMoneda(Moneda moneda) {
		this.moneda = moneda;
	}

	public void setPrecio(int precio) {
		this.precio = precio;
	}

}
