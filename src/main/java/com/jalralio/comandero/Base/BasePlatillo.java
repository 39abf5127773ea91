/*
 * Extends BaseComanda with two preparation indices and a list of ListarIngredientes for a dish
 * entry. It can be built from raw values, from an existing BaseComanda, or from another
 * BasePlatillo. Parceling appends its three fields after whatever BaseComanda writes, and the
 * Parcel constructor reads them in the same order after super(in). clone gives the copy its own
 * ingredient list, whereas the copy constructor shares the original's list.
 */
package com.jalralio.comandero.Base;

import android.os.Parcel;

import com.jalralio.comandero.modelo.ListarIngredientes;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BasePlatillo extends BaseComanda {
    private int preparacion, myPreparacion;
    private ArrayList<ListarIngredientes> listIngredientes;

    /**
     * Leaves preparacion and myPreparacion at 0 and listIngredientes null.
     */
    public BasePlatillo(long artId, String nombre, BigDecimal cantidad, Boolean pedido, String comentario, BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String imagen, String unidad, boolean granel, BigDecimal precioCapturado, boolean requierePeso, boolean precioVariable, int catId, int deptId, String tipoComanda) {
    super(artId, nombre, cantidad, pedido, comentario, precio1, precio2, precio3, precio4, imagen, unidad, granel, precioCapturado, requierePeso, precioVariable, catId, deptId, tipoComanda);
    }

    protected BasePlatillo(Parcel in) {
        // The superclass must consume its part of the Parcel first; reading these fields before it
        // would misalign every value that follows.
        super(in);
        preparacion = in.readInt();
        myPreparacion = in.readInt();
        listIngredientes = in.createTypedArrayList(ListarIngredientes.CREATOR);
    }

    /**
     * Android finds CREATOR on the concrete class recorded in a Parcel, so this one rebuilds a
     * BasePlatillo rather than a plain BaseComanda.
     */
    public static final Creator<BasePlatillo> CREATOR = new Creator<BasePlatillo>() {
        @Override
        public BasePlatillo createFromParcel(Parcel in) {
            return new BasePlatillo(in);
        }

        @Override
        public BasePlatillo[] newArray(int size) {
            return new BasePlatillo[size];
        }
    };

    /**
     * Takes the shared BaseComanda fields from an existing item and adds the dish-specific ones;
     * the ingredient list is stored by reference.
     */
    public BasePlatillo(BaseComanda basePlatillo, int preparacion, int myPreparacion, ArrayList<ListarIngredientes> listIngredientes) {
        super(basePlatillo);
        this.preparacion = preparacion;
        this.myPreparacion = myPreparacion;
        this.listIngredientes = listIngredientes;
    }

    public BasePlatillo(long artId, String nombre, BigDecimal cantidad, Boolean pedido, String comentario, BigDecimal precio1, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String imagen, String unidad, boolean granel, BigDecimal precioCapturado, boolean requierePeso, boolean precioVariable, int catId, int deptId, String tipoComanda, int preparacion, int myPreparacion, ArrayList<ListarIngredientes> listIngredientes) {
        super(artId, nombre, cantidad, pedido, comentario, precio1, precio2, precio3, precio4, imagen, unidad, granel, precioCapturado, requierePeso, precioVariable, catId, deptId, tipoComanda);
        this.preparacion = preparacion;
        this.myPreparacion = myPreparacion;
        this.listIngredientes = listIngredientes;
    }

    /**
     * Copies the superclass values through its getters and the three dish fields directly;
     * listIngredientes ends up as the same list object in both instances.
     */
    public BasePlatillo(BasePlatillo basePlatillo){
        super(basePlatillo.getIdArticulo(), basePlatillo.getNombre(), basePlatillo.getCantidad(), basePlatillo.getPedido(), basePlatillo.getComentario(), basePlatillo.getPrecio(), basePlatillo.getPrecio2(), basePlatillo.getPrecio3(), basePlatillo.getPrecio4(), basePlatillo.getImagen(), basePlatillo.getUnidad(), basePlatillo.isGranel(), basePlatillo.getPrecioTotal(), basePlatillo.isRequierePeso(), basePlatillo.isRequerirPreparacion(), basePlatillo.getCatId(),basePlatillo.getDepId(),basePlatillo.getTipoPlatillo());
        this.preparacion = basePlatillo.preparacion;
        this.myPreparacion = basePlatillo.myPreparacion;
        this.listIngredientes = basePlatillo.listIngredientes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so the write order matches the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeInt(preparacion);
        dest.writeInt(myPreparacion);
        dest.writeTypedList(listIngredientes);
    }

    /**
     * Starts from the superclass clone, then replaces listIngredientes with a new list holding
     * each item's clone(), so edits to the copy's list do not touch the original. listIngredientes
     * must be non-null here because size() is called on it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        BasePlatillo obj = (BasePlatillo) super.clone();
        ArrayList<ListarIngredientes> nuevaLista = new ArrayList<>();
        for (int i = 0; i < listIngredientes.size(); i++) {
            nuevaLista.add(listIngredientes.get(i).clone());
        }
        obj.preparacion = preparacion;
        obj.myPreparacion = myPreparacion;
        obj.listIngredientes = nuevaLista;
        return  obj;
    }

    public int getPreparacion() {
        return preparacion;
    }

    public void setPreparacion(int preparacion) {
        this.preparacion = preparacion;
    }

    public int getMyPreparacion() {
        return myPreparacion;
    }

    public void setMyPreparacion(int myPreparacion) {
        this.myPreparacion = myPreparacion;
    }

    public ArrayList<ListarIngredientes> getListIngredientes() {
        return listIngredientes;
    }

    public void setListIngredientes(ArrayList<ListarIngredientes> listIngredientes) {
        this.listIngredientes = listIngredientes;
    }

}
