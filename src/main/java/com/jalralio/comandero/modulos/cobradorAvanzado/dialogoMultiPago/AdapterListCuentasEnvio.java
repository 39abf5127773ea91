/*
 * Shows each delivery account of a sale as a card with its total, its paid-versus-owed difference
 * and the amount per payment type, and opens an entry dialog when a card is tapped. The dialog
 * reads four amount fields, builds a payment list from the ones above zero and checks it with
 * validarPago against the account total. Only a list that passes replaces the account's payments,
 * after which notifyDataSetChanged rebinds the cards with the new status. The adapter writes into
 * the CuentasEnvio objects of the list it was given, so whoever owns that list sees the changes.
 * The shared VariablesGlobales singleton holds the last click time and the open entry dialog.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.dialogoMultiPago;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.pojoVentas.CuentasEnvio;
import com.jalralio.comandero.pojoVentas.Pagos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterListCuentasEnvio extends RecyclerView.Adapter<AdapterListCuentasEnvio.ViewHolder> {
    /**
     * Backing list, held by reference rather than copied; setListPagos in the dialog changes its
     * elements in place.
     */
    private ArrayList<CuentasEnvio> listCuentas;
    private Activity activity;

    public AdapterListCuentasEnvio(Activity activity, ArrayList<CuentasEnvio> listCuentas) {
        this.activity = activity;
        this.listCuentas = listCuentas;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_cuentas_envio, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.txtNumCuenta.setText("# " + listCuentas.get(position).getGrmId());
        holder.txtNomCliente.setText(listCuentas.get(position).getCliente());
        holder.tvDomicilio.setText(listCuentas.get(position).getDomicilio());
        // The total is shown rounded half-up to two decimals, e.g. 149.995 shows as 150.00.
        holder.tvTotal.setText(listCuentas.get(position).getTotal().setScale(2, RoundingMode.HALF_UP).toString());

        //Si hay pago
        if (listCuentas.get(position).getListPagos().size() > 0) {
            // diferencia is the summed payments, rounded by getPago, minus the account total; e.g.
            // total 150.00 with cash 100 and card 60 gives 10.00, which takes the positive branch
            // below.
            BigDecimal diferencia = getPago(listCuentas.get(position).getListPagos()).subtract(listCuentas.get(position).getTotal());
            //Si es igual
            if (diferencia.compareTo(BigDecimal.ZERO) == 0) {
                holder.tvPago.setText(diferencia.toString());
                holder.tvPago.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
                holder.ivPago.setImageDrawable(activity.getDrawable(R.drawable.img_palomita_verde));
                holder.viewStatus.setBackgroundColor(Color.WHITE);
            }
            //Si es mayor
            else if (diferencia.compareTo(BigDecimal.ZERO) > 0) {
                holder.tvPago.setText(diferencia.toString());
                holder.tvPago.setTextColor(activity.getResources().getColor(R.color.verde_lista_texto));
                holder.ivPago.setImageDrawable(activity.getDrawable(R.mipmap.add));
                holder.viewStatus.setBackgroundColor(Color.WHITE);
            }
            //Si es menor, el cubrio menos
            else {
                // Underpaid: diferencia is negative and printed with its sign, e.g. -25.00, and
                // the status strip turns red, the same look as an account with no payments.
                holder.tvPago.setText(diferencia.toString());
                holder.tvPago.setTextColor(activity.getResources().getColor(R.color.texto_amarillo));
                holder.ivPago.setImageDrawable(activity.getDrawable(R.drawable.img_advertencia_amarillo));
                holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.rojo_boton_normal));
            }
            //Ciclo para mostrar los totales en cada metodo de pago
            holder.txtEfectivo.setText("0.00");
            holder.txtTarjeta.setText("0.00");
            holder.txtVales.setText("0.00");
            holder.txtTransferencia.setText("0.00");
            // The four amount fields were reset to 0.00 just above because ViewHolders are
            // recycled; a type this account lacks would otherwise keep a previous card's value.
            // Type ids 1, 6, 5 and 4 go to txtEfectivo, txtTarjeta, txtVales and txtTransferencia;
            // other ids are ignored, and if an id appears twice the later payment's getMonTotal
            // wins.
            for (Pagos pagos : listCuentas.get(position).getListPagos()) {
                switch (pagos.getTpaId()) {
                    case 1:
                        holder.txtEfectivo.setText(pagos.getMonTotal().toString());
                        break;
                    case 6:
                        holder.txtTarjeta.setText(pagos.getMonTotal().toString());
                        break;
                    case 5:
                        holder.txtVales.setText(pagos.getMonTotal().toString());
                        break;
                    case 4:
                        holder.txtTransferencia.setText(pagos.getMonTotal().toString());
                        break;
                }
            }
        } else {
            // No payments: the whole total is shown as owed with a leading minus, e.g. a total of
            // 80 shows -80.00.
            holder.tvPago.setText("-" + listCuentas.get(position).getTotal().setScale(2, RoundingMode.HALF_UP).toString());
            holder.txtEfectivo.setText("0.00");
            holder.txtTarjeta.setText("0.00");
            holder.txtVales.setText("0.00");
            holder.txtTransferencia.setText("0.00");
            holder.tvPago.setTextColor(activity.getResources().getColor(R.color.texto_amarillo));
            holder.ivPago.setImageDrawable(activity.getDrawable(R.drawable.img_advertencia_amarillo));
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.rojo_boton_normal));
        }

        holder.cardViewCuenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored unless more than tiempoEspera milliseconds have passed since
                // the last accepted click stored in VariablesGlobales; elapsedRealtime keeps
                // counting through sleep and does not follow wall-clock changes. The timestamp is
                // shared, so a recent click elsewhere also blocks this one.
                if ((SystemClock.elapsedRealtime() - VariablesGlobales.getInstance().getmLastClickTime()) > activity.getResources().getInteger(R.integer.tiempoEspera)) {
                    // Evita dobles clics seguidos
                    VariablesGlobales.getInstance().setmLastClickTime(SystemClock.elapsedRealtime());
                    // position is the one captured when this card was bound; notifyDataSetChanged
                    // after a save rebinds every card with fresh listeners.
                    dialogoCobrar(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listCuentas.size();
    }


    //Clase que contiene los elementos visuales de una celda
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtNumCuenta, txtNomCliente, tvDomicilio, tvTotal, tvPago;
        private ImageView ivPago;
        private RelativeLayout cardViewCuenta;
        private TextView txtEfectivo, txtTarjeta, txtVales, txtTransferencia;
        private View viewStatus;

        public ViewHolder(View v) {
            super(v);
            txtNumCuenta = v.findViewById(R.id.txtNumCuenta);
            txtNomCliente = v.findViewById(R.id.txtNomCliente);
            tvDomicilio = v.findViewById(R.id.tvDomicilio);
            tvTotal = v.findViewById(R.id.tvTotal);
            tvPago = v.findViewById(R.id.tvPago);
            ivPago = v.findViewById(R.id.ivPago);
            cardViewCuenta = v.findViewById(R.id.cardViewCuenta);
            txtEfectivo = v.findViewById(R.id.txtEfectivo);
            txtTarjeta = v.findViewById(R.id.txtTarjeta);
            txtVales = v.findViewById(R.id.txtVales);
            txtTransferencia = v.findViewById(R.id.txtTransferencia);
            viewStatus = v.findViewById(R.id.viewStatus);
        }
    }

    //Sumamos todos los pagos que tenemos cada cuenta para actualizar la lista
    private BigDecimal getPago(ArrayList<Pagos> listPagos) {
        // Overload for a payment list: it sums getTotal, while the cards display getMonTotal; the
        // dialog fills both with the same value. An empty list gives 0.00.
        BigDecimal total = BigDecimal.ZERO;
        for (Pagos pagos : listPagos) {
            total = total.add(pagos.getTotal());
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Builds and shows the entry dialog for account x, prefilled with its current payments. The
     * dialog is not cancelable, so it closes only through btnAceptar after a passing validation or
     * through btnBack.
     */
    public void dialogoCobrar(int x) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogo_add_cantidades_multi_pago, null);

        LinearLayout layout = view.findViewById(R.id.btnAceptar);
        ImageView btnBack = view.findViewById(R.id.btnBack);
        final EditText edEfectivo = view.findViewById(R.id.edtEfectivo), edtTarjeta = view.findViewById(R.id.edtTarjeta),
                edtVale = view.findViewById(R.id.edtVale), edtTransferencia = view.findViewById(R.id.edtTransferencia);

        TextView tvNumCuenta = view.findViewById(R.id.tvNumCuenta);
        ((TextView) view.findViewById(R.id.tvTotal)).setText("$" + listCuentas.get(x).getTotal().setScale(2, RoundingMode.HALF_UP).toString());
        tvNumCuenta.setText("#" + listCuentas.get(x).getGrmId());
        //Verificamos si tiene pagos
        if (listCuentas.get(x).getListPagos() != null) {
            //Recuperamos los datos de cada uno
            for (Pagos pagos : listCuentas.get(x).getListPagos()) {
                // Same id-to-field mapping as in onBindViewHolder, prefilled with getMonTotal;
                // fields whose type has no payment stay empty, which getPago(String) reads as
                // zero.
                switch (pagos.getTpaId()) {
                    case 1:
                        edEfectivo.setText(pagos.getMonTotal().toString());
                        break;
                    case 6:
                        edtTarjeta.setText(pagos.getMonTotal().toString());
                        break;
                    case 5:
                        edtVale.setText(pagos.getMonTotal().toString());
                        break;
                    case 4:
                        edtTransferencia.setText(pagos.getMonTotal().toString());
                        break;
                }
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        android.view.Window window = alertDialog.getWindow();
        // Engancha la protección de inactividad
        if (window != null) {
            // The wrapper is handed the window's existing callback and the activity, and is
            // installed after show().
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        // Registered in the shared singleton while open; both closing listeners set it back to
        // null before cancel.
        VariablesGlobales.getInstance().setAlertDialog(alertDialog);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Convertimos todos los pagos que metio
                ArrayList<Pagos> listPagos = new ArrayList<>();
                // Each field is parsed by getPago(String) and kept only if above zero, so an
                // empty, "." or 0 field adds no entry; both amount arguments get the same parsed
                // value. Entries are added in type order 1, 6, 5, 4, which is the order
                // validarPago scans them.
                if (getPago(edEfectivo.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                    listPagos.add(new Pagos(1, getPago(edEfectivo.getText().toString()),
                            getPago(edEfectivo.getText().toString()), ""));
                }
                if (getPago(edtTarjeta.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                    listPagos.add(new Pagos(6, getPago(edtTarjeta.getText().toString()),
                            getPago(edtTarjeta.getText().toString()), ""));
                }
                if (getPago(edtVale.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                    listPagos.add(new Pagos(5, getPago(edtVale.getText().toString()),
                            getPago(edtVale.getText().toString()), ""));
                }
                if (getPago(edtTransferencia.getText().toString()).compareTo(BigDecimal.ZERO) > 0) {
                    listPagos.add(new Pagos(4, getPago(edtTransferencia.getText().toString()),
                            getPago(edtTransferencia.getText().toString()), ""));
                }
                //Verificamos si cumple con las reglas
                if (validarPago(listPagos, x)) {
                    // Only a passing list is stored; on failure validarPago has already shown a
                    // toast and the dialog stays open with its text intact. The new list replaces
                    // the old one whole, so a type cleared to zero disappears.
                    listCuentas.get(x).setListPagos(listPagos);
                    notifyDataSetChanged();
                    VariablesGlobales.getInstance().setAlertDialog(null);
                    alertDialog.cancel();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VariablesGlobales.getInstance().setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }

    //Convertir el valor del pago
    private BigDecimal getPago(String text) {
        // Only the empty string and a lone "." map to zero; any other text goes straight to new
        // BigDecimal, which throws NumberFormatException if it is not a number. Values round
        // half-up to two places, e.g. "12.345" becomes 12.35.
        if (!text.equals("") && !text.equals(".")) {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }
    }

    //Validamos las reglas
    private boolean validarPago(ArrayList<Pagos> listPagos, int pos) {
        //Inicializamos y obtenemos los datos principales
        BigDecimal totalVenta = listCuentas.get(pos).getTotal();
        // total sums every payment; pagoEspecifico sums every type except id 1, and it is the part
        // that must stay within the account total when the sale is overpaid.
        BigDecimal total = BigDecimal.ZERO, pagoEspecifico = BigDecimal.ZERO;
        //Ciclo para sumar todos los pagos
        for (Pagos pagos : listPagos) {
            total = total.add(pagos.getTotal());
            if (pagos.getTpaId() != 1) {
                pagoEspecifico = pagoEspecifico.add(pagos.getTotal());
            }
        }

        //OPERACIONES DE COMPARASION ---------------------------------------------------------------------------
        //Si es igual cubre el total exacto
        if (total.compareTo(totalVenta) == 0) {
            return true;
        }
        //si es menor, entonces el pago es insuficiente por lo tanto no esta cobrando todo el total
        else if (total.compareTo(totalVenta) < 0) {
            // Underpayment is rejected, e.g. 100 entered against 150.00; an all-empty dialog sums
            // to 0 and lands here whenever the account total is above zero.
            MetodosGenerales.getInstance().mostrarToast("El cambio no puede ser negativo.", "short", activity);
            return false;
        }
        //Si es mayor
        else {
            // Overpayment passes when the non-1 types together stay at or below the account total,
            // e.g. cash 20 plus card 150 on 150.00 gives total 170 and pagoEspecifico 150, which
            // is accepted. Otherwise the scan below chooses which message to show.
            if (pagoEspecifico.compareTo(totalVenta) > 0) {
                String pagoNombre = "";
                int tipoError = 0;
                //Buscamos el pago que rebasa o iguala el total
                for (Pagos pagos : listPagos) {
                    if (pagos.getTpaId() == 6) {
                        pagoNombre = " tarjeta ";
                    } else if (pagos.getTpaId() == 5) {
                        pagoNombre = " vale ";
                    } else if (pagos.getTpaId() == 4) {
                        pagoNombre = " transferencia ";
                    }
                    //Si es mayor
                    if (pagos.getTotal().compareTo(totalVenta) > 0) {
                        tipoError = 1;
                        break;
                    } else if (pagos.getTotal().compareTo(totalVenta) == 0) {
                        tipoError = 2;
                        break;
                    }
                }
                if (tipoError == 1){
                    MetodosGenerales.getInstance().mostrarToast("En" + pagoNombre + "no puedes recibir más del total de la venta.", "short", activity);
                } else if (tipoError == 2) {
                    MetodosGenerales.getInstance().mostrarToast("El monto recibido en" + pagoNombre + "cubre el total de la venta, no es necesario pagar por otro método.", "short", activity);
                }else{
                    MetodosGenerales.getInstance().mostrarToast("No es posible dar más cambio que el efectivo que se recibe.", "short", activity);
                }
                return false;
            }else{
                return true;
            }
        }
    }
}
