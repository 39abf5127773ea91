/*
 * Drives the login screen: it shows the saved connection's name, server and logo, lets the user
 * pick one of three session roles, and sends credentials through a Presentador built on a CallWS.
 * On a fresh creation it first closes any JALRALIO session still held, and once that logout reply
 * arrives it opens the push-service connection if none exists yet. Replies come back through
 * setDataToString (logout and push service) and setDataToObject (login and permission lookup). A
 * good login is parsed into a WSLogin, flattened into a Permisos object by registrarPermisos, and
 * checked by entrar against the role stored in preferences before moving on to
 * FragmentCargarDatos. Static methods reach the live fragment through a static field, so they work
 * only between onCreateView and the navigation that clears it.
 */
package com.jalralio.comandero.modulos.conexionLogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.Permisos;
import com.jalralio.comandero.clases.WSLogin;
import com.jalralio.comandero.modulos.cargarDatos.FragmentCargarDatos;
import com.jalralio.comandero.modulos.conexionesGuardadas.FragmentConexionesGuardadas;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.PushClient;

import java.lang.reflect.Type;

/**
 * Login fragment that answers both object and string replies from the web-service layer. The
 * static fragmentLogin holds the instance set in onCreateView so static callers (onBack,
 * limpiarCampo, llamadasWS, registrarPermisos' callers) can reach its views and request; it is set
 * to null whenever the screen navigates away, so those static methods need a live instance.
 */
public class FragmentLogin extends Fragment implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewString {
    //Declaraciones o instanciaciones globales
    static FragmentLogin fragmentLogin;
    /**
     * Shared singletons: global session state, general UI helpers and stored preferences such as
     * the chosen login type.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Generated once when the class loads, so every push reconnect in this process reuses the same
     * value, which is also stored as the global token.
     */
    public static final String PUSHTOKEN = PushClient.generateCSRFToken();
    /**
     * Static so a single push connection outlives fragment instances; setDataToString closes the
     * old one before opening another.
     */
    private static PushClient pushClient;
    //Declaracion de componentes view
    private EditText edtPassword, edtClaveMesero, edtUsuario;
    private ImageView ivEmpresa, ivOpcRol, ivConx;
    private TextView tvTituloLogin, tvNombreEmpresa, txtNombreCon, txtServidor;
    private LinearLayout llLoginJalralio;
    //Otros
    private Presentador presentador;
    /**
     * Last request built by a login method; llamadasWS sends this field, so it must be assigned
     * before llamadasWS runs.
     */
    private ObjectPeticion objectPeticion;
    /**
     * Created in initComponents and shared by every Presentador this fragment builds, including
     * the one-off logout and push ones.
     */
    private CallWS callWS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Global view name, login result and user data are reset here, so no earlier session's
        // WSLogin survives into this screen.
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        //Instanciar actividad y vista global.
        fragmentLogin = this;
        VARGLOBAL.setVista("FragmentLogin");
        VARGLOBAL.setWsLogin(null);
        VARGLOBAL.setDatosUsuario("");
        //Carga de componentes layout.
        initComponents(root);
        //Ocultar el teclado.
        METODOS_GENERALES.ocultraTeclado(getActivity(), root);

        // Only on a fresh creation; after a rotation or restore no logout or push request is
        // repeated.
        if (savedInstanceState == null) {
            //Cerrar Token Principal
            if (!TokensAuthorization.getInstance().getTokenJALRALIO().equals("") &&
                    !TokensAuthorization.getInstance().getTokenJALRALIO().equals("Bearer")) {

                // A token that is empty or just "Bearer" counts as no open session; anything else
                // is closed first, and the push connection is then started from setDataToString
                // when the logout reply arrives.
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cerrando Sesión.");

                ObjectPeticion peticionLogout = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", getActivity());

                new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionLogout, "logout");
            } else {
                // With no open session, the push service is contacted only when no global token
                // exists yet; otherwise the screen is ready and rotation is released at once.
                if (VARGLOBAL.getToken() == null)
                    conectarPushService();
                else
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }
        }
        return root;
    }

    public void initComponents(View root) {
        // The CallWS must exist before any Presentador is built, because each one here is
        // constructed with it.
        callWS = new CallWS(getActivity());
        presentador = new Presentador((Peticiones.MainViewObject) this, callWS);
        //Componentes del Layout
        ivConx = root.findViewById(R.id.ivConx);
        ivOpcRol = root.findViewById(R.id.ivOpcRol);
        TextView btnEntrar = root.findViewById(R.id.btnEntrar);
        tvTituloLogin = root.findViewById(R.id.tvTituloLogin);
        ivEmpresa = root.findViewById(R.id.ivEmpresa);

        tvNombreEmpresa = root.findViewById(R.id.tvNombreEmpresa);
        tvNombreEmpresa.setVisibility(View.VISIBLE);

        txtNombreCon = root.findViewById(R.id.txtNombreCon);
        txtServidor = root.findViewById(R.id.txtServidor);

        // A connection with no connId is shown as "Nueva Conexión"; a saved one shows its alias,
        // with its local IP underneath.
        txtNombreCon.setText(VARGLOBAL.getConexion().getConnId() == null ? "Nueva Conexión" : VARGLOBAL.getConexion().getAlias());
        txtServidor.setText(VARGLOBAL.getConexion().getLocalIp());

        //Eventos de componentes.
        ivOpcRol.setOnClickListener(this::dialogoSesion);
        // Both the enter button and the connection icon use this fragment's onClick, which tells
        // them apart by view identity.
        btnEntrar.setOnClickListener(this);
        ivConx.setOnClickListener(this);

        if (VARGLOBAL.getConexion() != null) {
            tvNombreEmpresa.setText(VARGLOBAL.getConexion().getNombre());
            // The logo is stored as Base64 text; it is decoded to bytes and then to a Bitmap. With
            // no logo the layout's default image stays.
            if (VARGLOBAL.getConexion().getLogo() != null) {
                byte[] logo = Base64.decode(VARGLOBAL.getConexion().getLogo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
                ivEmpresa.setImageBitmap(bitmap);
            }
        }

        edtClaveMesero = root.findViewById(R.id.edtClaveMesero);
        // Pressing Done on the waiter-key field starts the key-only login. The listener returns
        // true for every action, so the keyboard event is always consumed.
        edtClaveMesero.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    loginComandero(view);
                return true;
            }
        });

        llLoginJalralio = root.findViewById(R.id.llLoginJalralio);
        edtUsuario = root.findViewById(R.id.edtUsuario);
        edtPassword = root.findViewById(R.id.edtPassword);
        // Done on the password field starts the user-and-password login; other editor actions are
        // consumed without effect.
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    loginVentas(view);
                return true;
            }
        });

        // Runs last because it touches views found above and clears all three input fields for the
        // current role.
        cambiarVistaLogin();
    }

    /**
     * Key-only login used for the Comandero and Repartidor roles: the key is the basic-auth user
     * with an empty password, and it is also the payload of the "login" request.
     */
    private void loginComandero(View view) {
        // An empty key only shows a toast; no progress dialog is opened and no request is built.
        if (!this.edtClaveMesero.getText().toString().equals("")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Conectado...");

            //Para Comandero y Repartidor
            TokensAuthorization.getInstance().setBasicAuth(this.edtClaveMesero.getText().toString(), "", "Comandero");
            objectPeticion = new ObjectPeticion(this.edtClaveMesero.getText().toString(), "login", getActivity());

            // With no JALRALIO token yet, MainActivity.getTokenJALRALIO is handed the built request and
            // the "login" tag, so it can get a token before the login is sent. Otherwise the
            // request goes out at once. Basic auth is set before either path.
            if (TokensAuthorization.getInstance().getTokenJALRALIO().equals(""))
                MainActivity.getTokenJALRALIO("login", -1, null, objectPeticion);
            else
                llamadasWS("login");
        } else
            METODOS_GENERALES.mostrarToast("Contraseña en blanco", "short", getActivity());

        // The keyboard is hidden in both branches, including after the empty-key toast.
        METODOS_GENERALES.ocultraTeclado(getActivity(), view);
    }

    /**
     * User-and-password login for the Ventas role. The user is checked before the password, so
     * with both blank only the user toast appears.
     */
    private void loginVentas(TextView view) {
        if (this.edtUsuario.getText().toString().equals("")) {
            METODOS_GENERALES.mostrarToast("El usuario no puede estar en blanco.", "short", getActivity());
        } else if (this.edtPassword.getText().toString().equals("")) {
            METODOS_GENERALES.mostrarToast("La contraseña no puede estar en blanco.", "short", getActivity());
        } else {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Conectado...");

            //Para Ventas
            TokensAuthorization.getInstance().setBasicAuth(this.edtUsuario.getText().toString(), this.edtPassword.getText().toString(), "Ventas");
            // Unlike the key login, this request carries no payload; the credentials travel only
            // in the basic auth set just above.
            objectPeticion = new ObjectPeticion(null, "consultarPermisos", getActivity());

            // A missing token goes through getTokenJALRALIO with the "consultarPermisos" tag. An
            // existing one is sent with the "login" tag. setDataToObject handles both tags the
            // same way, so the result does not depend on which path ran.
            if (TokensAuthorization.getInstance().getTokenJALRALIO().equals(""))
                MainActivity.getTokenJALRALIO("consultarPermisos", -2, null, null);
            else
                llamadasWS("login");
        }

        METODOS_GENERALES.ocultraTeclado(getActivity(), view);
    }

    private void loginVentasprueba(TextView view) {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Conectado...");

        //Para Ventas
        TokensAuthorization.getInstance().setBasicAuth("Admin2", "PASSWORD_PLACEHOLDER", "Ventas");
        objectPeticion = new ObjectPeticion(null, "consultarPermisos", getActivity());

        if (TokensAuthorization.getInstance().getTokenJALRALIO().equals(""))
            MainActivity.getTokenJALRALIO("consultarPermisos", -2, null, null);
        else
            llamadasWS("login");

        METODOS_GENERALES.ocultraTeclado(getActivity(), view);
    }

    /**
     * Debounce: a tap counts only when more than the tiempoEspera resource value has passed since
     * the last accepted tap, measured on the shared elapsedRealtime clock. If that value were
     * 1000, a tap 400 ms after the last one would be ignored.
     */
    @Override
    public void onClick(View view) {
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)) {
            // The time is recorded before acting, so a second tap during a slow login request is
            // dropped.
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (view == ivConx) {
                onBack();
            } else {
                // Any login type other than "Ventas", including "Repartidor", goes through the
                // key-only login.
                if (MY_PREFERENCES.getTipoLogin().equals("Ventas"))
                    loginVentas(edtPassword);
                else
                    loginComandero(edtClaveMesero);
            }
        }
    }

    /**
     * Returns to the connection screens: with zero saved connections the new-connection form
     * opens, otherwise the saved-connections list does. The count is queried twice, once for the
     * fragment and once for its tag.
     */
    public static void onBack() {
        Fragment selected = UtilidadesConexiones.consultarConexiones() == 0 ? new FragmentConexion() : new FragmentConexionesGuardadas();
        String etiqueta = UtilidadesConexiones.consultarConexiones() == 0 ? "fragmentConexion" : "fragmentConexionesGuardadas";

        fragmentLogin.METODOS_GENERALES.startIntent(selected, etiqueta, fragmentLogin.getFragmentManager().beginTransaction());

        // Cleared after the transaction is built, so later static calls fail until a new instance
        // runs onCreateView.
        fragmentLogin = null;
    }

    /**
     * Asks the server for the push-service details; the reply arrives in setDataToString with the
     * "pushservice" tag.
     */
    public void conectarPushService() {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Servidor.");

        ObjectPeticion peticionPush = new ObjectPeticion(null, "pushservice", getActivity());
        new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionPush, "pushservice");
    }

    //Respuestas de las peticiones al servidor.
    @Override
    public void setDataToString(String response, String code, String tag) {
        String PUSHSERVICE;

        // Only a "200" reply changes state; on any other code the token and push connection are
        // left as they were, but the steps below still run.
        if (code.equals("200")) {
            if (tag.equals("logout")) {
                // Both the stored preference and the in-memory token are cleared, so the next
                // login sees an empty token and asks for a new one first.
                MY_PREFERENCES.setTokenJALRALIO("");
                TokensAuthorization.getInstance().setTokenJALRALIO("");
            } else if (tag.equals("pushservice")) {
                PUSHSERVICE = PUSHTOKEN;
                // The previous connection is closed first so only one push client is held at a
                // time.
                if (pushClient != null) pushClient.close();
                pushClient = PushClient.connect(response, PUSHSERVICE);
                VARGLOBAL.setToken(PUSHSERVICE);
            }
        }

        // The progress dialog is stopped for every reply and every code.
        METODOS_GENERALES.dialogoProgressCircularStop();

        // A logout reply chains into the push connection when no global token exists yet; any
        // other case just unlocks rotation.
        if (tag.equals("logout")) {
            if (VARGLOBAL.getToken() == null)
                conectarPushService();
            else
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
        } else
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
    }

    /**
     * Clears all three credential fields on the live instance; the fields hidden by the current
     * role are cleared too.
     */
    public static void limpiarCampo() {
        fragmentLogin.edtClaveMesero.setText("");
        fragmentLogin.edtPassword.setText("");
        fragmentLogin.edtUsuario.setText("");
    }

    /**
     * Shows a non-cancelable role picker. Each role button stores its login type at once, before
     * Aceptar is pressed; Aceptar then rebuilds the login layout for the stored type.
     */
    public void dialogoSesion(View view) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View viewDialogo = inflater.inflate(R.layout.view_dialogo_select_rol_login, null);
        //Componentes del Dialogo.
        LinearLayout btnAceptar = viewDialogo.findViewById(R.id.btnAceptar);
        RelativeLayout btnMesero = viewDialogo.findViewById(R.id.btnMesero);
        RelativeLayout btnCobrador = viewDialogo.findViewById(R.id.btnCobrador);
        RelativeLayout btnRepartidor = viewDialogo.findViewById(R.id.btnRepartidor);
        TextView tvTituloM = viewDialogo.findViewById(R.id.tvTituloM);
        TextView tvTituloR = viewDialogo.findViewById(R.id.tvTituloR);
        TextView tvTituloC = viewDialogo.findViewById(R.id.tvTituloC);

        //Poner seleccionada la sesion seleccionada actualmente.
        tvTituloR.setTextColor(getActivity().getResources().getColor(MY_PREFERENCES.getTipoLogin().equals("Repartidor") ? R.color.gris_texto_obscuro : R.color.gris_texto));
        tvTituloM.setTextColor(getActivity().getResources().getColor(MY_PREFERENCES.getTipoLogin().equals("Comandero") ? R.color.gris_texto_obscuro : R.color.gris_texto));
        tvTituloC.setTextColor(getActivity().getResources().getColor(MY_PREFERENCES.getTipoLogin().equals("Ventas") ? R.color.gris_texto_obscuro : R.color.gris_texto));

        btnRepartidor.setOnClickListener(v -> {
            METODOS_GENERALES.mostrarToast("Sesión de repartidor seleccionada", "short", getActivity());
            //Cambiar Color
            tvTituloR.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_obscuro));
            tvTituloM.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            tvTituloC.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            // Stored immediately; the login form itself changes only when Aceptar calls
            // cambiarVistaLogin.
            MY_PREFERENCES.setTipoLogin("Repartidor");
        });

        btnMesero.setOnClickListener(v -> {
            METODOS_GENERALES.mostrarToast("Sesión de mesero seleccionada", "short", inflater.getContext());
            //Cambiar Color
            tvTituloM.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_obscuro));
            tvTituloR.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            tvTituloC.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            // The waiter role is stored under the name "Comandero", which the login and permission
            // checks compare against.
            MY_PREFERENCES.setTipoLogin("Comandero");
        });

        btnCobrador.setOnClickListener(v -> {
            METODOS_GENERALES.mostrarToast("Sesión de cobrador seleccionada", "short", inflater.getContext());
            //Cambiar Color
            tvTituloC.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_obscuro));
            tvTituloM.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            tvTituloR.setTextColor(getActivity().getResources().getColor(R.color.gris_texto));
            // The collector role is stored under the name "Ventas", which selects the
            // user-and-password form.
            MY_PREFERENCES.setTipoLogin("Ventas");
        });

        //Mostrar Dialogo
        androidx.appcompat.app.AlertDialog.Builder dialogo = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Not cancelable, so Aceptar is the only way out and the layout is always refreshed on
        // close.
        dialogo.setCancelable(false);
        dialogo.setView(viewDialogo);
        AlertDialog dialog = dialogo.create();
        dialog.show();
        // Kept in global state while open and cleared again when Aceptar closes it.
        VARGLOBAL.setAlertDialog(dialog);

        //Eventos
        btnAceptar.setOnClickListener(v -> {
            dialog.cancel();
            VARGLOBAL.setAlertDialog(null);
            cambiarVistaLogin();
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
        });
    }

    /**
     * Starts from the key-only form and switches to the user-and-password block only for "Ventas".
     * Any other stored type leaves the layout's own title and icon. Fields are cleared on each
     * call, so typed credentials do not carry across a role change.
     */
    private void cambiarVistaLogin() {
        this.llLoginJalralio.setVisibility(View.GONE);
        this.edtClaveMesero.setVisibility(View.VISIBLE);

        limpiarCampo();

        if (MY_PREFERENCES.getTipoLogin().equals("Comandero")) {
            this.tvTituloLogin.setText("CLAVE MESERO");
            this.ivOpcRol.setImageDrawable(getResources().getDrawable(R.drawable.mesero));
        } else if (MY_PREFERENCES.getTipoLogin().equals("Repartidor")) {
            this.tvTituloLogin.setText("CLAVE REPARTIDOR");
            this.ivOpcRol.setImageDrawable(getResources().getDrawable(R.drawable.repartidor));
        } else if (MY_PREFERENCES.getTipoLogin().equals("Ventas")) {
            this.tvTituloLogin.setText("LOGIN JALRALIO");
            this.ivOpcRol.setImageDrawable(getResources().getDrawable(R.drawable.cobrador));

            this.llLoginJalralio.setVisibility(View.VISIBLE);
            this.edtClaveMesero.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the last request built by a login method, under the given tag, using the live
     * fragment's presenter.
     */
    public static void llamadasWS(String peticion) {
        fragmentLogin.presentador.requestObjectFromServer(fragmentLogin.objectPeticion, peticion);
    }

    @Override
    public void setDataToObject(String response, String code, String tag) {
        // Both accepted tags parse the reply the same way, so a "login" and a "consultarPermisos"
        // reply lead to the same state.
        Gson gson = new Gson();

        // A "200" with any other tag does nothing, and the progress dialog stays up.
        if (code.equals("200")) {
            if (tag.equals("login")) {
                METODOS_GENERALES.dialogoProgressCircularStop();

                Type listType = new TypeToken<WSLogin>() {
                }.getType();
                WSLogin wsLogin = gson.fromJson(response, listType);
                // The stored key always comes from the waiter-key field, even for a Ventas login
                // where that field is hidden.
                wsLogin.setClave(this.edtClaveMesero.getText().toString());
                VARGLOBAL.setWsLogin(wsLogin);

                //Enviar a cargar datos.
                entrar();
            } else if (tag.equals("consultarPermisos")) {
                METODOS_GENERALES.dialogoProgressCircularStop();

                Type listType = new TypeToken<WSLogin>() {
                }.getType();
                WSLogin wsLogin = gson.fromJson(response, listType);
                wsLogin.setClave(this.edtClaveMesero.getText().toString());
                VARGLOBAL.setWsLogin(wsLogin);

                //Enviar a cargar datos.
                entrar();
            }
        } else if (code.equals("onFailure")) {
            String message = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(message, "short", getActivity());
            METODOS_GENERALES.progressCircularStop(getActivity());
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            // Any other code is shown to the user as a wrong password, with the code appended, and
            // the key field is emptied for a new attempt.
            METODOS_GENERALES.dlgAdvertencia("", "Contraseña incorrecta.  " + code, getActivity(), 3);
            this.edtClaveMesero.setText("");
        }
    }

    /**
     * Decides whether the parsed login may enter, based on the stored login type. Each refusal
     * sends a logout whose reply reaches setDataToString and clears the tokens, shows a warning
     * with the user name, then drops the global WSLogin.
     */
    public void entrar() {
        // An empty module list means the user has no permissions at all. The user is rejected here
        // and the session that was just opened is closed, as in the other refusals.
        if (VARGLOBAL.getWsLogin().getModulos().size() > 0) {
            // Must run before the role checks below, which read the flags it builds.
            registrarPermisos();

            // A login type matching none of the three branches does nothing here: no navigation
            // and no logout.
            if (MY_PREFERENCES.getTipoLogin().equals("Comandero")) {
                FragmentCargarDatos fragmentCargarDatos = new FragmentCargarDatos();

                // Boolean.TRUE.equals treats a null flag as false. A waiter may enter with either
                // table viewing or order creation allowed.
                if (Boolean.TRUE.equals(VARGLOBAL.getPermisos().getZonaMesa().isMesas()) ||
                        Boolean.TRUE.equals(VARGLOBAL.getPermisos().getZonaMesa().isPedidos())) {
                    METODOS_GENERALES.startFragment(fragmentCargarDatos, "fragment_cargardatos", getFragmentManager().beginTransaction());

                    // The static reference is dropped once the screen moves on.
                    fragmentLogin = null;
                } else {
                    ObjectPeticion peticionLogout = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", getActivity());

                    new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionLogout, "logout");

                    // The user name is read before the login is cleared on the next line, so the
                    // two lines cannot swap.
                    METODOS_GENERALES.dlgAdvertencia("Información", "El usuario " + VARGLOBAL.getWsLogin().getUsuario() + " no tiene permisos para ver mesas y crear pedidos. ", getActivity(), 2);
                    VARGLOBAL.setWsLogin(null);
                }

            } else if (MY_PREFERENCES.getTipoLogin().equals("Repartidor")) {
                // A delivery user needs the nuevoEnvio permission to enter.
                if (Boolean.TRUE.equals(VARGLOBAL.getPermisos().getPedidos().isNuevoEnvio())) {
                    FragmentCargarDatos fragmentCargarDatos = new FragmentCargarDatos();
                    METODOS_GENERALES.startFragment(fragmentCargarDatos, "fragment_cargardatos", getFragmentManager().beginTransaction());

                    fragmentLogin = null;
                } else {
                    ObjectPeticion peticionLogout = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", getActivity());

                    new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionLogout, "logout");

                    METODOS_GENERALES.dlgAdvertencia("Información", "El usuario " + VARGLOBAL.getWsLogin().getUsuario() + " no tiene permisos para crear envíos. ", getActivity(), 2);
                    VARGLOBAL.setWsLogin(null);
                }
            } else if (MY_PREFERENCES.getTipoLogin().equals("Ventas")) {
                // A collector needs the ventas cerrar permission to enter.
                if (Boolean.TRUE.equals(VARGLOBAL.getPermisos().getVentas().isCerrar())) {
                    FragmentCargarDatos fragmentCargarDatos = new FragmentCargarDatos();
                    METODOS_GENERALES.startFragment(fragmentCargarDatos, "fragment_cargardatos", getFragmentManager().beginTransaction());

                    fragmentLogin = null;
                } else {
                    ObjectPeticion peticionLogout = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", getActivity());

                    new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionLogout, "logout");

                    METODOS_GENERALES.dlgAdvertencia("Información", "El usuario " + VARGLOBAL.getWsLogin().getUsuario() + " no tiene permisos para cerrar ventas. ", getActivity(), 2);
                    VARGLOBAL.setWsLogin(null);
                }
            }
        } else {
            // No modules at all: the session is closed and refused whatever the chosen role.
            ObjectPeticion peticionLogout = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", getActivity());

            new Presentador((Peticiones.MainViewString) this, callWS).requestStringFromServer(peticionLogout, "logout");

            METODOS_GENERALES.dlgAdvertencia("Información", "El usuario " + VARGLOBAL.getWsLogin().getUsuario() + " no tiene permisos de Comandero. ", getActivity(), 2);
            VARGLOBAL.setWsLogin(null);
        }
    }

    /**
     * Rebuilds the global permissions from the current WSLogin's modules. A new Permisos is made
     * first, so flags from an earlier user never carry over; flags are only ever set to true.
     */
    public static void registrarPermisos() {
        VARGLOBAL.setPermisos(new Permisos());

        for (WSLogin.Modulos modulo : VARGLOBAL.getWsLogin().getModulos()) {
            // Clientes, Ventas and Cajas modules count only under their expected menu names; a
            // Comandero module matches by name under any menu.
            if (modulo.getNombre().equals("Clientes") && modulo.getMenu().equals("Operaciones")) {
                for (String permiso : modulo.getPermisos()) {
                    // Matching is exact and case-sensitive; unknown permission strings are
                    // ignored, and duplicates just set the same flag again.
                    switch (permiso) {
                        case "editar":
                            VARGLOBAL.getPermisos().getClientes().setEditar(true);
                            break;
                        case "agregar":
                            VARGLOBAL.getPermisos().getClientes().setAgregar(true);
                            break;
                        case "eliminar":
                            VARGLOBAL.getPermisos().getClientes().setEliminar(true);
                            break;
                    }
                }
            } else if (modulo.getNombre().equals("Ventas") && modulo.getMenu().equals("Operaciones")) {
                for (String permiso : modulo.getPermisos()) {
                    switch (permiso) {
                        case "vendedor":
                            VARGLOBAL.getPermisos().getVentas().setVendedor(true);
                            break;
                        case "cerrar":
                            VARGLOBAL.getPermisos().getVentas().setCerrar(true);
                            break;
                        case "cliente":
                            VARGLOBAL.getPermisos().getVentas().setCliente(true);
                            break;
                    }
                }
            } else if (modulo.getNombre().equals("Cajas") && modulo.getMenu().equals("Configuración")) {
                for (String permiso : modulo.getPermisos()) {
                    // Only the "elegir" permission is read for this module.
                    if (permiso.equals("elegir"))
                        VARGLOBAL.getPermisos().getCaja().setElegir(true);
                }
            } else if (modulo.getNombre().equals("Comandero")) {
                // One Comandero module fills several groups (Menu, ZonaMesa, Pedidos, Comandero,
                // General, Editor, Cobrar). For example permisos ["mesas", "qr"] set ZonaMesa
                // mesas and qr, which is enough for entrar to admit a waiter.
                for (String permiso : modulo.getPermisos()) {
                    switch (permiso) {
                        case "hostess":
                            VARGLOBAL.getPermisos().getMenu().setHostess(true);
                            break;
                        case "cobrar":
                            VARGLOBAL.getPermisos().getMenu().setCobrar(true);
                            break;
                        case "cajaRapida":
                            VARGLOBAL.getPermisos().getMenu().setCajaRapida(true);
                            break;
                        case "calificaciones":
                            VARGLOBAL.getPermisos().getMenu().setCalificaciones(true);
                            break;
                        case "cancelaciones":
                            VARGLOBAL.getPermisos().getMenu().setCancelaciones(true);
                            break;
                        case "segundaPantalla":
                            VARGLOBAL.getPermisos().getMenu().setSegundaPantalla(true);
                            break;
                        case "pedidos":
                            VARGLOBAL.getPermisos().getZonaMesa().setPedidos(true);
                            break;
                        case "mesas":
                            VARGLOBAL.getPermisos().getZonaMesa().setMesas(true);
                            break;
                        case "cerrarCuenta":
                            VARGLOBAL.getPermisos().getZonaMesa().setCerrarCuenta(true);
                            break;
                        case "comanda":
                            VARGLOBAL.getPermisos().getZonaMesa().setComanda(true);
                            break;
                        case "reabrirCuenta":
                            VARGLOBAL.getPermisos().getZonaMesa().setReabrirCuenta(true);
                            break;
                        case "qr":
                            VARGLOBAL.getPermisos().getZonaMesa().setQr(true);
                            break;
                        case "separarMesas":
                            VARGLOBAL.getPermisos().getZonaMesa().setSepararMesas(true);
                            break;
                        case "crearMesaTemporal":
                            VARGLOBAL.getPermisos().getZonaMesa().setCrearMesaTemporal(true);
                            break;
                        case "eliminarMesaTemporal":
                            VARGLOBAL.getPermisos().getZonaMesa().setEliminarMesaTemporal(true);
                            break;
                        case "juntarMesas":
                            VARGLOBAL.getPermisos().getZonaMesa().setJuntarMesas(true);
                            break;
                        case "general":
                            VARGLOBAL.getPermisos().getZonaMesa().setGeneral(true);
                            break;
                        case "cambiarStatusMesa":
                            VARGLOBAL.getPermisos().getZonaMesa().setCambiarStatusMesa(true);
                            break;
                        case "cambiarNombre":
                            VARGLOBAL.getPermisos().getZonaMesa().setCambiarNombre(true);
                            break;
                        case "nuevoEnvio":
                            VARGLOBAL.getPermisos().getPedidos().setNuevoEnvio(true);
                            break;
                        case "agregaraenvio":
                            VARGLOBAL.getPermisos().getPedidos().setAgregaraenvio(true);
                            break;
                        case "configuracion":
                            VARGLOBAL.getPermisos().getMenu().setConfiguracion(true);
                            break;
                        case "comentario":
                            VARGLOBAL.getPermisos().getComandero().setComentario(true);
                            break;
                        case "pedido":
                            VARGLOBAL.getPermisos().getComandero().setPedido(true);
                            break;
                        case "cambiarCliente":
                            VARGLOBAL.getPermisos().getComandero().setCambiarCliente(true);
                            break;
                        case "cambiarMoneda":
                            VARGLOBAL.getPermisos().getComandero().setCambiarMoneda(true);
                            break;
                        case "numeroDePrecio":
                            VARGLOBAL.getPermisos().getComandero().setNumeroDePrecio(true);
                            break;
                        case "modificarTiempoMesas":
                            VARGLOBAL.getPermisos().getPedidos().setModificarTiempoMesas(true);
                            break;
                        case "cancelarEnvio":
                            VARGLOBAL.getPermisos().getPedidos().setCancelarEnvio(true);
                            break;
                        case "cambiarestadoenvio":
                            VARGLOBAL.getPermisos().getPedidos().setCambiarestadoenvio(true);
                            break;
                        case "reimprimircuenta":
                            VARGLOBAL.getPermisos().getPedidos().setReimprimircuenta(true);
                            break;
                        case "cambiarRepartidor":
                            VARGLOBAL.getPermisos().getPedidos().setCambiarRepartidor(true);
                            break;
                        case "estadoPlatillos":
                            VARGLOBAL.getPermisos().getGeneral().setEstadoPlatillos(true);
                            break;
                        case "registrarpropina":
                            VARGLOBAL.getPermisos().getGeneral().setRegistrarpropina(true);
                            break;
                        // The permission named "consultarPropinas" sets the General propinas flag.
                        case "consultarPropinas":
                            VARGLOBAL.getPermisos().getGeneral().setPropinas(true);
                            break;
                        case "separarCuenta":
                            VARGLOBAL.getPermisos().getGeneral().setSepararCuenta(true);
                            break;
                        case "separarcobrarcuenta":
                            VARGLOBAL.getPermisos().getGeneral().setSepararcobrarcuenta(true);
                            break;
                        case "eliminarClienteComentario":
                            VARGLOBAL.getPermisos().getGeneral().setEliminarClienteComentario(true);
                            break;
                        case "registrarPeso":
                            VARGLOBAL.getPermisos().getGeneral().setRegistrarPeso(true);
                            break;
                        case "cancelarCuenta":
                            VARGLOBAL.getPermisos().getGeneral().setCancelarCuenta(true);
                            break;
                        case "paraLlevar":
                            VARGLOBAL.getPermisos().getEditor().setParaLlevar(true);
                            break;
                        case "comentarioPlatillo":
                            VARGLOBAL.getPermisos().getEditor().setComentarioPlatillo(true);
                            break;
                        case "cambiarVendedor":
                            VARGLOBAL.getPermisos().getCobrar().setCambiarVendedor(true);
                            break;
                        case "asignarCredito":
                            VARGLOBAL.getPermisos().getCobrar().setAsignarCredito(true);
                            break;
                        // The permission named "cambiarcambio" sets a flag in the Pedidos group.
                        case "cambiarcambio":
                            VARGLOBAL.getPermisos().getPedidos().setCambiarcambio(true);
                            break;
                    }
                }
            }
        }
    }
}
