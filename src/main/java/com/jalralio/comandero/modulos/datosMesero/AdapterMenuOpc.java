/*
 * Feeds a RecyclerView with menu options: each row is inflated from the view_list_menu_opc layout,
 * its views are looked up once in ViewHolder, and onBindViewHolder fills the image and name from
 * the ListMenuOpc at that position. The list starts empty and is replaced as a whole through
 * setmDataSet, which redraws every row.
 */
package com.jalralio.comandero.modulos.datosMesero;

import android.annotation.SuppressLint;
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
import com.jalralio.comandero.modelo.ListMenuOpc;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterMenuOpc extends RecyclerView.Adapter<AdapterMenuOpc.ViewHolder>{

    private Activity context;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives; setmDataSet
     * stores the caller's list reference itself.
     */
    private ArrayList<ListMenuOpc> listMenuOpcs;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    public AdapterMenuOpc(Activity context ){
        this.context = context;
        this.listMenuOpcs = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setmDataSet(ArrayList<ListMenuOpc> objetos) {
        this.listMenuOpcs = objetos;
        // A full refresh is needed because the whole list is replaced, so no single changed
        // positions are known.
        notifyDataSetChanged();
    }

    @Override
    public AdapterMenuOpc.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Se crea la variable a la que se le asigna el layout que se utilizará como plantilla para los items de la lista en recyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_menu_opc, parent, false);
        return new AdapterMenuOpc.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterMenuOpc.ViewHolder holder, final int position) {

        // Seteamos el valor del opc
        holder.ivOpc.setImageResource(listMenuOpcs.get(position).getImagen());
        holder.tvNomOpc.setText(listMenuOpcs.get(position).getNombre());
        // The color is set on every bind so a recycled row shows black text whatever it showed
        // before.
        holder.tvNomOpc.setTextColor(Color.BLACK);

    }

    @Override
    public int getItemCount() {
        return listMenuOpcs.size();
    }


    /**
     * Caches the row's views so a reused row is bound without searching its view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomOpc;
        public LinearLayout llOpc;
        public ImageView ivOpc;


        public ViewHolder(View v){
            super(v);
            tvNomOpc = v.findViewById(R.id.tvNomOpc);
            llOpc = v.findViewById(R.id.llOpc);
            ivOpc = v.findViewById(R.id.ivOpc);
        }
    }

}
