/*
 * Holds three independent permission flags, cerrar, cliente and vendedor, each false until its
 * setter is called, so a new instance grants none of them.
 */
package com.jalralio.comandero.pojoPermisos;

public class PermisoVentas {

    private boolean cerrar = false;
    private boolean cliente = false;
    private boolean vendedor = false;

    public boolean isCerrar() {
        return cerrar;
    }

    public void setCerrar(boolean cerrar) {
        this.cerrar = cerrar;
    }

    public boolean isCliente() {
        return cliente;
    }

    public void setCliente(boolean cliente) {
        this.cliente = cliente;
    }

    public boolean isVendedor() {
        return vendedor;
    }

    public void setVendedor(boolean vendedor) {
        this.vendedor = vendedor;
    }
}
