/*
 * Lets the user change connection settings, a request timeout set on a seek bar and a DNS switch,
 * and measure the ping to the server. When the view is built, the saved values are loaded into the
 * controls. Aceptar writes them back to MySharedPreferences and calls
 * HttpsApiAdapter.setCambioConexion, while Cerrar and Cancelar only dismiss the dialog. Ping is
 * measured by two chained web-service calls, "ping" then "pong", sent through a Presentador whose
 * replies arrive in setDataToString. The result is stored in VariablesGlobales and shown in a
 * colour set by its value, and it can only be measured while the current view in VariablesGlobales
 * is "FragmentDatosMesero".
 */
package com.jalralio.comandero.modulos.dialogoConexion;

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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoConexion extends DialogFragment implements View.OnClickListener, Peticiones.MainViewString {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private Presentador presentador;//lleva la comunicacion con los 'call'
    private CallWS callWS;
    private LinearLayout llPing, btnAceptar, btnCancelar;
    /**
     * Holds the reply body of the "ping" call, which is sent back as the payload of the "pong"
     * call.
     */
    private String ping;
    private SeekBar seekBar;
    private TextView tvTiempo, txPing;
    private ImageView btnCerrar;
    private SwitchCompat switchDNS;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Registers this dialog as the shared current dialog in VariablesGlobales.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The dialog cannot be cancelled, so only Cerrar, Cancelar or Aceptar close it.
        dialog.setCancelable(false);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogo_confi_conexion, container, false);
        callWS = new CallWS(getActivity());
        // Replies from the presenter come back to setDataToString as the body, the status code as
        // text and the method name.
        presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);

        inicializarComponentes(v);
        return v;
    }

    public void inicializarComponentes(View v) {
        txPing = v.findViewById(R.id.txPing);
        llPing = v.findViewById(R.id.llPing);
        tvTiempo = v.findViewById(R.id.tvTiempo);
        seekBar = v.findViewById(R.id.seekBarTiempo);
        switchDNS = v.findViewById(R.id.switchDNS);
        btnCerrar = v.findViewById(R.id.btnCerrar);
        btnAceptar = v.findViewById(R.id.btnAceptar);
        btnCancelar = v.findViewById(R.id.btnCancelar);
        btnCerrar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        llPing.setOnClickListener(this);
        switchDNS.setChecked(MY_PREFERENCES.isDNSActivado());
        // The stored timeout is the raw seek bar step, not seconds; the label multiplies it by 10,
        // so a stored 3 shows "30 Segundos".
        int progreso = MY_PREFERENCES.getTimeOut();
        seekBar.setProgress(progreso);
        tvTiempo.setText(String.valueOf((progreso*10) + " Segundos"));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean b) {
                // Step 0 is not allowed: it is pushed back to 1, and that setProgress call runs
                // this listener again with 1, so the lowest label is "10 Segundos".
                if (progreso == 0) {
                    seekBar.setProgress(1);
                } else {
                    tvTiempo.setText(String.valueOf((progreso*10) + " Segundos"));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        setPing();
    }

    public void setPing() {
        // Outside "FragmentDatosMesero" the ping shows as not available, in red, and a tap on
        // llPing does nothing there.
        if (!VARGLOBAL.getVista().equals("FragmentDatosMesero")) {
            txPing.setText("No Disponible");
            txPing.setTextColor(getResources().getColor(R.color.rojo_boton_normal));
        } else {
            txPing.setText(String.valueOf(VARGLOBAL.getPing() + "ms"));
            // Colour bands: up to 120 ms is green, 121 to 360 is orange and above 360 is red; for
            // example, 200 ms shows orange.
            if (VARGLOBAL.getPing() <= 120) {
                txPing.setTextColor(getResources().getColor(R.color.verde_boton_normal));
            } else if (VARGLOBAL.getPing() <= 360) {
                txPing.setTextColor(getResources().getColor(R.color.naranja_boton_normal));
            } else {
                txPing.setTextColor(getResources().getColor(R.color.rojo_boton_normal));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Drops taps that arrive within R.integer.tiempoEspera milliseconds of the last accepted
        // one, which is tracked in VariablesGlobales.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if (view == llPing) {
            if (VARGLOBAL.getVista().equals("FragmentDatosMesero")) {
                llamadasWS("ping");
            }
        } else if (view == btnCerrar || view == btnCancelar) {
            dismiss();
        } else if (view == btnAceptar) {
            // Saves the seek bar step as it is, so the stored timeout keeps the same unit the
            // slider was loaded with.
            MY_PREFERENCES.setTimeOut(seekBar.getProgress());
            MY_PREFERENCES.setDNSActivado(switchDNS.isChecked());
            // Tells HttpsApiAdapter about the change once both values are saved.
            HttpsApiAdapter.setCambioConexion();
            dismiss();
        }
    }

    public void llamadasWS(String metodo) {
        switch (metodo) {
            case "ping":
                // The spinner started here stays up across both calls and stops only when "pong"
                // answers or a call fails.
                METODOS_GENERALES.progressCircularStar(getActivity(),"Haciendo PING...");
                // The "ping" request carries no body; its reply becomes the body of "pong".
                ObjectPeticion objectPeticionP = new ObjectPeticion(null, metodo, getActivity());
                presentador.requestStringFromServer(objectPeticionP, metodo);
                break;
            case "pong":
                ObjectPeticion objectPeticionPo = new ObjectPeticion(ping, metodo, getActivity());
                presentador.requestStringFromServer(objectPeticionPo, metodo);
                break;
        }
    }

    @Override
    public void setDataToString(String data, String code, String metodo) {
        // Only a "200" code continues the chain; any other code stops the spinner and ends the
        // measurement.
        if (code.equals("200")) {
            switch (metodo){
                case "ping":
                    ping = data;
                    llamadasWS("pong");
                    break;
                case "pong":
                    // The pong reply must be integer text; it becomes the stored ping, shown with
                    // an ms suffix, and setPing then refreshes the label.
                    VARGLOBAL.setPing(Integer.valueOf(data));
                    METODOS_GENERALES.progressCircularStop(getActivity());
                    setPing();
                    break;
            }
        }
        //mostrar que por algun error no terminó de traerse los datos
        else {
            METODOS_GENERALES.progressCircularStop(getActivity());
            // "onFailure" marks a request that failed and gets a short toast; 401 and any other
            // code open a warning dialog, and for other codes the dialog shows the code.
            if (code.equals("onFailure")) {
                String mensajeError = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensajeError, "short", getActivity());
            } else if (code.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + code, getActivity(), 3);
            }
        }
    }
}
