package com.jalralio.comandero.clases;

/**
 * Has no fields or methods; it only types an unused field of FragmentBuscar.
 */
public class Comanda {
}
