/*
 * Carries an account to be charged: table group and zone names, client and seller ids and names,
 * BigDecimal totals, discounts, an adjustment and change, int monId, precio and tipo values, a
 * date string, two flags, an optional idEnvio and a list of CuentaDetalleCom lines. It has only a
 * no-argument constructor, so callers fill it through setters, and it crosses Android components
 * as a Parcelable. writeToParcel and the Parcel constructor, reached through CREATOR, walk the
 * fields in one fixed order, so any field added or moved must be changed in both.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CuentaCobrar implements Parcelable {
    private long grmId;
    private String nombreGrupoMesa;
    private String nombreZona;
    private long cliId;
    private String cliente;
    private long venId;
    private String vendedor;
    private String aliasVendedor;
    private BigDecimal total;
    private BigDecimal totalMon;
    private BigDecimal ajuste;
    private BigDecimal totalDescuento;
    private BigDecimal totalDescuentoMon;
    private int monId;
    private int precio;
    private int tipo;
    private String fecha;
    private boolean temporal;
    /**
     * Boxed so it can be absent. It is the only field sent with a separate presence byte.
     */
    private Long idEnvio;
    private BigDecimal cambio;
    private ArrayList<CuentaDetalleCom> detalle;
    private boolean cajaRapida;

    /**
     * Leaves every reference field null and every number zero. All values come from setters or
     * from the Parcel constructor.
     */
    public CuentaCobrar() {
    }

    /**
     * Reads each value in the order writeToParcel wrote it. The sequence long, two strings, long,
     * string, long, two strings, five BigDecimals, three ints, string and byte must line up
     * exactly, or every later read gets the wrong bytes.
     */
    protected CuentaCobrar(Parcel in) {
        grmId = in.readLong();
        nombreGrupoMesa = in.readString();
        nombreZona = in.readString();
        cliId = in.readLong();
        cliente = in.readString();
        venId = in.readLong();
        vendedor = in.readString();
        aliasVendedor = in.readString();
        // BigDecimal has no Parcel method of its own, so each amount travels as a Serializable and
        // is cast back. A null amount written by writeSerializable comes back as null.
        total = (BigDecimal) in.readSerializable();
        totalMon = (BigDecimal) in.readSerializable();
        ajuste = (BigDecimal) in.readSerializable();
        totalDescuento = (BigDecimal) in.readSerializable();
        totalDescuentoMon = (BigDecimal) in.readSerializable();
        monId = in.readInt();
        precio = in.readInt();
        tipo = in.readInt();
        fecha = in.readString();
        temporal = in.readByte() != 0;
        // Presence byte: 0 means idEnvio was null and no long follows; otherwise the next long is
        // the value. For example, idEnvio 42 is written as byte 1 then long 42, and is read back
        // as 42.
        if (in.readByte() == 0) {
            idEnvio = null;
        } else {
            idEnvio = in.readLong();
        }
        cambio = (BigDecimal) in.readSerializable();
        // Rebuilds the detail list written by writeList, using CuentaDetalleCom's class loader to
        // load element classes. A null list comes back as null.
        detalle = in.readArrayList(CuentaDetalleCom.class.getClassLoader());
        // Read last because writeToParcel writes it last.
        cajaRapida = in.readByte() != 0;
    }

    public static final Creator<CuentaCobrar> CREATOR = new Creator<CuentaCobrar>() {
        @Override
        public CuentaCobrar createFromParcel(Parcel in) {
            return new CuentaCobrar(in);
        }

        @Override
        public CuentaCobrar[] newArray(int size) {
            return new CuentaCobrar[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(grmId);
        dest.writeString(nombreGrupoMesa);
        dest.writeString(nombreZona);
        dest.writeLong(cliId);
        dest.writeString(cliente);
        dest.writeLong(venId);
        dest.writeString(vendedor);
        dest.writeString(aliasVendedor);
        // Amounts are written in the same order the constructor casts them back: total, totalMon,
        // ajuste, totalDescuento, totalDescuentoMon.
        dest.writeSerializable(total);
        dest.writeSerializable(totalMon);
        dest.writeSerializable(ajuste);
        dest.writeSerializable(totalDescuento);
        dest.writeSerializable(totalDescuentoMon);
        dest.writeInt(monId);
        dest.writeInt(precio);
        dest.writeInt(tipo);
        dest.writeString(fecha);
        dest.writeByte((byte) (temporal ? 1 : 0));
        // Writes the presence byte that the reader checks before reading a long, so a null idEnvio
        // adds no long to the parcel.
        if (idEnvio == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(idEnvio);
        }
        dest.writeSerializable(cambio);
        // writeList writes each element through Parcel.writeValue, so each CuentaDetalleCom must
        // be a type writeValue accepts, such as Parcelable or Serializable.
        dest.writeList(detalle);
        dest.writeByte((byte) (cajaRapida ? 1 : 0));
    }

    public long getGrmId() {
        return grmId;
    }

    public void setGrmId(long grmId) {
        this.grmId = grmId;
    }

    public String getNombreGrupoMesa() {
        return nombreGrupoMesa;
    }

    public void setNombreGrupoMesa(String nombreGrupoMesa) {
        this.nombreGrupoMesa = nombreGrupoMesa;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public long getCliId() {
        return cliId;
    }

    public void setCliId(long cliId) {
        this.cliId = cliId;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public long getVenId() {
        return venId;
    }

    public void setVenId(long venId) {
        this.venId = venId;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getAliasVendedor() {
        return aliasVendedor;
    }

    public void setAliasVendedor(String aliasVendedor) {
        this.aliasVendedor = aliasVendedor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getTotalMon() {
        return totalMon;
    }

    public void setTotalMon(BigDecimal totalMon) {
        this.totalMon = totalMon;
    }

    public BigDecimal getAjuste() {
        return ajuste;
    }

    public void setAjuste(BigDecimal ajuste) {
        this.ajuste = ajuste;
    }

    public BigDecimal getTotalDescuento() {
        return totalDescuento;
    }

    public void setTotalDescuento(BigDecimal totalDescuento) {
        this.totalDescuento = totalDescuento;
    }

    public BigDecimal getTotalDescuentoMon() {
        return totalDescuentoMon;
    }

    public void setTotalDescuentoMon(BigDecimal totalDescuentoMon) {
        this.totalDescuentoMon = totalDescuentoMon;
    }

    public int getMonId() {
        return monId;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    public int getPrecio() {
        return precio;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public boolean isTemporal() {
        return temporal;
    }

    public void setTemporal(boolean temporal) {
        this.temporal = temporal;
    }

    public Long getIdEnvio() {
        return idEnvio;
    }

    public void setIdEnvio(Long idEnvio) {
        this.idEnvio = idEnvio;
    }

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        this.cambio = cambio;
    }

    public ArrayList<CuentaDetalleCom> getDetalle() {
        return detalle;
    }

    public void setDetalle(ArrayList<CuentaDetalleCom> detalle) {
        this.detalle = detalle;
    }

    public boolean isCajaRapida() {
        return cajaRapida;
    }

    public void setCajaRapida(boolean cajaRapida) {
        this.cajaRapida = cajaRapida;
    }
}
