package com.jalralio.comandero.modulos.pedidosYEnvios.DragDropEnvios;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos.ListenerPedidos;

/**
 * Drop target for shipment cards. A drop moves the dragged shipment to the status of the list, or
 * list button, it lands on.
 */
public class DragListenerEnv implements View.OnDragListener
{
    public ListenerPedidos listenerP;
    private boolean isDropped = false;

    public DragListenerEnv(ListenerPedidos listenerP){
        this.listenerP = listenerP;
    }

    @Override
    public boolean onDrag(View v, DragEvent event)
    {
        // A new drag clears the previous drop. Only ACTION_DROP changes a status. Every event
        // returns true so the view keeps receiving the rest of the drag.
        if(event.getAction() == DragEvent.ACTION_DRAG_STARTED)
            isDropped = false;
        if(event.getAction() == DragEvent.ACTION_DROP) {
            isDropped = true;

            RecyclerView recyclerView = null;
            // The local state is the dragged card itself, passed as the third argument of
            // startDragAndDrop or startDrag in ListAdapterEnv.
            View view = (View) event.getLocalState();

            switch(v.getId()){
                // recuperar recyclerview y lista
                case R.id.rvPendiente:
                case R.id.btnEnvPendiente:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvPendiente);
                    break;
                case R.id.rvEnviado:
                case R.id.btnEnvEnviado:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvEnviado);
                    break;
                case R.id.rvEntregado:
                case R.id.btnEnvEntregado:
                    recyclerView = (RecyclerView) v.getRootView().findViewById(R.id.rvEntregado);
                    break;
                // Dropping onto another card resolves to the RecyclerView that holds that card.
                case R.id.llContent:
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
                // Dropping into the list the card came from changes no status.
                if(vDrag.equals(recyclerView)){
                    // se pueden realizar acomodos si se requieren
                }
                else {
                    ListAdapterEnv listAdapter = (ListAdapterEnv) vDrag.getAdapter();
                    // The card's tag is its adapter position, set in onBindViewHolder.
                    int posicion = (int) view.getTag();
                    Envios envios = listAdapter.getList().get(posicion);

                    // Status codes are pending 0, sent 2 and delivered 1, so the list order is not
                    // the code order.
                    if(recyclerView.equals(v.getRootView().findViewById(R.id.rvPendiente)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnEnvPendiente))){
                        // cambiar estado del envio
                        listenerP.setCambioStatusEnvio(envios, 0);
                    } else if(recyclerView.equals(v.getRootView().findViewById(R.id.rvEnviado)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnEnvEnviado))){
                        listenerP.setCambioStatusEnvio(envios, 2);
                    } else if(recyclerView.equals(v.getRootView().findViewById(R.id.rvEntregado)) ||
                            recyclerView.equals(v.getRootView().findViewById(R.id.btnEnvEntregado))){
                        listenerP.setCambioStatusEnvio(envios, 1);
                    }
                }
            }
        }

        // Until this listener has handled a drop in the current drag, each drag event makes the
        // dragged card visible again.
        if (!isDropped && event.getLocalState() != null) {
            ((View)(event.getLocalState())).setVisibility(View.VISIBLE);
        }
        return true;
    }
}
