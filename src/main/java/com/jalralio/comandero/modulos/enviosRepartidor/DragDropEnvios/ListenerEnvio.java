package com.jalralio.comandero.modulos.enviosRepartidor.DragDropEnvios;

import com.jalralio.comandero.modelo.Envios;

public interface ListenerEnvio { // Recibe los cambios de estado de los envios al soltar una tarjeta.

    /**
     * statusNuevo is 0 pendiente, 2 enviado or 1 entregado. o may be null.
     */
    void setCambioStatusEnvio(Envios o, int statusNuevo);

    void actualizarEnvios();

}
