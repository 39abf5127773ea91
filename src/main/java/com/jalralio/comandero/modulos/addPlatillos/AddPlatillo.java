/*
 * Full-screen dialog that edits one order line before it is stored: a dish in the order summary, a
 * dish inside a promotion, or a dish chosen for a combo or one of its groups. The "origen"
 * argument read in onCreateView decides which object is cloned into platilloBase, which quantity
 * limits apply, how actualizarPrecio prices the line and where btnGuardar writes the result back.
 * Every quantity change from the +/- buttons, the keyboard, a split or the similar-items list goes
 * through modificarCantidad or modificarCantidadGranel, which clamp the value and then call
 * actualizarPrecio. The static methods act on the instance kept in addPlatillo, which onCreateView
 * replaces each time a dialog is built. Similar items and promotions come from the server through
 * Presentador, and the flow continues in the setDataToArrayList and setDataToObject callbacks.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.calculador.ConvertidorCalculador;
import com.jalralio.comandero.calculador.LogicCalculador;
import com.jalralio.comandero.calculadorMoneda.LogicCombos;
import com.jalralio.comandero.calculadorMoneda.LogicPlatillos;
import com.jalralio.comandero.clases.ListarCategorias;
import com.jalralio.comandero.clases.ListarGetData;
import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ResumenComanda;
import com.jalralio.comandero.modulos.addCombos.AdapterSelectPltCom;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.cambiarPlatillo.CambiarPlatillo;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.modulos.dialogoPromociones.SelectPromo;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener for all of its buttons and both Peticiones view interfaces, so
 * server replies land in setDataToArrayList and setDataToObject of this same instance.
 */
public class AddPlatillo  extends DialogFragment implements View.OnClickListener, Peticiones.MainViewList, Peticiones.MainViewObject  {

    /**
     * Shared singletons; VARGLOBAL holds the order list, the current view name and the open
     * dialog, all of which this class reads and rewrites.
     */
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MySharedPreferences MY_PREFERENCES= MySharedPreferences.getInstance();

    /**
     * Set in onCreateView; every static method here (salir, actualizarPrecio, setComentario,
     * promoSelect and the rest) reads and writes this instance, so they act on the dialog built
     * last.
     */
    private static AddPlatillo addPlatillo;
    private CallWS callWS;
    private Activity activity;

    private TextView tvIngredientes,tvPreparaciones,tvSimilares,btnCancelar,btnGuardar;
    private LinearLayout btnIngredientes,btnPreparaciones,btnSimilares,llPedidos,llComentario,llSeparar,llBuscarPromo;
    private TextView tvnomPLatillo,tvImporte,tvDescuento,tvSignoPrecio,tvTituloImporte;
    private ImageView ivHeader,btnLlevar,btnMenos,btnMas,btnComentario;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;

    private ViewPager viewPager;
    /**
     * Working copy being edited. For order and promotion lines it is a clone of the list entry, so
     * the list is untouched until a save writes it back; for combos it is the same object as
     * baseData.
     */
    private BasePlatillo platilloBase;
    private EditText edtCantidad;
    private ViewAddPlatillo page;
    /**
     * origenView is the VARGLOBAL view name current when the dialog opened and is restored on
     * every exit; origen selects the editing mode and is compared as a string throughout.
     */
    private String comentario,origenView,origen;
    private BaseData baseData;
    /**
     * Clone of the combo group as received; its count bounds group quantities and
     * agregarPlatilloCombo lowers it as units are picked.
     */
    private BaseData baseDataOriginal;
    private ResumenComanda objResumenPromo;
    private Dialog dialog;
    /**
     * -1 means no saved page; after recreation it holds the ViewPager page to reopen.
     */
    private int tabSelect;
    /**
     * True only when the fragment was created without saved state, so onResume loads the data
     * once.
     */
    private boolean isInicio;
    private static Data objCombo;
    private static Data objComboOriginal;
    /**
     * Index of the edited line in VARGLOBAL's order list, or inside the parent promotion's list
     * when posPadrePromo is set.
     */
    private int opcSelect;
    private int orientacion;
    private Presentador presentadorList;

    /**
     * Static so getListSimilares can hand it out; setDataToArrayList caps it at five entries when
     * it fills it from the server.
     */
    private static ArrayList<ListarPlatillos> listSimilares = new ArrayList<>();
    private ArrayList<String> listNombreOpc;
    private ArrayList<View> listPantallas;
    private ArrayList<Data> listPlatillosSelect = new ArrayList<>();
    /**
     * Units chosen for a combo group, gathered over several reloads by agregarPlatilloCombo and
     * handed to the caller once the group is filled.
     */
    private ArrayList<BaseData> listPlatillosBaseData;
    private int tipoPromo;
    /**
     * piezasMinPromo is the promotion's minimum piece count; artMinPromo is what this line alone
     * must still hold so the promotion keeps that minimum, both set in detallesPromociones.
     */
    private BigDecimal piezasMinPromo, artMinPromo;
    private int piezasMinPromoA;
    GetPromociones.Promos myPromo;
    /**
     * Index of the parent BasePromo in the order list, or -1 when the line is not inside a
     * promotion; setDataToObject uses -1 to allow offering a promotion.
     */
    int posPadrePromo;
    private BigDecimal importeTotal;
    /**
     * Discount of this line, written by guardarEdicionPromo and subtracted in actualizarPrecio for
     * promotion lines.
     */
    private BigDecimal totalDesceunto;

    //Generar nueva instancia para objetos Base
    private BaseComanda comandaBase;
    /**
     * The live list entries from which platilloBase was cloned in the summary and promotion modes.
     */
    private BasePromo basePromo;


    public AddPlatillo() {
        // Required empty public constructor
    }

    /**
     * Builds the dialog window: keyboard hidden at start with pan adjustment, the window callback
     * wrapped, and the back key routed to salir instead of closing the dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // get window of dialog

        Window window = dialog.getWindow();

        if (window != null) {
            // Wraps the callback the window already has, so existing event dispatch still reaches
            // it.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogo, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP runs salir once per press, not for both the down and
                // up events; returning true stops the default dismissal.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    salir();
                    return true;
                }
                return false;
            }
        });
        // Registered globally so other code can reach the open dialog; the save and exit paths set
        // it back to null.
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_theme);
    }

    /**
     * Stretches the window to full screen and makes it non-cancelable, so back presses only reach
     * the key listener from onCreateDialog and taps outside do nothing.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        dialog = getDialog();

        if (dialog != null)
        {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setCancelable(false);
    }

    /**
     * Permissions are re-checked when MainActivity reports its flag set. Data loads only on the
     * first resume after a fresh creation; a recreated instance gets its fields in
     * onViewStateRestored instead. With suggestions on and an order or promotion line, the similar
     * items are fetched first and mostrarDatos runs after them.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.getIsPermiso()) {
            verificarPermisos();
        }
        if(isInicio) {
            if(MY_PREFERENCES.isVerSugeridos() && (origen.equals("resumenComanda") || origen.equals("resumenPromocion"))) {
                cargarPlatillosSimilares();
            } else {
                mostrarDatos();
            }
            isInicio = false;
        }
    }

    /**
     * Inflates the layout, stores this instance in addPlatillo and, for a fresh creation, picks
     * the object to edit from the arguments according to "origen". Recreated instances skip that
     * block and are restored in onViewStateRestored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_platillo, container, false);
        // Kept because the layouts differ by orientation: inicializarComponentes and llenarCampos
        // look up different title views.
        orientacion = getResources().getConfiguration().orientation;
        addPlatillo=this;
        activity = getActivity();
        callWS = new CallWS(getActivity());
        // The cast gives the method reference its target interface, so this presenter delivers
        // list results to setDataToArrayList.
        presentadorList = new Presentador((Peticiones.MainViewList) AddPlatillo.this::setDataToArrayList, callWS);

        inicializarComponentes(view);
        if(savedInstanceState==null) {
            isInicio=true;
            tabSelect = -1;
            origen = getArguments().getString("origen");
            posPadrePromo = -1;

            // resumenComanda: "opcSelect" indexes VARGLOBAL's order list and the entry there must
            // be a BasePlatillo.
            if(origen.equals("resumenComanda")){
                comandaBase = (BaseComanda)VARGLOBAL.getListBaseComanda().get(getArguments().getInt("opcSelect"));
                opcSelect = getArguments().getInt("opcSelect");
                try {
                    // The cast then the clone leaves the list entry untouched while the user
                    // edits; only guardarEdicion, agregarPromocion or a similar-item choice writes
                    // it back.
                    platilloBase = (BasePlatillo)comandaBase;
                    platilloBase = (BasePlatillo)platilloBase.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            } else {
                // The four combo modes share the same setup: a fresh list for picked units and two
                // independent clones of the passed group.
                if(origen.equals("platilloCombo") || origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                    listPlatillosBaseData = new ArrayList<>();
                    baseData = getArguments().getParcelable("objeto");
                    try {
                        // baseDataOriginal keeps the group as received for limits and per-unit
                        // costs, while platilloBase and baseData point to one second clone that
                        // gets edited.
                        baseDataOriginal = baseData.clone();
                        platilloBase = baseData = baseData.clone();

                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // resumenPromocion: "padreSelect" indexes the promotion in the order list and
                    // "opcSelect" the line inside that promotion's list.
                    if(origen.equals("resumenPromocion")) {
                        opcSelect = getArguments().getInt("opcSelect");
                        posPadrePromo = getArguments().getInt("padreSelect");
                        basePromo = (BasePromo)VARGLOBAL.getListBaseComanda().get(posPadrePromo);
                        comandaBase = (BaseComanda)basePromo.getListPromos().get(opcSelect);
                        try {
                            platilloBase = (BasePlatillo)comandaBase;
                            platilloBase = (BasePlatillo)platilloBase.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return view;
    }

    /**
     * Saves the mode, indexes and edited objects so a recreated instance can rebuild the screen in
     * onViewStateRestored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("origenView",this.origenView);
        outState.putString("origen",this.origen);
        // The current pager page is read directly, so the reopened dialog shows the same tab.
        outState.putInt("tabSelect",viewPager.getCurrentItem());
        outState.putInt("opcSelect",this.opcSelect);
        outState.putInt("posPadrePromo",this.posPadrePromo);

        // The preparation chosen in the pager lives only in the page, so it is copied into
        // platilloBase before the object is parceled.
        platilloBase.setMyPreparacion(page.getMyPreparacion());

        outState.putParcelable("comandaBase",comandaBase);
        outState.putParcelable("platilloBase",platilloBase);
        outState.putParcelable("baseData",baseData);
        outState.putParcelable("baseDataOriginal",baseDataOriginal);
        outState.putParcelable("basePromo",basePromo);

        outState.putParcelableArrayList("listPlatillosBaseData",listPlatillosBaseData);

    }

    /**
     * Restores what onSaveInstanceState stored, refills the screen and reapplies the quantity so
     * the +/- states and the amount match the restored object.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {

            this.comandaBase = savedInstanceState.getParcelable("comandaBase");
            this.platilloBase = savedInstanceState.getParcelable("platilloBase");
            this.baseData = savedInstanceState.getParcelable("baseData");
            this.baseDataOriginal = savedInstanceState.getParcelable("baseDataOriginal");
            this.basePromo = savedInstanceState.getParcelable("basePromo");

            this.listPlatillosBaseData = savedInstanceState.getParcelableArrayList("listPlatillosBaseData");

            this.origen = savedInstanceState.getString("origen");
            this.origenView = savedInstanceState.getString("origenView");
            tabSelect = savedInstanceState.getInt("tabSelect");
            this.opcSelect = savedInstanceState.getInt("opcSelect");
            // Defaults to -1, matching "not inside a promotion" when the key is absent.
            this.posPadrePromo = savedInstanceState.getInt("posPadrePromo", -1);

            llenarCampos();
            // Bulk items keep their decimal quantity; others go through the integer path, which
            // drops any fraction.
            if(platilloBase.isGranel()){
                modificarCantidadGranel(platilloBase.getCantidad());
            }else{
                modificarCantidad(platilloBase.getCantidad().intValue());
            }
            verificarPermisos();

        }
    }

        /**
         * Click handler of the quantity field: makes it focusable, selects all its text so typing
         * replaces it, and shows the keyboard.
         */
        public void setFocus (View view){
            edtCantidad.setFocusableInTouchMode(true);
            edtCantidad.setSelection(0,edtCantidad.getText().length());
            edtCantidad.requestFocus();
            METODOS_GENERALES.mostrarTeclado(getActivity(),edtCantidad);
            METODOS_GENERALES.setWindowSoftInputModeDialog(dialog,false);
        }

        /**
         * Static so other screens can close the keyboard of the open dialog; the field is made
         * non-focusable again until it is tapped.
         */
        public static void setWindowSoftInputMode ( boolean mostrar){
            addPlatillo.METODOS_GENERALES.ocultraTeclado(addPlatillo.getActivity(), addPlatillo.edtCantidad);
            addPlatillo.edtCantidad.setFocusable(false);
            addPlatillo.METODOS_GENERALES.setWindowSoftInputModeDialog(addPlatillo.dialog, mostrar);

        }

        //Metodos principales
        public void mostrarDatos () {
            //Obtenemos la vista del platillo seleccionado
            if(origenView == null) {
                // Captured only while still null, so the view that opened the dialog is remembered
                // before the global view name is overwritten with "AddPlatillo" below.
                origenView = VARGLOBAL.getVista();
            }

            //Llenamos los campos
            llenarCampos();

            //Seteamos que la vista actual del fragment es AddPlatillo
            VARGLOBAL.setVista("AddPlatillo");
        }
        /**
         * Looks up every view and wires the listeners; must run before llenarCampos, which fills
         * these fields.
         */
        public void inicializarComponentes (View view){

                // Orientation 2 is landscape, whose layout has a plain title TextView; the
                // portrait layout has a collapsing toolbar that starts collapsed.
                if(orientacion==2) {
                    tvnomPLatillo = (TextView) view.findViewById(R.id.tvnomPLatillo);
                } else {
                    appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
                    collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
                    toolbar = (Toolbar) view.findViewById(R.id.toolbar2);
                    appBarLayout.setExpanded(false);
                }
                viewPager = (ViewPager) view.findViewById(R.id.vpOpciones);
                edtCantidad = (EditText) view.findViewById(R.id.edtCantidad);
                btnIngredientes = (LinearLayout) view.findViewById(R.id.btnIngredientes);
                btnPreparaciones = (LinearLayout) view.findViewById(R.id.btnPreparaciones);
                btnSimilares = (LinearLayout) view.findViewById(R.id.btnSimilares);
                llPedidos = (LinearLayout) view.findViewById(R.id.llPedidos);
                llComentario = (LinearLayout) view.findViewById(R.id.llComentario);
                llSeparar = (LinearLayout) view.findViewById(R.id.llSeparar);
                tvImporte = (TextView) view.findViewById(R.id.tvImporte);
                tvSignoPrecio = (TextView) view.findViewById(R.id.tvSignoPrecio);
                tvTituloImporte = (TextView) view.findViewById(R.id.tvTituloImporte);
                tvIngredientes = (TextView) view.findViewById(R.id.tvIngredientes);
                tvPreparaciones = (TextView) view.findViewById(R.id.tvPreparaciones);
                tvSimilares = (TextView) view.findViewById(R.id.tvSimilares);
                btnLlevar = (ImageView) view.findViewById(R.id.btnLlevar);
                btnComentario = (ImageView) view.findViewById(R.id.btnComentario);
                ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
                btnMenos = (ImageView) view.findViewById(R.id.btnMenos);
                btnMas = (ImageView) view.findViewById(R.id.btnMas);
                btnCancelar = (TextView) view.findViewById(R.id.btnCancelar);
                btnGuardar = (TextView) view.findViewById(R.id.btnGuardar);

                btnMenos.setOnClickListener(this);
                btnMas.setOnClickListener(this);
                llPedidos.setOnClickListener(this);
                llComentario.setOnClickListener(this);
                llSeparar.setOnClickListener(this);
                btnCancelar.setOnClickListener(this);
                btnGuardar.setOnClickListener(this);
                btnIngredientes.setOnClickListener(this);
                btnPreparaciones.setOnClickListener(this);
                btnSimilares.setOnClickListener(this);
                // Tapping the field, rather than focusing it, opens it for typing through
                // setFocus.
                edtCantidad.setOnClickListener(this::setFocus);
                edtCantidad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the keyboard's Done action is handled; other actions return false
                        // and keep their default behaviour.
                        if (actionId == EditorInfo.IME_ACTION_DONE){
                            setWindowSoftInputMode(true);
                            // Empty text or a lone "." cannot be parsed, so a default is applied:
                            // 1 for regular dishes, 0.05 for bulk ones (shown as 0.050 after
                            // modificarCantidadGranel), raised to artMinPromo for bulk promotion
                            // lines.
                            if (edtCantidad.getText().toString().trim().equals("") || ( edtCantidad.getText().toString().trim().equals(".")) ){
                                String msj = "No se permiten cantidades menores a 1 ";
                                if(platilloBase.isGranel()){
                                    msj = "No se permiten cantidades menores a 0.001 ";
                                }
                                METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
                                BigDecimal cantidad = BigDecimal.ONE;
                                if(platilloBase.isGranel()){
                                    cantidad = new BigDecimal(0.05);
                                }

                                if(!platilloBase.isGranel()){
                                    edtCantidad.setText(String.valueOf(cantidad.intValue()));
                                    modificarCantidad(cantidad.intValue());
                                }else{
                                    if(origen.equals("resumenPromocion")){
                                        if(cantidad.compareTo(artMinPromo)<0){
                                            cantidad = artMinPromo;
                                        }
                                    }
                                    edtCantidad.setText(String.valueOf(cantidad));
                                    modificarCantidadGranel(cantidad);
                                }
                                edtCantidad.setSelection(edtCantidad.getText().length());

                            } else {
                                // Regular dishes parse as an integer; the two-character filter
                                // from llenarCampos keeps typed values within 0 to 99.
                                if(!platilloBase.isGranel()){
                                    modificarCantidad(Integer.valueOf(edtCantidad.getText().toString()));
                                }else{
                                    // Bulk quantities are rounded to three decimals, e.g. 1.2345
                                    // becomes 1.235, then raised to artMinPromo with a warning
                                    // when a promotion needs more.
                                    BigDecimal cantidad = new BigDecimal(edtCantidad.getText().toString()).setScale(3, RoundingMode.HALF_UP);
                                    if(origen.equals("resumenPromocion")){
                                        if(cantidad.compareTo(artMinPromo)<0){
                                            cantidad = artMinPromo;
                                            METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(),"La cantidad minima de platillos para la promoción es "+String.valueOf(piezasMinPromo),getActivity(),0);
                                        }
                                    }
                                    modificarCantidadGranel(cantidad);
                                }
                                METODOS_GENERALES.ocultraTeclado(getActivity(), v);
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

            // The discount row and the promotion-search button are looked up here too, since
            // llenarCampos and actualizarPrecio use them.
            llDescuento = (LinearLayout)view.findViewById(R.id.llDescuento);
            tvDescuento = (TextView)view.findViewById(R.id.tvDescuento);
            llBuscarPromo = (LinearLayout) view.findViewById(R.id.llBuscarPromo);
            llBuscarPromo.setOnClickListener(this);
        }
        /**
         * Discount row, shown by actualizarPrecio when a promotion line has a discount above zero
         * and always for required promotion items.
         */
        private LinearLayout llDescuento;
        /**
         * Fills the screen from platilloBase according to origen, rebuilds the tabs and ends by
         * passing the shown quantity through modificarCantidad or modificarCantidadGranel so
         * buttons and amount are consistent. It runs again whenever platilloBase is replaced, as
         * in agregarPlatilloCombo and similarSeleccionado.
         */
        public void llenarCampos () {
            if(!platilloBase.isGranel()){
                edtCantidad.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] filters = new InputFilter[1];
                // Two characters cap typed whole quantities at 99, matching the 99 limit in
                // modificarCantidad.
                filters[0] = new InputFilter.LengthFilter(2);
                edtCantidad.setFilters(filters);
            }
            //Datos generales
            if(orientacion == Configuration.ORIENTATION_PORTRAIT){
                collapsingToolbarLayout.setTitle(platilloBase.getNombre());
            }else{
                tvnomPLatillo.setText(platilloBase.getNombre());
            }

            // Without an image name a built-in picture is picked by department id; "servRequerido"
            // lines use 0, which falls to the default picture.
            if(platilloBase.getImagen().equals("")){
                int idCategoria = (platilloBase.getTipoPlatillo().equals("servRequerido"))? 0:platilloBase.getDepId();
                switch (idCategoria){
                    case 2:
                        idCategoria = R.drawable.alimentos;
                        break;
                    case 3:
                        idCategoria = R.drawable.bebidas;
                        break;
                    case 4:
                        idCategoria = R.drawable.combos;
                        break;
                    case 5:
                        idCategoria = R.drawable.otros;
                        break;
                    default:
                        idCategoria = R.drawable.alimentos;
                        break;
                }

                VARGLOBAL.getPicasso().load(idCategoria).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(ivHeader);
            }else{
                // With an image name the picture is requested from the host stored in
                // HttpsApiAdapter, with placeholder and error images while loading or on failure.
                String url = "https://"+ HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + platilloBase.getImagen();
                VARGLOBAL.getPicasso().load(url).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(ivHeader);
            }
            // Currency symbol of the currently selected currency, looked up by its id in the
            // global currency list.
            tvSignoPrecio.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " ");

            // Order and promotion lines show a full amount; combo modes show only the extra cost
            // over the combo price.
            if((origen.equals("resumenComanda") || origen.equals("resumenPromocion"))){
                tvTituloImporte.setText("Importe: ");
            } else {
                tvTituloImporte.setText("Costo Extra: ");
            }

            //Determinar que pestañas se muestran
            listNombreOpc = new ArrayList<>();
            // Tab order fixes page indexes: ingredients always first, preparation second when the
            // dish has one, similar items last when enabled; clickTab and btnGuardar depend on
            // this order.
            listNombreOpc.add("ingrediente");
            if(platilloBase.getPreparacion()!= -1){
                listNombreOpc.add("preparacion");
                btnPreparaciones.setVisibility(View.VISIBLE);
            }else{
                btnPreparaciones.setVisibility(View.GONE);
            }

            // Similar items are offered only with the preference on and only for order or
            // promotion lines.
            if(MY_PREFERENCES.isVerSugeridos() && (origen.equals("resumenComanda") || origen.equals("resumenPromocion"))){
                listNombreOpc.add("similares");
            }else{
                btnSimilares.setVisibility(View.GONE);
            }

            inicializarTabs();

            if(origen.equals("resumenComanda")){

                // Bulk quantities are shown with three decimals, e.g. 2.5 as 2.500; others as
                // whole numbers.
                edtCantidad.setText(String.valueOf(platilloBase.isGranel()?platilloBase.getCantidad().setScale(3, RoundingMode.HALF_UP):platilloBase.getCantidad().intValue() ));
                btnLlevar.setImageResource((platilloBase.getPedido())? R.mipmap.pedido : R.mipmap.pedido_gris);


                // The promotion search button appears only when FragmentMenu reports a promotion
                // for this dish.
                if(FragmentMenu.tienePromoBase(platilloBase)){
                    llBuscarPromo.setVisibility(View.VISIBLE);
                }

                // Service-type required lines cannot change quantity or be removed, so the +/-
                // buttons, the field and the cancel button are disabled.
                if(platilloBase.getTipoPlatillo().equals("servRequerido")){
                    btnMas.setVisibility(View.GONE);
                    btnMenos.setVisibility(View.GONE);
                    edtCantidad.setEnabled(false);
                    btnCancelar.setEnabled(false);
                    btnCancelar.setVisibility(View.GONE);
                }


            } else {
                if(origen.equals("platilloCombo") || origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                    edtCantidad.setText(String.valueOf(platilloBase.isGranel()?platilloBase.getCantidad().setScale(3, RoundingMode.HALF_UP):platilloBase.getCantidad().intValue() ));


                    // When the whole combo is marked as an order, its items show the order icon
                    // and llPedidos cannot toggle them.
                    if(!AddCombos.getPedidoCombo()){
                        btnLlevar.setImageResource((platilloBase.getPedido())? R.mipmap.pedido : R.mipmap.pedido_gris);
                    }else{
                        btnLlevar.setImageResource(R.mipmap.pedido);
                    }
                }else{
                    if(origen.equals("resumenPromocion")){
                        edtCantidad.setText(String.valueOf(platilloBase.isGranel()?platilloBase.getCantidad().setScale(3,RoundingMode.HALF_UP):platilloBase.getCantidad().intValue()));
                        btnLlevar.setImageResource((platilloBase.getPedido())? R.mipmap.pedido : R.mipmap.pedido_gris);

                        // The parent promotion's selected promotion is needed by
                        // detallesPromociones and by the minimum-quantity warnings.
                        myPromo = basePromo.getPromoSelect();

                        if(FragmentMenu.tienePromoBase(platilloBase)){
                            llBuscarPromo.setVisibility(View.VISIBLE);
                        }

                        // Whole-unit promotion lines change quantity only through the +/- buttons;
                        // bulk ones can also be typed.
                        edtCantidad.setEnabled((platilloBase.isGranel())?true:false);
                        // A required promotion item is locked: no +/- buttons, no removal and no
                        // promotion search, only a label in the discount row.
                        if(platilloBase.getTipoPlatillo().equals("requeridoPromocion")){
                            llBuscarPromo.setVisibility(View.GONE);
                            btnMas.setVisibility(View.GONE);
                            btnMenos.setVisibility(View.GONE);
                            llDescuento.setVisibility(View.VISIBLE);
                            tvDescuento.setText(getResources().getString(R.string.articulo_requerido));
                            btnCancelar.setEnabled(false);
                            btnCancelar.setVisibility(View.GONE);
                        }
                        // Computes artMinPromo before the quantity is applied at the end of this
                        // method, since the promotion checks compare against it.
                        detallesPromociones();
                    }
                }
            }

            // Grey icon when there is no comment; setComentario updates it later.
            btnComentario.setImageResource((platilloBase.getComentario().equals(""))? R.mipmap.comentario_gris : R.mipmap.comentario);

            verificarPermisos();
            prepararVista();

            // Re-applies the shown quantity so button states, the amount and, for promotions, the
            // discount are computed once the screen is filled.
            if(platilloBase.isGranel()){
                modificarCantidadGranel(new BigDecimal(edtCantidad.getText().toString().trim()));
            }else{
                modificarCantidad(Integer.valueOf(edtCantidad.getText().toString().trim()));
            }

        }

        /**
         * Builds one inflated page per name in listNombreOpc and a new ViewAddPlatillo adapter
         * over them, then opens the starting page.
         */
        public void inicializarTabs () {
            listPantallas = new ArrayList<>();
            for (int i = 0; i < listNombreOpc.size(); i++) {
                listPantallas.add(LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_content_plt, null));
            }

            page =  new ViewAddPlatillo(getActivity(),listPantallas,getActivity().getSupportFragmentManager(),listNombreOpc,platilloBase);
            viewPager.setAdapter(page);
            int cur_page = 0;
            if(tabSelect != -1){
                cur_page = tabSelect;
            }
            // A dish that requires a preparation and has none opens on page 1, the preparation
            // tab; a saved tab still wins after recreation.
            if(platilloBase.isRequerirPreparacion() && platilloBase.getPreparacion()!=-1 && platilloBase.getMyPreparacion()==-1){
                cur_page = 1;
                if (tabSelect != -1){
                    cur_page = tabSelect;
                }
            }
            // The page is loaded explicitly because setting the current item does not fire
            // onPageSelected for the page already showing.
            page.cargarDatos(cur_page);
            viewPager.setCurrentItem(cur_page);
            cambiarOpcionesTap(cur_page);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The preparation picked on the page being left is copied into platilloBase
                    // before another page is loaded, so it is not lost.
                    platilloBase.setMyPreparacion(page.getMyPreparacion());
                    page.cargarDatos(i);
                    cambiarOpcionesTap(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }

        /**
         * Highlights the button and text of the tab named at this position and greys the other
         * two.
         */
        public void cambiarOpcionesTap (int position){
            btnIngredientes.setBackground((listNombreOpc.get(position).equals("ingrediente")) ? getResources().getDrawable(R.drawable.boton_azul) : getResources().getDrawable(R.drawable.boton_gris_claro));
            btnPreparaciones.setBackground((listNombreOpc.get(position).equals("preparacion")) ? getResources().getDrawable(R.drawable.boton_azul) : getResources().getDrawable(R.drawable.boton_gris_claro));
            btnSimilares.setBackground((listNombreOpc.get(position).equals("similares")) ? getResources().getDrawable(R.drawable.boton_azul) : getResources().getDrawable(R.drawable.boton_gris_claro));

            tvIngredientes.setTextColor((listNombreOpc.get(position).equals("ingrediente")) ? getResources().getColor(R.color.blanco) : getResources().getColor(R.color.gris_texto_lista));
            tvPreparaciones.setTextColor((listNombreOpc.get(position).equals("preparacion")) ? getResources().getColor(R.color.blanco) : getResources().getColor(R.color.gris_texto_lista));
            tvSimilares.setTextColor((listNombreOpc.get(position).equals("similares")) ? getResources().getColor(R.color.blanco) : getResources().getColor(R.color.gris_texto_lista));
        }

        /**
         * Moves the pager to the page with the given name; when that tab is not in the list
         * nothing changes.
         */
        public void clickTab (String val){
            for (int i = 0; i < listNombreOpc.size(); i++)
            {
                if(listNombreOpc.get(i).equals(val))
                {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }


        //Configuracion de acciones
        public static void verificarPermisos () {
            // Shows the take-away and comment controls only when the editor permissions allow
            // them.
            addPlatillo.llPedidos.setVisibility((addPlatillo.VARGLOBAL.getPermisos().getEditor().isParaLlevar()) ? View.VISIBLE : View.GONE);
            addPlatillo.llComentario.setVisibility((addPlatillo.VARGLOBAL.getPermisos().getEditor().isComentarioPlatillo()) ? View.VISIBLE : View.GONE);

            // When the dialog was opened over the combo screen, that screen's permission check
            // runs as well.
            if(addPlatillo.origenView.equals("AddCombos")){
                AddCombos.verificarPermisos();
            }
        }

        /**
         * Sets which quantity controls are visible per mode: Split for editable order or promotion
         * lines with more than one unit, +/- and the field hidden for combo items.
         */
        public void prepararVista () {
            if((origen.equals("resumenComanda")) || (origen.equals("resumenPromocion") && !platilloBase.getTipoPlatillo().equals("requeridoPromocion"))){
                if(!platilloBase.isGranel()){
                    if(Integer.valueOf(edtCantidad.getText().toString()) > 1){
                        llSeparar.setVisibility(View.VISIBLE);
                    }
                }

            }else{
                // A combo item's quantity is fixed by the combo, so it cannot be edited here.
                if(origen.equals("platilloCombo")){
                    //Ocultamos los botones que no se usan
                    btnMenos.setVisibility(View.INVISIBLE);
                    btnMas.setVisibility(View.INVISIBLE);
                    edtCantidad.setEnabled(false);
                    if(Integer.parseInt(edtCantidad.getText().toString())>1){
                        if(!platilloBase.isGranel()){
                            llSeparar.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    if(origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                        //Ocultamos los botones que no se usan
                        btnMenos.setVisibility(View.INVISIBLE);
                        btnMas.setVisibility(View.INVISIBLE);
                        edtCantidad.setEnabled(false);
                        // When picking or changing units of a group of more than one, +/- come
                        // back so the user can take fewer units than the group count.
                        if(!origen.equals("editPGrupoCombo")){
                            if(!platilloBase.isGranel()){
                                if(Integer.valueOf(edtCantidad.getText().toString()) > 1){
                                    btnMenos.setVisibility(View.VISIBLE);
                                    btnMas.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                }
            }
        }

        /**
         * Clamps a whole quantity, writes it to the field, sets the +/- states and reprices. The
         * upper bound is the original group count in the group-picking modes and 99 otherwise.
         */
        public void modificarCantidad ( int cantidad){
            int cant = -1;
            if(origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                cant = baseDataOriginal.getCantidad().intValue();
            } else {
                cant = 99;
            }
            if(cant!=-1){
                // Strictly between 1 and the bound both buttons work. At the bound only minus
                // works. Anything else, including 1 itself and values above the bound, becomes
                // "1": with a group of 3, entering 4 gives 1.
                if(cantidad > 1 && cantidad < cant){
                    btnMenos.setEnabled(true);
                    btnMas.setEnabled(true);
                    edtCantidad.setText(String.valueOf(cantidad));
                } else {
                    if(cantidad==cant){
                        btnMenos.setEnabled(true);
                        btnMas.setEnabled(false);
                        edtCantidad.setText(String.valueOf(cantidad));
                    } else{
                        // The toast appears only below 1; a value of exactly 1 is accepted
                        // silently.
                        if(cantidad < 1){
                            METODOS_GENERALES.mostrarToast("No se permiten cantidades menores a 1", "short", getActivity());
                        }
                        btnMenos.setEnabled(false);
                        btnMas.setEnabled(true);
                        edtCantidad.setText("1");
                    }
                }
                // Must follow the text update, because actualizarPrecio reads the quantity back
                // from the field.
                actualizarPrecio();
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtCantidad);
                edtCantidad.setFocusable(false);

                // Split is offered only for order lines and non-required promotion lines holding
                // more than one unit.
                if((origen.equals("resumenComanda")) || origen.equals("resumenPromocion") && !platilloBase.getTipoPlatillo().equals("requeridoPromocion")){
                    llSeparar.setVisibility((Integer.valueOf(edtCantidad.getText().toString())>1)? View.VISIBLE : View.GONE);
                }
            }
        }

        /**
         * Bulk version of modificarCantidad with three-decimal quantities between 0.001 and
         * 99.000, or the current group count in group-picking modes; a bound of -1 skips all
         * checks and repricing.
         */
        public void modificarCantidadGranel(BigDecimal cantidad){
            BigDecimal cant = new BigDecimal(99).setScale(3,RoundingMode.HALF_UP);
            // The double 0.001 is rounded to three decimals so the bound compares exactly as
            // 0.001.
            BigDecimal min = new BigDecimal(0.001).setScale(3,RoundingMode.HALF_UP);

            if(origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                cant = baseData.getCantidad();
            }

            //Si se definio un valor para llenar [ -1 = Ilimitado ]
            if(cant.compareTo(new BigDecimal(-1))!=0){
                // compareTo == 1 means strictly greater: 0.050 passes and is shown as 0.050, while
                // exactly 0.001 falls to the lowest case below.
                if(cantidad.compareTo(min) == 1 && cantidad.compareTo(cant) == -1){
                    btnMenos.setEnabled(true);
                    btnMas.setEnabled(true);
                    edtCantidad.setText(String.valueOf(cantidad.setScale(3,RoundingMode.HALF_UP)));
                } else {
                    if(cantidad.compareTo(cant) >= 0){
                        btnMenos.setEnabled(true);
                        btnMas.setEnabled(false);
                        // Above the bound the value is clamped with a toast, e.g. 99.05 becomes
                        // 99.000; equal to it is kept as is.
                        if(cantidad.compareTo(cant) > 0){
                            String msj = "No se permiten cantidades mayores a 99.00";
                            METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
                            edtCantidad.setText(String.valueOf(cant.setScale(3,RoundingMode.HALF_UP)));
                        }else{
                            edtCantidad.setText(String.valueOf(cantidad.setScale(3,RoundingMode.HALF_UP)));
                        }
                    }else{
                        // At or below the minimum the field is set to 0.001; only a value under it
                        // also shows the toast.
                        if(cantidad.compareTo(min) < 0){
                            String msj = "No se permiten cantidades menores a 0.001";
                            METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
                        }
                        btnMenos.setEnabled(false);
                        btnMas.setEnabled(true);
                        edtCantidad.setText("0.001");
                    }

                }
                actualizarPrecio();
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtCantidad);
                edtCantidad.setFocusable(false);
            }
        }

        /**
         * Prices the line from the quantity in the field. Order and promotion lines use
         * LogicPlatillos with the page's ingredient list; combo items use the combo calculation
         * split per group unit. Promotion lines are also saved here to get their discount.
         */
        public static void actualizarPrecio () {
            // Empty text or a lone "." would make the BigDecimal parse below throw, so it is
            // replaced with "1" first.
            switch (addPlatillo.edtCantidad.getText().toString())
            {
                case "":
                case ".":
                    addPlatillo.edtCantidad.setText("1");
                    break;
            }
            BigDecimal cantidad = new BigDecimal(addPlatillo.edtCantidad.getText().toString()).setScale(3, RoundingMode.HALF_UP);

            // The stored quantity keeps the three-decimal value typed, even when the price below
            // is computed with 1.
            addPlatillo.platilloBase.setCantidad(cantidad);
            if(!addPlatillo.platilloBase.isGranel()){
                // The quantity always has scale 3, so its text has a fraction part: "2.000" keeps
                // 2, but "2.500" on a regular dish is priced as 1.
                if(Integer.valueOf(cantidad.toString().split("\\.")[1])>0){
                    cantidad = BigDecimal.ONE;
                }
            }

            if(addPlatillo.origen.equals("resumenComanda")){
                BigDecimal importeTotal = LogicPlatillos.calcularPrecioPlatillo(addPlatillo.page.getListaInsumos(),addPlatillo.platilloBase,cantidad);
                addPlatillo.tvImporte.setText(addPlatillo.METODOS_GENERALES.getPatternDinero(importeTotal.setScale(2, RoundingMode.HALF_UP)));
                addPlatillo.importeTotal = importeTotal;

            } else {
                if(addPlatillo.origen.equals("platilloCombo") || addPlatillo.origen.equals("editPGrupoCombo") || addPlatillo.origen.equals("selectPGrupoCombo") || addPlatillo.origen.equals("cambiarPGrupoCombo")){
                    // The combo figure is divided by the group count with two decimals and
                    // multiplied by the quantity: a figure of 30 for a group of 3 gives 10.00 per
                    // unit, 20.00 for 2 units. The group count must not be zero here.
                    BigDecimal importeTotal = LogicCombos.calcularPlatilloCombo((BaseData)addPlatillo.platilloBase,addPlatillo.page.getListaInsumos())
                            .divide(addPlatillo.baseData.getCantidad(),2, RoundingMode.HALF_UP).multiply(cantidad);

                    addPlatillo.tvImporte.setText(addPlatillo.METODOS_GENERALES.getPatternDinero(importeTotal.setScale(2, RoundingMode.HALF_UP)));
                    addPlatillo.importeTotal = importeTotal;

                }else{
                    if(addPlatillo.origen.equals("resumenPromocion")){
                        BigDecimal importeTotal = LogicPlatillos.calcularPrecioPlatillo(addPlatillo.page.getListaInsumos(),addPlatillo.platilloBase,cantidad);
                        addPlatillo.importeTotal = importeTotal;

                        if(!addPlatillo.platilloBase.getTipoPlatillo().equals("requeridoPromocion")){
                            // Saving first is required because guardarEdicionPromo writes the line
                            // into the promotion and sets totalDesceunto, which the next line
                            // subtracts.
                            addPlatillo.guardarEdicionPromo();

                            importeTotal = importeTotal.subtract(addPlatillo.totalDesceunto);
                            addPlatillo.tvImporte.setText(addPlatillo.METODOS_GENERALES.getPatternDinero(importeTotal.setScale(2,RoundingMode.HALF_UP)));

                            // The discount row appears only for a positive discount, showing the
                            // currency symbol and the amount.
                            if(addPlatillo.totalDesceunto.compareTo(BigDecimal.ZERO)>0){
                                addPlatillo.llDescuento.setVisibility(View.VISIBLE);
                                addPlatillo.tvDescuento.setText(addPlatillo.VARGLOBAL.getListaMonedas().get(addPlatillo.VARGLOBAL.getIdMoneda()).getCaracter() + " "
                                        + addPlatillo.METODOS_GENERALES.getPatternDinero(addPlatillo.totalDesceunto.setScale(2,RoundingMode.HALF_UP)));
                            }else{
                                addPlatillo.llDescuento.setVisibility(View.GONE);
                            }
                        }else{
                            addPlatillo.tvImporte.setText(addPlatillo.METODOS_GENERALES.getPatternDinero(importeTotal.setScale(2,RoundingMode.HALF_UP)));
                        }




                    }
                }
            }

            }

        /**
         * Routes all button clicks; a global debounce drops clicks that come sooner after the
         * previous one than the tiempoEspera resource.
         */
        @Override
        public void onClick (View v){

            if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            {
                return;
            }

            // The time is stored globally, so the debounce also covers clicks on other screens
            // that use the same field.
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (v == btnIngredientes) {
                clickTab("ingrediente");
            } else if (v == btnPreparaciones) {
                clickTab("preparacion");
            } else if (v == btnSimilares) {
                clickTab("similares");
            } else if (v == btnCancelar) {
                salir();
            } else if(v == llBuscarPromo){
                // Asks the server for this dish's promotions; setDataToObject continues once the
                // reply arrives.
                consultarPromos((int)platilloBase.getIdArticulo());
            } else if (v == btnMas) {
                setWindowSoftInputMode(true);
                if(!platilloBase.isGranel()){
                    modificarCantidad((edtCantidad.getText().toString().equals("")) ? 0 + 1 : (Integer.valueOf(edtCantidad.getText().toString()) + 1));
                }else{
                    String cantInput = edtCantidad.getText().toString();
                    BigDecimal cantidad = ( cantInput.equals("") || cantInput.equals(".") ? BigDecimal.ZERO : new BigDecimal(edtCantidad.getText().toString())).add(new BigDecimal("0.05"));

                    modificarCantidadGranel(cantidad);
                }
            }  else if (v == btnMenos) {
                setWindowSoftInputMode(true);
                if(!platilloBase.isGranel()){
                    // Minus subtracts 1, but a promotion line never goes below artMinPromo: with a
                    // minimum of 2 and a shown 2, it stays at 2 with a warning.
                    int cant = (edtCantidad.getText().toString().equals("")) ? 0 : Integer.valueOf(edtCantidad.getText().toString());
                    int cantidad = cant - 1;
                    if(origen.equals("resumenPromocion") && (cantidad<artMinPromo.intValue())){
                        cantidad = artMinPromo.intValue();
                        METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(),"La cantidad minima de platillos para la promoción es "+String.valueOf(piezasMinPromo),getActivity(),0);
                    }
                    modificarCantidad(cantidad);
                }else{
                    String cantInput = edtCantidad.getText().toString();
                    // Bulk minus subtracts 0.050, e.g. 0.100 becomes 0.050, and is raised to
                    // artMinPromo on promotion lines.
                    BigDecimal cantidad = (( cantInput.equals("") || cantInput.equals(".") )? BigDecimal.ZERO : new BigDecimal(edtCantidad.getText().toString())).subtract(new BigDecimal(0.05).setScale(3, RoundingMode.HALF_UP)).setScale(3, RoundingMode.HALF_UP);
                    if(origen.equals("resumenPromocion") && (cantidad.compareTo(artMinPromo)<0)){
                        cantidad = artMinPromo;
                        METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(),"La cantidad minima de platillos para la promoción es "+String.valueOf(piezasMinPromo),getActivity(),0);
                    }
                    modificarCantidadGranel(cantidad);
                }
            }else if (v == llComentario){
                // Opens the comment dialog with the current comment; the new text comes back
                // through setComentario.
                setWindowSoftInputMode(true);
                Bundle bundle = new Bundle();
                bundle.putString("comentario", platilloBase.getComentario());
                bundle.putString("origen","addPlatillo");
                FragmentManager fragmentManager = getFragmentManager();
                DialogFragment newFragment = new FragmentComentario();
                newFragment.setArguments(bundle);
                newFragment.show(fragmentManager, "fragment_platillomenu");

            } else if (v == llPedidos){
                // Take-away cannot be toggled when the order is already an order-type comanda or
                // no table data is loaded.
                if(VARGLOBAL.isComandaPedido() || VARGLOBAL.getMyMesas() == null) return;
                // Inside a combo marked wholly as an order, items cannot be toggled individually.
                if(origen.equals("platilloCombo") || origen.equals("editPGrupoCombo") || origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")) {
                    if(!AddCombos.getPedidoCombo()) {
                        platilloBase.setPedido(!platilloBase.getPedido());
                        btnLlevar.setImageResource((platilloBase.getPedido()) ? R.mipmap.pedido : R.mipmap.pedido_gris);
                    }
                } else {
                    platilloBase.setPedido(!platilloBase.getPedido());
                    btnLlevar.setImageResource((platilloBase.getPedido()) ? R.mipmap.pedido : R.mipmap.pedido_gris);
                }
            }else if (v == llSeparar){
                setWindowSoftInputMode(true);
                if(origen.equals("resumenComanda")) {
                    int cantidad = (edtCantidad.getText().toString().equals("")) ? 1 : Integer.valueOf(edtCantidad.getText().toString());
                    if (cantidad > 1) {
                        separarPlatilloNormal();
                        METODOS_GENERALES.mostrarToast("Platillo separado correctamente.", "short", getActivity());
                    } else {
                        METODOS_GENERALES.mostrarToast("Error al separar el platillo, cantidad menor o igual a 1.", "short", getActivity());
                        modificarCantidad(cantidad);
                    }
                } else {
                    if(origen.equals("resumenPromocion")) {
                        int cantidad = (edtCantidad.getText().toString().equals("")) ? 1 : Integer.valueOf(edtCantidad.getText().toString());
                        if (cantidad > 1) {
                            // The separated unit still counts toward the promotion, so this line's
                            // own minimum drops by one: a minimum of 3 becomes 2.
                            artMinPromo = artMinPromo.subtract(BigDecimal.ONE);
                            separarPlatilloPromo();
                            METODOS_GENERALES.mostrarToast("Platillo separado correctamente.", "short", getActivity());
                        } else {
                            METODOS_GENERALES.mostrarToast("Error al separar el platillo, cantidad menor o igual a 1.", "short", getActivity());
                            // A split that fails still keeps the quantity at least at the
                            // promotion's minimum.
                            cantidad = (cantidad<artMinPromo.intValue())?artMinPromo.intValue():cantidad;
                            modificarCantidad(cantidad);
                        }
                    }
                }
            }else if (v == btnGuardar){

                // Save: the typed quantity must be above zero and a required preparation must be
                // chosen; then the result goes to the destination set by origen.
                String cantInput = edtCantidad.getText().toString();
                BigDecimal cantidadIngresada = (cantInput.equals("") ||cantInput.equals(".")? BigDecimal.ZERO : new BigDecimal(edtCantidad.getText().toString()));
                if(cantidadIngresada.compareTo(BigDecimal.ZERO)>0){

                    // page is null only before inicializarTabs runs; -1 stands for no preparation
                    // chosen.
                    int preparacionSelect = (page == null)? -1: page.getMyPreparacion();
                    if(platilloBase.isRequerirPreparacion() && preparacionSelect==-1){
                        METODOS_GENERALES.mostrarToast("La preparacion del platillo es obligatoria.","short",getActivity());
                        // Page 1 is the preparation tab whenever the dish has a preparation, since
                        // llenarCampos adds it right after ingredients.
                        viewPager.setCurrentItem(1);
                    } else {
                        if(origen.equals("resumenComanda")){
                            guardarEdicion();
                        } else {
                            if(origen.equals("platilloCombo")) {
                                platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

                                // The whole combo item replaces the entry at the position given by
                                // the combo screen.
                                AddCombos.actualizarPlatilloBase(getArguments().getInt("pos"),baseData);
                                VARGLOBAL.setVista(origenView);
                                VARGLOBAL.setDialog(null);
                                dismiss();
                            } else {
                                if(origen.equals("editPGrupoCombo")){
                                    platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

                                    // The edited group entry replaces its slot in the global combo
                                    // list, then the combo screen's mixer summary is rebuilt.
                                    VARGLOBAL.getListPlatillosComboBase().set(getArguments().getInt("pos"),baseData);
                                    AddCombos.actualizarResumenMezcladoresBase();
                                    VARGLOBAL.setVista(origenView);
                                    VARGLOBAL.setDialog(null);
                                    dismiss();
                                } else {
                                    // Picking or changing units of a group may need several
                                    // passes; agregarPlatilloCombo decides when to close.
                                    if(origen.equals("selectPGrupoCombo") || origen.equals("cambiarPGrupoCombo")){
                                        agregarPlatilloCombo();
                                    } else {
                                        if(origen.equals("resumenPromocion")){
                                            // A promotion line below its own minimum is raised to
                                            // it with a warning and the dialog stays open;
                                            // otherwise the line is saved and the dialog closes.
                                            if(cantidadIngresada.compareTo(artMinPromo)<0){
                                                BigDecimal cantidad = artMinPromo;
                                                METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(),"La cantidad minima de platillos para la promoción es "+String.valueOf(piezasMinPromo),getActivity(),0);

                                                if(!platilloBase.isGranel()){
                                                    edtCantidad.setText(String.valueOf(cantidad.intValue()));
                                                    modificarCantidad(cantidad.intValue());
                                                }else{
                                                    edtCantidad.setText(String.valueOf(cantidad));
                                                    modificarCantidadGranel(cantidad);
                                                }
                                                edtCantidad.setSelection(edtCantidad.getText().length());
                                            }else{
                                                guardarEdicionPromo();
                                                VARGLOBAL.setVista(origenView);
                                                VARGLOBAL.setDialog(null);
                                                dismiss();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // A quantity of zero or less is replaced by 1, or 0.05 for bulk dishes, raised
                    // to artMinPromo on promotion lines, and the dialog stays open.
                    String msj = "No se permiten cantidades menores a 1 ";
                    if(platilloBase.isGranel()){
                        msj = "No se permiten cantidades menores a 0.01 ";
                    }
                    METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
                    BigDecimal cantidad = BigDecimal.ONE;
                    if(platilloBase.isGranel()){
                        cantidad = new BigDecimal(0.05);
                    }
                    if(origen.equals("resumenPromocion")){
                        if(cantidad.compareTo(artMinPromo)<0){
                            cantidad = artMinPromo;
                        }
                    }

                    if(!platilloBase.isGranel()){
                        edtCantidad.setText(String.valueOf(cantidad.intValue()));
                        modificarCantidad(cantidad.intValue());
                    }else{
                        edtCantidad.setText(String.valueOf(cantidad));
                        modificarCantidadGranel(cantidad);
                    }

                    edtCantidad.setSelection(edtCantidad.getText().length());
                }
            }
        }

        /**
         * Receives the text from the comment dialog and updates the icon: grey when empty.
         */
        public static void setComentario (String comentario){
            addPlatillo.platilloBase.setComentario(comentario);
            addPlatillo.btnComentario.setImageResource((comentario.equals("")) ? R.mipmap.comentario_gris : R.mipmap.comentario);

        }

        /**
         * Leaves without saving. Order lines and non-required promotion lines first ask for
         * confirmation, because confirming removes the line; service-required lines and combo
         * modes close straight away.
         */
        public static void salir () {
            if(!addPlatillo.platilloBase.getTipoPlatillo().equals("servRequerido")){
                if((addPlatillo.origen.equals("resumenComanda")) || (addPlatillo.origen.equals("resumenPromocion") && !addPlatillo.platilloBase.getTipoPlatillo().equals("requeridoPromocion"))){
                    addPlatillo.dialogoConfirmacion();
                } else {
                    addPlatillo.VARGLOBAL.setVista(addPlatillo.origenView);
                    addPlatillo.dialog.dismiss();
                }
            }else{
                addPlatillo.VARGLOBAL.setVista(addPlatillo.origenView);
                addPlatillo.dialog.dismiss();
            }

        }

        /**
         * Writes the edited copy, with its chosen preparation, back into the order list, refreshes
         * the summary and closes.
         */
        public void guardarEdicion () {
            platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

            VARGLOBAL.getListBaseComanda().set(opcSelect,platilloBase);

            FragmentResumenComanda.actualizarLista();
            VARGLOBAL.setVista(origenView);
            VARGLOBAL.setDialog(null);
            dismiss();
        }

        /**
         * Splits one unit off an order line: a clone with quantity 1 is inserted right after the
         * current line and this line drops by one.
         */
        public void separarPlatilloNormal(){
            try {
                int cantidad = 0;
                BasePlatillo plt = (BasePlatillo)platilloBase.clone();

                plt.setCantidad(BigDecimal.ONE);
                plt.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

                cantidad = Integer.valueOf(edtCantidad.getText().toString());
                edtCantidad.setText(cantidad+"");
                // Repricing runs before the insert; the current line is still at opcSelect either
                // way, because the clone goes one slot after it.
                modificarCantidad(cantidad - 1);

                //Agregar platillo a la listaComanda
                int opc = opcSelect+1;
                VARGLOBAL.getListBaseComanda().add(opc,plt);

                // The global counter is refreshed because the order list grew by one entry.
                FragmentMenu.actualizarContador(true);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }


        }

        /**
         * Confirmation before leaving; rotation is locked while it is open and unlocked by either
         * button.
         */
        public void dialogoConfirmacion () {

        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

        View dialogolayout = (View) LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);

        LinearLayout btnAceptar = (LinearLayout) dialogolayout.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = (LinearLayout) dialogolayout.findViewById(R.id.btnCancelar);

        TextView tv1 = (TextView) dialogolayout.findViewById(R.id.tvTitulo);
        TextView tv2 = (TextView) dialogolayout.findViewById(R.id.tvInfo);

        tv1.setText(getResources().getString(R.string.cancelar_platillo));
        tv2.setText(getResources().getString(R.string.seguro_cancelar_platillo));

        AlertDialog.Builder dialogo = new AlertDialog.Builder(activity);
        dialogo.setCancelable(false);
        dialogo.setView(dialogolayout);
        // The two buttons inside the inflated layout close the dialog, so it is not cancelable on
        // its own.
        final AlertDialog alertDialog = dialogo.create();

        alertDialog.show();

        Window window = alertDialog.getWindow();

        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        // Stored globally while open; both buttons clear it again.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming removes the edited line: from the order list, or from its promotion
                // through CalculosPromociones; the other modes remove nothing.
                if(origen.equals("resumenComanda")){
                    VARGLOBAL.getListBaseComanda().remove(opcSelect);
                    FragmentResumenComanda.actualizarLista();
                } else {
                    if(origen.equals("resumenPromocion")){
                        CalculosPromociones.elimiarPlatillosPromoBase(posPadrePromo,opcSelect);
                    }
                }
                VARGLOBAL.setVista(origenView);

                // Both the confirmation and the edit dialog close, and the global references to
                // them are cleared.
                alertDialog.cancel();
                dialog.dismiss();
                VARGLOBAL.setAlertDialog(null);
                VARGLOBAL.setDialog(null);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
            }

        });

        // Cancel closes only the confirmation; the edit dialog stays open unchanged.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
            }

        });
    }

        //Metodos para edicion de AddCombos
        private void agregarPlatilloCombo(){
            // Non-bulk: getPlatilloComboBase's result is added once per chosen unit. If fewer than
            // the group count were chosen, the original count is reduced by the units chosen now
            // and the dialog reloads for the rest. Otherwise the list is handed to the caller.
            if(!platilloBase.isGranel()){
                // The loop bound is the quantity in the field, read again on each pass.
                for (int i=0;i < Integer.valueOf(edtCantidad.getText().toString());i++){
                    listPlatillosBaseData.add(getPlatilloComboBase(false));
                }


                // Example: a group of 3 with 1 unit chosen leaves 2 in baseDataOriginal; the
                // dialog then refills from a fresh clone with quantity 2 for the next pick.
                if(Integer.valueOf(edtCantidad.getText().toString()) < baseDataOriginal.getCantidad().intValue()){
                    try {
                        //Modificamos la cantidad total del platillo original
                        baseDataOriginal.setCantidad(baseDataOriginal.getCantidad().subtract(new BigDecimal(edtCantidad.getText().toString())));
                        platilloBase = baseDataOriginal.clone();
                        baseData = (BaseData)platilloBase;
                        // Rebuilding through llenarCampos, then the quantity and the controls,
                        // shows the remaining count and its limits.
                        llenarCampos();
                        modificarCantidad(platilloBase.getCantidad().intValue());
                        prepararVista();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    //caso para la edicion del Mezclador
                    if(origen.equals("selectPGrupoCombo")){
                        // The group is complete, so the collected units go to the screen that
                        // asked for them and the dialog closes.
                        AdapterSelectPltCom.agregarPlatilloCombo(listPlatillosBaseData);
                        VARGLOBAL.setVista(origenView);
                        dismiss();

                    } else {
                        //caso para el cambio del Mezclador
                        if(origen.equals("cambiarPGrupoCombo")){
                            CambiarPlatillo.cambiarPlatilloCombo(listPlatillosBaseData);
                            VARGLOBAL.setVista(origenView);
                            dismiss();

                        }
                    }

                }
            }else{
                // Bulk items are added once, carrying the group's whole remaining quantity.
                listPlatillosBaseData.add(getPlatilloComboBase(true));

                if(origen.equals("selectPGrupoCombo")){
                    AdapterSelectPltCom.agregarPlatilloCombo(listPlatillosBaseData);
                    VARGLOBAL.setVista(origenView);
                    dismiss();
                } else {
                    //caso para el cambio del Mezclador
                    if(origen.equals("cambiarPGrupoCombo")){
                        CambiarPlatillo.cambiarPlatilloCombo(listPlatillosBaseData);
                        VARGLOBAL.setVista(origenView);
                        dismiss();
                    }


                }
            }
        }

        /**
         * Turns the edited dish into one group unit: quantity and selected total are 1, or the
         * whole remaining quantity for bulk; it also takes the group's order and a per-unit extra
         * cost.
         */
        public BaseData getPlatilloComboBase(boolean granel){
            platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

            BaseData data = (BaseData)platilloBase;
            BaseData grupoInicial = getArguments().getParcelable("objeto");
            // A mixer id is taken from VARGLOBAL only for groups of more than one unit;
            // single-unit groups get -1.
            int idMezclador = (grupoInicial.getCantidad().intValue()!=1)?VARGLOBAL.getIdMezclador(): -1;
            // The extra cost is divided by the group count from the arguments, not by
            // baseDataOriginal's shrinking count, so every unit gets the same share: 15 over a
            // group of 3 gives 5.00.
            BigDecimal costoExtra = baseDataOriginal.getCostoExtra().divide(grupoInicial.getCantidad(), 2, RoundingMode.HALF_UP);

            data.setCantidad((!granel)?BigDecimal.ONE:baseDataOriginal.getCantidad());
            data.setCostoExtra(costoExtra);
            data.setTotalSelect((!granel)?BigDecimal.ONE:baseDataOriginal.getCantidad());
            data.setOrden(baseDataOriginal.getOrden());
            data.setIdMezclador(idMezclador);

            return data;
        }


        //Metodos para sugeridos
        public void cargarPlatillosSimilares () {
            // Uses the cached ids for this article when present and fills the screen at once;
            // otherwise it queries the server and mostrarDatos runs in setDataToArrayList.
            btnSimilares.setVisibility(View.VISIBLE);
            //Si existe la lista en memoria la cargamos
            if (VARGLOBAL.getListaSugeridos().get(platilloBase.getIdArticulo()) != null)
            {
                buscarSimilares(VARGLOBAL.getListaSugeridos().get(platilloBase.getIdArticulo()));
                mostrarDatos();
            }
            else
            {
                llamadasWS("getRelacionados");
            }
        }

        /**
         * Rebuilds listSimilares from cached ids by searching every department and category of the
         * loaded menu; items are added in the order of the ids.
         */
        public void buscarSimilares (ArrayList < Integer > idsSimilares){
            listSimilares = new ArrayList<>();
            for (int articulo : idsSimilares)
            {
                for (ListarGetData dep : VARGLOBAL.getMyListas().getArrayListGetData())
                {
                    for (ListarCategorias cat : dep.getCategorias())
                    {
                        for (ListarPlatillos plt : cat.getArticulos())
                        {
                            if (plt.getArtId() == articulo)
                            {
                                listSimilares.add(plt);
                                // The break only leaves the innermost loop, so the search goes on
                                // through the other categories.
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Read by the similar-items page to show and pick entries by index.
         */
        public static ArrayList<ListarPlatillos> getListSimilares () {
            return listSimilares;
        }

        /**
         * Handles picking a similar item: if the current quantity is valid, the current line is
         * saved and the chosen item is added to the order. A combo opens its own dialog; a dish
         * reloads this dialog to edit the new line.
         */
        public static void similarSeleccionado ( int opc){
            String cantidad = addPlatillo.edtCantidad.getText().toString();
            // Empty text or "." counts as 0, which fails the range check and resets the quantity
            // below.
            float cant = ((cantidad.equals("")||cantidad.equals("."))?0:Float.valueOf(addPlatillo.edtCantidad.getText().toString()));
            if(cant > 0 && cant <= 99){
                // Only order lines are saved here; a promotion line is left as it was stored.
                if(addPlatillo.origen.equals("resumenComanda")){
                    addPlatillo.platilloBase.setMyPreparacion((addPlatillo.page == null)? -1: addPlatillo.page.getMyPreparacion());
                    addPlatillo.VARGLOBAL.getListBaseComanda().set(addPlatillo.opcSelect, addPlatillo.platilloBase);
                    FragmentResumenComanda.actualizarLista();
                }



                //Verificar si es combo
                if(listSimilares.get(opc).isCombo()){
                    FragmentMenu.agregarComboVacio(listSimilares.get(opc));
                    Bundle bundle = new Bundle();
                    // The empty combo was just appended, so its index is the last one in the order
                    // list.
                    bundle.putInt("opcSelect",addPlatillo.VARGLOBAL.getListBaseComanda().size()-1);
                    bundle.putString("origen","platilloMenu");

                    FragmentManager fragmentManager = addPlatillo.getFragmentManager();
                    DialogFragment newFragment = new AddCombos();
                    newFragment.setArguments(bundle);
                    newFragment.show(fragmentManager, "fragment_platillomenu");
                    addPlatillo.VARGLOBAL.setVista(addPlatillo.origenView);
                    addPlatillo.dialog.dismiss();
                    addPlatillo.VARGLOBAL.setDialog(null);

                } else {
                    // The new dish is an ordinary order line, so the mode becomes resumenComanda
                    // whatever it was before.
                    addPlatillo.origen = "resumenComanda";
                    FragmentMenu.agregarPlatilloBase(listSimilares.get(opc),-1);

                    // The dish is appended at the end of the order list, so the dialog now edits
                    // that last entry, through a clone as in onCreateView.
                    addPlatillo.opcSelect = addPlatillo.VARGLOBAL.getListBaseComanda().size()-1;
                    addPlatillo.comandaBase = (BaseComanda)addPlatillo.VARGLOBAL.getListBaseComanda().get(addPlatillo.opcSelect);
                    try {
                        addPlatillo.platilloBase = (BasePlatillo)addPlatillo.comandaBase;
                        addPlatillo.platilloBase = (BasePlatillo)addPlatillo.platilloBase.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    // Clearing the saved tab lets inicializarTabs choose the starting page for the
                    // new dish.
                    addPlatillo.tabSelect = -1;
                    addPlatillo.llenarCampos();
                    if(addPlatillo.MY_PREFERENCES.isVerSugeridos()) {
                        addPlatillo.cargarPlatillosSimilares();
                    }

                }

            } else {
                // Out-of-range quantities are reset to the nearest valid one: 99 above the range,
                // 1 (or 0.05 for bulk) below it.
                String msj = "";
                if(cant > 99){
                    msj = "No se permiten cantidades mayores a 99 ";
                    if(addPlatillo.platilloBase.isGranel()){
                        msj = "No se permiten cantidades mayores a 99.00 ";
                    }
                    if(!addPlatillo.platilloBase.isGranel()){
                        addPlatillo.modificarCantidad(99);
                    }else{
                        addPlatillo.modificarCantidadGranel(new BigDecimal(99));
                    }

                }else{
                    msj = "No se permiten cantidades menores a 1 ";
                    if(addPlatillo.platilloBase.isGranel()){
                        msj = "No se permiten cantidades menores a 0.01 ";
                    }

                    if(!addPlatillo.platilloBase.isGranel()){
                        addPlatillo.modificarCantidad(1);
                    }else{
                        addPlatillo.modificarCantidadGranel(new BigDecimal(0.05));
                    }
                }

                addPlatillo.METODOS_GENERALES.mostrarToast(msj, "short", addPlatillo.getActivity());
                addPlatillo.edtCantidad.setSelection(addPlatillo.edtCantidad.getText().length());
            }
        }

        //Metodos para llamadas a WS
        public void llamadasWS(String metodo){
            // Only "getRelacionados" is handled; it shows a progress indicator and asks for the
            // items related to this article.
            if (metodo.equals("getRelacionados"))
            {
                METODOS_GENERALES.progressCircularStar(activity,"Consultando Similares...");
                ObjectPeticion objectPeticion = new ObjectPeticion((int)platilloBase.getIdArticulo(),metodo,activity);
                presentadorList.requestArrayListFromServer(objectPeticion,metodo);
            }
        }
        /**
         * Callback of the list request. On code "200" the first five related items become
         * listSimilares and their ids are cached per article; the screen is filled in every case
         * so a failed request still shows the dish.
         */
        @Override
        public void setDataToArrayList(String data, String idError, String metodo){
            Gson gson = new Gson();

            if (idError.equals("200"))
            {
                if (metodo.equals("getRelacionados"))
                {
                    listSimilares = new ArrayList<>();
                    ArrayList<ListarPlatillos> listRelacionados = gson.fromJson(data, new TypeToken<ArrayList<ListarPlatillos>>(){}.getType());
                    // An empty reply leaves listSimilares empty and caches nothing, so the next
                    // opening asks the server again.
                    if(listRelacionados.size()>0){
                        ArrayList<Integer> listIdRelacionados = new ArrayList<>();

                        for(int i=0;i<listRelacionados.size();i++){
                            if(i <5){
                                listSimilares.add(listRelacionados.get(i));
                                listIdRelacionados.add(listSimilares.get(i).getArtId());
                            }
                        }

                        VARGLOBAL.getListaSugeridos().put(platilloBase.getIdArticulo(),listIdRelacionados);
                    }
                }

            }

            if (metodo.equals("getRelacionados"))
            {
                mostrarDatos();
            }

            // The progress indicator started in llamadasWS is stopped whatever the result.
            METODOS_GENERALES.progressCircularStop(activity);
        }

        /**
         * Sets artMinPromo from the promotion's minimum pieces and the other lines' pieces,
         * ignoring required items. Example: minimum 5, non-required total 6 with this line at 3:
         * the others hold 3, so this line must keep 2.000.
         */
        public void detallesPromociones(){
            tipoPromo = CalculosPromociones.getTipoPromo(myPromo);
            piezasMinPromo = CalculosPromociones.getPiezasMinimas2(myPromo,platilloBase.isGranel());

            BigDecimal subTotalPiezas = BigDecimal.ZERO;

            for (BaseComanda promoBase: basePromo.getListPromos()) {
                if(!promoBase.getTipoPlatillo().equals("requeridoPromocion")){
                    subTotalPiezas = subTotalPiezas.add(promoBase.getCantidad());
                }
            }

            BigDecimal cantidadAux = subTotalPiezas.subtract(platilloBase.getCantidad());
            // When the other lines alone exceed the minimum, this line only has to keep the
            // smallest bulk quantity, 0.001.
            if(cantidadAux.compareTo(piezasMinPromo)>0){
                artMinPromo = new BigDecimal(0.001);
            }else{
                artMinPromo = piezasMinPromo.subtract(cantidadAux);
            }
            artMinPromo = artMinPromo.setScale(3, RoundingMode.HALF_UP);

        }

        /**
         * Writes this line into its promotion, recalculates required items for promotions that use
         * them, refreshes the counter and reads the resulting discount.
         */
        public void guardarEdicionPromo(){
            platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());
            ((BasePromo)VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().set(opcSelect,platilloBase);

            if(myPromo.isArtRed()){

                // Promotion type 1 is excluded from the required-items recalculation.
                if(tipoPromo!=1)
                {
                    CalculosPromociones.calcularPlatillosRequeridosBase2(posPadrePromo,piezasMinPromo,tipoPromo);
                }
            }

            FragmentMenu.actualizarContador(true);

            // A null discount is stored as zero so actualizarPrecio can subtract it.
            BigDecimal descuento = getDescuentoPlatillo();
            totalDesceunto = (descuento==null)?BigDecimal.ZERO:descuento;
        }


        /**
         * Builds a calculator with the current currency and configured decimals and asks for the
         * discount of the line at opcSelect inside promotion posPadrePromo.
         */
        public BigDecimal getDescuentoPlatillo(){

            LogicCalculador calculador = new LogicCalculador(ConvertidorCalculador.getMoneda(), VARGLOBAL.getConfi().getDecimales());
            BigDecimal descuentoPlatillo = calculador.getDescuentoPtlPromBase(posPadrePromo,opcSelect);

            return descuentoPlatillo;
        }


        /**
         * Promotion version of the split: a clone with quantity 1 goes right after this line
         * inside the promotion, then this line drops by one.
         */
        public void separarPlatilloPromo(){
            try {
                int cantidad = 0;
                BasePlatillo plt = (BasePlatillo)platilloBase.clone();

                plt.setCantidad(BigDecimal.ONE);
                plt.setMyPreparacion((page == null)? -1: page.getMyPreparacion());

                ((BasePromo)VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().add(opcSelect+1,plt);

                // The clone is inserted first, so the repricing in modificarCantidad, which saves
                // the promotion through guardarEdicionPromo, already counts the split unit.
                cantidad = Integer.valueOf(edtCantidad.getText().toString());
                edtCantidad.setText(cantidad+"");
                modificarCantidad(cantidad - 1);

            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        //Metodos para Promociones
        public void consultarPromos(int artId){
            // Each query builds its own CallWS and presenter, whose object results reach
            // setDataToObject.
            METODOS_GENERALES.progressCircularStar(getActivity(),"Consultando Promociones...");
            CallWS callWS = new CallWS(getActivity());
            Presentador presentadorObject = new Presentador((Peticiones.MainViewObject) AddPlatillo.this::setDataToObject,callWS);
            ObjectPeticion peticion = new ObjectPeticion(artId,"getPromociones",getActivity());
            presentadorObject.requestObjectFromServer(peticion,"getPromociones");
        }
        @Override
        public void setDataToObject(String data, String idError, String metodo){
            Gson gson = new Gson();
            if (idError.equals("200"))
            {
                // With a single promotion, a line already inside a promotion gets a warning and
                // any other line a yes/no prompt; with several, SelectPromo lists them and the
                // choice comes back through promoSelect.
                GetPromociones objPromos = gson.fromJson(data, new TypeToken<GetPromociones>(){}.getType());

                //Si solo contiene una promocion
                if(objPromos.getPromos().size() == 1){
                    //Validar si tiene posPadre otra promocion
                    if(posPadrePromo!=-1){
                        METODOS_GENERALES.dlgAdvertencia("Promoción ya aplicada","No hay mas promociones para este platillo",getActivity(),4);
                    } else {
                        dialogoSelectPromo(objPromos);
                    }

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("promos", objPromos);
                    bundle.putString("origen", "platillo");
                    FragmentManager fragmentManager = getFragmentManager();
                    DialogFragment newFragment = new SelectPromo();
                    newFragment.setArguments(bundle);
                    newFragment.show(fragmentManager, "select_promo");
                }

                METODOS_GENERALES.dialogoProgressCircularStop();
            } else
            {
                METODOS_GENERALES.progressCircularStop(getActivity());
            }

        }

        /**
         * Asks whether to apply the only available promotion; rotation stays locked until cancel
         * or until agregarPromocion unlocks it.
         */
        public void dialogoSelectPromo(GetPromociones promo) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
            METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
            LinearLayout btnAceptar = (LinearLayout) view.findViewById(R.id.btnAceptar);
            LinearLayout btnCancelar = (LinearLayout) view.findViewById(R.id.btnCancelar);
            TextView tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
            TextView tvMensaje = (TextView) view.findViewById(R.id.tvInfo);
            ImageView tvImage = (ImageView) view.findViewById(R.id.ivDialogo);

            // The message names the first and only promotion in the reply.
            tvMensaje.setText("¿Quieres aplicar la promoción " + promo.getPromos().get(0).getNombre() + " ?");
            tvTitulo.setText(getResources().getString(R.string.promocion));
            tvImage.setImageDrawable(getResources().getDrawable(R.mipmap.promo));

            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();

            Window window = alertDialog.getWindow();

            if (window != null) {
                window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));

            }

            // Accept applies the promotion, which also closes this edit dialog.
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Aplicamos la promocion
                    agregarPromocion(promo.getPromos().get(0));
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                }

            });

            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                }

            });
        }

        /**
         * Saves the edited line into the order list, lets CalculosPromociones build the promotion
         * around it and closes the dialog.
         */
        public void agregarPromocion(GetPromociones.Promos myPromo){
            platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());
            VARGLOBAL.getListBaseComanda().set(opcSelect,platilloBase);
            CalculosPromociones.setPromoEditorBase(myPromo,opcSelect,getFragmentManager());

            VARGLOBAL.setVista(origenView);
            VARGLOBAL.setDialog(null);

            // Rotation is unlocked here only for promotions that are neither artRed nor mixed.
            if(!myPromo.isArtRed() && !myPromo.isMixto()){
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }

            dismiss();
        }

        /**
         * Receives the promotion chosen in the selection list: a line with no promotion gets it
         * applied, a different promotion replaces the current one, and the same one changes
         * nothing.
         */
        public static void promoSelect(GetPromociones.Promos promoSelect){

            if(addPlatillo.myPromo==null){
                addPlatillo.agregarPromocion(promoSelect);
            } else {
                if(promoSelect.getProId()!=addPlatillo.myPromo.getProId()){
                    addPlatillo.cambiarPromocion(promoSelect);

                    // The line is saved with the new promotion first, then CalculosPromociones
                    // rebuilds the promotion entry at posPadrePromo.
                    CalculosPromociones.cambiarPromocionBase(promoSelect,addPlatillo.posPadrePromo,addPlatillo.opcSelect,addPlatillo.getFragmentManager());

                    addPlatillo.VARGLOBAL.setVista(addPlatillo.origenView);
                    addPlatillo.VARGLOBAL.setDialog(null);

                    if(!promoSelect.isArtRed() && !promoSelect.isMixto()){
                        addPlatillo.METODOS_GENERALES.bloquearDesbloquearRotacion(1, addPlatillo.getActivity());
                    }

                    addPlatillo.dismiss();
                }
            }


        }

        /**
         * Updates the selected promotion here and in the parent BasePromo, and stores the edited
         * line inside it.
         */
        public void cambiarPromocion(GetPromociones.Promos myPromo){
            this.myPromo = myPromo;
            platilloBase.setMyPreparacion((page == null)? -1: page.getMyPreparacion());
            ((BasePromo)VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().set(opcSelect,platilloBase);
            ((BasePromo)VARGLOBAL.getListBaseComanda().get(posPadrePromo)).setPromoSelect(this.myPromo);


        }


        /**
         * Lowers the shown whole quantity by opc and applies it through modificarCantidad: 5 with
         * opc 2 becomes 3. The field must hold a whole number.
         */
        public static void actualizarCantidadPlatillo(int opc){
            int cantidadAnterior = Integer.valueOf(addPlatillo.edtCantidad.getText().toString());
            int cantidadNueva = cantidadAnterior - opc;

            addPlatillo.edtCantidad.setText(cantidadNueva+"");
            addPlatillo.modificarCantidad(cantidadNueva);

        }

}
