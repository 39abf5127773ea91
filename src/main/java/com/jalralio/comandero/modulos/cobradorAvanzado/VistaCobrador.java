/*
 * Lets the pager hand a tapped account and its tap kind to the screen.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import com.jalralio.comandero.modelo.CuentaCobrar;

interface VistaCobrador {
    void verDetalleCuenta(CuentaCobrar cuentaCobrar, boolean flagTap);
}
