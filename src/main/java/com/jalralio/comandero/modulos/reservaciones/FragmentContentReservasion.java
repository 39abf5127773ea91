/*
 * Hosts the reservations screen as two panes: the waiting list (ReservacionEspera) in fragmentsUno
 * and the reservation list (CrearReservacion) in fragmentsDos. The views, the title and a pending
 * transaction on the parent fragment manager are kept in static fields. Because of that, the
 * static methods mostrarFragment, ocultarToolBart and startIntent act on the most recently created
 * view. mostrarFragment chooses which panes show and records a view name in VariablesGlobales. The
 * back button reads that name to decide between leaving for FragmentZonasMesas and returning to
 * the waiting list.
 */
package com.jalralio.comandero.modulos.reservaciones;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.tools.VariablesGlobales;

public class FragmentContentReservasion extends Fragment implements View.OnClickListener {

    private LinearLayout btnBack ;
    private static FrameLayout fragmentUno,fragmentDos;
    private static FragmentTransaction fragmentTransaction;
    private static TextView tvTitulo;
    private static LinearLayout llTitulo;

    static boolean isShowDialog;

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_envios, vg, false);

        // Begun once per view creation and committed in startIntent; a transaction can be
        // committed only once, so startIntent can succeed a single time per onCreateView.
        fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentUno = (FrameLayout) view.findViewById(R.id.fragmentsUno);
        fragmentDos = (FrameLayout) view.findViewById(R.id.fragmentsDos);

        tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
        llTitulo = (LinearLayout) view.findViewById(R.id.llTitulo);
        btnBack = (LinearLayout)view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        // Panes are added only on a fresh start; after recreation the child fragment manager
        // restores them itself.
        if (savedInstanceState == null) {
            Fragment fragment = new ReservacionEspera();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentsUno, fragment);
            transaction.addToBackStack("reservacion_espera");
            transaction.commit();

            fragment = new CrearReservacion();
            transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentsDos, fragment);
            transaction.addToBackStack("crear_reservacion");
            transaction.commit();
        }

        // Portrait starts with only the waiting list (mode 3), and landscape shows both panes
        // (mode 1).
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            mostrarFragment(3);
        }else {
            mostrarFragment(1);
        }

        return view;
    }

    public static void startIntent(Fragment fragment, String fragmentName) {
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(fragmentName);
        fragmentTransaction.commit();
    }

    /**
     * Modes: 1 shows both panes, 2 only the second pane, 3 only the first, and any other value
     * changes nothing. The vista string stored here is what onClick reads to decide where back
     * goes.
     */
    public static void mostrarFragment(int posicion){
        if (posicion ==1){
            tvTitulo.setText("Reservaciones");
            fragmentUno.setVisibility(View.VISIBLE);
            fragmentDos.setVisibility(View.VISIBLE);
            VARGLOBAL.setVista("FragmentContentReservasion");
        }else if (posicion ==2){
            tvTitulo.setText("Reservaciones");
            fragmentUno.setVisibility(View.GONE);
            fragmentDos.setVisibility(View.VISIBLE);
            VARGLOBAL.setVista("FragmentContentReservasionPort");

        }else if (posicion ==3) {
            tvTitulo.setText("Reservaciones en Espera");
            fragmentUno.setVisibility(View.VISIBLE);
            fragmentDos.setVisibility(View.GONE);
            VARGLOBAL.setVista("FragmentContentReservasion");
        }
    }


    /**
     * Acts on the title bar of the most recently created view, since llTitulo is static.
     */
    public static void ocultarToolBart(boolean oculta){
        llTitulo.setVisibility(oculta?View.GONE:View.VISIBLE);
    }

    /**
     * The flag is static and shared by all instances; nothing in this class reads it.
     */
    public static void setShowDialog(boolean newIsShowDialog) {
        isShowDialog = newIsShowDialog;
    }

    public static boolean getShowdialog() {
        return isShowDialog;
    }


    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // In modes 1 and 3, back leaves reservations for the zones-and-tables screen; in mode 2 it
        // returns to the waiting list in mode 3.
        if (VARGLOBAL.getVista().equals("FragmentContentReservasion")) {
            startIntent(new FragmentZonasMesas(), "fragment_zonas_mesas");
        }else {
            mostrarFragment(3);
        }
    }
}
