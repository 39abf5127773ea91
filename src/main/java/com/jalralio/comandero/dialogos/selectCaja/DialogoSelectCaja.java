/*
 * Dialog that requests the cash registers from the server, lets the user mark one and, on accept,
 * stores its value and name in MySharedPreferences before replying true. The close icon replies
 * false instead, and accepting with nothing marked shows a toast and keeps the dialog open. The
 * request is sent at the end of inicializarcomponentes, after the adapter exists, and the answer
 * arrives in setDataToArrayList, which fills the adapter.
 */
package com.jalralio.comandero.dialogos.selectCaja;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.agregarTexto.AdapterSelectCaja;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.pojoVentas.Cajas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;

import java.util.ArrayList;

public class DialogoSelectCaja extends MyDialog implements Peticiones.MainViewList {

    private ArrayList<Cajas> listCajas;
    private RecyclerView rvCajas;
    private AdapterSelectCaja adapterSelectCaja;

    public DialogoSelectCaja(RespuestaBoolean respuestaBoolean) {
        super(respuestaBoolean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_select_caja, container, false);
        inicializarcomponentes(view);
        return view;
    }

    private void inicializarcomponentes(View view) {
        // Both exits call dismiss, but only the accept path writes preferences, so closing leaves
        // any previously saved cash register unchanged.
        view.findViewById(R.id.ivCerrar).setOnClickListener(v -> {
            if (respuestaBoolean != null) {
                respuestaBoolean.respuestaBoolean(false);
            }
            dismiss();
        });

        view.findViewById(R.id.btnAceptar).setOnClickListener(view1 -> {
            // The adapter's opSelect is -1 while no row is marked; otherwise that opSelect value
            // is what setCaja stores, together with nomCaja.
            if (adapterSelectCaja.opSelect == -1) {
                MetodosGenerales.getInstance().mostrarToast("Debes seleccionar una caja", "short"
                        , getContext());
            } else {
                MySharedPreferences.getInstance().setCaja(adapterSelectCaja.opSelect);
                MySharedPreferences.getInstance().setNomCaja(adapterSelectCaja.nomCaja);
                if (respuestaBoolean != null) {
                    respuestaBoolean.respuestaBoolean(true);
                }
                dismiss();
            }
        });
        rvCajas = view.findViewById(R.id.rvCajas);
        rvCajas.setHasFixedSize(false);
        LinearLayoutManager llManager = new LinearLayoutManager(getActivity());
        rvCajas.setLayoutManager(llManager);
        adapterSelectCaja = new AdapterSelectCaja(getActivity());
        rvCajas.setAdapter(adapterSelectCaja);
        rvCajas.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvCajas, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Taps only mark a row through the adapter; nothing is saved until the
                        // accept button is pressed.
                        adapterSelectCaja.setSelect(position);
                    }

                    @Override public void onLongItemClick(View view, int position) {

                    }
                })
        );
        // Called last, so adapterSelectCaja is already assigned when the answer reaches
        // setDataToArrayList.
        llamadarWS("listarCajas");
    }

    @Override
    public void setDataToArrayList(String json, String result, String from) {
        Gson gson = new Gson();
        // from is not checked, so the progress indicator is stopped on every answer.
        MetodosGenerales.getInstance().dialogoProgressCircularStop();
        // On 200 the json is parsed as a Cajas array into a fresh listCajas that the adapter
        // receives; onFailure shows the connection-error toast, 401 an authorization warning, and
        // anything else the raw result code.
        if (result.equals("200")) {
            listCajas = new ArrayList<>();
            ArrayList<Cajas> resultados = gson.fromJson(json,
                    new TypeToken<ArrayList<Cajas>>(){}.getType());
            listCajas.addAll(resultados);
            if (listCajas.size() == 0) {
                MetodosGenerales.getInstance().mostrarToast("No se encontraron Repartidores.", "short", getActivity());
            }
            adapterSelectCaja.setmDataSet(listCajas);
        }else if (result.equals("onFailure")) {
            String msj = getString(R.string.error_conexion_ws_toast);
            MetodosGenerales.getInstance().mostrarToast(msj, "short", getActivity());
        } else if (result.equals("401")) {
            MetodosGenerales.getInstance().dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            MetodosGenerales.getInstance().dlgAdvertencia("", "Error: " + result, getActivity(), 3);
        }


    }

    /**
     * Método encargado de realizar la petición al servidor
     */
    public void llamadarWS (String ws){
        // Each call builds a new CallWS and Presentador whose callback is this dialog's
        // setDataToArrayList, then starts the progress indicator that setDataToArrayList stops.
        CallWS callWS = new CallWS(getActivity());
        Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        MetodosGenerales.getInstance().progressCircularStar(getActivity(), "Consultando...");
        ObjectPeticion objectPeticion = new ObjectPeticion(null,  ws, getActivity());
        presentador.requestArrayListFromServer(objectPeticion, ws);
    }
}
