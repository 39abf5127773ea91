/*
 * Asks the user to accept or decline a table transferred to them. onCreateView builds the string
 * and list presenters and reads the required "mesa" Parcelable argument, which the later callbacks
 * all use. Each onResume requests the seller list, and setDataToArrayList shows the name of the
 * seller the transfer came from. The accept and decline buttons send the table's group to the
 * server. setDataToString handles the reply: on success it refreshes the zone view, unlocks
 * rotation, clears the dialog held in VARGLOBAL and dismisses the dialog.
 */
package com.jalralio.comandero.modulos.transferenciaMesas;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.TransferGenerales;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoAceptarTransfer extends DialogFragment implements View.OnClickListener, Peticiones.MainViewList, Peticiones.MainViewString {

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    private ImageView btnCerrar;
    private Presentador presentador, presArray;
    private CallWS callWS;
    private MesasTotalesMsr mesa;
    private LinearLayout btnAceptar, btnRechazar;
    private TextView tvTexto, tvNomMesero;


    /**
     * Wraps the window callback with UserInteractionAwareCallback and stores the dialog in
     * VARGLOBAL. The close button and a successful reply set it back to null.
     */
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog (savedInstanceState);
        Window window = dialog.getWindow ();
        if (window != null) {
            window.setCallback (new UserInteractionAwareCallback (window.getCallback (), getActivity ()));
        }
        VARGLOBAL.setDialog (dialog);
        return dialog;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setStyle (DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart () {
        super.onStart ();
        Dialog dialog = getDialog ();
        if (dialog != null) {
            dialog.getWindow ().setLayout (WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Not cancelable, so only the buttons close the dialog. Rotation is changed with 0 here
        // and with 1 in the close branch of onClick and after a successful reply.
        dialog.setCancelable (false);
        METODOS_GENERALES.bloquearDesbloquearRotacion (0, getActivity ());
    }

    @Override
    public void onResume () {
        super.onResume ();

        // The list request runs on each resume, so coming back to the dialog fetches the sellers
        // again under a new progress indicator.
        METODOS_GENERALES.progressCircularStar (getActivity (), "Consultando...");
        ObjectPeticion objectPeticion = new ObjectPeticion (null, "getVendedores", getActivity ());
        presArray.requestArrayListFromServer (objectPeticion, "getVendedores");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.dialogo_aceptar_transfer, container, false);
        callWS = new CallWS (getActivity ());
        presentador = new Presentador ((Peticiones.MainViewString) this, (Peticiones.GetNoticeIntractor) callWS);
        presArray = new Presentador ((Peticiones.MainViewList) this, (Peticiones.GetNoticeIntractor) callWS);

        // getArguments() must be non-null and contain "mesa", or the name text and every request
        // fail.
        mesa = getArguments ().getParcelable ("mesa");

        inicializarComponentes (view);


        return view;
    }

    public void inicializarComponentes (View view) {
        tvTexto = (TextView) view.findViewById (R.id.tvTexto);
        tvNomMesero = (TextView) view.findViewById (R.id.tvNomMesero);
        btnCerrar = (ImageView) view.findViewById (R.id.btnCerrar);
        btnRechazar = (LinearLayout) view.findViewById (R.id.btnRechazar);
        btnAceptar = (LinearLayout) view.findViewById (R.id.btnAceptar);
        btnCerrar.setOnClickListener (this);
        btnRechazar.setOnClickListener (this);
        btnAceptar.setOnClickListener (this);
        tvTexto.setText ("¿Quieres aceptar la mesa " + mesa.getNombre ().toUpperCase () + "?\nAl cobrarse la cuenta la mesa regresará a su dueño original");
    }

    @Override
    public void onClick (View view) {
        // The last-click time lives in VARGLOBAL, so any tap recorded there within the
        // tiempoEspera window, from any screen, makes this tap do nothing.
        if ((SystemClock.elapsedRealtime () - VARGLOBAL.getmLastClickTime ()) > (getResources ().getInteger (R.integer.tiempoEspera))) {
            VARGLOBAL.setmLastClickTime (SystemClock.elapsedRealtime ());
            if (view == btnCerrar) {
                METODOS_GENERALES.bloquearDesbloquearRotacion (1, getActivity ());
                VARGLOBAL.setDialog (null);
                this.dismiss ();
            } else if (view == btnRechazar) {
                llamadasWS ("declineTransferMesa");
            } else if (view == btnAceptar) {
                llamadasWS ("acceptTransferMesa");
            }
        }
    }

    public void llamadasWS (String peticion) {
        // Any request other than "declineTransferMesa" shows the accepting message.
        String msj = peticion.equals ("declineTransferMesa") ? "Rechazando...." : "Aceptando....";

        METODOS_GENERALES.progressCircularStar (getActivity (), msj);
        // The table's group is the payload that identifies the transfer to the server.
        ObjectPeticion objectPeticion = new ObjectPeticion (mesa.getGrupoMesa (), peticion, getActivity ());
        presentador.requestStringFromServer (objectPeticion, peticion);
    }

    @Override
    public void setDataToString (String data, String code, String peticion) {
        // The progress indicator is stopped before the branches, so it closes on every outcome.
        // Only code "200" with data "SUCCESSFUL" closes the dialog; every other case shows a toast
        // and leaves the dialog open so the user can try again.
        METODOS_GENERALES.dialogoProgressCircularStop ();
        if (code.equals ("200")) {
            if (data.equals ("SUCCESSFUL")) {
                String msj = peticion.equals ("declineTransferMesa") ? "Declinación de Mesa Realizadá" : "Transferencia asignada correctamente";
                METODOS_GENERALES.mostrarToast (msj, "short", getActivity ());
                // Both static calls on FragmentZonasMesas run before the dialog is dismissed, so
                // the zone screen reflects the accepted or declined table.
                FragmentZonasMesas.setIdMesaSelect ();
                FragmentZonasMesas.actualizarZonas ();
                METODOS_GENERALES.bloquearDesbloquearRotacion (1, getActivity ());
                this.dismiss ();
                VARGLOBAL.setDialog (null);
            } else {
                METODOS_GENERALES.mostrarToast ("Error: \n " + data, "short", getActivity ());
            }

        } else if (code.equals ("onFailure")) {
            METODOS_GENERALES.mostrarToast ("Error de conexión \n ¿Deseas intentarlo nuevamente?", "long", getActivity ());
        } else if (code.equals ("401")) {
            METODOS_GENERALES.mostrarToast ("Sin autorización", "short", getActivity ());
        } else {
            METODOS_GENERALES.mostrarToast ("Error: \n " + code, "long", getActivity ());
        }
    }

    @Override
    public void setDataToArrayList (String data, String code, String peticion) {
        Gson gson = new Gson ();
        METODOS_GENERALES.dialogoProgressCircularStop ();
        String nombre = "";

        if (code.equals ("200")) {
            ArrayList<Vendedores> listVendedores = gson.fromJson (data, new TypeToken<ArrayList<Vendedores>> () {
            }.getType ());
            TransferGenerales.DetalleTransferencias detalleTransferencias = LogicMesas.getDetalleTransferencia (mesa.getGrupoMesa ());
            if (detalleTransferencias != null) {
                for (Vendedores vendedores : listVendedores) {
                    if (vendedores.getVndId () == detalleTransferencias.getVendedorOrigen ().longValue ()) {
                        nombre = vendedores.getNombre ();
                        break;
                    }
                }
            }
            tvNomMesero.setText (nombre);
        }else{
            tvNomMesero.setText (nombre);
        }
    }
}
