/*
 * Holds one ingredient line of a dish: identity, display data, flags, quantity limits, four price
 * fields, current and original quantities and a portion. It moves between Android components as a
 * Parcelable, and the Parcel constructor reads fields back in exactly the order writeToParcel
 * writes them. The class also implements Serializable, so Java serialization can carry it as well.
 * clone builds an independent copy through the all-arguments constructor, and
 * ListarPlatillos.clone uses it to copy its ingredient lists element by element.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;

public class ListarIngredientes implements Cloneable, Parcelable, Serializable {
    private int id;
    private String nombre;
    private String imagen;
    /**
     * Starts as an empty string only for objects made with the no-argument constructor; the other
     * two constructors overwrite it with whatever they are given, null included.
     */
    private String unidad = "";
    private boolean incluido;
    private boolean opcional;
    private boolean costoExtra;
    private boolean requierePeso;
    private int grupo;
    private int maximo;
    private int minimo;
    private int multiplicador;
    private BigDecimal precio;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    /**
     * cantidad and cantidadOriginal are separate fields, and both are copied by clone and written
     * to the Parcel, so a copy keeps the two values exactly as they were.
     */
    private int cantidad;
    private int cantidadOriginal;
    private BigDecimal porcion;
    private int index;
    private String depId;
    private String catId;

    /**
     * Restores an instance from a Parcel. Each read must match the type and position of the
     * corresponding write in writeToParcel. Adding or reordering a field on one side only shifts
     * every later read and yields wrong values without an error.
     */
    protected ListarIngredientes(Parcel in) {
        id = in.readInt();
        nombre = in.readString();
        imagen = in.readString();
        unidad = in.readString();
        // Each boolean travels as one byte: true is written as 1 and any nonzero byte reads back
        // as true, so incluido=true becomes byte 1 and then 1 != 0 gives true.
        incluido = in.readByte() != 0;
        opcional = in.readByte() != 0;
        costoExtra = in.readByte() != 0;
        requierePeso = in.readByte() != 0;
        grupo = in.readInt();
        maximo = in.readInt();
        minimo = in.readInt();
        multiplicador = in.readInt();
        // BigDecimal is not a Parcel primitive, so the four prices and porcion go through Java
        // serialization inside the Parcel.
        precio = (BigDecimal) in.readSerializable();
        precio2 = (BigDecimal) in.readSerializable();
        precio3 = (BigDecimal) in.readSerializable();
        precio4 = (BigDecimal) in.readSerializable();
        cantidad = in.readInt();
        cantidadOriginal = in.readInt();
        porcion = (BigDecimal) in.readSerializable();
        index = in.readInt();
        depId = in.readString();
        catId = in.readString();
    }

    /**
     * Parcel readers such as createTypedArrayList in ListarPlatillos use this to rebuild single
     * instances and arrays of this type.
     */
    public static final Creator<ListarIngredientes> CREATOR = new Creator<ListarIngredientes>() {
        @Override
        public ListarIngredientes createFromParcel(Parcel in) {
            return new ListarIngredientes(in);
        }

        @Override
        public ListarIngredientes[] newArray(int size) {
            return new ListarIngredientes[size];
        }
    };

    /**
     * Leaves every field at its default except unidad, which stays an empty string; callers fill
     * the rest through the setters.
     */
    public ListarIngredientes() {
    }

    public ListarIngredientes(int id, String nombre, String imagen, String unidad, boolean incluido, boolean opcional, boolean costoExtra, boolean requierePeso, int grupo, int maximo, int minimo, int multiplicador, BigDecimal precio, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, int cantidad, int cantidadOriginal, BigDecimal porcion, int index, String depId, String catId) {
        this.id = id;
        this.nombre = nombre;
        this.imagen = imagen;
        this.unidad = unidad;
        this.incluido = incluido;
        this.opcional = opcional;
        this.costoExtra = costoExtra;
        this.requierePeso = requierePeso;
        this.grupo = grupo;
        this.maximo = maximo;
        this.minimo = minimo;
        this.multiplicador = multiplicador;
        this.precio = precio;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.cantidad = cantidad;
        this.cantidadOriginal = cantidadOriginal;
        this.porcion = porcion;
        this.index = index;
        this.depId = depId;
        this.catId = catId;
    }


    /**
     * Writes the fields in the fixed order that the Parcel constructor reads them; the int
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(nombre);
        parcel.writeString(imagen);
        parcel.writeString(unidad);
        parcel.writeByte((byte) (incluido ? 1 : 0));
        parcel.writeByte((byte) (opcional ? 1 : 0));
        parcel.writeByte((byte) (costoExtra ? 1 : 0));
        parcel.writeByte((byte) (requierePeso ? 1 : 0));
        parcel.writeInt(grupo);
        parcel.writeInt(maximo);
        parcel.writeInt(minimo);
        parcel.writeInt(multiplicador);
        parcel.writeSerializable(precio);
        parcel.writeSerializable(precio2);
        parcel.writeSerializable(precio3);
        parcel.writeSerializable(precio4);
        parcel.writeInt(cantidad);
        parcel.writeInt(cantidadOriginal);
        parcel.writeSerializable(porcion);
        parcel.writeInt(index);
        parcel.writeString(depId);
        parcel.writeString(catId);
    }

    /**
     * Returns a new object with every field copied. The copy shares its Strings and BigDecimals
     * with the original, but both types are immutable, so changing a field on the copy never
     * affects the original. The body does not call super.clone and never throws
     * CloneNotSupportedException itself.
     */
    @Override
    public ListarIngredientes clone() throws CloneNotSupportedException {
        return new ListarIngredientes(id, nombre, imagen, unidad, incluido, opcional, costoExtra, requierePeso, grupo, maximo, minimo, multiplicador, precio, precio2, precio3, precio4, cantidad, cantidadOriginal, porcion, index, depId, catId);
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public boolean isIncluido() {
        return incluido;
    }

    public void setIncluido(boolean incluido) {
        this.incluido = incluido;
    }

    public boolean isOpcional() {
        return opcional;
    }

    public void setOpcional(boolean opcional) {
        this.opcional = opcional;
    }

    public boolean isCostoExtra() {
        return costoExtra;
    }

    public void setCostoExtra(boolean costoExtra) {
        this.costoExtra = costoExtra;
    }

    public boolean isRequierePeso() {
        return requierePeso;
    }

    public void setRequierePeso(boolean requierePeso) {
        this.requierePeso = requierePeso;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public int getMaximo() {
        return maximo;
    }

    public void setMaximo(int maximo) {
        this.maximo = maximo;
    }

    public int getMinimo() {
        return minimo;
    }

    public void setMinimo(int minimo) {
        this.minimo = minimo;
    }

    public int getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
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

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public int getCantidadOriginal() {
        return cantidadOriginal;
    }

    public void setCantidadOriginal(int cantidadOriginal) {
        this.cantidadOriginal = cantidadOriginal;
    }

    public BigDecimal getPorcion() {
        return porcion;
    }

    public void setPorcion(BigDecimal porcion) {
        this.porcion = porcion;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDepId() {
        return depId;
    }

    public void setDepId(String depId) {
        this.depId = depId;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }
}
