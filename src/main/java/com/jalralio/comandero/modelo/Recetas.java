package com.jalralio.comandero.modelo;

/**
 * Has no fields or methods, so instances carry no data.
 */
public class Recetas {
}
