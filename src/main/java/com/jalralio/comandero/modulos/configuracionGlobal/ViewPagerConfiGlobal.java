/*
 * A pager adapter over a fixed list of pre-inflated page views, with no view creation in the
 * adapter itself. cargarDatos fills one page from a group, with index 0 for ingredients and 1 for
 * preparations. Each time it rebinds the shared view fields and creates a new list adapter. When
 * the group's list is empty it shows an empty-state panel instead.
 */
package com.jalralio.comandero.modulos.configuracionGlobal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListaGruposGlobal;

import java.util.ArrayList;

public class ViewPagerConfiGlobal extends PagerAdapter {

    private Activity activity;
    private ArrayList<View> myListView;
    /**
     * These fields always point at the page most recently passed to cargarDatos; the cargar
     * methods read them.
     */
    private View view;
    private RecyclerView rvDatos;
    private LinearLayout llSinDatos;
    private ImageView imgOpc;
    private TextView txtSinDatos,tvNumPlatillos;
    private ListaGruposGlobal grupo;
    private AdapterListDatos adapterDatos;

    public ViewPagerConfiGlobal(Activity mactivity, ArrayList<View> mlistViews){
        activity=mactivity;
        myListView=mlistViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is the key returned to the pager, which the identity check in
        // isViewFromObject relies on.
        view=myListView.get(position);
        container.addView(view);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View viewAux= (View) object;
        container.removeView(viewAux);
    }

    @Override
    public int getCount() {
        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }


    /**
     * Any pos other than 0 or 1 leaves the page with a new, empty adapter.
     */
    public void cargarDatos(final int pos,ListaGruposGlobal grupo){
        this.grupo=grupo;
        view =myListView.get(pos);
        llSinDatos=view.findViewById(R.id.llSinDatos);
        imgOpc=view.findViewById(R.id.imgOpc);
        txtSinDatos=view.findViewById(R.id.txtSinDatos);
        tvNumPlatillos=view.findViewById(R.id.tvNumPlatillos);

        rvDatos=view.findViewById(R.id.rvDatos);
        rvDatos.setHasFixedSize(false);
        LinearLayoutManager llm= new LinearLayoutManager(activity);
        rvDatos.setLayoutManager(llm);
        adapterDatos=new AdapterListDatos(activity);
        rvDatos.setAdapter(adapterDatos);
        if(pos==0){
            cargarIngredientes();
        }else if(pos==1){
            cargarPreparaciones();
        }

    }

    public void cargarIngredientes(){
        if(grupo.getLisIngredientesGlobal().size()==0){
            llSinDatos.setVisibility(View.VISIBLE);
            imgOpc.setImageResource(R.drawable.ingredientes);
            txtSinDatos.setText("No hay ingredientes");
        }else {
            // Mode 0 tells the adapter to show ingredients; both lists are passed in either mode.
            adapterDatos.setmDataSet(0,grupo.getLisPreparacionesGlobal(),grupo.getLisIngredientesGlobal());
            llSinDatos.setVisibility(View.GONE);
            // Shows how many dishes the group covers.
            tvNumPlatillos.setText(String.valueOf("Platillos a modificar (" + grupo.getContPlatillo() + ")"));
        }
    }

    public void cargarPreparaciones(){
        if(grupo.getLisPreparacionesGlobal().size()==0){
            llSinDatos.setVisibility(View.VISIBLE);
            imgOpc.setImageResource(R.mipmap.cocina);
            txtSinDatos.setText("No hay preparaciones");
        }else {
            adapterDatos.setmDataSet(1,grupo.getLisPreparacionesGlobal(),grupo.getLisIngredientesGlobal());
            llSinDatos.setVisibility(View.GONE);
            // Both pages share one layout, so the dish counter is hidden here on the preparations
            // page.
            tvNumPlatillos.setVisibility(View.GONE);
        }
    }


}
