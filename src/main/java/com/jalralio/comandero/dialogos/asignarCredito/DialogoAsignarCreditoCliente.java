/*
 * Dialog for putting part of the current sale on the customer's credit. The sale total ("total")
 * and the currency ("monId") come from the arguments. The customer's available credit and limit
 * are converted into that currency by dividing by its exchange rate, and the dialog pre-fills the
 * days and the amount. Editing the days moves the displayed due date, and the calendar picker sets
 * the days from a chosen date. Aceptar validates the entry, writes the days and amount to the
 * sale's UtilizarCreditoCliente and calls respuestaOK. Cancelar writes zero days and 0.00 and also
 * calls respuestaOK. The window setup repeats MyDialog's.
 */
package com.jalralio.comandero.dialogos.asignarCredito;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogoAsignarCreditoCliente extends DialogFragment {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Called both when the credit is accepted and when it is cancelled; the receiver tells the two
     * apart by the values written to UtilizarCreditoCliente.
     */
    private RespuestaOK respuestaOK;

    private TextView txtCreditoDisponible, txtLimiteCredito, txtDiasCredito,
            txtTotlaCuenta, txtFecha, txtAbrMon1, txtAbrMon2, txtAbrMon3, txtAbrMon4;
    private EditText edtDiasCreditoAsig, edtTotlaCredito;

    /**
     * Both values are in the selected currency at scale 2. They are set once in llenarDatos and
     * used as upper bounds in creditoValido.
     */
    private BigDecimal creditoDisponible, totalCuenta;

    public DialogoAsignarCreditoCliente(RespuestaOK respuestaOK) {
        this.respuestaOK = respuestaOK;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            //**** Con esto interceptamos las llamadas del usuario ****
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        //Le decimos a la variable global que hay un dialogo en pantalla
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Ajustar el tamaño del dialogo al contenido del layout
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(false); //No cerrar dialogo dando click fuera
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogo_asignar_credito_cliente, container, false);
        inicializarComponentes(rootView);
        return rootView;
    }

    private void inicializarComponentes(View rootView) {
        txtCreditoDisponible = rootView.findViewById(R.id.txtCreditoDisponible);
        txtLimiteCredito = rootView.findViewById(R.id.txtLimiteCredito);
        txtDiasCredito = rootView.findViewById(R.id.txtDiasCredito);
        txtTotlaCuenta = rootView.findViewById(R.id.txtTotlaCuenta);
        txtFecha = rootView.findViewById(R.id.txtFecha);

        txtAbrMon1 = rootView.findViewById(R.id.txtAbrMon1);
        txtAbrMon2 = rootView.findViewById(R.id.txtAbrMon2);
        txtAbrMon3 = rootView.findViewById(R.id.txtAbrMon3);
        txtAbrMon4 = rootView.findViewById(R.id.txtAbrMon4);

        edtDiasCreditoAsig = rootView.findViewById(R.id.txtDiasCreditoAsig);
        edtTotlaCredito = rootView.findViewById(R.id.txtTotlaCredito);
        edtDiasCreditoAsig.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the setText calls made by llenarDatos, by the
                // date picker and by observable itself.
                observable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView ivCerrar = rootView.findViewById(R.id.ivCerrar);
        // Closing through the icon leaves the sale's credit data unchanged and does not call
        // respuestaOK.
        ivCerrar.setOnClickListener(v -> {
            VARGLOBAL.setDialog(null);
            dismiss();
        });

        LinearLayout btnAceptar = rootView.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(v -> {
            verificarDatos();
        });

        ImageView btnCalendario = rootView.findViewById(R.id.btnCalendario);
        btnCalendario.setOnClickListener(v -> {
            seleccionarFecha();
        });

        LinearLayout btnCancelar = rootView.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(v -> {
            // Cancelling clears any credit use on the sale but still notifies the caller through
            // the same callback as Aceptar.
            VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().setDiasCredito(0);
            // setScale(2) gives 0.00, so the stored amount has the same scale as an accepted
            // amount.
            VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().setCreditoUtilizado(BigDecimal.ZERO.setScale(2));
            respuestaOK.aceptar();
            VARGLOBAL.setDialog(null);
            dismiss();
        });

        // This runs after the watcher is attached, so filling the days field triggers observable
        // and the due date is worked out again.
        llenarDatos();
    }

    private void llenarDatos() {
        // The double total is rounded half-up to two decimals; for example, 125.456 becomes
        // 125.46.
        totalCuenta = new BigDecimal(getArguments().getDouble("total")).setScale(2, RoundingMode.HALF_UP);
        creditoDisponible = convertirDinero(VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().getCreditoDisponible());

        // The currency is looked up in the global currency collection using the "monId" argument,
        // the same key convertirDinero uses for the exchange rate.
        Monedas mon = VARGLOBAL.getListaMonedas().get(getArguments().getInt("monId"));
        txtAbrMon1.setText(mon.getAbr());
        txtAbrMon2.setText(mon.getAbr());
        txtAbrMon3.setText(mon.getAbr());
        txtAbrMon4.setText(mon.getAbr());
        txtCreditoDisponible.setText(creditoDisponible.toString());
        txtLimiteCredito.setText(convertirDinero(VARGLOBAL.getCuentaDatosVenta().getCliente().getLimite()).toString());
        txtDiasCredito.setText(String.valueOf(VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()));
        txtTotlaCuenta.setText(totalCuenta.toString());
        edtDiasCreditoAsig.setText(String.valueOf(VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()));
        // The suggested amount is the smaller of the sale total and the available credit; for
        // example, a total of 500.00 with 300.00 available pre-fills 300.00.
        if (totalCuenta.compareTo(creditoDisponible) <= 0)
            edtTotlaCredito.setText(totalCuenta.toString());
        else
            edtTotlaCredito.setText(creditoDisponible.toString());

        // The due date is today plus the customer's maximum credit days, shown as dd/MM/yyyy;
        // Calendar months count from zero, hence the +1.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito());
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        txtFecha.setText(twoDigits(day) + "/" + twoDigits((month + 1)) + "/" + year);
    }

    private void seleccionarFecha() {
        // Taps that come within tiempoEspera milliseconds of the last click recorded in VARGLOBAL
        // are ignored, so rapid taps cannot open several pickers.
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) >
                getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            Bundle bundle = new Bundle();
            // The picker receives the customer's maximum credit days under the key "dias".
            bundle.putInt("dias", VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito());
            final DatePickerFragment newFragment = DatePickerFragment.newInstance((view, year, monthOfYear, dayOfMonth) -> {
                txtFecha.setText(twoDigits(dayOfMonth) + "/" + twoDigits((monthOfYear + 1)) + "/" + year);
                try {
                    // Setting the days field triggers observable, which either confirms the date
                    // from the day count or rejects a count beyond the maximum and resets it.
                    edtDiasCreditoAsig.setText(String.valueOf(getDias(year, monthOfYear, dayOfMonth)));
                } catch (ParseException e) {
                    // If parsing fails, the chosen date is still shown but the days field keeps
                    // its old value.
                    e.printStackTrace();
                }
            });
            newFragment.setArguments(bundle);
            newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
        }
    }

    private void observable() {
        // An empty field is skipped, and the due date keeps its last value.
        if (!edtDiasCreditoAsig.getText().toString().trim().equals("")) {
            // A count within the maximum moves the date; for example, 15 with a maximum of 30
            // shows today plus 15 days. A larger count is replaced by the maximum.
            if (Integer.valueOf(edtDiasCreditoAsig.getText().toString()) <=
                    VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_YEAR, Integer.valueOf(edtDiasCreditoAsig.getText().toString()));
                final int year = c.get(Calendar.YEAR);
                final int month = c.get(Calendar.MONTH);
                final int day = c.get(Calendar.DAY_OF_MONTH);
                txtFecha.setText(twoDigits(day) + "/" + twoDigits((month + 1)) + "/" + year);
            } else {
                MetodosGenerales.getInstance().mostrarToast("El cliente tiene un Máximo de " +
                        VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito() + " días de credito.",
                        "short", getActivity());
                // This setText re-enters observable through the watcher, and because the maximum
                // passes the check, the recursion stops after one round.
                edtDiasCreditoAsig.setText(String.valueOf(VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()));
            }
        }
    }

    private String twoDigits(int n) {
        // Pads to two characters for the date text; for example, 7 becomes "07" and 12 stays "12".
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    // Dias entre hoy y la fecha seleccionada (mes basado en cero, como lo entrega Calendar/DatePicker)
    private int getDias(int year, int month, int day) throws ParseException {
        // Both dates are parsed from day-only strings, so both land at midnight and the time of
        // day drops out of the difference.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date dateToday = dateFormat.parse(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        Date dateSeleccionada = dateFormat.parse(year + "-" + (month + 1) + "-" + day);
        long differenceMilliSeconds = dateSeleccionada.getTime() - dateToday.getTime();
        // Rounding to whole days absorbs clock changes; for example, a 71-hour span that crosses a
        // daylight-saving shift still counts as 3 days.
        long differenceDates = Math.round(differenceMilliSeconds / (double) (24 * 60 * 60 * 1000));
        return (int) differenceDates;
    }

    private void verificarDatos() {
        // Only a valid entry closes the dialog; otherwise creditoValido has already shown the
        // reason in a toast and the dialog stays open.
        if (creditoValido()) {
            respuestaOK.aceptar();
            VARGLOBAL.setDialog(null);
            dismiss();
        }
    }

    /**
     * Checks run in a fixed order: days present, days within the customer's maximum, amount not
     * zero, amount not above the sale total, and amount not above the available credit. The first
     * failure shows its own message and returns false. The sale data is written only when every
     * check passes; for example, total 200.00, available 150.00 and amount 180.00 fails only the
     * last check.
     */
    private boolean creditoValido() {
        if (!edtDiasCreditoAsig.getText().toString().trim().equals("")) {
            if (Integer.parseInt(edtDiasCreditoAsig.getText().toString()) <=
                    VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()) {
                BigDecimal creditoAsignado = getCreditoAsignado();
                if (creditoAsignado.compareTo(BigDecimal.ZERO) != 0) {
                    if (creditoAsignado.compareTo(totalCuenta) <= 0) {
                        if (creditoAsignado.compareTo(creditoDisponible) <= 0) {
                            VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().setDiasCredito(Integer.parseInt(edtDiasCreditoAsig.getText().toString()));
                            VARGLOBAL.getCuentaDatosVenta().getUtilizarCreditoCliente().setCreditoUtilizado(creditoAsignado);
                            return true;
                        } else {
                            MetodosGenerales.getInstance().mostrarToast("El total a crédito no puede ser mayor al crédito disponible del cliente.",
                                    "short", getActivity());
                            return false;
                        }
                    } else {
                        MetodosGenerales.getInstance().mostrarToast("El total del crédito no puede ser mayor al total de la cuenta.",
                                "short", getActivity());
                        return false;
                    }
                } else {
                    MetodosGenerales.getInstance().mostrarToast("El total del crédito no puede ser cero.", "short", getActivity());
                    return false;
                }
            } else {
                MetodosGenerales.getInstance().mostrarToast("El cliente tiene un Máximo de " +
                        VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito() + " días de credito.", "short", getActivity());
                // Besides the message, the days field is reset to the customer's maximum.
                edtDiasCreditoAsig.setText(String.valueOf(VARGLOBAL.getCuentaDatosVenta().getCliente().getDiasCredito()));
                return false;
            }
        } else {
            MetodosGenerales.getInstance().mostrarToast("Los días de credito no pueden ser nulos.", "short", getActivity());
            return false;
        }
    }

    private BigDecimal getCreditoAsignado() {
        // An empty field or a lone "." counts as zero, so creditoValido reports the zero case
        // instead of the BigDecimal constructor failing. Other input is rounded half-up, so 12.345
        // becomes 12.35.
        if (!edtTotlaCredito.getText().toString().trim().equals("") &&
                !edtTotlaCredito.getText().toString().trim().equals(".")) {
            return new BigDecimal(edtTotlaCredito.getText().toString()).setScale(2, RoundingMode.HALF_UP);
        } else
            return BigDecimal.ZERO;
    }

    /**
     * Divides by the selected currency's exchange rate to 16 significant digits (DECIMAL64), then
     * rounds half-up to two decimals; for example, 1000 at a rate of 20 gives 50.00.
     */
    public BigDecimal convertirDinero(BigDecimal dinero) {
        return dinero.divide(VARGLOBAL.getListaMonedas().get(getArguments().getInt("monId")).getTipoCambio(),
                MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP);
    }
}
