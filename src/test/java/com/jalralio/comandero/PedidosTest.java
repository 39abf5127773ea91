package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.cerrarCuenta.DialogoMotivo;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.pedidosYEnvios.DEnviarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.tools.MySharedPreferences;

import com.jalralio.pushservices.pushservice.PushService;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The orders board, taking a delivery order, editing, cancelling, charging and printing it. */
@Config(qualifiers = "w360dp-h800dp")
public class PedidosTest extends PruebaPedidos {

    @Test
    public void tableroPorEstadoFiltroYBusqueda() {
        pedido("Ana Local", true, 0, 10);
        long beto = pedido("Beto Ruiz", false, 1, 10), carla = pedido("Carla Gil", false, 0, 13);
        long dora = pedido("Dora Paz", false, 0, 20), eva = pedido("Eva Sol", true, 0, 22);
        otroEquipo("1111", "GET", "comandero/setStatusGrupoMesa?&status=6&grupo=" + carla, null);
        otroEquipo("1111", "GET", "comandero/setStatusGrupoMesa?&status=1&grupo=" + dora, null);
        otroEquipo("3333", "GET", "comandero/cerrarCuenta?&grmId=" + eva + "&imprimir=false", null);
        editar("gruposMesas.2.lineas.0.status", "2"); // Carla's dish is ready: her comanda is finished
        tablero("3333");

        RecyclerView espera = vista(R.id.rvEspera);
        assertEquals(java.util.List.of("Ana Local", "Beto Ruiz"), textos(espera, R.id.tvCliente));
        assertEquals(View.VISIBLE, tarjeta(espera, R.id.tvCliente, "Ana Local").findViewById(R.id.llTipo).getVisibility());
        assertEquals(View.GONE, tarjeta(espera, R.id.tvCliente, "Beto Ruiz").findViewById(R.id.llTipo).getVisibility());
        assertEquals("Reparto propio", texto(tarjeta(espera, R.id.tvCliente, "Beto Ruiz").findViewById(R.id.tvServicio)));
        assertEquals(color(R.color.pedido_espera), fondo(tarjeta(espera, R.id.tvCliente, "Beto Ruiz").findViewById(R.id.llStatus)));
        RecyclerView preparacion = columna(R.id.btnPreparacionP, R.id.rvPreparacion);
        assertEquals(View.GONE, espera.getVisibility());
        assertEquals(java.util.List.of("Carla Gil"), textos(preparacion, R.id.tvCliente));
        assertEquals(color(R.color.pedido_finalizado), fondo(tarjeta(preparacion, R.id.tvCliente, "Carla Gil").findViewById(R.id.llStatus)));
        assertEquals(java.util.List.of("Dora Paz"), textos(columna(R.id.btnPreparadoP, R.id.rvPreparado), R.id.tvCliente));
        assertEquals(View.VISIBLE, vista(R.id.btnCobrarP).getVisibility());
        RecyclerView cobrar = columna(R.id.btnCobrarP, R.id.rvCobrar);
        assertEquals(java.util.List.of("Eva Sol"), textos(cobrar, R.id.tvCliente));
        assertEquals(color(R.color.pedido_cobrar), fondo(tarjeta(cobrar, R.id.tvCliente, "Eva Sol").findViewById(R.id.llStatus)));

        tocar(R.id.btnLocal); // Local: the local orders only, back on Espera
        muestra(espera, R.id.tvCliente, "Ana Local");
        assertEquals(View.VISIBLE, vista(R.id.btnCobrarP).getVisibility());
        tocar(R.id.btnForaneo);
        muestra(espera, R.id.tvCliente, "Beto Ruiz");
        assertEquals(View.GONE, vista(R.id.btnCobrarP).getVisibility());
        tocar(R.id.btnLocal); // Beto's card comes back for Ana, who has no service
        muestra(espera, R.id.tvCliente, "Ana Local");
        assertEquals(View.GONE, tarjeta(espera, R.id.tvCliente, "Ana Local").findViewById(R.id.tvServicio).getVisibility());
        tocar(R.id.btnForaneo);
        muestra(espera, R.id.tvCliente, "Beto Ruiz");

        escribir(vista(R.id.edtBuscar), "gil");
        tocar(R.id.btnBuscar);
        muestra(espera, R.id.tvCliente);
        muestra(columna(R.id.btnPreparacionP, R.id.rvPreparacion), R.id.tvCliente, "Carla Gil");
        escribir(vista(R.id.edtBuscar), "");
        tocar(R.id.btnBuscar); // an empty search brings the whole board back
        muestra(columna(R.id.btnEsperaP, R.id.rvEspera), R.id.tvCliente, "Beto Ruiz");
        escribir(vista(R.id.edtBuscar), "gil");
        tocar(R.id.btnBuscar); // the same term searched again
        muestra(espera, R.id.tvCliente);
        muestra(columna(R.id.btnPreparacionP, R.id.rvPreparacion), R.id.tvCliente, "Carla Gil");
        escribir(vista(R.id.edtBuscar), "nadie");
        tocar(R.id.btnBuscar);
        esperar("sin pedidos", () -> "Sin Pedidos.".equals(aviso()));
        tocar(R.id.btnBack); // leaves the search: the board again
        muestra(preparacion, R.id.tvCliente, "Carla Gil");
        assertEquals("", texto(vista(R.id.edtBuscar)));

        // another device moves an order: the PEDIDO push reloads the board
        otroEquipo("1111", "GET", "comandero/setStatusGrupoMesa?&status=6&grupo=" + beto, null);
        muestra(preparacion, R.id.tvCliente, "Beto Ruiz", "Carla Gil");
    }

    @Test
    public void arrastrarPedidoEntreEstados() {
        long beto = pedido("Beto Ruiz", false, 1, 10);
        pedido("Ana Local", true, 0, 13);
        tablero("3333");
        RecyclerView espera = vista(R.id.rvEspera);
        View tarjeta = tarjeta(espera, R.id.tvCliente, "Beto Ruiz");
        arrastrar(tarjeta, tarjeta(espera, R.id.tvCliente, "Ana Local")); // onto a card of its own column: nothing changes
        esperarServidor();
        assertEquals(2, pedidoEnServidor(beto).get("status").getAsInt());
        arrastrar(tarjeta, vista(R.id.btnPreparacionP));
        esperar("en preparación", () -> pedidoEnServidor(beto).get("status").getAsInt() == 6);
        RecyclerView preparacion = vista(R.id.rvPreparacion); // the board follows the card to its column
        esperar("columna", preparacion::isShown);
        muestra(preparacion, R.id.tvCliente, "Beto Ruiz");
        muestra(columna(R.id.btnEsperaP, R.id.rvEspera), R.id.tvCliente, "Ana Local");
        tocar(R.id.btnPreparacionP);
        arrastrar(tarjeta(preparacion, R.id.tvCliente, "Beto Ruiz"), vista(R.id.btnPreparadoP));
        esperar("preparado", () -> pedidoEnServidor(beto).get("status").getAsInt() == 1);
        RecyclerView preparado = vista(R.id.rvPreparado);
        esperar("columna", preparado::isShown);
        muestra(preparado, R.id.tvCliente, "Beto Ruiz");
        arrastrar(tarjeta(preparado, R.id.tvCliente, "Beto Ruiz"), vista(R.id.btnEsperaP));
        esperar("en espera", () -> pedidoEnServidor(beto).get("status").getAsInt() == 2);

        esperarServidor();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // pushes within 3 s of another go unheard
        otroEquipo("3333", "GET", "comandero/cerrarCuenta?&grmId=" + beto + "&imprimir=false", null);
        esperar("por cobrar", () -> vista(R.id.btnCobrarP).isShown());
        RecyclerView cobrar = columna(R.id.btnCobrarP, R.id.rvCobrar);
        muestra(cobrar, R.id.tvCliente, "Beto Ruiz");
        assertFalse(tarjeta(cobrar, R.id.tvCliente, "Beto Ruiz").performLongClick()); // no drag out of Por cobrar
    }

    @Test
    public void editarServicioClienteDomicilioYNumeroDeOrden() {
        long beto = pedido("Beto Ruiz", false, 1, 10, 13);
        tablero("3333");
        detalles("Beto Ruiz");
        assertEquals("Cuenta #" + beto, texto(vista(R.id.tvCuenta)));
        assertEquals("Beto Ruiz", texto(vista(R.id.tvCliente)));
        assertEquals("Calle Beto Ruiz #3, 12", texto(vista(R.id.tvDomicilio)));
        assertEquals("Centro", texto(vista(R.id.tvColonia)));
        assertEquals("$ 180.00", texto(vista(R.id.tvTotal)));
        assertEquals(java.util.List.of("Guacamole", "Tacos al pastor"), textos(vista(R.id.rvPlatillos), R.id.tvDescripcion));
        tocar(R.id.tvServicio);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the tab's reveal
        assertEquals("Reparto propio", texto(vista(R.id.tvNombreServicio)));
        assertEquals("----", texto(vista(R.id.tvOrden)));

        // J7: the external order number
        tocar(R.id.ivEditarOrden);
        Dialog orden = dialogo(R.id.edtNombreMesa);
        escribir(orden.findViewById(R.id.edtNombreMesa), "UB-4411");
        tocar(orden.findViewById(R.id.btnAceptar));
        esperar("número de orden", () -> "UB-4411".equals(texto(vista(R.id.tvOrden))));
        assertEquals("UB-4411", pedidoEnServidor(beto).get("orden").getAsString());
        confirmar();

        // J5: another service, then none (its order number row goes with it)
        tocar(R.id.llServicios);
        DialogoVerServicios servicios = dialogo(DialogoVerServicios.class);
        RecyclerView lista = servicios.getDialog().findViewById(R.id.rvServicios);
        esperar("servicios", () -> lista.getChildCount() == 2);
        assertEquals(View.VISIBLE, tarjeta(lista, R.id.tvNombre, "Reparto propio").findViewById(R.id.llSelect).getVisibility());
        assertEquals(View.INVISIBLE, tarjeta(lista, R.id.tvNombre, "Recoge en tienda").findViewById(R.id.llSelect).getVisibility());
        tocarTexto(lista, R.id.tvNombre, "Recoge en tienda");
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        esperar("servicio", () -> "Recoge en tienda".equals(texto(vista(R.id.tvNombreServicio))));
        assertEquals(2, pedidoEnServidor(beto).get("servicio").getAsInt());
        confirmar();
        tocar(R.id.llServicios);
        tocar(dialogo(DialogoVerServicios.class).getDialog().findViewById(R.id.btnNinguno));
        esperar("sin servicio", () -> !pedidoEnServidor(beto).has("servicio"));
        esperarServidor();
        assertEquals(View.INVISIBLE, vista(R.id.rlNumOrden).getVisibility());
        confirmar();

        // J6: customer and address, checked before they are sent
        opcion("Editar Domicilio");
        DEnviarPedidos editor = dialogo(DEnviarPedidos.class);
        View f = editor.getDialog().getWindow().getDecorView();
        assertEquals("Beto Ruiz", texto(f.findViewById(R.id.edtNombre)));
        assertEquals("Calle Beto Ruiz", texto(f.findViewById(R.id.edtCalle)));
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnEditDomicilio).getVisibility());
        escribir(f.findViewById(R.id.edtColonia), "");
        tocar(f.findViewById(R.id.btnEditDomicilio));
        assertEquals("Por favor ingresa la colonia.", aviso());
        escribir(f.findViewById(R.id.edtColonia), "La Paz");
        escribir(f.findViewById(R.id.edtCalle), "Hidalgo");
        escribir(f.findViewById(R.id.edtNombre), "Alberto Ruiz");
        escribir(f.findViewById(R.id.edtTelefono), "5559999");
        tocar(f.findViewById(R.id.btnEditDomicilio));
        esperar("domicilio", () -> "Hidalgo #3, 12".equals(texto(vista(R.id.tvDomicilio))));
        assertEquals("Alberto Ruiz", texto(vista(R.id.tvCliente)));
        assertEquals("5559999", texto(vista(R.id.tvTelefono)));
        JsonObject g = pedidoEnServidor(beto);
        assertEquals("Alberto Ruiz", g.get("nombre").getAsString());
        assertEquals("5559999", g.get("telefono").getAsString());
        assertEquals("La Paz", g.getAsJsonObject("domicilio").get("colonia").getAsString());
        assertEquals("Hidalgo", g.getAsJsonObject("domicilio").get("calle").getAsString());
    }

    @Test
    public void marcarPorCobrarReabrirYCobrar() {
        java.util.List<String> avisos = new java.util.concurrent.CopyOnWriteArrayList<>();
        PushService.debug = n -> avisos.add(n.getKey() + "=" + n.getData());
        long beto = pedido("Beto Ruiz", false, 1, 10);
        tablero("3333");
        detalles("Beto Ruiz");
        assertEquals(java.util.List.of("Editar Domicilio", "Cancelar", "Marcar por Cobrar", "Imprimir", "Listo para Enviar"), opciones());
        opcion("Marcar por Cobrar");
        confirmar();
        esperar("por cobrar", () -> pedidoEnServidor(beto).get("status").getAsInt() == 4);
        esperar("aviso al cajero", () -> avisos.contains("COBRO={\"grmId\":" + beto + ",\"zmeId\":-1,\"status\":4}"));
        confirmar(); // "Cuenta marcada por cobrar correctamente"
        assertEquals(java.util.List.of("Editar Domicilio", "Cancelar", "Abrir", "Imprimir", "Listo para Enviar", "Cobrar"), opciones());
        opcion("Abrir");
        confirmar();
        esperar("reabierto", () -> pedidoEnServidor(beto).get("status").getAsInt() == 1);
        confirmar();
        opcion("Marcar por Cobrar");
        confirmar();
        esperar("por cobrar", () -> pedidoEnServidor(beto).get("status").getAsInt() == 4);
        confirmar();
        opcion("Cobrar"); // to the cashier: area C's login and charge
        confirmar();
        abierto(com.jalralio.comandero.modulos.ventas.DialogoLoginJalralio.class);
        assertEquals(beto, VG.getCuentaDatosVenta().getGrmId());
        assertEquals("pedidos", VG.getCuentaDatosVenta().getOrigen());
    }

    @Test
    public void cancelarPedidoConMotivo() {
        long ana = pedido("Ana Local", true, 0, 13, 20);
        pedido("Beto Ruiz", false, 1, 10);
        tablero("3333");
        detalles("Ana Local");
        assertEquals(java.util.List.of("Editar Domicilio", "Cancelar", "Marcar por Cobrar", "Imprimir"), opciones()); // a local order is not shipped
        opcion("Cancelar");
        confirmar();
        DialogoMotivo motivo = dialogo(DialogoMotivo.class);
        ((android.widget.Spinner) motivo.getDialog().findViewById(R.id.spinner)).setSelection(3);
        tocar(motivo.getDialog().findViewById(R.id.btnAceptar));
        esperar("cancelado", () -> pedidoEnServidor(ana) == null);
        JsonObject c = estado().getAsJsonArray("pedidosCancelados").get(0).getAsJsonObject();
        assertEquals(ana, c.get("grmId").getAsLong());
        assertEquals(3, c.get("motivo").getAsInt());
        esperarPantalla(PedidoEnvio.class);
        esperar("tablero", () -> textos(vista(R.id.rvEspera), R.id.tvCliente).equals(java.util.List.of("Beto Ruiz")));
    }

    @Test
    public void imprimirPedidoEnServidorYEnBluetooth() throws Exception {
        long beto = pedido("Beto Ruiz", false, 1, 10, 13);
        tablero("3333");
        detalles("Beto Ruiz");
        opcion("Imprimir");
        assertEquals("Pedido impreso correctamente.", mensaje());
        confirmar();
        JsonObject impresion = estado().getAsJsonArray("impresiones").get(0).getAsJsonObject();
        assertEquals(beto, impresion.get("grmId").getAsLong());
        assertTrue(impresion.get("texto").getAsString().contains("Cliente: Beto Ruiz\nTel: 5550001\nCalle Beto Ruiz #12, Centro, Puebla\n"));

        java.io.ByteArrayOutputStream papel = impresoraBluetooth();
        MySharedPreferences.getInstance().setMmTicket(80);
        opcion("Imprimir");
        assertEquals("Pedido impreso correctamente en Bluetooth.", mensaje());
        String ticket = impreso(papel);
        assertTrue(ticket.startsWith("\u001Bv\u0010\u001B@La Terraza de Prueba\nPedido a domicilio #" + beto + "\nServicio: Reparto propio\n"));
        assertTrue(ticket.contains("\n1 Tacos al pastor" + " ".repeat(48 - 17 - 5) + "95.00\n")); // 80 mm: 48 columns
        assertTrue(ticket.endsWith("\u001Dk\u0004" + beto + "\u0000\n\n\u001B@")); // its number as a barcode, then the reset
    }

    @Test
    public void reglas_descuentoYTotalesDeUnPedidoYDeSuEnvio() {
        String refresco = "{\"artId\":20,\"cantidad\":1,\"grupoPromo\":1,\"promo\":1,\"pedido\":false}";
        long beto = pedido("Beto Ruiz", false, 1, refresco + "," + refresco + ",{\"artId\":10,\"cantidad\":1,\"pedido\":false}"); // 2x1 in sodas
        long carla = pedido("Carla Gil", false, 1, 13);
        tablero("3333");
        detalles("Beto Ruiz");
        assertEquals(View.VISIBLE, vista(R.id.llDescuento).getVisibility());
        assertEquals("35.00", texto(vista(R.id.tvDescuento)));
        assertEquals("$ 120.00", texto(vista(R.id.tvTotal)));
        RecyclerView platillos = vista(R.id.rvPlatillos);
        assertEquals(java.util.List.of("Guacamole", "Refresco de cola", "Refresco de cola"), textos(platillos, R.id.tvDescripcion));
        assertEquals(java.util.List.of("85.00", "0.00", "35.00"), textos(platillos, R.id.tvPrecio)); // the free one is the promotion's
        tocar(R.id.btnRegresarPort);
        esperarPantalla(PedidoEnvio.class);
        long uno = envio(2, "0", beto, carla);
        tocar(R.id.tvEnvios);
        RecyclerView pendientes = vista(R.id.rvPendiente);
        muestra(pendientes, R.id.tvNumEnvio, String.valueOf(uno));
        assertEquals("215.00", texto(tarjeta(pendientes, R.id.tvNumEnvio, String.valueOf(uno)).findViewById(R.id.tvTotal)));
        tocar(tarjeta(pendientes, R.id.tvNumEnvio, String.valueOf(uno)));
        esperarPantalla(com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio.class);
        respondido();
        assertEquals("$ 215.00", texto(fija(R.id.tvTotal)));
        assertEquals(View.VISIBLE, vista(R.id.llDescuento).getVisibility());
        assertEquals("35.00", texto(vista(R.id.tvDescuento)));
    }

    @Test
    public void tomarPedidoADomicilio() {
        tablero("3333");
        tocar(R.id.btnNuevo);
        DialogoVerServicios servicios = dialogo(DialogoVerServicios.class);
        View d = servicios.getDialog().getWindow().getDecorView();
        RecyclerView lista = d.findViewById(R.id.rvServicios);
        esperar("servicios", () -> lista.getChildCount() == 2);
        tocarTexto(lista, R.id.tvNombre, "Reparto propio");
        tocar(d.findViewById(R.id.btnAceptar));
        esperarPantalla(FragmentContentMenu.class);
        esperarServidor();
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(R.id.btnConfirmar);
        DEnviarPedidos envio = dialogo(DEnviarPedidos.class);
        View f = envio.getDialog().getWindow().getDecorView();
        escribir(f.findViewById(R.id.edtNombre), "Sofía Reyes");
        escribir(f.findViewById(R.id.edtTelefono), "5557788");
        escribir(f.findViewById(R.id.edtNumero), "100");
        escribir(f.findViewById(R.id.edtColonia), "Juárez");
        escribir(f.findViewById(R.id.edtCiudad), "CDMX");
        tocar(f.findViewById(R.id.btnSigueinte));
        escribir(f.findViewById(R.id.edtNumOrden), "A-7");
        tocar(f.findViewById(R.id.btnAceptar)); // validarDomicilio is on in the data file: no street, nothing sent
        assertEquals("Por favor ingresa la calle.", aviso());
        assertEquals(0, estado().getAsJsonArray("gruposMesas").size());
        escribir(f.findViewById(R.id.edtCalle), "Reforma");
        tocar(f.findViewById(R.id.btnAceptar));
        assertEquals("Pedido enviado con éxito.", mensaje());

        JsonObject g = estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject();
        assertTrue(g.get("pedido").getAsBoolean());
        assertEquals("Sofía Reyes", g.get("nombre").getAsString());
        assertEquals("5557788", g.get("telefono").getAsString());
        assertEquals("Reforma", g.getAsJsonObject("domicilio").get("calle").getAsString());
        assertEquals("", g.getAsJsonObject("domicilio").get("noInt").getAsString()); // the checked form goes as typed
        assertEquals(1, g.get("servicio").getAsInt());
        assertEquals("A-7", g.get("orden").getAsString());
        assertEquals(3, g.get("vndId").getAsInt());
        assertEquals(2, g.get("status").getAsInt());
        JsonArray lineas = g.getAsJsonArray("lineas");
        assertEquals(10, lineas.get(lineas.size() - 1).getAsJsonObject().get("artId").getAsInt());
        assertFalse(g.getAsJsonArray("comandas").get(0).getAsJsonObject().get("pedidoLocal").getAsBoolean());
        JsonObject ticket = estado().getAsJsonArray("impresiones").get(0).getAsJsonObject(); // no printer on the device: the server prints it
        assertEquals(g.get("grmId"), ticket.get("grmId"));
        assertTrue(ticket.get("texto").getAsString().contains("Orden: A-7\nServicio: Reparto propio\nCliente: Sofía Reyes\n"));

        confirmar();
        esperarPantalla(PedidoEnvio.class);
        RecyclerView espera = vista(R.id.rvEspera);
        esperar("tarjeta", () -> fila(espera, R.id.tvCliente, "Sofía Reyes") >= 0);
        assertEquals("Orden #" + g.get("grmId").getAsLong(), texto(tarjeta(espera, R.id.tvCliente, "Sofía Reyes").findViewById(R.id.tvOrden)));
    }
}
