/*
 * Dialog for paying part of a sale from a client's electronic wallet balance. onCreateView reads
 * the client from the "cliente" argument and takes the wallet balance and the account total from
 * the global sale data, both rounded to two decimals. The view shows the client's details, points
 * and balance and prefills the amount with the smaller of the total and the balance. Accepting
 * checks the typed amount against both limits and then either warns and resets the field, or
 * passes the amount to the RespuestaBigDecimal callback and closes; closing with the X passes
 * null.
 */
package com.jalralio.comandero.dialogos.pagoMonedero;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.MyDialog;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBigDecimal;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DialogoPagarMonedero extends MyDialog {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private Cliente cliente;
    private BigDecimal totalMonedero;
    private BigDecimal total;
    private EditText edtTotal;

    public DialogoPagarMonedero(RespuestaBigDecimal respuestaBigDecimal) {
        super(respuestaBigDecimal);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_pagar_monedero, container, false);
        // Requires arguments holding a parcelable under "cliente"; the client is used without a
        // null check while building the view.
        cliente = getArguments().getParcelable("cliente");
        totalMonedero = VARGLOBAL.getCuentaDatosVenta().getPuntosCliente().getMonedas().setScale(2, RoundingMode.HALF_UP);
        total = VARGLOBAL.getCuentaDatosVenta().getCuentaCobrar().getTotal().setScale(2, RoundingMode.HALF_UP);
        inicializarComponentes(view);
        return view;
    }


    private void inicializarComponentes(View view) {
        ((ImageView) view.findViewById(R.id.ivCerrar)).setOnClickListener(view1 -> {
            if (respuestaBigDecimal != null) {
                respuestaBigDecimal.setBigDecimal(null);
            }
            VARGLOBAL.setDialog(null);
            dismiss();
        });
        if (cliente.isTieneFoto()) {
            ImageView img = (ImageView) view.findViewById(R.id.ivCliente);
            // The image is fetched only when the client is flagged as having a photo, from the
            // stored server host, using a file name built from the client id. Picasso shows the
            // loading image meanwhile and the error image if the download fails.
            String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/clientes/imagenCliente?image=cliente"+cliente.getCliId()+".png";
            VARGLOBAL.getPicasso().load(url).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(img);
        }
        ((TextView) view.findViewById(R.id.txtNoCliente)).setText(String.valueOf(cliente.getCliId()));
        ((TextView) view.findViewById(R.id.txtNombre)).setText(cliente.getNombre());
        ((TextView) view.findViewById(R.id.txtRepresentante)).setText(cliente.getRepresentante());
        TextView txtRFC = ((TextView) view.findViewById(R.id.txtRFC));
        TextView txtTitRFC = ((TextView) view.findViewById(R.id.txtTitRFC));
        // A null or empty RFC hides both the label and the value, and GONE removes their space
        // from the layout.
        if (cliente.getRfc() != null && !cliente.getRfc().equals("")) {
            txtRFC.setText(cliente.getRfc());
        } else {
            txtTitRFC.setVisibility(View.GONE);
            txtRFC.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.txtPuntos)).setText(String.valueOf(VARGLOBAL.getCuentaDatosVenta().getPuntosCliente().getPuntos()));
        ((TextView) view.findViewById(R.id.txtMonedas)).setText(String.valueOf(totalMonedero.setScale(2, RoundingMode.HALF_UP)));

        edtTotal = ((EditText) view.findViewById(R.id.edtTotal));
        // Prefills the lesser of the two limits: with a balance of 80.00, a total of 150.00 gives
        // 80.00, while a total of 50.00 gives 50.00.
        if (total.compareTo(totalMonedero) <= 0) {
            edtTotal.setText(total.setScale(2, RoundingMode.HALF_UP).toString());
        } else {
            edtTotal.setText(totalMonedero.setScale(2, RoundingMode.HALF_UP).toString());
        }
        edtTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtTotal.selectAll();
            }
        });

        ((LinearLayout) view.findViewById(R.id.btnAceptar)).setOnClickListener(view1 -> {
            //Para asegurarse que el clic solo se ejecute una vez en determinado tiempo (y no se realize la tarea 2 veces)
            if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
                // The click time is stored on the global instance before validation, so the wait
                // applies even when the amount is then rejected.
                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                BigDecimal totalMonederosDisponer = getTotalMetCam(edtTotal.getText().toString().trim());
                // The balance is checked first, then the account total. For example, with a
                // balance of 80.00 and a total of 150.00, typing 100 warns and resets the field to
                // 80.00, while typing 60 passes both checks and returns 60.00. Any amount not
                // above either limit, zero included, is accepted.
                if (totalMonederosDisponer.compareTo(totalMonedero) > 0) {
                    MetodosGenerales.getInstance().dlgAdvertencia("Mensaje", "EL total a disponer no debe ser mayor a " + totalMonedero.toString(), getActivity(), 0);
                    if (total.compareTo(totalMonedero) <= 0) {
                        edtTotal.setText(total.setScale(2, RoundingMode.HALF_UP).toString());
                    } else {
                        edtTotal.setText(totalMonedero.setScale(2, RoundingMode.HALF_UP).toString());
                    }
                } else if (totalMonederosDisponer.compareTo(total) > 0) {
                    MetodosGenerales.getInstance().dlgAdvertencia("Mensaje",
                            "No se puede pagar mas del total de la cuenta con monedero electrónico." + getString(R.string.saltoLinea) +
                                    "  El total de la cuenta es de " + total.toString(), getActivity(), 0);
                    // total was already rounded to two decimals in onCreateView, so this reset
                    // matches the prefill format.
                    edtTotal.setText(total.toString());
                } else {
                    if (respuestaBigDecimal != null) {
                        respuestaBigDecimal.setBigDecimal(totalMonederosDisponer);
                    }
                    VARGLOBAL.setDialog(null);
                    dismiss();
                }
            }
        });
    }


    private BigDecimal getTotalMetCam(String txtTotal) {
        BigDecimal total;
        if (txtTotal.equals("") || txtTotal.equals(".")) {
            // Empty text or a lone dot counts as zero. Other text is rounded HALF_UP to two
            // decimals, so 12.345 becomes 12.35 before the limit checks, and non-numeric text
            // makes new BigDecimal throw NumberFormatException.
            total = BigDecimal.ZERO;
        } else {
            total = new BigDecimal(txtTotal).setScale(2, RoundingMode.HALF_UP);
        }
        return total;
    }
}
