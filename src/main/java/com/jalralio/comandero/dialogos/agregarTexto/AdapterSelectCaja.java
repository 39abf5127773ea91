/*
 * RecyclerView adapter that lists cash registers (Cajas) by name and marks one of them as selected
 * with a checked image. The starting selection is read from MySharedPreferences. It is kept in the
 * public fields opSelect and nomCaja, which callers read back after rows are tapped. setSelect
 * changes the selection by row position, and setmDataSet replaces the list; both redraw every row.
 */
package com.jalralio.comandero.dialogos.agregarTexto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.pojoVentas.Cajas;
import com.jalralio.comandero.tools.MySharedPreferences;

import java.util.ArrayList;

public class AdapterSelectCaja extends RecyclerView.Adapter<AdapterSelectCaja.ViewHolder> {
    private ArrayList<Cajas> listaCajas;
    private Activity activity;
    /**
     * Holds the selected register's cajId rather than a row position, so the selection still holds
     * after the list is replaced or reordered.
     */
    public int opSelect;
    public String nomCaja;

    public AdapterSelectCaja(Activity activity){
        this.activity = activity;
        listaCajas = new ArrayList<>();
        // Starting from the saved values makes a previously chosen register appear checked
        // whenever its id is in the list.
        opSelect = MySharedPreferences.getInstance().getCaja();
        nomCaja = MySharedPreferences.getInstance().getNomCaja();
    }

    public void setmDataSet(ArrayList<Cajas> listaCajas) {
        // The list is stored as given, and every row is redrawn because any row may now hold the
        // selected id.
        this.listaCajas = listaCajas;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNombre;
        private ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txtNombre);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }
    }

    @NonNull
    @Override
    public AdapterSelectCaja.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_caja, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterSelectCaja.ViewHolder holder, int i) {
        holder.txtNombre.setText(listaCajas.get(i).getNombre());
        // Selection is decided by id: a row is checked only if its cajId equals opSelect, so at
        // most the rows sharing that id show as checked.
        if (listaCajas.get(i).getCajId() == opSelect)
            holder.ivSelect.setImageDrawable(activity.getDrawable(R.mipmap.select_cuadro));
        else
            holder.ivSelect.setImageDrawable(activity.getDrawable(R.mipmap.unselect_cuadro));
    }

    @Override
    public int getItemCount() {
        return listaCajas.size();
    }

    /**
     * The position must be a valid index into the current list. Tapping the already selected
     * register does nothing. Otherwise both fields are updated, and all rows are redrawn so the
     * old checkmark is cleared.
     */
    public void setSelect(int position) {
        int value = listaCajas.get(position).getCajId();
        if (value != opSelect) {
            opSelect = value;
            nomCaja = listaCajas.get(position).getNombre();
            notifyDataSetChanged();
        }
    }
}
