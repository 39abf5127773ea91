/*
 * Pages through pre-inflated views, one for each ListInsumosGrupo tab at the same index. A page
 * stays empty until cargarDatos is called for its index. That call copies the tab's entries into a
 * new list and binds a fresh single-column ingredient adapter to the page's rvLista, replacing any
 * earlier adapter.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListInsumosGrupo;
import com.jalralio.comandero.modelo.SelectIngredientes;

import java.util.ArrayList;

public class ViewPagerAgrupacion  extends PagerAdapter {

    private Activity activity;
    private ArrayList<View> myListView;
    /**
     * Shared page view, also overwritten by instantiateItem; cargarDatos resets it before
     * cargarInsumos reads it.
     */
    private View view;
    private ArrayList<SelectIngredientes> listInsumos;
    private RecyclerView rvIngredientes;
    private FragmentManager fragmentManager;
    private AdapterIngredienteAP adapterInsumo;
    private ArrayList<ListInsumosGrupo> listGrupos;


    public ViewPagerAgrupacion(Activity activity, ArrayList<View> myListView, FragmentManager supportFragmentManager, ArrayList<ListInsumosGrupo> listaGrupoInsumos) {
        this.activity = activity;
        this.myListView = myListView;
        fragmentManager = supportFragmentManager;
        this.listGrupos = listaGrupoInsumos;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        // Returns the pre-built view as its own key, which isViewFromObject matches by identity.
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

    public void cargarDatos(final int posicionTab) {

        view = myListView.get(posicionTab);

        listInsumos = new ArrayList<>();
        // The copy is a new list, but it holds the same SelectIngredientes objects as the tab.
        listInsumos.addAll(listGrupos.get(posicionTab).getListGrupoInsumos());
        cargarInsumos();

    }

    /**
     * Must run after cargarDatos, which sets the view and listInsumos read here.
     */
    public void cargarInsumos() {
        rvIngredientes = view.findViewById(R.id.rvLista);
        rvIngredientes.setHasFixedSize(false);

        GridLayoutManager layoutMenu = new GridLayoutManager(activity, 1);
        rvIngredientes.setLayoutManager(layoutMenu);

        adapterInsumo = new AdapterIngredienteAP(activity, "menu", fragmentManager);
        rvIngredientes.setAdapter(adapterInsumo);

        adapterInsumo.setmDataSet(listInsumos,adapterInsumo);

    }


}
