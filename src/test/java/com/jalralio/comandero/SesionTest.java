/*
 * Robolectric tests that drive the app's login flow against a server whose state they read with
 * estado() and change with editar(). They cover a wrong PIN and push registration, logging in by
 * delivery or cashier role, a failed data load and a successful one, token renewal after the
 * server drops sessions, the ping dialog, logout, the session limit and logout after inactivity.
 * Each step waits on a condition with esperar instead of a fixed delay. The private helpers at the
 * end count push registrations, pick a role and fetch the single open server session.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalralio.comandero.clases.MyListas;
import com.jalralio.comandero.modulos.cargarDatos.FragmentCargarDatos;
import com.jalralio.comandero.modulos.conexionLogin.FragmentConexion;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.PushService;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Logging in by role, the data load after login, and the session's life. */
public class SesionTest extends PruebaApp {
    /**
     * Singleton the app fills with login results, permissions and loaded data; assertions read it
     * once the awaited screen is shown.
     */
    private static final VariablesGlobales VG = VariablesGlobales.getInstance();

    @Test
    public void pinIncorrectoYRepartidor() throws InterruptedException {
        // CopyOnWriteArrayList so the debug hook may add from another thread while esperar polls
        // the list.
        List<String> avisos = new CopyOnWriteArrayList<>();
        // Each notification is recorded as key=data, so servidor("push", "MESAS", "1") yields
        // "MESAS=1".
        PushService.debug = n -> avisos.add(n.getKey() + "=" + n.getData());
        conectar();
        // Returning to the connection screen and connecting again must not leave a second push
        // registration; the wait below needs the count to be exactly one.
        tocar(R.id.ivConx);
        conectar();
        esperar("registro en el push", () -> FragmentLogin.PUSHTOKEN.equals(VG.getToken()) && clientesPush() == 1);
        servidor("push", "MESAS", "1");
        esperar("aviso del servidor", () -> !avisos.isEmpty());
        Thread.sleep(1500); // any other client of this app reads within a second
        // One entry only: a duplicate registration or a repeated delivery would add a second
        // "MESAS=1".
        assertEquals(List.of("MESAS=1"), avisos);
        escribir(vista(R.id.edtClaveMesero), "9999");
        tocar(R.id.btnEntrar);
        esperar("rechazo", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("Contraseña incorrecta. ", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        assertEquals("", texto(vista(R.id.edtClaveMesero)));
        // A rejected PIN opens no session, so the server's sesiones map stays empty.
        assertEquals(0, estado().getAsJsonObject("sesiones").size());
        tocar(dialogo(R.id.tvInfo).findViewById(R.id.btnAceptar));

        elegirRol(R.id.btnRepartidor);
        assertEquals("CLAVE REPARTIDOR", texto(vista(R.id.tvTituloLogin)));
        EditText pin = vista(R.id.edtClaveMesero);
        pin.setText("4444");
        // IME_ACTION_DONE submits the PIN the same way as the enter button.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperarPantalla(FragmentCargarDatos.class);
        assertEquals(4, VG.getWsLogin().getVndId());
        assertTrue(VG.getPermisos().getPedidos().isNuevoEnvio());
        // sesion() also asserts that exactly one session is open; comandero/login writes the
        // user's vndId into the session of the bearer that called it.
        assertEquals(4, sesion().get("vndId").getAsInt());
    }

    @Test
    public void ventasConUsuarioYCaja() {
        conectar();
        elegirRol(R.id.btnRepartidor);
        EditText pin = vista(R.id.edtClaveMesero);
        pin.setText("6666");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both conditions are awaited because the rejection dialog and the token clearing may not
        // land together.
        esperar("rechazo y cierre de sesión", () -> dialogo(R.id.tvInfo) != null && TokensAuthorization.getInstance().getTokenJALRALIO().equals(""));
        assertEquals("El usuario Raúl no tiene permisos de Comandero. ", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        assertEquals(0, estado().getAsJsonObject("sesiones").size());
        tocar(dialogo(R.id.tvInfo).findViewById(R.id.btnAceptar));
        elegirRol(R.id.btnCobrador);
        // The cashier role logs in with user name and password instead of a PIN.
        assertEquals(View.VISIBLE, vista(R.id.llLoginJalralio).getVisibility());
        escribir(vista(R.id.edtUsuario), "caja");
        EditText clave = vista(R.id.edtPassword);
        clave.setText("caja123");
        clave.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar("nombre de la conexión", () -> dialogo(R.id.edtDato) != null);
        // The session's vndId comes from the user matched by the Basic credentials at
        // jalralio/login.
        assertEquals(5, sesion().get("vndId").getAsInt());
        assertTrue(VG.getPermisos().getVentas().isCerrar());
        escribir(dialogo(R.id.edtDato).findViewById(R.id.edtDato), "Caja");
        tocar(dialogo(R.id.edtDato).findViewById(R.id.btnAceptar));
        // Confirms the next dialog, found through its cancel button.
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnAceptar));
        esperar("lista de cajas", () -> dialogo(R.id.rvCajas) != null
                && ((RecyclerView) dialogo(R.id.rvCajas).findViewById(R.id.rvCajas)).getChildCount() == 2);
        // Row index 1 is the second register; its name, "Caja barra", is what gets saved.
        tocarFila(dialogo(R.id.rvCajas).findViewById(R.id.rvCajas), 1);
        tocar(dialogo(R.id.rvCajas).findViewById(R.id.btnAceptar));
        esperar("cobrador", () -> "cobradorAvanzado".equals(VG.getVista()));
        assertEquals("Caja barra", MySharedPreferences.getInstance().getNomCaja());
    }

    @Test
    public void cargaDeDatosTrasUnFallo() {
        iniciar();
        MySharedPreferences.getInstance().setVerGrupoPlatillo(true);
        // Kept as a JSON string so the exact configuration can be put back before the second
        // login.
        String configuracion = estado().get("configuracion").toString();
        editar("configuracion", "null");
        conectar();
        escribir(vista(R.id.edtClaveMesero), "1111");
        tocar(R.id.btnEntrar);
        esperar("error de la carga", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("Error: 204", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        tocar(dialogo(R.id.tvInfo).findViewById(R.id.btnAceptar));
        // After the load error is acknowledged, the app goes back to the login screen, not to the
        // tables.
        esperarPantalla(FragmentLogin.class);

        editar("configuracion", configuracion);
        entrar("1111");
        esperarPantalla(FragmentZonasMesas.class);
        assertEquals("US$", VG.getListaMonedas().get(2).getCaracter());
        assertEquals(2, VG.getConfi().getDecimales());
        assertEquals(5, VG.getPermisosComandero().getMaximoInsumos());
        assertEquals(41, VG.getListaServiciosEntrega().get(1).getExtraArticulo().getArtId());
        assertEquals(2, VG.getConfImpresora().getVentamovilcopias());
        // The server formats the SHA-1 of the catalog with %040x, giving exactly 40 hex digits.
        assertEquals(40, VG.getCheckSum().length());
        MyListas listas = VG.getMyListas();
        assertEquals(4, listas.getArrayListGetData().size());
        assertEquals("BEBIDAS", listas.getArrayListGetData().get(1).getDepartamento());
        assertEquals(3, listas.getArrayListaPlatillosFavoritos().size());
        assertEquals(14, listas.getArrayListaGetCombos().get(0).getCombos().get(0).getData().get(0).getArticulo().getArtId());
        assertEquals(2, listas.getArrayListaPreparaciones().size());
        assertEquals(1, VG.getNumPrecioPredeterminado());
        // empresa/conexiones returns the company's limiteSesiones, which is 5 in this data.
        assertEquals(5, VG.getNumConexiones());
        assertTrue(Math.abs(System.currentTimeMillis() - VG.getHoraServidor()) < 60000);
        // pong answers max(0, now minus the sent time), so the stored ping is never negative.
        assertTrue(VG.getPing() >= 0);
        assertEquals(2, VG.getGruposPlatillos().getGrupoPlatillos().get(0).getMapPlatillos().size());
        // getHostComandero reports the IP the device used in its Host header, so the saved
        // connection holds that same IP.
        assertEquals(IP, UtilidadesConexiones.getListConexiones().get(0).getLocalIp());
        assertEquals(MySharedPreferences.getInstance().getConexionId(), (int) VG.getConexion().getConnId());
    }

    @Test
    public void tokenCaducadoPingSalidaYLimite() {
        conectar();
        entrar("1111");
        esperarPantalla(FragmentZonasMesas.class);
        String viejo = TokensAuthorization.getInstance().getTokenJALRALIO();
        // Emptying sesiones invalidates the current token on the server; the next request must log
        // in again and obtain a new one.
        editar("sesiones", "{}");
        tocar(R.id.btnDatosMesero);
        esperarPantalla(FragmentDatosMesero.class);
        esperar("datos del mesero", () -> "Ana López".equals(texto(vista(R.id.tvNombreCliente))));
        String nuevo = TokensAuthorization.getInstance().getTokenJALRALIO();
        assertNotEquals(viejo, nuevo);
        // The stored token is "Bearer " plus the key; substring(7) drops those 7 characters,
        // leaving the server's session key.
        assertEquals(Set.of(nuevo.substring(7)), estado().getAsJsonObject("sesiones").keySet());
        assertEquals(nuevo, MySharedPreferences.getInstance().getTokenJALRALIO());

        tocar(R.id.btnDrawer);
        RecyclerView opciones = vista(R.id.rvMenuOpc);
        for (int i = 0; i < opciones.getChildCount(); i++)
            if ("Conexión".equals(texto(opciones.getChildAt(i).findViewById(R.id.tvNomOpc)))) tocarFila(opciones, opciones.getChildAdapterPosition(opciones.getChildAt(i)));
        Dialog ajustes = dialogo(R.id.llPing);
        tocar(ajustes.findViewById(R.id.llPing));
        // The progress indicator is up while the ping request is in flight.
        assertTrue(MetodosGenerales.getProgress());
        esperar("ping", () -> !MetodosGenerales.getProgress());
        // For example "12ms": digits only, followed by ms.
        assertTrue(texto(ajustes.findViewById(R.id.txPing)).matches("\\d+ms"));
        tocar(ajustes.findViewById(R.id.btnCerrar));
        tocar(R.id.btnDrawer);

        tocar(R.id.btnSalir);
        esperarPantalla(FragmentLogin.class);
        // Logout reaches the server asynchronously, so the empty session map has to be awaited.
        esperar("cierre de sesión", () -> estado().getAsJsonObject("sesiones").size() == 0);

        // The server refuses a login once the open sessions are at least limiteSesiones; with 0
        // every login is refused.
        editar("empresa.limiteSesiones", "0");
        escribir(vista(R.id.edtClaveMesero), "1111");
        tocar(R.id.btnEntrar);
        esperar("límite de conexiones", () -> dialogo(R.id.tvTitulo) != null && "Error de conexión".equals(texto(dialogo(R.id.tvTitulo).findViewById(R.id.tvTitulo))));
        Dialog limite = dialogo(R.id.tvTitulo);
        assertEquals(app.getString(R.string.token_jalralio), texto(limite.findViewById(R.id.tvInfo)));
        tocar(limite.findViewById(R.id.btnCancelar));
        assertTrue(!limite.isShowing());
        // The refused login left no session behind.
        assertEquals(0, estado().getAsJsonObject("sesiones").size());
    }

    @Test
    public void inactividadVuelveAlLogin() {
        iniciar();
        MySharedPreferences.getInstance().setCerrarSecion(true);
        MySharedPreferences.getInstance().setTiempoSesion(1);
        // A touch starts the inactivity timer.
        tocarPantalla();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertTrue(pantalla() instanceof FragmentConexion); // the connection screen has no session to close
        conectar();
        entrar("1111");
        esperarPantalla(FragmentZonasMesas.class);
        // Touching restarts the timer from this moment.
        tocarPantalla();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(110));
        // 110 seconds after the last touch is not yet enough to close the session.
        assertTrue(pantalla() instanceof FragmentZonasMesas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // At 130 seconds in total it closes, so with tiempoSesion 1 the timeout falls between 110
        // and 130 seconds.
        esperarPantalla(FragmentLogin.class);
        esperar("cierre de sesión", () -> estado().getAsJsonObject("sesiones").size() == 0);
    }

    /** Push clients connected with this app's token (the server keeps them all). */
    private static int clientesPush() {
        // The server lists tokens comma-separated and only entries equal to this app's token are
        // counted, so "a,T,b,T" with token T gives 2.
        return (int) Arrays.stream(((String) servidor("pushTokens")).split(",")).filter(FragmentLogin.PUSHTOKEN::equals).count();
    }

    /**
     * The role dialog is looked up by the role button's own view id, then the choice is confirmed
     * with its accept button.
     */
    private void elegirRol(int rol) {
        tocar(R.id.ivOpcRol);
        tocar(dialogo(rol).findViewById(rol));
        tocar(dialogo(rol).findViewById(R.id.btnAceptar));
    }

    /** The server's only open session. */
    private static JsonObject sesion() {
        JsonObject s = estado().getAsJsonObject("sesiones");
        // Fails instead of picking arbitrarily when zero or several sessions are open.
        assertEquals(1, s.size());
        return s.getAsJsonObject(s.keySet().iterator().next());
    }
}
