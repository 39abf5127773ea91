package com.jalralio.comandero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.cuentaPort.FragmentCuenta;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import org.junit.After;
import org.junit.Before;

/** Area B's test helpers: a waiter at a table, the menu's tabs and lists, the account the stand-in holds. */
public abstract class PruebaComanda extends PruebaApp {
    protected static final VariablesGlobales VG = VariablesGlobales.getInstance();

    /** Spinners notify a selection as a device does (a changed position, after layout), not on every setSelection. */
    @Before
    public void spinnersComoEnElDispositivo() { System.setProperty("robolectric.useRealSpinnerSelection", "true"); }

    @After
    public void spinnersDeRobolectric() { System.clearProperty("robolectric.useRealSpinnerSelection"); }

    /**
     * Idles until the app has its answers: no progress circle up (the app raises it before a request
     * and drops it on the answer, so a request not yet at the server still counts) and the server idle.
     */
    @Override
    @After
    public void esperarServidor() {
        esperar("respuestas", () -> !MetodosGenerales.getProgress() && (long) servidor("quietMillis") > 400);
    }

    /** Connects, logs in with the PIN and waits for the tables screen. */
    protected void mesero(String pin) {
        conectar();
        entrar(pin);
        esperarPantalla(FragmentZonasMesas.class);
    }

    /** Taps a zone of the tables screen. */
    protected void zona(String nombre) {
        RecyclerView zonas = vista(R.id.rvZonas);
        esperar("zonas", () -> zonas.getAdapter().getItemCount() > 1);
        zonas.scrollToPosition(zonas.getAdapter().getItemCount() - 1);
        esperar("zona " + nombre, () -> fila(vista(R.id.rvZonas), R.id.tvNombreZona, nombre) >= 0);
        tocarTexto(vista(R.id.rvZonas), R.id.tvNombreZona, nombre);
    }

    /** A view of the screen outside any list (the footers, not the rows' views of the same id). */
    protected View fija(int id) { return fuera(app.getWindow().getDecorView(), id); }

    protected static View fija(View raiz, int id) { return fuera(raiz, id); }

    private static View fuera(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup && !(v instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = fuera(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        return null;
    }

    /** Pulls the tables screen down to reload it (the swipe's refresh listener). */
    protected void recargarMesas() {
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(vista(R.id.swipeRefreshLayout))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        esperarServidor();
    }

    /**
     * Taps the table card with that name (portrait: the table's account screen opens), once the server has had
     * no request for 1.5 s: a push's reload that lands as the tables screen goes away stops the app.
     */
    protected void abrirMesa(String nombre) {
        calma();
        esperar("mesa " + nombre, () -> fila(vista(R.id.rvMesas), R.id.tvNombreMesa, nombre) >= 0);
        tocarFila(vista(R.id.rvMesas), fila(vista(R.id.rvMesas), R.id.tvNombreMesa, nombre));
        esperarPantalla(FragmentCuenta.class);
        esperarServidor();
    }

    /** From the tables screen to the menu of a table. */
    protected void comandaEnMesa(String nombre) {
        abrirMesa(nombre);
        tocar(R.id.btnComanda);
        esperarPantalla(FragmentContentMenu.class);
        esperarServidor();
    }

    /** Position of the first row of a list whose view id shows that text, or -1. */
    protected static int fila(RecyclerView lista, int id, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i).findViewById(id);
            if (v != null && texto.equals(texto(v))) return lista.getChildAdapterPosition(lista.getChildAt(i));
        }
        return -1;
    }

    /** A long press on the row at a position of a list. */
    protected static void mantenerFila(RecyclerView lista, int posicion) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View fila = lista.getLayoutManager().findViewByPosition(posicion);
        float x = fila.getX() + fila.getWidth() / 2f, y = fila.getY() + fila.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        lista.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a list (as a finger would) until a row shows that text; its position, or -1. */
    protected static int buscar(RecyclerView lista, int id, String texto) {
        int i = fila(lista, id, texto);
        for (int p = 0; i < 0 && p < lista.getAdapter().getItemCount(); p++) {
            lista.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            i = fila(lista, id, texto);
        }
        return i;
    }

    protected static void tocarTexto(RecyclerView lista, int id, String texto) {
        int i = buscar(lista, id, texto);
        if (i < 0) throw new AssertionError("Sin fila " + texto);
        tocarFila(lista, i);
    }

    /** The child view with that text (a row's own tap target), anywhere under v. */
    protected static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.equals(texto(v))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        return null;
    }

    /** The row (a list's child) that holds the view with that text, under v. */
    protected static View filaCon(View v, String texto) {
        View x = conTexto(v, texto);
        while (x != null && !(x.getParent() instanceof RecyclerView)) x = (View) x.getParent();
        if (x == null) throw new AssertionError("Sin fila " + texto);
        return x;
    }

    /** Menu tab (0 Favoritos, 1 Alimentos, 2 Bebidas, 3 Categorías, 4 Otros): its list of cards. */
    protected RecyclerView tab(int n) {
        ((TabLayout) vista(R.id.tabs)).getTabAt(n).select();
        esperar("pestaña " + n, () -> VG.getListFragmentMenu().get(n).getView() != null);
        return VG.getListFragmentMenu().get(n).getView().findViewById(R.id.rvMenu);
    }

    /** Taps a category card, then a dish card, in a tab of the menu. */
    protected void platillo(int tab, String categoria, String platillo) {
        RecyclerView menu = tab(tab);
        tocarTexto(menu, R.id.tvNombrePlatillo, categoria.toUpperCase());
        tocarTexto(menu, R.id.tvNombrePlatillo, platillo);
    }

    /** The dialog fragment of that class now showing, or null. */
    protected <T extends DialogFragment> T dialogo(Class<T> clase) {
        for (Fragment f : todos(app.getSupportFragmentManager()))
            if (clase.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return clase.cast(f);
        return null;
    }

    private static java.util.List<Fragment> todos(androidx.fragment.app.FragmentManager fm) {
        java.util.List<Fragment> l = new java.util.ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            l.add(f);
            if (f.isAdded()) l.addAll(todos(f.getChildFragmentManager()));
        }
        return l;
    }

    /** The group record (the account) the stand-in holds for a table, or null. */
    protected static JsonObject cuentaDeMesa(int mesId) {
        for (JsonElement g : estado().getAsJsonArray("gruposMesas"))
            if (g.getAsJsonObject().getAsJsonArray("mesas").contains(new com.google.gson.JsonPrimitive(mesId))) return g.getAsJsonObject();
        return null;
    }

    protected static void aceptar(Dialog d) { tocar(d.findViewById(R.id.btnAceptar)); }

    /**
     * Sends an order to a table as another waiter's device would: POST crearComanda with this
     * session's bearer. Each line is a DetalleComanda as JSON. Returns the stand-in's answer.
     */
    protected static String pedir(int mesId, int moneda, int precio, String... lineas) {
        String cuerpo = "{\"venId\": " + VariablesGlobales.getInstance().getWsLogin().getVndId() + ", \"cliId\": 1, \"mesId\": " + mesId + ", \"moneda\": " + moneda + ", \"precio\": " + precio
                + ", \"comentario\": \"\", \"pedido\": false, \"pedidoLocal\": false, \"detalleComanda\": [" + String.join(",", lineas) + "]}";
        try {
            javax.net.ssl.HttpsURLConnection c = conexion("comandero/crearComanda?");
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", com.jalralio.comandero.tools.TokensAuthorization.getInstance().getTokenJALRALIO());
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(cuerpo.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String((c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device has Bluetooth on, paired with a printer of that name, which the app's settings
     * name as its printer (not the server's): Robolectric's Bluetooth shadows are the device.
     */
    protected static void impresoraBluetooth(String nombre) {
        android.bluetooth.BluetoothAdapter bt = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice impresora = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(impresora).setName(nombre);
        shadowOf(bt).setEnabled(true);
        shadowOf(bt).setBondedDevices(new java.util.HashSet<>(java.util.List.of(impresora)));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        com.jalralio.comandero.tools.MySharedPreferences.getInstance().setPrinterServer(false);
        com.jalralio.comandero.tools.MySharedPreferences.getInstance().setNombrePrinter(nombre);
    }

    /** What the app wrote to the printer's socket since it was opened (the device keeps one socket); a new socket after. */
    protected static String impreso() {
        try {
            java.lang.reflect.Field f = org.robolectric.shadows.ShadowBluetoothDevice.class.getDeclaredField("bluetoothSocket");
            f.setAccessible(true);
            android.bluetooth.BluetoothSocket socket = (android.bluetooth.BluetoothSocket) f.get(null);
            java.io.InputStream in = shadowOf(socket).getOutputStreamSink();
            byte[] b = new byte[in.available()];
            in.read(b);
            f.set(null, null);
            return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A DetalleComanda line: article, quantity, then optional extra JSON members (ingredientes, promo…). */
    protected static String linea(int artId, int cantidad, String mas) {
        return "{\"artId\": " + artId + ", \"cantidad\": " + cantidad + ", \"preId\": -1, \"pedido\": false, \"combo\": false, \"comentario\": \"\""
                + (mas.isEmpty() ? ", \"ingredientes\": []" : ", " + mas) + "}";
    }
}
