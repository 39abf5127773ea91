/*
 * Carries one page of client search results between Android components as a Parcelable: the
 * current page, the maximum page value and the clients on that page. Each client is a nested
 * listaElementos, itself Parcelable, which the outer class writes as a list and reads back with
 * its own class loader. Both classes rebuild themselves from a Parcel through a CREATOR, reading
 * fields in the order their writeToParcel wrote them.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BuscarClientes implements Parcelable {
    private int pagina;
    /**
     * Exposed through getMaxPagina, setMaxPagina and the maxPagina constructor argument, even
     * though the field itself is named maxPag.
     */
    private int maxPag;
    private ArrayList<listaElementos> listaElementos;

    public BuscarClientes() {
    }

    public BuscarClientes(int pagina, int maxPagina, ArrayList<listaElementos> listaElementos) {
        this.pagina = pagina;
        this.maxPag = maxPagina;
        this.listaElementos = listaElementos;
    }

    /**
     * Reads fields in the order writeToParcel writes them, pagina, maxPag, then the client list.
     * Changing one side without the other shifts every value read.
     */
    @SuppressWarnings("unchecked")
    protected BuscarClientes(Parcel in) {
        pagina = in.readInt();
        maxPag = in.readInt();
        // The class loader lets the reader find listaElementos, whose CREATOR rebuilds each
        // element; the cast is unchecked because readArrayList returns a raw list.
        listaElementos = (ArrayList<listaElementos>) in.readArrayList(BuscarClientes.class.getClassLoader());
    }

    /**
     * Android needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BuscarClientes> CREATOR = new Creator<BuscarClientes>() {
        @Override
        public BuscarClientes createFromParcel(Parcel in) {
            return new BuscarClientes(in);
        }

        @Override
        public BuscarClientes[] newArray(int size) {
            return new BuscarClientes[size];
        }
    };

    public int getPagina() {
        return pagina;
    }

    public void setPagina(int pagina) {
        this.pagina = pagina;
    }

    public int getMaxPagina() {
        return maxPag;
    }

    public void setMaxPagina(int maxPagina) {
        this.maxPag = maxPagina;
    }

    public ArrayList<listaElementos> getListaElementos() {
        return listaElementos;
    }

    public void setListaElementos(ArrayList<listaElementos> listaElementos) {
        this.listaElementos = listaElementos;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(pagina);
        parcel.writeInt(maxPag);
        // writeList stores each element with its type so that readArrayList can rebuild it; the
        // list goes last to match the read order.
        parcel.writeList(listaElementos);
    }

    /**
     * One client row from the search: an id, clave, contact strings and a foto flag.
     */
    public static class listaElementos implements Parcelable{
        private int cliId;
        private String clave;
        private String nombre;
        private String representante;
        private String telefono;
        private String celular;
        private String mail;
        private boolean foto;

        public listaElementos() {
        }

        public listaElementos(int cliId, String clave, String nombre, String representante, String telefono, String celular, String mail, boolean foto) {
            this.cliId = cliId;
            this.clave = clave;
            this.nombre = nombre;
            this.representante = representante;
            this.telefono = telefono;
            this.celular = celular;
            this.mail = mail;
            this.foto = foto;
        }

        /**
         * Reads in the exact order writeToParcel writes: cliId, then the six strings, then foto.
         */
        protected listaElementos(Parcel in) {
            cliId = in.readInt();
            clave = in.readString();
            nombre = in.readString();
            representante = in.readString();
            telefono = in.readString();
            celular = in.readString();
            mail = in.readString();
            // foto travels as a byte written as 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            foto = in.readByte() != 0;
        }

        /**
         * readArrayList in the outer class uses this creator when it meets a listaElementos in the
         * list.
         */
        public static final Creator<listaElementos> CREATOR = new Creator<listaElementos>() {
            @Override
            public listaElementos createFromParcel(Parcel in) {
                return new listaElementos(in);
            }

            @Override
            public listaElementos[] newArray(int size) {
                return new listaElementos[size];
            }
        };

        public int getCliId() {
            return cliId;
        }

        public void setCliId(int cliId) {
            this.cliId = cliId;
        }

        public String getClave() {
            return clave;
        }

        public void setClave(String clave) {
            this.clave = clave;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

        public String getRepresentante() {
            return representante;
        }

        public void setRepresentante(String representante) {
            this.representante = representante;
        }

        public String getTelefono() {
            return telefono;
        }

        public void setTelefono(String telefono) {
            this.telefono = telefono;
        }

        public String getCelular() {
            return celular;
        }

        public void setCelular(String celular) {
            this.celular = celular;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public boolean isFoto() {
            return foto;
        }

        public void setFoto(boolean foto) {
            this.foto = foto;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(cliId);
            parcel.writeString(clave);
            parcel.writeString(nombre);
            parcel.writeString(representante);
            parcel.writeString(telefono);
            parcel.writeString(celular);
            parcel.writeString(mail);
            parcel.writeByte((byte) (foto ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
