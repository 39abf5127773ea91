/*
 * Shows a menu as a grid or list: first one card per category, then, after a category is tapped,
 * its dishes plus a horizontal strip of dish groups. onCreateView waits for the first layout pass
 * to measure the width and work out the number of columns, then builds the category list. Tapping
 * a category runs cargarPlatillosCategoria, which may first fetch the most-ordered ids from the
 * server, then cargaPlatillos, which switches the adapter to dish mode. Tapping a dish opens a
 * promo, combo or preparation dialog, or adds the dish directly. listaMenu is the data behind the
 * adapter, while the VariablesGlobales singleton holds the click-debounce time and a per-category
 * cache of most-ordered ids.
 */
package com.jalralio.comandero.modulos.menu;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FragmentAlimentos extends Fragment implements Peticiones.MainViewList {

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Id of the category whose dishes are shown; it is also the key into the most-ordered cache
     * and the group filter.
     */
    private int catId;
    private int tipoLista;           // 1 categoria   0 PLatillos
    /**
     * Width, card size and column count are measured in onGlobalLayout and saved across
     * recreation, so a restored view can skip measuring.
     */
    private int anchoView;
    private int columnas;
    private int sizeCard;

    private RecyclerView rvGrupos;
    private RecyclerView rvMenu;
    private LinearLayout linearLayout;
    private AdapterGrupos adapterGrupos;
    private PlatilloAdapter platilloAdapter;
    /**
     * Dishes currently listed: the tapped category's articles minus grouped ones, or search
     * results. cargaPlatillos may skip combos, so its indexes can run ahead of listaMenu's.
     */
    private ArrayList<ListarPlatillos> myListPlatillos;
    private ArrayList<ListarCategorias> myListPlatillosDepa;
    private ArrayList<MyMenu> listaMenu;
    private ArrayList<Grupos.GrupoPlatillo> listGrupos;

    /**
     * Tracks which adapter mode is shown; it is set together with tipoLista when the view
     * switches.
     */
    private boolean isCategoria;
    private boolean isBusqueda;

    public void setParametros(ArrayList<ListarCategorias> listPlatillosDepa) {
        if (listPlatillosDepa == null)
            this.myListPlatillosDepa = new ArrayList<>();
        else
            this.myListPlatillosDepa = listPlatillosDepa;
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View vista = inflater.inflate(R.layout.fragment_categorias_platillos, container, false);
        FragmentMenu.setFragment(this, 1);
        inicializarComponentes(vista);

        // A recreated fragment rebuilds its list in onViewStateRestored instead, from the saved
        // Bundle.
        if (savedInstanceState == null) {
            isBusqueda = false;
            isCategoria = true;
            actualizarVistaListaPlatillo(true);
        }
        return vista;
    }

    /** Inicializan controles.  */
    public void inicializarComponentes(View vista) {
        rvGrupos = vista.findViewById(R.id.rvGrupoPlatillos);
        rvGrupos.setHasFixedSize(true);
        final RecyclerView.LayoutManager lManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvGrupos.setLayoutManager(lManager);
        adapterGrupos = new AdapterGrupos(getActivity());
        rvGrupos.setAdapter(adapterGrupos);
        rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks within tiempoEspera milliseconds of the last click are dropped. The
                // timestamp lives in the global singleton, so a click in either list also blocks
                // the other for that window.
                if((SystemClock.elapsedRealtime()- VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                Bundle bundle = new Bundle();
                // The position indexes listGrupos directly, because that same list was handed to
                // adapterGrupos in tieneGrupos.
                bundle.putParcelable("grupo", (Parcelable) listGrupos.get(position));
                SelectPlatillo dlgPlatilos = new SelectPlatillo();
                dlgPlatilos.setArguments(bundle);
                dlgPlatilos.show(getFragmentManager(), "select_platillo");
            }

            @Override
            public void onLongItemClick(View view, int position) { }
        }));

        rvMenu = vista.findViewById(R.id.rvMenu);
        linearLayout = vista.findViewById(R.id.llContent);
    }

    public void actualizarVistaListaPlatillo(final boolean isComienzo) {
        // The width is only known after layout, so building the list waits for the next global
        // layout pass.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so later layouts do not rebuild the list again.
                    linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    anchoView = linearLayout.getMeasuredWidth();
                    sizeCard = (int) getResources().getDimension(R.dimen.alto_card_cuadro_general);
                    // Integer division drops the leftover space. For example, a 1000 px width with
                    // 240 px cards gives 4 columns.
                    columnas = anchoView / sizeCard;

                    cargarListaPlatillos(isComienzo);
                }
            }
        );
    }

    /** Iniciar lista de platillos tipo menu.  */
    public void cargarListaPlatillos(boolean iniciar) {
        inicializarListaPlatillos();
        if (iniciar) {
            cambiarVistaLista(isCategoria);
        } else {
            // This path reuses the existing adapter, so an earlier cambiarVistaLista must already
            // have created platilloAdapter and listaMenu.
            actualizarSizeLista(listaMenu.size());
            platilloAdapter.setmDataSet(listaMenu);
        }
    }

    /** Registrar los eventos de toque y desplazamiento de la lista de platillos.  */
    public void inicializarListaPlatillos() {
        rvMenu.setHasFixedSize(false);
        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View vista, int position) {
                if((SystemClock.elapsedRealtime()- VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                platilloAdapter.setOpcSelect(position);

                // In category mode a tap drills into that category. In dish mode the tapped dish
                // is added to the order.
                if (tipoLista == 1) {
                    catId = listaMenu.get(position).getId();
                    FragmentMenu.cambiarTituloMenu(listaMenu.get(position).getNombre().toUpperCase());
                    cargarPlatillosCategoria();
                } else if (tipoLista == 0) {
                    ListarPlatillos itemSelect;
                    // Skipped combos can shift indexes, so when the ids at this position differ,
                    // the dish is found by matching artId instead.
                    if (myListPlatillos.get(position).getArtId() != listaMenu.get(position).getId()) {
                        itemSelect = null;
                        for (ListarPlatillos el : myListPlatillos) {
                            if (el.getArtId() == listaMenu.get(position).getId()) {
                                itemSelect = el;
                                break;
                            }
                        }
                    } else {
                        itemSelect = myListPlatillos.get(position);
                    }

                    Bundle datos = new Bundle();
                    // Order of checks: a promo item goes to promo lookup first, then combos, then
                    // dishes needing preparation, and all others are added as they are.
                    if(listaMenu.get(position).isPromo()){
                        FragmentMenu.consultarPromosEnArticulo(itemSelect);
                    } else if (itemSelect.isCombo()) {
                        FragmentMenu.agregarComboVacio(itemSelect);

                        // After agregarComboVacio runs, this index is the last entry of the base
                        // order list, which the combo dialog edits.
                        datos.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size()-1);
                        datos.putString("origen", "platilloMenu");
                        AddCombos frag = new AddCombos();
                        frag.setArguments(datos);
                        frag.show(getFragmentManager(), "fragment_platillomenu");
                    } else if(itemSelect.isRequerirPreparacion()){
                        datos.putParcelable("objeto", itemSelect);
                        datos.putString("origen", "platMenu");
                        datos.putInt("cantidad", 1);
                        DialogoSeleccionarPreparacion frag = new DialogoSeleccionarPreparacion();
                        frag.setArguments(datos);
                        frag.show(getFragmentManager(), "detalle_pedido");
                    }else {//standar
                        FragmentMenu.agregarPlatilloBase(itemSelect, -1);
                    }
                }
            }

            @Override
            public void onLongItemClick(View view, int position) { }
        }));

        rvMenu.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Hides the keyboard at most once per debounce window. Returning false lets
                // RecyclerView still carry out its own fling.
                if((SystemClock.elapsedRealtime()- VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)){
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    FragmentMenu.ocultarTeclado();
                }
                return false;
            }
        });
    }

    /** Cambiar la lista entre categorias y platillos.  */
    public void cambiarVistaLista(boolean isCategoria) {
        this.isCategoria = isCategoria;
        if (isCategoria) {
            isBusqueda = false;
            actualizarSizeLista(myListPlatillosDepa.size());
            // Every switch creates a fresh adapter; the mode argument is 1 for categories and 0
            // for dishes.
            platilloAdapter = new PlatilloAdapter(getActivity(), 1);
            rvMenu.setAdapter(platilloAdapter);
            platilloAdapter.notifyDataSetChanged();

            cargarCategorias();
        } else {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter = new PlatilloAdapter(getActivity(), 0);
            rvMenu.setAdapter(platilloAdapter);
            platilloAdapter.setmDataSet(listaMenu);

            // An empty dish list still shows, but a warning dialog tells the user the category has
            // no dishes.
            if(listaMenu.size()==0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Esta categor\u00eda no tiene platillos.", getActivity(), 0);
            }
        }
    }

    /**
     * Categories always use a grid with columnas spans. Dishes use the grid only when the grid
     * preference is set, and a vertical list otherwise.
     */
    public void actualizarSizeLista(int tamanoLista) {
        int anchoLista;
        if(isCategoria || MySharedPreferences.getInstance().isListaCuadricula()){
            anchoLista = sizeCard * columnas;
            anchoLista = Math.round(anchoLista);

            final RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), columnas);
            rvMenu.setLayoutManager(lm);
        } else {
            final RecyclerView.LayoutManager lm = new LinearLayoutManager(getActivity());
            rvMenu.setLayoutManager(lm);
        }
    }

    /** Cargar todas las categorias.  */
    public void cargarCategorias() {
        // Categories become MyMenu cards with zero prices and no unit. tipoLista 1 makes taps
        // drill down, and the group strip is hidden.
        listaMenu = new ArrayList<>();
        tipoLista = 1;
        rvGrupos.setVisibility(View.GONE);
        for (ListarCategorias temp : myListPlatillosDepa) {
            MyMenu itemMenu = new MyMenu();
            itemMenu.setId(temp.getCatId());
            itemMenu.setPlatillo(false);
            itemMenu.setNombre(temp.getCategoria());
            itemMenu.setImagen(temp.getImagen());
            itemMenu.setPrecio(new BigDecimal(0));
            itemMenu.setPrecio2(new BigDecimal(0));
            itemMenu.setPrecio3(new BigDecimal(0));
            itemMenu.setPrecio4(new BigDecimal(0));
            itemMenu.setUnidad("");
            itemMenu.setDepId(temp.getDepId());
            itemMenu.setCatId(temp.getCatId());
            // For category 12 without the promo-combos permission the promo flag is false; every
            // other case asks FragmentMenu.tienePromoCat.
            itemMenu.setPromo(temp.getCatId()!=12||VARGLOBAL.getPermisosComandero().isPromoCombos()?FragmentMenu.tienePromoCat(temp):false);

            listaMenu.add(itemMenu);
        }
        platilloAdapter.setmDataSet(listaMenu);
        platilloAdapter.notifyDataSetChanged();
    }

    /** Cargar  los platillos de una categoria.  */
    public void cargarPlatillosCategoria() {
        // If no category matches catId the list stays empty. A match holds the category's own
        // article list, which validarLista clones before removing anything.
        myListPlatillos = new ArrayList<>();

        for (ListarCategorias itemPlatillosDepa : myListPlatillosDepa) {
            if (catId == itemPlatillosDepa.getCatId()) {
                myListPlatillos = itemPlatillosDepa.getArticulos();
                break;
            }
        }

        // The most-ordered marks apply only above 10 dishes with the preference on. For example,
        // 11 dishes with no cached entry trigger a server request, while 10 dishes load at once.
        if(myListPlatillos.size()>10&&MySharedPreferences.getInstance().isMasPedidos()){
            if(VARGLOBAL.getListaMasPedidos().get(catId)!=null){
                cargaPlatillos();
            }else{
                buscarMasPedidos();
            }
        }else{
            cargaPlatillos();
        }
    }

    private void cargaPlatillos(){
        listaMenu = new ArrayList<>();
        // Search results skip group extraction, so every matching dish appears on its own.
        if(!isBusqueda) {
            tieneGrupos();
            validarLista();
        }

        for (ListarPlatillos itemTempPlatillo : myListPlatillos) {
            MyMenu itemMenu = new MyMenu();
            itemMenu.setId(itemTempPlatillo.getArtId());
            itemMenu.setNombre(itemTempPlatillo.getDescripcion());
            itemMenu.setPlatillo(true);
            itemMenu.setImagen(itemTempPlatillo.getImagen());
            itemMenu.setPrecio(itemTempPlatillo.getPrecio());
            itemMenu.setPrecio2(itemTempPlatillo.getPrecio2());
            itemMenu.setPrecio3(itemTempPlatillo.getPrecio3());
            itemMenu.setPrecio4(itemTempPlatillo.getPrecio4());
            itemMenu.setUnidad(itemTempPlatillo.getUnidad());
            itemMenu.setDepId(itemTempPlatillo.getDepId());
            itemMenu.setCatId(itemTempPlatillo.getCatId());
            // Combos get no promo flag without the promo-combos permission; every other dish asks
            // FragmentMenu.tienePromo.
            itemMenu.setPromo(itemTempPlatillo.isCombo()&&!VARGLOBAL.getPermisosComandero().isPromoCombos()?false:FragmentMenu.tienePromo(itemTempPlatillo));

            if(itemTempPlatillo.isCombo()){
                // A combo is listed only while its schedule, looked up in the combo SparseArray by
                // artId, is valid now.
                if(CalculosPromociones.isHorarioValido(((GetCombos) VARGLOBAL.getMyListas().getSparseCombos().get(itemTempPlatillo.getArtId())).getHorarioPromo())){
                    listaMenu.add(itemMenu);
                }
            }else{
                listaMenu.add(itemMenu);
            }

        }

        // Each cached id marks the first card with that id as most ordered. Ids with no card are
        // ignored.
        if(MySharedPreferences.getInstance().isMasPedidos()&&VARGLOBAL.getListaMasPedidos().get(catId)!=null){
            ArrayList<Integer> listId = (ArrayList<Integer>) VARGLOBAL.getListaMasPedidos().get(catId);
            for(Integer id: listId){
                for (MyMenu menu: listaMenu){
                    if(id.equals(menu.getId())){
                        menu.setMasPedido(true);
                        break;
                    }
                }
            }
        }

        tipoLista = 0;
        // cambiarVistaLista(false) installs a dish adapter fed with the listaMenu built above.
        cambiarVistaLista(false);
    }

    /** Tiene grupos la categoria.  */
    public void tieneGrupos() {
        // Builds the strip from global groups of this category. For example, a group with ids 5, 7
        // and 9 in a category holding 5 and 9 keeps a map of 5 and 9, and a group with no match is
        // dropped.
        listGrupos = new ArrayList<>();
        if (VARGLOBAL.getGruposPlatillos() != null && VARGLOBAL.getGruposPlatillos().getGrupoPlatillos().size() > 0) {
            for (Grupos.GrupoPlatillo itemGrupo : VARGLOBAL.getGruposPlatillos().getGrupoPlatillos()) {
                if (itemGrupo.getCatId() == catId) {
                    try {
                        // setMapPlatillos below is called on the cloned objects, not on the
                        // entries held by VARGLOBAL.
                        listGrupos.add((Grupos.GrupoPlatillo) itemGrupo.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        for (Iterator<Grupos.GrupoPlatillo> grupoPlatilloIterator = listGrupos.iterator(); grupoPlatilloIterator.hasNext(); ) {
            Grupos.GrupoPlatillo itemGrupoPlatillo = grupoPlatilloIterator.next();
            final SparseArray<ListarPlatillos> mapPk = new SparseArray<>();
            for (Integer idPlatillo : itemGrupoPlatillo.getPlatillos()) {
                for (ListarPlatillos itemTempPlatillo : myListPlatillos) {
                    if (itemTempPlatillo.getArtId() == idPlatillo) {
                        // The stored object is the group's own version of the dish, keyed by
                        // artId, not the category's.
                        itemTempPlatillo = itemGrupoPlatillo.getMapPlatillos().get(idPlatillo);
                        mapPk.put(idPlatillo, itemTempPlatillo);
                        break;
                    }
                }
            }
            if (mapPk.size() > 0) {
                itemGrupoPlatillo.setMapPlatillos(mapPk);
            } else {
                grupoPlatilloIterator.remove();
            }
        }

        // An empty result leaves the strip's visibility as it was; cargarCategorias and search
        // hide it.
        if (listGrupos.size() > 0) {
            rvGrupos.setVisibility(View.VISIBLE);
            adapterGrupos.setmDataSet(listGrupos);
        }
    }

    /** Valida la lista de platillos para que no contenga platillos en grupos.  */
    public void validarLista() {
        // Cloning keeps the removals below from changing the category's article list.
        myListPlatillos = (ArrayList<ListarPlatillos>) myListPlatillos.clone();
        if (listGrupos.size() > 0) {
            // Drops every dish that belongs to a kept group, so grouped dishes show only through
            // the group strip.
            for (Iterator<ListarPlatillos> platilloIterator = myListPlatillos.iterator(); platilloIterator.hasNext(); ) {
                ListarPlatillos itemPlatillo = platilloIterator.next();
                for (Grupos.GrupoPlatillo itemGrupo : listGrupos) {
                    ListarPlatillos tempPlatillo = itemGrupo.getMapPlatillos().get(itemPlatillo.getArtId());
                    if (tempPlatillo != null) {
                        platilloIterator.remove();
                        break;
                    }
                }
            }
        }
    }

    public boolean getIsCategoria(){
        return isCategoria;
    }

    /**
     * Merges the articles of every category into a new list, in category order.
     */
    public ArrayList<ListarPlatillos> getPlatillos(){
        final ArrayList<ListarPlatillos> listPlatillos = new ArrayList<>();
        for(ListarCategorias el: myListPlatillosDepa){
            listPlatillos.addAll(el.getArticulos());
        }
        return listPlatillos;
    }

    /** Setear la lista con los resultados de la busqueda.  */
    public void setListaBusqueda(ArrayList<ListarPlatillos> listaResutado) {
        // A non-empty result shows the matches in dish mode. An empty one shows a toast, returns
        // to categories and calls FragmentMenu.canselarBusqueda.
        myListPlatillos = listaResutado;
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
     * The request runs with a progress indicator on, and setDataToArrayList is the callback that
     * finishes loading.
     */
    public void buscarMasPedidos(){
        METODOS_GENERALES.progressCircularStar(getActivity(),"Cargando...");
        final CallWS ws = new CallWS(getActivity());
        final Presentador presenter = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, ws);
        presenter.requestArrayListFromServer(new ObjectPeticion(catId, "getMasPedidos", getActivity()), "getMasPedidos");
    }

    @Override
    public void setDataToArrayList(String json, String codigo, String mensaje) {
        final Gson gson = new Gson();
        // On code 200 the ids, or an empty list, are cached under catId. Any non-null entry stops
        // later visits from asking again, while other codes cache nothing, so the next visit
        // retries.
        if (codigo.equals("200")) {
            final ArrayList<Integer> listaIds = gson.fromJson(json, new TypeToken<ArrayList<Integer>>(){}.getType());
            if(listaIds != null && listaIds.size()>0){
                VARGLOBAL.getListaMasPedidos().put(catId, listaIds);
            }else{
                VARGLOBAL.getListaMasPedidos().put(catId, new ArrayList<>());
            }
        }
        // The dishes load whatever the response was, and only then is the progress indicator
        // stopped.
        cargaPlatillos();
        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    public void actualizarMoneda() {
        // Handing the same list back makes the adapter redraw its prices.
        platilloAdapter.setmDataSet(listaMenu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The measured sizes and lists are saved so restoring can rebuild the view without waiting
        // for layout.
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
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            sizeCard = savedInstanceState.getInt("sizeCard");
            anchoView = savedInstanceState.getInt("anchoView");
            columnas = savedInstanceState.getInt("columnas");

            tipoLista = savedInstanceState.getInt("lista");
            isBusqueda = savedInstanceState.getBoolean("isBusqueda");
            myListPlatillosDepa = savedInstanceState.getParcelableArrayList("myListPlatillosDepa");
            listaMenu = savedInstanceState.getParcelableArrayList("array");
            myListPlatillos = savedInstanceState.getParcelableArrayList("myListPlatillos");

            // Both branches rebuild through cambiarVistaLista. In dish mode the restored listaMenu
            // is shown directly, and in category mode the cards are rebuilt from
            // myListPlatillosDepa.
            if(tipoLista==1){
                isCategoria = true;
                cargarListaPlatillos(true);
            }else{
                isCategoria = false;
                cargarListaPlatillos(true);
            }
        }
    }
}
