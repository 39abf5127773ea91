/*
 * Shows a full-screen dialog where the user picks restaurant tables, grouped by zone, in a mode
 * set by the "origen" argument: joining tables, separating a group, choosing tables for a new
 * reservation, or showing the tables of an existing reservation. onCreateView reads the mode and
 * wires the zone strip and table grid. onResume starts the loading for that mode. Web-service
 * replies arrive in setDataToArrayList and are turned into the shared lists listMesasTotalesMsr
 * and arrayListaZonas, which mostrarMesasZona then filters to the selected zone. Taps toggle each
 * table's mesaSelect flag and the contMesas count. Aceptar either sends a join or separate
 * request, whose boolean reply in setDataToBoolean rewrites the pending orders kept in
 * VariablesGlobales, or hands the selection back to CrearReservacion.
 */
package com.jalralio.comandero.modulos.mesasReservacion;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;
import com.jalralio.comandero.clases.WSListarMesas;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.GrupoMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.mesas.MesasAdapter;
import com.jalralio.comandero.modulos.mesas.ZonasAdapter;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements both presenter callback interfaces, but the presenters are built with method
 * references to setDataToArrayList and setDataToBoolean. Those two methods are where every list or
 * boolean reply lands, routed by the action string that was sent with the request.
 */
public class MesasReservacion extends DialogFragment implements Peticiones.MainViewList, Peticiones.MainViewBoolean  , View.OnClickListener{

    /**
     * Shared singletons: VARGLOBAL holds the open dialog reference, the pending orders
     * (ComandaEspera), the last click time and the main zones fragment. METODOS_GENERALES supplies
     * toasts, spinners, table images and the rotation lock.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    /**
     * arrayListaZonas backs the zone strip; a position in that strip indexes this list.
     * listMesasZona is rebuilt by mostrarMesasZona from listMesasTotalesMsr and holds the same
     * objects, so toggling mesaSelect on a grid item also marks it in the full list read by
     * juntarSepararMesas and onClick.
     */
    private ArrayList<MyZonas> arrayListaZonas;
    private ArrayList<MesasTotalesMsr> listMesasZona, listMesasTotalesMsr;
    private ZonasAdapter zonasAdapter;
    private MesasAdapter mesasAdapter;

    private RecyclerView rvZonas,rvMesas;
    private LinearLayout btnCancelar, btnAceptar,llIniciarTiempo;
    private TextView tvCantidad, tvAceptar;
    private ImageView ivDialogo;
    private SwitchCompat switchTiempo;

    private CallWS callWS;
    private Presentador presentadorList;
    private Presentador presBoolean;

    /**
     * idMoneda is the currency the join selection is bound to, with -1 meaning none is fixed yet.
     * idZonaSelect starts at -1 so the first zone loaded becomes the selected one. contMesas
     * counts the selected tables. contTotalMesa is only incremented, in listarMesasGrupo.
     */
    private int idMoneda, idZonaSelect,contMesas,contTotalMesa;
    /**
     * mesId, as text, of the table the join started from; it is always drawn selected and cannot
     * be toggled off.
     */
    private String idMesaSelect;


    /**
     * Mode string read from the arguments in onCreateView; nearly every method branches on it.
     */
    private String origen;
    /**
     * Currency of the starting table, captured in mostrarMesasZona and given to the merged pending
     * order in agruparComandasEspera.
     */
    private int moneda;
    private Boolean isHoy;
    private ListaEspera objReservacion;
    /**
     * idMesas is the comma-joined list of selected mesIds built by juntarSepararMesas; it is sent
     * to the server and also used to key the pending orders. idGrupoMesa is the group id sent with
     * join and separate requests.
     */
    private MesasTotalesMsr mesaInicial;
    String idMesas;
    int idGrupoMesa;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set here, before onCreateDialog builds the dialog, or it
        // has no effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window callback is wrapped so that user touches inside the dialog are reported to
        // the activity. The dialog is also stored in VARGLOBAL, and each close path below clears
        // that reference with setDialog(null).
        Dialog dialogo = super.onCreateDialog(savedInstanceState);
        Window window = dialogo.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialogo);
        return dialogo;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog sizes itself to its content. It is made non-cancelable so that back or an
        // outside tap cannot close it without going through the buttons, which unlock rotation
        // with argument 1.
        Dialog dialogo = getDialog();
        if(dialogo != null){
            dialogo.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialogo.setCancelable(false);
        //Se bloquea la rotación mientras el dialogo está abierto
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreateView, so origen and the views are already set. Each mode
        // starts its own load chain from here.
        if(origen.equals("juntarMesas")){
            mesaInicial = getArguments().getParcelable("mesa");
            // A starting table with status 0 or 3 fixes no currency (-1). This matches the tap
            // rule, where tables with those statuses never constrain the currency; any other
            // status binds the join to the starting table's currency.
            idMoneda = (mesaInicial.getStatus() == 0 || mesaInicial.getStatus() == 3) ? -1 : mesaInicial.getMoneda();
            // The starting table counts as one selection. mostrarMesasZona marks it selected by
            // matching idMesaSelect.
            idZonaSelect = getArguments().getInt("idZona");
            idMesaSelect = getArguments().getString("index");
            contMesas = 1;
            tvCantidad.setText(contMesas + " mesa seleccionada.");
            //listarMesas
            llamadasWS("listarMesas");
        }else if(origen.equals("separarMesas")){
            // Separation only loads the tables of this one group, and the count starts at zero
            // because nothing is selected yet.
            idGrupoMesa = getArguments().getInt("idGrupo");
            contMesas = 0;
            llamadasWS("getGrupoDeMesaPorVendedor");
        }else if(origen.equals("crearRsva")){
            Calendar calFechaActual = Calendar.getInstance();
            Calendar calFechaRsv = Calendar.getInstance();
            calFechaRsv.setTime(new Date(getArguments().getLong("fecha")));

            // The flag is false if the reservation's year is later, or its day-of-year is later,
            // than today. Example: today is day 69 and the reservation is day 70, so 70 > 69 gives
            // false; the same day gives true.
            boolean isToday = (calFechaRsv.get(Calendar.YEAR) > calFechaActual.get(Calendar.YEAR)) || (calFechaRsv.get(Calendar.DAY_OF_YEAR) > calFechaActual.get(Calendar.DAY_OF_YEAR)) ? false : true;
            isHoy = isToday;
            llamadasWS("listarMesas");
        }else{
            // Detail mode makes no request: it shows the tables already held in the reservation
            // object passed in the arguments.
            objReservacion = getArguments().getParcelable("objeto");
            listarMesasRestaurant(objReservacion.getMesas());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mesas_reservacion, container, false);

        // Both presenters share one CallWS. They must exist before onResume issues the first
        // request.
        callWS = new CallWS(getActivity());
        presentadorList = new Presentador((Peticiones.MainViewList) this::setDataToArrayList,callWS);
        presBoolean = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);

        // -1 lets addZona or listarMesasGrupo adopt the first zone they see as the selected one.
        idZonaSelect = -1;
        contMesas = 0;
        origen = getArguments().getString("origen");

        inicializarComponentes(view);

        return view;
    }

    public void inicializarComponentes(View view){

        tvCantidad = view.findViewById(R.id.tvCantidad);
        tvAceptar = view.findViewById(R.id.tvAceptar);
        ivDialogo = view.findViewById(R.id.ivDialogo);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        // Per-mode view tweaks. The time switch exists only in join mode; it is preset from shared
        // preferences and saved back on any button click in onClick.
        if(origen.equals("detalleRsva")){
            btnCancelar.setVisibility(View.GONE);
            tvCantidad.setVisibility(View.INVISIBLE);
        }else if(origen.equals("separarMesas")){
            tvAceptar.setText("Separar");
            ivDialogo.setImageResource(R.drawable.separar_mesa);
        }else if(origen.equals("juntarMesas")){
            llIniciarTiempo = view.findViewById(R.id.llIniciarTiempo);
            llIniciarTiempo.setVisibility(View.VISIBLE);
            switchTiempo = view.findViewById(R.id.switchTiempo);
            boolean correrTiempo              = MySharedPreferences.getInstance().isCorrerTiempo();
            switchTiempo.setChecked(correrTiempo);
        }

        rvZonas = view.findViewById(R.id.rvZonas);
        rvZonas.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvZonas.setLayoutManager(mLayoutManager);
        zonasAdapter = new ZonasAdapter(getActivity());
        rvZonas.setAdapter(zonasAdapter);

        rvZonas.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvZonas ,new RecyclerItemClickListener.OnItemClickListener() {
                    // Selecting a zone paints its tab white and every other tab #f1f1f1, then
                    // refilters the grid. mostrarMesasZona also pushes arrayListaZonas back to the
                    // adapter, so the new colors are drawn.
                    @Override public void onItemClick(View view, int position) {
                        //Se selecciona la zona y se muestran sus mesas
                        idZonaSelect = arrayListaZonas.get(position).getIdZona();
                        for(int i=0; i < arrayListaZonas.size(); i++){
                            arrayListaZonas.get(i).setColorFondo(position == i ? "#FFFFFF" : "#f1f1f1");
                        }
                        mostrarMesasZona();
                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );

        rvMesas = view.findViewById(R.id.rvMesas);
        rvMesas.setHasFixedSize(false);
        int numColumnas = getResources().getInteger(R.integer.numero_de_columnas_mesas);
        GridLayoutManager mLayoutManagerM = new GridLayoutManager(getActivity(), numColumnas);
        rvMesas.setLayoutManager(mLayoutManagerM);
        mesasAdapter = new MesasAdapter(getActivity(), "dialogo_mesas");
        rvMesas.setAdapter(mesasAdapter);

        rvMesas.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvMesas ,new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        if(origen.equals("crearRsva")) {

                            // A user with the reservations permission can pick any table. Other
                            // users cannot pick tables with status 5, which
                            // inicializarMesasReservadas assigns to tables already reserved on
                            // that date.
                            if (VARGLOBAL.getPermisosComandero().isReservaciones() || listMesasZona.get(position).getStatus() != 5) {
                                onClikMesas(position);
                            }else{
                                METODOS_GENERALES.mostrarToast("Mesa no disponible.", "short", getActivity());
                            }

                        }else if(origen.equals("juntarMesas")){

                            // Taps on the starting table are ignored, so it can never be
                            // deselected.
                            if(!idMesaSelect.equals(listMesasZona.get(position).getMesId())) {


                                // Tables with status 0 or 3 toggle freely. Any other table must
                                // match idMoneda unless it is still -1. Example: idMoneda is -1
                                // and you tap a table with status 1 and currency 2, so idMoneda
                                // becomes 2 and the table is selected; a later tap on a status-1
                                // table with currency 1 only shows the toast.
                                if (listMesasZona.get(position).getStatus() != 0 && listMesasZona.get(position).getStatus() != 3) {

                                    if(idMoneda != -1 && listMesasZona.get(position).getMoneda() != idMoneda){
                                        METODOS_GENERALES.mostrarToast("No se permiten juntar mesas con monedas diferentes", "short", getActivity());
                                    }else {
                                        idMoneda = listMesasZona.get(position).getMoneda();
                                        onClikMesas(position);
                                    }

                                } else {
                                    onClikMesas(position);
                                }
                            }
                            // The currency is recomputed from all selected tables after every tap.
                            // Deselecting the only table that fixed it frees the choice again; if
                            // several fix it, the last one in list order wins.
                            idMoneda = -1;

                            for(MesasTotalesMsr m: listMesasTotalesMsr) {
                                if (m.isMesaSelect()) {
                                    if(m.getStatus() != 0 && m.getStatus() != 3) {
                                        idMoneda = m.getMoneda();
                                    }
                                }
                            }
                        }else if(origen.equals("separarMesas")) {
                            // Deselecting is always allowed. Selecting is allowed only while
                            // contMesas is below size minus one, so at least one table stays in
                            // the group. For example, a group of 3 allows at most 2 selections.
                            // modificarComandaEspera relies on this.
                            if(listMesasZona.get(position).isMesaSelect() || contMesas < (listMesasTotalesMsr.size() - 1)) {
                                onClikMesas(position);
                            }
                        }
                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );

    }

    /**
     * Toggles the flag and swaps the image between its selected and unselected form, then updates
     * the count label with singular or plural wording. notifyDataSetChanged redraws the grid,
     * because the adapter holds this same list.
     */
    public void onClikMesas(int position){
        if (listMesasZona.get(position).isMesaSelect()) {
            listMesasZona.get(position).setSrc(METODOS_GENERALES.unselectMesa(listMesasZona.get(position).getSrc()));
            listMesasZona.get(position).setMesaSelect(false);
            contMesas--;
        } else {
            listMesasZona.get(position).setSrc(METODOS_GENERALES.selectMesa(listMesasZona.get(position).getSrc()));
            listMesasZona.get(position).setMesaSelect(true);
            contMesas++;
        }
        if (contMesas == 1) {
            tvCantidad.setText(contMesas + " mesa seleccionada.");
        } else {
            tvCantidad.setText(contMesas + " mesas seleccionadas.");
        }
        mesasAdapter.notifyDataSetChanged();
    }

    //Consulta de datos
    public void llamadasWS(String accion){

        if(accion.equals("listarMesas")){
            Log.e("Esta  ", "LlamadasWS y LISTARMESAS para ser Exactos ++++++++++++++++ " + origen);
            // The spinner started here is stopped by mostrarMesasZona at the end of the chain, or
            // by the error branch of setDataToArrayList.
            METODOS_GENERALES.progressCircularStar(getActivity(),"Cargando Mesas...");
            ObjectPeticion objCom = new ObjectPeticion(null,accion,getActivity());
            presentadorList.requestArrayListFromServer(objCom , accion);
        }else if(accion.equals("listarGrupoMesas")){
            ObjectPeticion objCom = new ObjectPeticion(null,accion,getActivity());
            presentadorList.requestArrayListFromServer(objCom , accion);
        }else if(accion.equals("agregarMesasAGrupo")){
            METODOS_GENERALES.progressCircularStar(getActivity(),"Juntando Mesas...");
            // Parameter order is group id, the comma list of table ids, then the switch state.
            // juntarSepararMesas must have filled idMesas and idGrupoMesa first.
            ArrayList<Object> params = new ArrayList<>();
            params.add(idGrupoMesa);
            params.add(idMesas);
            params.add(switchTiempo.isChecked());
            ObjectPeticion objCom = new ObjectPeticion(params,accion,getActivity());
            presBoolean.requestBooleanFromServer(objCom,accion);
        }else if(accion.equals("quitarMesaDeGrupo")){
            METODOS_GENERALES.progressCircularStar(getActivity(),"Separando Mesas...");
            ArrayList<Object> params = new ArrayList<>();
            params.add(idGrupoMesa);
            params.add(idMesas);
            ObjectPeticion objCom = new ObjectPeticion(params,accion,getActivity());
            presBoolean.requestBooleanFromServer(objCom,accion);
        }else if(accion.equals("getGrupoDeMesaPorVendedor")){
            METODOS_GENERALES.progressCircularStar(getActivity(),"Cargando Mesas...");
            // For this action the bare group id is the request payload, not a parameter list.
            ObjectPeticion objCom = new ObjectPeticion(idGrupoMesa,accion,getActivity());
            presentadorList.requestArrayListFromServer(objCom , accion);
        }else if(accion.equals("listarMesasReservadas")){
            // The reservation date from the "fecha" argument, given in milliseconds, is sent as
            // yyyy-MM-dd. Example: 2 March is sent as "…-03-02".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String fecha = format.format(new Date(getArguments().getLong("fecha")));
            ObjectPeticion objCom = new ObjectPeticion(fecha,accion,getActivity());
            presentadorList.requestArrayListFromServer(objCom , accion);
        }
    }

    @Override
    public void setDataToArrayList(String data, String requestCode, String accion){

        Gson gson = new Gson();

        if(requestCode.equals("200")){

            if (accion.equals("listarMesas")) {

                // Reservation creation uses its own builder so that every table starts out free
                // before the reserved ones are marked.
                ArrayList<WSListarMesas> listaMesas = gson.fromJson(data, new TypeToken<ArrayList<WSListarMesas>>(){}.getType());
                //Mostrar solo las relacionadas con Reservaciones
                if(origen.equals("crearRsva")) {
                    listarMesasReservacion(listaMesas);
                }else {
                    listarMesasRestaurant(listaMesas);
                }

            }else if(accion.equals("listarGrupoMesas")){
                ArrayList<GrupoMesas> listaGrupoMesas = gson.fromJson(data, new TypeToken<ArrayList<GrupoMesas>>(){}.getType());
                listarGrupoMesas(listaGrupoMesas);
            }else if(accion.equals("getGrupoDeMesaPorVendedor")){
                ArrayList<GrupoMesas> listaGrupo = gson.fromJson(data, new TypeToken<ArrayList<GrupoMesas>>(){}.getType());
                // Only the first group in the reply is used, and the load fails if the list is
                // empty.
                listarMesasGrupo(listaGrupo.get(0).getZonas());
            }else if(accion.equals("listarMesasReservadas")){
                ArrayList<WSListarMesas> listaMesas = gson.fromJson(data, new TypeToken<ArrayList<WSListarMesas>>(){}.getType());
                inicializarMesasReservadas(listaMesas);
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            Log.e("Error", "Errorororor  " + origen);
            if (requestCode.equals("onFailure")) {
                if (accion.equals("listarMesas")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 0);
                } else if(accion.equals("listarGrupoMesas")){
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 1);
                }else if(accion.equals("getGrupoDeMesaPorVendedor")){
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 4);
                }else if(accion.equals("listarMesasReservadas")){
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 5);
                }
            } else {
                if (requestCode.equals("401")) {
                    METODOS_GENERALES.errorDialogo("", "Sin autorización ", getActivity(), 3);
                } else {
                    METODOS_GENERALES.errorDialogo("", "Error: " + requestCode, getActivity(), 3);
                }
            }
        }
    }

    /**
     * Only entries whose tipo is 0 are used. Zone id 1 gets no tab, but its tables are still added
     * to the flat list. Every table becomes a single-table entry with an empty group list and a
     * total of 1.
     */
    public void listarMesasRestaurant(ArrayList<WSListarMesas> listaMesas){
        arrayListaZonas = new ArrayList<>();
        listMesasTotalesMsr = new ArrayList<>();

        for (int i = 0; i < listaMesas.size(); i++) {
            if (listaMesas.get(i).getTipo() == 0) {
                if (listaMesas.get(i).getZmeId() != 1) {
                    arrayListaZonas.add(addZona(listaMesas.get(i)));
                }
                for (WSListarMesas.MesaList mesas : listaMesas.get(i).getMesaList()) {
                    MesasTotalesMsr nuevaMesa = new MesasTotalesMsr();

                    nuevaMesa.setTiempo(mesas.getTiempo());
                    nuevaMesa.setNombre(mesas.getNombre());
                    nuevaMesa.setMesId(""+mesas.getMesId());
                    nuevaMesa.setStatus(mesas.getStatus());
                    nuevaMesa.setSillas(mesas.getSillas());
                    nuevaMesa.setFormaMesa(mesas.getFormaMesa());
                    nuevaMesa.setTipo(mesas.getTipo());
                    // A group id of -1 is normalized to 0, so that later checks can test for
                    // greater than 0 or not 0.
                    nuevaMesa.setGrupoMesa(mesas.getGrupoMesa() != -1 ? mesas.getGrupoMesa() : 0);
                    nuevaMesa.setReservacion(mesas.getReservacion());
                    nuevaMesa.setRenta(mesas.getRenta());
                    nuevaMesa.setTipoMesa(mesas.getTipoMesa());
                    // A currency of -1 falls back to the configured default currency.
                    nuevaMesa.setMoneda(mesas.getMoneda() == -1 ? VARGLOBAL.getConfi().getMoneda() : mesas.getMoneda());
                    nuevaMesa.setZonaId(listaMesas.get(i).getZmeId());
                    nuevaMesa.setTotalMesas(1);
                    nuevaMesa.setMesaTemporal(false);
                    nuevaMesa.setListMesasGrupo(new ArrayList<>());
                    nuevaMesa.setCosto(mesas.getCosto());
                    nuevaMesa.setTimestamp(mesas.getTimestamp());
                    nuevaMesa.setHoraServidor(mesas.getHoraServidor());
                    nuevaMesa.setAuth(mesas.isAuth());
                    listMesasTotalesMsr.add(nuevaMesa);

                }
            }
        }

        // Join mode does not draw yet. listarGrupoMesas first folds grouped tables into combined
        // entries and then calls mostrarMesasZona.
        if(origen.equals("juntarMesas")){
            //listarGrupoMesasRestaurant
            llamadasWS("listarGrupoMesas");
        }else{
            // Preselects the ids passed in "lista". Ids with no matching table are skipped and not
            // counted.
            if(getArguments().getString("origen").equals("crearRsva")){
                ArrayList<Integer> params = getArguments().getIntegerArrayList("lista");
                if(params.size() > 0) {
                    for (Integer id : params) {
                        for (MesasTotalesMsr m : listMesasTotalesMsr) {
                            if (Integer.valueOf(m.getMesId()).equals(id)) {
                                m.setMesaSelect(true);
                                contMesas++;
                                break;
                            }
                        }
                    }
                }
                if (contMesas == 1) {
                    tvCantidad.setText(contMesas + " mesa seleccionada.");
                } else {
                    tvCantidad.setText(contMesas + " mesas seleccionadas.");
                }
            }else{
                // The other modes show the total number of tables instead of a selection count.
                tvCantidad.setText(listMesasTotalesMsr.size() + " Mesas asignadas.");
            }
            mostrarMesasZona();
        }

    }

    /**
     * Status is forced to 0 and reservacion to -1, so every table starts out free; the currency is
     * kept exactly as sent. The rebuilt list must exist before inicializarMesasReservadas marks
     * reserved tables in it.
     */
    public void listarMesasReservacion(ArrayList<WSListarMesas> listaMesas){
        arrayListaZonas = new ArrayList<>();
        listMesasTotalesMsr = new ArrayList<>();

        for (int i = 0; i < listaMesas.size(); i++) {
            if (listaMesas.get(i).getTipo() == 0) {
                if (listaMesas.get(i).getZmeId() != 1) {
                    arrayListaZonas.add(addZona(listaMesas.get(i)));
                }
                for (WSListarMesas.MesaList mesas : listaMesas.get(i).getMesaList()) {
                    MesasTotalesMsr nuevaMesa = new MesasTotalesMsr();
                    nuevaMesa.setTiempo(null);
                    nuevaMesa.setNombre(mesas.getNombre());
                    nuevaMesa.setMesId(""+mesas.getMesId());
                    nuevaMesa.setStatus(0);
                    nuevaMesa.setSillas(mesas.getSillas());
                    nuevaMesa.setFormaMesa(mesas.getFormaMesa());
                    nuevaMesa.setTipo(mesas.getTipo());
                    nuevaMesa.setGrupoMesa(mesas.getGrupoMesa() != -1 ? mesas.getGrupoMesa() : 0);
                    nuevaMesa.setReservacion(-1);
                    nuevaMesa.setRenta(mesas.getRenta());
                    nuevaMesa.setTipoMesa(mesas.getTipoMesa());
                    nuevaMesa.setMoneda(mesas.getMoneda());
                    nuevaMesa.setZonaId(listaMesas.get(i).getZmeId());
                    nuevaMesa.setTotalMesas(1);
                    nuevaMesa.setMesaTemporal(false);
                    nuevaMesa.setListMesasGrupo(new ArrayList<>());
                    nuevaMesa.setCosto(mesas.getCosto());
                    nuevaMesa.setMesaSelect(false);
                    listMesasTotalesMsr.add(nuevaMesa);
                }
            }
        }

        if(getArguments().getString("origen").equals("crearRsva")){
            // The count is reset so that a repeated onResume does not double-count the preselected
            // ids.
            contMesas = 0;
            ArrayList<Integer> params = getArguments().getIntegerArrayList("lista");

            if(params.size() > 0) {
                for (Integer id : params) {
                    for (MesasTotalesMsr m : listMesasTotalesMsr) {
                        if (Integer.valueOf(m.getMesId()).equals(id)) {
                            m.setMesaSelect(true);
                            contMesas++;
                            break;
                        }
                    }
                }
            }

            if (contMesas == 1) {
                tvCantidad.setText(contMesas + " mesa seleccionada.");
            } else {
                tvCantidad.setText(contMesas + " mesas seleccionadas.");
            }
        }else{
            tvCantidad.setText(listMesasTotalesMsr.size() + " Mesas asignadas.");
        }

        //llamamos a solo consultar las mesas reservadas
        llamadasWS("listarMesasReservadas");
    }

    /**
     * Each table in the reply that matches a table in the full list by numeric id gets status 5
     * and reservacion 1. The crearRsva tap rule uses status 5 to block other users, and the break
     * stops after the first match.
     */
    public void inicializarMesasReservadas(ArrayList<WSListarMesas> listaMesas){
        //Solo ocuparemos las mesas reservadas
        for (WSListarMesas ml : listaMesas) {
            for (WSListarMesas.MesaList mesas : ml.getMesaList()) {

                for(MesasTotalesMsr m: listMesasTotalesMsr){
                    if(mesas.getMesId() == Integer.valueOf(m.getMesId())){
                        m.setStatus(5);
                        m.setReservacion(1);
                        break;
                    }
                }
            }
        }

        mostrarMesasZona();
    }

    /**
     * Builds the zones and tables of one group for separation. Zone selection follows the same
     * first-seen rule as addZona.
     */
    public void listarMesasGrupo(ArrayList<GrupoMesas.Zonas> listaGrupoMesas){

        arrayListaZonas = new ArrayList<>();
        listMesasTotalesMsr = new ArrayList<>();

        for (int i = 0; i < listaGrupoMesas.size(); i++) {
            if (listaGrupoMesas.get(i).getTipo() == 0) {

                if (listaGrupoMesas.get(i).getZmeId() != 1) {
                    int idZona = listaGrupoMesas.get(i).getZmeId();
                    String nombre = listaGrupoMesas.get(i).getNombre();
                    String color = "#FFFFFF";
                    if (idZonaSelect == -1) {
                        idZonaSelect = idZona;
                    } else if (idZonaSelect != idZona) {
                        color = "#f1f1f1";
                    }

                    MyZonas nuevaZona = new MyZonas();
                    nuevaZona.setIdZona(idZona);
                    nuevaZona.setNombreZona(nombre);
                    nuevaZona.setColorFondo(color);
                    arrayListaZonas.add(nuevaZona);
                }
                for (MesasTotalesMsr mesas : listaGrupoMesas.get(i).getMesas()) {
                    MesasTotalesMsr nuevaMesa = new MesasTotalesMsr();
                    nuevaMesa.setTiempo(mesas.getTiempo());
                    nuevaMesa.setNombre(mesas.getNombre());
                    // The id is parsed through BigDecimal, so a value such as "12.0" is stored as
                    // "12". That keeps it comparable with the Integer.valueOf calls in
                    // modificarComandaEspera.
                    nuevaMesa.setMesId(""+(new BigDecimal(mesas.getMesId())).intValue());
                    nuevaMesa.setStatus(mesas.getStatus());
                    nuevaMesa.setSillas(mesas.getSillas());
                    nuevaMesa.setFormaMesa(mesas.getFormaMesa());
                    nuevaMesa.setTipo(mesas.getTipo());
                    nuevaMesa.setGrupoMesa(mesas.getGrupoMesa() != -1 ? mesas.getGrupoMesa() : 0);
                    nuevaMesa.setReservacion(mesas.getReservacion());
                    nuevaMesa.setRenta(mesas.getRenta());
                    nuevaMesa.setTipoMesa(mesas.getTipoMesa());
                    nuevaMesa.setMoneda(mesas.getMoneda());
                    nuevaMesa.setZonaId(listaGrupoMesas.get(i).getZmeId());
                    nuevaMesa.setTotalMesas(1);
                    nuevaMesa.setMesaTemporal(false);
                    nuevaMesa.setListMesasGrupo(new ArrayList<>());
                    nuevaMesa.setCosto(mesas.getCosto());
                    nuevaMesa.setMesaSelect(false);
                    nuevaMesa.setAuth(mesas.isAuth());
                    listMesasTotalesMsr.add(nuevaMesa);

                    // Counts the group tables that have no running time.
                    if(mesas.getTiempo() == null){
                        contTotalMesa++;
                    }
                }
            }
        }

        mostrarMesasZona();
    }

    /**
     * Runs after listarMesasRestaurant in join mode. For each group, it moves the member tables
     * out of listMesasTotalesMsr and adds combined entries in their place. It then removes tables
     * with status 4 or 5 and draws the grid.
     */
    public void listarGrupoMesas(ArrayList<GrupoMesas> listaGrupoMesas){

        for(GrupoMesas g : listaGrupoMesas){
            int sizeZonas = g.getZonas().size();
            ArrayList<MesasTotalesMsr> listMesasGrupo = new ArrayList<>();
            int cont = 0;
            // The group id is taken from the first table when the group spans more than one zone,
            // or has more than one table in its only zone. Otherwise grupo is 0 and the group is
            // skipped, so a one-table group stays an ordinary table.
            int grupo = sizeZonas > 1 ? g.getZonas().get(0).getMesas().get(0).getGrupoMesa() : (sizeZonas == 1 && g.getZonas().get(0).getMesas().size() > 1) ? g.getZonas().get(0).getMesas().get(0).getGrupoMesa() : 0;
            int auxMoneda = 0;
            if(grupo != 0) {

                //Obtener grupo con la primer hora de inicio
                long primeraReservacion = 0;
                long timestampMenor = 0;
                String tiempoMenor = null;
                int tipoMesaMenor = 1;
                String celdaMenor = "Grupo";
                boolean tipoAuth = false;

                String idMesas = "";
                for(GrupoMesas.Zonas z: g.getZonas()) {
                    for (MesasTotalesMsr m : z.getMesas()) {
                        // Parsed through Double so that "7.0" becomes 7 and matches the flat-list
                        // ids built with ""+mesId.
                        int id = Double.valueOf(m.getMesId()).intValue();
                        cont++;

                        // Ids are joined in reply order, for example "3,7,12". This string becomes
                        // the combined entry's mesId.
                        if(idMesas.equals("")){
                            idMesas = "" + id;
                        }else{
                            idMesas += "," + id;
                        }

                        // Each matched table is copied into the group list and removed from the
                        // flat list. The break right after the removal stops the index loop from
                        // running on with shifted positions. primeraReservacion is overwritten on
                        // every match, so it keeps the last member's server time.
                        for(int i=0; i < listMesasTotalesMsr.size(); i++){
                            if(listMesasTotalesMsr.get(i).getMesId().equals(String.valueOf(id))){

                                primeraReservacion = listMesasTotalesMsr.get(i).getHoraServidor();

                                if(listMesasTotalesMsr.get(i).getTiempo() != null){
                                    if(tiempoMenor == null){
                                        tiempoMenor = listMesasTotalesMsr.get(i).getTiempo();
                                        timestampMenor = listMesasTotalesMsr.get(i).getTimestamp();
                                        tipoMesaMenor = listMesasTotalesMsr.get(i).getTipo();
                                        celdaMenor = listMesasTotalesMsr.get(i).getTipoMesa();
                                    }else{
                                        // Times are compared as numbers by turning the colon into
                                        // a dot. Example: "01:05" becomes 1.05 and "00:40" becomes
                                        // 0.4. The candidate replaces the current value only when
                                        // it is larger, so the larger value is kept.
                                        float tiempoA = Float.valueOf(tiempoMenor.replace(":", "."));
                                        float tiempoB = Float.valueOf(listMesasTotalesMsr.get(i).getTiempo().replace(":","."));

                                        if(tiempoA < tiempoB){
                                            tiempoMenor = listMesasTotalesMsr.get(i).getTiempo();
                                            timestampMenor = listMesasTotalesMsr.get(i).getTimestamp();
                                            tipoMesaMenor = listMesasTotalesMsr.get(i).getTipo();
                                            celdaMenor = listMesasTotalesMsr.get(i).getTipoMesa();
                                        }

                                    }
                                }else{
                                    // A table without a time supplies tipo and cell type only
                                    // while tipoMesaMenor still holds its default of 1.
                                    if(tipoMesaMenor == 1){
                                        tipoMesaMenor = listMesasTotalesMsr.get(i).getTipo();
                                        celdaMenor = listMesasTotalesMsr.get(i).getTipoMesa();
                                    }
                                }

                                // The group is marked auth if any of its members is.
                                if(!tipoAuth && listMesasTotalesMsr.get(i).isAuth()){
                                    tipoAuth = true;
                                }

                                listMesasGrupo.add(listMesasTotalesMsr.get(i));
                                listMesasTotalesMsr.remove(i);
                                break;
                            }
                        }
                    }
                }

                //REGISTRAMOS EL GRUPO CON EL RESTO DE LAS MESAS
                for(GrupoMesas.Zonas z: g.getZonas()) {
                    MesasTotalesMsr nuevaMesa = new MesasTotalesMsr();
                    nuevaMesa.setTiempo(tiempoMenor);
                    nuevaMesa.setNombre(g.getNombre());
                    nuevaMesa.setMesId(idMesas);
                    nuevaMesa.setStatus(g.getStatus());
                    nuevaMesa.setSillas(g.getSillas());
                    nuevaMesa.setFormaMesa(-1);
                    nuevaMesa.setTipo(tipoMesaMenor);
                    nuevaMesa.setGrupoMesa(grupo);
                    nuevaMesa.setReservacion(-1);
                    nuevaMesa.setRenta(BigDecimal.ZERO);
                    nuevaMesa.setTipoMesa(celdaMenor);
                    nuevaMesa.setTotalMesas(cont);
                    nuevaMesa.setMesaTemporal(false);
                    nuevaMesa.setListMesasGrupo(listMesasGrupo);
                    nuevaMesa.setCosto(BigDecimal.ZERO);


                    //La moneda del grupo depende de la primer mesa agrupada
                    auxMoneda = g.getZonas().get(0).getMesas().get(0).getMoneda();

                    nuevaMesa.setMoneda(auxMoneda);
                    nuevaMesa.setZonaId(z.getZmeId());
                    nuevaMesa.setHoraServidor(primeraReservacion);
                    nuevaMesa.setTimestamp(timestampMenor);
                    nuevaMesa.setAuth(tipoAuth);

                    listMesasTotalesMsr.add(nuevaMesa);
                }
            }
        }

        //Eliminar las mesas con estatus 4 o 5 (reservadas)
        Iterator iterator = listMesasTotalesMsr.iterator();
        while(iterator.hasNext()){
            MesasTotalesMsr mestMtm = (MesasTotalesMsr) iterator.next();
            if(mestMtm.getStatus() == 4 || mestMtm.getStatus() == 5){
                iterator.remove();
            }
        }

        mostrarMesasZona();

    }

    /**
     * Builds a zone tab. While no zone is selected, the first zone passed in becomes the selected
     * one and is painted white; later zones are painted #f1f1f1. It sets idZonaSelect as a side
     * effect.
     */
    public MyZonas addZona(WSListarMesas zonas){
        int idZona = zonas.getZmeId();
        String nombre = zonas.getNombre();
        String color = "#FFFFFF";

        if (idZonaSelect == -1) {
            idZonaSelect = idZona;
        } else if (idZonaSelect != idZona) {
            color = "#f1f1f1";
        }
        MyZonas nuevaZona = new MyZonas();
        nuevaZona.setIdZona(idZona);
        nuevaZona.setNombreZona(nombre);
        nuevaZona.setColorFondo(color);
        return nuevaZona;
    }

    /**
     * Rebuilds the grid list for idZonaSelect. The image is chosen from status and shape:
     * formaMesa 2 is round, 1 is square, anything else is group. Because the image is reset from
     * status each time, the selected overlay is applied only once. In join mode the starting table
     * is forced selected and its currency saved. The method ends by stopping the loading spinner.
     */
    public void mostrarMesasZona(){
        //Mostrar las mesas de la zona seleccionada
        listMesasZona = new ArrayList<>();
        for(MesasTotalesMsr m: listMesasTotalesMsr) {
            if (m.getZonaId() == idZonaSelect) {
                int status = m.getStatus();
                if (m.getFormaMesa() == 2) {
                    m.setSrc(METODOS_GENERALES.getImagen(status, "REDONDA"));
                } else if (m.getFormaMesa() == 1) {
                    m.setSrc(METODOS_GENERALES.getImagen(status, "CUADRADA"));
                } else {
                    m.setSrc(METODOS_GENERALES.getImagen(status, "GRUPO"));
                }

                if(origen.equals("juntarMesas")) {
                    if (idMesaSelect.equals(m.getMesId())) {
                        m.setMesaSelect(true);
                        moneda = m.getMoneda();
                    }
                }

                if(m.isMesaSelect()){
                    m.setSrc(METODOS_GENERALES.selectMesa(m.getSrc()));
                }

                m.setVerEspera(false);
                listMesasZona.add(m);
            }
        }
        mesasAdapter.setmDataSet(listMesasZona);
        zonasAdapter.setmDataSet(arrayListaZonas);
        METODOS_GENERALES.dialogoProgressCircularStop();
    }


    @Override
    public void setDataToBoolean(Boolean esTrue, String requestCode, String accionRequest) {
        METODOS_GENERALES.dialogoProgressCircularStop();

        if(requestCode.equals("200")){

            if(accionRequest.equals("quitarMesaDeGrupo")){
                if(!esTrue){
                    METODOS_GENERALES.mostrarToast("Error al separar las mesas.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                }else{
                    modificarComandaEspera();
                }
            }else if(accionRequest.equals("agregarMesasAGrupo")) {
                if(!esTrue){
                    METODOS_GENERALES.mostrarToast("Error al juntar las mesas.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                }else{
                    agruparComandasEspera();
                }
            }
        }else{

            if(requestCode.equals("onFailure")) {
                if (accionRequest.equals("quitarMesaDeGrupo")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 3);
                } else if (accionRequest.equals("agregarMesasAGrupo")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 2);
                }
            }else {
                if (requestCode.equals("401")) {
                    METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(),3);
                } else {
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + requestCode, getActivity(),3);
                }
            }

        }
    }

    /**
     * Merges the pending orders of every selected table, including combined entries whose mesId is
     * a list such as "3,7". For each one, the items are appended, the comment concatenated and the
     * order removed. The break right after the removal stops the for-each before it can continue
     * over the changed list.
     */
    public void agruparComandasEspera(){
        ArrayList<BaseComanda> listaPlatillos = new ArrayList<>();
        String comentario = "";
        for(MesasTotalesMsr m: listMesasTotalesMsr) {
            if (m.isMesaSelect()) {
                for(ComandaEspera c: VARGLOBAL.getListComandaEspera()){
                    if(m.getMesId().equals(c.getIdMesa())){
                        listaPlatillos.addAll(c.getListaComanda());
                        comentario += c.getComentario();
                        VARGLOBAL.getListComandaEspera().remove(c);
                        break;
                    }
                }
            }
        }

        // Splits idMesas into integers by cutting at the first comma on each pass, once per part.
        // Example: "12,3,7" yields 12, then 3, then 7. Sorting then gives "3,7,12", the ascending
        // key that modificarComandaEspera rebuilds later.
        String cadena = idMesas;
        String cadenaNueva = "";
        ArrayList<Integer> listaOrdenada = new ArrayList<>();
        int i = 0;
        while(i < (idMesas.split(",")).length){
            int posComa = cadena.indexOf(",");
            if(posComa != -1){
                cadenaNueva = cadena.substring(posComa + 1);
                cadena = cadena.substring(0,posComa);
            }
            listaOrdenada.add(Integer.valueOf(cadena));
            cadena = cadenaNueva;
            i++;
        }
        Collections.sort(listaOrdenada);

        String listaMesas = "";
        for (Integer ordenada : listaOrdenada) {
            if (listaMesas.equals("")) {
                listaMesas = ordenada + "";
            } else {
                listaMesas += ("," + ordenada);
            }
        }


        // A merged order is stored only if any items were found; it uses the starting table's
        // currency. The main zones fragment is then reloaded, its selection reset, the dialog
        // reference cleared and this dialog closed.
        if(listaPlatillos.size() > 0) {
            ComandaEspera espera = new ComandaEspera(listaMesas, comentario, moneda, 1, listaPlatillos, null);
            VARGLOBAL.getListComandaEspera().add(espera);
        }
        VARGLOBAL.getFragmentZonas().llamadasWS("listarMesas");

        FragmentZonasMesas.setIdMesaSelect();
        VARGLOBAL.setDialog(null);
        dismiss();

    }

    /**
     * listMesasTotalesMsr here holds only the group's tables. The tap rule keeps at least one
     * table unselected, so both strings are non-empty before substring(1) drops the leading comma.
     * Only the first order whose key matches is renamed.
     */
    public void modificarComandaEspera(){

        String allMesas = "";
        String noSeleccionadas = "";
        // The key is rebuilt in ascending numeric order and must equal the stored idMesa exactly. For example,
        // mesas 3,7,12 with 12 selected give allMesas "3,7,12" and noSeleccionadas "3,7". The
        // pending order then stays with the mesas that remain.
        ArrayList<Integer> listaTodas = new ArrayList<>();
        ArrayList<Integer> listaNoSeleccionadas = new ArrayList<>();
        for(MesasTotalesMsr m: listMesasTotalesMsr) {
            listaTodas.add(Integer.valueOf(m.getMesId()));
            if(!m.isMesaSelect()) {
                listaNoSeleccionadas.add(Integer.valueOf(m.getMesId()));
            }
        }
        Collections.sort(listaTodas);
        Collections.sort(listaNoSeleccionadas);
        for(Integer id : listaTodas) {
            allMesas += "," + id;
        }
        for(Integer id : listaNoSeleccionadas) {
            noSeleccionadas += "," + id;
        }
        allMesas = allMesas.substring(1);
        noSeleccionadas = noSeleccionadas.substring(1);

        for(ComandaEspera c: VARGLOBAL.getListComandaEspera()){
            if(c.getIdMesa().equals(allMesas)){
                c.setIdMesa(noSeleccionadas);
                break;
            }
        }


        // Same closing sequence as after a join: reload the main fragment, reset its selection,
        // clear the dialog reference and dismiss.
        METODOS_GENERALES.mostrarToast("Mesas separadas correctamente", "short", getActivity());
        VARGLOBAL.getFragmentZonas().llamadasWS("listarMesas");
        FragmentZonasMesas.setIdMesaSelect();
        VARGLOBAL.setDialog(null);
        dismiss();
    }

    @Override
    public void onClick(View v) {

        // Clicks that come within the tiempoEspera resource value of the last recorded click are
        // ignored. The timestamp is shared through VARGLOBAL with other screens.
        if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // In join mode the switch state is saved on either button, so Cancel also keeps the user's
        // choice.
        if(origen.equals("juntarMesas")) {
            MySharedPreferences.getInstance().setCorrerTiempo(switchTiempo.isChecked());
        }

        if(v == btnAceptar){

            // Join and separate only send the request here; the dialog closes later in
            // setDataToBoolean. For a new reservation the selected ids go back to
            // CrearReservacion, and in detail mode the reservation object is returned.
            if(origen.equals("juntarMesas") || origen.equals("separarMesas")){
                juntarSepararMesas();
            }else {

                if(getArguments().getString("origen").equals("crearRsva")){

                    ArrayList<Integer> lista = new ArrayList<>();
                    for(MesasTotalesMsr m: listMesasTotalesMsr) {
                        if(m.isMesaSelect()){
                            lista.add(Integer.valueOf(m.getMesId()));
                        }
                    }
                    CrearReservacion.setMesasSelect(lista);

                }else{
                    CrearReservacion.regresarDetalleRsva(objReservacion);
                }
                dismiss();
            }
        }else if(v == btnCancelar){

            // For join and separate, Cancel unlocks rotation and clears the shared dialog
            // reference before closing. The reservation modes hand control back to
            // CrearReservacion instead.
            if(origen.equals("juntarMesas") || origen.equals("separarMesas")){
                METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                VARGLOBAL.setDialog(null);
                dismiss();
            }else {
                CrearReservacion.regresarDialogo();
                dismiss();
            }

        }
    }

    /**
     * Retry prompt for a failed request; opc picks the action to repeat. Options 1 and 5 start a
     * spinner first, because those actions do not start one in llamadasWS. Cancel unlocks rotation
     * and closes this dialog as well.
     */
    public void dialogoRecargar(String titulo, String mensaje, int opc){

        final View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = alertLayout.findViewById(R.id.btnCancelar);
        TextView tvTitulo = alertLayout.findViewById(R.id.tvTitulo);
        TextView tvInfo = alertLayout.findViewById(R.id.tvInfo);

        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setView(alertLayout);
        final AlertDialog dialog = alertDialog.create();

        dialog.show();

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(opc == 0) {
                    llamadasWS("listarMesas");
                } else if(opc == 1) {
                    METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando Mesas...");
                    llamadasWS("listarGrupoMesas");
                } else if(opc == 2) {
                    llamadasWS("agregarMesasAGrupo");
                } else if(opc == 3) {
                    llamadasWS("quitarMesaDeGrupo");
                } else if(opc == 4) {
                    llamadasWS("getGrupoDeMesaPorVendedor");
                } else if(opc == 5){
                    METODOS_GENERALES.progressCircularStar(getActivity(),"Consultando Reservaciones...");
                    llamadasWS("listarMesasReservadas");
                }

                VARGLOBAL.setAlertDialog(null);
                dialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                VARGLOBAL.setAlertDialog(null);

                //Se desbloquea la rotación al cerrar el dialogo
                METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                dismiss();
            }
        });

    }

    /**
     * A join needs more than one selected table, the starting one plus at least one other; a
     * separation needs at least one. Ids are joined in list order. The group id sent with a join
     * comes from the last selected entry with grupoMesa greater than 0, or -1 if there is none.
     * Example: table "4" with group 0 and entry "3,7" with group 9 give "4,3,7" and group 9.
     * Separation keeps idGrupoMesa from the arguments.
     */
    public void juntarSepararMesas(){

        idMesas = "";

        if((origen.equals("juntarMesas") && contMesas > 1) || (origen.equals("separarMesas") && contMesas >= 1)) {

            int idGrupo = -1;
            for(MesasTotalesMsr m: listMesasTotalesMsr) {
                if (m.isMesaSelect()) {
                    idMesas += "," + m.getMesId();
                    if (m.getGrupoMesa() > 0) {
                        idGrupo = m.getGrupoMesa();
                    }
                }
            }
            idMesas = idMesas.substring(1);

            if(origen.equals("juntarMesas")) {
                idGrupoMesa = idGrupo;
                llamadasWS("agregarMesasAGrupo");
            }else{
                llamadasWS("quitarMesaDeGrupo");
            }

        } else {

            if(origen.equals("juntarMesas")){
                METODOS_GENERALES.mostrarToast("Debes seleccionar al menos otra mesa para poder juntarlas.", "short", getActivity());
            }else{
                METODOS_GENERALES.mostrarToast("Debes seleccionar al menos una mesa para poder separarlas.", "short", getActivity());
            }

        }
    }

}
