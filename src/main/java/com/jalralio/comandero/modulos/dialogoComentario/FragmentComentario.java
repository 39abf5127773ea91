/*
 * Shows a dialog that cannot be cancelled, where the user edits a free-text comment, and hands the
 * trimmed text to a receiver chosen by the "origen" argument. onCreateView reads the arguments,
 * fills the text box, puts the cursor at the end and forces the soft keyboard open. Aceptar sends
 * the text to one of several static setters, while Cancelar throws it away. Both buttons end in
 * cerrarDialogo, which hides the keyboard and puts back the dialog that VariablesGlobales held
 * before this one opened, so nested dialogs leave the shared reference on the one underneath.
 */
package com.jalralio.comandero.modulos.dialogoComentario;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.addCombos.AdapterResumenCom;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.configuracionGlobal.ConfiguracionGlobal;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class FragmentComentario extends DialogFragment implements View.OnClickListener {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private EditText edtComentario;
    private LinearLayout btnCancelar;
    private LinearLayout btnAceptar;
    /**
     * Holds the dialog that VariablesGlobales had registered before this one opened; cerrarDialogo
     * puts it back when it is not null.
     */
    private Dialog dialogAnterior;
    String comentario;
    /**
     * This field is static, so every instance shares it, and it holds the origin read by the most
     * recently created view.
     */
    private static String origen;

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Pans the window instead of resizing it, and asks for the keyboard to be visible when the
        // dialog gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        dialogAnterior = VARGLOBAL.getDialog();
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
        // Back presses and touches outside the window are ignored, so only the two buttons close
        // the dialog.
        dialog.setCancelable(false);
        // Paired with the call that passes 1 after either button closes the dialog.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        METODOS_GENERALES.ocultraTeclado(getActivity(),edtComentario);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogo_comentario, container, false);
        // Both arguments are required, because inicializarComponentes calls length() on the
        // comment, so the "comentario" argument cannot be null.
        comentario = getArguments().getString("comentario");
        origen = getArguments().getString("origen");
        inicializarComponentes(v);
        return v;
    }

    public void inicializarComponentes(View view) {
        edtComentario = view.findViewById(R.id.edtComentario);
        edtComentario.setText(comentario);
        // Puts the cursor after the existing text; for example, a 12-character comment puts it at
        // index 12.
        edtComentario.setSelection(comentario.length());
        edtComentario.requestFocus();

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open, on top of the soft input mode already set on the window.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Ignores taps that arrive less than R.integer.tiempoEspera milliseconds after the last
        // accepted tap; the timestamp lives in VariablesGlobales, so other screens that use the
        // same check share it.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnCancelar) {
            METODOS_GENERALES.ocultraTeclado(getActivity(),edtComentario);
            cerrarDialogo();
            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
        } else if (v == btnAceptar) {
            METODOS_GENERALES.ocultraTeclado(getActivity(),edtComentario);
            // Reads the edited text; every receiver gets it trimmed, so "  sin sal " becomes "sin
            // sal".
            comentario = edtComentario.getText().toString();
            // Each origen value is sent to one static setter in another module; an origen that
            // matches none of them only closes the dialog.
            if (origen.equals("addPlatillo")) {
               AddPlatillo.setComentario(comentario.trim());
            } else if (origen.equals("addCombos")) {
                AddCombos.setComentario(comentario.trim());
            } else if(origen.equals("listResumenCombo")) {
                AdapterResumenCom.actualziarComentario(comentario.trim());
            } else if (origen.equals("global")) {
                ConfiguracionGlobal.setComentario(comentario.trim());
            } else if (origen.equals("comanda")) {
                FragmentMenu.setcomentario(comentario.trim());
            } else if (origen.equals("comanda_port")) {
                FragmentResumenComanda.setcomentario(comentario.trim());
            } else if (origen.equals("combo")) {
            }
            cerrarDialogo();
            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());

        }
    }


    public void cerrarDialogo() {
        METODOS_GENERALES.ocultraTeclado(getActivity(), edtComentario);
        // The previous dialog is put back only when one was registered; otherwise the shared
        // reference still points at this dismissed dialog.
        if (dialogAnterior != null) {
            Log.e("ESto es el nivel", "DOnde si entra a desbloquear la pantalla de la pagina ");
            VARGLOBAL.setDialog(dialogAnterior);
        }

        Log.e("Aqui simplemente", "Esta cerrando el dialogo");
        dismiss();
    }
}
