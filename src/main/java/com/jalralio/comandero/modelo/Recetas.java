/*
 * Marker Serializable type with no fields or methods of its own.
 */
package com.jalralio.comandero.modelo;

import java.io.Serializable;

public class Recetas implements Serializable {
}
