/*
 * Holds a local IP string, a local port number and a global DNS name, and can travel in an Android
 * Parcel. writeToParcel and the parcel constructor handle the three fields in the same fixed
 * order.
 */
package com.jalralio.comandero.modelo;

import android.os.Parcel;
import android.os.Parcelable;

public class URLJalralio implements Parcelable {
    private String localIp;
    private int localPort;
    private String globalDns;

    public URLJalralio() {
    }

    public URLJalralio(String localIp, int localPort, String globalDns) {
        this.localIp = localIp;
        this.localPort = localPort;
        this.globalDns = globalDns;
    }

    /**
     * Must read string, int, string in the same order writeToParcel writes them, or the values
     * shift into the wrong fields; for example, reading the int first would turn the IP text's
     * bytes into a port.
     */
    protected URLJalralio(Parcel in) {
        localIp = in.readString();
        localPort = in.readInt();
        globalDns = in.readString();
    }

    public static final Creator<URLJalralio> CREATOR = new Creator<URLJalralio>() {
        @Override
        public URLJalralio createFromParcel(Parcel in) {
            return new URLJalralio(in);
        }

        @Override
        public URLJalralio[] newArray(int size) {
            return new URLJalralio[size];
        }
    };

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public String getGlobalDns() {
        return globalDns;
    }

    public void setGlobalDns(String globalDns) {
        this.globalDns = globalDns;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means adding it here and in the parcel constructor, at the same position in
     * both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localIp);
        dest.writeInt(localPort);
        dest.writeString(globalDns);
    }
}
