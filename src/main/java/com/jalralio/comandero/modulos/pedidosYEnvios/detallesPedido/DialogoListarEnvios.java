/*
 * A dialog that shows the shipments passed in its arguments in a vertical list and lets the user
 * confirm one of them. When the dialog is built it wraps the window callback and registers itself
 * in the shared VariablesGlobales singleton, and each button path that closes it clears that
 * reference first. Clicks pass a debounce check against a last-click time kept in the same
 * singleton. Accept reads the chosen index from AdapterEnviosDetalle's static selection and passes
 * it to DetallesPedido; -1 means nothing has been chosen yet.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoListarEnvios extends DialogFragment implements View.OnClickListener {

    private RecyclerView rvEnvios;
    private ArrayList<Envios> listaEnvios;
    private AdapterEnviosDetalle adapterEnviosDetalle;

    private LinearLayout btnAceptar, btnCancelar;
    private ImageView btnSalir;

    /**
     * Shared singleton that holds the currently open dialog and the last click time used by every
     * screen's debounce.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The wrapper receives the existing callback, so window events still reach it.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Other code can find the open dialog through this reference; onClick sets it back to null
        // before each dismiss.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // With cancelling turned off, back and outside touches do not close the dialog, so the
        // buttons are the only way out and each of them clears the global reference.
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_lista_envios, container, false);
        // The arguments must carry a parcelable list under "lista". It is read before
        // inicializarComponentes because the adapter is filled from it.
        listaEnvios = getArguments().getParcelableArrayList("lista");
        inicializarComponentes(view);
        return view;
    }

    public void inicializarComponentes(View view) {
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnSalir = view.findViewById(R.id.btnCerrar);
        btnSalir.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        rvEnvios = view.findViewById(R.id.rvEnvios);
        rvEnvios.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvEnvios.setLayoutManager(linearLayoutManager);

        //Define el adaptador y lo configura al recyclerView
        adapterEnviosDetalle = new AdapterEnviosDetalle(getActivity());
        rvEnvios.setAdapter(adapterEnviosDetalle);
        // The data is handed over after the adapter is attached to the list.
        adapterEnviosDetalle.setmDataSet(listaEnvios);
    }

    @Override
    public void onClick(View v) {
        // Preveniendo doble click
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        // The timestamp is global, so a click on any other screen shortly before also blocks this
        // one. For example, with a wait of 500 ms, a click 300 ms after the previous one returns
        // early; the check is strict here.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // Cancel and the close icon both leave without choosing anything.
        if (v == btnCancelar || v == btnSalir){
            VARGLOBAL.setDialog(null);
            dismiss();
        }else if(v == btnAceptar){
            // The selection is read from static adapter state, not from this dialog. If it is -1,
            // a toast is shown and the dialog stays open.
            if (AdapterEnviosDetalle.getSelect() != -1) {
                DetallesPedido.setEnvioSeleccionado(AdapterEnviosDetalle.getSelect());
                VARGLOBAL.setDialog(null);
                dismiss();
            } else
                MetodosGenerales.getInstance().mostrarToast("Primero debes seleccionar un envío.", "short", getActivity());
        }
    }
}
