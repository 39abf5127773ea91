/*
 * Single-method callback taking no arguments, used for dialog responses.
 */
package com.jalralio.comandero.dialogos.respuestasDialogos;

public interface RespuestaOK {
    void aceptar();
}
