/*
 * Displays a list of groups as selectable tabs, highlighting the one whose position equals the
 * stored selected index. setmDataSet replaces the list and the selected index together, and
 * setOpSelect only moves the highlight. Both call notifyDataSetChanged so every row is rebound
 * with the new colours.
 */
package com.jalralio.comandero.modulos.configuracionGlobal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListaGruposGlobal;

import java.util.ArrayList;

public class AdapterGrupoGlobal extends RecyclerView.Adapter<AdapterGrupoGlobal.ViewHolder> {

    private ArrayList<ListaGruposGlobal> mAdapterGrupos;
    /**
     * Position of the highlighted row. A value that matches no position leaves every row
     * unhighlighted.
     */
    private int opSelect;
    private Context context;

    public AdapterGrupoGlobal(Context context) {
        this.context = context;
        this.mAdapterGrupos = new ArrayList<>();
    }

    public void setmDataSet(ArrayList<ListaGruposGlobal> listaGruposGlobals, int selectZona){
        this.opSelect=selectZona;
        this.mAdapterGrupos = listaGruposGlobals;
        this.notifyDataSetChanged();
    }

    public void setOpSelect(int pos){
        this.opSelect=pos;
        this.notifyDataSetChanged();
    }

    @Override
    public AdapterGrupoGlobal.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_zonas, parent, false);
        return new ViewHolder(itemView);
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.tvNombreGrupo.setText(mAdapterGrupos.get(position).getNombre());
            holder.tvNumGrupo.setText(String.valueOf(mAdapterGrupos.get(position).getIdGrupo()));
            // The first row hides its id number, while every later row shows it.
            holder.tvNumGrupo.setVisibility(position==0?View.GONE:View.VISIBLE);

        // The selected row gets a blue background with white text; the others get the grey
        // drawable with grey text taken from the resources of the Context given to the
        // constructor.
        holder.llGrupo.setBackgroundResource(opSelect == position ? R.color.azul_texto : R.drawable.boton_gris_claro);
        holder.tvNombreGrupo.setTextColor(opSelect == position ? Color.WHITE : context.getResources().getColor(R.color.gris_texto_lista));
        holder.tvNumGrupo.setTextColor(opSelect == position ? Color.WHITE : context.getResources().getColor(R.color.gris_texto_lista));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so passing null to setmDataSet does not fail in this
        // method.
        return (mAdapterGrupos==null)? 0 :mAdapterGrupos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombreGrupo,tvNumGrupo;
        public LinearLayout llGrupo;

        public ViewHolder(View v) {
            super(v);
            // The ids come from the view_zonas layout that onCreateViewHolder inflates for each
            // row.
            tvNombreGrupo = v.findViewById(R.id.tvNombreZona);
            llGrupo = v.findViewById(R.id.lLZonas);
            tvNumGrupo = v.findViewById(R.id.tvNumGrupo);
        }
    }
}
