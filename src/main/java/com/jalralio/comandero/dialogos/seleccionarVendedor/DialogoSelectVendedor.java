/*
 * Dialog that downloads the sellers from the server, shows them in a searchable RecyclerView and
 * returns the tapped seller to the caller inside a Bundle. onCreateView wires the views and the
 * presenter first and only then sends the getVendedores request, whose answer comes back through
 * setDataToArrayList and fills listaVendedores. busqueda filters that full list by name into
 * listaBusqueda and hands the result to the adapter, so the full list stays intact for when the
 * search is cleared. A tap is debounced against a click time shared through the VariablesGlobales
 * singleton, then hides the keyboard, reports the seller and closes the dialog.
 */
package com.jalralio.comandero.dialogos.seleccionarVendedor;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaObject;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoSelectVendedor extends MyDialog implements Peticiones.MainViewList {
    private EditText  edtBuscar;
    private RecyclerView rvVendedores;

    private CallWS callWS;
    private Presentador presentador;

    private AdapterSelectVendedores adapterVendedores;

    /**
     * Full server result; every search filters from this list, never from the one currently shown.
     */
    private ArrayList<Vendedores> listaVendedores = new ArrayList<>();
    private ArrayList<Vendedores> listaBusqueda;

    /*Singletons*/
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();


    /**
     * The callback goes to the MyDialog constructor; the click handler later reads respuestaObject
     * and skips the reply when it is null.
     */
    public DialogoSelectVendedor(RespuestaObject respuestaObject) {
        super(respuestaObject);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_select_vendedor, container, false);
        inicializarcomponentes(view);
        llamadarWS("getVendedores");
        return view;
    }

    /**
     * Método donde se inicializan los componentes
     */
    private void inicializarcomponentes(View view) {
        callWS = new CallWS(getActivity());
        // The presenter reports back into this dialog's setDataToArrayList; it must exist before
        // llamadarWS runs, which onCreateView ensures by calling this method first.
        presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        view.findViewById(R.id.ivCerrar).setOnClickListener(v -> {
            METODOS_GENERALES.ocultraTeclado(getActivity(),edtBuscar);
            dismiss();
        });


        edtBuscar = view.findViewById(R.id.edtBuscar);
        // Any editor action, not only the search key, runs the filter and is reported as handled.
        edtBuscar.setOnEditorActionListener((v, actionId, event) -> {
            busqueda();
            return true;
        });

        rvVendedores = view.findViewById(R.id.rvVendedores);
        rvVendedores.setHasFixedSize(false);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        rvVendedores.setLayoutManager(llManager);
        adapterVendedores = new AdapterSelectVendedores(getActivity());
        rvVendedores.setAdapter(adapterVendedores);
        rvVendedores.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvVendedores, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Taps arriving within R.integer.tiempoEspera milliseconds of the last
                        // recorded click are ignored; with a wait of 1000 and a last click at
                        // 5000, a tap at 5600 does nothing, while one at 6200 goes through and
                        // records 6200.
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)){
                            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                            METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
                            if (respuestaObject != null) {
                                Bundle o = new Bundle();
                                // The position refers to the list currently shown, so after a
                                // search it indexes the filtered list, not listaVendedores.
                                o.putParcelable("vendedor", adapterVendedores.getVendedor(position));
                                respuestaObject.respuestaDialogo(o);
                            }
                            dismiss();
                        }

                    }

                    @Override public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * Método encargado de buscar un vendedor por su nombre dentro del reciclerView
     */
    public void busqueda() {
        METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
        // Blank or whitespace-only text restores the full list; otherwise the untrimmed text,
        // lower-cased on both sides, must appear as a substring of the name.
        if (edtBuscar.getText().toString().trim().equals("")) {
            adapterVendedores.setmDataSet(listaVendedores);
        } else {
            listaBusqueda = new ArrayList<>();
            for (Vendedores vendedor: listaVendedores) {
                if (vendedor.getNombre().toLowerCase().contains(edtBuscar.getText().toString().toLowerCase())) {
                    listaBusqueda.add(vendedor);
                }
            }
            adapterVendedores.setmDataSet(listaBusqueda);
        }
    }

    /**
     * Método encargado de realizar la petición al servidor
     */
    public void llamadarWS (String metodo){
        METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando...");
        // Only the name getVendedores leads to a request, and it is the same string
        // setDataToArrayList expects in from.
        if (metodo.equals("getVendedores")){
            ObjectPeticion objectPeticion = new ObjectPeticion(null,  metodo, getActivity());
            presentador.requestArrayListFromServer(objectPeticion, metodo);
        }
    }


    @Override
    public void setDataToArrayList(String json, String result, String from) {
        Gson gson = new Gson();
        // Answers with any other from are ignored, and the progress indicator is stopped only in
        // this branch.
        if (from.equals("getVendedores")) {
            METODOS_GENERALES.dialogoProgressCircularStop();
            // On 200 the json is parsed as a Vendedores array into a fresh listaVendedores;
            // onFailure shows the connection-error toast, 401 an authorization warning, and any
            // other result is shown as an error code.
            if (result.equals("200")) {
                listaVendedores = new ArrayList<>();
                ArrayList<Vendedores> resultados = gson.fromJson(json,
                        new TypeToken<ArrayList<Vendedores>>(){}.getType());
                listaVendedores.addAll(resultados);
                if (resultados.size() == 0) {
                    METODOS_GENERALES.mostrarToast("No se encontraron Repartidores.", "short", getActivity());
                }
                // This also drops any active filter, because the adapter now shows the new full
                // list even if edtBuscar still holds text.
                adapterVendedores.setmDataSet(listaVendedores);
            }else if (result.equals("onFailure")) {
                String msj = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(msj, "short", getActivity());
            } else if (result.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + result, getActivity(), 3);
            }
        }
    }


}
