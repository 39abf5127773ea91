/*
 * Checks the charging rules through the cash screen that PruebaCobro drives: which payment mixes
 * are refused, how change is split between the sale's currency and the national one, and how an
 * amount is spelled in words. The first two tests build a sale, call cajero and abrirCuenta, and
 * then type amounts. The asserts read pagar's result as the warning text shown, and as null for
 * the one payment that goes through. The third test fills the currency list itself and calls
 * MonedaLetra directly.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MonedaLetra;

import org.junit.Test;

import java.math.BigDecimal;

/** The rules charging rests on: payment acceptance, change in two currencies, the amount in words. */
public class ReglasCobroTest extends PruebaCobro {

    @Test
    public void pagosQueSeRechazan() throws Exception {
        cuentaPorCobrar(1, 1, 13, 2); // 190.00
        cajero(0);
        abrirCuenta("1");
        // One cent short of the 190.00 total is enough for the payment to be refused.
        monto("189.99");
        assertEquals("El total es mayor a los pagos recibidos.", pagar());
        entendido();
        // The 189.99 typed earlier is emptied before switching to card, so the next two checks
        // weigh only card and voucher amounts.
        monto("");
        tocar(R.id.btnTarjeta);
        monto("190");
        tocar(R.id.btnVale);
        // Card 190 alone covers the total, so adding any voucher amount on top is refused.
        monto("10");
        assertEquals("El monto recibido en tarjeta cubre el total de la venta, no es necesario pagar por otro método.", pagar());
        entendido();
        tocar(R.id.btnTarjeta);
        monto("100");
        tocar(R.id.btnVale);
        // 100 + 100 is 10 over the 190 total; no cash was received, so that 10 could only be
        // change, and it is refused.
        monto("100");
        assertEquals("No es posible dar más cambio que el efectivo que se recibe", pagar());
        entendido();
        // After the three refusals the sale's status is still 0.
        assertEquals(0, estado().getAsJsonArray("ventas").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void cambioEnDosMonedas() throws Exception {
        long grmId = cuentaEn(2, 1, 1, 13, 2); // 190 MXN at 17.5: 10.86 USD rounded to 11.00, which area B counts as 192.45 MXN
        cajero(0);
        abrirCuenta("1");
        assertEquals("US$ 11.00 USD", texto(vista(R.id.txtTotalMon)));
        assertEquals("$ 192.45 MXN", texto(vista(R.id.txtTotal)));
        // The sale is already priced in USD, so the foreign-currency payment button only warns.
        tocar(R.id.btnPagoExtrangero);
        assertEquals("Solo puedes utilizar esta opción cuando la moneda es nacional", advertencia());
        entendido();
        tocar(R.id.btnEfectivo);
        assertEquals("US$ 0.00 USD", texto(vista(R.id.txtCambioMonSelect)));
        assertEquals("$ 0.00 MXN", texto(vista(R.id.txtCambioMonPrin)));
        // 20 USD against the 11.00 total leaves 9.00 USD; in pesos, 20 × 17.5 = 350, which is the
        // total the payment records.
        monto("20");
        assertEquals("US$ 9.00 USD", texto(vista(R.id.txtCambioMonSelect)));
        assertEquals("$ 157.55 MXN", texto(vista(R.id.txtCambioMonPrin))); // 20 × 17.5 − 192.45
        assertNull(pagar());
        JsonObject v = venta(grmId);
        assertEquals("[{\"tpaId\":1,\"total\":350.00,\"monTotal\":20.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        // The cash box adds 192.50, which is 11 × 17.5, not the 192.45 shown as the peso total.
        assertEquals("192.50", estado().getAsJsonArray("cajas").get(0).getAsJsonObject().get("total").getAsString());
    }

    @Test
    public void montoEnLetra() throws Exception {
        SparseArray<Monedas> monedas = new SparseArray<>();
        monedas.put(1, moneda(1, "PESO:PESOS"));
        monedas.put(2, moneda(2, "DÓLAR,DÓLARES"));
        VG.setListaMonedas(monedas);
        // With 'PESO:PESOS' the singular before the colon is used for 1 and the plural after it
        // otherwise; cents follow as NN/100 inside the parentheses.
        assertEquals("(UN PESO 00/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("1"), 1));
        assertEquals("(VEINTIUN PESOS 50/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("21.5"), 1));
        // 131.345 is written with 35 cents, so the half cent at the third decimal rounds up.
        assertEquals("(CIENTO TREINTA Y UN PESOS 35/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("131.345"), 1));
        assertEquals("(MIL DOSCIENTOS QUINCE PESOS 00/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("1215"), 9)); // unknown currency: the base one
        assertEquals("(DOS MILLONES CIEN PESOS 00/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("2000100"), 1));
        assertEquals("(CERO PESOS 99/100 )", MonedaLetra.getMonedaEnLetra(new BigDecimal("0.99"), 1));
        // Zero gives the bare word, with neither parentheses nor cents, unlike 0.99 above.
        assertEquals("CERO", MonedaLetra.getMonedaEnLetra(BigDecimal.ZERO, 1));
        assertEquals("-", MonedaLetra.getMonedaEnLetra(null, 1));
        // A null amount and one billion both come back as '-'.
        assertEquals("-", MonedaLetra.getMonedaEnLetra(new BigDecimal("1000000000"), 1));
        assertEquals("!", MonedaLetra.getMonedaEnLetra(new BigDecimal("5"), 2)); // singPlur without ':'
    }

    /**
     * Builds the currency by Gson with exchange rate 1; singPlur is pasted into the JSON
     * unescaped, so it must hold no double quote.
     */
    private static Monedas moneda(int monId, String singPlur) {
        Monedas m = new com.google.gson.Gson().fromJson("{\"monId\":" + monId + ",\"tipoCambio\":1,\"singPlur\":\"" + singPlur + "\"}", Monedas.class);
        return m;
    }
}
