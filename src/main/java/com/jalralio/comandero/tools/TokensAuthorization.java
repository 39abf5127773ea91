/*
 * In-memory singleton holding the session token and HTTP Basic credentials, kept apart for the
 * Comandero login type and for all other types. setBasicAuth encodes the credentials and files
 * them under the given type; getBasicAuth returns the set matching the current tipoLogin.
 */
package com.jalralio.comandero.tools;

import android.util.Base64;

public class TokensAuthorization {
    private static TokensAuthorization instance;
    private String basicAuth; //autorizacion del usuario logueado
    private String authorizationComandero; //Basic Auth del login de tipo Comandero
    private String authorizationVentas; //Basic Auth de los demas tipos de login
    private String tokenJALRALIO;
    private String tipoLogin;

    public static synchronized TokensAuthorization getInstance() {
        if (instance == null) {
            instance = new TokensAuthorization();
        }

        return instance;
    }

    public String getTipoLogin() {
        return tipoLogin;
    }

    public void setTipoLogin(String tipoLogin) {
        this.tipoLogin = tipoLogin;
    }

    public String getBasicAuth() {
        // tipoLogin must be set first, or equals throws NullPointerException. Any other type gets
        // authorizationVentas, which is null if never set.
        if (tipoLogin.equals("Comandero")) return authorizationComandero;
        return authorizationVentas;
    }

    public void setBasicAuth(String userName, String password, String tipoLogin) {
        this.tipoLogin = tipoLogin;
        // NO_WRAP keeps the value on one line, so user a with password b gives "Basic YTpi".
        // basicAuth always holds the latest credentials, whatever the type.
        basicAuth = "Basic " + Base64.encodeToString((userName+":"+password).getBytes(), Base64.NO_WRAP);

        if (tipoLogin.equals("Comandero")) authorizationComandero = basicAuth;
        else authorizationVentas = basicAuth;
    }

    public String getTokenJALRALIO() {
        return tokenJALRALIO;
    }

    public void setTokenJALRALIO(String tokenJALRALIO) {
        this.tokenJALRALIO = tokenJALRALIO;
    }
}
