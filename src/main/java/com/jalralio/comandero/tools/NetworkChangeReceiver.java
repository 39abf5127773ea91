/*
 * Tracks the device's active network and reports it to CallWS. On each broadcast, onReceive reads
 * the active NetworkInfo from a ConnectivityManager cached in a static field, and passes
 * CallWS.actualizarConexion the connection type, limited to mobile, Wi-Fi or Ethernet, or null.
 * inicializarConexion reads the same state on demand and reduces it to a Boolean: true for Wi-Fi
 * or Ethernet, false for mobile data, null otherwise.
 */
package com.jalralio.comandero.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalralio.comandero.peticionesWS.CallWS;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        getConnectivityManager(context);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        onNetworkChange(networkInfo);
    }

    /**
     * Obtain the valid instance of the watcher service conectivity to the internet
     *
     * @param ctx Context
     * @return Instancia app monitor
     */
    public static ConnectivityManager getConnectivityManager(final Context ctx) {
        // Cached after the first call, so only the first context is used to look the service up;
        // later contexts are ignored.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    //Detect network change
    private void onNetworkChange(NetworkInfo networkInfo) {
        Integer tipoConexion = null;
        // Only a CONNECTED network counts. Connecting, disconnected or no active network at all
        // leave tipoConexion null.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            tipoConexion = networkInfo.getType();
            //solo se reportan datos moviles, WIFI y LAN
            if (tipoConexion != ConnectivityManager.TYPE_MOBILE && tipoConexion != ConnectivityManager.TYPE_WIFI
                    && tipoConexion != ConnectivityManager.TYPE_ETHERNET) tipoConexion = null;
        }
        // Called on every change, including a lost network, which is reported as null.
        CallWS.actualizarConexion(tipoConexion);
    }

    public static Boolean inicializarConexion(final Context ctx){
        Boolean conexionEsLan = null;
        getConnectivityManager(ctx);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            Integer tipoConexion = networkInfo.getType();
            if (tipoConexion == ConnectivityManager.TYPE_MOBILE) conexionEsLan = false;
            else if (tipoConexion == ConnectivityManager.TYPE_WIFI) conexionEsLan = true;
            else if (tipoConexion == ConnectivityManager.TYPE_ETHERNET) conexionEsLan = true;
        }
        // Null covers no connection as well as a connected network of any other type.
        return conexionEsLan;
    }
}
