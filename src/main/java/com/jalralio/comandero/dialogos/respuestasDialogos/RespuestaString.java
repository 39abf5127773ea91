/*
 * Single-method callback through which a dialog returns one String value.
 */
package com.jalralio.comandero.dialogos.respuestasDialogos;

public interface RespuestaString {
    void respuestaString(String cantidad);
}
