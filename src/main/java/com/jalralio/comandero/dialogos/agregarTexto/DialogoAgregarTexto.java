/*
 * Dialog for entering a single line of text, built on MyDialog. The title, the starting text and
 * the maximum length come from the fragment arguments "titulo", "dato" and "leng". Aceptar sends
 * the trimmed text to the RespuestaString callback. Both buttons hide the keyboard, clear the
 * global dialog reference and dismiss. Cancelar sends nothing back.
 */
package com.jalralio.comandero.dialogos.agregarTexto;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaString;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoAgregarTexto extends MyDialog {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * The callback is stored in MyDialog's respuestaString field, which the Aceptar handler reads.
     */
    public DialogoAgregarTexto(RespuestaString respuestaString) {
        super(respuestaString);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogo_agregar_texto, container, false);
        inicializarComponentes(rootView);
        return rootView;
    }

    private void inicializarComponentes(View rootView) {
        //*****TextView - Titulo
        TextView txtTitulo = rootView.findViewById(R.id.txtTitulo);
        // Arguments must be set before the dialog is shown, because the title, the length limit
        // and the initial text are all read from them here.
        txtTitulo.setText(getArguments().getString("titulo"));
        //*****EditText - Dato
        EditText edtDato = rootView.findViewById(R.id.edtDato);

        InputFilter[] filtro = new InputFilter[1];
        // Bundle.getInt returns 0 when "leng" is absent, which gives a LengthFilter of 0 that
        // rejects every character typed.
        filtro[0] = new InputFilter.LengthFilter(getArguments().getInt("leng"));
        edtDato.setFilters(filtro);

        // The text is set after the filter, so a starting text longer than "leng" is cut short;
        // for example, with leng 4, "Mesa 12" shows as "Mesa".
        edtDato.setText(getArguments().getString("dato"));
        //*****CANCELAR
        LinearLayout btnCancelar = rootView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(v -> {
            MetodosGenerales.getInstance().ocultraTeclado(getContext(), edtDato);
            VARGLOBAL.setDialog(null);
            dismiss();
        });
        //*****ACEPTAR
        LinearLayout btnAceptar = rootView.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(v -> {
            // Leading and trailing spaces are dropped before the text is sent; with no callback,
            // the dialog just closes.
            if (respuestaString != null)
                respuestaString.respuestaString(edtDato.getText().toString().trim());
            MetodosGenerales.getInstance().ocultraTeclado(getContext(), edtDato);
            // The global reference is cleared here and again by MyDialog.onDismiss.
            VARGLOBAL.setDialog(null);
            dismiss();
        });
    }
}
