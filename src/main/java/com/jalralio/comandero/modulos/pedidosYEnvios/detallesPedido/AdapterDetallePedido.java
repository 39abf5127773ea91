/*
 * Lists the dishes of an order with quantity, description, ingredient count and net price, on
 * alternating backgrounds. setmDataSet sorts the incoming list and gives each distinct promotion
 * group a color from the colores_promociones array. onBindViewHolder then paints a marker in that
 * color on every dish that belongs to a group. The color map is built only in setmDataSet, so data
 * must arrive through it before any row with a promotion group is bound.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido;

import android.app.Activity;
import android.content.res.TypedArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Platillos;
import com.jalralio.comandero.tools.MetodosGenerales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter para la lista del detalle de los productos del pedido
 */
public class AdapterDetallePedido  extends RecyclerView.Adapter<AdapterDetallePedido.ViewHolder> {

    private Activity activity;
    private ArrayList<Platillos> lista;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private TypedArray colors;
    private SparseIntArray listNumPromo;

    public AdapterDetallePedido(Activity activity){
        this.activity = activity;
        this.lista = new ArrayList<>();
        // The colors are read by index in setmDataSet; an index beyond the array yields the
        // default 0 passed there.
        this.colors = activity.getResources().obtainTypedArray(R.array.colores_promociones);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvCantidad, tvDescripcion, tvNumIngre, tvPrecio;
        public View viewStatus;
        public LinearLayout llContent;

        public ViewHolder(View view){
            super(view);
            viewStatus = view.findViewById(R.id.viewStatus);
            tvCantidad = view.findViewById(R.id.tvCantidad);
            tvDescripcion = view.findViewById(R.id.tvDescripcion);
            tvNumIngre = view.findViewById(R.id.tvNumIngre);
            tvPrecio = view.findViewById(R.id.tvPrecio);
            llContent = view.findViewById(R.id.llContent);
        }
    }

    @Override
    public AdapterDetallePedido.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_list_detalle_pedido, viewGroup, false);
        return new AdapterDetallePedido.ViewHolder(v);
    }


    /**
     * Agrega los valores a la fila
     */
    @Override
    public void onBindViewHolder(AdapterDetallePedido.ViewHolder holder, int position) {
        // Shows the quantity with two decimals, rounding half up, so 1.005 becomes 1.01 and 3
        // becomes 3.00.
        holder.tvCantidad.setText(""+lista.get(position).getCantidad().setScale(2, RoundingMode.HALF_UP));
        holder.tvDescripcion.setText(lista.get(position).getDescripcion());
        holder.tvNumIngre.setText("" + lista.get(position).getIngredientes().size());
        BigDecimal tmp;
        // The net price is importeMon minus descuentoMon when a discount exists; for example,
        // 100.00 - 15.00 shows 85.00. Without a discount the full importeMon is shown.
        if(lista.get(position).getDescuentoMon() != null){
            tmp = lista.get(position).getImporteMon().subtract(lista.get(position).getDescuentoMon());
        } else {
            tmp = lista.get(position).getImporteMon();
        }
        holder.tvPrecio.setText(METODOS_GENERALES.getPatternDinero(tmp));
        if(position % 2 == 0) {
            holder.llContent.setBackgroundColor(activity.getResources().getColor(R.color.gris_fuerte));
        } else {
            holder.llContent.setBackgroundColor(activity.getResources().getColor(R.color.gris_claro));
        }
        if (lista.get(position).getGrupoPromo() != null) {
            holder.viewStatus.setVisibility(View.VISIBLE);
            holder.viewStatus.setBackgroundColor(listNumPromo.get(lista.get(position).getGrupoPromo().intValue()));
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows without a promotion
            // stay aligned with rows that have one.
            holder.viewStatus.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Asigna los valores a la lista
     */
    public void setmDataSet(ArrayList<Platillos> lista){
        this.lista = lista;
        // Sorts the caller's list in place, because this.lista is the same object, using the
        // natural order of Platillos.
        Collections.sort(lista);
        // indice starts at -1 so the first new group takes color 0. It counts up once per distinct
        // group and wraps after 9, so the eleventh group reuses color 0. A group seen again keeps
        // the color it got first.
        int indice = -1;
        listNumPromo = new SparseIntArray();
        for (Platillos platillos : this.lista) {
            if (platillos.getGrupoPromo() != null) {
                if (listNumPromo.indexOfKey(platillos.getGrupoPromo().intValue()) < 0) {
                    if (++indice > 9) {
                        indice = 0;
                    }
                    int color = colors.getColor(indice, 0);
                    listNumPromo.put(platillos.getGrupoPromo().intValue(), color);
                }
            }
        }
        notifyDataSetChanged();
    }
}
