package com.jalralio.comandero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.tools.MySharedPreferences;

import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

/** Area D's test helpers: the orders and shipments boards, orders taken on another device, the stand-in's records. */
public abstract class PruebaPedidos extends PruebaComanda {

    /** The device plays sounds (the scanners' beeps): any media the app opens is a short tone. */
    @org.junit.Before
    public void sonidos() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(fuente -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Logs in with a PIN (the tables screen) and opens the orders board. */
    protected void tablero(String pin) {
        mesero(pin);
        tocar(R.id.btnPedidoDom);
        esperarPantalla(PedidoEnvio.class);
        respondido();
    }

    /** Logs in as a driver (Repartidor role) with a PIN and waits for the load. */
    protected void repartidorEntra(String pin) {
        if (app == null || !(pantalla() instanceof com.jalralio.comandero.modulos.conexionLogin.FragmentLogin)) conectar();
        tocar(R.id.ivOpcRol);
        tocar(dialogo(R.id.btnRepartidor).findViewById(R.id.btnRepartidor));
        tocar(dialogo(R.id.btnRepartidor).findViewById(R.id.btnAceptar));
        entrar(pin);
        respondido();
    }

    /** A keyboard-wedge barcode scanner reads a code: it types it into the field and presses Enter. */
    protected static void lector(android.widget.EditText campo, String codigo) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        campo.setText(codigo);
        campo.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        campo.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's back camera, for the scanners. */
    protected static void conCamara() {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        info.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The camera sees a code: the scanner view's decoder hands the decoded text to the view, as its
     * decoding thread does when a frame holds one.
     */
    protected static void camaraLee(com.journeyapps.barcodescanner.DecoratedBarcodeView visor, String texto) {
        android.os.Handler.Callback decodificado = ReflectionHelpers.getField(visor.getBarcodeView(), "resultCallback");
        decodificado.handleMessage(android.os.Message.obtain(null, com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result(texto, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app's "working" circle is gone: the answers it waited for have arrived. */
    protected static void respondido() {
        esperar("respuesta", () -> {
            try {
                Dialog p = (Dialog) estatico(com.jalralio.comandero.tools.MetodosGenerales.class, "progressDialog");
                return p == null || !p.isShowing();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Another device (a waiter's phone, by PIN) sends a request to the stand-in, as the app's API
     * does; the answer's text. Used to set up orders and shipments before the screens are driven.
     */
    protected static String otroEquipo(String pin, String metodo, String ruta, String cuerpo) {
        try {
            HttpsURLConnection c = conexion(ruta);
            c.setRequestMethod(metodo);
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((pin + ":").getBytes(StandardCharsets.UTF_8)));
            if (cuerpo != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream o = c.getOutputStream()) { o.write(cuerpo.getBytes(StandardCharsets.UTF_8)); }
            }
            if (c.getResponseCode() != 200) throw new AssertionError(ruta + ": " + c.getResponseCode());
            try (InputStream i = c.getInputStream()) { return new String(i.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An order taken by waiter 1111 on another device: customer, one dish per artId, price level 1,
     * a delivery (to "Calle <customer>" #12 int 3, with its service, or none when 0) or a local
     * order. Its grmId.
     */
    protected static long pedido(String cliente, boolean local, int servicio, int... articulos) {
        StringBuilder d = new StringBuilder();
        for (int a : articulos) d.append(d.length() == 0 ? "" : ",").append("{\"artId\":").append(a).append(",\"cantidad\":1,\"pedido\":false}");
        return pedido(cliente, local, servicio, d.toString());
    }

    /** The same, with the order's lines as EnviarComanda.DetalleComanda JSON objects. */
    protected static long pedido(String cliente, boolean local, int servicio, String detalle) {
        String domicilio = local ? "" : ",\"domicilio\":{\"id\":-1,\"calle\":\"Calle " + cliente + "\",\"noExterior\":\"12\",\"noInt\":\"3\",\"ciudad\":\"Puebla\","
                + "\"colonia\":\"Centro\",\"codigoPostal\":\"72000\",\"localidad\":\"LOCAL\",\"estado\":\"Puebla\",\"pais\":\"LOCAL\"}";
        String r = otroEquipo("1111", "POST", "comandero/crearPedido?&imprimir=false", "{\"venId\":1,\"cliId\":1,\"moneda\":1,\"telefono\":\"5550001\","
                + "\"pedido\":true,\"pedidoLocal\":" + local + domicilio + ",\"detalleComanda\":[" + detalle + "],\"grupoMesa\":{\"nombre\":\"" + cliente + "\"},"
                + "\"precio\":1" + (servicio > 0 ? ",\"servicio\":" + servicio : "") + ",\"orden\":\"\"}");
        return Long.parseLong(JsonParser.parseString(r).getAsString().split("-")[1]);
    }

    /** A shipment made on another device (a captain's) with a driver, change money and orders; its id. */
    protected static long envio(int repartidor, String cambio, long... pedidos) {
        StringBuilder p = new StringBuilder();
        for (long g : pedidos) p.append(p.length() == 0 ? "" : ",").append(g);
        otroEquipo("3333", "POST", "comandero/crearEnvio?&imprimir=false&repartidor=false", "{\"vndId\":" + repartidor + ",\"dinero\":" + cambio + ",\"pedidos\":[" + p + "]}");
        JsonArray e = envios();
        return e.get(e.size() - 1).getAsJsonObject().get("id").getAsLong();
    }

    /** A shipment's record in the stand-in, or null. */
    protected static JsonObject envioEnServidor(long id) {
        for (JsonElement e : envios()) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** The order (group record) the stand-in holds, or null once it is gone. */
    protected static JsonObject pedidoEnServidor(long grmId) {
        for (JsonElement g : estado().getAsJsonArray("gruposMesas"))
            if (g.getAsJsonObject().get("grmId").getAsLong() == grmId) return g.getAsJsonObject();
        return null;
    }

    /** The stand-in's shipments. */
    protected static JsonArray envios() {
        JsonObject e = estado();
        return e.has("envios") ? e.getAsJsonArray("envios") : new JsonArray();
    }

    /** The row of a list whose view id shows that text (scrolled to it), or null. */
    protected static View tarjeta(RecyclerView lista, int id, String texto) {
        int i = buscar(lista, id, texto);
        return i < 0 ? null : lista.getLayoutManager().findViewByPosition(i);
    }

    /** The texts a list shows in a view id, row by row (scrolled through as a finger would). */
    protected static java.util.List<String> textos(RecyclerView lista, int id) {
        java.util.List<String> l = new java.util.ArrayList<>();
        assertTrue("lista oculta", lista.isShown());
        for (int p = 0; p < lista.getAdapter().getItemCount(); p++) {
            lista.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View fila = lista.getLayoutManager().findViewByPosition(p);
            l.add(fila == null ? null : texto(fila.findViewById(id))); // null: not laid out yet
        }
        lista.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    /** Waits until a list shows, holding those texts in a view id, row by row. */
    protected static void muestra(RecyclerView lista, int id, String... textos) {
        esperar(java.util.Arrays.toString(textos), () -> lista.isShown() && textos(lista, id).equals(java.util.List.of(textos)));
    }

    /** Taps a status tab of a board (portrait) and gives the list it shows. */
    protected RecyclerView columna(int boton, int lista) {
        tocar(boton);
        return vista(lista);
    }

    /**
     * Drags a card and drops it on a view, as the system does: a long press starts the drag (the
     * card is its local state), every drop target hears it start, the target hears the drop, all
     * hear it end.
     */
    protected void arrastrar(View tarjeta, View destino) {
        assertTrue(tarjeta.performLongClick());
        java.util.List<View> oyentes = new java.util.ArrayList<>();
        conOyente(app.getWindow().getDecorView(), oyentes);
        for (View v : oyentes) v.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_STARTED, tarjeta));
        destino.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_ENTERED, tarjeta));
        destino.dispatchDragEvent(evento(DragEvent.ACTION_DROP, tarjeta));
        for (View v : oyentes) v.dispatchDragEvent(evento(DragEvent.ACTION_DRAG_ENDED, tarjeta));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DragEvent evento(int accion, View tarjeta) {
        return DragEventBuilder.newBuilder().setAction(accion).setLocalState(tarjeta).setResult(accion != DragEvent.ACTION_DRAG_ENDED).build();
    }

    private static void conOyente(View v, java.util.List<View> l) {
        if (ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(v, "getListenerInfo"), "mOnDragListener") != null) l.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) conOyente(((ViewGroup) v).getChildAt(i), l);
    }

    /** Opens an order's details from its card on the orders board (Espera). */
    protected void detalles(String cliente) {
        RecyclerView espera = vista(R.id.rvEspera);
        esperar("pedido " + cliente, () -> fila(espera, R.id.tvCliente, cliente) >= 0);
        tocar(tarjeta(espera, R.id.tvCliente, cliente));
        esperarPantalla(com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido.class);
        respondido();
    }

    /** Shows the options of a details screen and taps the one with that name. */
    protected void opcion(String nombre) {
        tocar(R.id.btnOpciones);
        RecyclerView opciones = vista(R.id.rvOpciones);
        assertTrue(opciones.isShown());
        tocarTexto(opciones, R.id.tvNomOpcion, nombre);
    }

    /** The names of the options a details screen offers (the panel is shown and hidden again). */
    protected java.util.List<String> opciones() {
        tocar(R.id.btnOpciones);
        java.util.List<String> l = textos(vista(R.id.rvOpciones), R.id.tvNomOpcion);
        tocar(R.id.btnOpciones);
        return l;
    }

    /**
     * A Bluetooth printer bonded to the device and chosen as the app's printer (as its printer
     * settings save it); the bytes the app writes to its socket, gathered as they come.
     */
    protected java.io.ByteArrayOutputStream impresoraBluetooth() throws Exception {
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        bt.enable();
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("PT-210");
        shadowOf(bt).setBondedDevices(java.util.Set.of(impresora));
        MySharedPreferences.getInstance().setPrinterServer(false);
        MySharedPreferences.getInstance().setNombrePrinter("PT-210");
        // the device's one socket (Robolectric gives every RFCOMM connection the same)
        java.io.InputStream papel = shadowOf(impresora.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"))).getOutputStreamSink();
        java.io.ByteArrayOutputStream leido = new java.io.ByteArrayOutputStream();
        Thread lector = new Thread(() -> {
            byte[] b = new byte[256];
            try {
                for (int n; (n = papel.read(b)) > 0; ) synchronized (leido) { leido.write(b, 0, n); }
            } catch (java.io.IOException fin) { // the app closed the socket
            }
        });
        lector.setDaemon(true);
        lector.start();
        return leido;
    }

    /** What has reached the printer so far, as ISO-8859-1 text (ESC/POS codes included). */
    protected static String impreso(java.io.ByteArrayOutputStream papel) {
        synchronized (papel) { return new String(papel.toByteArray(), StandardCharsets.ISO_8859_1); }
    }

    /** A colour of the app's resources. */
    protected int color(int id) { return app.getResources().getColor(id); }

    /** The colour a view is filled with. */
    protected static int fondo(View v) { return ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor(); }

    /** The dialog fragment of that class, once it shows. */
    protected <T extends androidx.fragment.app.DialogFragment> T abierto(Class<T> clase) {
        esperar(clase.getSimpleName(), () -> dialogo(clase) != null);
        return dialogo(clase);
    }

    /** The text of the notice (a dialog with tvInfo) the app shows, once it shows one. */
    protected static String mensaje() {
        esperar("aviso", () -> dialogo(R.id.tvInfo) != null);
        return texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo));
    }

    /** Taps the accept button of the last dialog holding tvInfo (confirmations and notices). */
    protected static void confirmar() {
        esperar("diálogo", () -> dialogo(R.id.tvInfo) != null);
        Dialog d = dialogo(R.id.tvInfo);
        tocar(d.findViewById(R.id.btnAceptar));
    }
}
