package com.jalralio.comandero.modelo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comanda of an order (ListarPedidos.comandas): {id, status, pedidoLocal, platillos:[...]}.
 * id is a long because callers box it into a list that GeneradorLlamadas casts back to long.
 */
public class Comandas implements Serializable {

    private long id;
    private int status;
    private boolean pedidoLocal;
    private ArrayList<Platillos> platillos;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPedidoLocal() {
        return pedidoLocal;
    }

    public ArrayList<Platillos> getPlatillos() {
        return platillos;
    }
}
