/*
 * Describes one menu entry (id, name, image, four prices, a unit, category and department ids and
 * three flags) for display lists. It is parceled between components and sorts with most-ordered
 * entries first. The parcel layout differs from the field and constructor order, and the four
 * BigDecimal prices go last as Serializable values. compareTo looks only at isMasPedido, so a
 * stable sort such as Collections.sort puts flagged entries ahead of the rest and keeps each group
 * in its earlier order.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class MyMenu implements Parcelable, Comparable<MyMenu> {
    private int id;
    private String nombre;
    private String imagen;
    /**
     * Each boolean flag crosses the parcel as a byte, 1 for true and 0 for false.
     */
    private boolean isPlatillo;
    private BigDecimal precio;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    private String unidad;
    private boolean isMasPedido;
    private int catId;
    private int depId;
    private boolean isPromo;

    public MyMenu() {
    }

    public MyMenu(int id, String nombre, String imagen, boolean isPlatillo, BigDecimal precio, BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, String unidad, boolean isMasPedido, int catId, int depId, boolean isPromo) {
        this.id = id;
        this.nombre = nombre;
        this.imagen = imagen;
        this.isPlatillo = isPlatillo;
        this.precio = precio;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.unidad = unidad;
        this.isMasPedido = isMasPedido;
        this.catId = catId;
        this.depId = depId;
        this.isPromo = isPromo;
    }

    /**
     * Reads in writeToParcel's order: id, nombre, imagen, isPlatillo, unidad, isMasPedido, catId,
     * depId, isPromo, then the four prices, precio to precio4.
     */
    protected MyMenu(Parcel in) {
        id = in.readInt();
        nombre = in.readString();
        imagen = in.readString();
        isPlatillo = in.readByte() != 0;
        unidad = in.readString();
        isMasPedido = in.readByte() != 0;
        catId = in.readInt();
        depId = in.readInt();
        isPromo = in.readByte() != 0;
        // BigDecimal is Serializable, so each price is read back as a serialized object, in the
        // same order writeToParcel writes them.
        precio = (BigDecimal) in.readSerializable();
        precio2 = (BigDecimal) in.readSerializable();
        precio3 = (BigDecimal) in.readSerializable();
        precio4 = (BigDecimal) in.readSerializable();
    }

    public static final Creator<MyMenu> CREATOR = new Creator<MyMenu>() {
        @Override
        public MyMenu createFromParcel(Parcel in) {
            return new MyMenu(in);
        }

        @Override
        public MyMenu[] newArray(int size) {
            return new MyMenu[size];
        }
    };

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

    public boolean isPlatillo() {
        return isPlatillo;
    }

    /**
     * The setters for the three flags drop the "is" prefix (setPlatillo, setMasPedido, setPromo)
     * but write isPlatillo, isMasPedido and isPromo.
     */
    public void setPlatillo(boolean platillo) {
        isPlatillo = platillo;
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

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public boolean isMasPedido() {
        return isMasPedido;
    }

    public void setMasPedido(boolean masPedido) {
        isMasPedido = masPedido;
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

    public boolean isPromo() {
        return isPromo;
    }

    public void setPromo(boolean promo) {
        isPromo = promo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nombre);
        dest.writeString(imagen);
        dest.writeByte((byte) (isPlatillo ? 1 : 0));
        dest.writeString(unidad);
        dest.writeByte((byte) (isMasPedido ? 1 : 0));
        dest.writeInt(catId);
        dest.writeInt(depId);
        dest.writeByte((byte) (isPromo ? 1 : 0));
        // Prices must stay last and in this order so the Parcel constructor's four
        // readSerializable calls line up.
        dest.writeSerializable(precio);
        dest.writeSerializable(precio2);
        dest.writeSerializable(precio3);
        dest.writeSerializable(precio4);
    }


    // Most-ordered items sort first
    @Override
    public int compareTo(MyMenu menu) {
        // Maps each flag to 0 when set and 1 when not. If this entry is flagged and menu is not,
        // comp2 0 minus comp1 1 gives -1, so this entry sorts first. The reverse case gives 1, and
        // equal flags give 0.
        int comp1 = menu.isMasPedido() ? 0 : 1;
        int comp2 = isMasPedido ? 0 : 1;
        return comp2 - comp1;
    }

}
