/*
 * A RecyclerView adapter that shows one group of ingredients as tappable rows, each with a name, a
 * select icon and a price label, and keeps at most one row of the group selected. The caller hands
 * in the list and a general position through setmDataSet. onBindViewHolder draws each row from
 * that list and attaches a tap listener. The listener changes quantities and portions directly on
 * the shared list, reports the change to AdapterIngredienteAP.actualizarGrupos, then redraws every
 * row.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.calculadorMoneda.LogicAdapterClass;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterIngreGrupoAP extends RecyclerView.Adapter<AdapterIngreGrupoAP.ViewHolder>{

    private ArrayList<ListarIngredientes> mAdapter;
    /**
     * Time of the last accepted tap, from elapsedRealtime. It is shared by all rows, so the wait
     * applies across the whole adapter, not per row.
     */
    private long onClick;
    private Activity activity;
    /**
     * Passed through unchanged to actualizarGrupos. It stays 0 until setmDataSet is called.
     */
    private int posIngreGenerall;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    public AdapterIngreGrupoAP(Activity activity) {
        this.activity = activity;
        this.mAdapter = new ArrayList<ListarIngredientes>();
        this.onClick = 0;
    }

    public void setmDataSet(ArrayList<ListarIngredientes> mAdapter, int posIngreGenerall) {
        ArrayList<ListarIngredientes> listTemp = new ArrayList<ListarIngredientes>();
        // Keeps the caller's list reference, so changes made on tap are visible to whoever owns
        // the list.
        this.mAdapter = mAdapter;
        this.posIngreGenerall = posIngreGenerall;

        notifyDataSetChanged();
    }

    @Override
    public AdapterIngreGrupoAP.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_ingre_grupo, parent, false);
        AdapterIngreGrupoAP.ViewHolder vh = new AdapterIngreGrupoAP.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterIngreGrupoAP.ViewHolder holder, final int position){

        holder.tvNomIngre.setText("" + mAdapter.get(position).getNombre());


        // A quantity above zero is what marks a row as chosen, both here and in the tap logic
        // below.
        if(mAdapter.get(position).getCantidad() > 0)
            holder.ivSelect.setImageResource(R.mipmap.select);
        else
            holder.ivSelect.setImageResource(R.mipmap.unselect);



        if(mAdapter.get(position).isCostoExtra()) {
            holder.tvTPrecio.setTypeface(null, Typeface.NORMAL);
            holder.tvTPrecio.setText("Precio");

        } else {
            holder.tvCExtra.setText("Sin");
            holder.tvTPrecio.setText("Costo");
            holder.tvTPrecio.setTypeface(null, Typeface.BOLD);
        }

        // Weight-based ingredients show an amount computed by CalculadorRestaurant, rounded to two
        // decimals. The price text is only filled when the ingredient has an extra cost.
        if(mAdapter.get(position).isRequierePeso()){
            holder.tvTPrecio.setText("Importe");
            if(mAdapter.get(position).isCostoExtra())
                holder.tvCExtra.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " "
                        + METODOS_GENERALES.getPatternDinero( getPrecioInsumo(position)));
        } else {
            if(mAdapter.get(position).isCostoExtra()) {
                // Chooses one of the four price columns according to the global price number, then
                // scales it by the portion. For example, a price of 10 with a portion of 1.5 shows
                // 15.
                BigDecimal importeIngrediente = LogicAdapterClass.getPrecioFinal(mAdapter.get(position).getPrecio(), mAdapter.get(position).getPrecio2(),
                        mAdapter.get(position).getPrecio3(), mAdapter.get(position).getPrecio4(), VARGLOBAL.getNumPrecio());
                importeIngrediente = importeIngrediente.multiply(mAdapter.get(position).getPorcion());
                holder.tvCExtra.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " "
                            + METODOS_GENERALES.getFormatoDinero(importeIngrediente));
            }
        }

        holder.llIngredienteP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within the configured wait time
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera))
                {
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                // Tapping an unselected row restores its original quantity, or 1 if that is not
                // positive. Tapping a selected row sets it to zero. Weight-based rows also drop
                // their portion to zero, while other rows keep their portion.
                if(mAdapter.get(position).getCantidad() == 0) {
                    if(mAdapter.get(position).getCantidadOriginal() > 0)
                        mAdapter.get(position).setCantidad(mAdapter.get(position).getCantidadOriginal());
                    else
                        mAdapter.get(position).setCantidad(1);
                } else {
                    mAdapter.get(position).setCantidad(0);
                    mAdapter.get(position).setPorcion(mAdapter.get(position).isRequierePeso() ? BigDecimal.ZERO : mAdapter.get(position).getPorcion());
                }

                // Only one ingredient of the group can stay selected
                for(int i = 0; i < mAdapter.size(); i++)
                    if(i != position){
                        mAdapter.get(i).setCantidad(0);
                        mAdapter.get(i).setPorcion(mAdapter.get(i).isRequierePeso() ? BigDecimal.ZERO : mAdapter.get(i).getPorcion());
                    }

                // The parent adapter is updated before the redraw. The full notifyDataSetChanged
                // refreshes all icons, because rows other than the tapped one changed too.
                AdapterIngredienteAP.actualizarGrupos(mAdapter, mAdapter.get(position).getGrupo(), position, posIngreGenerall);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    /**
     * Computes the price from the ingredient's supply data, the current currency and the price
     * number. HALF_UP rounding turns 12.345 into 12.35.
     */
    private BigDecimal getPrecioInsumo(int position) {
        BigDecimal precioInsumo = CalculadorRestaurant.calcularImportePeso(LogicAdapterClass.getInsumo(mAdapter.get(position)),
                LogicAdapterClass.getMoneda(), VARGLOBAL.getNumPrecio());
        return precioInsumo.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Looks up the views of adapter_ingre_grupo once per row so that binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTPrecio, tvCExtra, tvNomIngre;
        public ImageView ivSelect;
        LinearLayout llIngredienteP;

        public ImageView btnMenos, btnMas;
        public TextView tvCantidad;

        public ViewHolder( View v) {
            super(v);
            tvTPrecio = (TextView) v.findViewById( R.id.tvTPrecio );
            tvCExtra = (TextView) v.findViewById( R.id.tvCExtra );
            tvNomIngre = (TextView) v.findViewById( R.id.tvNomIngre );
            ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
            llIngredienteP = (LinearLayout) v.findViewById( R.id.llIngredienteP );

        }
    }
}
