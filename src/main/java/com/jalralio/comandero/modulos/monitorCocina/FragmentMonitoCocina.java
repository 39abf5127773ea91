/*
 * Shows dish states in a list. On creation it sets up the toolbar, a RecyclerView backed by
 * AdapterListaEliminarPlatillo and a four-entry filter spinner, then requests
 * "getPlatillosConEstado" through Presentador. Presentador reports back in setDataToArrayList.
 * That method drops separator rows, zeroes each item's quantity to delete and hands the list to
 * the adapter; on failure it offers a retry dialog. The fetched list lives in a static field and
 * is saved in the instance bundle under "listaEstado", so a recreated view restores it instead of
 * fetching again. The static modificarSpinner lets other code record the current filter in
 * anterior or reselect it on the spinner.
 */
package com.jalralio.comandero.modulos.monitorCocina;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.EstadoPlatillo;
import com.jalralio.comandero.modulos.cerrarCuenta.AdapterListaEliminarPlatillo;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.spinner.AdapterFiltroPlatillos;
import com.jalralio.comandero.spinner.FiltroPlatillos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class FragmentMonitoCocina extends Fragment implements View.OnClickListener, Peticiones.MainViewList {
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Presentador presentador;
    /**
     * These views, the adapter, anterior and the list are static, so the static modificarSpinner
     * can reach them. Each onCreateView overwrites them with the newest instance's objects.
     */
    private static RecyclerView rvPlatillos;
    private static AdapterListaEliminarPlatillo adapterListaEliminarPlatillo;
    private static Spinner spinner;
    /**
     * Filter code last recorded through modificarSpinner(true, ...). It is reset to -1 in
     * crearSpinner, passed as the second argument of ordenarFiltro, and turned back into a spinner
     * position as anterior + 1.
     */
    private static int anterior;
    private CallWS callWS;
    private static LinearLayout btnBack;
    private static ArrayList<EstadoPlatillo> listaEstadoPlatillos;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmen_monitor_cocina, container, false); VARGLOBAL.setVista("FragmentMonitoCocina");
        callWS = new CallWS(getActivity());
        // The method reference sends every presenter response to this fragment's
        // setDataToArrayList. The cast picks Peticiones.MainViewList as the lambda's target type.
        presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);

        inicializarComponentes(v);

        // The list is fetched on a fresh creation or when none was saved. Otherwise it comes back
        // from the bundle in onViewStateRestored instead.
        if (savedInstanceState == null || savedInstanceState.getParcelableArrayList("listaEstado") == null) {
            llamadasWS("getPlatillosConEstado");
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever list was last fetched. If no response has arrived yet this stores null,
        // and onCreateView then sees no saved list and fetches again.
        outState.putParcelableArrayList("listaEstado",listaEstadoPlatillos);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored runs after onCreateView, so the adapter built in
        // inicializarComponentes already exists when the saved list is handed to it.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("listaEstado") != null) {
            listaEstadoPlatillos = savedInstanceState.getParcelableArrayList("listaEstado");
            adapterListaEliminarPlatillo.setmDataSet(listaEstadoPlatillos);
        }

    }

    public void inicializarComponentes(View v) {
        // Layout mesas/zonas
        LinearLayout tlbZonas = v.findViewById(R.id.tlbZonas);
        LinearLayout tlbMesas = v.findViewById(R.id.tlbMesas);
        // Shows the table toolbar and hides the zone toolbar, the divider and the table title,
        // leaving only the general title.
        tlbZonas.setVisibility(View.GONE);
        tlbMesas.setVisibility(View.VISIBLE);
        v.findViewById(R.id.view1).setVisibility(View.GONE);
        TextView tlbMain = v.findViewById(R.id.tlbTituloGnrl);
        TextView tlbMesa = v.findViewById(R.id.tlbTituloMesa);
        tlbMesa.setVisibility(View.GONE);

        btnBack = v.findViewById(R.id.btnBack);
        tlbMain.setText("Estado de los platillos");
        btnBack.setOnClickListener(this);

        rvPlatillos = v.findViewById(R.id.rvMonitorCocina);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvPlatillos.setLayoutManager(layoutManager);
        adapterListaEliminarPlatillo = new AdapterListaEliminarPlatillo(getActivity(),
                "MC");
        rvPlatillos.setAdapter(adapterListaEliminarPlatillo);

        crearSpinner(v);
    }

    public void crearSpinner(View v) {
        List<FiltroPlatillos> lstFiltro = new ArrayList<>(4);
        lstFiltro.add(new FiltroPlatillos("Todos", R.mipmap.filtro_todos));
        lstFiltro.add(new FiltroPlatillos("En espera",R.mipmap.filtro_espera));
        lstFiltro.add(new FiltroPlatillos("En preparación",R.mipmap.filtro_preparacion));
        lstFiltro.add(new FiltroPlatillos("Preparados",R.mipmap.filtro_preparado));

        anterior = -1;

        spinner = v.findViewById(R.id.spinner);
        spinner.setAdapter(new AdapterFiltroPlatillos(getActivity(), lstFiltro));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each position maps to state code position - 1: 0 gives -1 (all), 1 gives
                        // 0, 2 gives 1 and 3 gives 2. The previous filter in anterior is passed
                        // alongside it.
                        if (position == 0){
                            adapterListaEliminarPlatillo.ordenarFiltro(-1, anterior);

                        } else if (position == 1) {
                            adapterListaEliminarPlatillo.ordenarFiltro(0, anterior);

                        } else if (position == 2) {
                            adapterListaEliminarPlatillo.ordenarFiltro(1, anterior);

                        } else if (position == 3) {
                            adapterListaEliminarPlatillo.ordenarFiltro(2, anterior);

                        }

                    }
                });

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * With tipo true it only stores valor as anterior. With tipo false it selects position
     * anterior + 1; for example, anterior 1 selects position 2, "En preparación", and a changed
     * selection calls onItemSelected again.
     */
    public static void modificarSpinner(boolean tipo, int valor){
        if (tipo) {
            anterior = valor;

        } else if (!tipo){
            spinner.setSelection(anterior + 1);
        }
    }

    @Override
    public void onClick(View v) {
        //----- Regreso al listado de mesas por zona-----
        FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
        // Back replaces this screen with FragmentZonasMesas under the tag "fragment_zonasmesas".
        METODOS_GENERALES.startIntent(fragmentZonasMesas,"fragment_zonasmesas",getFragmentManager().beginTransaction());

    }


    /**
     * Dialogo que muestra la confirmación de la solicitud
     */
    public void dialogoConfirmacion(String mensaje) {


        // Used only for the connection-failure case in setDataToArrayList. Aceptar repeats the
        // request and Cancelar stops the progress indicator and returns to the zones screen.
        LayoutInflater li = LayoutInflater.from(getActivity());
        View dialog = li.inflate(R.layout.dialogo_confirmacion, null);


        LinearLayout btnAceptar = dialog.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialog.findViewById(R.id.btnCancelar);
        TextView titulo = dialog.findViewById(R.id.tvTitulo);
        TextView info = dialog.findViewById(R.id.tvInfo);

        info.setText(mensaje);
        titulo.setText("Error de conexión");

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        // Non-cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);
        alert.setView(dialog);
        final AlertDialog alertDialog = alert.create();
        alertDialog.show();

        // The window callback is wrapped in UserInteractionAwareCallback, which receives the
        // original callback. getWindow may return null, hence the check.
        Window window = alertDialog.getWindow();
        if (window!=null) {
            Window.Callback callback = new UserInteractionAwareCallback(window.getCallback(), getActivity());
            window.setCallback(callback);
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying starts a new progress indicator in llamadasWS, and the next response
                // comes back through setDataToArrayList.
                llamadasWS("getPlatillosConEstado");
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                alertDialog.cancel();
                FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
                METODOS_GENERALES.startIntent(fragmentZonasMesas,"fragment_zonasmesas",getFragmentManager().beginTransaction());
            }
        });
    }


    /**
     * Shows a progress indicator and sends a request with no payload, using clave as both the
     * request key and the type passed to the presenter. The answer arrives in setDataToArrayList,
     * which stops the indicator first.
     */
    public void llamadasWS(String clave) {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando Platillos...");
        ObjectPeticion objectPeticion = new ObjectPeticion(null, clave, getActivity());
        presentador.requestArrayListFromServer(objectPeticion, clave);
    }


    @Override
    public void setDataToArrayList(String jsonArray, String typeCall, String index) {
        // Stopped before any branch, so every outcome, success or error, clears the indicator.
        METODOS_GENERALES.dialogoProgressCircularStop();

        Gson gson = new Gson();
        // typeCall carries the outcome. "200" is success, "onFailure" means no response, "401"
        // means unauthorized, and any other value is shown as "Error: " plus that value.
        if (typeCall.equals("200")) {
            ArrayList<EstadoPlatillo> listaPlatillos = gson.fromJson(jsonArray, new TypeToken<ArrayList<EstadoPlatillo>>(){}.getType());
            // A fresh list keeps separator rows out of the adapter. For example, three items with
            // one separator become two rows.
            listaEstadoPlatillos = new ArrayList<>() ;
            for (EstadoPlatillo estadoPlatillo : listaPlatillos){
                estadoPlatillo.setCantidadEliminar(BigDecimal.ZERO); // valor inicial de las cantidades a eliminar
                if (!estadoPlatillo.isSeparador()) {
                    listaEstadoPlatillos.add(estadoPlatillo);
                }
            }
            // An empty result warns that the table has no orders and goes back to the zones
            // screen. A non-empty one fills the adapter and calls bloquearDesbloquearRotacion with
            // 1.
            if (listaEstadoPlatillos.size() > 0) {
                adapterListaEliminarPlatillo.setmDataSet(listaEstadoPlatillos);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }else {
                METODOS_GENERALES.dlgAdvertencia("Sin comandas","Esta mesa no cuenta con comandas.",getActivity(),0);
                FragmentZonasMesas fragmentZonasMesas = new FragmentZonasMesas();
                METODOS_GENERALES.startIntent(fragmentZonasMesas,"fragment_zonasmesas",getFragmentManager().beginTransaction());
            }

        } else if (typeCall.equals("onFailure")) {
            // With no server response, the user chooses between retrying and leaving.
            dialogoConfirmacion(getString(R.string.error_conexion_ws_pregunta));
        } else if (typeCall.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("","Sin autorización ",getActivity(),3);
        } else {
            METODOS_GENERALES.dlgAdvertencia("","Error: " + typeCall,getActivity(),3);
        }

    }
}
