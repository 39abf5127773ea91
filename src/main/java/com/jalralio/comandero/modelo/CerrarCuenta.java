/*
 * Immutable result of closing an account: every field is final and set once by the constructor,
 * with only getters afterwards. Its detail lines are CerrarPlatillo objects, each holding a
 * description and a BigDecimal quantity.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CerrarCuenta {
    private final long grmId;
    private final String grupoMesa;
    private final BigDecimal ajuste;
    private final BigDecimal total;
    private final BigDecimal totalMon;
    /**
     * The final modifier fixes only the reference. getDetalle returns this same list, so callers
     * can still change its contents.
     */
    private final ArrayList<CerrarPlatillo> detalle;
    private final String result;

    public CerrarCuenta(long grmId, String grupoMesa, BigDecimal ajuste, BigDecimal total, BigDecimal totalMon, ArrayList<CerrarPlatillo> detalle, String result) {
        this.grmId = grmId;
        this.grupoMesa = grupoMesa;
        this.ajuste = ajuste;
        this.total = total;
        this.totalMon = totalMon;
        this.detalle = detalle;
        this.result = result;
    }

    public long getGrmId() {
        return grmId;
    }

    public String getGrupoMesa() {
        return grupoMesa;
    }

    public BigDecimal getAjuste() {
        return ajuste;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public ArrayList<CerrarPlatillo> getDetalle() {
        return detalle;
    }

    public String getResult() {
        return result;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CerrarCuenta instance (outer.new
     * CerrarPlatillo(...)), even though it reads no outer fields.
     */
    public class CerrarPlatillo{
        private final String descripcion;
        private final BigDecimal cantidad;

        public CerrarPlatillo(String descripcion, BigDecimal cantidad) {
            this.descripcion = descripcion;
            this.cantidad = cantidad;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }
    }
}
