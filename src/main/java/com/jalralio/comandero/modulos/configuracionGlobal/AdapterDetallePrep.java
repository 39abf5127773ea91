/*
 * Shows a list of preparation options, each row with its description, alternating grey backgrounds
 * and an icon chosen by the item's status. Tapping a row first resets every item to status -1 and
 * then moves the tapped item one step through the cycle -1 → 0 → 1 → -1, so after a tap at most
 * one item has a status other than -1. The state lives in the Preparacion objects themselves, not
 * in the adapter.
 */
package com.jalralio.comandero.modulos.configuracionGlobal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.PreparacionGlobal;

import java.util.ArrayList;

public class AdapterDetallePrep extends RecyclerView.Adapter<AdapterDetallePrep.ViewHolder> {

    private ArrayList<PreparacionGlobal.Preparacion> mAdapter = new ArrayList<>();

    public void setmDataSet(ArrayList<PreparacionGlobal.Preparacion> listPrepaciones) {
        ArrayList<PreparacionGlobal.Preparacion> sinElementos = new ArrayList<>();
        // The list is kept as given, not copied, so status changes made by taps land on the same
        // objects the caller passed in.
        this.mAdapter = listPrepaciones;
        this.notifyDataSetChanged();
    }

    @Override
    public AdapterDetallePrep.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_preparaciones, parent, false);
        return new ViewHolder(itemView);
    }

    public void onBindViewHolder(final ViewHolder holder, final int x) {
        holder.tvNomIngre.setText("" + mAdapter.get(x).getDescripcion());
        // Even positions get the light grey and odd positions the dark grey, giving striped rows.
        if (x % 2 == 0) {
            holder.llContent.setBackgroundResource(R.color.gris_claro);
        } else {
            holder.llContent.setBackgroundResource(R.color.gris_fuerte);
        }

        // Status 1 shows the checked box and 0 the empty box; any other value, including the reset
        // value -1, shows the separator image.
        if (mAdapter.get(x).getStatus() == 1) {
            holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
        } else if (mAdapter.get(x).getStatus() == 0) {
            holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.img_btn_separador);
        }

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tapped item's status is read before the reset loop below, because that loop
                // overwrites it with -1.
                int n = mAdapter.get(x).getStatus();

                // Clearing every item first is what keeps the choice exclusive: a status left on
                // another row is discarded.
                for (PreparacionGlobal.Preparacion mod : mAdapter) {
                    mod.setStatus(-1);
                }

                // Example: a row at 0 becomes 1 while all others are -1; tapping it again sends it
                // back to -1. A status outside -1, 0 and 1 stays at -1 after the reset.
                if (n == -1) {
                    mAdapter.get(x).setStatus(0);
                } else if (n == 0) {
                    mAdapter.get(x).setStatus(1);
                } else if (n == 1) {
                    mAdapter.get(x).setStatus(-1);
                }

                // A full refresh is needed because the reset may have changed every row, not only
                // the tapped one.
                notifyDataSetChanged();


            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomIngre;
        public ImageView ivSelect;
        public LinearLayout llContent;

        public ViewHolder(View v) {
            super(v);
            tvNomIngre = v.findViewById(R.id.tvNomIngre);
            ivSelect = v.findViewById(R.id.ivSelect);
            llContent = v.findViewById(R.id.llContent);

        }
    }
}
