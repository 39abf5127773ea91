/*
 * Shows the menu screen as two child panes, with FragmentMenu in fragmentsUno and
 * FragmentResumenComanda in fragmentsDos, and switches which panes are visible through
 * mostrarFragment. The chosen mode is kept in static opcView, which onSaveInstanceState stores and
 * onCreateView reads back when the fragment is recreated. The views, the parent FragmentManager
 * and a pending transaction sit in static fields, so static callers such as startIntent and
 * mostrarFragment can act without an instance. They only work after onCreateView has run.
 * validarComanda counts lines of the global comanda list by type.
 */
package com.jalralio.comandero.modulos.menu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

public class FragmentContentMenu extends Fragment{
    private static FrameLayout fragmentsUno;
    private static FrameLayout fragmentsDos;
    private final static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static FragmentTransaction trans;
    private static FragmentManager manager;
    /**
     * Pane mode: 1 shows the menu plus an optional summary, 2 shows only the summary, 3 shows only
     * the menu. Any other value leaves visibility unchanged.
     */
    private static int opcView;
    private static View linea;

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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("opcView", opcView);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_menu,container, false);
        fragmentsUno = view.findViewById(R.id.fragmentsUno);
        fragmentsDos = view.findViewById(R.id.fragmentsDos);
        linea = view.findViewById(R.id.lineaDiv);
        // A fresh transaction on the parent manager is opened on each view creation and after each
        // commit, and is committed only by startIntent. A FragmentTransaction can be committed once.
        manager = getFragmentManager();
        trans = manager.beginTransaction();
        // On first creation the currency comes from the open table when its status is nonzero,
        // otherwise from the configuration default. The shipping client is cleared and both child
        // fragments are added.
        if (savedInstanceState == null){
            if (VARGLOBAL.getMyMesas() != null && VARGLOBAL.getMyMesas().getStatus() != 0) {
                VARGLOBAL.setIdMoneda(VARGLOBAL.getMyMesas().getMoneda());
            } else {
                VARGLOBAL.setIdMoneda(VARGLOBAL.getConfi().getMoneda());
            }
            VARGLOBAL.setClienteEnvio(null);
            FragmentMenu menu = new FragmentMenu();
            FragmentTransaction transcliente = getChildFragmentManager().beginTransaction();
            transcliente.replace(R.id.fragmentsUno, menu);

            transcliente.addToBackStack("fragment_menu");
            transcliente.commit();
            //Cambiar al fragment seleccionado
            final Bundle arg =new Bundle();
            arg.putString("origen", "favoritos");
            Fragment fragment = new FragmentResumenComanda();
            fragment.setArguments(arg);
            FragmentTransaction trans = getChildFragmentManager().beginTransaction();
            trans.replace(R.id.fragmentsDos, fragment);
            trans.addToBackStack("fragment_resumenComanda");
            trans.commit();

            // Portrait starts with only the menu pane (mode 3) and landscape with mode 1.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mostrarFragment(3);
            } else {
                mostrarFragment(1);
            }
        } else {
            Log.e("222222", "222222222");
            // On recreation the fragments are not added again; only the saved visibility mode is
            // reapplied.
            opcView = savedInstanceState.getInt("opcView");
            mostrarFragment(opcView);
        }
        return view;
    }

    /**
     * Precondition: onCreateView must have run, otherwise trans and manager are still null.
     */
    public static void startIntent(Fragment fragment,String s){
        trans.replace(R.id.fragment_container, fragment);
        trans.addToBackStack(s);
        trans.commit();
        trans = manager.beginTransaction();
    }

    public static void mostrarFragment(int opcView){
        FragmentContentMenu.opcView = opcView;
        if (opcView == 1){
            fragmentsUno.setVisibility(View.VISIBLE);
            // In mode 1 the summary pane and the divider both follow the isVerListaPlatillosSelect
            // preference. Mode 2 does not touch the divider.
            fragmentsDos.setVisibility(MySharedPreferences.getInstance().isVerListaPlatillosSelect() ? View.VISIBLE : View.GONE);
            linea.setVisibility(MySharedPreferences.getInstance().isVerListaPlatillosSelect() ? View.VISIBLE : View.GONE);
            VARGLOBAL.setVista("FragmentContentMenu");
        }else if (opcView == 2){
            fragmentsUno.setVisibility(View.GONE);
            fragmentsDos.setVisibility(View.VISIBLE);
            VARGLOBAL.setVista("FragmentContentMenuPort");
        }else if (opcView == 3){
            fragmentsUno.setVisibility(View.VISIBLE);
            fragmentsDos.setVisibility(View.GONE);
            linea.setVisibility(View.GONE);
            VARGLOBAL.setVista("FragmentContentMenu");
        }
    }

    /**
     * With isServicios true, every line except "servRequerido" and "separador" is counted. With
     * false, only "promocion", "combo" and "platillo" are counted. So a line of any other type
     * counts only in the first case.
     */
    public static int validarComanda(boolean isServicios){
        int cont = 0;
        for (BaseComanda baseComanda : VariablesGlobales.getInstance().getListBaseComanda()) {
            if (isServicios) {
                if (!(baseComanda.getTipoPlatillo().equals("servRequerido") || baseComanda.getTipoPlatillo().equals("separador"))) {
                    cont ++;
                }
            } else {
                if (baseComanda.getTipoPlatillo().equals("promocion") || baseComanda.getTipoPlatillo().equals("combo") || baseComanda.getTipoPlatillo().equals("platillo")) {
                    cont ++;
                }
            }
        }
        return cont;
    }
}
