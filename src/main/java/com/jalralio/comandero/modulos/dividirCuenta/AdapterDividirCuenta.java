/*
 * Shows the dishes of a check in a RecyclerView so the user can tap them to mark them selected,
 * while a TextView supplied by the caller shows the running total of the selected dishes.
 * setmDataSet stores the list, gives each promotion group a stripe color from a resource array,
 * recomputes the total and redraws. A tap toggles selection, moving all dishes of a promotion
 * group together, and recomputes the total. A long press expands one row to list its ingredients.
 * The selection flags live on the PlatillosDivididos objects themselves, and getList hands that
 * same list back to the caller.
 */
package com.jalralio.comandero.modulos.dividirCuenta;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.PlatillosDivididos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterDividirCuenta extends RecyclerView.Adapter<AdapterDividirCuenta.ViewHolder> {
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private Activity activity;
    private ArrayList<PlatillosDivididos> mAdapter;
    private TextView tvTotalCliente;
    /**
     * Maps a promotion group id to the stripe color drawn for its rows; rebuilt on every
     * setmDataSet.
     */
    private SparseIntArray listNumPromo;
    /**
     * Position of the row whose ingredients are expanded, or -1 when none is; only one row can be
     * expanded at a time.
     */
    private int opcSelct;
    private TypedArray colors;
    /**
     * elapsedRealtime in milliseconds of the last accepted tap, used to drop taps that come too
     * quickly after it.
     */
    private long onClick;

    public AdapterDividirCuenta(Activity activity, TextView tvTotalCliente) {
        this.activity = activity;
        this.tvTotalCliente = tvTotalCliente;
        mAdapter = new ArrayList<>();
        opcSelct = -1;
        onClick = 0;
        colors = activity.getResources().obtainTypedArray(R.array.colores_promociones);
    }

//    Funcion para pasarle los datos a mostrar al adaptador
    public void setmDataSet(ArrayList<PlatillosDivididos> mAdapter) {
        this.mAdapter = mAdapter;
        listNumPromo = new SparseIntArray();
        // Starts at -1 so the first group gets color index 0; after index 9 it wraps to 0, so ten
        // colors cycle: with 12 groups the 11th reuses index 0 and the 12th reuses index 1.
        int cont = -1;
        for (PlatillosDivididos datos : this.mAdapter) {
            if (datos.getDetalle().getGrupoPromo() != null) {
                // Only the first row of a group assigns a color; later rows with the same group id
                // keep it.
                if (listNumPromo.indexOfKey(datos.getDetalle().getGrupoPromo()) < 0) {
                    if(++cont > 9){ cont = 0; }
                    int color = colors.getColor(cont, 0);
                    listNumPromo.put(datos.getDetalle().getGrupoPromo(), color);
                }
            }
        }
        // The total is recomputed here so the label matches the new list before the rows are
        // redrawn.
        calcularTotalCliente();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdapterDividirCuenta.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lista_imprimir, parent, false);
        return new AdapterDividirCuenta.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDividirCuenta.ViewHolder holder, final int position) {
        holder.tvCantidad.setText(mAdapter.get(position).getDetalle().getCantidad() + "");
        holder.tvDescripcion.setText(mAdapter.get(position).getDetalle().getDescripcion());
        // Shows importeMon when it is set and positive, otherwise importe; calcularTotalCliente
        // uses the same rule, so the row amounts add up to the total.
        if (mAdapter.get(position).getDetalle().getImporteMon() != null && mAdapter.get(position).getDetalle().getImporteMon().compareTo(BigDecimal.ZERO) > 0) {
            holder.tvTotal.setText(METODOS_GENERALES.getPatternDinero(mAdapter.get(position).getDetalle().getImporteMon()));
        } else {
            holder.tvTotal.setText(METODOS_GENERALES.getPatternDinero(mAdapter.get(position).getDetalle().getImporte()));
        }
        // Selected rows turn green; unselected rows alternate two grays by even or odd position.
        if (mAdapter.get(position).isSeleccionado()) {
            holder.llContent.setBackgroundColor(Color.parseColor("#BFFFBC"));
            holder.tvCantidad.setTextColor(Color.parseColor("#00a014"));
            holder.tvDescripcion.setTextColor(Color.parseColor("#00a014"));
            holder.tvTotal.setTextColor(Color.parseColor("#00a014"));
        } else {
            holder.llContent.setBackgroundResource(position % 2 == 0 ? R.color.gris_claro : R.color.gris_fuerte);
            holder.tvCantidad.setTextColor(Color.parseColor("#666666"));
            holder.tvDescripcion.setTextColor(Color.parseColor("#666666"));
            holder.tvTotal.setTextColor(Color.parseColor("#666666"));
        }
        if(mAdapter.get(position).getDetalle().getGrupoPromo() != null){
            holder.lienaStatus.setVisibility(View.VISIBLE);
            // The stripe uses the color stored for this row's group in setmDataSet.
            holder.lienaStatus.setBackgroundColor(listNumPromo.get(mAdapter.get(position).getDetalle().getGrupoPromo()));
        } else {
            // INVISIBLE rather than GONE keeps the stripe's space, so rows with and without a
            // promotion stay aligned.
            holder.lienaStatus.setVisibility(View.INVISIBLE);
        }
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the tap if fewer milliseconds than the tiempoEspera resource have passed
                // since the last accepted tap.
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera)) return;
                onClick = SystemClock.elapsedRealtime();
                // Any tap collapses the expanded ingredient row.
                opcSelct = -1;
                // Los platillos de una misma promocion se seleccionan juntos
                if (mAdapter.get(position).getDetalle().getGrupoPromo() != null){
                    for (PlatillosDivididos datos : mAdapter) {
                        // Each member of the tapped row's group flips its own flag, so members
                        // that start out with different states stay different after the tap.
                        if(mAdapter.get(position).getDetalle().getGrupoPromo().equals(datos.getDetalle().getGrupoPromo())){
                            datos.setSeleccionado(!datos.isSeleccionado());
                        }
                    }
                } else {
                    mAdapter.get(position).setSeleccionado(!mAdapter.get(position).isSeleccionado());
                }
                // The whole list is redrawn because one tap can change several rows of a group.
                notifyDataSetChanged();
                calcularTotalCliente();
            }
        });
        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the expanded row collapses it; on any other row it moves the
                // expansion there.
                opcSelct = opcSelct == position ? -1 : position;
                notifyDataSetChanged();
                return true;
            }
        });
        // Reset on every bind because holders are recycled and may still show text from another
        // row.
        holder.tvIngredientes.setVisibility(View.GONE);
        if(opcSelct == position) {
            StringBuilder auxIngr = new StringBuilder();
            for (DetalleComandaMesa.Detalle ingre : mAdapter.get(position).getDetalle().getDetalle()) {
                if (ingre.getCantidad().compareTo(BigDecimal.ZERO) > 0) {
                    // If the portion has a fractional part, the shown amount is cantidad × porcion
                    // rounded to 2 places, for example 2 × 0.5 gives "(1.00)"; otherwise only the
                    // integer cantidad is shown, for example "(3)". Ingredients whose cantidad is
                    // not positive are skipped.
                    if((ingre.getPorcion().subtract(new BigDecimal(ingre.getPorcion().intValue()))).compareTo(BigDecimal.ZERO) > 0){
                        BigDecimal cantFracc = ingre.getCantidad().multiply(ingre.getPorcion());
                        auxIngr.append("(").append(cantFracc.setScale(2, RoundingMode.HALF_UP)).append(") ").append(ingre.getDescripcion()).append(", ");
                    } else {
                        auxIngr.append("(").append(ingre.getCantidad().intValue()).append(") ").append(ingre.getDescripcion()).append(", ");
                    }
                }
            }
            if(!auxIngr.toString().equals("")){
                holder.tvIngredientes.setVisibility(View.VISIBLE);
                // The substring drops the trailing ", " of the last ingredient, and a period is
                // added in its place.
                holder.tvIngredientes.setText(activity.getResources().getString(R.string.ingrediente) + " " + auxIngr.substring(0, auxIngr.length() - 2) + ".");
            } else {
                // Reached when no ingredient has a positive quantity.
                METODOS_GENERALES.mostrarToast("Platillo sin Ingredientes", "short", activity);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    public static class ViewHolder extends  RecyclerView.ViewHolder {
        public TextView tvCantidad, tvDescripcion, tvTotal, tvIngredientes;
        public LinearLayout llContent;
        public View lienaStatus;
        public ViewHolder(View v) {
            super(v);
            tvCantidad = v.findViewById(R.id.tvCantidad);
            tvDescripcion = v.findViewById(R.id.tvDescripcion);
            tvTotal = v.findViewById(R.id.tvTotal);
            llContent = v.findViewById(R.id.llContent);
            tvIngredientes = v.findViewById(R.id.tvIngredientes);
            lienaStatus = v.findViewById(R.id.lienaStatus);
        }
    }

    /**
     * Adds the amounts of the selected dishes using the same importeMon-or-importe rule as the
     * rows. The label shows zero whenever the sum is not positive, but the actual sum is still
     * returned to the caller.
     */
    public BigDecimal calcularTotalCliente(){
        BigDecimal total = BigDecimal.ZERO;
        for(PlatillosDivididos log : mAdapter){
            if (log.isSeleccionado()) {
                if (log.getDetalle().getImporteMon() != null && log.getDetalle().getImporteMon().compareTo(BigDecimal.ZERO) > 0){
                    total = total.add(log.getDetalle().getImporteMon());
                } else {
                    total = total.add(log.getDetalle().getImporte());
                }
            }
        }
        if(total.compareTo(BigDecimal.ZERO) > 0){
            tvTotalCliente.setText(METODOS_GENERALES.getPatternDinero(total));
        } else {
            tvTotalCliente.setText(METODOS_GENERALES.getPatternDinero(BigDecimal.ZERO));
        }
        return total;
    }

    /**
     * Returns the live list, including the selection flags changed by taps, not a copy.
     */
    public ArrayList<PlatillosDivididos> getList() { return mAdapter; }
}
