package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.pedidosYEnvios.DEnviarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs D1–D7: the orders board, taking a delivery order, editing, cancelling, charging and printing it. */
@Config(qualifiers = "w360dp-h800dp")
public class PedidosTest extends PruebaPedidos {

    @Test
    public void d3_tomarPedidoADomicilio() {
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
        escribir(f.findViewById(R.id.edtCalle), "Reforma");
        escribir(f.findViewById(R.id.edtNumero), "100");
        escribir(f.findViewById(R.id.edtColonia), "Juárez");
        escribir(f.findViewById(R.id.edtCiudad), "CDMX");
        tocar(f.findViewById(R.id.btnSigueinte));
        escribir(f.findViewById(R.id.edtNumOrden), "A-7");
        tocar(f.findViewById(R.id.btnAceptar));
        esperar("respuesta", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("Pedido enviado con éxito.", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));

        JsonObject g = estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject();
        assertTrue(g.get("pedido").getAsBoolean());
        assertEquals("Sofía Reyes", g.get("nombre").getAsString());
        assertEquals("5557788", g.get("telefono").getAsString());
        assertEquals("Reforma", g.getAsJsonObject("domicilio").get("calle").getAsString());
        assertEquals(".", g.getAsJsonObject("domicilio").get("noInt").getAsString()); // empty fields go as "."
        assertEquals(1, g.get("servicio").getAsInt());
        assertEquals("A-7", g.get("orden").getAsString());
        assertEquals(3, g.get("vndId").getAsInt());
        assertEquals(2, g.get("status").getAsInt());
        JsonArray lineas = g.getAsJsonArray("lineas");
        assertEquals(10, lineas.get(lineas.size() - 1).getAsJsonObject().get("artId").getAsInt());
        assertFalse(g.getAsJsonArray("comandas").get(0).getAsJsonObject().get("pedidoLocal").getAsBoolean());

        confirmar();
        esperarPantalla(PedidoEnvio.class);
        RecyclerView espera = vista(R.id.rvEspera);
        esperar("tarjeta", () -> fila(espera, R.id.tvCliente, "Sofía Reyes") >= 0);
        assertEquals("Orden #" + g.get("grmId").getAsLong(), texto(tarjeta(espera, R.id.tvCliente, "Sofía Reyes").findViewById(R.id.tvOrden)));
    }
}
