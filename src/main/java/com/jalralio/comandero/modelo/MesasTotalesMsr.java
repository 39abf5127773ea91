/*
 * Holds the state of one table, optionally with the tables grouped under it, and moves it between
 * Android components through a Parcel. writeToParcel writes the fields in one fixed order. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Nested tables
 * in listMesasGrupo travel the same way, each written and read by these same two methods. clone
 * rebuilds an instance through the all-args constructor, and the remaining methods are plain
 * accessors over the fields.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Table record passed between Android components as a Parcelable. The parcel carries every field,
 * so a copy rebuilt from a parcel holds the same values the sender had.
 */
public class MesasTotalesMsr implements Parcelable, Cloneable{
    private String 	tiempo;
    private String 	nombre;
    private String 	tipoMesa;
    private String 	nombreGrupoMesa;

    private String 	mesId;
    private int 	status;
    private int 	sillas;
    private int 	formaMesa;
    private int 	tipo;
    private int 	moneda;
    /**
     * grupoMesa and reservacion start at -1, and renta and costo at zero, only for the no-arg
     * constructor. The other two constructors overwrite all four, and the all-args one can set
     * renta or costo to null.
     */
    private int 	grupoMesa			= -1;
    private int 	reservacion 		= -1;
    private BigDecimal renta			= BigDecimal.ZERO;
    private BigDecimal costo			= BigDecimal.ZERO;
    private long 	timestamp;
    private long 	horaServidor;

    private int 	zonaId;
    private int 	grupoStatus;
    private boolean auth;
    private int 	totalMesas;
    private boolean mesaTemporal;

    private int     src;
    private boolean verEspera;

    private boolean mesaSelect;

    /**
     * Nested tables of this same class; each element can hold its own list, so parcelling walks
     * the whole tree.
     */
    private ArrayList<MesasTotalesMsr> listMesasGrupo;

    private boolean tienTransferencia;
    /**
     * Boxed so it can be null; the parcel uses a flag byte to tell a null apart from a real id.
     */
    private Long    idVendedor;
    private int 	precio;

    /**
     * Leaves every field at its declared default: null strings, a null list and a null idVendedor,
     * zeros and false, except the four fields given defaults above.
     */
    public MesasTotalesMsr() {
    }


    /**
     * Must read in exactly the order writeToParcel writes. A Parcel carries no field names, so
     * adding, removing or reordering a field on only one side shifts every later read onto the
     * wrong values.
     */
    protected MesasTotalesMsr(Parcel in) {
        tiempo = in.readString();
        nombre = in.readString();
        tipoMesa = in.readString();
        nombreGrupoMesa = in.readString();
        mesId = in.readString();
        status = in.readInt();
        sillas = in.readInt();
        formaMesa = in.readInt();
        tipo = in.readInt();
        moneda = in.readInt();
        grupoMesa = in.readInt();
        reservacion = in.readInt();
        // The BigDecimals come back through Java serialization, matching the writeSerializable
        // calls in writeToParcel.
        renta = (BigDecimal) in.readSerializable();
        costo = (BigDecimal) in.readSerializable();
        timestamp = in.readLong();
        horaServidor = in.readLong();
        zonaId = in.readInt();
        grupoStatus = in.readInt();
        // Booleans travel as one byte each, written as 1 or 0; any nonzero byte reads back as
        // true.
        auth = in.readByte() != 0;
        totalMesas = in.readInt();
        mesaTemporal = in.readByte() != 0;
        src = in.readInt();
        verEspera = in.readByte() != 0;
        mesaSelect = in.readByte() != 0;
        // Rebuilds the nested tables with this class's own CREATOR, so each element runs this same
        // constructor.
        listMesasGrupo = in.createTypedArrayList(MesasTotalesMsr.CREATOR);
        tienTransferencia = in.readByte() != 0;
        // Reads the presence flag written by writeToParcel: 0 means idVendedor was null and no
        // long follows. For example, a null id takes just the byte 0, while an id of 42 is the
        // byte 1 followed by the long 42.
        if (in.readByte() == 0) {
            idVendedor = null;
        } else {
            idVendedor = in.readLong();
        }
        precio = in.readInt();
    }

    /**
     * Takes every field in declaration order, and clone passes its arguments in this same order.
     * Many neighbouring parameters are ints, so swapping two of them would still compile.
     */
    public MesasTotalesMsr(String tiempo, String nombre, String tipoMesa, String nombreGrupoMesa, String mesId, int status
            , int sillas, int formaMesa, int tipo, int moneda, int grupoMesa, int reservacion, BigDecimal renta
            , BigDecimal costo, long timestamp, long horaServidor, int zonaId, int grupoStatus, boolean auth
            , int totalMesas, boolean mesaTemporal, int src, boolean verEspera, boolean mesaSelect, ArrayList<MesasTotalesMsr> listMesasGrupo
    , boolean tienTransferencia, Long idVendedor, int precio) {
        this.tiempo = tiempo;
        this.nombre = nombre;
        this.tipoMesa = tipoMesa;
        this.nombreGrupoMesa = nombreGrupoMesa;
        this.mesId = mesId;
        this.status = status;
        this.sillas = sillas;
        this.formaMesa = formaMesa;
        this.tipo = tipo;
        this.moneda = moneda;
        this.grupoMesa = grupoMesa;
        this.reservacion = reservacion;
        this.renta = renta;
        this.costo = costo;
        this.timestamp = timestamp;
        this.horaServidor = horaServidor;
        this.zonaId = zonaId;
        this.grupoStatus = grupoStatus;
        this.auth = auth;
        this.totalMesas = totalMesas;
        this.mesaTemporal = mesaTemporal;
        this.src = src;
        this.verEspera = verEspera;
        this.mesaSelect = mesaSelect;
        this.listMesasGrupo = listMesasGrupo;
        this.tienTransferencia = tienTransferencia;
        this.idVendedor = idVendedor;
        this.precio = precio;
    }


    /**
     * The Parcel constructor mirrors this write order step for step, so any change here has to be
     * made there too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tiempo);
        dest.writeString(nombre);
        dest.writeString(tipoMesa);
        dest.writeString(nombreGrupoMesa);
        dest.writeString(mesId);
        dest.writeInt(status);
        dest.writeInt(sillas);
        dest.writeInt(formaMesa);
        dest.writeInt(tipo);
        dest.writeInt(moneda);
        dest.writeInt(grupoMesa);
        dest.writeInt(reservacion);
        dest.writeSerializable(renta);
        dest.writeSerializable(costo);
        dest.writeLong(timestamp);
        dest.writeLong(horaServidor);
        dest.writeInt(zonaId);
        dest.writeInt(grupoStatus);
        dest.writeByte((byte) (auth ? 1 : 0));
        dest.writeInt(totalMesas);
        dest.writeByte((byte) (mesaTemporal ? 1 : 0));
        dest.writeInt(src);
        dest.writeByte((byte) (verEspera ? 1 : 0));
        dest.writeByte((byte) (mesaSelect ? 1 : 0));
        // Writes the nested tables by calling writeToParcel on each element.
        dest.writeTypedList(listMesasGrupo);
        dest.writeByte((byte) (tienTransferencia ? 1 : 0));
        // A flag byte goes before idVendedor because a null Long cannot be unboxed for writeLong;
        // doing so would throw.
        if (idVendedor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(idVendedor);
        }
        dest.writeInt(precio);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild instances, and the Parcel constructor also uses it for the
     * nested listMesasGrupo.
     */
    public static final Creator<MesasTotalesMsr> CREATOR = new Creator<MesasTotalesMsr>() {
        @Override
        public MesasTotalesMsr createFromParcel(Parcel in) {
            return new MesasTotalesMsr(in);
        }

        @Override
        public MesasTotalesMsr[] newArray(int size) {
            return new MesasTotalesMsr[size];
        }
    };

    /**
     * Builds a new instance from the current field values instead of calling Object.clone. The
     * strings, BigDecimals and idVendedor are immutable, but listMesasGrupo is the same list
     * object. Adding or removing nested tables on the copy therefore also changes the original.
     */
    @Override
    public MesasTotalesMsr clone() throws  CloneNotSupportedException{
        return new MesasTotalesMsr(tiempo, nombre, tipoMesa, nombreGrupoMesa, mesId, status, sillas, formaMesa, tipo, moneda
                , grupoMesa, reservacion, renta, costo, timestamp, horaServidor, zonaId, grupoStatus, auth, totalMesas
                , mesaTemporal, src, verEspera, mesaSelect, listMesasGrupo, tienTransferencia, idVendedor, precio);
    }

    public String getTiempo() { return tiempo; }

    public void setTiempo(String tiempo) { this.tiempo = tiempo; }

    public String getNombre() { return nombre; }

    public void setNombre(String nombre) { this.nombre = nombre; }

    public String getTipoMesa() { return tipoMesa; }

    public void setTipoMesa(String tipoMesa) { this.tipoMesa = tipoMesa; }

    public String getNombreGrupoMesa() { return nombreGrupoMesa; }

    public void setNombreGrupoMesa(String nombreGrupoMesa) { this.nombreGrupoMesa = nombreGrupoMesa; }

    public String getMesId() { return mesId; }

    public void setMesId(String mesId) { this.mesId = mesId; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public int getSillas() { return sillas; }

    public void setSillas(int sillas) { this.sillas = sillas; }

    public int getFormaMesa() { return formaMesa; }

    public void setFormaMesa(int formaMesa) { this.formaMesa = formaMesa; }

    public int getTipo() { return tipo; }

    public void setTipo(int tipo) { this.tipo = tipo; }

    public int getMoneda() { return moneda; }

    public void setMoneda(int moneda) { this.moneda = moneda; }

    public int getGrupoMesa() { return grupoMesa; }

    public void setGrupoMesa(int grupoMesa) { this.grupoMesa = grupoMesa; }

    public int getReservacion() { return reservacion; }

    public void setReservacion(int reservacion) { this.reservacion = reservacion; }

    public BigDecimal getRenta() { return renta; }

    public void setRenta(BigDecimal renta) { this.renta = renta; }

    public BigDecimal getCosto() { return costo; }

    public void setCosto(BigDecimal costo) { this.costo = costo; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public long getHoraServidor() { return horaServidor; }

    public void setHoraServidor(long horaServidor) { this.horaServidor = horaServidor; }

    public int getZonaId() { return zonaId; }

    public void setZonaId(int zonaId) { this.zonaId = zonaId; }

    public int getGrupoStatus() { return grupoStatus; }

    public void setGrupoStatus(int grupoStatus) { this.grupoStatus = grupoStatus; }

    public boolean isAuth() { return auth; }

    public void setAuth(boolean auth) { this.auth = auth; }

    public int getTotalMesas() { return totalMesas; }

    public void setTotalMesas(int totalMesas) { this.totalMesas = totalMesas; }

    public boolean isMesaTemporal() { return mesaTemporal; }

    public void setMesaTemporal(boolean mesaTemporal) { this.mesaTemporal = mesaTemporal; }

    public int getSrc() { return src; }

    public void setSrc(int src) { this.src = src; }

    public boolean isVerEspera() { return verEspera; }

    public void setVerEspera(boolean verEspera) { this.verEspera = verEspera; }

    public boolean isMesaSelect() { return mesaSelect; }

    public void setMesaSelect(boolean mesaSelect) { this.mesaSelect = mesaSelect; }

    public ArrayList<MesasTotalesMsr> getListMesasGrupo() { return listMesasGrupo; }

    public void setListMesasGrupo(ArrayList<MesasTotalesMsr> listMesasGrupo) { this.listMesasGrupo = listMesasGrupo; }

    public boolean isTienTransferencia() { return tienTransferencia; }

    public void setTienTransferencia(boolean tienTransferencia) { this.tienTransferencia = tienTransferencia; }

    public Long getIdVendedor() { return idVendedor; }

    public void setIdVendedor(Long idVendedor) { this.idVendedor = idVendedor; }

    public int getPrecio() { return precio; }

    public void setPrecio(int precio) { this.precio = precio; }
}
