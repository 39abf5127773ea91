/*
 * Runs the loading screen shown after login by chaining server requests one at a time. Each
 * response handler stores its data in the shared VariablesGlobales singleton and names the next
 * step, until a final step sends the user to the screen for their login type. aumentarProgreso
 * updates the counter and title and calls llamadasWS, which picks a Presentador by the shape of
 * the reply (object, list, integer or string). The matching setDataTo callback parses the JSON
 * with Gson and calls aumentarProgreso again with the next step. Order matters because later steps
 * read state set by earlier ones, such as the catalog lists that the grupos step looks up. Failed
 * requests offer a retry or a return to login, and the chain ends by registering or updating the
 * server connection in the local SQLite table before opening the app.
 */
package com.jalralio.comandero.modulos.cargarDatos;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.Configuracion;
import com.jalralio.comandero.clases.ListarCategorias;
import com.jalralio.comandero.clases.ListarGetData;
import com.jalralio.comandero.clases.MyListas;
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.clases.Notificaciones;
import com.jalralio.comandero.dialogos.confirmar.DialogoConfirmacion;
import com.jalralio.comandero.dialogos.informativo.DialogoInformativo;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.dialogos.selectCaja.DialogoSelectCaja;
import com.jalralio.comandero.modelo.ConfImpresora;
import com.jalralio.comandero.modelo.ConfiguracionComandero;
import com.jalralio.comandero.modelo.GetCombos;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.cobradorAvanzado.CobradorAvanzado;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.enviosRepartidor.EnviosRepartidor;
import com.jalralio.comandero.modulos.enviosRepartidor.crearEnvioRep.CrearEnvioRep;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.net.getUnsafeOkHttpClient;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.OkHttpClient;

/**
 * Implements all four Peticiones view callbacks, so one instance receives every response of the
 * load chain; each callback branches on the peticion name to decide how to parse the data and
 * which step comes next.
 */
public class FragmentCargarDatos extends Fragment implements Peticiones.MainViewList, Peticiones.MainViewString,Peticiones.MainViewObject, Peticiones.MainViewInteger {

    /**
     * Shared singleton that receives every loaded value; the screens opened by entrarApplicacion
     * read their configuration, catalog and permissions from it.
     */
    private final VariablesGlobales VARGLOBAL;
    private final MetodosGenerales METODOS_GENERALES;
    private ImageView ivEmpresa;
    private CallWS callWS;
    private TextView tvNumCarga,tvNombreEmpresa;
    /**
     * Step number shown before each request; aumentarProgreso increments it after dispatching, so
     * retries from dialogoRecargar and the pong request, which call llamadasWS directly, leave it
     * unchanged.
     */
    private int contProgreso;
    private TextView tvTitulo;
    /**
     * Holds the raw reply of the ping request so it can be sent back unchanged as the payload of
     * the pong request.
     */
    private String ping;
    /**
     * Filled only by the getPedidos response and handed to CrearEnvioRep as a parcelable list when
     * a Repartidor login enters the app.
     */
    private ArrayList<ListaSelectPedidos> listaSelectPedidos;
    /**
     * Catalog container for this load: created fresh when the checksum changed, otherwise taken
     * from VARGLOBAL; the list steps fill it and the precio step publishes it back to VARGLOBAL.
     */
    private MyListas myListas;

    /**
     * Value the server's version reply must match exactly: a lower reply shows a dialog telling
     * the user to update the desktop side and then closes the app, while a higher one shows the
     * download prompt from dialogoRecargar.
     */
    private final int  VERSION_COMANDERO_MOVIL = 4;

    /**
     * Only caches the two singletons; all view and request setup waits for onCreateView.
     */
    public FragmentCargarDatos() {
        VARGLOBAL = VariablesGlobales.getInstance();
        METODOS_GENERALES = MetodosGenerales.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the loading view, records it as the current view name and clears any comment
        // left from a previous comanda before starting the chain; rotation is set with mode 0
        // here, and the paths back to login set it with 1.
        View v = inflater.inflate(R.layout.fragment_cargar_datos, container, false);
        VARGLOBAL.setVista("FragmentCargarDatos");
        METODOS_GENERALES.ocultraTeclado(getActivity(), v);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        VARGLOBAL.setComentarioComanda("");
        initComponents(v);
        return v;
    }

    public void initComponents(View v){
        ivEmpresa = (ImageView)v.findViewById(R.id.ivEmpresa);
        tvNumCarga = (TextView)v.findViewById(R.id.tvNumCarga);
        // Worked total: a Comandero login whose checksum changed and that has grupos enabled makes
        // 16 counted requests: getHostComandero, version, listarMonedas, obtenerConfiguracion,
        // getConfiguracion, getServiciosEntrega, getConfiguracionImpresoras, getChecksum,
        // listaFavoritos, getData, getCombos, getPreparaciones, conexiones, ping, precio and
        // grupos. Other paths skip some of these.
        tvNumCarga.setText("0 de 16");
        tvNombreEmpresa = (TextView)v.findViewById(R.id.tvNombreEmpresa);
        // Reads the name from the current connection chosen at login.
        tvNombreEmpresa.setText(VARGLOBAL.getConexion().getNombre());
        tvNombreEmpresa.setVisibility(View.VISIBLE);
        // The logo is stored as Base64 text; it is decoded to bytes and then to a Bitmap for the
        // header image.
        if (VARGLOBAL.getConexion() != null && VARGLOBAL.getConexion().getLogo()!= null) {
            byte[] imageAsBytes = Base64.decode(VARGLOBAL.getConexion().getLogo(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            ivEmpresa.setImageBitmap(bmp);
        }
        callWS = new CallWS(getActivity());
        tvTitulo = (TextView)v.findViewById(R.id.tvTitulo);

        // Resets the progress counter, the stored ping and the session state, so a reload after
        // returning to login starts from an empty comanda list, no notifications and a zone id of
        // -1.
        contProgreso = 0;
        ping = "";
        VARGLOBAL.setIdZonaSelect(-1);
        VARGLOBAL.setNotificaciones(new Notificaciones(0,new ArrayList<Notificaciones.ListaNoti>()));
        VARGLOBAL.setListBaseComanda(new ArrayList<>());

        // Starts the chain; from here on each response handler decides the next step.
        aumentarProgreso("getHostComandero");
    }

    /**
     * Shows the current counter, sets a title for the given step, dispatches the request and then
     * increments the counter. A step name with no case here still reaches llamadasWS, which
     * ignores names it does not know.
     */
    public void aumentarProgreso(String peticion){
        tvNumCarga.setText(contProgreso + " de 16");
        switch (peticion){
            case "getHostComandero": tvTitulo.setText("Consultando DNS...");break;
            case "obtenerConfiguracion":tvTitulo.setText("Cargando Configuración...");break;
            case "listaFavoritos": tvTitulo.setText("Cargando Favoritos...");break;
            case "conexiones":tvTitulo.setText("Conultando Num. Conexiones...");break;
            case "ping": tvTitulo.setText("Haciendo Ping al Servidor...");break;
            case "precio": tvTitulo.setText("Conultando Num. Precio Predeterminado");break;
            case "version":tvTitulo.setText("Consultando Versión...");break;
            case "getData": tvTitulo.setText("Cargando los Platillos...");break;
            case "getCombos": tvTitulo.setText("Cargando Combos... ");break;
            case "getPreparaciones": tvTitulo.setText("Cargando las Preparaciones...");break;
            case "getChecksum": tvTitulo.setText("Comprobando Cambios...");break;
            case "getConfiguracion": tvTitulo.setText("Cargando Configuración Comandero...");break;
            case "grupos":tvTitulo.setText("Consultando Grupos...");break;
            case "getServiciosEntrega":tvTitulo.setText("Consultando Servicios...");break;
            case "getConfiguracionImpresoras":tvTitulo.setText("Cargando Configuración Impresoras...");break;
            case "listarMonedas":tvTitulo.setText("Consultando Monedas...");break;
            // TERMINO is not a request: it returns before the counter is incremented. A Repartidor
            // who does not see the envios view still needs the pedidos list first, so that case
            // fetches getPedidos and reaches terminoCarga from its handler.
            case "TERMINO":
                if(MySharedPreferences.getInstance().getTipoLogin().equals("Repartidor")
                        && !MySharedPreferences.getInstance().isVerEnviosRepartidor()) {
                    tvTitulo.setText("Consultando Pedidos...");
                    llamadasWS("getPedidos");
                }else{
                    tvTitulo.setText("Preparando la Aplicación...");
                    terminoCarga();
                }
                return;
        }
        llamadasWS(peticion);
        contProgreso++;
    }

    /**
     * Makes sure the current connection has a local SQLite row before entering the app. Without a
     * connId it looks for an existing row by the global DNS: if one is found it copies that row's
     * alias and id and refreshes it; if not, it asks for a name, and registrarConexion then
     * inserts the row and enters the app.
     */
    public void terminoCarga(){
        if (VARGLOBAL.getConexion().getConnId() == null) {
            Conexiones conexion = UtilidadesConexiones.getConexionDNS(VARGLOBAL.getConexion().getGlobalDns());
            if (conexion != null) {
                VARGLOBAL.conexion.setAlias(conexion.getAlias());
                VARGLOBAL.conexion.setConnId(conexion.getConnId());
                updateConexion();
                entrarApplicacion();
            } else {
                dialogoGuardarConexion();
            }
        } else {
            updateConexion();
            entrarApplicacion();
        }
    }

    /**
     * Sends the user to the first screen for their login type: Comandero, Repartidor or Ventas.
     * Any other login type opens nothing here.
     */
    public void entrarApplicacion(){

        // global para ver las imagenes de los platillos
        OkHttpClient client;
        // The HTTP client carries the basic authorization header, so product images served by the
        // backend load through it.
        client = getUnsafeOkHttpClient.getClient(
                getActivity(),TokensAuthorization.getInstance().getBasicAuth());
        // Picasso is built only once per process and stored globally; later reloads reuse the
        // first instance and its client.
        if (VARGLOBAL.getPicasso() == null)
            VARGLOBAL.setPicasso(new Picasso.Builder(getActivity())
                .downloader(new OkHttp3Downloader(client)).build());

        if(MySharedPreferences.getInstance().getTipoLogin().equals("Comandero")){
            // Comanderos with the mesas permission go to zones and tables; otherwise the comanda
            // is treated as a pedido with no table, and PedidoEnvio opens with origen "inicio".
            if(VARGLOBAL.getPermisos().getZonaMesa().isMesas()){
                METODOS_GENERALES.startFragment(new FragmentZonasMesas(),"fragment_zonasmesas",
                        getFragmentManager().beginTransaction());
            }else{
                VARGLOBAL.setComandaPedido(true);
                VARGLOBAL.setMyMesas(null);
                Bundle bundle = new Bundle();
                bundle.putString("origen", "inicio");
                Fragment fragment = new PedidoEnvio();
                fragment.setArguments(bundle);
                METODOS_GENERALES.startFragment(fragment, "pedido_envio",
                        getFragmentManager().beginTransaction());
            }

        }else if(MySharedPreferences.getInstance().getTipoLogin().equals("Repartidor")){
            VARGLOBAL.setIdMoneda(1);
            // Without the envios view the pedidos fetched by getPedidos go straight to
            // CrearEnvioRep with no option selected (-1); otherwise the envios list screen opens.
            if(!MySharedPreferences.getInstance().isVerEnviosRepartidor() ){
                Bundle bundle = new Bundle();
                bundle.putString("origen","envRepartidor");
                bundle.putParcelableArrayList("lista",listaSelectPedidos);
                bundle.putInt("opcSelect",-1);
                Fragment fragment = new CrearEnvioRep();
                fragment.setArguments(bundle);
                METODOS_GENERALES.startIntent(fragment,"crear_envioRep",
                        getFragmentManager().beginTransaction());
            }else{
                METODOS_GENERALES.startFragment(new EnviosRepartidor(),"fragment_envioRepartidor",
                        getFragmentManager().beginTransaction());
            }
        }else if(MySharedPreferences.getInstance().getTipoLogin().equals("Ventas")){
            // The caja question is asked only when no default caja is stored (-1) and the user is
            // allowed to choose one; otherwise the cobrador opens directly.
            if(MySharedPreferences.getInstance().getCaja() == -1 && VARGLOBAL.getPermisos().getCaja().isElegir()) {
                configurarCajaVentas();
                return;
            }else{
                VARGLOBAL.setIdMoneda(1);
                METODOS_GENERALES.startFragment(new CobradorAvanzado(),"cobradorAvanzado",
                        getFragmentManager().beginTransaction());
            }
        }
    }

    /**
     * Asks whether to choose a default caja. On yes it shows the caja selector and opens
     * CobradorAvanzado once a caja is picked (the picked value is not used here); on no it opens
     * CobradorAvanzado directly. Both paths set the moneda id to 1 first.
     */
    private void configurarCajaVentas() {
        Bundle bundle = new Bundle();
        bundle.putString("titulo","");
        bundle.putString("texto",getString(R.string.si_caja_predeterminada));
        DialogoConfirmacion do1 = new DialogoConfirmacion("ayuda", confirma -> {
            if(confirma){
                DialogoSelectCaja dialogoSelectCaja = new DialogoSelectCaja(caja -> {
                    VARGLOBAL.setIdMoneda(1);
                    METODOS_GENERALES.startFragment(new CobradorAvanzado(),"cobradorAvanzado",
                            getFragmentManager().beginTransaction());
                });
                dialogoSelectCaja.show(getFragmentManager(),"dialogoSelectCaja");
            }else{
                VARGLOBAL.setIdMoneda(1);
                METODOS_GENERALES.startFragment(new CobradorAvanzado(),"cobradorAvanzado",
                        getFragmentManager().beginTransaction());
            }
        }
        );
        do1.setArguments(bundle);
        do1.show(getFragmentManager(), "dialogoConfirmacion");
    }

    /**
     * Shows a modal dialog that cannot be cancelled, used for failed requests and for an outdated
     * app. A non-null tipo is the name of the failed step: Aceptar resends that request and
     * Cancelar goes back to login. A null tipo means the version check found the app outdated.
     */
    public void dialogoRecargar(String titulo, String mensaje, final String tipo){
        LayoutInflater dialogo = LayoutInflater.from(getActivity());
        final View vista = dialogo.inflate(R.layout.dialogo_confirmacion, null);

        final LinearLayout btnAceptar = (LinearLayout)vista. findViewById(R.id.btnAceptar);
        final LinearLayout btnCancelar = (LinearLayout)vista. findViewById(R.id.btnCancelar);
        final TextView tvCancelar = (TextView)vista.findViewById(R.id.tvCancelar);
        final TextView tvAceptar = (TextView)vista.findViewById(R.id.tvAceptar);
        final TextView tvTitulo = (TextView)vista.findViewById(R.id.tvTitulo);
        TextView tvInfo = (TextView)vista.findViewById(R.id.tvInfo);
        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        // A null tipo relabels the buttons as Salir and Descargar for the outdated-app case.
        if(tipo == null){
            tvCancelar.setText("Salir");
            tvAceptar.setText("Descargar");
        }

        AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity());
        alerta.setCancelable(false);
        alerta.setView(vista);
        final AlertDialog alertDialog = alerta.create();
        alertDialog.show();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              alertDialog.cancel();
                                              VARGLOBAL.setAlertDialog(null);
                                              // A retry calls llamadasWS directly with the same
                                              // step name, so the chain resumes at that step and
                                              // its handler continues as usual.
                                              if(tipo != null) {
                                                  llamadasWS(tipo);
                                              }else{
                                                  // Opens the app's listing URL in a viewer activity
                                                  // and then closes this app.
                                                  Intent intent = new Intent(Intent.ACTION_VIEW);
                                                  String url = "https://play.google.com/store/apps/details?id=com.jalralio.comandero";
                                                  intent.setData(Uri.parse(url));
                                                  startActivity(intent);
                                                  MainActivity.cerrarApp();
                                              }
                                          }
                                      });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                if(tipo == null){
                    MainActivity.cerrarApp();
                }else {
                    // Cancelling a failed request sets rotation mode 1 and replaces this screen
                    // with the login fragment.
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    Fragment fragmentLogin = new FragmentLogin();
                    METODOS_GENERALES.startIntent(fragmentLogin, "fragment_login",
                            getFragmentManager().beginTransaction());
                }
            }
        });
    }

    /**
     * Modal warning used for 401 and other error codes; its only button clears the stored checksum
     * and returns to login.
     */
    public void dlgAdvertencia(String mensaje){
        LayoutInflater dialogo = LayoutInflater.from(getActivity());
        final View vista = dialogo.inflate(R.layout.dialogo_advertencia, null);

        final LinearLayout btnAceptar = (LinearLayout)vista. findViewById(R.id.btnAceptar);
        final TextView tvTitulo = (TextView)vista.findViewById(R.id.tvTitulo);
        final TextView tvInfo = (TextView)vista.findViewById(R.id.tvInfo);
        final ImageView ivDialogo = (ImageView)vista.findViewById(R.id.ivDialogo);

        tvTitulo.setVisibility(View.GONE);
        tvInfo.setText(mensaje);
        ivDialogo.setImageResource(R.mipmap.mal_dlg);

        AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity());
        alerta.setCancelable(false);
        alerta.setView(vista);
        final AlertDialog alertDialog = alerta.create();
        alertDialog.show();

        // Wraps the dialog window's callback in UserInteractionAwareCallback so touches inside the
        // dialog are reported to it along with the activity.
        Window window = alertDialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }

        // Kept in VARGLOBAL while visible and cleared when the button is pressed.
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // An empty checksum makes the next getChecksum step
                                              // treat the catalog as changed, so the next login
                                              // reloads favorites, data and combos.
                                              VARGLOBAL.setCheckSum("");
                                              alertDialog.cancel();
                                              VARGLOBAL.setAlertDialog(null);
                                              METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                                              Fragment fragmentLogin = new FragmentLogin();
                                              METODOS_GENERALES.startIntent(fragmentLogin, "fragment_login",
                                                      getFragmentManager().beginTransaction());
                                          }
                                      });
    }

    /**
     * Asks for a name for a connection that has no local row yet. The Done key and the Aceptar
     * button run the same check: text that is blank after trimming shows a toast and clears the
     * field; otherwise the dialog closes and the typed text is stored, untrimmed, as the alias
     * before registrarConexion runs.
     */
    public void dialogoGuardarConexion(){
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        LayoutInflater dialogo = LayoutInflater.from(getActivity());
        final View vista = dialogo.inflate(R.layout.dialogo_add_dato_obligado, null);
        LinearLayout btnAceptar = (LinearLayout)vista. findViewById(R.id.btnAceptar);
        final EditText edtDato = (EditText)vista.findViewById(R.id.edtDato);
        edtDato.requestFocus();
        ImageView ivDialogo = (ImageView)vista.findViewById(R.id.ivDialogo);
        TextView tvTituloDialogo = (TextView)vista.findViewById(R.id.tvTitulo);
        ivDialogo.setImageResource(R.mipmap.img_cambiar_conexion);
        tvTituloDialogo.setText("Nombre de la conexión");
        // Limits the alias to 20 characters.
        edtDato.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        AlertDialog.Builder alerta = new AlertDialog.Builder(getActivity(), R.style.dialog_completo);
        alerta.setCancelable(false);
        alerta.setView(vista);
        final AlertDialog alertDialog = alerta.create();
        // Requests the soft keyboard as soon as the dialog opens, since the text field is its only
        // input.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback,getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);
        edtDato.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!edtDato.getText().toString().trim().equals("")) {
                    METODOS_GENERALES.ocultraTeclado(getActivity(),edtDato);
                    VARGLOBAL.setAlertDialog(null);
                    alertDialog.cancel();
                    VARGLOBAL.getConexion().setAlias(edtDato.getText().toString());
                    registrarConexion();
                } else {
                    METODOS_GENERALES.mostrarToast("El nombre de la conexión no puede estar en blanco", "short", getActivity());
                    edtDato.setText("");
                }
                // Returns true in both cases, so the editor action is consumed and the keyboard
                // does not move focus on a blank entry.
                return true;
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtDato.getText().toString().trim().equals("")) {
                    METODOS_GENERALES.ocultraTeclado(getActivity(), edtDato);
                    VARGLOBAL.setAlertDialog(null);
                    alertDialog.cancel();
                    VARGLOBAL.getConexion().setAlias(edtDato.getText().toString());
                    registrarConexion();
                } else {
                    METODOS_GENERALES.mostrarToast("El nombre de la conexión no puede estar en blanco", "short", getActivity());
                    edtDato.setText("");
                }
            }
        });
    }

    /**
     * Inserts the current connection into the conexiones table and stores the new row id both on
     * the connection and in shared preferences, so the next login finds it by id.
     * SQLiteDatabase.insert returns -1 when the insert fails, and that value is stored in the same
     * way.
     */
    public void registrarConexion(){
        SQLiteDatabase DB = VARGLOBAL.getConexionDB().getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("alias", VARGLOBAL.getConexion().getAlias());
        valores.put("nombre",VARGLOBAL.getConexion().getNombre());
        valores.put("logo",VARGLOBAL.getConexion().getLogo());
        valores.put("localIp", VARGLOBAL.getConexion().getLocalIp());
        valores.put("globvalDNS", VARGLOBAL.getConexion().getGlobalDns());
        valores.put("telefono", VARGLOBAL.getConexion().getTelefono());
        // Passing connId as the null-column hack lets the row be inserted even if every value is
        // null.
        Long idConexion = DB.insert("conexiones","connId",valores);
        DB.close();

        VARGLOBAL.getConexion().setConnId(idConexion.intValue());
        MySharedPreferences.getInstance().setConexionId(idConexion.intValue());

        // Entering the app only after the insert means the connection always has an id when the
        // next screens start.
        entrarApplicacion();
    }

    /**
     * Refreshes the stored row for the current connId with the latest name, logo, local IP and
     * phone from the server; alias and global DNS are left as they are in the table.
     */
    public void updateConexion(){
        SQLiteDatabase DB = VARGLOBAL.getConexionDB().getWritableDatabase();
        String[] args = new String[]{VARGLOBAL.getConexion().getConnId().toString()};
        ContentValues values= new ContentValues();
        values.put("nombre",VARGLOBAL.getConexion().getNombre());
        values.put("logo",VARGLOBAL.getConexion().getLogo());
        values.put("localIp",VARGLOBAL.getConexion().getLocalIp());
        values.put("telefono",VARGLOBAL.getConexion().getTelefono());
        DB.update("conexiones",values,"connId= ? " ,args);
        Log.e("********","SE actualizo el registro");
        DB.close();
    }

    /**
     * Sends the request for a step, choosing the Presentador method by the reply shape so the
     * reply reaches the matching setDataTo callback. Step names outside these cases send nothing.
     */
    public void llamadasWS(String tipo){
        switch (tipo){
            case "getHostComandero": //dns
            case "obtenerConfiguracion":
            case "grupos":
            case "getConfiguracionImpresoras":
                // Object replies go to setDataToObject through a method reference.
                new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS)
                        .requestObjectFromServer(new ObjectPeticion(null,tipo,getActivity()),tipo);break;
            case "listaFavoritos": //OBTIENE LA LISTA DE PRODUCTOS FAVORITOS
            case "getServiciosEntrega":
            case "getData":
            case "getCombos": //combos
            case "getConfiguracion":
            case "getPreparaciones": //preparaciones
            case "listarMonedas":
                // List replies go to setDataToArrayList through this fragment cast to the list
                // view interface.
                new Presentador((Peticiones.MainViewList) this, callWS)
                        .requestArrayListFromServer(new ObjectPeticion(null,tipo,getActivity()),tipo); break;
            case "precio":
            case "version":
            case "conexiones":
                new Presentador((Peticiones.MainViewInteger) this::setDataToInteger, callWS)
                        .requestIntegerFromServer(new ObjectPeticion(null,tipo,getActivity()),tipo); break;
            case "getChecksum":
            case "ping"://timeServer
                new Presentador((Peticiones.MainViewString) this::setDataToString, callWS)
                        .requestStringFromServer(new ObjectPeticion(null,tipo,getActivity()),tipo); break;
            // Pong echoes the stored ping reply back to the server as the request payload.
            case "pong":
                new Presentador((Peticiones.MainViewString) this::setDataToString, callWS)
                        .requestStringFromServer(new ObjectPeticion(ping,tipo,getActivity()),tipo); break;
            // Pedidos are requested with the fixed payload 2, and the reply comes back to
            // setDataToArrayList.
            case "getPedidos":
                new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS)
                        .requestArrayListFromServer(new ObjectPeticion(2,tipo,getActivity()),tipo); break;
        }
    }

    /**
     * Handles every list-shaped reply: on 200 it parses the JSON for the named step, stores the
     * result and calls aumentarProgreso with the step that follows. onFailure offers a retry of
     * the same step, 401 and any other code show a warning that leads back to login.
     */
    @Override
    public void setDataToArrayList(String datos, String success, String peticion) {
        Gson gson = new Gson();
        if (success.equals("200")) {
            if(peticion.equals("listarMonedas")){
                ArrayList<Monedas> listaMonedas = gson.fromJson(datos,new TypeToken<ArrayList<Monedas>>(){}.getType());
                // A new SparseArray is created on every load and keyed by monId, so later code
                // looks up a moneda by id; a repeated id keeps the last entry.
                VARGLOBAL.setListaMonedas(new SparseArray<Monedas>());
                for(Monedas moneda : listaMonedas){
                    VARGLOBAL.getListaMonedas().put(moneda.getMonId(),moneda);
                }
                aumentarProgreso("obtenerConfiguracion");
            }else if(peticion.equals("getServiciosEntrega")) {
                ArrayList<ServiciosEntrega> listaServiciosEntrega = gson.fromJson(datos,new TypeToken<ArrayList<ServiciosEntrega>>(){}.getType());
                VARGLOBAL.setListaServiciosEntrega(new SparseArray<ServiciosEntrega>());
                for(ServiciosEntrega serviciosEntrega : listaServiciosEntrega){
                    VARGLOBAL.getListaServiciosEntrega().put(serviciosEntrega.getSenId(),serviciosEntrega);
                }
                // Only Comanderos load the printer configuration here; other login types reach
                // this step only as Repartidor and end the chain.
                aumentarProgreso((MySharedPreferences.getInstance().getTipoLogin().equals("Comandero"))? "getConfiguracionImpresoras":"TERMINO");
            }else if(peticion.equals("listaFavoritos")){
                // Each favorite platillo is also copied into a MyMenu entry marked as a platillo,
                // carrying its four prices, unit, image, category and department, so the menu list
                // can show favorites alongside categories.
                ArrayList<ListarPlatillos> arrayListaMenuPlatillosFavoritos = gson.fromJson(datos, new TypeToken<ArrayList<ListarPlatillos>>() {}.getType());
                ArrayList<MyMenu> arrayListMyMenu = new ArrayList<>();
                for(int i=0; i < arrayListaMenuPlatillosFavoritos.size(); i++){
                    MyMenu myMenu = new MyMenu();
                    myMenu.setId(arrayListaMenuPlatillosFavoritos.get(i).getArtId());
                    myMenu.setNombre(arrayListaMenuPlatillosFavoritos.get(i).getDescripcion());
                    myMenu.setPlatillo(true);
                    myMenu.setPrecio(arrayListaMenuPlatillosFavoritos.get(i).getPrecio());
                    myMenu.setPrecio2(arrayListaMenuPlatillosFavoritos.get(i).getPrecio2());
                    myMenu.setPrecio3(arrayListaMenuPlatillosFavoritos.get(i).getPrecio3());
                    myMenu.setPrecio4(arrayListaMenuPlatillosFavoritos.get(i).getPrecio4());
                    myMenu.setUnidad(arrayListaMenuPlatillosFavoritos.get(i).getUnidad());
                    myMenu.setImagen(arrayListaMenuPlatillosFavoritos.get(i).getImagen());
                    myMenu.setCatId(arrayListaMenuPlatillosFavoritos.get(i).getCatId());
                    myMenu.setDepId(arrayListaMenuPlatillosFavoritos.get(i).getDepId());
                    arrayListMyMenu.add(myMenu);
                }
                myListas.setArrayListaPlatillosFavoritos(arrayListaMenuPlatillosFavoritos);
                myListas.setArrayListaMenu(arrayListMyMenu);
                aumentarProgreso("getData");
            }else if(peticion.equals("getData")){
                ArrayList<ListarGetData> arrayListaMenu = gson.fromJson(datos, new TypeToken<ArrayList<ListarGetData>>() {}.getType());
                // Copies each department's id into its categories, so a category can find its
                // department later without its parent.
                for (ListarGetData menu : arrayListaMenu) {
                    for (ListarCategorias categorias : menu.getCategorias()) {
                        categorias.setDepId(menu.getDepId());
                    }
                }
                this.myListas.setArrayListGetData(arrayListaMenu);
                aumentarProgreso("getCombos");
            }else if(peticion.equals("getCombos")){
                ArrayList<GetCombos> arrayListaCombos = gson.fromJson(datos, new TypeToken<ArrayList<GetCombos>>() {}.getType());
                myListas.setArrayListaGetCombos(arrayListaCombos);
                aumentarProgreso("getPreparaciones");
            } else if (peticion.equals("getPreparaciones")) {
                // The same JSON is parsed twice into separate lists, and the second list is the
                // one stored.
                Type typePreparacion = new TypeToken<ArrayList<ListarPreparaciones>>() {}.getType();
                ArrayList<ListarPreparaciones> preparacionesTemporal = gson.fromJson(datos,typePreparacion);
                ArrayList<ListarPreparaciones> arrayListaPreparaciones = gson.fromJson(datos,typePreparacion);
                myListas.setArrayListaPreparaciones(arrayListaPreparaciones);
                aumentarProgreso("conexiones");

            } else if (peticion.equals("getConfiguracion")) {
                Type typeConfiguracion = new TypeToken<ArrayList<ConfiguracionComandero>>() {}.getType();
                ArrayList<ConfiguracionComandero> arrayListaConfComandero = gson.fromJson(datos,typeConfiguracion);
                ArrayList<ConfiguracionComandero> arrayListaConfComanderoAux = gson.fromJson(datos,typeConfiguracion);

                // Applies known configuration keys to the comandero permissions; unknown keys are
                // ignored. maximoInsumos goes through Integer.parseInt, so it must be numeric
                // text, and the other values become true only for the text "true", ignoring case.
                for(ConfiguracionComandero confiComan : arrayListaConfComanderoAux){
                    if(confiComan.getClave().equals("validarMonitorCocina"))
                        VARGLOBAL.getPermisosComandero().setValidarMonitorCocina(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("maximoInsumos"))
                        VARGLOBAL.getPermisosComandero().setMaximoInsumos(Integer.parseInt(confiComan.getValor()));

                    else if(confiComan.getClave().equals("reservaciones"))
                        VARGLOBAL.getPermisosComandero().setReservaciones(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("promoPedidoDomicilio"))
                        VARGLOBAL.getPermisosComandero().setPromoPedidoDomicilio(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("promoCombos"))
                        VARGLOBAL.getPermisosComandero().setPromoCombos(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("agruparPedidosMovil"))
                        VARGLOBAL.getPermisosComandero().setAgruparPedidosMovil(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("validarDomicilio"))
                        VARGLOBAL.getPermisosComandero().setValidarDomicilio(Boolean.parseBoolean(confiComan.getValor()));

                    else if(confiComan.getClave().equals("puntosPedidos"))
                        VARGLOBAL.getPermisosComandero().setPuntosPedidos(Boolean.parseBoolean(confiComan.getValor()));
                }
                // Ventas skips servicios de entrega and goes straight to the printer
                // configuration.
                if(MySharedPreferences.getInstance().getTipoLogin().equals("Ventas"))
                    aumentarProgreso("getConfiguracionImpresoras");
                else
                    aumentarProgreso("getServiciosEntrega");

            }else if(peticion.equals("getPedidos")){
                ArrayList<ListarPedidos> arrayListaListarPedidos = gson.fromJson(datos, new TypeToken<ArrayList<ListarPedidos>>() {}.getType());
                // An empty pedidos list shows a notice and returns to login, so a Repartidor never
                // enters CrearEnvioRep with nothing to send.
                if(arrayListaListarPedidos.size() ==0){
                   METODOS_GENERALES.dlgAdvertencia("Información","Sin pedidos foráneos registrados.",getActivity(),2);
                   METODOS_GENERALES.startFragment(new FragmentLogin(), "fragment_login", getFragmentManager().beginTransaction());
                   return;
                }
                listaSelectPedidos = new ArrayList<>();

                for(ListarPedidos listaPedido : arrayListaListarPedidos){
                    ListaSelectPedidos listaSelectPedido = new ListaSelectPedidos(listaPedido);
                    listaSelectPedidos.add(listaSelectPedido);
                }

                // When kitchen-monitor validation is on, only pedidos whose group status is 1 are
                // kept; if none remain, a toast is shown and the user is sent back to login.
                if(VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()){
                    Iterator<ListaSelectPedidos> it = listaSelectPedidos.iterator();

                    while (it.hasNext())
                        if(it.next().getStatusGrupo() != 1){
                            it.remove();  //no se muestra el pedido
                        }

                    if (listaSelectPedidos.size() == 0){
                        METODOS_GENERALES.mostrarToast("Sin Pedidos Preparados.","short",getActivity());
                        METODOS_GENERALES.startFragment(new FragmentLogin(), "fragment_login", getFragmentManager().beginTransaction());
                        return;
                    }
                }
                // With a non-empty list, the chain continues to the connection check and entry.
                terminoCarga();
            }
        } else if (success.equals("onFailure")) {
            // The failed step name is passed as tipo, so Aceptar in the dialog resends exactly
            // that request.
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), peticion);
        }else if (success.equals("401")) {
            dlgAdvertencia("Sin autorización " + peticion);
        } else {
            dlgAdvertencia("Error: " + success);
        }
    }

    /**
     * Handles string replies for ping, pong and getChecksum on 200, and uses the same error
     * handling as the other callbacks.
     */
    @Override
    public void setDataToString(String datos, String success, String peticion) {
        if (success.equals("200")) {
            if(peticion.equals("ping")){
                // The ping reply is the server time as a long; it is kept as text for the pong
                // request and as a number for later use.
                ping = datos;
                VARGLOBAL.setHoraServidor(Long.valueOf(datos));
                // Writes a fixed progress text instead of using the counter, because the pong
                // request is sent without going through aumentarProgreso.
                tvNumCarga.setText("7 de 16");
                llamadasWS("pong");
            }else if(peticion.equals("pong")){
                // The pong reply is parsed as an integer and stored as the ping value;
                // Integer.valueOf throws if the text is not a number.
                VARGLOBAL.setPing(Integer.valueOf(datos));
                aumentarProgreso("precio");
            }else if(peticion.equals("getChecksum")){
                // Reloads the catalog when no checksum is stored or the server's differs. Example:
                // stored "x" and server "x" reuse the catalog held in VARGLOBAL and jump to
                // getPreparaciones, skipping listaFavoritos, getData and getCombos; stored ""
                // always takes the reload path.
                if(VARGLOBAL.getCheckSum().equals("") || !VARGLOBAL.getCheckSum().equals(datos)){
                    VARGLOBAL.setCheckSum(datos);
                    myListas = new MyListas();
                    aumentarProgreso("listaFavoritos");
                }else{
                    myListas = VARGLOBAL.getMyListas();
                    aumentarProgreso("getPreparaciones");
                }
            }
        } else if (success.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), peticion);
        }else if (success.equals("401")) {
            dlgAdvertencia("Sin autorización ");
        } else {
            dlgAdvertencia("Error: " + success);
        }
    }

    /**
     * Handles object replies on 200; a 204 for grupos is treated as an empty result, and other
     * codes use the same error handling as the other callbacks.
     */
    @Override
    public void setDataToObject(String datos, String success, String peticion) {
        Gson gson = new Gson();
        if (success.equals("200")) {
            // Only the local IP and global DNS are taken from the host reply; both are written to
            // the current connection and saved to SQLite at the end of the chain.
            if(peticion.equals("getHostComandero")){
                Conexiones conexiones = gson.fromJson(datos,new TypeToken<Conexiones>(){}.getType());
                VARGLOBAL.getConexion().setLocalIp(conexiones.getLocalIp());
                VARGLOBAL.getConexion().setGlobalDns(conexiones.getGlobalDns());
                aumentarProgreso("version");
            }else if(peticion.equals("obtenerConfiguracion")) {
                Configuracion confi = gson.fromJson(datos, new TypeToken<Configuracion>() {}.getType());
                VARGLOBAL.setConfi(confi);

                // The decimal count from the configuration is passed to CalculadorRestaurant
                // before any amounts are calculated in later screens.
                CalculadorRestaurant.setDecimales(confi.getDecimales());

                aumentarProgreso("getConfiguracion");
            }else if(peticion.equals("getConfiguracionImpresoras")){
                ConfImpresora confImpresora = gson.fromJson(datos,new TypeToken<ConfImpresora>(){}.getType());
                VARGLOBAL.setConfImpresora(confImpresora);

                // Ventas ends the chain after printers, so it never loads the catalog, while other
                // login types continue with the checksum.
                if(MySharedPreferences.getInstance().getTipoLogin().equals("Ventas"))
                    aumentarProgreso("TERMINO");
                else
                    aumentarProgreso("getChecksum");

            }else if(peticion.equals("grupos")) {
                // Each group lists platillo ids; only ids present in the catalog published during
                // the precio step are put into the group's map, so ids the catalog does not know
                // are dropped.
                Grupos grupos = gson.fromJson(datos, new TypeToken<Grupos>() {}.getType());
                for(Grupos.GrupoPlatillo grupoPlatillo :grupos.getGrupoPlatillos()){
                    SparseArray<ListarPlatillos> mapPlatillos = new SparseArray<>();
                    for(Integer idPlatillo : grupoPlatillo.getPlatillos()){
                        if(VARGLOBAL.getMyListas().getSparsePlatillos().get(idPlatillo) != null)
                            mapPlatillos.put(idPlatillo, (ListarPlatillos) VARGLOBAL.getMyListas().getSparsePlatillos().get(idPlatillo));
                    }
                    grupoPlatillo.setMapPlatillos(mapPlatillos);
                }
                VARGLOBAL.setGruposPlatillos(grupos);
                aumentarProgreso("TERMINO");
            }
        } else if(peticion.equals("grupos") && success.equals("204")){
            Grupos grupos = new Grupos(new ArrayList<Grupos.GrupoPlatillo>());
            VARGLOBAL.setGruposPlatillos(grupos);
            aumentarProgreso("TERMINO");
        } else if (success.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), peticion);
        }else if (success.equals("401")) {
            dlgAdvertencia("Sin autorización ");
        } else {
            dlgAdvertencia("Error: " + success);
        }
    }

    /**
     * Handles integer replies for version, conexiones and precio on 200, and uses the same error
     * handling as the other callbacks.
     */
    @Override
    public void setDataToInteger(Integer datos, String success, String peticion) {
        if (success.equals("200")) {
            if(peticion.equals("version")){
                // Compares the server's version with VERSION_COMANDERO_MOVIL: equal continues the
                // chain, lower explains the desktop update and closes the app when accepted, and
                // higher shows the download prompt.
                if(datos == VERSION_COMANDERO_MOVIL){
                    aumentarProgreso("listarMonedas");
                }else if(datos < VERSION_COMANDERO_MOVIL){
                    Bundle bundle = new Bundle();
                    bundle.putString("texto","Actualiza el JALRALIO de tu computadora para poder continuar.");
                    bundle.putString("titulo","JALRALIO Escritorio");
                    DialogoInformativo dialogoInformativo = new DialogoInformativo("advertencia", new RespuestaOK() {
                        @Override
                        public void aceptar() {
                            MainActivity.cerrarApp();
                        }
                    });
                    dialogoInformativo.setArguments(bundle);
                    dialogoInformativo.show(getFragmentManager(), "dialogoInformativo");
                }else{
                    // A null tipo selects the Salir and Descargar layout in dialogoRecargar.
                    dialogoRecargar("Actualizar Comandero Móvil","Esta versión de Comandero Móvil caduco. Por favor, ve a Google Play Store para descargar la nueva versión.",null);
                }
            }else if(peticion.equals("conexiones")){
                // Stores the number of allowed connections and continues with the ping step.
                VARGLOBAL.setNumConexiones(datos);
                aumentarProgreso("ping");
            }else if(peticion.equals("precio")){
                VARGLOBAL.setNumPrecioPredeterminado(datos);
                // The catalog is published here, before grupos, because the grupos handler looks
                // up platillos through VARGLOBAL.getMyListas().
                VARGLOBAL.setMyListas(myListas);
                // Groups are loaded only when the preference to show platillo groups is on;
                // otherwise the chain ends.
                aumentarProgreso(MySharedPreferences.getInstance().isVerGrupoPlatillo() ? "grupos" :"TERMINO");
            }
        } else if (success.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), peticion);
        }else if (success.equals("401")) {
            dlgAdvertencia("Sin autorización ");
        } else {
            dlgAdvertencia("Error: " + success);
        }
    }
}
