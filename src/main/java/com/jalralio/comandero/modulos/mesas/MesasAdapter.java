/*
 * Binds a list of tables to RecyclerView rows. Each row shows the name, a freshly built GetImgMesa
 * drawing, and badges for type or elapsed time, waiting, chairs, authorization, currency and
 * transfer state. The chair badge's visibility is set in several passes, and later passes override
 * earlier ones. The origen string fixed at construction decides whether the currency icon is
 * handled at all.
 */
package com.jalralio.comandero.modulos.mesas;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;

import java.util.ArrayList;
import java.util.Date;

public class MesasAdapter extends RecyclerView.Adapter<MesasAdapter.ViewHolder> {

    private ArrayList<MesasTotalesMsr> mAdapterMesas;
    private Activity context;
    private String origen;

    public MesasAdapter(final Activity context, final String _origen) {
        this.context = context;
        mAdapterMesas = new ArrayList<>();
        origen = _origen;
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row. Later changes to
     * that list appear only after another notify call.
     */
    public void setmDataSet(ArrayList<MesasTotalesMsr> data) {
        mAdapterMesas = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_list_mesas, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.tvNombreMesa.setText(mAdapterMesas.get(i).getNombre());
        // A recycled holder still holds the previous table's drawing, so it is cleared before a
        // new GetImgMesa is added. Otherwise the drawings would pile up in the row.
        holder.ivMesa.removeAllViewsInLayout();
        GetImgMesa gimgMesa = new GetImgMesa(context, mAdapterMesas.get(i));
        holder.ivMesa.addView(gimgMesa);

        // For type 1 the label is INVISIBLE, so it keeps its space in the row. Any other type
        // shows the elapsed time from a positive timestamp, or the uppercased type name when the
        // timestamp is zero or negative.
        if (mAdapterMesas.get(i).getTipo() != 1) {
            holder.tvTipoMesa.setVisibility(View.VISIBLE);

            if (mAdapterMesas.get(i).getTimestamp() > 0) {
                Date date = new Date(mAdapterMesas.get(i).getTimestamp());
                holder.tvTipoMesa.setText(MetodosGenerales.getInstance().diferenciaMinutos(date));
            } else {
                holder.tvTipoMesa.setText(mAdapterMesas.get(i).getTipoMesa().toUpperCase());
            }
        } else {
            holder.tvTipoMesa.setVisibility(View.INVISIBLE);
        }

        if (mAdapterMesas.get(i).isVerEspera()) {
            holder.ivEspera.setVisibility(View.VISIBLE);
        } else {
            holder.ivEspera.setVisibility(View.GONE);
        }

        // First pass on the chair badge: a temporary table shows "T", a grouped table shows its
        // chair count with white text, and a single table shows a white badge only when its chair
        // count is nonzero.
        if (mAdapterMesas.get(i).isMesaTemporal()) {
            holder.tvNombreMesa.setTextColor(Color.WHITE);
            holder.tvNumSillas.setText("T");
            holder.tvNumSillas.setVisibility(View.VISIBLE);
            holder.tvNumSillas.setTextColor(Color.WHITE);
            holder.tvNumSillas.setBackgroundResource(R.drawable.redondo_azul);
        } else if (mAdapterMesas.get(i).getTotalMesas() > 1) {
            holder.tvNombreMesa.setTextColor(Color.BLACK);
            holder.tvNumSillas.setVisibility(View.VISIBLE);
            holder.tvNumSillas.setText(String.valueOf(mAdapterMesas.get(i).getSillas()));
            holder.tvNumSillas.setTextColor(Color.WHITE);
            holder.tvNumSillas.setBackgroundResource(R.drawable.redondo_azul);
        } else {
            holder.tvNombreMesa.setTextColor(Color.WHITE);
            if (mAdapterMesas.get(i).getSillas() == 0) {
                holder.tvNumSillas.setVisibility(View.GONE);
            } else {
                holder.tvNumSillas.setVisibility(View.VISIBLE);
                holder.tvNumSillas.setText(String.valueOf(mAdapterMesas.get(i).getSillas()));
                holder.tvNumSillas.setTextColor(Color.BLACK);
                holder.tvNumSillas.setBackgroundResource(R.drawable.redondo_blanco);
            }
        }

        if (mAdapterMesas.get(i).isAuth()) {
            holder.ivAuth.setVisibility(View.VISIBLE);
            holder.tvNumSillas.setVisibility(View.GONE);
        } else {
            holder.ivAuth.setVisibility(View.GONE);
            // Re-shows the badge under the same conditions as the first pass, undoing a GONE left
            // on this recycled holder by an earlier bind.
            if (mAdapterMesas.get(i).isMesaTemporal() || mAdapterMesas.get(i).getTotalMesas() > 1 || mAdapterMesas.get(i).getSillas() != 0) {
                holder.tvNumSillas.setVisibility(View.VISIBLE);
            }
        }

        // The preference can hide the badge whatever the earlier passes decided.
        if (!MySharedPreferences.getInstance().isVerNumSillas()) {
            holder.tvNumSillas.setVisibility(View.GONE);
        }

        // Outside "dialogo_mesas" this adapter never sets ivMoneda, so the icon keeps its inflated
        // visibility. Statuses 0 and 3 hide it; any other status shows a flag for the table's
        // currency.
        if (origen.equals("dialogo_mesas")) {
            if (mAdapterMesas.get(i).getStatus() == 0 || mAdapterMesas.get(i).getStatus() == 3) {
                holder.ivMoneda.setVisibility(View.GONE);
            } else {
                holder.ivMoneda.setVisibility(View.VISIBLE);
                MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, String.valueOf(mAdapterMesas.get(i).getMoneda()));
            }
        }

        /**ESTATUS DE TRANSFERENCIA**/
        if (mAdapterMesas.get(i).isTienTransferencia()) {
            // A result of 1 shows the transferido icon and any other positive value shows
            // transfiriendo; either way the chair and auth badges are hidden. Zero or a negative
            // value hides the transfer icon.
            int value = LogicMesas.getTipoTransferencia(mAdapterMesas.get(i).getGrupoMesa());
            if (value > 0) {
                holder.ivTransferencia.setVisibility(View.VISIBLE);
                holder.tvNumSillas.setVisibility(View.GONE);
                holder.ivAuth.setVisibility(View.GONE);
                holder.ivTransferencia.setImageResource(value == 1 ? R.mipmap.transferido : R.mipmap.transfiriendo);
            } else {
                holder.ivTransferencia.setVisibility(View.GONE);
            }
        } else {
            holder.ivTransferencia.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when setmDataSet was given null.
        try {
            return mAdapterMesas.size();
        } catch (Exception ex) {
            return 0;
        }
    }


    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNumSillas;
        public TextView tvNombreMesa;
        public TextView tvTipoMesa;
        public LinearLayout ivMesa;
        public ImageView ivEspera;
        public ImageView ivAuth;
        public ImageView ivMoneda;
        public ImageView ivTransferencia;

        public ViewHolder(View v) {
            //init view
            super(v);
            tvNumSillas = v.findViewById(R.id.tvNumSillas);
            tvNombreMesa = v.findViewById(R.id.tvNombreMesa);
            tvTipoMesa = v.findViewById(R.id.tvTipoMesa);
            ivMesa = v.findViewById(R.id.ivMesa);
            ivEspera = v.findViewById(R.id.ivEspera);
            ivAuth = v.findViewById(R.id.ivAuth);
            ivMoneda = v.findViewById(R.id.ivMoneda);
            ivTransferencia = v.findViewById(R.id.ivTransferencia);
        }
    }


}
