/*
 * Binds a list of zones to RecyclerView rows. Each row shows the zone's name on a background color
 * parsed from the zone's color string.
 */
package com.jalralio.comandero.modulos.mesas;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;

import java.util.ArrayList;

public class ZonasAdapter extends RecyclerView.Adapter<ZonasAdapter.ViewHolder> {

    private ArrayList<MyZonas> mAdapterZonas;
    private Context context;

    public ZonasAdapter(final Context context) {
        this.context = context;
        mAdapterZonas = new ArrayList<>();
    }

    /**
     * Stores the given list reference and refreshes every row. Passing null is allowed because
     * getItemCount treats it as empty.
     */
    public void setmDataSet(ArrayList<MyZonas> data) {
        mAdapterZonas = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_zonas, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        holder.tvNombreZona.setText(mAdapterZonas.get(i).getNombreZona());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // zone's color must be in a format it accepts, such as "#RRGGBB".
        holder.lLZonas.setBackgroundColor(Color.parseColor(mAdapterZonas.get(i).getColorFondo()));
    }

    @Override
    public int getItemCount() {
        return mAdapterZonas == null ? 0 : mAdapterZonas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombreZona;
        public LinearLayout lLZonas;

        public ViewHolder(View v) {
            //init view
            super(v);
            // Both views are looked up once here and reused on every bind of this holder.
            tvNombreZona = v.findViewById(R.id.tvNombreZona);
            lLZonas = v.findViewById(R.id.lLZonas);
        }
    }

}
