package com.jalralio.comandero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.mesas.GetImgMesa;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

/** Base of the tables-side tests: the tables screen's cards, and another device talking to the stand-in. */
public abstract class PruebaMesas extends PruebaApp {

    /** Connects, logs in with the PIN and waits for the tables screen's first load. */
    protected void aLasMesas(String pin) {
        conectar();
        entrar(pin);
        esperarPantalla(FragmentZonasMesas.class);
        esperar("mesas", () -> rvMesas().getChildCount() > 0);
    }

    protected RecyclerView rvMesas() { return vista(R.id.rvMesas); }

    /** The card of the shown zone with this name, or null. */
    protected View tarjeta(String nombre) { return tarjeta(rvMesas(), nombre); }

    protected static View tarjeta(RecyclerView rv, String nombre) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (nombre.equals(texto(rv.getChildAt(i).findViewById(R.id.tvNombreMesa)))) return rv.getChildAt(i);
        return null;
    }

    /** The colour the card's table is drawn in (its status, or a transfer's grey). */
    protected int color(String nombre) {
        return ((GetImgMesa) ((ViewGroup) tarjeta(nombre).findViewById(R.id.ivMesa)).getChildAt(0)).getColorMesa();
    }

    protected void tocarMesa(String nombre) { tocarMesa(rvMesas(), nombre); }

    protected static void tocarMesa(RecyclerView rv, String nombre) { tocarFila(rv, rv.getChildAdapterPosition(tarjeta(rv, nombre))); }

    /** A long press on a card. */
    protected void mantenerMesa(String nombre) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View fila = tarjeta(nombre);
        float x = fila.getX() + fila.getWidth() / 2f, y = fila.getY() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rvMesas().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rvMesas().dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The zone tab at this position of the strip. */
    protected void tocarZona(int posicion) { tocarFila(vista(R.id.rvZonas), posicion); }

    /** Taps Aceptar on the last dialog that has one. */
    protected static void aceptar() { tocar(dialogo(R.id.btnAceptar).findViewById(R.id.btnAceptar)); }

    /** The message of the last dialog showing one. */
    protected static String advertencia() { return dialogo(R.id.tvInfo) == null ? null : texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)); }

    /** Another waiter's device: logs in with its PIN and sends GET rest/<ruta>; gives the answer's body. */
    protected static String otro(String pin, String ruta) throws Exception { return otro(pin, ruta, null); }

    /** As above, a POST with the JSON body when there is one. */
    protected static String otro(String pin, String ruta, String json) throws Exception { return pedir(ruta, sesion(pin), json); }

    /** Another device logs in with this PIN: the Authorization header of its session. */
    protected static String sesion(String pin) throws Exception {
        return "Bearer " + pedir("jalralio/login", "Basic " + Base64.getEncoder().encodeToString((pin + ":").getBytes(StandardCharsets.UTF_8)), null).replace("\"", "");
    }

    /**
     * Another device of the waiter sends an order of two tacos (area B's route) to the table or group named by
     * the JSON member ("mesId":4 or "grmId":1); the data file's PINs repeat the waiter's id.
     */
    protected static void ordenar(String pin, String mesa, int moneda) throws Exception {
        String vndId = String.valueOf(pin.charAt(0));
        String r = otro(pin, "comandero/crearComanda", "{" + mesa + ",\"venId\":" + vndId + ",\"moneda\":" + moneda + ",\"precio\":1,"
                + "\"detalleComanda\":[{\"artId\":13,\"cantidad\":2}]}");
        if (!r.equals("0")) throw new AssertionError("Orden rechazada: " + r);
    }

    protected static String pedir(String ruta, String auth, String json) throws Exception {
        HttpsURLConnection c = conexion(ruta);
        c.setRequestProperty("Authorization", auth);
        if (json != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() == HttpURLConnection.HTTP_OK ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
