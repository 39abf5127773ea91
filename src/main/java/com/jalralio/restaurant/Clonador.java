/*
 * Builds a new DetalleComP with the same field values and a newly constructed Articulo holding the
 * same id, weight flag, bulk flag, four prices and sales unit, so later setters on the copy's
 * article leave the source's article unchanged.
 */
package com.jalralio.restaurant;

class Clonador {
	static DetalleComP strictClone(DetalleComP p) {
		return new DetalleComP(p.getDcmId(), p.getCantidad(), p.getPorcion(), p.getCantidadOriginal(), p.isCostoExtra(),
				p.isDefaultIncluido(), clone(p.getArticulo()));
	}

	private static Articulo clone(Articulo a) {
		return new Articulo(a.getArtId(), a.getPesoAut(), a.getGranel(), a.getPrecio1(), a.getPrecio2(), a
				.getPrecio3(), a.getPrecio4(), a.getUnidadVenta());
	}
}
