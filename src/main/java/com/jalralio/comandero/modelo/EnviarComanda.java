/*
 * Holds an order to be sent and carries it between Android components as a Parcelable. Scalar
 * fields go into the Parcel directly, and nullable Integer and Long fields are each preceded by a
 * presence byte. The nested GrupoMesa, Domicilio and DetalleComanda values, including each item's
 * Ingredientes list, travel as one Java-serialized graph through writeSerializable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, so both methods
 * have to change together.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class EnviarComanda implements Parcelable {

    private int venId;
    private int cliId;
    /**
     * Boxed Integer and Long fields may be null; in the Parcel each one gets a 0/1 marker byte
     * before its value.
     */
    private Integer mesId;
    private Integer moneda;
    private Long grmId;
    private String comentario;
    private String telefono;
    /**
     * Three-state flags: null, true or false, encoded in one byte each by writeToParcel.
     */
    private Boolean pedido;
    private Boolean pedidoLocal;
    private GrupoMesa grupoMesa;
    private Domicilio domicilio;
    private ArrayList<DetalleComanda> detalleComanda;

    /**
     * These three fields are written after the serialized block, so they always come last in the
     * Parcel layout.
     */
    private Integer servicio;
    private Integer precio;
    private String orden;

    /**
     * Leaves the ints at 0 and every reference field null; writeToParcel handles a null in each
     * boxed and Boolean field through its marker byte.
     */
    public EnviarComanda() {
    }

    /**
     * Stores every argument as given; the detalleComanda list is kept by reference, so later
     * changes the caller makes to that list show up here.
     */
    public EnviarComanda(int venId, int cliId, Integer mesId, Integer moneda, Long grmId, String comentario,
                         String telefono, Boolean pedido, Boolean pedidoLocal, GrupoMesa grupoMesa,
                         Domicilio domicilio, ArrayList<DetalleComanda> detalleComanda, Integer servicio,
                         Integer precio, String orden) {
        this.venId = venId;
        this.cliId = cliId;
        this.mesId = mesId;
        this.moneda = moneda;
        this.grmId = grmId;
        this.comentario = comentario;
        this.telefono = telefono;
        this.pedido = pedido;
        this.pedidoLocal = pedidoLocal;
        this.grupoMesa = grupoMesa;
        this.domicilio = domicilio;
        this.detalleComanda = detalleComanda;
        this.servicio = servicio;
        this.precio = precio;
        this.orden = orden;
    }

    /**
     * Mirror of writeToParcel: every read must sit at the same position as its write, or all later
     * fields are read from the wrong bytes.
     */
    protected EnviarComanda(Parcel in) {
        venId = in.readInt();
        cliId = in.readInt();
        // Marker byte 0 means the value was null and no int follows; any other byte means an int
        // follows.
        if (in.readByte() == 0) {
            mesId = null;
        } else {
            mesId = in.readInt();
        }
        if (in.readByte() == 0) {
            moneda = null;
        } else {
            moneda = in.readInt();
        }
        // Same marker scheme for a Long: a marker of 1 is followed by 8 bytes read with readLong.
        if (in.readByte() == 0) {
            grmId = null;
        } else {
            grmId = in.readLong();
        }
        comentario = in.readString();
        telefono = in.readString();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
        // false; for example, a written 2 compares unequal to 1 and yields Boolean.FALSE.
        byte tmpPedido = in.readByte();
        pedido = tmpPedido == 0 ? null : tmpPedido == 1;
        byte tmpPedidoLocal = in.readByte();
        pedidoLocal = tmpPedidoLocal == 0 ? null : tmpPedidoLocal == 1;
        // The casts depend on writeToParcel having stored these exact types at these positions;
        // the nested classes implement Serializable so their whole object graph can be read back.
        grupoMesa = (GrupoMesa) in.readSerializable();
        domicilio = (Domicilio) in.readSerializable();
        // Unchecked generic cast: the element type is not checked here, only the ArrayList itself.
        detalleComanda = (ArrayList<DetalleComanda>) in.readSerializable();

        // servicio and precio use the same 0/1 marker scheme as mesId, placed after the serialized
        // block.
        if (in.readByte() == 0) {
            servicio = null;
        } else {
            servicio = in.readInt();
        }

        if (in.readByte() == 0) {
            precio = null;
        } else {
            precio = in.readInt();
        }

        orden = in.readString();

    }

    /**
     * Required by Parcelable so the framework can rebuild instances; createFromParcel hands the
     * whole Parcel to the protected constructor.
     */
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

    public int getVenId() {
        return venId;
    }

    public void setVenId(int venId) {
        this.venId = venId;
    }

    public int getCliId() {
        return cliId;
    }

    public void setCliId(int cliId) {
        this.cliId = cliId;
    }

    public Integer getMesId() {
        return mesId;
    }

    public void setMesId(Integer mesId) {
        this.mesId = mesId;
    }

    public Integer getMoneda() {
        return moneda;
    }

    public void setMoneda(Integer moneda) {
        this.moneda = moneda;
    }

    public Long getGrmId() {
        return grmId;
    }

    public void setGrmId(Long grmId) {
        this.grmId = grmId;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Boolean getPedido() {
        return pedido;
    }

    public void setPedido(Boolean pedido) {
        this.pedido = pedido;
    }

    public Boolean getPedidoLocal() {
        return pedidoLocal;
    }

    public void setPedidoLocal(Boolean pedidoLocal) {
        this.pedidoLocal = pedidoLocal;
    }

    public GrupoMesa getGrupoMesa() {
        return grupoMesa;
    }

    public void setGrupoMesa(GrupoMesa grupoMesa) {
        this.grupoMesa = grupoMesa;
    }

    public Domicilio getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(Domicilio domicilio) {
        this.domicilio = domicilio;
    }

    /**
     * Returns the internal list itself, not a copy, so edits through it change this order.
     */
    public ArrayList<DetalleComanda> getDetalleComanda() {
        return detalleComanda;
    }

    public void setDetalleComanda(ArrayList<DetalleComanda> detalleComanda) {
        this.detalleComanda = detalleComanda;
    }

    public Integer getServicio() {
        return servicio;
    }

    public void setServicio(Integer servicio) {
        this.servicio = servicio;
    }

    public Integer getPrecio() {
        return precio;
    }

    public void setPrecio(Integer precio) {
        this.precio = precio;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Write order defines the Parcel layout: venId, cliId, mesId, moneda, grmId, comentario,
     * telefono, pedido, pedidoLocal, grupoMesa, domicilio, detalleComanda, servicio, precio,
     * orden.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(venId);
        dest.writeInt(cliId);
        // A null mesId becomes the single byte 0; a present value becomes byte 1 followed by the
        // int, for example 7 is written as 1 then 7.
        if (mesId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mesId);
        }
        if (moneda == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(moneda);
        }
        if (grmId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(grmId);
        }
        dest.writeString(comentario);
        dest.writeString(telefono);
        // Encodes null as 0, true as 1 and false as 2, so the reader can tell false apart from
        // null.
        dest.writeByte((byte) (pedido == null ? 0 : pedido ? 1 : 2));
        dest.writeByte((byte) (pedidoLocal == null ? 0 : pedidoLocal ? 1 : 2));
        // These objects are written with Java serialization, so every class reachable from them
        // must implement Serializable or writing fails.
        dest.writeSerializable(grupoMesa);
        dest.writeSerializable(domicilio);
        dest.writeSerializable(detalleComanda);

        // Same presence-byte encoding as the fields written earlier, kept in the same position as
        // in the Parcel constructor.
        if (servicio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(servicio);
        }
        if (precio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(precio);
        }

        // Written last, matching the final read in the Parcel constructor.
        dest.writeString(orden);

    }

    /**
     * Holds a single String and is carried inside the Parcel only through Java serialization.
     */
    public static class GrupoMesa implements Serializable {
        private String nombre;

        public GrupoMesa() {
        }

        public GrupoMesa(String nombre) {
            this.nombre = nombre;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }
    }

    /**
     * Holds an int id and nine String fields; it travels with the order through writeSerializable,
     * so any field type added must also be Serializable.
     */
    public static class Domicilio implements Serializable {
        private int id;
        private String calle;
        private String noExterior;
        private String noInt;
        private String ciudad;
        private String colonia;
        private String codigoPostal;
        private String localidad;
        private String estado;
        private String pais;

        public Domicilio() {
        }

        public Domicilio(int id, String calle, String noExterior, String noInt, String ciudad, String colonia,
                         String codigoPostal, String localidad, String estado, String pais) {
            this.id = id;
            this.calle = calle;
            this.noExterior = noExterior;
            this.noInt = noInt;
            this.ciudad = ciudad;
            this.colonia = colonia;
            this.codigoPostal = codigoPostal;
            this.localidad = localidad;
            this.estado = estado;
            this.pais = pais;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCalle() {
            return calle;
        }

        public void setCalle(String calle) {
            this.calle = calle;
        }

        public String getNoExterior() {
            return noExterior;
        }

        public void setNoExterior(String noExterior) {
            this.noExterior = noExterior;
        }

        public String getNoInt() {
            return noInt;
        }

        public void setNoInt(String noInt) {
            this.noInt = noInt;
        }

        public String getCiudad() {
            return ciudad;
        }

        public void setCiudad(String ciudad) {
            this.ciudad = ciudad;
        }

        public String getColonia() {
            return colonia;
        }

        public void setColonia(String colonia) {
            this.colonia = colonia;
        }

        public String getCodigoPostal() {
            return codigoPostal;
        }

        public void setCodigoPostal(String codigoPostal) {
            this.codigoPostal = codigoPostal;
        }

        public String getLocalidad() {
            return localidad;
        }

        public void setLocalidad(String localidad) {
            this.localidad = localidad;
        }

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getPais() {
            return pais;
        }

        public void setPais(String pais) {
            this.pais = pais;
        }
    }

    /**
     * Describes one item of the order. It is serialized as part of the detalleComanda list, so its
     * fields and the nested Ingredientes list must stay Serializable.
     */
    public static class DetalleComanda implements Serializable {
        private int artId;
        /**
         * BigDecimal keeps fractional quantities exact, for example 0.5, without floating-point
         * rounding.
         */
        private BigDecimal cantidad;
        private Integer preId;
        private Integer garId;
        private Integer comboId;
        private Integer grupoPromo;
        private Integer promo;
        /**
         * Primitive boolean: unlike the boxed combo flag, it cannot be null and defaults to false.
         */
        private boolean pedido;
        private Boolean combo;
        private String comentario;
        /**
         * Holds the item's Ingredientes entries; it is serialized together with its parent item,
         * and may be null.
         */
        private ArrayList<Ingredientes> ingredientes;

        public DetalleComanda() {
        }

        public DetalleComanda(int artId, BigDecimal cantidad, Integer preId, Integer garId, Integer comboId,
                              Integer grupoPromo, Integer promo, boolean pedido, Boolean combo,
                              String comentario, ArrayList<Ingredientes> ingredientes) {
            this.artId = artId;
            this.cantidad = cantidad;
            this.preId = preId;
            this.garId = garId;
            this.comboId = comboId;
            this.grupoPromo = grupoPromo;
            this.promo = promo;
            this.pedido = pedido;
            this.combo = combo;
            this.comentario = comentario;
            this.ingredientes = ingredientes;
        }

        public int getArtId() {
            return artId;
        }

        public void setArtId(int artId) {
            this.artId = artId;
        }

        public BigDecimal getCantidad() {
            return cantidad;
        }

        public void setCantidad(BigDecimal cantidad) {
            this.cantidad = cantidad;
        }

        public Integer getPreId() {
            return preId;
        }

        public void setPreId(Integer preId) {
            this.preId = preId;
        }

        public Integer getGarId() {
            return garId;
        }

        public void setGarId(Integer garId) {
            this.garId = garId;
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

        public Integer getPromo() {
            return promo;
        }

        public void setPromo(Integer promo) {
            this.promo = promo;
        }

        public boolean isPedido() {
            return pedido;
        }

        public void setPedido(boolean pedido) {
            this.pedido = pedido;
        }

        public Boolean getCombo() {
            return combo;
        }

        public void setCombo(Boolean combo) {
            this.combo = combo;
        }

        public String getComentario() {
            return comentario;
        }

        public void setComentario(String comentario) {
            this.comentario = comentario;
        }

        public ArrayList<Ingredientes> getIngredientes() {
            return ingredientes;
        }

        public void setIngredientes(ArrayList<Ingredientes> ingredientes) {
            this.ingredientes = ingredientes;
        }
    }

    /**
     * Holds an int id, an int count and an exact BigDecimal portion; it is Serializable so it can
     * travel inside a DetalleComanda.
     */
    public static class Ingredientes implements Serializable {
        private int artId;
        private int cantidad;
        private BigDecimal porcion;

        public Ingredientes() {
        }

        public Ingredientes(int artId, int cantidad, BigDecimal porcion) {
            this.artId = artId;
            this.cantidad = cantidad;
            this.porcion = porcion;
        }

        public int getArtId() {
            return artId;
        }

        public void setArtId(int artId) {
            this.artId = artId;
        }

        public int getCantidad() {
            return cantidad;
        }

        public void setCantidad(int cantidad) {
            this.cantidad = cantidad;
        }

        public BigDecimal getPorcion() {
            return porcion;
        }

        public void setPorcion(BigDecimal porcion) {
            this.porcion = porcion;
        }
    }

}
