/*
 * Five int codes, 0 to 4, grouped by a source-only @IntDef so that lint limits ints marked
 * tipoCuenta to these values.
 */
package com.jalralio.comandero.anotaciones;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface TipoCuentaCobrar {

    int MESAS=0;
    int ENVIOS=1;
    int SEPARADAS=2;
    int PEDIDO_LOCAL=3;
    int DRIVETHRU=4;

    @IntDef(value = {MESAS, ENVIOS, SEPARADAS,PEDIDO_LOCAL,DRIVETHRU})
    @Retention(RetentionPolicy.SOURCE)
    @interface tipoCuenta{}
}
