/*
 * Shows a payment summary that cannot be cancelled: amount paid, change, points, wallet balance, a
 * currency flag and the change written in words. onCreateDialog stores the Dialog in
 * VariablesGlobales and wraps its window callback. onCreateView wires the views, builds a CallWS
 * and at once sends "monedaEnLetra" with the change and currency id while a progress indicator
 * shows. The reply reaches setDataToString, which stops the progress and fills every field,
 * putting "--" for the words when the call fails. The arguments "pago", "cambio", "puntos",
 * "monedero" and "monId" must be set before showing; closing clears the stored dialog, dismisses
 * and then calls RespuestaOK.
 */
package com.jalralio.comandero.dialogos.pagoExitoso;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DialogoPagoExitoso extends DialogFragment implements Peticiones.MainViewString {

    //Variables globales
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    private ImageView btnCerrar, ivBandera;
    private CallWS callWS;
    private TextView txtTotalCambio, txtPagoCantidad, txtCambioTexto, txtNumPuntos, txtNumMonedero;


    private RespuestaOK respuestaOK;

    /**
     * respuestaOK is called only from salir, after the dialog is dismissed.
     */
    public DialogoPagoExitoso(RespuestaOK respuestaOK) {
        this.respuestaOK = respuestaOK;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window's existing callback is handed to UserInteractionAwareCallback along with
            // the activity, so that wrapper sits in front of the original one.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // The stored dialog stays in VariablesGlobales until salir sets it back to null.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, because onCreateDialog builds the dialog from it
        // later.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Wrap-content in both directions sizes the window to the layout instead of the
            // style's default.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With cancelable off, back and outside taps do nothing, so btnCerrar through salir is the
        // only way out.
        dialog.setCancelable(false);

        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialogo_pago_exitoso, container, false);
        inicializarComponentes(root);
        // CallWS has to exist before llamadasWS runs on the next line, because the Presentador is
        // built with it.
        callWS = new CallWS(getActivity());

        // Obtener el cambio expresado en letra
        llamadasWS("monedaEnLetra");


        return root;
    }

    private void inicializarComponentes(View root) {

        //Botón para cerrar la venta-----------------------------------------------
        btnCerrar = root.findViewById(R.id.btnCerrar);
        txtTotalCambio = root.findViewById(R.id.txtTotalCambio);
        ivBandera = root.findViewById(R.id.ivBandera);
        txtCambioTexto = root.findViewById(R.id.txtCambioTexto);
        txtPagoCantidad = root.findViewById(R.id.txtPagoCantidad);
        txtNumPuntos = root.findViewById(R.id.txtNumPuntos);
        txtNumMonedero = root.findViewById(R.id.txtNumMonedero);

        btnCerrar.setOnClickListener(this::salir);

    }

    private void salir(View v) {
        VARGLOBAL.setDialog(null);
        dismiss();
        if (respuestaOK != null)
            respuestaOK.aceptar();
    }

    public void llamadasWS(String accion) {

        //Esta llamada es la primera que se realiza al WS
        if (accion.equals("monedaEnLetra")) {
            // This indicator stays until setDataToString stops it, on success or failure.
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando");
            // The reply is routed to this fragment's setDataToString through the method reference.
            Presentador presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
            ArrayList<Object> parametros = new ArrayList<>();
            // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding; 2.675
            // is stored as 2.67499…, so the server receives 2.67.
            parametros.add(new BigDecimal(getArguments().getDouble("cambio")).setScale(2, RoundingMode.HALF_UP));
            // The currency id is sent as an int and is also used for the flag in llenarDatos.
            parametros.add((getArguments().getInt("monId")));

            ObjectPeticion objectPeticion = new ObjectPeticion(parametros, accion, getActivity());
            // accion is both the key inside ObjectPeticion and the request name.
            presentador.requestStringFromServer(objectPeticion, accion);
        }

    }

    @Override
    public void setDataToString(String result, String codeError, String error) {
        //CUIDADO: Si es que le estas asignando información a un objeto, le tienes que poner validación de si no es nulo antes de usarlo.
        METODOS_GENERALES.dialogoProgressCircularStop();
        //Validar si el codigo es 200
        if (codeError.equals("200")) {
            Log.e("LA respuesta", "Es la siguiente " + result);
            llenarDatos(result);
        } else {
            // Any code other than "200" still fills the numeric fields; only the words fall back
            // to "--".
            llenarDatos("--");
        }
    }

    public void llenarDatos(String monedaLetra) {
        // Each amount is shown with two decimals using the same rounding as the request, e.g. 50.0
        // becomes "50.00".
        txtPagoCantidad.setText(new BigDecimal(getArguments().getDouble("pago")).setScale(2, RoundingMode.HALF_UP).toString());
        txtTotalCambio.setText(new BigDecimal(getArguments().getDouble("cambio")).setScale(2, RoundingMode.HALF_UP).toString());
        // Points are shown as a plain integer, with no formatting.
        txtNumPuntos.setText(String.valueOf(getArguments().getInt("puntos")));
        txtNumMonedero.setText(new BigDecimal(getArguments().getDouble("monedero")).setScale(2, RoundingMode.HALF_UP).toString());
        // get returns the boxed id, so String.valueOf gives its digits, such as "3".
        METODOS_GENERALES.getImgBandera(ivBandera, String.valueOf(getArguments().get("monId")));
        txtCambioTexto.setText(monedaLetra);

    }


}
