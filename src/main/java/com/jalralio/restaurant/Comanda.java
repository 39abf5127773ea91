/*
 * Mutable holder for an order's detail lines and an integer status; CalculoPromoLogic walks its
 * detail list to add up combo extra costs.
 */
package com.jalralio.restaurant;

import java.util.List;

public class Comanda {
	private List<DetalleCom> detalleComList;
	private int status;
	
	public List<DetalleCom> getDetalleComList() {
		return detalleComList;
	}

	public void setDetalleComList(List<DetalleCom> detalleComList) {
		this.detalleComList = detalleComList;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
