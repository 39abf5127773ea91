/*
 * Callback interface that hands a single string to its implementer.
 */
package com.jalralio.comandero.modulos.dialogoPropina;

public interface RespuestaDato {
    public void setDato(String dato);
}
