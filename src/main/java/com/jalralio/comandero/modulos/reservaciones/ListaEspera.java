/*
 * Holds one reservation or waiting-list entry and moves it between screens as a Parcelable. Apart
 * from the Parcel code, it is plain getters and setters. The Parcel constructor and writeToParcel
 * must stay in step field by field, since a Parcel carries no names, only values in order. The
 * detail dialog reads status, tipo, mesas and the text fields to build its view, and passes the
 * same object on to the tables dialog.
 */
package com.jalralio.comandero.modulos.reservaciones;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalralio.comandero.clases.WSListarMesas;

import java.util.ArrayList;

public class ListaEspera implements Parcelable {
    private long id; //identificador de reservacion
    private String cliente;//nombre del cliente
    private int comensales;// numero de comensales
    private String fechaSolicitud; // fecha y hora en que se solicito
    private String fecha;// fecha de la reservacion
    private ArrayList<WSListarMesas> mesas; // mesas asignadas de la lista de mesas de la zona
    private String comentario;//comentario de la reservacion
    private String telefono;// telefono del cliente
    private String mail;//correo del cliente
    /**
     * Values -1, 0, 2 and 3 each get their own title colour and button set in
     * DialogoDetalleReservacion.
     */
    private int status;// status de la reservacion
    /**
     * DialogoDetalleReservacion treats tipo 1 as having no reservation date or table count.
     */
    private int tipo;// tipo de la reservacion
    private long timestamplim; //fecha pero en long
    private long timestampres;//fecha pero en long
    private long timestampsol;//fecha pero en long

    public ListaEspera() {
    }

    /**
     * Stores the mesas list by reference, so later changes to that list show up in this object.
     */
    public ListaEspera(long id, String cliente, int comensales, String fechaSolicitud, String fecha, ArrayList<WSListarMesas> mesas, String comentario, String telefono, String mail, int status, int tipo, long timestamplim, long timestampres, long timestampsol) {
        this.id = id;
        this.cliente = cliente;
        this.comensales = comensales;
        this.fechaSolicitud = fechaSolicitud;
        this.fecha = fecha;
        this.mesas = mesas;
        this.comentario = comentario;
        this.telefono = telefono;
        this.mail = mail;
        this.status = status;
        this.tipo = tipo;
        this.timestamplim = timestamplim;
        this.timestampres = timestampres;
        this.timestampsol = timestampsol;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or moving a
     * field in one method without the other shifts every later value.
     */
    protected ListaEspera(Parcel in) {
        id = in.readLong();
        cliente = in.readString();
        comensales = in.readInt();
        fechaSolicitud = in.readString();
        fecha = in.readString();
        // A null list written by writeTypedList comes back as null, and an empty one comes back as
        // an empty list.
        mesas = in.createTypedArrayList(WSListarMesas.CREATOR);
        comentario = in.readString();
        telefono = in.readString();
        mail = in.readString();
        status = in.readInt();
        tipo = in.readInt();
        timestamplim = in.readLong();
        timestampres = in.readLong();
        timestampsol = in.readLong();
    }

    /**
     * Used by Parcel and Bundle.getParcelable to rebuild instances, as with the reservacion
     * argument of the detail dialog.
     */
    public static final Creator<ListaEspera> CREATOR = new Creator<ListaEspera>() {
        @Override
        public ListaEspera createFromParcel(Parcel in) {
            return new ListaEspera(in);
        }

        @Override
        public ListaEspera[] newArray(int size) {
            return new ListaEspera[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public int getComensales() {
        return comensales;
    }

    public void setComensales(int comensales) {
        this.comensales = comensales;
    }

    public String getFechaSolicitud() {
        return fechaSolicitud;
    }

    public void setFechaSolicitud(String fechaSolicitud) {
        this.fechaSolicitud = fechaSolicitud;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public ArrayList<WSListarMesas> getMesas() {
        return mesas;
    }

    public void setMesas(ArrayList<WSListarMesas> mesas) {
        this.mesas = mesas;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public long getTimestamplim() {
        return timestamplim;
    }

    public void setTimestamplim(long timestamplim) {
        this.timestamplim = timestamplim;
    }

    public long getTimestampres() {
        return timestampres;
    }

    public void setTimestampres(long timestampres) {
        this.timestampres = timestampres;
    }

    public long getTimestampsol() {
        return timestampsol;
    }

    public void setTimestampsol(long timestampsol) {
        this.timestampsol = timestampsol;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cliente);
        dest.writeInt(comensales);
        dest.writeString(fechaSolicitud);
        dest.writeString(fecha);
        // Each table entry is written by its own writeToParcel and rebuilt with
        // WSListarMesas.CREATOR on the reading side.
        dest.writeTypedList(mesas);
        dest.writeString(comentario);
        dest.writeString(telefono);
        dest.writeString(mail);
        dest.writeInt(status);
        dest.writeInt(tipo);
        dest.writeLong(timestamplim);
        dest.writeLong(timestampres);
        dest.writeLong(timestampsol);
    }
}
