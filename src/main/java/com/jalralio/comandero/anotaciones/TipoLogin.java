/*
 * Two groups of constants: three strings checked by the tipoLogin @StringDef and eight ints
 * checked by the origenLogin @IntDef. Both annotations are source-only and serve lint checks.
 */
package com.jalralio.comandero.anotaciones;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface TipoLogin {
    String COMANDERO="Comandero";
    String VENTAS="Ventas";
    String REPARTIDOR="Repartidor";
    //---------------------------------------------------------------------------
    @StringDef(value = {COMANDERO, VENTAS, REPARTIDOR})
    @Retention(RetentionPolicy.SOURCE)
    @interface tipoLogin {}


    int QRCOMENSAL=0;
    int CALLARRAY=1;
    int CALLSTRING=2;
    int CALLBOOLEAN=3;
    int CALLINTEGER=4;
    int CALLOBJECT=5;


    int LOGINMESERO=-1;
    int LOGINVENTAS=-2;
    @IntDef(value = {QRCOMENSAL,CALLARRAY,CALLSTRING,CALLBOOLEAN,CALLINTEGER,CALLOBJECT,LOGINMESERO,LOGINVENTAS})
    @Retention(RetentionPolicy.SOURCE)
    @interface origenLogin{}

}
