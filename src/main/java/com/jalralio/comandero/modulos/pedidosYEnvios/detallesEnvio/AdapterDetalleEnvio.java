/*
 * Shows the orders of a shipment as rows with client, phone, time, address and total, and
 * highlights one selected row. The selected index lives in a static field, so every instance of
 * the adapter reads and writes the same value, including the one passed to the constructor. A
 * first tap on a row moves the highlight there and redraws the whole list. A tap on the row that
 * is already highlighted asks DetallesEnvio to show that order's detail. setmDataSet swaps in a
 * new list and redraws.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterDetalleEnvio extends RecyclerView.Adapter<AdapterDetalleEnvio.ViewHolder> {

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Activity activity;
    private ArrayList<ListarPedidos> lista;
    /**
     * Index of the highlighted row, shared by all instances because it is static; a value that
     * matches no position leaves every row unhighlighted.
     */
    private static int opcSelect;
    private FragmentManager fragmentManager;

    public AdapterDetalleEnvio(Activity activity, FragmentManager fragmentManager, int opcSelect){
        this.activity = activity;
        this.opcSelect = opcSelect;
        this.fragmentManager = fragmentManager;
        this.lista = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvCliente, tvHora, tvTelefono, tvDireccion, tvTotal;
        public LinearLayout llPedidos;

        public ViewHolder(View view){
            super(view);
            tvCliente = view.findViewById(R.id.tvCliente);
            tvHora = view.findViewById(R.id.tvHora);
            tvTelefono = view.findViewById(R.id.tvTelefono);
            tvDireccion = view.findViewById(R.id.tvDireccion);
            tvTotal = view.findViewById(R.id.tvTotal);
            llPedidos = view.findViewById(R.id.llPedidos);
        }
    }

    @Override
    public AdapterDetalleEnvio.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_list_detalle_envio, viewGroup, false);
        return new AdapterDetalleEnvio.ViewHolder(v);
    }


    /**
     * Agrega valores al pedido
     */
    @Override
    public void onBindViewHolder(AdapterDetalleEnvio.ViewHolder holder, final int position) {
        holder.tvTelefono.setText("TEl: " + lista.get(position).getTelefono() );
        holder.tvCliente.setText(lista.get(position).getCliente());
        // Drops the first 11 characters of fecha, so for a value laid out as a date, a separator
        // and a time, only the time remains; a fecha shorter than 11 characters throws.
        holder.tvHora.setText(lista.get(position).getFecha().substring(11));
        // Null address parts become empty strings through Objects.toString, while the literal
        // separators " #", " int " and ", " are always kept.
        String direccion = Objects.toString(lista.get(position).getDomicilio().getCalle(), "") + " #" +
                Objects.toString(lista.get(position).getDomicilio().getNoExterior(), "") + " int " +
                Objects.toString(lista.get(position).getDomicilio().getNoInt(), "") + ", " +
                Objects.toString(lista.get(position).getDomicilio().getColonia(), "");
        holder.tvDireccion.setText(direccion);
        holder.tvTotal.setText("" + METODOS_GENERALES.getFormatoDinero(lista.get(position).getTotalMon()));
        // Even positions get the darker gray and odd ones the lighter, which gives alternating
        // stripes before the selection check below may override them.
        holder.llPedidos.setBackgroundColor(activity.getResources().getColor((position % 2 == 0)?
                R.color.gris_fuerte : R.color.gris_claro));
        if(opcSelect == position){
            holder.llPedidos.setBackgroundColor(activity.getResources().getColor(R.color.azul_boton_press));
            holder.tvTelefono.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvCliente.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvHora.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvDireccion.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTotal.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.tvTelefono.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvCliente.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvHora.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvDireccion.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTotal.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
        }
        // The listener captures the position as bound; since every selection change redraws the
        // whole list, each row gets a fresh listener with its current position.
        holder.llPedidos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a new row only highlights it; opening the detail takes a second tap on
                // the same row.
                if(opcSelect != position){
                    opcSelect = position;
                    notifyDataSetChanged();
                } else {
                    DetallesEnvio.mostrarDetallePedido(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Stores the given list without copying it, so later changes by the caller show up on the next
     * redraw.
     */
    public void setmDataSet(ArrayList<ListarPedidos> lista){
        this.lista = lista;
        notifyDataSetChanged();
    }

    public int getOpcSelect() {
        return opcSelect;
    }

    /**
     * Changes the shared selection without redrawing, so the caller must notify the adapter for
     * the highlight to move.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
    }
}
