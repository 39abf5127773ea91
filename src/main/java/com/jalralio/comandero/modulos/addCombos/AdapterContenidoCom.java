/*
 * Shows the items a combo includes, one row per IncluyeCombos entry, with its quantity and name as
 * text and an icon chosen by whether the entry is a dish. The adapter starts with an empty list,
 * so it shows no rows until setmDataSet hands it a list and triggers a full refresh.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.IncluyeCombos;

import java.util.ArrayList;

public class AdapterContenidoCom extends RecyclerView.Adapter<AdapterContenidoCom.ViewHolder>{

    private ArrayList<IncluyeCombos> listIncluye;
    private Activity context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCompleto;
        public TextView tvNomContent;
        /**
         * Holds the image the layout gave the icon when the holder was built, so a recycled row
         * can go back to it after showing the dish drawable.
         */
        private Drawable ivDefault;

        public ViewHolder(View v) {
            super(v);
            ivCompleto = (ImageView) v.findViewById(R.id.ivCompleto);
            ivDefault = ivCompleto.getDrawable();
            tvNomContent = (TextView) v.findViewById(R.id.tvNomContent);

        }
    }

    public AdapterContenidoCom(Activity _context) {
        this.context   = _context;
        listIncluye = new ArrayList<>();

    }

    public void setmDataSet(ArrayList<IncluyeCombos> listIncluye){
        // The caller's list is kept by reference rather than copied, so later changes to it show
        // up on the next bind.
        this.listIncluye = listIncluye;
        notifyDataSetChanged();
    }


    @Override
    public AdapterContenidoCom.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_content_combo, parent, false);
        AdapterContenidoCom.ViewHolder vh = new AdapterContenidoCom.ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int x) {
        int cantida = listIncluye.get(x).getCantidad();
        // For an entry with quantity 2 and name "Agua" the row reads "2 Agua".
        holder.tvNomContent.setText(cantida+" "+listIncluye.get(x).getNombre());
        // Both branches set the icon because holders are recycled; without the else, a non-dish
        // row could keep the dish icon from an earlier binding.
        if(listIncluye.get(x).isPlatillo()){
            holder.ivCompleto.setImageDrawable(context.getResources().getDrawable(R.drawable.comidas));
        } else {
            holder.ivCompleto.setImageDrawable(holder.ivDefault);
        }
    }

    @Override
    public int getItemCount() {
        return listIncluye.size();
    }

}
