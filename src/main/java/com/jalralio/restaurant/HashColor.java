/*
 * Derives a repeatable color by summing the char codes of the first 10 characters and using sines
 * of sum+1, sum+2 and sum+3 for red, green and blue; of returns an ARGB int (or -1 for null),
 * hexOf a #rrggbb string (white for null).
 */
package com.jalralio.restaurant;

/**
 * Algoritmo para elegir un color para un string dado.
 * 
 */
public class HashColor {
	public static int of(String s) {
		if (s == null) {
			return -1;// fail: no hay ningun color definido para nulos
		}
		if (s.length() > 10) {
			s = s.substring(0, 10);
		}
		char[] letras = s.toCharArray();

		int sum = 0;
		for (char c : letras) {
			sum += c;
		}
		// Reads the digits after the sixth character of the sine's decimal text as a fraction
		// below 1, so floor(256 * fraction) lies in 0..255 before the 0xfe cap.
		long r = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 1) + "").substring(6)));
		long g = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 2) + "").substring(6)));
		long b = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 3) + "").substring(6)));

		// Alpha is fixed at 0xfe; each channel is capped at 0xfe and shifted into place.
		int color = 0xfe000000 //
				| ((0xff & (int)Math.min(r, 0xfe)) << 16) //
				| ((0xff & (int)Math.min(g, 0xfe)) << 8) //
				| (0xff & (int)Math.min(b, 0xfe));

		return color;
	}

	public static String hexOf(String s) {
		if (s == null) {
			return "#FFFFFF";
		}
		if (s.length() > 10) {
			s = s.substring(0, 10);
		}
		char[] letras = s.toCharArray();

		int sum = 0;
		for (char c : letras) {
			sum += c;
		}
		long r = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 1) + "").substring(6)));
		long g = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 2) + "").substring(6)));
		long b = (long)Math.floor(256D * Double.valueOf("0." + (Math.sin(sum + 3) + "").substring(6)));

		r = Math.min(r, 0xfe);
		g = Math.min(g, 0xfe);
		b = Math.min(b, 0xfe);

		// Left-pads with zeros and keeps the last two hex digits, e.g. 10 becomes "00a" then "0a".
		String _r = "00" + Long.toString(r, 16);
		String _g = "00" + Long.toString(g, 16);
		String _b = "00" + Long.toString(b, 16);
		return "#" + _r.substring(_r.length() - 2) + _g.substring(_g.length() - 2) + _b.substring(_b.length() - 2);
	}

	private HashColor() {
		super();
	}
}
