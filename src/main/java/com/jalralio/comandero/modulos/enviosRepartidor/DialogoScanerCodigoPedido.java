package com.jalralio.comandero.modulos.enviosRepartidor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaObject;
import com.jalralio.comandero.modelo.Comandas;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DialogoScanerCodigoPedido extends MyDialog implements Peticiones.MainViewObject{

    /*Variable global*/
    private VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /*Metodos generales*/
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    /*Control del WS*/
    private CallWS callWS;

    /*Controles del lado izquierdo*/
    private TextView txtNumPedidoSelect;
    private ImageView btnRegresar;
    private LinearLayout btnAceptar;
    private ImageView ivResultado;
    private TextView txtCodigo;

    /*Controles del lado derecho*/
    private EditText edtBuscar;
    private RelativeLayout rlCamara;
    private LinearLayout btnSigueinte;
    private DecoratedBarcodeView qrView;

    /*Animaciones y sonidos*/
    private AnimationDrawable rocketAnimation;
    private MediaPlayer beep_scanner;
    private MediaPlayer beep_error;

    /*Lista temporal de datos*/
    private ArrayList<ListaSelectPedidos> listPedidosGeneral;
    private ArrayList<ListaSelectPedidos> listPedidosValidos;
    private ArrayList<ListaSelectPedidos> listPedidosValidosOriginal;
    private ArrayList<ListaSelectPedidos> listPedidoSelectOriginal;

    /*Variabless para las validacione de los pedidos seleccionnados*/
    private int contSelect;
    private int numPrecio;
    private int monId;

    /*Datos para la busqueda de un pedido que no se encuentra en la lista*/
    private boolean banderaBus;
    private Long idPedidoBus;
    private boolean isValidCode;

    /*Respuesta*/
    private static RespuestaObject respuestaObject;

    /**
     * Used when the dialog is recreated without arguments; it reuses the listener stored by the
     * last instance created with one.
     */
    public DialogoScanerCodigoPedido(){
        super(respuestaObject);
    }

    public DialogoScanerCodigoPedido(RespuestaObject respuestaObject){
        /*Agrega el listener de la respuesta al crear el objeto*/
        super(respuestaObject);
        // The listener is kept in a static field so the no-argument constructor can pass it on
        // when the dialog is recreated.
        DialogoScanerCodigoPedido.respuestaObject = respuestaObject;
    }

    @Override
    public void onStart() {
        super.onStart();
        // rocketAnimation exists only in scanner mode, and in QR mode it is never assigned.
        if(!MySharedPreferences.getInstance().isCodigoQR())
            rocketAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(qrView != null)
            qrView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(qrView != null)
            qrView.pause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // qrView is set to null so that onResume and onPause skip the camera after dismissal.
        if(qrView != null){
            qrView.pause();
            qrView = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(beep_scanner != null)
            beep_scanner.release();
        if(beep_error != null)
            beep_error.release();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*Inicializa todos los componentes del formulario*/
        View v = inflater.inflate(R.layout.dialogo_scaner_codigo_pedido, container, false);
        /*Inicializa los metodos de acceso al WS*/
        callWS = new CallWS(getActivity());
        /*Inicializa los controles del dialogo*/
        inicializarComponentes(v);
        /*Genera los datos para el grid de la lista original y las listar global*/
        if (savedInstanceState == null)
             llenarDatos();
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // listPedidoSelectOriginal is not saved, because it is only needed to build
        // listPedidosValidos, which is saved.
        outState.putParcelableArrayList("listGeneral", listPedidosGeneral);
        outState.putParcelableArrayList("listValido", listPedidosValidos);
        outState.putParcelableArrayList("listValidoOrg", listPedidosValidosOriginal);
        outState.putInt("conSelect", contSelect);
        outState.putInt("numPrecio", numPrecio);
        outState.putInt("monId", monId);
        outState.putString("code", txtCodigo.getText().toString());
        outState.putBoolean("isValidCode", isValidCode);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            listPedidosGeneral =  savedInstanceState.getParcelableArrayList("listGeneral");
            listPedidosValidos = savedInstanceState.getParcelableArrayList("listValido");
            listPedidosValidosOriginal = savedInstanceState.getParcelableArrayList("listValidoOrg");
            contSelect = savedInstanceState.getInt("conSelect");
            numPrecio = savedInstanceState.getInt("numPrecio");
            monId = savedInstanceState.getInt("monId");
            txtNumPedidoSelect.setText("Pedidos seleccionados: " +contSelect);
            // An empty code means nothing has been scanned yet, so the result icon keeps its
            // default.
            if(!savedInstanceState.getString("code").equals("")){
                isValidCode =  savedInstanceState.getBoolean("isValidCode");
                txtCodigo.setText(savedInstanceState.getString("code"));
                Drawable res_imagen = isValidCode ? getResources().getDrawable(R.mipmap.bien) : getResources().getDrawable(R.mipmap.envios_cancelados);
                ivResultado.setImageDrawable(res_imagen);
            }
        }
    }

    /**
     * Inicializa todos los controles del diálogo
     * @param v Objeto que contiene todos los controles del diálogo y permite acceder a ellos para poder inicializarlos
     */
    private void inicializarComponentes(View v){

        /*Controles del lado izquierdo*/
        ivResultado = v.findViewById(R.id.ivResultado);
        txtCodigo = v.findViewById(R.id.txtCodigo);
        txtNumPedidoSelect = v.findViewById(R.id.txtNumPedidoSelect);

        edtBuscar = v.findViewById(R.id.edtBuscar);
        btnRegresar = v.findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(v1 -> {
            // Same mode check as onStart, because there is no animation in QR mode.
            if(!MySharedPreferences.getInstance().isCodigoQR())
                rocketAnimation.stop();
            System.gc();
            dismiss();
        });
        btnAceptar = v.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(v2 -> {
            aceptarPedidos();
        });

        edtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtBuscar);
                /*Utilizar esta funcion para todos los botones cuyo onClick no este sobre-escrito*/
                if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
                    return false;
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                /*Las acciones del teclado en pantalla llegan sin evento*/
                if(!banderaBus && (actionId == 6 || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){
                    banderaBus = true;
                    // The field is cleared after the search so the next code is typed into an
                    // empty field.
                    buscarPedido(edtBuscar.getText().toString().trim());
                    txtCodigo.setText(edtBuscar.getText());
                    edtBuscar.setText("");
                    return true;
                }
                return false;
            }
        });
        // With TYPE_NULL, the field takes raw key presses, so a device that types the code and
        // ends with Enter triggers the search.
        edtBuscar.setInputType(InputType.TYPE_NULL);

        /*Controles del lado derecho*/
        rlCamara = v.findViewById(R.id.rlCamara);
        btnSigueinte = v.findViewById(R.id.btnSigueinte);
        btnSigueinte.setOnClickListener(v12 -> nextQR(true));
        ImageView imgLector = v.findViewById(R.id.imgLector);
        ImageView ivScanner = v.findViewById(R.id.ivScanner);

        qrView = v.findViewById(R.id.qr_scanner_view);
        CameraSettings cameraSettings = new CameraSettings();
        cameraSettings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        qrView.getBarcodeView().setCameraSettings(cameraSettings);
        qrView.setStatusText("");

        if(MySharedPreferences.getInstance().isCodigoQR()){
            Drawable res_imagen = getResources().getDrawable(R.drawable.camara_cel);
            imgLector.setImageDrawable(res_imagen);
            ivScanner.setVisibility(View.GONE);
            rlCamara.setVisibility(View.VISIBLE);
            inicializarLecturaQR();
        }else{
            Drawable res_imagen = getResources().getDrawable(R.drawable.lecto_remy);
            imgLector.setImageDrawable(res_imagen);
            ivScanner.setVisibility(View.VISIBLE);
            rlCamara.setVisibility(View.GONE);
            ivScanner.setBackgroundResource(R.drawable.barcode);
            rocketAnimation = (AnimationDrawable) ivScanner.getBackground();
        }

        beep_scanner = MediaPlayer.create(getActivity(), R.raw.beep);
        beep_error = MediaPlayer.create(getActivity(), R.raw.beep_error);
    }

    /**
     * true shows the camera and re-arms decoding, while false hides it and shows the next button.
     */
    private void nextQR(boolean nextQR){
        btnSigueinte.setVisibility(nextQR ? View.GONE : View.VISIBLE);
        qrView.setVisibility(nextQR ? View.VISIBLE : View.GONE);
        if(nextQR)
            inicializarLecturaQR();
    }

    /**
     * Llena el grid de los graficos con los datos de la lista acumulada
     */
    public void llenarDatos(){
        listPedidosGeneral = getArguments().getParcelableArrayList("listaGeneral"); /*Lista generar*/
        listPedidosValidosOriginal = getArguments().getParcelableArrayList("listaValidos");  /*Lista temporal y original de los pedidos validos*/
        listPedidoSelectOriginal =  getArguments().getParcelableArrayList("listaSelect"); /*Lista temporal y original de los pedidos ya seleccionados*/
        //Junta la lista de pedidos validos original con la de pedido s ya seleccionados
        listPedidosValidos = new ArrayList<ListaSelectPedidos>();
        // ArrayList.clone is shallow, so these are the same objects as in the arguments, and
        // toggling their select flag also changes the caller's items.
        listPedidosValidos.addAll((ArrayList)listPedidosValidosOriginal.clone());
        listPedidosValidos.addAll((ArrayList)listPedidoSelectOriginal.clone());
        contSelect =  getArguments().getInt("numSelect");
        numPrecio =  getArguments().getInt("numPrecio");
        monId = getArguments().getInt("monId");
        txtNumPedidoSelect.setText("Pedidos seleccionados: " +contSelect);
    }

    /**
     * Confirma los pedidos seleccionados para regresar la información a la pantalla anterior
     */
    public void aceptarPedidos(){
        /*Utilizar esta funcion para todos los botones cuyo onClick no este sobre-escrito*/
        if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        // Same mode check, since the animation exists only in scanner mode.
        if(!MySharedPreferences.getInstance().isCodigoQR())
            rocketAnimation.stop();
        if(respuestaObject != null){
            //Regresa la lista de todos los pedidos generales junto con la nueva lista de pedidos validos
            Bundle arg = new Bundle();
            arg.putParcelableArrayList("listPedidosGeneral", listPedidosGeneral);
            arg.putParcelableArrayList("listPedidosValidos", listPedidosValidos);
            respuestaObject.respuestaDialogo(arg);
            // Clearing the listener means a second accept, or a later dialog built with the
            // no-argument constructor, delivers no result.
            respuestaObject = null;
        }
        System.gc();
        dismiss();
    }

    /**
     * busca el pedido ya sea para agregarla a la lista seleccionada o para preguntas su cara al WS
     */
    public void buscarPedido(String codigo) {
        try{
            // Non-numeric, empty or out-of-range text throws here and ends in the invalid-QR
            // branch below. For example, "00123" parses to 123.
            Long idPedido = Long.parseLong(codigo);
            //1) buscar el pedido en la lista general
            ListaSelectPedidos pedido = null;
            for (ListaSelectPedidos pedidob: listPedidosGeneral) {
                if (pedidob.getGrmId() == idPedido){
                    pedido = pedidob;
                    break;
                }
            }

            if(pedido != null){
                //2) Si se encontro el pedido en la lista general, buscar el pedido en la lista de aquellos que se pueden seleccionar
                int i = 0;
                for (ListaSelectPedidos pedidov: listPedidosValidos) {
                    if (pedidov.getGrmId() == idPedido){
                        if(isPedidoValido(pedidov)){
                            seleccionarPedido(i);
                            banderaBus = false;
                            isPedidoValido(codigo, true);
                            return;
                        }
                    }
                    i++;
                }
                //3) Si el pedido esta en la lista general pero no se pudo seleccionar, se marca como no valido
                isPedidoValido(pedido);
                banderaBus = false;
                isPedidoValido(codigo, false);
            }else{
                //4) si el pedido no esta en la lista general, ir a la peticion getPedido pasandole el identificador de este pedido
                idPedidoBus = idPedido;
                llamadasWS("getPedido");
            }
        }catch(Exception e){
            METODOS_GENERALES.mostrarToast("El QR no es válido.", "short", getActivity());
            banderaBus = false;
            isPedidoValido(codigo, false);
        }
    }

    /**
     * Muestra si el pedido fue valido o no
     * @param pedidoID Identificación del pedido para mostrarlo en pantalla
     * @param pedidoValido Variable que confirma si el pedido es valido para agregarlo
     */
    public void isPedidoValido(String pedidoID, boolean pedidoValido){
        isValidCode = pedidoValido;
        if(isValidCode){
            beep_scanner.start();
        }else{
            beep_error.start();
        }
        Drawable res_imagen = isValidCode ? getResources().getDrawable(R.mipmap.bien) : getResources().getDrawable(R.mipmap.envios_cancelados);
        ivResultado.setImageDrawable(res_imagen);
        txtCodigo.setText(pedidoID);

    }

    /**
     * Valida los datos que el pedido debe cumplir lo cual la variable {@link #listPedidosValidos} tuvo un resultado negativo
     * @param listaSelectPedidos Objecto pedido que se revisara para ver si se puede agregar al grid o no
     * @return Reultado de si se puedo o no agregar el pedido
     */
    public boolean isPedidoValido(ListaSelectPedidos listaSelectPedidos) {
        // When grouping is not allowed, every selected order must share the price number and
        // currency. A value of -1 means nothing is selected yet, so any order passes. For example,
        // with numPrecio 2, an order with price 3 is rejected.
        if(!VARGLOBAL.getPermisosComandero().isAgruparPedidosMovil()){
            if(numPrecio != -1 && numPrecio != listaSelectPedidos.getPrecio()){
                METODOS_GENERALES.mostrarToast("El pedido tiene un número de precio diferente al actual.", "short", getActivity());
                return false;
            }
            if(monId != -1 && monId != listaSelectPedidos.getMonId()){
                METODOS_GENERALES.mostrarToast("El pedido tiene una moneda diferente a la actual.", "short", getActivity());
                return false;
            }
        }
        return true;
    }

    /**
     * Selecciona el pedido dependiendo de si dio click en un elemento del grid si estaba seleccionado lo deselecciona y viceversa
     * @param position Identificador del pedido para indicar cual pedido se dio clic
     */
    public void seleccionarPedido(int position){
        ListaSelectPedidos listaSelectPedidos = listPedidosValidos.get(position);
        //1) Revisa si esta seleccionando o deseleccionando
        listaSelectPedidos.setSelect(!listaSelectPedidos.isSelect());
        if(listaSelectPedidos.isSelect())
            contSelect++;
        else
            contSelect--;
        // While at least one order stays selected, the restriction follows the last toggled order.
        // At zero it resets to -1 so any price or currency is accepted again.
        numPrecio = contSelect > 0 ? listaSelectPedidos.getPrecio() : -1;
        monId = contSelect > 0 ? listaSelectPedidos.getMonId() : -1;
        txtNumPedidoSelect.setText("Pedidos seleccionados: " +contSelect);
    }

    /**
     * Realiza la llamada al WS para consultar un pedido
     * @param valorLlamada Objeto que permite identifica que llamada se esta haciendo para configurar todo dependiendo esto
     */
    public void llamadasWS(String valorLlamada){

        if (valorLlamada.equals("getPedido")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedido...");
            Presentador presentador = new Presentador(this, callWS);
            ObjectPeticion objectPeticion = new ObjectPeticion(idPedidoBus, valorLlamada, getActivity());
            presentador.requestObjectFromServer(objectPeticion, valorLlamada);
        }
    }

    @Override
    public void setDataToObject(String result, String method, String operation) {
        Gson converter = new Gson();
        if(method.equals("200")){
            switch (operation){
                case "getPedido":
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    Type collectionType = new TypeToken<ListarPedidos>(){}.getType();
                    ListarPedidos pedido = converter.fromJson(result, collectionType);
                    // Only the first comanda decides whether the order is local, and local orders
                    // are never added.
                    if(((Comandas) pedido.getComandas().get(0)).isPedidoLocal()){
                        METODOS_GENERALES.mostrarToast("El pedido no puede ser agregado al envío por que es un pedido local.", "short", getActivity());
                        isPedidoValido(idPedidoBus.toString(), false);
                        banderaBus = false;
                        return;
                    }
                    // The order becomes the list item type used by the grid (its comanda status from comandas[0]).
                    ListaSelectPedidos listaPedido = new ListaSelectPedidos(pedido);
                    // The fetched order goes into the general list before validation, so scanning
                    // the same code again finds it locally instead of calling the WS again.
                    listPedidosGeneral.add(0, listaPedido);
                    ListaSelectPedidos listaPedidoTemp = listaPedido;
                    // A separate copy goes into the valid list, so marking it selected leaves the
                    // general-list entry unchanged. If cloning fails, both lists share one object.
                    try {
                        listaPedidoTemp = listaPedido.clone();
                    }catch (Exception ignored){
                        listaPedidoTemp = listaPedido;
                    }
                    if(isPedidoValido(listaPedido)){
                        listaPedidoTemp.setSelect(true);
                    }else{
                        isPedidoValido(idPedidoBus.toString(), false);
                        banderaBus = false;
                        return;
                    }
                    listPedidosValidos.add(0, listaPedidoTemp);
                    // The pre-increment makes contSelect at least 1, so the condition is always
                    // true here and numPrecio and monId take the fetched order's values. For
                    // example, contSelect 0 becomes 1 and numPrecio becomes that order's price.
                    numPrecio = ++contSelect > 0 ? pedido.getPrecio() : -1;
                    monId = contSelect > 0 ? pedido.getMonId() : -1;
                    txtNumPedidoSelect.setText("Pedidos seleccionados: " +contSelect);
                    isPedidoValido(idPedidoBus.toString(), true);
                    banderaBus = false;
                    break;
            }
        }else{
            // banderaBus stays set until the error dialog is accepted, which blocks new searches
            // from the editor until then.
            errorDialogo("", "Error" + getString(R.string.saltoLinea) + method, getActivity());
            METODOS_GENERALES.dialogoProgressCircularStop();
            isPedidoValido(idPedidoBus.toString(), false);
        }
    }


    public void errorDialogo(String idError, String titulo, Activity activity){
        View v = LayoutInflater.from(activity).inflate(R.layout.dialogo_advertencia, null);
        LinearLayout btnAceptar = v.findViewById(R.id.btnAceptar);
        TextView tvTitulo = v.findViewById(R.id.tvTitulo);
        TextView tvInfo = v.findViewById(R.id.tvInfo);
        ImageView ivDialogo = v.findViewById(R.id.ivDialogo);

        tvTitulo.setText(idError);
        tvInfo.setText(titulo);
        tvTitulo.setVisibility(View.GONE);
        ivDialogo.setImageResource(R.mipmap.mal_dlg);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so only its accept button can close it and release the
        // search.
        builder.setCancelable(false);
        builder.setView(v);
        AlertDialog _alertDialog = builder.create();
        _alertDialog.show();

        Window window = _alertDialog.getWindow();
        if(window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        // The alert is stored globally so it can be reached from outside this dialog, and it is
        // cleared again on accept.
        VARGLOBAL.setAlertDialog(_alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                // Releasing the search flag here, and re-arming the camera in QR mode, is what
                // allows the next scan after a WS error.
                banderaBus = false;
                if(MySharedPreferences.getInstance().isCodigoQR()){
                    nextQR(true);
                }
            }
        });
    }

    public void inicializarLecturaQR(){
        // decodeSingle reports only one code, so it must be re-armed through nextQR(true) before
        // each scan.
        qrView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // The camera is hidden before the search so nothing else is read until the user
                // taps next.
                nextQR(false);
                buscarPedido(result.toString());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

}
