package com.jalralio.comandero.modulos.enviosRepartidor.DragDropEnvios;

import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;

/**
 * Drop target for the three status lists, their buttons and each card. Dropping a card from
 * another list reports its envio with the new status.
 */
public class DragListenerEnvio implements View.OnDragListener {
    private boolean isDropped = false;
    public ListenerEnvio listenerEnv;

    public DragListenerEnvio(ListenerEnvio listener) {

        listenerEnv = listener;

    }

    @Override
    public boolean onDrag(View layoutView, DragEvent dragEvent) {
        int action = dragEvent.getAction();

        // A new drag clears the previous drop. Only a drop does any other work. Every other drag
        // event falls through to the final return.
        if(action == DragEvent.ACTION_DRAG_STARTED){
            isDropped = false;
        }
        if(action == DragEvent.ACTION_DROP){
            isDropped = true;
            // This is the card passed as local state to startDragAndDrop or startDrag in
            // ListAdapterEnvio.
            View viewMaster = (View) dragEvent.getLocalState(); //Esta es la vista original. La que se arrastró
            int id = layoutView.getId();

            RecyclerView recyclerListener;

            switch(id){
                case R.id.rvPendiente:
                case R.id.btnEnvPendiente:
                case R.id.rvEnviado:
                case R.id.btnEnvEnviado:
                case R.id.rvEntregado:
                case R.id.btnEnvEntregado:
                case R.id.llContent:
                    // A button resolves to the recycler of the same status, so dropping on it
                    // counts as dropping on that list. A card (llContent) resolves to the recycler
                    // holding it.
                    switch(id){
                        case R.id.rvPendiente:
                        case R.id.btnEnvPendiente:
                            recyclerListener = layoutView.getRootView().findViewById(R.id.rvPendiente);
                            break;
                        case R.id.rvEnviado:
                        case R.id.btnEnvEnviado:
                            recyclerListener = layoutView.getRootView().findViewById(R.id.rvEnviado);
                            break;
                        case R.id.rvEntregado:
                        case R.id.btnEnvEntregado:
                            recyclerListener = layoutView.getRootView().findViewById(R.id.rvEntregado);
                            break;
                        default:
                            recyclerListener = (RecyclerView) layoutView.getParent();
                            int positionTargetL = (int) layoutView.getTag();
                            break;
                    }

                    if(viewMaster != null) {


                        // The dragged card is expected to be a direct child of a RecyclerView.
                        RecyclerView rvOriginal = (RecyclerView) viewMaster.getParent(); // loacl state devuelve la tarjeta seleccionada, por lo que necesito aber el recyclerview al que pertenece.

                        // Si la vista no pertenece a los recycler anteriores entonces si la puedo mover.
                        if (!rvOriginal.equals(recyclerListener)) {

                            ListAdapterEnvio adapter = (ListAdapterEnvio) rvOriginal.getAdapter();

                            // This is the adapter position stored by onBindViewHolder.
                            int positions = (int) viewMaster.getTag();

                            Envios envios = adapter.getList().get(positions);

                            // Dependiendo del recycler view/botón en el que se haya dejado la tarjeta se hace el respectivo cambio.

                            if(recyclerListener.equals(layoutView.getRootView().findViewById(R.id.rvPendiente)) || recyclerListener.equals(layoutView.getRootView().findViewById(R.id.btnEnvPendiente))){
                                // Status codes are 0 pendiente, 2 enviado and 1 entregado. They
                                // match the colors in ListAdapterEnvio.
                                listenerEnv.setCambioStatusEnvio(envios, 0);
                            } else if(recyclerListener.equals(layoutView.getRootView().findViewById(R.id.rvEnviado)) || recyclerListener.equals(layoutView.getRootView().findViewById(R.id.btnEnvEnviado))){
                                listenerEnv.setCambioStatusEnvio(envios, 2);
                            } else if(recyclerListener.equals(layoutView.getRootView().findViewById(R.id.rvEntregado)) || recyclerListener.equals(layoutView.getRootView().findViewById(R.id.btnEnvEntregado))){
                                listenerEnv.setCambioStatusEnvio(envios, 1);
                            }
                        }
                    }
                    break;
            }


        }

        // isDropped is reset when a drag starts. Until a drop happens in the current drag, this
        // listener makes the dragged card visible again.
        if (!isDropped && dragEvent.getLocalState() != null) {
            ((View)(dragEvent.getLocalState())).setVisibility(View.VISIBLE);
        }
        // Returning true for every event keeps this view receiving the rest of the drag.
        return true;
    }
}
