/*
 * Hosts every screen of the app as a fragment in one container and routes back presses, permission
 * refreshes and push messages by the view name kept in VariablesGlobales. An inactivity timer
 * (myRunnable on myHandler, rearmed by correrTiepo on each user interaction) saves the open
 * comanda and returns to the login fragment once the configured minutes pass. Server calls go
 * through two Presentador objects: object responses arrive in setDataToObject and string responses
 * in setDataToString. getTokenJALRALIO parks a pending call in static fields, asks for a bearer
 * token, and setDataToString replays that call by tipoCall once the token arrives. The static
 * fields activity, fragmentActivity and presString are set in onCreate, so the static helpers that
 * use them only work after an instance has been created.
 */
package com.jalralio.comandero;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.clases.Notificaciones;
import com.jalralio.comandero.clases.WSLogin;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.NotificacionPush;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.clientes.FragmentDatosCliente;
import com.jalralio.comandero.modulos.cobradorAvanzado.CobradorAvanzado;
import com.jalralio.comandero.modulos.cobradorRapido.CobradorRapido;
import com.jalralio.comandero.modulos.conexionLogin.FragmentConexion;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.conexionesGuardadas.FragmentConexionesGuardadas;
import com.jalralio.comandero.modulos.cuentaPort.FragmentCuenta;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.dividirCuenta.DividirCuenta;
import com.jalralio.comandero.modulos.enviosRepartidor.EnviosRepartidor;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.notificaciones.FragmentNotificaciones;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.modulos.transferenciaMesas.TransferirMesa;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.ConexionSQLiteHelper;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MyService;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.NetworkChangeReceiver;
import com.jalralio.comandero.tools.SavedInstanceFragment;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.pushservices.pushservice.APIAction;
import com.jalralio.pushservices.pushservice.PushService;

import io.sentry.Sentry;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Implements both view interfaces; onCreate passes method references to setDataToObject and
 * setDataToString into the two Presentador instances, which is how every response handled in this
 * class arrives.
 */
public class MainActivity extends FragmentActivity implements Peticiones.MainViewObject, Peticiones.MainViewString {
    /**
     * Built in onCreate and also registered statically through CallWS.setCalWS; both presenters
     * share this same instance.
     */
    private CallWS callWS;

    /**
     * Request codes passed with the separate requestPermissions call that permisosManifest issues
     * for each permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 2;
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 3;
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH_ADMIN = 4;
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH_PRIVILEGED = 5;
    public static final int MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECT = 5;

    /**
     * Set by actualizarPermisos when a permission refresh arrives while the activity is paused;
     * getIsPermiso reads and clears it so a screen can learn afterwards that a refresh was
     * skipped.
     */
    public static boolean isPermiso = false;
    /**
     * True from onPause until onResume; actualizarPermisos only refreshes fragments while this is
     * false.
     */
    public static boolean isOnPause;

    /**
     * Delivers to setDataToString and is replaced each time onCreate runs, so static callers
     * always use the presenter of the most recently created instance.
     */
    private static Presentador presString;
    private Presentador presentador;

    /**
     * A second back press on FragmentConexion closes the app only when it comes within this many
     * milliseconds of the first one.
     */
    private static final int INTERVALO = 5000; //5 segundos
    /**
     * Starts at 0, so the first back press never satisfies the check in onBackPressed (0 + 5000 is
     * far below the current time) and only shows the toast.
     */
    private long tiempoPrimerClick;

    /**
     * One handler shared by all instances; the inactivity runnable is posted on it and removed
     * from it.
     */
    private static Handler myHandler = new Handler();
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Reassigned by every constructor, so the runnable posted and removed is always the one built
     * by the latest instance, whose getSupportFragmentManager it uses.
     */
    private static Runnable myRunnable;
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private Gson gson = new Gson();

    /**
     * The most recently created instance; static helpers such as cerrarApp, cambiarRotacion and
     * dialogoConexionesExcedidas use it as their context.
     */
    public static Activity activity;

    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Holds the support fragment manager of the latest instance, used by
     * dialogoConexionesExcedidas to restart the login fragment from a static context.
     */
    public static FragmentManager fragmentActivity;

    /**
     * tipoCall, llamarWS, objectPeticion and onFinishedListener describe the call waiting for a
     * token: -1 runs the login call, -2 the permission query, 0 stops progress and hides the QR
     * dialog, and 1 to 5 replay the stored request through the matching CallWS method.
     */
    private static int tipoCall;
    private static String llamarWS;
    private static ObjectPeticion objectPeticion;
    private static Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener;
    /**
     * Non-null while the exceeded-connections dialog is showing; dialogoConexionesExcedidas checks
     * it so only one such dialog is open at a time.
     */
    private static AlertDialog alertDialog;

    /**
     * True only when errorDlgQRComensal started the logout; setDataToString then follows the
     * logout with a fresh token request or closes the QR dialog. Logouts from onDestroy and the
     * crash handler set it to false.
     */
    private static boolean isLogoutDlgQR;
    /**
     * Shared throttle for push-triggered screen refreshes: a refresh from any topic suppresses
     * refreshes from every topic for the next 3000 ms.
     */
    private long previousNotificationTime;

    public MainActivity() {
        // The throttle clock starts at construction, so a refresh push arriving within 3000 ms of
        // creating the activity is ignored.
        previousNotificationTime = SystemClock.elapsedRealtime();

        myRunnable = new Runnable() {
            @Override
            public void run() {
                // While MetodosGenerales.getProgress() is true the timer is simply rearmed;
                // otherwise the session is closed only on views that belong to a logged-in
                // session, and on the connection, login, loading and saved-connection views
                // nothing happens.
                if (MetodosGenerales.getProgress()) {
                    correrTiepo();
                } else if (!VARGLOBAL.getVista().equals("mainActivity") && !VARGLOBAL.getVista().equals("FragmentConexion")
                        && !VARGLOBAL.getVista().equals("FragmentLogin") && !VARGLOBAL.getVista().equals("FragmentCargarDatos") &&
                        !VARGLOBAL.getVista().equals("FragmentConexionesGuardadas")) {
                    // The open comanda is saved first, and only when it has items and a table is
                    // selected, so pending work is not lost when the login screen replaces it.
                    if (VARGLOBAL.getListBaseComanda().size() > 0 && VARGLOBAL.getMyMesas() != null)
                        METODOS_GENERALES.guardarComanda();

                    // Open dialogs are closed and their global references cleared so none remain
                    // above the login screen.
                    if (VARGLOBAL.getAlertDialog() != null) {
                        VARGLOBAL.getAlertDialog().cancel();
                        VARGLOBAL.setAlertDialog(null);
                    }
                    if (VARGLOBAL.getDialog() != null) {
                        VARGLOBAL.getDialog().dismiss();
                        VARGLOBAL.setDialog(null);
                    }
                    // The runnable is not reposted here; the timer starts again only when
                    // correrTiepo runs, for example on the next user interaction.
                    METODOS_GENERALES.startFragment(new FragmentLogin(), "fragmentLogin", getSupportFragmentManager().beginTransaction());
                }
            }
        };
    }
    //--------------------------------------------------------------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
        // Removing the callback means the inactivity logout never fires while the activity is
        // stopped; it is rearmed on the next user interaction, not by onResume.
        myHandler.removeCallbacks(myRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    /**
     * Read-and-clear: returns true once after a refresh was skipped while paused, then false until
     * actualizarPermisos is skipped again.
     */
    public static boolean getIsPermiso() {
        boolean isPermi = isPermiso;
        isPermiso = false;
        return isPermi;
    }

    //--------------------------------------------------------------------------------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A copy of the state is pushed into SavedInstanceFragment and outState is cleared, so the
        // bundle kept by the system stays empty; onCreate pops the copy and hands it to
        // super.onCreate instead.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            super.onSaveInstanceState(outState);
            SavedInstanceFragment.getInstance(getSupportFragmentManager())
                    .pushData((Bundle) outState.clone());
            outState.clear();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    //--------------------------------------------------------------------------------------------------------------
    //Inicio de la actividad.
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Each of the listed permissions that is not granted is requested before the activity's
        // own setup begins.
        permisosManifest(); //Preguntando por manifest.

        // The state given to super comes from the bundle stored by onSaveInstanceState, while the
        // savedInstanceState parameter is still used below to tell a first start from a
        // recreation.
        super.onCreate(SavedInstanceFragment.getInstance(getSupportFragmentManager()).popData());//Llama siempre al super.

        setContentView(R.layout.activity_main);

        // These static references must be set before any static helper of this class is called
        // from a fragment.
        activity = MainActivity.this;
        fragmentActivity = getSupportFragmentManager();

        // Preferences are initialised before the stored token is read from them a few lines below.
        MySharedPreferences.getInstance().inicializarPreferences(activity);

        callWS = new CallWS(MainActivity.this);
        CallWS.setCalWS(callWS);

        // Object responses go to setDataToObject and string responses to setDataToString.
        // presString is static so that static methods can send logout and loginJALRALIO.
        presentador = new Presentador((Peticiones.MainViewObject) MainActivity.this::setDataToObject, callWS);
        presString = new Presentador((Peticiones.MainViewString) MainActivity.this::setDataToString, callWS);

        // Only on a first start: database helper, token restore, services, initial fragment, push
        // handlers and crash handler. On a recreation only the inactivity timer is rearmed.
        if (savedInstanceState == null) {
            VARGLOBAL.setConexionDB(new ConexionSQLiteHelper(MainActivity.this));
            // The token saved in preferences by setDataToString is copied into
            // TokensAuthorization, so requests after a restart reuse the stored bearer.
            TokensAuthorization.getInstance().setTokenJALRALIO(MySharedPreferences.getInstance().getTokenJALRALIO());

            startMyService(MainActivity.this, new Intent(getBaseContext(), MyService.class));

            final Intent intent = new Intent(getBaseContext(), NetworkChangeReceiver.class);
            getBaseContext().startService(intent);

            // Phones are locked to portrait; tablets take their orientation from the stored
            // preference. Both branches then pick the first fragment with the same rules.
            if (!getResources().getBoolean(R.bool.isTablet)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                //Si entra desde link crea el fragment fragment_conexion.
                if (getIntent().getData() != null) {
                    // A deep link opens FragmentConexion with the first "c" query parameter as
                    // tokenConexion; for example ?c=abc passes "abc", and a link without "c" opens
                    // the fragment without arguments.
                    Fragment fragment = new FragmentConexion();
                    String[] token = new String[0];
                    token = getIntent().getData().getQueryParameters("c").toArray(token);
                    if (token.length > 0) {
                        Bundle args = new Bundle();
                        args.putString("tokenConexion", token[0]);
                        fragment.setArguments(args);
                    }
                    METODOS_GENERALES.startIntent(fragment, "fragment_conexion", getSupportFragmentManager().beginTransaction());
                } else if (getIntent().getExtras() != null && VARGLOBAL.getWsLogin() != null) { //Si es abierto por intent y el usuario tiene un inicio de sesion.
                    // Opened with extras, such as the isNotification extra that crearNotificacion
                    // adds, while a login is still held in VariablesGlobales: the timer is
                    // restarted and the notification list is shown on the back stack.
                    myHandler.removeCallbacks(myRunnable);
                    correrTiepo();
                    FragmentNotificaciones fragmentContentNotificaciones = new FragmentNotificaciones();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragmentContentNotificaciones);
                    fragmentTransaction.addToBackStack("fragment_notificaciones");
                    fragmentTransaction.commit();
                } else {
                    // With saved connections the saved list opens, otherwise a new connection is
                    // requested.
                    if (UtilidadesConexiones.consultarConexiones() > 0) {
                        // Saved connections in SQLite lead to the saved-connection list.
                        METODOS_GENERALES.startIntent(new FragmentConexionesGuardadas(), "fragment_conexiones_guardadas", getSupportFragmentManager().beginTransaction());
                    } else {
                        // The view name "mainActivity" is excluded both by the inactivity runnable
                        // and by onDestroy, so neither logs in again nor logs out from this state.
                        VARGLOBAL.setVista("mainActivity");
                        METODOS_GENERALES.startIntent(new FragmentConexion(), "fragment_conexion", getSupportFragmentManager().beginTransaction());
                    }
                }
            } else {
                //Definicion de orientacion de la app
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                // NOSENSOR is requested first and then replaced by the fixed orientation chosen in
                // preferences; cambiarRotacion repeats the same sequence.
                if (MySharedPreferences.getInstance().isOrientacionLan()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // Same routing as the phone branch above: deep link, then notification extras with
                // a login, then saved connections or a new connection.
                if (getIntent().getData() != null) {
                    Fragment fragment = new FragmentConexion();
                    String[] token = new String[0];
                    token = getIntent().getData().getQueryParameters("c").toArray(token);
                    if (token.length > 0) {
                        Bundle args = new Bundle();
                        args.putString("tokenConexion", token[0]);
                        fragment.setArguments(args);
                    }
                    METODOS_GENERALES.startIntent(fragment, "fragment_conexion", getSupportFragmentManager().beginTransaction());
                } else if (getIntent().getExtras() != null && VARGLOBAL.getWsLogin() != null) {
                    myHandler.removeCallbacks(myRunnable);
                    correrTiepo();
                    FragmentNotificaciones fragmentContentNotificaciones = new FragmentNotificaciones();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragmentContentNotificaciones);
                    fragmentTransaction.addToBackStack("fragment_notificaciones");
                    fragmentTransaction.commit();
                } else {
                    if (UtilidadesConexiones.consultarConexiones() > 0) {
                        METODOS_GENERALES.startIntent(new FragmentConexionesGuardadas(), "fragment_conexiones_guardadas", getSupportFragmentManager().beginTransaction());
                    } else {
                        VARGLOBAL.setVista("mainActivity");
                        METODOS_GENERALES.startIntent(new FragmentConexion(), "fragment_conexion", getSupportFragmentManager().beginTransaction());
                    }
                }
            }

            // Push handlers are registered only on a first start, and they capture this instance's
            // presentador, fragment manager and previousNotificationTime.
            notificacionesPushJALRALIO();
            // The previous default handler is kept before the replacement is installed, so the
            // crash handler can hand the exception on to it.
            defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
        } else {
            // After a recreation the login and services already exist; only the inactivity timer
            // is rearmed.
            correrTiepo();
        }

        final Window window = getWindow();
        window.setBackgroundDrawable(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A running instance reacts only to deep-link intents, opening FragmentConexion with the
        // first "c" parameter; other new intents are ignored here.
        if (intent.getData() != null) {
            Fragment fragment = new FragmentConexion();
            String[] token = new String[0];
            token = intent.getData().getQueryParameters("c").toArray(token);
            if (token.length > 0) {
                Bundle args = new Bundle();
                args.putString("tokenConexion", token[0]);
                fragment.setArguments(args);
            }
            // Started through intentStartFragmentLoss, not through the startIntent used in
            // onCreate.
            METODOS_GENERALES.intentStartFragmentLoss(fragment, "fragment_conexion", getSupportFragmentManager().beginTransaction());
        }
    }

    private long mLastClickTime = 0;

    //--------------------------------------------------------------------------------------------------------------
    //Metodo para permisos.
    public void permisosManifest() {
        // Each permission is checked on its own; a request is sent only when it is not granted and
        // the platform reports that no rationale should be shown, and when a rationale is
        // indicated nothing is requested.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CAMERA))
            {}
            else
            { ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, MainActivity.MY_PERMISSIONS_REQUEST_CAMERA); }
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.BLUETOOTH))
            {}
            else
            { ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH}, MainActivity.MY_PERMISSIONS_REQUEST_BLUETOOTH); }
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.BLUETOOTH_ADMIN))
            {}
            else
            { ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, MainActivity.MY_PERMISSIONS_REQUEST_BLUETOOTH_ADMIN); }
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_PRIVILEGED) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.BLUETOOTH_PRIVILEGED))
            {}
            else
            { ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_PRIVILEGED}, MainActivity.MY_PERMISSIONS_REQUEST_BLUETOOTH_PRIVILEGED); }
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT))
            {}
            else
            { ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, MainActivity.MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECT); }
        }
    }

    //Metodo que devuelve accion al pulsar el boton de regreso.
    @Override
    public void onBackPressed() {
        // The back action depends on the view name in VariablesGlobales; a view not listed here
        // does nothing, and super.onBackPressed is never called, so the back stack is never popped
        // by this method.
        switch (VARGLOBAL.getVista()) {
            case "FragmentLogin":
                FragmentLogin.onBack();
                break;
            case "FragmentConexion":
                // Example: a first press at 10000 ms stores that time; a second press at 14000 ms
                // passes because 10000 + 5000 > 14000 and closes every activity of the task, while
                // one at 16000 ms shows the toast again.
                if (tiempoPrimerClick + INTERVALO > System.currentTimeMillis())
                    finishAffinity();
                else {
                    METODOS_GENERALES.mostrarToast("Pulse otra vez para cerrar", "short", MainActivity.this);
                    tiempoPrimerClick = System.currentTimeMillis();
                }
                break;
            case "cobradorAvanzado":
                METODOS_GENERALES.startIntent(new FragmentLogin(), "fragment_login", getSupportFragmentManager().beginTransaction());
                break;
            case "FragmentMonitoCocina":
                METODOS_GENERALES.startIntent(new FragmentZonasMesas(), "fragment_zonasmesas", getSupportFragmentManager().beginTransaction());
                break;
            case "FragmentContentMenu":
                FragmentMenu.salir();
                break;
            case "FragmentContentMenuPort":
                // In portrait the comanda summary handles the exit; in landscape the menu fragment
                // does.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    FragmentResumenComanda.salir();
                else
                    FragmentMenu.salir();
                break;
            case "AddPlatillo":
                AddPlatillo.salir();
                break;
            case "FragmentContentReservasionPort":
                FragmentContentReservasion.mostrarFragment(3);
                break;
            case "FragmentContentReservasion":
                ReservacionEspera.salir();
                break;
            case "FragmentImprimirCuenta":
                FragmentImprimirCuenta.salir();
                break;
            case "FragmentCuenta":
                FragmentCuenta.salir();
                break;
            case "FragmentNotificaciones":
                FragmentNotificaciones.salir();
                break;
            case "FragmentZonasMesas":
                FragmentZonasMesas.salir();
                break;
            case "DividirCuenta":
                DividirCuenta.salirMain();
                break;
            case "DetallesPedido":
                DetallesPedido.back();
                break;
            case "FragmentBuscar":
                FragmentBuscar.salir();
                break;
            case "TransferirMesa":
                // Leaving the table transfer always goes back to the waiter data screen.
                METODOS_GENERALES.startIntent(new FragmentDatosMesero(), "fragment_datosmesero", getSupportFragmentManager().beginTransaction());
                break;
            case "FragmentDatosMesero":
                FragmentDatosMesero.salir();
                break;
            case "FragmentDatosCliente":
                FragmentDatosCliente.salir();
                break;
            case "DetalleVenta":
                // Leaving a sale detail reopens the advanced cashier through startFragment.
                METODOS_GENERALES.startFragment(new CobradorAvanzado(), "cobradorAvanzado", getSupportFragmentManager().beginTransaction());
                break;
            case "EnviosRepartidor":
                EnviosRepartidor.salir();
                break;
            case "CobradorRapido":
                CobradorRapido.back();
                break;
            case "CrearEnvio":
                CrearEnvio.back();
                break;
            case "PedidoEnvio":
                PedidoEnvio.salir();
                break;
            case "DetallesEnvio":
                DetallesEnvio.back();
                break;
            case "CrearEnvioRep":
                // The target depends on the isVerEnviosRepartidor preference: the delivery list
                // when it is set, the login screen otherwise.
                if (MySharedPreferences.getInstance().isVerEnviosRepartidor())
                    METODOS_GENERALES.startIntent(new EnviosRepartidor(), "fragment_envios_repartidor", getSupportFragmentManager().beginTransaction());
                else
                    METODOS_GENERALES.startIntent(new FragmentLogin(), "fragment_login", getSupportFragmentManager().beginTransaction());
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key in the activity window restarts the inactivity countdown.
        correrTiepo();
    }

    /**
     * Cancels any pending logout, then reposts it only if automatic session close is enabled; with
     * it disabled the timer stays cancelled.
     */
    public static void correrTiepo() {
        myHandler.removeCallbacks(myRunnable);
        if (MySharedPreferences.getInstance().isCerrarSecion()) {
            // One minute is added to the configured time before converting to milliseconds; for
            // example a setting of 4 gives 5 * 60000 = 300000 ms.
            int tiempo = MySharedPreferences.getInstance().getTiempoSesion() + 1;
            tiempo = tiempo * 60000;
            myHandler.postDelayed(myRunnable, tiempo);
        }
    }

    /**
     * Called after a login response updates the modules; it makes the visible screen re-check its
     * permissions, and while paused it only sets isPermiso so the change can be picked up later.
     */
    public void actualizarPermisos() {

        if (!isOnPause) {
            switch (VARGLOBAL.getVista()) {
                case "FragmentZonasMesas":
                    FragmentZonasMesas.verificarPermisos(true);
                    break;
                case "FragmentContentMenuPort":
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        FragmentResumenComanda.verificarPermisos();
                    break;
                case "FragmentContentMenu":
                    // FragmentContentMenu refreshes only in landscape; in portrait nothing is
                    // refreshed for this view.
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        FragmentMenu.verificarPermisos();
                    break;
                case "AddCombos":
                    // The add screens refresh themselves and the screen beneath them, chosen by
                    // orientation: the summary in portrait, the menu in landscape.
                    AddCombos.verificarPermisos();
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        FragmentResumenComanda.verificarPermisos();
                    else
                        FragmentMenu.verificarPermisos();
                    break;
                case "AddPlatillo":
                    AddPlatillo.verificarPermisos();
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        FragmentResumenComanda.verificarPermisos();
                    else
                        FragmentMenu.verificarPermisos();
                    break;
                case "FragmentImprimirCuenta":
                    FragmentImprimirCuenta.verificarPermisos();
                    break;
                case "PedidoEnvio":
                    PedidoEnvio.verificarPermisos();
                    break;
                case "DetallesEnvio":
                    DetallesEnvio.verificarPermisos();
                    break;
                case "FragmentCuenta":
                    FragmentCuenta.verificarPermisos();
                    break;
                case "FragmentDatosMesero":
                    FragmentDatosMesero.verificarPermisos();
                    break;
                case "DividirCuenta":
                    DividirCuenta.verificarPermisos();
                    break;
                case "DetallesPedido":
                    DetallesPedido.verificarPermisos();
                    break;
                case "EnviosRepartidor":
                    EnviosRepartidor.verificarPermisos();
                    break;
            }
        } else {
            isPermiso = true;
        }
    }

    /**
     * Stores the call to replay in static fields and requests a token; a later call made before
     * the token arrives replaces the stored one, so only the latest is replayed.
     */
    public static void getTokenJALRALIO(String llamarWS, int tipoCall, Peticiones.GetNoticeIntractor.OnFinishedListener onFinishedListener, ObjectPeticion objectPeticion) {
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        MainActivity.llamarWS = llamarWS;
        MainActivity.tipoCall = tipoCall;
        MainActivity.onFinishedListener = onFinishedListener;
        MainActivity.objectPeticion = objectPeticion;
        // The token request has no body and uses "loginJALRALIO" as its end point, which is the
        // branch setDataToString matches.
        ObjectPeticion objectPeticion1 = new ObjectPeticion(null, "loginJALRALIO", activity);
        presString.requestStringFromServer(objectPeticion1, "loginJALRALIO");
    }

    @Override
    public void setDataToObject(String respuesta, String codigoRespuesta, String endPoint) {
        // Only a "200" response to "login" is handled here; any other code or end point is ignored
        // without a message.
        if (codigoRespuesta.equals(String.valueOf(HttpURLConnection.HTTP_OK))) {
            //Respuesta al login para consultar los permisos.
            if (endPoint.equals("login")) {
                Type type = new TypeToken<WSLogin>() {
                }.getType();
                WSLogin wsLogin1 = gson.fromJson(respuesta, type);
                // Only the modules of the new response are copied into the existing login object,
                // so a login must already be held; the Rol handler checks this before sending the
                // request.
                VARGLOBAL.getWsLogin().setModulos(wsLogin1.getModulos());

                // Permissions are registered from the new modules before the visible screen is
                // asked to re-check them.
                FragmentLogin.registrarPermisos();
                actualizarPermisos();
            }
        }
    }

    @Override
    public void setDataToString(String respuesta, String codigoRespuesta, String endPoint) {
        // The code arrives as text and is compared with "200"; the literal "onFailure" marks a
        // request that got no HTTP response.
        if (codigoRespuesta.equals(String.valueOf(HttpURLConnection.HTTP_OK))) {
            //Respuesta al loginJALRALIO para obtener el bearer.
            if (endPoint.equals("loginJALRALIO")) {
                // The bearer is stored both in preferences, where onCreate reads it after a
                // restart, and in the in-memory holder used for requests.
                MySharedPreferences.getInstance().setTokenJALRALIO("Bearer " + respuesta);
                TokensAuthorization.getInstance().setTokenJALRALIO("Bearer " + respuesta);

                // The stored tipoCall picks the follow-up; for example 3 replays the stored
                // request through CallWS.callNewBoolean with the saved end point and listener.
                // Values outside -2 to 5 do nothing.
                if (tipoCall == -1)
                    FragmentLogin.llamadasWS("login");
                else if (tipoCall == -2)
                    FragmentLogin.llamadasWS("consultarPermisos");
                else if (tipoCall == 0) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    METODOS_GENERALES.mostrarQR(false);
                } else {
                    if (tipoCall == 1)
                        CallWS.callNewArrayList(objectPeticion, llamarWS, onFinishedListener);
                    else if (tipoCall == 2)
                        CallWS.callNewString(objectPeticion, llamarWS, onFinishedListener);
                    else if (tipoCall == 3)
                        CallWS.callNewBoolean(objectPeticion, llamarWS, onFinishedListener);
                    else if (tipoCall == 4)
                        CallWS.callNewInteger(objectPeticion, llamarWS, onFinishedListener);
                    else if (tipoCall == 5)
                        CallWS.callNewObject(objectPeticion, llamarWS, onFinishedListener);
                }
            } else if (endPoint.equals("logout")) {
                // The token is cleared to an empty string, which onDestroy and the crash handler
                // treat as logged out.
                MySharedPreferences.getInstance().setTokenJALRALIO("");
                TokensAuthorization.getInstance().setTokenJALRALIO("");
                if (isLogoutDlgQR) {
                    // In the QR flow a successful logout is followed by a new token request with
                    // tipoCall 0, so when the token arrives the progress stops and the QR dialog
                    // is hidden; it reads the password key of the current login.
                    getTokenJALRALIO("login", 0, null,
                            new ObjectPeticion(VariablesGlobales.getInstance().getWsLogin().getClave(), "login", activity));
                }
            }
        } else {
            // A failed transport only shows the connection toast and stops the circular progress,
            // with no dialog.
            if (codigoRespuesta.equals("onFailure")) {
                String message = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(message, "short", MainActivity.this);
                METODOS_GENERALES.progressCircularStop(MainActivity.this);
            } else {
                // On the login screen the message depends on tipoCall: -1 reports a wrong password
                // and clears the field, -2 reports bad credentials, and other values show nothing.
                // On other screens the code is shown, for example "Error: 401".
                METODOS_GENERALES.dialogoProgressCircularStop();
                if (VARGLOBAL.getVista().equals("FragmentLogin")) {
                    if (tipoCall == -1) {
                        METODOS_GENERALES.dlgAdvertencia("", "Contraseña incorrecta. ", MainActivity.this, 3);
                        FragmentLogin.limpiarCampo();
                    } else if (tipoCall == -2)
                        METODOS_GENERALES.dlgAdvertencia("", "Los datos de autenticación son incorrectos", MainActivity.this, 3);
                } else
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigoRespuesta, MainActivity.this, 3);
            }

            // A failed logout in the QR flow still stops the progress and closes the QR dialog,
            // just as a successful token renewal does.
            if (endPoint.equals("logout")) {
                if (isLogoutDlgQR) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    METODOS_GENERALES.mostrarQR(false);
                }
            }
        }
    }

    /**
     * Static so other classes can raise it; the alertDialog check keeps a second call from opening
     * another dialog while one is visible.
     */
    public static void dialogoConexionesExcedidas() {
        if (alertDialog == null) {
            if (VARGLOBAL.getVista().equals("FragmentLogin")) {
                // On the login screen the inactivity runnable is posted after 100 ms and the login
                // fragment is started again before the dialog appears.
                myHandler.postDelayed(myRunnable, 100);
                METODOS_GENERALES.startFragment(new FragmentLogin(), "fragmentLogin", fragmentActivity.beginTransaction());
            }

            //AlertDialog
            View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);

            LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
            LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);

            TextView cancelar = view.findViewById(R.id.tvCancelar);
            TextView aceptar = view.findViewById(R.id.tvAceptar);
            TextView titulo = view.findViewById(R.id.tvTitulo);
            TextView info = view.findViewById(R.id.tvInfo);
            ImageView ivCancelar = view.findViewById(R.id.ivCancelar);
            ImageView ivAceptar = view.findViewById(R.id.ivAceptar);

            // The explanatory text comes from the token_jalralio string resource; title and button
            // labels are fixed text.
            info.setText(MainActivity.activity.getResources().getString(R.string.token_jalralio));
            titulo.setText("Error de conexión");
            aceptar.setText("Contáctanos");
            cancelar.setText("Salir");

            ivAceptar.setVisibility(View.GONE);
            ivCancelar.setVisibility(View.GONE);

            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.activity);
            // The dialog cannot be dismissed by back or outside touch, so one of the two buttons
            // must close it, and each one resets alertDialog to null so it can be shown again
            // later.
            builder.setCancelable(false);
            builder.setView(view);

            alertDialog = builder.create();
            alertDialog.show();

            Window window = alertDialog.getWindow();
            if (window != null) {
                // The window's original callback is wrapped together with the activity in
                // UserInteractionAwareCallback.
                window.setCallback(new UserInteractionAwareCallback(window.getCallback(), MainActivity.activity));
            }

            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept opens the contact dialog first, then closes this dialog and stops the
                    // dialog progress.
                    METODOS_GENERALES.dialogoContactoJALRALIO(MainActivity.activity);
                    alertDialog.cancel();
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    alertDialog = null;
                }
            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog and stops the circular progress shown on the
                    // activity.
                    alertDialog.cancel();
                    alertDialog = null;
                    METODOS_GENERALES.progressCircularStop(MainActivity.activity);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs out only when isExecute finds no foreground process, the view is one of the
        // in-session views and a token is stored; isLogoutDlgQR is set to false so the response
        // does not start a new login.
        if (!isExecute()) {

            if (!VARGLOBAL.getVista().equals("mainActivity") && !VARGLOBAL.getVista().equals("FragmentConexion")
                    && !VARGLOBAL.getVista().equals("FragmentLogin") && !VARGLOBAL.getVista().equals("FragmentConexionesGuardadas"))
                if (!TokensAuthorization.getInstance().getTokenJALRALIO().equals("")) {
                    isLogoutDlgQR = false;
                    ObjectPeticion objectPeticion = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(),
                            "logout", activity);
                    presString.requestStringFromServer(objectPeticion, "logout");
                }
        }
    }

    /**
     * Scans the running processes for one with this package's name and importance 100, the value
     * of RunningAppProcessInfo.IMPORTANCE_FOREGROUND, and returns true at the first match.
     */
    public boolean isExecute() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if ("com.jalralio.comandero".equalsIgnoreCase(procInfos.get(i).processName) && procInfos.get(i).importance == 100) {
                return true;
            }
        }
        return false;
    }

    public void startMyService(Context context, Intent intent) {
        // From API 26 a service started with startForegroundService must call startForeground soon
        // after, as the platform requires.
        if (Build.VERSION.SDK_INT < 26) {
            startService(intent);   //if SDK lower then Oreo then simply start the service
        } else {
            context.startForegroundService(intent);  //if SDK is greater that or equals to Oreo then start the service as foreground service
            context.startService(intent);
        }
    }

    /**
     * Installed as the default handler in onCreate: it sends a logout when a token is stored,
     * reports the exception to Sentry with the "Comandero Móvil: " prefix, then passes it to the
     * handler that was installed before.
     */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
            new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    if (!TokensAuthorization.getInstance().getTokenJALRALIO().equals("")) {
                        isLogoutDlgQR = false;
                        ObjectPeticion objectPeticion = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(),
                                "logout", activity);
                        presString.requestStringFromServer(objectPeticion, "logout");
                    }
                    Sentry.capture("Comandero Móvil: " + ex);
                    defaultUEH.uncaughtException(thread, ex);
                }
            };

    /**
     * Builds a system notification titled COMANDERO with text tema + " " + titulo, for example
     * "Mesa 5 Comanda finalizada."; the id decides which earlier notification it replaces.
     */
    public void crearNotificacion(String tema, String titulo, int id) {
        String CHANEL_ID = "JALRALIO_COMANDERO";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From API 26 a channel is required; creating one that already exists with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANEL_ID,
                    "JALRALIO_COMANDERO",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        // Tapping opens MainActivity in a new cleared task with the isNotification extra, which
        // leads onCreate to the notification list when a login is held.
        intent.putExtra("isNotification", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(MainActivity.this, CHANEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round))
                .setContentTitle("COMANDERO")
                .setContentText(tema + " " + titulo)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);


        // The tap action is attached only when the login type stored in preferences is
        // "Comandero".
        if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero"))
            notification.setContentIntent(pendingIntent);
        // Callers pass fixed ids (1 for NOTC, 2 for NOTIFICACION, 3 for MENSAJE), so each kind
        // keeps only its latest notification in the shade.
        notificationManager.notify(id, notification.build());
    }

    /**
     * Registers one handler per push topic with PushService.submitAction; each logs the payload,
     * ignores it when no login is held, and acts according to the current view name.
     */
    public void notificacionesPushJALRALIO() {
        PushService.submitAction("MESAS", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "MESAS y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // MESAS passes the raw payload to LogicMesas.existeZona; the zone map
                    // refreshes only when the user has general access or knows that zone, and more
                    // than 3000 ms passed since the last refresh. Example: last refresh at 10000,
                    // push at 12500 is skipped and the time is kept; a push at 13001 refreshes.
                    if (VARGLOBAL.getVista().equals("FragmentZonasMesas") &&
                            (VARGLOBAL.getPermisos().getZonaMesa().isGeneral() || LogicMesas.existeZona(res))
                            && (SystemClock.elapsedRealtime() - previousNotificationTime > 3000)) {
                        previousNotificationTime = SystemClock.elapsedRealtime();
                        FragmentZonasMesas.actualizacionesPush();
                    }
                }
            }
        });

        PushService.submitAction("MESAS_GENERAL", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "MESAS_GENERAL y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // The throttle is checked and renewed before the view is examined, so a
                    // MESAS_GENERAL push on any other view still suppresses refreshes from all
                    // topics for 3000 ms.
                    if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                        previousNotificationTime = SystemClock.elapsedRealtime();
                        if (VARGLOBAL.getVista().equals("FragmentZonasMesas"))
                            FragmentZonasMesas.actualizacionesPush();
                        else if (VARGLOBAL.getVista().equals("TransferirMesa"))
                            TransferirMesa.actualizacionesPush();
                    }
                }
            }
        });

        PushService.submitAction("COMANDA", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "COMANDA y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // The payload is parsed into NotificacionPush.Comanda; the null check covers
                    // payloads Gson maps to null.
                    NotificacionPush.Comanda comanda = gson.fromJson(res, NotificacionPush.Comanda.class);

                    if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && comanda != null) {
                        // The zone map refreshes with general access or when the comanda's zone or
                        // table group is known; the advanced cashier refreshes only if the
                        // fragment in the container really is a CobradorAvanzado.
                        if (VARGLOBAL.getPermisos().getZonaMesa().isGeneral() || (LogicMesas.existeZona(comanda.getZmeId()) || LogicMesas.existeGrupo(comanda.getGrmId()))) {
                            if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                                previousNotificationTime = SystemClock.elapsedRealtime();
                                FragmentZonasMesas.actualizacionesPush();
                            }
                        }
                    } else if (VARGLOBAL.getVista().equals("cobradorAvanzado")) {
                        if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                            previousNotificationTime = SystemClock.elapsedRealtime();
                            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (currentFragment instanceof CobradorAvanzado) {
                                ((CobradorAvanzado) currentFragment).notificacionPush();
                            }
                        }
                    }
                }
            }
        });

        PushService.submitAction("COBRO", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "COBRO y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    NotificacionPush.Comanda comanda = gson.fromJson(res, NotificacionPush.Comanda.class);

                    // COBRO follows the COMANDA rules, but a zone id of -1 skips the zone map
                    // refresh, and the order and delivery screen is refreshed as well.
                    if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && comanda != null && comanda.getZmeId() != -1) {
                        if (VARGLOBAL.getPermisos().getZonaMesa().isGeneral() || (LogicMesas.existeZona(comanda.getZmeId()) || LogicMesas.existeGrupo(comanda.getGrmId()))) {
                            if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                                previousNotificationTime = SystemClock.elapsedRealtime();
                                FragmentZonasMesas.actualizacionesPush();
                            }
                        }
                    } else if (VARGLOBAL.getVista().equals("PedidoEnvio")) {
                        if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                            previousNotificationTime = SystemClock.elapsedRealtime();
                            PedidoEnvio.notificacionPush();
                        }
                    } else if (VARGLOBAL.getVista().equals("cobradorAvanzado")) {
                        if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                            previousNotificationTime = SystemClock.elapsedRealtime();
                            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (currentFragment instanceof CobradorAvanzado) {
                                ((CobradorAvanzado) currentFragment).notificacionPush();
                            }
                        }
                    }
                }
            }
        });

        PushService.submitAction("PEDIDO", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "PEDIDO y su respuesta es ::: " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // PEDIDO uses no payload data; it only refreshes the order screen or the
                    // advanced cashier, under the shared 3000 ms throttle.
                    if (VARGLOBAL.getVista().equals("PedidoEnvio")) {
                        if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                            previousNotificationTime = SystemClock.elapsedRealtime();
                            PedidoEnvio.notificacionPush();
                        }
                    } else if (VARGLOBAL.getVista().equals("cobradorAvanzado")) {
                        if ((SystemClock.elapsedRealtime() - previousNotificationTime) > 3000) {
                            previousNotificationTime = SystemClock.elapsedRealtime();
                            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                            if (currentFragment instanceof CobradorAvanzado) {
                                ((CobradorAvanzado) currentFragment).notificacionPush();
                            }
                        }
                    }
                }
            }
        });

        PushService.submitAction("Rol", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "Rol y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // Rol repeats the login with the stored password key through the object
                    // presenter; the answer reaches setDataToObject, which replaces the modules
                    // and re-checks permissions on the visible screen.
                    ObjectPeticion objectPeticion = new ObjectPeticion(VARGLOBAL.getWsLogin().getClave() + "", "login", MainActivity.this);
                    presentador.requestObjectFromServer(objectPeticion, "login");
                }
            }
        });

        PushService.submitAction("NOTIFICACION", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "NOTIFICACION y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    // NOTIFICACION is kept when the user has general access or the message's
                    // waiter id equals the logged-in vndId.
                    NotificacionPush.Notificacion notificacion = gson.fromJson(res, NotificacionPush.Notificacion.class);
                    int vndId = VARGLOBAL.getWsLogin().getVndId();

                    if (VARGLOBAL.getPermisos().getZonaMesa().isGeneral() || notificacion.getMesero() == vndId) {
                        // The list item carries the table id, "MESA " plus its name, the time, the
                        // title, an image chosen from table status and shape, and "ZONA " plus the
                        // zone name.
                        Notificaciones.ListaNoti listaNoti = new Notificaciones.ListaNoti(notificacion.getMesa() + "",
                                "MESA " + notificacion.getNombreMesa() + " ", notificacion.getHora() + " ",
                                notificacion.getTitulo(), METODOS_GENERALES.getImagen(notificacion.getMesaStatus(), notificacion.getMesaForma() + ""),
                                "ZONA " + notificacion.getNombreZona(), true);
                        // New items go to the top of the shared list and raise the unread count,
                        // then the zone map or the notification list refreshes if it is visible.
                        VARGLOBAL.getNotificaciones().getLista().add(0, listaNoti);
                        VARGLOBAL.getNotificaciones().setNumNoti(VARGLOBAL.getNotificaciones().getNumNoti() + 1);

                        crearNotificacion("Mesa " + notificacion.getNombreMesa(), notificacion.getTitulo(), 2);
                        if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && VARGLOBAL.getFragmentZonas() != null)
                            VARGLOBAL.getFragmentZonas().actualizarNotificacion();
                        else if (VARGLOBAL.getVista().equals("FragmentNotificaciones"))
                            FragmentNotificaciones.actualizarLista();
                    }
                }
            }
        });

        PushService.submitAction("MENSAJE", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "MENSAJE y su respuesta es " + res);

                if (VARGLOBAL.getWsLogin() != null) {
                    NotificacionPush.Mensaje mensaje = gson.fromJson(res, NotificacionPush.Mensaje.class);
                    int vndId = VARGLOBAL.getWsLogin().getVndId();

                    if (mensaje.getVnd().equals("TODOS") || (Integer.valueOf(mensaje.getVnd())) == vndId) {

                        // Messages use id "0", the sender alias as title, the fixed waiter icon
                        // and an empty zone.
                        Notificaciones.ListaNoti listaNoti = new Notificaciones.ListaNoti("0",
                                "De: " + mensaje.getAlias(), " ",
                                mensaje.getTxt(), R.mipmap.mesero_no_fondo,
                                "", true);
                        VARGLOBAL.getNotificaciones().getLista().add(0, listaNoti);
                        VARGLOBAL.getNotificaciones().setNumNoti(VARGLOBAL.getNotificaciones().getNumNoti() + 1);

                        crearNotificacion("Mensaje", mensaje.getAlias(), 3);

                        if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && VARGLOBAL.getFragmentZonas() != null)
                            VARGLOBAL.getFragmentZonas().actualizarNotificacion();
                        else if (VARGLOBAL.getVista().equals("FragmentNotificaciones"))
                            FragmentNotificaciones.actualizarLista();
                    }
                }
            }
        });

        PushService.submitAction("NOTC", new APIAction() {
            @Override
            public void action(String res) {

                // lógica que reaccionara al recibir un mensaje PUSH
                Log.e("Notificación", "NOTC y su respuesta es " + res);
                // The payload is comma-separated: waiter id, zone name or "Pedido a domicilio",
                // table or order name, status, shape and time. Example: "7,Terraza,5,2,1,14:30"
                // for waiter 7 gives "MESA 5", "ZONA Terraza" and time "14:30 ".
                String[] noti = res.split(",");

                if (VARGLOBAL.getWsLogin() != null) {
                    int vndId = VARGLOBAL.getWsLogin().getVndId();
                    // Only the addressed waiter gets the item; fields 3 to 5 are read only after
                    // this match, so a shorter payload addressed to this waiter throws
                    // ArrayIndexOutOfBoundsException.
                    if ((Integer.valueOf(noti[0])) == vndId) {
                        Notificaciones.ListaNoti listaNoti = new Notificaciones.ListaNoti("-1",
                                (noti[1].equals("Pedido a domicilio")) ? noti[2] : "MESA " + noti[2],
                                noti[5] + " ", "Comanda finalizada.",
                                METODOS_GENERALES.getImagen(Integer.valueOf(noti[3]), noti[4]),
                                (noti[1].equals("Pedido a domicilio")) ? noti[1] : "ZONA " + noti[1], true);
                        VARGLOBAL.getNotificaciones().getLista().add(0, listaNoti);
                        VARGLOBAL.getNotificaciones().setNumNoti(VARGLOBAL.getNotificaciones().getNumNoti() + 1);

                        // The system notification always reads "Mesa " plus field 2, also for home
                        // deliveries.
                        crearNotificacion("Mesa " + noti[2], "Comanda finalizada.", 1);
                        if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && VARGLOBAL.getFragmentZonas() != null)
                            VARGLOBAL.getFragmentZonas().actualizarNotificacion();
                        else if (VARGLOBAL.getVista().equals("FragmentNotificaciones"))
                            FragmentNotificaciones.actualizarLista();
                    }
                }
            }
        });
    }

    public static void cerrarApp() {
        // Clearing the login before finishing makes the push handlers, which check for a login,
        // ignore any message still delivered.
        VARGLOBAL.setWsLogin(null);
        activity.finishAffinity();
    }

    public static void cambiarRotacion() {
        // Applies the stored orientation to the latest instance using the same NOSENSOR-then-fixed
        // sequence as the tablet branch of onCreate.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        if (MySharedPreferences.getInstance().isOrientacionLan()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void errorDlgQRComensal() {
        // Marks the QR flow before logging out, so setDataToString requests a new token after a
        // successful logout or closes the QR dialog after a failed one.
        isLogoutDlgQR = true;
        ObjectPeticion objectPeticion = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), "logout", activity);
        presString.requestStringFromServer(objectPeticion, "logout");
    }
}
