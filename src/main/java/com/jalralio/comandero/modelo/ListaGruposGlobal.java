/*
 * Carries one group of order lines across Android components. It holds a group id and name, a list
 * of BaseComanda dishes, two positions (posInicial and posFinal), lists of PreparacionGlobal and
 * ListarIngredientes entries, and a counter, contPlatillo. The Parcel constructor and
 * writeToParcel must read and write the same eight values in the same order. Each list is written
 * through its element type's own Parcelable form, so the BaseComanda, PreparacionGlobal and
 * ListarIngredientes classes must also round-trip correctly. No method relates the positions or
 * the counter to the list sizes. Callers keep those values consistent themselves.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.Base.BaseComanda;

import java.util.ArrayList;

public class ListaGruposGlobal implements Parcelable {

    private int idGrupo;
    private String nombre;
    private ArrayList<BaseComanda> listPlatillos;
    private int posInicial;
    private int posFinal;
    private ArrayList<PreparacionGlobal> lisPreparacionesGlobal;
    private ArrayList<ListarIngredientes> lisIngredientesGlobal;
    private int contPlatillo;

    /**
     * Leaves all three lists and the name null, and the positions and counter at 0.
     */
    public ListaGruposGlobal() {
    }

    public ListaGruposGlobal(int idGrupo, String nombre, ArrayList<BaseComanda> listPlatillos, int posInicial, int posFinal, ArrayList<PreparacionGlobal> lisPreparacionesGlobal, ArrayList<ListarIngredientes> lisIngredientesGlobal, int contPlatillo) {
        this.idGrupo = idGrupo;
        this.nombre = nombre;
        this.listPlatillos = listPlatillos;
        this.posInicial = posInicial;
        this.posFinal = posFinal;
        this.lisPreparacionesGlobal = lisPreparacionesGlobal;
        this.lisIngredientesGlobal = lisIngredientesGlobal;
        this.contPlatillo = contPlatillo;
    }


    /**
     * Reads int, string, list, int, int, list, list, int, matching writeToParcel. A list written
     * as null by writeTypedList comes back null from createTypedArrayList, not empty. A mismatch
     * in order would shift every value after it.
     */
    protected ListaGruposGlobal(Parcel in) {
        idGrupo = in.readInt();
        nombre = in.readString();
        // Each list element is rebuilt by the named CREATOR, so the element class must be the one
        // that was written.
        listPlatillos = in.createTypedArrayList(BaseComanda.CREATOR);
        posInicial = in.readInt();
        posFinal = in.readInt();
        lisPreparacionesGlobal = in.createTypedArrayList(PreparacionGlobal.CREATOR);
        lisIngredientesGlobal = in.createTypedArrayList(ListarIngredientes.CREATOR);
        contPlatillo = in.readInt();
    }

    public static final Creator<ListaGruposGlobal> CREATOR = new Creator<ListaGruposGlobal>() {
        @Override
        public ListaGruposGlobal createFromParcel(Parcel in) {
            return new ListaGruposGlobal(in);
        }

        @Override
        public ListaGruposGlobal[] newArray(int size) {
            return new ListaGruposGlobal[size];
        }
    };

    public int getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(int idGrupo) {
        this.idGrupo = idGrupo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Returns the stored list itself; changes through it change this group.
     */
    public ArrayList<BaseComanda> getListPlatillos() {
        return listPlatillos;
    }

    public void setListPlatillos(ArrayList<BaseComanda> listPlatillos) {
        this.listPlatillos = listPlatillos;
    }

    public int getPosInicial() {
        return posInicial;
    }

    public void setPosInicial(int posInicial) {
        this.posInicial = posInicial;
    }

    public int getPosFinal() {
        return posFinal;
    }

    public void setPosFinal(int posFinal) {
        this.posFinal = posFinal;
    }

    public ArrayList<PreparacionGlobal> getLisPreparacionesGlobal() {
        return lisPreparacionesGlobal;
    }

    public void setLisPreparacionesGlobal(ArrayList<PreparacionGlobal> lisPreparacionesGlobal) {
        this.lisPreparacionesGlobal = lisPreparacionesGlobal;
    }

    public ArrayList<ListarIngredientes> getLisIngredientesGlobal() {
        return lisIngredientesGlobal;
    }

    public void setLisIngredientesGlobal(ArrayList<ListarIngredientes> lisIngredientesGlobal) {
        this.lisIngredientesGlobal = lisIngredientesGlobal;
    }

    public int getContPlatillo() {
        return contPlatillo;
    }

    public void setContPlatillo(int contPlatillo) {
        this.contPlatillo = contPlatillo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any new field has to be added here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idGrupo);
        dest.writeString(nombre);
        dest.writeTypedList(listPlatillos);
        dest.writeInt(posInicial);
        dest.writeInt(posFinal);
        dest.writeTypedList(lisPreparacionesGlobal);
        dest.writeTypedList(lisIngredientesGlobal);
        dest.writeInt(contPlatillo);
    }

}
