/*
 * Holds a single permission flag, elegir, which starts false until set.
 */
package com.jalralio.comandero.pojoPermisos;

public class PermisoCaja {
    private boolean elegir = false;

    public boolean isElegir() {
        return elegir;
    }

    public void setElegir(boolean elegir) {
        this.elegir = elegir;
    }
}
