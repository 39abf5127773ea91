/*
 * Builds an OkHttp client builder that trusts only the single certificate read from the app's raw
 * resource. The builder also gets timeouts taken from stored preferences, a response cache in the
 * app cache directory, and an interceptor that adds authorization, token and encrypted-timestamp
 * headers to every request. The caller supplies the authorization value, while the token and
 * timestamp are read once, when the builder is made. If one of the caught checked exceptions is
 * thrown, the stack trace is printed and null is returned.
 */
package com.jalralio.comandero.net;

import android.content.Context;

import com.jalralio.comandero.R;
import com.jalralio.comandero.tools.EncriptacionJALRALIO;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ClienteCertificado {

    public static OkHttpClient.Builder getClient(final Context context, final String pass) {

        VariablesGlobales vg = VariablesGlobales.getInstance();
        OkHttpClient.Builder okHttpClient = null;
        try {
            // loading CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate ca;
            // The try-with-resources closes the raw resource stream even when parsing the
            // certificate throws.
            try (InputStream cert = context.getResources().openRawResource(R.raw.apisicar)) {
                ca = cf.generateCertificate(cert);
            }

            // creating a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty key store, which must be initialized
            // before setCertificateEntry can be called.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("JALRALIO", ca);

            // creating a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf;
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            // Exactly one X509 trust manager is expected so it can be passed to OkHttp below; any
            // other result throws IllegalStateException, which is not among the caught exceptions
            // and reaches the caller.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers: " + Arrays.toString(trustManagers));
            }
            // creating an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // This is captured once, so every request sent through this builder encrypts the same
            // timestamp, not the time of each request.
            final String timestamp = String.valueOf(new Date().getTime());
            // A null token is sent as an empty Token header.
            final String token = vg.getToken() == null ? "" : vg.getToken();
            int timeWait = MySharedPreferences.getInstance().getTimeOut();
            // The stored timeout is multiplied by ten and used in seconds for connect, write and
            // read, so a stored 3 gives 30 seconds each.
            timeWait*=10;

            // The cache size is (10 * 2) * 1024 * 1024 = 20,971,520 bytes.
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .cache(new Cache(context.getCacheDir(),
                            (10 * 2) * 1024 * 1024))
                    .connectTimeout(timeWait, TimeUnit.SECONDS)
                    .writeTimeout(timeWait, TimeUnit.SECONDS)
                    .readTimeout(timeWait, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Headers are added to a rebuilt copy of the request, and addHeader
                            // appends rather than replaces.
                            request = request.newBuilder()
                                    .addHeader("Authorization", pass)
                                    .addHeader("Content-Type", "application/json")
                                    .addHeader("Token", token)
                                    .addHeader("Scope", "Y29tYW5kZXJv")
                                    .addHeader("SC-Auth", EncriptacionJALRALIO.encrypt(timestamp))
                                    .build();
                            return chain.proceed(request);
                        }
                    });

        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        return okHttpClient;
    }

}
