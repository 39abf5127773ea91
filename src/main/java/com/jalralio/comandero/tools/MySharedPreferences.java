/*
 * Singleton wrapper over one private SharedPreferences file that holds app settings, the session
 * token, and the chosen printer and cash register. inicializarPreferences must run first: until
 * then myPreferences and editor are null, and every getter or setter throws NullPointerException.
 * Every setter writes through the one shared editor and commits at once. Every getter supplies its
 * own default for keys never written. Key strings are what persist, so changing one makes earlier
 * saved values unreachable and the default comes back.
 */
package com.jalralio.comandero.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    private static MySharedPreferences instance;
    private SharedPreferences myPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Lazily created under the class lock, so concurrent first calls share one object; its
     * preferences stay unset until inicializarPreferences.
     */
    public static synchronized MySharedPreferences getInstance() {
        if (instance == null) {
            instance = new MySharedPreferences();
        }

        return instance;
    }

    /**
     * Calling again replaces both the preferences and the editor. Only the preferences object is
     * kept, not the Activity, and MODE_PRIVATE limits the file to this app.
     */
    public void inicializarPreferences(Activity myActivity) {
        myPreferences = myActivity.getSharedPreferences("Preferencia_JALRALIO_comandero", Context.MODE_PRIVATE);
        editor = myPreferences.edit();
    }

    public String getTokenJALRALIO() {
        // Returns an empty string while no token has been saved.
        return myPreferences.getString("tokenJALRALIO", "");
    }

    public void setTokenJALRALIO(String tokenJALRALIO) {
        editor.putString("tokenJALRALIO", tokenJALRALIO);
        // commit blocks the calling thread until the write finishes, and its boolean result is
        // ignored here, as in every setter.
        editor.commit();
    }

    public boolean isCorrerTiempo() {
        // False until a value has been stored.
        return myPreferences.getBoolean("correrTiempo", false);
    }

    public void setCorrerTiempo(boolean correrTiempo) {
        editor.putBoolean("correrTiempo", correrTiempo);
        editor.commit();
    }

    public boolean isVerSugeridos() {
        // Reads the platillosSugeridos key, which differs from the method name; false by default.
        return myPreferences.getBoolean("platillosSugeridos", false);
    }

    public void setVerSugeridos(boolean verSugeridos) {
        editor.putBoolean("platillosSugeridos", verSugeridos);
        editor.commit();
    }

    public boolean isMasPedidos() {
        // False by default.
        return myPreferences.getBoolean("masPedidos", false);
    }

    public void setMasPedidos(boolean masPedidos) {
        editor.putBoolean("masPedidos", masPedidos);
        editor.commit();
    }

    public boolean isCerrarSecion() {
        // Stored under cerrarSesion, spelled unlike the method name; false until set.
        return myPreferences.getBoolean("cerrarSesion", false);
    }

    public void setCerrarSecion(boolean cerrarSesion) {
        editor.putBoolean("cerrarSesion", cerrarSesion);
        editor.commit();
    }

    public int getTiempoSesion() {
        // Returns 0 while no session time has been stored.
        return myPreferences.getInt("tiempoSesion", 0);
    }

    public void setTiempoSesion(int tiempoSesion) {
        editor.putInt("tiempoSesion", tiempoSesion);
        editor.commit();
    }

    public boolean isPrinterServer() {
        // True by default, so false must be stored explicitly to turn it off.
        return myPreferences.getBoolean("printerServer", true);
    }

    public void setPrinterServer(boolean printerServer) {
        editor.putBoolean("printerServer", printerServer);
        editor.commit();
    }

    public int getMarcaPrinter() {
        // Returns 0 when no brand has been saved.
        return myPreferences.getInt("marcaPrinter", 0);
    }

    public void setMarcaPrinter(int marcaPrinter) {
        editor.putInt("marcaPrinter", marcaPrinter);
        editor.commit();
    }

    public int getMmTicket() {
        // Defaults to 58 when never set.
        return myPreferences.getInt("mmTicket", 58);
    }

    public void setMmTicket(int mmTicket) {
        editor.putInt("mmTicket", mmTicket);
        editor.commit();
    }

    public String getNombrePrinter() {
        // Uses the nomPrinter key and returns an empty string when no name has been saved.
        return myPreferences.getString("nomPrinter", "");
    }

    public void setNombrePrinter(String nombrePrinter) {
        editor.putString("nomPrinter", nombrePrinter);
        editor.commit();
    }

    public boolean isVerNumSillas() {
        // True by default.
        return myPreferences.getBoolean("verNumSillas", true);
    }

    public void setVerNumSillas(boolean verNumSillas) {
        editor.putBoolean("verNumSillas", verNumSillas);
        editor.commit();
    }

    public boolean isVerGrupoPlatillo() {
        // False by default.
        return myPreferences.getBoolean("verGrupoPlatillo", false);
    }

    public void setVerGrupoPlatillo(boolean verGrupoPlatillo) {
        editor.putBoolean("verGrupoPlatillo", verGrupoPlatillo);
        editor.commit();
    }

    public boolean isOrientacionLan() {
        // Uses the orientacion key and defaults to true; the matching setter is
        // setOrientacionLand.
        return myPreferences.getBoolean("orientacion", true);
    }

    public void setOrientacionLand(boolean orientacion) {
        editor.putBoolean("orientacion", orientacion);
        editor.commit();
    }

    public boolean isInsumoAgrupado() {
        // False by default.
        return myPreferences.getBoolean("insumoAgrupado", false);
    }

    public void setInsumoAgrupado(boolean insumoAgrupado) {
        editor.putBoolean("insumoAgrupado", insumoAgrupado);
        editor.commit();
    }

    public int getOpcGupoInsumo() {
        // The getter is named getOpcGupoInsumo while the key and setter use opcGrupoInsumo; 0 by
        // default.
        return myPreferences.getInt("opcGrupoInsumo", 0);
    }

    public void setOpcGrupoInsumo(int opcGrupoInsumo) {
        editor.putInt("opcGrupoInsumo", opcGrupoInsumo);
        editor.commit();
    }

    public boolean isListaCuadricula() {
        // False by default.
        return myPreferences.getBoolean("listaCuadricula", false);
    }

    public void setListaCuadricula(boolean listaCuadricula) {
        editor.putBoolean("listaCuadricula", listaCuadricula);
        editor.commit();
    }

    public boolean isVerListaPlatillosSelect() {
        // Key verListaPlatillosSelect, true by default; the setter is setVerPlatillosSelect.
        return myPreferences.getBoolean("verListaPlatillosSelect", true);
    }

    public void setVerPlatillosSelect(boolean verListaPlatillosSelect) {
        editor.putBoolean("verListaPlatillosSelect", verListaPlatillosSelect);
        editor.commit();
    }

    public boolean isImprimirEnvio() {
        // False by default.
        return myPreferences.getBoolean("isImprimirEnvio", false);
    }

    public void setImprimirEnvio(boolean imprimirEnvio) {
        editor.putBoolean("isImprimirEnvio", imprimirEnvio);
        editor.commit();
    }

    public boolean isAvanzarCombos() {
        // True by default.
        return myPreferences.getBoolean("isAvanzarCombos", true);
    }

    public void setAvanzarCombos(boolean isAvanzarCombos) {
        editor.putBoolean("isAvanzarCombos", isAvanzarCombos);
        editor.commit();
    }

    public int getTimeOut() {
        // Defaults to 2 when never set.
        return myPreferences.getInt("timeOut", 2);
    }

    public void setTimeOut(int timeOut) {
        editor.putInt("timeOut", timeOut);
        editor.commit();
    }

    public boolean isDNSActivado() {
        // Uses the dnsActivado key, false by default.
        return myPreferences.getBoolean("dnsActivado", false);
    }

    public void setDNSActivado(boolean dnsActivado) {
        editor.putBoolean("dnsActivado", dnsActivado);
        editor.commit();
    }

    public boolean isImprimirPedido() {
        // True by default.
        return myPreferences.getBoolean("isImprimirPedido", true);
    }

    public void setImprimirPedido(boolean imprimirPedido) {
        editor.putBoolean("isImprimirPedido", imprimirPedido);
        editor.commit();
    }

    public boolean isLoginMesero() {
        // True by default.
        return myPreferences.getBoolean("isLoginMesero", true);
    }

    public void setLoginMesero(boolean loginMesero) {
        editor.putBoolean("isLoginMesero", loginMesero);
        editor.commit();
    }

    public int getStatusRepartidor() {
        // Returns 0 while no status has been stored.
        return myPreferences.getInt("statusRepartidor", 0);
    }

    public void setStatusRepartidor(int statusRepartidor) {
        editor.putInt("statusRepartidor", statusRepartidor);
        editor.commit();
    }

    public boolean isVerEnviosRepartidor() {
        // True by default; the setter is setVerEnviosRepartidoret.
        return myPreferences.getBoolean("isVerEnviosRepartidor", true);
    }

    public void setVerEnviosRepartidoret(boolean isVerEnviosRepartidor) {
        editor.putBoolean("isVerEnviosRepartidor", isVerEnviosRepartidor);
        editor.commit();
    }

    public boolean isCodigoQR() {
        // False by default.
        return myPreferences.getBoolean("isCodigoQR", false);
    }

    public void setCodigoQR(boolean isCodigoQR) {
        editor.putBoolean("isCodigoQR", isCodigoQR);
        editor.commit();
    }

    public boolean isVerPrimerLetra() {
        // True by default.
        return myPreferences.getBoolean("isVerPrimerLetra", true);
    }

    public void setVerPrimerLetra(boolean isVerPrimerLetra) {
        editor.putBoolean("isVerPrimerLetra", isVerPrimerLetra);
        editor.commit();
    }

    public int getConexionId() {
        // Uses the idConexion key and returns -1 while it is absent.
        return myPreferences.getInt("idConexion", -1);
    }

    public void setConexionId(int idConexion) {
        editor.putInt("idConexion", idConexion);
        editor.commit();
    }

    public boolean isConfirmarPagoVenta() {
        // True by default.
        return myPreferences.getBoolean("isConfirmarPagoVenta", true);
    }

    public void setConfirmarPagoVenta(boolean isConfirmarPagoVenta) {
        editor.putBoolean("isConfirmarPagoVenta", isConfirmarPagoVenta);
        editor.commit();
    }

    public String getTipoLogin() {
        // Defaults to Comandero, the same string TokensAuthorization compares against to choose
        // the Comandero credentials.
        return myPreferences.getString("tipoLogin", "Comandero");
    }

    public void setTipoLogin(String tipoLogin) {
        editor.putString("tipoLogin", tipoLogin);
        editor.commit();
    }

    public boolean isVerDialogoCambio() {
        // True by default.
        return myPreferences.getBoolean("isVerDialogoCambio", true);
    }

    public void setVerDialogoCambio(boolean isVerDialogoCambio) {
        editor.putBoolean("isVerDialogoCambio", isVerDialogoCambio);
        editor.commit();
    }

    public boolean isImprimirTicketVenta() {
        // True by default.
        return myPreferences.getBoolean("isImprimirTicketVenta", true);
    }

    public void setImprimirTicketVenta(boolean isImprimirTicketVenta) {
        editor.putBoolean("isImprimirTicketVenta", isImprimirTicketVenta);
        editor.commit();
    }

    public boolean isImprimirVentaEnvio() {
        // The key imprimirVentaEnvio lacks the is prefix of its neighbours; true by default, and
        // the setter is serImprimirVentaEnvio.
        return myPreferences.getBoolean("imprimirVentaEnvio", true);
    }

    public void serImprimirVentaEnvio(boolean imprimirVentaEnvio) {
        editor.putBoolean("imprimirVentaEnvio", imprimirVentaEnvio);
        editor.commit();
    }

    public int getCaja() {
        // Returns -1 while no cash register has been stored.
        return myPreferences.getInt("caja", -1);
    }

    public void setCaja(int caja) {
        editor.putInt("caja", caja);
        editor.commit();
    }

    public String getNomCaja() {
        // Returns Sin Seleccion while no name has been stored.
        return myPreferences.getString("nomCaja", "Sin Seleccion");
    }

    public void setNomCaja(String nomCaja) {
        editor.putString("nomCaja", nomCaja);
        editor.commit();
    }
}
