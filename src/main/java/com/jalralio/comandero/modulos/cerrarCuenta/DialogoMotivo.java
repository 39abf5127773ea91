/*
 * Lets the user pick a cancellation reason from a fixed spinner list and then carries out the
 * cancellation. Accept calls cancelarPlatillos, which checks the cancel permission and, depending
 * on the "origen" argument, either sends a "cancelarPlatillo" request or passes the reason to
 * DetallesPedido.respuestaCancelar. The server reply arrives in setDataToBoolean: a success goes
 * to FragmentImprimirCuenta.respuestaCancelar, and a connection failure opens a retry dialog that
 * calls cancelarPlatillos again. Each dialog created here is stored in VariablesGlobales, and its
 * window callback is wrapped in UserInteractionAwareCallback.
 */
package com.jalralio.comandero.modulos.cerrarCuenta;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.List;

public class DialogoMotivo extends DialogFragment implements Peticiones.MainViewBoolean, View.OnClickListener {

    private Spinner spinner;
    private ImageView btnCerrar;
    private LinearLayout btnAceptar, btnCancelar;
    /**
     * Holds the reason list and is told which position is selected.
     */
    private AdapterFiltroMotivo adapterFiltroMotivo;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The window callback is wrapped before the dialog is returned, and the dialog is stored
        // globally.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate( savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo );
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and taps outside do not close the dialog, so it closes only through its
        // buttons or a server reply.
        dialog.setCancelable(false);
        METODOS_GENERALES.bloquearDesbloquearRotacion( 0, getActivity() );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.dialogo_motivo, container, false);
        inicializarComponentes(vista);
        return vista;
    }

    public void inicializarComponentes(View view){
        spinner = view.findViewById(R.id.spinner);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnCancelar = view.findViewById(R.id.btnCancelar);

        btnCerrar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        crearSpinner(view);

    }

    /**
     * The request sends the spinner position, not the text, so the order of this list defines the
     * reason code; for example "Frío" is sent as 3.
     */
    public void crearSpinner(View view){
        List<String> lstMotivo = new ArrayList<>();
        lstMotivo.add("Otro");
        lstMotivo.add("Muy Salado");
        lstMotivo.add("Muy Dulce");
        lstMotivo.add("Frío");
        lstMotivo.add("Tardado");
        lstMotivo.add("Alergias");
        lstMotivo.add("Error al capturar");
        lstMotivo.add("Cliente Molesto");

        adapterFiltroMotivo = new AdapterFiltroMotivo( getActivity(), lstMotivo, 0);
        spinner.setAdapter(adapterFiltroMotivo);

        spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps the adapter's marked entry in step with the spinner.
                adapterFiltroMotivo.setOpcSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }


    @Override
    public void onClick(View v) {
        // Close and Cancel both dismiss the dialog without sending anything.
        if ((v == btnCerrar) || (v == btnCancelar)){
            dismiss();
        }else if (v == btnAceptar){
            cancelarPlatillos();
        }
    }

    // Muestra el diálogo de error de conexión y permite reintentar la cancelación
    public void dialogoRecargar(){
        METODOS_GENERALES.bloquearDesbloquearRotacion( 0, getActivity() );
        // Builds a confirmation dialog that cannot be cancelled by back press or outside tap, so
        // the user must choose retry or cancel.
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        final LinearLayout aceptar = mView.findViewById(R.id.btnAceptar);
        final LinearLayout cancelar = mView.findViewById(R.id.btnCancelar);
        TextView tvTitulo =  mView.findViewById(R.id.tvTitulo);
        TextView tvInfo =  mView.findViewById( R.id.tvInfo);
        tvInfo.setText(getString(R.string.error_conexion_ws_pregunta));
        tvTitulo.setText(getString(R.string.error_de_conexion));
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);

        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        aceptar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Retry runs the whole cancellation again, permission check included, then closes
                // this dialog and clears the global reference.
                cancelarPlatillos();
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
        cancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                // Cancel only closes the retry dialog, while the reason dialog stays open.
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    public void cancelarPlatillos(){
        // Without the permission the user sees a warning and the dialog closes.
        if(VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()){
            // Requires an "origen" argument; a value other than the two checked here does nothing
            // and the dialog stays open.
            if ( getArguments().getString("origen").equals("fragmentImprimirCuenta") ) {
                // The progress indicator stays up until setDataToBoolean stops it.
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cancelando platillos...");
                CallWS callWS = new CallWS( getActivity() );
                // Routes the server reply to setDataToBoolean.
                Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS );
                ArrayList<Parcelable> listaEliminar = getArguments().getParcelableArrayList("listaEliminar");
                ArrayList<Object> objects = new ArrayList<>();
                // The request payload order is the reason position, then the current table group,
                // then the items passed in as "listaEliminar".
                objects.add( spinner.getSelectedItemPosition() );
                objects.add(VARGLOBAL.getMyMesas().getGrupoMesa());
                objects.add( listaEliminar );
                ObjectPeticion objectPeticion = new ObjectPeticion( objects, "cancelarPlatillo", getActivity() );
                presentador.requestBooleanFromServer(objectPeticion, "cancelarPlatillo");

            }else if ( getArguments().getString("origen").equals("detallePedido") ) {
                // For this origin no request is sent: the reason position is handed over directly
                // and the dialog closes.
                DetallesPedido.respuestaCancelar( spinner.getSelectedItemPosition() );
                dismiss();
            }
        }else {
            METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para realizar esta acción.", getActivity(), 0);
            dismiss();
        }
    }

    @Override
    public void setDataToBoolean(Boolean dataToBoolean, String statusCode, String respuesta) {
        // The progress indicator is stopped first, whatever the outcome.
        METODOS_GENERALES.dialogoProgressCircularStop();
        Log.e("Estp es ", "El resultado " + dataToBoolean);
        Log.e("Estp es ", "El resultado " + statusCode);
        // A 401 shows a toast and leaves the dialog open, a 200 forwards the result and closes it,
        // "onFailure" offers a retry, and any other code is shown as an error before the dialog
        // closes.
        switch ( statusCode ) {
            case "401":
                METODOS_GENERALES.mostrarToast("Sin autorización ", "short", getActivity());
                break;
            case "200":
                FragmentImprimirCuenta.respuestaCancelar(dataToBoolean);
                dismiss();
                break;
            case "onFailure":
                dialogoRecargar();
                break;
            default:
                METODOS_GENERALES.dlgAdvertencia("ERROR", statusCode, getActivity(), 3);
                dismiss();
                break;
        }
    }

}
