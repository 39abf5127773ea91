/*
 * Displays the option pages for platilloBase. Each pre-built page view is paired by index with a
 * name in listNombreOpc that selects ingredients, preparations or similar entries. The constructor
 * turns platilloBase's ingredient list into selectable SelectIngredientes entries and counts the
 * non-optional ones separately. When the grouping preference is on, it also sorts those entries
 * into tabs. cargarDatos must run for a page before any display method, because it sets the shared
 * view, llSinDatos and rvListGeneral fields they draw into. The chosen preparation, the weight
 * flag and the live entry list are read back through the getters.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListInsumosGrupo;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Collections;

public class ViewAddPlatillo extends PagerAdapter {

    private Activity activity;
    private BasePlatillo platilloBase;
    private ArrayList<View> myListView;
    /**
     * Page view currently being filled. Both instantiateItem and cargarDatos reassign it, so the
     * display methods act on whichever page was set last.
     */
    private View view;
    private LinearLayout llSinDatos;
    private RecyclerView rvListGeneral;
    private ArrayList<String> listNombreOpc;
    private ArrayList<SelectIngredientes> listaInsumos;
    private boolean isRequierePeso ;
    /**
     * Number of non-optional ingredients, shown as a count label on the ingredients page. It
     * starts at 0 and only grows in inicializarListaIngredientesGenerales.
     */
    private int cont;
    private FragmentManager fragmentManager;
    private ViewPager vpGrupoInsumos;
    private AdapterPreparacionesAP adapterPreparaciones;
    /**
     * Tabs built by agruparInsumos. It stays null unless the grouping preference was on during
     * construction.
     */
    private ArrayList<ListInsumosGrupo> listaGrupoInsumos;


    /**
     * Builds the ingredient entries at once, so platilloBase must already hold its ingredient
     * list. No page is filled until cargarDatos is called.
     */
    public ViewAddPlatillo(Activity activity, ArrayList<View> myListView, FragmentManager supportFragmentManager, ArrayList<String> listNombreOpc, BasePlatillo platilloBase) {
        this.activity = activity;
        this.listNombreOpc = listNombreOpc;
        this.platilloBase = platilloBase;
        this.myListView = myListView;
        fragmentManager = supportFragmentManager;
        inicializarListaIngredientesGenerales();
        // No nested tab has been chosen yet, so iniciarTabs will open tab 0.
        posVPGrupoInsumos = null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // Pages are not created here: the pre-built view at this index is attached and returned as
        // its own key, which isViewFromObject matches by identity. This also overwrites the shared
        // view field, which cargarDatos reassigns before a page is filled.
        view = myListView.get(position);
        container.addView(view);


        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Points the shared fields at the page at this index and fills it according to the name at the
     * same index in listNombreOpc. A name other than the three handled leaves the page untouched.
     */
    public void cargarDatos(final int posicionPlatillo) {

        view = myListView.get(posicionPlatillo);
        llSinDatos = (LinearLayout) view.findViewById(R.id.llSinDatos);
        rvListGeneral = (RecyclerView) view.findViewById(R.id.rvListGeneral);

        switch (listNombreOpc.get(posicionPlatillo)) {
            case "ingrediente":
                mostrarIngredientes();                break;
            case "preparacion":
                cargarDatosPreparaicones();
                break;
            case "similares":
                mostrarSimilares();
                break;
        }

    }

    /**
     * Lays out the similar entries from AddPlatillo in a grid whose column count is how many cards
     * of height alto fit across the available width. When there are none, it shows the empty-state
     * panel instead.
     */
    public void mostrarSimilares() {

        ArrayList<ListarPlatillos> listaSimilares =  AddPlatillo.getListSimilares();

        if (listaSimilares.size() > 0) {

            rvListGeneral.setVisibility(View.VISIBLE);

            int orientation = activity.getResources().getConfiguration().orientation;
            Display display = activity.getWindowManager().getDefaultDisplay();
            float widht = display.getWidth();
            float alto;
            // Landscape uses four tenths of the display width minus one margin_menu on each side,
            // while portrait uses the full width. Example: 1000 px in portrait with alto 200 gives
            // 1000 / 200 = 5 columns.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widht = ((widht / 10) * 4) - (activity.getResources().getDimension(R.dimen.margin_menu) * 2);
                alto = activity.getResources().getDimension(R.dimen.alto_card_categoria);
            } else {
                alto = activity.getResources().getDimension(R.dimen.alto_card_platillo);
            }

            int cantidad = (int) (widht / alto);

            // If fewer items exist than columns fit, the column count shrinks to the item count,
            // so 3 items with room for 5 give 3 columns.
            if (listaSimilares.size()> 0 && listaSimilares.size() <= cantidad) {
                cantidad = listaSimilares.size();
            }

            ViewGroup.LayoutParams params = rvListGeneral.getLayoutParams();
            // The list is narrowed to exactly cantidad columns of alto pixels each, 3 × 200 = 600
            // px in the example above.
            params.width = Math.round(cantidad * alto);
            rvListGeneral.setHasFixedSize(false);

            GridLayoutManager layoutMenu = new GridLayoutManager(activity, cantidad);
            rvListGeneral.setLayoutManager(layoutMenu);

            AdapterSimilaresAP adapterMenu = new AdapterSimilaresAP(false,activity);
            rvListGeneral.setAdapter(adapterMenu);
            adapterMenu.setmDataSet(listaSimilares);

        } else {

            llSinDatos.setVisibility(View.VISIBLE);
            TextView tvSinDatos = (TextView) view.findViewById(R.id.tvSinDatos);
            ImageView ivSinDatos = (ImageView) view.findViewById(R.id.ivSinDatos);

            tvSinDatos.setText(activity.getResources().getString(R.string.no_Similares));
            ivSinDatos.setImageResource(R.mipmap.no_similares);
        }

    }

    /**
     * Merges optional ingredients that share a non-zero grupo into one entry, gives every other
     * optional ingredient its own entry, and counts the rest in cont. Entry order follows the
     * first appearance of each group.
     */
    public void inicializarListaIngredientesGenerales() {
        SelectIngredientes selectAuxIngredientes;
        listaInsumos = new ArrayList<>();
        // The entry list and the weight flag are rebuilt from scratch here; cont is not reset.
        isRequierePeso=false;

        for (int i = 0; i < platilloBase.getListIngredientes().size(); i++) {

            if (platilloBase.getListIngredientes().get(i).isOpcional()) {

                if(platilloBase.getListIngredientes().get(i).isRequierePeso()){
                    isRequierePeso=true;
                }

                // Grupo 0 means no group: such ingredients each get their own entry even when
                // several share 0.
                if (platilloBase.getListIngredientes().get(i).getGrupo() != 0) {

                    int posicionGrupos = -1;

                    // Linear search for an entry that already holds this grupo; -1 means there is
                    // none yet.
                    for (int j = 0; j < listaInsumos.size(); j++) {

                        if (listaInsumos.get(j).getGrupo() == platilloBase.getListIngredientes().get(i).getGrupo()) {
                            posicionGrupos = j;
                            break;
                        }
                    }

                    if (posicionGrupos != -1) {

                        int maximos1 = listaInsumos.get(posicionGrupos).getMaximo();
                        int maximos2 = platilloBase.getListIngredientes().get(i).getMaximo();

                        // Each added member overwrites mismoMaximo with a comparison against the
                        // entry's current maximo, and two -1 values count as not equal. Example:
                        // maxima 2 then 2 give true; a third member with 3 then makes it false.
                        if (maximos1==-1 && maximos2==-1){
                            listaInsumos.get(posicionGrupos).setMismoMaximo(false);
                        }else {
                            listaInsumos.get(posicionGrupos).setMismoMaximo(maximos1==maximos2);
                        }


                        // A member with a positive cantidad becomes the entry's selected
                        // ingredient, taking over its id, cantidad, original cantidad and maximo.
                        // If several members do, the last one wins.
                        if(platilloBase.getListIngredientes().get(i).getCantidad() > 0){
                            listaInsumos.get(posicionGrupos).setIdIngreSelect(platilloBase.getListIngredientes().get(i).getId());
                            listaInsumos.get(posicionGrupos).setCantidad(platilloBase.getListIngredientes().get(i).getCantidad());
                            listaInsumos.get(posicionGrupos).setMaximo(maximos2);
                            listaInsumos.get(posicionGrupos).setCantidadOriginal(platilloBase.getListIngredientes().get(i).getCantidadOriginal());
                        }

                        listaInsumos.get(posicionGrupos).getListIngredientes().add(platilloBase.getListIngredientes().get(i));
                    } else {


                        ArrayList<ListarIngredientes> ingredientesArrayList = new ArrayList<>();
                        ingredientesArrayList.add(platilloBase.getListIngredientes().get(i));
                        // A new entry starts with this ingredient's own values as its selection
                        // and mismoMaximo set to false.
                        selectAuxIngredientes = new SelectIngredientes(platilloBase.getListIngredientes().get(i).getGrupo(), ingredientesArrayList,
                                platilloBase.getListIngredientes().get(i).getCantidad(), platilloBase.getListIngredientes().get(i).getCantidadOriginal(), platilloBase.getListIngredientes().get(i).getMaximo(), platilloBase.getListIngredientes().get(i).getId(),false);
                        listaInsumos.add(selectAuxIngredientes);
                    }
                } else {

                    ArrayList<ListarIngredientes> ingredientesArrayList = new ArrayList<>();
                    ingredientesArrayList.add(platilloBase.getListIngredientes().get(i));
                    selectAuxIngredientes = new SelectIngredientes(platilloBase.getListIngredientes().get(i).getGrupo(), ingredientesArrayList,
                            platilloBase.getListIngredientes().get(i).getCantidad(), platilloBase.getListIngredientes().get(i).getCantidadOriginal(), platilloBase.getListIngredientes().get(i).getMaximo() ,platilloBase.getListIngredientes().get(i).getId(),false);
                    listaInsumos.add(selectAuxIngredientes);
                }
            } else {
                // Non-optional ingredients get no entry; they only raise the count shown on the
                // ingredients page.
                cont++;
            }
        }

        if(MySharedPreferences.getInstance().isInsumoAgrupado()) {
            agruparInsumos();
        }
    }

    /**
     * Splits listaInsumos into ListInsumosGrupo tabs according to the getOpcGupoInsumo preference.
     * Every entry lands in exactly one tab, so a non-empty listaInsumos yields at least one tab.
     */
    public void agruparInsumos(){
        ListInsumosGrupo listInsumosGrupo;
        int tipo = MySharedPreferences.getInstance().getOpcGupoInsumo();
        listaGrupoInsumos = new ArrayList<>();
        ArrayList<SelectIngredientes> listInsumosGeneral = new ArrayList<>();
        SparseArray<ArrayList<SelectIngredientes>> groups = new SparseArray<>();

        // 0: agrupar por departamento, 1: por categoría, otro valor: por número de grupo
        if(tipo == 0 || tipo == 1 ){
            for (SelectIngredientes insumo: listaInsumos){

                // Entries that already merge several ingredients are set aside for a single
                // trailing "Grupos" tab rather than being bucketed by their first ingredient.
                if (insumo.getListIngredientes().size()>1){
                    listInsumosGeneral.add(insumo);
                    continue;
                }

                // Buckets are keyed by the hash code of the department or category id. SparseArray
                // iterates keys in ascending order, so the tabs follow hash order rather than name
                // order.
                int value;
                if (tipo == 0){
                    value = insumo.getListIngredientes().get(0).getDepId().hashCode();
                }else{
                    value = insumo.getListIngredientes().get(0).getCatId().hashCode();
                }
                if (groups.get(value)!=null){
                    groups.get(value).add(insumo);
                }else {
                    ArrayList<SelectIngredientes> listAux = new ArrayList<>();
                    listAux.add(insumo);
                    groups.put(value,listAux);
                }
            }

            for (int i = 0; i < groups.size(); i++) {
                ArrayList<SelectIngredientes> listGrupos = groups.valueAt(i);
                String nombreGrupo ="";
                if(tipo == 0 ){
                    nombreGrupo =listGrupos.get(0).getListIngredientes().get(0).getDepId();
                }else {
                    nombreGrupo =listGrupos.get(0).getListIngredientes().get(0).getCatId();
                }

                // Tab ids run 0, 1, 2 in bucket order. Each tab is named with the raw id string of
                // its bucket's first ingredient.
                listInsumosGrupo = new ListInsumosGrupo(i,nombreGrupo,listGrupos);
                listaGrupoInsumos.add(listInsumosGrupo);
            }

            if(listInsumosGeneral.size() > 0){
                // The "Grupos" tab takes the next id after the last bucket, for example 3 after
                // tabs 0 to 2.
                listInsumosGrupo = new ListInsumosGrupo(listaGrupoInsumos.size(),"Grupos",listInsumosGeneral);
                listaGrupoInsumos.add(listInsumosGrupo);
            }

        }else{
            // In this mode each multi-ingredient entry gets its own tab named after its grupo
            // number. Every single-ingredient entry goes to a shared "General" tab.
            for(SelectIngredientes insumo : listaInsumos){
                if (insumo.getListIngredientes().size()>1){
                    ArrayList<SelectIngredientes> listAux = new ArrayList<>();
                    listAux.add(insumo);
                    listInsumosGrupo= new ListInsumosGrupo(insumo.getGrupo(),"Grupo "+insumo.getGrupo(),listAux);
                    listaGrupoInsumos.add( listInsumosGrupo);
                }else {
                    listInsumosGeneral.add(insumo);
                }
            }
            // Sorting happens before "General" is added, so that tab, with id -1, stays last
            // whatever ordering ListInsumosGrupo defines.
            Collections.sort(listaGrupoInsumos);

            if(listInsumosGeneral.size() > 0){
                listInsumosGrupo = new ListInsumosGrupo(-1,"General",listInsumosGeneral);
                listaGrupoInsumos.add(listInsumosGrupo);
            }

        }




    }

    /**
     * Fills the ingredients page with the non-optional count label and then one of three layouts:
     * the empty-state panel, a tab strip with a nested pager for grouped entries, or one flat list
     * of all entries.
     */
    public void mostrarIngredientes() {

        RecyclerView rvGrupos = view.findViewById(R.id.rvGrupos);
        TextView tvNoOpcionales = (TextView) view.findViewById(R.id.tvNoOpcionales);

        vpGrupoInsumos = (ViewPager) view.findViewById(R.id.vpGruposInsumos);

        if (cont > 0) {
            tvNoOpcionales.setVisibility(View.VISIBLE);
            tvNoOpcionales.setText("Insumos incluidos no opcionales (" + cont + ")");
        }

        if (listaInsumos.size() == 0) {

            llSinDatos.setVisibility(View.VISIBLE);
            TextView tvSinIngredientes = (TextView) view.findViewById(R.id.tvSinDatos);
            ImageView ivSinIngredientes = (ImageView) view.findViewById(R.id.ivSinDatos);

            tvSinIngredientes.setText(activity.getResources().getString(R.string.no_ingrediente));
            ivSinIngredientes.setImageResource(R.drawable.sin_ingrediente);
        } else {

            TextView tvNota = (TextView) view.findViewById(R.id.tvNota);
            tvNota.setVisibility(View.VISIBLE);


            // listaGrupoInsumos exists only if this preference was also on during construction.
            if(MySharedPreferences.getInstance().isInsumoAgrupado()) {

                vpGrupoInsumos.setVisibility(View.VISIBLE);
                rvGrupos.setVisibility(View.VISIBLE);

                rvGrupos.setHasFixedSize(false);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL ,false);
                rvGrupos.setLayoutManager(layoutManager);

                adapterGrupos = new AdapterListGrupos(activity,listaGrupoInsumos);
                rvGrupos.setAdapter(adapterGrupos);

                // Tapping a tab only switches the nested pager; the page change listener set in
                // iniciarTabs loads that page's data.
                rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(activity, rvGrupos, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        vpGrupoInsumos.setCurrentItem(position);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }

                }));
                iniciarTabs();
            }
            else{
                vpGrupoInsumos.setVisibility(View.GONE);
                rvGrupos.setVisibility(View.GONE);


                rvListGeneral.setVisibility(View.VISIBLE);
                rvListGeneral.setVisibility(View.VISIBLE);
                rvListGeneral.setHasFixedSize(false);

                GridLayoutManager layoutMenu = new GridLayoutManager(activity, 1);
                rvListGeneral.setLayoutManager(layoutMenu);

                AdapterIngredienteAP adapterMenu = new AdapterIngredienteAP(activity, "menu", fragmentManager);
                rvListGeneral.setAdapter(adapterMenu);

                // The flat list receives listaInsumos itself rather than a copy.
                adapterMenu.setmDataSet(listaInsumos,adapterMenu);
            }

        }
    }
    /**
     * Index of the last selected nested tab, kept across calls to iniciarTabs so that a reload
     * returns to the same tab. It stays null until a page change has been seen.
     */
    private Integer posVPGrupoInsumos;
    private AdapterListGrupos adapterGrupos;

    /**
     * Builds a fresh nested pager with one inflated page per tab and opens the remembered tab, or
     * tab 0 if none is remembered.
     */
    public void iniciarTabs(){


        ArrayList<View> views = new ArrayList<>();

        for (int i=0; i< listaGrupoInsumos.size();i++){
            View viewAux = LayoutInflater.from(activity).inflate(R.layout.simple_lista_recycler_view, null);
            views.add(viewAux);
        }

        final ViewPagerAgrupacion viewPagerAdapter = new ViewPagerAgrupacion(activity, views, fragmentManager, listaGrupoInsumos);
        vpGrupoInsumos.setAdapter(viewPagerAdapter);

        int pos = 0;

        if (posVPGrupoInsumos!=null){
            pos=posVPGrupoInsumos;
        }

        // The starting tab is loaded here directly because the page change listener is attached
        // only afterwards.
        viewPagerAdapter.cargarDatos(pos);
        vpGrupoInsumos.setCurrentItem(pos);

        adapterGrupos.setmDataSet(pos);

        // A reload replaces the listener of the adapter it discards.
        vpGrupoInsumos.clearOnPageChangeListeners();
        vpGrupoInsumos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Remembers the tab, fills its page and passes the position to the tab strip
                // adapter.
                posVPGrupoInsumos = position;
                viewPagerAdapter.cargarDatos(position);
                adapterGrupos.setmDataSet(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

        });
    }

    /**
     * Returns the live entry list. The grouped tabs hold the same SelectIngredientes objects, so
     * any change to those objects is visible here.
     */
    public ArrayList<SelectIngredientes> getListaInsumos() {
        return listaInsumos;
    }

    /**
     * Shows the preparations whose group id equals platilloBase.getPreparacion(), stopping at the
     * first match. A value of -1, or no match, leaves the list empty.
     */
    public void cargarDatosPreparaicones() {

        VariablesGlobales varG = VariablesGlobales.getInstance();

        rvListGeneral.setVisibility(View.VISIBLE);

        ArrayList<ListarPreparaciones.Preparaciones> listPreparaciones = new ArrayList<>();
        if (platilloBase.getPreparacion() != -1) {
            for (int i = 0; i < varG.getMyListas().getArrayListaPreparaciones().size(); i++) {
                if (platilloBase.getPreparacion() == varG.getMyListas().getArrayListaPreparaciones().get(i).getPreId()) {
                    listPreparaciones.addAll(varG.getMyListas().getArrayListaPreparaciones().get(i).getPreparaciones());
                    break;
                }
            }
        }
        rvListGeneral.setHasFixedSize(false);

        GridLayoutManager layoutMenu = new GridLayoutManager(activity, 1);
        rvListGeneral.setLayoutManager(layoutMenu);

        // A new adapter replaces any earlier one, and getMyPreparacion reads from whichever
        // adapter is current.
        adapterPreparaciones = new AdapterPreparacionesAP();
        rvListGeneral.setAdapter(adapterPreparaciones);
        adapterPreparaciones.setmDataSet(listPreparaciones, platilloBase.getMyPreparacion());
    }

    /**
     * Before the preparation page is first loaded there is no adapter, so platilloBase's stored
     * preparation is returned unchanged.
     */
    public int getMyPreparacion() {
        if(adapterPreparaciones != null){
            return adapterPreparaciones.getPrepSelect();
        }else{
            return platilloBase.getMyPreparacion();
        }
    }

    /**
     * True when at least one optional ingredient requires weight, as set during construction;
     * non-optional ingredients are ignored.
     */
    public boolean isRequierePeso() {
        return isRequierePeso;
    }
}
