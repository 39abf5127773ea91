/*
 * Groups a list of SelectIngredientes under a numeric group id and a name. Instances sort by that
 * id through Comparable, so Collections.sort on a list of these orders the groups by ascending
 * idGrupo.
 */
package com.jalralio.comandero.modelo;

import java.util.ArrayList;

public class ListInsumosGrupo implements Comparable<ListInsumosGrupo> {
    private int idGrupo;
    private String nombreGrupo;
    private ArrayList<SelectIngredientes> listGrupoInsumos;

    public ListInsumosGrupo() {
    }

    public ListInsumosGrupo(int idGrupo, String nombreGrupo, ArrayList<SelectIngredientes> listGrupoInsumos) {
        this.idGrupo = idGrupo;
        this.nombreGrupo = nombreGrupo;
        this.listGrupoInsumos = listGrupoInsumos;
    }

    public int getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(int idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getNombreGrupo() {
        return nombreGrupo;
    }

    public void setNombreGrupo(String nombreGrupo) {
        this.nombreGrupo = nombreGrupo;
    }

    public ArrayList<SelectIngredientes> getListGrupoInsumos() {
        return listGrupoInsumos;
    }

    public void setListGrupoInsumos(ArrayList<SelectIngredientes> listGrupoInsumos) {
        this.listGrupoInsumos = listGrupoInsumos;
    }

    /**
     * Boxes both ids and compares them with Integer.compareTo, so group 3 against group 7 gives a
     * negative result and 7 against 3 a positive one. Two groups with the same id compare as 0
     * even when their names or lists differ. A null argument throws NullPointerException when
     * getIdGrupo is called on it.
     */
    @Override
    public int compareTo(ListInsumosGrupo anotherInstance) {
        Integer idIn = anotherInstance.getIdGrupo();
        return Integer.valueOf(this.getIdGrupo()).compareTo(idIn);
    }

}
