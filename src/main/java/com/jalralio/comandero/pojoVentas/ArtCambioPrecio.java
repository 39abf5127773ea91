/*
 * Records a price change for one article: its id, the previous price and the new price, all held
 * as nullable wrapper values.
 */
package com.jalralio.comandero.pojoVentas;

import java.math.BigDecimal;

public class ArtCambioPrecio {
    private Long idArt;
    private BigDecimal anterior;
    private BigDecimal nuevo;

    /**
     * The no-argument constructor leaves all three fields null, so callers must set them before
     * reading.
     */
    public ArtCambioPrecio(){

    }

    public ArtCambioPrecio(Long idArt, BigDecimal anterior, BigDecimal nuevo){
        this.idArt = idArt;
        this.anterior = anterior;
        this.nuevo = nuevo;
    }

    public Long getIdArt() {
        return idArt;
    }

    public void setIdArt(Long idArt) {
        this.idArt = idArt;
    }

    public BigDecimal getAnterior() {
        return anterior;
    }

    public void setAnterior(BigDecimal anterior) {
        this.anterior = anterior;
    }

    public BigDecimal getNuevo() {
        return nuevo;
    }

    public void setNuevo(BigDecimal nuevo) {
        this.nuevo = nuevo;
    }
}
