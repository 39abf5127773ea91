/*
 * Holds a customer's full record, including the server id cliId, and lets it cross Android
 * component boundaries as a Parcelable. The Parcel constructor and writeToParcel must stay in
 * lockstep: writeToParcel appends each field in a fixed sequence, and the constructor reads them
 * back in that same sequence. CREATOR is the entry point Android uses to rebuild instances. Once
 * built, an instance exposes only getters, so its fields are set only by one of the three
 * constructors.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * A customer's full record: the obtenerCliente and crearCliente responses, and the body of
 * editarCliente. The form keeps the municipality in ciudad. foto is null when the customer has no
 * photo.
 */
public class EditarCliente implements Parcelable {

    /**
     * Unlike AgregarCliente, this record carries its id, which the no-arg constructor leaves at 0.
     */
    private int cliId;
    private String nombre;
    private String representante;
    private String domicilio;
    private String noExt;
    private String noInt;
    private String localidad;
    private String ciudad;
    private String estado;
    private String pais;
    private String codigoPostal;
    private String colonia;
    private String rfc;
    private String curp;
    private String telefono;
    private String celular;
    private String mail;
    private String comentario;
    private int status;
    /**
     * BigDecimal keeps the exact decimal and its scale, so 1500.50 stays distinct from 1500.5 in
     * text form. It may be null, and both Parcel methods handle that case.
     */
    private BigDecimal limite;
    private int precio;
    private int diasCredito;
    private boolean retener;
    private boolean desglosarIEPS;
    private boolean notificar;
    private String clave;
    private String foto;
    private String huella;
    private String muestra;
    private String usoCfdi;

    /**
     * Leaves cliId, status, precio and diasCredito at 0, the three flags false, and limite and
     * every String null.
     */
    public EditarCliente() {
    }

    /**
     * Takes all 30 fields in declaration order. Many neighbours share the String type, so a
     * swapped argument compiles and shows up only in the data.
     */
    public EditarCliente(int cliId, String nombre, String representante, String domicilio, String noExt, String noInt, String localidad, String ciudad, String estado, String pais, String codigoPostal, String colonia, String rfc, String curp, String telefono, String celular, String mail, String comentario, int status, BigDecimal limite, int precio, int diasCredito, boolean retener, boolean desglosarIEPS, boolean notificar, String clave, String foto, String huella, String muestra, String usoCfdi) {
        this.cliId = cliId;
        this.nombre = nombre;
        this.representante = representante;
        this.domicilio = domicilio;
        this.noExt = noExt;
        this.noInt = noInt;
        this.localidad = localidad;
        this.ciudad = ciudad;
        this.estado = estado;
        this.pais = pais;
        this.codigoPostal = codigoPostal;
        this.colonia = colonia;
        this.rfc = rfc;
        this.curp = curp;
        this.telefono = telefono;
        this.celular = celular;
        this.mail = mail;
        this.comentario = comentario;
        this.status = status;
        this.limite = limite;
        this.precio = precio;
        this.diasCredito = diasCredito;
        this.retener = retener;
        this.desglosarIEPS = desglosarIEPS;
        this.notificar = notificar;
        this.clave = clave;
        this.foto = foto;
        this.huella = huella;
        this.muestra = muestra;
        this.usoCfdi = usoCfdi;
    }

    /**
     * Reads must follow the exact order and types of writeToParcel. limite travels as its
     * decimal text (null stays null) and each boolean as one byte.
     */
    protected EditarCliente(Parcel in) {
        cliId = in.readInt();
        nombre = in.readString();
        representante = in.readString();
        domicilio = in.readString();
        noExt = in.readString();
        noInt = in.readString();
        localidad = in.readString();
        ciudad = in.readString();
        estado = in.readString();
        pais = in.readString();
        codigoPostal = in.readString();
        colonia = in.readString();
        rfc = in.readString();
        curp = in.readString();
        telefono = in.readString();
        celular = in.readString();
        mail = in.readString();
        comentario = in.readString();
        // status is the first int after the 17 Strings. Reading it one slot early or late would
        // consume String bytes as an int and misalign every later field.
        status = in.readInt();
        String limiteTexto = in.readString();
        limite = limiteTexto == null ? null : new BigDecimal(limiteTexto);
        precio = in.readInt();
        diasCredito = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        retener = in.readByte() != 0;
        desglosarIEPS = in.readByte() != 0;
        notificar = in.readByte() != 0;
        clave = in.readString();
        foto = in.readString();
        huella = in.readString();
        muestra = in.readString();
        usoCfdi = in.readString();
    }

    /**
     * Adding a field means inserting one write here and the matching read in the Parcel
     * constructor at the same position; appending both at the end keeps them aligned most easily.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cliId);
        dest.writeString(nombre);
        dest.writeString(representante);
        dest.writeString(domicilio);
        dest.writeString(noExt);
        dest.writeString(noInt);
        dest.writeString(localidad);
        dest.writeString(ciudad);
        dest.writeString(estado);
        dest.writeString(pais);
        dest.writeString(codigoPostal);
        dest.writeString(colonia);
        dest.writeString(rfc);
        dest.writeString(curp);
        dest.writeString(telefono);
        dest.writeString(celular);
        dest.writeString(mail);
        dest.writeString(comentario);
        dest.writeInt(status);
        // toString may use exponent form, for example 1E+3, but the BigDecimal(String) constructor
        // parses that back to the same value and scale, so the round trip is exact.
        dest.writeString(limite == null ? null : limite.toString());
        dest.writeInt(precio);
        dest.writeInt(diasCredito);
        dest.writeByte((byte) (retener ? 1 : 0));
        dest.writeByte((byte) (desglosarIEPS ? 1 : 0));
        dest.writeByte((byte) (notificar ? 1 : 0));
        dest.writeString(clave);
        dest.writeString(foto);
        dest.writeString(huella);
        dest.writeString(muestra);
        dest.writeString(usoCfdi);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it
     * cannot be renamed or made non-public.
     */
    public static final Creator<EditarCliente> CREATOR = new Creator<EditarCliente>() {
        @Override
        public EditarCliente createFromParcel(Parcel in) {
            return new EditarCliente(in);
        }

        @Override
        public EditarCliente[] newArray(int size) {
            return new EditarCliente[size];
        }
    };

    /**
     * Getters return the field references directly; since Strings and BigDecimal are immutable,
     * callers cannot change the record through them.
     */
    public int getCliId() {
        return cliId;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRepresentante() {
        return representante;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public String getNoExt() {
        return noExt;
    }

    public String getNoInt() {
        return noInt;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getEstado() {
        return estado;
    }

    public String getPais() {
        return pais;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getColonia() {
        return colonia;
    }

    public String getRfc() {
        return rfc;
    }

    public String getCurp() {
        return curp;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getCelular() {
        return celular;
    }

    public String getMail() {
        return mail;
    }

    public String getComentario() {
        return comentario;
    }

    public int getStatus() {
        return status;
    }

    public BigDecimal getLimite() {
        return limite;
    }

    public int getPrecio() {
        return precio;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public boolean isRetener() {
        return retener;
    }

    public boolean isDesglosarIEPS() {
        return desglosarIEPS;
    }

    public boolean isNotificar() {
        return notificar;
    }

    public String getClave() {
        return clave;
    }

    public String getFoto() {
        return foto;
    }

    public String getHuella() {
        return huella;
    }

    public String getMuestra() {
        return muestra;
    }

    public String getUsoCfdi() {
        return usoCfdi;
    }
}
