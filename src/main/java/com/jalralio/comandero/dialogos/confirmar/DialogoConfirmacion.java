/*
 * Shows a yes/no confirmation whose title and body come from the fragment arguments "titulo" and
 * "texto", with an icon picked from the type string given to the constructor. Both buttons go
 * through respuesta, which drops taps that come too soon after the last accepted one, using a
 * timestamp shared through VariablesGlobales. An accepted tap reports true or false to the
 * RespuestaBoolean callback, clears the shared dialog reference and dismisses. The arguments must
 * be set before the dialog is shown, because onCreateView reads them at once.
 */
package com.jalralio.comandero.dialogos.confirmar;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoConfirmacion extends MyDialog {
    //Tipo de advertencia puede ser 'error' , 'advertencia', 'ayuda'
    private String tipoDialogo;

    //Argumentos que debe recibir al ser instanciado: "titulo" y "texto"
    public DialogoConfirmacion(String tipoDialogo, RespuestaBoolean respuestaBoolean) {
        super(respuestaBoolean);
        this.tipoDialogo = tipoDialogo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialogo_confirmacion, container, false);

        inicializarComponentes(root);
        return root;
    }

    public void inicializarComponentes(View root) {
        TextView tvTitulo, tvInfo;
        LinearLayout tvBtnCancelar, tvBtnAceptar;
        ImageView ivDialogo;

        tvTitulo = root.findViewById(R.id.tvTitulo);

        // An empty title hides the title view so the body sits on top. A title key that is absent
        // gives null from getString, so callers pass "" when they want no title.
        if (getArguments().getString("titulo").equals("")) {
            tvTitulo.setVisibility(View.GONE);
        } else {
            tvTitulo.setText(getArguments().getString("titulo"));
        }

        tvInfo = root.findViewById(R.id.tvInfo);
        tvInfo.setText(getArguments().getString("texto"));
        tvBtnCancelar = root.findViewById(R.id.btnCancelar);
        // Cancelar reports false and Aceptar reports true, and both go through the same debounce.
        tvBtnCancelar.setOnClickListener(v -> respuesta(false));
        tvBtnAceptar = root.findViewById(R.id.btnAceptar);
        tvBtnAceptar.setOnClickListener(v -> respuesta(true));

        ivDialogo = root.findViewById(R.id.ivDialogo);

        //Poner el drawable correcto para cada dialogo
        if (tipoDialogo.equals("advertencia")) {
            ivDialogo.setImageDrawable(getActivity().getDrawable(R.drawable.img_advertencia_amarillo));
        } else if (tipoDialogo.equals("error")) {
            ivDialogo.setImageDrawable(getActivity().getDrawable(R.mipmap.mal_dlg));
        } else if (tipoDialogo.equals("ayuda")) {
            ivDialogo.setImageDrawable(getActivity().getDrawable(R.drawable.ayuda));
        }

    }

    private void respuesta(boolean respuesta) {

        // The gap is measured in milliseconds since boot. With a last accepted tap at 10,000 and
        // now at 10,300, the gap is 300, so the tap is ignored unless tiempoEspera is under 300,
        // and the dialog stays open.
        if (SystemClock.elapsedRealtime() - VariablesGlobales.getInstance().getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            // The timestamp is stored before the callback runs, so any tap that lands while the
            // callback works is measured from this one.
            VariablesGlobales.getInstance().setmLastClickTime(SystemClock.elapsedRealtime());

            // A null callback still lets the dialog close.
            if (respuestaBoolean != null)
                respuestaBoolean.respuestaBoolean(respuesta);

            VariablesGlobales.getInstance().setDialog(null);
            dismiss();
        }
    }

}
