/*
 * Lists preparation options with a checkbox image and lets at most one be chosen, recorded by its
 * getPreId in prepSelect, where -1 means none. setmDataSet supplies the list and the starting
 * choice, a tap toggles the choice, and getPrepSelect reads it back.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarPreparaciones;

import java.util.ArrayList;

public class AdapterPreparacionesAP extends RecyclerView.Adapter<AdapterPreparacionesAP.ViewHolder> {
    private ArrayList<ListarPreparaciones.Preparaciones> mAdapter = new ArrayList<>();
    /**
     * Static, so all instances share one choice; constructing any new adapter resets it to -1 for
     * all of them.
     */
    private static int prepSelect;


    public AdapterPreparacionesAP() {
        prepSelect = -1;
    }

    /**
     * Keeps the given list itself. Pass -1 as prepSelect when nothing is preselected.
     */
    public void setmDataSet(ArrayList<ListarPreparaciones.Preparaciones> mAdapter, int prepSelect) {
        this.mAdapter = new ArrayList<>();
        this.mAdapter = mAdapter;
        AdapterPreparacionesAP.prepSelect = prepSelect;
        notifyDataSetChanged();
    }

    @Override
    public AdapterPreparacionesAP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_preparaciones, parent, false);
        AdapterPreparacionesAP.ViewHolder vh = new AdapterPreparacionesAP.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }


    @Override
    public void onBindViewHolder(final AdapterPreparacionesAP.ViewHolder holder, final int position) {
        holder.tvNomIngre.setText("" + mAdapter.get(position).getDescripcion());

        if (mAdapter.get(position).getPreId() == prepSelect) {
            holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
        }

        if (position % 2 == 0) {
            holder.llContent.setBackgroundColor(Color.parseColor("#F2F2F2")); // Cambia el color cada dos posiciones
        } else {
            holder.llContent.setBackgroundColor(Color.parseColor("#FFFFFF")); // Cambia el color nuevamente
        }

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the chosen row clears the choice, and tapping another row makes it the
                // choice. The full rebind is what unchecks the row chosen before, since only this
                // holder's image is set directly. Example: with id 7 chosen, tapping id 9 sets
                // prepSelect to 9, and the rebind shows 7 unchecked.
                if (mAdapter.get(position).getPreId() == prepSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
                    prepSelect = -1;
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
                    prepSelect = mAdapter.get(position).getPreId();
                }
                notifyDataSetChanged();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomIngre;
        public ImageView ivSelect;
        public LinearLayout llContent;

        public ViewHolder(View v) {
            super(v);
            tvNomIngre = (TextView) v.findViewById(R.id.tvNomIngre);
            ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
            llContent = (LinearLayout) v.findViewById(R.id.llContent);
        }
    }

    /**
     * Returns the chosen preparation id, or -1 when none is chosen.
     */
    public int getPrepSelect() {
        return prepSelect;
    }

}
