/*
 * RecyclerView adapter for the waiting list: each row shows client, diner count, a time column and
 * a status label and colour. setmDataSet swaps in the caller's list and redraws every row. A row
 * tap opens DialogoDetalleReservacion with the item and the origin "espera", debounced by a
 * timestamp kept in this adapter.
 */
package com.jalralio.comandero.modulos.reservaciones.reservacionesEspera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.reservaciones.DialogoDetalleReservacion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.tools.MetodosGenerales;

import java.util.ArrayList;
import java.util.Date;

public class AdapterListEspera extends RecyclerView.Adapter<AdapterListEspera.ViewHolder>
{
    private Activity activity;
    private ArrayList<ListaEspera> lista;
    private FragmentManager fragmentManager;
    /**
     * Elapsed-realtime of the last accepted row tap; starting at 0 lets the first tap through.
     */
    private long onClick;

    public AdapterListEspera(Activity activity, FragmentManager fragmentManager)
    {
        this.activity = activity;
        this.lista = new ArrayList<>();
        this.fragmentManager = fragmentManager;
        onClick = 0;
    }

    public void setmDataSet(ArrayList<ListaEspera> lista)
    {
        // Holds the caller's list object itself, not a copy; it must not be null since
        // getItemCount calls size() on it.
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public AdapterListEspera.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_espera, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final AdapterListEspera.ViewHolder holder, final int position)
    {
        holder.tvCliente.setText(lista.get(position).getCliente());
        // String.valueOf is needed because an int passed straight to setText is taken as a
        // resource id.
        holder.tvNumComensal.setText(String.valueOf(lista.get(position).getComensales()));

        // Cancelled (-1) and used (2) rows show "-"; the others pass the request time,
        // getTimestampsol wrapped in a Date, to MetodosGenerales.diferenciaMinutos and show the
        // text it returns.
        if(lista.get(position).getStatus() == -1 || lista.get(position).getStatus() ==2)
            holder.tvTiempo.setText("-");
        else
            holder.tvTiempo.setText(MetodosGenerales.getInstance().diferenciaMinutos(new Date(lista.get(position).getTimestampsol())));

        // Only -1, 0, 2 and 3 set label text. Statuses 1, 4 and any other value change the
        // colour and leave the label empty.
        holder.tvStatusRes.setText("");
        // The empty reset just above is needed because holders are recycled; without it a waiting
        // row reusing a view could keep a stale "Vigente". The colours match the reservation
        // adapter: -1 red, 0 current, 2 used, 3 expired, 1 and 4 waiting, anything else grey.
        if(lista.get(position).getStatus()==-1) {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rojo_boton_normal));
            holder.tvStatusRes.setText("Cancelada");
        }
        else if (lista.get(position).getStatus()==0)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_vigente));
            holder.tvStatusRes.setText("Vigente");
        }
        else if(lista.get(position).getStatus()==2)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_utilizadas));
            holder.tvStatusRes.setText("Utilizada");
        }
        else if(lista.get(position).getStatus()==3)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_caducadas));
            holder.tvStatusRes.setText("Caducadas");
        }
        else if(lista.get(position).getStatus()==1)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_espera));
        }
        else if(lista.get(position).getStatus()==4)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_espera));
        }
        else
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.gris_linea));

        holder.llReservacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: if the wait resource were 500 ms, a tap 300 ms after the last accepted
                // one returns here and opens nothing.
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera))
                    return;

                onClick = SystemClock.elapsedRealtime();

                Bundle bundle = new Bundle();
                // The cast needs each list item to be Parcelable; "espera" tells the detail dialog
                // that this list opened it.
                bundle.putParcelable("reservacion",(Parcelable) lista.get(position));
                bundle.putString("origen","espera");

                DialogoDetalleReservacion detalle = new DialogoDetalleReservacion();
                detalle.setArguments(bundle);

                // Uses the same fragment tag as the reservation list adapter.
                detalle.show(fragmentManager, "detalle_reservacion_espera");
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return lista.size();
    }

    /**
     * Looks up the row views once per holder; here the tappable row is a RelativeLayout, while the
     * colour strip is a LinearLayout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvStatusRes;
        public TextView tvNumComensal;
        public TextView tvCliente;
        public TextView tvTiempo;
        public RelativeLayout llReservacion;
        public LinearLayout llTipo;

        public ViewHolder(View v)
        {
            super(v);
            tvStatusRes = v.findViewById(R.id.tvStatusRes);
            tvNumComensal = v.findViewById(R.id.tvNumComensal);
            tvCliente = v.findViewById(R.id.tvCliente);
            tvTiempo = v.findViewById(R.id.tvTiempo);
            llReservacion = v.findViewById(R.id.llReservacion);
            llTipo = v.findViewById(R.id.llTipo);
        }
    }
}
