/*
 * Shows the dishes of an order as rows with a name and a colored status strip. The row at pos gets
 * a white background and a blue strip, and every other row gets gray. pos is static and reset to 0
 * by the constructor, so a new adapter starts with the first row highlighted, and that reset
 * reaches every instance. setmDataSet replaces the rows without moving the highlight, and
 * setPosSelect moves it.
 */
package com.jalralio.comandero.modulos.dialogoPeso;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.DetalleComandaMesa;

import java.util.ArrayList;

public class AdapterPlatillosPeso  extends RecyclerView.Adapter<AdapterPlatillosPeso.ViewHolder> {

    private Activity activity;

    /**
     * Static, so every instance shares one highlighted position, and constructing or calling
     * setPosSelect on any instance changes it for all.
     */
    static int pos;

    ArrayList<DetalleComandaMesa.DetalleCom> listaOpciones = new ArrayList<>();

    public AdapterPlatillosPeso(Activity mActivity) {
        // Resets the shared position so the first row is highlighted by default.
        this.pos = 0;
        this.activity = mActivity;
    }

    /**
     * Keeps the current highlighted position, so if the new list is shorter than pos, no row
     * appears highlighted.
     */
    public void setmDataSet (ArrayList<DetalleComandaMesa.DetalleCom> list) {
        this.listaOpciones = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_grupos_cp, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tvNombreGrupo.setText(listaOpciones.get(position).getDescripcion());
        // The background is reset to gray on every bind before the highlight check, so a recycled
        // holder that was white does not stay white.
        holder.llGrupos.setBackgroundColor(activity.getResources().getColor(R.color.grisClaroNormal));

        if (position == pos){
            holder.llGrupos.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // The status strip color is set in both branches, for the same reason recycled holders
        // need every color set again.
        if (position == pos) {
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.azul_jalralio_press));
        } else {
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.gris_claro_jalralio));

        }

    }

    /**
     * Moves the highlight and redraws all rows, repainting the previously selected one back to
     * gray.
     */
    public void setPosSelect (int posSelect) {
        this.pos = posSelect;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listaOpciones.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvNombreGrupo, tvCantidad;

        public LinearLayout llGrupos;
        public View viewStatus;

        public ViewHolder(View itemView){
            super(itemView);

            tvNombreGrupo = itemView.findViewById(R.id.tvNombreGrupo);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);

            llGrupos = itemView.findViewById(R.id.llGrupos);
            viewStatus = itemView.findViewById(R.id.viewStatus);
        }
    }


}
