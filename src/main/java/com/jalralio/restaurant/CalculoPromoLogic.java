/*
 * Computes per-item promotion discounts over an order's lines and stores them on each
 * PlatilloBase, once in base currency (descuentoPromo) and once converted with a Moneda
 * (monDescuentoPromo). Each public strategy sorts a copy by price, clears both fields on every
 * item, then spends a count of discounted units on the cheapest items first. Unit prices come from
 * CalculadorRestaurant.getPrecio for the given price number and are divided by the exchange rate
 * when a Moneda is given. Subclasses choose the decimal places and whether combo extra costs are
 * added to the price.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CalculoPromoLogic {

	private final BigDecimal CIEN = new BigDecimal("100");

	public static BigDecimal toBigDecimal(Integer valor) {
		if (valor == null) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(valor);
	}

	// se ordena de menor a mayor segun precio
	private List<PlatilloBase> sort(List<? extends PlatilloBase> detalles, final int numPre) {
		// Sorting a copy leaves the caller's list order untouched; lines of the same article
		// compare only by quantity, other lines by base-currency price with quantity breaking
		// ties.
		List<PlatilloBase> copy = new ArrayList<PlatilloBase>(detalles);
		Collections.sort(copy, new Comparator<PlatilloBase>() {

			public int compare(PlatilloBase o1, PlatilloBase o2) {
				if (o1.getArtId() == o2.getArtId()) {
					return o1.getCantidad().compareTo(o2.getCantidad());
				}
				int comparacion = calcularPrecio(o1, numPre).compareTo(calcularPrecio(o2, numPre));
				if (comparacion == 0) {
					return o1.getCantidad().compareTo(o2.getCantidad());
				}
				return comparacion;
			}
		});
		return copy;
	}

	/**
	 * Takes promo.getDescuento() percent off a number of units derived from piezasMin and
	 * piezasPromo, cheapest units first.
	 */
	public void calcularDosPorUnoYMedio(List<? extends PlatilloBase> detalles, Promocion promo, Moneda moneda, int numPre) {
		List<PlatilloBase> copy = sort(detalles, numPre);

		// Lines with quantity 1 or less each count as one whole piece, so a 0.5 portion still adds
		// 1.
		BigDecimal cantidadTotal = BigDecimal.ZERO;
		for (PlatilloBase ped : detalles) {
			cantidadTotal = cantidadTotal.add(ped.getCantidad().compareTo(BigDecimal.ONE) <= 0 ? BigDecimal.ONE : ped
					.getCantidad());
		}

		// Each complete group of piezasMin pieces earns piezasPromo discounted units, or piezasMin
		// when piezasPromo is null; e.g. min 2, promo 1, total 5 gives 1 * (5 / 2) = 2.
		int porAplicar = (promo.getPiezasPromo() != null ? promo.getPiezasPromo() : promo.getPiezasMin()) //
				* (cantidadTotal.intValue() / promo.getPiezasMin());
		for (PlatilloBase b : copy) {
			b.setDescuentoPromo(null);
			b.setMonDescuentoPromo(null);
		}
		for (PlatilloBase b : copy) {
			int cant = Math.max(b.getCantidad().intValue(), 1);
			if (cant >= porAplicar) {
				BigDecimal cantidadActual = new BigDecimal(porAplicar);
				// Caps the units at the real quantity, so a 0.5 line facing porAplicar 1 is
				// discounted on 0.5; a porAplicar of 0 gives the first item a zero discount and
				// ends the loop.
				if (cantidadActual.compareTo(b.getCantidad()) > 0) {
					cantidadActual = b.getCantidad();
				}
				b.setDescuentoPromo(calcularDescuentoSuperEspecial(promo, b, cantidadActual, null, numPre));// ENCONTRAR DESCUENTO. PrecioBase * Cantidad - PrecioPromo *
																											// cantidad
				b.setMonDescuentoPromo(calcularDescuentoSuperEspecial(promo, b, cantidadActual, moneda, numPre));
				break;
			} else {
				b.setDescuentoPromo(calcularDescuentoSuperEspecial(promo, b, null, numPre));
				b.setMonDescuentoPromo(calcularDescuentoSuperEspecial(promo, b, moneda, numPre));
				porAplicar -= cant;
				if (porAplicar == 0) {
					break;
				}
			}
		}
	}

	/**
	 * For every group of getSalida() pieces, getSalida() - getPago() of the cheapest units get
	 * their full price as discount, making them free.
	 */
	public void calcularDosPorUno(List<? extends PlatilloBase> detalles, Promocion promo, Moneda moneda, int numPre) {
		List<PlatilloBase> copy = sort(detalles, numPre);

		BigDecimal cantidadTotal = BigDecimal.ZERO;
		for (PlatilloBase ped : detalles) {
			cantidadTotal = cantidadTotal.add(ped.getCantidad().compareTo(BigDecimal.ONE) <= 0 ? BigDecimal.ONE : ped
					.getCantidad());
		}

		// Example: salida 3, pago 2, total 7 gives 7 / 3 * (3 - 2) = 2 free units; integer
		// division drops incomplete groups.
		int porAplicar = cantidadTotal.intValue() / promo.getSalida() * (promo.getSalida() - promo.getPago());
		if (toBigDecimal(porAplicar).compareTo(cantidadTotal) > 0) {
			// Fail: No se puede aplicar la promocion a mas platillos de los ordenados.
			throw new IllegalStateException("Promocion invalida. por aplicar: " + porAplicar + " platillos: "
					+ cantidadTotal.intValue());
		}
		for (PlatilloBase b : copy) {
			b.setDescuentoPromo(null);
			b.setMonDescuentoPromo(null);
		}
		for (PlatilloBase b : copy) {
			int cant = Math.max(b.getCantidad().intValue(), 1);
			if (cant >= porAplicar) {
				BigDecimal cantidadActual = new BigDecimal(porAplicar);
				if (cantidadActual.compareTo(b.getCantidad()) > 0) {
					cantidadActual = b.getCantidad();
				}
				b.setDescuentoPromo(calcularPrecio(b, numPre).multiply(cantidadActual));
				b.setMonDescuentoPromo(calcularPrecio(b, moneda, numPre).multiply(cantidadActual));
				break;
			} else {
				b.setDescuentoPromo(calcularPrecio(b, numPre).multiply(getCantidad(b)));
				b.setMonDescuentoPromo(calcularPrecio(b, moneda, numPre).multiply(getCantidad(b)));
				porAplicar -= cant;
				if (porAplicar <= 0) {
					break;
				}
			}
		}
	}

	private static BigDecimal getCantidad(PlatilloBase b) {
		return getCantidad(b.getCantidad());
	}

	/**
	 * Quantities up to 1 stay as they are, such as 0.5 portions; larger ones are truncated to
	 * whole units, e.g. 2.7 becomes 2.
	 */
	private static BigDecimal getCantidad(BigDecimal cantidad) {
		if (cantidad.compareTo(BigDecimal.ONE) <= 0) {
			return cantidad;
		} else {
			return cantidad.setScale(0, RoundingMode.DOWN);
		}
	}

	/**
	 * Unlike the other strategies, counts here use raw quantities, without treating small portions
	 * as a whole piece.
	 */
	public void calcularDescuento(List<? extends PlatilloBase> detalles, Promocion promo, Moneda moneda, int numPre) {
		BigDecimal cantidadTotal = BigDecimal.ZERO;
		for (PlatilloBase ped : detalles) {
			cantidadTotal = cantidadTotal.add(ped.getCantidad());
		}
		int porAplicar = cantidadTotal.intValue();

		// Stays -1 when piezasPromo is null, in which case every line is discounted; otherwise
		// piezasPromo per complete piezasMin group.
		int porPromo = -1;
		if (promo.getPiezasPromo() != null) {
			porPromo = promo.getPiezasPromo();
			if (promo.getPiezasMin() != null) {
				porPromo *= porAplicar / promo.getPiezasMin();
			}
		}

		List<PlatilloBase> copy = sort(detalles, numPre);
		for (PlatilloBase b : copy) {
			b.setDescuentoPromo(null);
			b.setMonDescuentoPromo(null);
		}
		if (promo.getPiezasPromo() != null) {
			for (PlatilloBase b : copy) {
				if (porPromo < 1) {
					break;
				}
				BigDecimal descuento, monDescuento;
				// A line holding at least the remaining units is discounted on just those units; a
				// smaller line on its full quantity.
				if (b.getCantidad().intValue() >= porPromo) {
					descuento = calcularDescuento(promo, b, new BigDecimal(porPromo), null, numPre);
					monDescuento = calcularDescuento(promo, b, new BigDecimal(porPromo), moneda, numPre);
				} else {
					descuento = calcularDescuento(promo, b, null, numPre);
					monDescuento = calcularDescuento(promo, b, moneda, numPre);
				}
				// Subtracts the truncated quantity, so a 0.5 line uses up no units, and the count
				// may go negative, ending the loop.
				porPromo = porPromo - b.getCantidad().intValue();
				b.setDescuentoPromo(descuento);
				b.setMonDescuentoPromo(monDescuento);
			}
		} else {
			for (PlatilloBase b : copy) {
				BigDecimal descuento, monDescuento;
				descuento = calcularDescuento(promo, b, null, numPre);
				monDescuento = calcularDescuento(promo, b, moneda, numPre);
				b.setDescuentoPromo(descuento);
				b.setMonDescuentoPromo(monDescuento);
			}
		}
	}

	public BigDecimal calcularDescuento(Promocion promo, PlatilloBase base, Moneda moneda, int numPre) {
		return calcularDescuento(promo, base, base.getCantidad(), moneda, numPre);
	}

	private BigDecimal calcularDescuento(Promocion promo, PlatilloBase base, BigDecimal cantidad, Moneda moneda, int numPre) {
		return calcularDescuento(promo.getDescuento(), base, cantidad, moneda, numPre);
	}

	/**
	 * Both totals are rounded to 2 decimals before subtracting; e.g. price 10.00 at 15% gives
	 * 8.50, and quantity 3 gives 30.00 - 25.50 = 4.50.
	 */
	private BigDecimal calcularDescuento(BigDecimal descuento, PlatilloBase base, BigDecimal cantidad, Moneda moneda, int numPre) {
		BigDecimal precio = calcularPrecio(base, moneda, numPre);
		BigDecimal precioConDesc = calcularPrecioConDescuento(descuento, precio);
		return precio.multiply(cantidad)
				.setScale(2, RoundingMode.HALF_UP)
				.subtract(precioConDesc.multiply(cantidad).setScale(2, RoundingMode.HALF_UP));
	}

	private BigDecimal calcularDescuentoSuperEspecial(Promocion promo, PlatilloBase base, Moneda moneda, int numPre) {
		return calcularDescuentoSuperEspecial(promo, base, getCantidad(base), moneda, numPre);
	}

	/**
	 * Same formula as calcularDescuento but rounds once, on the difference, rather than rounding
	 * each total first, so results can differ by a cent.
	 */
	private BigDecimal calcularDescuentoSuperEspecial(Promocion promo, PlatilloBase base, BigDecimal cantidad, Moneda moneda, int numPre) {
		BigDecimal precio = calcularPrecio(base, moneda, numPre);
		BigDecimal precioConDesc = calcularPrecioConDescuento(promo.getDescuento(), precio);
		return precio.multiply(cantidad)
				.subtract(precioConDesc.multiply(cantidad))
				.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * The percentage becomes a 6-decimal fraction first; e.g. 15% of 10.00 leaves 8.50 at
	 * getDecimales() places.
	 */
	private BigDecimal calcularPrecioConDescuento(BigDecimal porcentaje, BigDecimal precio) {
		return precio.subtract(porcentaje.divide(CIEN, 6, RoundingMode.HALF_UP).multiply(precio)).setScale(
				getDecimales(),
				RoundingMode.HALF_UP);
	}

	private BigDecimal calcularPrecio(PlatilloBase base, int numPre) {
		return calcularPrecio(base, null, numPre);
	}

	/**
	 * Combo lines with isPromoCombos() add the extra costs of every line in the same Comanda that
	 * shares their comboId and has a non-null costoExtra, the line itself included when it
	 * matches.
	 */
	private BigDecimal calcularPrecio(PlatilloBase base, Moneda m, int numPre) {
		BigDecimal precioCambio = aplicarTipoCambio(base, m, numPre);
		if (!base.isCombo()) {
			return precioCambio;
		}
		if (!isPromoCombos()) {
			return precioCambio;
		}
		BigDecimal costoCombos = BigDecimal.ZERO;

		for (DetalleCom d : base.getComanda().getDetalleComList()) {
			if (d.getComboId() == null) {
				continue;
			}
			if (d.getCostoExtra() == null) {
				continue;
			}
			if (!d.getComboId().equals(base.getComboId())) {
				continue;
			}
			costoCombos = costoCombos.add(getCostoExtra(d, m));
		}
		BigDecimal costoExtraCombos = costoCombos.setScale(getDecimales(), RoundingMode.HALF_UP);
		System.out.println("Costo Extra de por combos: " + costoExtraCombos);
		return precioCambio.add(costoExtraCombos);
	}

	public abstract int getDecimales();

	public abstract boolean isPromoCombos();

	private BigDecimal getCostoExtra(DetalleCom detalleCom, Moneda m) {
		// Fail: Poco probable que pase. solo por seguridad.
		BigDecimal costoExtra = detalleCom.getCostoExtra();
		if (costoExtra == null) {
			return BigDecimal.ZERO;
		}

		// Ver si se debe de aplicar tipo de cambio.
		if (m != null && costoExtra.compareTo(BigDecimal.ZERO) > 0) {
			costoExtra = costoExtra.divide(m.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP);
		}
		// Bulk articles charge the extra cost once, others multiply it by the line's quantity;
		// negative results are raised to zero.
		if (detalleCom.getArticulo().getGranel()) {
			return costoExtra.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
		} else {
			return costoExtra.multiply(detalleCom.getCantidad()).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
		}
	}

	/**
	 * With a Moneda the price is divided by the exchange rate, e.g. 200.00 at rate 20 gives 10.00.
	 */
	private BigDecimal aplicarTipoCambio(Preciable a, Moneda m, int numPre) {
		BigDecimal precio = CalculadorRestaurant.getPrecio(a, numPre).setScale(getDecimales(), RoundingMode.HALF_UP);
		if (m == null) {
			return precio;
		}
		return precio.divide(m.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP);
	}
}
