/*
 * Shows a list of currencies, each row with its abbreviation, its exchange rate rounded to six
 * decimals, a flag image and a checkbox marking the selected currency. setmDataSet replaces the
 * list and the selected currency id, then redraws. Tapping a row makes that row's currency the
 * selection and redraws every row, so only one box stays checked. getMonedaSelect lets the owning
 * dialog read the final choice.
 */
package com.jalralio.comandero.modulos.dialogoLista;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;

import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterMoneda extends RecyclerView.Adapter<AdapterMoneda.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setmDataSet is called; setmDataSet stores the
     * given list reference itself.
     */
    private ArrayList<Monedas> mAdapter = new ArrayList<>();
    /**
     * Holds a currency id compared with getMonId, not a row position; it is 0 until setmDataSet
     * sets it.
     */
    private int monedaSelect;

    public void setmDataSet (ArrayList<Monedas> list, int idMoneda) {
        this.mAdapter = list;
        monedaSelect = idMoneda;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterMoneda.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialogo_lista_moneda, parent, false);

        AdapterMoneda.ViewHolder vh = new AdapterMoneda.ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterMoneda.ViewHolder holder, int position) {
        holder.tvNombre.setText(""+mAdapter.get(position).getAbr());
        // Rounding UP moves away from zero, so a rate of 0.0512341 is shown as 0.051235.
        holder.tvValor.setText(""+mAdapter.get(position).getTipoCambio().setScale(6, RoundingMode.UP));


        // The flag image is looked up by the currency id turned into a string.
        MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, String.valueOf(mAdapter.get(position).getMonId()));

        // Selection is matched by id, so the tick follows the currency even if the list order
        // changes.
        if (mAdapter.get(position).getMonId() == monedaSelect) {
            holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
        }

        // Alternating backgrounds: even positions get light gray and odd positions get white.
        if (position % 2 == 0) {
            holder.llContent.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            holder.llContent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row does nothing. Otherwise the new id is stored
                // and the full redraw clears the tick on the previously selected row.
                if (mAdapter.get(position).getMonId() != monedaSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.select_cuadro);

                    monedaSelect = mAdapter.get(position).getMonId();
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{


        public LinearLayout llContent;
        public TextView tvNombre, tvValor;
        public ImageView ivSelect, ivMoneda;

        public ViewHolder(View itemView){
            super(itemView);

            tvNombre = itemView.findViewById(R.id.tvNombre);
            tvValor = itemView.findViewById(R.id.tvValor);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            ivMoneda = itemView.findViewById(R.id.ivMoneda);

            llContent = itemView.findViewById(R.id.llContent);
        }
    }

    /**
     * Returns the id last tapped, or the id given to setmDataSet if no row was tapped.
     */
    public int getMonedaSelect() {
        return monedaSelect;
    }
}
