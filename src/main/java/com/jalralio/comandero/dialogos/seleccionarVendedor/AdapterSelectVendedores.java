/*
 * Shows a list of Vendedores in a RecyclerView, filling each row with the id, name, alias and a
 * photo decoded from a Base64 string, or a default drawable when there is none. The owning screen
 * replaces the whole list through setmDataSet and reads a tapped row back through getVendedor. The
 * list starts empty, so the item count is zero until data arrives.
 */
package com.jalralio.comandero.dialogos.seleccionarVendedor;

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
import com.jalralio.comandero.modelo.Vendedores;

import java.util.ArrayList;

public class AdapterSelectVendedores extends RecyclerView.Adapter<AdapterSelectVendedores.ViewHolder> {

    private ArrayList<Vendedores> lista;
    /**
     * Used only to load the fallback drawable when a seller has no image.
     */
    private Activity activity;

    public AdapterSelectVendedores(Activity activity) {
        this.activity = activity;
        lista = new ArrayList<>();

    }

    /**
     * Keeps the given list itself, not a copy, so later changes the caller makes to that list
     * appear on the next redraw; notifyDataSetChanged rebinds every visible row.
     */
    public void setmDataSet(ArrayList<Vendedores> lista) {
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public AdapterSelectVendedores.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_vendedor, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtNumVendedor.setText(lista.get(position).getVndId() + "");
        holder.txtNombre.setText(lista.get(position).getNombre()  );
        holder.txtAlias.setText(lista.get(position).getAlias());
        // Null and empty strings both fall back to the default drawable; any other value is
        // Base64-decoded with the DEFAULT flags and turned into a Bitmap.
        if (lista.get(position).getImagen() != null && !lista.get(position).getImagen().equals("")) {
            byte[] decodedString = Base64.decode(lista.get(position).getImagen(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.ivVendedor.setImageBitmap(decodedByte);
        } else {
            holder.ivVendedor.setImageDrawable(activity.getDrawable(R.drawable.mesero));
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView txtNumVendedor, txtAlias, txtNombre;
        private ImageView ivVendedor;

        public ViewHolder(View v) {
            super(v);
            txtNumVendedor = (TextView) v.findViewById(R.id.txtNumVendedor);
            txtAlias = (TextView) v.findViewById(R.id.txtAlias);
            txtNombre = (TextView) v.findViewById(R.id.txtNombre);
            ivVendedor = (ImageView) v.findViewById(R.id.ivImage);
        }


    }

    /**
     * Returns null when the list is empty; otherwise the position must be in range or
     * ArrayList.get throws IndexOutOfBoundsException.
     */
    public Vendedores getVendedor(int position) {
        if (lista.size() > 0) {
            return lista.get(position);
        } else {
            return null;
        }
    }


}
