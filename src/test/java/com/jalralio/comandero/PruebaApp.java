package com.jalralio.comandero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.NetworkChangeReceiver;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Base of the tests that drive the app from MainActivity against the stand-in (stubs/). Before each
 * test: the stand-in is started (once per JVM) and reset to its data file, the app's singletons and
 * statics are put back as in a new process, the device is on Wi-Fi, and host names (not IP literals)
 * go through the stand-in's relay, which answers for the connection-code host and refuses the rest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    /** The stand-in's loopback address (property standin.host, as the stand-in reads it). */
    protected static final String IP = System.getProperty("standin.host", "127.0.0.1");
    protected MainActivity app;

    @Before
    public void prepararApp() throws Exception {
        // Retrofit picks its platform once, from java.vm.name: on the device (Dalvik) it hands the
        // answers to the main looper; under the JVM it would call the app back on OkHttp's threads.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class<?> retrofit = Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
        Method plataforma = retrofit.getDeclaredMethod("get"), ejecutor = retrofit.getDeclaredMethod("defaultCallbackExecutor");
        plataforma.setAccessible(true);
        ejecutor.setAccessible(true);
        if (ejecutor.invoke(plataforma.invoke(null)) == null)
            throw new IllegalStateException("Retrofit started before PruebaApp in this sandbox: its answers would not reach the main looper");
        servidor("start");
        servidor("reset");
        for (Object singleton : new Object[]{VariablesGlobales.getInstance(), TokensAuthorization.getInstance(), MetodosGenerales.getInstance()})
            comoNuevo(singleton);
        estatico(MetodosGenerales.class, "progressDialog", null);
        estatico(MainActivity.class, "alertDialog", null);
        ((Map<?, ?>) estatico(PushService.class, "ACTIONS")).clear();
        PushService.debug = null;
        red(ConnectivityManager.TYPE_WIFI);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getHost().matches("[0-9.]+|\\[?[0-9a-fA-F:]+]?") ? List.of(Proxy.NO_PROXY)
                        : List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(IP, 9444)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    // --- the stand-in, always the copy of the system class loader (one per JVM) ---

    protected static Object servidor(String metodo, Object... args) {
        try {
            Class<?> c = Class.forName("standin.StandIn", true, ClassLoader.getSystemClassLoader());
            for (Method m : c.getMethods())
                if (m.getName().equals(metodo) && m.getParameterCount() == args.length) return m.invoke(null, args);
            throw new NoSuchMethodException(metodo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What the server now holds (stubs/restaurante.json plus db.sesiones and later changes). */
    protected static JsonObject estado() { return JsonParser.parseString((String) servidor("state")).getAsJsonObject(); }

    protected static void editar(String ruta, String json) { servidor("edit", ruta, json); }

    /** A connection to the stand-in's rest/<ruta> as another device opens it, trusting its self-signed certificate. */
    protected static HttpsURLConnection conexion(String ruta) throws Exception {
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }
            public void checkServerTrusted(X509Certificate[] c, String a) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + IP + ":9443/rest/" + ruta).openConnection(Proxy.NO_PROXY);
        c.setSSLSocketFactory(ssl.getSocketFactory());
        c.setHostnameVerifier((h, s) -> true);
        return c;
    }

    /** Waits until the server has had no request for 1.5 s: the reloads pushes ask for (read each second) are over too. */
    @After
    public void calma() { esperar("calma", () -> (long) servidor("quietMillis") > 1500); }

    /** Idles the app until the server has had no request for a while: chains of requests are over. */
    @After
    public void esperarServidor() {
        esperar("servidor en reposo", () -> (long) servidor("quietMillis") > 400);
    }

    // --- the app ---

    protected MainActivity iniciar() { return iniciar(null); }

    protected MainActivity iniciar(Intent intent) {
        app = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** The device's active network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    protected static void red(int tipo) {
        ConnectivityManager cm = NetworkChangeReceiver.getConnectivityManager(RuntimeEnvironment.getApplication());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, tipo, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Idles the main looper (answers arrive from OkHttp threads) until the condition holds. */
    protected static void esperar(String que, BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 25000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("Sin llegar a: " + que);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Fragment pantalla() { return app.getSupportFragmentManager().findFragmentById(R.id.fragment_container); }

    protected void esperarPantalla(Class<? extends Fragment> clase) { esperar(clase.getSimpleName(), () -> clase.isInstance(pantalla())); }

    protected <T extends View> T vista(int id) { return app.findViewById(id); }

    /** A tap: lets the app's double-tap guard (R.integer.tiempoEspera) pass, then clicks. */
    protected static void tocar(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tocar(int id) { tocar(vista(id)); }

    /** A tap on the row at a position of a list (RecyclerItemClickListener and item views). */
    protected static void tocarFila(RecyclerView lista, int posicion) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View fila = lista.getLayoutManager().findViewByPosition(posicion);
        float x = fila.getX() + fila.getWidth() / 2f, y = fila.getY() + fila.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on the screen and slid away (the activity sees the user's interaction, no tap). */
    protected void tocarPantalla() {
        long t = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void escribir(View campo, String texto) { ((EditText) campo).setText(texto); }

    protected static String texto(View v) { return ((TextView) v).getText().toString(); }

    /** The last dialog still showing that holds the view id, or null. */
    protected static Dialog dialogo(int id) {
        List<Dialog> todos = ShadowDialog.getShownDialogs();
        for (int i = todos.size() - 1; i >= 0; i--)
            if (todos.get(i).isShowing() && todos.get(i).findViewById(id) != null) return todos.get(i);
        return null;
    }

    /** Text of the app's last toast (MetodosGenerales.mostrarToast puts it in a custom view). */
    protected static String aviso() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : texto(t.getView().findViewById(R.id.text_toast));
    }

    // --- common paths, for the tests of every area ---

    /** New connection by IP to the stand-in: from the first screen to the login screen. */
    protected void conectar() {
        if (app == null) iniciar();
        escribir(vista(R.id.edtIp), IP);
        tocar(R.id.btnConectar);
        esperarPantalla(FragmentLogin.class);
    }

    /** Logs in with a PIN (Comandero role), names a new connection if asked, and waits for the load. */
    protected void entrar(String pin) {
        escribir(vista(R.id.edtClaveMesero), pin);
        tocar(R.id.btnEntrar);
        esperar("fin de la carga", () -> dialogo(R.id.edtDato) != null
                || !List.of("FragmentLogin", "FragmentCargarDatos").contains(VariablesGlobales.getInstance().getVista()));
        Dialog alias = dialogo(R.id.edtDato);
        if (alias != null) {
            escribir(alias.findViewById(R.id.edtDato), "Restaurante");
            tocar(alias.findViewById(R.id.btnAceptar));
        }
        esperarServidor();
    }

    // --- app statics: a test starts as a new process would ---

    private static void comoNuevo(Object singleton) throws Exception {
        java.lang.reflect.Constructor<?> c = singleton.getClass().getDeclaredConstructor();
        c.setAccessible(true);
        Object nuevo = c.newInstance();
        for (Field f : singleton.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            f.set(singleton, f.get(nuevo));
        }
    }

    protected static Object estatico(Class<?> clase, String campo) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static void estatico(Class<?> clase, String campo, Object valor) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, valor);
    }
}
