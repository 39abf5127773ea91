/*
 * Full-screen dialog where payments are assigned to each delivery account of the current sale,
 * with the combined totals handed back to a caller. onCreateView clones the sale held in
 * VariablesGlobales and gives the clone's account list to AdapterListCuentasEnvio, where payments
 * are entered per account. aceptar requires every account to have payments, sums them per type
 * across accounts, sends four totals to the RespuetsaMultiPago given through setObservable, and
 * stores the clone back in VariablesGlobales. The dialog is registered in VariablesGlobales while
 * open and cleared on the back key, btnBack and a successful accept.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.dialogoMultiPago;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.pojoVentas.CuentasEnvio;
import com.jalralio.comandero.pojoVentas.Pagos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DialogoMultiPago extends DialogFragment {
    //INICIALIZACION DE ELEMENTOS ----------------------------------------------
    //Variables globales
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * aceptar calls this without a null check, so setObservable must be called before the user can
     * accept.
     */
    private RespuetsaMultiPago observable;
    //Objetos contenedores de datos
    private CuentaDatosVenta cuenta;
    //Adapter
    private AdapterListCuentasEnvio adapterListCuentasEnvio;
    //Elementos
    private RecyclerView rvCuentas;
    private LinearLayout btnAceptar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        android.view.Window window = dialog.getWindow();
        // Engancha la protección de inactividad
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the key-up of back is consumed, clearing the registered dialog and
                // dismissing; every other key event returns false and goes on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VARGLOBAL.setDialog(null);
                    dismiss();
                    return true; // pretend we've processed it
                } else
                    return false; // pass on to be processed as normal
            }
        });

        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it is
        // done in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    public void setObservable(RespuetsaMultiPago observable) {
        this.observable = observable;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Sizes the window to fill the screen once the dialog exists.
            d.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Not cancelable, so outside taps do not close it; back is handled by the key listener set
        // in onCreateDialog.
        d.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialogo_multi_pago, container, false);
        //Inicializamos datos
        try {
            // The adapter edits the clone's account list, and only aceptar puts the clone back
            // into VariablesGlobales; if clone() throws, the trace is printed and cuenta stays
            // null.
            cuenta = VariablesGlobales.getInstance().getCuentaDatosVenta().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        inicializarComponentes(v);

        return v;
    }

    //Metodo para mostrar y preparar los componentes que se muestran inicialmente
    private void inicializarComponentes(View v) {
        //Inicializacion del Recycler
        rvCuentas = v.findViewById(R.id.rvCuentas);
        rvCuentas.setHasFixedSize(false);
        // The span count is the orientation constant itself: ORIENTATION_PORTRAIT is 1 and
        // ORIENTATION_LANDSCAPE is 2, giving one column in portrait and two in landscape.
        rvCuentas.setLayoutManager(new GridLayoutManager(getActivity(), getActivity().getResources().getConfiguration().orientation));
        // The adapter gets the clone's own list, so payments it saves are seen here through
        // cuenta.
        adapterListCuentasEnvio = new AdapterListCuentasEnvio(getActivity(), cuenta.getListCuentasEnvio());
        rvCuentas.setAdapter(adapterListCuentasEnvio);

        btnAceptar = v.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this::aceptar);
        //Si esta en portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait stretches the accept button to full width; landscape keeps its width and
            // adds a bottom margin from paddin_toolbar.
            btnAceptar.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) btnAceptar.getLayoutParams();
            marginParams.bottomMargin = (int) getResources().getDimension(R.dimen.paddin_toolbar);
        }

        View btnBack = v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> {
            VARGLOBAL.setDialog(null);
            this.dismiss();
        });
    }

    private void aceptar(View v) {
        // Same double-click guard as the account cards, sharing the last click time in
        // VariablesGlobales, so a card tap just before also blocks this one.
        if ((SystemClock.elapsedRealtime() - VariablesGlobales.getInstance().getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)) {
            VariablesGlobales.getInstance().setmLastClickTime(SystemClock.elapsedRealtime());
            //Verificamos que todos los pedidos esten pagados
            if (validarPagosCompletos()){
                //Variable de forma de pago
                BigDecimal pagoEfectivo = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP), pagoTarjeta = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP),
                        pagoVale = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP), pagoTransferencia = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
                //Sacamos los totales de todas las formas de pago;
                for (CuentasEnvio cuentasEnvio : cuenta.getListCuentasEnvio()) {
                    // Per-type sums use getTotal, starting from 0.00; e.g. one account with cash
                    // 100 and card 60 plus another with cash 50 give cash 150.00, card 60.00, and
                    // 0.00 for types 5 and 4.
                    if (cuentasEnvio.getListPagos() != null) {
                        for (Pagos pagos : cuentasEnvio.getListPagos()) {
                            switch (pagos.getTpaId()) {
                                case 1:
                                    pagoEfectivo = pagoEfectivo.add(pagos.getTotal());
                                    break;
                                case 6:
                                    pagoTarjeta = pagoTarjeta.add(pagos.getTotal());
                                    break;
                                case 5:
                                    pagoVale = pagoVale.add(pagos.getTotal());
                                    break;
                                case 4:
                                    pagoTransferencia = pagoTransferencia.add(pagos.getTotal());
                                    break;
                            }
                        }
                    }
                }
                //Mandamos los datos con los pagos
                ArrayList<Pagos> listpagos = new ArrayList<>();
                // The list always carries all four types in order 1, 6, 5, 4, including zero
                // totals, each with the same value for both amounts.
                listpagos.add(new Pagos(1, pagoEfectivo, pagoEfectivo, ""));
                listpagos.add(new Pagos(6, pagoTarjeta, pagoTarjeta, ""));
                listpagos.add(new Pagos(5, pagoVale, pagoVale, ""));
                listpagos.add(new Pagos(4, pagoTransferencia, pagoTransferencia, ""));
                // The caller is notified before the clone is stored back and the dialog dismissed.
                observable.respuestaMultiPago(listpagos);
                VARGLOBAL.setCuentaDatosVenta(cuenta);
                VARGLOBAL.setDialog(null);
                this.dismiss();
            }
        }
    }

    private boolean validarPagosCompletos(){
        //Validamos todos los pagos que esten completos
        for (CuentasEnvio cuentasEnvio : cuenta.getListCuentasEnvio()){
            // The first account with a null or empty payment list shows a warning and stops the
            // accept; an empty account list passes.
            if (cuentasEnvio.getListPagos() == null || cuentasEnvio.getListPagos().size() == 0){
                MetodosGenerales.getInstance().dlgAdvertencia("Advertencia", "El cambio no puede ser negativo.", getActivity(), 0);
                return false;
            }
        }
        return true;
    }
}
