/*
 * Dialog that shows the client name, date, currency flag and an order-type image for the
 * CuentaCobrar passed under the "cuenta" argument. onCreate applies the full-screen style,
 * onCreateDialog wraps the window callback and registers the dialog in global state, and onStart
 * sizes it to its content and makes it non-cancelable. The exit button is the way out: it clears
 * the global reference and dismisses.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoDetalleCuenta extends DialogFragment {

    private final com.jalralio.comandero.tools.VariablesGlobales VARGLOBAL = com.jalralio.comandero.tools.VariablesGlobales.getInstance();

    private ImageView btnSalir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set here because onCreateDialog, which builds the dialog with it,
        // runs after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window!=null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Registered globally while shown, and cleared by btnSalir before dismissing.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        // Non-cancelable, so the back key and outside touches do not close it, leaving btnSalir to
        // close it.
        dialog.setCancelable(false);// Indica si el dialogo es cancelable o no
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialogo_detalle_cuenta, container, false);
        inicializarComponentes(view);

        return view;
    }

    private void inicializarComponentes(View view){

        btnSalir = view.findViewById(R.id.btnSalir);
        btnSalir.setOnClickListener(view1 -> {
            VARGLOBAL.setDialog(null);
            dismiss();
        });

        // The key must match the one CobradorAvanzado uses in putParcelable.
        CuentaCobrar cuenta = getArguments().getParcelable("cuenta");

        TextView txtCliente = view.findViewById(R.id.txtNomCliente);
        TextView txtFecha = view.findViewById(R.id.txtFecha);

        ImageView ivPedido = view.findViewById(R.id.ivPedido);

        txtCliente.setText(cuenta.getCliente());
        txtFecha.setText(cuenta.getFecha());
        // The flag image is chosen from the account's currency id passed as a string.
        MetodosGenerales.getInstance().getImgBandera(view.findViewById(R.id.ivmoneda), String.valueOf(cuenta.getMonId()));


        // Tipo 3, the group CobradorAvanzado lists under Local, gets the coloured image; every
        // other tipo gets the grey one.
        ivPedido.setImageDrawable((cuenta.getTipo() == 3) ? getActivity().getDrawable(R.mipmap.moto):getActivity().getDrawable(R.drawable.img_moto_gris));

    }

}
