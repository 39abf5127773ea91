package com.jalralio.comandero.clases;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in seller, as the login and consultarPermisos responses send it:
 * {vndId, vndNombre, usuario, modulos:[{nombre, menu, permisos:[...]}]}. clave is not in the
 * response; it is set locally from the waiter's key.
 */
public class WSLogin {

    private int vndId;
    private String vndNombre;
    private String usuario;
    private String clave;
    private ArrayList<Modulos> modulos;

    /**
     * A module the seller may use, with the names of its granted permissions.
     */
    public static class Modulos {
        private String nombre;
        private String menu;
        private List<String> permisos;

        public String getNombre() {
            return nombre;
        }

        public String getMenu() {
            return menu;
        }

        public List<String> getPermisos() {
            return permisos;
        }
    }

    public int getVndId() {
        return vndId;
    }

    public String getVndNombre() {
        return vndNombre;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public ArrayList<Modulos> getModulos() {
        return modulos;
    }

    public void setModulos(ArrayList<Modulos> modulos) {
        this.modulos = modulos;
    }
}
