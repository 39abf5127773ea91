/*
 * Shows the logged-in delivery person's shipments in three drag-and-drop lists by status code (0
 * pending, 1 delivered, 2 sent) and lets them change a shipment's status or start a new shipment.
 * onCreateView wires the buttons and the three adapters, then asks the server for shipments
 * through llamadasWS. The server's answers come back in setDataToArrayList and setDataToBoolean. A
 * status change reported by an adapter is sent to the server, and on success the shipments are
 * reloaded and split again by mostrarListas. Some views, adapters and a transaction live in static
 * fields so the static verificarPermisos and salir can reach the current screen.
 */
package com.jalralio.comandero.modulos.enviosRepartidor;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.enviosRepartidor.DragDropEnvios.ListAdapterEnvio;
import com.jalralio.comandero.modulos.enviosRepartidor.DragDropEnvios.ListenerEnvio;
import com.jalralio.comandero.modulos.enviosRepartidor.crearEnvioRep.CrearEnvioRep;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class EnviosRepartidor extends Fragment implements View.OnClickListener, ListenerEnvio, Peticiones.MainViewList, Peticiones.MainViewBoolean {

    private ImageView btnBack;
    /**
     * Static so the static verificarPermisos and salir can reach them. They point at the most
     * recently created view and are cleared when it is destroyed. Calling either method while
     * no view exists does nothing.
     */
    private static LinearLayout btnNuevo;
    private TextView btnEnvPendiente, btnEnvEnviado, btnEnvEntregado;
    private CallWS callWS;
    /**
     * Last status passed to setCambioStatusEnvio and sent by the "cambiarStatusEnvio" request. It
     * also picks which list mostrarListas shows in portrait. It starts at 0, so the first load
     * shows pending; after a move to 2, the reload shows the sent list.
     */
    private int newStatusEnv;
    /**
     * Id of the shipment whose status change is being sent, read by llamadasWS together with
     * newStatusEnv.
     */
    private long idEnvio;
    /**
     * Begun in onCreateView and used only by salir to leave this screen. It is static so salir can
     * be called without an instance.
     */
    private static FragmentTransaction fragmentTransaction;
    /**
     * Static so verificarPermisos can refresh the rows; all three are set in
     * inicializarComponentes and cleared together in onDestroyView.
     */
    private static ListAdapterEnvio adapterEnvPendiente, adapterEnvEnviado, adapterEnvEntregado;
    private RecyclerView rvPendiente, rvEnviado, rvEntregado;
    /**
     * Rebuilt as new lists on each successful "getEnvios" response and handed to the adapters.
     */
    private ArrayList<Envios> listPendiente, listEnviado, listEntregado;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Replaced with a fresh copy of each successful "getEnvios" response.
     */
    private ArrayList<Envios> listaEnvios = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_envios_repartidor, container, false);
        VARGLOBAL.setVista("EnviosRepartidor");

        // Kept in the static field so salir can navigate from anywhere.
        fragmentTransaction = getFragmentManager().beginTransaction();

        inicializarComponentes(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Static references are cleared only if btnNuevo still belongs to this view. This way, a
        // late-destroyed older view does not wipe the references of a newer instance that already
        // replaced them.
        View vista = getView();
        if (vista != null && btnNuevo == vista.findViewById(R.id.btnNuevo)) {
            btnNuevo = null;
            fragmentTransaction = null;
            adapterEnvPendiente = null;
            adapterEnvEnviado = null;
            adapterEnvEntregado = null;
        }
        super.onDestroyView();
    }

    /**
     * Order matters: the adapters must exist before inicializarComponentesPORT attaches their drag
     * listeners to the tab buttons, and the shipment request comes last so the adapters can
     * receive its data.
     */
    private void inicializarComponentes(View view){
        //textView
        TextView tvRepartid = view.findViewById(R.id.tvNomRepartidor);
        tvRepartid.setText(VARGLOBAL.getWsLogin().getVndNombre());

        btnBack = view.findViewById(R.id.btnBack);
        btnNuevo = view.findViewById(R.id.btnNuevo);

        btnBack.setOnClickListener(this);
        btnNuevo.setOnClickListener(this);

        callWS = new CallWS(getActivity());

        //Listas Drag Drop
        rvPendiente = view.findViewById(R.id.rvPendiente);
        // Each list gets its own adapter that receives this fragment as its ListenerEnvio, so
        // status changes reported by any of them come back to setCambioStatusEnvio. The adapter's
        // drag handler is attached to the list itself.
        rvPendiente.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterEnvPendiente = new ListAdapterEnvio(getActivity(), this, getFragmentManager());
        rvPendiente.setAdapter(adapterEnvPendiente);
        rvPendiente.setOnDragListener(adapterEnvPendiente.getDragInstance());

        rvEnviado = view.findViewById(R.id.rvEnviado);
        rvEnviado.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterEnvEnviado = new ListAdapterEnvio(getActivity(), this, getFragmentManager());
        rvEnviado.setAdapter(adapterEnvEnviado);
        rvEnviado.setOnDragListener(adapterEnvEnviado.getDragInstance());

        rvEntregado = view.findViewById(R.id.rvEntregado);
        rvEntregado.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterEnvEntregado = new ListAdapterEnvio(getActivity(), this, getFragmentManager());
        rvEntregado.setAdapter(adapterEnvEntregado);
        rvEntregado.setOnDragListener(adapterEnvEntregado.getDragInstance());

        // The tab buttons are looked up only in portrait. In other orientations btnEnvPendiente,
        // btnEnvEnviado and btnEnvEntregado stay null, and every call to cambiarStatusEnv in this
        // class is guarded by the same check.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            inicializarComponentesPORT(view);
        }

        //Consultas WS
        actualizarEnvios();
    }

    private void inicializarComponentesPORT(View view){
        btnEnvPendiente = view.findViewById(R.id.btnEnvPendiente);
        btnEnvEnviado = view.findViewById(R.id.btnEnvEnviado);
        btnEnvEntregado = view.findViewById(R.id.btnEnvEntregado);

        btnEnvEnviado.setOnClickListener(this);
        btnEnvPendiente.setOnClickListener(this);
        btnEnvEntregado.setOnClickListener(this);

        // Each tab button shares its list's drag handler, so a drag can also target a tab while
        // its list is hidden.
        btnEnvPendiente.setOnDragListener(adapterEnvPendiente.getDragInstance());
        btnEnvEnviado.setOnDragListener(adapterEnvEnviado.getDragInstance());
        btnEnvEntregado.setOnDragListener(adapterEnvEntregado.getDragInstance());

        // Portrait starts on the pending tab.
        cambiarStatusEnv(0);
    }

    /**
     * Shows or hides the new-shipment button from the current permissions and redraws all three
     * lists so their rows reflect the permissions too. INVISIBLE keeps the button's space in the
     * layout. When no view exists, the static fields are null and nothing happens.
     */
    public static void verificarPermisos(){
        if (btnNuevo == null || adapterEnvPendiente == null) {
            return;
        }
        btnNuevo.setVisibility( VariablesGlobales.getInstance().getPermisos().getPedidos().isNuevoEnvio() ? View.VISIBLE : View.INVISIBLE );
        adapterEnvEntregado.notifyDataSetChanged();
        adapterEnvEnviado.notifyDataSetChanged();
        adapterEnvPendiente.notifyDataSetChanged();
    }

    /**
     * Works as a tab switch: it hides every list and greys every tab, then shows only the one for
     * the given status code. The codes match mostrarListas, so 1 is delivered and 2 is sent. A
     * code other than 0, 1 or 2 leaves everything hidden and grey. It needs the portrait buttons,
     * so call it only in portrait.
     */
    public void cambiarStatusEnv(int FILTRO_STATUS){
        rvEntregado.setVisibility(View.GONE);
        rvEnviado.setVisibility(View.GONE);
        rvPendiente.setVisibility(View.GONE);
        btnEnvEnviado.setBackground( getActivity().getDrawable(R.drawable.boton_gris_claro) );
        btnEnvPendiente.setBackground( getActivity().getDrawable(R.drawable.boton_gris_claro) );
        btnEnvEntregado.setBackground( getActivity().getDrawable(R.drawable.boton_gris_claro) );

        switch (FILTRO_STATUS){
            case 0:
                rvPendiente.setVisibility(View.VISIBLE);
                btnEnvPendiente.setBackground(getActivity().getResources().getDrawable(R.drawable.boton_envio_pendiente));
                break;

            case 1:
                rvEntregado.setVisibility(View.VISIBLE);
                btnEnvEntregado.setBackground( getActivity().getResources().getDrawable(R.drawable.boton_envio_entregado) );
                break;

            case 2:
                rvEnviado.setVisibility(View.VISIBLE);
                btnEnvEnviado.setBackground( getActivity().getResources().getDrawable(R.drawable.boton_envio_enviado) );
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks that come sooner than the tiempoEspera interval after the last click. The
        // last click time is kept in the shared global, so the wait also covers clicks made on
        // other screens.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if(view == btnBack){
            salir();

        }else if(view == btnNuevo){
            // A new shipment starts from the server's order list; crearEnvio opens only after the
            // answer arrives in setDataToArrayList.
            llamadasWS("getPedidos");

        }else if(view == btnEnvPendiente){
            cambiarStatusEnv(0);

        }else if(view == btnEnvEnviado){
            // The sent tab maps to status 2 and the delivered tab to status 1, the same codes used
            // when splitting the shipments.
            cambiarStatusEnv(2);

        }else if(view == btnEnvEntregado){
            cambiarStatusEnv(1);
        }
    }

    /**
     * Goes back to the login screen using the stored transaction; does nothing while no view
     * exists.
     */
    public static void salir(){
        if (fragmentTransaction != null) {
            MetodosGenerales.getInstance().startIntent( new FragmentLogin(), "fragment_login", fragmentTransaction );
        }
    }

    @Override
    public void setCambioStatusEnvio(Envios envio, int nuevoStatus) {
        // The values are stored in fields because llamadasWS reads them from there; a null
        // shipment is ignored and nothing is sent.
        if(envio != null){
            this.newStatusEnv = nuevoStatus;
            idEnvio = envio.getId();
            llamadasWS("cambiarStatusEnvio");
        }
    }

    @Override
    public void actualizarEnvios() {
        llamadasWS("getEnvios");
    }

    /**
     * Each of the three known service names shows a progress indicator, which setDataToArrayList
     * or setDataToBoolean closes when the answer arrives. Any other name does nothing.
     */
    public void llamadasWS(String servicio) {
        if(servicio.equals("getEnvios")){
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Envíos...");
            // The cast fixes which callback interface the method reference becomes, so the answer
            // arrives in setDataToArrayList.
            Presentador testPresentador = new Presentador( (Peticiones.MainViewList) this::setDataToArrayList, callWS);
            testPresentador.requestArrayListFromServer(new ObjectPeticion(4, servicio, getActivity()), servicio);

        }else if(servicio.equals("cambiarStatusEnvio")){
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cambiando status del envío...");
            Presentador testPresentador = new Presentador( (Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList lista = new ArrayList<>();

            // The request list carries the new status first, as an Integer, and the shipment id
            // second, as a Long.
            lista.add(Integer.valueOf(newStatusEnv));
            lista.add(Long.valueOf(idEnvio));
            testPresentador.requestBooleanFromServer(new ObjectPeticion(lista, servicio, getActivity()), servicio);

        }else if(servicio.equals("getPedidos")){
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedidos.");
            Presentador presentador = new Presentador( (Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer( new ObjectPeticion(2, servicio, getActivity()), servicio);
        }
    }

    @Override
    public void setDataToArrayList(String data, String tipoError, String servicio) {
        Gson gson = new Gson();
        // The progress indicator opened in llamadasWS is closed before any result or error is
        // shown.
        METODOS_GENERALES.dialogoProgressCircularStop();

        // "200" means success, "onFailure" means the call itself failed, and "401" is shown as
        // unauthorized; any other code is shown as an error with its value.
        if(tipoError.equals("200")){
            if(servicio.equals("getEnvios")){

                listaEnvios = new ArrayList<>();
                Type collectionType = new TypeToken<ArrayList<Envios>>(){}.getType();
                ArrayList<Envios> listEnvios = gson.fromJson(data, collectionType);
                listaEnvios.addAll(listEnvios);

                // An empty result still goes to mostrarListas, so the three lists are cleared
                // rather than left with old rows.
                if(listEnvios.size() == 0){
                    METODOS_GENERALES.mostrarToast("Sin Envíos", "short", getActivity());
                }
                mostrarListas(listEnvios);

            }else if(servicio.equals("getPedidos")) {
                Type pedidosZonasType = new TypeToken<ArrayList<ListarPedidos>>(){}.getType();
                ArrayList<ListarPedidos> listPedidosZonas = gson.fromJson(data, pedidosZonasType);

                if(listPedidosZonas.size() == 0){
                    METODOS_GENERALES.mostrarToast("Sin Pedidos Foráneos.", "short", getActivity());

                }else {
                    ArrayList<ListaSelectPedidos> lista = new ArrayList<>();

                    for (ListarPedidos envioMost : listPedidosZonas) {
                        ListaSelectPedidos env = new ListaSelectPedidos(envioMost);
                        lista.add(env);
                    }

                    // With this permission on, only orders with statusGrupo 1 are offered. For
                    // example, orders with statusGrupo 1, 0 and 1 leave two; if none remain, a
                    // toast is shown and the create screen is not opened.
                    if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                        Iterator<ListaSelectPedidos> iter = lista.iterator();

                        while (iter.hasNext()) {
                            ListaSelectPedidos envio = iter.next();

                            if(envio.getStatusGrupo() != 1){
                                iter.remove();
                            }

                        }

                        if (lista.size() == 0) {
                            METODOS_GENERALES.mostrarToast("Sin Pedidos Preparados.", "short", getActivity());
                            return;
                        }
                    }

                    crearEnvio(lista);
                }
            }

        }else if(tipoError.equals("onFailure")){
            // A failed order lookup only shows a toast, while a failed shipment load offers a
            // retry through dialogoConfirmacion.
            if(servicio.equals("getPedidos")){
                String msj = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
            }else {
                dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta));
            }

        }else if(tipoError.equals("401")){
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        }else{
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + tipoError, getActivity(), 3);
        }
    }

    /**
     * Opens the create screen with the selectable orders, origin "envRepartidor" and opcSelect -1.
     * It uses a new transaction, not the static one kept for salir.
     */
    public void crearEnvio(ArrayList<ListaSelectPedidos> listPedidosZonas){
        Bundle bundle = new Bundle();
        bundle.putString("origen", "envRepartidor");
        bundle.putParcelableArrayList("lista", listPedidosZonas);
        bundle.putInt("opcSelect", -1);

        Fragment fragmentCrearEnv = new CrearEnvioRep();
        fragmentCrearEnv.setArguments(bundle);
        METODOS_GENERALES.startIntent( fragmentCrearEnv, "crear_envioRep", getFragmentManager().beginTransaction() );
    }

    /**
     * Splits the shipments by status into the three adapters. For example, statuses 0, 2, 2 and 5
     * give one pending, two sent and none delivered; a status other than 0, 1 or 2 is left out of
     * every list. In portrait, it then reopens the tab for newStatusEnv, so after a change the new
     * status is the one in view.
     */
    public void mostrarListas(ArrayList<Envios> listaEnvios){
        listPendiente = new ArrayList<>();
        listEnviado = new ArrayList<>();
        listEntregado = new ArrayList<>();

        for (Envios envios : listaEnvios) {

            switch (envios.getStatus()) {
                case 0:
                    listPendiente.add(envios);
                    break;

                case 1:
                    listEntregado.add(envios);
                    break;

                case 2:
                    listEnviado.add(envios);
                    break;
            }
        }

        adapterEnvPendiente.setmDataSet(listPendiente);
        adapterEnvEnviado.setmDataSet(listEnviado);
        adapterEnvEntregado.setmDataSet(listEntregado);

        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cambiarStatusEnv(newStatusEnv);
        }
    }

    /**
     * Non-cancelable dialog with accept and cancel, used to offer a retry after a failed shipment
     * load. Its window callback is wrapped in UserInteractionAwareCallback. The dialog is stored
     * in the global holder while shown, and both buttons clear it from there.
     */
    public void dialogoConfirmacion(String titulo, String mensaje){
        METODOS_GENERALES.bloquearDesbloquearRotacion( 0, getActivity());
        View vista = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = vista.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = vista.findViewById(R.id.btnCancelar);
        TextView tvTitulo = vista.findViewById(R.id.tvTitulo);
        TextView tvInfo = vista.findViewById(R.id.tvInfo);
        ImageView ivRestaurar = vista.findViewById(R.id.ivDialogo);

        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);
        ivRestaurar.setImageDrawable( getActivity().getResources().getDrawable(R.drawable.ayuda) );

        AlertDialog.Builder mensajeEmergente = new AlertDialog.Builder(getActivity());
        mensajeEmergente.setCancelable(false);
        mensajeEmergente.setView(vista);

        AlertDialog alertDialog = mensajeEmergente.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if ( window != null ) {
            window.setCallback(new UserInteractionAwareCallback( window.getCallback(), getActivity() ) );
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                // Accept retries the shipment load, which can show this dialog again if it fails
                // again.
                llamadasWS("getEnvios");
            }
        });

        btnCancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view){
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    @Override
    public void setDataToBoolean(Boolean data, String tipoError, String servicio) {
        METODOS_GENERALES.dialogoProgressCircularStop();
        if(tipoError.equals("200")){
            if(servicio.equals("cambiarStatusEnvio")){
                if(data){
                    llamadasWS("getEnvios");

                }else{
                    METODOS_GENERALES.mostrarToast("Error inesperado.", "short", getActivity());
                }

            }

        }else if(tipoError.equals("onFailure")){
            String msj = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(msj, "short", getActivity());

        }else if(tipoError.equals("401")){
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        }else{
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + tipoError, getActivity(), 3);
        }
    }

}
