package com.jalralio.comandero.dialogos.respuestasDialogos;

import android.os.Bundle;

/**
 * Interface para la respuesta de un dialogo que regrese un objeto
 */

public interface RespuestaObject {
    /**
     * Results come in a Bundle; DialogoSelectVendedor stores the seller under "vendedor".
     */
    void respuestaDialogo(Bundle obj);
}
