/*
 * Holds one dish: article id, four price fields, text data, its ingredient list, a chosen
 * preparation, several flags, and category and department ids. It is Parcelable, and its
 * ingredient list travels inside the same Parcel as a typed list of ListarIngredientes. Each
 * element is written by that class's writeToParcel and rebuilt with its CREATOR. clone makes a
 * deep copy of the ingredient list, so editing a copied dish leaves the original's ingredients
 * untouched.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ListarPlatillos implements Parcelable, Cloneable{
    private int artId;
    private BigDecimal precio;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    private String imagen;
    private String descripcion;
    private String caracteristicas;
    private String unidad;
    private int preparaciones;
    /**
     * Parceled as a typed list, so each element goes through ListarIngredientes.writeToParcel
     * rather than Java serialization.
     */
    private ArrayList<ListarIngredientes> ingredientes;
    private boolean combo;
    private boolean requerirPreparacion;
    private boolean requerirPeso;
    private boolean granel;
    /**
     * catId and depId are int here, while ListarIngredientes keeps its own catId and depId as
     * String.
     */
    private int catId;
    private int depId;
    /**
     * Defaults to -1 only for the no-argument constructor; the other constructors take the value
     * from their argument or from the Parcel.
     */
    private int myPreparacion = -1;

    /**
     * Reads fields in the same order writeToParcel writes them. myPreparacion sits between the
     * ingredient list and the flags, not beside preparaciones where it is declared, and moving it
     * on one side only corrupts every later field.
     */
    protected ListarPlatillos(Parcel in) {
        artId = in.readInt();
        precio = (BigDecimal) in.readSerializable();
        precio2 = (BigDecimal) in.readSerializable();
        precio3 = (BigDecimal) in.readSerializable();
        precio4 = (BigDecimal) in.readSerializable();
        imagen = in.readString();
        descripcion = in.readString();
        caracteristicas = in.readString();
        unidad = in.readString();
        preparaciones = in.readInt();
        // Rebuilds each ingredient through ListarIngredientes.CREATOR, so the list reads back as
        // many elements as were written, each one a new object.
        ingredientes = in.createTypedArrayList(ListarIngredientes.CREATOR);
        myPreparacion = in.readInt();
        // Each flag is one byte: 1 for true and 0 for false, and any nonzero byte reads back as
        // true.
        combo = in.readByte() != 0;
        requerirPreparacion = in.readByte() != 0;
        requerirPeso = in.readByte() != 0;
        granel = in.readByte() != 0;
        catId = in.readInt();
        depId = in.readInt();
    }

    public static final Creator<ListarPlatillos> CREATOR = new Creator<ListarPlatillos>() {
        @Override
        public ListarPlatillos createFromParcel(Parcel in) {
            return new ListarPlatillos(in);
        }

        @Override
        public ListarPlatillos[] newArray(int size) {
            return new ListarPlatillos[size];
        }
    };

    public ListarPlatillos() {
    }

    public ListarPlatillos(int artId, BigDecimal precio, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String imagen, String descripcion, String caracteristicas, String unidad, int preparaciones, ArrayList<ListarIngredientes> ingredientes, int myPreparacion, boolean combo, boolean requerirPreparacion, boolean requerirPeso, boolean granel, int catId, int depId) {
        this.artId = artId;
        this.precio = precio;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.imagen = imagen;
        this.descripcion = descripcion;
        this.caracteristicas = caracteristicas;
        this.unidad = unidad;
        this.preparaciones = preparaciones;
        this.ingredientes = ingredientes;
        this.myPreparacion = myPreparacion;
        this.combo = combo;
        this.requerirPreparacion = requerirPreparacion;
        this.requerirPeso = requerirPeso;
        this.granel = granel;
        this.catId = catId;
        this.depId = depId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(artId);
        dest.writeSerializable(precio);
        dest.writeSerializable(precio2);
        dest.writeSerializable(precio3);
        dest.writeSerializable(precio4);
        dest.writeString(imagen);
        dest.writeString(descripcion);
        dest.writeString(caracteristicas);
        dest.writeString(unidad);
        dest.writeInt(preparaciones);
        // Counterpart of createTypedArrayList in the Parcel constructor; the element type's own
        // writeToParcel fixes the layout inside the list.
        dest.writeTypedList(ingredientes);
        dest.writeInt(myPreparacion);
        dest.writeByte((byte) (combo ? 1 : 0));
        dest.writeByte((byte) (requerirPreparacion ? 1 : 0));
        dest.writeByte((byte) (requerirPeso ? 1 : 0));
        dest.writeByte((byte) (granel ? 1 : 0));
        dest.writeInt(catId);
        dest.writeInt(depId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies the dish with a new ingredient list whose elements are clones. For a dish with three
     * ingredients, the copy holds three new ListarIngredientes, and setting cantidad on a copied
     * ingredient leaves the original unchanged. Prices and strings are shared, which does no harm
     * because they are immutable. ingredientes must be non-null, since the loop reads its size.
     */
    @Override
    public ListarPlatillos clone() throws CloneNotSupportedException {
        ArrayList<ListarIngredientes> clonaIgt = new ArrayList<>();
        for (int i = 0; i < ingredientes.size(); i++) {
            clonaIgt.add(ingredientes.get(i).clone());
        }
        return new ListarPlatillos(artId, precio, precio2, precio3, precio4, imagen, descripcion, caracteristicas, unidad, preparaciones, clonaIgt, myPreparacion, combo, requerirPreparacion, requerirPeso, granel, catId, depId);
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

    public BigDecimal getPrecio2() {
        return precio2;
    }

    public void setPrecio2(BigDecimal precio2) {
        this.precio2 = precio2;
    }

    public BigDecimal getPrecio3() {
        return precio3;
    }

    public void setPrecio3(BigDecimal precio3) {
        this.precio3 = precio3;
    }

    public BigDecimal getPrecio4() {
        return precio4;
    }

    public void setPrecio4(BigDecimal precio4) {
        this.precio4 = precio4;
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

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(String caracteristicas) {
        this.caracteristicas = caracteristicas;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public int getPreparaciones() {
        return preparaciones;
    }

    public void setPreparaciones(int preparaciones) {
        this.preparaciones = preparaciones;
    }

    /**
     * Returns the stored list itself, not a copy; use clone when an independent list is needed.
     */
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

    public boolean isCombo() {
        return combo;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public boolean isRequerirPreparacion() {
        return requerirPreparacion;
    }

    public void setRequerirPreparacion(boolean requerirPreparacion) {
        this.requerirPreparacion = requerirPreparacion;
    }

    public boolean isRequerirPeso() {
        return requerirPeso;
    }

    public void setRequerirPeso(boolean requerirPeso) {
        this.requerirPeso = requerirPeso;
    }

    public boolean isGranel() {
        return granel;
    }

    public void setGranel(boolean granel) {
        this.granel = granel;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getDepId() {
        return depId;
    }

    public void setDepId(int depId) {
        this.depId = depId;
    }
}
