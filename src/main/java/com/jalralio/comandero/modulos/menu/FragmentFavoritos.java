/*
 * Shows favourite dishes as a list or grid, with a horizontal strip of favourite dish groups above
 * it. On first creation, actualizarVistaListaPlatillo waits for layout so it can measure the width
 * and derive the column count. It then calls cargarListaPlatillos and cargarDatos, which builds
 * the list straight from the favourites or first fetches most-ordered ids from the server.
 * validarLista drops favourites that belong to a shown group, and cargarVistaPlatillos turns the
 * rest into MyMenu rows for PlatilloAdapter. A tap routes the dish to FragmentMenu or a dialog,
 * depending on its promotion, combo and preparation flags. The lists are static and are also saved
 * to the bundle.
 */
package com.jalralio.comandero.modulos.menu;

import android.os.Bundle;
import android.os.SystemClock;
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
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.modelo.GetCombos;
import com.jalralio.comandero.modelo.Grupos.GrupoPlatillo;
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

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentFavoritos extends Fragment implements Peticiones.MainViewList {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static AdapterGrupos adapterGrupos;
    private static RecyclerView rvGrupos, rvMenu;
    private static LinearLayout linearLayout;
    /**
     * Dishes behind the rows: favourites minus group dishes, or search results. Rows in listaMenu
     * can skip combos that are out of schedule, so the indexes of the two lists may differ.
     */
    private static ArrayList<ListarPlatillos> listaBusqueda;
    private static PlatilloAdapter platilloAdapter;
    private static ArrayList<MyMenu> listaMenu;
    private static ArrayList<GrupoPlatillo> listGrupos;
    /**
     * anchoView is the measured width in pixels, sizeCard the card size in pixels, and columnas is
     * anchoView divided by sizeCard.
     */
    private int anchoView,columnas,sizeCard;
    /**
     * The last dish tapped. It keeps its previous value when no id in listaBusqueda matches the
     * tapped row.
     */
    private ListarPlatillos platillo = null;

    public FragmentFavoritos() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorias_platillos, container, false);
        // Registers this instance with FragmentMenu before any list is built.
        FragmentMenu.setFragment( this,0);
        inicializarComponentes(view);
        // When restoring, the list is rebuilt in onViewStateRestored instead.
        if (savedInstanceState == null) {
            actualizarVistaListaPlatillo(true);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("lista", listaMenu);
        outState.putParcelableArrayList("listaBusqueda", listaBusqueda);
        outState.putParcelableArrayList("listGrupos", listGrupos);
        outState.putInt("anchoView", anchoView);
        outState.putInt("columnas",columnas);
        outState.putInt("sizeCard",sizeCard);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null){
            sizeCard = savedInstanceState.getInt("sizeCard");
            anchoView = savedInstanceState.getInt("anchoView");
            columnas = savedInstanceState.getInt("columnas");
            listaMenu = savedInstanceState.getParcelableArrayList("lista");
            listaBusqueda = savedInstanceState.getParcelableArrayList("listaBusqueda");
            listGrupos = savedInstanceState.getParcelableArrayList("listGrupos");
            // Sizes are restored first because actualizarSizeLista reads columnas. Passing true
            // reloads through cargarDatos, which rebuilds listaBusqueda from the global favourites
            // rather than using the restored copy.
            cargarListaPlatillos(true);
            if (listGrupos != null) {
                if (listGrupos.size() > 0) {
                    rvGrupos.setVisibility(View.VISIBLE);
                    adapterGrupos.setmDataSet(listGrupos);
                }
            }
        }
    }

    /**
     * Metodo donde se declaran los componentes globales a la clase
     */
    public void inicializarComponentes(View view) {
        rvGrupos = view.findViewById(R.id.rvGrupoPlatillos);
        rvGrupos.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManagerGrupoPlatillo = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvGrupos.setLayoutManager(layoutManagerGrupoPlatillo);

        adapterGrupos = new AdapterGrupos(getActivity());
        rvGrupos.setAdapter(adapterGrupos);
        rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that come within tiempoEspera milliseconds of the last recorded tap are
                // ignored. The timestamp is global, shared by both lists and the fling handler.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                } else {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("grupo", listGrupos.get(position));
                    SelectPlatillo selectPlatillo = new SelectPlatillo();
                    selectPlatillo.setArguments(arguments);
                    selectPlatillo.show(getFragmentManager(),"select_platillo");
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Must run before any validarLista call, because that method reads listGrupos.
        tieneGrupos();

        rvMenu = view.findViewById(R.id.rvMenu);
        linearLayout = view.findViewById(R.id.llContent);
    }

    public void tieneGrupos(){
        listGrupos = new ArrayList<>();
        // Only favourite groups with more than one dish are listed. A one-dish group is skipped,
        // so its dish stays in the plain list.
        if (VARGLOBAL.getGruposPlatillos() != null && VARGLOBAL.getGruposPlatillos().getGrupoPlatillos().size() > 0) {
            for (GrupoPlatillo grupoPlatillo : VARGLOBAL.getGruposPlatillos().getGrupoPlatillos()) {
                if (grupoPlatillo.isFavorito()) {
                    if (grupoPlatillo.getPlatillos().size() > 1) {
                        listGrupos.add(grupoPlatillo);
                    }
                }
            }
        }
        // With no qualifying groups, rvGrupos keeps whatever visibility the layout gives it.
        if (listGrupos.size() > 0) {
            rvGrupos.setVisibility(View.VISIBLE);
            adapterGrupos.setmDataSet(listGrupos);
        }
    }

    public void actualizarVistaListaPlatillo(final boolean isComienzo){
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself so the measuring runs once per call. Width
                        // is only known after layout, which is why the work waits here.
                        linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        anchoView = linearLayout.getMeasuredWidth();
                        sizeCard = (int) getResources().getDimension(R.dimen.alto_card_cuadro_general);
                        // For example, a width of 1080 and a card of 270 gives 4 columns. A width
                        // smaller than one card gives 0, which actualizarSizeLista turns into 1.
                        columnas = anchoView / sizeCard;
                        cargarListaPlatillos(isComienzo);
                    }
                }
        );
    }

    public void cargarListaPlatillos(boolean isComienzo){
        // A new adapter is created each time, so data must be set again afterwards. The false path
        // reuses the current listaMenu, while the true path rebuilds it.
        inicializarListaPlatillos();
        if (!isComienzo) {
            actualizarSizeLista(listaMenu.size());
            platilloAdapter.setmDataSet(listaMenu);
        } else {
            cargarDatos();
        }
    }

    public void actualizarSizeLista(int leng){
        // List mode uses a vertical list at the measured width. Grid mode uses columnas columns.
        if (!MySharedPreferences.getInstance().isListaCuadricula()) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            rvMenu.getLayoutParams().width = anchoView;
            rvMenu.setLayoutManager(layoutManager);
        } else {
            int val = Math.round(columnas * sizeCard);
            int col = columnas == 0 ? 1 : columnas;
            final RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(getActivity(), col);
            rvMenu.setLayoutManager(recyclerLayoutManager);
        }
    }

    public void inicializarListaPlatillos() {
        rvMenu.setHasFixedSize(false);
        platilloAdapter = new PlatilloAdapter(getActivity(), 0);
        rvMenu.setAdapter(platilloAdapter);

        rvMenu.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                } else {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    platilloAdapter.setOpcSelect(position);


                    // The fast path assumes both lists share the same index. When a combo was
                    // dropped from listaMenu, the indexes differ and the dish is found by id
                    // instead.
                    if (listaBusqueda.get(position).getArtId() == listaMenu.get(position).getId()) {
                        platillo = listaBusqueda.get(position);
                    }else {
                        for ( ListarPlatillos platillos : listaBusqueda) {
                            if (platillos.getArtId() == listaMenu.get(position).getId()) {
                                platillo = platillos;
                                break;
                            }
                        }
                    }

                    Bundle arguments = new Bundle();
                    // The checks run in order: the row's promotion flag first, then combo, then
                    // required preparation, and otherwise the dish is added directly.
                    if(listaMenu.get(position).isPromo()){
                        FragmentMenu.consultarPromosEnArticulo(platillo);
                    }else if (platillo.isCombo()){
                        FragmentMenu.agregarComboVacio(platillo);
                        // opcSelect is the last index of the global comanda list as it stands
                        // right after agregarComboVacio.
                        arguments.putInt("opcSelect",VARGLOBAL.getListBaseComanda().size()-1);
                        arguments.putString("origen","platilloMenu");
                        AddCombos addCombosFragment = new AddCombos();
                        addCombosFragment.setArguments(arguments);
                        addCombosFragment.show(getFragmentManager(), "fragment_platillomenu");
                    } else if (platillo.isRequerirPreparacion()){
                        arguments.putParcelable("objeto", platillo);
                        arguments.putString("origen","platMenu");
                        arguments.putInt("cantidad", 1);
                        DialogoSeleccionarPreparacion dialogoSeleccionarPreparacion = new DialogoSeleccionarPreparacion();
                        dialogoSeleccionarPreparacion.setArguments(arguments);
                        dialogoSeleccionarPreparacion.show(getFragmentManager(), "detalle_pedido");
                    }else {
                        FragmentMenu.agregarPlatilloBase(platillo, -1);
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
                // The keyboard is hidden only when enough time has passed since the last tap.
                // Returning false leaves the fling to RecyclerView's normal handling.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    FragmentMenu.ocultarTeclado();
                }
                return false;
            }
        });
    }

    public void cargarDatos(){
        // With the most-ordered preference on and more than 10 favourites, the ids cached under
        // key 0 are used. If none are cached yet, they are fetched first and the list is built in
        // setDataToArrayList.
        if (MySharedPreferences.getInstance().isMasPedidos() && VARGLOBAL.getMyListas().getArrayListaPlatillosFavoritos().size() > 10){
            if (VARGLOBAL.getListaMasPedidos().get((long) 0l) != null ){
                validarLista();
                cargarVistaPlatillos(listaBusqueda);
            } else {
                buscarMasPedidos();
            }
        } else {
            validarLista();
            cargarVistaPlatillos(listaBusqueda);
        }
    }

    public void cargarVistaPlatillos(ArrayList<ListarPlatillos> listaPlatillos){
        listaMenu = new ArrayList<>();
        for (ListarPlatillos platillos : listaPlatillos) {
            MyMenu myMenu = new MyMenu();
            myMenu.setId(platillos.getArtId());
            myMenu.setNombre(platillos.getDescripcion());
            myMenu.setPlatillo(true);
            myMenu.setImagen(platillos.getImagen());
            myMenu.setPrecio(platillos.getPrecio());
            myMenu.setPrecio2(platillos.getPrecio2());
            myMenu.setPrecio3(platillos.getPrecio3());
            myMenu.setPrecio4(platillos.getPrecio4());
            myMenu.setUnidad(platillos.getUnidad());
            myMenu.setCatId(platillos.getCatId());
            myMenu.setDepId(platillos.getDepId());
            // A combo gets the promotion flag only when the isPromoCombos permission allows it.
            // Other dishes ask FragmentMenu.tienePromo.
            myMenu.setPromo((platillos.isCombo() && !VARGLOBAL.getPermisosComandero().isPromoCombos()) ? false : FragmentMenu.tienePromo(platillos));
            if (platillos.isCombo()) {
                // A combo is shown only when its schedule, looked up by artId in the combo map, is
                // valid right now.
                if (CalculosPromociones.isHorarioValido(((GetCombos) VARGLOBAL.getMyListas().getSparseCombos().get(platillos.getArtId())).getHorarioPromo())) {
                    listaMenu.add(myMenu);
                }
            } else {
                listaMenu.add(myMenu);
            }
        }

        // Each most-ordered id marks the first row with that id. An empty cached list marks
        // nothing and is not fetched again.
        if(MySharedPreferences.getInstance().isMasPedidos() && VARGLOBAL.getListaMasPedidos().get((long) 0l) != null ){
            ArrayList<Integer> list = (ArrayList<Integer>) VARGLOBAL.getListaMasPedidos().get((long) 0l);
            for (Integer mIdPlatillo: list){
                for (MyMenu myMenu: listaMenu){
                    if (mIdPlatillo.equals(myMenu.getId())){
                        myMenu.setMasPedido(true);
                        break;
                    }
                }
            }
        }
        actualizarSizeLista(listaMenu.size());
        platilloAdapter.setmDataSet(listaMenu);
    }

    /**
     * Used for search results. An empty result shows a toast and cancels the search. The group
     * strip is shown or hidden according to carGrupos, but only when groups exist.
     */
    public void setListaBusqueda(ArrayList<ListarPlatillos> listaPlatillos, boolean carGrupos) {
        listaBusqueda = listaPlatillos;
        if (listaBusqueda.size() > 0) {
            cargarVistaPlatillos(listaBusqueda);
            if (listGrupos.size() > 0) {
                rvGrupos.setVisibility(carGrupos ? View.VISIBLE : View.GONE);
            }
        } else {
            METODOS_GENERALES.mostrarToast("No se encontraron resultados.", "short", getActivity());
            FragmentMenu.canselarBusqueda();
        }
    }

    /**
     * Also resets listaBusqueda to the favourites minus group dishes, discarding any search
     * result.
     */
    public ArrayList<ListarPlatillos> getPlatillos(){
        validarLista();
        return listaBusqueda;
    }
    /**
     * Sets the same rows on the adapter again so they are drawn anew.
     */
    public void actualizarMoneda() {
        platilloAdapter.setmDataSet(listaMenu);
    }

    public void validarLista(){
        // ArrayList.clone is shallow, so removals do not affect the global list, but the dish
        // objects are shared with it.
        listaBusqueda = (ArrayList<ListarPlatillos>)VARGLOBAL.getMyListas().getArrayListaPlatillosFavoritos().clone();
        if (listGrupos.size() > 0) {
            Iterator<ListarPlatillos> i = listaBusqueda.iterator();
            while(i.hasNext()) {
                ListarPlatillos platillos = i.next();
                for (GrupoPlatillo grupoPlatillo : listGrupos) {
                    // A dish is removed when its artId is a key in any listed group's dish map.
                    if (grupoPlatillo.getMapPlatillos().get( platillos.getArtId()) != null) {
                        i.remove();
                        break;
                    }
                }
            }
        }
    }

    public void buscarMasPedidos(){
        METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
        CallWS hilo = new CallWS(getActivity());
        // The result comes back through setDataToArrayList.
        Peticiones.MainViewList view = this::setDataToArrayList;
        Presentador vpm = new Presentador(view, hilo);
        ObjectPeticion p = new ObjectPeticion(0, "getMasPedidos", getActivity());
        vpm.requestArrayListFromServer(p, "getMasPedidos");
    }

    @Override
    public void setDataToArrayList(String result, String id, String cuenta) {
        Gson gson = new Gson();
        // Only a 200 response updates the cache, and a null or empty body is stored as an empty
        // list so it is not requested again. On any other code nothing is cached, the list is
        // still shown without markers, and the next cargarDatos fetches again.
        if (id.equals("200")) {
            ArrayList<Integer> data = gson.fromJson(result, new TypeToken<ArrayList<Integer>>(){}.getType());
            if (data != null && data.size() > 0) {
                VARGLOBAL.getListaMasPedidos().put((long) 0l, data);
            } else {
                VARGLOBAL.getListaMasPedidos().put((long) 0l, new ArrayList<Integer>());
            }
        }
        validarLista();
        cargarVistaPlatillos(listaBusqueda);
        METODOS_GENERALES.progressCircularStop(getActivity());
    }
}
