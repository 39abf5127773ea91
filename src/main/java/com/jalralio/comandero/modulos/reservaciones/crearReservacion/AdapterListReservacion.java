/*
 * RecyclerView adapter that shows reservations as rows with client, date and diner count, plus a
 * colour strip chosen by status. The list starts empty and is replaced as a whole by setmDataSet,
 * which redraws every row. Tapping a row opens DialogoDetalleReservacion with that item and the
 * origin "fecha", guarded by a per-adapter debounce timestamp.
 */
package com.jalralio.comandero.modulos.reservaciones.crearReservacion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.reservaciones.DialogoDetalleReservacion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;

import java.util.ArrayList;

public class AdapterListReservacion extends RecyclerView.Adapter<AdapterListReservacion.ViewHolder>
{
    private Activity activity;
    private FragmentManager fragmentManager;
    private ArrayList<ListaEspera> lista;
    /**
     * Elapsed-realtime of the last accepted row tap; starting at 0 lets the first tap pass the
     * debounce check.
     */
    private long onClick;

    public AdapterListReservacion(Activity activity, FragmentManager fragmentManager)
    {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.lista = new ArrayList<>();
        onClick = 0;
    }

    public void setmDataSet(ArrayList<ListaEspera> lista)
    {
        // Keeps the caller's list object itself, so its later edits show only after another notify
        // call; it must not be null because getItemCount calls size() on it.
        this.lista = lista;
        notifyDataSetChanged();
    }

    @Override
    public AdapterListReservacion.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_reservaciones, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(final AdapterListReservacion.ViewHolder holder, final int position)
    {
        holder.tvCliente.setText(lista.get(position).getCliente());
        holder.tvFecha.setText(lista.get(position).getFecha());
        // Appending an empty string turns the int into text; an int passed straight to setText
        // would be read as a string resource id.
        holder.tvNumCom.setText(lista.get(position).getComensales()+"");

        // Status to strip colour: -1 red, 0 current, 1 and 4 share the waiting colour, 2 used, 3
        // expired, any other value grey. Every branch sets a colour, which matters because
        // recycled holders would otherwise keep the previous row's colour.
        if(lista.get(position).getStatus()==-1) {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rojo_boton_normal));
        }
        else if(lista.get(position).getStatus()==0)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_vigente));
        }
        else if(lista.get(position).getStatus()==1)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_espera));
        }
        else if(lista.get(position).getStatus()==2)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_utilizadas));
        }
        else if(lista.get(position).getStatus()==3)
        {
            holder.llTipo.setBackgroundColor(activity.getResources().getColor(R.color.rsva_caducadas));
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

                // Same debounce as the calendar dialog, but the timestamp belongs to this adapter,
                // so taps in other lists do not block it.
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera))
                    return;

                onClick = SystemClock.elapsedRealtime();

                Bundle bundle = new Bundle();
                // The cast requires each ListaEspera in the list to implement Parcelable; "origen"
                // tells the detail dialog which list opened it.
                bundle.putParcelable("reservacion",(Parcelable) lista.get(position));
                bundle.putString("origen","fecha");

                DialogoDetalleReservacion detalle = new DialogoDetalleReservacion();
                detalle.setArguments(bundle);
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
     * Looks up the row views once per holder so binding does not repeat findViewById for each row
     * shown.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvNumCom;
        public TextView tvCliente;
        public TextView tvFecha;
        public LinearLayout llReservacion, llTipo;

        public ViewHolder(View v)
        {
            super(v);
            tvNumCom = v.findViewById(R.id.tvNumCom);
            tvCliente = v.findViewById(R.id.tvCliente);
            tvFecha = v.findViewById(R.id.tvFecha);
            llReservacion = v.findViewById(R.id.llReservacion);
            llTipo = v.findViewById(R.id.llTipo);
        }
    }
}
