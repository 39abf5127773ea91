package com.jalralio.comandero.spinner;

/**
 * One spinner item: a label and the drawable id of its icon.
 */
public class FiltroPlatillos {

    private final String nombre;
    private final int icono;

    public FiltroPlatillos(String nombre, int icono) {
        this.nombre = nombre;
        this.icono = icono;
    }

    public String getNombre() {
        return nombre;
    }

    public int getIcono() {
        return icono;
    }
}
