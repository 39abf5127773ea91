/*
 * Drives real requests through Presentador and CallWS and records the code each callback delivers.
 * Each test starts from iniciar(), sets the connection and the network, and then waits until
 * exactly one answer arrives. CallWS.urlIP is static, so its null, true or false value carries
 * over between requests and is asserted after each one.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.VariablesGlobales;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules every request rests on (peticionesWS/CallWS): route flag and retry, status codes, bearer. */
public class CallWSTest extends PruebaApp {
    private final List<String> respuestas = new ArrayList<>();

    @Test
    public void rutaIpODnsConUnSoloReintento() {
        iniciar();
        // A name as local IP goes through the relay, which refuses it: that route fails at once.
        conexion("nohost", "sclient-12345678.remoto.example");
        // On mobile data with these settings the request fails and urlIP stays null. Only after
        // setDNSActivado(true) does it succeed, and then urlIP is false.
        red(ConnectivityManager.TYPE_MOBILE);
        pedir("getDatosEmpresa");
        assertEquals(List.of("onFailure"), respuestas);
        assertNull(CallWS.urlIP);

        MySharedPreferences.getInstance().setDNSActivado(true);
        pedir("getDatosEmpresa");
        esperarRespuesta("200");
        assertFalse(CallWS.urlIP);

        // Resetting urlIP makes the route be chosen again; on Wi-Fi with DNS still enabled it
        // again settles on false.
        CallWS.urlIP = null;
        red(ConnectivityManager.TYPE_WIFI);
        pedir("getDatosEmpresa");
        esperarRespuesta("200");
        assertFalse(CallWS.urlIP);

        conexion("nohost", "sclient-1.remoto.example");
        // Starting from true against an unreachable setup, the first failure flips urlIP to false
        // and the second clears it to null, so each route is tried once before the answer is a
        // failure.
        CallWS.urlIP = true;
        pedir("getDatosEmpresa");
        esperarRespuesta("onFailure");
        assertFalse(CallWS.urlIP);
        pedir("getDatosEmpresa");
        esperarRespuesta("onFailure");
        assertNull(CallWS.urlIP);

        // Back on a reachable local IP with DNS off, success leaves urlIP true.
        MySharedPreferences.getInstance().setDNSActivado(false);
        conexion(IP, "sclient-1.remoto.example");
        pedir("getDatosEmpresa");
        esperarRespuesta("200");
        assertTrue(CallWS.urlIP);
    }

    @Test
    public void codigosDeEstadoYBearer() {
        iniciar();
        conexion(IP, "");
        // Valid basic credentials with a stale bearer still get 200: a new session is opened and
        // its bearer replaces the stale one.
        TokensAuthorization.getInstance().setBasicAuth("1111", "", "Comandero");
        TokensAuthorization.getInstance().setTokenJALRALIO("Bearer caducado");
        pedir("obtenerConfiguracion");
        esperarRespuesta("200");
        JsonObject sesiones = estado().getAsJsonObject("sesiones");
        String bearer = "Bearer " + sesiones.keySet().iterator().next();
        // substring(7) strips the seven characters of "Bearer " to get the session key; that
        // session belongs to vndId 1, user 1111.
        assertEquals(1, sesiones.get(bearer.substring(7)).getAsJsonObject().get("vndId").getAsInt());
        assertEquals(bearer, TokensAuthorization.getInstance().getTokenJALRALIO());
        assertEquals(bearer, MySharedPreferences.getInstance().getTokenJALRALIO());
        // Emptied in memory only; iniciar() must restore it from MySharedPreferences.
        TokensAuthorization.getInstance().setTokenJALRALIO("");
        iniciar();
        assertEquals(bearer, TokensAuthorization.getInstance().getTokenJALRALIO());

        editar("grupos", "[]");
        pedir("grupos");
        esperarRespuesta("204");

        TokensAuthorization.getInstance().setBasicAuth("9999", "", "Comandero");
        respuestas.clear();
        // A string request, so the failure text arrives joined to the code by the saltoLinea
        // resource.
        new Presentador((Peticiones.MainViewString) (d, c, t) -> respuestas.add(c), new CallWS(app))
                .requestStringFromServer(new ObjectPeticion(null, "loginJALRALIO", app), "loginJALRALIO");
        esperarRespuesta("401" + app.getString(R.string.saltoLinea) + "Usuario o contraseña incorrectos");

        // With one session allowed and user 1111 still holding it, the login of user 2222 is
        // refused. An error dialog is shown, no code reaches the callback and the session count
        // stays at 1.
        editar("empresa.limiteSesiones", "1");
        TokensAuthorization.getInstance().setBasicAuth("2222", "", "Comandero");
        TokensAuthorization.getInstance().setTokenJALRALIO("Bearer caducado");
        pedir("obtenerConfiguracion");
        esperar("límite", () -> dialogo(R.id.tvTitulo) != null && "Error de conexión".equals(texto(dialogo(R.id.tvTitulo).findViewById(R.id.tvTitulo))));
        assertTrue(respuestas.isEmpty());
        assertEquals(1, estado().getAsJsonObject("sesiones").size());
    }

    private static void conexion(String ip, String dns) {
        Conexiones c = new Conexiones();
        c.setLocalIp(ip);
        c.setGlobalDns(dns);
        VariablesGlobales.getInstance().setConexion(c);
    }

    private void pedir(String tipo) {
        respuestas.clear();
        new Presentador((Peticiones.MainViewObject) (d, c, t) -> respuestas.add(c), new CallWS(app))
                .requestObjectFromServer(new ObjectPeticion(null, tipo, app), tipo);
    }

    /** Waits for the one answer and checks it is the only one. */
    private void esperarRespuesta(String codigo) {
        // Returns on the first answer; the equality check then fails if a second one has also
        // arrived.
        esperar("respuesta " + codigo, () -> !respuestas.isEmpty());
        assertEquals(List.of(codigo), respuestas);
    }
}
