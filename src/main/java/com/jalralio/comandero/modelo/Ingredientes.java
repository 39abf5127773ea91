package com.jalralio.comandero.modelo;

import java.io.Serializable;

/**
 * An ingredient of an order line (Platillos.ingredientes). Only the list's size is shown, so
 * instances carry no data.
 */
public class Ingredientes implements Serializable {
}
