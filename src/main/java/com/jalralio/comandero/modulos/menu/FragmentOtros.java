/*
 * Shows the restaurant menu as a grid of categories and, after a category is tapped, as a grid or
 * list of its dishes. Dishes that belong to a group are pulled out of the main list and shown as
 * chips in a horizontal row. The column count is measured once the container has been laid out.
 * Tapping a dish leads to a promotion lookup, the combo dialog, the preparation dialog or a direct
 * add, through static calls on FragmentMenu. For large categories a most-ordered list is fetched
 * from the server once per category and cached in VariablesGlobales. A search can also replace the
 * dish list.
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
 * Implementing Peticiones.MainViewList lets the Presentador created in buscarMasPedidos deliver
 * the server response to setDataToArrayList.
 */
public class FragmentOtros extends Fragment implements Peticiones.MainViewList {

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Shared singleton; its last-click timestamp is read and written by every tap and fling
     * handler here, so one debounce window covers all of them.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private RecyclerView rvMenu, rvGrupos;

    /**
     * The source for every view here; setParametros must run before onCreateView, because the
     * first category load iterates it.
     */
    private ArrayList<ListarCategorias> myListPlatillosDepa;//Todas las categorias del Restaurante
    /**
     * Rows bound to the adapter, indexed by adapter position; holds categories when tipoLista is 1
     * and dishes when it is 0.
     */
    private ArrayList<MyMenu> listaMenu;//Lista de Categorias o Platillos
    /**
     * May be a filtered clone, or may include combos left out of listaMenu, so its positions
     * cannot be assumed to match listaMenu.
     */
    private ArrayList<ListarPlatillos> myListPlatillos;//Lista de platillos por categoria

    private PlatilloAdapter platilloAdapter;

    private LinearLayout linearLayout;

    /**
     * Set when a category is tapped; it is the key for the most-ordered cache, the group filter
     * and the server request.
     */
    private int catId;//Variable para almancenar el id de la categoria
    private boolean isCategoria;//Controlar la vista de la lista
    /**
     * 1 while categories are shown, 0 while dishes are shown; the tap handler branches on it and
     * it is saved in the bundle.
     */
    private int tipoLista;//Controlar el tipo de lista

    //Variable para capturar el ancho del LinearLayout y obtener cuantas columnas se agregaran al RecyclerView
    private int anchoView;
    /**
     * Integer division of anchoView by sizeCard, e.g. a 1000 px container with 240 px cards gives
     * 4 columns.
     */
    private int columnas;
    private int sizeCard;//Ancho de la card del platillo
    /**
     * When true, cargaPlatillos skips building groups, so search results show every match in the
     * main list.
     */
    private boolean isBusqueda;//Maneja si se busco un platillo

    private AdapterGrupos adapterGrupos;
    private ArrayList<Grupos.GrupoPlatillo> listGrupos;

    /**
     * A null list is replaced by an empty one so the loops over it never dereference null.
     */
    public void setParametros(ArrayList<ListarCategorias> myListPlatillosDepa) {
        if (myListPlatillosDepa == null) {
            this.myListPlatillosDepa = new ArrayList<>();
        } else {
            this.myListPlatillosDepa = myListPlatillosDepa;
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

        // Registers this instance with FragmentMenu so the parent can reach it later through its
        // static methods.
        FragmentMenu.setFragment(this, 4);

        inicializarComponentes(view);

        // Only on first creation; after recreation onViewStateRestored rebuilds the list from the
        // bundle and reuses the saved column count.
        if (savedInstanceState == null) {
            isBusqueda = false;
            isCategoria = true;
            // Loading waits for the layout pass, because the container width is still zero before
            // it.
            actualizarVistaListaPlatillo(true);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys written here must match the ones read back in onViewStateRestored.
        outState.putInt("lista", tipoLista);

        outState.putParcelableArrayList("array", listaMenu);
        outState.putParcelableArrayList("myListPlatillos", myListPlatillos);
        outState.putParcelableArrayList("myListPlatillosDepa", myListPlatillosDepa);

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

            // For categories cambiarVistaLista rebuilds listaMenu from myListPlatillosDepa, so the
            // restored array is replaced; for dishes the restored listaMenu is shown as it was
            // saved.
            if (savedInstanceState.getInt("lista") == 1) {
                listaMenu = savedInstanceState.getParcelableArrayList("array");
                isCategoria = true;
                tipoLista = 1;
                cargarListaPlatillos(true);
            } else {
                listaMenu = savedInstanceState.getParcelableArrayList("array");
                myListPlatillos = savedInstanceState.getParcelableArrayList("myListPlatillos");
                tipoLista = 0;
                isCategoria = false;
                cargarListaPlatillos(true);
            }
        }
    }

    public void inicializarComponentes(View view) {
        rvGrupos = view.findViewById(R.id.rvGrupoPlatillos);
        rvGrupos.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvGrupos.setLayoutManager(mLayoutManager);

        adapterGrupos = new AdapterGrupos(getActivity());
        rvGrupos.setAdapter(adapterGrupos);
        // A tap on a group chip opens SelectPlatillo with that group, which tieneGrupos trimmed to
        // the dishes of the current category.
        rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that arrive within tiempoEspera milliseconds of the last accepted tap or
                // fling are dropped, to avoid opening a dialog twice.
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                Bundle bundle = new Bundle();
                bundle.putParcelable("grupo", listGrupos.get(position));
                SelectPlatillo dialogo = new SelectPlatillo();
                dialogo.setArguments(bundle);
                dialogo.show(getFragmentManager(), "select_platillo");

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        rvMenu = view.findViewById(R.id.rvMenu);

        linearLayout = view.findViewById(R.id.llContent);
    }

    //Calcula las columnas segun el ancho del contenedor y carga la lista
    public void actualizarVistaListaPlatillo(final boolean isComienzo) {

        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the measurement runs only on the first layout
                // pass and later layouts do not reload the list.
                linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                anchoView = linearLayout.getMeasuredWidth();
                // getDimension returns pixels as a float; the cast truncates it before the
                // division.
                sizeCard = (int) getResources().getDimension(R.dimen.alto_card_cuadro_general);
                columnas = anchoView / sizeCard;

                cargarListaPlatillos(isComienzo);
            }
        });
    }

    /**
     * With true the adapter is rebuilt through cambiarVistaLista; with false the existing
     * platilloAdapter is reused, so it must already exist. Each call attaches another touch
     * listener to rvMenu through inicializarListaPlatillos.
     */
    public void cargarListaPlatillos(boolean cambiarVista) {
        inicializarListaPlatillos();
        if (cambiarVista) {
            cambiarVistaLista(isCategoria);
        } else {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter.setmDataSet(listaMenu);
        }
    }

    //Metodo para dar listener al recyclerview de platillos
    public void inicializarListaPlatillos() {
        rvMenu.setHasFixedSize(false);

        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {//Controlar el doble click
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                // Marks the tapped row as selected in the adapter before the tap is handled.
                platilloAdapter.setOpcSelect(position);
                if (tipoLista == 1) {//Se selecciono una categoria, se cargan sus platillos
                    catId = listaMenu.get(position).getId();
                    FragmentMenu.cambiarTituloMenu(listaMenu.get(position).getNombre().toUpperCase());
                    cargarPlatillosCategoria();
                } else if (tipoLista == 0) {
                    ListarPlatillos platillo;
                    // The row is matched to its dish by id, because listaMenu omits combos outside
                    // their schedule. Example: dishes [1, 2 (combo out of hours), 3] give rows [1,
                    // 3]; tapping row 1 compares 2 with 3, so the loop finds dish 3.
                    if (myListPlatillos.get(position).getArtId() != listaMenu.get(position).getId()) {
                        platillo = null;
                        for (ListarPlatillos myPlatillo : myListPlatillos) {
                            if (myPlatillo.getArtId() == listaMenu.get(position).getId()) {
                                platillo = myPlatillo;
                                break;
                            }
                        }
                    } else {
                        platillo = myListPlatillos.get(position);
                    }

                    Bundle bundle = new Bundle();

                    // A promotion flag takes priority; combo and preparation handling only run for
                    // rows without one.
                    if (listaMenu.get(position).isPromo()) {
                        FragmentMenu.consultarPromosEnArticulo(platillo);
                    } else {
                        if (platillo.isCombo()) {//Sí es combo el platillo
                            FragmentMenu.agregarComboVacio(platillo);

                            // Passes the last index of the comanda list, read right after
                            // agregarComboVacio, so the combo dialog opens on that last entry.
                            bundle.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size() - 1);
                            bundle.putString("origen", "platilloMenu");
                            AddCombos addCombo = new AddCombos();
                            addCombo.setArguments(bundle);
                            addCombo.show(getFragmentManager(), "fragment_platillomenu");
                        } else {
                            // Dishes that need a preparation choice open the dialog with a
                            // quantity of 1 instead of being added straight away.
                            if (platillo.isRequerirPreparacion()) {
                                bundle.putParcelable("objeto", platillo);
                                bundle.putString("origen", "platMenu");
                                bundle.putInt("cantidad", 1);
                                DialogoSeleccionarPreparacion dialogoPreparaciones = new DialogoSeleccionarPreparacion();
                                dialogoPreparaciones.setArguments(bundle);
                                dialogoPreparaciones.show(getFragmentManager(), "detalle_pedido");
                            } else {
                                FragmentMenu.agregarPlatilloBase(platillo, -1);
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
                // A fling hides the keyboard at most once per waiting window and also refreshes
                // the shared timestamp; returning false leaves the fling to the RecyclerView's
                // default handling.
                if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)) {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    FragmentMenu.ocultarTeclado();
                }
                return false;
            }
        });
    }

    //Asignar el LayoutManager del RecyclerView: cuadricula o lista
    public void actualizarSizeLista(int size) {
        // Categories always use a grid; dishes use a grid only when the user's preference asks for
        // it, otherwise a vertical list.
        if (isCategoria || MySharedPreferences.getInstance().isListaCuadricula()) {//Cuadricula
            int columnasPlatillo = columnas;
            int totalWidth = Math.round(sizeCard * columnasPlatillo);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columnasPlatillo);
            rvMenu.setLayoutManager(mLayoutManager);
        } else {//Lista
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rvMenu.setLayoutManager(mLayoutManager);
        }
    }

    //Cargar las diferentes vistas del RecyclerView
    public void cambiarVistaLista(boolean categoria) {
        // Each switch creates a new adapter, so the previous selection highlight is dropped.
        isCategoria = categoria;
        if (categoria) {//Categoria
            isBusqueda = false;//Deshabilitar busqueda
            actualizarSizeLista(myListPlatillosDepa.size());
            // Opening the categories also turns search mode off, so the next category load builds
            // groups again.
            platilloAdapter = new PlatilloAdapter(getActivity(), 1);//1 = Categoria
            rvMenu.setAdapter(platilloAdapter);
            cargarCategorias();
        } else {//Articulo
            actualizarSizeLista(listaMenu.size());
            platilloAdapter = new PlatilloAdapter(getActivity(), 0);//0 = Platillo
            rvMenu.setAdapter(platilloAdapter);
            platilloAdapter.setmDataSet(listaMenu);
            // An empty dish list still replaces the view, then a warning dialog is shown.
            if (listaMenu.size() == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Esta categoría no tiene platillos.", getActivity(), 0);
            }
        }
    }

    //Cargar listado de todas las categorias en el RecyclerView
    public void cargarCategorias() {
        // Rebuilt on every call, and the group row is hidden because groups belong to a single
        // category.
        listaMenu = new ArrayList<>();
        tipoLista = 1;
        rvGrupos.setVisibility(View.GONE);
        MyMenu menu;
        for (ListarCategorias mycategoria : myListPlatillosDepa) {
            menu = new MyMenu();
            menu.setId(mycategoria.getCatId());
            menu.setPlatillo(false);
            menu.setNombre(mycategoria.getCategoria());
            menu.setImagen(mycategoria.getImagen());
            // Categories carry no price, so all four price slots are set to zero.
            menu.setPrecio(new BigDecimal(0));
            menu.setPrecio2(new BigDecimal(0));
            menu.setPrecio3(new BigDecimal(0));
            menu.setPrecio4(new BigDecimal(0));
            menu.setUnidad("");
            menu.setCatId(mycategoria.getCatId());
            menu.setDepId(mycategoria.getDepId());
            menu.setCatId(mycategoria.getCatId());

            boolean promocion = false;
            if (mycategoria.getCatId() == 12) {//Si es una categoria de combos, revisar que el comandero tenga promos para combos habilitadas
                if (VARGLOBAL.getPermisosComandero().isPromoCombos()) {//Si tiene promociones para combos habilitadas entonces se busca a ver si la categoria tiene un promocion
                    if (FragmentMenu.tienePromoCat(mycategoria)) {
                        promocion = true;
                    }
                }
            } else {//Sino es una categoria de combos entonces se busca si tiene una promocion
                if (FragmentMenu.tienePromoCat(mycategoria)) {
                    promocion = true;
                }
            }

            menu.setPromo(promocion);

            listaMenu.add(menu);
        }
        platilloAdapter.setmDataSet(listaMenu);
    }

    public void cargarPlatillosCategoria() {
        // If no category has catId, the list stays empty and cargaPlatillos shows the
        // empty-category warning.
        myListPlatillos = new ArrayList<>();
        for (ListarCategorias mycategoria : myListPlatillosDepa) {
            if (catId == mycategoria.getCatId()) {
                myListPlatillos = mycategoria.getArticulos();
                break;
            }
        }
        // Categories with more than ten dishes, when the preference is on, are ranked by the
        // server once; after a successful reply the cached entry, possibly empty, means no second
        // request.
        if (myListPlatillos.size() > 10 && MySharedPreferences.getInstance().isMasPedidos()) {
            if (VARGLOBAL.getListaMasPedidos().get(catId) != null) {
                cargaPlatillos();
            } else {
                buscarMasPedidos();
            }
        } else {
            cargaPlatillos();
        }
    }

    private void cargaPlatillos() {
        // Rows are rebuilt from myListPlatillos; outside a search, groups are built first and
        // their dishes are removed from myListPlatillos.
        listaMenu = new ArrayList<>();
        if (!isBusqueda) {
            tieneGrupos();
            validarLista();
        }

        MyMenu menu;
        for (ListarPlatillos myplatillo : myListPlatillos) {
            menu = new MyMenu();
            menu.setId(myplatillo.getArtId());
            menu.setNombre(myplatillo.getDescripcion());
            menu.setPlatillo(true);
            menu.setImagen(myplatillo.getImagen());
            menu.setPrecio(myplatillo.getPrecio());
            menu.setDepId(myplatillo.getDepId());
            menu.setPrecio2(myplatillo.getPrecio2());
            menu.setPrecio3(myplatillo.getPrecio3());
            menu.setPrecio4(myplatillo.getPrecio4());
            menu.setUnidad(myplatillo.getUnidad());
            menu.setCatId(myplatillo.getCatId());

            boolean promocion = false;
            // A combo gets no promotion flag unless combo promotions are enabled for this device;
            // every other dish is checked with tienePromo.
            if (myplatillo.isCombo() && !VARGLOBAL.getPermisosComandero().isPromoCombos()) {//Si es un combo y el comandero no tiene habilitara las promociones de combos no se toma encuenta
            } else {
                if (FragmentMenu.tienePromo(myplatillo)) {
                    promocion = true;
                }
            }
            menu.setPromo(promocion);

            if (myplatillo.isCombo()) {
                // A combo row is added only while its schedule from the combo catalogue is valid,
                // yet the combo stays in myListPlatillos.
                GetCombos combo = VARGLOBAL.getMyListas().getSparseCombos().get(myplatillo.getArtId());

                if (CalculosPromociones.isHorarioValido(combo.getHorarioPromo())) {
                    listaMenu.add(menu);
                }
            } else {
                listaMenu.add(menu);
            }
        }

        // Each cached id flags the first row with the same id; ids with no visible row are
        // ignored.
        if (MySharedPreferences.getInstance().isMasPedidos() && VARGLOBAL.getListaMasPedidos().get(catId) != null) {
            for (Integer idFav : VARGLOBAL.getListaMasPedidos().get(catId)) {
                for (MyMenu myMenu : listaMenu) {
                    if (idFav.equals(myMenu.getId())) {
                        myMenu.setMasPedido(true);
                        break;
                    }
                }
            }
        }
        // Switches to the dish view, which creates a new dish adapter for the rows just built.
        tipoLista = 0;
        cambiarVistaLista(false);
    }

    public void tieneGrupos() {
        // Groups are cloned before their dish maps are trimmed, so the shared group definitions in
        // VariablesGlobales keep all their dishes.
        listGrupos = new ArrayList<>();

        if (VARGLOBAL.getGruposPlatillos() != null) {
            if (VARGLOBAL.getGruposPlatillos().getGrupoPlatillos().size() > 0) {
                for (Grupos.GrupoPlatillo myGrupo : VARGLOBAL.getGruposPlatillos().getGrupoPlatillos()) {
                    if (myGrupo.getCatId() == catId) {
                        try {
                            listGrupos.add(myGrupo.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        SparseArray<ListarPlatillos> sparsePlatillos;
        // Each group keeps only the dishes present in the current list; a group left with none is
        // removed through the iterator, which avoids a ConcurrentModificationException.
        for (Iterator<Grupos.GrupoPlatillo> myIterator = listGrupos.iterator(); myIterator.hasNext(); ) {
            Grupos.GrupoPlatillo myGrupo = myIterator.next();
            sparsePlatillos = new SparseArray<>();
            for (Integer myPlatillo : myGrupo.getPlatillos()) {
                for (ListarPlatillos myPlatillo2 : myListPlatillos) {
                    if (myPlatillo2.getArtId() == myPlatillo) {
                        sparsePlatillos.put(myPlatillo, myGrupo.getMapPlatillos().get(myPlatillo));
                        break;
                    }
                }
            }
            if (sparsePlatillos.size() > 0) {
                myGrupo.setMapPlatillos(sparsePlatillos);
            } else {
                myIterator.remove();
            }
        }

        // The row is only made visible here, never hidden; cargarCategorias hides it before a
        // category is opened.
        if (listGrupos.size() > 0) {
            rvGrupos.setVisibility(View.VISIBLE);
            adapterGrupos.setmDataSet(listGrupos);
        }
    }

    public void validarLista() {
        // Shallow copy, so removing grouped dishes does not change the category's own list in
        // myListPlatillosDepa.
        myListPlatillos = (ArrayList<ListarPlatillos>) myListPlatillos.clone();
        // Must run after tieneGrupos, which fills listGrupos. Example: dishes [1, 2, 3] with a
        // group holding 2 leave [1, 3] in the main list.
        if (listGrupos.size() > 0) {
            for (Iterator<ListarPlatillos> myIterator = myListPlatillos.iterator(); myIterator.hasNext(); ) {
                ListarPlatillos platillo = myIterator.next();

                for (Grupos.GrupoPlatillo myGrupo : listGrupos) {
                    if (myGrupo.getMapPlatillos().get(platillo.getArtId()) != null) {
                        myIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * **************************************************************************************************
     * Metodos para obtener datos de las listas
     * **************************************************************************************************
     */

    public boolean getIsCategoria() {
        return isCategoria;
    }

    /**
     * Collects the dishes of every category in category order into a new list; a dish listed under
     * two categories appears twice.
     */
    public ArrayList<ListarPlatillos> getPlatillos() {
        ArrayList<ListarPlatillos> listPlatillos = new ArrayList<>();
        for (ListarCategorias myListCategorias : myListPlatillosDepa) {
            listPlatillos.addAll(myListCategorias.getArticulos());
        }
        return listPlatillos;
    }

    public void setListaBusqueda(ArrayList<ListarPlatillos> list) {
        myListPlatillos = list;
        // Non-empty results are shown as dishes without groups; catId keeps its last value, so
        // most-ordered flags of that category can still apply.
        if (list.size() > 0) {
            isBusqueda = true;
            cargaPlatillos();
            rvGrupos.setVisibility(View.GONE);
        } else {
            // With no results, a toast is shown, the categories are shown again and FragmentMenu
            // is told to cancel the search.
            isBusqueda = false;
            METODOS_GENERALES.mostrarToast("No se encontraron resultados.", "short", getActivity());
            cambiarVistaLista(true);
            FragmentMenu.canselarBusqueda();
        }
    }

    public void buscarMasPedidos() {
        // The progress indicator started here is stopped in setDataToArrayList once the response
        // has been handled.
        METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");

        CallWS cws = new CallWS(getActivity());
        Presentador pr = new Presentador(this, cws);
        // The request carries catId; the reply is stored under whatever catId holds when it
        // arrives.
        ObjectPeticion objPeticion = new ObjectPeticion(catId, "getMasPedidos", getActivity());
        pr.requestArrayListFromServer(objPeticion, "getMasPedidos");
    }

    @Override
    public void setDataToArrayList(String response, String httpCode, String statusCode) {
        Gson gson = new Gson();
        // Only a 200 reply fills the cache, and an empty or null body is stored as an empty list;
        // any other code leaves the entry unset, so the next visit asks again.
        if (httpCode.equals("200")) {
            ArrayList<Integer> myPedidos = gson.fromJson(response, new TypeToken<ArrayList<Integer>>() {
            }.getType());
            if (myPedidos != null && myPedidos.size() > 0) {
                VARGLOBAL.getListaMasPedidos().put(catId, myPedidos);
            } else {
                VARGLOBAL.getListaMasPedidos().put(catId, new ArrayList<Integer>());
            }
        }
        // The dishes load whether or not the request succeeded; without cached ids no row is
        // flagged.
        cargaPlatillos();
        METODOS_GENERALES.progressCircularStop(getActivity());
    }


    public void actualizarMoneda() {
        // Gives the current rows to the adapter again so prices are redrawn; platilloAdapter must
        // already exist.
        platilloAdapter.setmDataSet(listaMenu);
    }
}
