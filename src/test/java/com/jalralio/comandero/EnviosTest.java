/*
 * Exercises shipments of home-delivery orders from both sides: the dispatcher's orders and
 * shipments boards, and the driver's own screens. Each test seeds orders with pedido (a customer,
 * a local flag, a service number and an article) and shipments with envio (a driver's seller id,
 * the change and the orders). Some tests also edit the server state or act as another device
 * through otroEquipo, then sign in with tablero, repartidorEntra or mesero. Assertions read both
 * the screens and the server JSON through envios, envioEnServidor and pedidoEnServidor, so most
 * checks poll with esperar until the server has applied the change. The private repartidor helper
 * picks a driver on the creation screens.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.modulos.enviosRepartidor.DialogoAddPedidoEnvio;
import com.jalralio.comandero.modulos.dialogoConfiRepartidor.DialogoConfiRepartidor;
import com.jalralio.comandero.modulos.enviosRepartidor.DialogoScanerCodigoPedido;
import com.jalralio.comandero.modulos.enviosRepartidor.EnviosRepartidor;
import com.jalralio.comandero.modulos.enviosRepartidor.crearEnvioRep.CrearEnvioRep;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DialogoListarEnvios;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.tools.MySharedPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Shipments, from the dispatcher's boards and the driver's phone. */
@Config(qualifiers = "w360dp-h800dp")
public class EnviosTest extends PruebaPedidos {

    @Test
    public void listoParaEnviarNuevoEnvioOEnvioPendiente() {
        // Carla and Beto share service 1; Dora's service 2 keeps her out of that service's lists.
        long carla = pedido("Carla Gil", false, 1, 13), beto = pedido("Beto Ruiz", false, 1, 10);
        pedido("Dora Paz", false, 2, 20);
        editar("gruposMesas.0.lineas.0.status", "2"); // Carla's dish is ready: her comanda is finished
        tablero("3333");
        detalles("Beto Ruiz");
        opcion("Listo para Enviar"); // no pending shipment of its service: a new one with it
        esperarPantalla(CrearEnvio.class);
        RecyclerView lista = vista(R.id.rvPedidos);
        // the orders of its service, itself chosen and first
        assertEquals(java.util.List.of("Calle Beto Ruiz #12 int 3, Centro, Puebla", "Calle Carla Gil #12 int 3, Centro, Puebla"), textos(lista, R.id.tvDomicilio));
        // Carla's finished comanda shows as Listo and Beto's as En Preparación; both are offered.
        assertEquals("Listo", texto(tarjeta(lista, R.id.tvDomicilio, "Calle Carla Gil #12 int 3, Centro, Puebla").findViewById(R.id.tvEstado)));
        assertEquals("En Preparación", texto(tarjeta(lista, R.id.tvDomicilio, "Calle Beto Ruiz #12 int 3, Centro, Puebla").findViewById(R.id.tvEstado)));
        assertEquals("Servicio:\nReparto propio", texto(vista(R.id.tvNombreServicio)));
        // Only Beto is chosen, so the total is his order alone.
        assertEquals("$ 85.00", texto(fija(R.id.tvTotal)));
        repartidor("Pedro Gómez"); // the driver user, not only the waiters
        // The change typed as 100.5 is stored with two decimals, 100.50.
        escribir(vista(R.id.edtCambio), "100.5");
        tocar(R.id.btnAceptar);
        esperarPantalla(PedidoEnvio.class);
        assertEquals("Envío creado correctamente.", aviso());
        JsonObject envio = envios().get(0).getAsJsonObject();
        // Pedro Gómez is seller 4 on the server.
        assertEquals(4, envio.get("vndId").getAsInt());
        assertEquals("[" + beto + "]", envio.getAsJsonArray("pedidos").toString());
        assertEquals("100.50", envio.get("cambio").getAsString());
        assertEquals(1, envio.get("servicio").getAsInt());
        // A new shipment starts at status 0, pending.
        assertEquals(0, envio.get("status").getAsInt());
        muestra(vista(R.id.rvEspera), R.id.tvCliente, "Carla Gil", "Dora Paz"); // a shipped order leaves the board

        detalles("Carla Gil");
        opcion("Listo para Enviar"); // a pending shipment of its service and price: into it
        DialogoListarEnvios envios = abierto(DialogoListarEnvios.class);
        RecyclerView filas = envios.getDialog().findViewById(R.id.rvEnvios);
        assertEquals(java.util.List.of("# " + envio.get("id").getAsLong()), textos(filas, R.id.tvEnvio));
        assertEquals("Pedro Gómez", texto(filas.getChildAt(0).findViewById(R.id.tvRepartidor)));
        assertEquals("$ 100.50", texto(filas.getChildAt(0).findViewById(R.id.tvCambio)));
        // Accepting with no shipment picked only shows a notice; nothing is assigned.
        tocar(envios.getDialog().findViewById(R.id.btnAceptar));
        assertEquals("Primero debes seleccionar un envío.", aviso());
        tocar(filas.getChildAt(0).findViewById(R.id.llContent));
        tocar(envios.getDialog().findViewById(R.id.btnAceptar));
        // Carla's order is appended after Beto's in the shipment.
        esperar("asignado", () -> envios().get(0).getAsJsonObject().getAsJsonArray("pedidos").size() == 2);
        assertEquals(carla, envios().get(0).getAsJsonObject().getAsJsonArray("pedidos").get(1).getAsLong());
        assertEquals("Pedido asignado correctamente al envío #" + envio.get("id").getAsLong(), mensaje());
    }

    @Test
    public void crearEnvioEligiendoPedidosRepartidorYCambio() {
        // Fede and Beto use service 1, Dora service 0, and Eva's order is local.
        pedido("Fede Luna", false, 1, 13);
        long beto = pedido("Beto Ruiz", false, 1, 10), dora = pedido("Dora Paz", false, 0, 16);
        pedido("Eva Sol", true, 0, 22);
        editar("gruposMesas.0.precio", "2"); // Fede's order is at price level 2
        iniciar();
        // With shipment printing on, the creation screen's print switch starts checked.
        MySharedPreferences.getInstance().setImprimirEnvio(true);
        tablero("3333");
        tocar(R.id.tvEnvios);
        tocar(R.id.btnNuevo);
        esperarPantalla(CrearEnvio.class);
        RecyclerView lista = vista(R.id.rvPedidos);
        String b = "Calle Beto Ruiz #12 int 3, Centro, Puebla", d = "Calle Dora Paz #12 int 3, Centro, Puebla", f = "Calle Fede Luna #12 int 3, Centro, Puebla";
        assertEquals(java.util.List.of(f, b, d), textos(lista, R.id.tvDomicilio)); // the local order is not shipped
        tocar(R.id.llServicios); // only the orders of a service
        DialogoVerServicios servicios = dialogo(DialogoVerServicios.class);
        RecyclerView s = servicios.getDialog().findViewById(R.id.rvServicios);
        // Two services are listed for the dispatcher.
        esperar("servicios", () -> s.getChildCount() == 2);
        tocarTexto(s, R.id.tvNombre, "Reparto propio");
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        assertEquals(java.util.List.of(f, b), textos(lista, R.id.tvDomicilio));
        assertEquals("Servicio:\nReparto propio", texto(vista(R.id.tvNombreServicio)));
        tocar(R.id.llServicios);
        // "Ninguno" clears the service filter and the full list returns.
        tocar(dialogo(DialogoVerServicios.class).getDialog().findViewById(R.id.btnNinguno));
        assertEquals(java.util.List.of(f, b, d), textos(lista, R.id.tvDomicilio));

        // Each card shows its order's price level; Fede's is 2.
        assertEquals("2", texto(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.tvNumPrecio)));
        tocar(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.ivSelect));
        tocar(tarjeta(lista, R.id.tvDomicilio, b).findViewById(R.id.ivSelect)); // another price level than Fede's: not taken
        // Only Fede's order is counted: 95.00.
        assertEquals("$ 95.00", texto(fija(R.id.tvTotal)));
        tocar(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.ivSelect)); // Fede out: the first pick sets the level again
        tocar(tarjeta(lista, R.id.tvDomicilio, b).findViewById(R.id.ivSelect));
        tocar(tarjeta(lista, R.id.tvDomicilio, d).findViewById(R.id.ivSelect));
        // Beto and Dora together: 140.00.
        assertEquals("$ 140.00", texto(fija(R.id.tvTotal)));

        tocar(R.id.btnAceptar);
        // The checks come in order: the driver first, then the change.
        assertEquals("Aún no selecciona un repartidor", aviso());
        repartidor("Ana López");
        tocar(R.id.btnAceptar);
        assertEquals("Por favor ingresa el cambio", aviso());
        assertTrue(((CompoundButton) vista(R.id.switchImprimir)).isChecked());
        escribir(vista(R.id.edtCambio), "200.001"); // rounded up to cents
        tocar(R.id.btnAceptar);
        esperarPantalla(PedidoEnvio.class);
        JsonObject envio = envios().get(0).getAsJsonObject();
        assertEquals("[" + beto + "," + dora + "]", envio.getAsJsonArray("pedidos").toString());
        // 200.001 is stored as 200.01.
        assertEquals("200.01", envio.get("cambio").getAsString());
        // Ana López is seller 1.
        assertEquals(1, envio.get("vndId").getAsInt());
        assertFalse(envio.has("servicio")); // mixed services
        JsonArray impresiones = estado().getAsJsonArray("impresiones"); // printed by the server, one ticket an order
        // One ticket for each of the two orders.
        assertEquals(2, impresiones.size());
        // Each ticket is typed with the shipment id; the first belongs to Beto's order.
        assertEquals("envio " + envio.get("id").getAsLong(), impresiones.get(0).getAsJsonObject().get("tipo").getAsString());
        assertEquals(beto, impresiones.get(0).getAsJsonObject().get("grmId").getAsLong());
    }

    @Test
    public void tableroDeEnviosBusquedaYArrastre() {
        long beto = pedido("Beto Ruiz", false, 1, 10), carla = pedido("Carla Gil", false, 1, 13);
        long dora = pedido("Dora Paz", false, 0, 16), eva = pedido("Eva Sol", false, 0, 22);
        // uno goes to seller 2 with 50 change and two orders, dos to seller 4, and tres to seller
        // 1 with Eva's order.
        long uno = envio(2, "50", beto, carla), dos = envio(4, "0", dora), tres = envio(1, "0", eva);
        // Another device moves dos to status 2 (sent) and tres to status 1 (delivered), so each
        // column of the board gets one shipment.
        otroEquipo("3333", "GET", "comandero/cambiarStatusEnvio?&status=2&envioId=" + dos, null);
        otroEquipo("3333", "GET", "comandero/cambiarStatusEnvio?&status=1&envioId=" + tres, null);
        // Fixes the first shipment's departure at 14:05 local time, so its card's date and hour
        // are known.
        editar("envios.0.fechaSalida", String.valueOf(java.time.LocalDateTime.of(2026, 1, 5, 14, 5).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
        tablero("3333");
        tocar(R.id.tvEnvios);
        respondido();
        RecyclerView pendientes = vista(R.id.rvPendiente);
        muestra(pendientes, R.id.tvNumEnvio, String.valueOf(uno));
        View tarjeta = tarjeta(pendientes, R.id.tvNumEnvio, String.valueOf(uno));
        assertEquals("Luis Pérez", texto(tarjeta.findViewById(R.id.tvRepartidor)));
        assertEquals("2", texto(tarjeta.findViewById(R.id.tvNumPedidos)));
        // 180.00 is Beto's and Carla's orders together.
        assertEquals("180.00", texto(tarjeta.findViewById(R.id.tvTotal)));
        assertEquals("50.00", texto(tarjeta.findViewById(R.id.tvCambio)));
        // A non-zero change shows its row.
        assertEquals(View.VISIBLE, tarjeta.findViewById(R.id.llCambio).getVisibility());
        assertEquals("Reparto propio", texto(tarjeta.findViewById(R.id.tvServicio)));
        assertEquals("05/01/2026", texto(tarjeta.findViewById(R.id.tvFechaSalida)));
        assertEquals("14:05 PM", texto(tarjeta.findViewById(R.id.tvHora))); // the 24-hour time, then AM or PM
        // columna switches the board to a column and returns its list.
        RecyclerView enviados = columna(R.id.btnEnvEnviado, R.id.rvEnviado);
        muestra(enviados, R.id.tvNumEnvio, String.valueOf(dos));
        assertEquals(View.VISIBLE, tarjeta(enviados, R.id.tvNumEnvio, String.valueOf(dos)).findViewById(R.id.llTiempo).getVisibility());
        // dos has zero change, so its change row is hidden; being sent, it shows an elapsed-time
        // row.
        assertEquals(View.GONE, tarjeta(enviados, R.id.tvNumEnvio, String.valueOf(dos)).findViewById(R.id.llCambio).getVisibility());
        muestra(columna(R.id.btnEnvEntregado, R.id.rvEntregado), R.id.tvNumEnvio, String.valueOf(tres));

        escribir(vista(R.id.edtBuscar), "pedro"); // the driver's name
        tocar(R.id.btnBuscar);
        muestra(columna(R.id.btnEnvEnviado, R.id.rvEnviado), R.id.tvNumEnvio, String.valueOf(dos));
        // No delivered shipment matches the name, so that column is empty.
        muestra(columna(R.id.btnEnvEntregado, R.id.rvEntregado), R.id.tvNumEnvio);
        escribir(vista(R.id.edtBuscar), "carla"); // a customer of its orders
        tocar(R.id.btnBuscar);
        muestra(columna(R.id.btnEnvPendiente, R.id.rvPendiente), R.id.tvNumEnvio, String.valueOf(uno));
        // Back clears the search, and tres shows again.
        tocar(R.id.btnBack);
        muestra(columna(R.id.btnEnvEntregado, R.id.rvEntregado), R.id.tvNumEnvio, String.valueOf(tres));

        tocar(R.id.btnEnvPendiente);
        // Dropping a pending card on the Enviado tab sets status 2; not yet delivered, its
        // fechaLlegada stays -1.
        arrastrar(tarjeta(pendientes, R.id.tvNumEnvio, String.valueOf(uno)), vista(R.id.btnEnvEnviado));
        esperar("enviado", () -> envioEnServidor(uno).get("status").getAsInt() == 2);
        assertEquals(-1, envioEnServidor(uno).get("fechaLlegada").getAsLong());
        muestra(enviados, R.id.tvNumEnvio, String.valueOf(uno), String.valueOf(dos)); // the board follows the card
        arrastrar(tarjeta(enviados, R.id.tvNumEnvio, String.valueOf(uno)), vista(R.id.btnEnvEntregado));
        esperar("entregado", () -> envioEnServidor(uno).get("status").getAsInt() == 1);
        // Delivery sets an arrival no earlier than the departure.
        assertTrue(envioEnServidor(uno).get("fechaLlegada").getAsLong() >= envioEnServidor(uno).get("fechaSalida").getAsLong());
        muestra(vista(R.id.rvEntregado), R.id.tvNumEnvio, String.valueOf(uno), String.valueOf(tres));
        calma(); // the reloads the moves' pushes ask for come before the search
        escribir(vista(R.id.edtBuscar), "eva"); // Eva's shipment, with no change and no service, takes the first card
        tocar(R.id.btnBuscar);
        muestra(columna(R.id.btnEnvEntregado, R.id.rvEntregado), R.id.tvNumEnvio, String.valueOf(tres));
        View suya = tarjeta(vista(R.id.rvEntregado), R.id.tvNumEnvio, String.valueOf(tres));
        assertEquals(View.GONE, suya.findViewById(R.id.llCambio).getVisibility());
        // With no service, the card shows an empty service text.
        assertEquals("", texto(suya.findViewById(R.id.tvServicio)));
    }

    @Test
    public void detallesDeEnvioRepartidorCambioServicioImprimirEntregadoCancelar() throws Exception {
        long beto = pedido("Beto Ruiz", false, 1, 10), carla = pedido("Carla Gil", false, 1, 13);
        long uno = envio(2, "50", beto, carla);
        // Marks the shipment as sent, so it appears in the Enviado column with that status's
        // options.
        otroEquipo("3333", "GET", "comandero/cambiarStatusEnvio?&status=2&envioId=" + uno, null);
        tablero("3333");
        tocar(R.id.tvEnvios);
        RecyclerView enviados = columna(R.id.btnEnvEnviado, R.id.rvEnviado);
        muestra(enviados, R.id.tvNumEnvio, String.valueOf(uno));
        tocar(tarjeta(enviados, R.id.tvNumEnvio, String.valueOf(uno)));
        esperarPantalla(DetallesEnvio.class);
        respondido();
        assertEquals("Envío #" + uno, texto(vista(R.id.tvTitulo)));
        assertEquals("Luis Pérez", texto(vista(R.id.tvRepartidor)));
        assertEquals("50.00", texto(vista(R.id.tvCambio)));
        // With no arrival yet, the date reads "-".
        assertEquals("-", texto(vista(R.id.tvFechaR)));
        assertEquals("Servicio:\nReparto propio", texto(vista(R.id.tvNombreServicio)));
        RecyclerView pedidos = vista(R.id.rvPedidos);
        assertEquals(java.util.List.of("Beto Ruiz", "Carla Gil"), textos(pedidos, R.id.tvCliente));
        // This screen shows the address without the city.
        assertEquals("Calle Carla Gil #12 int 3, Centro", texto(tarjeta(pedidos, R.id.tvCliente, "Carla Gil").findViewById(R.id.tvDireccion)));
        assertEquals("$ 180.00", texto(fija(R.id.tvTotal)));
        // The dispatcher's options for a sent shipment.
        assertEquals(java.util.List.of("Editar Cambio", "Entregado", "Editar Repartidor", "Imprimir", "Cancelar"), opciones());

        opcion("Editar Repartidor"); // J16
        RecyclerView vendedores = abierto(DialogoSelectVendedor.class).getDialog().findViewById(R.id.rvVendedores);
        esperar("vendedores", () -> vendedores.getChildCount() > 0);
        tocarTexto(vendedores, R.id.txtNombre, "Pedro Gómez"); // the driver user, not only the waiters
        esperar("repartidor", () -> envioEnServidor(uno).get("vndId").getAsInt() == 4);
        // Choosing Pedro saves seller 4 on the server, and the screen then shows his short name.
        esperar("alias", () -> "Pedro".equals(texto(vista(R.id.tvRepartidor))));

        opcion("Editar Cambio"); // J17
        Dialog cambio = dialogo(R.id.edtNombreMesa);
        // The change dialog reuses the edtNombreMesa field, prefilled with 50.0. The 75.5 entered
        // is saved as 75.50.
        assertEquals("50.0", texto(cambio.findViewById(R.id.edtNombreMesa)));
        escribir(cambio.findViewById(R.id.edtNombreMesa), "75.5");
        tocar(cambio.findViewById(R.id.btnAceptar));
        esperar("cambio", () -> "75.50".equals(envioEnServidor(uno).get("cambio").getAsString()));
        esperar("cambio en pantalla", () -> "75.50".equals(texto(vista(R.id.tvCambio))));

        tocar(R.id.llServicios); // J19: the shipment's service, and its orders'
        DialogoVerServicios servicios = dialogo(DialogoVerServicios.class);
        RecyclerView s = servicios.getDialog().findViewById(R.id.rvServicios);
        esperar("servicios", () -> s.getChildCount() == 2);
        tocarTexto(s, R.id.tvNombre, "Recoge en tienda");
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        esperar("servicio", () -> envioEnServidor(uno).get("servicio").getAsInt() == 2);
        // Changing the shipment's service also sets it on its orders: Carla's order now has
        // service 2.
        assertEquals(2, pedidoEnServidor(carla).get("servicio").getAsInt());
        esperar("servicio en pantalla", () -> "Servicio:\nRecoge en tienda".equals(texto(vista(R.id.tvNombreServicio))));
        confirmar();
        // After the notice is confirmed, waits for the reload before the next option.
        respondido();

        opcion("Imprimir"); // J23, on the server's printer
        esperar("impreso", () -> "Cuentas impresas correctamente en Servidor.".equals(aviso()));
        JsonArray impresiones = estado().getAsJsonArray("impresiones");
        // Two tickets, one per order; Carla's is the second.
        assertEquals(2, impresiones.size());
        assertEquals(carla, impresiones.get(1).getAsJsonObject().get("grmId").getAsLong());
        java.io.ByteArrayOutputStream papel = impresoraBluetooth(); // then on the device's printer, order by order
        opcion("Imprimir");
        esperar("impreso en bluetooth", () -> "Cuentas impresas correctamente en Bluetooth.".equals(aviso()));
        String tickets = impreso(papel);
        // Each order's ticket begins with the printer's control prefix and its own order number,
        // Beto's first.
        assertTrue(tickets.startsWith("\u001Bv\u0010\u001B@La Terraza de Prueba\nPedido a domicilio #" + beto));
        assertTrue(tickets.contains("\u001B@\u001Bv\u0010\u001B@La Terraza de Prueba\nPedido a domicilio #" + carla));
        assertTrue(tickets.contains("Servicio: Recoge en tienda"));

        tocar(tarjeta(pedidos, R.id.tvCliente, "Carla Gil").findViewById(R.id.llPedidos)); // J15: one tap selects, the next opens it
        tocar(tarjeta(pedidos, R.id.tvCliente, "Carla Gil").findViewById(R.id.llPedidos));
        esperarPantalla(DetallesPedido.class);
        assertEquals("Carla Gil", texto(vista(R.id.tvCliente)));
        // Options for an order opened from inside a shipment.
        assertEquals(java.util.List.of("Editar Domicilio", "Imprimir"), opciones());
        tocar(R.id.btnRegresarPort);
        esperarPantalla(DetallesEnvio.class);
        respondido();

        opcion("Entregado"); // J18
        confirmar();
        esperar("entregado", () -> envioEnServidor(uno).get("status").getAsInt() == 1);
        // Marking the shipment as delivered records a positive arrival time.
        assertTrue(envioEnServidor(uno).get("fechaLlegada").getAsLong() > 0);
        confirmar(); // "Envío marcado como entregado"
        // "Entregado" is no longer offered.
        assertEquals(java.util.List.of("Editar Cambio", "Editar Repartidor", "Imprimir", "Cancelar"), opciones());

        opcion("Cancelar"); // J20: its orders go back to the orders board
        confirmar();
        // The cancelled shipment is removed from the server.
        esperar("cancelado", () -> envioEnServidor(uno) == null);
        esperarPantalla(PedidoEnvio.class);
        tocar(R.id.tvPedidos);
        // Both orders wait on the orders board again.
        muestra(vista(R.id.rvEspera), R.id.tvCliente, "Beto Ruiz", "Carla Gil");
    }

    @Test
    public void repartidorSusEnviosQuitarYAgregarPedidosPorListaQrYLector() {
        long beto = pedido("Beto Ruiz", false, 1, 10), carla = pedido("Carla Gil", false, 1, 13), dora = pedido("Dora Paz", false, 1, 16);
        long eva = pedido("Eva Sol", false, 2, 20), fede = pedido("Fede Luna", false, 1, 22);
        // suyo belongs to Pedro (seller 4) and otro to seller 2 with Fede's order.
        long suyo = envio(4, "100", beto, carla), otro = envio(2, "0", fede);
        editar("gruposMesas.2.lineas.0.status", "2"); // Dora's dish is ready: her comanda is finished
        iniciar();
        // QR codes on and a camera present, so the add dialog offers its QR button.
        MySharedPreferences.getInstance().setCodigoQR(true);
        conCamara();
        repartidorEntra("4444");
        esperarPantalla(EnviosRepartidor.class);
        assertEquals("Pedro Gómez", texto(vista(R.id.tvNomRepartidor)));
        RecyclerView pendientes = vista(R.id.rvPendiente);
        muestra(pendientes, R.id.tvNumEnvio, String.valueOf(suyo)); // only his own
        arrastrar(tarjeta(pendientes, R.id.tvNumEnvio, String.valueOf(suyo)), vista(R.id.btnEnvEnviado)); // J24
        esperar("enviado", () -> envioEnServidor(suyo).get("status").getAsInt() == 2);
        RecyclerView enviados = vista(R.id.rvEnviado);
        // The driver's board switches to the Enviado column once the move lands.
        esperar("el tablero lo sigue", enviados::isShown);
        muestra(enviados, R.id.tvNumEnvio, String.valueOf(suyo));

        tocar(tarjeta(enviados, R.id.tvNumEnvio, String.valueOf(suyo)));
        esperarPantalla(DetallesEnvio.class);
        respondido();
        // A driver gets only these options: no change, print or cancel.
        assertEquals(java.util.List.of("Entregado", "Agregar Pedido", "Remover Pedido"), opciones());
        RecyclerView pedidos = vista(R.id.rvPedidos);
        opcion("Remover Pedido"); // J21
        // Removing with no order picked only shows a notice.
        assertEquals("Debes seleccionar un pedido para poder removerlo.", aviso());
        tocar(tarjeta(pedidos, R.id.tvCliente, "Carla Gil").findViewById(R.id.llPedidos));
        opcion("Remover Pedido");
        confirmar();
        // Only Beto's order remains in the shipment.
        esperar("quitado", () -> envioEnServidor(suyo).getAsJsonArray("pedidos").toString().equals("[" + beto + "]"));
        muestra(pedidos, R.id.tvCliente, "Beto Ruiz");
        confirmar();
        assertEquals(java.util.List.of("Entregado", "Agregar Pedido"), opciones()); // the last one stays: no right to cancel

        opcion("Agregar Pedido"); // J22: orders of its service, price and currency
        DialogoAddPedidoEnvio agregar = abierto(DialogoAddPedidoEnvio.class);
        View d = agregar.getDialog().getWindow().getDecorView();
        RecyclerView lista = d.findViewById(R.id.rvPedidos);
        String c = "Calle Carla Gil #12 int 3, Centro, Puebla", o = "Calle Dora Paz #12 int 3, Centro, Puebla";
        // Carla's order, removed just before, and Dora's ready one are listed; Eva's other service
        // and Fede's shipped order are not.
        assertEquals(java.util.List.of(c, o), textos(lista, R.id.tvDomicilio));
        assertEquals(java.util.List.of("En Preparación", "Listo"), textos(lista, R.id.tvEstado));
        tocar(tarjeta(lista, R.id.tvDomicilio, o).findViewById(R.id.ivSelect)); // picked from the list
        assertEquals("Pedidos seleccionados: 1", texto(d.findViewById(R.id.txtNumPedidoSelect)));
        android.widget.EditText buscar = d.findViewById(R.id.edtBuscar);
        lector(buscar, String.valueOf(eva)); // another service
        assertEquals("El pedido tiene un servicio de entrega diferente al actual", aviso());
        lector(buscar, String.valueOf(fede)); // not on the list: asked for, it is in another shipment
        // The server refuses with a 409, naming the shipment that already holds the order.
        assertEquals("Error\n409\nEl pedido ya está en el envío #" + otro, mensaje());
        confirmar();
        tocar(d.findViewById(R.id.btnQR)); // Carla's ticket before the camera
        assertEquals(View.VISIBLE, d.findViewById(R.id.llCamara).getVisibility());
        // Reading Carla's number on the camera adds her and returns the dialog to its list.
        camaraLee(d.findViewById(R.id.qr_scanner_view), String.valueOf(carla));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llLista).getVisibility());
        assertEquals("Pedidos seleccionados: 2", texto(d.findViewById(R.id.txtNumPedidoSelect)));
        tocar(d.findViewById(R.id.btnAceptar));
        esperar("asignados", () -> envioEnServidor(suyo).getAsJsonArray("pedidos").size() == 3);
        // The three orders are stored as Beto, Carla, Dora.
        assertEquals("[" + beto + "," + carla + "," + dora + "]", envioEnServidor(suyo).getAsJsonArray("pedidos").toString());
        assertEquals("Pedidos asignados correctamente al envío #" + suyo, mensaje());
        muestra(pedidos, R.id.tvCliente, "Beto Ruiz", "Carla Gil", "Dora Paz");
        confirmar();

        tocar(R.id.llServicios); // J27: a driver is offered only the services that add no charge
        DialogoVerServicios servicios = dialogo(DialogoVerServicios.class);
        RecyclerView s = servicios.getDialog().findViewById(R.id.rvServicios);
        esperar("servicios", () -> s.getChildCount() == 1);
        assertEquals("Recoge en tienda", texto(s.getChildAt(0).findViewById(R.id.tvNombre)));
        assertEquals(View.INVISIBLE, s.getChildAt(0).findViewById(R.id.llSelect).getVisibility()); // the shipment's own is not among them
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        // Accepting with no service picked only shows a notice.
        assertEquals("Aún no seleccionas un servicio", aviso());
        tocarFila(s, 0);
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        // The chosen service becomes the shipment's service 2 on the server.
        esperar("servicio", () -> envioEnServidor(suyo).has("servicio") && envioEnServidor(suyo).get("servicio").getAsInt() == 2);
    }

    @Test
    public void ajustesDelRepartidorYEnvioArmadoConElLector() {
        // Carla uses service 2 and Eva's order is local.
        long beto = pedido("Beto Ruiz", false, 1, 10), carla = pedido("Carla Gil", false, 2, 13), dora = pedido("Dora Paz", false, 1, 16);
        long eva = pedido("Eva Sol", true, 0, 20);
        editar("gruposMesas.2.precio", "2"); // Dora's order is at price level 2
        mesero("1111"); // J26: the driver's settings, on the device
        tocar(R.id.btnDatosMesero);
        esperarPantalla(com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero.class);
        tocar(R.id.btnDrawer);
        tocarTexto(vista(R.id.rvMenuOpc), R.id.tvNomOpc, "Envíos repartidor");
        DialogoConfiRepartidor ajustes = dialogo(DialogoConfiRepartidor.class);
        View a = ajustes.getDialog().getWindow().getDecorView();
        assertTrue(((CompoundButton) a.findViewById(R.id.switchVerEnvios)).isChecked());
        // btnEnviado makes a driver's new shipments start at status 2, and the switch stops
        // showing the shipments. After QR and then bar codes are tapped, QR reading is off.
        tocar(a.findViewById(R.id.btnEnviado));
        tocar(a.findViewById(R.id.switchVerEnvios));
        tocar(a.findViewById(R.id.btnQR));
        tocar(a.findViewById(R.id.btnBarras));
        tocar(a.findViewById(R.id.btnAceptar));
        MySharedPreferences pref = MySharedPreferences.getInstance();
        assertEquals(2, pref.getStatusRepartidor());
        assertFalse(pref.isVerEnviosRepartidor());
        assertFalse(pref.isCodigoQR());
        // Two back presses: out to the tables, then out of the session.
        app.onBackPressed();
        esperarPantalla(com.jalralio.comandero.modulos.mesas.FragmentZonasMesas.class);
        esperar("mesas", () -> ((RecyclerView) vista(R.id.rvMesas)).getChildCount() > 0);
        esperarServidor();
        app.onBackPressed(); // out of the session
        esperarPantalla(com.jalralio.comandero.modulos.conexionLogin.FragmentLogin.class);

        // With shipments hidden, the driver's sign-in goes to creating a shipment, unlike the
        // board in the previous test.
        repartidorEntra("4444"); // J25: straight to building a shipment, the scanner open
        esperarPantalla(CrearEnvioRep.class);
        DialogoScanerCodigoPedido lector = abierto(DialogoScanerCodigoPedido.class);
        View d = lector.getDialog().getWindow().getDecorView();
        android.widget.EditText campo = d.findViewById(R.id.edtBuscar);
        lector(campo, String.valueOf(beto));
        assertEquals("Pedidos seleccionados: 1", texto(d.findViewById(R.id.txtNumPedidoSelect)));
        // The dialog echoes the last code read.
        assertEquals(String.valueOf(beto), texto(d.findViewById(R.id.txtCodigo)));
        lector(campo, String.valueOf(dora)); // another price level
        assertEquals("El pedido tiene un número de precio diferente al actual.", aviso());
        // A code that is not an order number is rejected before any request.
        lector(campo, "P-77");
        assertEquals("El QR no es válido.", aviso());
        lector(campo, String.valueOf(eva)); // not on the list: asked for, a local order
        esperar("pedido local", () -> "El pedido no puede ser agregado al envío por que es un pedido local.".equals(aviso()));
        tocar(d.findViewById(R.id.btnAceptar));
        assertEquals("1", texto(vista(R.id.txtContSelect)));
        // Beto is the one order picked, and two are still available.
        assertEquals("2", texto(vista(R.id.txtContDisponible)));
        tocar(R.id.llDisponible);
        RecyclerView disponibles = vista(R.id.rvPedidosDisponibles);
        String c = "Calle Carla Gil #12 int 3, Centro, Puebla";
        tocar(tarjeta(disponibles, R.id.tvDomicilio, c).findViewById(R.id.ivSelect)); // picked by hand
        assertEquals("2", texto(vista(R.id.txtContSelect)));
        // Beto's and Carla's orders: 180.00.
        assertEquals("$ 180.00", texto(fija(R.id.tvTotal)));
        tocar(R.id.btnAceptar);
        // A driver's new shipment ends at the login screen.
        esperarPantalla(com.jalralio.comandero.modulos.conexionLogin.FragmentLogin.class);
        assertEquals("Envío creado correctamente.", aviso());
        JsonObject envio = envios().get(0).getAsJsonObject();
        assertEquals(4, envio.get("vndId").getAsInt());
        assertEquals(2, envio.get("status").getAsInt()); // the status the settings chose
        // No change was entered, so it is stored as 0.00.
        assertEquals("0.00", envio.get("cambio").getAsString());
        assertEquals("[" + carla + "," + beto + "]", envio.getAsJsonArray("pedidos").toString());
    }

    @Test
    public void reglas_conMonitorDeCocinaSoloSeEnvianPedidosPreparados() {
        pedido("Beto Ruiz", false, 1, 10);
        long carla = pedido("Carla Gil", false, 1, 13);
        // Another device sets Carla's order group to status 1.
        otroEquipo("1111", "GET", "comandero/setStatusGrupoMesa?&status=1&grupo=" + carla, null);
        editar("configuracionComandero.0.valor", "\"true\""); // validarMonitorCocina: the kitchen's screen moves the orders
        tablero("3333");
        RecyclerView espera = vista(R.id.rvEspera);
        // Only Beto waits; Carla's order has already left the board.
        muestra(espera, R.id.tvCliente, "Beto Ruiz");
        assertFalse(tarjeta(espera, R.id.tvCliente, "Beto Ruiz").performLongClick()); // not dragged by hand
        tocar(R.id.tvEnvios);
        respondido();
        tocar(R.id.btnNuevo);
        esperarPantalla(CrearEnvio.class);
        // Only the prepared order, Carla's, is offered for a new shipment.
        assertEquals(java.util.List.of("Calle Carla Gil #12 int 3, Centro, Puebla"), textos(vista(R.id.rvPedidos), R.id.tvDomicilio));
    }

    /** Picks a driver in the sellers' dialog. */
    private void repartidor(String nombre) {
        // Opens the sellers' dialog from the driver field.
        tocar(R.id.edtRepartidor);
        DialogoSelectVendedor d = abierto(DialogoSelectVendedor.class);
        RecyclerView vendedores = d.getDialog().findViewById(R.id.rvVendedores);
        esperar("vendedores", () -> vendedores.getChildCount() > 0);
        tocarTexto(vendedores, R.id.txtNombre, nombre);
        // Waits until the field shows the chosen name, which happens once the dialog has closed
        // and filled it.
        esperar("repartidor", () -> nombre.equals(texto(vista(R.id.edtRepartidor))));
    }
}
