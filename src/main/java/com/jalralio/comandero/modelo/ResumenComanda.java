/*
 * Carries one order line for an article, including quantity, up to four prices, a running total,
 * preparation settings, ingredient and dish lists, promotion data and nested promotion lines, and
 * moves it between Android components as a Parcel. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order that differs from the declaration order, with every BigDecimal
 * sent last through Java serialization. Nullable Boolean and Integer fields are coded with marker
 * bytes so null survives the trip. clone copies the ingredient and both dish lists element by
 * element while the remaining objects stay shared.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ResumenComanda implements Parcelable, Cloneable {
    private long idArticulo;
    private String nombre;
    private int numCombo;
    /**
     * A BigDecimal, so fractional quantities can be held; it is parceled with the other
     * BigDecimals at the very end.
     */
    private BigDecimal cantidad;
    private Boolean isPedido;//Pedido o Comer - Consumir aqui
    private String comentario;
    private BigDecimal precio;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    private String imagen;
    private String unidad;
    private int preparacion;
    private int myPreparacion;
    private boolean requerirPreparacion;
    private boolean granel;
    private ArrayList<ListarIngredientes> listIngredientes;
    /**
     * Two separate lists of Data, both parceled through Data.CREATOR and both copied element by
     * element in clone.
     */
    private ArrayList<Data> listPlatillos;
    private ArrayList<Data> listPlatillosGrupo;
    /**
     * Starts at zero in the no-argument constructor; the full constructor and clone take the value
     * passed in, which may be null.
     */
    private BigDecimal precioTotal;
    private boolean comboCompleto;
    /**
     * garId, grupoPromo and promo are nullable Integers; null is kept through the Parcel by a
     * presence byte written before each value.
     */
    private Integer garId;
    private Integer grupoPromo;
    private Integer promo;
    private boolean requierePeso;
    private int catId;
    private int depId;
    /**
     * Nested order lines of this same type; they are parceled recursively through CREATOR and
     * shared rather than copied by clone.
     */
    private ArrayList<ResumenComanda> listPromos;
    private GetPromociones.Promos promoSelect;
    private BigDecimal descuentoPromo;
    private boolean artRed;

    /**
     * Only precioTotal gets a value here; the BigDecimal and list fields stay null until set.
     */
    public ResumenComanda() {
        precioTotal = new BigDecimal(0);
    }

    /**
     * Assigns every argument directly with no checks or copies; the caller keeps the lists it
     * passes in, so later changes to them show here.
     */
    public ResumenComanda(long idArticulo, String nombre, int numCombo, BigDecimal cantidad, Boolean isPedido,
                          String comentario, BigDecimal precio, BigDecimal precio2, BigDecimal precio3,
                          BigDecimal precio4, String imagen, String unidad, int preparacion, int myPreparacion,
                          boolean requerirPreparacion, boolean granel, ArrayList<ListarIngredientes> listIngredientes,
                          ArrayList<Data> listPlatillos, ArrayList<Data> listPlatillosGrupo, BigDecimal precioTotal,
                          boolean comboCompleto, Integer garId, Integer grupoPromo, Integer promo, boolean requierePeso,
                          int catId, int depId, ArrayList<ResumenComanda> listPromos,
                          GetPromociones.Promos promoSelect, BigDecimal descuentoPromo, boolean artRed) {
        // This zero is replaced further down by the precioTotal argument, so a null argument
        // leaves the total null.
        this.precioTotal = new BigDecimal(0);
        this.idArticulo = idArticulo;
        this.nombre = nombre;
        this.numCombo = numCombo;
        this.cantidad = cantidad;
        this.isPedido = isPedido;
        this.comentario = comentario;
        this.precio = precio;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.imagen = imagen;
        this.unidad = unidad;
        this.preparacion = preparacion;
        this.myPreparacion = myPreparacion;
        this.requerirPreparacion = requerirPreparacion;
        this.granel = granel;
        this.listIngredientes = listIngredientes;
        this.listPlatillos = listPlatillos;
        this.listPlatillosGrupo = listPlatillosGrupo;
        this.precioTotal = precioTotal;
        this.comboCompleto = comboCompleto;
        this.garId = garId;
        this.grupoPromo = grupoPromo;
        this.promo = promo;
        this.requierePeso = requierePeso;
        this.catId = catId;
        this.depId = depId;
        this.listPromos = listPromos;
        this.promoSelect = promoSelect;
        this.descuentoPromo = descuentoPromo;
        this.artRed = artRed;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a typed list written as null comes back
     * null, and the BigDecimals are read last.
     */
    protected ResumenComanda(Parcel in) {
        idArticulo = in.readLong();
        nombre = in.readString();
        numCombo = in.readInt();
        // Three-state byte: 0 restores null, 1 restores true, and any other value, 2 as written,
        // restores false.
        byte tmpIsPedido = in.readByte();
        isPedido = tmpIsPedido == 0 ? null : tmpIsPedido == 1;
        comentario = in.readString();
        imagen = in.readString();
        unidad = in.readString();
        preparacion = in.readInt();
        myPreparacion = in.readInt();
        requerirPreparacion = in.readByte() != 0;
        granel = in.readByte() != 0;
        // The ingredient and dish lists are rebuilt element by element with their own CREATOR
        // objects.
        listIngredientes = in.createTypedArrayList(ListarIngredientes.CREATOR);
        listPlatillos = in.createTypedArrayList(Data.CREATOR);
        listPlatillosGrupo = in.createTypedArrayList(Data.CREATOR);
        comboCompleto = in.readByte() != 0;
        // A zero marker means the Integer was null and no int follows; otherwise the next int is
        // the value.
        if (in.readByte() == 0) {
            garId = null;
        } else {
            garId = in.readInt();
        }
        if (in.readByte() == 0) {
            grupoPromo = null;
        } else {
            grupoPromo = in.readInt();
        }
        if (in.readByte() == 0) {
            promo = null;
        } else {
            promo = in.readInt();
        }
        requierePeso = in.readByte() != 0;
        catId = in.readInt();
        depId = in.readInt();
        // Each nested promotion line is rebuilt by this same constructor, so a line holding
        // further promos is read depth first.
        listPromos = in.createTypedArrayList(ResumenComanda.CREATOR);
        promoSelect = in.readParcelable(GetPromociones.Promos.class.getClassLoader());
        artRed = in.readByte() != 0;
        // BigDecimals are read with readSerializable and cast back; a null written on the other
        // side comes back as null here.
        cantidad = (BigDecimal) in.readSerializable();
        precio = (BigDecimal) in.readSerializable();
        precio2 = (BigDecimal) in.readSerializable();
        precio3 = (BigDecimal) in.readSerializable();
        precio4 = (BigDecimal) in.readSerializable();
        descuentoPromo = (BigDecimal) in.readSerializable();
        precioTotal = (BigDecimal) in.readSerializable();
    }

    public static final Creator<ResumenComanda> CREATOR = new Creator<ResumenComanda>() {
        @Override
        public ResumenComanda createFromParcel(Parcel in) {
            return new ResumenComanda(in);
        }

        @Override
        public ResumenComanda[] newArray(int size) {
            return new ResumenComanda[size];
        }
    };

    /**
     * Builds a partly deep copy so the copy's ingredient and dish lists can be edited without
     * touching this line.
     */
    @Override
    public ResumenComanda clone() throws CloneNotSupportedException {
        // A null list gives an empty copy, as in BaseCombo.
        ArrayList<ListarIngredientes> ingredientesC = new ArrayList<>();
        // Each element is cloned individually, so the copy's list holds new element objects rather
        // than the originals.
        for (int i = 0; listIngredientes != null && i < listIngredientes.size(); i++) {
            ingredientesC.add(listIngredientes.get(i).clone());
        }

        ArrayList<Data> platillosC = new ArrayList<>();
        for (int i = 0; listPlatillos != null && i < listPlatillos.size(); i++) {
            platillosC.add(listPlatillos.get(i).clone());
        }

        ArrayList<Data> platillosGC = new ArrayList<>();
        for (int i = 0; listPlatillosGrupo != null && i < listPlatillosGrupo.size(); i++) {
            platillosGC.add(listPlatillosGrupo.get(i).clone());
        }

        // Immutable BigDecimal, String and Integer values are passed as they are; listPromos and
        // promoSelect are passed by reference, so changes to that list or promotion show in both
        // this line and the clone.
        return new ResumenComanda(idArticulo, nombre, numCombo, cantidad, isPedido, comentario, precio, precio2,
                precio3, precio4, imagen, unidad, preparacion, myPreparacion, requerirPreparacion, granel,
                ingredientesC, platillosC, platillosGC, precioTotal, comboCompleto, garId, grupoPromo, promo,
                requierePeso, catId, depId, listPromos, promoSelect, descuentoPromo, isArtRed());
    }

    public long getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(long idArticulo) {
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

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    /**
     * Returns the nullable Boolean itself, so a caller that unboxes it must handle null.
     */
    public Boolean getPedido() {
        return isPedido;
    }

    public void setPedido(Boolean pedido) {
        isPedido = pedido;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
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

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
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

    public boolean isRequerirPreparacion() {
        return requerirPreparacion;
    }

    public void setRequerirPreparacion(boolean requerirPreparacion) {
        this.requerirPreparacion = requerirPreparacion;
    }

    public boolean isGranel() {
        return granel;
    }

    public void setGranel(boolean granel) {
        this.granel = granel;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this line directly.
     */
    public ArrayList<ListarIngredientes> getListIngredientes() {
        return listIngredientes;
    }

    public void setListIngredientes(ArrayList<ListarIngredientes> listIngredientes) {
        this.listIngredientes = listIngredientes;
    }

    public ArrayList<Data> getListPlatillos() {
        return listPlatillos;
    }

    public void setListPlatillos(ArrayList<Data> listPlatillos) {
        this.listPlatillos = listPlatillos;
    }

    public ArrayList<Data> getListPlatillosGrupo() {
        return listPlatillosGrupo;
    }

    public void setListPlatillosGrupo(ArrayList<Data> listPlatillosGrupo) {
        this.listPlatillosGrupo = listPlatillosGrupo;
    }

    public BigDecimal getPrecioTotal() {
        return precioTotal;
    }

    public void setPrecioTotal(BigDecimal precioTotal) {
        this.precioTotal = precioTotal;
    }

    public boolean isComboCompleto() {
        return comboCompleto;
    }

    public void setComboCompleto(boolean comboCompleto) {
        this.comboCompleto = comboCompleto;
    }

    public Integer getGarId() {
        return garId;
    }

    public void setGarId(Integer garId) {
        this.garId = garId;
    }

    public Integer getGrupoPromo() {
        return grupoPromo;
    }

    public void setGrupoPromo(Integer grupoPromo) {
        this.grupoPromo = grupoPromo;
    }

    public Integer getPromo() {
        return promo;
    }

    public void setPromo(Integer promo) {
        this.promo = promo;
    }

    public boolean isRequierePeso() {
        return requierePeso;
    }

    public void setRequierePeso(boolean requierePeso) {
        this.requierePeso = requierePeso;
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

    /**
     * Returns the live nested list; clone shares it too, so edits reach every copy that holds it.
     */
    public ArrayList<ResumenComanda> getListPromos() {
        return listPromos;
    }

    public void setListPromos(ArrayList<ResumenComanda> listPromos) {
        this.listPromos = listPromos;
    }

    public GetPromociones.Promos getPromoSelect() {
        return promoSelect;
    }

    public void setPromoSelect(GetPromociones.Promos promoSelect) {
        this.promoSelect = promoSelect;
    }

    public BigDecimal getDescuentoPromo() {
        return descuentoPromo;
    }

    public void setDescuentoPromo(BigDecimal descuentoPromo) {
        this.descuentoPromo = descuentoPromo;
    }

    public boolean isArtRed() {
        return artRed;
    }

    public void setArtRed(boolean artRed) {
        this.artRed = artRed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order below is the wire format shared with the Parcel constructor; adding,
     * removing or moving a field on one side only shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(idArticulo);
        dest.writeString(nombre);
        dest.writeInt(numCombo);
        // Encodes the three states of isPedido: null as 0, true as 1, false as 2.
        dest.writeByte((byte) (isPedido == null ? 0 : isPedido ? 1 : 2));
        dest.writeString(comentario);
        dest.writeString(imagen);
        dest.writeString(unidad);
        dest.writeInt(preparacion);
        dest.writeInt(myPreparacion);
        dest.writeByte((byte) (requerirPreparacion ? 1 : 0));
        dest.writeByte((byte) (granel ? 1 : 0));
        // writeTypedList accepts a null list, and the reader's createTypedArrayList then yields
        // null rather than an empty list.
        dest.writeTypedList(listIngredientes);
        dest.writeTypedList(listPlatillos);
        dest.writeTypedList(listPlatillosGrupo);
        dest.writeByte((byte) (comboCompleto ? 1 : 0));
        // Marker byte 0 for null with no value after it, or 1 followed by the int, matching the
        // reads in the Parcel constructor.
        if (garId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(garId);
        }
        if (grupoPromo == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(grupoPromo);
        }
        if (promo == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(promo);
        }
        dest.writeByte((byte) (requierePeso ? 1 : 0));
        dest.writeInt(catId);
        dest.writeInt(depId);
        // Writes the nested lines recursively; each one writes its own promos in turn.
        dest.writeTypedList(listPromos);
        // writeParcelable stores the class name with the object so the reader can rebuild it
        // through the GetPromociones.Promos class loader.
        dest.writeParcelable(promoSelect, flags);
        dest.writeByte((byte) (artRed ? 1 : 0));
        // All seven BigDecimals go last, in this order, through Java serialization, since Parcel
        // has no direct BigDecimal writer.
        dest.writeSerializable(cantidad);
        dest.writeSerializable(precio);
        dest.writeSerializable(precio2);
        dest.writeSerializable(precio3);
        dest.writeSerializable(precio4);
        dest.writeSerializable(descuentoPromo);
        dest.writeSerializable(precioTotal);
    }
}
