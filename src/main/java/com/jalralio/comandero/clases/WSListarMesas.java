/*
 * Carries one zone of tables, made of its zmeId, name, type and a list of MesaList entries, each
 * holding one table's values such as status, seats, two BigDecimal amounts and two long time
 * values. The outer class implements Parcelable so it can be written into an Android Parcel, but
 * only the three scalar fields are written; the table list is not, so an object rebuilt from a
 * Parcel has mesaList null. writeToParcel and the Parcel constructor must handle fields in the
 * same order.
 */
package com.jalralio.comandero.clases;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WSListarMesas implements Parcelable {

    private int zmeId;
    private String nombre;
    private int tipo;

    /**
     * Non-static inner class: each entry keeps a hidden reference to the WSListarMesas that
     * created it, outside code needs an enclosing instance as in zona.new MesaList(), and it is
     * not Parcelable itself.
     */
    public class MesaList {

        private String tiempo;
        /**
         * nombre and tipo shadow the outer class's fields of the same names; inside MesaList they
         * mean the table's own values, and the zone's values must be reached through
         * WSListarMesas.this.
         */
        private String nombre;
        private String tipoMesa;
        private int mesId;
        private int status;
        private int sillas;
        private int formaMesa;
        private int tipo;
        private int moneda;
        /**
         * With the no-arg constructor grupoMesa and reservacion start at -1 rather than Java's
         * default 0, and renta and costo start at zero rather than null; the full constructor
         * overwrites all four with whatever is passed, including null.
         */
        private int grupoMesa = -1;
        private int reservacion = -1;
        private BigDecimal renta = BigDecimal.ZERO;
        private BigDecimal costo = BigDecimal.ZERO;
        /**
         * timestamp and horaServidor are stored as given; nothing in this class converts or
         * compares them.
         */
        private long timestamp;
        private long horaServidor;
        private int grupoStatus;
        private boolean auth;
        private int precio;

        public MesaList() {
        }

        /**
         * Assigns every field in parameter order; many neighbours share type int, so swapping two
         * arguments such as sillas and formaMesa compiles silently and stores the wrong values.
         */
        public MesaList(String tiempo, String nombre, String tipoMesa, int mesId, int status, int sillas, int formaMesa, int tipo, int moneda, int grupoMesa, int reservacion, BigDecimal renta, BigDecimal costo, long timestamp, long horaServidor, int grupoStatus, boolean auth, int precio) {
            this.tiempo = tiempo;
            this.nombre = nombre;
            this.tipoMesa = tipoMesa;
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
            this.grupoStatus = grupoStatus;
            this.auth = auth;
            this.precio = precio;
        }

        public String getTiempo() {
            return tiempo;
        }

        public void setTiempo(String tiempo) {
            this.tiempo = tiempo;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }


        public String getTipoMesa() {
            return tipoMesa;
        }

        public void setTipoMesa(String tipoMesa) {
            this.tipoMesa = tipoMesa;
        }

        public int getMesId() {
            return mesId;
        }

        public void setMesId(int mesId) {
            this.mesId = mesId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSillas() {
            return sillas;
        }

        public void setSillas(int sillas) {
            this.sillas = sillas;
        }

        public int getFormaMesa() {
            return formaMesa;
        }

        public void setFormaMesa(int formaMesa) {
            this.formaMesa = formaMesa;
        }

        public int getTipo() {
            return tipo;
        }

        public void setTipo(int tipo) {
            this.tipo = tipo;
        }

        public int getMoneda() {
            return moneda;
        }

        public void setMoneda(int moneda) {
            this.moneda = moneda;
        }

        public int getGrupoMesa() {
            return grupoMesa;
        }

        public void setGrupoMesa(int grupoMesa) {
            this.grupoMesa = grupoMesa;
        }

        public int getReservacion() {
            return reservacion;
        }

        public void setReservacion(int reservacion) {
            this.reservacion = reservacion;
        }

        public BigDecimal getRenta() {
            return renta;
        }

        public void setRenta(BigDecimal renta) {
            this.renta = renta;
        }

        public BigDecimal getCosto() {
            return costo;
        }

        public void setCosto(BigDecimal costo) {
            this.costo = costo;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getHoraServidor() {
            return horaServidor;
        }

        public void setHoraServidor(long horaServidor) {
            this.horaServidor = horaServidor;
        }

        public int getGrupoStatus() {
            return grupoStatus;
        }

        public void setGrupoStatus(int grupoStatus) {
            this.grupoStatus = grupoStatus;
        }

        public boolean isAuth() {
            return auth;
        }

        public void setAuth(boolean auth) {
            this.auth = auth;
        }

        public int getPrecio() {
            return precio;
        }

        public void setPrecio(int precio) {
            this.precio = precio;
        }
    }

    public WSListarMesas() {
    }

    public WSListarMesas(int zmeId, String nombre, int tipo, ArrayList<MesaList> mesaList) {
        this.zmeId = zmeId;
        this.nombre = nombre;
        this.tipo = tipo;
        this.mesaList = mesaList;
    }

    /**
     * Has no initializer, so it is null after the no-arg constructor and after Parcel
     * reconstruction until setMesaList runs.
     */
    private ArrayList<MesaList> mesaList;

    public int getZmeId() {
        return zmeId;
    }

    public void setZmeId(int zmeId) {
        this.zmeId = zmeId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<MesaList> getMesaList() {
        return mesaList;
    }

    public void setMesaList(ArrayList<MesaList> mesaList) {
        this.mesaList = mesaList;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, String, int. A new field must go at
     * the same position in both methods; otherwise a later read picks up the wrong value, e.g.
     * reading tipo where nombre was written.
     */
    protected WSListarMesas(Parcel in) {
        zmeId = in.readInt();
        nombre = in.readString();
        tipo = in.readInt();
    }

    /**
     * Parcelable requires this static field to rebuild objects; createFromParcel delegates to the
     * protected constructor, and newArray returns an array of the given size whose slots are all
     * null.
     */
    public static final Creator<WSListarMesas> CREATOR = new Creator<WSListarMesas>() {
        @Override
        public WSListarMesas createFromParcel(Parcel in) {
            return new WSListarMesas(in);
        }

        @Override
        public WSListarMesas[] newArray(int size) {
            return new WSListarMesas[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says no special contents such as file descriptors are flattened into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument i is not consulted; the three values go out in the order the Parcel
        // constructor reads them back.
        parcel.writeInt(zmeId);
        parcel.writeString(nombre);
        parcel.writeInt(tipo);
    }
}
