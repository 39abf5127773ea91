/*
 * Lets the user pick one of four price levels and apply it. When the views are built, the current
 * level is read from VariablesGlobales and highlighted. Tapping an option only restyles the four
 * options and keeps the choice in numPrecio. Only the accept button writes it back to
 * VariablesGlobales and calls FragmentMenu.cambioMoneda before dismissing, while back and cancel
 * dismiss without saving.
 */
package com.jalralio.comandero.modulos.dialogoCambiarPrecio;

import android.app.Dialog;
import android.graphics.Color;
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

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoCambiarPrecio extends DialogFragment {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private TextView tvUno, tvDos, tvTres, tvCuatro;
    /**
     * Pending choice: 1 to 4 from taps, or on opening whatever getNumPrecio returned, even a value
     * outside that range.
     */
    private int numPrecio;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public Dialog onCreateDialog( @Nullable Bundle savedInstanceState) {
        // Wraps the window callback in UserInteractionAwareCallback with the activity, and records
        // this dialog in the shared globals.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // WRAP_CONTENT on both sides sizes the window to its layout instead of the
            // dialog_completo default.
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }

        // Not cancelable, so the dialog closes only through back, cancel or accept.
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        //Seleccionamos el layout que vamos a utilizar en este fragmento
        View view = inflater.inflate(R.layout.dialogo_cambiar_precio, container, false);

        //  inicializamos los componentes del layout
        inicializarComponentes(view);

        return view;
    }

    //Metodo encagado de inicializar nuestros componentes del layout
    public void inicializarComponentes(View view){

        tvUno = view.findViewById(R.id.tvUno);
        tvDos = view.findViewById(R.id.tvDos);
        tvTres = view.findViewById(R.id.tvTres);
        tvCuatro = view.findViewById(R.id.tvCuatro);

        // Each option passes its fixed level to actualziarSelect.
        tvUno.setOnClickListener(v -> actualziarSelect(1));
        tvDos.setOnClickListener(v -> actualziarSelect(2));
        tvTres.setOnClickListener(v -> actualziarSelect(3));
        tvCuatro.setOnClickListener(v -> actualziarSelect(4));

        // The initial highlight must come after the four lookups above, because actualziarSelect
        // restyles all four views.
        actualziarSelect(VARGLOBAL.getNumPrecio());

        ImageView btnRegresar = view.findViewById(R.id.btnRegresar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);


        btnRegresar.setOnClickListener(v -> {
            // Back and cancel clear the shared alert-dialog reference and leave the stored price
            // level untouched.
            VARGLOBAL.setAlertDialog(null);
            dismiss();
        });

        btnCancelar.setOnClickListener(v -> {
            VARGLOBAL.setAlertDialog(null);
            dismiss();
        });

        btnAceptar.setOnClickListener(v -> {
            // Accept is the only path that commits numPrecio to the globals, and
            // FragmentMenu.cambioMoneda is called after the new level is stored.
            VARGLOBAL.setNumPrecio(numPrecio);
            VARGLOBAL.setAlertDialog(null);
            FragmentMenu.cambioMoneda();
            dismiss();
        });

    }
    /**
     * Resets all four options to grey, then highlights the one matching num; with num 3, tvTres
     * turns white on toolbar blue and the rest stay grey. A value outside 1 to 4 leaves all four
     * grey but is still kept in numPrecio.
     */
    public void actualziarSelect( int num){
        //Regresamos el valor por default de todos los campos
        tvUno.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvUno.setBackgroundColor(getResources().getColor(R.color.gris_fondo_item_cate));

        tvDos.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvDos.setBackgroundColor(getResources().getColor(R.color.gris_fondo_item_cate));

        tvTres.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvTres.setBackgroundColor(getResources().getColor(R.color.gris_fondo_item_cate));

        tvCuatro.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvCuatro.setBackgroundColor(getResources().getColor(R.color.gris_fondo_item_cate));

        // Seleccionamos el elemento que se le dio click
        if (num == 1){
            tvUno.setTextColor(Color.WHITE);
            tvUno.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));
        }else if (num == 2){
            tvDos.setTextColor(Color.WHITE);
            tvDos.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));
        }else if (num == 3){
            tvTres.setTextColor(Color.WHITE);
            tvTres.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));
        }else if (num == 4){
            tvCuatro.setTextColor(Color.WHITE);
            tvCuatro.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));
        }

        numPrecio = num;
    }


}
