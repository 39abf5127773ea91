/*
 * Dialog where the user picks one promotion for a dish from the list passed in its arguments;
 * AdapterPromos renders the list and holds the selection. The dialog registers itself in
 * VariablesGlobales when created, cannot be dismissed by back or outside taps, and locks rotation
 * while shown. Cancel or close, when opened from the menu, still adds the dish without a
 * promotion; accept hands the chosen promotion to the screen named by the "origen" argument. Both
 * closing paths clear the shared dialog, unlock rotation, record the close time and dismiss.
 */
package com.jalralio.comandero.modulos.dialogoPromociones;

import android.app.Dialog;
import android.content.res.Configuration;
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
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class SelectPromo extends DialogFragment implements View.OnClickListener {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERAL = MetodosGenerales.getInstance();

    private ImageView btnCerrar;
    private LinearLayout btnCancelar, btnAceptar;

    private int orientacion;

    private GetPromociones promos;
    private ListarPlatillos platillo;

    private RecyclerView rvPromos;
    private AdapterPromos adapterPromos;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback wrappedCallback = new UserInteractionAwareCallback(window.getCallback(), getActivity());
            window.setCallback(wrappedCallback);
        }
        // Published in shared state and set back to null on each close path in onClick.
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
        Dialog d = getDialog();
        if(d != null){
            d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Back and outside taps cannot close it, so closing goes through the button handlers,
        // which undo the rotation lock.
        d.setCancelable(false);
        // Paired with the calls passing 1 before each dismiss in onClick.
        METODOS_GENERAL.bloquearDesbloquearRotacion(0, getActivity());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.select_promo, container, false);
        orientacion = getResources().getConfiguration().orientation;
        // The arguments must hold "platillo", "promos" and "origen"; getArguments is assumed
        // non-null here and in onClick.
        platillo = getArguments().getParcelable("platillo");
        promos = getArguments().getParcelable("promos");
        inicializarComponentes(v);
        return v;
    }

    public void inicializarComponentes(View v){
        btnCerrar = (ImageView)v.findViewById(R.id.btnCerrar);
        btnCancelar = (LinearLayout)v.findViewById(R.id.btnCancelar);
        btnAceptar = (LinearLayout)v.findViewById(R.id.btnAceptar);

        btnCerrar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        rvPromos = (RecyclerView)v.findViewById(R.id.rvPromos);
        rvPromos.setHasFixedSize(false);


        // One column in portrait and two in any other orientation.
        int columnas = (orientacion != Configuration.ORIENTATION_PORTRAIT) ? 2 : 1;
        GridLayoutManager gridLayoutManager= new GridLayoutManager(getActivity() , columnas);
        rvPromos.setLayoutManager(gridLayoutManager);

        adapterPromos = new AdapterPromos(getActivity());
        rvPromos.setAdapter(adapterPromos);
        // The same list is indexed later by the selected position in onClick.
        adapterPromos.setmDataSet(promos.getPromos());
    }

    @Override
    public void onClick(View view) {
        if(view == btnCerrar || view == btnCancelar) {
            VARGLOBAL.setDialog(null);
            // Only the menu origin adds anything on cancel; other origins simply close.
            if(getArguments().getString("origen").equals("menu")) {
                if (!platillo.isCombo()) {
                    FragmentMenu.agregarPlatilloBase(platillo, -1);
                } else {
                    // A combo is added empty and then opened straight away in AddCombos so its
                    // parts can be chosen.
                    FragmentMenu.agregarComboVacio(platillo);

                    Bundle bundle = new Bundle();
                    // opcSelect is the index of the last entry in the base order list, e.g. 2 when
                    // it holds 3 entries.
                    bundle.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size() - 1);
                    bundle.putString("origen", "platilloMenu");

                    DialogFragment fragmentCombos = new AddCombos();
                    fragmentCombos.setArguments(bundle);
                    fragmentCombos.show(getFragmentManager(), "fragment_platillomenu");

                }
            }
            METODOS_GENERAL.bloquearDesbloquearRotacion(1, getActivity());
            // Stores the close time in shared state using elapsedRealtime, a monotonic clock
            // unaffected by wall-clock changes.
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            dismiss();


        }else if(view == btnAceptar){
            // The adapter position is used directly as an index into promos.getPromos(), the same
            // list given to the adapter.
            int posPromo = adapterPromos.getPromoSelect();
            // With nothing selected the dialog stays open and only shows a toast.
            if(posPromo == -1){
                METODOS_GENERAL.mostrarToast("Aún no selecciona una promoción de la lista", "short", getActivity());
            }else{
                // An origen value matching none of the three branches still closes the dialog
                // without applying the promotion.
                if (getArguments().getString("origen").equals("platillo")) {
                    AddPlatillo.promoSelect(promos.getPromos().get(posPromo));
                } else if(getArguments().getString("origen").equals("menu")) {
                    // From the menu the promotion is applied through CalculosPromociones, which
                    // also receives the fragment manager.
                    CalculosPromociones.setPromo(promos.getPromos().get(posPromo), platillo, getFragmentManager());
                }else if(getArguments().getString("origen").equals("addCombos")) {
                    AddCombos.promoSelect(promos.getPromos().get(posPromo));
                }
                METODOS_GENERAL.bloquearDesbloquearRotacion(1, getActivity());
                VARGLOBAL.setDialog(null);
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                dismiss();
            }
        }


    }
}
