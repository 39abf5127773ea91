/*
 * Draws the option groups of a combo as selectable tabs, each showing its name with its required
 * count in parentheses. The row whose index equals pos gets a white background. A status bar is
 * green when a group's cantidad matches its totalSelect, a pressed-blue colour for the current
 * group if it is not complete, and grey otherwise. Both setmDataSet and modificarOpcionSelect
 * replace the list and the selected index, while actualziarLista only redraws.
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseMezclador;
import com.jalralio.comandero.R;

import java.util.ArrayList;

public class AdapterGrupoOpc extends RecyclerView.Adapter<AdapterGrupoOpc.ViewHolder> {

    /**
     * pos is static, so every instance shares it; a setmDataSet call changes it for all instances.
     */
    private Activity activity;
    ArrayList<BaseMezclador> listaOpciones = new ArrayList<>();
    static int pos;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombreGrupo, tvCantidad;
        public LinearLayout llGrupos;
        public View viewStatus;

        public ViewHolder(View v) {
            super(v);
            tvNombreGrupo= (TextView) v.findViewById(R.id.tvNombreGrupo);
            tvCantidad =(TextView) v.findViewById(R.id.tvCantidad);
            llGrupos = v.findViewById(R.id.llGrupos);
            viewStatus = v.findViewById(R.id.viewStatus);
        }
    }

    public AdapterGrupoOpc (Activity activity){
        this.activity = activity;
    }

    public void setmDataSet(ArrayList<BaseMezclador> listaOpciones, int pos){
        this.listaOpciones = listaOpciones;
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_grupos_cp, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int x) {

        holder.tvNombreGrupo.setText(listaOpciones.get(x).getNombre());
        // A group needing 2 choices shows "(2)".
        holder.tvCantidad.setText("("+listaOpciones.get(x).getCantidad()+")");
        // Every row is first reset to grey so that a recycled holder does not keep the white of a
        // row that was selected before.
        holder.llGrupos.setBackgroundColor(activity.getResources().getColor(R.color.grisClaroNormal));

        if (x == pos) {
            holder.llGrupos.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }


        // Completeness is checked first, so a selected group that is already complete shows green
        // instead of the selection colour.
        if(listaOpciones.get(x).getCantidad() == listaOpciones.get(x).getTotalSelect()){
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.verde_boton_normal));
        }else if (x == pos) {
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.azul_jalralio_press));
        }else{
            holder.viewStatus.setBackgroundColor(activity.getResources().getColor(R.color.gris_claro_jalralio));
        }
    }

    public void modificarOpcionSelect(int position, ArrayList<BaseMezclador> platillosMezcladores){
        // Does the same as setmDataSet with the arguments in the opposite order.
        pos = position;
        this.listaOpciones = platillosMezcladores;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row from the current list, so changes made to the BaseMezclador objects it
     * already holds, such as new selection totals, show up.
     */
    public void actualziarLista(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listaOpciones.size();
    }
}
