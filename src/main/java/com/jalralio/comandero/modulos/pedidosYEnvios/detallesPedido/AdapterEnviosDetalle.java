/*
 * Lists shipments with their number, delivery person, order count and change amount, and marks one
 * row as selected. The selected index is kept in a static field. setmDataSet resets it to -1 so
 * that a new list starts with nothing highlighted, and other code reads it through the static
 * getSelect without holding the adapter. Each tap selects the tapped row and redraws the list.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

/**
 * Adapter para la lista de envíos del detalle del pedido de un envío
 */
public class AdapterEnviosDetalle extends RecyclerView.Adapter<AdapterEnviosDetalle.ViewHolder> {

    private Activity activity;
    private ArrayList<Envios> lista;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Static, so all instances and getSelect share one selection; -1 means no row is selected.
     */
    private static int opcSelect;

    public AdapterEnviosDetalle(Activity activity){
        this.activity = activity;
        this.lista = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvEnvio, tvRepartidor, tvNumPedidos,tvCambio;

        public LinearLayout llContent;

        public ViewHolder(View view){
            super(view);
            tvEnvio = view.findViewById(R.id.tvEnvio);
            tvRepartidor = view.findViewById(R.id.tvRepartidor);
            tvNumPedidos = view.findViewById(R.id.tvNumPed);
            tvCambio = view.findViewById(R.id.tvCambio);

            llContent = view.findViewById(R.id.llContent);
        }
    }

    @Override
    public AdapterEnviosDetalle.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_list_envios_detalle_pedido, viewGroup, false);
        return new AdapterEnviosDetalle.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(AdapterEnviosDetalle.ViewHolder holder, final int position) {
        holder.tvEnvio.setText("# " + lista.get(position).getId());
        holder.tvRepartidor.setText(lista.get(position).getRepartidor());
        holder.tvNumPedidos.setText(lista.get(position).getPedidos() + "");
        // Prefixes the change amount with the character of the currency stored in the global
        // currency collection under the current currency id.
        holder.tvCambio.setText("" + VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +
                METODOS_GENERALES.getFormatoDinero(lista.get(position).getCambio()));
        // Rows alternate between light gray and white, and the selected row then overrides this
        // with the pressed-button blue.
        if(position % 2 == 0){
            holder.llContent.setBackgroundColor(Color.parseColor("#F2F2F2"));
        } else {
            holder.llContent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        if(position == opcSelect) {
            holder.llContent.setBackgroundColor(activity.getResources().getColor(R.color.azul_boton_press));
        }
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected row again keeps it selected, so a tap never clears the
                // selection.
                opcSelect = position;
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return lista.size();
    }

    public void setmDataSet(ArrayList<Envios> lista){
        this.lista = lista;
        // Clears the selection because the old index would otherwise point at an unrelated row of
        // the new list.
        opcSelect = -1;
        notifyDataSetChanged();
    }

    public static int getSelect(){
        return opcSelect;
    }
}
