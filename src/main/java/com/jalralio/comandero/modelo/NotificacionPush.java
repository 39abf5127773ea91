/*
 * Models a push notification payload as an outer holder with two parts, a Comanda and a
 * Notificacion. Each part is a static nested class with its own fields and accessors. The outer
 * class only stores and returns those two parts. A third nested class, Mensaje, carries four text
 * fields and is not referenced by the outer holder's fields.
 */
package com.jalralio.comandero.modelo;

public class NotificacionPush {

    /**
     * Both parts stay null until their setters run, so either getter can return null.
     */
    private Comanda comanda;
    private Notificacion notificacion;


    public Comanda getComanda() {
        return comanda;
    }

    public void setComanda(Comanda comanda) {
        this.comanda = comanda;
    }

    public Notificacion getNotificacion() {
        return notificacion;
    }

    public void setNotificacion(Notificacion notificacion) {
        this.notificacion = notificacion;
    }

    /**
     * Holds two long identifiers, an auth string and a status. The empty constructor lets the
     * fields be filled one by one through setters; the other constructor sets all four at once.
     */
    public static class Comanda{
        private long grmId;
        private long zmeId;
        private String auth;
        private int status;

        public Comanda() {
        }

        public Comanda(long grmId, long zmeId, String auth, int status) {
            this.grmId = grmId;
            this.zmeId = zmeId;
            this.auth = auth;
            this.status = status;
        }

        public long getGrmId() {
            return grmId;
        }

        public void setGrmId(long grmId) {
            this.grmId = grmId;
        }

        public long getZmeId() {
            return zmeId;
        }

        public void setZmeId(long zmeId) {
            this.zmeId = zmeId;
        }

        public String getAuth() {
            return auth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Declares no no-arg constructor, so every instance is created with all ten values supplied at
     * once; the setters can still change them afterwards.
     */
    public static class Notificacion{
        private int mesa;
        private int mesaStatus;
        private int mesaForma;
        private int mesero;
        private int zonaId;

        private String nombreMesa;
        private String nombreZona;
        private String titulo;
        private String hora;
        private boolean grupo;

        /**
         * Stores each argument as given, with no checks. The strings, hora included, are kept as
         * text and not parsed.
         */
        public Notificacion(int mesa, int mesaStatus, int mesaForma, int mesero, int zonaId, String nombreMesa, String nombreZona, String titulo, String hora, boolean grupo) {
            this.mesa = mesa;
            this.mesaStatus = mesaStatus;
            this.mesaForma = mesaForma;
            this.mesero = mesero;
            this.zonaId = zonaId;
            this.nombreMesa = nombreMesa;
            this.nombreZona = nombreZona;
            this.titulo = titulo;
            this.hora = hora;
            this.grupo = grupo;
        }

        public int getMesa() {
            return mesa;
        }

        public void setMesa(int mesa) {
            this.mesa = mesa;
        }

        public int getMesaStatus() {
            return mesaStatus;
        }

        public void setMesaStatus(int mesaStatus) {
            this.mesaStatus = mesaStatus;
        }

        public int getMesaForma() {
            return mesaForma;
        }

        public void setMesaForma(int mesaForma) {
            this.mesaForma = mesaForma;
        }

        public int getMesero() {
            return mesero;
        }

        public void setMesero(int mesero) {
            this.mesero = mesero;
        }

        public int getZonaId() {
            return zonaId;
        }

        public void setZonaId(int zonaId) {
            this.zonaId = zonaId;
        }

        public String getNombreMesa() {
            return nombreMesa;
        }

        public void setNombreMesa(String nombreMesa) {
            this.nombreMesa = nombreMesa;
        }

        public String getNombreZona() {
            return nombreZona;
        }

        public void setNombreZona(String nombreZona) {
            this.nombreZona = nombreZona;
        }

        public String getTitulo() {
            return titulo;
        }

        public void setTitulo(String titulo) {
            this.titulo = titulo;
        }

        public String getHora() {
            return hora;
        }

        public void setHora(String hora) {
            this.hora = hora;
        }

        public boolean isGrupo() {
            return grupo;
        }

        public void setGrupo(boolean grupo) {
            this.grupo = grupo;
        }
    }

    /**
     * Only the implicit default constructor exists, so all four strings start null. Even mesa is
     * text here, unlike the int mesa in Notificacion.
     */
    public static class Mensaje{
        private String vnd;
        private String alias;
        private String txt;
        private String mesa;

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

}
