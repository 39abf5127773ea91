/*
 * Payload that pairs a list of accounts to send with a cambio amount; both start null, and the
 * list is stored by reference.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;
import java.util.List;

public class DatosEnvio {

   private List<CuentasEnvio> lisPedidos;
   private BigDecimal cambio;

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        this.cambio = cambio;
    }

    public List<CuentasEnvio> getLisPedidos() {
        return lisPedidos;
    }

    public void setLisPedidos(List<CuentasEnvio> lisPedidos) {
        this.lisPedidos = lisPedidos;
    }
}
