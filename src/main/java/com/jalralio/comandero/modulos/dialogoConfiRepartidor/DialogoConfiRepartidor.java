/*
 * Lets the user pick one of three status codes, a barcode-or-QR option and an on/off switch, then
 * save them to MySharedPreferences. inicializarComponentes loads the stored values and draws them.
 * Each option click only changes the fields `status` and `isQR` and redraws the check images.
 * onClick writes these fields and the switch back to MySharedPreferences only when Aceptar is
 * pressed. The dialog is stored in VariablesGlobales while it is shown and cleared there when
 * either button closes it.
 */
package com.jalralio.comandero.modulos.dialogoConfiRepartidor;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoConfiRepartidor extends DialogFragment implements View.OnClickListener {
    private VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private MySharedPreferences MY_SHARED = MySharedPreferences.getInstance();

    private LinearLayout btnPendiente, btnEnviado, btnEntregado, btnCancelar, btnAceptar, btnBarras, btnQR;
    /**
     * Status code chosen on screen, 0, 1 or 2. It is held here until Aceptar saves it.
     */
    private int status;
    private ImageView ivPendiente, ivEnviado, ivEntregado, ivBarras, ivQR;
    /**
     * True means QR is selected and false means barcode. Like `status`, it is saved only on
     * Aceptar.
     */
    private boolean isQR;
    private SwitchCompat switchVerEnvios;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if(window != null){
            // The window's existing callback is handed to UserInteractionAwareCallback together
            // with the activity, and the wrapper replaces it.
            window.setCallback(new UserInteractionAwareCallback(
                window.getCallback(), getActivity()
            ));
        }
        // The global reference lasts while the dialog is open. onClick sets it back to null before
        // dismissing.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside touches cannot close the dialog, so Aceptar and Cancelar are
        // the only ways out.
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.dialogo_confi_repartidor, container, false);
        /*
            Inicializa los componentes.
         */
        inicializarComponentes(vista);

        return vista;
    }

    public void inicializarComponentes(View vista){
        switchVerEnvios = vista.findViewById(R.id.switchVerEnvios);
        switchVerEnvios.setChecked(MY_SHARED.isVerEnviosRepartidor());

        btnPendiente = vista.findViewById(R.id.btnPendiente);
        btnEnviado = vista.findViewById(R.id.btnEnviado);
        btnEntregado = vista.findViewById(R.id.btnEntregado);
        btnCancelar = vista.findViewById(R.id.btnCancelar);
        btnAceptar = vista.findViewById(R.id.btnAceptar);
        btnBarras = vista.findViewById(R.id.btnBarras);
        btnQR = vista.findViewById(R.id.btnQR);

        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        // The codes do not follow the button order: Enviado stores 2 and Entregado stores 1.
        btnPendiente.setOnClickListener(v -> {actualizarSelect(0);});
        btnEnviado.setOnClickListener(v -> {actualizarSelect(2);});
        btnEntregado.setOnClickListener(v -> {actualizarSelect(1);});

        btnBarras.setOnClickListener(v -> {actualizarSelectCodigo(false);});
        btnQR.setOnClickListener(v -> {actualizarSelectCodigo(true);});

        ivPendiente = vista.findViewById(R.id.ivPendiente);
        ivEnviado = vista.findViewById(R.id.ivEnviado);
        ivEntregado = vista.findViewById(R.id.ivEntregado);
        ivBarras = vista.findViewById(R.id.ivBarras);
        ivQR = vista.findViewById(R.id.ivQR);

        // This must run after the image views are looked up, because both actualizar methods draw
        // on them.
        actualizarSelect(MY_SHARED.getStatusRepartidor());
        actualizarSelectCodigo(MY_SHARED.isCodigoQR());
    }

    @Override
    public void onClick(View view) {
        // Clicks closer together than R.integer.tiempoEspera milliseconds are ignored. The
        // timestamp is shared globally, so a recent click in another dialog also counts. Example:
        // last click at 10000 ms, now 10200 ms, wait 500 → ignored.
        if(SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() <
            getResources().getInteger(R.integer.tiempoEspera)) return;
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if(view == btnAceptar){
            // Only Aceptar persists. Cancelar skips this block and just closes, which discards the
            // on-screen choices.
            MY_SHARED.setStatusRepartidor(status);
            MY_SHARED.setVerEnviosRepartidoret(switchVerEnvios.isChecked());
            MY_SHARED.setCodigoQR(isQR);
        }

        VARGLOBAL.setDialog(null);
        dismiss();
    }

    /**
     * All three images are reset before one is marked. A value other than 0, 1 or 2 is still
     * stored in `status` but leaves every box unmarked.
     */
    public void actualizarSelect(int status){
        this.status = status;
        ivPendiente.setImageDrawable(getResources().getDrawable(R.mipmap.unselect_cuadro));
        ivEntregado.setImageDrawable(getResources().getDrawable(R.mipmap.unselect_cuadro));
        ivEnviado.setImageDrawable(getResources().getDrawable(R.mipmap.unselect_cuadro));

        if(status == 0)
            ivPendiente.setImageDrawable(getResources().getDrawable(R.mipmap.select_cuadro));
        else if(status == 2)
            ivEnviado.setImageDrawable(getResources().getDrawable(R.mipmap.select_cuadro));
        else if(status == 1)
            ivEntregado.setImageDrawable(getResources().getDrawable(R.mipmap.select_cuadro));
    }

    /**
     * The two images are always set opposite to each other, so exactly one code type appears
     * selected.
     */
    public void actualizarSelectCodigo(boolean isQR){
        this.isQR = isQR;
        ivQR.setImageDrawable(isQR ? getResources().getDrawable(R.mipmap.select_cuadro) :
            getResources().getDrawable(R.mipmap.unselect_cuadro));
        ivBarras.setImageDrawable(isQR ? getResources().getDrawable(R.mipmap.unselect_cuadro) :
            getResources().getDrawable(R.mipmap.select_cuadro));
    }

}
