/*
 * Converts a money amount into Spanish words for printing, in the form "(WORDS UNIT cc/100
 * suffix)". getMonedaEnLetra handles null and zero, looks up the currency in the global currency
 * list, rounds to two decimals and passes the plain string to monedaEnLetra. monedaEnLetra splits
 * the integer part into millions, thousands and units, and spells each group of up to three digits
 * through numeroEnLetra. Amounts above 999,999,999 give "-", and any exception along the way gives
 * "!".
 */
package com.jalralio.comandero.tools;

import android.util.Log;

import com.jalralio.comandero.modelo.Monedas;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MonedaLetra {
    /**
     * @param impuestos total en formato BigDecimal
     * @return: total de la venta en letra
     */
    public static String getMonedaEnLetra(BigDecimal impuestos, Integer indeceMoneda) {
        if (impuestos == null) {
            return "-";
        }
        try {
            // compareTo ignores scale, so both 0 and 0.00 match here, and a zero amount returns
            // CERO even when indeceMoneda is null.
            if (impuestos.compareTo(new BigDecimal(0)) == 0) {
                return "CERO" ;
            }
            if (indeceMoneda == null) {
                return "-";
            }

            Monedas monedaVenta = VariablesGlobales.getInstance().getListaMonedas().get(indeceMoneda);
            // If the lookup by index yields null, the entry at 1 is used instead.
            if (monedaVenta == null) {
                monedaVenta = VariablesGlobales.getInstance().getListaMonedas().get(1);
            }
            // Scale 2 is what lets monedaEnLetra take the cents from the last two characters: 12.5
            // becomes "12.50", and HALF_UP turns 3.455 into "3.46".
            impuestos = impuestos.setScale(2, RoundingMode.HALF_UP); //redondear moneda a 2 decimales
            // getSingPlur must hold "singular:plural". Without a colon, the [1] index throws and
            // the catch returns "!". The empty last argument leaves nothing after "/100".
            String impuestosEnLetra = MonedaLetra.monedaEnLetra(impuestos.toString(), monedaVenta.getSingPlur().split(":")[0],
                    monedaVenta.getSingPlur().split(":")[1], "");
            return impuestosEnLetra;
        } catch (Exception ex) {
            Log.e("ERROR", ex.getMessage());
            return "!";
        }
    }

    /**
     * Transforma un monto en numero a letra
     */
    public static String monedaEnLetra(String moneda, String singular, String plural, String masculinoFem) throws Exception {
        String MONEDA = "";

        String strMonto = "";
        // Collects only the digits before the first dot, and skips any other character, so
        // "-12.50" reads as 12.
        for (int i = 0; i < moneda.length(); i++) {
            if (Character.isDigit(moneda.charAt(i))) {
                strMonto += String.valueOf(moneda.charAt(i));
            } else if (moneda.charAt(i) == '.') {
                break;
            }
        }

        String valor = "";
        int miles, millon;
        // An empty digit string, as from ".50", makes parseInt throw NumberFormatException, which
        // getMonedaEnLetra turns into "!".
        int entero = Integer.parseInt(strMonto);

        if (entero == 0) {
            MONEDA = "CERO ";
        } else if (entero > 999999999) {
            MONEDA = "-";
            return MONEDA;
        } else {
            // Example 1,250,300: millon 1 leaves 250300, giving UN MILLON; miles 250 leaves 300,
            // adding DOSCIENTOS CINCUENTA MIL; then TRESCIENTOS is appended.
            if (entero >= 1000000) {
                millon = entero / 1000000;
                entero = entero - (millon * 1000000);
                valor = numeroEnLetra(millon);
                // numeroEnLetra returns "UN" for 1, so one million stays singular, and DE is added
                // only for an exact round million.
                if (valor.equals("UN")) {
                    if (entero == 0) {
                        MONEDA = "UN MILLON " + " DE ";
                    } else {
                        MONEDA = "UN MILLON ";
                    }
                } else {
                    MONEDA = valor + " MILLONES ";
                }
            }

            if (entero >= 1000) {
                miles = entero / 1000;
                entero = entero - (miles * 1000);
                valor = numeroEnLetra(miles);
                // For exactly one thousand the UN is dropped, giving MIL, while 21 thousand still
                // gives VEINTIUN MIL.
                if (valor.equals("UN")) {
                    MONEDA = MONEDA + "MIL ";
                } else {
                    MONEDA = MONEDA + valor + " MIL ";
                }
            }

            if (entero > 0) {
                valor = numeroEnLetra(entero);
                MONEDA = MONEDA + valor + " ";
            }
        }

        // Cents are the last two characters, which relies on a scale-2 input: "1234.50" gives 50.
        String centavosAConvertir = moneda.substring(moneda.length() - 2, moneda.length());

        // The singular unit is used only when the whole-number words are exactly UN, that is 1.xx.
        // CERO and every other amount take the plural.
        return "(" + MONEDA + ((MONEDA.trim().equals("UN")) ? singular : plural) + " " + centavosAConvertir + "/100 " + masculinoFem + ")";
    }

    /**
     * Spells 0 to 999 by appending hundreds, then tens, then units, and reduces numInt after each
     * step. An input of 0 returns an empty string.
     */
    public static String numeroEnLetra(int numInt) {

        String Num2Text = "";
        String[] unidades = {"CERO", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE"};
        String[] decenas1 = {"DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE"};
        String[] decenas2 = {"VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES", "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
        String[] decenas3 = {"TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
        String[] centenas = {"DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

        // 100 alone is CIEN and 101 to 199 start with CIENTO. From 200, centenas is indexed from
        // 2, so 345 picks TRESCIENTOS.
        if (numInt >= 100) {
            if (numInt < 200) {
                if (numInt == 100) {
                    Num2Text = "CIEN";
                } else {
                    Num2Text = "CIENTO";
                }
            } else {
                Num2Text = centenas[(numInt / 100) - 2];
            }

            numInt -= (numInt / 100) * 100;

            if (numInt != 0) {
                Num2Text = Num2Text + " ";
            }
        }

        if (numInt >= 10) {
            if (numInt < 20) {
                Num2Text = Num2Text + decenas1[numInt - 10];
                // This leaves numInt negative (15 becomes -135), so the units step below adds
                // nothing; the DIEZ to DIECINUEVE word already includes the units.
                numInt -= (numInt) * 10;
            } else if (numInt >= 30) {
                Num2Text = Num2Text + decenas3[(numInt / 10) - 3];
                numInt -= (numInt / 10) * 10;

                // Y joins tens and units only from 31 up, so 45 gives CUARENTA Y CINCO and 40
                // gives just CUARENTA.
                if (numInt != 0) {
                    Num2Text = Num2Text + " Y ";
                }
            } else {
                Num2Text = Num2Text + decenas2[numInt - 20];
                // Same negative result as for the teens; VEINTE to VEINTINUEVE already carry the
                // units.
                numInt -= (numInt) * 10;
            }
        }

        if (numInt > 0) {
            Num2Text = Num2Text + unidades[numInt];
        }

        return Num2Text;
    }
}
