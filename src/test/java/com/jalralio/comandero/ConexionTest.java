/*
 * Robolectric tests for reaching the server: by IP, by connection code, by an encrypted token from
 * a link or QR, and through connections saved in SQLite. Each test drives the connection screens
 * until the login screen appears. It then checks that screen's texts, the connection held in
 * VariablesGlobales and the saved rows. ajustesDeConexion and modoIp set the dialog and the input
 * mode first. leerQr feeds a decoded QR text straight into the scanner callback through
 * reflection, and token builds the encrypted payload that links and QR codes carry.
 * guardarConexion inserts saved connections directly into the database so a test can start on the
 * saved-connections screen.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.jalralio.comandero.modulos.conexionLogin.FragmentConexion;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.conexionesGuardadas.FragmentConexionesGuardadas;
import com.jalralio.comandero.sqlite.ConexionSQLiteHelper;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.PushService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Connecting to the server by IP, by connection code, QR or link; saved connections. */
public class ConexionTest extends PruebaApp {
    private static final VariablesGlobales VG = VariablesGlobales.getInstance();
    /**
     * The global DNS the server reports and that the token carries; tests expect it in the
     * connection and in saved rows.
     */
    private static final String DNS = "sclient-12345678.remoto.example";

    @Test
    public void conexionPorIpProbadaYGuardada() {
        iniciar();
        esperarPantalla(FragmentConexion.class);
        modoIp(true);
        // An address with an octet above 255 is refused locally with a toast; a valid IP is tested
        // against the server while the connection screen stays open.
        escribir(vista(R.id.edtIp), "300.1.1.1");
        tocar(R.id.btnProbarConexion);
        assertEquals("La IP no es válida.", aviso());
        escribir(vista(R.id.edtIp), IP);
        tocar(R.id.btnProbarConexion);
        esperar("prueba", () -> "Conexión exitosa.".equals(aviso()));
        assertTrue(pantalla() instanceof FragmentConexion);

        // A new connection reaches login under the default name "Nueva Conexión", with the company
        // name and phone taken from the server.
        conectar();
        assertEquals("Nueva Conexión", texto(vista(R.id.txtNombreCon)));
        assertEquals(IP, texto(vista(R.id.txtServidor)));
        assertEquals("La Terraza de Prueba", texto(vista(R.id.tvNombreEmpresa)));
        assertEquals("5551234567", VG.getConexion().getTelefono());

        // The connection is saved only after a waiter logs in, under alias "Restaurante", with the
        // server's DNS and company name.
        entrar("1111");
        List<Conexiones> guardadas = UtilidadesConexiones.getListConexiones();
        assertEquals(1, guardadas.size());
        assertEquals("Restaurante", guardadas.get(0).getAlias());
        assertEquals(IP, guardadas.get(0).getLocalIp());
        assertEquals(DNS, guardadas.get(0).getGlobalDns());
        assertEquals("La Terraza de Prueba", guardadas.get(0).getNombre());
    }

    @Test
    public void codigoDeConexionConDnsActivado() {
        iniciar();
        // Two slider steps give a 20-second timeout, and DNS is switched on before the code is
        // entered.
        ajustesDeConexion(2, true);
        modoIp(false);
        // A 7-digit code is refused before any request; an 8-digit code the server does not know
        // yields the connection-error toast.
        escribir(vista(R.id.edtIp), "1234567");
        tocar(R.id.btnConectar);
        assertEquals("El Código de conexión no es válido.", aviso());
        escribir(vista(R.id.edtIp), "87654321");
        tocar(R.id.btnConectar);
        esperar("rechazo del código", () -> app.getString(R.string.error_conexion_ws_toast).equals(aviso()));

        // On Wi-Fi the IP route ("null:9443") fails first; the one retry goes to the code's host.
        escribir(vista(R.id.edtIp), "12345678");
        tocar(R.id.btnConectar);
        esperarPantalla(FragmentLogin.class);
        assertEquals("La Terraza de Prueba", texto(vista(R.id.tvNombreEmpresa)));
        // A code connection holds no local IP, only the global DNS.
        assertNull(VG.getConexion().getLocalIp());
        assertEquals(DNS, VG.getConexion().getGlobalDns());
    }

    @Test
    public void conexionPorLigaYPorQr() throws Exception {
        String token = token("{\"localIp\":\"" + IP + "\",\"localPort\":0,\"globalDns\":\"" + DNS + "\"}");
        // The token is URL-encoded because its Base64 text can contain '+', '/' and '=', which
        // would otherwise change meaning in a query string.
        iniciar(new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example?c=" + URLEncoder.encode(token, "UTF-8"))));
        esperarPantalla(FragmentLogin.class);
        assertEquals(IP, texto(vista(R.id.txtServidor)));
        assertEquals(DNS, VG.getConexion().getGlobalDns());
        // Reaching login through the link registers the NOTIFICACION action in PushService's
        // static ACTIONS map.
        assertTrue(((Map<?, ?>) estatico(PushService.class, "ACTIONS")).containsKey("NOTIFICACION"));

        tocar(R.id.ivConx);
        esperarPantalla(FragmentConexion.class);
        // Registering one camera lets the scanner dialog open under Robolectric.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Text that is not a valid token is refused with a toast; the real token leads to login
        // with the DNS it carries.
        leerQr("https://otra.example/menu");
        assertEquals("El QR no es válido.", aviso());
        leerQr(token);
        esperarPantalla(FragmentLogin.class);
        assertEquals("La Terraza de Prueba", texto(vista(R.id.tvNombreEmpresa)));
        assertEquals(DNS, VG.getConexion().getGlobalDns());
    }

    @Test
    public void qrLeidoEnModoCodigo() throws Exception {
        iniciar();
        esperarPantalla(FragmentConexion.class);
        modoIp(false);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        leerQr(token("{\"localIp\":\"" + IP + "\",\"localPort\":0,\"globalDns\":\"" + DNS + "\"}"));
        esperarPantalla(FragmentLogin.class);
        // A QR read in code mode still takes the local IP from the token.
        assertEquals(IP, VG.getConexion().getLocalIp());
        assertEquals(DNS, VG.getConexion().getGlobalDns());
    }

    @Test
    public void conexionesGuardadasYAjustes() {
        guardarConexion("Sucursal Norte", "10.0.0.99", "Otra Sucursal");
        guardarConexion("Centro", IP, "La Terraza");
        iniciar();
        esperarPantalla(FragmentConexionesGuardadas.class);
        Spinner lista = vista(R.id.spinner);
        // Both inserted rows are listed; selecting position 1 loads "La Terraza" into the company
        // field.
        assertEquals(2, lista.getCount());
        lista.setSelection(1);
        esperar("selección", () -> "La Terraza".equals(texto(vista(R.id.tvNombreEmpresa))));
        tocar(R.id.btnConectar);
        esperarPantalla(FragmentLogin.class);
        assertEquals("Centro", texto(vista(R.id.txtNombreCon)));
        assertEquals("La Terraza de Prueba", texto(vista(R.id.tvNombreEmpresa)));
        // The chosen connection's id, 2 for the second row inserted, is stored in preferences.
        assertEquals(2, MySharedPreferences.getInstance().getConexionId());

        tocar(R.id.ivConx);
        esperarPantalla(FragmentConexionesGuardadas.class);
        lista = vista(R.id.spinner);
        // The delete control lives in the spinner's drop-down row, so that row view is built
        // directly and its delete text tapped.
        View fila = lista.getAdapter().getDropDownView(0, null, lista);
        tocar(fila.findViewById(R.id.txtElimianr));
        // The confirmation dialog is found by its cancel button, but the accept button is tapped,
        // so one connection remains.
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnAceptar));
        assertEquals(1, lista.getCount());
        assertEquals("Centro", UtilidadesConexiones.getListConexiones().get(0).getAlias());
        assertEquals(1, UtilidadesConexiones.consultarConexiones());

        tocar(R.id.txtNuevaConexion);
        esperarPantalla(FragmentConexion.class);
        ajustesDeConexion(3, true);
        // The timeout is stored as slider steps (3), not as seconds.
        assertEquals(3, MySharedPreferences.getInstance().getTimeOut());
        assertTrue(MySharedPreferences.getInstance().isDNSActivado());
    }

    @Test
    public void borrarOtraConexionConservaLaElegida() {
        guardarConexion("Sucursal Norte", "10.0.0.99", "Otra Sucursal");
        guardarConexion("Sucursal Sur", "10.0.0.98", "Sur");
        guardarConexion("Centro", IP, "La Terraza");
        iniciar();
        esperarPantalla(FragmentConexionesGuardadas.class);
        Spinner lista = vista(R.id.spinner);
        lista.setSelection(2);
        esperar("selección", () -> "La Terraza".equals(texto(vista(R.id.tvNombreEmpresa))));
        tocar(lista.getAdapter().getDropDownView(1, null, lista).findViewById(R.id.txtElimianr));
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnAceptar));
        // Deleting another row leaves the selected connection shown and keeps its id 3 in
        // preferences.
        assertEquals("La Terraza", texto(vista(R.id.tvNombreEmpresa)));
        assertEquals(3, MySharedPreferences.getInstance().getConexionId());
    }

    /** Opens the connection settings (double tap on the slogan), sets them and accepts. */
    private void ajustesDeConexion(int pasos, boolean dns) {
        // Two taps on the slogan open the dialog, and its ping label reads "No Disponible" there.
        tocar(R.id.ivSlogan);
        tocar(R.id.ivSlogan);
        Dialog d = dialogo(R.id.switchDNS);
        assertEquals("No Disponible", texto(d.findViewById(R.id.txPing)));
        ((SeekBar) d.findViewById(R.id.seekBarTiempo)).setProgress(pasos);
        // The label shows ten seconds per slider step, so 3 steps read "30 Segundos".
        assertEquals(pasos * 10 + " Segundos", texto(d.findViewById(R.id.tvTiempo)));
        // The switch is tapped only when its state differs, so the helper works from either
        // starting state.
        if (((CompoundButton) d.findViewById(R.id.switchDNS)).isChecked() != dns) tocar(d.findViewById(R.id.switchDNS));
        tocar(d.findViewById(R.id.btnAceptar));
        assertFalse(d.isShowing());
    }

    /** IP mode shows ivIp; tapping the icon shown switches to the other mode. */
    private void modoIp(boolean ip) {
        boolean esIp = vista(R.id.ivIp).getVisibility() == View.VISIBLE;
        if (esIp != ip) tocar(esIp ? R.id.ivIp : R.id.ivCodigo);
    }

    /** The QR button opens the scanner; the camera (the device) decodes the text given. */
    private void leerQr(String texto) throws Exception {
        tocar(R.id.btnQr);
        // The scanner dialog is found by its fragment tag; its private qrView field is read to
        // reach the barcode view.
        Fragment dlg = app.getSupportFragmentManager().findFragmentByTag("dialogoLecturaQR");
        Field qr = dlg.getClass().getDeclaredField("qrView");
        qr.setAccessible(true);
        BarcodeView camara = ((DecoratedBarcodeView) qr.get(dlg)).getBarcodeView();
        Field cb = BarcodeView.class.getDeclaredField("callback");
        cb.setAccessible(true);
        ((BarcodeCallback) cb.get(camara)).barcodeResult(new BarcodeResult(new Result(texto, null, null, BarcodeFormat.QR_CODE), null));
        // The read is done once the scanner dialog has closed and its tag is no longer found.
        esperar("lectura", () -> app.getSupportFragmentManager().findFragmentByTag("dialogoLecturaQR") == null);
    }

    private static void guardarConexion(String alias, String ip, String nombre) {
        ContentValues v = new ContentValues();
        v.put("alias", alias);
        v.put("nombre", nombre);
        v.put("localIp", ip);
        v.put("globvalDNS", "");
        // Writes straight to the conexiones table so tests start with saved connections without
        // going through the UI; the DNS column is left empty.
        new ConexionSQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("conexiones", null, v);
    }

    /** The connection token of a QR or link (jobs-A §0.7): AES-ECB, key = SHA-1 of the key text. */
    private static String token(String json) throws Exception {
        // The SHA-1 digest is 20 bytes and only the first 16 are kept, which gives an AES-128 key.
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest("ENCRYPTION_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8)), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        // The ciphertext is encoded with standard Base64.
        return java.util.Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }
}
