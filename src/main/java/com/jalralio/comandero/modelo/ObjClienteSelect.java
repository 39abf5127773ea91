/*
 * Holds the selection passed between screens and is Parcelable so it can ride in a Bundle. The
 * outer object writes its two boxed fields with writeValue, hands the contact data to the nested
 * DatosCliente through writeParcelable, and finishes with origen; reading mirrors that sequence.
 * DatosCliente is Parcelable with its own CREATOR. pedidoDom is fixed at construction, while the
 * other three fields can be replaced through setters.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer chosen for the current order or reservation: whether it is a home delivery, the
 * customer's id (null when none was picked from the catalog), the contact data and the screen that
 * started the choice (origen).
 */
public class ObjClienteSelect implements Parcelable {

    /**
     * This field is boxed, so it can be null as well as true or false; unboxing a null into a
     * boolean, as in if (getPedidoDom()), throws NullPointerException.
     */
    private Boolean pedidoDom;
    private Integer idCliente;
    private DatosCliente datosCliente;
    private String origen;

    public ObjClienteSelect(Boolean pedidoDom, Integer idCliente, DatosCliente datosCliente, String origen) {
        this.pedidoDom = pedidoDom;
        this.idCliente = idCliente;
        this.datosCliente = datosCliente;
        this.origen = origen;
    }

    /**
     * Reads must follow the exact order and types of writeToParcel. The boxed fields travel with
     * writeValue, so null survives the trip.
     */
    protected ObjClienteSelect(Parcel in) {
        pedidoDom = (Boolean) in.readValue(Boolean.class.getClassLoader());
        idCliente = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null datosCliente written by writeParcelable comes back null here. Otherwise the class
        // loader lets Parcel find DatosCliente.CREATOR.
        datosCliente = in.readParcelable(DatosCliente.class.getClassLoader());
        origen = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before each value, so the reader can tell a null apart from
        // a Boolean or an Integer.
        dest.writeValue(pedidoDom);
        dest.writeValue(idCliente);
        dest.writeParcelable(datosCliente, flags);
        dest.writeString(origen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR when rebuilding from a Parcel, so it must
     * stay public, static and named exactly this.
     */
    public static final Creator<ObjClienteSelect> CREATOR = new Creator<ObjClienteSelect>() {
        @Override
        public ObjClienteSelect createFromParcel(Parcel in) {
            return new ObjClienteSelect(in);
        }

        @Override
        public ObjClienteSelect[] newArray(int size) {
            return new ObjClienteSelect[size];
        }
    };

    public Boolean getPedidoDom() {
        return pedidoDom;
    }

    public Integer getIdCliente() {
        return idCliente;
    }

    /**
     * Setters replace only the reference. The DatosCliente passed in is shared, not copied, so
     * later edits made through its setNombre also show in this selection.
     */
    public void setIdCliente(Integer idCliente) {
        this.idCliente = idCliente;
    }

    public DatosCliente getDatosCliente() {
        return datosCliente;
    }

    public void setDatosCliente(DatosCliente datosCliente) {
        this.datosCliente = datosCliente;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    /**
     * The customer's contact and address data. The no-arg constructor leaves every field null.
     */
    public static class DatosCliente implements Parcelable {

        private String nombre;
        private String calle;
        private String noExterior;
        private String noInt;
        private String colonia;
        private String ciudad;
        private String estado;
        private String telefono;
        private String codigoPostal;
        private String correo;
        private String comentario;

        /**
         * setNombre is the only setter, so an instance built with this constructor can gain a name
         * afterwards but no other field.
         */
        public DatosCliente() {
        }

        /**
         * Takes the eleven Strings in declaration order. Because they all share one type, a
         * swapped pair such as colonia and ciudad compiles and shows up only in the data.
         */
        public DatosCliente(String nombre, String calle, String noExterior, String noInt, String colonia, String ciudad, String estado, String telefono, String codigoPostal, String correo, String comentario) {
            this.nombre = nombre;
            this.calle = calle;
            this.noExterior = noExterior;
            this.noInt = noInt;
            this.colonia = colonia;
            this.ciudad = ciudad;
            this.estado = estado;
            this.telefono = telefono;
            this.codigoPostal = codigoPostal;
            this.correo = correo;
            this.comentario = comentario;
        }

        /**
         * Reads in the order writeToParcel writes.
         */
        protected DatosCliente(Parcel in) {
            nombre = in.readString();
            calle = in.readString();
            noExterior = in.readString();
            noInt = in.readString();
            colonia = in.readString();
            ciudad = in.readString();
            estado = in.readString();
            telefono = in.readString();
            codigoPostal = in.readString();
            correo = in.readString();
            comentario = in.readString();
        }

        /**
         * Makes eleven writeString calls, one per field; any new field needs a write here and a
         * read at the same place in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nombre);
            dest.writeString(calle);
            dest.writeString(noExterior);
            dest.writeString(noInt);
            dest.writeString(colonia);
            dest.writeString(ciudad);
            dest.writeString(estado);
            dest.writeString(telefono);
            dest.writeString(codigoPostal);
            dest.writeString(correo);
            dest.writeString(comentario);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's readParcelable finds this field, so it too must keep the name CREATOR
         * and stay public and static.
         */
        public static final Creator<DatosCliente> CREATOR = new Creator<DatosCliente>() {
            @Override
            public DatosCliente createFromParcel(Parcel in) {
                return new DatosCliente(in);
            }

            @Override
            public DatosCliente[] newArray(int size) {
                return new DatosCliente[size];
            }
        };

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getCalle() {
            return calle;
        }

        public String getNoExterior() {
            return noExterior;
        }

        public String getNoInt() {
            return noInt;
        }

        public String getColonia() {
            return colonia;
        }

        public String getCiudad() {
            return ciudad;
        }

        public String getEstado() {
            return estado;
        }

        public String getTelefono() {
            return telefono;
        }

        public String getCodigoPostal() {
            return codigoPostal;
        }

        public String getCorreo() {
            return correo;
        }

        public String getComentario() {
            return comentario;
        }
    }
}
