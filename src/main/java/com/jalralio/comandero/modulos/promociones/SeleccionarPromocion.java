/*
 * Runs a full-screen dialog where the user builds one promotion by tapping articles in a grid,
 * checks a summary with piece count, discount and total, and then writes the chosen items into the
 * shared order list held by VariablesGlobales. The "tipo" argument picks the mode: "nueva",
 * "edit", "cambioProm" or "nuevaEditor". Each mode seeds the two selection lists differently and
 * saves them differently. Selected items live in listSelectReqBase (required articles) and
 * listaSelectPromoBase (promotion articles). The grid rows in listRequeridos and listDisponibles
 * keep per-article tap counters that must stay in step with those lists. Static methods reach the
 * live dialog through the static myFragment reference, and every change to the selections ends in
 * actualizarDatos, which recomputes the counts and money.
 */
package com.jalralio.comandero.modulos.promociones;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.R;
import com.jalralio.comandero.calculador.ConvertidorCalculador;
import com.jalralio.comandero.calculador.LogicCalculador;
import com.jalralio.comandero.calculador.LogicCobrable;
import com.jalralio.comandero.modelo.GetArticulosEnPromocion;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListaPlatilloPromoSelect;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * The fragment is both the dialog and the click listener for its tab and action buttons.
 * onCreateView reads the arguments and must run before inicializarComponentes, because the summary
 * adapter is built from myPromo, origen and detallePromo.
 */
public class SeleccionarPromocion extends DialogFragment implements View.OnClickListener {
    /*Variables de clase*/
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Shared application state used here: the order list, the open dialog reference, the article
     * catalog, the currency and the last-click timestamp used to debounce taps.
     */
    private final VariablesGlobales VARGLOBAL= VariablesGlobales.getInstance();

    /* Variables de componentes xml */
    private ImageView ivMoneda;
    /**
     * The btn* fields are TextViews acting as buttons. btnPtlSeleccionados and tvContPlatillos are
     * only looked up in portrait, so in landscape they stay null and are only touched behind
     * orientacion == 1 checks.
     */
    private TextView tvNomPromo, tvTipoPromo, tvPiezaMinima, tvPiezasPromo, btnPtlDisponible,btnPtlRequerido,
            tvContPlatillos, btnPtlSeleccionados, btnAceptar,btnCancelar,tvTotalDes, tvTotal, tvIsMixtoReq, tvPiezaReq;
    /**
     * rvPlatillosPromo shows whichever grid is active (required or available articles), and
     * rvResumenPromo lists every selected item, required ones first.
     */
    private RecyclerView rvPlatillosPromo, rvResumenPromo;
    /* Compenetes del Adapter */
    private AdpaterSelectPromo adapterSelectPromo;
    private AdapterPromoResumen adapterResumenPromo;
    /* Layout */
    private LinearLayout llDisponibles, llRequeridos, llInfoReq;
    /* Datos para el modelo  */
    private String origen;
    /**
     * The promotion header and its article detail both come from the fragment arguments. They are
     * read again on every onCreateView and are not saved in onSaveInstanceState.
     */
    private GetPromociones.Promos myPromo;
    private GetArticulosEnPromocion detallePromo;
    /**
     * Grid rows whose cantidadSelct shows how many pieces of that article are currently selected;
     * llenarListas builds them and actualizarContador adjusts them.
     */
    private ArrayList<ListaPlatilloPromoSelect> listDisponibles, listRequeridos;
    /**
     * piezasMinimas is forced to at least 1 by llenarDatos, because it is used as an integer
     * divisor. contPlatillos is the sum of quantities in listaSelectPromoBase and is recomputed
     * only by actualizarDatos.
     */
    private BigDecimal piezasMinimas, contPlatillos;
    /**
     * tipoListaSelect is 1 for the required grid, 2 for the available grid and 3 for the
     * portrait-only summary tab. orientacion holds the Configuration value, where 1 is portrait
     * and 2 is landscape.
     */
    private int tipoListaSelect, tipoPromo, orientacion;

    /* Listas que se agregaran a la variable global */
    private ArrayList<BaseComanda> listSelectReqBase, listaSelectPromoBase;
     /* Instancia del Fragment */
    private static SeleccionarPromocion myFragment;


    /**
     * Builds the dialog with the soft keyboard always hidden and pan resizing. It swaps the window
     * callback for a UserInteractionAwareCallback built from the original callback and the
     * activity. It also stores the dialog globally, so the static cancelarPromo can close it.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window =dialog.getWindow();
        if (window != null) {
            window.setCallback(
                    new UserInteractionAwareCallback(
                            dialog.getWindow().getCallback(), getActivity()));
        }
        // Reports the back key's release as handled, so back does not close the dialog; the press
        // itself returns false. Leaving it or saving happens only through the Cancel and Accept
        // buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        return true;
                    }
                }
                return false;
            }
        });
        // Every exit path (cancelarPromo and each branch of guardarPromocion) resets this global
        // back to null.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to the full screen, since the layout holds two lists side by
        // side or stacked.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }
        // Turns off cancel by back or outside touch as well, matching the key listener above.
        dialog.setCancelable(false);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promocion_mixta, container, false);
        // The static reference is what actualizarNumPlatillos, eliminarPlatillo,
        // actualizarContador and cancelarPromo act on, so the last created view wins.
        myFragment = this;

        /*Se reciben los argumentos del Fragment*/
        origen = getArguments().getString("tipo");
        // The "promocion" and "detallePromo" arguments are required Parcelables. Most paths below
        // dereference them without null checks.
        myPromo = getArguments().getParcelable("promocion");
        detallePromo = getArguments().getParcelable("detallePromo");

        /*Se obtiene la orientacion del dispositivo*/
        orientacion = getResources().getConfiguration().orientation;

        /* Inicializar componentes*/
        inicializarComponentes(rootView);
        Log.e("ESto es el origen", "Es el siguiente " + origen);

        /* Se verifica si se guardo la informacion antes de destruir el objeto*/
        if (savedInstanceState == null) {
            // Only on a fresh start. On recreation the same state comes from onViewStateRestored
            // instead. llenarDatos runs before any selection is added because it recreates both
            // selection lists and picks the starting tab.
            tipoPromo = CalculosPromociones.getTipoPromo(myPromo);
            /*Se llena la informacion de la promocion */
            llenarDatos();
            /* Si se trata de una edicion */
            if (origen.equals("edit")) {
                /*Obtenemos la posicion del padre y creamos objetos*/
                int posPadre = getArguments().getInt("posPadre");

                /* Se recorre el artPadre para traerse los articulos seleccionados ya item promo*/
                for (BaseComanda base : ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadre)).getListPromos()) {

                    // For "edit", the existing promotion entry's children are split by their
                    // tipoPlatillo tag: "requeridoPromocion" goes to the required list, and
                    // anything else goes to the promotion list.
                    if (base.getTipoPlatillo().equals("requeridoPromocion")) {
                        listSelectReqBase.add(base);
                    } else {
                        listaSelectPromoBase.add(base);
                    }
                }
                /*Llenamos los adapters con la nueva informacion*/
                actualizarDatos();
            }
            /* Se agrega un nuevo platillo*/
            if (origen.equals("nueva")) {
                /*Se obtiene el platillo seleccionado*/
                ListarPlatillos platillo = getArguments().getParcelable("platillo");
                try {
                    // If cloning throws, the exception is only printed, no promotion item is added
                    // for the passed article, and the dialog still opens with an empty promotion
                    // list.
                    ListarPlatillos platFinal = platillo.clone();
                    /* Cremos el platillo base que se agregara a la lista padre de la comanda con las piezas minimas */
                    BaseComanda newPlatillo = CalculosPromociones.getPlatilloBase(piezasMinimas.intValue(), platFinal, false);
                    listaSelectPromoBase.add(newPlatillo);

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                /*Si solo hay un articulo requerido se agrega automaticamente*/
                if (myPromo.isArtRed()) {
                    // With exactly one required article there is nothing to choose, so it is added
                    // automatically. A catalog lookup by article id returns null from the
                    // SparseArray if the article is missing. getPiezasReq separate items are
                    // created, each built with 1, so for a required count of 2 the required list
                    // gets two entries.
                    if (detallePromo.getArticulosRequeridos().size() == 1) {
                        /* Obtenemos el platillo para agregarlo*/
                        /*Traemos el catalogo por el objeto global*/
                        SparseArray<ListarPlatillos> sparsePlatillos = VariablesGlobales.getInstance().getMyListas().getSparsePlatillos();
                        ListarPlatillos platillosRed = sparsePlatillos.get(detallePromo.getArticulosRequeridos().get(0).getArtId());
                        for (int i = 0; i < myPromo.getPiezasReq(); i++) {
                            /* Cremos el platillo base que se agregara a la lista padre de la comanda */
                            BaseComanda newPlatillo = CalculosPromociones.getPlatilloBase(1, platillosRed, true);
                            listSelectReqBase.add(newPlatillo);
                        }
                    }
                }
                /*Obtenemos los requeridos*/
                listRequeridos = llenarListas(detallePromo.getArticulosRequeridos(), 1);
                /* Calculando Promociones*/
                calcularPromo();
                /*Si se trata de un Cambio de Promocion*/
            } else if (origen.equals("cambioProm")) {
                /*Obtenemos la posicion del padre y creamos objetos*/
                int posPadre = getArguments().getInt("posPadre");
                /*Se traen los platillos a utilizar*/
                listaSelectPromoBase.addAll(((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadre)).getListPromos());
                /*Obtenemos los requeridos*/
                listRequeridos = llenarListas(detallePromo.getArticulosRequeridos(), 1);
                if (myPromo.isArtRed()) {
                    if (detallePromo.getArticulosRequeridos().size() == 1) {
                        /* Obtenemos el platillo para agregarlo*/
                        /*Traemos el catalogo por el objeto global*/
                        SparseArray<ListarPlatillos> sparsePlatillos = VariablesGlobales.getInstance().getMyListas().getSparsePlatillos();
                        ListarPlatillos platillosRed = sparsePlatillos.get(detallePromo.getArticulosRequeridos().get(0).getArtId());
                        for (int i = 0; i < myPromo.getPiezasReq(); i++) {
                            /* Cremos el platillo base que se agregara a la lista padre de la comanda */
                            BaseComanda newPlatillo = CalculosPromociones.getPlatilloBase(1, platillosRed, true);
                            listSelectReqBase.add(newPlatillo);
                        }
                    }
                }


                /* Calculando Promociones*/
                calcularPromo();
            }else if (origen.equals("nuevaEditor")){
                /*Se recibe Posicion*/
                int posPadre = getArguments().getInt("posPadre");
                /* Se agrega el objeto ya envuelto en la Promocion*/
                listaSelectPromoBase.add(VARGLOBAL.getListBaseComanda().get(posPadre));
                /*Validamos si cumple con las piezas Promo*/
                if (listaSelectPromoBase.get(0).getCantidad().compareTo(piezasMinimas) < 0 ){
                    // The order entry object itself was added to the list, so raising its quantity
                    // changes the entry in the global order list as well. For example, quantity 1
                    // with a minimum of 3 becomes 3; quantities at or above the minimum stay
                    // untouched.
                    listaSelectPromoBase.get(0).setCantidad(piezasMinimas);
                }
                /*Si se encuentra requeridos*/
                if (myPromo.isArtRed()) {
                    if (detallePromo.getArticulosRequeridos().size() == 1) {
                        /* Obtenemos el platillo para agregarlo*/
                        /*Traemos el catalogo por el objeto global*/
                        SparseArray<ListarPlatillos> sparsePlatillos = VariablesGlobales.getInstance().getMyListas().getSparsePlatillos();
                        ListarPlatillos platillosRed = sparsePlatillos.get(detallePromo.getArticulosRequeridos().get(0).getArtId());
                        for (int i = 0; i < myPromo.getPiezasReq(); i++) {
                            /* Cremos el platillo base que se agregara a la lista padre de la comanda */
                            BaseComanda newPlatillo = CalculosPromociones.getPlatilloBase(1, platillosRed, true);
                            listSelectReqBase.add(newPlatillo);
                        }
                    }
                }
                /*Obtenemos los requeridos*/
                listRequeridos = llenarListas(detallePromo.getArticulosRequeridos(), 1);
                /* Calculando Promociones*/
                calcularPromo();
            }
            /* Se llena la lista de platillos disponibles de la promocion*/
            listDisponibles = llenarListas(detallePromo.getDetallePromo(), 2);
            cambiarBotones();
            // Shows the grid for the tab chosen in llenarDatos: required when tipoListaSelect is
            // 1, available otherwise.
            if (tipoListaSelect == 1){
                adapterSelectPromo.setmDataSet(listRequeridos);
            }else {
                adapterSelectPromo.setmDataSet(listDisponibles);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the lists and tab state are saved. piezasMinimas, contPlatillos and the labels are
        // rebuilt on restore by llenarDatos and actualizarDatos, from the arguments and these
        // lists.
        outState.putInt("tipoPromo", tipoPromo);
        outState.putInt("tipoListaSelect",tipoListaSelect);
        outState.putParcelableArrayList("listSelectReqBase", listSelectReqBase);
        outState.putParcelableArrayList("listaSelectPromoBase", listaSelectPromoBase);
        outState.putParcelableArrayList("listDisponibles", listDisponibles);
        outState.putParcelableArrayList("listRequeridos",listRequeridos);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView has skipped its setup. llenarDatos must come first because it
        // empties both selection lists and resets tipoListaSelect, which the saved values then
        // overwrite.
        if (savedInstanceState != null){
            tipoPromo = savedInstanceState.getInt("tipoPromo");
            llenarDatos();
            listDisponibles = savedInstanceState.getParcelableArrayList("listDisponibles");
            listRequeridos= savedInstanceState.getParcelableArrayList("listRequeridos");
            tipoListaSelect = savedInstanceState.getInt("tipoListaSelect");
            listSelectReqBase = savedInstanceState.getParcelableArrayList("listSelectReqBase");
            listaSelectPromoBase = savedInstanceState.getParcelableArrayList("listaSelectPromoBase");
            /*Llenamos los adapters con la nueva informacion*/
            actualizarDatos();

            // The summary tab (3) is not restored as such. It falls back to the available grid for
            // mixed promotions and to the required grid otherwise.
            if (tipoListaSelect == 3){
                if (myPromo.isMixto()){
                    tipoListaSelect = 2;
                }else {
                    tipoListaSelect = 1;
                }
            }
            if (tipoListaSelect == 1){
                adapterSelectPromo.setmDataSet(listRequeridos);
            }else {
                // Any value other than 1 ends up as the available grid, keeping tipoListaSelect
                // consistent with the data set shown.
                tipoListaSelect = 2;
                adapterSelectPromo.setmDataSet(listDisponibles);
            }
            cambiarBotones();
        }

    }

    /**
     * Looks up the views and wires listeners. It sizes the article grid to a whole number of cards
     * and creates both adapters with their touch handling. It runs before any data is loaded, so
     * the adapters start empty until setmDataSet is called.
     */
    public void inicializarComponentes(View itemView){
        /*Layout*/
        ivMoneda = (ImageView)itemView.findViewById(R.id.ivMoneda);
        tvNomPromo = (TextView)itemView.findViewById(R.id.tvNombrePromo);
        tvTipoPromo = (TextView)itemView.findViewById(R.id.tvTipoPromo);
        tvPiezaMinima = (TextView)itemView.findViewById(R.id.tvPiezaMinima);
        tvPiezasPromo = (TextView)itemView.findViewById(R.id.tvPiezasPromo);
        tvIsMixtoReq = (TextView)itemView.findViewById(R.id.tvIsMixtoReq);
        tvPiezaReq = (TextView)itemView.findViewById(R.id.tvPiezaReq);
        llInfoReq = (LinearLayout)itemView.findViewById(R.id.llInfoReq);
        btnPtlDisponible = (TextView)itemView.findViewById(R.id.btnPtlDisponible);
        btnPtlRequerido = (TextView)itemView.findViewById(R.id.btnPtlRequerido);
        btnPtlRequerido.setOnClickListener(this);
        btnPtlDisponible.setOnClickListener(this);

        // The summary tab button, the piece counter and the two tab containers exist only in the
        // portrait layout.
        if (orientacion == Configuration.ORIENTATION_PORTRAIT){
            btnPtlSeleccionados = (TextView)itemView.findViewById(R.id.btnPtlSeleccionados);
            tvContPlatillos  = (TextView)itemView.findViewById(R.id.tvContPlatillos);
            llDisponibles = (LinearLayout)itemView.findViewById(R.id.llDisponibles);
            llRequeridos = (LinearLayout)itemView.findViewById(R.id.llRequeridos);
            btnPtlSeleccionados.setOnClickListener(this);
        }
        tvTotalDes = (TextView)itemView.findViewById(R.id.tvTotalDes);
        tvTotal = (TextView)itemView.findViewById(R.id.tvTotal);
        btnAceptar= (TextView)itemView.findViewById(R.id.btnAceptar);
        btnCancelar = (TextView)itemView.findViewById(R.id.btnCancelar);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        /*-----------------------------*/

        /*RecyclerList*/
        rvPlatillosPromo = (RecyclerView)itemView.findViewById(R.id.rvPlatillosPromo);

        int orientation = getActivity().getResources().getConfiguration().orientation;
        /*Se significe el numero de columnas segun la orientacion*/
        float largoPantalla = (float) getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float altoCard;
        // In landscape the grid gets 60% of the screen width minus two menu margins. For example,
        // a 1920 px width with a 20 px margin gives 1920 / 10 * 6 - 40 = 1112 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /*Obtenemos el tamaño de pixeles segun los dp*/
            largoPantalla = ((largoPantalla / 10f) * 6f) - (getResources().getDimension(R.dimen.margin_menu) * 2f);
            altoCard = getActivity().getResources().getDimension(R.dimen.alto_card_categoria);
        } else {
            altoCard = getActivity().getResources().getDimension(R.dimen.alto_card_platillo);
        }
        /*Numero de columnas que se desplegaran*/
        int numColumnas = (int) (largoPantalla / altoCard);
        float multiplo = numColumnas * altoCard;
        int valor = Math.round(multiplo);
        // The grid is narrowed to exactly numColumnas cards (5 * 200 = 1000 px in the example), so
        // no partial column space is left over.
        rvPlatillosPromo.getLayoutParams().width = valor;
        rvPlatillosPromo.setHasFixedSize(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numColumnas);
        rvPlatillosPromo.setLayoutManager(gridLayoutManager);
        /*Se crea una instancia del Adapter y se envia a la lista*/
        adapterSelectPromo = new AdpaterSelectPromo(getActivity());
        rvPlatillosPromo.setAdapter(adapterSelectPromo);
        rvPlatillosPromo.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvPlatillosPromo, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps closer together than the tiempoEspera resource to the app-wide last click
                // are ignored. This stops double taps from adding the same article twice.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                boolean requeridos = false;
                ListarPlatillos platillo = null;
                if (tipoListaSelect == 1) {
                    // The required limit counts entries in listSelectReqBase, not quantities,
                    // which works because every required item is created with quantity 1.
                    if (listSelectReqBase.size() >= myPromo.getPiezasReq()) {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "Ya haz seleccionado todas las opciones.", getActivity(), 0);
                    } else {
                        int piezas = 0;
                        // In a mixed required promotion each tap adds one piece. Otherwise one tap
                        // takes the whole required count from that article; with a required count
                        // of 3 the row counter jumps by 3 and three items are added.
                        if (myPromo.isArtReqMixto()) {
                            piezas = 1;
                        } else {
                            piezas = myPromo.getPiezasReq();
                        }
                        requeridos = true;
                        listRequeridos.get(position).setCantidadSelct(listRequeridos.get(position).getCantidadSelct() + piezas);
                        platillo = VARGLOBAL.getMyListas().getSparsePlatillos().get(listRequeridos.get(position).getIdArticulol());
                    }
                } else if (tipoListaSelect == 2) {
                    // Available articles have no upper limit here; each tap adds one piece and one
                    // promotion item.
                    listDisponibles.get(position).setCantidadSelct(listDisponibles.get(position).getCantidadSelct() + 1);
                    platillo = VARGLOBAL.getMyListas().getSparsePlatillos().get(listDisponibles.get(position).getIdArticulol());
                    // requeridos is set in both branches and only means a row was counted; it
                    // stays false when the required limit was already reached.
                    requeridos = true;
                }
                /* Si se agrego el platillo a la lista*/
                if (requeridos) {
                    /*Se notifica el cambion al adapter*/
                    adapterSelectPromo.notifyDataSetChanged();
                    // If cloning fails, the catalog object itself is used to build the item.
                    ListarPlatillos newPlatillo = platillo;
                    try {
                        newPlatillo = platillo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    if (tipoListaSelect == 1) {
                        /* Cremos el platillo base que se agregara a la lista  */
                        if (myPromo.isArtReqMixto()) {
                            listSelectReqBase.add(CalculosPromociones.getPlatilloBase(1, newPlatillo, true));
                        } else {
                            for (int i = 0; i < myPromo.getPiezasReq(); i++) {
                                listSelectReqBase.add(CalculosPromociones.getPlatilloBase(1, newPlatillo, true));
                            }
                        }
                        // Required items only need a refresh, while promotion items go through
                        // calcularPromo so they are sorted before the totals are recomputed.
                        actualizarDatos();
                    } else if (tipoListaSelect == 2) {
                        BaseComanda newPlatilloBase = CalculosPromociones.getPlatilloBase(1, newPlatillo, false);
                        listaSelectPromoBase.add(newPlatilloBase);
                        calcularPromo();
                    }
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        /*Lista de Seleccionados*/
        rvResumenPromo = (RecyclerView)itemView.findViewById(R.id.rvResumenPromo);
        rvResumenPromo.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvResumenPromo.setLayoutManager(linearLayoutManager);
        /*Se crea una instancia del Adapter y se envia a la lista*/
         adapterResumenPromo = new AdapterPromoResumen(getActivity(),myPromo.isMixto(),!origen.equals("edit"),detallePromo != null && detallePromo.getArticulosRequeridos().size() > 1);
        rvResumenPromo.setAdapter(adapterResumenPromo);
        /*-----------------------------*/



    }

    @Override
    public void onClick(View v) {
        // Uses the same shared debounce as grid taps, so a quick button press right after a grid
        // tap is dropped.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if (v == btnPtlRequerido){
            tipoListaSelect = 1;
            cambiarBotones();
            // In portrait the grid and the summary share the same space, so switching tabs swaps
            // their visibility. In landscape both lists stay visible.
            if (orientacion == 1){
                rvPlatillosPromo.setVisibility(View.VISIBLE);
                rvResumenPromo.setVisibility(View.GONE);
            }
            adapterSelectPromo.setmDataSet(listRequeridos);
        }else if (v == btnPtlDisponible){
            tipoListaSelect = 2;
            cambiarBotones();
            if (orientacion == 1){
                rvPlatillosPromo.setVisibility(View.VISIBLE);
                rvResumenPromo.setVisibility(View.GONE);
            }
            adapterSelectPromo.setmDataSet(listDisponibles);
        } else if (v == btnPtlSeleccionados){
            tipoListaSelect = 3;
            cambiarBotones();
            if (orientacion == 1){
                rvPlatillosPromo.setVisibility(View.GONE);
                rvResumenPromo.setVisibility(View.VISIBLE);
            }
        } else if (v == btnCancelar){
            // Only "cambioProm" and "edit" refer to an existing order entry. The other modes pass
            // -1 to eliminarPromocionBase.
            int posPadre = -1;
            if (origen.equals("cambioProm") || origen.equals("edit")){
                posPadre = getArguments().getInt("posPadre");
            }
            CalculosPromociones.eliminarPromocionBase(posPadre,getActivity(),false);
        }else if (v== btnAceptar){
            /* Se verifica que cumpla con las condiciones para aceptar la promocion o en su caso mande algun mensaje de advertencia*/
            boolean isActivo = false;
            String mensaje = "";
            int numReq = 0;
            // The required count is 0 when the promotion has no required count or does not use
            // required articles. In that case only the minimum piece check applies.
            if (myPromo.getPiezasReq() == null){
                numReq = 0;
            }else {
                numReq = myPromo.getPiezasReq();
            }
            if (!myPromo.isArtRed()){
                numReq = 0;
            }
            if (numReq > 0){
                // The number of required entries must match exactly. For example, with a required
                // count of 2 and one required item selected, saving is refused.
                if (numReq != listSelectReqBase.size()){
                    isActivo = false;
                    mensaje = "Por favor selecciona todos los elementos requeridos.";
                }else {
                    // Promotion pieces must reach the minimum. With a minimum of 3 and 2 pieces
                    // selected the message names the minimum; with no promotion items at all it
                    // says nothing was selected yet.
                    if (contPlatillos.compareTo(piezasMinimas) >= 0 ){
                        isActivo = true;
                        mensaje = "";
                    }else {
                        isActivo = false;
                        mensaje= "A\u00fan no se seleccionan los platillos de la promoci\u00f3n.";
                        if (listaSelectPromoBase.size() != 0){
                            mensaje = "La cantidad minima de platillos para la promoci\u00f3n es " + piezasMinimas;
                        }
                    }
                }
            }else {
                if (contPlatillos.compareTo(piezasMinimas) >= 0 ){
                    isActivo = true;
                    mensaje = "";
                }else {
                    isActivo = false;
                    mensaje= "A\u00fan no se seleccionan los platillos de la promoci\u00f3n.";
                    if (listaSelectPromoBase.size() != 0){
                        mensaje = "La cantidad minima de platillos para la promoci\u00f3n es " + piezasMinimas;
                    }
                }
            }
            if (isActivo){
                // Saving is done only here, after validation; every other outcome shows a warning
                // titled with the promotion name.
                guardarPromocion();
            }else {
                METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(),mensaje,getActivity(),0);
            }
        }

    }

    /**
     * Meotodo que cambia los botones segun el estado activado en el que se encuentre
     */
    public void cambiarBotones(){
        btnPtlDisponible.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        btnPtlDisponible.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        btnPtlRequerido.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        btnPtlRequerido.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        if (orientacion == 1){
            btnPtlSeleccionados.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
            btnPtlSeleccionados.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        }
        if (tipoListaSelect == 1){
            btnPtlRequerido.setBackground(getResources().getDrawable(R.drawable.boton_azul));
            btnPtlRequerido.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (tipoListaSelect == 2){
            btnPtlDisponible.setBackground(getResources().getDrawable(R.drawable.boton_azul));
            btnPtlDisponible.setTextColor(Color.parseColor("#FFFFFF"));
        }else if (orientacion == 1){
            if (tipoListaSelect == 3){
                btnPtlSeleccionados.setBackground(getResources().getDrawable(R.drawable.boton_azul));
                btnPtlSeleccionados.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }
    }
    /**
     * Metodo que llena la informacion del fragment seleccionar promocion con los datos dl item promo
     */
    public void llenarDatos(){
        /* Llenamos los textView con la informacion de la promocion*/
        tvNomPromo.setText(myPromo.getNombre());
        piezasMinimas = CalculosPromociones.getPiezasMinimasPromo(myPromo);
        // A minimum of zero becomes 1, because actualizarDatos and guardarPromocion divide by
        // piezasMinimas.intValue().
        if (piezasMinimas.compareTo(BigDecimal.ZERO) == 0){
            piezasMinimas = BigDecimal.ONE;
        }
        String txtPiezasPromo="";
        // Types up to 3 show "Todas". Types 4 and 5 show getPiezasPromo. Types 6 and up show
        // salida minus pago, so salida 3 and pago 2 shows 1.
        if (tipoPromo <= 3 || tipoPromo >= 6){
            if (tipoPromo > 5) {
                int cantPromo = myPromo.getSalida().intValue() - myPromo.getPago().intValue();
                txtPiezasPromo = String.valueOf(cantPromo);
            } else {
                txtPiezasPromo = "Todas";
            }
        }else {
            txtPiezasPromo = String.valueOf(myPromo.getPiezasPromo());
        }
        tvTipoPromo.setText("Tipo Promoci\u00f3n: " + myPromo.getTipoStringPromo());
        tvPiezaMinima.setText("Piezas Minimas: " + piezasMinimas);
        tvPiezasPromo.setText("Piezas Promoci\u00f3n: " + txtPiezasPromo);
        // Landscape hides the tab buttons themselves, while portrait hides their containers.
        if (orientacion == 2){
            btnPtlDisponible.setVisibility(myPromo.isMixto() ? View.VISIBLE:View.GONE);
            btnPtlRequerido.setVisibility(myPromo.isArtRed() ? View.VISIBLE:View.GONE);
        }else {
            llDisponibles.setVisibility(myPromo.isMixto() ? View.VISIBLE:View.GONE);
            llRequeridos.setVisibility(myPromo.isArtRed() ? View.VISIBLE:View.GONE);
        }
        /*Si se encuentra activo requeridos Llenamos los datos*/
        if (origen.equals("nueva") && myPromo.isArtRed() && detallePromo.getArticulosRequeridos().size() > 1){
            llInfoReq.setVisibility(View.VISIBLE);
            tvPiezaReq.setText("Piezas Requeridas: " + myPromo.getPiezasReq());
            tvIsMixtoReq.setVisibility(myPromo.isArtReqMixto() ? View.VISIBLE: View.GONE);
            tipoListaSelect =1;
        }else if (origen.equals("nuevaEditor") && myPromo.isArtRed() && detallePromo.getArticulosRequeridos().size() > 1){
            llInfoReq.setVisibility(View.VISIBLE);
            tvPiezaReq.setText("Piezas Requeridas: " + myPromo.getPiezasReq());
            tvIsMixtoReq.setVisibility(myPromo.isArtReqMixto() ? View.VISIBLE: View.GONE);
            tipoListaSelect =1;
        }else if (origen.equals("cambioProm") && myPromo.isArtRed() && detallePromo.getArticulosRequeridos().size() > 1){
            llInfoReq.setVisibility(View.VISIBLE);
            tvPiezaReq.setText("Piezas Requeridas: " + myPromo.getPiezasReq());
            tvIsMixtoReq.setVisibility(myPromo.isArtReqMixto() ? View.VISIBLE: View.GONE);
            tipoListaSelect =1;
        }else {
            if (orientacion == 2){
                btnPtlRequerido.setVisibility(View.GONE);
            }else {
                llRequeridos.setVisibility(View.GONE);
            }

            tipoListaSelect = 2;
        }
        /* Se crean las listas que se utlizaran para generar el ArtPadre o las que ya se tienen*/
        listaSelectPromoBase = new ArrayList<>();
        listSelectReqBase = new ArrayList<>();
    }

    /**
     * Metodo que convierte una lista Platillos a una lista de ListaPlatilloPromoSelect
     * @param list
     * @param tipoLista
     * @return
     */
    public ArrayList<ListaPlatilloPromoSelect> llenarListas(ArrayList<ListarPlatillos> list, int tipoLista){
        ArrayList<ListaPlatilloPromoSelect> listMenu = new ArrayList<>();
      for (ListarPlatillos platillos : list){
          ListaPlatilloPromoSelect newPlatilloSelect = new ListaPlatilloPromoSelect(platillos.getArtId(),
                  platillos.getImagen(),
                  platillos.getDescripcion(),
                  platillos.getPrecio(),0);
          boolean isListLlena = false;
          if (tipoLista == 1){
              /*Si Tiene requeridos la lista*/
              if (listSelectReqBase.size() > 0){
                isListLlena = true;
              }
          }else {
              /*Si Tiene promocion la lista*/
              if (listaSelectPromoBase.size() > 0){
                  isListLlena = true;
              }
          }
          /* Se encuentra algun registro dentro de alguna lista*/
          if (isListLlena){
              ArrayList<BaseComanda> listSelectBase = tipoLista == 1 ? listSelectReqBase:listaSelectPromoBase;
              for (BaseComanda base : listSelectBase){
                  if (base.getIdArticulo() == newPlatilloSelect.getIdArticulol()){
                      newPlatilloSelect.setCantidadSelct(newPlatilloSelect.getCantidadSelct() + base.getCantidad().intValue());
                  }
              }
          }
          listMenu.add(newPlatilloSelect);
      }
      return listMenu;
    }

    /**
     * The price sort also fixes the order of promotion items in the summary. eliminarPlatillo
     * relies on that order when it maps summary positions back to list indexes.
     */
    public void calcularPromo(){
        CalculosPromociones.ordenarPlatillosPorPrecio(listaSelectPromoBase);
        actualizarDatos();
    }

    /**
     * Metodo que actualiza los valores del numero de platillos
     * y les da formato a la vista que se muestra.
     */
    public void actualizarDatos(){
        /*Obtenemos los datos de la promocion*/
        contPlatillos = BigDecimal.ZERO;
        ArrayList<BaseComanda> listSelectAll = new ArrayList<>();
        for (BaseComanda base : listaSelectPromoBase){
            contPlatillos = contPlatillos.add(base.getCantidad());
        }
        int contRequeridos = 0;
        if (listSelectReqBase.size() > 0){
            // When editing a promotion of a type other than 1, the required items are rescaled to
            // the number of complete sets. For example, 6 promotion pieces with a minimum of 3
            // gives 2 sets, and nothing changes when fewer than one set is selected.
            if (origen.equals("edit") && tipoPromo != 1){
                int piezasRequeridas = contPlatillos.intValue() / piezasMinimas.intValue();
                if (piezasRequeridas > 0){
                    listSelectReqBase = CalculosPromociones.calcularPlatillosRequeridosBase(piezasRequeridas,listSelectReqBase,tipoPromo);
                }
            }
            for (BaseComanda base : listSelectReqBase){
                contRequeridos += base.getCantidad().intValue();
            }
        }
        // intValue truncates fractional quantities, so the displayed piece count is a whole
        // number.
        int totalPiezas = contRequeridos + contPlatillos.intValue();
        // Required items go first in the summary. eliminarPlatillo subtracts the required count
        // from summary positions to find promotion items.
        listSelectAll.addAll(listSelectReqBase);
        listSelectAll.addAll(listaSelectPromoBase);
        if (orientacion == 1){
            tvContPlatillos.setText(totalPiezas + "");
        }
        adapterResumenPromo.setmDataSet(listSelectAll);
        METODOS_GENERALES.getImgBandera(ivMoneda,String.valueOf(VARGLOBAL.getIdMoneda()));
        /*Calculamos el Total de los platillos seleccionados*/
        BigDecimal subTotal = CalculadorRestaurant.calcularTotal(new LogicCobrable(listSelectAll,true));
        LogicCalculador logicCalculador = new LogicCalculador(ConvertidorCalculador.getMoneda(),
                VARGLOBAL.getConfi().getDecimales());
        BigDecimal descuento;
        if (listaSelectPromoBase.size() > 0){
            descuento = logicCalculador.getTotalPromocionBase(listaSelectPromoBase,myPromo);
        }else {
            descuento = BigDecimal.ZERO;
        }

        if (descuento == null){
            descuento = BigDecimal.ZERO;
        }

        /*Total del descuento*/
        tvTotalDes.setText(METODOS_GENERALES.getPatternDinero(descuento.setScale(2, RoundingMode.HALF_UP)));
        subTotal = subTotal.subtract(descuento);
        tvTotal.setText(METODOS_GENERALES.getPatternDinero(subTotal.setScale(2, RoundingMode.HALF_UP)));

    }

        /**
         * Metodo que verifica y actualiza la informacion de la pantalla
         *
         * @param isRequeridos
         * @param idArtPromo
         * @param piezasMod
         */
       public static void actualizarNumPlatillos(boolean isRequeridos,int idArtPromo, int piezasMod){
        actualizarContador(isRequeridos,idArtPromo,piezasMod);
           if (isRequeridos){
               myFragment.actualizarDatos();
           }else {
               myFragment.calcularPromo();
           }
        }

    /**
     * Metodo que elimina un platillo de la lista de articulos dentro de la promocion.
     *
     * @param posicion
     * @param isRequeridos
     * @param idArtPromo
     * @param piezasDes
     */
       public static void eliminarPlatillo(int posicion, boolean isRequeridos,int idArtPromo, int piezasDes){
           // Positions come from the summary list, where required items come first. With 2
           // required items, summary position 3 is promotion index 1.
           int piezasMod = piezasDes;
           if (!isRequeridos){
               int newPosicion = posicion;
               if (myFragment.listSelectReqBase.size() > 0){
                   newPosicion = posicion - myFragment.listSelectReqBase.size();
               }
               myFragment.listaSelectPromoBase.remove(newPosicion);
               myFragment.calcularPromo();
           }else {
               // A non-mixed required choice is all-or-nothing, so removing one required item
               // clears them all. The counter is then reduced by their total, for example -3 for
               // three single pieces.
               if (!myFragment.myPromo.isArtReqMixto()){
                   /* Se descuentan todas las piezas requeridas seleccionadas */
                   piezasMod = 0;
                   for (BaseComanda base : myFragment.listSelectReqBase){
                       piezasMod-= base.getCantidad().intValue();
                   }
                   myFragment.listSelectReqBase = new ArrayList<>();
               }else {
                   // For mixed required items, the summary position equals the index in
                   // listSelectReqBase, because required items are listed first.
                   myFragment.listSelectReqBase.remove(posicion);
               }
               myFragment.actualizarDatos();
           }
           // Runs after the lists are refreshed, using the adjusted piezasMod for the non-mixed
           // required case.
           actualizarContador(isRequeridos,idArtPromo,piezasMod);
       }

    /**
     * Metodo que actualiza el contador del numero de piezas de un platillo seleccionado.
     *
     * @param isRequeridos
     * @param idArtPromo
     * @param piezasMod
     */
    public static void actualizarContador(boolean isRequeridos, int idArtPromo, int piezasMod){
        ArrayList<ListaPlatilloPromoSelect> listMenu = isRequeridos ? myFragment.listRequeridos:myFragment.listDisponibles ;
        for (ListaPlatilloPromoSelect platillo : listMenu){
            if (platillo.getIdArticulol() == idArtPromo){
                platillo.setCantidadSelct(platillo.getCantidadSelct()+ piezasMod);
                break;
            }
        }
        myFragment.adapterSelectPromo.notifyDataSetChanged();
       }
    /**
     * Método que agrega o cancela una promoción dependiento del origen
     * que lo mande.
     *
     */
    public static void cancelarPromo(){

        // With no promotion items nothing is put back into the order, and the dialog is just
        // closed.
        if (myFragment.listaSelectPromoBase.size() > 0){
            ArrayList<BaseComanda> listBase = new ArrayList<>();
            // Items are inserted before the current last entry of the order list. For example,
            // with 5 entries they go in at index 4; with an empty list they go in at index 0.
            int posicion = VariablesGlobales.getInstance().getListBaseComanda().size();
            if (posicion > 0){
                posicion-= 1;
            }
            // Required items are put back only when the dialog did not start as "nueva".
            if (!myFragment.origen.equals("nueva")) {
                listBase.addAll(myFragment.listSelectReqBase);
            }
            listBase.addAll(myFragment.listaSelectPromoBase);
            for (BaseComanda base : listBase){
                // Restored items become ordinary order lines, tagged "platillo" for BasePlatillo
                // and "combo" for anything else.
                if (base instanceof  BasePlatillo){
                    base.setTipoPlatillo("platillo");
                }else {
                    base.setTipoPlatillo("combo");
                }
            }
            VariablesGlobales.getInstance().getListBaseComanda().addAll(posicion, listBase);
        }
        // Cancels the dialog stored in onCreateDialog and clears the reference. This requires a
        // dialog to still be stored there.
        VariablesGlobales.getInstance().getDialog().cancel();
        VariablesGlobales.getInstance().setDialog(null);
    }

    /**
     * Método que guarda la información del dialogo o fragment dependiendo del origen
     */
    public void guardarPromocion(){
        // For each mode the required items go first, followed by the promotion items. An origen
        // outside the four modes leaves the dialog open with nothing saved.
        if (origen.equals("nueva")){
            /*Se crea la lista para agregarla al
             * Artpadre y se trae el objeto de la Variable global*/
            ArrayList<BaseComanda> listAux = new ArrayList<>();
            if (listSelectReqBase.size() > 0){
                // For promotion types above 1, the required items are scaled by the number of
                // complete sets, using integer division. For example, 7 pieces with a minimum of 3
                // gives 2 sets.
                if (tipoPromo > 1){
                    /* Multiplicaciones de requeridos*/
                    listAux.addAll(CalculosPromociones.calcularPlatillosRequeridosBase(contPlatillos.intValue()/piezasMinimas.intValue(),listSelectReqBase,tipoPromo));
                }else {
                    listAux.addAll(listSelectReqBase);
                }
            }
            listAux.addAll(listaSelectPromoBase);
            CalculosPromociones.newPromoBase(listAux);
            dismiss();
            VARGLOBAL.setDialog(null);
        }else if (origen.equals("cambioProm")){
            /*Se crea la lista para agregarla al
           * Artpadre y se trae el objeto de la Variable global*/
            ArrayList<BaseComanda> listAux = new ArrayList<>();
            if (listSelectReqBase.size() > 0){
                if (tipoPromo > 1){
                  listAux.addAll(CalculosPromociones.calcularPlatillosRequeridosBase(contPlatillos.intValue()/piezasMinimas.intValue(),listSelectReqBase,tipoPromo));
                }else {
                    listAux.addAll(listSelectReqBase);
                }
            }
            listAux.addAll(listaSelectPromoBase);
            CalculosPromociones.guardarCambioPromoBase(listAux);
            dismiss();
            VARGLOBAL.setDialog(null);
        }else if (origen.equals("edit")){
            // Editing replaces the children of the existing BasePromo in place. Required items
            // here were already rescaled by actualizarDatos, so they are not scaled again.
            int posPadre = getArguments().getInt("posPadre");
            /*Generamos un ArrayList de tipo Base Comanda para mandarlo como ArtPadre */
            ArrayList<BaseComanda> listBaseComanda = new ArrayList<>();
            listBaseComanda.addAll(listSelectReqBase);
            /* Se agrega el listaSelectPromoBase al ArrayList Base comanda*/
            listBaseComanda.addAll(listaSelectPromoBase);
            ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadre)).setListPromos(listBaseComanda);
            // Refreshes the menu's counter after the order entry changed directly.
            FragmentMenu.actualizarContador(true);
            dismiss();
            VARGLOBAL.setDialog(null);
        }else if (origen.equals("nuevaEditor")){
            /*Se crea la lista para agregarla al
             * Artpadre y se trae el objeto de la Variable global*/
            ArrayList<BaseComanda> listAux = new ArrayList<>();
            if (listSelectReqBase.size() > 0){
                if (tipoPromo > 1){
                    /* Multiplicaciones de requeridos*/
                    listAux.addAll(CalculosPromociones.calcularPlatillosRequeridosBase(contPlatillos.intValue()/piezasMinimas.intValue(),listSelectReqBase,tipoPromo));
                }else {
                    listAux.addAll(listSelectReqBase);
                }
            }
            listAux.addAll(listaSelectPromoBase);
            CalculosPromociones.nuevaPromoBaseEditor(listAux);
            dismiss();
            VARGLOBAL.setDialog(null);
        }


    }
}
