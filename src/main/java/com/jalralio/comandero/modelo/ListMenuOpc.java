package com.jalralio.comandero.modelo;

/**
 * One row of an options menu. imagen is a drawable id; descripcion is "" or a Base64 image that
 * replaces it.
 */
public class ListMenuOpc {

    private int idOpcion;
    private String nombre;
    private int imagen;
    private String descripcion;

    public ListMenuOpc(int idOpcion, String nombre, int imagen, String descripcion) {
        this.idOpcion = idOpcion;
        this.nombre = nombre;
        this.imagen = imagen;
        this.descripcion = descripcion;
    }

    public int getIdOpcion() {
        return idOpcion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
