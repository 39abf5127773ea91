/*
 * Lists the accounts waiting to be collected, fetched from a web service and spread over six
 * ViewPager pages by type. onCreateView builds the views and calls llamadasWS. The Presentador
 * answers through setDataToArrayList, which parses the JSON into listCuentas and splits it by
 * getTipo into five narrower lists. mostrarDatosCuentas then writes the counts into the tab labels
 * and redraws the current page through cambiarOpcionesTap. Tab buttons only move the pager, and
 * its page-change listener does the highlighting and loading. Clicks are throttled against a
 * last-click time kept in VariablesGlobales, so that time is shared with any other code that reads
 * it.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.informativo.DialogoInformativo;
import com.jalralio.comandero.dialogos.selectCaja.DialogoSelectCaja;
import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.modulos.DialogoConfiCobrador;
import com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta.DetalleVenta;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

/**
 * Implements Peticiones.MainViewList so the Presentador built in llamadasWS can deliver its
 * results to setDataToArrayList.
 */
public class CobradorAvanzado extends Fragment implements Peticiones.MainViewList, View.OnClickListener{
    /**
     * Singleton session state shared across screens: current view name, login, last click time,
     * the active sale, and any open dialog.
     */
    private final com.jalralio.comandero.tools.VariablesGlobales VARGLOBAL = com.jalralio.comandero.tools.VariablesGlobales.getInstance();
    private final com.jalralio.comandero.tools.MetodosGenerales METODOS_GENERALES = com.jalralio.comandero.tools.MetodosGenerales.getInstance();

    private ViewPager vpCuentas;
    private ImageView btnBack;
    private RelativeLayout btnActualizar, rlCuentas, btnConfi, btnCaja;
    private LinearLayout llNoContent;

    private CallWS clienteWS;

    /**
     * These stay null until the first response with code "200" arrives. listCuentas holds every
     * account, and each other list holds the accounts of one tipo.
     */
    private ArrayList<CuentaCobrar> listCuentas, listCuentasMesas, listCuentasEnvios, listCuentasSeparadas,
            listCuentasPedidoLocal, listCuentasDriveThru;

    private ViewPagerAdapterCuentas vpAdapter;

    private TextView txtVendedor, txtTodo, txtMesas, txtSeparadas, txtEnvios, txtLocal, txtDrive, txtCaja;
    private LinearLayout btnTodo, btnMesas, btnSeparadas, btnEnvios, btnLocal, btnDrive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String clase = "cobradorAvanzado";

        View view = inflater.inflate(R.layout.cobrador_avanzado, container, false);

        // Records this screen's name in the shared state before anything else runs.
        VARGLOBAL.setVista(clase);

        // Must exist before llamadasWS, because the Presentador is built around this client.
        clienteWS = new CallWS(getActivity());
        inicializarComponentes(view);

        // Loading starts at once; the result comes back asynchronously through setDataToArrayList.
        llamadasWS("getCuentasPorCobrar");

        return view;
    }

    private void inicializarComponentes(View view){

        rlCuentas = view.findViewById(R.id.rlCuentas);
        llNoContent = view.findViewById(R.id.llNoContent);

        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnActualizar = view.findViewById(R.id.btnActualizar);
        btnConfi = view.findViewById(R.id.btnConfi);
        btnCaja = view.findViewById(R.id.btnCaja);

        btnActualizar.setOnClickListener(this);
        btnConfi.setOnClickListener(this);
        btnCaja.setOnClickListener(this);

        txtTodo = view.findViewById(R.id.txtTodo);
        txtMesas = view.findViewById(R.id.txtMesas);
        txtSeparadas = view.findViewById(R.id.txtSeparadas);
        txtEnvios = view.findViewById(R.id.txtEnvios);
        txtLocal = view.findViewById(R.id.txtLocal);
        txtDrive = view.findViewById(R.id.txtDrive);
        btnTodo = view.findViewById(R.id.btnTodo);
        btnMesas = view.findViewById(R.id.btnMesas);
        btnSeparadas = view.findViewById(R.id.btnSeparadas);
        btnEnvios = view.findViewById(R.id.btnEnvios);
        btnLocal = view.findViewById(R.id.btnLocal);
        btnDrive = view.findViewById(R.id.btnDrive);

            btnTodo.setOnClickListener(view12 -> onMyClickTab(0));
            btnMesas.setOnClickListener(view12 -> onMyClickTab(1));
            btnSeparadas.setOnClickListener(view12 -> onMyClickTab(2));
            btnEnvios.setOnClickListener(view12 -> onMyClickTab(3));
            btnLocal.setOnClickListener(view1 -> onMyClickTab(4));
            btnDrive.setOnClickListener(view1 -> onMyClickTab(5));

        vpCuentas = view.findViewById(R.id.vpCuentas);
        // Needs vpCuentas to be assigned already, since it sets the adapter and listener on it.
        inicializarTabs();

        txtVendedor = view.findViewById(R.id.txtVendedor);
        // Shows the logged-in user from the login stored in global state, and the cash register
        // name saved in preferences.
        txtVendedor.setText(VARGLOBAL.getWsLogin().getUsuario());
        txtCaja = view.findViewById(R.id.txtCaja);
        txtCaja.setText(MySharedPreferences.getInstance().getNomCaja());

    }

    private void onMyClickTab(int position) {
        vpCuentas.setCurrentItem(position);
    }

    /**
     * Gives the selected tab the highlighted drawable and every other tab the plain one, then
     * hands that tab's list to the adapter page with the same index. For example, opc 3 highlights
     * btnEnvios and shows listCuentasEnvios on page 3. A value outside 0 to 5 highlights nothing
     * and loads nothing.
     */
    public void cambiarOpcionesTap(int opc) {

        btnTodo.setBackground(getResources().getDrawable( opc==0 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro) );
        btnMesas.setBackground(getResources().getDrawable( opc==1 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro));
        btnSeparadas.setBackground(getResources().getDrawable( opc==2 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro) );
        btnEnvios.setBackground(getResources().getDrawable( opc==3 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro) );
        btnLocal.setBackground(getResources().getDrawable( opc==4 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro) );
        btnDrive.setBackground(getResources().getDrawable( opc==5 ? R.drawable.boton_gris_claro_tabs : R.drawable.boton_gris_claro) );

        switch (opc){
            case 0:// Todo
                vpAdapter.mostrarDatos(opc,listCuentas);
                break;
            case 1:// Mesas
                vpAdapter.mostrarDatos(opc,listCuentasMesas);
                break;
            case 2:// Separadas
                vpAdapter.mostrarDatos(opc,listCuentasSeparadas);
                break;
            case 3:// Envíos
                vpAdapter.mostrarDatos(opc,listCuentasEnvios);
                break;
            case 4:// Local
                vpAdapter.mostrarDatos(opc,listCuentasPedidoLocal);
                break;
            case 5:// Drive
                vpAdapter.mostrarDatos(opc,listCuentasDriveThru);
                break;
        }

    }

    /**
     * Inflates six copies of the same recycler layout, one per tab, so the page count matches the
     * six tab buttons.
     */
    public void inicializarTabs(){

        ArrayList<View> lista = new ArrayList<>();
        for (int i = 0; i < 6; i++)
            lista.add(LayoutInflater.from(getActivity()).inflate(R.layout.recycler_view_cobrador_avanzado, null));
        vpAdapter = new ViewPagerAdapterCuentas(getActivity(), lista, getFragmentManager());
        vpCuentas.setAdapter(vpAdapter);
        vpCuentas.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page change, whether from a swipe or a tab button, reloads that page's
                // list and tab highlight.
                cambiarOpcionesTap(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        vpAdapter.setVistaCobrador(new VistaCobrador() {
            @Override
            public void verDetalleCuenta(CuentaCobrar cuentaC, boolean isDetalleCuenta) {
                // Ignores a tap that comes within tiempoEspera milliseconds of the last recorded
                // click, since elapsedRealtime counts in milliseconds. A tap that is accepted
                // updates the shared time.
                if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)){
                    VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                    if(isDetalleCuenta){

                        // The full-detail path puts a new CuentaDatosVenta in global state before
                        // the transaction. DetalleVenta's data accessors in DatosCuenta read from
                        // that global rather than from arguments.
                        CuentaDatosVenta ventaNueva = new CuentaDatosVenta();
                        ventaNueva.setGrmId(cuentaC.getGrmId());
                        ventaNueva.setOrigen("CobradorAbanzado");
                        ventaNueva.setCuentaCobrar(cuentaC);

                        VARGLOBAL.setCuentaDatosVenta(ventaNueva);
                        METODOS_GENERALES.startIntent(new DetalleVenta(),"detalleVenta", getFragmentManager().beginTransaction());
                    }else {
                        // The summary path passes the account as a Parcelable under "cuenta", the
                        // key DialogoDetalleCuenta reads in inicializarComponentes.
                        Bundle arguments = new Bundle();
                        arguments.putParcelable("cuenta",cuentaC);
                        DialogoDetalleCuenta dialogoFrag = new DialogoDetalleCuenta();
                        dialogoFrag.setArguments(arguments);
                        dialogoFrag.show(getFragmentManager(),"dialogoDetalleCuenta");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Uses the same shared throttle as item taps, then dispatches by comparing the clicked
        // view's identity with each button.
        if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)){
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            if(view==btnBack){
                FragmentLogin fragment = new FragmentLogin();
                METODOS_GENERALES.startIntent(fragment,"fragmentLogin",getFragmentManager().beginTransaction());
            }else
            if(view==btnActualizar){
                // Refresh repeats the initial load, and all six lists are replaced when the
                // response arrives.
                llamadasWS("getCuentasPorCobrar");
            }else
            if(view==btnConfi){
                DialogoConfiCobrador dialogofrag = new DialogoConfiCobrador();
                dialogofrag.show(getFragmentManager(),"dialogo_confiRepartidor");
            }else
            if(view==btnCaja){
                // Users with the caja elegir permission get the selection dialog, which updates
                // txtCaja only when a register was actually selected. Everyone else gets an
                // informational message.
                if(VARGLOBAL.getPermisos().getCaja().isElegir()){
                    DialogoSelectCaja dialogoFrag = new DialogoSelectCaja(seleccionada -> {
                        if(seleccionada)
                            txtCaja.setText(MySharedPreferences.getInstance().getNomCaja());
                    });
                    dialogoFrag.show(getFragmentManager(), "dialogoSelectCaja");
                }else {
                    Bundle arguments = new Bundle();
                    arguments.putString("texto", "No tienes permiso de elegir caja.");
                    arguments.putString("titulo", "");
                    DialogoInformativo dialogoFrag = new DialogoInformativo("informacion", () -> {});
                    dialogoFrag.setArguments(arguments);
                    dialogoFrag.show(getFragmentManager(), "dialogoInformativo");
                }
            }
        }
    }

    private void mostrarDatosCuentas(){

        if(listCuentas.size()==0){
            llNoContent.setVisibility(View.VISIBLE);
            rlCuentas.setVisibility(View.GONE);
        }else {
            llNoContent.setVisibility(View.GONE);
            rlCuentas.setVisibility(View.VISIBLE);

            txtTodo.setText("Todo ("+listCuentas.size()+")");// 0
            txtMesas.setText("Mesas ("+listCuentasMesas.size()+")");// 1
            txtSeparadas.setText("Separadas ("+listCuentasSeparadas.size()+")");// 2
            txtEnvios.setText("Envíos ("+listCuentasEnvios.size()+")");// 3
            txtLocal.setText("Local ("+listCuentasPedidoLocal.size()+")");// 4
            txtDrive.setText("Drive ("+listCuentasDriveThru.size()+")");// 5

            // The page itself has not changed, so the listener will not fire. The current page is
            // redrawn here to pick up the newly built lists.
            cambiarOpcionesTap(vpCuentas.getCurrentItem());
        }

    }

    /**
     * Only "getCuentasPorCobrar" is handled; any other name does nothing. The progress spinner
     * started here is stopped in setDataToArrayList.
     */
    public void llamadasWS(String peticion){
        if(peticion.equals("getCuentasPorCobrar")){
            // 0 = Mesas  1 = Envíos  2 = Separados  3 = Local  4 = DriveThru
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cuentas...");
            Presentador presentador = new Presentador(CobradorAvanzado.this, clienteWS);

            // setDataToArrayList checks its Url argument against this same request name.
            presentador.requestArrayListFromServer(new ObjectPeticion(null, peticion,getActivity()),peticion);
        }
    }

    /**
     * A code of "200" for getCuentasPorCobrar rebuilds every list from the JSON array. Any other
     * code stops the spinner. "onFailure" offers a retry that repeats the request named by Url,
     * "401" shows an authorization warning, and anything else shows the code itself.
     */
    @Override
    public void setDataToArrayList(String response, String codigo, String Url) {
        Gson gson = new Gson();

        if(codigo.equals("200")) {
            if(Url.equals("getCuentasPorCobrar")){

                // New lists on every response keep accounts from piling up across refreshes;
                // listCuentas is then replaced by the parsed array.
                listCuentas = new ArrayList<>();
                listCuentasMesas = new ArrayList<>();
                listCuentasEnvios = new ArrayList<>();
                listCuentasSeparadas = new ArrayList<>();
                listCuentasPedidoLocal = new ArrayList<>();
                listCuentasDriveThru = new ArrayList<>();

                listCuentas = gson.fromJson(response, new TypeToken<ArrayList<CuentaCobrar>>(){}.getType());

                for (CuentaCobrar cuenta: listCuentas) {
                    if(cuenta.getTipo()==0)
                        listCuentasMesas.add(cuenta);
                    else if(cuenta.getTipo()==1)
                        listCuentasEnvios.add(cuenta);
                    else if(cuenta.getTipo()==2)
                        listCuentasSeparadas.add(cuenta);
                    else if(cuenta.getTipo()==3)
                        listCuentasPedidoLocal.add(cuenta);
                    else if(cuenta.getTipo()==4)
                        listCuentasDriveThru.add(cuenta);
                }

                mostrarDatosCuentas();

                // The spinner is stopped only after the views have been updated.
                METODOS_GENERALES.dialogoProgressCircularStop();
            }
        }else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if(codigo.equals("onFailure"))
                dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), Url);
            else if(codigo.equals("401"))
                METODOS_GENERALES.dlgAdvertencia("","Sin autorización ", getActivity(),3);
            else
                METODOS_GENERALES.dlgAdvertencia("","Error: "+ codigo, getActivity(),3);
        }

    }

    /**
     * Shows a non-cancelable confirmation dialog whose accept button reissues the request named by
     * opc. Both buttons close the dialog and clear its global reference.
     */
    public void dialogoConfirmacion(String tittle, String m, String opc){

        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());

        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        final LinearLayout btnAceptar = mView.findViewById(R.id.btnAceptar);
        final LinearLayout btnCancelar = mView.findViewById(R.id.btnCancelar);
        final TextView tvTitulo = mView.findViewById(R.id.tvTitulo);
        final TextView tvInfo = mView.findViewById(R.id.tvInfo);
        final ImageView ivDialogo = mView.findViewById(R.id.ivDialogo);

        tvInfo.setText(m);
        tvTitulo.setText(tittle);
        ivDialogo.setImageDrawable(getActivity().getResources().getDrawable( R.drawable.ayuda));

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Held in global state while open, and reset to null by whichever button closes it.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry starts first, so its new spinner appears as this dialog closes.
                llamadasWS(opc);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

    }

    /**
     * Public entry that reloads the accounts exactly as the refresh button does.
     */
    public void notificacionPush() {
        llamadasWS("getCuentasPorCobrar");
    }
}
