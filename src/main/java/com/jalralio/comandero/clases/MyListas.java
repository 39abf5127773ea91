/*
 * Bundles the menu, favorites, department tree, combos, option groups and preparation lists so
 * they can be parceled together. It also keeps two SparseArray indexes for lookup by article id.
 * The indexes fill only as a side effect of setArrayListGetData and setArrayListaGetCombos;
 * neither constructor nor the parcel path calls those setters, so the indexes stay empty until
 * those setters run. writeToParcel and the Parcel constructor pair the five typed lists with their
 * CREATORs, and the preparation list with writeList and readArrayList, in one fixed order.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.jalralio.comandero.modelo.GetCombos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.ListarPreparaciones;

import java.util.ArrayList;

public class MyListas implements Parcelable {
    private ArrayList<MyMenu> arrayListaMenu;
    private ArrayList<ListarPlatillos> arrayListaPlatillosFavoritos;
    private ArrayList<ListarGetData> arrayListGetData;
    private ArrayList<GetCombos> arrayListaGetCombos;
    private ArrayList<ListarGetGrupos> arrayListaGetGrupos;
    private ArrayList<ListarPreparaciones> arrayListaPreparaciones;
    /**
     * Maps article id to the ListarPlatillos found in the department tree. The field is final, so
     * the map is only added to, never replaced; entries from earlier setter calls remain unless a
     * later call writes the same id.
     */
    private final SparseArray<ListarPlatillos> sparsePlatillos = new SparseArray<>();
    /**
     * Maps combo article id to its GetCombos and follows the same rules as sparsePlatillos.
     */
    private final SparseArray<GetCombos> sparseCombos = new SparseArray<>();

    public MyListas(){}

    public MyListas(ArrayList<MyMenu> arrayListaMenu, ArrayList<ListarPlatillos> arrayListaPlatillosFavoritos, ArrayList<ListarGetData> arrayListGetData, ArrayList<GetCombos> arrayListaGetCombos, ArrayList<ListarGetGrupos> arrayListaGetGrupos, ArrayList<ListarPreparaciones> arrayListaPreparaciones) {
        this.arrayListaMenu = arrayListaMenu;
        this.arrayListaPlatillosFavoritos = arrayListaPlatillosFavoritos;
        this.arrayListGetData = arrayListGetData;
        this.arrayListaGetCombos = arrayListaGetCombos;
        this.arrayListaGetGrupos = arrayListaGetGrupos;
        this.arrayListaPreparaciones = arrayListaPreparaciones;
    }

    protected MyListas(Parcel in) {
        arrayListaMenu = in.createTypedArrayList(MyMenu.CREATOR);
        arrayListaPlatillosFavoritos = in.createTypedArrayList(ListarPlatillos.CREATOR);
        arrayListGetData = in.createTypedArrayList(ListarGetData.CREATOR);
        arrayListaGetCombos = in.createTypedArrayList(GetCombos.CREATOR);
        arrayListaGetGrupos = in.createTypedArrayList(ListarGetGrupos.CREATOR);
        // Pairs with writeList in writeToParcel and needs a class loader that can resolve
        // ListarPreparaciones, taken from that class itself.
        arrayListaPreparaciones = in.readArrayList(ListarPreparaciones.class.getClassLoader());
    }

    public static final Creator<MyListas> CREATOR = new Creator<MyListas>() {
        @Override
        public MyListas createFromParcel(Parcel in) {
            return new MyListas(in);
        }

        @Override
        public MyListas[] newArray(int size) {
            return new MyListas[size];
        }
    };

    public ArrayList<MyMenu> getArrayListaMenu() {
        return arrayListaMenu;
    }

    public void setArrayListaMenu(ArrayList<MyMenu> arrayListaMenu) {
        this.arrayListaMenu = arrayListaMenu;
    }

    public ArrayList<ListarPlatillos> getArrayListaPlatillosFavoritos() {
        return arrayListaPlatillosFavoritos;
    }

    public void setArrayListaPlatillosFavoritos(ArrayList<ListarPlatillos> arrayListaPlatillosFavoritos) {
        this.arrayListaPlatillosFavoritos = arrayListaPlatillosFavoritos;
    }

    public ArrayList<ListarGetData> getArrayListGetData() {
        return arrayListGetData;
    }

    public void setArrayListGetData(ArrayList<ListarGetData> arrayListGetData) {
        this.arrayListGetData = arrayListGetData;

        // Index every article of every category by its article id
        for (ListarGetData part1: arrayListGetData) {
            // Every department needs a non-null categorias and every category a non-null
            // articulos; a null at either level throws NullPointerException and leaves the index
            // partly filled.
            for (ListarCategorias part2: part1.getCategorias()) {
                for (ListarPlatillos list: part2.getArticulos()) {
                    // put replaces any earlier value: articles with ids 5, 9, 5 in that order
                    // leave two keys, with 5 pointing at the second article 5.
                    this.sparsePlatillos.put(list.getArtId(), list);
                }
            }
        }
    }

    public SparseArray<ListarPlatillos> getSparsePlatillos() {
        return sparsePlatillos;
    }

    public ArrayList<GetCombos> getArrayListaGetCombos() {
        return arrayListaGetCombos;
    }

    public void setArrayListaGetCombos(ArrayList<GetCombos> arrayListaGetCombos) {
        this.arrayListaGetCombos = arrayListaGetCombos;

        // The field is assigned before this loop, so a null argument is stored and then throws
        // NullPointerException here.
        for (GetCombos getCombos : arrayListaGetCombos){
            // The (int) cast narrows getArtId's value to SparseArray's int key, and a repeated id
            // keeps the last combo.
            this.sparseCombos.put((int) getCombos.getArtId(), getCombos);
        }
    }

    public SparseArray<GetCombos> getSparseCombos() {
        return sparseCombos;
    }

    public ArrayList<ListarGetGrupos> getArrayListaGetGrupos() {
        return arrayListaGetGrupos;
    }

    public void setArrayListaGetGrupos(ArrayList<ListarGetGrupos> arrayListaGetGrupos) {
        this.arrayListaGetGrupos = arrayListaGetGrupos;
    }

    public ArrayList<ListarPreparaciones> getArrayListaPreparaciones() {
        return arrayListaPreparaciones;
    }

    public void setArrayListaPreparaciones(ArrayList<ListarPreparaciones> arrayListaPreparaciones) {
        this.arrayListaPreparaciones = arrayListaPreparaciones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(arrayListaMenu);
        dest.writeTypedList(arrayListaPlatillosFavoritos);
        dest.writeTypedList(arrayListGetData);
        dest.writeTypedList(arrayListaGetCombos);
        dest.writeTypedList(arrayListaGetGrupos);
        // The preparation list uses writeList instead of writeTypedList, matching readArrayList in
        // the Parcel constructor.
        dest.writeList(arrayListaPreparaciones);
    }
}
