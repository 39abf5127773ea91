/*
 * Int constants for table-group states, running from 0 to 6, with a source-only IntDef,
 * RespuestaGRMID, for lint checks on annotated ints.
 */
package com.jalralio.comandero.tools;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface StatusGrupoMesa {
    int LIBRE = 0;
    int PREPARADO = 1;
    int PEDIDO = 2;
    int RESERVADO = 5;
    int SINATENCION = 3;
    int PAGANDO = 4;
    int PEDIDO_DOS = 6;

    @IntDef({LIBRE, PEDIDO, PAGANDO, RESERVADO, SINATENCION, PEDIDO_DOS})
    @Retention(RetentionPolicy.SOURCE)
    @interface RespuestaGRMID {}
}
