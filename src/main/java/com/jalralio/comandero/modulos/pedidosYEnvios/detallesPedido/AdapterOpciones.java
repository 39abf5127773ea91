/*
 * Shows a list of menu options, each as a name and an image. The image comes from a drawable
 * resource id when the option's descripcion is empty. Otherwise it comes from the descripcion
 * itself, decoded from Base64 into a bitmap. setmDataSet swaps in a new list and redraws.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListMenuOpc;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterOpciones extends RecyclerView.Adapter<AdapterOpciones.ViewHolder> {

    private VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private ArrayList<ListMenuOpc> listMenuOpcs;
    private Activity context;

    public AdapterOpciones(Activity context) {
        this.context = context;
        this.listMenuOpcs = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvNomOpcion;
        public ImageView ivOpcion;

        public ViewHolder(View v) {
            super(v);
            tvNomOpcion = v.findViewById(R.id.tvNomOpcion);
            ivOpcion = v.findViewById(R.id.ivOpcion);
        }
    }

    @Override
    public AdapterOpciones.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_list_adapter_opciones, parent, false);
        AdapterOpciones.ViewHolder vh = new AdapterOpciones.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterOpciones.ViewHolder holder, int position) {
        holder.tvNomOpcion.setText(listMenuOpcs.get(position).getNombre());
        // descripcion must not be null, since equals is called on it; an empty value selects the
        // resource image given by getImagen.
        if (listMenuOpcs.get(position).getDescripcion().equals("")) {
            holder.ivOpcion.setImageResource(listMenuOpcs.get(position).getImagen());
        } else {
            // Here descripcion holds Base64-encoded image bytes; if BitmapFactory cannot decode
            // them it returns null, and the image view ends up empty.
            byte[] btm = Base64.decode(listMenuOpcs.get(position).getDescripcion(),Base64.DEFAULT);
            Bitmap bt = BitmapFactory.decodeByteArray(btm, 0, btm.length);
            holder.ivOpcion.setImageBitmap(bt);
        }
    }

    @Override
    public int getItemCount() {
        return listMenuOpcs.size();
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes appear after
     * the next redraw.
     */
    public void setmDataSet(ArrayList<ListMenuOpc> listMenuOpcs){
        this.listMenuOpcs = listMenuOpcs;
        notifyDataSetChanged();
    }
}
