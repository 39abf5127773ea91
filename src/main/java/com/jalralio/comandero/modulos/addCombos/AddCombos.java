/*
 * Edits one combo entry of the shared order list held in VariablesGlobales, shown as a full-screen
 * dialog. onCreateView takes the entry from the main list or from a promotion's child list and
 * works on a clone. It splits the catalog definition into fixed items, items added straight to the
 * global chosen list, and choice groups shown as ViewPager pages. Once every required group is
 * filled, the summary shows the priced contents, and saving writes the clone back by index. A
 * static reference to the current instance lets static methods called from adapters and child
 * dialogs act on it, so they need onCreateView to have run first.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BaseMezclador;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.Base.FactoryBase.IMPFactory;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.calculador.ConvertidorCalculador;
import com.jalralio.comandero.calculador.LogicCalculador;
import com.jalralio.comandero.calculadorMoneda.LogicCombos;
import com.jalralio.comandero.clases.ListarCategorias;
import com.jalralio.comandero.clases.ListarGetData;
import com.jalralio.comandero.modelo.Combos;
import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.GetCombos;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.IncluyeCombos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.addPlatillos.AdapterSimilaresAP;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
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
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The class handles its own button clicks and receives server answers through the two Peticiones
 * callbacks: setDataToArrayList for related articles and setDataToObject for promotions. Many
 * members are static or go through the static addCombos field, so static calls always act on the
 * most recently created instance.
 */
public class AddCombos extends DialogFragment implements View.OnClickListener, Peticiones.MainViewList, Peticiones.MainViewObject {

    //Variables
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Fixed items of the combo. inicializarListas builds them as one BaseData per unit, and a
     * combo that was already complete loads its stored list instead. The field is static so
     * actualizarPlatilloBase can replace entries without an instance.
     */
    private static ArrayList<BaseData> listPlatillosBase;
    /**
     * listPlatillosGrupoBase holds the items of the group page on screen and is rebuilt on every
     * page change. listaCambioBase is a copy of the global chosen-items list, and a save in omit
     * mode stores it in place of the live list.
     */
    private ArrayList<BaseData> listPlatillosGrupoBase, listaCambioBase;
    /**
     * Choice groups built from the catalog combo. Each one tracks how many picks it has
     * (totalSelect) against how many it needs (cantidad). The field is static so
     * cambiarPlatilloGrupo can search it by orden.
     */
    private static ArrayList<BaseMezclador> listGruposBase;
    /**
     * Related articles shown on the similares tab. When filled from a server answer it holds at
     * most five.
     */
    private ArrayList<ListarPlatillos> listSimilares = new ArrayList<>();
    /**
     * Rows of the contents list in the summary: one per item of an included group and one per
     * non-included group.
     */
    private ArrayList<IncluyeCombos> listaIncluyeCombos;
    private ArrayList<View> listPantallasGrupos;
    /**
     * Set to this in onCreateView. Every static method goes through this field, so a newer
     * instance replaces the older one for all of them.
     */
    private static AddCombos addCombos;
    private BaseComanda comandaBase;
    /**
     * origen is one of "platilloMenu", "resumenComanda" or "resumenPromocion". It decides whether
     * the combo is read from and written back to the main list or a promotion's list. origenView
     * is the global view name restored on close.
     */
    private String opcResumen, comentario, origen, origenView;
    /**
     * importeTotal is the last price from LogicCombos.calcularCombo. totalDesceunto is the
     * promotion discount subtracted from that price, and it is refreshed on each save in promotion
     * mode.
     */
    private BigDecimal importeTotal, totalDesceunto;
    /**
     * isComboCompleto becomes true only in mostrarResumen. A combo saved before reaching the
     * summary is therefore stored as not complete and is expanded from the catalog again the next
     * time it opens.
     */
    private boolean isViewResumen, isPedido, isComboCompleto;
    private ViewPagerGruposCom pageGrupos;
    private BaseCombo comboBase;
    /**
     * posPadrePromo is -1 outside a promotion. opcSelect indexes the main list, or the parent's
     * child list in promotion mode. artMinPromo is the lowest quantity this entry may drop to, and
     * piezasMinPromo is the promotion's minimum number of pieces, at least 1.
     */
    private int posPadrePromo, opcSelect, tab, orientacion, tipoPromo, piezasMinPromo, artMinPromo;
    /**
     * Cached in onStart. It is used for soft-input mode changes and for closing from static code.
     */
    private Dialog dialog;

    //Componentes
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout btnPedido, btnComentario, btnResumenP, btnResumenM, btnResumenS;
    private LinearLayout llElegir, btnOmitir, btnAceptar, llResumen, llSelect, btnQuitar, llNoSimilares, llSeparar;
    private LinearLayout llOpcResumen, llBtnSelect, llBtnResumen, llDescuento, llBuscarPromo;
    private TextView tvResumenP, tvResumenM, tvResumenS, tvNomPlatillo, tvPrecio, tvNomPlatilloR, tvDescuento, btnGuardarC, btnCancelarC;
    private EditText edtCantidad;
    private ImageView ivHeader, ivPedido, ivComentario, btnMenos, btnMas;
    private RecyclerView rvOpcGrupos, rvContentCombos, rvPlatillosCombo, rvSimilares;
    private ViewPager viewPagerGrupos;
    private AdapterGrupoOpc adapterGrupoOpc;
    private AdapterResumenCom adapterResumenCom;
    private AdapterContenidoCom adapterContenidoCom;
    private AdapterSimilaresAP adapterSimilares;
    private Toolbar toolbar;
    /**
     * Promotion of the parent entry. It is set only in promotion mode or by a promotion choice, so
     * it stays null for combos opened from the menu or the order summary.
     */
    GetPromociones.Promos myPromo;

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed on open. ADJUST_PAN moves the
        // window instead of resizing the layout when the keyboard appears.
        Dialog dlgAddCombos = super.onCreateDialog(savedInstanceState);
        dlgAddCombos.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //Cargamos el callback personalizado
        Window window = dlgAddCombos.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            // The window's existing callback is handed to UserInteractionAwareCallback together
            // with the activity. The wrapper is then installed in its place, so input to this
            // dialog passes through it.
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }


        dlgAddCombos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the release of the back key opens the confirmation, so one press opens one
                // dialog. Consuming that release stops the dialog's default cancel, so back never
                // closes the combo directly.
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialogoConfirmacion();
                        return true;
                    }
                }
                return false;
            }
        });
        // Registered globally. The closing paths below set it back to null.
        VARGLOBAL.setDialog(dlgAddCombos);
        return dlgAddCombos;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleId = R.style.dialog_theme;
        // setStyle has to run in onCreate, before the dialog is built, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, styleId);
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        // Called after super.onStart, once the dialog exists, to stretch its window over the whole
        // screen.
        if (dialog != null)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission visibility is reapplied on resume only when MainActivity reports its flag. It
        // uses the static verificarPermisos.
        if (MainActivity.getIsPermiso()) {
            verificarPermisos();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_combos, container, false);
        // Portrait and landscape inflate different views: portrait has the collapsing header and
        // the button bars, and landscape has tvNomPlatilloR. Fields for the other orientation stay
        // null, which is why later code branches on orientacion.
        orientacion = getResources().getConfiguration().orientation;
        // Must be set before inicializarComponentes, which calls the static verificarPermisos that
        // reads this field.
        addCombos = this;
        isViewResumen = false;

        if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
            //Inicializamos los componentes del collapsingTool
            inicializarEncabezado(root);
        }

        inicializarComponentes(root);

        // Only a fresh dialog reads its arguments and rebuilds its lists. After recreation,
        // onViewStateRestored restores them from the bundle instead.
        if (savedInstanceState == null) {
            opcSelect = getArguments().getInt("opcSelect");
            origen = getArguments().getString("origen");
            // Resets the global chosen-items list and the shared-row id counter.
            // agregarPlatilloDirecto increments the counter before using it, so the first shared
            // id is 0.
            VARGLOBAL.setListPlatillosComboBase(new ArrayList<>());
            VARGLOBAL.setIdMezclador(-1);

            if (origen.equals("platilloMenu") || origen.equals("resumenComanda")) {
                posPadrePromo = -1;

                //Obtenemos la comanda del combo
                BaseCombo combo;
                // The opcSelect argument indexes the main order list. The entry must be a
                // BaseCombo, or the cast throws a ClassCastException that the catch below does not
                // handle.
                comandaBase = VARGLOBAL.getListBaseComanda().get(getArguments().getInt("opcSelect"));
                try {
                    combo = (BaseCombo) comandaBase;
                    comboBase = combo;
                    // Editing happens on a clone. The list entry changes only when a save writes
                    // comboBase back with set at opcSelect.
                    comboBase = combo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                listaCambioBase = new ArrayList<>();

                // Builds the lists from the catalog. It skips item expansion for a complete combo,
                // whose stored lists are loaded next.
                inicializarListas();

                //Si el combo ya esta completo

                if (origen.equals("resumenComanda")) {
                    edtCantidad.setText(String.valueOf(comboBase.getCantidad().intValue()));
                    // A complete combo reuses its stored fixed list and chosen items.
                    // modificarListaGrupos then rebuilds each group's pick counts from those
                    // items. The summary opens on the fixed-items tab, or on the groups tab when
                    // there are no fixed items.
                    if (comboBase.isComboCompleto()) {
                        listPlatillosBase = comboBase.getListPlatillos();
                        VARGLOBAL.getListPlatillosComboBase().addAll(comboBase.getListPlatillosGrupo());
                        modificarListaGrupos();

                        mostrarResumen(listPlatillosBase.size() > 0 ? "platillos" : "mezcladores");
                    }
                }
            } else if (origen.equals("resumenPromocion")) {
                // In promotion mode, opcSelect indexes the child list of the promotion entry found
                // at padreSelect.
                posPadrePromo = getArguments().getInt("padreSelect");
                BaseCombo combo;
                comandaBase = ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().get(opcSelect);
                try {
                    combo = (BaseCombo) comandaBase;
                    comboBase = combo;
                    comboBase = combo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                // Must run before llenarDatos, because the quantity and price code it triggers
                // reads artMinPromo, myPromo and totalDesceunto.
                detallesPromociones();
                listaCambioBase = new ArrayList<>();

                inicializarListas();

                edtCantidad.setText(String.valueOf(comboBase.getCantidad().intValue()));

                if (comboBase.isComboCompleto()) {
                    listPlatillosBase = comboBase.getListPlatillos();
                    VARGLOBAL.getListPlatillosComboBase().addAll(comboBase.getListPlatillosGrupo());
                    modificarListaGrupos();

                    mostrarResumen(listPlatillosBase.size() > 0 ? "platillos" : "mezcladores");
                }
                // The field cannot be edited in a promotion. The quantity changes only through the
                // buttons, which respect artMinPromo.
                edtCantidad.setEnabled(false);

                // An entry added as a required article of the promotion is locked: no promotion
                // search, no quantity buttons and no removal. A label replaces the discount.
                if (comboBase.getTipoPlatillo().equals("requeridoPromocion")) {
                    llBuscarPromo.setVisibility(View.GONE);
                    btnMas.setVisibility(View.GONE);
                    btnMenos.setVisibility(View.GONE);
                    llDescuento.setVisibility(View.VISIBLE);
                    tvDescuento.setText(getResources().getString(R.string.articulo_requerido));
                    btnQuitar.setEnabled(false);
                    btnCancelarC.setEnabled(false);
                    btnQuitar.setVisibility(View.GONE);
                    btnCancelarC.setVisibility(View.GONE);
                } else {
                    // getDescuentoPlatillo may return null, which is treated as zero. The discount
                    // row appears only for a positive amount. Example: a discount of 15.50 shows
                    // the row with that value and sets totalDesceunto to 15.50.
                    BigDecimal descuento = getDescuentoPlatillo();
                    descuento = descuento == null ? BigDecimal.ZERO : descuento;

                    if (descuento.compareTo(BigDecimal.ZERO) > 0) {
                        llDescuento.setVisibility(View.VISIBLE);
                        tvDescuento.setText(METODOS_GENERALES.getPatternDinero(descuento));
                        totalDesceunto = descuento;
                    }
                }
            }

            //Verificamos si el combo tiene promociones
            if (FragmentMenu.tienePromoBase(comboBase)) {
                // The promotion search button appears only when the combo has promotions and the
                // combo-promotion permission allows it. Otherwise the button keeps the visibility
                // set by its layout.
                llBuscarPromo.setVisibility(VARGLOBAL.getPermisosComandero().isPromoCombos() ? View.VISIBLE : View.GONE);
            }

            llenarDatos();
            // The current global view name is kept so closing can restore it. While the dialog is
            // open, the global view is "AddCombos".
            origenView = VARGLOBAL.getVista();
            VARGLOBAL.setVista("AddCombos");
            cargarPlatillosSimilares();
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists and the combo are stored as parcelables and the discount as a serializable.
        // myPromo is not stored; it is read again from the parent on restore.
        outState.putParcelableArrayList("listPlatillosBase", listPlatillosBase);
        outState.putParcelableArrayList("listPlatillosGrupoBase", listPlatillosGrupoBase);
        outState.putParcelableArrayList("listaCambioBase", listaCambioBase);
        outState.putParcelableArrayList("listGruposBase", listGruposBase);
        outState.putParcelable("comandaBase", comandaBase);
        outState.putParcelable("comboBase", comboBase);
        outState.putParcelableArrayList("listaSimilares", listSimilares);
        outState.putParcelableArrayList("listaIncluyeCombos", listaIncluyeCombos);

        outState.putBoolean("isViewResumen", isViewResumen);
        outState.putString("opcResumen", opcResumen);
        outState.putString("origen", origen);
        outState.putInt("opcSelect", opcSelect);
        outState.putInt("posPadrePromo", posPadrePromo);
        outState.putString("origenView", origenView);
        outState.putSerializable("totalDesceunto", totalDesceunto);
        outState.putInt("artMinPromo", artMinPromo);
        outState.putInt("piezasMinPromo", piezasMinPromo);
        outState.putInt("tipoPromo", tipoPromo);

        // The pager position is saved only when groups exist, matching the guarded read on
        // restore. From the summary, page 0 is stored.
        if (listGruposBase.size() > 0)
            outState.putInt("posViewGrupo", isViewResumen ? 0 : viewPagerGrupos.getCurrentItem());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores the saved fields, then rebuilds the views with llenarDatos. It then returns to
        // the saved group page and summary tab and reapplies comboBase's stored quantity. The
        // global chosen-items list is not in the bundle; it stays in VariablesGlobales.
        if (savedInstanceState != null) {
            listPlatillosBase = savedInstanceState.getParcelableArrayList("listPlatillosBase");
            listPlatillosGrupoBase = savedInstanceState.getParcelableArrayList("listPlatillosGrupoBase");
            listaCambioBase = savedInstanceState.getParcelableArrayList("listaCambioBase");
            listGruposBase = savedInstanceState.getParcelableArrayList("listGruposBase");
            comandaBase = savedInstanceState.getParcelable("comandaBase");
            comboBase = savedInstanceState.getParcelable("comboBase");
            listSimilares = savedInstanceState.getParcelableArrayList("listaSimilares");
            listaIncluyeCombos = savedInstanceState.getParcelableArrayList("listaIncluyeCombos");
            origen = savedInstanceState.getString("origen");
            opcSelect = savedInstanceState.getInt("opcSelect");
            // Defaults to -1, the value used outside a promotion.
            posPadrePromo = savedInstanceState.getInt("posPadrePromo", -1);
            origenView = savedInstanceState.getString("origenView");
            totalDesceunto = (BigDecimal) savedInstanceState.getSerializable("totalDesceunto");
            artMinPromo = savedInstanceState.getInt("artMinPromo");
            piezasMinPromo = savedInstanceState.getInt("piezasMinPromo");
            tipoPromo = savedInstanceState.getInt("tipoPromo");
            // myPromo is read again from the parent promotion entry, since it is not kept in the
            // bundle.
            if (origen.equals("resumenPromocion"))
                myPromo = ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getPromoSelect();

            isViewResumen = savedInstanceState.getBoolean("isViewResumen");

            llenarDatos();

            if (listGruposBase.size() > 0)
                viewPagerGrupos.setCurrentItem(savedInstanceState.getInt("posViewGrupo"));

            if (isViewResumen)
                mostrarResumen(savedInstanceState.getString("opcResumen"));

            modificarCantidad(comboBase.getCantidad().intValue());
        }
    }

    public void inicializarEncabezado(View root) {
        appBarLayout = root.findViewById(R.id.appbar);
        collapsingToolbarLayout = root.findViewById(R.id.collapsing_toolbar);
        // The header starts collapsed.
        appBarLayout.setExpanded(false);
    }

    public void inicializarComponentes(View root) {
        viewPagerGrupos = root.findViewById(R.id.vpGrupos);

        //Grupos
        llSelect = root.findViewById(R.id.llSelect);
        tvNomPlatillo = root.findViewById(R.id.tvNomPlatillo);
        btnQuitar = root.findViewById(R.id.btnQuitar);
        btnOmitir = root.findViewById(R.id.btnOmitir);
        btnAceptar = root.findViewById(R.id.btnAceptar);

        btnQuitar.setOnClickListener(this);
        btnOmitir.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        //Recycler Grupos
        rvOpcGrupos = root.findViewById(R.id.rvGrupos);
        rvOpcGrupos.setHasFixedSize(false);
        LinearLayoutManager mManagerTC = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvOpcGrupos.setLayoutManager(mManagerTC);
        adapterGrupoOpc = new AdapterGrupoOpc(getActivity());
        rvOpcGrupos.setAdapter(adapterGrupoOpc);
        // Tapping a group chip moves the pager. The page listener from inicializarTabsPG then
        // loads that group's items and highlights the chip.
        rvOpcGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvOpcGrupos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                viewPagerGrupos.setCurrentItem(position);
            }

            @Override
            public void onLongItemClick(View childView, int position) {

            }
        }));

        //Resumen
        llResumen = root.findViewById(R.id.llResumen);
        edtCantidad = root.findViewById(R.id.edtCantidad);

        ivHeader = root.findViewById(R.id.ivHeader);
        ivPedido = root.findViewById(R.id.btnLlevar);
        ivComentario = root.findViewById(R.id.btnComentario);

        tvPrecio = root.findViewById(R.id.tvPrecio);
        tvResumenP = root.findViewById(R.id.tvResumenP);
        tvResumenM = root.findViewById(R.id.tvResumenM);
        tvResumenS = root.findViewById(R.id.tvResumenS);
        btnPedido = root.findViewById(R.id.llPedidos);
        btnComentario = root.findViewById(R.id.llComentario);
        btnResumenP = root.findViewById(R.id.btnResumenP);
        btnResumenM = root.findViewById(R.id.btnResumenM);
        btnResumenS = root.findViewById(R.id.btnResumenS);
        llElegir = root.findViewById(R.id.llElegir);
        llSeparar = root.findViewById(R.id.llSeparar);

        btnMenos = root.findViewById(R.id.btnMenos);
        btnMas = root.findViewById(R.id.btnMas);
        btnCancelarC = root.findViewById(R.id.btnCancelarC);
        btnGuardarC = root.findViewById(R.id.btnGuardarC);

        btnResumenM.setOnClickListener(this);
        btnResumenP.setOnClickListener(this);
        btnResumenS.setOnClickListener(this);
        llElegir.setOnClickListener(this);
        btnPedido.setOnClickListener(this);
        btnComentario.setOnClickListener(this);
        btnMenos.setOnClickListener(this);
        btnMas.setOnClickListener(this);
        btnCancelarC.setOnClickListener(this);
        btnGuardarC.setOnClickListener(this);
        llSeparar.setOnClickListener(this);

        if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
            tvNomPlatilloR = root.findViewById(R.id.tvNomPlatilloR);
        } else {
            llBtnResumen = root.findViewById(R.id.llBtnResumen);
            llBtnSelect = root.findViewById(R.id.llBtnSelect);
            llOpcResumen = root.findViewById(R.id.llOpcResumen);

        }

        //Recycler Contenido Combo
        rvContentCombos = root.findViewById(R.id.rvContentCombos);
        rvContentCombos.setHasFixedSize(true);
        LinearLayoutManager llManagerContent = new LinearLayoutManager(getActivity());
        rvContentCombos.setLayoutManager(llManagerContent);
        adapterContenidoCom = new AdapterContenidoCom(getActivity());
        rvContentCombos.setAdapter(adapterContenidoCom);

        //Recycler Lista Combos
        rvPlatillosCombo = root.findViewById(R.id.rvPlatillosCombo);
        rvPlatillosCombo.setHasFixedSize(true);
        LinearLayoutManager llManagerSelect = new LinearLayoutManager(getActivity());
        rvPlatillosCombo.setLayoutManager(llManagerSelect);
        adapterResumenCom = new AdapterResumenCom(getActivity(), getFragmentManager());
        rvPlatillosCombo.setAdapter(adapterResumenCom);

        //Recycler Similares
        float tamanio = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        float dp = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tamanio = tamanio / 10;
            tamanio = tamanio * 4;
            dp = getActivity().getResources().getDimension(R.dimen.alto_card_categoria);
        } else {
            dp = getActivity().getResources().getDimension(R.dimen.alto_card_platillo);
        }

        int numColumnas = (int) (tamanio / dp);

        rvSimilares = root.findViewById(R.id.rvSimilares);
        // The grid is narrowed to whole columns. Example: 5 columns of 200 give a width of 1000
        // instead of 1080.
        rvSimilares.getLayoutParams().width = Math.round(dp * numColumnas);
        rvSimilares.setHasFixedSize(false);
        GridLayoutManager mGridLayout = new GridLayoutManager(getActivity(), numColumnas);
        rvSimilares.setLayoutManager(mGridLayout);
        adapterSimilares = new AdapterSimilaresAP(true, getActivity());
        rvSimilares.setAdapter(adapterSimilares);

        // Tapping the field goes through setFocus, because modificarCantidad leaves it not
        // focusable.
        edtCantidad.setOnClickListener(this::setFocus);

        edtCantidad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any editor action first hides the keyboard and makes the field unfocusable
                // again.
                setWindowSoftInputMode(true);

                // Identifier of the action. This will be either the identifier you supplied,
                // or EditorInfo.IME_NULL if being called due to the enter key being pressed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // On Done, an empty field shows a toast and keeps the old value. Otherwise the
                    // number is parsed and, in promotion mode, raised to artMinPromo with a
                    // warning. Example: with artMinPromo 2, a typed 1 becomes 2. Other actions
                    // return false, so the editor handles them.
                    if (!edtCantidad.getText().toString().equals("")) {
                        int cantidad = Integer.valueOf(edtCantidad.getText().toString());
                        if (origen.equals("resumenPromocion") && cantidad < artMinPromo) {
                            cantidad = artMinPromo;
                            METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(), "La cantidad minima de combos para la promoci\u00f3n es " + piezasMinPromo, getActivity(), 0);
                        }
                        modificarCantidad(cantidad);
                        METODOS_GENERALES.ocultraTeclado(getActivity(), v);
                    } else {
                        METODOS_GENERALES.mostrarToast("La cantidad no puede estar en blanco.", "short", getActivity());
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // Can run here because addCombos was already set in onCreateView.
        verificarPermisos();

        llNoSimilares = root.findViewById(R.id.llNoSimilares);

        //Descuento
        llDescuento = root.findViewById(R.id.llDescuento);
        tvDescuento = root.findViewById(R.id.tvDescuento);
        llBuscarPromo = root.findViewById(R.id.llBuscarPromo);
        llBuscarPromo.setOnClickListener(this);

        //Switch
        SwitchCompat switchCompat = root.findViewById(R.id.switchAvanzar);
        // The switch stores the auto-advance preference that avanzarMesclador reads before moving
        // to the next group.
        boolean checked = MySharedPreferences.getInstance().isAvanzarCombos();
        switchCompat.setChecked(checked);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MySharedPreferences.getInstance().setAvanzarCombos(isChecked);
            }
        });
    }

    public void setFocus(View view) {
        // Makes the field focusable again and selects its whole text, so typing replaces the
        // value. The dialog's soft-input mode is switched with the scroll flag set to false while
        // typing.
        edtCantidad.setFocusableInTouchMode(true);
        edtCantidad.setSelection(0, edtCantidad.getText().length());
        edtCantidad.requestFocus();
        METODOS_GENERALES.mostrarTeclado(getActivity(), edtCantidad);
        METODOS_GENERALES.setWindowSoftInputModeDialog(dialog, false);
    }

    /**
     * Static, so other classes can refresh the permissions. It reads the static instance, so
     * onCreateView must have run. It shows the pedido and comment buttons according to the editor
     * permissions.
     */
    public static void verificarPermisos() {
        addCombos.btnPedido.setVisibility(addCombos.VARGLOBAL.getPermisos().getEditor().isParaLlevar() ? View.VISIBLE : View.GONE);
        addCombos.btnComentario.setVisibility(addCombos.VARGLOBAL.getPermisos().getEditor().isComentarioPlatillo() ? View.VISIBLE : View.GONE);
    }

    //region Inicializar Componentes
    public void llenarDatos() {
        //Reajustamos titulo
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait only the collapsing title is set; in landscape both name labels are set.
            collapsingToolbarLayout.setTitle(comboBase.getNombre());
        } else {
            tvNomPlatillo.setText(comboBase.getNombre());
            tvNomPlatilloR.setText(comboBase.getNombre());
        }
        // Without an image name, a bundled drawable is chosen from the catalog article's
        // department id. Ids not in the switch keep the alimentos drawable. The article is looked
        // up by comandaBase's id in the catalog sparse list.
        if (comboBase.getImagen().equals("")) {

            //Iniciamos el index de la imagen
            int index = R.drawable.alimentos;

            //Buscamos el platillo seleccionado
            ListarPlatillos combo = (ListarPlatillos) VARGLOBAL.getMyListas().getSparsePlatillos().get((int) comandaBase.getIdArticulo());

            switch (combo.getDepId()) {
                case 2:
                    //Alimentos
                    index = R.drawable.alimentos;
                    break;
                case 3:
                    //Bebidas
                    index = R.drawable.bebidas;
                    break;
                case 4:
                    //Combos
                    index = R.drawable.combos;
                    break;
                case 5:
                    //Otros
                    index = R.drawable.otros;
                    break;
            }

            //Seteamos la imagen
            VARGLOBAL.getPicasso().load(index).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(ivHeader);
        } else {
            // With an image name, the image is loaded from the getImage endpoint of the host
            // returned by HttpsApiAdapter.getIpShared, using the same placeholder and error
            // images.
            String img = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + comboBase.getImagen();
            VARGLOBAL.getPicasso().load(img).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(ivHeader);
        }
        // Reapplies the quantity, which also refreshes the price and the split button.
        modificarCantidad(comboBase.getCantidad().intValue());
        // A grey icon marks an empty comment or a combo not marked as pedido.
        ivComentario.setImageDrawable(comboBase.getComentario().length() == 0 ? getResources().getDrawable(R.mipmap.comentario_gris) : getResources().getDrawable(R.mipmap.comentario));
        ivPedido.setImageDrawable(comboBase.getPedido() ? getResources().getDrawable(R.mipmap.pedido) : getResources().getDrawable(R.mipmap.pedido_gris));

        // With choice groups, the first group page is shown. A combo without groups has nothing to
        // choose, so it goes straight to the summary, on the fixed-items tab when there are any.
        if (listGruposBase.size() > 0) {
            //Inicializamos la view select
            adapterGrupoOpc.setmDataSet(listGruposBase, 0);

            llenarListasGrupo(0);
            inicializarTabsPG();
        } else {
            isViewResumen = true;
            mostrarResumen(listPlatillosBase.size() > 0 ? "platillos" : "mezcladores");
        }
    }
    //endregion

    //region Incializacion

    public void inicializarListas() {
        // Splits the catalog definition, worked on as a clone, into three destinations. Included
        // groups become summary rows and, for a new combo, one fixed item per unit. Mandatory
        // single-item groups go directly into the global chosen list. Every other group becomes a
        // choice group. For a complete combo only the summary rows and choice groups are built,
        // since its items come from the stored lists.
        listPlatillosBase = new ArrayList<>();
        listGruposBase = new ArrayList<>();
        listaIncluyeCombos = new ArrayList<>();
        GetCombos mCombo = null;
        try {
            // comboBase's id must be present in the catalog sparse list. The lookup result is cast
            // and then cloned.
            mCombo = ((GetCombos) VARGLOBAL.getMyListas().getSparseCombos().get((int) comboBase.getIdArticulo())).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        for (Combos combo : mCombo.getCombos()) {
            if (combo.getIncluido()) {
                // An included group counts as fully picked.
                combo.setTotalSelect(combo.getCantidad());
                for (Data data : combo.getData()) {
                    listaIncluyeCombos.add(new IncluyeCombos(data.getCantidad().intValue(), data.getArticulo().getDescripcion(), true));
                }
                if (!comboBase.isComboCompleto()) {
                    for (Data data : combo.getData()) {
                        // Each unit becomes its own row with quantity 1. Example: an included item
                        // with quantity 3 adds three rows of quantity 1 to listPlatillosBase.
                        for (int i = 0; i < data.getCantidad().intValue(); i++) {
                            try {
                                Data temp = data.clone();
                                temp.setCantidad(BigDecimal.ONE);
                                listPlatillosBase.add(getDataBase(temp));
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                listaIncluyeCombos.add(new IncluyeCombos(combo.getCantidad(), combo.getNombre(), false));
                // A group that is not optional and offers one item leaves nothing to choose. That
                // item is added once per unit of the group's quantity, with orden -5, straight
                // into the global chosen list. Every other non-included group becomes a choice
                // page.
                if (!combo.getOpcional() && combo.getData().size() == 1) {
                    //Si es de solo un platillo se agrega directo a la lista de platillos
                    if (!comboBase.isComboCompleto()) {
                        for (int i = 0; i < combo.getCantidad(); i++) {
                            agregarPlatilloDirecto(combo.getData().get(0), -5);
                        }
                    }
                } else {
                    //En otro caso se agrega a la lista de mezcladores
                    listGruposBase.add(getMezclador(combo));
                }
            }
        }
    }

    public BaseData getDataBase(Data data) {
        // The BasePlatillo is made by IMPFactory from the catalog article, with -1 as its second
        // argument. The remaining fields are copied from the Data.
        BasePlatillo basePlatillo = new IMPFactory().crearPlatilloBase(data.getArticulo(), -1).getBasePlatillo();
        return new BaseData(basePlatillo, data.getGarId(), data.getCantidad(), data.getCostoExtra(), data.getTotalSelect(), data.getOrden(), data.getIdMezclador(), data.isOpcional());
    }

    /**
     * Converts every item of a catalog group. It keeps the group's id, quantity, flags, orden,
     * name and current pick count.
     */
    public BaseMezclador getMezclador(Combos combo) {
        ArrayList<BaseData> mDataBase = new ArrayList<>();
        for (Data data : combo.getData()) {
            mDataBase.add(getDataBase(data));
        }
        return new BaseMezclador(combo.getArtId(), combo.getCantidad(), combo.getOpcional(), combo.getIncluido(), combo.getOrden(), mDataBase, combo.getNombre(), combo.getTotalSelect());
    }

    /**
     * Adds one item to the global chosen list. Items that are optional and not sold in bulk, or
     * that have preparations or ingredients, are split into one row per unit so each can be set up
     * separately. Anything else is added as one row holding the whole quantity.
     */
    public void agregarPlatilloDirecto(Data data, int orden) {
        Data articulo = null;
        try {
            articulo = data.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        BaseData tmpData;
        int idMezclador = -1;

        if ((!data.getArticulo().isGranel() && data.isOpcional()) || (data.getArticulo().getPreparaciones() != -1 || data.getArticulo().getIngredientes().size() > 0)) {
            // Split rows share a new id only when there is more than one unit, so
            // modificarListaGrupos counts them as one pick. Example: with the counter at 0 and 2
            // units, both rows get id 1; a single unit keeps -1.
            if (articulo.getCantidad().intValue() > 1) {
                VARGLOBAL.setIdMezclador(VARGLOBAL.getIdMezclador() + 1);
                idMezclador = VARGLOBAL.getIdMezclador();
            }

            // The extra cost is spread over the rows. DECIMAL128 keeps non-terminating quotients
            // from throwing. Example: an extra cost of 10 over 3 units gives about 3.333 per row.
            BigDecimal costoSeparado = articulo.getCostoExtra().divide(articulo.getCantidad(), MathContext.DECIMAL128);
            // Each row keeps the full quantity in cantidad but counts 1 in totalSelect.
            for (int i = 0; i < data.getCantidad().intValue(); i++) {
                articulo.setTotalSelect(BigDecimal.ONE);
                articulo.setCantidad(data.getCantidad());
                articulo.setOrden(orden);
                articulo.setArticulo(data.getArticulo());
                articulo.setComentario(data.getComentario());
                articulo.setIdMezclador(idMezclador);
                articulo.setCostoExtra(costoSeparado);
                articulo.setPedido(data.isPedido());
                articulo.setOpcional(data.isOpcional());

                try {
                    // Cloning on each pass gives every added row its own Data, so the next pass's
                    // setters do not alter the row just added.
                    articulo = articulo.clone();
                    tmpData = getDataBase(articulo);
                    VARGLOBAL.getListPlatillosComboBase().add(tmpData);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Unsplit path: one row whose totalSelect is the whole quantity, keeping the item's
            // own idMezclador and extra cost.
            articulo.setTotalSelect(data.getCantidad());
            articulo.setCantidad(data.getCantidad());
            articulo.setOrden(orden);
            articulo.setArticulo(data.getArticulo());
            articulo.setComentario(data.getComentario());
            articulo.setIdMezclador(data.getIdMezclador());
            articulo.setCostoExtra(data.getCostoExtra());
            articulo.setPedido(data.isPedido());
            articulo.setOpcional(data.isOpcional());

            try {
                Data temp = articulo.clone();
                tmpData = getDataBase(temp);
                VARGLOBAL.getListPlatillosComboBase().add(tmpData);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public void llenarListasGrupo(int posGrupo) {
        // Fills the list with the group's own BaseData objects, not copies, and writes the group's
        // optional flag onto each of them.
        listPlatillosGrupoBase = new ArrayList<>();

        for (int i = 0; i < listGruposBase.get(posGrupo).getData().size(); i++) {
            listPlatillosGrupoBase.add(listGruposBase.get(posGrupo).getData().get(i));
            listPlatillosGrupoBase.get(i).setOpcional(listGruposBase.get(posGrupo).getOpcional());
        }
    }

    public void inicializarTabsPG() {
        // One page view is inflated per group. The adapter gets all pages plus the first group's
        // items. Only the shown page is filled, and it is filled again on each page change.
        listPantallasGrupos = new ArrayList<>();
        for (int i = 0; i < listGruposBase.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_categorias_platillos, null);
            listPantallasGrupos.add(view);
        }

        pageGrupos = new ViewPagerGruposCom(getActivity(), listPantallasGrupos, getFragmentManager(), listPlatillosGrupoBase);
        viewPagerGrupos.setAdapter(pageGrupos);
        viewPagerGrupos.setCurrentItem(0);
        pageGrupos.inicializarDatos(0, listPlatillosGrupoBase, listGruposBase.get(0));

        viewPagerGrupos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Order matters: the group list is rebuilt before the page reads it, then the chip
                // row is highlighted and scrolled to match.
                llenarListasGrupo(position);
                pageGrupos.inicializarDatos(position, listPlatillosGrupoBase, listGruposBase.get(position));
                adapterGrupoOpc.modificarOpcionSelect(position, listGruposBase);
                rvOpcGrupos.getLayoutManager().scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    //endregion

    //region PlatilloBase
    @Override
    public void onClick(View view) {
        // A click within the tiempoEspera interval of the previous one is ignored. The last-click
        // time is global, so a click on another screen also counts.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // Both remove and cancel ask for confirmation before deleting the entry.
        if (view == btnQuitar || view == btnCancelarC) {
            dialogoConfirmacion();
        } else if (view == btnResumenP) {
            inicializarListasResumen("platillos");
        } else if (view == btnResumenM) {
            inicializarListasResumen("mezcladores");
        } else if (view == btnResumenS) {
            inicializarListasResumen("similares");
        } else if (view == llBuscarPromo) {
            consultarPromos();
        } else if (view == btnMas) {
            setWindowSoftInputMode(true);
            // An empty field counts as 0, so plus gives 1.
            int cantidad = edtCantidad.getText().toString().equals("") ? 0 : Integer.valueOf(edtCantidad.getText().toString());
            modificarCantidad(cantidad + 1);
        } else if (view == btnMenos) {
            setWindowSoftInputMode(true);
            // In promotion mode, minus cannot go below artMinPromo. Outside a promotion, a result
            // of 0 or less is shown as 1 by modificarCantidad. Example: with artMinPromo 2 and a
            // value of 2, minus gives 1, which is raised back to 2 with a warning.
            int cantidad = edtCantidad.getText().toString().equals("") ? 0 : Integer.valueOf(edtCantidad.getText().toString());
            cantidad = cantidad - 1;
            if (origen.equals("resumenPromocion") && cantidad < artMinPromo) {
                cantidad = artMinPromo;
                METODOS_GENERALES.dlgAdvertencia(myPromo.getNombre(), "La cantidad minima de combos para la promoci\u00f3n es " + piezasMinPromo, getActivity(), 0);
            }
            modificarCantidad(cantidad);
        } else if (view == btnComentario) {
            setWindowSoftInputMode(true);
            // The comment editor receives the current comment and the origin addCombos.
            Bundle args = new Bundle();
            args.putString("comentario", comboBase.getComentario());
            args.putString("origen", "addCombos");
            FragmentManager fm = getFragmentManager();
            DialogFragment addComentario = new FragmentComentario();
            addComentario.setArguments(args);
            addComentario.show(fm, "fragment_platillomenu");
        } else if (view == btnPedido) {
            // The pedido flag can be toggled only when getMyMesas is not null and isComandaPedido
            // is false. The flag is copied to every fixed and chosen item, and the summary is
            // refreshed.
            if (VARGLOBAL.getMyMesas() != null && !VARGLOBAL.isComandaPedido()) {
                comboBase.setPedido(!comboBase.getPedido());
                ivPedido.setImageDrawable(comboBase.getPedido() ? getResources().getDrawable(R.mipmap.pedido) : getResources().getDrawable(R.mipmap.pedido_gris));

                for (BaseData data : listPlatillosBase) {
                    data.setPedido(comboBase.getPedido());
                }
                for (BaseData data : VARGLOBAL.getListPlatillosComboBase()) {
                    data.setPedido(comboBase.getPedido());
                }
                adapterResumenCom.notifyDataSetChanged();
            }
        } else if (view == btnAceptar) {
            //Validamos que tengamos todos los articulos requeridos en los mezcladores
            boolean faltaArtMez = false;
            // A required group must have exactly as many picks as its quantity. posView stops at
            // the first group that does not, and the pager jumps there. Optional groups are not
            // checked. Example: a required group needing 2 picks with only 1 blocks the summary.
            int posView = 0;
            for (BaseMezclador mMezclador : listGruposBase) {
                if (!mMezclador.getOpcional() && mMezclador.getTotalSelect() != mMezclador.getCantidad()) {
                    faltaArtMez = true;
                    break;
                }
                posView++;
            }

            if (faltaArtMez) {
                METODOS_GENERALES.mostrarToast("Faltan platillos por seleccionar.", "short", getActivity());
                viewPagerGrupos.setCurrentItem(posView);
            } else {
                mostrarResumen(listPlatillosBase.size() > 0 ? "platillos" : "mezcladores");
            }

        } else if (view == llElegir) {
            //LimpiarCombo
            actualziarListasGrupos();

            // After the groups are rebuilt from the catalog and their picks recounted from the
            // current chosen items, the view returns to choosing.
            isViewResumen = false;
            llSelect.setVisibility(View.VISIBLE);
            llResumen.setVisibility(View.GONE);

            if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
                llBtnSelect.setVisibility(View.VISIBLE);
                llBtnResumen.setVisibility(View.GONE);
                llOpcResumen.setVisibility(View.GONE);
            }

            // The copy lets omit save the picks as they were before this new round of choosing.
            listaCambioBase = new ArrayList<>(VARGLOBAL.getListPlatillosComboBase());
        } else if (view == btnOmitir) {
            // Omit skips the missing-preparation check and saves the copied picks. In the main
            // list, editComboBase does not close when omitting, so the dialog is closed here;
            // guardarEdicionPromo closes itself.
            if (listaCambioBase == null)
                listaCambioBase = new ArrayList<>();
            if (origen.equals("platilloMenu") || origen.equals("resumenComanda")) {
                editComboBase(true);
                VARGLOBAL.setVista(origenView);
                VARGLOBAL.setDialog(null);
                dismiss();
            } else if (origen.equals("resumenPromocion")) {
                guardarEdicionPromo(true, true);
            }
        } else if (view == btnGuardarC) {
            // Saving needs a quantity above 0. Otherwise the field is reset to 1 and nothing is
            // stored. Both main-list origins save the same way.
            int cantidad = edtCantidad.getText().toString().equals("") ? 0 : Integer.valueOf(edtCantidad.getText().toString());
            if (cantidad > 0) {
                if (origen.equals("platilloMenu")) {
                    editComboBase(false);
                } else if (origen.equals("resumenComanda")) {
                    editComboBase(false);
                } else if (origen.equals("resumenPromocion"))
                    guardarEdicionPromo(false, true);
            } else {
                METODOS_GENERALES.mostrarToast("No se permiten cantidades menores a 1 ", "short", getActivity());
                edtCantidad.setText("1");
                modificarCantidad(1);
            }
        } else if (view == llSeparar) {
            // Splitting needs more than one unit, and an empty field counts as 1, so it fails.
            // Example: 3 units leave 2 here and add a new entry of 1.
            setWindowSoftInputMode(true);
            if (origen.equals("platilloMenu") || origen.equals("resumenComanda")) {
                int cantidad = edtCantidad.getText().toString().equals("") ? 1 : Integer.valueOf(edtCantidad.getText().toString());
                if (cantidad > 1) {
                    separarCombo();
                    METODOS_GENERALES.mostrarToast("Combo separado correctamente.", "short", getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Error al separar el combo, cantidad menor o igual a 1.", "short", getActivity());
                    modificarCantidad(cantidad);
                }
            } else if (origen.equals("resumenPromocion")) {
                int cantidad = edtCantidad.getText().toString().equals("") ? 1 : Integer.valueOf(edtCantidad.getText().toString());
                if (cantidad > 1) {
                    // The new entry takes one unit of the promotion's pieces, so the lowest
                    // quantity left here drops by one before the split. Example: artMinPromo 2
                    // becomes 1.
                    artMinPromo--;
                    separarComboPromo();
                    METODOS_GENERALES.mostrarToast("Platillo separado correctamente.", "short", getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Error al separar el platillo, cantidad menor o igual a 1.", "short", getActivity());
                    modificarCantidad(cantidad < artMinPromo ? artMinPromo : cantidad);
                }
            }
        }
    }

    /**
     * Hides the keyboard, makes the quantity field unfocusable again and passes the scroll flag to
     * the dialog's soft-input mode. It is static, so it acts on the current instance.
     */
    public static void setWindowSoftInputMode(boolean esScroll) {
        addCombos.METODOS_GENERALES.ocultraTeclado(addCombos.getActivity(), addCombos.edtCantidad);
        addCombos.edtCantidad.setFocusable(false);
        addCombos.METODOS_GENERALES.setWindowSoftInputModeDialog(addCombos.dialog, esScroll);
    }

    /**
     * Rotation is locked while the confirmation is open and unlocked by both buttons. Accept
     * deletes the entry being edited, then closes both dialogs, clears the global dialog fields
     * and restores the previous view name. The entry is removed from the main list by opcSelect,
     * or from the promotion through CalculosPromociones.
     */
    public void dialogoConfirmacion() {
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());

        //Instaciamos el dialogo
        View dlgConfirmacion = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);

        LinearLayout btnAceptar = dlgConfirmacion.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dlgConfirmacion.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dlgConfirmacion.findViewById(R.id.tvTitulo);
        TextView tvInfo = dlgConfirmacion.findViewById(R.id.tvInfo);

        String info = getString(R.string.seguro_cancelar_combo);
        String titulo = getString(R.string.cancelar_combo);

        tvInfo.setText(info);
        tvTitulo.setText(titulo);

        //Creamos el AlertDialog
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so only its two buttons close it, and both release the rotation lock.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dlgConfirmacion);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //Cargamos el callback pesonalizado
        android.view.Window window = alertDialog.getWindow();
        if (window != null) {
            android.view.Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (origen.equals("platilloMenu") || origen.equals("resumenComanda")) {
                    // Removes by index, so opcSelect must still point at this entry. The summary
                    // list is refreshed afterwards.
                    VARGLOBAL.getListBaseComanda().remove(opcSelect);
                    FragmentResumenComanda.actualizarLista();
                } else if (origen.equals("resumenPromocion")) {
                    CalculosPromociones.elimiarPlatillosPromoBase(posPadrePromo, opcSelect);
                }
                alertDialog.cancel();
                VARGLOBAL.setVista(origenView);
                dialog.dismiss();
                VARGLOBAL.setAlertDialog(null);
                VARGLOBAL.setDialog(null);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }
        });

        //Metodo para cancelar panel de confirmacion
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }
        });
    }

    /**
     * Sets isComboCompleto, so any later save stores the combo as complete. The groups tab appears
     * when there are choice groups or chosen items. The contents and price are refreshed, then the
     * requested tab is filled.
     */
    public void mostrarResumen(String opcion) {
        isViewResumen = true;
        isComboCompleto = true;
        llSelect.setVisibility(View.GONE);
        llResumen.setVisibility(View.VISIBLE);

        //Modificar la visibilidad de los botones de resumen
        btnResumenP.setVisibility(listPlatillosBase.size() > 0 ? View.VISIBLE : View.GONE);

        if (listGruposBase.size() > 0 || VARGLOBAL.getListPlatillosComboBase().size() > 0)
            btnResumenM.setVisibility(View.VISIBLE);

        if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
            llBtnSelect.setVisibility(View.GONE);
            llBtnResumen.setVisibility(View.VISIBLE);
            llOpcResumen.setVisibility(View.VISIBLE);
        }

        //Se inicializa el recycler contentCombos
        adapterContenidoCom.setmDataSet(listaIncluyeCombos);

        //Se actualiza el precio del combo
        actualizarPrecio();

        //Se inicializa lista resumen y similares
        inicializarListasResumen(opcion);
    }

    /**
     * The platillos and mezcladores tabs share one adapter and swap its data. The similares tab
     * has its own adapter and grid.
     */
    public void inicializarListasResumen(String opcion) {
        opcResumen = opcion;
        cambiarOpcionesReumen(opcResumen);
        switch (opcResumen) {
            case "platillos":
                adapterResumenCom.setmDataSet(listPlatillosBase);
                break;
            case "mezcladores":
                adapterResumenCom.setmDataSet(VARGLOBAL.getListPlatillosComboBase());
                break;
            case "similares":
                adapterSimilares.setmDataSet(listSimilares);
                break;
        }
    }

    /**
     * Moves to the next group page only when the auto-advance preference is on and the current
     * page is not the last. Example: with 3 pages and page 1 shown, it goes to page 2. On page 2,
     * 3 is not below 3, so it stays.
     */
    public static void avanzarMesclador() {
        int posViewGrupo = addCombos.viewPagerGrupos.getCurrentItem();
        int  lastPos = addCombos.listPantallasGrupos.size();

        boolean isAvanzar = MySharedPreferences.getInstance().isAvanzarCombos();

        if (isAvanzar && ++posViewGrupo < lastPos) {
            addCombos.viewPagerGrupos.setCurrentItem(posViewGrupo);
        }
    }

    /**
     * All three tabs are reset to grey first, so only the chosen one ends highlighted. The
     * choose-again button appears only on the groups tab and only when choice groups exist.
     */
    public void cambiarOpcionesReumen(String opcResumen) {
        tvResumenP.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_lista));
        tvResumenM.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_lista));
        tvResumenS.setTextColor(getActivity().getResources().getColor(R.color.gris_texto_lista));

        btnResumenM.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        btnResumenP.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        btnResumenS.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));

        switch (opcResumen) {
            case "platillos":
                btnResumenP.setBackground(getResources().getDrawable(R.drawable.boton_azul));
                tvResumenP.setTextColor(Color.parseColor("#FFFFFF"));

                llElegir.setVisibility(View.GONE);

                rvSimilares.setVisibility(View.GONE);
                rvPlatillosCombo.setVisibility(View.VISIBLE);

                llNoSimilares.setVisibility(View.GONE);
                break;
            case "mezcladores":
                btnResumenM.setBackground(getResources().getDrawable(R.drawable.boton_azul));
                tvResumenM.setTextColor(Color.parseColor("#FFFFFF"));

                llElegir.setVisibility(listGruposBase.size() > 0 ? View.VISIBLE : View.GONE);

                rvSimilares.setVisibility(View.GONE);
                rvPlatillosCombo.setVisibility(View.VISIBLE);

                llNoSimilares.setVisibility(View.GONE);
                break;
            case "similares":
                btnResumenS.setBackground(getResources().getDrawable(R.drawable.boton_azul));
                tvResumenS.setTextColor(Color.parseColor("#FFFFFF"));
                llElegir.setVisibility(View.GONE);

                rvPlatillosCombo.setVisibility(View.GONE);

                // An empty related list shows the empty message instead of the grid.
                if (listSimilares.size() == 0) {
                    rvSimilares.setVisibility(View.GONE);
                    llNoSimilares.setVisibility(View.VISIBLE);
                } else {
                    rvSimilares.setVisibility(View.VISIBLE);
                    llNoSimilares.setVisibility(View.GONE);
                }

                adapterSimilares.setmDataSet(listSimilares);
                break;
        }
    }
    //endregion

    //region PlatilloBase
    public void modificarCantidad(int cantidad) {
        // The quantity is kept between 1 and 99. Values 2 to 98 enable both buttons and 99
        // disables plus. Anything else, including 0, negatives or values over 99, is shown as 1
        // with minus disabled. Example: 150 becomes 1.
        if (cantidad > 1 && cantidad < 99) {
            btnMenos.setEnabled(true);
            btnMas.setEnabled(true);
            edtCantidad.setText(String.valueOf(cantidad));
        } else if (cantidad == 99) {
            btnMenos.setEnabled(true);
            btnMas.setEnabled(false);
            edtCantidad.setText(String.valueOf(cantidad));
        } else {
            btnMenos.setEnabled(false);
            btnMas.setEnabled(true);
            edtCantidad.setText("1");
        }

        METODOS_GENERALES.ocultraTeclado(getActivity(), edtCantidad);

        //Actualizar el precio
        actualizarPrecio();

        //Mostrar boton separar platillos
        if (origen.equals("platilloMenu") || origen.equals("resumenComanda") || origen.equals("resumenPromocion") && !comboBase.getTipoPlatillo().equals("requeridoPromocion")) {
            // The split button shows only for more than one unit. In the condition above, && binds
            // tighter than ||, so the required-article check applies only to the promotion origin.
            llSeparar.setVisibility(Integer.valueOf(edtCantidad.getText().toString()) > 1 ? View.VISIBLE : View.GONE);
        }

        // Made unfocusable again, so the next tap goes through setFocus.
        edtCantidad.setFocusable(false);
    }

    public void actualizarPrecio() {
        // An empty field or a lone dot falls through to 1, so the parse below gets a number.
        switch (edtCantidad.getText().toString()) {
            case "":
            case ".":
                edtCantidad.setText("1");
        }

        BigDecimal cantidad = BigDecimal.valueOf(Integer.valueOf(edtCantidad.getText().toString()));

        // For main-list origins, the price is LogicCombos.calcularCombo over the fixed items, the
        // chosen items and the quantity. It is shown with the currency character and rounded half
        // up to 2 decimals. Example: 45.675 shows as 45.68.
        if (origen.equals("platilloMenu") || origen.equals("resumenComanda")) {
            importeTotal = LogicCombos.calcularCombo(comboBase, listPlatillosBase, VARGLOBAL.getListPlatillosComboBase(), cantidad);
            tvPrecio.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(importeTotal.setScale(2, RoundingMode.HALF_UP)));
        } else if (origen.equals("resumenPromocion")) {
            // In promotion mode, every price refresh also saves the combo into the promotion with
            // guardarEdicionPromo(false, false), which refreshes totalDesceunto. The shown price
            // is the total minus that discount. Example: 120 with a discount of 20 shows 100.
            // Required articles show the undiscounted total.
            BigDecimal totalPtlSinDescuento = LogicCombos.calcularCombo(comboBase, listPlatillosBase, VARGLOBAL.getListPlatillosComboBase(), cantidad);
            importeTotal = totalPtlSinDescuento;

            if (!comboBase.getTipoPlatillo().equals("requeridoPromocion")) {

                guardarEdicionPromo(false, false);
                BigDecimal totalConDescuento = totalPtlSinDescuento.subtract(totalDesceunto);

                tvPrecio.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(totalConDescuento.setScale(2, RoundingMode.HALF_UP)));

                if (totalDesceunto.compareTo(BigDecimal.ZERO) > 0) {
                    llDescuento.setVisibility(View.VISIBLE);
                    tvDescuento.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(totalDesceunto.setScale(2, RoundingMode.HALF_UP)));
                } else {
                    llDescuento.setVisibility(View.GONE);
                }
            } else {
                tvPrecio.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(totalPtlSinDescuento.setScale(2, RoundingMode.HALF_UP)));
            }
        }
    }

    /**
     * Static setter for the comment on the current instance's combo; an empty comment greys the
     * icon. The change stays on the clone until a save.
     */
    public static void setComentario(String mComentario) {
        addCombos.comboBase.setComentario(mComentario);
        addCombos.ivComentario.setImageResource(mComentario.equals("") ? R.mipmap.comentario_gris : R.mipmap.comentario);
    }

    public static void modificarPrecio() {
        // Lets other classes refresh the current instance's price.
        addCombos.actualizarPrecio();
    }

    /**
     * Finds the choice group whose orden matches and opens CambiarPlatillo with that group and the
     * given position. If no group matches, the bundle carries null.
     */
    public static void cambiarPlatilloGrupo(int orden, int pos) {
        BaseMezclador myMezclador = null;
        for (BaseMezclador mezclador : listGruposBase) {
            if (mezclador.getOrden() == orden) {
                myMezclador = mezclador;
                break;
            }
        }

        Bundle mBundle = new Bundle();
        mBundle.putParcelable("objeto", myMezclador);
        mBundle.putInt("pos", pos);

        DialogFragment cambiarPlatillo = new CambiarPlatillo();
        cambiarPlatillo.setArguments(mBundle);
        cambiarPlatillo.show(addCombos.getFragmentManager(), "cambiar_platillo");
    }
    //endregion

    //region Resumen

    public static BaseCombo getComboBase() {
        // Returns the working clone, not the entry in the order list.
        return addCombos.comboBase;
    }

    public static void actualizarPlatilloBase(int posicion, BaseData platillo) {
        // Replaces the fixed item at that index, points the summary adapter at the fixed list and
        // refreshes the price.
        listPlatillosBase.set(posicion, platillo);
        addCombos.adapterResumenCom.setmDataSet(listPlatillosBase);
        addCombos.actualizarPrecio();
    }

    public static void actualizarResumenMezcladoresBase() {
        // Points the summary adapter at the chosen items and refreshes the price.
        addCombos.adapterResumenCom.setmDataSet(addCombos.VARGLOBAL.getListPlatillosComboBase());
        addCombos.actualizarPrecio();
    }

    public static boolean getPedidoCombo() {
        return addCombos.comboBase.getPedido();
    }

    public static void refrescarDatos() {
        addCombos.adapterGrupoOpc.actualziarLista();
    }

    //endregion

    //Metodos necesarios para edit comandas_base
    public void editComboBase(boolean omitir) {
        // Saves the combo into the main list at opcSelect, with an empty or 0 quantity stored as
        // 1. Omitting bypasses the missing-preparation check and stores listaCambioBase as the
        // chosen items. A normal save needs every preparation picked, stores the live chosen list
        // and closes the dialog.
        boolean faltaPreparacion = getFaltaPreparacion();

        if (omitir || !faltaPreparacion) {
            int cantidad = edtCantidad.getText().toString().equals("") ? 1 : Integer.valueOf(edtCantidad.getText().toString());
            cantidad = cantidad == 0 ? 1 : cantidad;

            comboBase.setCantidad(new BigDecimal(cantidad));
            comboBase.setNumCombo(1);
            comboBase.setRequerirPreparacion(false);
            comboBase.setListPlatillos(listPlatillosBase);
            comboBase.setListPlatillosGrupo(omitir ? listaCambioBase : VARGLOBAL.getListPlatillosComboBase());
            comboBase.setComboCompleto(isComboCompleto);
            VARGLOBAL.getListBaseComanda().set(opcSelect, comboBase);

            FragmentMenu.actualizarContador(true);

            if (!omitir) {
                VARGLOBAL.setDialog(null);
                VARGLOBAL.setVista(origenView);
                dismiss();
            }
        } else {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "Por favor selecciona las preparaciones faltantes.", getActivity(), 0);
        }
    }


    //Metodo para validar si hay que seleccionar alguna preparacion
    public boolean getFaltaPreparacion() {
        // True when any fixed or chosen item needs a preparation and still has -1 as its chosen
        // preparation. The fixed list is checked first, and the chosen list is scanned only if
        // nothing was found. Empty lists give false.
        boolean falta = false;

        if (listPlatillosBase.size() > 0) {
            for (BaseData mData : listPlatillosBase) {
                if (mData.isRequerirPreparacion() && mData.getMyPreparacion() == -1) {
                    falta = true;
                    break;
                }
            }
        }

        if (!falta) {
            if (VARGLOBAL.getListPlatillosComboBase().size() > 0) {
                for (BaseData mData : VARGLOBAL.getListPlatillosComboBase()) {
                    if (mData.isRequerirPreparacion() && mData.getMyPreparacion() == -1) {
                        falta = true;
                        break;
                    }
                }
            }
        }
        return falta;
    }

    //MetodoPara separar combos
    public void separarCombo() {
        // Adds a complete one-unit copy of the combo right after this entry, carrying the current
        // items, then lowers this dialog's quantity by one. The entry itself changes in the list
        // only when it is saved. Example: 3 units add an entry of 1 and leave 2. If cloning fails,
        // the working combo itself is inserted.
        BaseCombo combo = comboBase;
        try {
            combo = comboBase.clone();
            combo.setCantidad(BigDecimal.ONE);
            combo.setNumCombo(1);
            combo.setRequerirPreparacion(getFaltaPreparacion());
            combo.setListPlatillos(listPlatillosBase);
            combo.setListPlatillosGrupo(VARGLOBAL.getListPlatillosComboBase());
            combo.setComboCompleto(true);

            combo = combo.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        VARGLOBAL.getListBaseComanda().add(opcSelect + 1, combo);

        FragmentMenu.actualizarContador(true);
        modificarCantidad(Integer.valueOf(edtCantidad.getText().toString()) - 1);
    }

    //Metodo para ajustar los totales de la lista de grupos de acuerdo a los platillos seleccionados
    public void modificarListaGrupos() {
        // Rebuilds the group pick counts from the chosen items. Each row with idMezclador -1
        // counts as one pick. Rows sharing an id count once per consecutive run, so grouping
        // depends on the order from BaseData's own comparison. Each counted row adds one to the
        // group with the same orden and to that group's first item with the same article id.
        // Example: ids -1, 0, 0, 1 count three picks. A row whose orden matches no group changes
        // nothing.
        Collections.sort(VARGLOBAL.getListPlatillosComboBase());

        int idMezclador = -1;
        boolean imprimir;

        for (BaseData platillo : VARGLOBAL.getListPlatillosComboBase()) {
            imprimir = false;
            if (platillo.getIdMezclador() != -1 && platillo.getIdMezclador() != idMezclador) {
                idMezclador = platillo.getIdMezclador();
                imprimir = true;
            } else {
                if (platillo.getIdMezclador() == -1)
                    imprimir = true;
            }

            if (imprimir) {
                for (BaseMezclador mezclador : listGruposBase) {
                    if (mezclador.getOrden() == platillo.getOrden()) {
                        mezclador.setTotalSelect(mezclador.getTotalSelect() + 1);
                        for (BaseData data : mezclador.getData()) {
                            if (data.getIdArticulo() == platillo.getIdArticulo()) {
                                data.setTotalSelect(data.getTotalSelect().add(new BigDecimal(1)));
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the choice groups from the catalog with the same rule as inicializarListas: not
     * included, and either optional or offering more than one item. It then recounts picks, loads
     * the first group and recreates the pages. It reads group 0, so it needs at least one group;
     * llElegir is shown only when one exists.
     */
    public void actualziarListasGrupos() {
        listGruposBase = new ArrayList<>();
        GetCombos mCombo = null;
        try {
            mCombo = ((GetCombos) VARGLOBAL.getMyListas().getSparseCombos().get((int) comboBase.getIdArticulo())).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        for (Combos combo : mCombo.getCombos()) {
            if (!combo.getIncluido()) {
                //Si la lista es opcional o tiene mas de un platillo se agrega a la lista de mezcladores
                if (combo.getOpcional() || combo.getData().size() > 1) {
                    listGruposBase.add(getMezclador(combo));
                }
            }
        }
        //Ajustamos la lista de grupo de acuerdo a los platillos actuales
        modificarListaGrupos();

        llenarListasGrupo(0);

        inicializarTabsPG();
    }

    /**
     * Opens a list dialog for the given item and orden in the given activity, with rotation
     * locked. The AlertDialog is passed to AdapterDlgEliminarCom through setmDataSet. Accept
     * unlocks rotation and closes the dialog.
     */
    public static void mostrarDialogoListaCombo(Activity act, BaseData data, int orden) {
        //Instaciamos el dialogo
        View dlgConfirmacion = LayoutInflater.from(act).inflate(R.layout.dialogo_lista_combo, null);
        addCombos.METODOS_GENERALES.bloquearDesbloquearRotacion(0, act);
        LinearLayout btnAceptar = dlgConfirmacion.findViewById(R.id.btnAceptar);
        RecyclerView rvListaCombo = dlgConfirmacion.findViewById(R.id.rvListaComb);
        rvListaCombo.setHasFixedSize(false);
        rvListaCombo.setLayoutManager(new LinearLayoutManager(act));

        //Creamos el AlertDialog
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dlgConfirmacion);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //Cargamos el callback pesonalizado
        android.view.Window window = alertDialog.getWindow();
        if (window != null) {
            android.view.Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, act));
        }

        addCombos.VARGLOBAL.setAlertDialog(alertDialog);

        AdapterDlgEliminarCom adapter = new AdapterDlgEliminarCom(act, data, orden);
        rvListaCombo.setAdapter(adapter);
        adapter.setmDataSet(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCombos.METODOS_GENERALES.bloquearDesbloquearRotacion(1, act);
                alertDialog.cancel();
            }
        });
    }

    //region Metodos de similares

    public void cargarPlatillosSimilares() {
        // Related articles load only when the preference allows. Cached ids for this article are
        // resolved against the catalog. Otherwise getRelacionados is requested and answered in
        // setDataToArrayList, with a progress indicator until then.
        listSimilares = new ArrayList<>();

        if (MY_PREFERENCES.isVerSugeridos()) {
            btnResumenS.setVisibility(View.VISIBLE);

            if (VARGLOBAL.getListaSugeridos().get(comboBase.getIdArticulo()) != null) {
                buscarSimilares(VARGLOBAL.getListaSugeridos().get(comboBase.getIdArticulo()));
            } else {
                METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Similares...");

                CallWS callWS = new CallWS(getActivity());
                Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
                presentador.requestArrayListFromServer(new ObjectPeticion((int) comboBase.getIdArticulo(), "getRelacionados", getActivity()), "getRelacionados");
            }
        } else {
            btnResumenS.setVisibility(View.GONE);
        }
    }

    public void buscarSimilares(ArrayList<Integer> similares) {
        // Each cached id is matched against every article of every category in the catalog, so the
        // list follows the order of the cached ids.
        for (Integer id : similares) {
            for (ListarGetData listarGetData : VARGLOBAL.getMyListas().getArrayListGetData()) {
                for (ListarCategorias categoria : listarGetData.getCategorias()) {
                    for (ListarPlatillos platillo : categoria.getArticulos()) {
                        if (platillo.getArtId() == id) {
                            listSimilares.add(platillo);
                            break;
                        }
                    }
                }
            }
        }
        adapterSimilares.setmDataSet(listSimilares);
    }

    /**
     * Choosing a related article first saves the current combo in omit mode, keeping the current
     * picks. It then either turns this dialog into a new combo or opens the article editor. An
     * empty or 0 quantity blocks this and resets the field to 1.
     */
    public static void similarSeleccionado(int pos) {
        int cantidad = addCombos.edtCantidad.getText().toString().equals("") ? 0 : Integer.valueOf(addCombos.edtCantidad.getText().toString());
        if (cantidad > 0) {
            addCombos.listaCambioBase = new ArrayList<>(addCombos.VARGLOBAL.getListPlatillosComboBase());
            if(addCombos.origen.equals("resumenPromocion"))
                addCombos.guardarEdicionPromo(true,false);
            else
                addCombos.editComboBase(true);
            if (addCombos.listSimilares.get(pos).isCombo()) {
                //Si es combo guardamos en condiciones de combo base y refrescamos la vista
                addCombos.origen = "platilloMenu";
                // The related combo is a main-list entry, so origen was set to platilloMenu above.
                // After it is added, the dialog reloads for the last entry of the main list.
                FragmentMenu.agregarComboVacio(addCombos.listSimilares.get(pos));

                //Iniciamos las listas
                addCombos.VARGLOBAL.setListPlatillosComboBase(new ArrayList<>());
                // Same reset as a fresh open, so the new combo's chosen items and shared ids start
                // empty.
                addCombos.VARGLOBAL.setIdMezclador(-1);

                addCombos.opcSelect = addCombos.VARGLOBAL.getListBaseComanda().size() - 1;
                addCombos.comandaBase = addCombos.VARGLOBAL.getListBaseComanda().get(addCombos.opcSelect);
                addCombos.comboBase = (BaseCombo) addCombos.comandaBase;

                try {
                    addCombos.comboBase = addCombos.comboBase.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                addCombos.listaCambioBase = new ArrayList<>();

                addCombos.inicializarListas();

                addCombos.llenarDatos();
                addCombos.isViewResumen = false;
                addCombos.llSelect.setVisibility(View.VISIBLE);
                addCombos.llResumen.setVisibility(View.GONE);

                addCombos.cargarPlatillosSimilares();
            } else {
                // A plain article is added, AddPlatillo opens for the last entry of the main list,
                // and this dialog closes.
                FragmentMenu.agregarPlatilloBase(addCombos.listSimilares.get(pos), -1);
                Bundle args = new Bundle();
                args.putInt("opcSelect", addCombos.VARGLOBAL.getListBaseComanda().size() - 1);
                args.putString("origen", "resumenComanda");

                DialogFragment addPlatillo = new AddPlatillo();
                addPlatillo.setArguments(args);
                addPlatillo.show(addCombos.getFragmentManager(), "add_platillo");

                addCombos.dialog.dismiss();
                addCombos.VARGLOBAL.setDialog(null);
            }
        } else {
            addCombos.METODOS_GENERALES.mostrarToast("No se permiten cantidades menores a 1 ", "short", addCombos.getActivity());
            addCombos.edtCantidad.setText("1");
            addCombos.modificarCantidad(1);
        }
    }
    //endregion


    //region Metodos de Promociones
    public void detallesPromociones() {
        // Resets the discount and reads the parent's promotion, its type and its minimum pieces,
        // at least 1. artMinPromo is how many units this entry must keep so that, together with
        // the other non-required entries, the minimum is reached. Example: a minimum of 3 with 1
        // unit elsewhere gives 2, 4 units elsewhere give 1, and exactly 3 elsewhere give 0.
        totalDesceunto = BigDecimal.ZERO;
        myPromo = ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getPromoSelect();
        tipoPromo = CalculosPromociones.getTipoPromo(myPromo);
        this.piezasMinPromo = CalculosPromociones.getPiezasMinimas(myPromo);
        this.piezasMinPromo = piezasMinPromo == 0 ? 1 : piezasMinPromo;

        //Calculamos la cantidad de platillos base aparte de requeridos
        int artDif = 0;

        for (BaseComanda comandaTemp : ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos()) {
            if (!comandaTemp.getTipoPlatillo().equals("requeridoPromocion"))
                artDif += comandaTemp.getCantidad().intValue();
        }

        // Removes this entry's own units, so only the other entries are counted.
        artDif = artDif - comboBase.getCantidad().intValue();
        artMinPromo = artDif > piezasMinPromo ? 1 : (piezasMinPromo - artDif);
    }

    public BigDecimal getDescuentoPlatillo() {
        // The discount for this child of the promotion, computed by LogicCalculador with the
        // current currency and the configured decimals. Callers treat null as zero.
        return new LogicCalculador(ConvertidorCalculador.getMoneda(), VARGLOBAL.getConfi().getDecimales()).getDescuentoPtlPromBase(posPadrePromo, opcSelect);
    }

    /**
     * Writes the combo into the parent promotion's list at opcSelect. btnOmitir bypasses the
     * missing-preparation check and stores listaCambioBase. btnEvento closes the dialog after
     * saving, or shows the warning when a preparation is missing. Price refreshes call it with
     * both false, so they save silently and do nothing when a preparation is missing.
     */
    public void guardarEdicionPromo(boolean btnOmitir, boolean btnEvento) {
        boolean faltaPreparacion = getFaltaPreparacion();
        int piezasCompletas;
        long totalPiezas = 0;

        if (btnOmitir || !faltaPreparacion) {
            int cantidad = edtCantidad.getText().toString().equals("") ? 1 : Integer.valueOf(edtCantidad.getText().toString());
            cantidad = cantidad == 0 ? 1 : cantidad;

            comboBase.setCantidad(new BigDecimal(cantidad));
            comboBase.setNumCombo(1);
            comboBase.setRequerirPreparacion(false);
            comboBase.setListPlatillos(listPlatillosBase);
            comboBase.setListPlatillosGrupo(btnOmitir ? listaCambioBase : VARGLOBAL.getListPlatillosComboBase());
            comboBase.setComboCompleto(isComboCompleto);
            ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().set(opcSelect, comboBase);

            //Calculo de los platillos requeridos de la promocion
            if (myPromo.isArtRed() && tipoPromo != 1) {

                // When isArtRed is set and the type is not 1, entries are split into required and
                // related ones. Full sets are the related units divided by the minimum, truncated.
                // Example: 7 units with a minimum of 3 give 2 sets. CalculosPromociones recomputes
                // the required list for that count, and the related entries are appended.
                ArrayList<BaseComanda> listArtRequeridos = new ArrayList<>();
                ArrayList<BaseComanda> listPlatillosRel = new ArrayList<>();

                for (BaseComanda comandaTemp : ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos()) {
                    if (!comandaTemp.getTipoPlatillo().equals("requeridoPromocion")) {
                        //Si es platillo relacionado
                        totalPiezas += comandaTemp.getCantidad().intValue();
                        listPlatillosRel.add(comandaTemp);
                    } else {
                        //Si es un platillo requerido
                        listArtRequeridos.add(comandaTemp);
                    }
                }
                piezasCompletas = (int) (totalPiezas / piezasMinPromo);

                listArtRequeridos = CalculosPromociones.calcularPlatillosRequeridosBase(piezasCompletas, listArtRequeridos, tipoPromo);
                //Agregamos la lista de articulos relacionados a la nueva lista de requeridos
                listArtRequeridos.addAll(listPlatillosRel);
            }

            FragmentMenu.actualizarContador(true);

            // The discount is read again after the save, so the next price shown reflects the new
            // quantity.
            BigDecimal descuento = getDescuentoPlatillo();
            descuento = descuento == null ? BigDecimal.ZERO : descuento;
            totalDesceunto = descuento;
            if (btnEvento) {
                VARGLOBAL.setDialog(null);
                VARGLOBAL.setVista(origenView);
                dismiss();
            }
        } else {
            if (btnEvento)
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Por favor selecciona las preparaciones faltantes.", getActivity(), 0);
        }
    }

    /**
     * Promotion variant of the split: the one-unit copy goes right after this entry in the
     * parent's list and keeps isComboCompleto, and the quantity here drops by one. Nothing is
     * inserted if cloning fails.
     */
    public void separarComboPromo() {
        BaseCombo combo;
        try {
            combo = comboBase.clone();
            combo.setCantidad(BigDecimal.ONE);
            combo.setNumCombo(1);
            combo.setRequerirPreparacion(getFaltaPreparacion());
            combo.setListPlatillos(listPlatillosBase);
            combo.setListPlatillosGrupo(VARGLOBAL.getListPlatillosComboBase());
            combo.setComboCompleto(isComboCompleto);

            ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().add(opcSelect + 1, combo);
            int cantidad = edtCantidad.getText().toString().equals("") ? 0 : Integer.valueOf(edtCantidad.getText().toString());
            modificarCantidad(cantidad - 1);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    //Aplica la promocion seleccionada para este platillo
    public static void promoSelect(GetPromociones.Promos promocion) {
        // With no promotion yet, the combo joins the chosen one. With a different promotion id, it
        // switches and closes. Choosing the same promotion does nothing.
        if (addCombos.myPromo == null) {
            addCombos.agregarPromocion(promocion);
        } else {
            //Si son promociones diferentes
            if (promocion.getProId() != addCombos.myPromo.getProId()) {
                addCombos.cambiarPromocion(promocion);
                CalculosPromociones.cambiarPromocionBase(promocion, addCombos.posPadrePromo, addCombos.opcSelect, addCombos.getFragmentManager());

                addCombos.VARGLOBAL.setVista(addCombos.origenView);
                addCombos.VARGLOBAL.setDialog(null);
                // Rotation is unlocked only when the promotion has neither isArtRed nor isMixto
                // set.
                if (!promocion.isArtRed() && !promocion.isMixto())
                    addCombos.METODOS_GENERALES.bloquearDesbloquearRotacion(1, addCombos.getActivity());

                addCombos.dismiss();
            }
        }
    }

    public void cambiarPromocion(GetPromociones.Promos promo) {
        // Saves silently under the new promotion, then stores both the combo and the promotion on
        // the parent entry.
        myPromo = promo;
        guardarEdicionPromo(false, false);
        ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).getListPromos().set(opcSelect, comboBase);
        ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo)).setPromoSelect(myPromo);
    }

    //Metodo para mostrar dialogo si quiere aplicar la promocion o no
    public void dialogoSelectPromo(final GetPromociones promo) {
        //Instaciamos el dialogo
        View dlgConfirmacion = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);

        // Rotation stays locked until a button is pressed. On accept, unlocking is left to
        // agregarPromocion.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());

        LinearLayout btnAceptar = dlgConfirmacion.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dlgConfirmacion.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dlgConfirmacion.findViewById(R.id.tvTitulo);
        TextView tvInfo = dlgConfirmacion.findViewById(R.id.tvInfo);

        ImageView ivDialogo = dlgConfirmacion.findViewById(R.id.ivDialogo);

        // Only the first promotion of the answer is offered; setDataToObject calls this when the
        // answer holds exactly one.
        String info = "\u00bfQuieres aplicar la promoci\u00f3n " + promo.getPromos().get(0).getNombre() + " ?";

        tvInfo.setText(info);
        tvTitulo.setText(getResources().getString(R.string.promocion));
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.promo));

        //Creamos el AlertDialog
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(dlgConfirmacion);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        //Cargamos el callback pesonalizado
        android.view.Window window = alertDialog.getWindow();
        if (window != null) {
            android.view.Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agregarPromocion(promo.getPromos().get(0));
                alertDialog.cancel();
            }
        });

        //Metodo para cancelar panel de confirmacion
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                alertDialog.cancel();
            }
        });
    }

    public void agregarPromocion(GetPromociones.Promos promo) {
        // Saves the combo into the main list, counting an empty or 0 quantity as 1 and keeping
        // whether preparations are still missing. It then hands the promotion and entry index to
        // CalculosPromociones.setPromoEditorBase and closes.
        int cantidad = edtCantidad.getText().toString().equals("") ? 1 : Integer.valueOf(edtCantidad.getText().toString());
        cantidad = cantidad == 0 ? 1 : cantidad;

        comboBase.setCantidad(new BigDecimal(cantidad));
        comboBase.setNumCombo(1);
        comboBase.setRequerirPreparacion(getFaltaPreparacion());
        comboBase.setListPlatillos(listPlatillosBase);
        comboBase.setListPlatillosGrupo(VARGLOBAL.getListPlatillosComboBase());
        comboBase.setComboCompleto(isComboCompleto);
        VARGLOBAL.getListBaseComanda().set(opcSelect, comboBase);
        CalculosPromociones.setPromoEditorBase(promo, opcSelect, getFragmentManager());

        VARGLOBAL.setVista(origenView);
        VARGLOBAL.setDialog(null);
        if (!promo.isArtRed() && !promo.isMixto())
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
        dismiss();
    }

    //Petciones al servidor
    public void consultarPromos() {
        // Requests the promotions for this combo's article. The answer arrives in setDataToObject.
        METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Promociones...");

        CallWS callWS = new CallWS(getActivity());
        Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
        presentador.requestObjectFromServer(new ObjectPeticion((int) comboBase.getIdArticulo(), "getPromociones", getActivity()), "getPromociones");
    }

    @Override
    public void setDataToObject(String response, String status, String peticion) {
        Gson gson = new Gson();
        // On status 200 with exactly one promotion, an entry already inside a promotion gets a
        // warning and any other entry gets the confirmation. Any other count opens the SelectPromo
        // chooser. The progress indicator is stopped on both paths, with different helpers.
        if (status.equals("200")) {
            GetPromociones promociones = gson.fromJson(response, new TypeToken<GetPromociones>() {
            }.getType());
            if (promociones.getPromos().size() == 1) {
                if (posPadrePromo != -1) {
                    METODOS_GENERALES.dlgAdvertencia("Promoci\u00f3n ya aplicada", "No hay mas promociones para este platillo", getActivity(), 4);
                } else {
                    dialogoSelectPromo(promociones);
                }
            } else {
                Bundle args = new Bundle();
                args.putParcelable("promos", promociones);
                args.putString("origen", "addCombos");

                DialogFragment addPlatillo = new SelectPromo();
                addPlatillo.setArguments(args);
                addPlatillo.show(getFragmentManager(), "select_promo");
            }
            METODOS_GENERALES.dialogoProgressCircularStop();
        } else {
            METODOS_GENERALES.progressCircularStop(getActivity());
        }
    }

    @Override
    public void setDataToArrayList(String response, String status, String peticion) {
        Gson gson = new Gson();
        if (status.equals("200")) {
            // At most the first five related articles are kept. Index i matches listSimilares
            // because cargarPlatillosSimilares emptied it. Their ids are cached per article, so
            // the next open resolves them from the catalog without a request. An empty answer is
            // not cached.
            if (peticion.equals("getRelacionados")) {
                ArrayList<ListarPlatillos> similares = gson.fromJson(response, new TypeToken<ArrayList<ListarPlatillos>>() {
                }.getType());
                if (similares.size() > 0) {
                    ArrayList<Integer> listIdSimilares = new ArrayList<>();
                    for (int i = 0; i < similares.size(); i++) {
                        if (i < 5) {
                            listSimilares.add(similares.get(i));
                            listIdSimilares.add(listSimilares.get(i).getArtId());
                        } else {
                            break;
                        }
                    }
                    VARGLOBAL.getListaSugeridos().put(comboBase.getIdArticulo(), listIdSimilares);
                }
                adapterSimilares.setmDataSet(listSimilares);
            }
        }
        // The progress indicator stops whatever the status.
        METODOS_GENERALES.progressCircularStop(getActivity());
    }
    //endregion
}
