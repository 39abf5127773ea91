/*
 * Shows the account of the currently selected table in portrait: the table name, elapsed time and
 * total, plus buttons to go back, add orders or print the bill. onCreateView builds two presenters
 * bound to setDataToObject and setDataToBoolean. llamadasWS then sends named requests whose
 * replies come back to those callbacks under the same name string. Static fields hold the active
 * instance and a transaction so that static salir and verificarPermisos can reach them, so
 * onCreateView must run before either is called. Table data, permissions, currencies, the last
 * click time and the open dialog are shared through the VariablesGlobales singleton.
 */
package com.jalralio.comandero.modulos.cuentaPort;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.WSGetTiempoYCuenta;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.RoundingMode;
import java.util.ArrayList;

public class FragmentCuenta extends Fragment implements View.OnClickListener,
        Peticiones.MainViewObject,
        Peticiones.MainViewBoolean{


    /**
     * Shared helper singleton used for warnings, the progress spinner, navigation and rotation
     * locking.
     */
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();


    /**
     * Set in onCreateView and onResume and cleared in onStop; static verificarPermisos reads
     * buttons and dividers through it, so it must point at an instance whose views were inflated.
     */
    private static FragmentCuenta fragmentCuenta;
    /**
     * Begun in onCreateView and reused by static salir to navigate back to the zones and tables
     * screen.
     */
    private static FragmentTransaction transaction;

    private CallWS callWS;
    /**
     * Both presenters share one CallWS: presBoolean sends replies to setDataToBoolean, presentador
     * sends them to setDataToObject.
     */
    private Presentador presBoolean;
    private Presentador presentador;

    private TextView tlbTituloMesa;
    private LinearLayout btnBack,//boton de regreso
            btnComanda, btnImprimir;
    private View view1, view2;
    private TextView tvtTiempoCnt, tvTotalCnt;
    private LinearLayout lOpciones;

    public FragmentCuenta() {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the static reference keeps static members from reaching the views of a stopped
        // fragment.
        fragmentCuenta = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the static reference cleared in onStop. Permissions are rechecked only once
        // btnComanda exists, meaning inicializarComponentes has run, and only while MainActivity
        // reports the permission flag.
        fragmentCuenta = this;
        if (MainActivity.getIsPermiso() && btnComanda != null)
            verificarPermisos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Started before the orientation check because the landscape branch also navigates with it
        // through salir.
        transaction = getFragmentManager().beginTransaction();
        // 1 is Configuration.ORIENTATION_PORTRAIT; in landscape nothing is inflated, salir leaves
        // the screen and null is returned.
        if (getResources().getConfiguration().orientation == 1) { //vertical
            rootView = inflater.inflate(R.layout.fragment_cuenta, container, false); //infla el layout
            fragmentCuenta = this;
            callWS = new CallWS(getActivity());
            presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presBoolean = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            VARGLOBAL.setVista("FragmentCuenta");

            inicializarComponentes(rootView);
            // The account is fetched only when the table's group is not -1 and its status is not
            // 0. Otherwise the total shows the configured currency symbol with 0.00, for example
            // "$ 0.00".
            if (!(VARGLOBAL.getMyMesas().getGrupoMesa() != -1
                    && VARGLOBAL.getMyMesas().getStatus() != 0)) {
                tvTotalCnt.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getConfi().getMoneda())).getCaracter() + " 0.00");
            } else {
                llamadasWS("getTiempoYCuenta");
            }

        } else { //si es horizontal
            salir();
        }
        return rootView;
    }

    public void inicializarComponentes(View view) {

        // The layout carries both toolbars; here the zones toolbar is hidden and the table toolbar
        // shown.
        LinearLayout tlbZonas = (LinearLayout) view.findViewById(R.id.tlbZonas);
        LinearLayout tlbMesas = (LinearLayout) view.findViewById(R.id.tlbMesas);
        tlbZonas.setVisibility(View.GONE);
        tlbMesas.setVisibility(View.VISIBLE);


        view1 = view.findViewById(R.id.divUno);
        view2 = view.findViewById(R.id.view2);
        lOpciones = (LinearLayout) view.findViewById(R.id.lOpciones);
        tvtTiempoCnt = (TextView) view.findViewById(R.id.tvTiempoCnt);
        tvTotalCnt = (TextView) view.findViewById(R.id.tvTotalCnt);

        tlbTituloMesa = (TextView) view.findViewById(R.id.tlbTituloMesa);
        tlbTituloMesa.setText(VARGLOBAL.getMyMesas().getNombre());

        btnBack = (LinearLayout) view.findViewById(R.id.btnBack);
        btnComanda = (LinearLayout) view.findViewById(R.id.btnComanda);
        btnImprimir = (LinearLayout) view.findViewById(R.id.btnImprimir);

        btnBack.setOnClickListener(this);
        btnComanda.setOnClickListener(this);
        btnImprimir.setOnClickListener(this);

        // Runs last because it reads the buttons, dividers and options row through the static
        // instance, which must already hold them.
        verificarPermisos();
    }

    @Override
    public void onClick(View v) {

        // prevent double click
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera))
            return;
        // The timestamp lives in the global singleton rather than in this fragment, so the wait is
        // measured against the last recorded click, wherever it was stored.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnBack) {
            salir();
        } else if (v == btnImprimir) {
            // Status 0 or 3 is answered locally with the no-orders warning. Any other status asks
            // the server through tieneComanda, whose reply lands in setDataToBoolean.
            if ((VARGLOBAL.getMyMesas().getStatus() == 0) || (VARGLOBAL.getMyMesas().getStatus() == 3)) {
                METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.", getActivity(), 0);
            } else {
                llamadasWS("tieneComanda");
            }
        } else if (v == btnComanda) {
            // Status 4 blocks new orders until the account is reopened. Status 5 first fetches the
            // reservation, which leads to a confirmation dialog. Any other status opens the menu
            // directly with origen "inicio".
            if (VARGLOBAL.getMyMesas().getStatus() == 4) {
                METODOS_GENERALES.dlgAdvertencia("Cuenta por pagar", "Debes reabrir la cuenta para seguir agregando comandas.", getActivity(), 0);
            } else if (VARGLOBAL.getMyMesas().getStatus() == 5) {
                llamadasWS("getReservacion");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("origen", "inicio");
                Fragment fragment = new FragmentContentMenu();
                fragment.setArguments(bundle);
                METODOS_GENERALES.startIntent(fragment, "fragment_menu", getFragmentManager().beginTransaction());
            }
        }

    }//fin clicks


    /**
     * Builds a non-cancelable confirmation dialog in which tipo names the llamadasWS request to
     * send on accept. This lets one dialog serve both the reservation prompt and connection-error
     * retries.
     */
    public void dialogoConfirmacion(String titulo, String mensaje, String tipo) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = v.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = v.findViewById(R.id.btnCancelar);
        TextView tvInfo = v.findViewById(R.id.tvInfo);
        TextView tvTitulo = v.findViewById(R.id.tvTitulo);

        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }
        // The open dialog is registered globally so it can be found while shown; the accept path
        // clears it again.
        VARGLOBAL.setAlertDialog(alertDialog);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                // The request goes out before the dialog closes; its reply arrives later through
                // the presenter callbacks.
                llamadasWS(tipo);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        //boton cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                // Declining setStatusMesa keeps the user on this screen and only calls the
                // rotation helper. Declining any other retry stops the spinner and returns to
                // zones and tables.
                if (tipo.equals("setStatusMesa")) {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    alertDialog.cancel();
                } else {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    salir();
                }
            }
        });
    }//fin dialogo de confirmacion

    /**
     * Static so dialog handlers and onCreateView can call it; it depends on the transaction stored
     * by the most recent onCreateView.
     */
    public static void salir() {
        FragmentZonasMesas zonasMesas = new FragmentZonasMesas();
        METODOS_GENERALES.startIntent(zonasMesas, "fragment_zonasmesas", transaction);
    }

    public static void verificarPermisos() {
        // Counts hidden buttons. With one hidden, divider view1 goes. With both hidden, the whole
        // options row and view2 go.
        int points = 0;

        if (!fragmentCuenta.VARGLOBAL.getPermisos().getZonaMesa().isComanda()) {
            fragmentCuenta.btnComanda.setVisibility(View.GONE);
            points++;
        } else {
            fragmentCuenta.btnComanda.setVisibility(View.VISIBLE);
        }

        if (!fragmentCuenta.VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta()) {
            fragmentCuenta.btnImprimir.setVisibility(View.GONE);
            points++;
        } else {
            fragmentCuenta.btnImprimir.setVisibility(View.VISIBLE);
        }

        // Reset to visible before applying the count, so a repeated call from onResume after
        // permissions change can show them again.
        fragmentCuenta.view1.setVisibility(View.VISIBLE);
        fragmentCuenta.lOpciones.setVisibility(View.VISIBLE);
        fragmentCuenta.view2.setVisibility(View.VISIBLE);

        if (points == 1)
            fragmentCuenta.view1.setVisibility(View.GONE);
        else if (points == 2) {
            fragmentCuenta.lOpciones.setVisibility(View.GONE);
            fragmentCuenta.view2.setVisibility(View.GONE);
        }

    } //verificar permisos

    /***********************************************************************************************
     ************************************ PRESENTADOR OBJETOS **************************************
     **********************************************************************************************/
    /* SE USA ESTE METODO PARA LLAMAR A LOS METODOS DEL WEBSERVICE
     @parametro llamada: El nombre de la accion a realizar, el cual el presentador usa para distinguir cual es la peticion
    **/
    public void llamadasWS(String llamada) {

        // Each case shows a spinner, wraps its payload in an ObjectPeticion named after llamada,
        // and picks the presenter matching the reply type. setStatusMesa and tieneComanda return
        // booleans; getReservacion and getTiempoYCuenta return JSON. Any other name sends nothing.
        switch (llamada) {
            case "setStatusMesa":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Liberando Mesa...");
                int grupoMesa = VARGLOBAL.getMyMesas().getGrupoMesa();
                String mesId = VARGLOBAL.getMyMesas().getMesId();
                // A group of 0 is treated the same as -1.
                if (grupoMesa == 0)
                    grupoMesa = -1;
                // si la mesa pertenece a un grupo se envia "-1" como id de mesa
                ArrayList<Object> parametros = new ArrayList<>();
                // Parameter order is table id (or "-1" when grouped), 0, then group. For example,
                // group 0 with mesId "M7" gives ["M7", 0, -1], while group 3 gives ["-1", 0, 3].
                parametros.add(grupoMesa != -1 ? "-1" : mesId);
                parametros.add(Integer.valueOf(0));
                parametros.add(Integer.valueOf(grupoMesa));
                ObjectPeticion objectPeticion_a = new ObjectPeticion(parametros, llamada, getActivity());
                presBoolean.requestBooleanFromServer(objectPeticion_a, llamada);
                break;

            case "tieneComanda":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
                ObjectPeticion objectPeticion_d = new ObjectPeticion(null, llamada, getActivity());
                presBoolean.requestBooleanFromServer(objectPeticion_d, llamada);
                break;

            case "getReservacion":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Status...");
                // The selected table's reservation is the request payload.
                ObjectPeticion objectPeticion_b = new ObjectPeticion(VARGLOBAL.getMyMesas().getReservacion(), llamada, getActivity());
                presentador.requestObjectFromServer(objectPeticion_b, llamada);
                break;

            case "getTiempoYCuenta":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
                ObjectPeticion objectPeticion_c = new ObjectPeticion(null, llamada, getActivity());
                presentador.requestObjectFromServer(objectPeticion_c, llamada);
                break;

        }
    }

    @Override
    public void setDataToObject(String json, String code, String metodo) {
        Gson gson = new Gson();
        // "200" means success and "onFailure" a connection failure; "401" and any other code only
        // show a warning.
        if (code.equals("200")) {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (metodo.equals("getReservacion")) {
                ListaEspera listaEspera = gson.fromJson(json, new TypeToken<ListaEspera>() {
                }.getType());
                // Accepting sends setStatusMesa; a true reply in setDataToBoolean then opens the
                // menu.
                dialogoConfirmacion("Mesa Reservada", "¿Deseas utilizar esta mesa con reservación de " + listaEspera.getCliente() + "?", "setStatusMesa"); //dialogo
            } else if (metodo.equals("getTiempoYCuenta")) {
                WSGetTiempoYCuenta cuenta = gson.fromJson(json, new TypeToken<WSGetTiempoYCuenta>() {
                }.getType());
                String moneda = "";
                // If the response carries an empty currency character, the symbol configured in
                // the global currency list is used instead.
                if (cuenta.getMonCaracter().equals(""))
                    moneda = ((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getConfi().getMoneda())).getCaracter();
                else
                    moneda = cuenta.getMonCaracter();
                // The total is rounded to two decimals, half up: 12.345 becomes 12.35, shown as "$
                // 12.35".
                tvTotalCnt.setText(moneda + " " + cuenta.getTotal().setScale(2, RoundingMode.HALF_UP));
                tvtTiempoCnt.setText(cuenta.getTime());

                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }


        } else { //RESPUESTA CON ERROR
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (code.equals("onFailure")) { //FALLA DE CONEXION CON EL WS
                // On a connection failure, either object request reopens the confirmation dialog
                // with the same method name. Accepting retries the request; declining returns to
                // zones and tables.
                if (metodo.equals("getReservacion"))
                    dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), metodo);
                else if (metodo.equals("getTiempoYCuenta"))
                    dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), metodo);
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }

    }

    /***********************************************************************************************
     ************************************ PRESENTADOR BOOLEAN **************************************
     **********************************************************************************************/
    @Override
    public void setDataToBoolean(Boolean result, String code, String metodo) {

        if (code.equals("200")) {

            METODOS_GENERALES.dialogoProgressCircularStop();

            if (metodo.equals("setStatusMesa")) {
                // A freed table opens the menu with origen "inicio", the same as the direct path
                // in onClick.
                if (result) { //true, la mesa se libero
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    Fragment fragment = new FragmentContentMenu();
                    fragment.setArguments(bundle);
                    METODOS_GENERALES.startIntent(fragment, "fragment_menu", getFragmentManager().beginTransaction());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else //false, no se libero la mesa
                    METODOS_GENERALES.dlgAdvertencia("", "Error al liberar la mesa, vuelve  a intentarlo.", getActivity(), 3);
            } else if (metodo.equals("tieneComanda")) {
                // The print screen opens only when the server confirms the table has orders.
                if (result) { //true, cuenta con comandas
                    METODOS_GENERALES.startIntent(new FragmentImprimirCuenta(), "fragment_imprimircuenta", getFragmentManager().beginTransaction());
                } else
                    METODOS_GENERALES.dlgAdvertencia("Sin comandas", "Esta mesa no cuenta con comandas.", getActivity(), 0);
            }


        } else { //RESPUESTA CON ERROR
            METODOS_GENERALES.dialogoProgressCircularStop();

            // Connection failures reopen the dialog with the failed method so it can be retried.
            // For setStatusMesa, declining keeps the user here, as handled in dialogoConfirmacion.
            if (code.equals("onFailure")) { //FALLA DE CONEXION CON EL WS
                if (metodo.equals("setStatusMesa"))
                    dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), metodo);
                else if (metodo.equals("tieneComanda"))
                    dialogoConfirmacion(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), metodo);
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }


    }

}//fin de fragmento
