/*
 * Shows delivery records (Envios) as cards in a RecyclerView and lets a card be dragged to another
 * list to change its status. onBindViewHolder fills each card from the list given to setmDataSet,
 * tags the card with its position and attaches a DragListenerEnv. That listener reads the tag
 * through getList to find the dragged record and reports the new status through the shared
 * ListenerPedidos. A click opens DetallesEnvio with the record in a Bundle, throttled by the
 * last-click time kept in onClick. A long click starts the drag only when the user's permissions
 * allow changing delivery status.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.DragDropEnvios;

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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos.ListenerPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ListAdapterEnv extends RecyclerView.Adapter<ListAdapterEnv.ViewHolder> {
    /**
     * MetodosGenerales formats money and elapsed minutes here, and VariablesGlobales supplies the
     * delivery-service list and the user's permissions.
     */
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * orientacion and opcSelect are static, so all instances share the values set by the last
     * constructor call or setmDataSet call.
     */
    private Activity activity;
    /**
     * Used on each click to begin the transaction that shows the detail fragment.
     */
    private FragmentManager fragmentManager;
    private static int orientacion;
    private static int opcSelect;

    /**
     * Backing list, replaced by reference in setmDataSet rather than copied, so getList hands out
     * the same object the caller passed in.
     */
    private ArrayList<Envios> lista;
    public ListenerPedidos listenerP;
    /**
     * Elapsed-realtime milliseconds of the last accepted click. It starts at 0, so the first click
     * passes once the device has been up longer than tiempoEspera.
     */
    private long onClick;

    // Constructor
    public ListAdapterEnv(Activity activity, ListenerPedidos listenerP, FragmentManager fragmentManager){
        this.activity = activity;
        this.listenerP = listenerP;
        this.fragmentManager = fragmentManager;
        orientacion = activity.getResources().getConfiguration().orientation;
        lista = new ArrayList<>();
        onClick = 0;
    }

    /**
     * Swaps in the caller's list, resets the shared opcSelect to -1 and redraws every row with
     * notifyDataSetChanged.
     */
    public void setmDataSet(ArrayList<Envios> lista){
        this.lista = lista;
        opcSelect = -1;
        this.notifyDataSetChanged();
    }

    @Override
    public ListAdapterEnv.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_envios, parent, false);

        // Return a new holder instance
        ListAdapterEnv.ViewHolder viewHolder = new ListAdapterEnv.ViewHolder(contactView);
        return viewHolder;
    }

    // Sustituir el listar las vistas con los datos
    @Override
    public void onBindViewHolder(ListAdapterEnv.ViewHolder holder, int position) {

        // String.valueOf turns the numbers into text; an int passed straight to setText would be
        // read as a string resource id.
        holder.tvNoEnvio.setText(String.valueOf(lista.get(position).getId()));
        holder.tvRepartidor.setText(lista.get(position).getRepartidor());
        holder.tvNumPedidos.setText(String.valueOf(lista.get(position).getPedidos()));

        // A null total is formatted as zero money.
        BigDecimal totalMon = lista.get(position).getTotalMon() == null ?
                BigDecimal.ZERO : lista.get(position).getTotalMon();

        holder.tvTotal.setText(METODOS_GENERALES.getFormatoDinero(totalMon));

        // getCambio must not be null here. compareTo ignores scale, so 0.00 counts as zero and
        // hides the change row.
        if(lista.get(position).getCambio().compareTo(BigDecimal.ZERO) != 0){
            holder.llCambio.setVisibility(View.VISIBLE);
            holder.tvCambio.setText(METODOS_GENERALES.getFormatoDinero(lista.get(position).getCambio()));
        }else
            holder.llCambio.setVisibility(View.GONE);

        // getServicio is used as an index into the global delivery-service list, so a value of 3
        // shows the name of the fourth entry. Null leaves the label empty.
        if(lista.get(position).getServicio() != null)
            holder.tvServicio.setText(((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(lista.get(position).getServicio().intValue())).getNombre());
        else
            holder.tvServicio.setText("");

        holder.tvTelefono.setText(lista.get(position).getTelefono());
        // getFechaSalida is read as epoch milliseconds, and both the date text and the hour text
        // come from that same instant.
        holder.tvFechaSalida.setText(getFecha(new Date(lista.get(position).getFechaSalida())));
        holder.tvHora.setText(getHora(new Date(lista.get(position).getFechaSalida())));

        // llTiempo is hidden first because a recycled holder may still show it from an earlier
        // row. Only status 2 turns it back on, with the minutes since departure. The codes match
        // those sent by DragListenerEnv: 0 pending, 2 sent, 1 delivered.
        holder.llTiempo.setVisibility(View.GONE);
        if(lista.get(position).getStatus() == 0)
            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_pendiente));
        else if(lista.get(position).getStatus() == 2){
            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_enviado));
            holder.tvTiempo.setText(METODOS_GENERALES.diferenciaMinutos(new Date(lista.get(position).getFechaSalida())));
            holder.llTiempo.setVisibility(View.VISIBLE);
        }
        else if(lista.get(position).getStatus() == 1)
            holder.vStatus.setBackgroundColor(activity.getResources().getColor(R.color.envio_entregado));


        // abrir los detalles del envio al hacer clic
        holder.llContent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // A click within tiempoEspera milliseconds of the last accepted one is ignored;
                // otherwise its time is recorded before opening details. If tiempoEspera were
                // 1000, clicks at 5000 ms and 5600 ms would open details once.
                if ((SystemClock.elapsedRealtime() - onClick) < activity.getResources().getInteger(R.integer.tiempoEspera))
                    return;
                else
                    onClick = SystemClock.elapsedRealtime();

                Bundle bundle = new Bundle();
                // position is the index captured at bind time, and the item at that index is read
                // when the click happens. The Envios item must implement Parcelable, or this cast
                // throws ClassCastException.
                bundle.putParcelable("envio", (Parcelable) lista.get(position));
                bundle.putInt("opcSelect", -1);

                Fragment fg = new DetallesEnvio();
                fg.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                MetodosGenerales.getInstance().startIntent(fg, "detalles_envio", fragmentTransaction);
            }
        });

        // DRAG and DROP
        holder.llContent.setTag(position);
        // The tag lets a drag listener recover the row's position with getTag. Each card is also a
        // drop target, so dropping onto a card in another list counts as dropping on that list.
        holder.llContent.setOnDragListener(new DragListenerEnv(listenerP));

        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The drag starts only with the change-delivery-status permission. The long click
                // returns true either way, so it is consumed and no click follows it.
                if(VARGLOBAL.getPermisos().getPedidos().isCambiarestadoenvio()){
                    // se crea un objeto clipdata con los metadatos, esto no es necesario solo demostracion, se puede sustituir a null
                    ClipData data = ClipData.newPlainText("", "");
                    // se crea un objeto drag shadowbuilder seria lo que se visualiza durante el arrastre
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    // The card view itself is the drag's local state, which the drag listener uses
                    // to find the source list and tag. startDragAndDrop exists from API 24 (N);
                    // older versions use startDrag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        view.startDragAndDrop(data, shadowBuilder, view, 0);
                    else
                        view.startDrag(data, shadowBuilder, view, 0);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    // Retornar lista, util para DRAG && DROP
    public ArrayList<Envios> getList(){
        // Returns the live backing list, which DragListenerEnv indexes with the dragged card's
        // tag.
        return lista;
    }

    /**
     * Before returning a fresh DragListenerEnv, notifies the listener with a null delivery and
     * status 0. Returns null when no ListenerPedidos was supplied.
     */
    public DragListenerEnv getDragInstance() {
        if (listenerP != null) {
            listenerP.setCambioStatusEnvio(null, 0);
            return new DragListenerEnv(listenerP);
        } else
            return null;
    }

    public String getFecha(Date date){
        SimpleDateFormat formatter;
        // dd/MM/yyyy gives a zero-padded day and month and a four-digit year, formatted in the
        // default locale.
        formatter = new SimpleDateFormat("dd/MM/yyyy");
        return formatter.format(date);
    }

    /**
     * Appends AM or PM to a 24-hour HH:mm time without converting the hour. For example, 09:30
     * gives "09:30 AM", 12:00 gives "12:00 PM" and 18:45 gives "18:45 PM".
     */
    public String getHora(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String hour = formatter.format(date);

        String h[] = hour.split(":");

        if(Integer.valueOf(h[0]) >= 12)
            hour = hour + " PM";
        else
            hour = hour + " AM";

        return hour;
    }


    // Clase interna de ViewHolder con las vistas correspondientes
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per inflated row, so rebinding a recycled holder does not
         * repeat the findViewById calls.
         */
        public TextView tvNoEnvio,
                        tvRepartidor,
                        tvNumPedidos,
                        tvCambio,
                        tvServicio,
                        tvTelefono,
                        tvFechaSalida,
                        tvTotal,
                        tvTiempo,
                        tvHora;

        public View vStatus;

        public CardView llContent;

        public RelativeLayout llCambio;

        public LinearLayout llTiempo;

        // our constructor
        public ViewHolder(View itemView) {
            super(itemView);
            tvNoEnvio = (TextView) itemView.findViewById(R.id.tvNumEnvio);
            tvRepartidor = (TextView) itemView.findViewById(R.id.tvRepartidor);
            tvNumPedidos = (TextView) itemView.findViewById(R.id.tvNumPedidos);
            tvCambio = (TextView) itemView.findViewById(R.id.tvCambio);
            tvServicio = (TextView) itemView.findViewById(R.id.tvServicio);
            tvTelefono = (TextView) itemView.findViewById(R.id.tvTelefono);
            tvFechaSalida = (TextView) itemView.findViewById(R.id.tvFechaSalida);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            tvHora = (TextView) itemView.findViewById(R.id.tvHora);

            vStatus = (View) itemView.findViewById(R.id.vStatus);

            llContent = (CardView) itemView.findViewById(R.id.llContent);

            llCambio = (RelativeLayout) itemView.findViewById(R.id.llCambio);

            llTiempo = (LinearLayout) itemView.findViewById(R.id.llTiempo);
            tvTiempo = (TextView) itemView.findViewById(R.id.tvTiempo);
        }
    }
}
