/*
 * Modal dialog that lists the preparation options of one dish and hands the dish, with the chosen
 * option, to FragmentMenu.agregarPlatilloBase. It works on a clone of the dish passed as the
 * "objeto" argument, or on the parcelable copy saved before recreation. It then looks up the
 * preparation group whose id matches the dish and loads that group into the adapter. Close sends
 * the dish with -1, while Accept and Edit need a selection first; Edit also opens AddPlatillo on
 * the last entry of the global base-order list. Rotation is locked in onStart and released on each
 * button path that dismisses, and the dialog is registered in VariablesGlobales while it is open.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Dialog;
import android.os.Bundle;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoSeleccionarPreparacion extends DialogFragment {
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    private RecyclerView rvPreparaciones;
    private AdapterPreparacionesAP adapterPreparaciones;
    private ImageView btnCerrar;
    private LinearLayout btnEditar, btnAceptar;

    private ArrayList<ListarPreparaciones.Preparaciones> listaPreparaciones;
    /**
     * Working copy of the dish: built with clone() on first creation and restored from the saved
     * state after recreation, so every button sends this copy.
     */
    private ListarPlatillos objPlatillo;


    public DialogoSeleccionarPreparacion() {
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Wraps the window's existing callback in UserInteractionAwareCallback together with
            // the activity, then installs the wrapper in its place.
            Window.Callback callback = dialogWindow.getCallback();
            callback = new UserInteractionAwareCallback(callback, getActivity());
            dialogWindow.setCallback(callback);
        }
        // Kept globally while open; every button path that dismisses the dialog sets it back to
        // null.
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
        // Back press and outside touches cannot close the dialog, so only the three buttons end
        // it, each of which also restores rotation.
        dialog.setCancelable(false);
        // Called with 0 here and with 1 on every button path that dismisses the dialog.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_seleccionar_preparacion, container, false);
        inicializarComponentes(view);
        // A null state means first creation, so the dish comes from the arguments; after
        // recreation the copy stored by onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            ListarPlatillos platillo = (ListarPlatillos) getArguments().get("objeto");
            try {
                objPlatillo = platillo.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        } else {
            objPlatillo = savedInstanceState.getParcelable("objPlatillo");
        }

        // Must run after inicializarComponentes has created the adapter and after objPlatillo is
        // set, because it reads both.
        cargarDatosPreparaicones();

        return view;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the working copy under the key that onCreateView reads back when the dialog is
        // recreated.
        outState.putParcelable("objPlatillo", objPlatillo);
    }


    public void inicializarComponentes(View v){
        rvPreparaciones = (RecyclerView) v.findViewById(R.id.rvPreparaciones); //RecyclerView que contendrá la lista de preparciones del platillo seleccionado
        rvPreparaciones.setHasFixedSize(false);
        GridLayoutManager lManger = new GridLayoutManager(getActivity(), 1); //LayouManager del RecyclerView rvPreparaciones, la lista es de una columna
        rvPreparaciones.setLayoutManager(lManger);
        adapterPreparaciones = new AdapterPreparacionesAP(); //inicializamos nuestro adapter
        rvPreparaciones.setAdapter(adapterPreparaciones); //pasamos el adaptador al RV

        btnCerrar = (ImageView) v.findViewById(R.id.btnCerrar); //Inicializamos los botones del cuadro de dialogo
        btnEditar = (LinearLayout) v.findViewById(R.id.btnEditar);
        btnAceptar = (LinearLayout) v.findViewById(R.id.btnAceptar);

        btnCerrar.setOnClickListener(new View.OnClickListener() { //Listener del botón para cerrar el cuadro de dialogo
            @Override
            public void onClick(View view) {
                // -1 sends the dish without a preparation instead of discarding it.
                FragmentMenu.agregarPlatilloBase(objPlatillo, -1);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                dismiss();
                VARGLOBAL.setDialog(null); //limpiamos el dialogo activo guardado
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() { //Listener del botón para aceptar la preparación seleccionada
            @Override
            public void onClick(View view) {
                // getPrepSelect returns -1 while no row is chosen, and then only a toast is shown.
                if(adapterPreparaciones.getPrepSelect() != -1) {
                    FragmentMenu.agregarPlatilloBase(objPlatillo, adapterPreparaciones.getPrepSelect()); //enviamos el platillo base y la preparacion seleccionada a la base comanda

                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    dismiss(); //cerramos el cuadro de dialogo actual
                    VARGLOBAL.setDialog(null);
                }else{
                    METODOS_GENERALES.mostrarToast("Aún no seleccionas una preparación", "short", getActivity());
                }
            }
        });
        // Final copy of the root view so the anonymous listener can pass it to ocultraTeclado.
        final View v2 = v;
        btnEditar.setOnClickListener(new View.OnClickListener() { //cuadro de dialogo para editar el platillo
            @Override
            public void onClick(View view) {
                if(adapterPreparaciones.getPrepSelect() != -1) {
                    FragmentMenu.agregarPlatilloBase(objPlatillo, adapterPreparaciones.getPrepSelect());

                    Bundle data = new Bundle(); //pasamos como parametro la opcion seleccionada
                    // Index of the last entry in the global base-order list, read after the add
                    // above: with 4 entries, opcSelect is 3.
                    data.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size()-1);
                    data.putString("origen", "resumenComanda");

                    AddPlatillo  dialog = new AddPlatillo();
                    dialog.setArguments(data);
                    // The editor is shown before this dialog dismisses itself.
                    dialog.show(getFragmentManager(), "agregar_platillo_menu");

                    METODOS_GENERALES.ocultraTeclado(getActivity(), v2);

                    dismiss(); //cerramos el cuadro de dialogo actual
                    VARGLOBAL.setDialog(null);
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                }else{
                    METODOS_GENERALES.mostrarToast("Aún no seleccionas una preparación", "short", getActivity());
                }
            }
        });
    }

    public void cargarDatosPreparaicones(){
        // A new list on each load, so the adapter never receives entries from an earlier call.
        listaPreparaciones = new ArrayList<ListarPreparaciones.Preparaciones>();
        // A dish whose preparation id is -1 has no group, so the adapter gets an empty list.
        if(objPlatillo.getPreparaciones() != -1) {
            // Linear search over the global preparation groups; break stops at the first group
            // whose getPreId matches, and no match leaves the list empty.
            for(int x=0 ; x < VARGLOBAL.getMyListas().getArrayListaPreparaciones().size(); x++){
                if(objPlatillo.getPreparaciones() == VARGLOBAL.getMyListas().getArrayListaPreparaciones().get(x).getPreId()) {
                    listaPreparaciones.addAll(VARGLOBAL.getMyListas().getArrayListaPreparaciones().get(x).getPreparaciones());
                    break;
                }
            }
        }
        // The dish's getMyPreparacion value is passed along with the options.
        adapterPreparaciones.setmDataSet(listaPreparaciones, objPlatillo.getMyPreparacion());
    }
}
