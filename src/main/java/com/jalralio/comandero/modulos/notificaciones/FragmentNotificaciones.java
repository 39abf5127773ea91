/*
 * Shows the global notification list held in VARGLOBAL through AdapterNotificaciones, and returns
 * to FragmentZonasMesas on back. The activity, adapter and a fragment transaction are kept in
 * static fields, so the static actualizarLista and salir can be called without an instance. Both
 * act on whichever fragment last ran onCreateView, so that must have happened first. Leaving
 * resets the notification count and the new flag of every item before navigating.
 */
package com.jalralio.comandero.modulos.notificaciones;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.Notificaciones;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

public class FragmentNotificaciones extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView and inicializarComponentes and null until then; actualizarLista and
     * salir depend on them.
     */
    private static Activity activity;
    private static RecyclerView rvNotificaciones;
    private static AdapterNotificaciones adapterNoti;
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static FragmentTransaction transaction;
    private static LinearLayout btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notificaciones, container, false);
        VARGLOBAL.setVista("FragmentNotificaciones");

        activity = getActivity();

        inicializarComponentes(v);

        return v;
    }


    public void inicializarComponentes(View v) {
        // Layout mesas/zonas
        LinearLayout tlbZonas = v.findViewById(R.id.tlbZonas);
        LinearLayout tlbMesas = v.findViewById(R.id.tlbMesas);
        tlbZonas.setVisibility(View.GONE);
        tlbMesas.setVisibility(View.VISIBLE);

        TextView tlbMain = v.findViewById(R.id.tlbTituloGnrl);
        TextView tlbMesa = v.findViewById(R.id.tlbTituloMesa);
        tlbMesa.setVisibility(View.GONE);
        tlbMain.setText("Notificaciones");
        btnBack = v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        rvNotificaciones = v.findViewById(R.id.rvNotificaciones);
        rvNotificaciones.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvNotificaciones.setLayoutManager(layoutManager);
        adapterNoti = new AdapterNotificaciones(getActivity());
        rvNotificaciones.setAdapter(adapterNoti);

        // The adapter holds VARGLOBAL's list itself, so refreshing after that list changes only
        // needs actualizarLista's notifyDataSetChanged.
        adapterNoti.setmDataSet(VARGLOBAL.getNotificaciones().getLista());

        // Started here once per view and committed later by salir through startIntent.
        transaction = getFragmentManager().beginTransaction();

    }

    @Override
    public void onClick(View v) {
        // The last-click time is global in VARGLOBAL, so a click within tiempoEspera milliseconds
        // of any click recorded there is ignored.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        salir();
    }

    public static void actualizarLista(){
        // Posted to the UI thread so callers on any thread can trigger the redraw.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapterNoti.notifyDataSetChanged();
            }
        });

    }

    /**
     * Clears fragmentZonas in VARGLOBAL, sets the count to 0 and marks every item not new, so
     * AdapterNotificaciones shows no orange tint next time.
     */
    public static void salir(){
        VARGLOBAL.setFragmentZonas(null);
        VARGLOBAL.getNotificaciones().setNumNoti(0);
        for(Notificaciones.ListaNoti item : VARGLOBAL.getNotificaciones().getLista()){
            item.setNew(false);
        }
        FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
        MetodosGenerales.getInstance().startIntent(fragmentZonasMesas,"fragment_zonasmesas",transaction);
    }

}
