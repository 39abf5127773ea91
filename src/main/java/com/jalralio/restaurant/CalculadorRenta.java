/*
 * Computes how long a Mesa has been occupied and what that costs, from its start date to a given
 * end date, or to the current time when none is given. The hh:mm text and the normal charge both
 * take their minute count from getMinutosTranscurridos, which can round it using the TipoMesa
 * settings. The charge is that count times the cost divided by 60, kept at six decimals.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;

public class CalculadorRenta {

	public static String getTiempoTranscurrido(final Mesa mesa) {
		return getTiempoTranscurrido(mesa, mesa.getFechaFin());
	}

	/**
	 * Pads one-digit values with a leading zero, so 7 gives "07" while 125 stays "125".
	 */
	public static String twoDigitString(final long number) {
		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}

	/**
	 * Returns an empty string when there is no mesa or start date; otherwise 135 counted minutes
	 * become "02:15".
	 */
	public static String getTiempoTranscurrido(final Mesa mesa, final Date fechaFinal) {
		if (mesa == null) {
			return "";
		}

		if (mesa.getFecha() == null) {
			return "";
		}

		final long minutosTranscurridos = getMinutosTranscurridos(mesa, fechaFinal == null ? new Date() : fechaFinal);
		final long horas = minutosTranscurridos / 60;
		final long minutos = minutosTranscurridos % 60;

		return twoDigitString(horas) + ":" + twoDigitString(minutos);
	}

	public static BigDecimal calcularTotal(final Mesa mesa) {
		return calcularTotal(mesa, mesa.getFechaFin());
	}

	/**
	 * Takes the Date's fields as read in the default time zone.
	 */
	public static LocalDateTime asLocalDateTime(final Date date) {
		return LocalDateTime.fromDateFields(date);
	}

	public static BigDecimal calcularTotal(final Mesa mesa, final Date fechaFinal) {
		if (mesa == null) {
			return BigDecimal.ZERO;
		}

		if (mesa.getFecha() == null) {
			return BigDecimal.ZERO;
		}

		final Date utilFechaFinal = fechaFinal == null ? new Date() : fechaFinal;

		// Tolerance -1 with rounding off counts one extra minute.
		if ((mesa.getTipoMesa().getTolerancia() == -1) && !mesa.getTipoMesa().getRedondear()) {
			final LocalDateTime fechaInicioDateTime = asLocalDateTime(mesa.getFecha());
			final LocalDateTime fechaFinalDateTime = asLocalDateTime(utilFechaFinal);
			// With 10 minutes elapsed this gives 11 units. A cost of 60 gives 1.000000 per unit
			// and a total of 11.000000.
			final long unitsInMinutes = Minutes.minutesBetween(fechaInicioDateTime, fechaFinalDateTime).getMinutes() + 1;
			// Scaling the cost to six decimals first makes divide keep six decimals, so a cost of
			// 25 gives 0.416667 per minute.
			final BigDecimal costoPorMinuto = mesa.getTipoMesa().getCosto().setScale(6, RoundingMode.HALF_UP)
					.divide(BigDecimal.valueOf(60L), RoundingMode.HALF_UP);
			return costoPorMinuto.multiply(BigDecimal.valueOf(unitsInMinutes)).setScale(6, RoundingMode.HALF_UP);
		}

		final long unitsInMinutes = getMinutosTranscurridos(mesa, utilFechaFinal);
		final BigDecimal costoPorMinuto = mesa.getTipoMesa().getCosto().setScale(6, RoundingMode.HALF_UP)
				.divide(BigDecimal.valueOf(60L), RoundingMode.HALF_UP);

		return costoPorMinuto.multiply(BigDecimal.valueOf(unitsInMinutes)).setScale(6, RoundingMode.HALF_UP);
	}

	/**
	 * Without rounding, it returns the raw minutes. With redondeo 15 and tolerancia 5, 37 minutes
	 * leave a remainder of 7, which reaches the tolerance and rounds up to 45, while 33 rounds
	 * down to 30. Three minutes would round down to zero, so the raw 3 is kept instead. A redondeo
	 * of zero throws ArithmeticException.
	 */
	private static long getMinutosTranscurridos(final Mesa mesa, final Date fechaFinal) {
		final LocalDateTime fechaInicioDateTime = asLocalDateTime(mesa.getFecha());
		final LocalDateTime fechaFinalDateTime = asLocalDateTime(fechaFinal);
		final long unitsInMinutes = Minutes.minutesBetween(fechaInicioDateTime, fechaFinalDateTime).getMinutes();

		if (!mesa.getTipoMesa().getRedondear()) {
			return unitsInMinutes;
		}

		final int roundbyMinute = mesa.getTipoMesa().getRedondeo();
		final long rounded = unitsInMinutes % mesa.getTipoMesa().getRedondeo();

		if (rounded >= mesa.getTipoMesa().getTolerancia()) {
			return unitsInMinutes + (roundbyMinute - rounded);
		}

		final long minutosRedondeados = unitsInMinutes - rounded;

		if (minutosRedondeados == 0) {
			return unitsInMinutes;
		}

		return minutosRedondeados;
	}
}
