/*
 * Feeds a ViewPager a fixed list of prebuilt page views and turns two of them into reservation
 * lists with pull-to-refresh. cargarDatos wires a page to the waiting-list adapter and reload
 * call, and cargarDatosCrearRes does the same for the reservation list. Later, llenarLista or
 * llenarListaCrearRes pushes fetched ListaEspera items into the matching adapter and stops its
 * spinner. The swipe setup reads the shared view field, so each load method must run before its
 * swipe setup and its fill method.
 */
package com.jalralio.comandero.modulos.reservaciones;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.AdapterListReservacion;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.AdapterListEspera;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.tools.MetodosGenerales;

import java.util.ArrayList;

public class ViewPagerReservaciones extends PagerAdapter {
    /**
     * Pages are built by the caller and never inflated here, so getCount is simply the size of
     * this list.
     */
    ArrayList<View> myListView;
    Activity activity;
    /**
     * Shared cursor: instantiateItem, cargarDatos and cargarDatosCrearRes all overwrite it, and
     * both swipe setup methods read it.
     */
    View view;
    FragmentManager fragmentManager;
    /**
     * Held per instance; the last cargarDatos or cargarDatosCrearRes call on this instance
     * decides which list it points to.
     */
    private RecyclerView rvReservaciones;
    private AdapterListEspera adapterListEspera;
    private AdapterListReservacion adapterListReservacion;
    /**
     * Separate fields so each list's spinner is stopped by its own fill method.
     */
    public SwipeRefreshLayout swipeRefresh,swipeRefreshCrearRes;




    public ViewPagerReservaciones(Activity activity, ArrayList<View> myListView, FragmentManager fragmentManager ){
        this.activity = activity;
        this.myListView = myListView;
        this.fragmentManager =  fragmentManager;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Works because instantiateItem returns the page view itself as its key.
        return v == obj;
    }

    public int getCount() {
        return myListView.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {

        // The page must be added to the container before the pager can show it. destroyItem
        // removes the same view object, so the page keeps its list and listeners across swipes.
        view = myListView.get(position);
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
    }

//    Reservaciones en Espera

    public void cargarDatos(int position){
        //instanciamos el Viewpager
        view = myListView.get(position);
        rvReservaciones = (RecyclerView) view.findViewById(R.id.rvPedidosVP);
        rvReservaciones.setHasFixedSize(false);

        //LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        //agregar el layoutManager y el adapter
        rvReservaciones.setLayoutManager(linearLayoutManager);
        // A new adapter replaces any earlier one on each call, so data set earlier through
        // llenarLista stays hidden until the next fill.
        adapterListEspera = new AdapterListEspera(activity,fragmentManager);
        rvReservaciones.setAdapter(adapterListEspera);

        //swipeRefresh
        swipeRefreshEspera();
    }

    /**
     * Binds to whatever page view last points to, so call it right after cargarDatos; an
     * instantiateItem in between would move view to another page.
     */
    public void swipeRefreshEspera(){
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutVP);
        // Here are the scheme colors
        swipeRefresh.setColorSchemeColors(activity.getResources().getColor(R.color.azul_lista_texto));
        //you can set the progressView color
        swipeRefresh.setProgressBackgroundColorSchemeColor(activity.getResources().getColor(R.color.azul_lista_fondo));
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Passes 0 to the rotation helper before asking the waiting-list screen to
                        // reload; the spinner keeps turning until llenarLista runs.
                        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0,activity);
                        ReservacionEspera.llamadasWS("getReservacionesEnEspera");
                    }
                }
        );
    }

    /**
     * Needs cargarDatos first, which creates both the swipe layout reference and the adapter used
     * here.
     */
    public void llenarLista(ArrayList<ListaEspera> mListFecha){
        swipeRefresh.setRefreshing(false);
        adapterListEspera.setmDataSet(mListFecha);

    }

//    Reservaciones

    public void cargarDatosCrearRes(int position){
        //instanciamos el Viewpager
        view = myListView.get(position);
        rvReservaciones = (RecyclerView) view.findViewById(R.id.rvPedidosVP);
        rvReservaciones.setHasFixedSize(false);

        //LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);

        //agregar el layoutManager y el adapter
        rvReservaciones.setLayoutManager(linearLayoutManager);
        // Same wiring as cargarDatos but with the reservation adapter; if both run for the same
        // position, the later adapter replaces the earlier one on that list.
        adapterListReservacion = new AdapterListReservacion(activity,fragmentManager);
        rvReservaciones.setAdapter(adapterListReservacion);

        //swipeRefresh
        swipeRefreshCrearRes();
    }

    public void swipeRefreshCrearRes(){
        swipeRefreshCrearRes = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayoutVP);
        // Here are the scheme colors
        swipeRefreshCrearRes.setColorSchemeColors(activity.getResources().getColor(R.color.azul_lista_texto));
        //you can set the progressView color
        swipeRefreshCrearRes.setProgressBackgroundColorSchemeColor(activity.getResources().getColor(R.color.azul_lista_fondo));
        swipeRefreshCrearRes.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0,activity);
                        // Asks the reservation screen to reload with getReservaciones; the spinner
                        // stops only when llenarListaCrearRes runs.
                        CrearReservacion.llamadasWS("getReservaciones");
                    }
                }
        );
    }

    /**
     * Needs cargarDatosCrearRes first for swipeRefreshCrearRes and adapterListReservacion.
     */
    public void llenarListaCrearRes(ArrayList<ListaEspera> mListFecha){
        swipeRefreshCrearRes.setRefreshing(false);
        adapterListReservacion.setmDataSet(mListFecha);

    }
}
