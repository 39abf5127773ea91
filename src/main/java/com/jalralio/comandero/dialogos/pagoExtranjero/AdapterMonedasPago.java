/*
 * Supplies the horizontal currency list for the foreign payment dialog. The constructor copies
 * every currency from the global currency map except the one under key 1, and binding shows each
 * row's rate, abbreviation and flag. A single selected index drives both the row highlight and
 * getMoneda. The dialog moves the selection with setOpcSelect and then reads the chosen currency
 * back with getMoneda.
 */
package com.jalralio.comandero.dialogos.pagoExtranjero;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterMonedasPago extends RecyclerView.Adapter<AdapterMonedasPago.ViewHolder> {
    private ArrayList<Monedas> listMonedas;
    private Activity activity;
    /**
     * Index into listMonedas of the highlighted row; it starts at 0, so the first copied currency
     * is selected until the user taps another.
     */
    private int opcSelect;

    public AdapterMonedasPago(Activity activity) {
        this.activity = activity;
        listMonedas = new ArrayList<>();
        opcSelect = 0;
        // Walks the map by index with keyAt and then fetches by key, so the list keeps the map's
        // key order.
        for (int i = 0; i < VariablesGlobales.getInstance().getListaMonedas().size(); i++) {
            int key = VariablesGlobales.getInstance().getListaMonedas().keyAt(i);
            if (key != 1) {
                listMonedas.add(VariablesGlobales.getInstance().getListaMonedas().get(key));
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public AdapterMonedasPago.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_adapter_monedas_pago, parent, false);
        AdapterMonedasPago.ViewHolder vh = new AdapterMonedasPago.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterMonedasPago.ViewHolder holder, int position) {
        holder.tvCambio.setText(listMonedas.get(position).getTipoCambio().toString());
        holder.txtAbrebiatura.setText(listMonedas.get(position).getAbr());
        MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, String.valueOf(listMonedas.get(position).getMonId()));

        // Only the row at opcSelect shows the marker; INVISIBLE keeps the marker's space, so rows
        // don't change size when the selection moves.
        if (opcSelect == position) {
            holder.viewSelect.setVisibility(View.VISIBLE);
        } else {
            holder.viewSelect.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listMonedas.size();
    }

    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
        // Rebinds every row, so the previous highlight is cleared as well as the new one shown.
        notifyDataSetChanged();
    }

    /**
     * Requires a non-empty list: with no currency besides the one under key 1, get(0) throws
     * IndexOutOfBoundsException.
     */
    public Monedas getMoneda() {
        return listMonedas.get(opcSelect);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCambio;
        private LinearLayout btnMoneda;
        public TextView txtAbrebiatura;
        private View viewSelect;
        private ImageView ivMoneda;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCambio = (TextView) itemView.findViewById(R.id.tvCambio);
            ivMoneda = (ImageView) itemView.findViewById(R.id.ivMoneda);
            txtAbrebiatura = (TextView) itemView.findViewById(R.id.txtAbrebiatura);
            viewSelect = itemView.findViewById(R.id.viewSelect);
            btnMoneda = (LinearLayout) itemView.findViewById(R.id.btnMoneda);
        }
    }
}
