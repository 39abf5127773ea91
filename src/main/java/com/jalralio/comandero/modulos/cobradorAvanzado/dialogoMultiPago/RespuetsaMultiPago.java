/*
 * Receives the four per-type payment totals DialogoMultiPago sends on a successful accept.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.dialogoMultiPago;

import com.jalralio.comandero.pojoVentas.Pagos;

import java.util.ArrayList;

public interface RespuetsaMultiPago {
    public void respuestaMultiPago(ArrayList<Pagos> listPagos);
}
