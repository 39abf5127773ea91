/*
 * Callback through which the drag listeners report a dropped order's or delivery's new status
 * code; hosts also implement actualizarPedidos and actualizarEnvios.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos;

import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;

public interface ListenerPedidos {
    void setCambioStatusPedido(ListarPedidos pedido, int statusGrupo);
    void setCambioStatusEnvio(Envios envio, int statusEnvio);

    void actualizarPedidos();
    void actualizarEnvios();
}
