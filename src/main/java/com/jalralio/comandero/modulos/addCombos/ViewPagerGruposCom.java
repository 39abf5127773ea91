/*
 * Pages through prebuilt views, one per combo group, and for a given page sets up a grid of that
 * group's dishes backed by a new AdapterSelectPltCom. The current group's mixer, dish list and
 * adapter sit in static fields. The static methods the adapter calls therefore refer to the page
 * last passed to inicializarDatos, which must run before any of them. actualizarSeleccion keeps
 * the group's pick count, refreshes the grid and AddCombos, and moves on once the count reaches
 * the required quantity.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BaseMezclador;
import com.jalralio.comandero.R;

import java.util.ArrayList;

public class ViewPagerGruposCom extends PagerAdapter
{
    ArrayList<View> myListView;
    View view;
    Activity activity;
    private RecyclerView rvPlatillos;
    private static AdapterSelectPltCom adapterSelectCP;
    private FragmentManager fragmentManager;
    private static ArrayList<BaseData> listPlatillosBase;
    private static BaseMezclador mezcladorBase;

    public ViewPagerGruposCom(Activity activity, ArrayList<View> myListView, FragmentManager fragmentManager, ArrayList<BaseData> listPlatillos )
    {
        this.activity = activity;
        this.myListView = myListView;
        this.fragmentManager = fragmentManager;
        ViewPagerGruposCom.listPlatillosBase = listPlatillos;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        // Pages are not inflated here; the view built beforehand for the position is attached and
        // returned as its own key, which isViewFromObject relies on.
        view = this.myListView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    public void inicializarDatos(int pos, ArrayList<BaseData> listPlatillos, BaseMezclador mezcladorBase)
    {
        view = this.myListView.get(pos);
        ViewPagerGruposCom.listPlatillosBase = listPlatillos;
        ViewPagerGruposCom.mezcladorBase = mezcladorBase;

        rvPlatillos = (RecyclerView) view.findViewById(R.id.rvMenu);

        int orientation = activity.getResources().getConfiguration().orientation;
        Display display = activity.getWindowManager().getDefaultDisplay();
        float screenWidth = display.getWidth();//Obtenemos el ancha de la pantalla
        // Columns are the screen width divided by the card size, taken from alto_card_categoria in
        // landscape and alto_card_platillo otherwise; the cast drops the fraction, so 1080 px over
        // 300 px gives 3.
        float getDimen = orientation == Configuration.ORIENTATION_LANDSCAPE ? activity.getResources().getDimension(R.dimen.alto_card_categoria) : activity.getResources().getDimension(R.dimen.alto_card_platillo);
        int numColumns = (int) (screenWidth / getDimen);

        // Fewer dishes than columns shrink the grid to the dish count, and the width below is
        // columns times card size, so 2 dishes give 2 columns and 600 px.
        if (listPlatillos.size() > 0 && listPlatillos.size() <= numColumns)
        {
            numColumns = listPlatillos.size();
        }

        rvPlatillos.getLayoutParams().width = Math.round((numColumns * getDimen));
        rvPlatillos.setHasFixedSize(false);

        GridLayoutManager gManager = new GridLayoutManager(activity, numColumns);
        rvPlatillos.setLayoutManager(gManager);

        adapterSelectCP = new AdapterSelectPltCom(activity, false, fragmentManager);
        rvPlatillos.setAdapter(adapterSelectCP);

        adapterSelectCP.setmDataSet(listPlatillos, pos);
    }

    /**
     * True while the group's picks differ from its required quantity.
     */
    public static boolean disponiblesCategoria()
    {
        return !(mezcladorBase.getCantidad() == mezcladorBase.getTotalSelect());
    }

    public static void actualizarSeleccion(int accion)
    {
        mezcladorBase.setTotalSelect(mezcladorBase.getTotalSelect() + accion);
        adapterSelectCP.notifyDataSetChanged();
        AddCombos.refrescarDatos();

        // Reaching exactly the required quantity advances to the next mixer, checked only after
        // the grid and AddCombos have been refreshed.
        if (mezcladorBase.getTotalSelect() == mezcladorBase.getCantidad())
        {
            AddCombos.avanzarMesclador();
        }
    }

    public static int getOrden()
    {
        return mezcladorBase.getOrden();
    }
}
