/*
 * Holds four independent boolean flags, each read with an is-getter and changed with a setter.
 * Nothing ties one flag to another, so any combination can be set.
 */
package com.jalralio.comandero.pojoPermisos;

public class PermisoClientes {

    /**
     * A new instance has all four flags false until each one is set.
     */
    private boolean editar = false;
    private boolean agregar = false;
    private boolean eliminar = false;
    private boolean registrarpropina = false;

    public boolean isEditar() {
        return editar;
    }

    public void setEditar(boolean editar) {
        this.editar = editar;
    }

    public boolean isAgregar() {
        return agregar;
    }

    public void setAgregar(boolean agregar) {
        this.agregar = agregar;
    }

    public boolean isEliminar() {
        return eliminar;
    }

    public void setEliminar(boolean eliminar) {
        this.eliminar = eliminar;
    }

    public boolean isRegistrarpropina() {
        return registrarpropina;
    }

    /**
     * Setting any one flag leaves the other three as they were.
     */
    public void setRegistrarpropina(boolean registrarpropina) {
        this.registrarpropina = registrarpropina;
    }
}
