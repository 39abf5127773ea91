/*
 * Defines integer ids for the payment methods, plus a source-only IntDef annotation that limits
 * annotated ints to these five values.
 */
package com.jalralio.comandero.modulos.cobradorRapido;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Identificadores de las formas de pago.
 */
public @interface MetodoPago {

    @IntDef(value = {
            EFECTIVO,
            CHEQUE,
            TRANSFERENCIA,
            TARJETA,
            VALE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface formaPago {
    }

    int EFECTIVO = 1;
    int CHEQUE = 2;

    int TRANSFERENCIA = 4;

    /**
     * The values skip 3, and TARJETA (6) is declared after VALE (5).
     */
    int TARJETA = 6;
    int VALE = 5;


}
