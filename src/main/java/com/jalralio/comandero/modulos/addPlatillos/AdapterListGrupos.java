/*
 * Lists ingredient group names in upper case and marks one group as current. The constructor takes
 * the list, and setmDataSet(pos) moves the mark and rebinds every row. The current row gets a
 * white background and a highlighted status bar, and the other rows stay light grey.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListInsumosGrupo;

import java.util.ArrayList;

public class AdapterListGrupos extends RecyclerView.Adapter<AdapterListGrupos.ViewHolder> {
    private ArrayList<ListInsumosGrupo> listaOpciones = new ArrayList<>();
    private Activity activity;
    /**
     * Index of the marked row. As an int it starts at 0, so the first group is marked until
     * setmDataSet is called.
     */
    private int pos;


    public AdapterListGrupos(Activity activity, ArrayList<ListInsumosGrupo> listaOpciones) {
        this.listaOpciones = listaOpciones;
        this.activity = activity;
    }

    public void setmDataSet(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_grupos_cp, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvNombreGrupo.setText(listaOpciones.get(position).getNombreGrupo().toUpperCase());
        holder.tvCantidad.setVisibility(View.GONE);
        // Reset to grey on every bind because holders are recycled; without it, a row that was
        // once current would keep its white background.
        holder.llGrupos.setBackgroundColor(activity.getResources().getColor(R.color.grisClaroNormal));
        if (position == pos) {
            holder.llGrupos.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.azul_jalralio_press));
        } else {
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.gris_claro_jalralio));
        }
    }


    @Override
    public int getItemCount() {
        // A null list gives an empty view instead of an exception.
        return listaOpciones != null ? listaOpciones.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llGrupos;
        public TextView tvNombreGrupo, tvCantidad;
        public View viewStatus;

        public ViewHolder(View v) {
            super(v);
            tvNombreGrupo = (TextView) v.findViewById(R.id.tvNombreGrupo);
            tvCantidad = (TextView) v.findViewById(R.id.tvCantidad);
            llGrupos = (LinearLayout) v.findViewById(R.id.llGrupos);
            viewStatus = v.findViewById(R.id.viewStatus);
        }
    }

}
