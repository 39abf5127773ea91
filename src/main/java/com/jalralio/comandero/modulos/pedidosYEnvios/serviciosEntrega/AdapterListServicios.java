/*
 * A RecyclerView adapter that draws one cell per delivery service: its name, a selection marker,
 * and an image decoded from Base64 text, or a placeholder when there is no image. The list is kept
 * exactly as passed, so when the caller flips selected flags and calls notifyDataSetChanged, the
 * markers are redrawn.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ServiciosEntrega;

import java.util.ArrayList;

public class AdapterListServicios extends RecyclerView.Adapter<AdapterListServicios.ViewHolder> {

    /**
     * The list is stored as given. Rows are read from it on every bind, so changes the owner makes
     * show after a refresh.
     */
    private ArrayList<ServiciosEntrega> listServicios;
    private Context context;

    public AdapterListServicios(ArrayList<ServiciosEntrega> lstServicios, Context context) {
        this.listServicios = lstServicios;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_servicios, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvNombre.setText(listServicios.get(position).getNombre());

        // INVISIBLE hides the marker but keeps its space, so selected and unselected cells have
        // the same layout.
        holder.llSelect.setVisibility(listServicios.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);

        if (listServicios.get(position).getImage() != null) {
            // The image string is Base64 text; it is decoded to bytes and then into a bitmap on
            // every bind.
            byte[] decodedString = Base64.decode(listServicios.get(position).getImage(), Base64.DEFAULT);
            Bitmap foto = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            holder.ivServicio.setImageBitmap(foto);
        } else {
            // A null image falls back to the app's placeholder drawable.
            holder.ivServicio.setImageDrawable(context.getDrawable(R.mipmap.img_no_imagen));
        }
    }

    @Override
    public int getItemCount() {
        return listServicios.size();
    }

    /**
     * Looks up the three child views once per created row so that binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombre;
        public LinearLayout llSelect;
        public ImageView ivServicio;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNombre = itemView.findViewById(R.id.tvNombre);
            llSelect = itemView.findViewById(R.id.llSelect);
            ivServicio = itemView.findViewById(R.id.ivServicio);
        }
    }
}
