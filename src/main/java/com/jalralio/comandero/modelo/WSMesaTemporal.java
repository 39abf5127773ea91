package com.jalralio.comandero.modelo;

/**
 * Answer to createMesaTemporal. grmId 0 means the name was refused.
 */
public class WSMesaTemporal {

    private int grmId;
    private String nombre;

    public int getGrmId() {
        return grmId;
    }

    public String getNombre() {
        return nombre;
    }
}
