/*
 * Full-style dialog that lists the currencies from the global state through AdapterMoneda when its
 * "origen" argument is "moneda". On accept, it stores the chosen currency id globally and calls
 * FragmentMenu.cambioMoneda. The created Dialog is registered in VariablesGlobales and cleared on
 * every button path. Rotation handling is called with 0 in onStart and with 1 on each close. The
 * "origen" argument must be present, because several methods call getString on it and equals on
 * the result.
 */
package com.jalralio.comandero.modulos.dialogoLista;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoLista  extends DialogFragment implements View.OnClickListener {

    /**
     * Process-wide singletons shared with the rest of the app.
     */
    private static MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private RecyclerView rvLista;
    private ArrayList<Monedas> listaMonedas;


    private ImageView btnCerrar;
    private LinearLayout btnAceptar, btnEditar;

    private AdapterMoneda adapterMoneda;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        final Window window = dialog.getWindow();

        if (window != null) {
            // Wraps the window's existing callback in UserInteractionAwareCallback together with
            // the activity, keeping the original callback inside the wrapper.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));        }

        // Registers the dialog globally; each button path in onClick sets it back to null after
        // dismiss.
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before onCreateDialog builds the dialog, so that it
        // takes effect.
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart(){
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null){
            // Sizes the window to its content once the dialog is started.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // With cancelable off, the back key and outside touches do not close the dialog, so the
        // dialog closes only through its buttons.
        dialog.setCancelable(false);

        // Mode 0 is used while the dialog is shown; each button path calls this with 1 when
        // closing.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_seleccionar_preparacion, container, false);
        // Must run before inicializarDatos, because cargarMonedas hands data to adapterMoneda,
        // which is created here.
        inicializarComponentes(view);
        inicializarDatos();
        return view;
    }

    public void inicializarComponentes (View v) {
        // Only the "moneda" origin replaces the header icon, cancel icon and texts; other origins
        // keep the layout's defaults.
        if (getArguments().getString("origen").equals("moneda")) {
            ((ImageView) v.findViewById(R.id.ivTitulo)).setImageDrawable(getResources().getDrawable(R.mipmap.moneda));
            ((ImageView) v.findViewById(R.id.ivCancelar)).setImageDrawable(getResources().getDrawable(R.mipmap.mal_dlg));

            ((TextView)v.findViewById(R.id.tvCancelar)).setText(getString(R.string.cancelar));

            TextView tvTitulo = v.findViewById(R.id.tvTitulo);
            tvTitulo.setText(getString(R.string.seleccionar_moneda));
            tvTitulo.setText(getString(R.string.seleccionar_moneda));
        }



        rvLista = v.findViewById(R.id.rvPreparaciones);
        rvLista.setHasFixedSize(false);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        rvLista.setLayoutManager(layoutManager);

        adapterMoneda = new AdapterMoneda();
        rvLista.setAdapter(adapterMoneda);

        btnCerrar = v.findViewById(R.id.btnCerrar);
        btnEditar = v.findViewById(R.id.btnEditar);
        btnAceptar = v.findViewById(R.id.btnAceptar);

        btnCerrar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnEditar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnAceptar) {

            if (getArguments().getString("origen").equals("moneda")) {

            }
            // Permission is checked only when the user accepts. The global id is updated, and the
            // menu notified, only when the choice differs from the current currency.
            if (VARGLOBAL.getPermisos().getComandero().isCambiarMoneda()) {
                if (VARGLOBAL.getIdMoneda() != adapterMoneda.getMonedaSelect()) {
                    VARGLOBAL.setIdMoneda(adapterMoneda.getMonedaSelect());
                    FragmentMenu.cambioMoneda();
                }
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());

            } else {
                // Without permission, rotation is released first and then a warning dialog is
                // shown over the activity.
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
            }
            // Every path dismisses the dialog and then clears the global reference registered in
            // onCreateDialog.
            this.dismiss();
            VARGLOBAL.setDialog(null);
        } else if (view == btnCerrar) {
            if (getArguments().getString("origen").equals("moneda")) {

            }

            this.dismiss();
            VARGLOBAL.setDialog(null);
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());

        } else if (view == btnEditar) {



            if (getArguments().getString("origen").equals("moneda")) {

            }
            this.dismiss();
            VARGLOBAL.setDialog(null);


            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());

        }
    }

    public void inicializarDatos () {
        if (getArguments().getString("origen").equals("moneda")) {
            cargarMonedas();
        }
    }

    public void cargarDatosPreparaicones () {

    }


    /**
     * Copies each value of the global currency collection into a fresh list, in index order
     * through valueAt. It then passes the current global currency id to the adapter as the
     * preselected one.
     */
    public void cargarMonedas() {
        listaMonedas = new ArrayList<>();
        for (int i=0; i<VARGLOBAL.getListaMonedas().size(); i++) {
            listaMonedas.add(VARGLOBAL.getListaMonedas().valueAt(i));
        }
        adapterMoneda.setmDataSet(listaMonedas, VARGLOBAL.getIdMoneda());
    }


}
