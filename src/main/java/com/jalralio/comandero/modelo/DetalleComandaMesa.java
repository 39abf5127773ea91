/*
 * Holds an order's details for a table: three amounts, a list of order lines (DetalleCom), each
 * with its own sub-items (Detalle), plus a list of tables. The top level and each line implement
 * Parcelable, and each writeToParcel must write fields in exactly the order its Parcel constructor
 * reads them back. Lines travel as a typed list through their CREATOR, while sub-items travel as
 * Serializable values inside each line. clone at every level builds new lists and clones each
 * element, so a copied line or sub-item can change without touching the source. Lines compare by
 * promotion group.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.clases.WSListarMesas;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The three amounts and the lines are the only fields written to a parcel, so mesas is dropped on
 * that path, while clone keeps it.
 */
public class DetalleComandaMesa implements Parcelable, Cloneable{
    private BigDecimal total;
    private BigDecimal ajuste;
    private BigDecimal totalMon;
    private ArrayList<DetalleCom> detalle;
    /**
     * Because it is never parceled, a receiver that rebuilds this object from a parcel gets null
     * here and has to set the list again if it needs it.
     */
    private ArrayList<WSListarMesas.MesaList> mesas;

    /**
     * Leaves every field null; clone then throws NullPointerException when it walks detalle, so
     * setDetalle has to come first.
     */
    public DetalleComandaMesa(){

    }

    /**
     * Rebuilds from what writeToParcel wrote, which is the detalle list, total, ajuste and
     * totalMon, so only mesas stays null after a parcel round trip.
     */
    protected DetalleComandaMesa(Parcel in) {
        // createTypedArrayList passes each element to DetalleCom.CREATOR, so each line is read by
        // the DetalleCom Parcel constructor; a list written as null comes back as null rather than
        // empty.
        detalle = in.createTypedArrayList(DetalleCom.CREATOR);
        // readSerializable returns a new BigDecimal for each amount, or null where null was
        // written, and the cast matches the writeSerializable calls in writeToParcel.
        total = (BigDecimal) in.readSerializable();
        ajuste = (BigDecimal) in.readSerializable();
        totalMon = (BigDecimal) in.readSerializable();
    }

    public DetalleComandaMesa clone() throws CloneNotSupportedException{
        // A new list, so adding or removing lines on the copy leaves this object's list alone; the
        // loop throws NullPointerException if detalle is null.
        ArrayList<DetalleCom> copy = new ArrayList<>();
        for (DetalleCom item : detalle){
            copy.add(item.clone());
        }
        // The amounts are immutable BigDecimals, so sharing them cannot let one copy change the
        // other's values, but mesas is the same list object, so changes made to it through either
        // copy show in both.
        return new DetalleComandaMesa(this.total, this.ajuste, this.totalMon, copy, this.mesas);
    }

    /**
     * Keeps both lists by reference without copying them, so later changes the caller makes to
     * those lists are seen through this object.
     */
    public DetalleComandaMesa(BigDecimal total, BigDecimal ajuste, BigDecimal totalMon
            , ArrayList<DetalleCom> detalle, ArrayList<WSListarMesas.MesaList> mesas){
        this.total = total;
        this.ajuste = ajuste;
        this.totalMon = totalMon;
        this.detalle = detalle;
        this.mesas = mesas;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getAjuste() {
        return ajuste;
    }

    public void setAjuste(BigDecimal ajuste) {
        this.ajuste = ajuste;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }

    /**
     * Returns the live list, so adding or removing lines through it changes this object directly.
     */
    public ArrayList<DetalleCom> getDetalle() {
        return detalle;
    }

    public void setDetalle(ArrayList<DetalleCom> detalle) {
        this.detalle = detalle;
    }

    public ArrayList<WSListarMesas.MesaList> getMesas() {
        return mesas;
    }

    public void setMesas(ArrayList<WSListarMesas.MesaList> mesas) {
        this.mesas = mesas;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list and then the three totals, so the parcel constructor must read exactly
        // these, in this order, and nothing else.
        dest.writeTypedList(detalle);
        dest.writeSerializable(total);
        dest.writeSerializable(ajuste);
        dest.writeSerializable(totalMon);
    }

    /**
     * Used by the parcel framework and by createTypedArrayList calls in other classes;
     * createFromParcel hands off to the protected Parcel constructor, and newArray sizes arrays of
     * this type.
     */
    public static final Creator<DetalleComandaMesa> CREATOR = new Creator<DetalleComandaMesa>() {
        @Override
        public DetalleComandaMesa createFromParcel(Parcel in) {
            return new DetalleComandaMesa(in);
        }

        @Override
        public DetalleComandaMesa[] newArray(int size) {
            return new DetalleComandaMesa[size];
        }
    };

    /**
     * One order line, with ids, nullable combo and promotion ids, nine amounts, four texts, five
     * flags and a list of sub-items. It is Parcelable so it can sit in the parent's typed list,
     * and its clone deep-copies the sub-items.
     */
    public static class DetalleCom implements Parcelable, Cloneable, Comparable<DetalleCom>{
        private int comandaId;
        private int detalleId;
        private int articuloId;
        private int status;
        /**
         * These three are Integer so they can hold null; the parcel code writes a presence byte
         * before each one to keep that null across the trip.
         */
        private Integer comboId;
        private Integer grupoPromo;
        private Integer promoId;
        private BigDecimal costoExtra;
        private BigDecimal costoExtraMon;
        private BigDecimal cantidad;
        private BigDecimal precioGrupoMesa;
        private BigDecimal precio;
        private BigDecimal importe;
        private BigDecimal importeMon;
        private BigDecimal descuentoPromo;
        private BigDecimal monDescuentoPromo;
        private String descripcion;
        private String comentario;
        private String preparacion;
        private String nombrePromo;
        /**
         * The five flags each travel as one byte, 1 for true and 0 for false.
         */
        private boolean combo;
        private boolean pedido;
        private boolean especial;
        private boolean separador;
        private boolean granel;
        private int dcmdId;
        private ArrayList<Detalle> detalle;
        private int insumosPeso;
        private int insumosConPeso;

        /**
         * Leaves ints at 0, flags false and every reference null, detalle included.
         */
        public DetalleCom(){

        }

        /**
         * Takes every field in declaration order, and clone passes all of them through it; a new
         * field therefore has to be added here, in clone and in both parcel methods.
         */
        public DetalleCom(int comandaId, int detalleId, int articuloId, int status, Integer comboId, Integer grupoPromo, Integer promoId, BigDecimal costoExtra, BigDecimal costoExtraMon, BigDecimal cantidad, BigDecimal precioGrupoMesa, BigDecimal precio, BigDecimal importe, BigDecimal importeMon, BigDecimal descuentoPromo, BigDecimal monDescuentoPromo, String descripcion, String comentario, String preparacion, String nombrePromo, boolean combo, boolean pedido, boolean especial, boolean separador, boolean granel, int dcmdId, ArrayList<Detalle> detalle, int insumosPeso, int insumosConPeso) {
            this.comandaId = comandaId;
            this.detalleId = detalleId;
            this.articuloId = articuloId;
            this.status = status;
            this.comboId = comboId;
            this.grupoPromo = grupoPromo;
            this.promoId = promoId;
            this.costoExtra = costoExtra;
            this.costoExtraMon = costoExtraMon;
            this.cantidad = cantidad;
            this.precioGrupoMesa = precioGrupoMesa;
            this.precio = precio;
            this.importe = importe;
            this.importeMon = importeMon;
            this.descuentoPromo = descuentoPromo;
            this.monDescuentoPromo = monDescuentoPromo;
            this.descripcion = descripcion;
            this.comentario = comentario;
            this.preparacion = preparacion;
            this.nombrePromo = nombrePromo;
            this.combo = combo;
            this.pedido = pedido;
            this.especial = especial;
            this.separador = separador;
            this.granel = granel;
            this.dcmdId = dcmdId;
            this.detalle = detalle;
            this.insumosPeso = insumosPeso;
            this.insumosConPeso = insumosConPeso;
        }

        /**
         * Reads in this order: four ints, three optional Integers, four strings, five flag bytes,
         * three ints, nine BigDecimals and then the sub-item list. Any change on one side needs
         * the same change on the other.
         */
        protected DetalleCom(Parcel in) {
            comandaId = in.readInt();
            detalleId = in.readInt();
            articuloId = in.readInt();
            status = in.readInt();
            // A 0 byte means null was written and no int follows; any other byte means an int
            // follows. For example comboId 7 arrives as byte 1 then int 7, while null arrives as
            // byte 0 alone.
            if (in.readByte() == 0) {
                comboId = null;
            } else {
                comboId = in.readInt();
            }
            if (in.readByte() == 0) {
                grupoPromo = null;
            } else {
                grupoPromo = in.readInt();
            }
            if (in.readByte() == 0) {
                promoId = null;
            } else {
                promoId = in.readInt();
            }
            // The BigDecimal amounts and the nested detalle list are read last, after
            // insumosConPeso.
            descripcion = in.readString();
            comentario = in.readString();
            preparacion = in.readString();
            nombrePromo = in.readString();
            // Any nonzero byte reads as true, which matches the 1 that writeToParcel writes for
            // true.
            combo = in.readByte() != 0;
            pedido = in.readByte() != 0;
            especial = in.readByte() != 0;
            separador = in.readByte() != 0;
            granel = in.readByte() != 0;
            dcmdId = in.readInt();
            insumosPeso = in.readInt();
            insumosConPeso = in.readInt();
            costoExtra = (BigDecimal) in.readSerializable();
            costoExtraMon = (BigDecimal) in.readSerializable();
            cantidad = (BigDecimal) in.readSerializable();
            precioGrupoMesa = (BigDecimal) in.readSerializable();
            precio = (BigDecimal) in.readSerializable();
            importe = (BigDecimal) in.readSerializable();
            importeMon = (BigDecimal) in.readSerializable();
            descuentoPromo = (BigDecimal) in.readSerializable();
            monDescuentoPromo = (BigDecimal) in.readSerializable();
            // The Detalle class loader is used to resolve each Serializable item; the result is a
            // new ArrayList, or null if a null list was written.
            detalle = in.readArrayList(Detalle.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(comandaId);
            dest.writeInt(detalleId);
            dest.writeInt(articuloId);
            dest.writeInt(status);
            // writeInt cannot carry null, and unboxing null would throw NullPointerException, so
            // the byte marks whether an int follows.
            if (comboId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(comboId);
            }
            if (grupoPromo == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(grupoPromo);
            }
            if (promoId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(promoId);
            }
            // writeString accepts null, and readString gives that null back.
            dest.writeString(descripcion);
            dest.writeString(comentario);
            dest.writeString(preparacion);
            dest.writeString(nombrePromo);
            dest.writeByte((byte) (combo ? 1 : 0));
            dest.writeByte((byte) (pedido ? 1 : 0));
            dest.writeByte((byte) (especial ? 1 : 0));
            dest.writeByte((byte) (separador ? 1 : 0));
            dest.writeByte((byte) (granel ? 1 : 0));
            dest.writeInt(dcmdId);
            dest.writeInt(insumosPeso);
            dest.writeInt(insumosConPeso);
            // All nine share the BigDecimal type, so swapping two writes here without swapping the
            // reads would still parcel cleanly but hand the receiver each amount in the other's
            // field.
            dest.writeSerializable(costoExtra);
            dest.writeSerializable(costoExtraMon);
            dest.writeSerializable(cantidad);
            dest.writeSerializable(precioGrupoMesa);
            dest.writeSerializable(precio);
            dest.writeSerializable(importe);
            dest.writeSerializable(importeMon);
            dest.writeSerializable(descuentoPromo);
            dest.writeSerializable(monDescuentoPromo);
            // writeList writes each Detalle as a Serializable value, which works only because
            // Detalle implements Serializable.
            dest.writeList(detalle);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds lines through the protected Parcel constructor, both for the parent's
         * createTypedArrayList and for any other reader.
         */
        public static final Creator<DetalleCom> CREATOR = new Creator<DetalleCom>() {
            @Override
            public DetalleCom createFromParcel(Parcel in) {
                return new DetalleCom(in);
            }

            @Override
            public DetalleCom[] newArray(int size) {
                return new DetalleCom[size];
            }
        };

        /**
         * Builds a new line through the full constructor with a new list of cloned sub-items, so
         * changing a quantity on a copied Detalle leaves this line's sub-item as it was. The other
         * fields are primitives or immutable values and are passed as they are.
         */
        @Override
        public DetalleCom clone() throws CloneNotSupportedException {
            ArrayList<Detalle> temp = new ArrayList<>();
            // Throws NullPointerException when detalle is null, as it is on a line made with the
            // no-argument constructor and never given a list.
            for(Detalle item : this.detalle){
                temp.add(item.clone());
            }
            DetalleCom copy = new DetalleCom(this.comandaId, this.detalleId, this.articuloId, this.status, this.comboId, this.grupoPromo, this.promoId, this.costoExtra, this.costoExtraMon, this.cantidad, this.precioGrupoMesa, this.precio, this.importe, this.importeMon, this.descuentoPromo, this.monDescuentoPromo, this.descripcion, this.comentario, this.preparacion, this.nombrePromo, this.combo, this.pedido, this.especial, this.separador, this.granel, this.dcmdId, temp, this.insumosPeso, this.insumosConPeso);
            return copy;
        }

        /**
         * Orders lines by grupoPromo alone, treating null as -1. For example, groups null, 2 and 0
         * sort as null, 0, 2, and a line with group -1 compares equal to one with null. Lines in
         * the same group compare as 0 whatever their other fields.
         */
        @Override
        public int compareTo(DetalleCom o) {
            // Integer.compareTo returns the sign directly, so it avoids the int overflow that
            // subtracting two extreme group values could cause.
            return Integer.valueOf(getGrupoPromo() != null ? getGrupoPromo() : -1)
                    .compareTo((o.getGrupoPromo() == null ? -1 : o.getGrupoPromo()));
        }

        public int getComandaId() {
            return comandaId;
        }

        public void setComandaId(int comandaId) {
            this.comandaId = comandaId;
        }

        public int getDetalleId() {
            return detalleId;
        }

        public void setDetalleId(int detalleId) {
            this.detalleId = detalleId;
        }

        public int getArticuloId() {
            return articuloId;
        }

        public void setArticuloId(int articuloId) {
            this.articuloId = articuloId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Integer getComboId() {
            return comboId;
        }

        public void setComboId(Integer comboId) {
            this.comboId = comboId;
        }

        public Integer getGrupoPromo() {
            return grupoPromo;
        }

        public void setGrupoPromo(Integer grupoPromo) {
            this.grupoPromo = grupoPromo;
        }

        public Integer getPromoId() {
            return promoId;
        }

        public void setPromoId(Integer promoId) {
            this.promoId = promoId;
        }

        public BigDecimal getCostoExtra() {
            return costoExtra;
        }

        public void setCostoExtra(BigDecimal costoExtra) {
            this.costoExtra = costoExtra;
        }

        public BigDecimal getCostoExtraMon() {
            return costoExtraMon;
        }

        public void setCostoExtraMon(BigDecimal costoExtraMon) {
            this.costoExtraMon = costoExtraMon;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }

        public void setCantidad(BigDecimal cantidad) {
            this.cantidad = cantidad;
        }

        public BigDecimal getPrecioGrupoMesa() {
            return precioGrupoMesa;
        }

        public void setPrecioGrupoMesa(BigDecimal precioGrupoMesa) {
            this.precioGrupoMesa = precioGrupoMesa;
        }

        public BigDecimal getPrecio() {
            return precio;
        }

        public void setPrecio(BigDecimal precio) {
            this.precio = precio;
        }

        public BigDecimal getImporte() {
            return importe;
        }

        public void setImporte(BigDecimal importe) {
            this.importe = importe;
        }

        public BigDecimal getImporteMon() {
            return importeMon;
        }

        public void setImporteMon(BigDecimal importeMon) {
            this.importeMon = importeMon;
        }

        public BigDecimal getDescuentoPromo() {
            return descuentoPromo;
        }

        public void setDescuentoPromo(BigDecimal descuentoPromo) {
            this.descuentoPromo = descuentoPromo;
        }

        public BigDecimal getMonDescuentoPromo() {
            return monDescuentoPromo;
        }

        public void setMonDescuentoPromo(BigDecimal monDescuentoPromo) {
            this.monDescuentoPromo = monDescuentoPromo;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getComentario() {
            return comentario;
        }

        public void setComentario(String comentario) {
            this.comentario = comentario;
        }

        public String getPreparacion() {
            return preparacion;
        }

        public void setPreparacion(String preparacion) {
            this.preparacion = preparacion;
        }

        public String getNombrePromo() {
            return nombrePromo;
        }

        public void setNombrePromo(String nombrePromo) {
            this.nombrePromo = nombrePromo;
        }

        public boolean isCombo() {
            return combo;
        }

        public void setCombo(boolean combo) {
            this.combo = combo;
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

        public boolean isSeparador() {
            return separador;
        }

        public void setSeparador(boolean separador) {
            this.separador = separador;
        }

        public boolean isGranel() {
            return granel;
        }

        public void setGranel(boolean granel) {
            this.granel = granel;
        }

        public int getDcmdId() {
            return dcmdId;
        }

        public void setDcmdId(int dcmdId) {
            this.dcmdId = dcmdId;
        }

        /**
         * Returns the live list, so edits to the sub-items through it change this line, and a
         * clone made earlier keeps its own copies.
         */
        public ArrayList<Detalle> getDetalle() {
            return detalle;
        }

        public void setDetalle(ArrayList<Detalle> detalle) {
            this.detalle = detalle;
        }

        public int getInsumosPeso() {
            return insumosPeso;
        }

        public void setInsumosPeso(int insumosPeso) {
            this.insumosPeso = insumosPeso;
        }

        public int getInsumosConPeso() {
            return insumosConPeso;
        }

        public void setInsumosConPeso(int insumosConPeso) {
            this.insumosConPeso = insumosConPeso;
        }
    }

    /**
     * A sub-item of an order line. It is cloneable and Serializable but not Parcelable, so a
     * DetalleCom parcel carries it only as a list item written with writeList.
     */
    public static class Detalle implements Cloneable, Serializable {
        /**
         * Every field is a primitive, a boxed value, a BigDecimal or a String, so Java
         * serialization can write the object without further classes.
         */
        private int artId;
        private int dcmId;
        private BigDecimal cantidadOriginal;
        private BigDecimal cantidad;
        private BigDecimal porcion;
        /**
         * Boolean rather than boolean, so it can hold null as well as true or false, and callers
         * that unbox it must handle null.
         */
        private Boolean incluido;
        private String descripcion;
        private String unidad;
        private boolean requierePeso;
        private BigDecimal precio;

        /**
         * Leaves both ids at 0, requierePeso false and every reference null, incluido included.
         */
        public Detalle(){

        }

        public Detalle(int artId, int dcmId, BigDecimal cantidadOriginal, BigDecimal cantidad, BigDecimal porcion, Boolean incluido, String descripcion, String unidad, boolean requierePeso, BigDecimal precio) {
            this.artId = artId;
            this.dcmId = dcmId;
            this.cantidadOriginal = cantidadOriginal;
            this.cantidad = cantidad;
            this.porcion = porcion;
            this.incluido = incluido;
            this.descripcion = descripcion;
            this.unidad = unidad;
            this.requierePeso = requierePeso;
            this.precio = precio;
        }

        /**
         * Every field is a primitive or an immutable type, so copying the references gives a copy
         * that cannot share changeable state with this one; DetalleCom.clone relies on this for
         * its deep copy.
         */
        public Detalle clone() throws CloneNotSupportedException{
            return new Detalle(this.artId, this.dcmId, this.cantidadOriginal, this.cantidad, this.porcion, this.incluido, this.descripcion, this.unidad, this.requierePeso, this.precio);
        }

        public int getArtId() {
            return artId;
        }

        public void setArtId(int artId) {
            this.artId = artId;
        }

        public int getDcmId() {
            return dcmId;
        }

        public void setDcmId(int dcmId) {
            this.dcmId = dcmId;
        }

        public BigDecimal getCantidadOriginal() {
            return cantidadOriginal;
        }

        public void setCantidadOriginal(BigDecimal cantidadOriginal) {
            this.cantidadOriginal = cantidadOriginal;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }

        public void setCantidad(BigDecimal cantidad) {
            this.cantidad = cantidad;
        }

        public BigDecimal getPorcion() {
            return porcion;
        }

        public void setPorcion(BigDecimal porcion) {
            this.porcion = porcion;
        }

        public Boolean getIncluido() {
            return incluido;
        }

        public void setIncluido(Boolean incluido) {
            this.incluido = incluido;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getUnidad() {
            return unidad;
        }

        public void setUnidad(String unidad) {
            this.unidad = unidad;
        }

        public boolean isRequierePeso() {
            return requierePeso;
        }

        public void setRequierePeso(boolean requierePeso) {
            this.requierePeso = requierePeso;
        }

        public BigDecimal getPrecio() {
            return precio;
        }

        public void setPrecio(BigDecimal precio) {
            this.precio = precio;
        }
    }
}
