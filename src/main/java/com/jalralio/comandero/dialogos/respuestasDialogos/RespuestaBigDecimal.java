package com.jalralio.comandero.dialogos.respuestasDialogos;

import java.math.BigDecimal;

/**
 * Interface para la respuesta de un dialogo que regrese bigDecimal
 */

public interface RespuestaBigDecimal {
    /**
     * Receives the BigDecimal value that a dialog returns to its caller.
     */
    public void setBigDecimal(BigDecimal obj);
}
