/*
 * Handles drag events for the order lists and, on a drop into another list, reports the order's
 * new group status through ListenerPedidos. The view dropped on decides the target list, whether
 * it is the list itself, its button or a card inside it. The dragged card arrives as the event's
 * local state, and its parent RecyclerView, adapter and position tag locate the ListarPedidos
 * item. A drop within the card's own list changes no status.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarPedidos;

public class DragListenerP implements View.OnDragListener
{
    public ListenerPedidos listenerP;
    /**
     * Set on a drop and never cleared, so after this instance handles a drop it no longer makes
     * the dragged card visible on later events.
     */
    private boolean isDropped = false;

    public DragListenerP(ListenerPedidos listenerP){
        this.listenerP = listenerP;
    }

    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        if(event.getAction() == DragEvent.ACTION_DROP) {
            isDropped = true;

            RecyclerView recyclerView = null;
            View view = (View) event.getLocalState();

            switch(v.getId()){
                // recuperar recyclerview y lista
                case R.id.rvEspera:
                case R.id.btnEsperaP:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvEspera);
                    break;
                case R.id.rvPreparacion:
                case R.id.btnPreparacionP:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvPreparacion);
                    break;
                case R.id.rvPreparado:
                case R.id.btnPreparadoP:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvPreparado);
                    break;
                // A card used as the target stands for the RecyclerView that contains it.
                case R.id.cardView:
                    recyclerView = (RecyclerView) v.getParent();
                    int pos = (int) v.getTag();
                    break;
                default:
                    // otros destinos no cambian el estado
                    return true;
            }

            if(view != null){
                // obtener adapadores de recycler drag y drop
                RecyclerView vDrag = (RecyclerView) view.getParent();
                if(vDrag.equals(recyclerView)){
                    // se pueden realizar acomodos si se requieren
                }
                else {
                    ListAdapterP listAdapter = (ListAdapterP) vDrag.getAdapter();
                    // The dragged card's tag is the adapter position stored in
                    // ListAdapterP.onBindViewHolder.
                    int posicion = (int) view.getTag();
                    ListarPedidos pedido = listAdapter.getList().get(posicion);

                    // Codes sent are: waiting 2, in preparation 6, prepared 1. These are the same
                    // group statuses that getColorStatus turns into colors.
                    if(recyclerView.equals(v.getRootView().findViewById(R.id.rvEspera)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnEsperaP))){
                        // cambiar estado del pedido
                        listenerP.setCambioStatusPedido(pedido, 2);
                    } else if(recyclerView.equals(v.getRootView().findViewById(R.id.rvPreparacion)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnPreparacionP))){
                        listenerP.setCambioStatusPedido(pedido, 6);
                    } else if(recyclerView.equals(v.getRootView().findViewById(R.id.rvPreparado)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnPreparadoP))){
                        listenerP.setCambioStatusPedido(pedido, 1);
                    }
                }
            }
        }

        // Until this instance handles a drop, each drag event makes the dragged card visible.
        if (!isDropped && event.getLocalState() != null) {
            ((View)(event.getLocalState())).setVisibility(View.VISIBLE);
        }
        return true;
    }
}
