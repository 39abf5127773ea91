/*
 * Holds the state of one ordered item (name, id, status, quantity, combo and promotion
 * identifiers, and its ingredient list) so Android components can pass it along as a Parcelable.
 * writeToParcel and the Parcel constructor must stay in step: both go through nombre, id,
 * separador, status, comboId, combo, granel, proId, grupoPromo, cantidad, cantidadEliminar and
 * ingredientes in that order. Nullable Integer fields are written as a marker byte followed by the
 * value only when present. compareTo orders instances by grupoPromo alone, so sorting a list puts
 * items of the same promotion group next to each other.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Modelo para guardar el estado de los platillos
 */

public class EstadoPlatillo implements android.os.Parcelable, Comparable<EstadoPlatillo> {
    private String nombre;
    private int id;
    private boolean separador;
    private int status;
    private int comboId;
    /**
     * A Boolean rather than a boolean, so it has three states (null, true, false), which the
     * parcel keeps with a dedicated byte code.
     */
    private Boolean combo;
    private boolean granel;
    /**
     * Nullable: the parcel writes a 0 marker for null and then skips the int.
     */
    private Integer proId;
    /**
     * Nullable sort key for compareTo, where null counts as -1.
     */
    private Integer grupoPromo;
    /**
     * Parceled with writeSerializable/readSerializable rather than as primitives, so precision and
     * scale survive the round trip.
     */
    private BigDecimal cantidad;
    /**
     * Kept by reference: the constructor, setter and getter all hand over the same list object, so
     * changes made through one holder are seen by every other.
     */
    private ArrayList<Ingredientes> ingredientes;

    private BigDecimal cantidadEliminar;

    /**
     * Assigns every argument directly, with no copying or validation, so nulls are stored as
     * given.
     */
    public EstadoPlatillo(String nombre, int id, boolean separador, int status,
                          BigDecimal cantidad, int comboId, Boolean combo, boolean granel,
                          ArrayList<Ingredientes> ingredientes, Integer proId, Integer grupoPromo,
                          BigDecimal cantidadEliminar) {
        this.nombre = nombre;
        this.id = id;
        this.separador = separador;
        this.status = status;
        this.cantidad = cantidad;
        this.comboId = comboId;
        this.combo = combo;
        this.granel = granel;
        this.ingredientes = ingredientes;
        this.proId = proId;
        this.grupoPromo = grupoPromo;
        this.cantidadEliminar = cantidadEliminar;
    }

    /**
     * Leaves every reference field null and every primitive at zero or false until the setters are
     * called.
     */
    public EstadoPlatillo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later read onto the wrong bytes.
     */
    protected EstadoPlatillo(Parcel in) {
        nombre = in.readString();
        id = in.readInt();
        separador = in.readByte() != 0;
        status = in.readInt();
        comboId = in.readInt();

        byte tmpCombo = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value (2 as
        // written) gives false.
        combo = tmpCombo == 0 ? null : tmpCombo == 1;

        granel = in.readByte() != 0;
        // The marker byte says whether an int follows; reading an int when the marker was 0 would
        // consume the next field's data.
        if (in.readByte() == 0) {
            proId = null;
        } else {
            proId = in.readInt();
        }

        if (in.readByte() == 0) {
            grupoPromo = null;
        } else {
            grupoPromo = in.readInt();
        }

        cantidad = (BigDecimal) in.readSerializable();
        cantidadEliminar = (BigDecimal) in.readSerializable();
        // Passes the nested class's loader so the list's Serializable elements can be resolved
        // when they are read back.
        ingredientes = in.readArrayList(Ingredientes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nombre);
        dest.writeInt(id);
        dest.writeByte((byte) (separador ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(comboId);
        // Encodes null as 0, TRUE as 1 and FALSE as 2; for example combo = FALSE writes 2, which
        // the reader turns back into false.
        dest.writeByte((byte) (combo == null ? 0 : combo ? 1 : 2));
        dest.writeByte((byte) (granel ? 1 : 0));
        // Writes a 0 marker alone for null, or a 1 marker followed by the int, matching the
        // reader's check.
        if (proId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(proId);
        }

        if (grupoPromo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(grupoPromo);
        }

        dest.writeSerializable(cantidad);
        dest.writeSerializable(cantidadEliminar);
        dest.writeList(ingredientes);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<EstadoPlatillo> CREATOR = new Creator<EstadoPlatillo>() {
        @Override
        public EstadoPlatillo createFromParcel(Parcel in) {
            return new EstadoPlatillo(in);
        }

        @Override
        public EstadoPlatillo[] newArray(int size) {
            return new EstadoPlatillo[size];
        }
    };

    /**
     * Maps a null grupoPromo to -1 on both sides and compares the ints, so null vs 3 gives -1 vs 3
     * and a negative result; null vs null, or null vs an explicit -1, gives 0. Two items with the
     * same group compare as 0 even if every other field differs, and a null argument throws
     * NullPointerException.
     */
    @Override
    public int compareTo(EstadoPlatillo plat) {
        return Integer.valueOf(getGrupoPromo() == null ? -1 : getGrupoPromo()).compareTo(plat.getGrupoPromo() == null ? -1 : plat.getGrupoPromo());
    }

    /**
     * Metodos get & set
     */

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSeparador() {
        return separador;
    }

    public void setSeparador(boolean separador) {
        this.separador = separador;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public int getComboId() {
        return comboId;
    }

    public void setComboId(int comboId) {
        this.comboId = comboId;
    }

    public Boolean getCombo() {
        return combo;
    }

    public void setCombo(Boolean combo) {
        this.combo = combo;
    }

    public boolean isGranel() {
        return granel;
    }

    public void setGranel(boolean granel) {
        this.granel = granel;
    }

    /**
     * Returns the stored list itself, so callers that edit it change this object's state directly.
     */
    public ArrayList<Ingredientes> getIngredientes() {
        return ingredientes;
    }

    public void setIngredientes(ArrayList<Ingredientes> ingredientes) {
        this.ingredientes = ingredientes;
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public Integer getGrupoPromo() {
        return grupoPromo;
    }

    public void setGrupoPromo(Integer grupoPromo) {
        this.grupoPromo = grupoPromo;
    }

    public BigDecimal getCantidadEliminar() {
        return cantidadEliminar;
    }

    public void setCantidadEliminar(BigDecimal cantidadEliminar) {
        this.cantidadEliminar = cantidadEliminar;
    }

    /**
     * A plain nested holder with no Parcelable support of its own; the parcel carries it as a
     * Serializable list item.
     */
    public static class Ingredientes implements Serializable {
        private int id;
        private String nombre;
        private String imagen;
        private boolean incluido;
        private boolean opcional;
        private boolean costoExtra;
        /**
         * grupo, maximo, minimo and multiplicador are Integer, so each may be null, and unboxing
         * one without a check throws NullPointerException.
         */
        private Integer grupo;
        private Integer maximo;
        private Integer minimo;
        private Integer multiplicador;
        private BigDecimal precio;
        /**
         * cantidad and cantidadOriginal are separate fields that the constructor sets
         * independently; nothing here keeps them equal or compares them.
         */
        private int cantidad;
        private int cantidadOriginal;
        private BigDecimal porcion;

        public Ingredientes() {
        }

        /**
         * Stores every argument as given; the BigDecimal and Integer arguments may be null.
         */
        public Ingredientes(int id, String nombre, String imagen, boolean incluido, boolean opcional, boolean costoExtra, Integer grupo, Integer maximo, Integer minimo, Integer multiplicador, BigDecimal precio, int cantidad, int cantidadOriginal, BigDecimal porcion) {
            this.id = id;
            this.nombre = nombre;
            this.imagen = imagen;
            this.incluido = incluido;
            this.opcional = opcional;
            this.costoExtra = costoExtra;
            this.grupo = grupo;
            this.maximo = maximo;
            this.minimo = minimo;
            this.multiplicador = multiplicador;
            this.precio = precio;
            this.cantidad = cantidad;
            this.cantidadOriginal = cantidadOriginal;
            this.porcion = porcion;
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

        public Integer getGrupo() {
            return grupo;
        }

        public void setGrupo(Integer grupo) {
            this.grupo = grupo;
        }

        public Integer getMaximo() {
            return maximo;
        }

        public void setMaximo(Integer maximo) {
            this.maximo = maximo;
        }

        public Integer getMinimo() {
            return minimo;
        }

        public void setMinimo(Integer minimo) {
            this.minimo = minimo;
        }

        public Integer getMultiplicador() {
            return multiplicador;
        }

        public void setMultiplicador(Integer multiplicador) {
            this.multiplicador = multiplicador;
        }

        public BigDecimal getPrecio() {
            return precio;
        }

        public void setPrecio(BigDecimal precio) {
            this.precio = precio;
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
    }

}
