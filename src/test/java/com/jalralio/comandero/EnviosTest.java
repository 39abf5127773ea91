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
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DialogoListarEnvios;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.tools.MySharedPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs D7–D12: shipments, from the dispatcher's boards and the driver's phone. */
@Config(qualifiers = "w360dp-h800dp")
public class EnviosTest extends PruebaPedidos {

    @Test
    public void d7_listoParaEnviarNuevoEnvioOEnvioPendiente() {
        long carla = pedido("Carla Gil", false, 1, 13), beto = pedido("Beto Ruiz", false, 1, 10);
        pedido("Dora Paz", false, 2, 20);
        tablero("3333");
        detalles("Beto Ruiz");
        opcion("Listo para Enviar"); // no pending shipment of its service: a new one with it
        esperarPantalla(CrearEnvio.class);
        RecyclerView lista = vista(R.id.rvPedidos);
        // the orders of its service, itself chosen and first
        assertEquals(java.util.List.of("Calle Beto Ruiz #12 int 3, Centro, Puebla", "Calle Carla Gil #12 int 3, Centro, Puebla"), textos(lista, R.id.tvDomicilio));
        assertEquals("Servicio:\nReparto propio", texto(vista(R.id.tvNombreServicio)));
        assertEquals("$ 85.00", texto(fija(R.id.tvTotal)));
        repartidor("Luis Pérez");
        escribir(vista(R.id.edtCambio), "100.5");
        tocar(R.id.btnAceptar);
        esperarPantalla(PedidoEnvio.class);
        assertEquals("Envío creado correctamente.", aviso());
        JsonObject envio = envios().get(0).getAsJsonObject();
        assertEquals(2, envio.get("vndId").getAsInt());
        assertEquals("[" + beto + "]", envio.getAsJsonArray("pedidos").toString());
        assertEquals("100.50", envio.get("cambio").getAsString());
        assertEquals(1, envio.get("servicio").getAsInt());
        assertEquals(0, envio.get("status").getAsInt());
        muestra(vista(R.id.rvEspera), R.id.tvCliente, "Carla Gil", "Dora Paz"); // a shipped order leaves the board

        detalles("Carla Gil");
        opcion("Listo para Enviar"); // a pending shipment of its service and price: into it
        DialogoListarEnvios envios = dialogo(DialogoListarEnvios.class);
        RecyclerView filas = envios.getDialog().findViewById(R.id.rvEnvios);
        assertEquals(java.util.List.of("# " + envio.get("id").getAsLong()), textos(filas, R.id.tvEnvio));
        assertEquals("Luis Pérez", texto(filas.getChildAt(0).findViewById(R.id.tvRepartidor)));
        assertEquals("$ 100.50", texto(filas.getChildAt(0).findViewById(R.id.tvCambio)));
        tocar(envios.getDialog().findViewById(R.id.btnAceptar));
        assertEquals("Primero debes seleccionar un envío.", aviso());
        tocar(filas.getChildAt(0).findViewById(R.id.llContent));
        tocar(envios.getDialog().findViewById(R.id.btnAceptar));
        esperar("asignado", () -> envios().get(0).getAsJsonObject().getAsJsonArray("pedidos").size() == 2);
        assertEquals(carla, envios().get(0).getAsJsonObject().getAsJsonArray("pedidos").get(1).getAsLong());
        assertEquals("Pedido asignado correctamente al envío #" + envio.get("id").getAsLong(), texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
    }

    @Test
    public void d7_crearEnvioEligiendoPedidosRepartidorYCambio() {
        pedido("Fede Luna", false, 1, 13);
        long beto = pedido("Beto Ruiz", false, 1, 10), dora = pedido("Dora Paz", false, 0, 16);
        pedido("Eva Sol", true, 0, 22);
        editar("gruposMesas.0.precio", "2"); // Fede's order is at price level 2
        iniciar();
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
        esperar("servicios", () -> s.getChildCount() == 2);
        tocarTexto(s, R.id.tvNombre, "Reparto propio");
        tocar(servicios.getDialog().findViewById(R.id.btnAceptar));
        assertEquals(java.util.List.of(f, b), textos(lista, R.id.tvDomicilio));
        assertEquals("Servicio:\nReparto propio", texto(vista(R.id.tvNombreServicio)));
        tocar(R.id.llServicios);
        tocar(dialogo(DialogoVerServicios.class).getDialog().findViewById(R.id.btnNinguno));
        assertEquals(java.util.List.of(f, b, d), textos(lista, R.id.tvDomicilio));

        assertEquals("2", texto(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.tvNumPrecio)));
        tocar(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.ivSelect));
        tocar(tarjeta(lista, R.id.tvDomicilio, b).findViewById(R.id.ivSelect)); // another price level than Fede's: not taken
        assertEquals("$ 95.00", texto(fija(R.id.tvTotal)));
        tocar(tarjeta(lista, R.id.tvDomicilio, f).findViewById(R.id.ivSelect)); // Fede out: the first pick sets the level again
        tocar(tarjeta(lista, R.id.tvDomicilio, b).findViewById(R.id.ivSelect));
        tocar(tarjeta(lista, R.id.tvDomicilio, d).findViewById(R.id.ivSelect));
        assertEquals("$ 140.00", texto(fija(R.id.tvTotal)));

        tocar(R.id.btnAceptar);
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
        assertEquals("200.01", envio.get("cambio").getAsString());
        assertEquals(1, envio.get("vndId").getAsInt());
        assertFalse(envio.has("servicio")); // mixed services
        JsonArray impresiones = estado().getAsJsonArray("impresiones"); // printed by the server, one ticket an order
        assertEquals(2, impresiones.size());
        assertEquals("envio " + envio.get("id").getAsLong(), impresiones.get(0).getAsJsonObject().get("tipo").getAsString());
        assertEquals(beto, impresiones.get(0).getAsJsonObject().get("grmId").getAsLong());
    }

    /** Picks a driver in the sellers' dialog. */
    private void repartidor(String nombre) {
        tocar(R.id.edtRepartidor);
        DialogoSelectVendedor d = dialogo(DialogoSelectVendedor.class);
        RecyclerView vendedores = d.getDialog().findViewById(R.id.rvVendedores);
        esperar("vendedores", () -> vendedores.getChildCount() > 0);
        tocarTexto(vendedores, R.id.txtNombre, nombre);
        esperar("repartidor", () -> nombre.equals(texto(vista(R.id.edtRepartidor))));
    }
}
