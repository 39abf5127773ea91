/*
 * Holds print settings for four kinds of output named cuentageneral, cuentaseparada, pedidomovil
 * and ventamovil. Each has a boolean saying whether to print and an int number of copies. The only
 * constructor takes all eight values, so an instance is fully set at creation, and setters can
 * change each value afterwards. Copy counts are stored as given, with no range check.
 */
package com.jalralio.comandero.modelo;

public class ConfImpresora {
    /**
     * The four print flags follow the same prefix order as the four copy counts below, pairing
     * each flag with the count of the same prefix.
     */
    private boolean cuentageneralimprimir;
    private boolean cuentaseparadaimprimir;
    private boolean pedidomovilimprimir;
    private boolean ventamovilimprimir;

    /**
     * Plain ints, so zero or negative values are kept exactly as passed to the constructor or
     * setters.
     */
    private int cuentageneralcopias;
    private int cuentaseparadacopias;
    private int pedidomovilcopias;
    private int ventamovilcopias;

    /**
     * Takes the four booleans first and then the four ints, each group in the order cuentageneral,
     * cuentaseparada, pedidomovil, ventamovil. The compiler cannot catch swapped arguments within
     * a group, because they share a type.
     */
    public ConfImpresora(boolean cuentageneralimprimir, boolean cuentaseparadaimprimir, boolean pedidomovilimprimir, boolean ventamovilimprimir, int cuentageneralcopias, int cuentaseparadacopias, int pedidomovilcopias, int ventamovilcopias) {
        this.cuentageneralimprimir = cuentageneralimprimir;
        this.cuentaseparadaimprimir = cuentaseparadaimprimir;
        this.pedidomovilimprimir = pedidomovilimprimir;
        this.ventamovilimprimir = ventamovilimprimir;
        this.cuentageneralcopias = cuentageneralcopias;
        this.cuentaseparadacopias = cuentaseparadacopias;
        this.pedidomovilcopias = pedidomovilcopias;
        this.ventamovilcopias = ventamovilcopias;
    }

    public boolean isCuentageneralimprimir() {
        return cuentageneralimprimir;
    }

    public void setCuentageneralimprimir(boolean cuentageneralimprimir) {
        this.cuentageneralimprimir = cuentageneralimprimir;
    }

    public boolean isCuentaseparadaimprimir() {
        return cuentaseparadaimprimir;
    }

    public void setCuentaseparadaimprimir(boolean cuentaseparadaimprimir) {
        this.cuentaseparadaimprimir = cuentaseparadaimprimir;
    }

    public boolean isPedidomovilimprimir() {
        return pedidomovilimprimir;
    }

    public void setPedidomovilimprimir(boolean pedidomovilimprimir) {
        this.pedidomovilimprimir = pedidomovilimprimir;
    }

    public boolean isVentamovilimprimir() {
        return ventamovilimprimir;
    }

    public void setVentamovilimprimir(boolean ventamovilimprimir) {
        this.ventamovilimprimir = ventamovilimprimir;
    }

    public int getCuentageneralcopias() {
        return cuentageneralcopias;
    }

    public void setCuentageneralcopias(int cuentageneralcopias) {
        this.cuentageneralcopias = cuentageneralcopias;
    }

    public int getCuentaseparadacopias() {
        return cuentaseparadacopias;
    }

    public void setCuentaseparadacopias(int cuentaseparadacopias) {
        this.cuentaseparadacopias = cuentaseparadacopias;
    }

    public int getPedidomovilcopias() {
        return pedidomovilcopias;
    }

    public void setPedidomovilcopias(int pedidomovilcopias) {
        this.pedidomovilcopias = pedidomovilcopias;
    }

    public int getVentamovilcopias() {
        return ventamovilcopias;
    }

    public void setVentamovilcopias(int ventamovilcopias) {
        this.ventamovilcopias = ventamovilcopias;
    }
}
