/*
 * Shows the restaurant's zones as a horizontal strip and the selected zone's tables as a grid, and
 * lets the waiter act on a table: open its account or menu, join or separate tables, switch its
 * status, create or delete temporary tables, handle table QR codes and start a payment. New data
 * comes in through setListas, which stores every zone and table. mostrarMesas then picks the
 * current zone, and mostrarMesasZona filters its tables into listMesasZona, which taps and the
 * landscape side buttons index through idMesaSelect. Server calls leave through llamadasWS and
 * three Presentador objects, and return to setDataToObject, setDataToString or setDataToBoolean,
 * which either act on the result or open dialogoRecargar with a retry code. Static methods reach
 * the live instance through the static fragmentZonasMesas, and the isRecargar flag holds back
 * reloads while a load or table dialog is pending.
 */
package com.jalralio.comandero.modulos.mesas;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.modelo.MesaTemporal;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.WSMesaTemporal;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.cuentaPort.FragmentCuenta;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.dialogoMesas.SeleccionarMesas;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.monitorCocina.FragmentMonitoCocina;
import com.jalralio.comandero.modulos.notificaciones.FragmentNotificaciones;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.transferenciaMesas.DialogoAceptarTransfer;
import com.jalralio.comandero.modulos.ventas.DialogoLoginJalralio;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/*
 * Este fragmento nos muestra la lista de cards de Mesas y como ya sabes es una actualizacion
 * constante del estado de cada mesa ya que es de vital importancia la informacion que se
 * muestra aqui. Tienes la opción de crear mesas temporales, juntar mesas, separar mesas,
 * quitar mesas temporales, mostrar comanda, cerrar cuenta, pedidos a domicilio.
 *
 * Fragmento que utiliza dialogo QR, notificaciones, FragmentDatosMesero, FragmentContentMenu
 * FragmentCuenta, FragmentImprimirCuenta
 */
public class FragmentZonasMesas extends Fragment implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewString, Peticiones.MainViewBoolean {
    /**
     * ivCrearMesa, btnPedidoDom and btnReservar are bound in inicializarComponentes for both
     * orientations; every other button here is bound in inicializarDatosLand.
     */
    private LinearLayout ivCrearMesa, btnPedidoDom,btnRecargar, btnReservar,btnJuntarM, btnSepararM,btnQuitarM, btnCerrarCuenta,btnComanda, btnStatusPtl;
    private RecyclerView rvMesas, rvZonas;
    private EditText edtNomMesa;
    private LinearLayout llBtnMenu, btnEsperaM, btnLibrerarM;
    private TextView btnSalir, tvContNoti, tlbTituloZonas;
    private RelativeLayout btnNoti;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * ivJuntarM, ivSepararM and ivQuitarM are the side-panel icons that actualizarBotones swaps
     * between coloured and grey drawables; like the side buttons they are bound only in landscape.
     */
    private ImageView ivNoti, btnDatosMesero, ivJuntarM, ivSepararM, ivQuitarM;
    /**
     * A single transaction is begun in inicializarComponentes and is the one handed to every
     * navigation from this screen, both startIntent and METODOS_GENERALES.startIntent.
     */
    private FragmentTransaction transaction;
    /**
     * Static handle to the instance on screen, dereferenced by the static methods
     * (actualizarZonas, salir, verificarPermisos, the push handlers, respuestaQR). It is set in
     * onCreateView and onResume and set to null in onStop, startIntent and salir.
     */
    private static FragmentZonasMesas fragmentZonasMesas;
    /**
     * Timer thread from correrTiempo; being static, a new instance can see whether the previous
     * thread is still waiting before starting another.
     */
    private static Thread t;
    /**
     * Pointer positions of the last ACTION_DOWN and ACTION_UP on the table grid, compared in
     * moverMesasZona to detect a horizontal swipe.
     */
    private float downX, upX, downY, upY;
    /**
     * Minimum horizontal travel, in the pixel units MotionEvent.getX returns, for a gesture on the
     * grid to change zone.
     */
    static final int MIN_DISTANCE = 150;
    /**
     * Zones as last delivered to setListas or restored from the bundle; a zone's index in this
     * list is what idZonaSelect stores.
     */
    private ArrayList<MyZonas> arrayListaZonas;
    /**
     * listMesasTotalesMsr holds the tables of every zone; listMesasZona is rebuilt by
     * mostrarMesasZona with only the tables whose zone id equals VARGLOBAL's selected zone, and
     * every position-based lookup in this class uses it.
     */
    private ArrayList<MesasTotalesMsr> listMesasTotalesMsr, listMesasZona;

    private ZonasAdapter zonasAdapter;
    private MesasAdapter mesasAdapter;
    /**
     * The three presenters share one CallWS but each reports to a different callback of this
     * fragment: object, string or boolean results.
     */
    private Presentador presentadorObject, presnetadorString, presentadorBoolean;
    private CallWS callWS;
    /**
     * idMesaSelect is a position in listMesasZona, -1 meaning no selection; idZonaSelect is a
     * position in arrayListaZonas while the zone's real id lives in VARGLOBAL. idQRMesa keeps the
     * position a QR request was for, so respuestaQR can update that table. opcQR and opcMesas hold
     * the option picked in the open dialog, 0 meaning none. orientacion is compared with 1 for
     * portrait and 2 for landscape, the values of Android's Configuration orientation constants.
     */
    private int idQRMesa, orientacion, idMesaSelect, idZonaSelect, opcQR, opcMesas;
    /**
     * Name of the last temporary table requested, kept so dialogoRecargar code 7 can retry the
     * creation and the duplicate warning can name it.
     */
    private String nomMesaTem;
    /**
     * isRecargar is true only while no reload or table dialog is pending; swipe, the reload button
     * and push updates check it before starting a load. isInicio makes the first finished load
     * scroll the zone strip to the selected zone, once.
     */
    private boolean isRecargar, isInicio;
    /**
     * Cached host activity, used for dialogs, toasts and runOnUiThread, including from background
     * callbacks.
     */
    private Activity activity;

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @Override
    public void onStop() {
        super.onStop();
        // edtNomMesa is non-null while a name dialog is open and is set back to null when that
        // dialog is accepted or cancelled; the dialog forces the keyboard visible, so it is
        // toggled here.
        if(edtNomMesa != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // Interrupting ends the thread's 60-second wait with an InterruptedException, which it
        // logs before exiting, so no refresh is queued for a stopped screen.
        if (t.isAlive()){
            t.interrupt();
        }
        // With the handle null, the timer thread's check fails and the chain of refreshes stops.
        fragmentZonasMesas = null;
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop cleared the static handle while the fragment was only hidden, for example behind
        // the back stack, so it is registered again before anything static runs.
        fragmentZonasMesas = this;
        // When MainActivity.getIsPermiso() is true, verificarPermisos(true) closes open dialogs,
        // clears the selection, reloads zones and reapplies button visibility.
        if(MainActivity.getIsPermiso()){
            verificarPermisos(true);
        }
        // A stopped or never-started timer means the elapsed times on the cards may be stale, so
        // the grid is redrawn now and the 60-second chain restarted; the adapter exists because
        // onCreateView ran first.
        if(t == null || !t.isAlive()){
            fragmentZonasMesas.mesasAdapter.notifyDataSetChanged();
            correrTiempo();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zonas_mesas, container,false);
        fragmentZonasMesas = this;
        activity = getActivity();
        // One CallWS is shared by all three presenters; each is built with a cast that selects
        // which callback interface it reports to, since this class implements all three.
        callWS = new CallWS((FragmentActivity) activity);
        presentadorObject = new Presentador((Peticiones.MainViewObject) this, callWS);
        presnetadorString = new Presentador((Peticiones.MainViewString) this, callWS);
        presentadorBoolean = new Presentador((Peticiones.MainViewBoolean) this, callWS);
        orientacion = getResources().getConfiguration().orientation;
        // Global state is reset for this screen: VARGLOBAL points at this fragment, the current
        // table becomes an empty MesasTotalesMsr, the view name is the value the timer thread
        // checks before refreshing, numPrecio goes to -1 and the comanda base list is emptied.
        VARGLOBAL.setFragmentZonas(this);
        VARGLOBAL.setMyMesas(new MesasTotalesMsr());
        VARGLOBAL.setVista("FragmentZonasMesas");
        VARGLOBAL.setNumPrecio(-1);
        VARGLOBAL.setListBaseComanda(new ArrayList<>());

        // Views and adapters must exist before actualizarNotificacion and the first load touch
        // them.
        inicializarComponentes(view);
        actualizarNotificacion();

        // Only a fresh creation loads from the server; when the fragment is recreated the lists
        // come back from the bundle in onViewStateRestored instead.
        if(savedInstanceState == null){
            isRecargar = false;
            isInicio = true;
            actualizarZonas();
            mostrarBotones();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The origen marker lets onViewStateRestored recognise this bundle before reading the
        // lists.
        outState.putString("origen", "Zonas_Mesas");
        // Zones and both table lists are saved whole, so a recreation can redraw without another
        // server call.
        outState.putParcelableArrayList("zonas", arrayListaZonas);
        outState.putParcelableArrayList("mesas-zonas", listMesasZona);
        outState.putParcelableArrayList("mesasTotales", listMesasTotalesMsr);
        // A null title view stores an empty title.
        outState.putString("titulo", tlbTituloZonas != null ? tlbTituloZonas.getText().toString() : "");
        outState.putInt("idMesa", idMesaSelect);
        outState.putInt("idZonaSelect", idZonaSelect);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only a bundle written by onSaveInstanceState above, with origen equal to Zonas_Mesas, is
        // read back.
        if(savedInstanceState != null && savedInstanceState.getString("origen").equals("Zonas_Mesas")){
            tlbTituloZonas.setText(savedInstanceState.getString("titulo"));

            arrayListaZonas = savedInstanceState.getParcelableArrayList("zonas");
            listMesasTotalesMsr = savedInstanceState.getParcelableArrayList("mesasTotales");
            listMesasZona = savedInstanceState.getParcelableArrayList("mesas-zonas");
            idMesaSelect = savedInstanceState.getInt("idMesa");
            idZonaSelect = savedInstanceState.getInt("idZonaSelect");

            // A saved selection is dropped rather than shown: the table's highlight is cleared and
            // idMesaSelect returns to -1. For example, a saved idMesa of 3 clears the highlight of
            // listMesasZona.get(3).
            if(idMesaSelect != -1){
                listMesasZona.get(idMesaSelect).setMesaSelect(false);
                idMesaSelect = -1;
            }
            zonasAdapter.setmDataSet(arrayListaZonas);
            mesasAdapter.setmDataSet(listMesasZona);

            // No server call is pending after a restore, so swipe and the reload button are
            // enabled again.
            isRecargar = true;
            // idZonaSelect is the zone's position, so the strip scrolls back to the zone that was
            // open.
            rvZonas.getLayoutManager().scrollToPosition(idZonaSelect);
            mostrarBotones();
        }
    }

    /*
     * Aquí inicializamos nuestros componentes básicos para esta pantalla desde los botones,
     * los recyclerView y los escuchadores para estos componentes.
     */
    public void inicializarComponentes(View view){
        // The comanda comment and the selection are cleared on each view creation, so nothing from
        // another screen carries into this one.
        VARGLOBAL.setComentarioComanda("");
        idMesaSelect = -1;
        // beginTransaction is called once; this same object is committed later by startIntent and
        // by METODOS_GENERALES.startIntent.
        transaction = getFragmentManager().beginTransaction();
        btnDatosMesero = (ImageView)view.findViewById(R.id.btnDatosMesero);
        tlbTituloZonas = (TextView)view.findViewById(R.id.tlbTituloZonas);
        ivNoti = (ImageView)view.findViewById(R.id.ivNoti);
        tvContNoti = (TextView)view.findViewById(R.id.tvContNoti);
        btnNoti = (RelativeLayout)view.findViewById(R.id.btnNoti);
        ivCrearMesa = (LinearLayout) view.findViewById(R.id.ivCrearMesa);
        btnPedidoDom = (LinearLayout)view.findViewById(R.id.btnPedidoDom);
        btnReservar = (LinearLayout)view.findViewById(R.id.btnReservar);

        btnDatosMesero.setOnClickListener(this);
        btnNoti.setOnClickListener(this);
        ivCrearMesa.setOnClickListener(this);
        btnPedidoDom.setOnClickListener(this);
        btnReservar.setOnClickListener(this);

        rvZonas = (RecyclerView)view.findViewById(R.id.rvZonas);
        rvZonas.setHasFixedSize(true);
        LinearLayoutManager layoutManager= new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvZonas.setLayoutManager(layoutManager);
        zonasAdapter = new ZonasAdapter(activity);
        rvZonas.setAdapter(zonasAdapter);
        rvZonas.addOnItemTouchListener(new RecyclerItemClickListener(activity, rvZonas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A zone tap stores the zone's id globally and its position locally, repaints the
                // strip so only the tapped zone is white (#FFFFFF) and the others grey (#f1f1f1),
                // clears the table selection and rebuilds the grid for that zone.
                VARGLOBAL.setIdZonaSelect(arrayListaZonas.get(position).getIdZona());
                idZonaSelect = position;

                tlbTituloZonas.setText(arrayListaZonas.get(position).getNombreZona());

                for(int i = 0; i < arrayListaZonas.size(); i++){
                    if(position == i){
                        arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                    }else{
                        arrayListaZonas.get(i).setColorFondo("#f1f1f1");
                    }
                }
                idMesaSelect = -1;
                mostrarMesasZona();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        rvMesas = (RecyclerView)view.findViewById(R.id.rvMesas);
        rvMesas.setHasFixedSize(false);
        // Columns are the usable width divided by the card dimension, truncated. Landscape uses
        // 2.9/4 of the width because inicializarDatosLand gives the side panel the other 1.1/4. A
        // 1600 px wide screen gives 1600/4*2.9 = 1160, and a 200 px card gives 5.8, so 5 columns.
        float screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        if(orientacion == 2){
            screenWidth = ((screenWidth / 4) * 2.9f);
        }
        float altoCardMesa = getResources().getDimension(R.dimen.alto_card_mesa2);
        float numColumnas = screenWidth / altoCardMesa;
        int new_numColumnas = (int)numColumnas;
        GridLayoutManager layoutManager1= new GridLayoutManager(activity, new_numColumnas);
        rvMesas.setLayoutManager(layoutManager1);

        mesasAdapter = new MesasAdapter ( activity, "zonas_mesas");
        rvMesas.setAdapter(mesasAdapter);
        rvMesas.addOnItemTouchListener(new RecyclerItemClickListener(activity, rvMesas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps closer together than the tiempoEspera resource are ignored; the timestamp
                // sits in VARGLOBAL and onClick uses it too, so a button tap and a table tap hold
                // each other back.
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)){
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    // In portrait a single tap opens the table. If its group has a LogicMesas
                    // transfer of type 2, DialogoAceptarTransfer opens with the table; otherwise
                    // it becomes the current table and FragmentCuenta opens.
                    if(orientacion == 1){
                        try{
                            if(listMesasZona.get(position).isTienTransferencia() &&
                                    LogicMesas.getTipoTransferencia(listMesasZona.get(position).getGrupoMesa()) == 2){
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("mesa", listMesasZona.get(position));
                                DialogoAceptarTransfer detallePedido = new DialogoAceptarTransfer();
                                detallePedido.setArguments(bundle);
                                detallePedido.show(getFragmentManager(), "detalle_pedido");
                            }else{
                                VARGLOBAL.setMyMesas(listMesasZona.get(position));

                                VARGLOBAL.setComandaPedido(false);
                                startIntent(new FragmentCuenta(), "fragment_cuenta");
                            }
                        }catch (Exception e){
                            // Any exception while opening is logged and the tap is dropped.
                            Log.e("Error de tiempo", "De espera para que la Actividad Reviva. " );
                        }
                    }else{
                        // In landscape the first tap only selects the table and recolours the side
                        // icons; a second tap on the selected table acts on it, and a tap on
                        // another table moves the highlight.
                        actualizarBotones(position);
                        if(idMesaSelect == -1) {
                            idMesaSelect = position;
                            listMesasZona.get(position).setMesaSelect(true);
                        }else{
                            if(idMesaSelect == position){
                                // A second tap needs the comanda permission. Status 4, an account
                                // waiting for payment, offers to charge it when the sales close
                                // permission is granted; status 5 first looks up the reservation;
                                // a type 2 transfer shows the accept dialog; any other table
                                // becomes current and opens the menu.
                                if(VARGLOBAL.getPermisos().getZonaMesa().isComanda()){
                                    if(listMesasZona.get(idMesaSelect).getStatus() == 4){
                                        if(VARGLOBAL.getPermisos().getVentas().isCerrar()){
                                            dialogoPagar();
                                        }else{
                                            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                                        }
                                    }else if(listMesasZona.get(idMesaSelect).getStatus() == 5){
                                        llamadasWS("getReservacion");
                                    }else{
                                        if(listMesasZona.get(position).isTienTransferencia() &&
                                                LogicMesas.getTipoTransferencia(listMesasZona.get(position).getGrupoMesa()) == 2){
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("mesa", listMesasZona.get(position));
                                            DialogoAceptarTransfer detallePedido = new DialogoAceptarTransfer();
                                            detallePedido.setArguments(bundle);
                                            detallePedido.show(getFragmentManager(), "detalle_pedido");
                                        }else{
                                            VARGLOBAL.setMyMesas(listMesasZona.get(idMesaSelect));

                                            VARGLOBAL.setComandaPedido(false);
                                            // Unlike this class's startIntent, this call leaves
                                            // VARGLOBAL's fragment reference and the static handle
                                            // as they are.
                                            METODOS_GENERALES.startIntent(new FragmentContentMenu(), "fragment_content_menu", transaction);
                                        }
                                    }
                                }else{
                                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                                }

                            }else{
                                listMesasZona.get(idMesaSelect).setMesaSelect(false);
                                listMesasZona.get(position).setMesaSelect(true);
                                idMesaSelect = position;
                            }
                        }
                        // The highlight flags changed above only show after the adapter is
                        // notified.
                        mesasAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // A long press on a table whose group has a type 2 transfer gets no options at
                // all.
                if(LogicMesas.getTipoTransferencia(listMesasZona.get(position).getGrupoMesa()) == 2){
                    METODOS_GENERALES.dlgAdvertencia("Atención", "Sin opciones para esta mesa ya que pertenece a otro mesero.", activity, 0);
                }else{
                    // In portrait, rotation is locked before a dialog opens. Status 4 selects the
                    // table and goes to the payment prompt; any other status opens
                    // dialogoOpcMesas, where the temporary flag decides which options appear.
                    if(orientacion == 1){
                        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);
                        if(listMesasZona.get(position).getStatus() == 4){
                            if(VARGLOBAL.getPermisos().getVentas().isCerrar()){
                                idMesaSelect = position;
                                dialogoPagar();
                            }else{
                                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                            }
                        }else{
                            dialogoOpcMesas(position, listMesasZona.get(position).isMesaTemporal());
                        }
                    }else{
                        // In landscape a long press is a QR shortcut for non-temporary tables
                        // only. It needs the QR permission and at least 3 connections in
                        // VARGLOBAL, and it selects the table just as a tap would.
                        if(!listMesasZona.get(position).isMesaTemporal()){
                            if(VARGLOBAL.getPermisos().getZonaMesa().isQr()){
                                if(VARGLOBAL.getNumConexiones() >= 3){
                                    actualizarBotones(position);
                                    if(idMesaSelect == -1) {
                                        idMesaSelect = position;
                                        listMesasZona.get(position).setMesaSelect(true);
                                    }else {
                                        listMesasZona.get(idMesaSelect).setMesaSelect(false);
                                        listMesasZona.get(position).setMesaSelect(true);
                                        idMesaSelect = position;
                                    }
                                    mesasAdapter.notifyDataSetChanged();

                                    // A table without auth first asks for the client's name and
                                    // then shows a new QR. The key takes only the first id of a
                                    // joined table, so mesId "12,15" gives
                                    // "mesId=12&size=255&nuevo=true". A table with auth opens the
                                    // QR options dialog instead.
                                    if(!listMesasZona.get(position).isAuth()){
                                        String id = listMesasZona.get(position).getMesId();
                                        if(id.contains(",")){
                                            String[] amiIds = id.split(",");
                                            id = amiIds[0];
                                        }
                                        String key = "mesId="+id+"&size=255&nuevo=true";
                                        idQRMesa = position;
                                        dialogoAgregarNombre(2,key);
                                    }else{
                                        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
                                        dialogoOpcQR(position);
                                    }
                                }else{
                                    METODOS_GENERALES.dlgAdvertencia("Atención", getString(R.string.conexiones_apisicar), activity, 2);
                                }
                            }else{
                                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                            }
                        }
                    }
                }
            }
        }));

        swipeRefreshMesas(view);

        if(orientacion == 2){
            inicializarDatosLand(view);
        }
        // Swipe detection is attached after the grid, its layout manager and its item listener are
        // set up.
        moverMesasZona();
    }

    /*
     * Aquí inicializamos nuestros btones porque estamos en modo Landscape y veremos una botonera
     * lateral y configuramos los listener que escucharan los clics a dichos componentes.
     */
    public void inicializarDatosLand(View view){
        btnCerrarCuenta = (LinearLayout)view.findViewById(R.id.btnCerrarCuenta);
        btnComanda = (LinearLayout)view.findViewById(R.id.btnComanda);
        btnRecargar = (LinearLayout)view.findViewById(R.id.btnRecargar);
        btnRecargar = (LinearLayout)view.findViewById(R.id.btnRecargar);
        btnJuntarM = (LinearLayout)view.findViewById(R.id.btnJunatarM);
        ivJuntarM = view.findViewById(R.id.ivJuntarM);
        llBtnMenu = (LinearLayout)view.findViewById(R.id.llBtnMenu);
        btnSepararM = (LinearLayout)view.findViewById(R.id.btnSepararM);
        ivSepararM = view.findViewById(R.id.ivSepararM);
        btnQuitarM = (LinearLayout)view.findViewById(R.id.btnQuitarM);
        ivQuitarM = view.findViewById(R.id.ivQuitarM);
        btnSalir = (TextView)view.findViewById(R.id.btnSalir);
        btnEsperaM = (LinearLayout)view.findViewById(R.id.btnEsperaM);
        btnLibrerarM = (LinearLayout)view.findViewById(R.id.btnLiberarM);
        btnStatusPtl = (LinearLayout)view.findViewById(R.id.btnStatusPtl);

        btnSalir.setOnClickListener(this);
        btnEsperaM.setOnClickListener(this);
        btnLibrerarM.setOnClickListener(this);
        btnRecargar.setOnClickListener(this);
        btnQuitarM.setOnClickListener(this);
        btnSepararM.setOnClickListener(this);
        btnJuntarM.setOnClickListener(this);
        btnComanda.setOnClickListener(this);
        btnCerrarCuenta.setOnClickListener(this);
        btnStatusPtl.setOnClickListener(this);
        llBtnMenu.setOnClickListener(this);

        // This runs on the main thread, so runOnUiThread executes the block at once rather than
        // later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                float screenWidth = display.getWidth();
                float screenHeight = display.getHeight();
                float margenLlBtn = getResources().getDimension(R.dimen.margin_menu);
                int altoLlBtnMenu = llBtnMenu.getLayoutParams().height;
                int altoSalir = btnSalir.getLayoutParams().height;
                // The height left after the exit button and the menu bar is split into five rows,
                // less a margin above and below each button. The width is 1.1/4 of the screen
                // split into two columns. For a 1600x800 screen with 100 px for each bar and a 10
                // px margin: row 120, button 100 high; column (440-20)/2 = 210 wide.
                float proporcion = (screenHeight - altoSalir - altoLlBtnMenu)/5;
                float altoBtn = proporcion - (margenLlBtn * 2);
                float anchoBtnVer2 = (screenWidth/4) * 1.1f;
                float anchoBtn = (anchoBtnVer2 - (margenLlBtn * 2)) / 2;

                btnCerrarCuenta.getLayoutParams().width = Math.round(anchoBtn);
                btnCerrarCuenta.getLayoutParams().height = Math.round(altoBtn);
                btnComanda.getLayoutParams().width = Math.round(anchoBtn);
                btnComanda.getLayoutParams().height = Math.round(altoBtn);
                btnRecargar.getLayoutParams().width = Math.round(anchoBtn);
                btnRecargar.getLayoutParams().height = Math.round(altoBtn);
                btnJuntarM.getLayoutParams().width = Math.round(anchoBtn);
                btnJuntarM.getLayoutParams().height = Math.round(altoBtn);
                btnSepararM.getLayoutParams().width = Math.round(anchoBtn);
                btnSepararM.getLayoutParams().height = Math.round(altoBtn);
                btnQuitarM.getLayoutParams().width = Math.round(anchoBtn);
                btnQuitarM.getLayoutParams().height = Math.round(altoBtn);

                ivCrearMesa.getLayoutParams().width = Math.round(anchoBtn);
                ivCrearMesa.getLayoutParams().height = Math.round(altoBtn);
                btnPedidoDom.getLayoutParams().width = Math.round(anchoBtn);
                btnPedidoDom.getLayoutParams().height = Math.round(altoBtn);
                btnStatusPtl.getLayoutParams().width = Math.round(anchoBtn);
                btnStatusPtl.getLayoutParams().height = Math.round(altoBtn);
                btnReservar.getLayoutParams().width = Math.round(anchoBtn);
                btnReservar.getLayoutParams().height = Math.round(altoBtn);
                // In landscape the header's waiter icon is hidden; llBtnMenu opens the same screen
                // from onClick.
                btnDatosMesero.setVisibility(View.INVISIBLE);
            }
        });
    }

    /*
     * Aquí configuramos los parametros para el swipeRefreshLayout como el color que tendrá
     * el elemento sobre el componente de la lista y cuando el usuario quiera realizar la
     * actualizacion, deslizando de arriba abajo, si es que esta habilitado al igual que los
     * botones se controla que no se utilice el refrescar, tambien actulizacion automáticas
     */
    public void swipeRefreshMesas(View view){
        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.azul_lista_texto));
        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.azul_lista_fondo));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads only when isRecargar allows; otherwise the spinner is switched
                // off at once so it never spins with nothing loading.
                if (isRecargar){
                    actualizarZonas();
                }else{
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /*
     * Aquí tenemos el listener donde se obtienen todos los clicks de nuestros botones
     */
    @Override
    public void onClick(View v) {
        // Rejects a tap that comes within tiempoEspera of the last tap anywhere on this screen,
        // table taps included.
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnDatosMesero || v == llBtnMenu) {
            startIntent(new FragmentDatosMesero(), "fragment_datos_meserosmesero");
        } else if (v == ivCrearMesa) {
            dialogoAgregarNombre(1, "");
        } else if (v == btnNoti){
            // Notifications open only when the global list has entries; otherwise a short toast is
            // shown.
            if( VARGLOBAL.getNotificaciones().getLista().size() > 0 ){
                startIntent(new FragmentNotificaciones(), "fragment_notificaciones");
            }else{
                METODOS_GENERALES.mostrarToast("Aún no tienes notificaciones. ", "short", activity);
            }
        } else if (v == btnPedidoDom) {
            // A home-delivery order starts with no current table and the comanda-pedido flag on;
            // PedidoEnvio receives origen "inicio".
            VARGLOBAL.setComandaPedido(true);
            VARGLOBAL.setMyMesas(null);
            Bundle bundle = new Bundle();
            bundle.putString("origen","inicio");
            Fragment fromFragment = new PedidoEnvio();
            fromFragment.setArguments(bundle);
            startIntent(fromFragment, "fragment_content_menu");
        } else if(v == btnSalir){
            salir();
        } else if (v == btnRecargar) {
            // Reload always clears the selection, but starts a load only if isRecargar allows,
            // clearing the flag first so a second tap cannot start another.
            idMesaSelect = -1;
            if(isRecargar) {
                isRecargar = false;
                actualizarZonas();
            }
        } else if (v == btnReservar) {
            startIntent(new FragmentContentReservasion(), "fragment_content_reservaciones");
        } else {
            // Every remaining button acts on the selected table, so each needs a selection first.
            if(idMesaSelect == -1 ){
                METODOS_GENERALES.mostrarToast("Primero se debe seleccionar una mesa. ", "short", activity);
            }else{
                if(v == btnJuntarM){
                    // Joining is refused for temporary tables and for groups with an active
                    // transfer; the status checks follow in juntarSepararMesas. Separating below
                    // follows the same two rules.
                    if(listMesasZona.get(idMesaSelect).isMesaTemporal()){
                        METODOS_GENERALES.dlgAdvertencia("Atención", "Las mesas temporales no se pueden juntar.",activity,3);
                    }else{
                        if(LogicMesas.tieneTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa())){
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede juntar una mesa con transferencia activa.",activity,0);
                        }else {
                            juntarSepararMesas(idMesaSelect, 1);
                        }
                    }
                }else if(v == btnSepararM){
                    if(listMesasZona.get(idMesaSelect).isMesaTemporal()){
                        METODOS_GENERALES.dlgAdvertencia("Atención", "Las mesas temporales no se pueden separar.",activity,3);
                    }else {
                        if(LogicMesas.tieneTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa())){
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede separar una mesa con transferencia activa.",activity,0);
                        }else{
                            juntarSepararMesas(idMesaSelect, 2);
                        }
                    }
                }else if(v == btnLibrerarM){
                    // Marking a table free applies only to status 3, and marking it waiting only
                    // to status 0; both confirm through dialogoRecargar code 3, whose Accept calls
                    // ocuparLiberarMesa to flip between the two.
                    if(VARGLOBAL.getPermisos().getZonaMesa().isCambiarStatusMesa()){
                        if(listMesasZona.get(idMesaSelect).getStatus() == 3){
                            dialogoRecargar("Cambio de Status", "¿Deseas cambiar el status por Libre?", 3);
                        }else{
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No puedes editar el estado de esta mesa.",activity,0);
                        }
                    }else{
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                    }
                }else if(v == btnEsperaM){
                    if(VARGLOBAL.getPermisos().getZonaMesa().isCambiarStatusMesa()){
                        if(listMesasZona.get(idMesaSelect).getStatus() == 0){
                            dialogoRecargar("Cambio de Status", "¿Deseas cambiar el status a En Espera?", 3);
                        }else{
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No puedes editar el estado de esta mesa.",activity,0);
                        }
                    }else{
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                    }
                } else if(v == btnStatusPtl) {
                    // Dish status is refused for another waiter's table (transfer type 2) and for
                    // status 0 or 3, which have no comandas; otherwise the table becomes current
                    // and the kitchen monitor opens.
                    if (LogicMesas.getTipoTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa()) == 2) {
                        METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede consultar el status de los platillos ya que la mesa es de otro mesero.", activity, 0);
                    } else {
                        if(listMesasZona.get(idMesaSelect).getStatus() == 0 || listMesasZona.get(idMesaSelect).getStatus() == 3){
                            METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.",activity, 0);
                        }else {
                            VARGLOBAL.setMyMesas(listMesasZona.get(idMesaSelect));
                            startIntent(new FragmentMonitoCocina(), "fragment_monitor_cocina");
                        }
                    }

                }else if(v == btnQuitarM){
                    // Only temporary tables can be removed, and not while a transfer is active;
                    // whether the table still has a comanda is decided by the server reply in
                    // respuestaEliminarMesa.
                    if(listMesasZona.get(idMesaSelect).isMesaTemporal()){
                        if(LogicMesas.tieneTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa())){
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede eliminar una mesa con transferencia activa.",activity,0);
                        }else {
                            llamadasWS("eliminarMesaTemporal");
                        }
                    }else{
                        METODOS_GENERALES.dlgAdvertencia("Atención", "No puedes eliminar una mesa predeterminada.",activity,3);
                    }
                }else if(v == btnCerrarCuenta){
                    // Closing the account skips status 0 and 3, which have no comandas, and
                    // another waiter's table. Otherwise the table becomes current before
                    // tieneComanda is asked, because that request carries no table of its own.
                    if(listMesasZona.get(idMesaSelect).getStatus() == 0 || listMesasZona.get(idMesaSelect).getStatus() == 3){
                        METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.",activity, 0);
                    }else {
                        if(LogicMesas.getTipoTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa()) == 2) {
                            METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede cerrar la cuenta, ya que es de otro mesero.", activity, 0);
                        } else {
                            VARGLOBAL.setMyMesas(listMesasZona.get(idMesaSelect));
                            llamadasWS("tieneComanda");
                        }
                    }
                }else if(v == btnComanda){
                    // New comandas are refused on another waiter's table and on status 4, which
                    // must be reopened first; status 5 goes through the reservation check, and any
                    // other table opens the menu as the current table.
                    if(LogicMesas.getTipoTransferencia(listMesasZona.get(idMesaSelect).getGrupoMesa()) == 2) {
                        METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede crear comandas, ya que la mesa es de otro mesero.", activity, 0);
                    } else {
                        if(listMesasZona.get(idMesaSelect).getStatus() == 4){
                            METODOS_GENERALES.dlgAdvertencia("Cuenta por pagar", "Debes reabrir la cuenta para seguir agregando comandas.",activity, 0);
                        }else if(listMesasZona.get(idMesaSelect).getStatus() == 5){
                            llamadasWS("getReservacion");
                        }else{
                            VARGLOBAL.setMyMesas(listMesasZona.get(idMesaSelect));

                            VARGLOBAL.setComandaPedido(false);
                            startIntent(new FragmentContentMenu(), "fragment_content_menu");
                        }
                    }
                }
            }
        }
    }

    /*
     * Aquí iniciamos la pantalla solicitada por parametro y guardamos el fragemento actual
     */
    public void startIntent(Fragment intentFragmento, String tag) {
        // VARGLOBAL's fragment reference and the static handle are cleared before leaving, so the
        // timer's null check stops it refreshing this grid.
        VARGLOBAL.setFragmentZonas(null);
        transaction.replace(R.id.fragment_container, intentFragmento);
        transaction.addToBackStack(tag);
        transaction.commit();
        fragmentZonasMesas = null;
    }

    /*
     * Aquí configuramos para enviar a la siguiente pantalla los parametros necesarios si vamos a
     * juntar u separar una mesa.
     */
    public void juntarSepararMesas(int position, int opc){
        // Joining needs a status other than 4 and 5 and more than one table in the zone;
        // SeleccionarMesas then gets the zone id, the table's id string, its group id and the
        // table itself. Separating needs a group of more than one table and passes the zone list
        // and the group id.
        if(opc == 1){
            if(listMesasZona.get(position).getStatus() == 4){
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No se pueden juntar mesas con cuentas por pagar.", activity, 0);
            }else if(listMesasZona.get(position).getStatus() == 5){
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No se pueden juntar mesas reservadas.", activity, 0);
            }else if(listMesasZona.size() > 1){
                Bundle bundle = new Bundle();
                bundle.putInt("idZona", listMesasZona.get(position).getZonaId());
                bundle.putString("index", listMesasZona.get(position).getMesId());
                bundle.putInt("idGrupo", listMesasZona.get(position).getGrupoMesa());
                bundle.putString("origen", "juntarMesas");
                bundle.putParcelable("mesa", listMesasZona.get(position));
                SeleccionarMesas seleccionarMesas = new SeleccionarMesas();
                seleccionarMesas.setArguments(bundle);
                seleccionarMesas.show(getFragmentManager(), "seleccionar_mesas");
            }else{
                METODOS_GENERALES.dlgAdvertencia("Atención", "Por el momento no hay mesas disponibles para juntar.", activity, 0);
            }
        }else if(opc == 2){
            if(listMesasZona.get(position).getTotalMesas() > 1){
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("listaZona", arrayListaZonas);
                bundle.putInt("idGrupo", listMesasZona.get(position).getGrupoMesa());
                bundle.putString("origen", "separarMesas");
                SeleccionarMesas seleccionarMesas = new SeleccionarMesas();
                seleccionarMesas.setArguments(bundle);
                seleccionarMesas.show(getFragmentManager(), "seleccionar_mesas");
            }else{
                METODOS_GENERALES.dlgAdvertencia("Atención", "No hay mesas por separar ya que es mesa única.", activity, 0);
            }
        }
    }

    /*
     * Aquí se le asigna valor -1 a la mesa seleccionada para reiniciar esta parte ya sea previa
     * a salir o cambiar de zona.
     */
    public static void setIdMesaSelect(){
        // Works on the static instance, so a registered instance is required.
        fragmentZonasMesas.idMesaSelect = -1;
    }

    /*
     * Aquí se inicia un progressCircular y se le asigna el status a la mesa si se desea cambiarlo
     * por un liberar mesa seleccionada o a en espera una mesa seleccionada.
     */
    public void ocuparLiberarMesa(int position){
        // Only status 0 and 3 can be switched, and the request flips one into the other. Group 0
        // is sent as -1, and a grouped table sends "-1" as its id so that the group id identifies
        // it. A single table "5" at status 0 sends ["5", 3, -1]; a table in group 42 at status 3
        // sends ["-1", 0, 42].
        idMesaSelect = position;
        String idMesa = listMesasZona.get(idMesaSelect).getMesId();
        int status = listMesasZona.get(idMesaSelect).getStatus();
        int grupoMesa = listMesasZona.get(idMesaSelect).getGrupoMesa();

        if(status == 0 || status == 3){
            METODOS_GENERALES.progressCircularStar(activity, "Cambiando Status...");
            if(grupoMesa == 0){ grupoMesa = -1; }
            ArrayList<Object> lista = new ArrayList<>();

            if(grupoMesa != -1){ idMesa = "-1"; }
            lista.add(idMesa);
            if(status == 0){ status = 3; }else{ status = 0; }
            lista.add(status);
            lista.add(grupoMesa);
            ObjectPeticion objectPeticion = new ObjectPeticion(lista,"setStatusMesa", getActivity());
            // The result returns to setDataToBoolean, which reloads the zones on success or offers
            // a retry through code 3 on failure.
            presentadorBoolean.requestBooleanFromServer(objectPeticion,"setStatusMesa");
        }else{
            METODOS_GENERALES.dlgAdvertencia("Atención", "No puedes editar el estado de esta mesa.",activity,0);
            // In portrait the selection exists only for this action, so it is cleared; landscape
            // keeps the table highlighted.
            if(orientacion == 1){ idMesaSelect = -1; }
        }
    }

    /*
     * Actualizamos el icono de la campana si hay notificaciones
     */
    public void actualizarNotificacion(){
        // Runs through runOnUiThread, so callers on other threads can refresh the bell. The bell
        // shows "on" whenever the notification list has entries, while the counter appears only
        // when getNumNoti is above zero; three notifications with getNumNoti 0 show the icon
        // without a counter.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( VARGLOBAL.getNotificaciones().getLista().size() > 0 ){
                    ivNoti.setImageResource(R.mipmap.notification_on);
                    if(VARGLOBAL.getNotificaciones().getNumNoti() > 0){
                        tvContNoti.setText(""+VARGLOBAL.getNotificaciones().getNumNoti());
                        tvContNoti.setVisibility(View.VISIBLE);
                    }else{
                        tvContNoti.setVisibility(View.GONE);
                    }
                }else{
                    tvContNoti.setVisibility(View.GONE);
                    ivNoti.setImageResource(R.mipmap.notification_off);
                }
            }
        });
    }

    /*
     * Aquí obtenemos el ancho de la pantalla
     */
    public int getScreenWidth() {
        // getSize fills in the current display size in pixels; only the width is returned.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    /*
     * Aqui configuramos el AlertDialog para las opciones de las mesas donde opc = 0 es cuando no se
     * ha seleccionado ninguna opcion, opc = 1 juntar mesa, opc = 2 separar mesa, opc = 3 liberar
     * mesa, opc = 4 dialogo opciones qr, opc = 5 estado platillos y opc = 6 eliminar mesa.
     */
    public void dialogoOpcMesas(int position, boolean tipo){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_opc_mesas, null);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        LinearLayout btnJuntarM = view.findViewById(R.id.btnJunatarM);
        LinearLayout btnSepararM = view.findViewById(R.id.btnSepararM);
        LinearLayout btnLiberarM = view.findViewById(R.id.btnLiberarM);
        LinearLayout btnConsultarQR = view.findViewById(R.id.btnConsultarQR);
        LinearLayout btnEstadoP = view.findViewById(R.id.btnEstadoP);
        LinearLayout btnEliminarM = view.findViewById(R.id.btnEliminarM);

        ImageView ivJuntarM = view.findViewById(R.id.ivJuntarM);
        ImageView ivSepararM = view.findViewById(R.id.ivSepararM);
        ImageView ivLiberarM = view.findViewById(R.id.ivLiberarM);
        ImageView ivConsultarQR = view.findViewById(R.id.ivConsultarQR);
        ImageView ivEstadoP = view.findViewById(R.id.ivEstadoP);
        ImageView ivEliminarM = view.findViewById(R.id.ivEliminarM);

        TextView tvLiberarM = view.findViewById(R.id.tvLiberarM);

        // Reloads are held back while the dialog is open, since a reload rebuilds listMesasZona
        // while position still refers to the old list. The flag is set back when the dialog
        // closes, or left to dialogoOpcQR when that dialog opens instead.
        isRecargar = false;
        // For any status other than 0, the status option is labelled with the liberar_mesa string.
        if(listMesasZona.get(position).getStatus() != 0){
            tvLiberarM.setText(getString(R.string.liberar_mesa));
        }

        opcMesas = 0;
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.dialog_completo);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            // The dialog window's own callback is wrapped in UserInteractionAwareCallback together
            // with the activity, so the dialog's events pass through the wrapper before reaching
            // it.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }

        // Stored globally so verificarPermisos can dismiss it when permissions change.
        VARGLOBAL.setAlertDialog(alertDialog);

        Runnable runnable;
        activity.runOnUiThread( runnable = new Runnable() {
            @Override
            public void run() {
                // The dialog takes 95% of the screen width, and each option button half of that
                // less twice margin_btn_bottom. On a 1000 px screen with an 8 px margin: dialog
                // 950, buttons 475 - 16 = 459 px wide.
                alertDialog.getWindow().setLayout((int) (getScreenWidth()* 0.95), LinearLayout.LayoutParams.WRAP_CONTENT);
                float margen = 2 * getResources().getDimension(R.dimen.margin_btn_bottom);
                float anchoBtn = ((float)(getScreenWidth()* 0.95) / 2) - (margen);
                int bloqueos = 0;
                btnLiberarM.getLayoutParams().width = Math.round(anchoBtn);
                btnLiberarM.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);
                btnEstadoP.getLayoutParams().width = Math.round(anchoBtn);
                btnEstadoP.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);
                btnJuntarM.getLayoutParams().width = Math.round(anchoBtn);
                btnJuntarM.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);
                btnSepararM.getLayoutParams().width = Math.round(anchoBtn);
                btnSepararM.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);
                btnConsultarQR.getLayoutParams().width = Math.round(anchoBtn);
                btnConsultarQR.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);
                btnEliminarM.getLayoutParams().width = Math.round(anchoBtn);
                btnEliminarM.getLayoutParams().height = (int) getResources().getDimension(R.dimen.alto_opc_select);

                // bloqueos counts the options hidden for lack of permission. A temporary table
                // never shows QR, join or separate, so 3 hidden (status, dish status, delete)
                // leaves nothing. A regular table never shows delete, so 5 hidden leaves nothing.
                // Either way the dialog closes, rotation unlocks and a no-permission warning
                // appears.
                if(!VARGLOBAL.getPermisos().getZonaMesa().isCambiarStatusMesa()){
                    btnLiberarM.setVisibility(View.GONE);
                    bloqueos++;
                }
                if(!VARGLOBAL.getPermisos().getGeneral().isEstadoPlatillos()){
                    btnEstadoP.setVisibility(View.GONE);
                    bloqueos++;
                }
                if(tipo){//Si es una mesa temporal
                    btnConsultarQR.setVisibility(View.GONE);
                    btnJuntarM.setVisibility(View.GONE);
                    btnSepararM.setVisibility(View.GONE);

                    if(!VARGLOBAL.getPermisos().getZonaMesa().isEliminarMesaTemporal()) {
                        btnEliminarM.setVisibility(View.GONE);
                        bloqueos++;
                    }
                    if(bloqueos == 3) {
                        alertDialog.cancel();
                        isRecargar = true;
                        METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                    }
                }else{//Si es una mesa Única o con grupo Mesa
                    btnEliminarM.setVisibility(View.GONE);

                    if(!VARGLOBAL.getPermisos().getZonaMesa().isSepararMesas()) {
                        btnSepararM.setVisibility(View.GONE);
                        bloqueos++;
                    }
                    if(!VARGLOBAL.getPermisos().getZonaMesa().isQr()) {
                        btnConsultarQR.setVisibility(View.GONE);
                        bloqueos++;
                    }
                    if(!VARGLOBAL.getPermisos().getZonaMesa().isJuntarMesas()) {
                        btnJuntarM.setVisibility(View.GONE);
                        bloqueos++;
                    }

                    if(bloqueos == 5){
                        alertDialog.cancel();
                        isRecargar = true;
                        METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",getActivity(), 0);
                    }
                }
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept acts on opcMesas. Option 4 repeats the landscape QR shortcut: ask the
                // client's name and show a new QR, or open dialogoOpcQR when the table has auth.
                // Options 1 and 2 go to juntarSepararMesas, 3 flips the status, 5 opens the
                // kitchen monitor for tables with comandas, and 6 selects the table before
                // deleting it, since llamadasWS reads idMesaSelect.
                METODOS_GENERALES.ocultraTeclado(activity, view);
                if(opcMesas == 0){
                    METODOS_GENERALES.mostrarToast("Aún no seleccionas una opción.","short", activity);
                }else{
                    if(opcMesas == 4){
                        if(!listMesasZona.get(position).isAuth()){
                            String id = listMesasZona.get(position).getMesId();
                            if(id.contains(",")){
                                String[] amiIds = id.split(",");
                                id = amiIds[0];
                            }
                            String key = "mesId="+id+"&size=255&nuevo=true";
                            idQRMesa = position;
                            dialogoAgregarNombre(2,key);
                            isRecargar = true;
                        }else{
                            dialogoOpcQR(position);
                        }
                    }else{
                        if(opcMesas == 1 || opcMesas == 2){
                            juntarSepararMesas(position, opcMesas);
                        }else if(opcMesas == 3){
                            ocuparLiberarMesa(position);
                        }else if(opcMesas == 5){
                            if(listMesasZona.get(position).getStatus() == 0 || listMesasZona.get(position).getStatus() == 3){
                                METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.",activity, 0);
                            }else {
                                VARGLOBAL.setMyMesas(listMesasZona.get(position));
                                startIntent(new FragmentMonitoCocina(), "fragment_monitor_cocina");
                            }
                        }else if(opcMesas == 6){
                            idMesaSelect = position;
                            llamadasWS("eliminarMesaTemporal");
                        }
                        isRecargar = true;
                    }
                    alertDialog.cancel();
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                isRecargar = true;
            }
        });

        // Each option button only records its code in opcMesas and checks its own box while
        // unchecking the other five; nothing runs until Accept.
        btnJuntarM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcMesas = 1;
                ivJuntarM.setImageResource(R.mipmap.select_cuadro);
                ivSepararM.setImageResource(R.mipmap.unselect_cuadro);
                ivLiberarM.setImageResource(R.mipmap.unselect_cuadro);
                ivConsultarQR.setImageResource(R.mipmap.unselect_cuadro);
                ivEstadoP.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminarM.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnSepararM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcMesas = 2;
                ivJuntarM.setImageResource(R.mipmap.unselect_cuadro);
                ivSepararM.setImageResource(R.mipmap.select_cuadro);
                ivLiberarM.setImageResource(R.mipmap.unselect_cuadro);
                ivConsultarQR.setImageResource(R.mipmap.unselect_cuadro);
                ivEstadoP.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminarM.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnLiberarM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcMesas = 3;
                ivJuntarM.setImageResource(R.mipmap.unselect_cuadro);
                ivSepararM.setImageResource(R.mipmap.unselect_cuadro);
                ivLiberarM.setImageResource(R.mipmap.select_cuadro);
                ivConsultarQR.setImageResource(R.mipmap.unselect_cuadro);
                ivEstadoP.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminarM.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnConsultarQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR option needs at least 3 connections; otherwise the dialog closes with the
                // connection warning instead of recording the choice.
                if(VARGLOBAL.getNumConexiones() >= 3){
                    opcMesas = 4;
                    ivJuntarM.setImageResource(R.mipmap.unselect_cuadro);
                    ivSepararM.setImageResource(R.mipmap.unselect_cuadro);
                    ivLiberarM.setImageResource(R.mipmap.unselect_cuadro);
                    ivConsultarQR.setImageResource(R.mipmap.select_cuadro);
                    ivEstadoP.setImageResource(R.mipmap.unselect_cuadro);
                    ivEliminarM.setImageResource(R.mipmap.unselect_cuadro);
                }else{
                    alertDialog.cancel();
                    isRecargar = true;
                    METODOS_GENERALES.dlgAdvertencia("Atención", getString(R.string.conexiones_apisicar), activity, 2);
                }

            }
        });

        btnEstadoP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcMesas = 5;
                ivJuntarM.setImageResource(R.mipmap.unselect_cuadro);
                ivSepararM.setImageResource(R.mipmap.unselect_cuadro);
                ivLiberarM.setImageResource(R.mipmap.unselect_cuadro);
                ivConsultarQR.setImageResource(R.mipmap.unselect_cuadro);
                ivEstadoP.setImageResource(R.mipmap.select_cuadro);
                ivEliminarM.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnEliminarM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcMesas = 6;
                ivJuntarM.setImageResource(R.mipmap.unselect_cuadro);
                ivSepararM.setImageResource(R.mipmap.unselect_cuadro);
                ivLiberarM.setImageResource(R.mipmap.unselect_cuadro);
                ivConsultarQR.setImageResource(R.mipmap.unselect_cuadro);
                ivEstadoP.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminarM.setImageResource(R.mipmap.select_cuadro);
            }
        });
    }

    /*
     * Aquí configuramos el AlertDialog para las opciones de QR donde opc = 0 es cuando no se
     * ha seleccionado ninguna opcion, opc = 1 consultar QR y mostrar imagen del QR de la tabla,
     * opc = 2 nuevo QR esto es cuando necesitas ingersar un nombre para el QR y generar uno
     * nuevo, opc = 3 liberar al comensal de la mesa.
     */
    public void dialogoOpcQR(int position){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_opc_qr, null);
        LinearLayout btnConsultar = view.findViewById(R.id.btnConsular);
        LinearLayout btnNuevo = view.findViewById(R.id.btnNuevo);
        LinearLayout btnEliminar = view.findViewById(R.id.btnEliminar);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);

        ImageView ivConsultar = view.findViewById(R.id.ivConsultar);
        ImageView ivNuevo = view.findViewById(R.id.ivNuevo);
        ImageView ivEliminar = view.findViewById(R.id.ivEliminar);

        // As in dialogoOpcMesas, reloads are held back while this dialog is open; Accept with a
        // chosen option and Cancel release them.
        isRecargar = false;
        opcQR = 0;

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.dialog_completo);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(activity, view);
                if(opcQR == 0){
                    METODOS_GENERALES.mostrarToast("Aún no seleccionas una opción.","short", activity);
                }else{
                    // Options 1 and 2 build the same key from the table's first id and differ only
                    // in nuevo: option 1 sends nuevo=false and shows the QR at once, option 2
                    // sends nuevo=true after asking for the client's name. Option 3 selects the
                    // table and calls liberarComensal.
                    if(opcQR == 1 || opcQR == 2){
                        String id = listMesasZona.get(position).getMesId();
                        if(id.contains(",")){
                            String[] amiIds = id.split(",");
                            id = amiIds[0];
                        }
                        String key = "mesId="+id+"&size=255&nuevo="+(opcQR == 2);
                        idQRMesa = position;
                        if(opcQR == 1){
                            METODOS_GENERALES.dialogoVerQR(activity, key, "");
                        }else{
                            dialogoAgregarNombre(2,key);
                        }
                    }else if(opcQR == 3){
                        idMesaSelect = position;
                        llamadasWS("liberarComensal");
                    }
                    alertDialog.cancel();
                    isRecargar = true;
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                isRecargar = true;
            }
        });

        btnConsultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcQR = 1;
                ivConsultar.setImageResource(R.mipmap.select_cuadro);
                ivNuevo.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminar.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnNuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcQR = 2;
                ivConsultar.setImageResource(R.mipmap.unselect_cuadro);
                ivNuevo.setImageResource(R.mipmap.select_cuadro);
                ivEliminar.setImageResource(R.mipmap.unselect_cuadro);
            }
        });

        btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcQR = 3;
                ivConsultar.setImageResource(R.mipmap.unselect_cuadro);
                ivNuevo.setImageResource(R.mipmap.unselect_cuadro);
                ivEliminar.setImageResource(R.mipmap.select_cuadro);
            }
        });
    }

    /*
     * Aquí habilitamos y mostramos los botones para la configurarion de las mesas. Aquí solo
     * necesitamos indicarle que Id de mesa es la que esta seleccionada y por consecuencia se
     * le asignara a una variable la posicion correcta.
     */
    public void actualizarBotones(int position){
        // Only the drawables change here; the buttons stay clickable and onClick repeats the
        // checks. A position past the end clears the selection and greys all three; -1 greys all
        // three; a temporary table colours only remove; a joined group (totalMesas above 1)
        // colours separate, and join unless the zone holds just this table; a single table colours
        // join only.
        if(position >= listMesasZona.size()){
            setIdMesaSelect();
            ivSepararM.setImageResource(R.drawable.separar_mesa_gris);
            ivJuntarM.setImageResource(R.drawable.juntar_mesa_gris);
            ivQuitarM.setImageResource(R.drawable.eliminar_mesa_gris);
        }else if(position == -1){
            ivSepararM.setImageResource(R.drawable.separar_mesa_gris);
            ivJuntarM.setImageResource(R.drawable.juntar_mesa_gris);
            ivQuitarM.setImageResource(R.drawable.eliminar_mesa_gris);
        }else if (listMesasZona.get(position).isMesaTemporal()){
            ivSepararM.setImageResource(R.drawable.separar_mesa_gris);
            ivJuntarM.setImageResource(R.drawable.juntar_mesa_gris);
            ivQuitarM.setImageResource(R.drawable.eliminar_mesa);
        }else if(listMesasZona.get(position).getTotalMesas() > 1){
            ivSepararM.setImageResource(R.drawable.separar_mesa);
            ivQuitarM.setImageResource(R.drawable.eliminar_mesa_gris);
            if(listMesasZona.size() == 1){
                ivJuntarM.setImageResource(R.drawable.juntar_mesa_gris);
            }else{
                ivJuntarM.setImageResource(R.drawable.juntar_mesa);
            }
        }else{
            ivSepararM.setImageResource(R.drawable.separar_mesa_gris);
            ivJuntarM.setImageResource(R.drawable.juntar_mesa);
            ivQuitarM.setImageResource(R.drawable.eliminar_mesa_gris);
        }
    }

    /*
     * Aqui obtenemos una confirmacion de alguna accion que se quiera hacer como recargar la lista
     * o cambiar el status de la mesa a libre o a en espera
     */
    public void dialogoRecargar(String titulo, String mensaje, int opc){
        // Rotation is locked while the dialog is open. Accept dispatches on opc: 3
        // ocuparLiberarMesa on the selection, 5 delete the temporary table, 6 tieneComanda, 7
        // create the table named nomMesaTem, 8 getReservacion, 9 liberarMesa, 11 liberarComensal;
        // any other code only closes. Failure handlers pass these codes to retry, and 9 also
        // confirms using a reserved table.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvInfo = view.findViewById(R.id.tvInfo);
        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(opc == 3){
                    ocuparLiberarMesa(idMesaSelect);
                }else if(opc == 5){
                    llamadasWS("eliminarMesaTemporal");
                }else if(opc == 6){
                    llamadasWS("tieneComanda");
                }else if(opc == 7){
                    crearMesaTemporal(nomMesaTem);
                }else if(opc == 8){
                    llamadasWS("getReservacion");
                }else if(opc == 9){
                    llamadasWS("liberarMesa");
                }else if(opc == 11){
                    llamadasWS("liberarComensal");
                }
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops any spinner, allows reloads again and, in portrait, drops the
                // selection.
                swipeRefresh.setRefreshing(false);
                isRecargar = true;
                alertDialog.cancel();
                METODOS_GENERALES.progressCircularStop(activity);
                if(orientacion == 1){
                    idMesaSelect = -1;
                }
            }
        });
    }

    /*
     * Aquí regresamos a la pantalla de login.
     */
    public static void salir(){
        // Navigates with the shared transaction and clears the static handle, so it needs a
        // registered instance.
        fragmentZonasMesas.METODOS_GENERALES.startIntent(new FragmentLogin(),"fragment_login", fragmentZonasMesas.transaction);
        fragmentZonasMesas = null;
    }

    /*
     * Aquí cerramos los dialogos abiertos si se indica, recargamos las zonas y volvemos a
     * aplicar los permisos de los botones.
     */
    public static void verificarPermisos(boolean demasBorrados){
        // With demasBorrados true, both global dialogs are dismissed and cleared and the selection
        // reset first. In every case isRecargar is cleared before actualizarZonas so no second
        // load starts, then button visibility is reapplied from the current permissions.
        if(demasBorrados){
            if (fragmentZonasMesas.VARGLOBAL.getAlertDialog() != null){
                fragmentZonasMesas.VARGLOBAL.getAlertDialog().dismiss();
                fragmentZonasMesas.VARGLOBAL.setAlertDialog(null);
            }
            if(fragmentZonasMesas.VARGLOBAL.getDialog() != null){
                fragmentZonasMesas.VARGLOBAL.getDialog().dismiss();
                fragmentZonasMesas.VARGLOBAL.setDialog(null);
            }
            setIdMesaSelect();
        }
        fragmentZonasMesas.isRecargar = false;
        actualizarZonas();
        fragmentZonasMesas.mostrarBotones();
    }

    /*
     * Aqui configuramos para gestionar los permisos de los botones, agregando o eliminando segun
     * el permiso de los botones del layout.
     */
    public void mostrarBotones(){
        // The landscape-only buttons are touched only when orientacion is 2, since those fields
        // stay null in portrait. btnReservar shows with the hostess permission.
        if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isPedidos()){
            // Visibility is set both ways on each call, so a button hidden earlier shows again
            // once its permission is granted.
            fragmentZonasMesas.btnPedidoDom.setVisibility(View.GONE);
        }else {
            fragmentZonasMesas.btnPedidoDom.setVisibility(View.VISIBLE);
        }

        if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isCrearMesaTemporal()){
            fragmentZonasMesas.ivCrearMesa.setVisibility(View.GONE);
        }else {
            fragmentZonasMesas.ivCrearMesa.setVisibility(View.VISIBLE);
        }

        if(fragmentZonasMesas.orientacion == 2){
            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isComanda()){
                fragmentZonasMesas.btnComanda.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnComanda.setVisibility(View.VISIBLE);
            }

            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta()){
                fragmentZonasMesas.btnCerrarCuenta.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnCerrarCuenta.setVisibility(View.VISIBLE);
            }

            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isEliminarMesaTemporal()){
                fragmentZonasMesas.btnQuitarM.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnQuitarM.setVisibility(View.VISIBLE);
            }

            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isSepararMesas()){
                fragmentZonasMesas.btnSepararM.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnSepararM.setVisibility(View.VISIBLE);
            }

            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getZonaMesa().isJuntarMesas()){
                fragmentZonasMesas.btnJuntarM.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnJuntarM.setVisibility(View.VISIBLE);
            }

            if (!fragmentZonasMesas.VARGLOBAL.getPermisos().getGeneral().isEstadoPlatillos()){
                fragmentZonasMesas.btnStatusPtl.setVisibility(View.GONE);
            }else {
                fragmentZonasMesas.btnStatusPtl.setVisibility(View.VISIBLE);
            }
        }
        fragmentZonasMesas.btnReservar.setVisibility(fragmentZonasMesas.VARGLOBAL.getPermisos().getMenu().isHostess() ? View.VISIBLE : View.GONE);
    }

    /*
     * Aquí se le asigna los parametros necesarios para la creacion de una mesa rapida si el
     * nombre que se ha escrito no existe entonces se mandara a llamar al Presentador
     */
    public void crearMesaTemporal(String nombreMesa){
        // The duplicate check ignores case and only covers tables of the current zone: "Terraza"
        // blocks "TERRAZA" here, but not in another zone. On a duplicate the spinner is stopped
        // here; otherwise the response callbacks stop it.
        METODOS_GENERALES.progressCircularStar(activity, "Creando Mesa Temporal...");
        boolean isConMesa = true;
        for(MesasTotalesMsr lista : listMesasZona){
            if(lista.getNombre().toUpperCase().equals(nombreMesa.toUpperCase())){
                isConMesa = false;
                break;
            }
        }
        if(isConMesa){
            nomMesaTem = nombreMesa;
            // The request carries the session token, the name, the vendor id from the login data
            // and the selected zone id.
            MesaTemporal mesaTemporal = new MesaTemporal(VARGLOBAL.getToken(),nombreMesa, VARGLOBAL.getWsLogin().getVndId(), VARGLOBAL.getIdZonaSelect());
            ObjectPeticion objectPeticion = new ObjectPeticion(mesaTemporal, "crearMesaTemporal", getActivity());
            presentadorObject.requestObjectFromServer(objectPeticion,"crearMesaTemporal");
        }else{
            METODOS_GENERALES.dialogoProgressCircularStop();
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "Ya existe una mesa con el nombre " + nombreMesa,getActivity(), 0);
        }
    }

    /*
     * Si el Id de mesa temporal es valido entonces agregamos una nueva card de mesa, en caso
     * contrario mostrariamos un mensaje de error
     */
    public void respuestaCrearMesa(WSMesaTemporal mesa){
        // A grmId of 0 means no table was created, and it is reported as a duplicate name.
        // Otherwise a local card is built so the table shows without a reload: id "TEM" plus the
        // group id (57 gives "TEM57"), status 0, one table, zero cost and rent, and the temporary
        // flag that keeps join and separate away from it.
        if(mesa.getGrmId() != 0){
            MesasTotalesMsr mesasTemporales = new MesasTotalesMsr();
            mesasTemporales.setTiempo(null);
            mesasTemporales.setNombre(mesa.getNombre());
            mesasTemporales.setMesId("TEM"+mesa.getGrmId());
            mesasTemporales.setStatus(0);
            mesasTemporales.setSillas(0);
            mesasTemporales.setFormaMesa(1);
            mesasTemporales.setTipo(1);
            mesasTemporales.setGrupoMesa(mesa.getGrmId());
            mesasTemporales.setReservacion(-1);
            mesasTemporales.setRenta(BigDecimal.ZERO);
            mesasTemporales.setTipoMesa("Temporal");
            mesasTemporales.setMoneda(VARGLOBAL.getConfi().getMoneda());
            mesasTemporales.setZonaId(VARGLOBAL.getIdZonaSelect());
            mesasTemporales.setTotalMesas(1);
            mesasTemporales.setMesaTemporal(true);
            mesasTemporales.setVerEspera(false);
            mesasTemporales.setMesaSelect(false);
            mesasTemporales.setListMesasGrupo(new ArrayList<>());
            mesasTemporales.setCosto(BigDecimal.ZERO);
            mesasTemporales.setTimestamp(0L);
            mesasTemporales.setHoraServidor(0L);
            mesasTemporales.setGrupoStatus(-1);
            // Adding to the full list as well keeps the card when the waiter switches zones before
            // the next reload.
            listMesasTotalesMsr.add(mesasTemporales);
            listMesasZona.add(mesasTemporales);
            mesasAdapter.notifyDataSetChanged();
            idMesaSelect = -1;
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
            LogicMesas.setMesaTemporal(mesa.getGrmId());
        }else{
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "Ya existe una mesa con el nombre " + nomMesaTem,getActivity(), 0);
        }
    }

    public void respuestaEliminarMesa(String res){
        if(res.equals("ELIMINADO")){
            // The id is read before the card is removed, because the card is then removed from the
            // zone list by position, from the full list by first matching id, and every waiting
            // comanda with that id is dropped.
            String  idMEliminar = ""+listMesasZona.get(idMesaSelect).getMesId();
            listMesasZona.remove(idMesaSelect);
            mesasAdapter.notifyDataSetChanged();
            for(int i = 0; i < listMesasTotalesMsr.size(); i++){
                if(idMEliminar.equals(listMesasTotalesMsr.get(i).getMesId())){
                    listMesasTotalesMsr.remove(i);
                    break;
                }
            }
            // Removing through the iterator avoids the ConcurrentModificationException a list
            // removal inside the loop would raise.
            for(Iterator<ComandaEspera> it = VARGLOBAL.getListComandaEspera().iterator(); it.hasNext();){
                if(idMEliminar.equals(it.next().getIdMesa())){
                    it.remove();
                }
            }

            idMesaSelect = -1;
            if(orientacion == 2){
                // In landscape the side icons go grey, since nothing is selected any more.
                actualizarBotones(-1);
            }
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
        }else if(res.equals("TIENE_COMANDA")){
            if(orientacion == 1){
                idMesaSelect = -1;
            }
            METODOS_GENERALES.dlgAdvertencia("Atención", "No puedes eliminar esta mesa por que tiene comanda.",activity,0);
        }
    }

    /*
     * Este metodo se encarga de checar cual fue la zona seleccionada y asi realizar la llamada
     * al metodo que se encarga de poner en orden la lista de mesas asi como marcar si ya
     * hay comanda en espera
     */
    public void mostrarMesasZona(){
        // A new list is built on each call, and each table's highlight and waiting mark are
        // cleared so comandasEspera can set them afresh.
        listMesasZona = new ArrayList<>();
        for(MesasTotalesMsr lista : listMesasTotalesMsr){
            if(lista.getZonaId() == VARGLOBAL.getIdZonaSelect()){
                lista.setMesaSelect(false);
                lista.setVerEspera(false);
                listMesasZona.add(lista);
            }
        }
        comandasEspera();
    }

    /*
     * Aquí validamos visualmente si la mesa o mesas tienen comandas en espera.
     */
    public void comandasEspera(){
        // Landscape keeps the selection and highlights it again in the new list; portrait clears
        // it.
        if(orientacion == 2){
            actualizarBotones(idMesaSelect);
            if(idMesaSelect != -1) {
                listMesasZona.get(idMesaSelect).setMesaSelect(true);
            }
        }else{
            idMesaSelect = -1;
        }

        // A waiting comanda marks a table when their ids match exactly or, for lists of different
        // length, when they share an id; the comanda's id is then rewritten to the table's full
        // list. Comanda "7" against table "7,9" shares "7", so the table is marked and the comanda
        // becomes "7,9". Equal-length lists that differ, such as "7,8" and "7,9", do not match.
        for(ComandaEspera ce : VARGLOBAL.getListComandaEspera()){
            for(MesasTotalesMsr lism : listMesasZona){
                if(ce.getIdMesa().equals(lism.getMesId())){
                    lism.setVerEspera(true);
                    break;
                }else{
                    String[] mesasl = lism.getMesId().split(",");
                    String[] mesasCe = ce.getIdMesa().split(",");

                    if(mesasl.length > mesasCe.length){
                        for(String ms : mesasl){
                            for(String mc : mesasCe){
                                if(ms.equals(mc)){
                                    lism.setVerEspera(true);
                                    ce.setIdMesa(lism.getMesId());
                                    break;
                                }
                            }
                        }
                    }else if(mesasl.length < mesasCe.length){
                        for (String mc : mesasCe){
                            for(String ms : mesasl){
                                if(mc.equals(ms)){
                                    lism.setVerEspera(true);
                                    ce.setIdMesa(lism.getMesId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Adapters get the new lists, the spinner stops and reloads are allowed again; after the
        // first load the strip also scrolls to the selected zone.
        mesasAdapter.setmDataSet(listMesasZona);
        zonasAdapter.setmDataSet(arrayListaZonas);
        swipeRefresh.setRefreshing(false);
        isRecargar = true;
        if(isInicio){
            isInicio = false;
            rvZonas.getLayoutManager().scrollToPosition(idZonaSelect);
        }
    }

    /*
     * Este es un hilo creado para actualizar el tiempo transcurrido de las mesas cada 60 segundos
     * pero solo si estamos en la pantalla de mesas.
     */
    public void correrTiempo(){
        // Each thread waits 60 seconds on its own monitor. Then, if VARGLOBAL still names this
        // view and an instance is registered, it redraws the grid on the UI thread and starts the
        // next thread from there, forming a chain of one-shot threads. If either check fails the
        // chain ends until onResume or mostrarMesas starts it again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                t = new Thread(){
                    @Override
                    public void run() {
                        try {
                            synchronized (this){
                                wait(60000);
                                if (VARGLOBAL.getVista().equals("FragmentZonasMesas") && fragmentZonasMesas != null) {
                                    fragmentZonasMesas.activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragmentZonasMesas.mesasAdapter.notifyDataSetChanged();
                                            fragmentZonasMesas.correrTiempo();
                                        }
                                    });

                                }
                            }
                        } catch(InterruptedException ex){
                            Log.e("Error", "Waiting didnt work!!");
                            ex.printStackTrace();
                        }
                    }
                };
                t.start();
            }
        });
    }

    /*
     * Aquí configuramos el texto, titulo y accion a realizar en un AlertDialog que pide confirmar
     * una acción antes de su ejecución
     */
    public void dialogoConfirmacion(String titulo, String mensaje, String action){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvInfo = view.findViewById(R.id.tvInfo);
        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action goes to llamadasWS unchanged, so only eliminarMesaTemporal,
                // tieneComanda, getReservacion, liberarMesa and liberarComensal do anything.
                llamadasWS(action);
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the spinner and allows reloads again; portrait also drops the
                // selection.
                refreshRecargar();
                alertDialog.cancel();
                if(orientacion == 1){
                    idMesaSelect = -1;
                }
            }
        });
    }

    /*
     * Aquí configuramos nuevamente el swipeRefreshLayout estableciendo que ya no se este mostrando
     * el refrescar o el refreshing, se inicialicen la respectiva variable booleana para permitir
     * que si se pueda realizar la actualizacion de los datos y se detiene el progressCircular.
     */
    public void refreshRecargar(){
        // Used by cancel paths to end a pending action: spinner off, reloads allowed again.
        swipeRefresh.setRefreshing(false);
        isRecargar = true;
        METODOS_GENERALES.progressCircularStop(activity);
    }

    /*
     * Aquí obtenemos un array de id de zonas que se han actualizado mediante notificacion Push.
     * Si el array es null o alguna de las zonas esta en nuestra lista, se actualiza la lista.
     */
    public static void actualizacionPushNoti(String[] arrayIds){
        // A null array refreshes unconditionally. Otherwise each id is parsed as an int, where a
        // non-numeric id throws NumberFormatException, and compared with the zone ids until one
        // matches. The reload runs on the UI thread only if isRecargar allows, through
        // verificarPermisos(false), which leaves open dialogs alone.
        boolean isActualizar = false;
        if(arrayIds == null){
            isActualizar = true;
        }
        if(arrayIds != null){
            for(String idZona : arrayIds){
                for(MyZonas list : fragmentZonasMesas.arrayListaZonas){
                    if(Integer.parseInt(idZona) == list.getIdZona()){
                        isActualizar = true;
                        break;
                    }
                }
                if(isActualizar){
                    break;
                }
            }
        }
        if(isActualizar){
            fragmentZonasMesas.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragmentZonasMesas.isRecargar) {
                        verificarPermisos(false);
                    }
                }
            });
        }
    }

    /*
     * Es un llamado de actualización por notificacion Push, asi que solo verificamos que los datos
     * no se esten actualizando en este mismo instante debido a una llamada previa.
     */
    public static void actualizacionesPush(){
        fragmentZonasMesas.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is tested and cleared on the UI thread, so two pushes in quick
                // succession start only one load.
                if(fragmentZonasMesas.isRecargar) {
                    fragmentZonasMesas.isRecargar = false;
                    actualizarZonas();
                }
            }
        });
    }

    /*
     * Este metodo es la forma general que tengo para poder realizar las llamadas a los metodos
     * del WebService, debido a su tipo de respuesta necesito saber que metodo es el que estoy
     * llamando para indicar que clase me solicitara el setData que se registra en la clase
     * Peticiones.
     */
    public void llamadasWS(String accion){
        // Each case starts a spinner, builds an ObjectPeticion named after the action and sends it
        // through the presenter for the result type expected: string for eliminarMesaTemporal and
        // liberarComensal, boolean for tieneComanda and liberarMesa, object for getReservacion.
        // Every case but tieneComanda reads the table at idMesaSelect, so a selection must be set
        // first; an unknown action does nothing.
        ObjectPeticion objectPeticion;
        switch (accion){
            case "eliminarMesaTemporal":
                METODOS_GENERALES.progressCircularStar(activity, "Eliminando Mesa Temporal");

                // Deletion is requested by the table's group id.
                objectPeticion = new ObjectPeticion(listMesasZona.get(idMesaSelect).getGrupoMesa(), accion, getActivity());
                presnetadorString.requestStringFromServer(objectPeticion, accion);
                break;
            case "tieneComanda":
                METODOS_GENERALES.progressCircularStar(activity, "Consultando...");
                objectPeticion = new ObjectPeticion(null, accion, getActivity());
                presentadorBoolean.requestBooleanFromServer(objectPeticion,accion);
                break;
            case "getReservacion":
                METODOS_GENERALES.progressCircularStar(activity, "Consultando Status...");
                objectPeticion = new ObjectPeticion(listMesasZona.get(idMesaSelect).getReservacion(), accion, getActivity());
                presentadorObject.requestObjectFromServer(objectPeticion, accion);
                break;
            case "liberarMesa":
                METODOS_GENERALES.progressCircularStar(activity, "Liberando Mesa...");
                int grupoId = listMesasZona.get(idMesaSelect).getGrupoMesa();
                String mesaId = listMesasZona.get(idMesaSelect).getMesId();

                // Same payload shape as setStatusMesa: id, status 0 and group, with group 0 sent
                // as -1 and id "-1" when the table is grouped.
                if(grupoId == 0){  grupoId = -1; }
                if(grupoId != -1){ mesaId = "-1";}

                ArrayList<Object> lista = new ArrayList<>();
                lista.add(mesaId);
                lista.add(0);
                lista.add(grupoId);

                objectPeticion = new ObjectPeticion(lista, accion, getActivity());
                presentadorBoolean.requestBooleanFromServer(objectPeticion, accion);
                break;
            case "liberarComensal":
                METODOS_GENERALES.progressCircularStar(activity, "Liberando Comensal...");
                String idMesa = listMesasZona.get(idMesaSelect).getMesId();
                // Only the first id of a joined table is sent: "12,15" sends "12".
                if(idMesa.contains(",")){
                    String [] mesasEnviar = idMesa.split(",");
                    idMesa = mesasEnviar[0];
                }

                objectPeticion = new ObjectPeticion(idMesa, accion, getActivity());
                presnetadorString.requestStringFromServer(objectPeticion, accion);
                break;
        }
    }

    @Override
    public void setDataToObject(String json, String type, String operacion) {
        // The spinner stops whatever the outcome. type "200" is success, "onFailure" a failed
        // call, "401" unauthorized, and anything else is shown as "Error: " plus the code. A
        // created table is added by respuestaCrearMesa; a reservation shows its client and asks to
        // use the table, where Accept runs liberarMesa (code 9). Failures offer a retry with codes
        // 7 and 8.
        METODOS_GENERALES.dialogoProgressCircularStop();
        Gson gson = new Gson();
        if(type.equals("200")){
            if(operacion.equals("crearMesaTemporal")){
                WSMesaTemporal mesa = gson.fromJson(json, new TypeToken<WSMesaTemporal>(){}.getType());
                respuestaCrearMesa(mesa);
            }else if(operacion.equals("getReservacion")){
                ListaEspera lista = gson.fromJson(json, new TypeToken<ListaEspera>(){}.getType());
                dialogoRecargar("Mesa Reservada", "¿Deseas utilizar esta mesa con reservación de " + lista.getCliente() +"?", 9);
            }
        }else if(type.equals("onFailure")){
            if(operacion.equals("crearMesaTemporal")){
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 7);
            }else if(operacion.equals("getReservacion")){
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 8);
            }
        }else if(type.equals("401")){
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", activity, 3);
        }else{
            METODOS_GENERALES.dlgAdvertencia("","Error: "+type, activity, 3);
        }
    }

    @Override
    public void setDataToString(String valor, String type, String operacion) {
        // A successful liberarComensal clears auth on the selected table, so the next QR request
        // asks for a name again. Failures offer a retry with codes 5 and 11.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if(type.equals("200")){
            if(operacion.equals("eliminarMesaTemporal")){
                respuestaEliminarMesa(valor);
            }else if(operacion.equals("liberarComensal")){
                METODOS_GENERALES.dlgAdvertencia("","Mesa liberada correctamente.",activity, 1);
                listMesasZona.get(idMesaSelect).setAuth(false);
                mesasAdapter.notifyDataSetChanged();
            }
        }else if(type.equals("onFailure")) {
            if (operacion.equals("eliminarMesaTemporal")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 5);
            }else if(operacion.equals("liberarComensal")){
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 11);
            }
        }else if(type.equals("401")){
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", activity, 3);
        }else{
            METODOS_GENERALES.dlgAdvertencia("","Error: "+type, activity, 3);
        }
    }

    @Override
    public void setDataToBoolean(Boolean valor, String type, String operacion) {
        // tieneComanda true unlocks rotation and opens FragmentImprimirCuenta, false only warns.
        // setStatusMesa reloads the zones. liberarMesa makes the selected table current and opens
        // the menu without clearing the static handle. Failures retry with codes 6, 3 and 9; on
        // 401 or any other error, portrait drops the selection for setStatusMesa.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (type.equals("200")) {
            if(operacion.equals("tieneComanda")){
                if(valor){
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                    startIntent(new FragmentImprimirCuenta(), "fragment_imprimircuenta");
                }else{
                    METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.",activity, 0);
                }
            }else if(operacion.equals("setStatusMesa")){
                actualizarZonas();
            }else if(operacion.equals("liberarMesa")){
                VARGLOBAL.setMyMesas(listMesasZona.get(idMesaSelect));
                VARGLOBAL.setComandaPedido(false);
                METODOS_GENERALES.startIntent(new FragmentContentMenu(), "fragment_content_menu", transaction);
            }
        } else if(type.equals("onFailure")){
            String titulo = getString(R.string.error_de_conexion);
            String mensaje = getString(R.string.error_conexion_ws_pregunta);
            switch (operacion){
                case "tieneComanda":
                    dialogoRecargar(titulo, mensaje, 6);
                    break;
                case "setStatusMesa":
                    dialogoRecargar(titulo, mensaje, 3);
                    break;
                case "liberarMesa":
                    dialogoRecargar(titulo, mensaje, 9);
                    break;
            }
        }else if(type.equals("401")){
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", activity, 3);
            if(orientacion == 1 && operacion.equals("setStatusMesa")){
                idMesaSelect = -1;
            }
        }else{
            METODOS_GENERALES.dlgAdvertencia("","Error: "+type, activity, 3);
            if(orientacion == 1 && operacion.equals("setStatusMesa")){
                idMesaSelect = -1;
            }
        }
    }

    /*
     * Aqui configuramos el AlertDialog para capturar un nombre: opc = 1 el nombre de una nueva
     * mesa temporal, opc = 2 el nombre del cliente para mostrar el QR de la mesa.
     */
    public void dialogoAgregarNombre(int opc, String key){
        // Rotation is locked and the field is kept in edtNomMesa so onStop can tell the dialog is
        // open. Table names are limited to 20 characters and client names to 45, and the keyboard
        // is forced visible.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_add_dato, null);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        edtNomMesa = view.findViewById(R.id.edtNombreMesa);
        edtNomMesa.requestFocus();
        ImageView ivDialogo = view.findViewById(R.id.ivDialogo);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);

        if(opc == 1){
            ivDialogo.setImageResource(R.drawable.mesa_rapida);
            tvTitulo.setText("Nombre de la mesa");
            edtNomMesa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        }else if(opc == 2){
            ivDialogo.setImageResource(R.mipmap.cliente_blaco);
            tvTitulo.setText("Nombre del cliente");
            edtNomMesa.setFilters(new InputFilter[] {new InputFilter.LengthFilter(45)});
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.dialog_completo);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        edtNomMesa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action and Accept behave alike. A name that is blank after trimming
                // shows a toast and empties the field, keeping the dialog open; otherwise the
                // dialog closes and the untrimmed text either creates the temporary table or is
                // shown with the QR. Returning true consumes the action.
                if(!edtNomMesa.getText().toString().trim().equals("")){
                    METODOS_GENERALES.ocultraTeclado(activity, edtNomMesa);
                    alertDialog.cancel();
                    if(opc == 1) {
                        crearMesaTemporal(edtNomMesa.getText().toString());
                        edtNomMesa = null;
                    }else if(opc == 2){
                        METODOS_GENERALES.dialogoVerQR(activity, key, edtNomMesa.getText().toString());
                        edtNomMesa = null;
                    }
                }else{
                    String mess = opc == 1 ? "El nombre de la mesa no puede estar en blanco." : "El nombre del cliente no puede estar en blanco.";
                    METODOS_GENERALES.mostrarToast(mess,"short", activity);
                    edtNomMesa.setText("");
                }
                return true;
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unlocks rotation; Accept does not, and after a table is created
                // respuestaCrearMesa unlocks it.
                METODOS_GENERALES.ocultraTeclado(activity, edtNomMesa);
                alertDialog.cancel();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
                edtNomMesa = null;
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!edtNomMesa.getText().toString().trim().equals("")){
                    METODOS_GENERALES.ocultraTeclado(activity, edtNomMesa);
                    alertDialog.cancel();
                    if(opc == 1) {
                        crearMesaTemporal(edtNomMesa.getText().toString());
                        edtNomMesa = null;
                    }else if(opc == 2){
                        METODOS_GENERALES.dialogoVerQR(activity, key, edtNomMesa.getText().toString());
                        edtNomMesa = null;
                    }
                }else{
                    String mess = opc == 1 ? "El nombre de la mesa no puede estar en blanco." : "El nombre del cliente no puede estar en blanco.";
                    METODOS_GENERALES.mostrarToast(mess,"short", activity);
                    edtNomMesa.setText("");
                }
            }
        });
        edtNomMesa.setFocusable(true);
    }

    public static void setNotificacion(String mensaje){
    }

    public static void respuestaQR(boolean isError){
        // Called with true, it unlocks rotation and marks the table at idQRMesa as auth, so its
        // next QR request opens dialogoOpcQR; false does nothing. A registered instance is
        // required.
        if(isError){
            fragmentZonasMesas.METODOS_GENERALES.bloquearDesbloquearRotacion(1, fragmentZonasMesas.activity);
            fragmentZonasMesas.listMesasZona.get(fragmentZonasMesas.idQRMesa).setAuth(true);
            fragmentZonasMesas.mesasAdapter.notifyDataSetChanged();
        }
    }

    public static void actualizarZonas() {
        // Shows the spinner and creates a LogicMesas for the "zonasMesas" origin without keeping
        // it; fresh lists are taken in through setListas. Callers that must block other reloads
        // clear isRecargar before calling.
        fragmentZonasMesas.swipeRefresh.setRefreshing(true);
        LogicMesas logicMesas = new LogicMesas(fragmentZonasMesas.getActivity(), "zonasMesas");
    }

    public static void setListas(ArrayList<MyZonas> listaZonas, ArrayList<MesasTotalesMsr> listaMesas){
        // Ignored when no instance is registered. An empty zone list only stops the spinner and
        // allows reloads, leaving the grid as it was; otherwise mostrarMesas picks the zone and
        // fills the grid.
        if(fragmentZonasMesas != null){
            fragmentZonasMesas.arrayListaZonas = listaZonas;
            fragmentZonasMesas.listMesasTotalesMsr = listaMesas;
            if(listaZonas.size() == 0){
                fragmentZonasMesas.swipeRefresh.setRefreshing(false);
                fragmentZonasMesas.isRecargar = true;
                if(fragmentZonasMesas.orientacion == 1){
                    fragmentZonasMesas.idMesaSelect = -1;
                }
            }else{
                fragmentZonasMesas.mostrarMesas();
            }
        }
    }

    public void mostrarMesas(){
        // With no zone chosen globally (-1) the first zone is picked and its id stored; otherwise
        // the zone with the stored id. idZonaSelect follows the loop index, so a stored id 8 in
        // zones [5, 8, 11] gives position 1, while an id not in the list leaves it at the last
        // position with the title unchanged.
        for(int i = 0; i < arrayListaZonas.size(); i++){
            this.idZonaSelect = i;
            if(VARGLOBAL.getIdZonaSelect() == -1){
                arrayListaZonas.get(i).setColorFondo(("#FFFFFF"));
                VARGLOBAL.setIdZonaSelect(arrayListaZonas.get(i).getIdZona());
                tlbTituloZonas.setText(arrayListaZonas.get(i).getNombreZona());
                break;
            }else if(VARGLOBAL.getIdZonaSelect() == arrayListaZonas.get(i).getIdZona()){
                arrayListaZonas.get(i).setColorFondo(("#FFFFFF"));
                tlbTituloZonas.setText(arrayListaZonas.get(i).getNombreZona());
                break;
            }
        }
        mostrarMesasZona();
        METODOS_GENERALES.progressCircularStop(activity);

        // The elapsed-time chain is restarted after a load if it had stopped.
        if(t == null || !t.isAlive()){
            correrTiempo();
        }
    }

    public void moverMesasZona(){
        rvMesas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN returns true so this listener also receives the matching ACTION_UP.
                // deltaX is start minus end: a finger moving from x=400 to x=100 gives 300, past
                // 150, so it goes to the next zone; 100 to 400 gives -300, the previous zone.
                // Shorter moves return false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getX();
                        downY = event.getY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        upX = event.getX();
                        upY = event.getY();

                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            if (deltaX < 0) { onLeftToRightSwipe(); return true; }
                            if (deltaX > 0) { onRightToLeftSwipe(); return true; }
                            if (Math.abs(deltaY) > MIN_DISTANCE) { return true; }
                        }
                        return false;
                    }
                }
                return false;
            }
        });
    }

    public void onRightToLeftSwipe(){
        moverZona(idZonaSelect + 1);
    }

    public void onLeftToRightSwipe(){
        moverZona(idZonaSelect -1);
    }

    public void moverZona(final int position){
        // Positions outside the list, such as -1 from the first zone or size from the last, are
        // ignored. The circular reveal shrinks a clip on the refresh layout from full width to
        // zero over 500 ms, and the zone switch, done as for a zone tap plus a scroll of the
        // strip, runs only in onAnimationEnd.
        if(position >= 0 && position <= arrayListaZonas.size()-1){
            Animator anim = ViewAnimationUtils.createCircularReveal(swipeRefresh, swipeRefresh.getWidth() / 2, swipeRefresh.getHeight() / 2, swipeRefresh.getWidth(), 0);
            anim.setDuration(500);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    VARGLOBAL.setIdZonaSelect(arrayListaZonas.get(position).getIdZona());
                    idZonaSelect = position;
                    tlbTituloZonas.setText(arrayListaZonas.get(position).getNombreZona());
                    for(int i = 0; i < arrayListaZonas.size(); i++){
                        if(position == i){
                            arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                        }else{
                            arrayListaZonas.get(i).setColorFondo("#f1f1f1");
                        }
                    }
                    idMesaSelect = -1;
                    mostrarMesasZona();
                    rvZonas.getLayoutManager().scrollToPosition(idZonaSelect);
                }
            });
            anim.start();
        }
    }

    public void dialogoPagar(){
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
        ImageView ivDialogo = view.findViewById(R.id.ivDialogo);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvInfo = view.findViewById(R.id.tvInfo);

        // A table must already be selected, as each caller does first. Accept clears the global
        // dialog reference, stores the selected table's group id with origen "mesas" as sale data
        // in VARGLOBAL, and opens the dialog fragment tagged dialogoSeleccionVendedor; Cancel only
        // closes.
        tvInfo.setText("¿Quieres cobrar la cuenta?");
        tvTitulo.setText("Cuenta por cobrar");
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.dinero));

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setCancelable(false);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(),activity));
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
                CuentaDatosVenta datosVenta = new CuentaDatosVenta();
                datosVenta.setGrmId(listMesasZona.get(idMesaSelect).getGrupoMesa());
                datosVenta.setOrigen("mesas");
                VARGLOBAL.setCuentaDatosVenta(datosVenta);
                new DialogoLoginJalralio().show(getFragmentManager(),"dialogoSeleccionVendedor");
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }
}
