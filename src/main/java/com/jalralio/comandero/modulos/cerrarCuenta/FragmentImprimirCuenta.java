/*
 * Shows one table's bill and runs the steps that end it: loading the detail, cancelling items,
 * splitting, tips, reopening, and closing with an optional Bluetooth print. Static fields hold the
 * live instance, the row list, the presenters and many views, so static entry points called from
 * other screens and dialogs can reach this screen. Every server call starts in llamadasWS, which
 * picks one of four Presentador objects by the expected result type. The answer comes back to
 * setDataToObject, setDataToArrayList, setDataToBoolean or setDataToString, which branch on the
 * status code and the method name. Closing goes from the close button, through an optional kitchen
 * status check and a confirmation, to "cerrarCuenta", then to an optional print; after that the
 * table is marked status 4 and the detail is reloaded. Portrait (orientation 1) and landscape find
 * different views, so most UI changes branch on orientacion.
 */
package com.jalralio.comandero.modulos.cerrarCuenta;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.CancelacionPlatillo;
import com.jalralio.comandero.clases.WSListarMesas;
import com.jalralio.comandero.logic.LogicInsumosPeso;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.CerrarCuenta;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.EstadoPlatillo;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoGetPeso;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoListaPeso;
import com.jalralio.comandero.modulos.dialogoPropina.DialogoPropinas;
import com.jalralio.comandero.modulos.dividirCuenta.DividirCuenta;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.ventas.DialogoLoginJalralio;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.spinner.AdapterFiltroPlatillos;
import com.jalralio.comandero.spinner.FiltroPlatillos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four Peticiones view interfaces so that one fragment receives list, boolean, string
 * and object answers; which callback fires depends on which presenter sent the request.
 */
public class FragmentImprimirCuenta extends Fragment implements View.OnClickListener,
        Peticiones.MainViewList,
        Peticiones.MainViewBoolean, Peticiones.MainViewString, Peticiones.MainViewObject {

    private static final MetodosGenerales METODOS_GENERALES =  MetodosGenerales.getInstance();
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Static so the static entry points can index it by adapter position. detalleMesaResivido
     * rebuilds it on every detail load, in this order: an optional rounding row (article id -2),
     * table-time rows (article id -1), then the items.
     */
    private static ArrayList<DetalleComandaMesa.DetalleCom> listDetalle;
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();
    private RecyclerView rvImpPlatillos,rvElimianrPlat;
    /**
     * Last filter code handed to ordenarFiltro as the previous one; -1 means none. It is set
     * through modificarSpinner(true, pos) and reset when the cancel view closes.
     */
    private static int anterior;
    private AdapterListaImprimir adapterListaImprimir;
    private AdapterListaEliminarPlatillo adapterListaEliminarPlatillo;
    /**
     * Live instance for the static methods. It is set in onCreateView and in onResume, and read
     * without a null check by every static entry point.
     */
    private static FragmentImprimirCuenta fragmentImprimirCuenta;
    /**
     * Configuration orientation: 1 is portrait and 2 is landscape. Only the views of the current
     * layout are looked up and the other set stays null, so each access to a button or tile must
     * branch on this value.
     */
    private static int orientacion;
    private static TextView tvSubTitulo,btnAceptar, tvTotal,btnEliminar,btnImprimir,btnDividir,btnAbrir,tvEliminarP,tvCerrarCnt,btnRegresar,tvDescuento;
    /**
     * isCancelar makes the next detail load count table-time rows after a successful cancel.
     * banCuentaCerrada is raised when the server confirms a close and makes the next detail load
     * offer payment.
     */
    private boolean isCancelar,banCuentaCerrada;
    private static LinearLayout btnBack, llGeneral, llEliminar,llSpinner;
    private ArrayList<EstadoPlatillo> listEstadoPlatillos;
    private static LinearLayout llAbrir,llPropinas,llEliminarP,llCerrarCuenta,llDividirCnt,llDescuento;
    private ImageView btnPropina,ivMoneda;
    /**
     * viewIsDelet is true while the cancel list is shown instead of the bill. banderaTodos is
     * passed to getPlatillosCancelar and is true only on the "cancel everything" path.
     */
    private boolean viewIsDelet,banderaTodos;
    /**
     * posFiltro is the spinner position kept across recreation, -1 until a filter is picked.
     * contPlatillos is the item count that gates cancelling and splitting.
     */
    private int posFiltro,contPlatillos;
    /**
     * One presenter per result type: presentador answers on setDataToArrayList, presString on
     * setDataToString, presBoolean on setDataToBoolean and presObject on setDataToObject. They are
     * static so the static llamadasWS can send requests.
     */
    private static Presentador presentador, presString,presBoolean,presObject;
    private LinearLayout llBtnResumen;
    private CallWS callWS;
    private static Spinner spinner;
    /**
     * Created once in inicializarDatos and reused by salir and verificarPermisos to navigate back
     * to the zones screen.
     */
    private static FragmentTransaction transaction;
    /**
     * opcEstadoP tells respuestaGetPlatillosConEstado what to do with the status list: 0 fills the
     * cancel list, 1 continues closing, 2 continues splitting. idMesaDetener is the listDetalle
     * index of the time row being started or stopped.
     */
    private static int opcEstadoP,idMesaDetener;
    /**
     * Ticket bytes from "getFormatoCuentaGeneral". respuestaGetFormato sends them to the Bluetooth
     * printer, and a retry reuses them.
     */
    private byte[] formato;
    /**
     * 1 when printing goes through a paired Bluetooth printer, 0 otherwise. It is chosen in
     * inicializarDatos and decides both the reprint rule and the flag sent with "cerrarCuenta".
     */
    private static int printerSelect;
    /**
     * Tells the print result whether it follows a close (true) or a plain reprint (false), which
     * changes the message shown.
     */
    private boolean isCerrar = false;
    /**
     * totalCuenta is the server's getTotalMon value; totalDescuento is the sum of the items'
     * getMonDescuentoPromo values. Both are rebuilt on each detail load and saved as strings on
     * recreation.
     */
    private BigDecimal totalCuenta, totalDescuento;

    @Override
    public void onResume() {
        super.onResume();
        // The static entry points need this instance until onDestroy. onDestroy clears
        // it, so a call after that finds null.
        fragmentImprimirCuenta = this;
        if( MainActivity.getIsPermiso() ){
            FragmentImprimirCuenta.verificarPermisos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this instance, so destroying
        // an older fragment does not wipe a newer one that already registered itself.
        if (fragmentImprimirCuenta == this) {
            fragmentImprimirCuenta = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_imprimir_cuenta, container, false);
        // Also set here, not only in onResume, because inicializarDatos and the first llamadasWS
        // run before onResume, and llamadasWS reads this static field.
        fragmentImprimirCuenta = this;
        // Read before inicializarComponentes, which looks up the portrait or the landscape set of
        // views depending on it.
        orientacion = getResources().getConfiguration().orientation;
        inicializarComponentes(vista);
        inicializarDatos();
        isCancelar = false;

        // The detail is requested only on a fresh creation; on recreation the list and totals come
        // back from the bundle in onViewStateRestored.
        if(savedInstanceState == null) {
            llamadasWS("getDetalleDeMesa");
        }
        return vista;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("filtro", posFiltro);
        outState.putBoolean("vista",viewIsDelet);
        outState.putParcelableArrayList("listaGeneral",listDetalle);
        outState.putSerializable("listaGeneral",listDetalle);
        outState.putParcelableArrayList("listaEstado",listEstadoPlatillos);
        // Amounts are stored as strings, with "" for null, so that the restore can test isEmpty
        // before building a BigDecimal.
        outState.putString("precio", (tvTotal != null ? tvTotal.getText().toString() : ""));
        outState.putString("totalCuenta", (totalCuenta != null ? totalCuenta.toString() : ""));
        outState.putString("totalDescuento", (totalDescuento != null ? totalDescuento.toString() : ""));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null){
            // cambiarVista flips viewIsDelet and the shown panel, so the saved flag is inverted
            // first. Saved true becomes false, and cambiarVista then shows the cancel list and
            // sets it back to true; saved false ends on the bill.
            viewIsDelet = !(savedInstanceState.getBoolean("vista"));
            posFiltro = savedInstanceState.getInt("filtro");
            listDetalle = savedInstanceState.getParcelableArrayList("listaGeneral");
            // Taken from the restored row list, which can include the adjustment and time rows; a
            // fresh load counts the server's item list instead.
            contPlatillos = listDetalle.size();
            listEstadoPlatillos = savedInstanceState.getParcelableArrayList("listaEstado");
            cambiarVista();
            spinner.setSelection(posFiltro);
            adapterListaImprimir.setmDataSet(listDetalle);

            String totalGuardado = savedInstanceState.getString("totalCuenta");
            String descuentoGuardado = savedInstanceState.getString("totalDescuento");
            if (!totalGuardado.isEmpty()) {
                totalCuenta = new BigDecimal(totalGuardado);
            }
            if (!descuentoGuardado.isEmpty()) {
                totalDescuento = new BigDecimal(descuentoGuardado);
            }
            // actualizarPrecio reads both totals, so the price is refreshed only when both were
            // saved as non-empty strings.
            if (totalCuenta != null && totalDescuento != null) {
                actualizarPrecio();
            }

            adapterListaEliminarPlatillo.setmDataSet(listEstadoPlatillos);
        }
    }

    /**
     * Looks up the views and wires the click listeners. Portrait gets button-style views
     * (btnEliminar, btnImprimir and others); landscape gets tiles (llEliminarP, llCerrarCuenta and
     * others) that are sized to the screen. It also copies the table's currency into the globals
     * before any amount is shown.
     */
    public void inicializarComponentes(View vista){

        tvDescuento = (TextView) vista.findViewById(R.id.tvDescuento);
        llDescuento = (LinearLayout) vista.findViewById(R.id.llDescuento);
        ivMoneda = (ImageView) vista.findViewById(R.id.ivMoneda);
        // actualizarPrecio later reads this global id to choose the currency flag.
        VARGLOBAL.setIdMoneda(VARGLOBAL.getMyMesas().getMoneda());

        ((TextView) vista.findViewById(R.id.tlbTituloMesa)).setText(VARGLOBAL.getMyMesas().getNombre());
        btnBack = (LinearLayout) vista.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        tvTotal = (TextView) vista.findViewById(R.id.tvTotal);
        tvSubTitulo = (TextView) vista.findViewById(R.id.tvSubTitulo);
        llGeneral = (LinearLayout) vista.findViewById(R.id.llGeneral);
        llEliminar = (LinearLayout) vista.findViewById(R.id.llEliminar);
        llSpinner = (LinearLayout) vista.findViewById(R.id.llSpinner);
        btnAceptar = (TextView) vista.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);


        if (orientacion == 1) {
            llBtnResumen = (LinearLayout) vista.findViewById(R.id.llBtnResumen);
            btnPropina = (ImageView) vista.findViewById(R.id.btnPropina);
            btnPropina.setOnClickListener(this);
            btnEliminar = (TextView) vista.findViewById(R.id.btnEliminar);
            btnEliminar.setOnClickListener(this);
            btnImprimir = (TextView) vista.findViewById(R.id.btnImprimir);
            btnImprimir.setOnClickListener(this);
            btnDividir = (TextView) vista.findViewById(R.id.btnDividir);
            btnDividir.setOnClickListener(this);

            btnAbrir = (TextView) vista.findViewById(R.id.btnAbrir);
            btnAbrir.setOnClickListener(this);

            // Status 4 is the value cuentaCerrada sets after a close, so a closed table opens with
            // the close button reading "Imprimir" and the reopen button shown.
            if (VARGLOBAL.getMyMesas().getStatus() == 4) {
                btnImprimir.setText("Imprimir");
                btnAbrir.setVisibility(View.VISIBLE);
            }
        }else{
            tvCerrarCnt = (TextView) vista.findViewById(R.id.tvCerrarCnt);
            tvEliminarP = (TextView) vista.findViewById(R.id.tvEliminarP);

            llPropinas = (LinearLayout) vista.findViewById(R.id.llPropinas);
            llPropinas.setOnClickListener(this);
            llEliminarP = (LinearLayout) vista.findViewById(R.id.llEliminarP);
            llEliminarP.setOnClickListener(this);
            llCerrarCuenta = (LinearLayout) vista.findViewById(R.id.llCerrarCuenta);
            llCerrarCuenta.setOnClickListener(this);
            llDividirCnt = (LinearLayout) vista.findViewById(R.id.llDividirCnt);
            llDividirCnt.setOnClickListener(this);

            btnRegresar = (TextView) vista.findViewById(R.id.btnRegresar);
            btnRegresar.setOnClickListener(this);

            llAbrir = (LinearLayout) vista.findViewById(R.id.llAbrir);
            llAbrir.setOnClickListener(this);

            if (VARGLOBAL.getMyMesas().getStatus() == 4) {
                tvCerrarCnt.setText("Imprimir");
                llAbrir.setVisibility(View.VISIBLE);
            }

            // Sizes the five tiles from the display. Height: the title bar, the back button and
            // two margins are taken off, and the rest is split in five. Width: 1.1 of a quarter
            // screen, minus two margins, halved. For example w=1280, h=800, margin 10, title 60,
            // back 60 gives height (800-60-60-20)/5=132 and width (352-20)/2=166.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    float w = display.getWidth(), h = display.getHeight(), nuevoAncho;
                    LinearLayout tlbMesas = (LinearLayout)vista.findViewById(R.id.tlbMesas);
                    float marginMenu = getResources().getDimension(R.dimen.margin_menu), hTitulo = tlbMesas.getLayoutParams().height, hBack = btnRegresar.getLayoutParams().height, hSobrante = h - hBack - hTitulo;
                    hSobrante -= (marginMenu * 2);
                    hSobrante /= 5;
                    nuevoAncho = w / 4;
                    nuevoAncho *= 1.1f;
                    nuevoAncho = (nuevoAncho - (marginMenu*2))/ 2;
                    llCerrarCuenta.getLayoutParams().width = Math.round(nuevoAncho);
                    llCerrarCuenta.getLayoutParams().height = Math.round(hSobrante);

                    llDividirCnt.getLayoutParams().width = Math.round(nuevoAncho);
                    llDividirCnt.getLayoutParams().height = Math.round(hSobrante);

                    llEliminarP.getLayoutParams().width = Math.round(nuevoAncho);
                    llEliminarP.getLayoutParams().height = Math.round(hSobrante);

                    llPropinas.getLayoutParams().width = Math.round(nuevoAncho);
                    llPropinas.getLayoutParams().height = Math.round(hSobrante);

                    llAbrir.getLayoutParams().width = Math.round(nuevoAncho);
                    llAbrir.getLayoutParams().height = Math.round(hSobrante);

                }
            });

        }

        // Bill list, filled from listDetalle by detalleMesaResivido or on restore.
        rvImpPlatillos = (RecyclerView) vista.findViewById(R.id.rvImpPlatillos);
        rvImpPlatillos.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerPlatillos = new LinearLayoutManager(getActivity());
        rvImpPlatillos.setLayoutManager(layoutManagerPlatillos);
        adapterListaImprimir = new AdapterListaImprimir(getActivity(),"cerrarCuenta");
        rvImpPlatillos.setAdapter(adapterListaImprimir);

        // Cancel list, filled with EstadoPlatillo rows when the cancel view opens.
        rvElimianrPlat = (RecyclerView) vista.findViewById(R.id.rvElimianrPlat);
        rvElimianrPlat.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerEliminarPlatillo = new LinearLayoutManager(getActivity());
        rvElimianrPlat.setLayoutManager(layoutManagerEliminarPlatillo);
        adapterListaEliminarPlatillo = new AdapterListaEliminarPlatillo(getActivity(),"EP");
        rvElimianrPlat.setAdapter(adapterListaEliminarPlatillo);

        crearSpinner(vista);
    }

    /**
     * Resets the lists, records the active screen name in the globals, builds the four presenters
     * and picks the printer mode. It must run after inicializarComponentes, because
     * validarPermisos at the end changes the visibility of views found there.
     */
    public void inicializarDatos(){
        listEstadoPlatillos = new ArrayList<>();
        listDetalle = new ArrayList<>();
        VARGLOBAL.setVista("FragmentImprimirCuenta");
        callWS = new CallWS(getActivity());
        presentador = new Presentador((Peticiones.MainViewList) this, callWS);
        presString = new Presentador((Peticiones.MainViewString) this, callWS);
        presBoolean = new Presentador((Peticiones.MainViewBoolean) this, callWS);
        presObject = new Presentador((Peticiones.MainViewObject) this, callWS);

        transaction = getFragmentManager().beginTransaction();
        viewIsDelet = false;
        posFiltro = -1;
        // A printer server in the preferences takes precedence and gives mode 0. Mode 1 needs
        // Bluetooth switched on and a paired printer; anything else falls back to 0.
        if(MY_PREFERENCES.isPrinterServer()){
            printerSelect = 0;
        }else if(CfgImpresorasBT.estadoBT() && CfgImpresorasBT.impresoraVinculada(getActivity())){
            printerSelect = 1;
        }else{
            printerSelect = 0;
        }
        validarPermisos();
    }

    /**
     * Shows the total in money format with the flag of the global currency. Both totalCuenta and
     * totalDescuento must be set, because both are read without a null check.
     */
    public void actualizarPrecio(){

        Log.e("////////","El precio del descuento es de "+ totalDescuento);

        METODOS_GENERALES.getImgBandera(ivMoneda,String.valueOf(VARGLOBAL.getIdMoneda()));
        tvTotal.setText(METODOS_GENERALES.getPatternDinero(totalCuenta));

        // The discount row is shown only for a positive discount, and hidden otherwise.
        if(totalDescuento.compareTo(BigDecimal.ZERO) > 0){
            llDescuento.setVisibility(View.VISIBLE);

            tvDescuento.setText(METODOS_GENERALES.getPatternDinero(totalDescuento));
        } else {
            llDescuento.setVisibility(View.GONE);
        }
    }

    /**
     * Four filters whose positions 0 to 3 map to the ordenarFiltro codes -1 to 2, so the code is
     * position minus one. For example "En preparación" at position 2 sends 1. The previous code in
     * anterior is passed along with each choice.
     */
    public void crearSpinner(View vista){
        List<FiltroPlatillos> lstFiltro = new ArrayList<>(4);
        lstFiltro.add(new FiltroPlatillos("Todos", R.mipmap.filtro_todos));
        lstFiltro.add(new FiltroPlatillos("En espera", R.mipmap.filtro_espera));
        lstFiltro.add(new FiltroPlatillos("En preparación", R.mipmap.filtro_preparacion));
        lstFiltro.add(new FiltroPlatillos("Preparados", R.mipmap.filtro_preparado));
        anterior = -1;
        spinner = (Spinner) vista.findViewById(R.id.spinner);
        AdapterFiltroPlatillos adapterFiltroPlatillos = new AdapterFiltroPlatillos(getActivity(), lstFiltro);
        spinner.setAdapter(adapterFiltroPlatillos);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    adapterListaEliminarPlatillo.ordenarFiltro(-1, anterior);
                    posFiltro = 0;
                } else if (i == 1) {
                    adapterListaEliminarPlatillo.ordenarFiltro(0, anterior);
                    posFiltro = 1;
                } else if (i == 2) {
                    adapterListaEliminarPlatillo.ordenarFiltro(1, anterior);
                    posFiltro = 2;
                } else if (i == 3) {
                    adapterListaEliminarPlatillo.ordenarFiltro(2, anterior);
                    posFiltro = 3;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public static void modificarSpinner(boolean banModificarA,int pos){
        if(banModificarA){
            anterior = pos;
        }else{
            spinner.setSelection(anterior +1);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps that come sooner than the tiempoEspera interval after the last one. The
        // last tap time lives in the globals, so the interval also counts taps made on other
        // screens.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // In cancel view, back returns to the bill; otherwise it opens the zones screen (see
        // salir).
        if (view == btnBack || view == btnRegresar) {
            salir();

        } else if (view == btnEliminar || view == llEliminarP){
            // The first tap opens the cancel view with an empty list and requests item states with
            // opcEstadoP 0. A tap while already in the cancel view asks to cancel everything
            // (option 5). With no items only a warning is shown.
            if (contPlatillos >= 1){
                if (!viewIsDelet) {
                    listEstadoPlatillos = new ArrayList<>();
                    adapterListaEliminarPlatillo.setmDataSet(listEstadoPlatillos);
                    cambiarVista();
                    opcEstadoP = 0;
                    llamadasWS("getPlatillosConEstado");

                } else {
                    dialogoRecargar("Atención", "¿Deseas cancelar todos los platillos?", 5);
                }
            } else {
                METODOS_GENERALES.dlgAdvertencia("Atención", "Sin platillos para cancelar. ", getActivity(), 0);
            }

        } else if (view == btnAceptar){
            // Cancels only the quantities chosen in the list. Rotation is locked (0) first and
            // unlocked by cancelarPlatillos when there is nothing to cancel.
            banderaTodos=false;
            METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
            cancelarPlatillos();

        } else if ((view == btnDividir) || (view == llDividirCnt)){
            if (contPlatillos >= 1){
                // A closed table (status 4) cannot be split.
                if (VARGLOBAL.getMyMesas().getStatus() == 4){
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No puedes dividir la cuenta cuando esta finalizada."
                            , getActivity(), 0);

                } else {

                    // Splitting needs every item that requires a weight to have one. When kitchen
                    // monitor validation is on, item states are fetched first with opcEstadoP 2,
                    // and respuestaGetPlatillosConEstado decides whether to go on.
                    if (LogicInsumosPeso.isCuentaPesoCompleto(listDetalle)){
                        if (!VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                            DividirCuenta dividirCuenta = new DividirCuenta();
                            METODOS_GENERALES.startIntent(dividirCuenta, "fragment_dividircuenta"
                                    , getFragmentManager().beginTransaction());
                        } else {
                            opcEstadoP = 2;
                            llamadasWS("getPlatillosConEstado");
                        }
                    } else {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", getString(R.string.no_permiso_peso_dividir)
                                , getActivity(), 6);
                    }
                }
            } else {
                METODOS_GENERALES.dlgAdvertencia("Atención", "Sin platillos por dividir. ", getActivity(), 0);
            }

        } else if ((view == btnImprimir) || (view == llCerrarCuenta)){
            // On a closed table this button reprints. That needs Bluetooth mode and the
            // configuration flag allowing the general ticket to be printed; the print is not a
            // close, so isCerrar is false.
            if (VARGLOBAL.getMyMesas().getStatus() == 4){
                if (printerSelect == 1){
                    if (VARGLOBAL.getConfImpresora().isCuentageneralimprimir()){
                        METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo cuenta...");
                        isCerrar = false;
                        llamadasWS("getFormatoCuentaGeneral");
                    } else{ METODOS_GENERALES.mostrarToast("El ticket esta marcado como no imprimir.", "short", getActivity());
                    }
                } else{ METODOS_GENERALES.mostrarToast("Solo se puede reimprimir la cuenta por Bluetooth", "short", getActivity());
                }

            } else {

                // On an open table, closing also needs complete weights. It then either checks
                // kitchen states (opcEstadoP 1) or asks for confirmation directly; option 2 of
                // that dialog sends "cerrarCuenta".
                if (LogicInsumosPeso.isCuentaPesoCompleto(listDetalle)) {
                    opcEstadoP = 1;
                    isCerrar = true;
                    if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                        llamadasWS("getPlatillosConEstado");
                    } else {
                        dialogoRecargar("Atención", "Al cerrar la cuenta esta se imprimirá y ya no se podrán capturar más comandas.", 2);
                    }
                } else {

                    // With missing weights and the weight permission, the whole row list opens in
                    // DialogoListaPeso with isFaltaPeso true; without the permission only a
                    // warning is shown.
                    if (VARGLOBAL.getPermisos().getGeneral().isRegistrarPeso()){

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("listaDetalle", listDetalle);
                        bundle.putBoolean("isFaltaPeso", true);

                        DialogFragment dialogFragment = new DialogoListaPeso();
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getFragmentManager(), "dialogo_lista_peso");


                    } else {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", getString(R.string.no_permiso_peso), getActivity(), 0);
                    }
                }
            }

        } else if ((view == btnPropina) || (view == llPropinas)){

            // Passes the current total as a string and the table group id. totalCuenta must
            // already be set by a detail load, because toString is called on it directly.
            Bundle b = new Bundle();
            b.putString("total", totalCuenta.toString());
            b.putLong("idGrupoMesa", VARGLOBAL.getMyMesas().getGrupoMesa());
            DialogFragment dialogFragment = new DialogoPropinas();
            dialogFragment.setArguments(b);
            dialogFragment.show(getFragmentManager(), "dialogo_propinas");

        } else if ((view == btnAbrir) || (view == llAbrir)){

            // Without the reopen permission the button is hidden after the toast, so the user
            // cannot try again.
            if (VARGLOBAL.getPermisos().getZonaMesa().isReabrirCuenta()){
                llamadasWS("abrirCuenta");
            } else {
                METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                if (orientacion == 1){
                    btnAbrir.setVisibility(View.GONE);
                }else{
                    llAbrir.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Static callback for the cancellation result. On success it sets isCancelar, so the reload
     * counts time rows, leaves the cancel view and reloads. On a partial failure it shows a dialog
     * whose option 0 reloads and toggles the view when accepted.
     */
    public static void respuestaCancelar(boolean banCancelado){
        if (banCancelado) {
            METODOS_GENERALES.mostrarToast("Platillos eliminados correctamente", "short", fragmentImprimirCuenta.getContext());
            fragmentImprimirCuenta.isCancelar = true;
            fragmentImprimirCuenta.cambiarVista();
            llamadasWS("getDetalleDeMesa");

        } else {
            fragmentImprimirCuenta.dialogoAdvertencia("Atención", "Algunos platillos no se pudieron cancelar.", 0);
        }
    }


    public void cambiarVista(){
        if(!viewIsDelet){
            if(orientacion == 1){
                btnEliminar.setText("Cancelar Todo");
            }else {
                tvEliminarP.setText("Cancelar Todo");
                btnRegresar.setVisibility(View.GONE);
                btnAceptar.setVisibility(View.VISIBLE);
            }
            tvSubTitulo.setText("Cancelar");
            llEliminar.setVisibility(View.VISIBLE);
            llGeneral.setVisibility(View.GONE);
            viewIsDelet = true;
        }
        else{
            if(orientacion == 1){
                btnEliminar.setText("Cancelar Platillos");
            }else {
                tvEliminarP.setText("Cancelar Platillos");
                btnRegresar.setVisibility(View.VISIBLE);
                btnAceptar.setVisibility(View.GONE);
            }
            llSpinner.setVisibility(View.GONE);
            tvSubTitulo.setText("Importe");
            llEliminar.setVisibility(View.GONE);
            llGeneral.setVisibility(View.VISIBLE);
            viewIsDelet = false;
            spinner.setSelection(0);
            anterior = -1;
        }
    }

    /**
     * One-button notice. Option 1 shows the success icon and option 2 the failure icon; both hide
     * the title and run cuentaCerrada when accepted. Option 0 reloads the detail and toggles the
     * view. The dialog is stored in the globals so verificarPermisos can dismiss it.
     */
    public void dialogoAdvertencia(String titulo, String detalle, final int opc){
        View dialogoView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_advertencia, null);
        LinearLayout btnAceptar = (LinearLayout) dialogoView.findViewById(R.id.btnAceptar);
        TextView tvTitulo = (TextView) dialogoView.findViewById(R.id.tvTitulo);
        ((TextView) dialogoView.findViewById(R.id.tvInfo)).setText(detalle);
        tvTitulo.setText(titulo);
        ImageView ivDialogo = (ImageView) dialogoView.findViewById(R.id.ivDialogo);
        if (opc == 1) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (opc == 2){
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.mal_dlg);
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogoView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opc == 0) {
                    llamadasWS("getDetalleDeMesa");
                    cambiarVista();
                }
                // Options 1 and 2 both run cuentaCerrada after the user accepts.
                if (opc == 1 || (opc == 2)) {
                    cuentaCerrada();
                }
                alertDialog.cancel();

            }
        });
    }

    /**
     * Yes/no dialog keyed by an option code. Accept: 0 reloads, 1 refetches states, 2 closes the
     * bill, 3 turns Bluetooth on, 5 cancels everything, 7 refetches the ticket, 8 opens the split,
     * 9 retries the time change, 10 retries removing a table, 11 reprints the stored ticket, 12
     * retries reopening. Cancel: 0 goes to zones, 3 unlocks rotation, any other stops the
     * progress. Rotation is locked when the dialog opens.
     */
    public void dialogoRecargar(String titulo, String detalle, final int opc){
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        View dialogoView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = (LinearLayout) dialogoView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = (LinearLayout) dialogoView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = (TextView) dialogoView.findViewById(R.id.tvTitulo);
        ((TextView) dialogoView.findViewById(R.id.tvInfo)).setText(detalle);
        tvTitulo.setText(titulo);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogoView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(opc ==0) {
                    llamadasWS("getDetalleDeMesa");
                } else if (opc == 1) {
                    llamadasWS("getPlatillosConEstado");
                } else if(opc ==2){
                    llamadasWS("cerrarCuenta");
                } else if(opc ==3){
                    CfgImpresorasBT.activarBluetooth(getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else if(opc ==5){
                    banderaTodos=true;
                    cancelarPlatillos();
                } else if(opc ==7){
                    METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo cuenta...");
                    llamadasWS("getFormatoCuentaGeneral");
                } else if(opc ==8){
                    DividirCuenta dividirCuenta = new DividirCuenta();
                    METODOS_GENERALES.startIntent(dividirCuenta, "fragment_dividircuenta", getFragmentManager().beginTransaction());
                } else if(opc == 9){
                    llamadasWS("mesaTiempo");
                } else if(opc == 10){
                    llamadasWS("quitarMesaDeGrupo");
                } else if (opc == 11) {
                    // Retries with the bytes already in formato, without asking the server again.
                    // isCerrar is false, so a success now reads as a reprint.
                    isCerrar = false;
                    respuestaGetFormato();
                } else if (opc == 12) {
                    llamadasWS("abrirCuenta");
                }
                alertDialog.cancel();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                if(opc ==0) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
                    METODOS_GENERALES.startIntent(fragmentZonasMesas,"fragment_zonasmesas",
                            getFragmentManager().beginTransaction());
                }  else if(opc ==3){
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else if (opc != 0 && opc != 3){
                    METODOS_GENERALES.progressCircularStop(getActivity());
                }
            }
        });
    }

    /**
     * Static confirmation for starting or stopping a table's time, built on the live instance.
     * Accept sends "mesaTiempo" only with the modify-time permission and otherwise warns. Both
     * buttons clear the dialog stored in the globals before closing it.
     */
    public static void dialogoDetenerTiempo(String titulo, String detalle, final int opc){
        View dialogoView = LayoutInflater.from(fragmentImprimirCuenta.getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = (LinearLayout) dialogoView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = (LinearLayout) dialogoView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = (TextView) dialogoView.findViewById(R.id.tvTitulo);
        TextView tvInfo = (TextView) dialogoView.findViewById(R.id.tvInfo);
        ((ImageView)dialogoView.findViewById(R.id.ivDialogo)).setImageDrawable(fragmentImprimirCuenta.getActivity().getResources().getDrawable(R.drawable.ayuda));
        tvInfo.setText(detalle);
        tvTitulo.setText(titulo);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragmentImprimirCuenta.getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogoView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), fragmentImprimirCuenta.getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(VARGLOBAL.getPermisos().getPedidos().isModificarTiempoMesas()) {
                    llamadasWS("mesaTiempo");
                    VARGLOBAL.setAlertDialog(null);
                    alertDialog.cancel();
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.",
                            fragmentImprimirCuenta.getActivity(), 0);
                    VARGLOBAL.setAlertDialog(null);
                    alertDialog.cancel();
                }
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }


    /**
     * Static back action: in cancel view it returns to the bill; otherwise it opens the zones
     * screen with the transaction created in inicializarDatos.
     */
    public static void salir(){
        if(!fragmentImprimirCuenta.viewIsDelet) {
            FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(fragmentZonasMesas,"fragment_zonasmesas",transaction);
        } else {
            fragmentImprimirCuenta.cambiarVista();
        }
    }

    /**
     * Called from onResume when MainActivity.getIsPermiso() is true. It leaves the cancel view,
     * reapplies the visibility rules, and, without the close-account permission, goes to zones,
     * dismisses any stored dialog and warns.
     */
    public static void verificarPermisos(){

        if (fragmentImprimirCuenta.viewIsDelet){
            fragmentImprimirCuenta.cambiarVista();
        }
        fragmentImprimirCuenta.validarPermisos();

        if (!VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta()) {

            FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(fragmentZonasMesas, "fragment_zonasmesas", transaction);
            if( VARGLOBAL.getAlertDialog() != null ){
                VARGLOBAL.getAlertDialog().dismiss();
            }
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción."
                    , fragmentImprimirCuenta.getActivity(), 0);
        }
    }

    /**
     * Shows or hides each action from the permissions and the table status. The order matters: the
     * last block hides cancelling on a closed table even when the first block showed it because of
     * the permission.
     */
    public void validarPermisos(){

        if (!VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()) {
            if(orientacion == 1){
                btnEliminar.setVisibility(View.GONE);
            } else {
                llEliminarP.setVisibility(View.GONE);
            }
        } else {
            if(orientacion == 1){
                btnEliminar.setVisibility(View.VISIBLE);
            } else {
                llEliminarP.setVisibility(View.VISIBLE);
            }
        }

        if (!VARGLOBAL.getPermisos().getGeneral().isSepararCuenta()) {
            if (orientacion ==  1){
                btnDividir.setVisibility(View.GONE);
            } else {
                llDividirCnt.setVisibility(View.GONE);
            }
        } else {
            if (orientacion == 1){
                btnDividir.setVisibility(View.VISIBLE);
            } else {
                llDividirCnt.setVisibility(View.VISIBLE);
            }
        }

        // Only a closed table changes the print button here. On an open table it stays as laid
        // out, because it acts as the close button.
        if (VARGLOBAL.getMyMesas().getStatus() == 4){
            if (!VARGLOBAL.getPermisos().getPedidos().isReimprimircuenta()){
                if(orientacion == 2){
                    llCerrarCuenta.setVisibility(View.GONE);
                } else {
                    btnImprimir.setVisibility(View.GONE);
                }
            } else {
                if(orientacion == 2){
                    llCerrarCuenta.setVisibility(View.VISIBLE);
                } else {
                    btnImprimir.setVisibility(View.VISIBLE);
                }

            }

            // In portrait, a closed table where neither reprinting nor splitting is allowed hides
            // the whole action row.
            if ((!VARGLOBAL.getPermisos().getPedidos().isReimprimircuenta()) && (!VARGLOBAL.getPermisos().getGeneral().isSepararCuenta()) ){
                if(orientacion == 1){
                    llBtnResumen.setVisibility(View.GONE);
                }
            } else {
                if(orientacion == 1){
                    llBtnResumen.setVisibility(View.VISIBLE);
                }
            }
        }

        // Tips are offered only on a closed table with the tip permission. Portrait uses
        // INVISIBLE, which keeps the icon's space; landscape removes the tile.
        if((VARGLOBAL.getMyMesas().getStatus() ==4) && (VARGLOBAL.getPermisos().getGeneral().isRegistrarpropina())){
            if(orientacion == 1){
                btnPropina.setVisibility(View.VISIBLE);
            }else{
                llPropinas.setVisibility(View.VISIBLE);
            }
        }else{
            if(orientacion == 1){
                btnPropina.setVisibility(View.INVISIBLE);
            }else{
                llPropinas.setVisibility(View.GONE);
            }
        }

        // This only hides reopen. It is shown by inicializarComponentes and by cuentaCerrada when
        // the table is closed.
        if(!VARGLOBAL.getPermisos().getZonaMesa().isReabrirCuenta()){
            if(orientacion == 1){
                btnAbrir.setVisibility(View.GONE);
            }else{
                llAbrir.setVisibility(View.GONE);
            }
        }


        if (VARGLOBAL.getMyMesas().getStatus() == 4){
            if(orientacion == 1) {
                btnEliminar.setVisibility(View.GONE);
            } else {
                llEliminarP.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Gets the rows to cancel from the adapter (everything when banderaTodos is true). A non-empty
     * list opens DialogoMotivo with an origin tag, whose result arrives through respuestaCancelar.
     * An empty list unlocks rotation and returns to the bill.
     */
    public void cancelarPlatillos(){

        if(VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()){
            ArrayList<CancelacionPlatillo> listaEliminar = adapterListaEliminarPlatillo.getPlatillosCancelar(banderaTodos);
            Gson gson = new Gson();
            Log.e("Lo selementos ", " A eliminar es la siguiente " +gson.toJson(listaEliminar));
            if( listaEliminar.size() > 0 ){

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("listaEliminar", listaEliminar);
                bundle.putString("origen","fragmentImprimirCuenta");
                DialogFragment dialogoMotivo = new DialogoMotivo();
                dialogoMotivo.setArguments(bundle);
                dialogoMotivo.show(getFragmentManager(),"dialogo_Motivo");
            }else{
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                cambiarVista();
            }
        }else{
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción."
                    , getActivity(), 0);
        }

    }

    /**
     * Static. The position is the listDetalle index of a time row and is kept in idMesaDetener for
     * "mesaTiempo". Status -1, set by getPlatilloTiempo when the table has no running time, picks
     * the start wording; any other status picks stop.
     */
    public static void iniciarDetenerMesa(int posicion){
        idMesaDetener = posicion;

        if(listDetalle.get(idMesaDetener).getStatus() == -1){
            dialogoDetenerTiempo("Iniciar Tiempo", "¿Quieres iniciar el tiempo de la mesa?", 0);
        }else {
            dialogoDetenerTiempo("Detener Tiempo", "¿Quieres detener el tiempo de la mesa?", 0);
        }
    }

    /**
     * Sends the named request through the presenter for its result type; an unknown name does
     * nothing. It is static and reads fragmentImprimirCuenta, listDetalle, idMesaDetener and
     * opcEstadoP, so they must be set before the call.
     */
    public static void llamadasWS(String metodo) {
        if(metodo.equals("getDetalleDeMesa")){
            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(),"Cargando...");
            ObjectPeticion objectPeticion = new ObjectPeticion(null,metodo,fragmentImprimirCuenta.getActivity());
            presObject.requestObjectFromServer(objectPeticion, metodo);
        } else if(metodo.equals("getPlatillosConEstado")){
            String texto = "Cargando...";
            // opcEstadoP 1 means the states are fetched as part of closing, so the progress says
            // so.
            if(opcEstadoP == 1){
                texto = "Cerrando cuenta...";
            }
            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(),texto);
            ObjectPeticion objectPeticion = new ObjectPeticion(null,metodo,fragmentImprimirCuenta.getActivity());
            presentador.requestArrayListFromServer(objectPeticion, metodo);
        } else if (metodo.equals("getFormatoCuentaGeneral")) {
            ObjectPeticion objectPeticion = new ObjectPeticion(null,metodo,fragmentImprimirCuenta.getActivity());
            presentador.requestArrayListFromServer(objectPeticion, metodo);
        } else if (metodo.equals("cerrarCuenta")) {
            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(),"Cerrando cuenta...");
            ArrayList<Object> listaPeticion = new ArrayList<>();
            listaPeticion.add(VARGLOBAL.getMyMesas().getGrupoMesa());
            // The second value is true when not printing through Bluetooth, that is printerSelect
            // 0, and false in Bluetooth mode, where the app prints the ticket itself afterwards.
            listaPeticion.add((printerSelect == 1 ? false : true));
            ObjectPeticion objectPeticion = new ObjectPeticion(listaPeticion,metodo,fragmentImprimirCuenta.getActivity());
            presObject.requestObjectFromServer(objectPeticion, metodo);

        } else if (metodo.equals("mesaTiempo")) {
            // A row with status -1 has no running time, so true is sent to start it and false to
            // stop it.
            boolean estatus = listDetalle.get(idMesaDetener).getStatus() == -1;
            String textoEspera = "Deteniendo Tiempo...";
            if(estatus){
                textoEspera = "Iniciando Tiempo...";
            }

            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(), textoEspera);
            ArrayList<Object> listaPeticion = new ArrayList<>();
            listaPeticion.add(listDetalle.get(idMesaDetener).getDetalleId());
            listaPeticion.add(estatus);

            ObjectPeticion objectPeticion = new ObjectPeticion(listaPeticion,metodo,fragmentImprimirCuenta.getActivity());
            presBoolean.requestBooleanFromServer(objectPeticion,metodo);
        } else if (metodo.equals("quitarMesaDeGrupo")) {
            // The row id is sent as text here, while "mesaTiempo" sends it as it is.
            String mesaDetener = listDetalle.get(idMesaDetener).getDetalleId() + "";
            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(), "Deteniendo Mesa...");

            ArrayList<Object> listaPeticion = new ArrayList<>();
            listaPeticion.add(VARGLOBAL.getMyMesas().getGrupoMesa());
            listaPeticion.add(mesaDetener);
            ObjectPeticion objectPeticion = new ObjectPeticion(listaPeticion,metodo,fragmentImprimirCuenta.getActivity());
            presBoolean.requestBooleanFromServer(objectPeticion,metodo);
        } else if (metodo.equals("abrirCuenta")) {
            METODOS_GENERALES.progressCircularStar(fragmentImprimirCuenta.getActivity(), "Abriendo Cuenta...");
            // The only request whose payload is the group id itself instead of a list.
            ObjectPeticion objectPeticion = new ObjectPeticion(VARGLOBAL.getMyMesas().getGrupoMesa(),metodo,fragmentImprimirCuenta.getActivity());
            presString.requestStringFromServer(objectPeticion,metodo);
        }
    }



    @Override
    public void setDataToArrayList(String data, String code, String method) {
        Gson gson = new Gson();
        if(code.equals("200")) {
            if (method.equals("getPlatillosConEstado")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                Type listType = new TypeToken<ArrayList<EstadoPlatillo>>() {
                }.getType();
                respuestaGetPlatillosConEstado(gson.fromJson(data, listType));

            } else if (method.equals("getFormatoCuentaGeneral")) {
                // Gson reads a JSON array of numbers into the byte array.
                Type type = new TypeToken<byte[]>() {
                }.getType();
                formato = gson.fromJson(data, type);
                respuestaGetFormato();

            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (code.equals("onFailure")) {
                if (method.equals("getPlatillosConEstado")) {

                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),1);

                } else if (method.equals("getFormatoCuentaGeneral")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),7);
                }
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);

            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }

    }

    @Override
    public void setDataToBoolean(Boolean respuesta, String code, String method) {
        METODOS_GENERALES.dialogoProgressCircularStop();
        if(code.equals("200")) {
            if (method.equals("mesaTiempo")) {

                if(!respuesta){
                    METODOS_GENERALES.mostrarToast("No se pudo realizar la tare, vuelve a intentarlo.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else {
                    llamadasWS("getDetalleDeMesa");
                }

            } else if (method.equals("quitarMesaDeGrupo")) {
                if(!respuesta){
                    METODOS_GENERALES.mostrarToast("Error al detenr la mesa.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Mesa detenida correctamente.", "short", getActivity());
                    llamadasWS("getDetalleDeMesa");
                }
            }
        } else {
            if (code.equals("onFailure")) {
                if (method.equals("mesaTiempo")){

                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),9);

                } else if (method.equals("quitarMesaDeGrupo")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),10);
                }
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);

            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }
    }

    @Override
    public void setDataToString(String data, String code, String method) {
        if(code.equals("200")) {
            if (method.equals("abrirCuenta")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                // The UI returns to the open state only when the server answered
                // "SUCCESSFUL".
                if (data.equals("SUCCESSFUL")) {
                    METODOS_GENERALES.mostrarToast("Cuenta Abierta correctamente", "short", getActivity());
                    abrirCeunta();
                } else {
                    // Any other text from the server is shown to the user as the reason.
                    METODOS_GENERALES.dlgAdvertencia("", "Detalle al Abrir la cuenta: " + data, getActivity(), 3);
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (code.equals("onFailure")) {
                if (method.equals("abrirCuenta")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),12);
                }
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);

            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }
    }

    /**
     * Connecting and printing run on a new thread; the result goes back to the main thread through
     * a Handler, which shows the dialogs. The number of copies comes from the printer
     * configuration. The printer is disconnected after each attempt, and an empty ticket only
     * stops the progress.
     */
    public void respuestaGetFormato(){
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (formato.length > 0) {
                    CfgImpresorasBT.conexion(getActivity());
                    final boolean banderaImpreso = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getCuentageneralcopias());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!banderaImpreso){
                                String text = "";
                                // After a close the server has already closed the bill, so the
                                // failure text first confirms the close and then reports the
                                // printer error. Option 11 offers to reprint the same bytes.
                                if(isCerrar) {
                                    text = "Cuenta cerrada correctamente." + getString(R.string.saltoLinea) + "Hubo un ";
                                }

                                dialogoRecargar("Atención", text + getActivity().getString(R.string.error_printer_bt), 11);
                            }else{
                                String text = "";
                                if(isCerrar) {
                                    text = "Cuenta cerrada correctamente";
                                }else{
                                    text = "Cuenta impresa";
                                }
                                // Option 1, so accepting also runs cuentaCerrada, after a reprint
                                // as well as after a close.
                                dialogoAdvertencia("",  text, 1);

                            }
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });
                } else {
                    METODOS_GENERALES.progressCircularStop(getActivity());
                }
            }
        }).start();

    }

    /**
     * With opcEstadoP 0 it fills the cancel list with every cancel quantity set to zero and
     * unlocks rotation. Otherwise "complete" means every item has status 2; an empty list counts
     * as complete. For closing, both cases ask for confirmation with option 2, with a different
     * message. For splitting, complete opens the split screen, and incomplete asks first with
     * option 8.
     */
    public void respuestaGetPlatillosConEstado(ArrayList<EstadoPlatillo> data) {
        listEstadoPlatillos = new ArrayList<>();
        if (opcEstadoP != 0) {
            listEstadoPlatillos = data;
            boolean completo = true;
            for(EstadoPlatillo estadoPlatillo:data){
                if(estadoPlatillo.getStatus() != 2){
                    completo = false;
                    break;
                }
            }
            if(opcEstadoP == 1){
                if(completo) {
                    dialogoRecargar("Atención", "Al cerrar la cuenta esta se imprimirá y ya no se podrán capturar más comandas.", 2);
                }else{
                    dialogoRecargar("Atención", getActivity().getString(R.string.no_completo), 2);
                }
            }else{
                if(completo) {
                    DividirCuenta dividirCuenta = new DividirCuenta();
                    METODOS_GENERALES.startIntent(dividirCuenta,"fragment_dividircuenta",getFragmentManager().beginTransaction());
                }else{
                    dialogoRecargar("Atención", getActivity().getString(R.string.no_completo_div), 8);
                }
            }
        } else {
            for (EstadoPlatillo estadoPlatillo : data) {
                estadoPlatillo.setCantidadEliminar(BigDecimal.ZERO);
                listEstadoPlatillos.add(estadoPlatillo);
            }
            adapterListaEliminarPlatillo.setmDataSet(listEstadoPlatillos);
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
        }

    }

    /**
     * On a successful close it sets banCuentaCerrada, then either fetches the ticket to print
     * (Bluetooth mode with printing enabled) or shows success option 1. Any other result text is
     * shown with option 2. A connection failure retries the close with option 2, or a reload with
     * option 0, whose cancel goes back to zones.
     */
    @Override
    public void setDataToObject(String data, String code, String method) {
        Gson gson = new Gson();
        if(code.equals("200")) {
            if (method.equals("cerrarCuenta")) {
                Type cerrarCuenta = new TypeToken<CerrarCuenta>() {
                }.getType();
                CerrarCuenta cerrarCuenta1 = gson.fromJson(data, cerrarCuenta);
                if (cerrarCuenta1.getResult().equals("SUCCESSFUL")) {
                    banCuentaCerrada = true;
                    if(printerSelect == 1 && VARGLOBAL.getConfImpresora().isCuentageneralimprimir()) {
                        llamadasWS("getFormatoCuentaGeneral");
                    }else{
                        dialogoAdvertencia("", "Cuenta Cerrada Correctamente", 1);
                    }
                }else{
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    dialogoAdvertencia("Atencion", "Detalle al cerrar la cuenta:  "+ cerrarCuenta1.getResult() ,2);
                }


            } else if (method.equals("getDetalleDeMesa")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                Type detalleComanda = new TypeToken<DetalleComandaMesa>() {
                }.getType();
                // The detail is parsed again in the next call; this variable is not read
                // afterwards.
                DetalleComandaMesa detalleComanda1 = gson.fromJson(data, detalleComanda);
                detalleMesaResivido(gson.fromJson(data, detalleComanda));
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (code.equals("onFailure")) {
                if(method.equals("cerrarCuenta")){
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),2);
                }else{
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),0);

                }
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);

            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }
    }

    /**
     * Turns a timed table into a bill row: article id -1, quantity 1, the table name as
     * description and the table id as detail id. Without a time, or with "-", the row has status
     * -1 and the rent as amount. Otherwise cost/60 per unit: cost 120 and time "1:30" give 90
     * units times 2 = 180.00.
     */
    public DetalleComandaMesa.DetalleCom getPlatilloTiempo(WSListarMesas.MesaList mesa){

        DetalleComandaMesa.DetalleCom detalleCom = new DetalleComandaMesa.DetalleCom();
        detalleCom.setArticuloId(-1);
        detalleCom.setDescripcion(mesa.getNombre());
        detalleCom.setCantidad(BigDecimal.ONE);
        detalleCom.setComentario(mesa.getTipoMesa());
        detalleCom.setPrecio(mesa.getCosto());
        detalleCom.setDetalleId(mesa.getMesId());
        detalleCom.setDetalle(new ArrayList<DetalleComandaMesa.Detalle>());
        if((mesa.getTiempo() == null) || (mesa.getTiempo().equals("-"))){
            detalleCom.setImporte(mesa.getRenta());
            detalleCom.setStatus(-1);
        }else{
            detalleCom.setStatus(0);
            BigDecimal precioPorSegundos = mesa.getCosto().divide(new BigDecimal(60), MathContext.DECIMAL64);
            String tiempo[] = mesa.getTiempo().split(":");

            // The time must have at least two numeric parts separated by ':'; fewer parts or other
            // text throws before the amount is set.
            int segundos = (Integer.parseInt(tiempo[0]) * 60) + (Integer.parseInt(tiempo[1]));

            BigDecimal total = new BigDecimal(segundos).multiply(precioPorSegundos).setScale(2, RoundingMode.HALF_UP);
            detalleCom.setImporte(total);
        }
        return detalleCom;
    }
    /**
     * Appends one time row per table to listDetalle, after the adjustment row and before the
     * items.
     */
    public void getTiempo(ArrayList<WSListarMesas.MesaList> mesas)
    {
        for (WSListarMesas.MesaList mesa:mesas) {
            listDetalle.add(getPlatilloTiempo(mesa));
        }
    }

    /**
     * Marks the table closed (status 4) in the globals, shows tip and reopen as the permissions
     * allow, turns the close action into "Imprimir" and hides cancelling. Landscape also leaves
     * the cancel view. The reload at the end offers payment when banCuentaCerrada was set by the
     * close.
     */
    public void cuentaCerrada(){
        VARGLOBAL.getMyMesas().setStatus(4);
        if (VARGLOBAL.getPermisos().getGeneral().isRegistrarpropina()) {
            if (orientacion == 1) {
                btnPropina.setVisibility(View.VISIBLE);
            } else {
                llPropinas.setVisibility(View.VISIBLE);
            }
        }

        if (VARGLOBAL.getPermisos().getZonaMesa().isReabrirCuenta()) {
            if (orientacion == 1) {
                btnAbrir.setVisibility(View.VISIBLE);
            } else {
                llAbrir.setVisibility(View.VISIBLE);
            }
        }

        if (orientacion == 1) {
            btnImprimir.setText("Imprimir");  //botón de cerrar cuenta
            btnEliminar.setVisibility(View.GONE);
        } else {
            tvCerrarCnt.setText("Imprimir");
            llEliminarP.setVisibility(View.GONE);
            if(viewIsDelet){
                cambiarVista();
            }
        }

        llamadasWS("getDetalleDeMesa");

    }

    /**
     * Undoes the close: it clears banCuentaCerrada so the reload offers no payment, sets status 1,
     * hides tip and reopen, restores the "Cerrar Cuenta" label and shows cancelling again when
     * permitted.
     */
    public void abrirCeunta(){
        banCuentaCerrada = false;
        VARGLOBAL.getMyMesas().setStatus(1);
        if(orientacion == 1) {
            btnPropina.setVisibility(View.GONE);
            btnAbrir.setVisibility(View.GONE);
        } else {
            llPropinas.setVisibility(View.GONE);
            llAbrir.setVisibility(View.GONE);
        }
        if (orientacion == 1){
            btnImprimir.setText("Cerrar Cuenta");
        } else {
            tvCerrarCnt.setText("Cerrar Cuenta");
        }
        if(VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()) {
            if(orientacion == 1) {
                btnEliminar.setVisibility(View.VISIBLE);
            } else {
                llEliminarP.setVisibility(View.VISIBLE);
            }
        }
        llamadasWS("getDetalleDeMesa");
    }

    /**
     * Rebuilds listDetalle from the server detail. An adjustment row is added when the adjustment
     * is non-zero, table-time rows are added only while the table is open, and items with status
     * -1 are left out. bandera marks the adjustment row, so a list holding only that row counts as
     * empty.
     */
    public void detalleMesaResivido(DetalleComandaMesa detalleComanda1){
        boolean bandera = false;
        listDetalle = new ArrayList<>();
        if(detalleComanda1.getAjuste() != null) {
            if (detalleComanda1.getAjuste().compareTo(BigDecimal.ZERO) != 0) {
                DetalleComandaMesa.DetalleCom detAjuste = new DetalleComandaMesa.DetalleCom();
                detAjuste.setArticuloId(-2);
                detAjuste.setDescripcion("Ajuste Por Redondeo");
                detAjuste.setCantidad(BigDecimal.ZERO);
                detAjuste.setComentario("");
                detAjuste.setImporte(detalleComanda1.getAjuste());
                listDetalle.add(detAjuste);
                bandera = true;
            }
        }

        // A closed table gets no time rows, so its bill has only the adjustment and the items.
        if(VARGLOBAL.getMyMesas().getStatus() != 4) {
            getTiempo(detalleComanda1.getMesas());
        }

        totalDescuento = BigDecimal.ZERO;
        for(DetalleComandaMesa.DetalleCom com:detalleComanda1.getDetalle()){
            if(com.getStatus() != -1) {
                if(com.getMonDescuentoPromo() != null) {

                    // The discount is applied only when the monetary promo discount is non-null.
                    // Both the plain and the monetary amounts are reduced, and only the monetary
                    // discount is added to totalDescuento.
                    com.setImporte(com.getImporte().subtract(com.getDescuentoPromo()));
                    com.setImporteMon(com.getImporteMon().subtract(com.getMonDescuentoPromo()));

                    totalDescuento = totalDescuento.add(com.getMonDescuentoPromo());

                    listDetalle.add(getNumInsumosPeso(com));
                } else {
                    listDetalle.add(getNumInsumosPeso(com));
                }
            }
        }

        // Counts every item from the server, including those with status -1 that were not listed.
        contPlatillos = detalleComanda1.getDetalle().size();

        int numTiempo = 0;
        // Only after a cancel do time rows count as "no items". For example, a list holding only
        // one time row gives numTiempo 1, and 1 > 1 fails, so "Mesa sin platillos" is shown; with
        // an adjustment row too, 2 > 1 and the bill still shows.
        if(isCancelar) {
            for (DetalleComandaMesa.DetalleCom detalleCom : listDetalle){
                if((detalleCom.getStatus() == -1) && (detalleCom.getArticuloId() == -1)){
                    numTiempo++;
                }
            }
            isCancelar = false;
        }

        if( ( (bandera) && (listDetalle.size() > 1) ) || ( (!bandera) && (listDetalle.size() > 0) ) ){
            if(listDetalle.size() > numTiempo){
                adapterListaImprimir.setmDataSet(listDetalle);
                // The total shown is the server's monetary total, not a sum of the rows.
                totalCuenta = detalleComanda1.getTotalMon();
                actualizarPrecio();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }else{
                METODOS_GENERALES.dialogoAdverteciaIntent("Atención",
                        "Mesa sin platillos.",
                        getActivity(), 0, getFragmentManager().beginTransaction());
            }

        }else{
            METODOS_GENERALES.dialogoAdverteciaIntent("Atención",
                    "Mesa sin platillos.",
                    getActivity(), 0, getFragmentManager().beginTransaction());
        }

        METODOS_GENERALES.dialogoProgressCircularStop();
        // A load that follows a confirmed close offers to collect payment.
        if(banCuentaCerrada){
            llamarCobradorRapido();
        }
    }

    /**
     * Counts the item's ingredients that need a weight, and how many of them already have a
     * non-zero portion. For 3 needing weight and 2 weighed it sets InsumosConPeso 2 and
     * InsumosPeso 3. The portion is read without a null check for weight ingredients.
     */
    private DetalleComandaMesa.DetalleCom getNumInsumosPeso(DetalleComandaMesa.DetalleCom comanda) {
        int numInsumosPesoCerro = 0;
        int numInsumosPeso = 0;

        for (DetalleComandaMesa.Detalle detalle : comanda.getDetalle()) {
            if (detalle.isRequierePeso()) {
                numInsumosPeso++;

                if (detalle.getPorcion().compareTo(BigDecimal.ZERO) != 0) {
                    numInsumosPesoCerro++;
                }
            }
        }

        comanda.setInsumosConPeso(numInsumosPesoCerro);
        comanda.setInsumosPeso(numInsumosPeso);

        return comanda;
    }

    /**
     * Static; does nothing on a closed table. One weight ingredient opens DialogoGetPeso for the
     * ingredient LogicInsumosPeso picks; more than one opens DialogoListaPeso with only this row
     * and isFaltaPeso false. Zero weight ingredients opens nothing.
     */
    public static void cambiarPesoIndividual(int pos) {

        if (VARGLOBAL.getMyMesas().getStatus() != 4) {

            if (listDetalle.get(pos).getInsumosPeso() == 1) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("ingrediente", LogicInsumosPeso.getPlatilloInsumoPeso(listDetalle.get(pos)));
                bundle.putString("origen", "detalleCuenta");

                DialogFragment dialogoPeso = new DialogoGetPeso();
                dialogoPeso.setArguments(bundle);
                dialogoPeso.show(fragmentImprimirCuenta.getFragmentManager(), "detalle_pedido");

            } else if (listDetalle.get(pos).getInsumosPeso() > 1) {
                Bundle bundle = new Bundle();

                ArrayList<DetalleComandaMesa.DetalleCom> listDetalleImprimir = new ArrayList<>();
                listDetalleImprimir.add(listDetalle.get(pos));

                bundle.putParcelableArrayList("listaDetalle", listDetalleImprimir);
                bundle.putBoolean("isFaltaPeso", false);


                DialogFragment dialogoPorciones = new DialogoListaPeso();
                dialogoPorciones.setArguments(bundle);
                dialogoPorciones.show(fragmentImprimirCuenta.getFragmentManager(), "dialogo_lista_peso");
            }
        }
    }

    /**
     * Rebuilds the bill from the detail it receives, without a server call. When closing was
     * pending it resumes the close as the close button does; otherwise it confirms that the weight
     * was saved.
     */
    public static void cambioDePorcionesOK (DetalleComandaMesa comanda, boolean isCerrarCuenta) {

        fragmentImprimirCuenta.detalleMesaResivido(comanda);

        if (isCerrarCuenta) {
            opcEstadoP = 1;
            fragmentImprimirCuenta.isCerrar = true;

            if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                llamadasWS("getPlatillosConEstado");
            } else {
                fragmentImprimirCuenta.dialogoRecargar("Atención",
                        "Al cerrar la cuenta esta se imprimirá y ya no se podrán capturar más comandas.",
                        2);
            }
        } else {
            METODOS_GENERALES.dlgAdvertencia("", "Peso registrado correctamente", fragmentImprimirCuenta.getActivity(), 1);
        }
    }

    /**
     * Payment is offered only with the sales close permission.
     */
    private void llamarCobradorRapido(){
        if(VARGLOBAL.getPermisos().getVentas().isCerrar()){
            dialogoPagar();
        }
    }

    /**
     * Offers to collect payment. Accepting stores a CuentaDatosVenta with the table group id and
     * origin "mesas" in the globals before the seller login dialog opens; both buttons clear the
     * stored dialog first.
     */
    public void dialogoPagar() {
        View dialogoView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        ImageView ivDialogo = (ImageView) dialogoView.findViewById(R.id.ivDialogo);
        LinearLayout btnAceptar = (LinearLayout) dialogoView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = (LinearLayout) dialogoView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = (TextView) dialogoView.findViewById(R.id.tvTitulo);
        ((TextView) dialogoView.findViewById(R.id.tvInfo)).setText("¿Quieres cobrar la cuenta?");
        tvTitulo.setText("Cuenta por cobrar");
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.dinero));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(dialogoView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
                CuentaDatosVenta cuentaDatosVenta = new CuentaDatosVenta();
                cuentaDatosVenta.setGrmId(VARGLOBAL.getMyMesas().getGrupoMesa());
                cuentaDatosVenta.setOrigen("mesas");
                VARGLOBAL.setCuentaDatosVenta(cuentaDatosVenta);

                DialogoLoginJalralio dialogoLoginJalralio = new DialogoLoginJalralio();
                dialogoLoginJalralio.show(getFragmentManager(), "dialogoSeleccionVendedor");


            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }
}
