/*
 * Eight int codes numbered 1 to 8, grouped by a source-only @IntDef for lint checks. 0 is not
 * among the accepted values.
 */
package com.jalralio.comandero.anotaciones;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface TipoPagos {
    int EFECTIVO=1;
    int CHEQUE=2;
    int CREDITO=3;
    int TRANSFERENCIA=4;
    int VALES=5;
    int TARJETA=6;
    int ANTICIPO=7;
    int SICARPAGOS=8;
    //---------------------------------------------------------------------------
    @IntDef(value = {EFECTIVO, CHEQUE, CREDITO,TRANSFERENCIA,VALES,TARJETA,ANTICIPO,SICARPAGOS})
    @Retention(RetentionPolicy.SOURCE)
    @interface tipoPagos{}
}
