/*
 * Builds the OkHttpClient that backs the API calls. It configures the TLS setup below, applies
 * connect, write and read timeouts taken from stored preferences, adds a 20 MiB disk cache in the
 * app cache directory, and installs an interceptor that stamps fixed headers on every request. The
 * token and timestamp are read once, when getClient runs, and are then reused for every request
 * this client makes, so a new token or timestamp requires building a new client. Any checked
 * failure during setup is rethrown as a RuntimeException.
 */
package com.jalralio.comandero.net;

import android.content.Context;

import com.jalralio.comandero.tools.EncriptacionJALRALIO;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class getUnsafeOkHttpClient {

    /**
     * pass is written verbatim as the Authorization header on every request sent through the
     * returned client.
     */
    public static OkHttpClient getClient(Context context, String pass){
        VariablesGlobales variablesGlobales = VariablesGlobales.getInstance();
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };
            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            final String token;
            // A missing token becomes an empty string so that the Token header always has a
            // non-null value.
            token = (variablesGlobales.getToken()==null) ? "" : variablesGlobales.getToken();
            // This is the epoch time in milliseconds at build time, not at send time. Every
            // request from this client therefore carries the same SC-Auth value.
            final String fecha= String.valueOf(new Date().getTime());
            // The stored setting is scaled by 10 and read as seconds, so a stored 3 gives 30 s for
            // each of the three timeouts.
            long timeout = (MySharedPreferences.getInstance().getTimeOut())*10;
            // The cache size is 20 × 1024 × 1024 = 20,971,520 bytes. The L suffix keeps the
            // product in long arithmetic.
            return builder
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .cache(new Cache(context.getCacheDir(),20L * 1024 * 1024))
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            // addHeader appends rather than replaces, so a request that already
                            // has, for example, a Content-Type header will end up sending both
                            // values.
                            Request.Builder requestBuilder = original.newBuilder()
                                    .addHeader("Authorization", pass)
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("Scope", "Y29tYW5kZXJv")
                                    .addHeader("SC-Auth", EncriptacionJALRALIO.encrypt(fecha))
                                    .addHeader("Token", token);
                            Request request = requestBuilder.build();
                            // The rebuilt request, not the original, is passed down the chain,
                            // which is what makes the added headers reach the server.
                            return chain.proceed(request);
                        }
                    })
                    .build();
        } catch (Exception e) {
            // NoSuchAlgorithmException, KeyManagementException and any other setup error surface
            // unchecked, so callers do not declare them.
            throw new RuntimeException(e);
        }
    }

}
