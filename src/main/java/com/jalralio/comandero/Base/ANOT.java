/*
 * Defines the string keys COMBO, PLATILLO, SEPARADOR, SERVREQUERIDO, REQUERIDOPROMOCION, PROMOCION
 * and MESATIEMPO, plus the TiposPlatillos annotation that limits an annotated String to these
 * seven.
 */
package com.jalralio.comandero.Base;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface ANOT {
    public static final String COMBO = "combo";
    public static final String PLATILLO = "platillo";
    public static final String SEPARADOR = "separador";
    @TiposPlatillos

    public static final String SERVREQUERIDO = "servRequerido";
    public static final String REQUERIDOPROMOCION = "requeridoPromocion";
    public static final String PROMOCION = "promocion";
    public static final String MESATIEMPO = "mesaTiempo";

    /**
     * SOURCE retention means this check exists only at build time, so nothing enforces the list
     * when the app runs.
     */
    @StringDef({COMBO,PLATILLO,SEPARADOR,SERVREQUERIDO,PROMOCION,REQUERIDOPROMOCION,MESATIEMPO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TiposPlatillos {}

}
