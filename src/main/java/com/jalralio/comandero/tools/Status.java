/*
 * Int constants for order, reservation and delivery states, with source-only IntDef annotations
 * that let lint check an int against each group. Values repeat across groups (2 is both
 * PEDIDOESPERA and RESUTILIZADA), so a number has meaning only together with its group.
 */
package com.jalralio.comandero.tools;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Status {
    int PEDIDOESPERA = 2;
    int PEDIDOPREPARACION = 6;
    int PEDIDOPREPARADO = 1;
    int PEDIDOCOBRAR = 4;
    int RESVIGENTE = 0;
    int RESCANCELADA = -1;
    int RESUTILIZADA = 2;
    int RESCADUCADA = 3;
    int ENVIOPENDIENTE = 0;
    int ENVIOENTREGADO = 1;
    int ENVIOENVIADO = 2;

    @IntDef (value = {PEDIDOESPERA, PEDIDOPREPARACION, PEDIDOPREPARADO, PEDIDOCOBRAR})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface statusPedidos {}

    @IntDef (value = {RESVIGENTE, RESCANCELADA, RESUTILIZADA, RESCADUCADA})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface statusReservacion {}

    @IntDef (value = {ENVIOPENDIENTE, ENVIOENTREGADO, ENVIOENVIADO})
    @Retention(value = RetentionPolicy.SOURCE)
    @interface statusEnvios {}
}
