/*
 * Shows a modal dialog to enter a tip for a table group, as an amount or as a whole percentage of
 * the bill total from the arguments, and registers it with a web service. On creation it fetches
 * the previous tip and shows it with its payment method. The percentage buttons write an amount
 * into the amount field, whose text watcher recomputes the percentage views, so that field alone
 * holds what cambiarPropina converts by the exchange rate and sends with the group id and the
 * spinner's payment code. Rotation is locked while open and unlocked on each path that closes it.
 */
package com.jalralio.comandero.modulos.dialogoPropina;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.GetPropina;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.cerrarCuenta.AdapterFiltroMotivo;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogoPropinas extends DialogFragment implements View.OnClickListener, Peticiones.MainViewString, Peticiones.MainViewObject {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    private LinearLayout llPorcentual, llManual, btnCancelar, btnAceptar, btnPorcentual, btnManual;
    private ImageView ivManual, ivMoneda, ivPorcentual,btnCerrar;
    private EditText edtPropinaM, edtPropinaP;
    private TextView tvPorcentajeM, tvTotalCuenta, tvPropinaAnterior, tvTotalPropina;

    private ImageView btnMenos, btnMas;

    /**
     * True shows the amount panel and false the percentage panel; only the panels and the "0"
     * check in cambiarPropina depend on it.
     */
    private boolean isManual;
    /**
     * totalCuenta is the bill total in the current currency and is the divisor of every
     * percentage, so it must not be zero.
     */
    private BigDecimal totalCuenta, propinaAnterior;

    private CallWS callWS;
    private Presentador presentador;

    /**
     * Maps payment codes to display names; its ascending key order also maps spinner positions
     * back to codes.
     */
    private final SparseArray sparseArrayPago = new SparseArray();
    /**
     * Spinner position, not a payment code; it is turned into a code with sparseArrayPago.keyAt
     * when the request is built.
     */
    private int tipoPago;
    private AdapterFiltroMotivo adapterTipoPago;
    private Spinner spinner;

    public DialogoPropinas() {
        // DialogoPropina necesita un constructor vacio
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            // Replaces the window callback with a wrapper built from the previous callback and the
            // host activity.
            UserInteractionAwareCallback interactionAwareCallback = new UserInteractionAwareCallback(callback, getActivity());
            window.setCallback(interactionAwareCallback);
        }
        // Publishes this dialog through the global singleton.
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
        if (dialog != null) {
            // Both dimensions wrap content, overriding the size the dialog_completo style would
            // give.
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        dialog.setCancelable(false);
        // Argument 0 locks rotation while the dialog is open; each closing path calls it again
        // with 1.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_propinas, container, false);
        // The "total" argument must be a decimal string; after trimming, any other text makes the
        // BigDecimal constructor throw NumberFormatException.
        totalCuenta = new BigDecimal(getArguments().getString("total").trim());
        // Inicializar CallWS para poder usar los metodos de WS
        callWS = new CallWS(getActivity());
        isManual = true;
        inicializarComponentes(view);
        // The previous tip is fetched only on a fresh creation and only with the tips permission;
        // without that permission its label is hidden instead.
        if (savedInstanceState == null && VARGLOBAL.getPermisos().getGeneral().isPropinas()) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Propina...");
            ObjectPeticion objectPeticion = new ObjectPeticion(getArguments().getLong("idGrupoMesa"), "getPropina", getActivity());
            // The cast chooses which callback interface the method reference implements, so the
            // reply goes to setDataToObject.
            presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(objectPeticion, "getPropina");
        } else if (!VARGLOBAL.getPermisos().getGeneral().isPropinas()) {
            tvPropinaAnterior.setVisibility(View.GONE);
        }
        return view;
    }

    // Inizializa todos los componentes a utilizar en el cuadro de dialogo
    public void inicializarComponentes(View view) {
        edtPropinaM = view.findViewById(R.id.edtPropinaM);
        edtPropinaP = view.findViewById(R.id.edtPropinaP);
        ivMoneda = view.findViewById(R.id.ivMoneda);
        ivManual = view.findViewById(R.id.ivManual);
        ivPorcentual = view.findViewById(R.id.ivPorcentual);
        tvTotalCuenta = view.findViewById(R.id.tvTotalCuenta);
        tvPorcentajeM = view.findViewById(R.id.tvPorcentajeM);
        tvPropinaAnterior = view.findViewById(R.id.tvPropinaAnterior);
        tvTotalPropina = view.findViewById(R.id.tvTotalPropina);
        llPorcentual = view.findViewById(R.id.llPorcentual);
        llManual = view.findViewById(R.id.llManual);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnMenos = view.findViewById(R.id.btnMenos);
        btnMas = view.findViewById(R.id.btnMas);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnPorcentual = view.findViewById(R.id.btnPorcentual);
        btnManual = view.findViewById(R.id.btnManual);

        btnCerrar.setOnClickListener(this);
        btnMenos.setOnClickListener(this);
        btnMas.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnPorcentual.setOnClickListener(this);
        btnManual.setOnClickListener(this);


        // The flag image and the currency symbol come from the current currency id.
        METODOS_GENERALES.getImgBandera(ivMoneda, String.valueOf(VARGLOBAL.getIdMoneda()));
        tvTotalCuenta.setText(" " + VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(totalCuenta));
        // The tip display starts at zero until the amount field changes.
        tvTotalPropina.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " 0.00");

        edtPropinaM.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("UNO", "UNO " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("DOS", "DOS " + s);
                // An empty field or a lone "." would make the BigDecimal constructor throw, so
                // both count as a tip of zero. This runs on every keystroke and also on each
                // setText from actualizarPropinaPorcentaje or cambiarPropina.
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    BigDecimal propina = new BigDecimal(s.toString());
                    actualizarPropina(propina);
                } else {
                    actualizarPropina(BigDecimal.ZERO);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TRES", "TRES " + s.toString());
            }
        });

        edtPropinaM.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done action submits the tip just as the accept button does.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cambiarPropina();
                    return true;
                }
                return false;
            }
        });

        spinner = view.findViewById(R.id.spinerMetodoPago);

        // Position 0 selects Efectivo by default.
        tipoPago = 0;
        crearSpinner(view);
    }

    // metodo que crea el spinner para los metodos de pago
    public void crearSpinner(View view) {
        // Codes 3 and 7 are absent, so spinner positions and codes differ from position 2 onward.
        sparseArrayPago.put(1, "Efectivo");
        sparseArrayPago.put(2, "Cheque");
        sparseArrayPago.put(4, "Transferencia");
        sparseArrayPago.put(5, "Vales");
        sparseArrayPago.put(6, "Tarjetas");
        sparseArrayPago.put(8, "JALRALIO Pagos");

        // This list must stay in the same order as the ascending keys above, since keyAt(position)
        // picks the code.
        List<String> tipoPagoS = Arrays.asList("Efectivo", "Cheque", "Transferencia", "Vales", "Tarjetas", "JALRALIO Pagos");

        adapterTipoPago = new AdapterFiltroMotivo(getActivity(), tipoPagoS, tipoPago);
        spinner.setAdapter(adapterTipoPago);
        spinner.setSelection(tipoPago);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position only; the adapter is told too so it can mark the selected
                // row.
                tipoPago = position;
                adapterTipoPago.setOpcSelect(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every closing path hides the keyboard and unlocks rotation.
        if (v == btnCerrar || v == btnCancelar) {
            METODOS_GENERALES.ocultraTeclado(getActivity(), edtPropinaM);
            dismiss();
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
        } else if (v == btnPorcentual) {
            isManual = false;
            actualizarVista();
        } else if (v == btnManual) {
            isManual = true;
            actualizarVista();
        } else if (v == btnMenos) {
            String textoPorcentaje = edtPropinaP.getText().toString().trim();
            // An empty field counts as 0%.
            int porcentaje = textoPorcentaje.isEmpty() ? 0 : Integer.valueOf(textoPorcentaje);
            // Decrements only within 1..100, so the value never drops below 0.
            if (porcentaje > 0 && porcentaje <= 100) {
                porcentaje--;
                actualizarPropinaPorcentaje(porcentaje);
            }
        } else if (v == btnMas) {
            String textoPorcentaje = edtPropinaP.getText().toString().trim();
            int porcentaje = textoPorcentaje.isEmpty() ? 0 : Integer.valueOf(textoPorcentaje);
            // Increments only up to 99, so the largest value reached is 100.
            if (porcentaje <= 99) {
                porcentaje++;
                actualizarPropinaPorcentaje(porcentaje);
            }
        } else if (v == btnAceptar) {
            cambiarPropina();
        }
    }

    //Metodo encargado de realizar la petición al WS
    public void cambiarPropina() {
        // Validar que el usaurio este autorizado para registrar la propina
        if (VARGLOBAL.getPermisos().getGeneral().isRegistrarpropina() || (VARGLOBAL.getCuentaDatosVenta()!=null && VARGLOBAL.getCuentaDatosVenta().getPerClientes().isRegistrarpropina())) {

            //validacion para saber si es una propina de tipo valor o porcentaje
            if (!isManual) {
                // A percentage of exactly "0" forces the amount field to "0", which keeps the
                // check below from rejecting it with an empty amount.
                if (edtPropinaP.getText().toString().trim().equals("0")) {
                    edtPropinaM.setText("0");
                }
            }

            // The amount field is the only value sent, even in percentage mode, because the
            // percentage buttons write their result into it.
            if (!edtPropinaM.getText().toString().equals("") && !edtPropinaM.getText().toString().trim().equals(".")) {
                // Realizar la multiplicacion por el tipo de cambio para mandarlo al servidor
                // y redondea a dos digitos
                // RoundingMode.UP  (ROND_UP) redondea con 1.0010 2 digitos 1.01
                Monedas monedaActual = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
                BigDecimal importe = new BigDecimal(edtPropinaM.getText().toString().trim());
                // For example, 2.345 at an exchange rate of 1 becomes 2.35, because UP rounds away
                // from zero.
                importe = importe.multiply(monedaActual.getTipoCambio()).setScale(2, RoundingMode.UP);

                // Realizar la llamada al servicio web
                METODOS_GENERALES.progressCircularStar(getActivity(), "Registrando Propina...");
                ArrayList paramPropina = new ArrayList();
                paramPropina.add(getArguments().getLong("idGrupoMesa"));
                // The amount goes to the server as a float, so it carries float precision rather
                // than exact decimals.
                paramPropina.add(importe.floatValue());
                // For example, position 3 gives keyAt(3) = 5, the Vales code.
                paramPropina.add(sparseArrayPago.keyAt(tipoPago));
                // The parameter order is group id, amount and payment code.
                ObjectPeticion objectPeticion = new ObjectPeticion(paramPropina, "registrarPropina", getActivity());
                presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
                presentador.requestStringFromServer(objectPeticion, "registrarPropina");
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtPropinaM);
            } else {
                METODOS_GENERALES.mostrarToast("Propina no Válida ", "short", getActivity());
            }
        } else {
            // Neither the general permission nor the client permission of the current sale allows
            // registering, so the dialog closes before the warning shows.
            dismiss();
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);

        }
    }

    //Metodo que cambia de vista entre manual y porcentual
    public void actualizarVista() {
        METODOS_GENERALES.ocultraTeclado(getActivity(), edtPropinaM);
        // The selected icon marks the active mode on both buttons.
        ivPorcentual.setImageDrawable(isManual ? getResources().getDrawable(R.mipmap.unselect) : getResources().getDrawable(R.mipmap.select));
        ivManual.setImageDrawable(isManual ? getResources().getDrawable(R.mipmap.select) : getResources().getDrawable(R.mipmap.unselect));
        llManual.setVisibility(isManual ? View.VISIBLE : View.GONE);
        llPorcentual.setVisibility(isManual ? View.GONE : View.VISIBLE);
    }


    //metodo que muestra el monto de la propina y calcula su porcentaje sobre el total de la cuenta
    public void actualizarPropina(final BigDecimal propina) {
        // The amount is shown as typed, without money formatting.
        tvTotalPropina.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + propina);

        // The tip as a percent of the bill, which is already in the current currency, rounded up
        // to two decimals. Example: a tip of 0.75 on 5.00 gives 15.00. A total of zero makes
        // divide throw ArithmeticException.
        BigDecimal porcentaje = propina.multiply(new BigDecimal(100)).divide(totalCuenta, MathContext.DECIMAL64).setScale(2, RoundingMode.UP);

        tvPorcentajeM.setText(porcentaje + " %");
        // The percent field gets the truncated integer: a tip of 1.51 on 10.05 gives 15.03 % in
        // the label and 15 in the field. Setting it does not loop back, since only the amount
        // field has a watcher.
        edtPropinaP.setText(porcentaje.intValue() + "");
        // Setting text programmatically can move the cursor, so it is put back at the end of the
        // amount field.
        edtPropinaM.setSelection(edtPropinaM.getText().length());
    }

    //metodo que actualiza el modulo del porcentaje de propina
    public void actualizarPropinaPorcentaje(final int porcentaje) {
        edtPropinaP.setText(porcentaje + "");


        // Rounded up to two decimals: 15% of 10.05 is 1.5075, shown as 1.51. Setting the amount
        // field below then fires its watcher, which recalculates the percentage label from this
        // rounded amount.
        BigDecimal propina = new BigDecimal(porcentaje).multiply(totalCuenta).divide(new BigDecimal(100), MathContext.DECIMAL64).setScale(2, RoundingMode.UP);
        tvTotalPropina.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + propina);
        edtPropinaM.setText(propina + "");
    }

    ///llamadas a servicios web

    @Override
    public void setDataToString(String resultado, String flujo, String mensaje) {
        // flujo carries the HTTP status as text, or "onFailure" when the call itself failed.
        if (!flujo.equals("200")) {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (flujo.equals("onFailure")) {
                mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (flujo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + flujo, getActivity(), 3);
            }
        } else {
            // Only a body of exactly "ok" counts as success; it closes the dialog, unlocks
            // rotation and confirms.
            if (resultado.equals("ok")) {
                dismiss();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                METODOS_GENERALES.dlgAdvertencia("", "Propina registrada correctamente.", getActivity(), 1);
            } else {
                METODOS_GENERALES.mostrarToast("Erro al registrar la propina.", "short", getActivity());
            }
        }
        // The progress indicator is stopped on every outcome, success included.
        METODOS_GENERALES.dialogoProgressCircularStop();
    }

    @Override
    public void setDataToObject(String resultado, String flujo, String mensaje) {
        Gson gson = new Gson();
        if (flujo.equals("200")) {
            // This local tipoPago is the payment name, separate from the spinner position field.
            GetPropina getPropina = gson.fromJson(resultado, new TypeToken<GetPropina>() {}.getType());
            String tipoPago = "";
            // A payment code of 0 means none was recorded, so no name is appended.
            if (getPropina.getTipoPago() != 0) {
                tipoPago = sparseArrayPago.get(getPropina.getTipoPago()).toString();
            }

            // A missing previous tip is shown as zero.
            propinaAnterior = (getPropina.getPropina() == null) ? BigDecimal.ZERO : getPropina.getPropina();
            tvPropinaAnterior.setText("Propina anterior: " + VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(propinaAnterior) + " " + tipoPago);
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (flujo.equals("onFailure")) {
                mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (flujo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + flujo, getActivity(), 3);
            }
        }
        // Stops the progress started in onCreateView, on success as well as on error.
        METODOS_GENERALES.dialogoProgressCircularStop();
    }
}
