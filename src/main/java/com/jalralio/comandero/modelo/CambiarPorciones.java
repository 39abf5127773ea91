/*
 * Plain mutable holder that pairs an article id and a dcmId with a BigDecimal portion. It is built
 * either empty and filled by setters, or all at once by the three-argument constructor.
 */
package com.jalralio.comandero.modelo;

import java.math.BigDecimal;

public class CambiarPorciones {
    /**
     * Boxed Long, so unlike artId it can be null, which it is after the no-argument constructor.
     */
    private Long dcmId;
    private int artId;
    private BigDecimal porcion;

    public CambiarPorciones(){

    }

    public CambiarPorciones(Long dcmId, int artId, BigDecimal porcion) {
        this.dcmId = dcmId;
        this.artId = artId;
        this.porcion = porcion;
    }

    public Long getDcmId() {
        return dcmId;
    }

    public void setDcmId(Long dcmId) {
        this.dcmId = dcmId;
    }

    public int getArtId() {
        return artId;
    }

    public void setArtId(int artId) {
        this.artId = artId;
    }

    public BigDecimal getPorcion() {
        return porcion;
    }

    public void setPorcion(BigDecimal porcion) {
        this.porcion = porcion;
    }
}
