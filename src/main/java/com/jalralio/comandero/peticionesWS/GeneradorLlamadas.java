/*
 * Turns a request name plus its argument into a ready-to-run Retrofit Call by picking the matching
 * method on the service that HttpsApiAdapter.getApiService returns. A caller constructs
 * GeneradorLlamadas from an ObjectPeticion, which copies the name, argument and activity into
 * static fields. It then calls the static getter whose response type fits: Object, ArrayList,
 * Boolean, String or Integer. Each getter switches on the stored name, unpacks the argument, adds
 * values from VariablesGlobales or MySharedPreferences where needed, and stores the new call in a
 * static field before returning it. Because every field is static, the getter must run after the
 * constructor, and any later construction replaces the request that all getters see.
 */
package com.jalralio.comandero.peticionesWS;

import android.app.Activity;
import android.util.Log;

import com.jalralio.comandero.clases.AgregarCliente;
import com.jalralio.comandero.clases.EditarCliente;
import com.jalralio.comandero.modelo.AddReservacion;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.EnviarCuentaCliente;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modelo.MesaTemporal;
import com.jalralio.comandero.modelo.ObjetoCrearEnvio;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.pojoVentas.CerrarVenta;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import retrofit2.Call;

// Builds the Retrofit call for the request type stored by the last constructed instance.
public class GeneradorLlamadas {
    /**
     * Singleton fetched once when the class loads. The getters read the current table group,
     * vendor id, currency and token from it when each call is built, not when the constructor ran.
     */
    static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Argument of the current request. It is either a single value cast to the type the endpoint
     * expects (Long, Integer, String or a model object), or a Collection of positional parameters
     * that the getters copy into an ArrayList and read by index. A wrong element type raises
     * ClassCastException, and a Collection with too few elements raises IndexOutOfBoundsException.
     */
    static Object object;
    /**
     * Request name, matched case-sensitively against the case labels. A null value makes the
     * switch in any getter throw NullPointerException.
     */
    static String tipo;
    /**
     * Passed to getApiService for every call this class builds.
     */
    static Activity activity;
    /**
     * Forwarded unchanged as the third argument of every getApiService call.
     */
    static boolean isIP;

    /**
     * One cached call per response type. Each getter overwrites its own field only when the name
     * matches one of its cases, so an unrecognized name returns whatever the field held before:
     * null if no earlier request matched, otherwise the call built for an earlier request.
     */
    static Call<Object> callObject = null;
    static Call<ArrayList> callArrayList = null;
    static Call<Boolean> callBoolean = null;
    static Call<String> callString = null;
    static Call<Integer> callInteger = null;

    /**
     * Stores the request in static fields rather than in the instance, so the object itself
     * carries no state. The static getters must run after this constructor, and before the next
     * construction, to see this request.
     */
    public GeneradorLlamadas(ObjectPeticion objectPeticion, boolean isIP) {
        object = objectPeticion.getObject();
        tipo = objectPeticion.getTipo();
        activity = objectPeticion.getActivity();
        GeneradorLlamadas.isIP = isIP;
    }


    /**
     * Builds calls whose body is deserialized as a plain Object. Parameter lists are unpacked by
     * position: for example, cambiarNumeroPrecioGeneral with object = [15L, 2] calls
     * cambiarNumeroPrecioGeneral(15L, 2). The name must belong to this switch, because a name
     * handled by another getter falls through to default here.
     */
    public static Call<Object> getCallObject() {

        switch (tipo) {
            case "getDetalleDeMesa":
                // Reads nothing from object. The table group comes from VARGLOBAL.getMyMesas(), so
                // the current table selection must be set before this call is built.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getComandaMesa(VARGLOBAL.getMyMesas().getGrupoMesa());
                break;
            case "getTiempoYCuenta":
                // Takes the table group from the same place as getDetalleDeMesa.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getTiempoYCuenta(VARGLOBAL.getMyMesas().getGrupoMesa());
                break;
            case "getCuenta":
                // object must be a boxed Long; an Integer fails the cast even for small ids.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getCuenta((Long) object);
                break;
            case "crearMesaTemporal":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).createMesaTemporal((MesaTemporal) object);
                break;
            case "grupos":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).grupos();
                break;
            case "getHostComandero":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getHostComandero();
                break;
            case "getPromociones":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getPromociones((Integer) object);
                break;
            case "getArticulosEnPromocion":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getArticulosEnPromocion((Integer) object);
                break;
            case "getDatosMesero":
                // Sends the logged-in vendor id from getWsLogin, so a login must already have
                // completed. object is ignored.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getDatosMesero(VARGLOBAL.getWsLogin().getVndId());
                break;
            case "removerMonederoGeneradoEnVenta":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).removerMonederoGeneradoEnVenta((Long) object);
                break;
            case "cambiarNumeroPrecioGeneral":
                // object holds [Long, Integer] in that order. Copying it into an ArrayList lets
                // any Collection be read by index.
                ArrayList listaParametros = new ArrayList((Collection) object);
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarNumeroPrecioGeneral((Long) listaParametros.get(0),(Integer) listaParametros.get(1));
                break;
            case "getPedido":
                // The cast to Long inside the log message already raises ClassCastException if
                // object has another type, before the call is built.
                Log.e("El id de pedido", " es el siguiente " + (Long) object);
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getPedido((Long) object);
                break;
            case "nuevaVenta":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).nuevaVenta();
                break;
            case "nuevaVentaComandero":
                ArrayList listaParametrosVentaComandero = new ArrayList((Collection) object);
                // Three positional parameters: a Long followed by two Booleans.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).nuevaVentaComandero((Long) listaParametrosVentaComandero.get(0),(Boolean) listaParametrosVentaComandero.get(1),(Boolean) listaParametrosVentaComandero.get(2));
                break;
            case "getConfiguracionImpresoras":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getConfiguracionImpresora();
                break;
            case "usarMonedero":
                ArrayList listaParametros2 = new ArrayList((Collection) object);
                // The amount is read as a BigDecimal, so a Double in the second position fails the
                // cast.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).usarMonedero((Long) listaParametros2.get(0), (BigDecimal) listaParametros2.get(1));
                break;
            case "consultarMonedero":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).consultarMonedero((Long) object);
                break;
            case "aplicarDescuento":
                ArrayList listaParametros3 = new ArrayList((Collection) object);
                // Expects [Long, Integer, BigDecimal].
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).aplicarDescuento((Long) listaParametros3.get(0), (Integer) listaParametros3.get(1), (BigDecimal) listaParametros3.get(2));
                break;
            case "consultarPermisos":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).consultarPermisos();
                break;
            case "cambiarCliente":
                ArrayList listaParametros4 = new ArrayList((Collection) object);
                // Expects [Long, Long, Boolean]. The two Longs are sent in list order, so swapping
                // them changes which value goes first.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarCliente((Long) listaParametros4.get(0), (Long) listaParametros4.get(1), (Boolean) listaParametros4.get(2));
                break;
            case "cambiarMoneda":
                ArrayList listaParametros5 = new ArrayList((Collection) object);
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarMoneda((Long) listaParametros5.get(0), (Integer) listaParametros5.get(1));
                break;
            case "agregarArticulo":
                ArrayList listaParametros6 = new ArrayList((Collection) object);
                // The third element must be a boxed Double, as in [10L, 42L, 1.5]. An Integer
                // quantity such as 2 fails the cast, while 2.0 passes.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).agregarArticulo((Long) listaParametros6.get(0), (Long) listaParametros6.get(1), (Double) listaParametros6.get(2));
                break;
            case "crearCliente":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).crearClientes((AgregarCliente) object);
                break;
            case "buscarCliente":
                ArrayList listaParametrosBuscador = new ArrayList((Collection) object);
                // Search parameters are [String, Integer].
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getCliente((String) listaParametrosBuscador.get(0), (Integer) listaParametrosBuscador.get(1));
            break;
            case "obtenerCliente":
                // The client id here is an Integer, while obtenerCreditoDisponible below expects a
                // Long, so the box type in object must match the case.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).obtenerCliente((Integer) object);
                break;
            case "obtenerCreditoDisponible":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).obtenerCreditoDisponible((Long) object);
                break;
            case "getCuentasDeEnvio":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getCuentasDeEnvio((Long) object);
                break;
            case "getPropina":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getPropina((Long) object);
                break;
            case "pingJALRALIO":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getPingJALRALIO();
                break;
            case "getDatosEmpresa":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getDatosEmpresa();
                break;
            case "getTransferencias":

                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getTransferencias();
                break;
            case "editarCliente":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).editarCliente((EditarCliente) object);
                break;
            case "asignarServicioAPedido":
                ArrayList listaParametrosAsignarServicioAPedido = new ArrayList((Collection) object);
                // Expects [Long, Integer].
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).asignarServicioAPedido((Long) listaParametrosAsignarServicioAPedido.get(0), (Integer)listaParametrosAsignarServicioAPedido.get(1));
                break;
            case "obtenerConfiguracion":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).obtenerConfiguracion();
                break;
            case "crearReservacion":
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).crearReservacion((AddReservacion) object);
                break;
            case "getReservacion":
                // The reservation id is an Integer here, but cancelarReservacion in the Boolean
                // getter casts its id to Long.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getReservacion((Integer) object);
                break;
            case "cambiarVendedor":
                ArrayList listaParametrosCambioVendedor = new ArrayList((Collection) object);
                // Expects [Long, Long], sent in list order.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarVendedor((Long) listaParametrosCambioVendedor.get(0), (Long)listaParametrosCambioVendedor.get(1));
                break;
            case "login":
                // object is a single String passed straight to getLogin.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).getLogin((String) object);
                break;
            case "cambiarPorcionVarios":
                // object itself is passed as the list, without the copy the other cases make.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarPorcionVarios((ArrayList) object);
                break;
            case "cerrarCuenta":
                ArrayList listaParametrosCerrarCuenta = new ArrayList((Collection) object);
                // Expects [Integer, Boolean]. The first value is an Integer, unlike the Long ids
                // that most other cases read.
                callObject = HttpsApiAdapter.getApiService(activity, 2,isIP).cerrarCuenta((Integer) listaParametrosCerrarCuenta.get(0), (Boolean) listaParametrosCerrarCuenta.get(1));
                break;
            default:
                // Logs the unknown name and still returns callObject, which keeps its previous
                // value.
                Log.e("No no ", "El tipo no se reconocio Object" + tipo);
                break;
        }
        return callObject;
    }

    /**
     * Builds calls whose body is an ArrayList. Several cases read printer settings from
     * MySharedPreferences each time they run, so a change to those preferences applies to the next
     * call built, not to calls already created.
     */
    public static Call<ArrayList> getCallArray() {
        switch (tipo) {
            case "getPedidos":
                // object is an Integer here, while getPedido in the Object getter takes a Long.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getPedidos((Integer) object);
                break;
            case "buscarEnvios":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).buscarEnvios((String) object);
                break;
            case "listarMesas":
                // Sends the logged-in vendor id; object is not read.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getlistarMesas(VARGLOBAL.getWsLogin().getVndId());

                break;
            case "getPlatillosConEstado":
                // The table group comes from the current selection in VARGLOBAL, not from object.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getPlatillosConEstado(VARGLOBAL.getMyMesas().getGrupoMesa());
                break;
            case "getFormatoCuentaGeneral":
                // Printer brand and ticket width are read fresh from preferences and sent as the
                // last two arguments, after the table group and currency.
                int marcaPrinterCuentasGenerales = MySharedPreferences.getInstance().getMarcaPrinter();
                int mmTicketCuentasGenerales = MySharedPreferences.getInstance().getMmTicket();
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getFormatoCuentaGeneral(VARGLOBAL.getMyMesas().getGrupoMesa(),VARGLOBAL.getMyMesas().getMoneda(),marcaPrinterCuentasGenerales,mmTicketCuentasGenerales);
                break;
            case "getEnvios":
                Integer repartidorId ;
                // A Comandero login sends null as repartidorId, and any other login type sends its
                // own vendor id. For example, another login type with vendor id 7 calls
                // getEnvios(object, 7). A null login type would throw NullPointerException on
                // equals.
                if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero")){
                    repartidorId = null;
                }else{
                    repartidorId = VARGLOBAL.getWsLogin().getVndId();
                }
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getEnvios((Integer) object, repartidorId);
                break;
            case "getGrupoDeMesaPorVendedor":
                // Combines the vendor id from the login with the Integer in object.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getGrupoDeMesaPorVendedor(VARGLOBAL.getWsLogin().getVndId(),(Integer) object);
                break;
            case "getFormatoCuentaSeparada":
                int marcaPrinterCuentaSeparadaArray = MySharedPreferences.getInstance().getMarcaPrinter();
                int mmTicketCuentaSeparadaArray = MySharedPreferences.getInstance().getMmTicket();
                // Unlike the general format, the first argument comes from object as an Integer
                // rather than from the current table group, while the currency still comes from
                // VARGLOBAL.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getFormatoCuentaSeparada((Integer) object, VARGLOBAL.getMyMesas().getMoneda(),marcaPrinterCuentaSeparadaArray,mmTicketCuentaSeparadaArray);
                break;
            case "getConfiguracion":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getConfiguracion();
                break;
            case "getDetallePromociones":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getDetallePromociones();
                break;
            case "getPedidosPorEnvio":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getPedidosPorEnvio((Long) object);
                break;
            case "getFormatoVenta":
                int marcaPrinter = MySharedPreferences.getInstance().getMarcaPrinter();
                int mmTicket = MySharedPreferences.getInstance().getMmTicket();
                // object is the Long id, and the printer settings are appended as in the other
                // format cases.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getFormatoVenta((Long) object,marcaPrinter,mmTicket);
                break;
            case "getFormatoPedidoDomicilio":
                int marcaPrinterFormatoPedidoDomicilio = MySharedPreferences.getInstance().getMarcaPrinter();
                int mmTicketFormatoPedidoDomicilio = MySharedPreferences.getInstance().getMmTicket();
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getFormatoPedidoDomicilio((Long) object, marcaPrinterFormatoPedidoDomicilio,mmTicketFormatoPedidoDomicilio);
                break;
            case "buscarPedidos":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).buscarPedidos((String) object);
                break;
            case "getMesasTemporales":
                // Filters by the logged-in vendor id; object is not read.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getMesasTemporales(VARGLOBAL.getWsLogin().getVndId());
                break;
            case "getReservacionesEnEspera":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getReservacionesEnEspera();
                break;
            case "getCuentasPorCobrar":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getCuentasPorCobrar();
                break;
            case "buscarReservacionesFecha":
                ArrayList listaParametrosReservacionesFecha = new ArrayList((Collection) object);
                // Expects three Strings, passed in list order.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).buscarReservacionesFecha((String) listaParametrosReservacionesFecha.get(0), (String)listaParametrosReservacionesFecha.get(1), (String)listaParametrosReservacionesFecha.get(2));
                break;
            case "getTransferenciasMesas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getTransferenciasMesas();
                break;
            case "getReservaciones":
                ArrayList listaParametrosReservaciones = new ArrayList((Collection) object);
                // Expects two Strings, passed in list order.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getReservaciones((String) listaParametrosReservaciones.get(0), (String) listaParametrosReservaciones.get(1));
            break;
            case "listaFavoritos":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getPlatillosFavoritos();
                break;
            case "getCombos":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getCombos();
                break;
            case "buscarReservaciones":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).buscarReservaciones((String)object);
                break;
            case "getPreparaciones":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getPreparaciones();
                break;
            case "getMasPedidos":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getMasPedidos((Integer) object);
                break;
            case "getArticulosCambioPrecio":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getArticulosCambioPrecio((Long)object);
                break;
            case "listarCajas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).listarCajas();
                break;
            case "listarGrupoMesas":
                // Sends the logged-in vendor id, as listarMesas does.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).listarGrupoMesas(VARGLOBAL.getWsLogin().getVndId());
                break;
            case "listarMesasReservadas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).listarMesasReservadas((String) object);
                break;
            case "listarMonedas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).listarMonedas();
                break;
            case "getVendedores":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getVendedores();
                break;
            case "getRelacionados":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getRelacionados((Integer) object);
                break;
            case "getServiciosEntrega":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getServiciosEntrega();
                break;
            case "getZonas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getZonas();
                break;
            case "getData":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getData();
                break;
            case "crearPreparacion":
                // object must be a ListarPreparaciones instance.
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).crearPreparaciones((ListarPreparaciones)object);
                break;
            default:
                // Logs the unknown name and returns callArrayList unchanged from its previous
                // value.
                Log.e("No no ", "El tipo no se reconocio Array" + tipo);
                break;
        }
        return callArrayList;
    }

    /**
     * Builds calls whose body is a Boolean. Some cases append VARGLOBAL.getToken() as a final
     * argument, read at the moment the call is built.
     */
    public static Call<Boolean> getCallBoolean() {
        switch (tipo) {
            case "agregarMesasAGrupo":
                ArrayList listaParametros = new ArrayList((Collection) object);
                // The vendor id is prepended from the login, so object holds only [Integer,
                // String, Boolean]. The element at index 0 becomes the second argument of the
                // call.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).agregarMesasAGrupo(VARGLOBAL.getWsLogin().getVndId(), (Integer) listaParametros.get(0), (String) listaParametros.get(1), (Boolean) listaParametros.get(2));
                break;
            case "mesaTiempo":
                ArrayList listaParametrosIniciar = new ArrayList((Collection) object);
                // Expects [Integer, Boolean].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).mesaTiempo((Integer) listaParametrosIniciar.get(0), (Boolean) listaParametrosIniciar.get(1));
                break;

            case "tieneComanda":
                // Uses the current table group from VARGLOBAL; object is ignored.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).getTieneComanda(VARGLOBAL.getMyMesas().getGrupoMesa());
                break;

            case "quitarMesaDeGrupo":
                ArrayList listaParametrosQuitar = new ArrayList((Collection) object);
                // The token is appended after the two list values [Integer, String].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).quitarMesaDeGrupo((Integer) listaParametrosQuitar.get(0), (String) listaParametrosQuitar.get(1), VARGLOBAL.getToken());
                break;

            case "setOrdenGrupoMesa":
                ArrayList listaParametrosOrden = new ArrayList((Collection) object);
                // Expects [String, Long].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).setOrdenGrupoMesa((String) listaParametrosOrden.get(0), (Long) listaParametrosOrden.get(1));
                break;

            case "setStatusGrupoMesa":
                ArrayList listaParametrosEstatus = new ArrayList((Collection) object);
                // Expects [Integer, Long].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).setStatusGrupoMesa((Integer) listaParametrosEstatus.get(0), (Long) listaParametrosEstatus.get(1));
                break;

            case "setStatusMesa":
                ArrayList listaParametrosStatus = new ArrayList((Collection) object);
                // Expects [String, Integer, Integer] and appends the token.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).setStatusMesa((String) listaParametrosStatus.get(0), (Integer) listaParametrosStatus.get(1), (Integer) listaParametrosStatus.get(2),VARGLOBAL.getToken());
                break;
            case "cambiarStatusEnvio":
                ArrayList listaParametrosEnvio = new ArrayList((Collection) object);
                // Expects [Integer, Long].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarStatusEnvio((Integer) listaParametrosEnvio.get(0), (Long) listaParametrosEnvio.get(1));
                break;
            case "eliminarCliente":
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).eliminarCliente((Integer) object);
                break;
            case "eliminarPreparacion":
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).eliminarPreparacion((Integer) object);
                break;
            case "liberarMesa":
                ArrayList listaParametrosLiberar = new ArrayList((Collection) object);
                // Calls the same setStatusMesa service method as the setStatusMesa case, with the
                // same layout [String, Integer, Integer] plus token. The two request names differ
                // only in the values the caller puts in the list.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).setStatusMesa((String) listaParametrosLiberar.get(0), (Integer) listaParametrosLiberar.get(1), (Integer) listaParametrosLiberar.get(2),VARGLOBAL.getToken());
                break;

            case "marcarComoPagada":
                ArrayList listaParametrosPlatillo = new ArrayList((Collection) object);
                // Expects [Long, Long, Boolean].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).marcarComoPagada((Long) listaParametrosPlatillo.get(0), (Long) listaParametrosPlatillo.get(1), (Boolean) listaParametrosPlatillo.get(2));
                break;

            case "cancelarPlatillo":
                ArrayList listaParametrosPlatilloCancelado = new ArrayList((Collection) object);
                // The third element is itself a Collection and is copied into its own ArrayList,
                // so object looks like [Integer, Integer, a Collection of reasons], for example
                // [3, 5, reasons].
                ArrayList motivos = new ArrayList((Collection) listaParametrosPlatilloCancelado.get(2));
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cancelarPlatillo((Integer) listaParametrosPlatilloCancelado.get(0), (Integer) listaParametrosPlatilloCancelado.get(1), (ArrayList) motivos);
                break;

            case "crearEnvio":
                ArrayList listaParametrosCrearEnvio = new ArrayList((Collection) object);

                boolean isLlevar;
                Integer statusRepartidor;

                // isLlevar is true exactly when the login type is not Comandero, and
                // statusRepartidor is filled from preferences only in that same case, so a
                // Comandero login sends false and null. Only two list elements are read: a Boolean
                // at index 0 and an ObjetoCrearEnvio at index 1.
                isLlevar = !MySharedPreferences.getInstance().getTipoLogin().equals("Comandero");
                if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero")){
                    statusRepartidor = null;
                }else {
                    statusRepartidor = MySharedPreferences.getInstance().getStatusRepartidor();
                }
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).crearEnvio((Boolean) listaParametrosCrearEnvio.get(0), isLlevar, statusRepartidor,(ObjetoCrearEnvio)listaParametrosCrearEnvio.get(1));
                break;

            case "asignarPedido":
                ArrayList listaParametrosAsignarPedido = new ArrayList((Collection) object);
                // Expects [Long, Long].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).asignarPedido((Long) listaParametrosAsignarPedido.get(0), (Long) listaParametrosAsignarPedido.get(1));
                break;

            case "cambiarRepartidor":
                ArrayList listaParametrosCambiarRepartidor = new ArrayList((Collection) object);
                // Expects [Long, Long]. The request name cambiarRepartidor maps to the service
                // method cambiarRepartidorEnvio.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cambiarRepartidorEnvio((Long) listaParametrosCambiarRepartidor.get(0), (Long) listaParametrosCambiarRepartidor.get(1));
                break;

            case "asignarDomicilioAPedido":
                ArrayList listaParametrosAsignarDomicilioAPedido = new ArrayList((Collection) object);
                // Five positional values: Long, Integer, String, String and an
                // EnviarComanda.Domicilio.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).asignarDomicilioAPedido((Long) listaParametrosAsignarDomicilioAPedido.get(0), (Integer) listaParametrosAsignarDomicilioAPedido.get(1), (String) listaParametrosAsignarDomicilioAPedido.get(2), (String) listaParametrosAsignarDomicilioAPedido.get(3), (EnviarComanda.Domicilio) listaParametrosAsignarDomicilioAPedido.get(4));
                break;

            case "cancelarComanda":
                ArrayList listaParametrosCancelarComanda = new ArrayList((Collection) object);
                // The casts to primitive long and int unbox the elements, so the elements must
                // already be a Long and an Integer, and a null element throws
                // NullPointerException.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cancelarComanda((long) listaParametrosCancelarComanda.get(0), (int) listaParametrosCancelarComanda.get(1));
                break;

            case "imprimirEnvio":

                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).imprimirEnvio((Long) object);
                break;

            case "imprimirPedido":

                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).imprimirPedido((Long) object);
                break;

            case "quitarPedidosAEnvio":
                ArrayList listaParametrosQuitarPedidos = new ArrayList((Collection) object);
                // Element 0 is unboxed to long, so it cannot be null; element 1 is passed through
                // as an ArrayList.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).quitarPedidosAEnvio((long) listaParametrosQuitarPedidos.get(0), (ArrayList) listaParametrosQuitarPedidos.get(1));
                break;

            case "cancelarEnvio":

                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cancelarEnvio((Long) object);
                break;

            case "consumirReservacion":
                ArrayList listaParametrosConsumirReservacion = new ArrayList((Collection) object);
                // Expects [Long, Integer, String].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).consumirReservacion((Long) listaParametrosConsumirReservacion.get(0), (Integer) listaParametrosConsumirReservacion.get(1),(String) listaParametrosConsumirReservacion.get(2));
                break;

            case "cambioElPrecio":
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cambioElPrecio((Long) object);
                break;

            case "cambioEnvio":
                ArrayList listaParametrosCambioEnvio = new ArrayList((Collection) object);
                // The amount at index 0 must be a boxed Float, so a Double such as 12.5 fails the
                // cast while 12.5f passes.
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cambioEnvio((Float) listaParametrosCambioEnvio.get(0), (Long) listaParametrosCambioEnvio.get(1));
                break;

            case "cancelarReservacion":
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).cancelarReservacion((Long) object);
                break;
            case "puedeCambiarMoneda":
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).puedeCambiarMoneda((Integer) object);
                break;
            case "asignarServicioAEnvio":
                ArrayList listaParametrosAsignarServicioAEnvio = new ArrayList((Collection) object);
                // Expects [Long, Integer].
                callBoolean = HttpsApiAdapter.getApiService(activity, 2,isIP).asignarServicioAEnvio((Long) listaParametrosAsignarServicioAEnvio.get(0), (Integer) listaParametrosAsignarServicioAEnvio.get(1));
                break;
            default:
                // Logs the unknown name and returns callBoolean unchanged from its previous value.
                Log.e("No no ", "El tipo no se reconocio Boolean" + tipo);
                break;
        }
        return callBoolean;
    }

    /**
     * Builds calls whose body is a String.
     */
    public static Call<String> getCallString() {
        switch (tipo) {
            case "registrarPropina":
                ArrayList listaParametrosPropina = new ArrayList((Collection) object);
                // Expects [Long, Float, Integer], for example [20L, 15.0f, 1]. A Double tip amount
                // fails the Float cast.
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).registrarPropina((Long) listaParametrosPropina.get(0), (Float) listaParametrosPropina.get(1), (Integer) listaParametrosPropina.get(2));
                break;
            case "loginJALRALIO":
                // The only call in this class that passes 1 instead of 2 as the second
                // getApiService argument; object is ignored.
                callString = HttpsApiAdapter.getApiService(activity, 1,isIP).loginJALRALIO();
                break;
            case "abrirCuenta":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).abrirCuenta((Integer) object);
                break;
            case "monedaEnLetra":
                ArrayList listaParametrosMoneda = new ArrayList((Collection) object);
                // Expects [BigDecimal, Integer].
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).monedaEnLetra((BigDecimal) listaParametrosMoneda.get(0), ( Integer)listaParametrosMoneda.get(1));
                break;
            case "eliminarMesaTemporal":
                // Appends the current token to the Integer taken from object.
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).eliminarMesaTemporal((Integer)object,VARGLOBAL.getToken());
                break;
            case "getChecksum":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).getChecksum();
                break;
            case "pushservice":

                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).pushservice();
                break;
            case "ping":

                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).getPing();
                break;
            case "crearPedido":
                ArrayList listaParametrosCrearPedido = new ArrayList((Collection) object);
                // Expects [Boolean, EnviarComanda].
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).crearPedido((Boolean) listaParametrosCrearPedido.get(0),(EnviarComanda) listaParametrosCrearPedido.get(1));
                break;
            case "pong":

                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).getPong((String) object);
                break;
            case "liberarComensal":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).liberarComensal((String) object);
                break;
            case "logout":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).logout((String) object);
                break;
            case "transferMesa":
                ArrayList listaParametrosTransferencia = new ArrayList((Collection) object);
                // Expects two Integers, passed in list order.
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).transferMesa((Integer) listaParametrosTransferencia.get(0), (Integer) listaParametrosTransferencia.get(1));
                break;
            case "acceptTransferMesa":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).acceptTransferMesa((Integer) object);
                break;
            case "declineTransferMesa":
                callString = HttpsApiAdapter.getApiService(activity, 2,isIP).declineTransferMesa((Integer) object);
                break;
            default:
                // Logs the unknown name and returns callString unchanged from its previous value.
                Log.e("No no ", "El tipo no se reconocio String" + tipo);
                break;
        }
        return callString;
    }

    /**
     * Builds calls whose body is an Integer. Cases that send a model object need object to be
     * exactly that type, such as EnviarComanda for crearComanda and CerrarVenta for cerrarVenta.
     */
    public static Call<Integer> getCallInteger() {
        switch (tipo) {
            case "precio":
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).precio();
                break;

            case "conexiones":
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).getConexiones();
                break;

            case "crearComanda":
                // The request name crearComanda maps to the service method enviarComanda.
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).enviarComanda((EnviarComanda) object);
                break;

            case "cerrarVenta":
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).cerrarVenta((CerrarVenta) object);
                break;

            case "getZonas":
                callArrayList = HttpsApiAdapter.getApiService(activity, 2,isIP).getZonas();
                break;

            case "version":
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).version();
                break;

            case "separarCuenta":
                // The request name separarCuenta maps to the service method dividirCuentaServidor,
                // and object must be an EnviarCuentaCliente.
                callInteger = HttpsApiAdapter.getApiService(activity, 2,isIP).dividirCuentaServidor((EnviarCuentaCliente) object);

                break;
            default:
                // Logs the unknown name and returns callInteger unchanged from its previous value.
                Log.e("No no ", "El tipo no se reconocio Integer" + tipo);
                break;
        }
        return callInteger;
    }
}
