/*
 * Carries one row of the connections table as an object. It can be built from a query cursor or
 * from explicit values, and passed between Android components through a Parcel. The Parcel
 * constructor must read the fields in the exact order that writeToParcel writes them.
 */
package com.jalralio.comandero.sqlite.modelo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Conexiones  implements Parcelable {

    /**
     * Boxed so it can be null, as for a connection not yet stored; the Parcel format keeps that
     * null.
     */
    private Integer connId;
    private String alias;
    private String nombre;
    private String logo;
    private String localIp;
    private String globalDns;
    private String telefono;




    public Conexiones() {
    }

    public Conexiones(Integer connId, String alias, String nombre, String logo, String localIp, String globalDns, String telefono) { //Constructor completo
        this.connId = connId;
        this.alias = alias;
        this.nombre = nombre;
        this.logo = logo;
        this.localIp = localIp;
        this.globalDns = globalDns;
        this.telefono = telefono;
    }

    /**
     * Reads columns by index 0 to 6, matching the column order of the table's creation script, so
     * it relies on a SELECT * and on a cursor already moved onto a row.
     */
    public Conexiones(Cursor c){ //Constructor de conexion que podremos usar al recuperar nuestra conexion
        this.connId = c.getInt(0);
        this.alias = c.getString(1);
        this.nombre = c.getString(2);
        this.logo = c.getString(3);
        this.localIp = c.getString(4);
        this.globalDns = c.getString(5);
        this.telefono = c.getString(6);
    }


    public Integer getConnId() {
        return connId;
    }

    public void setConnId(Integer connId) {
        this.connId = connId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getGlobalDns() {
        return globalDns;
    }

    public void setGlobalDns(String globalDns) {
        this.globalDns = globalDns;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * A leading byte of 0 marks a null connId with no int following; any other value means an int
     * follows.
     */
    protected Conexiones(Parcel in) {
        if (in.readByte() == 0) {
            connId = null;
        } else {
            connId = in.readInt();
        }
        alias = in.readString();
        nombre = in.readString();
        logo = in.readString();
        localIp = in.readString();
        globalDns = in.readString();
        telefono = in.readString();
    }

    /**
     * Lets Android rebuild single instances or arrays of them from a Parcel.
     */
    public static final Creator<Conexiones> CREATOR = new Creator<Conexiones>() {
        @Override
        public Conexiones createFromParcel(Parcel in) {
            return new Conexiones(in);
        }

        @Override
        public Conexiones[] newArray(int size) {
            return new Conexiones[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Example: connId 5 writes byte 1, then int 5, then the six strings; a null connId writes byte
     * 0 and goes straight to the strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (connId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(connId);
        }
        dest.writeString(alias);
        dest.writeString(nombre);
        dest.writeString(logo);
        dest.writeString(localIp);
        dest.writeString(globalDns);
        dest.writeString(telefono);
    }

}
