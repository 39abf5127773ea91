/*
 * Runs a sales login dialog. It checks the typed user against the server, loads that user's sales
 * permissions into shared global state, and then opens the quick cashier screen. A successful
 * login for type "Ventas" returns a Bearer token, and the session named by the token already held
 * in TokensAuthorization is logged out. The new token is then stored and used for the permission
 * query. If the user may close sales, the price-change check runs, then the account fetch, an
 * optional caja choice, and finally the navigation. If the user may not, the flow logs out, logs
 * in again as "Comandero", and shows a warning. Every server step goes through llamadasWS, and its
 * reply arrives in one of the three setDataTo callbacks, which picks the next step from the
 * request name.
 */
package com.jalralio.comandero.modulos.ventas;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.WSLogin;
import com.jalralio.comandero.dialogos.confirmar.DialogoConfirmacion;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.dialogos.selectCaja.DialogoSelectCaja;
import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.modulos.cobradorRapido.CobradorRapido;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.Base64;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Implements all three Peticiones view callbacks (string, object and boolean), so one instance
 * receives the reply of every request it starts in llamadasWS.
 */
public class DialogoLoginJalralio extends DialogFragment implements Peticiones.MainViewString, Peticiones.MainViewObject,
                                                                 Peticiones.MainViewBoolean {

    /**
     * Both helpers are taken from getInstance() once per dialog. The dialog reference, the
     * last-click time, the stored credentials and the sales account data all live in VARGLOBAL and
     * are shared beyond this dialog.
     */
    private final MetodosGenerales METODOS_GENERALES;
    private final VariablesGlobales VARGLOBAL;
    private TextInputEditText       edtContrasena,
                                    edtUsuario;
    private ImageView               btnCerrar;
    private Button                  btnProbar;
    private CallWS                  callWS;
    /**
     * Holds the "Bearer "-prefixed token from the sales login only between the login reply and the
     * logout reply, where it becomes the active token.
     */
    private String                  tokenVentas;
    private RelativeLayout          rlContent;

    // constructor
    public DialogoLoginJalralio() {
        // The no-argument constructor is what the fragment framework uses when it recreates the
        // dialog, so state must not be passed in here.
        METODOS_GENERALES = MetodosGenerales.getInstance();
        VARGLOBAL         = VariablesGlobales.getInstance();
    }

    /******************************************************************************************************************/
    /*              ALGORITMO DE CREACION, EJECUCION Y DESTRUCCION                                                    */
    /******************************************************************************************************************/
    /**
     * Se ejecuta cuando se piden dialogo para ser mostrado en pantalla
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the window's existing callback in a UserInteractionAwareCallback, passing the
        // original so the wrapper can forward to it. The dialog is then published globally through
        // VARGLOBAL.setDialog; cerrar and irACobrador clear it again.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Registrar callback personalizado para capturar interacciones
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback originalCallback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(originalCallback, getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    /**
     * Evento OnCreate se ejecuta cuando se invoca el fragmento
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog_completo style is applied before the dialog is built; setStyle has no effect
        // once onCreateDialog has run.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }


    /**
     * Se ejecuta despues del evento OnCreate
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            int width  = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is resized in onStart because its size is only set after the dialog
            // content is attached; both dimensions wrap the layout.
            dialog.getWindow().setLayout(width, height);
        }
        // Back presses and outside touches cannot close the dialog. It only goes away through
        // cerrar or a successful irACobrador.
        dialog.setCancelable(false);
    }

    /**
     * Cuando se crea la vista
     * @param inflater param
     * @param container param
     * @param savedInstanceState param
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialogo_login_jalralio, container, false);
        // Damos valores iniciales
        callWS = new CallWS(getActivity());
        // callWS is created just before this call, because inicializarComponentes may start an
        // automatic login that needs it.
        inicializarComponentes(view);
        return view;
    }
    /******************************************************************************************************************/
    /*                     FIN ALGORITMO DE CREACION, EJECUCION Y DESTRUCCION                                         */
    /******************************************************************************************************************/


    /******************************************************************************************************************/
    /*                             ALGORITMO DE INICIALIZACION DE COMPONENTES                                         */
    /******************************************************************************************************************/
    /**
     * Inización de componentes
     * @param view View
     */
    private void inicializarComponentes(View view) {
        // rlContent is the container that is hidden while the later server steps run and shown
        // again on errors or when the price dialog returns.
        rlContent  = view.findViewById(R.id.rlContent);
        btnCerrar  = view.findViewById(R.id.btnCerrar);
        btnProbar  = view.findViewById(R.id.btnProbar);
        edtContrasena = view.findViewById(R.id.edtContrasena);
        edtUsuario    = view.findViewById(R.id.edtUsuario);

        btnCerrar.setOnClickListener(this::cerrar);
        btnProbar.setOnClickListener(this::login);

        // Pressing the keyboard's Done action in the password field runs the same login as the
        // button. Returning true consumes only that action, so other editor actions keep their
        // default handling.
        edtContrasena.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    login(v);
                    handled = true;
                }
                return handled;
            }
        });
        // When credentials were saved by an earlier irACobrador, they are Base64-decoded, split
        // into user and password, placed in the fields, and login starts at once with no tap. For
        // example, "ana,pa,ss" yields the user "ana" and the password "pa,ss".
        if(VARGLOBAL.getDatosUsuario() != null && !VARGLOBAL.getDatosUsuario().isEmpty()) {
            String cadena           = new String(Base64.decode(VARGLOBAL.getDatosUsuario()), StandardCharsets.UTF_8);
            // Solo se separa en la primera coma para conservar la contraseña completa
            String[] cadenaSeparada = cadena.split(",", 2);
            edtUsuario.setText(cadenaSeparada[0]);
            edtContrasena.setText(cadenaSeparada[1]);
            login(btnProbar);
        }

    }
    /******************************************************************************************************************/
    /*                         FIN ALGORITMO DE INICIALIZACION DE COMPONENTES                                         */
    /******************************************************************************************************************/


    /******************************************************************************************************************/
    /*                                     INICIO METODOS DE VISTA                                                    */
    /******************************************************************************************************************/
    /**
     * Cierra el dialogo
     * @param view view
     */
    private void cerrar(View view) {
        // Clears the global dialog reference and resets the login type to "Comandero", so the next
        // login does not start in sales mode by accident.
        VARGLOBAL.setDialog(null);
        METODOS_GENERALES.ocultraTeclado(getContext(), edtContrasena);
        METODOS_GENERALES.ocultraTeclado(getContext(), edtUsuario);
        TokensAuthorization.getInstance().setTipoLogin("Comandero");
        dismiss();
    }

    /**
     * Inicia la autenticación con el usuario y la contraseña capturados
     * @param view view
     */
    private void login(View view) {
        // Debounces login through the shared last-click time, which is also reached by the
        // automatic login. For example, with a wait of 1000 ms, a call 800 ms after the last
        // accepted click is ignored, and one 1100 ms after it is accepted and stamps a new time.
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) >
                getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            // Nothing is stamped twice: the click time is updated even when validation then fails,
            // so a fast retry after an empty-field toast is also dropped.
            if (validarDatos()) {
                // The progress indicator started here is stopped in every error branch of the
                // callbacks and in irACobrador.
                METODOS_GENERALES.progressCircularStar(getActivity(), "Realizando Autenticación...");
                //Por defecto se inicia login con el tipo de autenticación ventas para cerrar la cuenta
                TokensAuthorization.getInstance().setBasicAuth(edtUsuario.getText().toString(), edtContrasena.getText().toString(), "Ventas");
                // The login request carries no payload; the credentials and the "Ventas" type set
                // just above are what setDataToString later reads through TokensAuthorization.
                llamadasWS("loginJALRALIO");
            }
        }
    }

    /**
     * Valida que el Usuario y la Contraseña  estén llenos
     * @return boolean
     */
    private boolean validarDatos() {
        // Reports only the first empty field, checking the user before the password. A value of
        // spaces is not empty for this check.
        boolean si = true;
        if (edtUsuario.getText().toString().equals("")) {
            METODOS_GENERALES.mostrarToast("El Usuario no puede ir nulo.", "short", getContext());
            si = false;
        } else if (edtContrasena.getText().toString().equals("")) {
            METODOS_GENERALES.mostrarToast("La contraseña no puede ir nula.", "short", getContext());
            si = false;
        }
        return si;
    }
    /******************************************************************************************************************/
    /*                                      FIN METODOS DE VISTA                                                      */
    /******************************************************************************************************************/


    /************************************************************************************************/
    /*                                     INICIO METODOS WS                                        */
    /************************************************************************************************/
    /**
     * Inicia peticion para traerme datos del servidor
     **/
    private void llamadasWS(String nombreWS) {
        // Each branch builds an ObjectPeticion (payload, request name, activity), a Presentador
        // tied to callWS, and a view callback matching the reply type. An unrecognized name does
        // nothing.
        if (nombreWS.equals("loginJALRALIO")) {
            ObjectPeticion objectPeticion = new ObjectPeticion(null, "loginJALRALIO", getActivity());
            Peticiones.GetNoticeIntractor getNoticeIntractor = callWS;
            Peticiones.MainViewString vista                  = this::setDataToString;
            Presentador presentador                          = new Presentador(vista, getNoticeIntractor);
            presentador.requestStringFromServer(objectPeticion, "loginJALRALIO");
        } else if (nombreWS.equals("logout")) {
            // The logout request sends the token currently held in TokensAuthorization, which is
            // the session being closed, not the token just received.
            ObjectPeticion objectPeticion = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), nombreWS,
                                                               getActivity());
            Peticiones.GetNoticeIntractor getNoticeIntractor = callWS;
            // Passing this is the same as this::setDataToString, because this class implements
            // MainViewString.
            Peticiones.MainViewString vista                  = this;
            Presentador presentador                          = new Presentador(vista, getNoticeIntractor);
            presentador.requestStringFromServer(objectPeticion, nombreWS);
        } else if (nombreWS.equals("consultarPermisos")) {
            ObjectPeticion objectPeticion = new ObjectPeticion(null, nombreWS, getActivity());
            Peticiones.GetNoticeIntractor getNoticeIntractor = callWS;
            Peticiones.MainViewObject vista                  = this::setDataToObject;
            Presentador presentador                          = new Presentador(vista, getNoticeIntractor);
            presentador.requestObjectFromServer(objectPeticion, nombreWS);
        } else if (nombreWS.equals("cambioElPrecio")) {
            // The price-change and account requests both send the grmId of the shared sales
            // account, so that account must already be set in VARGLOBAL before login.
            ObjectPeticion objectPeticion                    = new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(),
                                                                                  nombreWS, getActivity());
            Peticiones.GetNoticeIntractor getNoticeIntractor = callWS;
            Peticiones.MainViewBoolean vista                 = this::setDataToBoolean;
            Presentador presentador                          = new Presentador(vista, getNoticeIntractor);
            presentador.requestBooleanFromServer(objectPeticion, nombreWS);
        } else if (nombreWS.equals("getCuenta")) {
            ObjectPeticion objectPeticion                    = new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(),
                                                                 nombreWS, getActivity());
            Peticiones.GetNoticeIntractor getNoticeIntractor = callWS;
            Peticiones.MainViewObject vista                  = this::setDataToObject;
            Presentador presentador                          = new Presentador(vista, getNoticeIntractor);
            presentador.requestObjectFromServer(objectPeticion,nombreWS);
        }
    }

    /**
     * Respuesta de la api de loginJALRALIO y logout
     * @param token - token para autenticación de siguientes peticiones a la API
     * @param estado - 200 OK 401 Error User anauthorized o Invalid credentials.
     * @param nombreWS - nombre del WS uno de los dos loginJALRALIO o logout
     */
    @Override
    public void setDataToString(String token, String estado, String nombreWS) {
        // Only "200" continues the chain. "onFailure" means the connection failed; any other code
        // is shown as an unauthorized user.
        if(estado.equals("200")) {
            if(nombreWS.equals("loginJALRALIO")) {
                // Compares getTipoLogin() with the "Ventas" literal to tell the sales login apart
                // from the repeated "Comandero" login that runs after a refused permission.
                if(TokensAuthorization.getInstance().getTipoLogin() == "Ventas") {
                    tokenVentas = "Bearer " + token;
                    //La autenticación está ok ahora a cerrar sesión
                    llamadasWS("logout");
                } else {//Es el ingreso a cuenta de Comandero
                    // In the Comandero branch, the new token is saved to preferences and to
                    // TokensAuthorization before the warning is shown. The warning closes the
                    // refused sales attempt, and the dialog stays open.
                    MySharedPreferences.getInstance().setTokenJALRALIO("Bearer " + token);
                    TokensAuthorization.getInstance().setTokenJALRALIO("Bearer " + token);
                    METODOS_GENERALES.ocultraTeclado(getContext(), edtContrasena);
                    METODOS_GENERALES.ocultraTeclado(getContext(), edtUsuario);
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    METODOS_GENERALES.dlgAdvertencia("Información", "El usuario " + edtUsuario.getText().toString() +
                            " no tiene permisos para cerrar ventas. ", getActivity(), 2);
                }
            } else if(nombreWS.equals("logout")) {
                // On logout the same type check decides the branch. "Ventas" promotes tokenVentas
                // to the active token, because consultarPermisos sends no payload and relies on
                // that token.
                if(TokensAuthorization.getInstance().getTipoLogin() == "Ventas") {
                    //Sesión cerrada, se usa el token de ventas para consultar los permisos
                    MySharedPreferences.getInstance().setTokenJALRALIO(tokenVentas);
                    TokensAuthorization.getInstance().setTokenJALRALIO(tokenVentas);
                    llamadasWS("consultarPermisos");
                } else {
                    // The not-allowed path clears both stored tokens and switches the type to
                    // "Comandero". The login request that follows therefore takes the Comandero
                    // branch and ends with the warning.
                    MySharedPreferences.getInstance().setTokenJALRALIO("");
                    TokensAuthorization.getInstance().setTokenJALRALIO("");
                    TokensAuthorization.getInstance().setTipoLogin("Comandero");
                    llamadasWS("loginJALRALIO");
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if(estado.equals("onFailure")){
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Usuario no autorizado. ", getActivity(), 3);
            }
        }
    }

    /**
     * Respuesta de la api al wsobtener la cuenta cobrar por id cuenta respuesta a json
     * @param datos - json WSLogin o CuentaCobrar
     * @param estado - 200 OK 400 Error
     * @param nombreWS - nombre del WS uno de los dos WSLogin o CuentaCobrar
     */
    @Override
    public void setDataToObject(String datos, String estado, String nombreWS) {

        // One Gson instance parses either reply, with the target type chosen by the request name.
        Gson gson = new Gson();
        if(estado.equals("200")) {
            if(nombreWS.equals("consultarPermisos")) {
                Type type = new TypeToken<WSLogin>(){}.getType();
                WSLogin wsLogin = gson.fromJson(datos, type);
                // registrarPermisos returns whether the user may close sales. On success the form
                // is hidden while the next requests run; on refusal the logout path starts the
                // Comandero re-login.
                if(registrarPermisos(wsLogin)) {
                    rlContent.setVisibility(View.INVISIBLE);
                    llamadasWS("cambioElPrecio");
                } else {
                    TokensAuthorization.getInstance().setTipoLogin("Comandero");
                    llamadasWS("logout");
                }
            } else if(nombreWS.equals("getCuenta")) {
                Type type                       = new TypeToken<CuentaCobrar>() {}.getType();
                // The parsed CuentaCobrar is stored on the shared sales account before navigation,
                // since the cashier screen is opened without passing it.
                VARGLOBAL.getCuentaDatosVenta().setCuentaCobrar(gson.fromJson(datos, type));
                // The caja prompt appears only when the saved caja is -1 and the user holds the
                // Cajas "elegir" permission. Otherwise the flow goes straight to irACobrador.
                if(MySharedPreferences.getInstance().getCaja() == -1 &&
                   VARGLOBAL.getCuentaDatosVenta().getPerCaja().isElegir()) {
                    configurarCajaVentas();
                    // The return stops irACobrador from running here as well, because
                    // configurarCajaVentas calls it from its own dialog callbacks.
                    return;
                }
                irACobrador();
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            // Errors show the form again, since it may have been hidden after the permission
            // check.
            rlContent.setVisibility(View.VISIBLE);
            if(estado.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Usuario no autorizado. ", getActivity(), 3);
            } else {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            }
        }
    }

    /**
     * Alertar en el caso de que se quiera actualizar la caja de ventas del sistema
     **/
    private void configurarCajaVentas() {
        // Shows a yes/no confirmation. Yes opens DialogoSelectCaja, and once that dialog answers,
        // the flow continues to irACobrador whatever the answer. No continues to irACobrador at
        // once. Either way, the cashier screen opens exactly once.
        Bundle mBundle = new Bundle();
        mBundle.putString("titulo", "");
        mBundle.putString("texto", getString(R.string.si_caja_predeterminada));
        DialogoConfirmacion optionCaja = new DialogoConfirmacion("ayuda", respuesta -> {
            if(respuesta) {
                //Abrir dialogo caja para cambiar
                DialogoSelectCaja dialogCaja = new DialogoSelectCaja(isResponse -> {
                    //Despues de seleccionar la caja de ventas
                    irACobrador();
                });
                dialogCaja.show(getFragmentManager(), "dialogoSelectCaja");
            } else {
                //Continuar sin cambiar la caja de ventas
                irACobrador();
            }
        });
        optionCaja.setArguments(mBundle);
        optionCaja.show(getFragmentManager(), "dialogoConfirmacion");
    }

    /**
     * Registra los permisos del usuario:
     * Ventas (vendedor, cerrar, cliente), Clientes (editar, agregar, eliminar),
     * Comandero (registrarpropina) y Cajas (elegir).
     * @param wsLogin wsLogin
     * @return boolean - si tiene permiso para cerrar ventas
     */
    public boolean registrarPermisos(WSLogin wsLogin) {
        // Walks every module and only ever sets flags to true, never false. A flag already true in
        // the shared account data stays true even if this user lacks it.
        for (WSLogin.Modulos mod : wsLogin.getModulos()) {
            // Ventas and Clientes permissions count only under the "Operaciones" menu, and Cajas
            // only under "Configuración". The Comandero module is accepted under any menu.
            if (mod.getNombre().equals("Ventas") && mod.getMenu().equals("Operaciones")) {
                //Cargamos los permisos
                for (String permiso : mod.getPermisos()) {
                    // Unknown permission names fall through the switch and are ignored. The break
                    // leaves only the switch, so the loop goes on to the remaining permissions.
                    switch (permiso) {
                        case "vendedor":
                            VARGLOBAL.getCuentaDatosVenta().getPerVentas().setVendedor(true);
                            break;
                        case "cerrar":
                            VARGLOBAL.getCuentaDatosVenta().getPerVentas().setCerrar(true);
                            break;
                        case "cliente":
                            VARGLOBAL.getCuentaDatosVenta().getPerVentas().setCliente(true);
                            break;
                    }
                }
            } else if (mod.getNombre().equals("Clientes") && mod.getMenu().equals("Operaciones")) {
                //Cargamos los permisos
                for (String permiso : mod.getPermisos()) {
                    switch (permiso) {
                        case "editar":
                            VARGLOBAL.getCuentaDatosVenta().getPerClientes().setEditar(true);
                            break;
                        case "agregar":
                            VARGLOBAL.getCuentaDatosVenta().getPerClientes().setAgregar(true);
                            break;
                        case "eliminar":
                            VARGLOBAL.getCuentaDatosVenta().getPerClientes().setEliminar(true);
                            break;
                    }

                }
            } else if (mod.getNombre().equals("Comandero")) {
                //Cargamos los permisos
                for (String permiso : mod.getPermisos()) {
                    // The break leaves the loop at the first "registrarpropina" match. The flag is
                    // stored on the Clientes permission object.
                    if(permiso.equals("registrarpropina")) {
                        VARGLOBAL.getCuentaDatosVenta().getPerClientes().setRegistrarpropina(true);
                        break;
                    }
                }
            } else if (mod.getNombre().equals("Cajas") && mod.getMenu().equals("Configuración")) {
                // Permisos para elegir cajas a configurar en el uso del Pos
                // esto es para configurar la caja donde se realizaran las ventas
                for (String permiso : mod.getPermisos()) {
                    if(permiso.equals("elegir")) {
                        VARGLOBAL.getCuentaDatosVenta().getPerCaja().setElegir(true);
                        break;
                    }
                }
            }
        }
        // Si no tiene permiso para cerrar cuenta
        return VARGLOBAL.getCuentaDatosVenta().getPerVentas().isCerrar();
    }

    /**
     * Esto solo pasa cuando realmente a ingresado
     **/
    private void irACobrador() {
        // Both buttons are disabled first, so neither a second tap nor a close can run while the
        // cashier screen is being opened.
        btnProbar.setEnabled(false);
        btnCerrar.setEnabled(false);
        try {
            VARGLOBAL.setDialog(null);
            //Datos del Usuario
            String dataUser = edtUsuario.getText().toString() + "," + edtContrasena.getText().toString();
            byte[] dataUserString = dataUser.getBytes();
            String datosEncriptadosUsuario = Base64.encode(dataUserString);
            VARGLOBAL.setDatosUsuario(datosEncriptadosUsuario);
            METODOS_GENERALES.ocultraTeclado(getContext(), edtContrasena);
            METODOS_GENERALES.ocultraTeclado(getContext(), edtUsuario);
            // Iniciar como cobrador
            Bundle bundle = new Bundle();
            // isInicio tells CobradorRapido that it was opened right after login.
            bundle.putBoolean("isInicio", true);
            Fragment fragment = new CobradorRapido();
            fragment.setArguments(bundle);
            METODOS_GENERALES.startIntent(fragment, "cobradorRapido", getFragmentManager().beginTransaction());
            //Todo OK
            METODOS_GENERALES.dialogoProgressCircularStop();
            // dismiss runs only after the transaction is handed off and the progress indicator has
            // stopped. Any exception before it leaves the dialog open with the form and buttons
            // usable again.
            dismiss(); //El dialogo se destruye
        }catch (Exception e) {
            System.out.println("************* Exception: " + e.getMessage());
            METODOS_GENERALES.dialogoProgressCircularStop();
            rlContent.setVisibility(View.VISIBLE);
            btnProbar.setEnabled(true);
            btnCerrar.setEnabled(true);
        }
    }

    /**
     * Receives the boolean reply. Here codigo holds the status and estado holds the server's
     * answer.
     */
    @Override
    public void setDataToBoolean(Boolean estado, String codigo, String nombreWS) {
        if(codigo.equals("200")) {
            if(nombreWS.equals("cambioElPrecio")) {
                // A true answer means the price may have changed, so the user is asked first. A
                // false answer goes straight to fetching the account.
                if(estado) { //PUEDE HABER CAMBIO DE PRECIO DEBE PREGUNTAR
                    dialogoCambioPrecio();
                } else {
                    //No se habilita la opción de cambiar el precio
                    llamadasWS("getCuenta");
                }
            }
        } else {
            // The error handling matches setDataToString: stop the progress indicator, show the
            // form, then show a connection toast or an unauthorized warning.
            METODOS_GENERALES.dialogoProgressCircularStop();
            rlContent.setVisibility(View.VISIBLE);
            if(codigo.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Usuario no autorizado. ", getActivity(), 3);
            }
        }
    }



    /**
     * Dialogo que da una advertencia de que habrá una modificación del precio
     */
    private void dialogoCambioPrecio() {
        // Whatever the user answers is stored as precioAnterior on the shared account, and the
        // account is fetched in both cases. The form is shown again while that request runs.
        Bundle mBundle = new Bundle();
        mBundle.putString("titulo", "Advertencia");
        mBundle.putString("texto", getString(R.string.cambiar_precio_venta));
        DialogoConfirmacion optionCambioPrecio = new DialogoConfirmacion(
            "advertencia",
            new RespuestaBoolean() {
                @Override
                public void respuestaBoolean(Boolean isResponse) {
                    VARGLOBAL.getCuentaDatosVenta().setPrecioAnterior(isResponse);
                    rlContent.setVisibility(View.VISIBLE);
                    llamadasWS("getCuenta");
                }
            }
        );
        optionCambioPrecio.setArguments(mBundle);
        optionCambioPrecio.show(getFragmentManager(), "dialogoConfirmacion");
    }

    /************************************************************************************************/
    /*                                     FIN METODOS WS                                           */
    /************************************************************************************************/

}
