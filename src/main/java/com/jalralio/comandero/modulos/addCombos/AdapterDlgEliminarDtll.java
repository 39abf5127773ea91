/*
 * Builds a one-line summary of ingredient changes for each dish in its list. Included ingredients
 * set to zero are gathered under "Sin:" and ingredients whose quantity exceeds the original under
 * "Extra:". The two parts are joined by the saltoLinea string, and a dish with no changes gets a
 * hidden row. AdapterDlgEliminarCom nests it inside each of its rows.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarIngredientes;

import java.util.ArrayList;

public class AdapterDlgEliminarDtll extends RecyclerView.Adapter<AdapterDlgEliminarDtll.ViewHolder> {

    /**
     * Starts empty, so the count is 0 until setmDataSet is called.
     */
    private ArrayList<BaseData> mAdapter = new ArrayList<>();
    private Activity activity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomIngre, tvCantidad;

        public ViewHolder(View v) {
            super(v);
            tvNomIngre = (TextView) v.findViewById(R.id.tvIncluido);


        }
    }

    public AdapterDlgEliminarDtll(  Activity activity) {
        this.activity   = activity;
    }

    public void setmDataSet(ArrayList<BaseData> mAdapter){
        new ArrayList<>();
        this.mAdapter = mAdapter;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_text_view, parent, false);
        AdapterDlgEliminarDtll.ViewHolder vh = new AdapterDlgEliminarDtll.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        StringBuilder extra = new StringBuilder();
        StringBuilder ingredienteQuitar = new StringBuilder();
        for (ListarIngredientes lista : mAdapter.get(position).getListIngredientes()) {
            // An included ingredient with quantity 0 counts as removed; any ingredient above its
            // original quantity counts as extra.
            if (lista.isIncluido() && lista.getCantidad() == 0) {
                ingredienteQuitar.append(lista.getNombre());
                ingredienteQuitar.append(", ");
            }
            if (lista.getCantidad() > lista.getCantidadOriginal()) {
                extra.append(lista.getNombre());
                extra.append(", ");
            }
        }

        String texto = "";
        if(!ingredienteQuitar.toString().equals("")){
            // The last two characters, the trailing ", ", are cut off, so "Queso, Cebolla, "
            // becomes "Sin: Queso, Cebolla.".
            texto = "Sin: "+ingredienteQuitar.toString().substring(0, ingredienteQuitar.toString().length()-2)+".";
        }
        if(!extra.toString().equals("")){
            // The line break goes in only when both a removed part and an extra part exist.
            if(!texto.equals("")){
                texto=texto+activity.getResources().getString(R.string.saltoLinea);
            }
            texto=texto+"Extra: "+extra.toString().substring(0, extra.toString().length()-2)+".";
        }
        // The text is hidden when there are no changes and made visible again otherwise, because
        // recycled holders keep the visibility set on their last binding.
        if(texto.equals("")){
            holder.tvNomIngre.setVisibility(View.GONE);
        }else{
            holder.tvNomIngre.setVisibility(View.VISIBLE);
            holder.tvNomIngre.setText(texto);
        }

    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

}
