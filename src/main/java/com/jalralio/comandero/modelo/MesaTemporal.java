package com.jalralio.comandero.modelo;

/**
 * Body of comandero/createMesaTemporal: the push token of this device, the table's name, the
 * seller and the zone.
 */
public class MesaTemporal {

    private String token;
    private String nombre;
    private int vendedor;
    private int zona;

    public MesaTemporal(String token, String nombre, int vendedor, int zona) {
        this.token = token;
        this.nombre = nombre;
        this.vendedor = vendedor;
        this.zona = zona;
    }
}
