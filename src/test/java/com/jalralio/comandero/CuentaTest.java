/*
 * Drives the waiter's account screens end to end against a scripted server, one test per feature.
 * Each test seeds orders through pedir, reloads the tables, opens one and moves to its detail. It
 * then checks both what the screen shows and the server JSON read back through estado and
 * cuentaDeMesa. The private helpers detalle, dividir, cerrarYPropina and noCobrar chain taps that
 * several tests share, and their order matters. detalle expects the account screen, cerrarYPropina
 * must close the account before the tip dialog can open, and noCobrar must answer the charge
 * prompt that follows a close or a reprint before anything else is tapped.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.modulos.cerrarCuenta.DialogoMotivo;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoGetPeso;
import com.jalralio.comandero.modulos.dividirCuenta.DividirCuenta;
import com.jalralio.comandero.modulos.dialogoPropina.DialogoPropinas;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoListaPeso;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.monitorCocina.FragmentMonitoCocina;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The table's account, its time charge, weights, cancelling, closing, tips, splitting, dish status. */
@Config(qualifiers = "w360dp-h800dp")
public class CuentaTest extends PruebaComanda {
    /**
     * A guacamole line carrying two extra ingredients. With them its row totals 115.00, against
     * the 85.00 of the plain guacamole used in the other tests (175.00 minus the 90.00 time
     * charge).
     */
    static final String GUACAMOLE_EXTRA = linea(10, 1, "\"ingredientes\": [{\"artId\": 100, \"cantidad\": 2}, {\"artId\": 101, \"cantidad\": 1}]");
    /**
     * Two colas in promotion group 1; under the 2x1 their row totals 35.00 in the detail.
     */
    static final String REFRESCOS_2X1 = linea(20, 2, "\"grupoPromo\": 1, \"promo\": 1");
    /**
     * Three lines sharing comboId 1: two component lines that carry preId and garId, and one line
     * flagged combo true. The detail shows them as a single 150.00 "Combo hamburguesa" row.
     */
    static final String[] COMBO = {
            "{\"artId\": 14, \"cantidad\": 1, \"preId\": -1, \"garId\": 301, \"comboId\": 1, \"combo\": false, \"comentario\": \"\", \"ingredientes\": []}",
            "{\"artId\": 21, \"cantidad\": 1, \"preId\": -1, \"garId\": 303, \"comboId\": 1, \"combo\": false, \"comentario\": \"\", \"ingredientes\": []}",
            "{\"artId\": 30, \"cantidad\": 1, \"comboId\": 1, \"combo\": true, \"comentario\": \"\", \"ingredientes\": []}"};

    @Test
    public void resumenYDetalleDeLaCuenta() {
        mesero("1111");
        // pedir returns the server's answer, "0" when the order is taken. Table 2 gets the
        // guacamole with extras, the 2x1 colas and the three combo lines.
        assertEquals("0", pedir(2, 1, 1, GUACAMOLE_EXTRA, REFRESCOS_2X1, COMBO[0], COMBO[1], COMBO[2]));
        // The order for B1, whose account the later checks read in dollars. It holds one plain
        // guacamole.
        assertEquals("0", pedir(7, 2, 1, linea(10, 1, "")));
        recargarMesas();
        abrirMesa("2");
        // 305.00 = 115.00 guacamole + 35.00 colas + 5.00 horchata + 150.00 combo, as the detail
        // rows below confirm. esperar polls because the total only appears after the server
        // answers.
        esperar("total", () -> texto(vista(R.id.tvTotalCnt)).equals("$ 305.00"));
        // No clock has been started on table 2, so its time counter reads 0:00.
        assertEquals("0:00", texto(vista(R.id.tvTiempoCnt)));
        detalle();
        RecyclerView lineas = vista(R.id.rvImpPlatillos);
        assertEquals("115.00", texto(filaCon(lineas, "Guacamole").findViewById(R.id.tvTotal)));
        assertEquals("35.00", texto(filaCon(lineas, "Refresco de cola").findViewById(R.id.tvTotal)));
        assertEquals("5.00", texto(filaCon(lineas, "Agua de horchata").findViewById(R.id.tvTotal)));
        assertEquals("150.00", texto(filaCon(lineas, "Combo hamburguesa").findViewById(R.id.tvTotal)));
        assertEquals("305.00", texto(vista(R.id.tvTotal)));
        // A peso account shows the discount row in its detail.
        assertEquals(View.VISIBLE, vista(R.id.llDescuento).getVisibility());

        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        zona("Billar");
        abrirMesa("B1");
        // B1's account is in dollars, so the header shows US$ and a whole-dollar total.
        esperar("total", () -> texto(vista(R.id.tvTotalCnt)).equals("US$ 5.00"));
        detalle();
        // 4.86 for the guacamole plus a 0.14 rounding row make the 5.00 total. 4.86 is 85.00 pesos
        // at 17.5 pesos a dollar, rounded to cents.
        assertEquals("0.14", texto(filaCon(lineas(), "Ajuste Por Redondeo").findViewById(R.id.tvTotal)));
        // B1 carries a time-charge row with its own button, which the next test uses to start and
        // stop the clock.
        assertEquals(View.VISIBLE, filaCon(lineas(), "B1").findViewById(R.id.btnMesa).getVisibility());
        assertEquals("4.86", texto(filaCon(lineas(), "Guacamole").findViewById(R.id.tvTotal)));
        assertEquals("5.00", texto(vista(R.id.tvTotal)));
    }

    @Test
    public void iniciarYDetenerTiempoDeMesa() {
        mesero("3333");
        pedir(7, 1, 1, linea(10, 1, ""));
        recargarMesas();
        zona("Billar");
        abrirMesa("B1");
        detalle();
        // The same button starts or stops the clock depending on whether the table has an
        // inicioTiempo. The dialog title tells which action will be confirmed.
        tocar(filaCon(lineas(), "B1").findViewById(R.id.btnMesa));
        assertEquals("Iniciar Tiempo", texto(dialogo(R.id.tvTitulo).findViewById(R.id.tvTitulo)));
        aceptar(dialogo(R.id.tvTitulo));
        esperarServidor();
        assertTrue(mesaB1().has("inicioTiempo"));
        // Backdates the start in the server state by 90 × 60000 ms (90 minutes), so stopping now
        // charges a known time.
        editar("zonas.2.mesas.0.inicioTiempo", String.valueOf(System.currentTimeMillis() - 90 * 60000));
        tocar(filaCon(lineas(), "B1").findViewById(R.id.btnMesa));
        assertEquals("Detener Tiempo", texto(dialogo(R.id.tvTitulo).findViewById(R.id.tvTitulo)));
        aceptar(dialogo(R.id.tvTitulo));
        esperarServidor();
        // Stopping stores the elapsed whole minutes. The time row then shows 90.00, and the total
        // becomes 85.00 guacamole + 90.00 = 175.00.
        assertEquals(90, mesaB1().get("minutos").getAsInt());
        assertEquals("90.00", texto(filaCon(lineas(), "B1").findViewById(R.id.tvTotal)));
        assertEquals("175.00", texto(vista(R.id.tvTotal)));
    }

    @Test
    public void registrarPesos() {
        mesero("1111");
        // Table 4 gets a Parrillada whose two ingredients have porcion 0 (not weighed yet) and a
        // Costilla al peso with one such ingredient.
        pedir(4, 1, 1, linea(17, 1, "\"ingredientes\": [{\"artId\": 104, \"cantidad\": 1, \"porcion\": 0}, {\"artId\": 105, \"cantidad\": 1, \"porcion\": 0}]"),
                linea(18, 1, "\"ingredientes\": [{\"artId\": 108, \"cantidad\": 1, \"porcion\": 0}]"));
        recargarMesas();
        abrirMesa("4");
        detalle();
        // An article with several weighable ingredients opens the list dialog. The typed weight
        // goes to the selected ingredient: 0.5 to the first, then row 1 is selected and given
        // 0.25.
        tocar(filaCon(lineas(), "Parrillada").findViewById(R.id.ivPeso));
        DialogoListaPeso lista = dialogo(DialogoListaPeso.class);
        escribir(lista.getDialog().findViewById(R.id.edtPeso), "0.5");
        tocarFila(lista.getDialog().findViewById(R.id.rvIngredientes), 1);
        escribir(lista.getDialog().findViewById(R.id.edtPeso), "0.25");
        aceptar(lista.getDialog());
        esperar("pesos", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("Peso registrado correctamente", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        aceptar(dialogo(R.id.tvInfo));
        // Once both weights are registered, the Parrillada row totals 400.00.
        assertEquals("400.00", texto(filaCon(lineas(), "Parrillada").findViewById(R.id.tvTotal)));

        // An article with a single weighable ingredient opens the one-field weight dialog instead
        // of the list.
        tocar(filaCon(lineas(), "Costilla al peso").findViewById(R.id.ivPeso));
        DialogoGetPeso peso = dialogo(DialogoGetPeso.class);
        escribir(peso.getDialog().findViewById(R.id.edtPeso), "1.2");
        aceptar(peso.getDialog());
        esperar("peso", () -> dialogo(R.id.tvInfo) != null);
        aceptar(dialogo(R.id.tvInfo));
        assertEquals("470.00", texto(filaCon(lineas(), "Costilla al peso").findViewById(R.id.tvTotal)));
        assertEquals(1.2, cuentaDeMesa(4).getAsJsonArray("lineas").get(1).getAsJsonObject().getAsJsonArray("ingredientes").get(0).getAsJsonObject().get("porcion").getAsDouble(), 0);
    }

    @Test
    public void cancelarPlatillosConMotivo() {
        mesero("3333");
        // Two guacamoles (2 × 85.00 = 170.00) and one Tacos al pastor on table 1.
        pedir(1, 1, 1, linea(10, 2, ""), linea(13, 1, ""));
        recargarMesas();
        abrirMesa("1");
        detalle();
        tocar(R.id.btnEliminar);
        // The cancel list loads from the server, so rows can only be picked after this wait.
        esperarServidor();
        RecyclerView cancelar = vista(R.id.rvElimianrPlat);
        tocar(filaCon(cancelar, "Tacos al pastor").findViewById(R.id.llContent));
        tocar(vista(R.id.btnAceptar));
        DialogoMotivo motivo = dialogo(DialogoMotivo.class);
        ((android.widget.Spinner) motivo.getDialog().findViewById(R.id.spinner)).setSelection(3);
        aceptar(motivo.getDialog());
        esperarServidor();
        assertEquals("Platillos eliminados correctamente", aviso());
        // Only the guacamoles are still counted: 170.00.
        assertEquals("170.00", texto(vista(R.id.tvTotal)));
        com.google.gson.JsonObject tacos = cuentaDeMesa(1).getAsJsonArray("lineas").get(1).getAsJsonObject();
        assertEquals(-1, tacos.get("status").getAsInt());
        assertEquals(3, tacos.get("motivo").getAsInt());

        tocar(R.id.btnEliminar);
        esperarServidor();
        // A second press of the cancel button with no row picked asks for confirmation. Accepting
        // it and the default reason cancels every remaining dish.
        tocar(R.id.btnEliminar);
        aceptar(dialogo(R.id.tvInfo));
        aceptar(dialogo(DialogoMotivo.class).getDialog());
        esperar("mesa vacía", () -> dialogo(R.id.tvInfo) != null && "Mesa sin platillos.".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        // With every dish cancelled the server drops the account, and table 1 goes back to status
        // 0.
        assertEquals(null, cuentaDeMesa(1));
        assertEquals(0, estado().getAsJsonArray("zonas").get(0).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void cerrarEImprimirReimprimirYReabrir() {
        // Restarts the app so that the Bluetooth printer registered next is the one the close
        // prints on.
        iniciar();
        impresoraBluetooth("Impresora BT");
        mesero("3333");
        pedir(1, 1, 1, linea(10, 1, ""), linea(22, 1, ""));
        recargarMesas();
        abrirMesa("1");
        detalle();
        // An open account offers "Cerrar Cuenta". Once the account is closed, the same button
        // reads "Imprimir" and reprints.
        assertEquals("Cerrar Cuenta", texto(vista(R.id.btnImprimir)));
        tocar(R.id.btnImprimir);
        aceptar(dialogo(R.id.tvInfo));
        esperar("ticket", () -> dialogo(R.id.tvInfo) != null && "Cuenta cerrada correctamente".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        String ticket = impreso();
        // The ticket starts with the printer's control prefix, followed by the business name and
        // the table number.
        assertTrue(ticket, ticket.startsWith("\u001Bv\u0010\u001B@La Terraza de Prueba\nMesa: 1\n"));
        // Café americano at 38.00 plus the 85.00 guacamole gives the 123.00 MXN total.
        assertTrue(ticket, ticket.matches("(?s).*\n1 Café americano +38\\.00\nTOTAL MXN +\\$123\\.00\n.*"));
        // A closed account has status 4 on the server.
        assertEquals(4, cuentaDeMesa(1).get("status").getAsInt());
        aceptar(dialogo(R.id.tvInfo));
        // After a close, the detail asks whether to charge the account; the test declines so that
        // the next button can be tapped.
        noCobrar();
        assertEquals("Imprimir", texto(vista(R.id.btnImprimir)));

        tocar(R.id.btnImprimir);
        esperar("reimpresión", () -> dialogo(R.id.tvInfo) != null && "Cuenta impresa".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        assertTrue(impreso().contains("TOTAL MXN"));
        aceptar(dialogo(R.id.tvInfo));
        noCobrar();

        // Reopening sets the status back to 1 and the button returns to closing.
        tocar(R.id.btnAbrir);
        esperarServidor();
        assertEquals("Cuenta Abierta correctamente", aviso());
        assertEquals(1, cuentaDeMesa(1).get("status").getAsInt());
        assertEquals("Cerrar Cuenta", texto(vista(R.id.btnImprimir)));

        // From here prints go to the server. The close adds an entry to the server's impresiones
        // list instead of Bluetooth output, and a reprint is refused with a notice.
        com.jalralio.comandero.tools.MySharedPreferences.getInstance().setPrinterServer(true);
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        abrirMesa("1");
        detalle();
        tocar(R.id.btnImprimir);
        aceptar(dialogo(R.id.tvInfo));
        esperar("cerrada", () -> dialogo(R.id.tvInfo) != null && "Cuenta Cerrada Correctamente".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        assertTrue(estado().getAsJsonArray("impresiones").get(0).getAsJsonObject().get("texto").getAsString().matches("(?s).*\nTOTAL MXN +\\$123\\.00\n.*"));
        aceptar(dialogo(R.id.tvInfo));
        noCobrar();
        tocar(R.id.btnImprimir);
        assertEquals("Solo se puede reimprimir la cuenta por Bluetooth", aviso());
    }

    @Test
    public void registrarPropina() {
        mesero("1111");
        pedir(2, 1, 1, linea(10, 1, ""), linea(22, 1, ""));
        recargarMesas();
        // Closes table 2, with its 85.00 guacamole and 38.00 café totalling 123.00, and opens the
        // tip dialog.
        android.app.Dialog propina = cerrarYPropina("2");
        assertEquals("Propina anterior: $ 0.00 ", texto(propina.findViewById(R.id.tvPropinaAnterior)));
        escribir(propina.findViewById(R.id.edtPropinaM), "20");
        // A tip typed as an amount is shown as a percentage of the account.
        assertEquals("16.27 %", texto(propina.findViewById(R.id.tvPorcentajeM)));
        // Switches to percentage mode. btnMas then raises the percent by one, giving 20.91, which
        // is 17% of 123.00.
        tocar(propina.findViewById(R.id.btnPorcentual));
        tocar(propina.findViewById(R.id.btnMas));
        assertEquals("$ 20.91", texto(propina.findViewById(R.id.tvTotalPropina)));
        ((android.widget.Spinner) propina.findViewById(R.id.spinerMetodoPago)).setSelection(4);
        aceptar(propina);
        esperar("registrada", () -> dialogo(R.id.tvInfo) != null && "Propina registrada correctamente.".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        com.google.gson.JsonObject registrada = cuentaDeMesa(2).getAsJsonObject("propina");
        assertEquals("20.91", registrada.get("propina").getAsString());
        assertEquals(6, registrada.get("tipoPago").getAsInt());
        aceptar(dialogo(R.id.tvInfo));
        // Reopening the tip dialog shows the stored tip with its payment method's name.
        tocar(R.id.btnPropina);
        esperarServidor();
        assertEquals("Propina anterior: $ 20.91 Tarjetas", texto(dialogo(DialogoPropinas.class).getDialog().findViewById(R.id.tvPropinaAnterior)));

        // A table opened in dollars: the dialog shows its US$ 17.00 as it is and sends the tip in pesos.
        pedir(3, 2, 1, linea(10, 3, ""), linea(21, 1, ""));
        // The tip dialog from the first table has to be closed before leaving the detail.
        tocar(dialogo(DialogoPropinas.class).getDialog().findViewById(R.id.btnCerrar));
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        propina = cerrarYPropina("3");
        // A dollar account keeps its own currency in the dialog.
        assertEquals(" US$ 17.00", texto(propina.findViewById(R.id.tvTotalCuenta)));
        escribir(propina.findViewById(R.id.edtPropinaM), "2");
        assertEquals("11.77 %", texto(propina.findViewById(R.id.tvPorcentajeM)));
        tocar(propina.findViewById(R.id.btnPorcentual));
        escribir(propina.findViewById(R.id.edtPropinaP), ""); // a cleared percent counts as 0
        tocar(propina.findViewById(R.id.btnMas));
        // 0 plus one step is 1.
        assertEquals("1", texto(propina.findViewById(R.id.edtPropinaP)));
        escribir(propina.findViewById(R.id.edtPropinaP), "9");
        tocar(propina.findViewById(R.id.btnMas));
        // "9" plus one step is 10%, and 10% of US$ 17.00 is US$ 1.70.
        assertEquals("US$ 1.70", texto(propina.findViewById(R.id.tvTotalPropina)));
        aceptar(propina);
        esperar("registrada", () -> dialogo(R.id.tvInfo) != null && "Propina registrada correctamente.".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        // The server keeps 29.75, which is US$ 1.70 at 17.5 pesos a dollar, the same rate as the
        // B1 guacamole.
        assertEquals("29.75", cuentaDeMesa(3).getAsJsonObject("propina").get("propina").getAsString());
    }

    /** From the table's detail to its split-account screen. */
    private void dividir(String mesa) {
        abrirMesa(mesa);
        detalle();
        tocar(R.id.btnDividir);
        esperarPantalla(DividirCuenta.class);
        // Waits for the server's answers before the caller reads the split screen's totals.
        esperarServidor();
    }

    /** Closes the table's account from its detail and opens the tip dialog. */
    private android.app.Dialog cerrarYPropina(String mesa) {
        abrirMesa(mesa);
        detalle();
        tocar(R.id.btnImprimir);
        // Closing first asks for confirmation; the success notice must then be accepted before
        // btnPropina is tapped.
        aceptar(dialogo(R.id.tvInfo));
        esperar("cerrada", () -> dialogo(R.id.tvInfo) != null && "Cuenta Cerrada Correctamente".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        aceptar(dialogo(R.id.tvInfo));
        esperarServidor();
        tocar(R.id.btnPropina);
        // Lets the dialog load the previous tip before it is returned.
        esperarServidor();
        return dialogo(DialogoPropinas.class).getDialog();
    }

    @Test
    public void dividirCuentaPorPersonaYPorPlatillo() {
        mesero("1111");
        // Two guacamoles and a café: 170.00 + 38.00 = 208.00.
        pedir(1, 1, 1, linea(10, 2, ""), linea(22, 1, ""));
        recargarMesas();
        dividir("1");
        assertEquals("$ 208.00", texto(vista(R.id.tvTotalPer)));
        // Per-person split: two people, so each subtotal is 208.00 / 2 = 104.00.
        tocar(R.id.btnMasPer);
        assertEquals("2", texto(vista(R.id.tvCantidadPer)));
        assertTrue(texto(vista(R.id.tvSubTotalPer)).endsWith("104.00"));

        // A per-dish split starts by naming the new sub-account.
        tocar(R.id.tvPlatillo);
        android.app.Dialog nombre = dialogo(R.id.edtNombreMesa);
        escribir(nombre.findViewById(R.id.edtNombreMesa), "Ana");
        aceptar(nombre);
        RecyclerView platillos = vista(R.id.rvListaCliente);
        // Row 0 puts one guacamole on Ana and the café row is then found by its text: 85.00 +
        // 38.00 = 123.00.
        tocarFila(platillos, 0);
        tocar(filaCon(platillos, "Café americano").findViewById(R.id.llContent));
        assertTrue(texto(vista(R.id.tvTotalCliente)).endsWith("123.00"));
        tocar(fija(R.id.btnImprimir));
        aceptar(dialogo(R.id.tvInfo));
        esperar("dividida", () -> dialogo(R.id.tvInfo) != null && "Cuenta dividida correctamente.".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        com.google.gson.JsonObject cuenta = cuentaDeMesa(1), ana = cuenta.getAsJsonArray("separadas").get(0).getAsJsonObject();
        assertEquals("Ana", ana.get("nombre").getAsString());
        assertEquals(2, ana.getAsJsonArray("lineas").size());
        // Ana's lines move to a separate account. The table keeps one line, the guacamole, now
        // with quantity 1.
        assertEquals(1, cuenta.getAsJsonArray("lineas").get(0).getAsJsonObject().get("cantidad").getAsInt());
        assertEquals(1, cuenta.getAsJsonArray("lineas").size());
        // The split prints on the server with the table and customer name, followed by the
        // sub-account total.
        assertTrue(estado().getAsJsonArray("impresiones").get(0).getAsJsonObject().get("texto").getAsString().matches("(?s).*Mesa: 1 - Ana\n.*\nTOTAL MXN +\\$123\\.00\n.*"));
        // What stays on the table is one guacamole: 85.00.
        assertEquals("$ 85.00", texto(vista(R.id.tvTotalPer)));

        // In dollars (US$ 11.00): a 2x1 on colas, the free one a row of its own (a tap ticks both), soup and guacamole; Beto takes colas and soup.
        aceptar(dialogo(R.id.tvInfo));
        // Each cola is ordered as its own line in the same 2x1 group, so the free one gets a row
        // of its own.
        String cola = linea(20, 1, "\"grupoPromo\": 1, \"promo\": 1");
        assertEquals("0", pedir(3, 2, 1, cola, cola, linea(11, 1, ""), linea(10, 1, "")));
        tocar(R.id.btnBack);
        // Two back presses leave the split screen and then the detail.
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        dividir("3");
        tocar(R.id.tvPlatillo);
        nombre = dialogo(R.id.edtNombreMesa);
        escribir(nombre.findViewById(R.id.edtNombreMesa), "Beto");
        aceptar(nombre);
        RecyclerView enDolares = vista(R.id.rvListaCliente);
        tocarFila(enDolares, 0);
        // Row 0, a cola, ticks both colas of the promotion, and row 2 is the soup. Together they
        // make US$ 6.00 of the US$ 11.00.
        tocarFila(enDolares, 2);
        assertEquals("6.00", texto(vista(R.id.tvTotalCliente)));
        tocar(fija(R.id.btnImprimir));
        aceptar(dialogo(R.id.tvInfo));
        esperar("dividida", () -> dialogo(R.id.tvInfo) != null && "Cuenta dividida correctamente.".equals(texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo))));
        // The second print in the server's list is Beto's, totalled in USD.
        assertTrue(estado().getAsJsonArray("impresiones").get(1).getAsJsonObject().get("texto").getAsString().matches("(?s).*Mesa: 3 - Beto\n.*\nTOTAL USD +US\\$6\\.00\n.*"));
        // US$ 11.00 minus Beto's US$ 6.00 leaves US$ 5.00 on the table.
        assertEquals("US$ 5.00", texto(vista(R.id.tvTotalPer)));
    }

    @Test
    public void estadoDeLosPlatillosDeLaMesa() {
        mesero("1111");
        pedir(1, 1, 1, linea(10, 1, ""), linea(13, 1, ""), linea(22, 1, ""));
        // Finds the index of table 1's account in gruposMesas, so the edits below address its
        // lines.
        int cuenta = estado().getAsJsonArray("gruposMesas").asList().indexOf(cuentaDeMesa(1));
        // The guacamole gets status 2 and the tacos status 1; the café keeps the status it was
        // ordered with.
        editar("gruposMesas." + cuenta + ".lineas.0.status", "2");
        editar("gruposMesas." + cuenta + ".lineas.1.status", "1");
        recargarMesas();
        RecyclerView mesas = vista(R.id.rvMesas);
        // A long press on table 1 opens its options, which lead to the kitchen monitor.
        mantenerFila(mesas, buscar(mesas, R.id.tvNombreMesa, "1"));
        android.app.Dialog opciones = dialogo(R.id.btnEstadoP);
        tocar(opciones.findViewById(R.id.btnEstadoP));
        aceptar(opciones);
        esperarPantalla(FragmentMonitoCocina.class);
        esperarServidor();
        RecyclerView platillos = vista(R.id.rvMonitorCocina);
        // All three dishes are listed before any filter is applied.
        esperar("platillos", () -> platillos.getAdapter().getItemCount() == 3);
        android.widget.Spinner filtro = vista(R.id.spinner);
        filtro.setSelection(3);
        // Runs the main looper so the adapter applies the filter before it is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Filter position 3 leaves only the guacamole, and position 1 leaves only the café.
        assertEquals(1, platillos.getAdapter().getItemCount());
        assertTrue(conTexto(platillos, "Guacamole") != null);
        filtro.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, platillos.getAdapter().getItemCount());
        assertTrue(conTexto(platillos, "Café americano") != null);
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
    }

    /** A closed account's detail offers to charge it (area C): declined. */
    private void noCobrar() {
        // The prompt appears only after the previous notice has been dismissed, so the helper
        // polls for its title.
        esperar("¿cobrar?", () -> dialogo(R.id.tvTitulo) != null && "Cuenta por cobrar".equals(texto(dialogo(R.id.tvTitulo).findViewById(R.id.tvTitulo))));
        tocar(dialogo(R.id.tvTitulo).findViewById(R.id.btnCancelar));
    }

    private static com.google.gson.JsonObject mesaB1() {
        // B1 is the first table of the third zone in the server state; the editar path in the time
        // test uses the same indexes.
        return estado().getAsJsonArray("zonas").get(2).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject();
    }

    /** From a table's account screen (portrait) to its detail. */
    private void detalle() {
        // On the account screen this button leads to the detail; on the detail the same id closes
        // or prints.
        tocar(R.id.btnImprimir);
        esperarPantalla(FragmentImprimirCuenta.class);
        esperarServidor();
    }

    /**
     * Reads the rows of the detail currently on screen at each call, rather than keeping a
     * reference in a field.
     */
    private RecyclerView lineas() { return vista(R.id.rvImpPlatillos); }
}
