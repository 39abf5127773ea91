/*
 * Dialog where a payment is typed in a foreign currency and converted into the amount reported
 * back. The user picks a currency in the AdapterMonedasPago list and types an amount. Every text
 * change or currency tap reruns convertirDinero, which multiplies by the selected rate, and
 * tvTotal shows the result prefixed by the symbol of the currency under key 1. Accepting, by the
 * button or the keyboard's done action, runs registrarPago, which passes the converted amount to
 * the RespuestaBigDecimal callback and closes the dialog.
 */
package com.jalralio.comandero.dialogos.pagoExtranjero;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBigDecimal;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DialogoPagoExtranjero extends MyDialog {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private TextView tvTotal;
    private EditText edtTotal;
    private Monedas monedaSelect;

    public DialogoPagoExtranjero(RespuestaBigDecimal respuestaBigDecimal) {
        super(respuestaBigDecimal);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting runs the focus request and the keyboard call from the view's message queue,
        // after the field has been attached to its window.
        edtTotal.post(new Runnable() {
            @Override
            public void run() {
                edtTotal.requestFocus();
                InputMethodManager imm = (InputMethodManager) edtTotal.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(edtTotal, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_pago_extranjero, container, false);
        inicializarComponentes(view);
        return view;
    }

    private void inicializarComponentes(View view) {
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        ((ImageView) view.findViewById(R.id.ivCerrar)).setOnClickListener(view1 -> {
            // Closing with the X clears the global dialog reference and hides the keyboard but
            // never calls respuestaBigDecimal, so the caller receives no amount.
            VARGLOBAL.setDialog(null);
            MetodosGenerales.getInstance().ocultraTeclado(getContext(), edtTotal);
            dismiss();
        });
        ((LinearLayout) view.findViewById(R.id.btnAceptar)).setOnClickListener(view1 -> {
            registrarPago();
        });

        final RecyclerView rvMonedas = ((RecyclerView) view.findViewById(R.id.rvMonedas));
        rvMonedas.setHasFixedSize(false);
        rvMonedas.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        final AdapterMonedasPago adapterListCuentasEnvio = new AdapterMonedasPago(getActivity());
        rvMonedas.setAdapter(adapterListCuentasEnvio);
        rvMonedas.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMonedas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Moves the highlight, stores the tapped currency and recomputes the shown total
                // at the new rate without waiting for the text to change.
                adapterListCuentasEnvio.setOpcSelect(position);
                adapterListCuentasEnvio.getMoneda();
                monedaSelect = adapterListCuentasEnvio.getMoneda();
                observableEditTextTotal();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        edtTotal = (EditText) view.findViewById(R.id.edtTotal);
        // The text is set before the watcher is attached, so this initial value triggers no
        // conversion and tvTotal keeps its layout text until the first edit or tap.
        edtTotal.setText("0.00");
        edtTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on every keystroke, so partial input reaches getTotalMetCam; text it
                // doesn't special-case, such as a lone "-", makes new BigDecimal throw
                // NumberFormatException.
                observableEditTextTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        edtTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtTotal.selectAll();
            }
        });
        ImageView ivMoneda = (ImageView) view.findViewById(R.id.ivMoneda);
        MetodosGenerales.getInstance().getImgBandera(ivMoneda, "1");
        // Seeds monedaSelect with the adapter's first currency. convertirDinero dereferences it
        // for any positive amount, so it must be set before the user can edit.
        monedaSelect = adapterListCuentasEnvio.getMoneda();
        edtTotal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    registrarPago();
                    return true;
                }
                return false;
            }
        });

    }

    private void observableEditTextTotal() {
        BigDecimal total = convertirDinero();
        tvTotal.setText(VARGLOBAL.getListaMonedas().get(1).getCaracter() + total.toString());
    }

    public BigDecimal convertirDinero() {
        BigDecimal monedaExtranjera = getTotalMetCam(edtTotal.getText().toString().trim());
        // Only positive amounts are converted. For example, "10" at a rate of 17.2345 gives
        // 172.345, rounded HALF_UP to 172.35. Zero or negative input is returned as parsed, with
        // no rate applied and with its own scale.
        if (monedaExtranjera.compareTo(BigDecimal.ZERO) > 0) {
            monedaExtranjera = monedaExtranjera.multiply(monedaSelect.getTipoCambio()).setScale(2, RoundingMode.HALF_UP);
        }
        return monedaExtranjera;
    }

    private BigDecimal getTotalMetCam(String txtTotal) {
        BigDecimal total;
        // Empty text or a lone dot, both reachable while typing, count as 0.00; any other text is
        // parsed with the scale the user typed, without rounding.
        if (txtTotal.equals("") || txtTotal.equals(".")) {
            total = BigDecimal.ZERO.setScale(2);
        } else {
            total = new BigDecimal(txtTotal);
        }
        return total;
    }

    public void registrarPago() {
        if (respuestaBigDecimal != null) {
            // The caller receives the converted amount, not the foreign amount that was typed.
            respuestaBigDecimal.setBigDecimal(convertirDinero());
        }
        VARGLOBAL.setDialog(null);
        MetodosGenerales.getInstance().ocultraTeclado(getContext(), edtTotal);
        dismiss();
    }
}
