/*
 * Pairs a notification count with a list of ListaNoti entries. Both are set independently, and
 * nothing keeps the count equal to the list size.
 */
package com.jalralio.comandero.clases;

import java.util.ArrayList;

public class Notificaciones {

    /**
     * Not derived from lista; setting one does not update the other.
     */
    private int numNoti;

    /**
     * The getter returns this same list, so changes callers make to it show up here.
     */
    private ArrayList<ListaNoti> lista;

    /**
     * Leaves lista null, so callers must set it before reading entries.
     */
    public Notificaciones(){

    }

    public Notificaciones(int numNoti, ArrayList<ListaNoti> lista) {
        this.numNoti = numNoti;
        this.lista = lista;
    }

    public int getNumNoti() {
        return numNoti;
    }

    public void setNumNoti(int numNoti) {
        this.numNoti = numNoti;
    }

    public ArrayList<ListaNoti> getLista() {
        return lista;
    }

    public void setLista(ArrayList<ListaNoti> lista) {
        this.lista = lista;
    }

    /**
     * One notification row; the table id is kept as a String and the image as an int.
     */
    public static class ListaNoti {

        private String idMesa;
        private String titulo;
        private String hora;
        private String mensaje;
        private int imagen;
        private String nomZona;
        /**
         * Accessed through isNew() and setNew(), following the JavaBeans naming for booleans.
         */
        private boolean isNew;

        /**
         * Leaves every String null, imagen 0 and isNew false.
         */
        public ListaNoti(){

        }

        public ListaNoti(String idMesa, String titulo, String hora, String mensaje, int imagen, String nomZona, boolean isNew) {
            this.idMesa = idMesa;
            this.titulo = titulo;
            this.hora = hora;
            this.mensaje = mensaje;
            this.imagen = imagen;
            this.nomZona = nomZona;
            this.isNew = isNew;
        }

        public String getIdMesa() {
            return idMesa;
        }

        public void setIdMesa(String idMesa) {
            this.idMesa = idMesa;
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

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public int getImagen() {
            return imagen;
        }

        public void setImagen(int imagen) {
            this.imagen = imagen;
        }

        public String getNomZona() {
            return nomZona;
        }

        public void setNomZona(String nomZona) {
            this.nomZona = nomZona;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }
    }
}
