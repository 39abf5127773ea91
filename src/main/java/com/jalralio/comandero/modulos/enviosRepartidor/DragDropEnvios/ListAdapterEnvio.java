/*
 * Binds a list of Envios to card views in a RecyclerView, filling each card with the shipment's
 * number, driver, order count, total, change, delivery service, phone, departure date and time,
 * and a status color. Tapping a card opens a DetallesEnvio fragment with the envio as an argument,
 * with rapid repeat taps ignored. A long press starts a drag of the card when the user's
 * permissions allow it, passing the card view itself as the drag's local state. Each card also
 * gets its adapter position as a tag and its own DragListenerEnvio, which reads that tag back
 * through getList() to find the dragged envio and reports status changes to the ListenerEnvio.
 */
package com.jalralio.comandero.modulos.enviosRepartidor.DragDropEnvios;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListAdapterEnvio extends RecyclerView.Adapter<ListAdapterEnvio.ViewHolder> {

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * The static fields here are shared by every adapter instance, so the most recently
     * constructed adapter's values win.
     */
    private Activity activity;
    private static int opcSelect;
    private ArrayList<Envios> lista;
    public ListenerEnvio listenerEnv;
    private static int orientacion;
    /**
     * Elapsed-realtime timestamp of the last tap that opened the details screen. Starting at 0
     * lets the first tap through unless the device has been up for less than the wait interval.
     */
    private long onClick;
    private FragmentManager fragmentManager;

    public ListAdapterEnvio(Activity activity, ListenerEnvio listenerEnv, FragmentManager fragmentManager) {

        this.activity = activity;
        this.listenerEnv = listenerEnv;
        this.fragmentManager = fragmentManager;
        orientacion = activity.getResources().getConfiguration().orientation;
        lista = new ArrayList<>();
        onClick = 0;

    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row, so this adapter sees
     * later changes the caller makes to that list.
     */
    public void setmDataSet(ArrayList<Envios> mDataSet) {

        this.lista = mDataSet;
        opcSelect = -1;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListAdapterEnvio.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lista_envios, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ListAdapterEnvio.ViewHolder holder, int position) {

        holder.tvNoEnvio.setText(String.valueOf(lista.get(position).getId()));
        holder.tvRepartidor.setText(lista.get(position).getRepartidor());
        holder.tvNumPedidos.setText(String.valueOf(lista.get(position).getPedidos()));
        // A null total is shown as a formatted zero instead of failing inside the formatter.
        BigDecimal totalMon = (lista.get(position).getTotalMon() == null) ? BigDecimal.ZERO : lista.get(position).getTotalMon();
        holder.tvTotal.setText(METODOS_GENERALES.getFormatoDinero(totalMon));

        // compareTo ignores scale, so a change of 0.00 counts as zero and hides the row.
        // BigDecimal.equals would treat 0.00 and 0 as different.
        if(!(lista.get(position).getCambio().compareTo(BigDecimal.ZERO) == 0) ){

            holder.llCambio.setVisibility(View.VISIBLE);
            holder.tvCambio.setText(METODOS_GENERALES.getFormatoDinero(lista.get(position).getCambio()));
        }else
            holder.llCambio.setVisibility(View.GONE);
        if(lista.get(position).getServicio() != null) {
            // The service value is used as an index into the global list of delivery services, so
            // a service of 2 shows the name of the third entry.
            String nombreServicio = ((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(lista.get(position).getServicio().intValue())).getNombre();

            holder.tvServicio.setText(nombreServicio);
        }else
            holder.tvServicio.setText("");
        holder.tvTelefono.setText(lista.get(position).getTelefono());
        // The departure field is a millisecond timestamp. The date and the time are formatted
        // separately from the same instant.
        holder.tvFechaSalida.setText(getFecha(new Date(lista.get(position).getFechaSalida())));
        holder.tvHora.setText(getHora(new Date(lista.get(position).getFechaSalida())));

        // Hidden first because holders are recycled, and a row that earlier showed an elapsed time
        // for a sent shipment must not keep it.
        holder.llTiempo.setVisibility(View.GONE);
        // Status codes are 0 for pending, 2 for sent and 1 for delivered. These are the same
        // values DragListenerEnvio passes to setCambioStatusEnvio when a card is dropped on each
        // column. Only sent shipments show the minutes since departure.
        if(lista.get(position).getStatus() == 0){

            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_pendiente));

        }else if(lista.get(position).getStatus() == 2){

            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_enviado));
            holder.tvTiempo.setText(METODOS_GENERALES.diferenciaMinutos(new Date(lista.get(position).getFechaSalida())));
            holder.llTiempo.setVisibility(View.VISIBLE);

        }else if(lista.get(position).getStatus() == 1){

            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_entregado));
        }

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Debounce: a tap within the tiempoEspera interval of the previous accepted tap
                // does nothing, so one fragment transaction starts per burst of taps.
                if(SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera) ){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                Bundle args = new Bundle();
                // Uses the position captured when this row was bound. The envio must be Parcelable
                // for the cast to succeed.
                args.putParcelable("envio", (Parcelable) lista.get(position));
                args.putInt("opcSelect", -1);

                Fragment f = new DetallesEnvio();
                f.setArguments(args);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                MetodosGenerales.getInstance().startIntent(f, "detalles_envio", transaction);

            }
        });

        holder.llContent.setTag(position); // Se le asigna un tag que será la posición correspondiente de la tarjeta en el recyclerview. Para que cuando se arrastre ese tag se pueda obtener la posición del envio en la lista.
        // A fresh listener is attached on every bind, so drops onto this card are handled with the
        // current listenerEnv.
        holder.llContent.setOnDragListener(new DragListenerEnvio(listenerEnv));
        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Con una pulsación larga se inicia el arrastre de la tarjeta.
                ClipData dataToShare = ClipData.newPlainText("", "");
                // The drag shadow is drawn from the pressed card itself.
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

                if(VARGLOBAL.getPermisos().getPedidos().isCambiarestadoenvio()) { // Se verifca si tiene permisos para cambiar el estado de los envios.

                    // startDragAndDrop is used from API 24, and startDrag is used on older
                    // devices. Both pass v as the local state that DragListenerEnvio reads as the
                    // dragged card.
                    if (Build.VERSION.SDK_INT >= 24) {
                        v.startDragAndDrop(dataToShare, shadowBuilder, v, 0);
                    } else {
                        v.startDrag(dataToShare, shadowBuilder, v, 0);
                    }
                }
                // Returns true even when the user lacks permission, so the long press is consumed
                // in both cases.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {

        return lista.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNoEnvio;
        public TextView tvRepartidor;
        public TextView tvNumPedidos;
        public TextView tvCambio;
        public TextView tvServicio;
        public TextView tvTelefono;
        public TextView tvFechaSalida;
        public TextView tvTotal;
        public TextView tvHora;
        public View vStatus;
        public CardView llContent;
        public RelativeLayout llCambio;
        public LinearLayout llTiempo;
        public TextView tvTiempo;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            this.tvNoEnvio = (TextView) itemView.findViewById(R.id.tvNumEnvio);
            this.tvRepartidor = (TextView) itemView.findViewById(R.id.tvRepartidor);
            this.tvNumPedidos = (TextView) itemView.findViewById(R.id.tvNumPedidos);
            this.tvCambio = (TextView) itemView.findViewById(R.id.tvCambio);
            this.tvServicio = (TextView) itemView.findViewById(R.id.tvServicio);
            this.tvTelefono = (TextView) itemView.findViewById(R.id.tvTelefono);
            this.tvFechaSalida = (TextView) itemView.findViewById(R.id.tvFechaSalida);
            this.tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            this.tvHora = (TextView) itemView.findViewById(R.id.tvHora);
            this.vStatus = (View) itemView.findViewById(R.id.vStatus);
            this.llContent = (CardView) itemView.findViewById(R.id.llContent);
            this.llCambio = (RelativeLayout) itemView.findViewById(R.id.llCambio);
            this.llTiempo = (LinearLayout) itemView.findViewById(R.id.llTiempo);
            this.tvTiempo = (TextView) itemView.findViewById(R.id.tvTiempo);
        }
    }

    public ArrayList<Envios> getList() {

        return lista;

    }

    public DragListenerEnvio getDragInstance() { // Reinicia el estado en el listener y devuelve una nueva instancia de DragListenerEnvio
        // Before building the listener, the ListenerEnvio is called with a null envio and status
        // 0. Without a ListenerEnvio there is nothing to notify, so null is returned.
        if (listenerEnv != null) {
            listenerEnv.setCambioStatusEnvio(null, 0);
            return new DragListenerEnvio(listenerEnv);
        } else {
            return null;
        }

    }

    public String getFecha(Date fecha){

        // A new formatter is created on each call. It uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        return sdf.format(fecha);
    }

    public String getHora(Date fecha){

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        String horas = sdf.format(fecha);

        String[] hora = horas.split(":");
        // The hour keeps its 24-hour value and only a suffix is added. For example, "14:05" has
        // hour 14 ≥ 12 and becomes "14:05 PM", while "09:30" becomes "09:30 AM".
        String amPm = (Integer.valueOf(hora[0]) >= 12) ? " PM" : " AM";

        return horas+amPm;
    }
}
