/*
 * Lists the ingredients of an order detail with their portion and unit, unit price and total price
 * in the current global currency. Each row is ticked when its portion is not zero. One highlighted
 * row index, pos, set by setmDataSet or setPosSelect, gets a blue background with white text,
 * while other rows alternate two grays. Both prices come from
 * LogicInsumosPeso.getPrecioInsumoDetalle, formatted with getPatternDinero and wrapped in the
 * currency symbol and abbreviation.
 */
package com.jalralio.comandero.modulos.dialogoPeso;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.logic.LogicInsumosPeso;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AdapterInsumosPeso  extends RecyclerView.Adapter<AdapterInsumosPeso.ViewHolder> {

    /**
     * pos is static, so it is shared by every instance. A setmDataSet or
     * setPosSelect call changes it for all of them.
     */
    private Activity activity;
    /**
     * Shared singletons used for the currency map, the current currency id and money formatting.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * A row position compared against position in onBindViewHolder; a value outside 0 to size
     * minus 1 highlights no row.
     */
    static int pos;

    /**
     * Starts empty, so nothing is drawn before setmDataSet.
     */
    ArrayList<DetalleComandaMesa.Detalle> listaOpciones = new ArrayList<>();

    public AdapterInsumosPeso(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Replaces the rows and the highlighted index together, then redraws everything.
     */
    public void setmDataSet (ArrayList<DetalleComandaMesa.Detalle> list, int posSelect ) {
        this.listaOpciones = list;
        this.pos = posSelect;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_insumos_peso, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.tvNombre.setText(listaOpciones.get(position).getDescripcion());

        // compareTo is used instead of equals, so portions of 0 and 0.00 both count as zero and
        // show an empty box; BigDecimal equals would treat them as different because of scale.
        holder.ivSelect.setImageDrawable(activity.getDrawable(listaOpciones.get(position).getPorcion().compareTo(BigDecimal.ZERO) == 0 ? R.mipmap.unselect_cuadro : R.mipmap.select_cuadro));

        // toString keeps the portion's own scale, so a portion of 0.250 prints as 0.250 followed
        // by the unit.
        holder.tvCantidad.setText(listaOpciones.get(position).getPorcion().toString() + " " + listaOpciones.get(position).getUnidad());

        // The total is the price for this row's portion, in the currency found in the global map
        // under the global currency id, with its symbol before and abbreviation after.
        holder.tvTotal.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(listaOpciones.get(position).getPorcion(), listaOpciones.get(position))) + " " + ((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getAbr());

        // The same lookup with a portion of BigDecimal.ONE, giving the price of a single unit.
        holder.tvPrecio.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(BigDecimal.ONE, listaOpciones.get(position))) + " " + ((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getAbr());


        if (pos == position  ) {
            holder.llInsumos.setBackgroundColor(activity.getResources().getColor(R.color.azul_texto));

            //Cambiar color de texto

            holder.tvNombre.setTextColor(Color.WHITE);
            holder.tvCantidad.setTextColor(Color.WHITE);
            holder.tvPrecio.setTextColor(Color.WHITE);
            holder.tvTotal.setTextColor(Color.WHITE);

        } else {
            // Non-highlighted rows alternate: even positions get gris_fuerte and odd ones
            // gris_claro. Text colors are set in both branches because a recycled holder keeps the
            // last colors it was given.
            holder.llInsumos.setBackgroundColor(activity.getResources().getColor(position%2==0 ? R.color.gris_fuerte : R.color.gris_claro));


            //Cambiar color de texto

            holder.tvNombre.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvCantidad.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTotal.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvPrecio.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));

        }
    }

    /**
     * Moves the highlight without touching the list; the full redraw repaints both the old and the
     * new row.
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
        public TextView tvNombre, tvPrecio, tvCantidad, tvTotal;
        public ImageView ivSelect;
        public LinearLayout llInsumos;

        public ViewHolder(View itemView){
            super(itemView);

            llInsumos = itemView.findViewById(R.id.llInsumos);

            tvNombre = itemView.findViewById(R.id.tvNombre);
            tvPrecio = itemView.findViewById(R.id.tvPrecio);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);
            tvTotal = itemView.findViewById(R.id.tvTotal);

            ivSelect = itemView.findViewById(R.id.ivSelect);

        }

    }
}
