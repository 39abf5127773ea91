/*
 * Groups several GrupoMesa entries; its price comes from the first group only, so the list must be
 * non-empty or get(0) throws.
 */
package com.jalralio.restaurant;

import java.util.List;

public class EnvioRepartidor {
	private List<GrupoMesa> grupoMesaList;

	public EnvioRepartidor() {
		super();
	}

	public EnvioRepartidor(List<GrupoMesa> grupoMesaList) {
		super();
		this.grupoMesaList = grupoMesaList;
	}

	public List<GrupoMesa> getGrupoMesaList() {
		return grupoMesaList;
	}

	public void setGrupoMesaList(List<GrupoMesa> grupoMesaList) {
		this.grupoMesaList = grupoMesaList;
	}

	public int getPrecio() {
		return grupoMesaList.get(0).getPrecio();
	}
}
