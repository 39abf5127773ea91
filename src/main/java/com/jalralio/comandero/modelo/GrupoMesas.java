/*
 * Holds one group of tables as plain data: a name, a seat count, a date string, a temporary flag,
 * a status code, several Long ids, three BigDecimal amounts and a list of zones. Each zone, an
 * inner Zonas, holds its own id, name, type code and list of MesasTotalesMsr. No method computes
 * anything. Every accessor reads or writes one field directly, so totals, counts and ids stay as
 * whoever set them last. Because Zonas is an inner class and not a static nested one, zones can
 * only be created through an existing GrupoMesas.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GrupoMesas {

    private String nombre;
    private int sillas;
    private String fecha;
    private boolean temporal;
    private int status;
    private Long vndId;
    private Long zmeId;
    private Long domId;
    private Long envId;
    private Long venId;
    private ArrayList<Zonas> zonas;
    private BigDecimal total;
    private BigDecimal totalMon;
    private BigDecimal ajuste;
    private Long grmId;

    /**
     * Leaves the name and date null, the three BigDecimal amounts, the Long ids and the zone list
     * null, and sillas and status at 0. Callers must set or null-check these before doing
     * arithmetic on the amounts.
     */
    public GrupoMesas() {
    }

    public GrupoMesas(String nombre, int sillas, String fecha, boolean temporal, int status, Long vndId,
                      Long zmeId, Long domId, Long envId, Long venId, ArrayList<Zonas> zonas,
                      BigDecimal total, BigDecimal totalMon, BigDecimal ajuste, Long grmId) {
        this.nombre = nombre;
        this.sillas = sillas;
        this.fecha = fecha;
        this.temporal = temporal;
        this.status = status;
        this.vndId = vndId;
        this.zmeId = zmeId;
        this.domId = domId;
        this.envId = envId;
        this.venId = venId;
        // Stores the caller's list reference without copying it, so later adds or removes on that
        // list show up in this group as well.
        this.zonas = zonas;
        this.total = total;
        this.totalMon = totalMon;
        this.ajuste = ajuste;
        this.grmId = grmId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getSillas() {
        return sillas;
    }

    public void setSillas(int sillas) {
        this.sillas = sillas;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public boolean isTemporal() {
        return temporal;
    }

    public void setTemporal(boolean temporal) {
        this.temporal = temporal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getVndId() {
        return vndId;
    }

    public void setVndId(Long vndId) {
        this.vndId = vndId;
    }

    public Long getZmeId() {
        return zmeId;
    }

    public void setZmeId(Long zmeId) {
        this.zmeId = zmeId;
    }

    public Long getDomId() {
        return domId;
    }

    public void setDomId(Long domId) {
        this.domId = domId;
    }

    public Long getEnvId() {
        return envId;
    }

    public void setEnvId(Long envId) {
        this.envId = envId;
    }

    public Long getVenId() {
        return venId;
    }

    public void setVenId(Long venId) {
        this.venId = venId;
    }

    /**
     * Returns the stored list itself, so changes made through it change this group's zones.
     */
    public ArrayList<Zonas> getZonas() {
        return zonas;
    }

    public void setZonas(ArrayList<Zonas> zonas) {
        this.zonas = zonas;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }

    public BigDecimal getAjuste() {
        return ajuste;
    }

    public void setAjuste(BigDecimal ajuste) {
        this.ajuste = ajuste;
    }

    public Long getGrmId() {
        return grmId;
    }

    public void setGrmId(Long grmId) {
        this.grmId = grmId;
    }

    /**
     * Needs an enclosing GrupoMesas instance, written as grupo.new Zonas(). Its zmeId is an int,
     * while the outer zmeId is a Long, so matching a zone to the group's zmeId needs an unboxing
     * or conversion step.
     */
    public class Zonas {
        private int zmeId;
        private String nombre;
        private int tipo;
        private ArrayList<MesasTotalesMsr> mesas;

        /**
         * Leaves nombre and mesas null and zmeId and tipo at 0.
         */
        public Zonas() {
        }

        public Zonas(int zmeId, String nombre, int tipo, ArrayList<MesasTotalesMsr> mesas) {
            this.zmeId = zmeId;
            this.nombre = nombre;
            this.tipo = tipo;
            this.mesas = mesas;
        }

        public int getZmeId() {
            return zmeId;
        }

        public void setZmeId(int zmeId) {
            this.zmeId = zmeId;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }

        public ArrayList<MesasTotalesMsr> getMesas() {
            return mesas;
        }

        public void setMesas(ArrayList<MesasTotalesMsr> mesas) {
            this.mesas = mesas;
        }

    }

}
