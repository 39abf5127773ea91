/*
 * Single-method callback through which a dialog returns a Boolean result.
 */
package com.jalralio.comandero.dialogos.respuestasDialogos;

public interface RespuestaBoolean {
    public void respuestaBoolean(Boolean respuesta);
}
