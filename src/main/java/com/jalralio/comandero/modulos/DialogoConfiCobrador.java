/*
 * Dialog that shows four switches for payment-confirmation, change-dialog and ticket-printing
 * settings and saves them when Aceptar is pressed. Each switch is loaded from the
 * MySharedPreferences singleton when the view is built and written back only on Aceptar. Both
 * buttons share one click handler, which ignores taps arriving too soon after the last one, clears
 * the dialog reference held in VariablesGlobales and closes the dialog.
 */
package com.jalralio.comandero.modulos;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoConfiCobrador extends MyDialog implements View.OnClickListener {

    private LinearLayout btnCancelar, btnAceptar;
    private SwitchCompat switchConfirmarPago, swDialogoCambio, switchImprimir, swImprimirEnvio;
    private VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private MySharedPreferences MY_SHARED = MySharedPreferences.getInstance();

    public DialogoConfiCobrador() {
        super("example");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.dialogo_confi_cobrador, container, false);
        inicializarComponentes(vista);
        return vista;
    }

    /**
     * Must run after the layout is inflated, since every view lookup depends on it. Because the
     * switches start from the stored values, pressing Aceptar without touching anything writes
     * those same values back.
     */
    public void inicializarComponentes(View vista){
        switchConfirmarPago = vista.findViewById(R.id.switchConfirmarPago);
        swDialogoCambio = vista.findViewById(R.id.swDialogoCambio);
        switchImprimir = vista.findViewById(R.id.switchImprimir);
        swImprimirEnvio = vista.findViewById(R.id.swImprimirEnvio);

        switchConfirmarPago.setChecked(MY_SHARED.isConfirmarPagoVenta());
        swDialogoCambio.setChecked(MY_SHARED.isVerDialogoCambio());
        switchImprimir.setChecked(MY_SHARED.isImprimirTicketVenta());
        swImprimirEnvio.setChecked(MY_SHARED.isImprimirVentaEnvio());

        btnCancelar = vista.findViewById(R.id.btnCancelar);
        btnAceptar = vista.findViewById(R.id.btnAceptar);

        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the last recorded one. elapsedRealtime is in
        // milliseconds, so tiempoEspera is compared in milliseconds. For example, with
        // tiempoEspera 1000 and a last tap at 5000, a tap at 5600 gives 600 < 1000 and returns
        // without dismissing. The timestamp is kept in the VariablesGlobales singleton rather than
        // in this dialog.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnAceptar){
            MY_SHARED.setConfirmarPagoVenta(switchConfirmarPago.isChecked());
            // Reads the stored value before the next statement overwrites it, so the warning
            // appears only when the setting was on and the switch is now off; moving the save
            // above this check would make the warning never show.
            if(MY_SHARED.isVerDialogoCambio()){
                if(!swDialogoCambio.isChecked()){
                    MetodosGenerales.getInstance().dlgAdvertencia("Advertencia",
                            "No se mostrará el diálogo cuando el cambio sea 0.",
                            getActivity(), 0);
                }
            }
            MY_SHARED.setVerDialogoCambio(swDialogoCambio.isChecked());
            MY_SHARED.setImprimirTicketVenta(switchImprimir.isChecked());
            MY_SHARED.serImprimirVentaEnvio(swImprimirEnvio.isChecked());
        }
        // Runs for both buttons, so Cancelar closes the dialog without touching any stored
        // preference.
        VARGLOBAL.setDialog(null);
        dismiss();
    }
}
