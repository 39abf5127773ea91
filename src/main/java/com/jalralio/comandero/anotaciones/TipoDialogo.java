/*
 * Four string constants grouped by a source-retained @StringDef, so lint accepts only these exact
 * texts where the nested dialogo annotation marks a String.
 */
package com.jalralio.comandero.anotaciones;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface TipoDialogo {

    String INFORMACION="informacion";
    String ADVERTENCIA="advertencia";
    String AYUDA="ayuda";
    String ERROR="error";
    //---------------------------------------------------------------------------
    @StringDef(value = {INFORMACION, ADVERTENCIA, AYUDA,ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface dialogo{}

}
