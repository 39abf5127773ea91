/*
 * Shows the diners of a split check as circular badges, each showing the upper-cased first letter
 * of the diner's name and filled with a color from the colores_clientes_dividir resource array.
 * The constructor starts with an empty list, and the caller later swaps in the real one through
 * setmDataSet, which redraws all the badges.
 */
package com.jalralio.comandero.modulos.dividirCuenta;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ClientesDividirCuenta;
import com.jalralio.comandero.tools.CircularTextView;

import java.util.ArrayList;

public class AdapterListaClientes extends RecyclerView.Adapter<AdapterListaClientes.ViewHolder> {
    private ArrayList<ClientesDividirCuenta> mAdapter;
    /**
     * Color entries are looked up by the index each diner stores in getColor.
     */
    private TypedArray colors;

    AdapterListaClientes(Context context) {
        colors = context.getResources().obtainTypedArray(R.array.colores_clientes_dividir);
        mAdapter = new ArrayList<>();
    }

    //    Funcion para pasarle los datos a mostrar al adaptador
    public void setmDataSet(ArrayList<ClientesDividirCuenta> mAdapter) {
        this.mAdapter = mAdapter;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterListaClientes.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_cliente_div, parent, false);
        return new AdapterListaClientes.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterListaClientes.ViewHolder holder, final int position) {
        // The border width and color are set again on every bind, so recycled holders always get
        // the same outline.
        holder.tvLetra.setStrokeWidth(2); //Width of the border stroke.
        holder.tvLetra.setStrokeColor("#53a32f");
        // The diner's color index selects an entry of the array, which is read as text and passed
        // on as the fill color string.
        holder.tvLetra.setSolidColor(colors.getText(mAdapter.get(position).getColor()).toString());
        // Only the first character is shown, so an empty name throws
        // StringIndexOutOfBoundsException.
        holder.tvLetra.setText(new StringBuffer().append(mAdapter.get(position).getNombre().toUpperCase().charAt(0)));
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder {
        public CircularTextView tvLetra;
        public ViewHolder(View v) {
            super(v);
            tvLetra = v.findViewById(R.id.tvLetra);
        }
    }

}
