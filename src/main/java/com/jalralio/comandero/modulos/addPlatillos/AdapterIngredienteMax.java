/*
 * Shows the ingredients of one ingredient group as rows whose quantities the user can raise,
 * lower, fill or clear, while keeping the group's total under a maximum. setmDataSet loads a group
 * and sums its quantities into contSelect. Each click changes one ListarIngredientes quantity,
 * moves contSelect by the same amount, passes the list and group index to
 * AdapterIngredienteAP.actualizarGrupos, then rebinds every row. Row colors and extra-cost text
 * come from the same objects during binding.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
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
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterIngredienteMax extends RecyclerView.Adapter<AdapterIngredienteMax.ViewHolder> {
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Static, so every instance of this adapter shares one list. It holds whatever
     * getListIngredientes returns, and the click handlers change quantities on those objects.
     */
    private static ArrayList<ListarIngredientes> listIngrediente;
    private Activity context;
    private int posIngreGenerall;
    /**
     * Running total of getCantidad over the whole list. setmDataSet computes it, and each click
     * handler adjusts it by exactly the change it makes, so it stays in step with the quantities.
     */
    private int contSelect;

    public AdapterIngredienteMax(Activity context) {
        this.context = context;
        listIngrediente = new ArrayList<>();
    }

    /**
     * Call this before the rows are of use; posIngreGenerall is kept only to pass on to
     * actualizarGrupos. Example: quantities 2, 0 and 1 give contSelect 3.
     */
    public void setmDataSet(SelectIngredientes selectIngredientes, int posIngreGenerall) {
        listIngrediente = new ArrayList<>();
        listIngrediente = selectIngredientes.getListIngredientes();
        this.posIngreGenerall = posIngreGenerall;
        contSelect = 0;
        for (ListarIngredientes ingredientes : listIngrediente) {
            contSelect += ingredientes.getCantidad();
        }
        notifyDataSetChanged();
    }

    @Override
    public AdapterIngredienteMax.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pm_ingrediente, parent, false);
        AdapterIngredienteMax.ViewHolder vh = new AdapterIngredienteMax.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return listIngrediente.size();
    }


    @Override
    public void onBindViewHolder(final AdapterIngredienteMax.ViewHolder holder, final int position) {
        // The shared layout also holds a divider and a group header, which are hidden so only the
        // ingredient part shows.
        holder.line.setVisibility(View.GONE);
        holder.llGrupo.setVisibility(View.GONE);
        holder.llIngrediente.setVisibility(View.VISIBLE);

        holder.tvNomIngre.setText("" + listIngrediente.get(position).getNombre());
        holder.tvCantidad.setText("" + listIngrediente.get(position).getCantidad());

        if (listIngrediente.get(position).getCantidad() > 0) {
            holder.ivSelect.setImageResource(R.mipmap.select);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.unselect);
        }

        // Cleared first because a recycled row may still show another ingredient's cost when this
        // one has no extra cost.
        holder.tvCExtra.setText("");
        // Weighed ingredients get the "Importe" label and, if charged extra, the weight-based
        // amount from getPrecioInsumo. Other ingredients show getPrecioFinal, built from the four
        // prices and the global price number, times the portion. Example: if getPrecioFinal
        // returns 20 and porcion is 1.5, the row shows 30.
        if (listIngrediente.get(position).isRequierePeso()) {
            holder.tvTPrecio.setText("Importe");
            if (listIngrediente.get(position).isCostoExtra()) {
                holder.tvCExtra.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(getPrecioInsumo(position)));
            }
        } else {
            if (listIngrediente.get(position).isCostoExtra()) {
                BigDecimal precio = LogicAdapterClass.getPrecioFinal(listIngrediente.get(position).getPrecio(), listIngrediente.get(position).getPrecio2(),listIngrediente.get(position).getPrecio3(),listIngrediente.get(position).getPrecio4(), VARGLOBAL.getNumPrecio())
                        .multiply(listIngrediente.get(position).getPorcion());
                holder.tvCExtra.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(precio));
            }
        }

        // Buttons are colored by the quantity against getCantidadOriginal. Equal gives blue when
        // the ingredient is included and grey when it is not; above gives green; below gives red.
        // Example: original 1 with quantity 0 shows red.
        if (listIngrediente.get(position).getCantidad() == listIngrediente.get(position).getCantidadOriginal()) {
            if (listIngrediente.get(position).isIncluido()) {
                holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_azul));
                holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_azul));
            } else {
                holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_dlg));
                holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_dlg));
            }
        } else if (listIngrediente.get(position).getCantidad() > listIngrediente.get(position).getCantidadOriginal()) {
            holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_verde));
            holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_verde));
        } else {
            holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_rojo));
            holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_rojo));
        }

        holder.btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at zero so a quantity never goes negative; each decrement also lowers
                // contSelect by one.
                if (listIngrediente.get(position).getCantidad() >= 1) {
                    listIngrediente.get(position).setCantidad(listIngrediente.get(position).getCantidad() - 1);
                    contSelect--;
                    AdapterIngredienteAP.actualizarGrupos(listIngrediente, posIngreGenerall);
                    notifyDataSetChanged();
                }
            }
        });
        holder.btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked against the total for the whole list, not this row's
                // quantity. Example: maximo 3 with quantities 1, 1, 0 gives contSelect 2, so one
                // more tap on any row is allowed and the next is refused.
                if (contSelect < listIngrediente.get(position).getMaximo()) {
                    listIngrediente.get(position).setCantidad(listIngrediente.get(position).getCantidad() + 1);
                    contSelect++;
                    AdapterIngredienteAP.actualizarGrupos(listIngrediente, posIngreGenerall);
                    notifyDataSetChanged();
                }
            }
        });
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an empty row while there is room fills it; any other tap clears the row.
                // For an empty row with no room left, clearing changes nothing and only rebinds.
                if (listIngrediente.get(position).getCantidad() == 0 && contSelect < listIngrediente.get(position).getMaximo()) {
                    if (listIngrediente.get(position).getCantidadOriginal() > 0) {
                        int cantidadOriginal = listIngrediente.get(position).getCantidadOriginal();
                        // Refills to the original quantity but never past the room left. Example:
                        // maximo 5, contSelect 3 and original 4 give differencemax 2, so the row
                        // gets 2 and contSelect becomes 5.
                        int differencemax = listIngrediente.get(position).getMaximo() - contSelect;
                        listIngrediente.get(position).setCantidad(Math.min(differencemax, cantidadOriginal));
                        contSelect += (Math.min(differencemax, cantidadOriginal));
                    } else {
                        int cantidad = 1;
                        listIngrediente.get(position).setCantidad(cantidad);
                        contSelect += cantidad;
                    }
                } else {
                    // Subtracts before zeroing, because the old quantity is needed to keep
                    // contSelect correct.
                    contSelect -= listIngrediente.get(position).getCantidad();
                    listIngrediente.get(position).setCantidad(0);
                }
                AdapterIngredienteAP.actualizarGrupos(listIngrediente, posIngreGenerall);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Computes the weight-based amount from the ingredient's insumo, the current currency and the
     * global price number, then rounds it to two decimals half up, so 12.345 becomes 12.35.
     */
    private BigDecimal getPrecioInsumo(int position) {
        BigDecimal importe = CalculadorRestaurant.calcularImportePeso(LogicAdapterClass.getInsumo(listIngrediente.get(position)), LogicAdapterClass.getMoneda(), VARGLOBAL.getNumPrecio());
        return importe.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View line;
        public LinearLayout llIngrediente;
        public TextView tvNomIngre, tvCantidad, tvTPrecio, tvCExtra;
        public LinearLayout llGrupo;
        public ImageView ivSelect, btnMenos, btnMas;

        public ViewHolder(View v) {
            super(v);

            line = v.findViewById(R.id.line);

            llIngrediente = (LinearLayout) v.findViewById(R.id.llIngredienteP);
            tvNomIngre = (TextView) v.findViewById(R.id.tvNomIngre);

            llGrupo = (LinearLayout) v.findViewById(R.id.llGrupoP);
            tvCantidad = (TextView) v.findViewById(R.id.tvCantidad);

            tvTPrecio = (TextView) v.findViewById(R.id.tvTPrecio);
            tvCExtra = (TextView) v.findViewById(R.id.tvCExtra);
            ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
            btnMenos = (ImageView) v.findViewById(R.id.btnMenos);
            btnMas = (ImageView) v.findViewById(R.id.btnMas);
        }
    }

}
