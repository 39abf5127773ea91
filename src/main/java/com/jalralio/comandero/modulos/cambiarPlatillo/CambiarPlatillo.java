/*
 * Replaces one dish of a combo being built with another dish from the same group. The arguments
 * give pos, the index of the entry in the shared listPlatillosComboBase, and a BaseMezclador whose
 * data are the choices, shown in a three-column grid through AdapterCambiarPlt. On accept, a
 * choice that needs no preparation is written straight into the list by agregarPlatilloDirecto;
 * otherwise AddPlatillo opens with origen "cambiarPGrupoCombo". pos, the dialog and the mezclador
 * are static so the static replacement methods can reach them, which requires onStart to have
 * stored dialogo first.
 */
package com.jalralio.comandero.modulos.cambiarPlatillo;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BaseMezclador;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Combos;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

public class CambiarPlatillo extends DialogFragment implements View.OnClickListener {

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private ImageView ivDialogo;
    private TextView tvTitulo,tvCantidad;
    private LinearLayout btnCancelar,btnAceptar;
    private static AdapterCambiarPlt adapterCambiarPlt;
    private static BaseMezclador baseMezclador;
    /**
     * A copy of the mezclador's data handed to the adapter. addAll keeps the order, so adapter
     * positions also index baseMezclador.getData() directly.
     */
    private ArrayList<BaseData> listPlatillosGrupo;
    private RecyclerView rvPlatillos;
    private static Combos objCombo;

    /**
     * Index of the entry to replace in listPlatillosComboBase. It is read from the arguments
     * whenever the view is created and is used by both static replacement methods.
     */
    private static int pos;
    /**
     * Set in onStart. The static methods close the dialog through this field.
     */
    private static Dialog dialogo;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requests a visible soft keyboard and makes the window pan, rather than resize, when the
        // keyboard opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialogo = dialog;
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Non-cancelable, so the dialog closes only through Cancelar or a completed replacement.
        dialogo.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cambiar_platillo_combo, container, false);
        pos = getArguments().getInt("pos");
        // baseMezclador is read from the arguments on first creation. On recreation, the
        // static value already held is reused when it is still present.
        if (savedInstanceState == null || baseMezclador == null) {
            baseMezclador = getArguments().getParcelable("objeto");
        }
        inicializarcomponentes(v);
        inicializarDatos();

        return v;
    }

    public void inicializarcomponentes(View view){
        ivDialogo = view.findViewById(R.id.ivDialogo);
        tvTitulo = view.findViewById(R.id.tvTitulo);
        tvCantidad = view.findViewById(R.id.tvCantidad);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnCancelar = view.findViewById(R.id.btnCancelar);

        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        tvCantidad.setVisibility(View.GONE);

        rvPlatillos = view.findViewById(R.id.rvMesas);
        rvPlatillos.setHasFixedSize(false);
        // Three choices are shown per row.
        final GridLayoutManager layoutManager
                = new GridLayoutManager(getActivity(), 3);
        rvPlatillos.setLayoutManager(layoutManager);
        adapterCambiarPlt = new AdapterCambiarPlt();
        rvPlatillos.setAdapter(adapterCambiarPlt);
    }

    public void inicializarDatos(){
        ivDialogo.setImageDrawable(getResources().getDrawable(R.drawable.combo));
        tvTitulo.setText("Cambiar Platillo");
        listPlatillosGrupo = new ArrayList<>();
        listPlatillosGrupo.addAll(baseMezclador.getData());
        adapterCambiarPlt.setmDataSet(listPlatillosGrupo);
    }

    @Override
    public void onClick(View v) {
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnCancelar) {
            dismiss();
        } else if(v == btnAceptar){
            verificar();
        }
    }

    public void verificar(){
        // The selection indexes baseMezclador.getData() because the adapter holds a same-order
        // copy of it. A value of -1 means nothing is selected, and the user gets a toast instead.
        int opcSelect = adapterCambiarPlt.getOpcSelect();
        if(opcSelect >= 0){
            if(baseMezclador.getData().get(opcSelect).isRequerirPreparacion() == false) {
                agregarPlatilloDirecto(baseMezclador.getData().get(opcSelect));
            } else {
                Bundle info = new Bundle();
                info.putParcelable("objeto", (Parcelable) baseMezclador.getData().get(opcSelect));
                info.putInt("pos", 0);
                info.putString("origen", "cambiarPGrupoCombo");
                AddPlatillo dialogoAddPlt = new AddPlatillo();
                dialogoAddPlt.setArguments(info);
                dialogoAddPlt.show(getFragmentManager(), "add_platillos");
            }
        } else {
            METODOS_GENERALES.mostrarToast("Aún no selecciona el platillo. ","short",getActivity());
        }
    }

    /**
     * Replaces the entry at pos with clones of datos. Items that are optional but not bulk, have a
     * preparation other than -1, or carry ingredients are split into one entry per unit. All other
     * items become a single entry that carries the whole quantity.
     */
    public static void agregarPlatilloDirecto(BaseData datos){
        BaseData copiaPlt = null;
        try {
            copiaPlt = (BaseData) datos.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Stays -1 unless the quantity is above 1. In that case the shared counter is incremented
        // and its new value groups all the split entries.
        int idMezclador = -1;
        if((!datos.isGranel() && datos.isOpcional()) ||
                datos.getPreparacion() != -1 || datos.getListIngredientes().size() > 0) {
            if (copiaPlt.getCantidad().intValue() > 1) {
                VARGLOBAL.setIdMezclador(VARGLOBAL.getIdMezclador() + 1);
                idMezclador = VARGLOBAL.getIdMezclador();
            }
            // Divides the extra cost evenly across units at 128-bit decimal precision, and a zero
            // quantity gives zero instead of dividing. Example: quantity 3 and extra cost 15 give
            // three entries with extra cost 5 each, each with totalSelect 1 and quantity 3.
            BigDecimal tanto = copiaPlt.getCantidad().signum() == 0 ? BigDecimal.ZERO
                    : copiaPlt.getCostoExtra().divide(copiaPlt.getCantidad(), MathContext.DECIMAL128);
            for (int x = 0; x < datos.getCantidad().intValue(); x++) {
                copiaPlt.setTotalSelect(BigDecimal.ONE);
                copiaPlt.setCantidad(datos.getCantidad());
                // The replacement takes the order of the entry at pos. New entries are appended at
                // the end, so pos still points at the old entry on every pass.
                copiaPlt.setOrden(VARGLOBAL.getListPlatillosComboBase().get(pos).getOrden());
                copiaPlt.setComentario(datos.getComentario());
                copiaPlt.setIdMezclador(idMezclador);
                copiaPlt.setCostoExtra(tanto);
                copiaPlt.setPedido(datos.getPedido());
                copiaPlt.setOpcional(datos.isOpcional());

                // copiaPlt is reused on every pass, so each add stores a fresh clone. Adding
                // copiaPlt itself would put one shared object into the list several times.
                try {
                    VARGLOBAL.getListPlatillosComboBase().add((BaseData) copiaPlt.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            copiaPlt.setTotalSelect(datos.getCantidad());
            copiaPlt.setCantidad(datos.getCantidad());
            copiaPlt.setOrden(VARGLOBAL.getListPlatillosComboBase().get(pos).getOrden());
            copiaPlt.setComentario(datos.getComentario());
            // On this path the item keeps its own mezclador id and its whole extra cost, and
            // totalSelect equals the quantity.
            copiaPlt.setIdMezclador(datos.getIdMezclador());
            copiaPlt.setCostoExtra(datos.getCostoExtra());
            copiaPlt.setPedido(datos.getPedido());
            copiaPlt.setOpcional(datos.isOpcional());

            try {
                VARGLOBAL.getListPlatillosComboBase().add((BaseData) copiaPlt.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // Removal comes last because the additions were appended, so index pos still names the
        // replaced entry. Removing first would shift the list and make get(pos) read a different
        // entry.
        VARGLOBAL.getListPlatillosComboBase().remove(pos);
        // Calls AddCombos.actualizarResumenMezcladoresBase, then closes the dialog stored in
        // onStart.
        AddCombos.actualizarResumenMezcladoresBase();
        dialogo.dismiss();
    }

    /**
     * Appends a clone of each given item unchanged, with no adjustment of order or cost. It then
     * removes the entry at pos, which the appends leave in place, calls
     * AddCombos.actualizarResumenMezcladoresBase and closes the dialog stored in onStart.
     */
    public static void cambiarPlatilloCombo(ArrayList<BaseData> data){
        for(int i = 0;i < data.size();i++){
            BaseData copiaPlt = null;
            try {
                copiaPlt = (BaseData) data.get(i).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            try {
                VARGLOBAL.getListPlatillosComboBase().add((BaseData) copiaPlt.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        VARGLOBAL.getListPlatillosComboBase().remove(pos);
        AddCombos.actualizarResumenMezcladoresBase();
        dialogo.dismiss();
    }
}
