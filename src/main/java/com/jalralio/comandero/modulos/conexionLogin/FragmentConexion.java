/*
 * Drives the web service connection screen: the user types an IP or a connection code, or scans a
 * QR whose decrypted JSON yields the IP and a global DNS name. Each accepted entry stores a
 * provisional Conexiones in VariablesGlobales, clears CallWS.urlIP and requests getDatosEmpresa
 * through Presentador. setDataToObject then either confirms a test, or replaces the connection
 * using the server reply and opens FragmentLogin. The tarea field decides between those outcomes,
 * and btnIp visibility decides whether the field holds an IP or a code.
 */
package com.jalralio.comandero.modulos.conexionLogin;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.lecturaQR.DialogoLecturaQR;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaString;
import com.jalralio.comandero.modelo.URLJalralio;
import com.jalralio.comandero.modulos.dialogoConexion.DialogoConexion;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.EncriptacionJALRALIO;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.ValidarIp;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;

/**
 * Pantalla de conexión con el Servicio Web (getDatosEmpresa).
 * <p>
 * Permite conectarse por IP (validando su formato) o por código de conexión.
 * Abre un diálogo para leer un QR, que se desencripta para obtener la IP.
 * Guarda los datos de la conexión en VARGLOBAL.
 * Si falla la conexión al server, muestra un toast.
 * Al presionar el logo dos veces en menos de {@link #INTERVALO} ms, muestra el diálogo de conexión.
 */
public class FragmentConexion extends Fragment implements View.OnClickListener, Peticiones.MainViewObject {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private EditText edtIP;
    private TextView btnProbarConexion, btnConectar;
    private ImageView btnQr, ivSlogan, btnCodigo, btnIp;
    private TextView txtTipo;
    /**
     * Set before every request and read in setDataToObject: "Probando" only reports success, and
     * any other value replaces the connection and opens login; it also labels the progress dialog.
     */
    private String tarea;
    /**
     * Start of the logo double-tap window; at 0 the first tap always just opens a window.
     */
    private long tiempoPrimerClick;
    private static final int INTERVALO = 3000;//milisegundos
    /**
     * Last decoded QR payload; its global DNS goes into IP connections, both provisional and
     * final.
     */
    private URLJalralio urlJalralioQR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_conexion, container, false);

        VARGLOBAL.setVista("FragmentConexion");
        METODOS_GENERALES.ocultraTeclado(getActivity(), root);

        initComponents(root);

        // Arguments carry an encrypted tokenConexion: on first creation it is decrypted and
        // connected, while after recreation it is only decrypted to refill the IP field, so the
        // request is not sent again.
        if (getArguments() != null) {
            if (savedInstanceState == null) {
                // Posted so the decrypt and connect run after onCreateView has returned the view.
                new Handler().post(() -> desencriptarURL(getArguments().getString("tokenConexion")));
            } else {
                Gson gson = new Gson();
                Type type = new TypeToken<URLJalralio>() {
                }.getType();
                urlJalralioQR = gson.fromJson(EncriptacionJALRALIO.decrypt(getArguments().getString("tokenConexion")), type);
                if (urlJalralioQR != null)
                    edtIP.setText(urlJalralioQR.getLocalIp());
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onViewStateRestored reopen the progress dialog after recreation if it was showing.
        outState.putBoolean("progrees", MetodosGenerales.getProgress());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("progrees")) {
                METODOS_GENERALES.progressCircularStar(getActivity(), "Conexión...");
            }
        }
    }

    public void initComponents(View view) {
        edtIP = view.findViewById(R.id.edtIp);
        btnProbarConexion = view.findViewById(R.id.btnProbarConexion);
        btnConectar = view.findViewById(R.id.btnConectar);
        btnQr = view.findViewById(R.id.btnQr);
        ivSlogan = view.findViewById(R.id.ivSlogan);

        btnProbarConexion.setOnClickListener(this);
        btnConectar.setOnClickListener(this);
        btnQr.setOnClickListener(this);
        ivSlogan.setOnClickListener(this);

        // Done acts like btnConectar, picking IP or code mode by btnIp visibility; returning true
        // consumes every editor action, not only Done.
        edtIP.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tarea = "Conectándose";

                // btnIp is assigned further down in initComponents; the lambda reads it only when
                // an action fires.
                if (btnIp.getVisibility() == View.VISIBLE)
                    conexionJALRALIO(edtIP.getText().toString());
                else
                    conexionCodigo();

                METODOS_GENERALES.ocultraTeclado(getActivity(), v);
            }
            return true;
        });

        txtTipo = view.findViewById(R.id.txtTipo);
        btnCodigo = view.findViewById(R.id.ivCodigo);
        btnIp = view.findViewById(R.id.ivIp);

        btnIp.setOnClickListener(this);
        btnCodigo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps sooner than tiempoEspera after the last accepted click stored in VariablesGlobales
        // are ignored, and an accepted tap stores its own time.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            if (view == btnProbarConexion) {
                tarea = "Probando";

                if (btnIp.getVisibility() == View.VISIBLE)
                    conexionJALRALIO(edtIP.getText().toString());
                else
                    conexionCodigo();

            } else if (view == btnConectar) {
                tarea = "Conectándose";

                if (btnIp.getVisibility() == View.VISIBLE)
                    conexionJALRALIO(edtIP.getText().toString());
                else
                    conexionCodigo();

            } else if (view == btnQr) {
                if (Camera.getNumberOfCameras() > 0) {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
                    dialogoLecturaQR();
                } else
                    METODOS_GENERALES.mostrarToast("Esta función está disponible solamente en dispositivos con cámara integrada.", "short", getActivity());
            } else if (view == ivSlogan) {
                // A tap within INTERVALO of the window start opens DialogoConexion: taps at t and
                // t+2000 open it, while at t and t+3500 the second only restarts the window; the
                // window is not reset after opening.
                if (tiempoPrimerClick + INTERVALO > System.currentTimeMillis()) {
                    new DialogoConexion().show(getFragmentManager(), "dialogo_Conexion");
                } else {
                    tiempoPrimerClick = System.currentTimeMillis();
                }
            } else if (view == btnCodigo) {
                // Each icon switches to the other mode, since tipoDeDatos leaves only the opposite
                // icon visible: the code icon selects IP mode.
                tipoDeDatos(true);
            } else if (view == btnIp) {
                tipoDeDatos(false);
            }
        }
    }

    /**
     * Opciones: {@code true} = Conexión IP, {@code false} = Código de conexión
     */
    private void tipoDeDatos(boolean opcion) {
        btnCodigo.setVisibility(opcion ? View.GONE : View.VISIBLE);
        btnIp.setVisibility(opcion ? View.VISIBLE : View.GONE);
        // Swaps the characters edtIP accepts between the IP and code digit sets from string
        // resources.
        edtIP.setKeyListener(DigitsKeyListener.getInstance(getActivity().getResources().getString(opcion ? R.string.digitos_ip : R.string.digitos_codigo)));
        txtTipo.setText(opcion ? "Conexión IP" : "Código de Conexión");
    }

    /**
     * Convierte el @param urlEncriptada a su {@link URLJalralio} correspondiente
     * y lo asigna a {@link FragmentConexion#urlJalralioQR}.
     */
    public void desencriptarURL(String urlEncriptada) {
        Gson gson = new Gson();
        Type type = new TypeToken<URLJalralio>() {
        }.getType();
        URLJalralio urlJalralio = gson.fromJson(EncriptacionJALRALIO.decrypt(urlEncriptada), type);
        this.urlJalralioQR = urlJalralio;
        // The QR is accepted only when it parses and carries a non-empty local IP; it then forces
        // IP mode and connects at once with the trimmed IP.
        if (this.urlJalralioQR != null && this.urlJalralioQR.getLocalIp() != null && !this.urlJalralioQR.getLocalIp().equals("")) {
            tipoDeDatos(true);
            edtIP.setText(urlJalralioQR.getLocalIp());
            tarea = "Conectándose";
            this.conexionJALRALIO(edtIP.getText().toString().trim());
        } else {
            METODOS_GENERALES.mostrarToast("El QR no es válido.", "short", getActivity());
        }
    }

    /**
     * Verifica que el {@param ip} tenga el formato correcto de una direccion IP y crea la conexion correspondiente al Servicio Web.
     */
    public void conexionJALRALIO(String ip) {

        // The failing path below closes the progress dialog opened here before validation.
        METODOS_GENERALES.progressCircularStar(MainActivity.activity, tarea);
        boolean continuar;
        if (ip.equals("")) {
            continuar = false;
            METODOS_GENERALES.mostrarToast("La IP no puede estar vacía.", "short", MainActivity.activity);
        } else if (!ValidarIp.isIpAddress(ip).equals("ERROR")) {
            continuar = true;
        } else {
            continuar = false;
            METODOS_GENERALES.mostrarToast("La IP no es válida.", "short", MainActivity.activity);
        }

        if (continuar) {
            // The static CallWS.urlIP is cleared and the provisional connection stored before the
            // CallWS for getDatosEmpresa is built.
            CallWS.urlIP = null;
            this.guadrarConexion();
            CallWS callWs = new CallWS(MainActivity.activity);
            // The reply comes back to setDataToObject, which also closes the progress dialog.
            new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWs)
                    .requestObjectFromServer(new ObjectPeticion(null, "getDatosEmpresa", MainActivity.activity), "getDatosEmpresa");
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
        }
    }

    /**
     * Verifica el codigo de conexion de 8 o 12 digitos y crea la conexion correspondiente al Servicio Web.
     */
    public void conexionCodigo() {
        // Unlike conexionJALRALIO, progress starts only after the code passes, so failure branches
        // have nothing to stop.
        if (edtIP.getText().toString().trim().equals("")) {
            METODOS_GENERALES.mostrarToast("El Código no puede estar vacío.", "short", MainActivity.activity);
        } else if (validarCodigo()) {

            METODOS_GENERALES.progressCircularStar(MainActivity.activity, tarea);
            CallWS.urlIP = null;
            this.guadrarConexionCodigo();
            CallWS callWs = new CallWS(MainActivity.activity);
            new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWs)
                    .requestObjectFromServer(new ObjectPeticion(null, "getDatosEmpresa", MainActivity.activity), "getDatosEmpresa");
        } else
            METODOS_GENERALES.mostrarToast("El Código de conexión no es válido.", "short", MainActivity.activity);
    }

    /**
     * Verifica que el {@link EditText} edtIP cumpla con ser un codigo de conexion valido.
     * El codigo de conexion es un numero de 8 o 12 digitos.
     */
    private boolean validarCodigo() {
        // Length must be 8 or 12, then parseLong rejects anything that is not a number: "12345678"
        // passes, while "1234567" and "1234-678" fail.
        long longitud = edtIP.getText().toString().trim().length();
        if (longitud != 8 && longitud != 12)
            return false;
        try {
            Long.parseLong(edtIP.getText().toString().trim());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public void setDataToObject(String result, String tipo, String error) {
        Gson gson = new Gson();
        METODOS_GENERALES.dialogoProgressCircularStop();
        // Only tipo "200" counts as success; any other value shows the generic connection error
        // toast.
        if (tipo.equals("200")) {
            // A test only toasts and leaves the provisional connection in place; a real connect
            // rebuilds Conexiones from the server JSON.
            if (!tarea.equals("Probando")) {

                Type type = new TypeToken<Conexiones>() {
                }.getType();
                Conexiones conexion = gson.fromJson(result, type);

                // Mode is read again from btnIp visibility at reply time, and the IP or DNS comes
                // from the field's current text, not from the server.
                if (btnIp.getVisibility() == View.VISIBLE) {
                    conexion.setLocalIp(edtIP.getText().toString());
                    conexion.setGlobalDns(urlJalralioQR != null ? urlJalralioQR.getGlobalDns() : "");
                } else {
                    conexion.setLocalIp(null);
                    // Code mode has no local IP; the DNS name follows the same pattern as
                    // guadrarConexionCodigo.
                    conexion.setGlobalDns("sclient-" + edtIP.getText().toString().trim() + ".remoto.example");
                }

                VARGLOBAL.setConexion(conexion);
                // The cached Picasso and token are reset along with the new connection before
                // FragmentLogin opens.
                VARGLOBAL.setPicasso(null);
                VARGLOBAL.setToken(null);
                Fragment fragmentLogin = new FragmentLogin();
                METODOS_GENERALES.intentStartFragmentLoss(fragmentLogin, "fragment_login", MainActivity.fragmentActivity.beginTransaction());
            } else
                METODOS_GENERALES.mostrarToast("Conexión exitosa.", "short", getActivity());
        } else {
            String mensaje = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
        }
    }

    /**
     * Crea el objeto {@link Conexiones} con la IP capturada y, si se leyó un QR, su DNS global.
     * <p>
     * Se guarda en VARGLOBAL (Conexiones).
     */
    public void guadrarConexion() {
        Conexiones conexion = new Conexiones();
        conexion.setLocalIp(edtIP.getText().toString());
        // Without a QR, setGlobalDns is not called here, whereas setDataToObject sets an empty
        // string.
        if (urlJalralioQR != null)
            conexion.setGlobalDns(urlJalralioQR.getGlobalDns());
        VARGLOBAL.setConexion(conexion);
    }

    /**
     * Crea el objeto {@link Conexiones} con el DNS formado a partir del código de conexión.
     * <p>
     * Se guarda en VARGLOBAL (Conexiones).
     */
    public void guadrarConexionCodigo() {
        Conexiones conexion = new Conexiones();
        String codigo = edtIP.getText().toString().trim();
        conexion.setGlobalDns("sclient-" + codigo + ".remoto.example");
        VARGLOBAL.setConexion(conexion);
    }

    /**
     * Abre el dialogo para la lectura del código QR.
     */
    private void dialogoLecturaQR() {
        DialogoLecturaQR dialogoLecturaQR = new DialogoLecturaQR(new RespuestaString() {
            @Override
            public void respuestaString(String resultado) {

                // A null result is ignored; any other string goes to desencriptarURL, which shows
                // a toast when no IP comes out of it.
                if (resultado != null)
                    desencriptarURL(resultado);
            }
        });
        dialogoLecturaQR.show(getFragmentManager(), "dialogoLecturaQR");
    }
}
