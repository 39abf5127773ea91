/*
 * Shows orders (ListarPedidos) as cards in a RecyclerView for one status column, colors each card
 * by status and lets cards be dragged to another column. onBindViewHolder fills a card, tags it
 * with its position and attaches a DragListenerP, which reads that tag through getList and reports
 * the new status through ListenerPedidos. A click opens DetallesPedido after a debounce on the
 * last-click time. Dragging is enabled only when the kitchen-monitor validation setting is off and
 * the column's statusP is not 4.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos;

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
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Comandas;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Date;

public class ListAdapterP extends RecyclerView.Adapter<ListAdapterP.ViewHolder> {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Status of the column this adapter serves; a value of 4 disables dragging for every card in
     * it.
     */
    private int statusP;

    /**
     * Backing list, replaced by reference in setmDataSet; getList returns this same object to the
     * drag listener.
     */
    private ArrayList<ListarPedidos> lista;
    public ListenerPedidos listenerP;

    /**
     * Elapsed-realtime milliseconds of the last accepted click, used to ignore repeated clicks
     * within tiempoEspera.
     */
    private long onClick;

    // Constructor
    public ListAdapterP(Activity activity, FragmentManager fragmentManager, ListenerPedidos listenerP, int statusP){
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        lista = new ArrayList<>();
        onClick = 0;
        this.listenerP = listenerP;
        this.statusP = statusP;
    }

    /**
     * Replaces the list by reference and redraws every row.
     */
    public void setmDataSet(ArrayList<ListarPedidos> lista){
        this.lista = lista;
        this.notifyDataSetChanged();
    }

    @Override
    public ListAdapterP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_pedidos, parent, false);

        // Return a new holder instance
        ListAdapterP.ViewHolder viewHolder = new ListAdapterP.ViewHolder(contactView);
        return viewHolder;
    }

    // Sustituir el listar las vistas con los datos
    @Override
    public void onBindViewHolder(ListAdapterP.ViewHolder holder, int position) {
        // getTimestamp is read as epoch milliseconds and handed to diferenciaMinutos for the
        // elapsed-time text.
        holder.tvOrden.setText("Orden #" + lista.get(position).getGrmId());
        holder.tvCliente.setText(lista.get(position).getCliente());
        holder.tvTiempo.setText(MetodosGenerales.getInstance().diferenciaMinutos(new Date(lista.get(position).getTimestamp())));

        // When getComandas is non-null it must hold at least one element; only the first comanda's
        // isPedidoLocal decides whether the marker shows.
        if (lista.get(position).getComandas() != null
                && ((Comandas) lista.get(position).getComandas().get(0)).isPedidoLocal())
            holder.llTipo.setVisibility(View.VISIBLE);
        else
            holder.llTipo.setVisibility(View.GONE);

        // getServicio indexes the global delivery service list. The lookup is skipped when that
        // list is empty, and the label stays hidden otherwise.
        holder.tvServicio.setVisibility(View.GONE);
        if(lista.get(position).getServicio()  != null)
            if(this.VARGLOBAL.getListaServiciosEntrega().size() > 0)
                if(this.VARGLOBAL.getListaServiciosEntrega().get(lista.get(position).getServicio().intValue()) != null){
                    holder.tvServicio.setVisibility(View.VISIBLE);
                    holder.tvServicio.setText(((ServiciosEntrega) this.VARGLOBAL.getListaServiciosEntrega().get(lista.get(position).getServicio().intValue())).getNombre());
                }

        // Example: group status 6 gives pedido_preparacion, unless the first comanda has status 4.
        holder.llStatus.setBackgroundColor(getColorStatus(lista.get(position)));

        // DRAG and DROP
        holder.cardView.setTag(position);
        // The tag stores the position for DragListenerP, and the card also accepts drops for the
        // list that holds it.
        holder.cardView.setOnDragListener(new DragListenerP(listenerP));

        // abrir los detalles del pedido al hacer clic
        holder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // A click within tiempoEspera milliseconds of the last accepted one is ignored;
                // otherwise the time is recorded and details open.
                if ((SystemClock.elapsedRealtime() - onClick) < activity.getResources().getInteger(R.integer.tiempoEspera))
                    return;
                else
                    onClick = SystemClock.elapsedRealtime();

                Bundle bundle = new Bundle();
                // The order must implement Parcelable for this cast. "origen" tells the detail
                // screen it was opened from this list.
                bundle.putParcelable("pedido", (Parcelable) lista.get(position));
                bundle.putString("origen", "listaPedido");

                Fragment fg = new DetallesPedido();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fg.setArguments(bundle);
                MetodosGenerales.getInstance().startIntent(fg, "detalle_pedido", fragmentTransaction);
            }
        });

        //Permiso para realizar drag o arrastrar el pedido
        if(!VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()
                && statusP != 4){

            // The long click is consumed by returning true, and the card view itself becomes the
            // drag's local state.
            holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // se crea un objeto clipdata con los metadatos, esto no es necesario solo demostracion, se puede sustituir a null
                    ClipData data = ClipData.newPlainText("", "");
                    // se crea un objeto drag shadowbuilder seria lo que se visualiza durante el arrastre
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    // startDragAndDrop exists from API 24 (N); earlier versions fall back to
                    // startDrag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        view.startDragAndDrop(data, shadowBuilder, view, 0);
                    else
                        view.startDrag(data, shadowBuilder, view, 0);

                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * The first comanda's status comes first: if it is 4 the card is pedido_finalizado whatever
     * the group status. Otherwise group statuses 1, 2, 4 and 6 map to their own colors. Any other
     * value, such as 0, takes the default branch, which gives the same color as 2.
     */
    public int getColorStatus(ListarPedidos pedido) {
        int status = pedido.getStatusGrupo();
        int color = 0;
        if (pedido.getComandas() != null && ((Comandas) pedido.getComandas().get(0)).getStatus() == 4){
            color = activity.getResources().getColor(R.color.pedido_finalizado);
        }else {
            switch (status) {
                default:
                    color = activity.getResources().getColor(R.color.pedido_espera);
                    break;
                case 1:
                    color = activity.getResources().getColor(R.color.pedido_preparado);
                    break;
                case 2:
                    color = activity.getResources().getColor(R.color.pedido_espera);
                    break;
                case 4:
                    color = activity.getResources().getColor(R.color.pedido_cobrar);
                    break;
                case 6:
                    color = activity.getResources().getColor(R.color.pedido_preparacion);

                    break;
            }
        }
        return color;
    }

    // Retornar lista, util para DRAG && DROP
    public ArrayList<ListarPedidos> getList(){
        // Returns the live list, which DragListenerP indexes with the dragged card's tag.
        return lista;
    }

    /**
     * Notifies the listener with a null order and status 2 before returning a new DragListenerP.
     * Returns null when no listener was supplied.
     */
    public DragListenerP getDragInstance() {
        if (listenerP != null){
            listenerP.setCambioStatusPedido(null, 2);
            return new DragListenerP(listenerP);
        } else
            return null;
    }

    // Clase interna de ViewHolder con las vistas correspondientes
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each row's views are found once in the constructor and reused whenever the holder is
         * rebound.
         */
        public CardView cardView;
        public LinearLayout llPedidos;

        /**
         * llTipo is the local-order marker and llStatus is the bar colored by getColorStatus.
         */
        public View llTipo, llStatus;

        public TextView tvOrden, tvCliente, tvTiempo, tvServicio;

        // our constructor
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            tvOrden = (TextView) itemView.findViewById(R.id.tvOrden);
            tvServicio = (TextView) itemView.findViewById(R.id.tvServicio);
            tvCliente = (TextView) itemView.findViewById(R.id.tvCliente);
            tvTiempo = (TextView) itemView.findViewById(R.id.tvTiempo);
            llPedidos = (LinearLayout) itemView.findViewById(R.id.llPedidos);

            llTipo = (View) itemView.findViewById(R.id.llTipo);
            llStatus = (View) itemView.findViewById(R.id.llStatus);
        }
    }
}
