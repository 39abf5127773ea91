/*
 * Shows a two-tab screen for pedidos (tab 0) and envíos (tab 1), backed by a ViewPager adapter, a
 * search box and a button that creates a new item. User actions and adapter callbacks all go
 * through llamadasWS, which builds an ObjectPeticion and sends it through a Presentador. Replies
 * come back to setDataToArrayList for list queries or to setDataToBoolean for status changes, and
 * these push data into the adapter. Fields such as textoBuscar, isBusqueda and the pending status
 * ids carry state between a request and its reply. Static helpers act on the instance stored in
 * pedidoEnvio, so they must run only after onCreateView.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos.ListenerPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Iterator;

public class PedidoEnvio extends Fragment implements Peticiones.MainViewList, Peticiones.MainViewBoolean, ListenerPedidos, View.OnClickListener {

    /**
     * Set to the most recent instance in onCreateView, so that static callers such as
     * verificarPermisos, salir and notificacionPush can reach its views without a reference.
     */
    private static PedidoEnvio pedidoEnvio;
    private static FragmentTransaction fragmentTransaction;

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL  = VariablesGlobales.getInstance();
    /**
     * Holds the two inflated pages: index 0 is the pedidos view and index 1 is the envíos view,
     * matching the ViewPager positions used throughout.
     */
    private ArrayList<View> listViewContent;

    private ViewPagerPedidosEnvios vpContentAdapter;
    private ViewPager vpContent;

    private TextView tvPedidos, tvEnvios;
    private LinearLayout btnNuevo;
    private ImageView btnBack, btnBuscar;
    private EditText edtBuscar;

    private Presentador presentador;
    private CallWS callWS;

    /**
     * Rebuilt from a pedidos reply when the envíos tab is active, and handed to CrearEnvio as its
     * "lista" argument.
     */
    public ArrayList<ListaSelectPedidos> listaSelectPedidos; //pedidos seleccionables para crear un envío

    /**
     * True while the search box is in use, so the back button clears the search instead of leaving
     * the screen.
     */
    private boolean isBusqueda;
    /**
     * Last text actually sent to the server; buscar compares against it to avoid repeating the
     * same search.
     */
    private String textoBuscar;

    private ArrayList<ListarPedidos> listPedidos = new ArrayList<>();
    private ArrayList<Envios> listaEnvios = new ArrayList<>();

    /**
     * Pending ids and statuses set by the adapter callbacks and read by llamadasWS when it builds
     * the status-change request list.
     */
    private long idGrupoMesaP, idEnvio;
    private int newStatusP, newStatusEnv;
    public String cambioAsignado = "";

    /**
     * On tab 0, the new button's visibility follows the comanda permission; on tab 1 it follows
     * the nuevoEnvio permission. Fields are read through the static instance, so it throws if no
     * view has been created yet.
     */
    public static void verificarPermisos(){

        if (pedidoEnvio.vpContent.getCurrentItem() == 0)
            pedidoEnvio.btnNuevo.setVisibility(pedidoEnvio.VARGLOBAL.getPermisos().getZonaMesa().isComanda() ? View.VISIBLE : View.GONE);
        else
            pedidoEnvio.btnNuevo.setVisibility(pedidoEnvio.VARGLOBAL.getPermisos().getPedidos().isNuevoEnvio() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pedido_envio, container, false);
        // Stored in a static field but not read anywhere in this class.
        fragmentTransaction=getFragmentManager().beginTransaction();

        // The instance must be stored before verificarPermisos runs below, because that static
        // method reads vpContent and btnNuevo through pedidoEnvio.
        pedidoEnvio = this;
        inicializarComponentes(view);
        VARGLOBAL.setVista("PedidoEnvio");
        VARGLOBAL.setIdMoneda(1);

        // Runs after inicializarComponentes so the ViewPager already points at the starting tab
        // when button visibility is decided.
        verificarPermisos();

        return view;
    }

    public void inicializarComponentes(View view){
        vpContent = view.findViewById(R.id.vpPedidos);
        tvPedidos = view.findViewById(R.id.tvPedidos);
        tvEnvios = view.findViewById(R.id.tvEnvios);
        btnBack = view.findViewById(R.id.btnBack);
        btnBuscar = view.findViewById(R.id.btnBuscar);
        btnNuevo = view.findViewById(R.id.btnNuevo);
        edtBuscar = view.findViewById(R.id.edtBuscar);

        tvPedidos.setOnClickListener(this);
        tvEnvios.setOnClickListener(this);
        btnBuscar.setOnClickListener(this);
        btnNuevo.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // A long press only shows a toast naming the action for the current tab; returning true
        // stops it from also counting as a click.
        btnNuevo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String info = "Crear un " + (vpContent.getCurrentItem() == 0 ? "Pedido" : "Envío") + " nuevo";
                METODOS_GENERALES.mostrarToast(info, "short", getActivity());
                return true;
            }
        });

        btnBuscar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String info = "Buscar " + (vpContent.getCurrentItem() == 0 ? "Pedidos" : "Envíos");
                METODOS_GENERALES.mostrarToast(info, "short", getActivity());
                return true;
            }
        });

        // Only IME_ACTION_DONE triggers a search, but returning true consumes every editor action
        // from this field.
        edtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    isBusqueda = true;
                    buscar();
                }

                return true;
            }
        });

        callWS = new CallWS(getActivity());
        inicializarTabs();
        
        // Search state starts cleared, so the first back press leaves the screen unless a search
        // has been started.
        isBusqueda = false;
        textoBuscar = "";
    }

    public void inicializarTabs(){

        listViewContent = new ArrayList<>();
        listViewContent.add(LayoutInflater.from(getActivity()).inflate(R.layout.view_domicilio_pedidos, null));
        listViewContent.add(LayoutInflater.from(getActivity()).inflate(R.layout.view_domicilio_envios, null));

        vpContentAdapter = new ViewPagerPedidosEnvios(getActivity(),listViewContent, getFragmentManager(), this);
        vpContent.setAdapter(vpContentAdapter);

        // The "origen" argument is required: "envios" opens tab 1 and any other value opens tab 0.
        // A missing bundle or key would throw here.
        String opcion = getArguments().getString("origen");
        vpContent.setCurrentItem(opcion.equals("envios") ? 1 : 0);
        actualizarBotones(!opcion.equals("envios"));

        // The starting tab's data is requested explicitly because setCurrentItem runs before the
        // page listener is added below, so onPageSelected does not fire for it.
        if(!opcion.equals("envios"))
            vpContentAdapter.mostrarPedidos();
        else
            vpContentAdapter.mostrarEnvios();

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // Each tab change restyles the tab buttons, re-checks the new button's permission and
            // reloads that tab's list through the adapter.
            @Override
            public void onPageSelected(int position) {

                actualizarBotones(position == 0);
                verificarPermisos();

                if(position == 0)
                    vpContentAdapter.mostrarPedidos();
                else
                    vpContentAdapter.mostrarEnvios();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * Leaves to the zonas/mesas screen when the user has the mesas permission, otherwise back to
     * login, using the stored instance's fragment manager.
     */
    public static void salir(){

        if (VariablesGlobales.getInstance().getPermisos().getZonaMesa().isMesas()) {

            MetodosGenerales.getInstance().startIntent(new FragmentZonasMesas(),"fragment_zonas_mesas", pedidoEnvio.getFragmentManager().beginTransaction());
        }
        else {

            MetodosGenerales.getInstance().startIntent(new FragmentLogin(),"fragment_login", pedidoEnvio.getFragmentManager().beginTransaction());
        }
    }

    /**
     * Runs on the UI thread because the caller may be on another thread. It reloads only the tab
     * currently shown, for example envíos when item 1 is selected.
     */
    public static void notificacionPush(){

        pedidoEnvio.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pedidoEnvio.vpContent.getCurrentItem() == 0)
                    pedidoEnvio.actualizarPedidos();
                else
                    pedidoEnvio.actualizarEnvios();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Debounce shared through VariablesGlobales: if tiempoEspera were 1000 ms and the last
        // click was at 5000 ms, a click at 5600 ms is ignored, while one at 6100 ms passes and
        // becomes the new reference time.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;

        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnBack){

            // During a search, back exits search mode first. It reloads the full list only if a
            // search text had actually been sent, so an empty search does not cost a request.
            if(isBusqueda){

                isBusqueda = false;
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
                edtBuscar.setText("");

                if(!textoBuscar.equals("")){
                    textoBuscar = "";

                    if(vpContent.getCurrentItem() == 0)
                        llamadasWS("getPedidos");
                    else
                        llamadasWS("getEnvios");
                }
            }
            else
                salir();
        }
        else if(v == tvPedidos)
            vpContent.setCurrentItem(0);
        else if(v == tvEnvios)
            vpContent.setCurrentItem(1);
        else if(v == btnBuscar){

            isBusqueda = true;
            buscar();
        }
        else if(v == btnNuevo){

            // On tab 0 a new pedido starts either by choosing a delivery service in a dialog, when
            // any exist, or by going straight to the menu with no service id set.
            if(vpContent.getCurrentItem() == 0){

                if(VARGLOBAL.getListaServiciosEntrega().size() > 0){

                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "pedidosDom");

                    DialogoVerServicios dialogFragment = new DialogoVerServicios();
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(getFragmentManager(), "dialogo_ver_servicios");
                }
                else{

                    VARGLOBAL.setIdServicioEntrega(null);
                    FragmentContentMenu fragmentContentMenu = new FragmentContentMenu();
                    METODOS_GENERALES.startIntent(fragmentContentMenu,"fragment_content_menu", getFragmentManager().beginTransaction());
                }
            }
            else{

                // A new envío first needs the current pedidos. The reply arrives in
                // setDataToArrayList while tab 1 is active, which builds listaSelectPedidos and
                // opens CrearEnvio.
                listaSelectPedidos = null;
                cambioAsignado = "";
                llamadasWS("getPedidos");
            }
        }
    }

    /**
     * The active tab gets a blue background and white text, and the other tab gets grey with dark
     * text. Only the drawable shapes differ between landscape and portrait.
     */
    public void actualizarBotones(boolean esPedidos){

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){

            tvPedidos.setBackground(getResources().getDrawable(esPedidos ? R.drawable.boton_redondo_azul : R.drawable.boton_redondo_gris));
            tvEnvios.setBackground(getResources().getDrawable(esPedidos ? R.drawable.boton_redondo_gris : R.drawable.boton_redondo_azul));
        }
        else{

            tvPedidos.setBackground(getResources().getDrawable(esPedidos ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
            tvEnvios.setBackground(getResources().getDrawable(esPedidos ? R.drawable.boton_gris_claro : R.drawable.boton_azul));
        }

        tvEnvios.setTextColor(esPedidos ? getResources().getColor(R.color.gris_texto_obscuro): Color.WHITE);
        tvPedidos.setTextColor(esPedidos ? Color.WHITE : getResources().getColor(R.color.gris_texto_obscuro));
    }

    /**
     * Decides what a search does from the new text and the last one sent. Both empty: leave search
     * mode. New text empty but a previous search exists: reset and reload the full list. Text
     * differs from textoBuscar: remember it and search the server. Same text as before: send
     * nothing and stay in search mode.
     */
    public void buscar(){

        METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
        String texto = edtBuscar.getText().toString().trim();

        if(texto.equals("") && textoBuscar.equals("")) //no buscar si no hay texto
            isBusqueda = false;
        else{

            if(vpContent.getCurrentItem() == 0){

                if(texto.equals("")){ //se refrescan los pedidos

                    isBusqueda = false;
                    textoBuscar = "";
                    llamadasWS("getPedidos");
                }
                else if(!texto.equals(textoBuscar)){ //se buscan nuevos pedidos

                    textoBuscar = texto;
                    llamadasWS("buscarPedidos");
                }
            }
            else{

                if(texto.equals("")){ //se refrescan los envios

                    isBusqueda = false;
                    textoBuscar = "";
                    llamadasWS("getEnvios");
                }
                else if(!texto.equals(textoBuscar)){ //se buscan nuevos envios

                    textoBuscar = texto;
                    llamadasWS("buscarEnvios");
                }
            }
        }
    }

    /**
     * Single dispatcher for every server call. Each branch shows a progress indicator that the
     * reply handlers stop, creates a Presentador typed as list or boolean receiver, and sends the
     * operation name so the reply can be routed back.
     */
    public void llamadasWS(String opcion){

        if(opcion.equals("getPedidos")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedidos.");
            presentador = new Presentador((Peticiones.MainViewList) this, callWS);
            // On tab 0 the adapter's chosen pedidos filter is used. On tab 1 the value is fixed at
            // 2, because those pedidos feed envío creation rather than the visible list.
            int filtro = vpContent.getCurrentItem() == 0 ? vpContentAdapter.getOpcFiltroP() : 2;
            ObjectPeticion objectPeticion = new ObjectPeticion(filtro,opcion, getActivity());
            presentador.requestArrayListFromServer(objectPeticion,opcion);
        }
        else if(opcion.equals("setStatusGrupoMesa")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Cambiando estado.");
            presentador = new Presentador((Peticiones.MainViewBoolean) this, callWS);

            // Request payload order is status first, then grupo-mesa id, taken from the fields set
            // in setCambioStatusPedido.
            ArrayList<Object> lista = new ArrayList<>();
            lista.add(newStatusP);
            lista.add(idGrupoMesaP);

            ObjectPeticion objectPeticion = new ObjectPeticion(lista,opcion, getActivity());
            presentador.requestBooleanFromServer(objectPeticion,opcion);
        }
        else if(opcion.equals("buscarPedidos")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Buscando Pedidos.");
            ObjectPeticion objectPeticion = new ObjectPeticion(textoBuscar, opcion, getActivity());
            presentador = new Presentador((Peticiones.MainViewList) this, callWS);
            presentador.requestArrayListFromServer(objectPeticion,opcion);
        }
        else if(opcion.equals("getEnvios")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Envíos...");
            presentador = new Presentador((Peticiones.MainViewList) this, callWS);
            ObjectPeticion objectPeticion = new ObjectPeticion(vpContentAdapter.getOpcFiltroEnv(),opcion, getActivity());
            presentador.requestArrayListFromServer(objectPeticion,opcion);
        }
        else if(opcion.equals("cambiarStatusEnvio")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Cambiando status del envío...");
            presentador = new Presentador((Peticiones.MainViewBoolean) this, callWS);

            // Same layout as the pedido status request: new envío status first, then the envío id
            // stored by setCambioStatusEnvio.
            ArrayList<Object> lista = new ArrayList<>();
            lista.add(newStatusEnv);
            lista.add(idEnvio);

            ObjectPeticion objectPeticion = new ObjectPeticion(lista,opcion, getActivity());
            presentador.requestBooleanFromServer(objectPeticion,opcion);
        }
        else if(opcion.equals("buscarEnvios")){

            METODOS_GENERALES.progressCircularStar(getActivity(), "Buscando Envíos...");
            ObjectPeticion objectPeticion = new ObjectPeticion(textoBuscar, opcion, getActivity());
            presentador = new Presentador((Peticiones.MainViewList) this, callWS);
            presentador.requestArrayListFromServer(objectPeticion,opcion);
        }
    }

    /**
     * Rotation is locked with 0 while the dialog is open. The non-cancelable dialog is also stored
     * globally and its window callback wrapped for user-interaction tracking.
     */
    public void dialogoConfirmacion(String titulo, String mensaje, int opc){ //opc: 1 = reintentar consulta de pedidos, 2 = reintentar consulta de envíos

        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion,null);
        final LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar), btnCancelar = view.findViewById(R.id.btnCancelar);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo), tvInfo = view.findViewById(R.id.tvInfo);
        ImageView ivDialogo = view.findViewById(R.id.ivDialogo);

        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);
        ivDialogo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ayuda));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(view);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();

        if (window != null) {
            final Window.Callback callback = window.getCallback();

            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        // Accept closes the dialog and retries the same list fetch, which can bring this dialog
        // back if the connection fails again.
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);

                if(opc == 1)
                    llamadasWS("getPedidos");
                else if(opc == 2)
                    llamadasWS("getEnvios");
            }
        });

        // Cancel unlocks rotation with 1 and gives the adapter the last successfully loaded list
        // again, so the tab is not left without data.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());

                if(opc == 1)
                    vpContentAdapter.setListPedidos(listPedidos);
                else if(opc == 2)
                    vpContentAdapter.setListEnvios(listaEnvios);
            }
        });
    }

    /**
     * Opens CrearEnvio with the selectable pedidos built from the last reply. It must run after
     * listaSelectPedidos is filled and non-empty, as setDataToArrayList ensures.
     */
    public void crearEnvio(){

        Bundle bundle = new Bundle();
        bundle.putString("origen", "envios");
        bundle.putParcelableArrayList("lista", listaSelectPedidos);
        bundle.putInt("opcSelect", -1);

        Fragment fragmentCrearEnvio = new CrearEnvio();
        fragmentCrearEnvio.setArguments(bundle);
        METODOS_GENERALES.startIntent(fragmentCrearEnvio,"crear_envio", getFragmentManager().beginTransaction());
    }

    /**
     * A null pedido is ignored. Otherwise the status and grupo-mesa id are stored before
     * llamadasWS reads them, and the adapter is told the new status.
     */
    @Override
    public void setCambioStatusPedido(ListarPedidos listarPedidos, int newStatus) {

        if(listarPedidos != null){

            newStatusP = newStatus;
            idGrupoMesaP = listarPedidos.getGrmId();
            vpContentAdapter.setStarusP(newStatusP);
            llamadasWS("setStatusGrupoMesa");
        }
    }
    /**
     * Called by the adapter and by notificacionPush. It drops search mode so the following full
     * reload is not treated as a search.
     */
    @Override
    public void actualizarPedidos() {

        isBusqueda = false;
        METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
        llamadasWS("getPedidos");
    }

    /**
     * Same pattern as setCambioStatusPedido for envíos: fields are set first because the request
     * reads them, and a null envío sends nothing.
     */
    @Override
    public void setCambioStatusEnvio(Envios envios, int newStatus) {

        if(envios != null){

            newStatusEnv = newStatus;
            idEnvio = envios.getId();
            vpContentAdapter.setStarusEnv(newStatusEnv);
            llamadasWS("cambiarStatusEnvio");
        }
    }

    @Override
    public void actualizarEnvios() {

        isBusqueda = false;
        METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
        llamadasWS("getEnvios");
    }

    /**
     * Handles every list reply. Code "200" loads data, "onFailure" offers a retry or shows a
     * toast, "401" warns about authorization, and any other code is shown as an error.
     */
    @Override
    public void setDataToArrayList(String resultados, String codigo, String opcion) {

        Gson gson = new Gson();
        ArrayList<ListarPedidos> rsPedidos;
        ListaSelectPedidos listaPApoyo;
        METODOS_GENERALES.dialogoProgressCircularStop();

        if (codigo.equals("200")) { //respuesta afirmativa del servidor

            if(opcion.equals("getPedidos") ||  opcion.equals("buscarPedidos")){

                rsPedidos = gson.fromJson(resultados, new TypeToken<ArrayList<ListarPedidos>>(){}.getType());

                // The branch follows the tab shown when the reply arrives. On tab 0 the pedidos
                // replace the visible list, and an empty reply shows a toast but still clears the
                // list.
                if(vpContent.getCurrentItem() == 0){

                    listPedidos = new ArrayList<>();
                    listPedidos.addAll(rsPedidos);

                    if(rsPedidos.size() == 0)
                        METODOS_GENERALES.mostrarToast("Sin Pedidos.", "short", getActivity());

                    vpContentAdapter.setListPedidos(listPedidos);
                }
                else {

                    listaSelectPedidos = new ArrayList<>();

                    if(rsPedidos.size() == 0)
                        METODOS_GENERALES.mostrarToast("Sin Pedidos Foráneos.", "short", getActivity());
                    else{

                        // Each pedido is wrapped in a ListaSelectPedidos. When kitchen-monitor
                        // validation is on, only entries with statusGrupo 1 remain. For example, 3
                        // pedidos with statuses 1, 0 and 1 leave 2 and open CrearEnvio, while 0
                        // remaining shows "Sin Pedidos Preparados."
                        for (ListarPedidos listarPedidos : rsPedidos){

                            listaPApoyo = new ListaSelectPedidos(listarPedidos);
                            listaSelectPedidos.add(listaPApoyo);
                        }

                        if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) { //si se valida con el monitor de cocina, se conservan solo los pedidos preparados

                            Iterator<ListaSelectPedidos> iterador = listaSelectPedidos.iterator();

                            while (iterador.hasNext()) {

                                ListaSelectPedidos listaSelectPedidos = iterador.next();

                                if (listaSelectPedidos.getStatusGrupo() != 1)
                                    iterador.remove();
                            }
                        }

                        if (listaSelectPedidos.size() > 0)
                            crearEnvio();
                        else
                            METODOS_GENERALES.mostrarToast("Sin Pedidos Preparados.", "short", getActivity());
                    }
                }
            }
            else if(opcion.equals("getEnvios") || opcion.equals("buscarEnvios")){

                // The envíos list is replaced by the reply, even when it is empty, so old entries
                // disappear from the adapter.
                listaEnvios = new ArrayList<>();
                ArrayList<Envios> rsEnvios = gson.fromJson(resultados, new TypeToken<ArrayList<Envios>>(){}.getType());
                listaEnvios.addAll(rsEnvios);

                if(rsEnvios.size() == 0)
                    METODOS_GENERALES.mostrarToast("Sin Envíos", "short", getActivity());

                vpContentAdapter.setListEnvios(listaEnvios);
            }
        }
        else if (codigo.equals("onFailure")) {

            // Only plain fetches offer a retry dialog, with 1 for pedidos and 2 for envíos. Failed
            // searches show just a toast.
            if(opcion.equals("getPedidos") || opcion.equals("getEnvios"))
                dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), opcion.equals("getPedidos") ? 1 : 2);
            else{

                String info = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(info, "short", getActivity());
            }
        }
        else if (codigo.equals("401"))
            METODOS_GENERALES.dlgAdvertencia("","Sin autorización ",getActivity(),3);
        else
            METODOS_GENERALES.dlgAdvertencia("","Error: "+codigo,getActivity(),3);
    }

    /**
     * Handles status-change replies. A true result reloads the affected list so the new status
     * shows, and a false result shows an error toast without reloading.
     */
    @Override
    public void setDataToBoolean(Boolean resultados, String codigo, String opcion) {

        METODOS_GENERALES.dialogoProgressCircularStop();

        if (codigo.equals("200")) {

            if(opcion.equals("setStatusGrupoMesa")){

                if(resultados)
                    llamadasWS("getPedidos");
                else
                    METODOS_GENERALES.mostrarToast("Error inexperado.", "short", getActivity());
            }
            else if(opcion.equals("cambiarStatusEnvio") || opcion.equals("cancelarEnvio")){

                if(resultados)
                    llamadasWS("getEnvios");
                else
                    METODOS_GENERALES.mostrarToast("Error inexperado.", "short", getActivity());
            }
        }
        else if (codigo.equals("onFailure")) {

            String info = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(info, "short", getActivity());
        }
        else if (codigo.equals("401"))
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        else
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
    }
}
