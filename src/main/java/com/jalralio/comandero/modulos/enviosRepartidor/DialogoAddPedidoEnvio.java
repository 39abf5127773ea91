/*
 * Shows the orders from the "lista" argument that match the shipment's service, price number and
 * currency, and lets the user pick some and assign them to the shipment whose id is in "idEnvio".
 * An order can be picked by tapping it, typing its id or scanning a QR code. A typed or scanned id
 * that is not in the passed list is fetched with the "getPedido" request. Assignment sends one
 * "asignarPedido" request per selected order. Each reply in setDataToBoolean starts the next
 * request, using the shared ids, index and contError fields. banderaBus blocks a new typed search
 * until the current one ends.
 */
package com.jalralio.comandero.modulos.enviosRepartidor;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.modelo.Comandas;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.AdapterListEnvios;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One instance is the listener for both reply types: boolean replies drive the assignment chain
 * and object replies carry a fetched order.
 */
public class DialogoAddPedidoEnvio  extends MyDialog implements View.OnClickListener, Peticiones.MainViewBoolean, Peticiones.MainViewObject {

    //Recycler view
    private RecyclerView rvPedidos;
    private AdapterListEnvios adapterEnvio;
    /**
     * listaPedidos holds clones of only the matching orders and feeds the adapter.
     * listaPedidosGeneral keeps every passed order so any id can be looked up, and a fetched order
     * is added to its front.
     */
    private ArrayList<ListaSelectPedidos> listaPedidos, listaPedidosGeneral;

    private EditText edtBuscar;
    private ImageView btnRegresar;
    private DecoratedBarcodeView qrView;
    private LinearLayout btnAceptar, btnQR, btnCancelar, llCamara, llLista;
    /**
     * Static so the static actualizarContador can reach the label without an instance;
     * onDestroyView clears it.
     */
    private static TextView txtNumPedidoSelect;
    private CallWS callWS;
    /**
     * A servicio of -1 means "no service" and is compared against a null service on each order.
     */
    private int servicio, precio, monId;
    /**
     * Holds the id of an order not found locally until the "getPedido" request is built.
     */
    private Long idPedidoBus;
    /**
     * ids lists the selected order ids to assign, and index is the next one to send. They are
     * reset by addPedidosEnvio before each assignment run.
     */
    private ArrayList<Long> ids;
    private int index ;
    /**
     * Counts failed assignments in the current run; setDataToBoolean compares it with ids.size()
     * to choose the final message.
     */
    private int contError;

    private VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    /**
     * Set while a search is running so the Done action can't start another one. It is reset when
     * buscarPedido finishes locally or when the "getPedido" reply arrives.
     */
    boolean banderaBus;

    public DialogoAddPedidoEnvio(RespuestaBoolean respuestaBoolean) {
        super(respuestaBoolean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // qrView only exists after onCreateView, so lifecycle calls before that must skip the
        // camera.
        if(qrView!=null)
            qrView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(qrView!=null)
            qrView.pause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_add_pedido_envio, container, false);

        inicializarDatos();
        inicializarComponentes(view);
        return view;
    }

    public void inicializarComponentes(View view) {
        llCamara = (LinearLayout) view.findViewById(R.id.llCamara);
        qrView = (DecoratedBarcodeView) view.findViewById(R.id.qr_scanner_view);
        CameraSettings settings = new CameraSettings();
        // Asks the scanner for camera id 0 instead of letting it choose.
        settings.setRequestedCameraId(0);
        qrView.getBarcodeView().setCameraSettings(settings);
        qrView.setStatusText("");

        llLista = (LinearLayout) view.findViewById(R.id.llLista);
        txtNumPedidoSelect = (TextView) view.findViewById(R.id.txtNumPedidoSelect);
        btnRegresar = (ImageView) view.findViewById(R.id.btnRegresar);
        btnAceptar = (LinearLayout) view.findViewById(R.id.btnAceptar);
        btnQR = (LinearLayout) view.findViewById(R.id.btnQR);
        btnCancelar = (LinearLayout) view.findViewById(R.id.btnCancelar);

        btnAceptar.setOnClickListener(this);
        btnQR.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        rvPedidos = view.findViewById(R.id.rvPedidos);
        rvPedidos.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvPedidos.setLayoutManager(layoutManager);
        adapterEnvio = new AdapterListEnvios(getActivity(), "dlgAddEnvPedido");
        rvPedidos.setAdapter(adapterEnvio);
        // Loads the filtered list into the adapter; the counter label is first set by
        // actualizarContador.
        adapterEnvio.setmDataSet(listaPedidos, -1, 0, 0, 1);

        // With QR reading disabled, Cancel takes the QR button's place and closes the dialog
        // instead of leaving the camera view.
        if(!MySharedPreferences.getInstance().isCodigoQR()){
            btnQR.setVisibility(View.GONE);
            btnCancelar.setVisibility(View.VISIBLE);
        }

        edtBuscar = (EditText) view.findViewById(R.id.edtBuscar);
        edtBuscar.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Debounce shared across the app through VariablesGlobales: an event within
                // tiempoEspera of the last accepted click is ignored and returns false.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
                    return false;
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                // The Done action only counts when no search is running, but an Enter key event
                // starts a search even while banderaBus is set. The box is cleared after every
                // search.
                if ((!banderaBus && actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    banderaBus = true;
                    buscarPedido(edtBuscar.getText().toString().trim());
                    edtBuscar.setText("");
                    return true;
                }
                return false;
            }
        });


    }

    public void inicializarDatos() {
        callWS = new CallWS(getActivity());

        listaPedidos = new ArrayList<>();
        // The arguments must hold "lista", "servicio", "precio", "monId" and later "idEnvio".
        listaPedidosGeneral = getArguments().getParcelableArrayList("lista");
        servicio = getArguments().getInt("servicio");
        precio = getArguments().getInt("precio");
        monId = getArguments().getInt("monId");

        for (ListaSelectPedidos pedido : listaPedidosGeneral) {
            // Example: servicio 4, precio 1 and monId 2 keep only orders with service 4, price
            // number 1 and currency 2. Clones are added, so flags set on the shown list are not
            // set on the general list's objects.
            if(Objects.equals(pedido.getServicio(), servicio == -1 ? null : servicio) && pedido.getPrecio() == precio && pedido.getMonId() == monId){
                try {
                    this.listaPedidos.add((ListaSelectPedidos) pedido.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // When nothing matches, a warning is shown and the dialog closes while its view is still
        // being built.
        if(listaPedidos.size() == 0){
            METODOS_GENERALES.dlgAdvertencia("", "Los pedidos foráneos tienen número de precio, " +
                    "moneda o servicio de entrega diferente al del envío, por lo tanto no son válidos.",
                    getActivity(), 2);
            dismiss();
        }

    }

    /**
     * Does nothing once the view is gone, because the label reference is then null.
     */
    public static void actualizarContador(int numero){
        if (txtNumPedidoSelect != null)
            txtNumPedidoSelect.setText("Pedidos seleccionados: " + numero);
    }

    @Override
    public void onDestroyView() {
        // The static label is cleared only if it is still this view's label, so another instance's
        // label is kept.
        if (getView() != null && getView().findViewById(R.id.txtNumPedidoSelect) == txtNumPedidoSelect)
            txtNumPedidoSelect = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Same shared debounce as the search box.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if(v == btnAceptar){
            // The adapter's count of selected rows decides whether assignment starts.
            if(adapterEnvio.getContSelect() > 0)
                addPedidosEnvio();
            else{
                METODOS_GENERALES.mostrarToast("Por favor selecciona al menos un pedido", "short", getActivity());
                return;
            }
        }else if(v == btnQR){
            leerQrPedido();
        }else if(v == btnCancelar){
            // With QR reading disabled, Cancel closes the dialog. Otherwise it leaves the camera
            // and shows the list again.
            if(!MySharedPreferences.getInstance().isCodigoQR()) {
                dismiss();
                return;
            }

            llCamara.setVisibility(View.GONE);
            llLista.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.GONE);
            btnQR.setVisibility(View.VISIBLE);
        }

    }

    public void leerQrPedido(){
        int mCam;
        // With no camera, a toast is shown and the list stays visible.
        mCam = Camera.getNumberOfCameras();
        if (mCam > 0) {
            llCamara.setVisibility(View.VISIBLE);
            llLista.setVisibility(View.GONE);
            btnCancelar.setVisibility(View.VISIBLE);
            btnQR.setVisibility(View.GONE);
            inicializarLecturaQR();
        } else {
            METODOS_GENERALES.mostrarToast("Esta función está disponible solamente en dispositivos con cámara integrada."
                    , "short",getActivity());
        }
    }

    public void inicializarLecturaQR() {
        // decodeSingle reports one result only, so scanning again needs the QR button again. The
        // decoded text is treated as an order id.
        qrView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(final BarcodeResult result) {
                buscarPedido(result.toString());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    public void buscarPedido(String codigoQR) {
        ListaSelectPedidos pedidoEncontrado = null;
        // Any search, typed or scanned, first returns the layout from the camera to the list.
        if(MySharedPreferences.getInstance().isCodigoQR()) {
            llCamara.setVisibility(View.GONE);
            llLista.setVisibility(View.VISIBLE);
            btnCancelar.setVisibility(View.GONE);
            btnQR.setVisibility(View.VISIBLE);
        }

        try {
            // Text that isn't a number throws, and the catch shows "El QR no es válido". The catch
            // also covers any other failure in the lookup below.
            Long grmId = Long.parseLong(codigoQR);
            for (ListaSelectPedidos pedido : listaPedidosGeneral) {
                if(pedido.getGrmId() == grmId){
                    pedidoEncontrado = pedido;
                    break;
                }
            }

            // If the id is in the shown list, its row is selected by position: id 57 in the third
            // row calls seleccionarPedido(2). If it is only in the general list, isPedidoValido
            // toasts the first mismatch.
            if(pedidoEncontrado != null){
                int posicion = 0;
                for (ListaSelectPedidos pedido : listaPedidos) {
                    if(pedido.getGrmId() == grmId){
                        adapterEnvio.seleccionarPedido(posicion);
                        banderaBus = false;
                        return;
                    }
                    posicion++;
                }
                isPedidoValido(pedidoEncontrado);
            }else{
                // Unknown id: banderaBus stays set until setDataToObject receives the reply.
                idPedidoBus = grmId;
                llamadasWS("getPedido");
                return;
            }

        } catch (Exception ex) {
            METODOS_GENERALES.mostrarToast("El QR no es válido.", "short",getActivity());
        }
        banderaBus = false;
    }

    public boolean isPedidoValido(ListaSelectPedidos comanda){
        // Checks run in a fixed order (service, price number, currency). Only the first mismatch
        // is reported.
        if(!Objects.equals(comanda.getServicio(), servicio == -1 ? null : servicio)) {
            METODOS_GENERALES.mostrarToast("El pedido tiene un servicio de entrega diferente al actual", "short",getActivity());
            return false;
        }else if(precio != comanda.getPrecio()){
            METODOS_GENERALES.mostrarToast("El pedido tiene un número de precio diferente al actual", "short", getActivity());
            return false;
        }else if(monId != comanda.getMonId()){
            METODOS_GENERALES.mostrarToast("El pedido tiene una moneda diferente a la actual", "short",getActivity());
            return false;
        }
        return true;
    }

    public void addPedidosEnvio() {
        // Counters are reset so each Accept starts a new chain from the first selected id.
        ids = new ArrayList<>();
        index = 0;
        contError = 0;

        for (ListaSelectPedidos comanda : listaPedidos) {
            if (comanda.isSelect())
                ids.add(comanda.getGrmId());
        }
        llamadasWS("asignarPedido");
    }

    public void llamadasWS(String tipoWS) {
        if (tipoWS.equals("asignarPedido")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Asignando Pedido...");

            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this, callWS);
            ArrayList<Object> lista = new ArrayList<>();
            // The request sends the order id and the shipment id. index moves on only after
            // sending, so with 3 ids the third reply sees index 3 and ends the chain.
            lista.add(ids.get(index));
            lista.add(getArguments().getLong("idEnvio"));
            presentador.requestBooleanFromServer(new ObjectPeticion(lista, tipoWS, getActivity()), tipoWS);
            index++;
        }else if(tipoWS.equals("getPedido")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedido...");
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(idPedidoBus, tipoWS, getActivity()), tipoWS);
        }
    }

    @Override
    public void setDataToBoolean(Boolean datos, String error, String tipoServicio) {
        // Only a "200" reply continues the chain. Any other reply stops the progress dialog and
        // shows an error, the remaining ids are never sent and the dialog stays open.
        if (error.equals("200")) {
            if (tipoServicio.equals("asignarPedido")) {
                if (!datos) {
                    contError++;
                }
                if (index == ids.size()){
                    METODOS_GENERALES.dialogoProgressCircularStop();

                    // Example with 3 ids: contError 3 shows a failure message and skips the
                    // callback. contError 1 reports "1 pedidos no fueron asignados" and still
                    // calls back true. contError 0 reports success.
                    if(contError == ids.size()) {
                        METODOS_GENERALES.dlgAdvertencia("", "Hubo un error y los pedidos no fueron asignados al envío #"  + getArguments().getLong("idEnvio"), getActivity(), 3);
                    }else if (contError > 0 && contError < ids.size()) {
                        METODOS_GENERALES.dlgAdvertencia("", contError + " pedidos no fueron asignados al envío #" + getArguments().getLong("idEnvio"), getActivity(), 3);
                        if (respuestaBoolean != null) {
                            respuestaBoolean.respuestaBoolean(true);
                        }
                    } else {
                        String mensaje = ids.size() > 1 ? "Pedidos asignados " : "Pedido asignado ";
                        METODOS_GENERALES.dlgAdvertencia("", mensaje + "correctamente al envío #" + getArguments().getLong("idEnvio"), getActivity(), 1);
                        if (respuestaBoolean != null) {
                            respuestaBoolean.respuestaBoolean(true);
                        }
                    }

                    dismiss();
                }else{
                    llamadasWS(tipoServicio);
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            contError++;
            if (error.equals("onFailure")) {
                String errorQRCmd = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(errorQRCmd, "short", getActivity());
            } else if (error.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("",  "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: "  + error, getActivity(), 3);
            }
        }
    }

    @Override
    public void setDataToObject(String datos, String error, String tipoServicio) {
        Gson gson = new Gson();
        // Cleared for every reply, success or not, so the search box works again.
        banderaBus = false;

        if (error.equals("200")) {
            if (tipoServicio.equals("getPedido")) {
                METODOS_GENERALES.dialogoProgressCircularStop();

                ListarPedidos pedidos = gson.fromJson(datos, new TypeToken<ListarPedidos>() {}.getType());
                // Only the first order in the reply is used; one marked as local is rejected with
                // a toast.
                Comandas comanda = pedidos.getComandas().get(0);
                if(comanda.isPedidoLocal()){
                    METODOS_GENERALES.mostrarToast("ERROR, pedido marcado como pedido local.", "short",getActivity());
                    return;
                }else{
                    ListaSelectPedidos pedidoEncontrado = new ListaSelectPedidos(pedidos); // comandaStatus from comandas[0].status
                    // Put at the front of the general list so a later search for the same id finds
                    // it without another request.
                    listaPedidosGeneral.add(0, pedidoEncontrado);
                    ListaSelectPedidos pedidoValido;
                    try {
                        pedidoValido = (ListaSelectPedidos) pedidoEncontrado.clone();
                    } catch (Exception e) {
                        pedidoValido = pedidoEncontrado;
                    }

                    // A valid order is shown at the top, already selected, with the selection
                    // count passed as one higher. An invalid one stays only in the general list,
                    // so searching for it again just repeats the mismatch toast.
                    if(isPedidoValido(pedidoEncontrado)){
                        pedidoValido.setSelect(true);
                        listaPedidos.add(0, pedidoValido);
                        adapterEnvio.setmDataSet(listaPedidos, 0, adapterEnvio.getNumPrecio(), adapterEnvio.getContSelect()+1, adapterEnvio.getMonId());
                        actualizarContador(adapterEnvio.getContSelect());
                    }
                }
            }
        } else {
            // On a failed lookup the error code is shown under an "Error" heading, and the order
            // is not added.
            error = "Error" + getString(R.string.saltoLinea) + error;
            METODOS_GENERALES.errorDialogo("", error, getActivity(), 3);
            METODOS_GENERALES.dialogoProgressCircularStop();
        }
    }
}
