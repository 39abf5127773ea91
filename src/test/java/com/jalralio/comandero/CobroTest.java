/*
 * Each test seeds the server through inherited helpers, usually cuentaPorCobrar, whose returned id
 * later reads the stored sale back through venta(). It then logs a cashier in and drives the
 * charging screens by tapping and typing. Assertions check both the texts the screens show and the
 * JSON the server keeps: payments, change, cash box, credit, wallet and printed tickets. The
 * worked totals rest on two of article 13 making 190, so 95 each, and on article 20 adding 35.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalralio.comandero.tools.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Set;

/** Charging a sale in the full cashier (Ventas login) and the quick one (a table waiting for payment). */
public class CobroTest extends PruebaCobro {
    /**
     * Two-digit day and month, four-digit year: the format the credit dialog shows dates in.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void cuentasPorCobrar() throws Exception {
        // Two accounts, one per call. Rows are later found by their labels "1" and "T1" through
        // fila(), so the assertions do not depend on list order.
        cuentaPorCobrar(1, 1, 13, 2);
        cuentaPorCobrar(5, 2, 20, 1, 16, 1);
        cajero(0);
        esperar("dos cuentas", () -> cuentas().getAdapter() != null && cuentas().getAdapter().getItemCount() == 2);
        // The tabs count all accounts, tables and shipments; both seeded accounts are tables.
        assertEquals("Todo (2)", texto(vista(R.id.txtTodo)));
        assertEquals("Mesas (2)", texto(vista(R.id.txtMesas)));
        assertEquals("Envíos (0)", texto(vista(R.id.txtEnvios)));
        RecyclerView rv = cuentas();
        assertEquals("190.00", texto(rv.getChildAt(fila("1")).findViewById(R.id.txtTotal)));
        assertEquals("Terraza", texto(rv.getChildAt(fila("T1")).findViewById(R.id.txtFecha)));
        assertEquals("Marta", texto(rv.getChildAt(fila("T1")).findViewById(R.id.txtVendedor)));
        mantener(rv, fila("T1")); // its summary
        assertEquals("Jorge Hernández", textoDe(dialogo(R.id.btnSalir), R.id.txtNomCliente));
        tocar(dialogo(R.id.btnSalir).findViewById(R.id.btnSalir));

        // another account closed meanwhile: the push brings it in
        cuentaPorCobrar(2, 1, 22, 1);
        // Waits on the adapter count, since the new account arrives asynchronously.
        esperar("tres cuentas", () -> cuentas().getAdapter().getItemCount() == 3);
        assertEquals("Todo (3)", texto(vista(R.id.txtTodo)));
    }

    @Test
    public void preciosAnterioresONuevos() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2, 20, 1);
        // The price changes after the account was taken, so the account still holds 95 while the
        // catalog says 100.
        editar("departamentos.0.categorias.1.articulos.1.precio", "100"); // the tacos went up from 95
        cajero(0);
        abrirCuenta("1");
        esperar("pregunta de precios", () -> dialogo(R.id.btnCancelar) != null);
        // Accepting keeps the old prices: 95 × 2 + 35 = 225.
        tocar(dialogo(R.id.btnAceptar).findViewById(R.id.btnAceptar)); // charge the old prices
        esperar("venta", () -> texto(vista(R.id.txtTotalMon)).equals("$ 225.00 MXN"));
        assertTrue(venta(grmId).get("precioAnterior").getAsBoolean());
        RecyclerView ticket = vista(R.id.rvDetalle);
        assertEquals("Tacos al pastor", texto(ticket.getChildAt(0).findViewById(R.id.tvDescripcion)));
        // Only the repriced tacos row shows the difference icon.
        assertTrue(visible(ticket.getChildAt(0).findViewById(R.id.ivDiferencia)));
        assertFalse(visible(ticket.getChildAt(1).findViewById(R.id.ivDiferencia)));

        tocar(R.id.btnBack);
        abrirCuenta("1");
        esperar("pregunta de precios", () -> dialogo(R.id.btnCancelar) != null);
        // Cancelling reprices at today's 100: 100 × 2 + 35 = 235.
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnCancelar)); // today's prices
        esperar("venta", () -> texto(vista(R.id.txtTotalMon)).equals("$ 235.00 MXN"));
        assertFalse(venta(grmId).get("precioAnterior").getAsBoolean());
        assertEquals("$ 235.00 MXN", texto(vista(R.id.txtTotal)));
        assertEquals(1, estado().getAsJsonArray("ventas").size()); // one open sale per account
    }

    @Test
    public void efectivoConCambioEnElCobradorRapido() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2);
        aLasMesas("3333");
        mantenerMesa("1");
        aceptar(); // ¿Quieres cobrar la cuenta?
        Dialog login = dialogo(R.id.btnProbar);
        escribir(login.findViewById(R.id.edtUsuario), "caja");
        escribir(login.findViewById(R.id.edtContrasena), "caja123");
        tocar(login.findViewById(R.id.btnProbar));
        esperar("¿caja predeterminada?", () -> dialogo(R.id.btnCancelar) != null);
        aceptar();
        // Position 1 in the box list is the box with cajId 2, as asserted below.
        elegirCaja(1);
        esperar("cobrador rápido", () -> "CobradorRapido".equals(VG.getVista()) && !texto(vista(R.id.edtTotal)).isEmpty());
        assertEquals("190.00", texto(vista(R.id.edtTotal))); // cash preset to the total
        assertEquals("(CIENTO NOVENTA PESOS 00/100 )", texto(vista(R.id.txtTotalLetra)));

        // 100 against 190 leaves change of −90, so paying is refused with the dialog's message and
        // the sale stays open.
        monto("100");
        assertEquals("$ -90.00 MXN", texto(vista(R.id.txtCambioMonSelect)));
        assertEquals("El total es mayor a los pagos recibidos.", pagar());
        entendido();
        assertFalse(venta(grmId).has("venId")); // still open
        // 500 covers the total: change is 500 − 190 = 310, the sale is paid into box 2, whose
        // total grows by 190, and the table's group is gone.
        monto("500");
        assertNull(pagar());
        Dialog resumen = dialogo(R.id.txtTotalCambio);
        assertEquals("500.00", textoDe(resumen, R.id.txtPagoCantidad));
        assertEquals("310.00", textoDe(resumen, R.id.txtTotalCambio));
        assertEquals("(TRESCIENTOS DIEZ PESOS 00/100 MXN)", textoDe(resumen, R.id.txtCambioTexto));
        JsonObject v = venta(grmId);
        // Cash is tpaId 1, and the full 500 received is stored, not the 190 total; change is kept
        // apart.
        assertEquals("[{\"tpaId\":1,\"total\":500.00,\"monTotal\":500.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        assertEquals(310, v.get("cambio").getAsInt());
        assertEquals(2, v.get("cajId").getAsInt());
        assertTrue(v.get("pagada").getAsBoolean());
        assertEquals(190, estado().getAsJsonArray("cajas").get(1).getAsJsonObject().get("total").getAsInt());
        assertNull(grupo(1)); // the table is free
        assertTrue(estado().getAsJsonArray("impresiones").get(0).getAsJsonObject().get("texto").getAsString().contains("CAMBIO"));

        // Closing the summary takes the quick flow back to the zones and tables screen.
        cerrarResumen();
        esperarPantalla(com.jalralio.comandero.modulos.mesas.FragmentZonasMesas.class);
    }

    @Test
    public void variosMetodosConReferencia() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2);
        cajero(0);
        abrirCuenta("1");
        tocar(R.id.btnTarjeta);
        // 200 on the card exceeds the 190 total, which card payments may not do. Spaces around the
        // reference are trimmed when it is stored.
        monto("200");
        referencia(" AUT-123 ");
        assertEquals("En tarjeta no puedes recibir más del total de la venta.", pagar());
        entendido();
        monto("100");
        tocar(R.id.btnEfectivo);
        // Card 100 plus cash 150 is 250 received, so change is 60; payments are stored in the
        // order they were entered.
        monto("150");
        assertEquals("$ 60.00 MXN", texto(vista(R.id.txtCambioMonSelect)));
        assertNull(pagar());
        assertEquals("250.00", textoDe(dialogo(R.id.txtTotalCambio), R.id.txtPagoCantidad));
        JsonObject v = venta(grmId);
        assertEquals("[{\"tpaId\":6,\"total\":100.00,\"monTotal\":100.00,\"referencia\":\"AUT-123\"},"
                + "{\"tpaId\":1,\"total\":150.00,\"monTotal\":150.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        assertEquals(60, v.get("cambio").getAsInt());
        cerrarResumen();
        // After paying in the full cashier the flow returns to the accounts list, unlike the quick
        // one, which goes back to the tables.
        esperar("cuentas por cobrar", () -> "cobradorAvanzado".equals(VG.getVista()));
    }

    @Test
    public void vendedorClienteYCaja() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2);
        cajero(0);
        // Choosing box position 1 before opening the account makes the sale use cajId 2.
        tocar(R.id.btnCaja);
        elegirCaja(1);
        assertEquals("Caja barra", texto(vista(R.id.txtCaja)));
        abrirCuenta("1");
        tocar(R.id.llVendedor);
        // Row 1 of the vendor list is Luis Pérez, stored as vndId 2.
        tocarFila(dialogo(R.id.rvVendedores).findViewById(R.id.rvVendedores), 1);
        assertEquals("Luis Pérez", texto(vista(R.id.txtVendedor)));
        tocar(R.id.llCliente);
        tocar(filaCon(vista(R.id.rvClientes), R.id.tvNomCliente, "Lucía Méndez").findViewById(R.id.llCliente));
        esperar("venta de Lucía", () -> "DetalleVenta".equals(VG.getVista()) && texto(vista(R.id.txtCliente)).equals("Lucía Méndez"));
        // The client is saved when chosen, not at payment, so the sale shows cliId 3 before
        // paying.
        esperarServidor();
        assertEquals(3, venta(grmId).get("cliId").getAsInt()); // changed at once
        tocar(R.id.btnTarjeta);
        tocar(R.id.btnTarjeta); // the exact total on the card
        assertEquals("190.00", texto(vista(R.id.edtTotal)));
        assertNull(pagar());
        JsonObject v = venta(grmId);
        // The vendor and box chosen on the screen reach the stored sale.
        assertEquals(2, v.get("vndId").getAsInt());
        assertEquals(2, v.get("cajId").getAsInt());
        assertEquals("[{\"tpaId\":6,\"total\":190.00,\"monTotal\":190.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        assertEquals(0, v.get("cambio").getAsInt());
    }

    @Test
    public void pagoEnMonedaExtranjera() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2);
        cajero(0);
        abrirCuenta("1");
        tocar(R.id.btnPagoExtrangero);
        Dialog d = dialogo(R.id.rvMonedas);
        // The currency list loads asynchronously; only USD is offered.
        esperar("dólar", () -> ((RecyclerView) d.findViewById(R.id.rvMonedas)).getChildCount() == 1);
        assertEquals("USD", texto(((RecyclerView) d.findViewById(R.id.rvMonedas)).getChildAt(0).findViewById(R.id.txtAbrebiatura)));
        escribir(d.findViewById(R.id.edtTotal), "20");
        assertEquals("$350.00", texto(d.findViewById(R.id.tvTotal))); // 20 × 17.5
        tocar(d.findViewById(R.id.btnAceptar));
        // The converted 350 is added as cash, tpaId 1, giving change of 350 − 190 = 160.
        assertEquals("350.00", texto(vista(R.id.txtEfectivo)));
        assertEquals("$ 160.00 MXN", texto(vista(R.id.txtCambioMonSelect)));
        assertNull(pagar());
        JsonObject v = venta(grmId);
        assertEquals(1, v.getAsJsonArray("pagos").get(0).getAsJsonObject().get("tpaId").getAsInt());
        assertEquals(160, v.get("cambio").getAsInt());
    }

    @Test
    public void monederoDelCliente() throws Exception {
        cuentaPorCobrar(1, 3, 13, 2); // Lucía has no wallet
        long grmId = cuentaPorCobrar(2, 2, 13, 2);
        cajero(0);
        abrirCuenta("1");
        // A client without a wallet shows "-" for points and cannot pay with it.
        assertEquals("-", texto(vista(R.id.txtPutnos)));
        tocar(R.id.btnPuntos);
        assertEquals("El cliente no tiene puntos en su monedero.", advertencia());
        entendido();
        tocar(R.id.btnBack);

        abrirCuenta("2");
        // Jorge starts with 30 points and 150.00 in the wallet.
        assertEquals("30", texto(vista(R.id.txtPutnos)));
        assertEquals("150.00", texto(vista(R.id.txtMonedero)));
        tocar(R.id.btnPuntos);
        esperar("monedero", () -> dialogo(R.id.txtMonedas) != null);
        Dialog d = dialogo(R.id.txtMonedas);
        assertEquals("150.00", texto(d.findViewById(R.id.edtTotal))); // the smaller of balance and total
        // Using 50 lowers the total to 190 − 50 = 140.
        escribir(d.findViewById(R.id.edtTotal), "50");
        tocar(d.findViewById(R.id.btnAceptar));
        esperar("total con monedero", () -> texto(vista(R.id.txtTotalMon)).equals("$ 140.00 MXN"));
        assertEquals("$ 50.00 MXN", texto(vista(R.id.txtDesMonedero)));
        tocar(R.id.btnEfectivo); // cash is selected: the exact total
        assertNull(pagar());
        Dialog resumen = dialogo(R.id.txtTotalCambio);
        // The sale earns 14 points and 7.00 back, so afterwards the wallet holds 107.00 and 30 +
        // 14 = 44 points.
        assertEquals("14", textoDe(resumen, R.id.txtNumPuntos));
        assertEquals("7.00", textoDe(resumen, R.id.txtNumMonedero)); // 5 % of 140
        assertEquals(50, venta(grmId).get("monedero").getAsInt());
        JsonObject w = estado().getAsJsonArray("clientes").get(1).getAsJsonObject().getAsJsonObject("monedero");
        assertEquals("107.00", w.get("monedas").getAsString()); // 150 − 50 + 7
        assertEquals(44, w.get("puntos").getAsInt());
    }

    @Test
    public void creditoDelCliente() throws Exception {
        long grmId = cuentaPorCobrar(2, 2, 13, 2); // Jorge: credit for 15 days
        // A limit of 150, below the 190 total, makes the credit dialog cap its proposal at 150.
        editar("clientes.1.limite", "150");
        cajero(0);
        abrirCuenta("2");
        tocar(R.id.btnCredito);
        esperar("crédito", () -> dialogo(R.id.txtCreditoDisponible) != null);
        Dialog d = dialogo(R.id.txtCreditoDisponible);
        assertEquals("150.00", textoDe(d, R.id.txtCreditoDisponible));
        assertEquals("150.00", textoDe(d, R.id.txtTotlaCredito)); // the smaller of available and total
        assertEquals("190.00", textoDe(d, R.id.txtTotlaCuenta));
        assertEquals(LocalDate.now().plusDays(15).format(DMY), textoDe(d, R.id.txtFecha));
        // 160 exceeds the 150 available and is refused; 20 days is cut back to the client's 15.
        escribir(d.findViewById(R.id.txtTotlaCredito), "160");
        tocar(d.findViewById(R.id.btnAceptar));
        assertEquals("El total a crédito no puede ser mayor al crédito disponible del cliente.", aviso());
        escribir(d.findViewById(R.id.txtDiasCreditoAsig), "20");
        assertEquals("15", textoDe(d, R.id.txtDiasCreditoAsig));

        tocar(d.findViewById(R.id.btnCalendario)); // the due date from the calendar
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate limite = LocalDate.now().plusDays(15), elegida = LocalDate.now().plusDays(10);
        assertEquals(limite.getDayOfMonth(), calendario.getDatePicker().getDayOfMonth());
        // DatePicker months start at 0, hence getMonthValue() − 1. Picking a date 10 days ahead
        // sets the days field to 10.
        calendario.updateDate(elegida.getYear(), elegida.getMonthValue() - 1, elegida.getDayOfMonth());
        tocar(calendario.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("10", textoDe(d, R.id.txtDiasCreditoAsig));
        assertEquals(elegida.format(DMY), textoDe(d, R.id.txtFecha));
        // 100 on credit plus 90 in cash covers 190, and the client's available credit drops to 150
        // − 100 = 50.
        escribir(d.findViewById(R.id.txtTotlaCredito), "100");
        tocar(d.findViewById(R.id.btnAceptar));
        assertEquals("100.00", texto(vista(R.id.txtTotalCredito)));
        monto("90"); // the rest in cash
        assertNull(pagar());
        JsonObject v = venta(grmId);
        // The credit is stored with its amount and the picked date in dd/MM/yyyy.
        assertEquals("{\"total\":100.00,\"totalMon\":100.00,\"fechaLimite\":\"" + elegida.format(DMY) + "\"}", v.get("credito").toString());
        assertEquals("[{\"tpaId\":1,\"total\":90.00,\"monTotal\":90.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        assertEquals("50.00", otro("3333", "clientes/obtenerCreditoDisponible?cliId=2"));
    }

    @Test
    public void ticketBluetoothResumenYPropina() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2, 20, 1);
        cajero(0);
        // Local printing is set to a printer named PT-210. The shadow adapter gets a bonded device
        // with that name, and the app gets permission to connect.
        MySharedPreferences.getInstance().setPrinterServer(false); // the device's own printer
        MySharedPreferences.getInstance().setNombrePrinter("PT-210");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice pt210 = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(pt210).setName("PT-210");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(pt210));
        abrirCuenta("1");
        assertEquals("(DOSCIENTOS VEINTICINCO PESOS 00/100 )", texto(vista(R.id.txtTotalLetra)));
        tocar(R.id.ivPropina); // the tip of the account
        Dialog propina = dialogo(R.id.tvTotalCuenta);
        assertEquals(" $ 225.00", textoDe(propina, R.id.tvTotalCuenta));
        tocar(propina.findViewById(R.id.btnCerrar));

        // Obtained before paying, so the stream holds what is printed for this sale.
        ByteArrayOutputStream impreso = impresora();
        monto("300");
        assertNull(pagar());
        Dialog resumen = dialogo(R.id.txtTotalCambio);
        assertEquals("300.00", textoDe(resumen, R.id.txtPagoCantidad));
        // 300 received against 225 leaves 75 of change.
        assertEquals("75.00", textoDe(resumen, R.id.txtTotalCambio));
        assertEquals("(SETENTA Y CINCO PESOS 00/100 MXN)", textoDe(resumen, R.id.txtCambioTexto));
        // Decoded as ISO-8859-1, so each byte maps to one char and control bytes survive.
        String ticket = new String(impreso.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(ticket.startsWith("\u001Bv\u0010\u001B@La Terraza de Prueba\nVenta 1  Cuenta " + grmId));
        // split yields one more piece than there are matches when text follows the last one, so
        // length − 1 counts the CAMBIO lines, one per copy.
        assertEquals(2, ticket.split("CAMBIO\\s+\\$75.00").length - 1); // two copies
        assertFalse(estado().has("impresiones")); // nothing on the server's printer
        cerrarResumen();
        esperar("cuentas por cobrar", () -> "cobradorAvanzado".equals(VG.getVista()));
    }

    @Test
    public void envioDeVariasCuentas() throws Exception {
        // Together the two orders make the 355 shown below.
        long[] pedidos = envioEntregado(new int[]{13, 2}, new int[]{14, 1, 20, 1}); // 190 and 165, 100 of change money
        cajero(0);
        tocar(R.id.btnEnvios);
        assertEquals("Envíos (1)", texto(vista(R.id.txtEnvios)));
        abrirCuenta("Envío 1");
        assertEquals("Envio a Domicilio #1", texto(vista(R.id.txtNomCuenta)));
        assertEquals("$ 355.00 MXN", texto(vista(R.id.txtTotalMon)));
        // A shipment with several orders shows the multiple payment panel.
        assertTrue(visible(vista(R.id.rlMultiplePago)));
        tocar(R.id.btnPuntos); // the wallet dialog, closed: the screen is drawn again
        esperar("monedero", () -> dialogo(R.id.txtMonedas) != null);
        tocar(dialogo(R.id.txtMonedas).findViewById(R.id.ivCerrar));
        // Closing the wallet dialog redraws the screen, and the extra line with artId -1 must
        // appear once, not once per redraw.
        assertEquals(1, VG.getCuentaDatosVenta().getNuevaVenta().getListaDetalle().stream().filter(d -> d.getArtId() == -1).count());

        tocar(R.id.btnMultipago); // each order paid on its own
        tocar(R.id.btnRegMultipago);
        RecyclerView cuentas = dialogo(R.id.rvCuentas).findViewById(R.id.rvCuentas);
        // Order 0 totals 190, so 200 on its card is refused. Its dialog is left with back, and the
        // exact 190 is entered instead.
        pagoDeCuenta(cuentas, 0, R.id.edtTarjeta, "200");
        assertEquals("En tarjeta no puedes recibir más del total de la venta.", aviso());
        tocar(dialogo(R.id.edtTarjeta).findViewById(R.id.btnBack));
        pagoDeCuenta(cuentas, 0, R.id.edtTarjeta, "190");
        // Order 1, 165, gets 200 in cash: change of 35, the only change in the shipment.
        pagoDeCuenta(cuentas, 1, R.id.edtEfectivo, "200");
        // Accepting the per-order payments shows the 35 of change on the main screen before
        // paying.
        tocar(dialogo(R.id.rvCuentas).findViewById(R.id.btnAceptar));
        assertEquals("$ 35.00 MXN", texto(vista(R.id.txtCambioMonSelect)));
        assertNull(pagar());
        assertEquals("35.00", textoDe(dialogo(R.id.txtTotalCambio), R.id.txtTotalCambio));
        assertEquals("[{\"tpaId\":6,\"total\":190.00,\"monTotal\":190.00,\"referencia\":\"\"}]", venta(pedidos[0]).get("pagos").toString());
        assertEquals("[{\"tpaId\":1,\"total\":200.00,\"monTotal\":200.00,\"referencia\":\"\"}]", venta(pedidos[1]).get("pagos").toString());
        assertEquals(35, venta(pedidos[1]).get("cambio").getAsInt());
        assertEquals(0, estado().getAsJsonArray("gruposMesas").size()); // both orders charged
        cerrarResumen();
        esperar("nada por cobrar", () -> "cobradorAvanzado".equals(VG.getVista()) && !visible(vista(R.id.rlCuentas)));
    }

    /** In the orders of a shipment: taps one, types an amount in a method's field, accepts. */
    private static void pagoDeCuenta(RecyclerView cuentas, int fila, int metodo, String monto) {
        // findViewByPosition finds only rows currently laid out, so the position must be on
        // screen.
        tocar(cuentas.getLayoutManager().findViewByPosition(fila).findViewById(R.id.cardViewCuenta));
        Dialog d = dialogo(R.id.edtTarjeta);
        escribir(d.findViewById(metodo), monto);
        tocar(d.findViewById(R.id.btnAceptar));
    }

    /**
     * Another device takes delivery orders for Jorge (dishes as pairs artId, quantity) and sends them
     * out together with the driver and 100 of change; the driver is back: the shipment is delivered.
     */
    private static long[] envioEntregado(int[]... platillos) throws Exception {
        // The orders are created through the server API under another user's session, not through
        // the screens.
        String bearer = sesion("3333");
        long[] ids = new long[platillos.length];
        com.google.gson.JsonArray lista = new com.google.gson.JsonArray();
        for (int i = 0; i < platillos.length; i++) {
            StringBuilder det = new StringBuilder();
            // Each pair becomes one artId and cantidad object, with commas between objects; an odd
            // number of values would read past the array.
            for (int j = 0; j < platillos[i].length; j += 2) det.append(j == 0 ? "" : ",").append("{\"artId\":").append(platillos[i][j]).append(",\"cantidad\":").append(platillos[i][j + 1]).append("}");
            String pedido = "{\"venId\":3,\"moneda\":1,\"precio\":1,\"cliId\":2,\"pedidoLocal\":false,\"telefono\":\"5559876543\",\"grupoMesa\":{\"nombre\":\"Jorge Hernández\"},"
                    + "\"domicilio\":{\"calle\":\"Av. Reforma\",\"noExterior\":\"100\",\"colonia\":\"Centro\"},\"servicio\":1,\"detalleComanda\":[" + det + "]}";
            // Quotes are removed from the answer, and the text after the first '-' is parsed as
            // the order id.
            String r = pedir("comandero/crearPedido?imprimir=false", bearer, pedido).replace("\"", "");
            ids[i] = Long.parseLong(r.substring(r.indexOf('-') + 1));
            lista.add(ids[i]);
        }
        // The shipment groups the ids with vndId 4 and 100 of change money. Status 1 on shipment 1
        // then marks it delivered, so this must be the test's first shipment.
        pedir("comandero/crearEnvio?imprimir=false&repartidor=false", bearer, "{\"vndId\":4,\"dinero\":100,\"pedidos\":" + lista + "}");
        pedir("comandero/cambiarStatusEnvio?status=1&envioId=1", bearer, null);
        pedir("jalralio/logout", bearer, null);
        return ids;
    }
}
