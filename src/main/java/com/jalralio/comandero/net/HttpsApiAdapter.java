/*
 * Hands out cached Retrofit services for a REST API at an https base URL chosen from the global
 * connection settings. One service is authorized with the basic-auth value and the other with the
 * JALRALIO token. Each is kept in a static field and rebuilt only when it is unbuilt, a connection
 * change was flagged, no login is recorded, or its credential or URL differs from the last build.
 * getApiService picks the host, records the IP flag and routes to one of the two getters.
 */
package com.jalralio.comandero.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalralio.comandero.tools.NullOnEmptyConverterFactory;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpsApiAdapter extends Observable {
    private static HttpsApiService API_SERVICE_TOKEN_JALRALIO;
    private static HttpsApiService API_SERVICE_CALL_WS;

    static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * This is set by setCambioConexion and cleared by whichever getter next rebuilds its service.
     */
    private static Boolean isCambiboConexion;
    private static String basicAuth, TOKEN_JALRALIO, urlJALRALIO, urlWS;
    private static boolean isIP;

    static {
        isCambiboConexion = false;
    }

    public static void setCambioConexion() {
        isCambiboConexion = true;
    }

    public static void setIP(boolean isIP) {
        HttpsApiAdapter.isIP = isIP;
    }

    public static String getIpShared() {
        if (!isIP && VARGLOBAL.getConexion() != null && VARGLOBAL.getConexion().getGlobalDns() != null && !VARGLOBAL.getConexion().getGlobalDns().equals(""))
            return VARGLOBAL.getConexion().getGlobalDns();
        else
            return VARGLOBAL.getConexion().getLocalIp() + ":9443";
    }

    public static HttpsApiService getApiService(Context context, int WSCall, boolean isIp) {
        // The value is stored in the static field, so it also governs later getIpShared calls.
        HttpsApiAdapter.isIP = isIp;
        String url = "https://" + getIpShared() + "/rest/";

        // A WSCall of 1 selects the basic-auth service, and any other value selects the token
        // service.
        return WSCall == 1 ? getHttpsApiServiceJALRALIO(context, url) : getHttpsApiServiceWS(context, url);
    }

    @SuppressWarnings("deprecation")
    public static HttpsApiService getHttpsApiServiceJALRALIO(Context context, String url) {
        // The null check on the service comes before basicAuth.equals, so the still-null basicAuth
        // is never dereferenced on the first call.
        if (isCambiboConexion || API_SERVICE_TOKEN_JALRALIO == null || VARGLOBAL.getWsLogin() == null || !basicAuth.equals(TokensAuthorization.getInstance().getBasicAuth()) || !url.equals(urlJALRALIO)) {
            basicAuth = TokensAuthorization.getInstance().getBasicAuth();
            urlJALRALIO = url;
            OkHttpClient okClient = getUnsafeOkHttpClient.getClient(context, TokensAuthorization.getInstance().getBasicAuth());

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            // NullOnEmptyConverterFactory is added before the Gson factory, so Retrofit consults
            // it first.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url).client(okClient)
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            API_SERVICE_TOKEN_JALRALIO = retrofit.create(HttpsApiService.class);
            isCambiboConexion = false;
        }
        return API_SERVICE_TOKEN_JALRALIO;
    }

    @SuppressWarnings("deprecation")
    public static HttpsApiService getHttpsApiServiceWS(Context context, String url) {
        // Any change in the stored JALRALIO token, or in the URL, makes this service rebuild with
        // the new values.
        if (isCambiboConexion || API_SERVICE_CALL_WS == null || VARGLOBAL.getWsLogin() == null || !TokensAuthorization.getInstance().getTokenJALRALIO().equals(TOKEN_JALRALIO) || !url.equals(urlWS)) {
            urlWS = url;
            OkHttpClient okClient = getUnsafeOkHttpClient.getClient(context, TokensAuthorization.getInstance().getTokenJALRALIO());

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url).client(okClient)
                    .addConverterFactory(new NullOnEmptyConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            API_SERVICE_CALL_WS = retrofit.create(HttpsApiService.class);
            TOKEN_JALRALIO = TokensAuthorization.getInstance().getTokenJALRALIO();
            isCambiboConexion = false;
        }
        return API_SERVICE_CALL_WS;
    }

}
