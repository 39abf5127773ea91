/*
 * Shows a drink menu in two stages: a grid of categories built from the list passed to
 * setParametros, then, once a category is tapped, that category's items as a grid or a list, with
 * a horizontal strip of item groups above them. On a fresh start, onCreateView sets up both
 * RecyclerViews and then waits for the first layout pass to measure the width. After that,
 * cargarListaPlatillos and cambiarVistaLista fill the adapter with categories. Tapping a category
 * runs cargarPlatillosCategoria, which may first ask the server for the most-ordered ids. It then
 * calls cargaPlatillos, which builds the item rows with tieneGrupos and validarLista. Tapping an
 * item sends it to FragmentMenu's static methods or to a dialog. tipoLista and listaMenu hold
 * which stage is on screen, and click timing is shared through the VariablesGlobales singleton.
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

/**
 * Implements Peticiones.MainViewList so that Presentador can deliver the most-ordered response to
 * setDataToArrayList.
 */
public class FragmentBebidas extends Fragment implements Peticiones.MainViewList {
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private RecyclerView rvGrupos, rvMenu;
    private AdapterGrupos adapterGrupos;
    private PlatilloAdapter platilloAdapter;
    private ArrayList<Grupos.GrupoPlatillo> listGrupos;
    private ArrayList<MyMenu> listaMenu;
    private ArrayList<ListarCategorias> myListPlatillosDepa;
    private ArrayList<ListarPlatillos> myListPlatillos;
    private LinearLayout linearLayout;
    /**
     * anchoView is the measured width of llContent in pixels, and sizeCard is the card dimension
     * in pixels. columnas is their integer quotient; for example, a width of 1080 and a card of
     * 250 give 4 columns.
     */
    private int anchoView, columnas, sizeCard;
    /**
     * catId is the category last opened. tipoLista is 1 while listaMenu holds categories and 0
     * while it holds items, and the item click handler branches on it.
     */
    private int catId, tipoLista;
    /**
     * isCategoria selects the adapter mode and forces the grid layout. isBusqueda is true while
     * search results are shown, which stops cargaPlatillos from pulling out groups.
     */
    private boolean isCategoria, isBusqueda;

    /**
     * setParametros must run before the view is created on a fresh start, because cargarCategorias
     * iterates this list. A null argument becomes an empty list, so that loop simply adds nothing.
     */
    public void setParametros(ArrayList<ListarCategorias> myListPlatillosDepa) {
        if (myListPlatillosDepa == null)
            this.myListPlatillosDepa = new ArrayList<>();
        else
            this.myListPlatillosDepa = myListPlatillosDepa;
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

        // Registers this instance with FragmentMenu, whose static methods this fragment calls back
        // into for titles, promotions, the order and the keyboard.
        FragmentMenu.setFragment(this, 2);
        inicializarComponentes(view);
        // Only a fresh start loads categories here. After recreation, onViewStateRestored rebuilds
        // the screen from the saved bundle instead.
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
        // isCategoria is not written to the bundle; onViewStateRestored derives it again from
        // tipoLista.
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
            listaMenu = savedInstanceState.getParcelableArrayList("array");

            // Both branches pass true, so cambiarVistaLista builds a new adapter. For categories
            // it rebuilds the rows from myListPlatillosDepa; for items it reuses the restored
            // listaMenu. The layout uses the restored columnas, with no new measurement.
            if (tipoLista == 1) {
                isCategoria = true;
                cargarListaPlatillos(true);
            } else {
                isCategoria = false;
                cargarListaPlatillos(true);
            }
        }
    }

    //region Métodos Públicos
    public void inicializarComponentes(View view) {
        rvGrupos = (RecyclerView) view.findViewById(R.id.rvGrupoPlatillos);
        rvGrupos.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvGrupos.setLayoutManager(layoutManager);
        adapterGrupos = new AdapterGrupos(getActivity());
        rvGrupos.setAdapter(adapterGrupos);
        rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores a tap that comes within tiempoEspera milliseconds of the last recorded
                // click. The timestamp is shared through VARGLOBAL with the item list and the
                // fling handler, so a recent action anywhere blocks this tap.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                Bundle bundle = new Bundle();
                // The position indexes listGrupos directly, because tieneGrupos gave adapterGrupos
                // that same list.
                bundle.putParcelable("grupo", listGrupos.get(position));
                SelectPlatillo dialogo = new SelectPlatillo();
                dialogo.setArguments(bundle);
                dialogo.show(getFragmentManager(), "select_platillo");
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        rvMenu = (RecyclerView) view.findViewById(R.id.rvMenu);
        linearLayout = (LinearLayout) view.findViewById(R.id.llContent);
    }

    /**
     * The width is not known until the layout has been measured, so the work waits for a global
     * layout pass. The listener removes itself first, so it runs only once for each call.
     */
    public void actualizarVistaListaPlatillo(final boolean isComienzo) {
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        anchoView = linearLayout.getMeasuredWidth();
                        sizeCard = (int) getResources().getDimension(R.dimen.alto_card_cuadro_general);
                        columnas = anchoView / sizeCard;
                        cargarListaPlatillos(isComienzo);
                    }
                });
    }

    /**
     * With true, the adapter and data are rebuilt through cambiarVistaLista. With false, only the
     * layout manager and data are reset, which needs platilloAdapter and listaMenu to exist
     * already.
     */
    public void cargarListaPlatillos(boolean isComienzo) {
        inicializarListaPlatillos();
        if (isComienzo)
            cambiarVistaLista(isCategoria);
        else {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter.setmDataSet(listaMenu);
        }
    }

    public void inicializarListaPlatillos() {
        rvMenu.setHasFixedSize(false);

        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //region validacion doble click
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                //endregion
                platilloAdapter.setOpcSelect(position);

                // While categories are shown, a tap opens that category and retitles the menu.
                // While items are shown, a tap adds the item to the order.
                if (tipoLista == 1) {
                    catId = listaMenu.get(position).getId();
                    FragmentMenu.cambiarTituloMenu(listaMenu.get(position).getNombre().toUpperCase());
                    cargarPlatillosCategoria();
                } else if (tipoLista == 0) {
                    //region Agregar platillo a la comanda
                    ListarPlatillos platillo = null;
                    // cargaPlatillos builds listaMenu from myListPlatillos in the same order, so
                    // the same index usually matches. Combos outside their schedule are skipped,
                    // however, which can shift the indexes, so a search by id follows when they
                    // differ.
                    if (myListPlatillos.get(position).getArtId() == listaMenu.get(position).getId())
                        platillo = myListPlatillos.get(position);
                    else {
                        for (ListarPlatillos list : myListPlatillos) {
                            if (list.getArtId() == listaMenu.get(position).getId()) {
                                platillo = list;
                                break;
                            }
                        }
                    }
                    Bundle bundle = new Bundle();
                    // A promotion takes precedence over the combo and preparation paths;
                    // FragmentMenu then checks the promotions that apply to the item.
                    if (listaMenu.get(position).isPromo())
                        FragmentMenu.consultarPromosEnArticulo(platillo);
                    else if (platillo.isCombo()) {
                        // agregarComboVacio appends a combo to the base order list, so its index
                        // is size minus one. That index goes to AddCombos as opcSelect so the
                        // dialog edits that entry.
                        FragmentMenu.agregarComboVacio(platillo);
                        bundle.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size() - 1);
                        bundle.putString("origen", "platilloMenu");
                        AddCombos dialogo = new AddCombos();
                        dialogo.setArguments(bundle);
                        dialogo.show(getFragmentManager(), "fragment_platillomenu");
                    } else if (platillo.isRequerirPreparacion()) {
                        // An item that needs a preparation opens the selection dialog with a
                        // quantity of 1 instead of being added straight away.
                        bundle.putParcelable("objeto", platillo);
                        bundle.putString("origen", "platMenu");
                        bundle.putInt("cantidad", 1);
                        DialogoSeleccionarPreparacion dialogoSelectModificador = new DialogoSeleccionarPreparacion();
                        dialogoSelectModificador.setArguments(bundle);
                        dialogoSelectModificador.show(getFragmentManager(), "detalle_pedido");
                    } else
                        FragmentMenu.agregarPlatilloBase(platillo, -1);
                    //endregion
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        rvMenu.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fling hides the keyboard at most once per tiempoEspera window. Returning false
                // lets the RecyclerView still handle the fling normally.
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)) {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    FragmentMenu.ocultarTeclado();
                }
                return false;
            }
        });
    }

    public void actualizarSizeLista(int sizeList) {
        // A linear list is used only for items when the grid preference is off; categories always
        // use the grid.
        if (!isCategoria && !MySharedPreferences.getInstance().isListaCuadricula()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvMenu.setLayoutManager(linearLayoutManager);
        } else {
            int columnasPlatilloDim = columnas;
            int anchoPlatilimi = (sizeCard * columnasPlatilloDim);
            Math.round(anchoPlatilimi);
            // columnas must be at least 1, because GridLayoutManager rejects a span count below 1.
            // This holds when the measured width is at least one card wide.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnasPlatilloDim);
            rvMenu.setLayoutManager(gridLayoutManager);
        }
    }

    /**
     * Each call builds a new adapter, in mode 1 for categories or mode 0 for items, and stores the
     * mode so that actualizarSizeLista picks the right layout.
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
            // The warning also appears when every item in a category was filtered out, for example
            // combos outside their schedule or items moved into groups.
            if (listaMenu.size() == 0)
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Esta categoría no tiene platillos.", getActivity(), 0);

        }
    }

    /**
     * Wraps each category as a menu row with an id equal to its catId, zero prices and an empty
     * unit, and hides the group strip, which belongs only to item views.
     */
    public void cargarCategorias() {
        listaMenu = new ArrayList<>();
        tipoLista = 1;
        rvGrupos.setVisibility(View.GONE);
        for (ListarCategorias list : myListPlatillosDepa) {
            MyMenu categoria = new MyMenu();
            categoria.setId(list.getCatId());
            categoria.setPlatillo(false);
            categoria.setNombre(list.getCategoria());
            categoria.setImagen(list.getImagen());
            categoria.setPrecio(new BigDecimal(0));
            categoria.setPrecio2(new BigDecimal(0));
            categoria.setPrecio3(new BigDecimal(0));
            categoria.setPrecio4(new BigDecimal(0));
            categoria.setUnidad("");
            categoria.setDepId(list.getDepId());
            categoria.setCatId(list.getCatId());
            // Category id 12 is flagged as a promotion only when the isPromoCombos permission is
            // on; every other category asks FragmentMenu.tienePromoCat.
            categoria.setPromo((list.getCatId() == 12 && !VARGLOBAL.getPermisosComandero().isPromoCombos()) ? false : FragmentMenu.tienePromoCat(list));
            listaMenu.add(categoria);
        }
        platilloAdapter.setmDataSet(listaMenu);
    }

    /**
     * If no category matches catId, myListPlatillos stays empty and the empty-category warning
     * follows.
     */
    public void cargarPlatillosCategoria() {
        myListPlatillos = new ArrayList<>();
        for (ListarCategorias list : myListPlatillosDepa) {
            if (catId == list.getCatId()) {
                // This points at the category's own list; validarLista clones it before removing
                // grouped items, so the source list is left unchanged.
                myListPlatillos = list.getArticulos();
                break;
            }
        }
        // The most-ordered marks are used only for categories with more than 10 items and with the
        // preference on. Ids are cached per catId in VARGLOBAL, and a cache miss starts a server
        // request whose response ends by calling cargaPlatillos.
        if (myListPlatillos.size() > 10 && MySharedPreferences.getInstance().isMasPedidos()) {
            if (VARGLOBAL.getListaMasPedidos().get(catId) != null)
                cargaPlatillos();
            else
                buscarMasPedidos();
        } else
            cargaPlatillos();
    }

    private void cargaPlatillos() {
        listaMenu = new ArrayList<>();
        // Search results skip group extraction, so every match appears as its own row.
        if (!isBusqueda) {
            tieneGrupos();
            validarLista();
        }
        for (ListarPlatillos list : myListPlatillos) {
            MyMenu platillo = new MyMenu();
            platillo.setId(list.getArtId());
            platillo.setNombre(list.getDescripcion());
            platillo.setPlatillo(true);
            platillo.setImagen(list.getImagen());
            platillo.setPrecio(list.getPrecio());
            platillo.setPrecio2(list.getPrecio2());
            platillo.setPrecio3(list.getPrecio3());
            platillo.setPrecio4(list.getPrecio4());
            platillo.setUnidad(list.getUnidad());
            platillo.setDepId(list.getDepId());
            platillo.setCatId(list.getCatId());
            // A combo without the isPromoCombos permission is never flagged as a promotion; every
            // other item asks FragmentMenu.tienePromo.
            platillo.setPromo((list.isCombo() && !VARGLOBAL.getPermisosComandero().isPromoCombos()) ? false : FragmentMenu.tienePromo(list));
            if (list.isCombo()) {
                // The combo's details come from the shared sparse array keyed by article id. The
                // combo is listed only while its promotion schedule is valid.
                GetCombos combo = VARGLOBAL.getMyListas().getSparseCombos().get(list.getArtId());
                if (CalculosPromociones.isHorarioValido(combo.getHorarioPromo()))
                    listaMenu.add(platillo);
            } else
                listaMenu.add(platillo);
        }
        // Marks the first row whose id matches each cached most-ordered id; ids that are not on
        // screen are ignored.
        if (MySharedPreferences.getInstance().isMasPedidos() && VARGLOBAL.getListaMasPedidos().get(catId) != null) {
            for (Integer id : (ArrayList<Integer>) VARGLOBAL.getListaMasPedidos().get(catId)) {
                for (MyMenu menu : listaMenu) {
                    if (id.equals(menu.getId())) {
                        menu.setMasPedido(true);
                        break;
                    }
                }
            }
        }
        // tipoLista is switched to items before the adapter is rebuilt, so the click handler
        // treats taps as adding items.
        tipoLista = 0;
        cambiarVistaLista(false);
    }

    public void tieneGrupos() {
        // Groups are cloned because setMapPlatillos below narrows each one to the current
        // category's items, and the global group list must not be altered.
        listGrupos = new ArrayList<>();
        if (VARGLOBAL.getGruposPlatillos() != null && VARGLOBAL.getGruposPlatillos().getGrupoPlatillos().size() > 0) {
            for (Grupos.GrupoPlatillo grupoPlatillo : VARGLOBAL.getGruposPlatillos().getGrupoPlatillos()) {
                if (grupoPlatillo.getCatId() == catId) {
                    try {
                        listGrupos.add(grupoPlatillo.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        for (Iterator<Grupos.GrupoPlatillo> it = listGrupos.iterator(); it.hasNext(); ) {
            Grupos.GrupoPlatillo grupoPlat = it.next();
            SparseArray<ListarPlatillos> mapArticulos = new SparseArray<>();
            // Keeps only the group members that are present in myListPlatillos, taking each value
            // from the group's own map. A group left with no members is removed.
            for (Integer id : grupoPlat.getPlatillos()) {
                for (ListarPlatillos list : myListPlatillos) {
                    if (list.getArtId() == id) {
                        mapArticulos.put(id, grupoPlat.getMapPlatillos().get(id));
                        break;
                    }
                }
            }
            if (mapArticulos.size() > 0)
                grupoPlat.setMapPlatillos(mapArticulos);
            else
                it.remove();
        }
        // The strip is shown only when at least one group remains; otherwise its visibility is
        // left as it was.
        if (listGrupos.size() > 0) {
            rvGrupos.setVisibility(View.VISIBLE);
            adapterGrupos.setmDataSet(listGrupos);
        }
    }

    public void validarLista() {
        // The clone is shallow, so removing entries affects only this list and not the category's
        // source list.
        myListPlatillos = (ArrayList<ListarPlatillos>) myListPlatillos.clone();
        // Items that belong to any group are removed from the grid, so they can be reached only
        // through the group strip. For example, items 1 to 5 with a group holding 2 and 4 leave 1,
        // 3 and 5 in the grid.
        if (listGrupos.size() > 0) {
            for (Iterator<ListarPlatillos> it = myListPlatillos.iterator(); it.hasNext(); ) {
                ListarPlatillos plat = it.next();
                for (Grupos.GrupoPlatillo gpoPlat : listGrupos) {
                    if (gpoPlat.getMapPlatillos().get(plat.getArtId()) != null) {
                        it.remove();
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
     * Flattens the articles of every category into one new list, so adding to it changes no
     * category.
     */
    public ArrayList<ListarPlatillos> getPlatillos() {
        ArrayList<ListarPlatillos> platillos = new ArrayList<>();
        for (ListarCategorias categorias : myListPlatillosDepa)
            platillos.addAll(categorias.getArticulos());
        return platillos;
    }

    /**
     * Results replace the current item list. An empty result shows a toast, returns to the
     * categories and tells FragmentMenu to cancel the search.
     */
    public void setListaBusqueda(ArrayList<ListarPlatillos> mylistaPlatillos) {
        myListPlatillos = mylistaPlatillos;
        if (mylistaPlatillos.size() > 0) {
            isBusqueda = true;
            cargaPlatillos();
            // cargaPlatillos skips groups during a search, but a strip left from the previous
            // category would stay visible, so it is hidden here.
            rvGrupos.setVisibility(View.GONE);
        } else {
            isBusqueda = false;
            METODOS_GENERALES.mostrarToast("No se encontraron resultados.", "short", getActivity());
            cambiarVistaLista(true);
            FragmentMenu.canselarBusqueda();
        }
    }
    //endregion

    //region Peticiones
    public void buscarMasPedidos() {
        // Shows a progress spinner and requests the most-ordered ids for catId. The response
        // arrives in setDataToArrayList, which stops the spinner.
        METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
        CallWS callWS = new CallWS(getActivity());
        Presentador presentador = new Presentador(this, callWS);
        ObjectPeticion objectPeticion = new ObjectPeticion(catId, "getMasPedidos", getActivity());
        presentador.requestArrayListFromServer(objectPeticion, "getMasPedidos");
    }

    @Override
    public void setDataToArrayList(String result, String condition, String mensaje) {
        Gson gson = new Gson();
        // On code 200 the ids are cached, and an empty list is cached when none come back, so the
        // next visit to this category skips the request. On any other code nothing is cached, and
        // the request is repeated next time.
        if (condition.equals("200")) {
            ArrayList<Integer> ids = gson.fromJson(result, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            if (ids != null && ids.size() > 0) VARGLOBAL.getListaMasPedidos().put(catId, ids);
            else VARGLOBAL.getListaMasPedidos().put(catId, new ArrayList<Integer>());
        }
        // Items are loaded whatever the outcome of the request, with the marks applied only if ids
        // were cached.
        cargaPlatillos();
        METODOS_GENERALES.progressCircularStop(getActivity());
    }
    //endregion

    public void actualizarMoneda() {
        // Sets the same rows again so that the adapter redraws them with the current currency.
        platilloAdapter.setmDataSet(listaMenu);
    }
}
