/*
 * Holds four strings for an inbox message, set through the constructor or the setters, with no
 * checks and no Parcel support.
 */
package com.jalralio.comandero.clases;

public class NotificacionINBOX {
    private String vnd;
    private String alias;
    private String txt;
    /**
     * Stored as a String here, while NotificacionNOTI keeps its table as an int.
     */
    private String mesa;

    public NotificacionINBOX(){

    }

    public NotificacionINBOX(String vnd, String alias, String txt, String mesa) {
        this.vnd = vnd;
        this.alias = alias;
        this.txt = txt;
        this.mesa = mesa;
    }

    public String getVnd() {
        return vnd;
    }

    public void setVnd(String vnd) {
        this.vnd = vnd;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getMesa() {
        return mesa;
    }

    public void setMesa(String mesa) {
        this.mesa = mesa;
    }
}
