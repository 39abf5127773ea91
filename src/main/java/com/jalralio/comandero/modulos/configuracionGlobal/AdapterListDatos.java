/*
 * Shows one of two lists in the same RecyclerView, chosen by tipo: with 1 it shows preparations
 * and with 0 it shows ingredients. Each row layout contains both a preparation section and an
 * ingredient section, and binding hides the one that is not in use. A preparation row holds a
 * nested RecyclerView driven by a fresh AdapterDetallePrep. An ingredient row has minus and plus
 * buttons that change its quantity between -1 and the maximum read from the global permissions,
 * with the button colours following the value. tipo and the lists are set together in setmDataSet,
 * and getItemCount relies on that pairing.
 */
package com.jalralio.comandero.modulos.configuracionGlobal;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.PreparacionGlobal;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterListDatos extends RecyclerView.Adapter<AdapterListDatos.ViewHolder> {

    private ArrayList<ListarIngredientes> listIngredientes;
    private ArrayList<PreparacionGlobal> listPreparaciones;
    private Activity activity;
    /**
     * Holds only the nested adapter created by the most recent preparation bind; each bind
     * overwrites it.
     */
    private AdapterDetallePrep adapterDetallePrep;
    /**
     * Selects the mode: 0 for ingredients and 1 for preparations. Any other value counts the
     * preparation list but binds nothing in the rows.
     */
    private int tipo;
    /**
     * Shared singleton; the plus button reads its current insumo limit on every click.
     */
    private final VariablesGlobales VARGLOBA = VariablesGlobales.getInstance();

    public AdapterListDatos(Activity activity) {
        this.activity = activity;
        this.listPreparaciones = new ArrayList<>();
        this.listIngredientes = new ArrayList<>();
    }

    /**
     * Only the list that matches tip is read afterwards: the ingredient list when tip is 0 and the
     * preparation list otherwise.
     */
    public void setmDataSet(int tip, ArrayList<PreparacionGlobal> listPrepa, ArrayList<ListarIngredientes> lisInge) {
        this.tipo = tip;
        this.listPreparaciones = listPrepa;
        this.listIngredientes = lisInge;
        this.notifyDataSetChanged();
    }

    @Override
    public AdapterListDatos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_global, parent, false);
        return new ViewHolder(itemView);
    }

    public void onBindViewHolder(final ViewHolder holder, final int x) {

        if (tipo == 1) {
            holder.llPreparacion.setVisibility(View.VISIBLE);
            holder.llIngrediente.setVisibility(View.GONE);

            holder.tvNomPreparacion.setText("" + listPreparaciones.get(x).getDescripcion());

            // Setting a fixed size tells the nested list that its own size does not change with
            // its content.
            holder.rvDetallePre.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            holder.rvDetallePre.setLayoutManager(mLayoutManager);

            // A new nested adapter is built on every bind, so no selection is kept in it;
            // AdapterDetallePrep stores it in the Preparacion objects instead.
            adapterDetallePrep = new AdapterDetallePrep();
            holder.rvDetallePre.setAdapter(adapterDetallePrep);
            holder.rvDetallePre.setVisibility(View.VISIBLE);

            // The nested list gets this preparation's own sub-list, so taps in it change statuses
            // inside listPreparaciones.
            adapterDetallePrep.setmDataSet(listPreparaciones.get(x).getPreparaciones());


        } else if (tipo == 0) {


            holder.llIngrediente.setBackgroundResource(x % 2 == 0 ? R.color.gris_claro : R.color.gris_fuerte);

            holder.llPreparacion.setVisibility(View.GONE);
            holder.llIngrediente.setVisibility(View.VISIBLE);

            holder.tvNomIngre.setText(listIngredientes.get(x).getNombre());
            // The dish count appears only when cantidadOriginal is above 1. For example, 3 shows
            // "3 Platillos", while 1 hides the label.
            holder.tvNumPtl.setVisibility(listIngredientes.get(x).getCantidadOriginal() > 1 ? View.VISIBLE : View.GONE);


            holder.tvNumPtl.setText(listIngredientes.get(x).getCantidadOriginal() > 1 ? String.valueOf(listIngredientes.get(x).getCantidadOriginal()+ " Platillos") : "");

            // The quantity sets the display: -1 shows "-" with grey buttons, 0 shows red, 1 shows
            // blue, and anything higher shows the number in green.
            if (listIngredientes.get(x).getCantidad() == -1) {
                holder.btnMas.setBackgroundResource(R.drawable.boton_gris_dlg);
                holder.btnMenos.setBackgroundResource(R.drawable.boton_gris_dlg);
                holder.tvCantidad.setText("-");
            } else if (listIngredientes.get(x).getCantidad() == 0) {
                holder.btnMas.setBackgroundResource(R.drawable.boton_rojo);
                holder.btnMenos.setBackgroundResource(R.drawable.boton_rojo);
                holder.tvCantidad.setText("0");
            } else if (listIngredientes.get(x).getCantidad() == 1) {
                holder.btnMas.setBackgroundResource(R.drawable.boton_azul);
                holder.btnMenos.setBackgroundResource(R.drawable.boton_azul);
                holder.tvCantidad.setText("1");
            } else{
                holder.btnMas.setBackgroundResource(R.drawable.boton_verde);
                holder.btnMenos.setBackgroundResource(R.drawable.boton_verde);
                holder.tvCantidad.setText(String.valueOf(listIngredientes.get(x).getCantidad()));
            }

            holder.btnMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decrements only while the quantity is above -1, so -1 is the floor. For
                    // example, 0 becomes -1, and -1 stays at -1.
                    int cant = listIngredientes.get(x).getCantidad();

                    if (cant > -1) {
                        listIngredientes.get(x).setCantidad(--cant);
                    }

                    // Every tap refreshes the whole list so the new quantity and colour are
                    // redrawn, even if the value did not change.
                    notifyDataSetChanged();
                }
            });

            holder.btnMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The cap is read at click time from the permissions. For example, with a
                    // maximum of 3, a quantity of 2 rises to 3, and a further tap leaves it at 3.
                    int max=VARGLOBA.getPermisosComandero().getMaximoInsumos();
                    int cant=listIngredientes.get(x).getCantidad();

                    if ( cant< max) {
                        listIngredientes.get(x).setCantidad(++cant);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Any tipo other than 0 counts preparations, matching how setmDataSet's lists are read.
        return (tipo == 0) ? listIngredientes.size() : listPreparaciones.size();
    }

    /**
     * One holder binds both sections of view_list_global, because onBindViewHolder chooses which
     * section is visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomPreparacion, tvNomIngre, tvNumPtl, tvCantidad;
        public RecyclerView rvDetallePre;
        public LinearLayout llPreparacion, llIngrediente;
        public ImageView btnMenos, btnMas;

        public ViewHolder(View v) {
            super(v);
            tvNomPreparacion = v.findViewById(R.id.tvNomPreparacion);
            rvDetallePre = v.findViewById(R.id.rvDetallePre);
            llPreparacion = v.findViewById(R.id.llPreparacion);
            llIngrediente = v.findViewById(R.id.llIngrediente);

            tvNomIngre = v.findViewById(R.id.tvNomIngre);
            tvNumPtl = v.findViewById(R.id.tvNumPtl);
            tvCantidad = v.findViewById(R.id.tvCantidad);
            btnMenos = v.findViewById(R.id.btnMenos);
            btnMas = v.findViewById(R.id.btnMas);


        }
    }
}
