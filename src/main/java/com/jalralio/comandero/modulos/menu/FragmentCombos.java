/*
 * Shows the menu in one RecyclerView that switches between category tiles and the dishes of a
 * chosen category, with a horizontal strip of dish groups above it. setParametros supplies the
 * categories, and onCreateView waits for the first layout to measure the width and derive the
 * column count. cargarListaPlatillos then reaches cambiarVistaLista and cargarCategorias, which
 * fill listaMenu with categories (tipoLista 1). Tapping a category runs cargarPlatillosCategoria,
 * which may first fetch most-ordered ids from the server; cargaPlatillos then moves grouped dishes
 * into the strip, builds dish items and switches to tipoLista 0. Tapping a dish hands it to
 * FragmentMenu directly or through a promo, combo or preparation dialog.
 */
package com.jalralio.comandero.modulos.menu;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.ListarCategorias;
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.modelo.GetCombos;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.DialogoSeleccionarPreparacion;
import com.jalralio.comandero.modulos.grupoPlatillo.SelectPlatillo;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class FragmentCombos extends Fragment implements Peticiones.MainViewList {

    /**
     * Items the adapter currently shows; both click handlers index it by adapter position, so it
     * must be the list last passed to setmDataSet.
     */
    private ArrayList<MyMenu> listaMenu;
    private PlatilloAdapter platilloAdapter;
    private AdapterGrupos adapterGrupos;
    private RecyclerView rvMenu;
    private LinearLayout linearLayout;
    /**
     * 1 when listaMenu holds categories, 0 when it holds dishes; the rvMenu click handler branches
     * on it.
     */
    private int tipoLista;
    /**
     * Dishes of the current category or search; while browsing a category it is a copy with
     * grouped dishes removed.
     */
    private ArrayList<ListarPlatillos> myListPlatillos;
    private ArrayList<Grupos.GrupoPlatillo> listGrupos;
    /**
     * Every category with its articles, from setParametros or from saved state.
     */
    private ArrayList<ListarCategorias> myListPlatillosDepa;
    /**
     * When true, actualizarSizeLista forces a grid and cambiarVistaLista builds the category
     * adapter.
     */
    private boolean isCategoria;
    /**
     * True while search results are shown, which skips group building in cargaPlatillos.
     */
    private boolean isBusqueda;
    private RecyclerView rvGrupos;
    /**
     * Id of the last tapped category; it keys both the group filter and the most-ordered cache.
     */
    private int catId;
    private int anchoView;
    /**
     * Whole cards that fit across anchoView; integer division truncates, so 1080 px over 300 px
     * cards gives 3.
     */
    private int columnas;
    private int sizeCard;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();


    /**
     * A null argument becomes an empty list, so the loops over myListPlatillosDepa need no null
     * checks; it has to be called before the view is built, because cargarCategorias reads it.
     */
    public void setParametros(ArrayList<ListarCategorias> listaPlatillos) {
        if (listaPlatillos == null) {
            myListPlatillosDepa = new ArrayList<>();
        } else {
            myListPlatillosDepa = listaPlatillos;

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorias_platillos, container, false);
        FragmentMenu.setFragment(this, 3);

        inicializarComponentes(view);

        // Only on first creation; after recreation onViewStateRestored rebuilds the list from the
        // saved width and columns without waiting for a layout pass.
        if (savedInstanceState == null) {
            isBusqueda = false;
            isCategoria = true;
            actualizarVistaListaPlatillo(true);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys written here must match the ones read in onViewStateRestored.
        outState.putInt("lista", tipoLista);
        outState.putParcelableArrayList("array", listaMenu);
        outState.putParcelableArrayList("myListPlatillosDepa", myListPlatillosDepa);
        outState.putParcelableArrayList("myListPlatillos", myListPlatillos);
        outState.putBoolean("isBusqueda", isBusqueda);
        outState.putInt("anchoView", anchoView);
        outState.putInt("columnas", columnas);
        outState.putInt("sizeCard", sizeCard);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            sizeCard = savedInstanceState.getInt("sizeCard");
            anchoView = savedInstanceState.getInt("anchoView");
            columnas = savedInstanceState.getInt("columnas");
            tipoLista = savedInstanceState.getInt("lista");
            isBusqueda = savedInstanceState.getBoolean("isBusqueda");
            myListPlatillosDepa = savedInstanceState.getParcelableArrayList("myListPlatillosDepa");
            myListPlatillos = savedInstanceState.getParcelableArrayList("myListPlatillos");

            // A saved value of 1 restores category mode and anything else restores dish mode. Both
            // branches pass true, so cambiarVistaLista runs with the isCategoria set here:
            // category mode rebuilds listaMenu through cargarCategorias, and dish mode reuses the
            // restored listaMenu.
            if (savedInstanceState.getInt("lista") == 1) {
                listaMenu = savedInstanceState.getParcelableArrayList("array");
                isCategoria = true;
                tipoLista = 1;
                cargarListaPlatillos(true);
            } else {
                listaMenu = savedInstanceState.getParcelableArrayList("array");
                tipoLista = 0;
                isCategoria = false;
                cargarListaPlatillos(true);
            }
        }
    }

    /**
     * Sets up the horizontal group strip and looks up the menu list and its container; the menu
     * list gets its layout manager and adapter later.
     */
    public void inicializarComponentes(View view) {
        rvGrupos = view.findViewById(R.id.rvGrupoPlatillos);
        rvGrupos.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getActivity(),
                LinearLayoutManager.HORIZONTAL, false);

        rvGrupos.setLayoutManager(mLayoutManager);
        adapterGrupos = new AdapterGrupos(getActivity());
        rvGrupos.setAdapter(adapterGrupos);
        rvGrupos.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Drops taps that come within tiempoEspera ms of the last recorded click.
                        // The timestamp lives in VariablesGlobales, so it is shared with the
                        // rvMenu taps and fling handling.
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                            return;
                        }
                        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                        Bundle args = new Bundle();
                        // Position indexes listGrupos, the same list handed to adapterGrupos in
                        // tieneGrupos.
                        args.putParcelable("grupo", listGrupos.get(position));
                        SelectPlatillo fragment = new SelectPlatillo();
                        fragment.setArguments(args);
                        fragment.show(getFragmentManager(), "select_platillo");

                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));

        rvMenu = view.findViewById(R.id.rvMenu);
        linearLayout = view.findViewById(R.id.llContent);

    }

    /**
     * The container has no measured width until it has been laid out, so the work waits for the
     * first global layout. The listener removes itself at once, so it runs a single time.
     */
    public void actualizarVistaListaPlatillo(final boolean isComienzo) {
        ViewTreeObserver vto = linearLayout.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // getMeasuredWidth devuelve el Ancho
                int ancho = linearLayout.getMeasuredWidth();
                anchoView = ancho;
                sizeCard = (int) getResources().getDimension(R.dimen.alto_card_cuadro_general);
                columnas = ancho / sizeCard;
                cargarListaPlatillos(isComienzo);

            }
        };

        vto.addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * The true path rebuilds the adapter through cambiarVistaLista using the field isCategoria,
     * not this parameter. The false path only resets the layout and data on the existing adapter,
     * so platilloAdapter must already exist.
     */
    public void cargarListaPlatillos(boolean isCategoria) {
        inicializarListaPlatillos();
        if (isCategoria) {
            cambiarVistaLista(this.isCategoria);
        } else {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter.setmDataSet(listaMenu);
        }
    }

    /**
     * Attaches the tap and fling handlers to rvMenu.
     */
    public void inicializarListaPlatillos() {

        rvMenu.setHasFixedSize(false);

        rvMenu.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                            return;
                        }
                        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                        // Marks the tapped position in the adapter before acting on it.
                        platilloAdapter.setOpcSelect(position);
                        if (tipoLista == 1) {
                            // cargarPlatillosCategoria reads catId to find this category's
                            // articles.
                            catId = listaMenu.get(position).getId();
                            FragmentMenu.cambiarTituloMenu(listaMenu.get(position).getNombre().toUpperCase());
                            cargarPlatillosCategoria();

                        } else if (tipoLista == 0) {

                            ListarPlatillos itemMenu = null;
                            // The fast path assumes both lists share order. cargaPlatillos leaves
                            // out combos whose schedule is not valid, so positions can drift, and
                            // the loop falls back to matching by article id. If nothing matches,
                            // itemMenu stays null.
                            if (myListPlatillos.get(position).getArtId() == listaMenu.get(position).getId()) {
                                itemMenu = myListPlatillos.get(position);
                            } else {
                                for (ListarPlatillos platilloBase : myListPlatillos) {
                                    if (platilloBase.getArtId() == listaMenu.get(position).getId()) {
                                        itemMenu = platilloBase;
                                        break;
                                    }
                                }
                            }
                            Bundle args = new Bundle();
                            // The promo flag takes precedence over the combo and preparation
                            // checks.
                            if (listaMenu.get(position).isPromo()) {
                                FragmentMenu.consultarPromosEnArticulo(itemMenu);
                            } else {
                                if (itemMenu.isCombo()) {
                                    //Selecciona el Combo
                                    FragmentMenu.agregarComboVacio(itemMenu);

                                    // agregarComboVacio runs first, so the index handed to
                                    // AddCombos is size() - 1 of the order list.
                                    args.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size() - 1);
                                    args.putString("origen", "platilloMenu");

                                    AddCombos fragment = new AddCombos();
                                    fragment.setArguments(args);
                                    fragment.show(getFragmentManager(), "fragment_platillomenu");

                                } else {
                                    // Dishes that need preparation go through the preparation
                                    // dialog with a quantity of 1; the rest are added directly.
                                    if (itemMenu.isRequerirPreparacion()) {
                                        args.putParcelable("objeto", itemMenu);
                                        args.putString("origen", "platMenu");
                                        args.putInt("cantidad", 1);
                                        DialogoSeleccionarPreparacion fragment = new DialogoSeleccionarPreparacion();
                                        fragment.setArguments(args);
                                        fragment.show(getFragmentManager(), "detalle_pedido");
                                    } else {
                                        FragmentMenu.agregarPlatilloBase(itemMenu, -1);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));
        rvMenu.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Hides the keyboard at most once per tiempoEspera window, sharing the click
                // timestamp. Returning false lets RecyclerView carry out its normal fling.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    FragmentMenu.ocultarTeclado();
                }
                return false;
            }
        });
    }

    /**
     * Uses a grid of columnas spans when showing categories or when the grid preference is on, and
     * a vertical list otherwise; a new layout manager is set on every call.
     */
    public void actualizarSizeLista(int size) {
        RecyclerView.LayoutManager mLayoutManager;
        if (isCategoria || MySharedPreferences.getInstance().isListaCuadricula()) {
            int nuevasColumnas = columnas;
            int ancho = Math.round(sizeCard * nuevasColumnas); //Calculo el ancho real
            mLayoutManager = new GridLayoutManager(getActivity(), nuevasColumnas);
            rvMenu.setLayoutManager(mLayoutManager);

        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
            rvMenu.setLayoutManager(mLayoutManager);
        }
    }

    /**
     * Builds a new adapter on every switch, mode 1 for categories and 0 for dishes. An empty dish
     * list still switches views and then shows a warning dialog.
     */
    public void cambiarVistaLista(boolean isCategoria) {
        this.isCategoria = isCategoria;
        if (isCategoria) {
            isBusqueda = false;
            actualizarSizeLista(myListPlatillosDepa.size());
            platilloAdapter = new PlatilloAdapter(getActivity(), 1);
            rvMenu.setAdapter(platilloAdapter);
            cargarCategorias();

        } else {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter = new PlatilloAdapter(getActivity(), 0);
            rvMenu.setAdapter(platilloAdapter);
            platilloAdapter.setmDataSet(listaMenu);
            if (listaMenu.size() == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Esta categoría no tiene platillos.", getActivity(), 0);
            }
        }
    }

    /**
     * Turns each category into a MyMenu with zero prices and an empty unit, and hides the group
     * strip, which only belongs to the dish view.
     */
    public void cargarCategorias() {
        listaMenu = new ArrayList<>();
        MyMenu itemMenu;
        tipoLista = 1;
        rvGrupos.setVisibility(View.GONE);
        for (ListarCategorias itemCat : myListPlatillosDepa) {
            itemMenu = new MyMenu();
            itemMenu.setId(itemCat.getCatId());
            itemMenu.setPlatillo(false);
            itemMenu.setNombre(itemCat.getCategoria());
            itemMenu.setImagen(itemCat.getImagen());
            itemMenu.setPrecio(new BigDecimal(0));
            itemMenu.setDepId(itemCat.getDepId());
            itemMenu.setPrecio2(new BigDecimal(0));
            itemMenu.setPrecio3(new BigDecimal(0));
            itemMenu.setPrecio4(new BigDecimal(0));
            itemMenu.setUnidad("");
            itemMenu.setCatId(itemCat.getCatId());
            // Category id 12 also needs the isPromoCombos permission; for example, id 12 without
            // that permission is never flagged, whatever tienePromoCat returns.
            itemMenu.setPromo((itemCat.getCatId() != 12 || VARGLOBAL.getPermisosComandero().isPromoCombos()) && FragmentMenu.tienePromoCat(itemCat));
            listaMenu.add(itemMenu);
        }

        platilloAdapter.setmDataSet(listaMenu);
    }

    /**
     * When no category matches catId, myListPlatillos stays an empty list. Otherwise it points at
     * the category's own article list, and validarLista copies it before removing anything.
     */
    public void cargarPlatillosCategoria() {
        myListPlatillos = new ArrayList<>();
        for (ListarCategorias itemCat : myListPlatillosDepa) {
            if (catId == itemCat.getCatId()) {
                myListPlatillos = itemCat.getArticulos();
                break;
            }
        }
        // Most-ordered marks are used only for categories with more than 10 dishes and with the
        // preference on. Once any result, even an empty one, is stored for catId, the server is
        // not asked again.
        if (myListPlatillos.size() > 10 && MySharedPreferences.getInstance().isMasPedidos()) {
            if(VARGLOBAL.getListaMasPedidos().get(catId) != null){
                cargaPlatillos();
            }else{
                buscarMasPedidos();
            }
        }else{
           cargaPlatillos();
        }

    }

    private void cargaPlatillos() {
        listaMenu = new ArrayList<>();
        MyMenu itemMenu;
        // Group building and the removal of grouped dishes apply only while browsing a category;
        // search results are shown flat.
        if (!isBusqueda) {
            tieneGrupos();
            validarLista();
        }
        for (ListarPlatillos itemPlatillo : myListPlatillos) {
            itemMenu = new MyMenu();
            itemMenu.setId(itemPlatillo.getArtId());
            itemMenu.setNombre(itemPlatillo.getDescripcion());
            itemMenu.setPlatillo(true);
            itemMenu.setImagen(itemPlatillo.getImagen());
            itemMenu.setPrecio(itemPlatillo.getPrecio());
            itemMenu.setPrecio2(itemPlatillo.getPrecio2());
            itemMenu.setPrecio3(itemPlatillo.getPrecio3());
            itemMenu.setPrecio4(itemPlatillo.getPrecio4());
            itemMenu.setUnidad(itemPlatillo.getUnidad());
            itemMenu.setCatId(itemPlatillo.getCatId());
            itemMenu.setDepId(itemPlatillo.getDepId());
            itemMenu.setCatId(itemPlatillo.getCatId());
            // The same rule as for categories, per dish: a combo is flagged as a promo only with
            // the isPromoCombos permission.
            itemMenu.setPromo((!itemPlatillo.isCombo() || VARGLOBAL.getPermisosComandero().isPromoCombos()) && FragmentMenu.tienePromo(itemPlatillo));
            // A combo is listed only when isHorarioValido accepts the schedule of its entry in the
            // sparse combo list; other dishes are always listed.
            if (itemPlatillo.isCombo()) {
                GetCombos combo = (GetCombos) VARGLOBAL.getMyListas().getSparseCombos().get(itemPlatillo.getArtId());
                if (CalculosPromociones.isHorarioValido(combo.getHorarioPromo()))
                    listaMenu.add(itemMenu);
            } else {
                listaMenu.add(itemMenu);
            }
        }
        // Marks the first item matching each cached most-ordered id; ids with no visible item are
        // ignored.
        if(MySharedPreferences.getInstance().isMasPedidos() && VARGLOBAL.getListaMasPedidos().get(catId) != null){
            for(Integer idArt: (ArrayList<Integer>) (ArrayList) VARGLOBAL.getListaMasPedidos().get(catId)){
                for(MyMenu myArt: listaMenu){
                    if(idArt.equals(myArt.getId())){
                        myArt.setMasPedido(true);
                        break;
                    }
                }
            }
        }
        // tipoLista has to be 0 before cambiarVistaLista(false) installs the dish adapter, because
        // the click handler reads it.
        tipoLista = 0;
        cambiarVistaLista(false);
    }

    /**
     * Works on the objects returned by clone() rather than the entries of the global group list,
     * so trimming mapPlatillos below leaves the global list as it is. A group whose clone fails
     * only prints the trace and is skipped.
     */
    public void tieneGrupos() {
        listGrupos = new ArrayList<>();
        if (VARGLOBAL.getGruposPlatillos() != null && VARGLOBAL.getGruposPlatillos().getGrupoPlatillos().size() > 0) {
            for (Grupos.GrupoPlatillo itemGrupo : VARGLOBAL.getGruposPlatillos().getGrupoPlatillos()) {
                if (itemGrupo.getCatId() == catId) {
                    try {
                        listGrupos.add(itemGrupo.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cada grupo conserva solo los platillos presentes en la lista actual; los grupos vacíos se descartan
        Iterator<Grupos.GrupoPlatillo> graIt = listGrupos.iterator();
        while (graIt.hasNext()) {
            Grupos.GrupoPlatillo grupoPlatillo = graIt.next();
            SparseArray<ListarPlatillos> listArray = new SparseArray<>();
            for (Integer idPlatillo : grupoPlatillo.getPlatillos()) {
                for (ListarPlatillos itemArt : myListPlatillos) {
                    if (itemArt.getArtId() == idPlatillo) {
                        // myListPlatillos is used only to test presence; the stored value comes
                        // from the group's own map. If a group holds 5, 7 and 9 and the category
                        // has 5 and 9, its map keeps 5 and 9.
                        listArray.put(idPlatillo, (ListarPlatillos) grupoPlatillo.getMapPlatillos().get(idPlatillo));
                        break;
                    }
                }
            }

            if (listArray.size() > 0) {
                grupoPlatillo.setMapPlatillos(listArray);
            } else {
                graIt.remove();
            }
        }

        // The strip is shown only if at least one group survives; otherwise it keeps the
        // visibility it already had.
        if (listGrupos.size() > 0) {
            rvGrupos.setVisibility(View.VISIBLE);
            adapterGrupos.setmDataSet(listGrupos);
        }
    }

    /**
     * Has to run after tieneGrupos. ArrayList.clone makes a shallow copy, so removing items leaves
     * the category's articles in myListPlatillosDepa whole for getPlatillos and later visits. Each
     * dish found in any remaining group is removed, so it is reachable only through the strip.
     */
    public void validarLista() {
        myListPlatillos = (ArrayList<ListarPlatillos>) myListPlatillos.clone();
        if (listGrupos.size() > 0) {
            Iterator<ListarPlatillos> iterator = myListPlatillos.iterator();
            while (iterator.hasNext()) {
                ListarPlatillos listarPlatillo = iterator.next();
                for (Grupos.GrupoPlatillo grupoPlatillo : listGrupos) {
                    if (grupoPlatillo.getMapPlatillos().get(listarPlatillo.getArtId()) != null) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public boolean getIsCategoria() {
        return isCategoria;
    }

    /**
     * Flattens every category's articles, in category order, into a new list on each call;
     * duplicates are kept.
     */
    public ArrayList<ListarPlatillos> getPlatillos() {
        ArrayList<ListarPlatillos> listaArticulos = new ArrayList<>();
        for (ListarCategorias itemCat : myListPlatillosDepa) {
            listaArticulos.addAll(itemCat.getArticulos());
        }
        return listaArticulos;
    }

    /**
     * A non-empty result enters search mode and hides the strip. An empty one shows a toast,
     * returns to categories and calls FragmentMenu.canselarBusqueda.
     */
    public void setListaBusqueda(ArrayList<ListarPlatillos> myListPlatillos) {
        this.myListPlatillos = myListPlatillos;
        if (myListPlatillos.size() > 0) {
            isBusqueda = true;
            cargaPlatillos();
            rvGrupos.setVisibility(View.GONE);
        } else {
            isBusqueda = false;
            METODOS_GENERALES.mostrarToast("No se encontraron resultados.", "short", getActivity());
            cambiarVistaLista(true);
            FragmentMenu.canselarBusqueda();
        }
    }

    /**
     * Starts a progress indicator and sends the getMasPedidos request for catId; the reply arrives
     * in setDataToArrayList, which stops the indicator.
     */
    public void buscarMasPedidos() {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
        CallWS callWS = new CallWS(getActivity());
        Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        presentador.requestArrayListFromServer(new ObjectPeticion(catId, "getMasPedidos", getActivity()), "getMasPedidos");
    }

    @Override
    public void setDataToArrayList(String json, String codigo, String mensaje) {
        Gson gson = new Gson();
        // Only a 200 reply is cached, and a null or empty result is stored as an empty list so the
        // category is not fetched again. On any other code nothing is cached, the dishes still
        // load, and the next visit asks the server again.
        if (codigo.equals("200")) {
            ArrayList<Integer> mapMasPedidos = gson.fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            if(mapMasPedidos != null && mapMasPedidos.size() > 0){
                VARGLOBAL.getListaMasPedidos().put(catId, mapMasPedidos);
            }else{
                VARGLOBAL.getListaMasPedidos().put(catId, new ArrayList<Integer>() );
            }
        }
        cargaPlatillos();
        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    /**
     * Hands the current listaMenu back to the adapter so its rows bind again; platilloAdapter is
     * null until cambiarVistaLista has run once.
     */
    public void actualizarMoneda() {
            platilloAdapter.setmDataSet(listaMenu);


    }
}
