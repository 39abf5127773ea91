/*
 * Holds one order line (article id, name, combo number, quantity, two flags, a comment, its chosen
 * dishes and a list of Data records) so it can pass between Android components as a Parcelable and
 * be deep-copied. writeToParcel and the Parcel constructor must agree field by field: the ints,
 * strings and flags go first, then listData as a typed list through Data.CREATOR, and last the
 * whole Platillo list as one Serializable value. clone rebuilds both lists item by item through
 * Platillo.clone and Data.clone, and Platillo.clone copies its own ingredient list the same way,
 * so a copy can be edited without changing the original.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.modelo.Data;
import com.jalralio.comandero.modelo.ListarIngredientes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class EnviarComanda  implements Parcelable, Cloneable {

    private int idArticulo;
    private String nombre;
    private int numCombo;
    private int cantidad;
    /**
     * Both flags cross the parcel as one byte each, written as 1 or 0.
     */
    private boolean pedido;
    private boolean especial;
    private String comentario;
    /**
     * ArrayList and Platillo are both Serializable, which is what lets writeSerializable carry
     * this list and its dishes in one call.
     */
    private ArrayList<Platillo> objPlatillo;
    private ArrayList<Data> listData;

    public EnviarComanda(){}

    /**
     * Stores both lists by reference; only clone makes independent copies of them.
     */
    public EnviarComanda(int idArticulo, String nombre, int numCombo, int cantidad, boolean pedido, boolean especial, String comentario, ArrayList<Platillo> objPlatillo, ArrayList<Data> listData) {
        this.idArticulo = idArticulo;
        this.nombre = nombre;
        this.numCombo = numCombo;
        this.cantidad = cantidad;
        this.pedido = pedido;
        this.especial = especial;
        this.comentario = comentario;
        this.objPlatillo = objPlatillo;
        this.listData = listData;
    }

    protected EnviarComanda(Parcel in) {
        idArticulo = in.readInt();
        nombre = in.readString();
        numCombo = in.readInt();
        cantidad = in.readInt();
        // Any nonzero byte reads as true, although writeToParcel only ever writes 1 or 0.
        pedido = in.readByte() != 0;
        especial = in.readByte() != 0;
        comentario = in.readString();
        // listData is read before objPlatillo, in the order writeToParcel writes them; swapping
        // either side shifts every later read.
        listData = in.createTypedArrayList(Data.CREATOR);
        // The unchecked cast holds because the value was written as this same ArrayList of
        // Platillo.
        objPlatillo = (ArrayList<Platillo>) in.readSerializable();
    }
    @Override
    public EnviarComanda clone() throws CloneNotSupportedException {
        // Both lists must be non-null here, since a null objPlatillo or listData throws
        // NullPointerException on size(); strings and primitives are shared or copied by value.
        ArrayList<Platillo> cpPlatillo = new ArrayList<>();
        for (int i = 0; i < objPlatillo.size(); i++) {
            cpPlatillo.add(objPlatillo.get(i).clone());
        }
        ArrayList<Data> cpData = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            cpData.add(listData.get(i).clone());
        }
        // Builds the copy through the constructor rather than super.clone(), so the copy never
        // holds the original's list objects.
        return new EnviarComanda(idArticulo, nombre, numCombo, cantidad, pedido, especial, comentario, cpPlatillo, cpData);
    }

    public static final Creator<EnviarComanda> CREATOR = new Creator<EnviarComanda>() {
        @Override
        public EnviarComanda createFromParcel(Parcel in) {
            return new EnviarComanda(in);
        }

        @Override
        public EnviarComanda[] newArray(int size) {
            return new EnviarComanda[size];
        }
    };

    public int getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(int idArticulo) {
        this.idArticulo = idArticulo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getNumCombo() {
        return numCombo;
    }

    public void setNumCombo(int numCombo) {
        this.numCombo = numCombo;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public boolean isPedido() {
        return pedido;
    }

    public void setPedido(boolean pedido) {
        this.pedido = pedido;
    }

    public boolean isEspecial() {
        return especial;
    }

    public void setEspecial(boolean especial) {
        this.especial = especial;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public ArrayList<Platillo> getObjPlatillo() {
        return objPlatillo;
    }

    public void setObjPlatillo(ArrayList<Platillo> objPlatillo) {
        this.objPlatillo = objPlatillo;
    }

    public ArrayList<Data> getListData() {
        return listData;
    }

    public void setListData(ArrayList<Data> listData) {
        this.listData = listData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idArticulo);
        dest.writeString(nombre);
        dest.writeInt(numCombo);
        dest.writeInt(cantidad);
        dest.writeByte((byte) (pedido ? 1 : 0));
        dest.writeByte((byte) (especial ? 1 : 0));
        dest.writeString(comentario);
        // Must stay in step with the Parcel constructor: listData as a typed list first, then
        // objPlatillo as a Serializable.
        dest.writeTypedList(listData);
        dest.writeSerializable(objPlatillo);
    }

    /**
     * A chosen dish inside an order line; it is serialized as part of EnviarComanda's objPlatillo
     * list and deep-copied by clone.
     */
    public static class Platillo implements Cloneable, Serializable {
        private int artId;
        private BigDecimal precio;
        private String imagen;
        private String descripcion;
        private int idCategoria;
        private int preparaciones;
        private ArrayList<ListarIngredientes> ingredientes;
        /**
         * The default constructor sets this to -1, while every other field keeps its Java default.
         */
        private int myPreparacion;

        @Override
        public Platillo clone() throws CloneNotSupportedException {
            // ingredientes must be non-null; each ListarIngredientes is cloned so the two dishes
            // share no ingredient objects.
            ArrayList<ListarIngredientes> cp = new ArrayList<>();
            for (int i = 0; i < ingredientes.size(); i++) {
                cp.add(ingredientes.get(i).clone());
            }
            // precio is passed by reference; BigDecimal is immutable, so neither copy can alter
            // the other's price.
            return new Platillo(artId, precio, imagen, descripcion, idCategoria, preparaciones, cp, myPreparacion);
        }

        public Platillo(){myPreparacion = -1;}

        public Platillo(int artId, BigDecimal precio, String imagen, String descripcion, int idCategoria, int preparaciones, ArrayList<ListarIngredientes> ingredientes, int myPreparacion) {
            this.artId = artId;
            this.precio = precio;
            this.imagen = imagen;
            this.descripcion = descripcion;
            this.idCategoria = idCategoria;
            this.preparaciones = preparaciones;
            this.ingredientes = ingredientes;
            this.myPreparacion = myPreparacion;
        }

        public int getArtId() {
            return artId;
        }

        public void setArtId(int artId) {
            this.artId = artId;
        }

        public BigDecimal getPrecio() {
            return precio;
        }

        public void setPrecio(BigDecimal precio) {
            this.precio = precio;
        }

        public String getImagen() {
            return imagen;
        }

        public void setImagen(String imagen) {
            this.imagen = imagen;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public int getIdCategoria() {
            return idCategoria;
        }

        public void setIdCategoria(int idCategoria) {
            this.idCategoria = idCategoria;
        }

        public int getPreparaciones() {
            return preparaciones;
        }

        public void setPreparaciones(int preparaciones) {
            this.preparaciones = preparaciones;
        }

        public ArrayList<ListarIngredientes> getIngredientes() {
            return ingredientes;
        }

        public void setIngredientes(ArrayList<ListarIngredientes> ingredientes) {
            this.ingredientes = ingredientes;
        }

        public int getMyPreparacion() {
            return myPreparacion;
        }

        public void setMyPreparacion(int myPreparacion) {
            this.myPreparacion = myPreparacion;
        }
    }
}
