/*
 * Shows a message with a single Aceptar button, taking the title and body from the arguments
 * "titulo" and "texto" and an icon from the type string. The button goes through respuesta, which
 * applies the same shared tap debounce as the confirmation dialog, calls RespuestaOK.aceptar,
 * clears the shared dialog reference and dismisses.
 */
package com.jalralio.comandero.dialogos.informativo;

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
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoInformativo extends MyDialog {
    /**
     * "advertencia" or "informacion" selects the icon; other values keep the layout default.
     */
    private String tipoDialogo;
    //Argumentos que debe recibir al ser instanciado: "titulo" y "texto"

    public DialogoInformativo(String tipoDialogo, RespuestaOK respuestaOK) {
        super(respuestaOK);
        this.tipoDialogo = tipoDialogo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The informational dialog uses the dialogo_advertencia layout, which has only an accept
        // button.
        View root = inflater.inflate(R.layout.dialogo_advertencia, container, false);
        inicializarComponentes(root);
        return root;
    }

    public void inicializarComponentes(View root) {
        TextView tvTitulo, tvInfo;
        LinearLayout tvBtnAceptar;
        ImageView ivDialogo;

        tvTitulo = root.findViewById(R.id.tvTitulo);

        // An empty title hides the title view; the "titulo" key has to be present, as "" when
        // there is no title.
        if (getArguments().getString("titulo").equals("")) {
            tvTitulo.setVisibility(View.GONE);
        } else {
            tvTitulo.setText(getArguments().getString("titulo"));
        }

        tvInfo = root.findViewById(R.id.tvInfo);
        tvInfo.setText(getArguments().getString("texto"));

        tvBtnAceptar = root.findViewById(R.id.btnAceptar);
        // Accepting is the only way this code closes the dialog; there is no cancel button.
        tvBtnAceptar.setOnClickListener(v -> respuesta());

        ivDialogo = root.findViewById(R.id.ivDialogo);

        //Poner el drawable correcto para cada dialogo
        if (tipoDialogo.equals("advertencia")) {
            ivDialogo.setImageDrawable(getActivity().getDrawable(R.drawable.img_advertencia_amarillo));
        } else if (tipoDialogo.equals("informacion")) {
            ivDialogo.setImageDrawable(getActivity().getDrawable(R.drawable.info));
        }

    }

    private void respuesta() {
        // The last-click time is shared with the other dialogs, so a tap that comes right after
        // closing another dialog can be ignored here until tiempoEspera milliseconds have passed.
        if (SystemClock.elapsedRealtime() - VariablesGlobales.getInstance().getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VariablesGlobales.getInstance().setmLastClickTime(SystemClock.elapsedRealtime());

            // The dialog closes even when no callback was given.
            if (respuestaOK != null)
                respuestaOK.aceptar();

            VariablesGlobales.getInstance().setDialog(null);
            dismiss();
        }
    }

}
