/*
 * Declares the Retrofit client contract for the point-of-sale backend, grouped under the section
 * banners. Each method maps one relative path, under the comandero, jalralio, ventas, clientes,
 * monedas, cajas or empresa prefixes, to a request. Primitive parameters are always sent. Boxed
 * parameters that are null are left out of the URL by Retrofit. @Body objects are serialized by
 * whatever converter the Retrofit instance was built with. Results come back as String, Boolean,
 * Integer, raw ArrayList or Object, so callers have to cast or inspect the decoded value
 * themselves.
 */
package com.jalralio.comandero.net;

import com.jalralio.comandero.clases.AgregarCliente;
import com.jalralio.comandero.clases.CancelacionPlatillo;
import com.jalralio.comandero.clases.EditarCliente;
import com.jalralio.comandero.modelo.AddReservacion;
import com.jalralio.comandero.modelo.CambiarPorciones;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.EnviarCuentaCliente;
import com.jalralio.comandero.modelo.ListarPreparaciones;
import com.jalralio.comandero.modelo.MesaTemporal;
import com.jalralio.comandero.modelo.ObjetoCrearEnvio;
import com.jalralio.comandero.pojoVentas.CerrarVenta;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every method returns a Retrofit Call, which does nothing until execute() or enqueue() is
 * invoked. A Call can run only once, so a retry needs clone().
 */
public interface HttpsApiService {

    //  AUTENTICATE DEVICE
    @GET("comandero/ping?")
    Call<String> getPing();

    /**
     * The MAC address argument goes on the wire as the query parameter "pong", not under its Java
     * name.
     */
    @GET("comandero/pong?")
    Call<String> getPong(@Query("pong") String macAddress);

    @GET("jalralio/login?")
    Call<String> loginJALRALIO();

    // AUTENTICATE DEVICE

    @GET("comandero/getConfiguracion?")
    Call<ArrayList> getConfiguracion();

    @GET("jalralio/pushservice?")
    Call<String> pushservice();

    /**
     * This is the one ping in this group whose path has no trailing "?". The body type Object is
     * left for the converter to decide.
     */
    @GET("jalralio")
    Call<Object> getPingJALRALIO();

    /**
     * The bearer value travels as a query parameter literally named "Bearer", separate from any
     * Authorization header the HTTP client adds.
     */
    @GET("jalralio/logout?")
    Call<String> logout(@Query("Bearer") String bearer);
    // AUTENTICATE DEVICE

    //  COMMON  =====================================================================================
    @GET("comandero/getData?")
    Call<ArrayList> getData();


    /**
     * The result is a raw ArrayList, so element types depend on the converter and callers must
     * cast each entry.
     */
    @GET("comandero/getPreparaciones?")
    Call<ArrayList> getPreparaciones();

    /**
     * The ListarPreparaciones object is sent as the POST body, and the response is again an
     * untyped list.
     */
    @POST("comandero/crearPreparacion?")
    Call<ArrayList> crearPreparaciones(@Body ListarPreparaciones listarPreparaciones);

    /**
     * preId is a primitive int, so it is always sent, even when it is 0.
     */
    @GET("comandero/eliminarPreparacion?")
    Call<Boolean> eliminarPreparacion(@Query("preId") int preId);

    @GET("comandero/getChecksum?")
    Call<String> getChecksum();

    @GET("comandero/getHostComandero?")
    Call<Object> getHostComandero();

    /**
     * grmId is a boxed Long. If it is null, the parameter is dropped and the request reaches the
     * server without it.
     */
    @GET("comandero/imprimirPedido?")
    Call<Boolean> imprimirPedido(@Query("grmId") Long grmId);

    /**
     * The argument named pedidoID is sent under the key envId.
     */
    @GET("comandero/imprimirEnvio?")
    Call<Boolean> imprimirEnvio(@Query("envId") Long pedidoID);

    // COMMON =======================================================================================

    //  USUARIOS  ===================================================================================
    @GET("comandero/getDatosMesero?")
    Call<Object> getDatosMesero(@Query("venId") int venId);

    @GET("comandero/getConfiguracionImpresoras?")
    Call<Object> getConfiguracionImpresora();

    /**
     * The PIN is sent as the query parameter "clave", in plain form inside the URL.
     */
    @GET("comandero/login?")
    Call<Object> getLogin(@Query("clave")String pin);

    // USUARIOS ====================================================================================

    // MESERO    ===================================================================================
    @POST("comandero/crearComanda?")
    Call<Integer> enviarComanda(@Body EnviarComanda comanda);

    /**
     * imprimir is a primitive boolean, so "true" or "false" is always present next to the JSON
     * body.
     */
    @POST("comandero/crearPedido?")
    Call<String> crearPedido(@Query("imprimir") boolean imprimir, @Body EnviarComanda pedido);

    @POST("comandero/crearReservacion?")
    Call<Object> crearReservacion(@Body AddReservacion reservacion);

    @POST("comandero/separarCuenta?")
    Call<Integer> dividirCuentaServidor(@Body EnviarCuentaCliente cuenta);

    /**
     * Both ids are primitive longs and are always sent. Note that the key is vndId while the
     * second key is pedidoId.
     */
    @GET("comandero/cambiarRepartidorEnvio?")
    Call<Boolean> cambiarRepartidorEnvio(@Query("vndId") long vndId ,@Query("pedidoId") long pedidoId);

    @GET("comandero/cambiarStatusEnvio?")
    Call<Boolean> cambiarStatusEnvio(@Query("status") int status ,@Query("envioId") long envioId);

    /**
     * This overload and the one below hit the same path. This one sends only id, with no motivo
     * key at all.
     */
    @GET("comandero/cancelarComanda?")
    Call<Boolean> cancelarComanda(@Query("id")long id);

    /**
     * Same endpoint as the overload above, with motivo added as an int. It is always sent,
     * including 0.
     */
    @GET("comandero/cancelarComanda?")
    Call<Boolean> cancelarComanda(@Query("id")long id, @Query("motivo") int motivo);

    @GET("comandero/cancelarEnvio?")
    Call<Boolean> cancelarEnvio(@Query("id")long id);

    /**
     * Query parameters and a body are combined here: motivo and grmId go in the URL and the list
     * of CancelacionPlatillo goes in the body.
     */
    @POST("comandero/cancelarPlatillo?")
    Call<Boolean> cancelarPlatillo(@Query("motivo") int motivo, @Query("grmId") int grmId,  @Body ArrayList<CancelacionPlatillo> cancel);

    @GET("comandero/cancelarReservacion?")
    Call<Boolean> cancelarReservacion(@Query("id")Long id);

    /**
     * fecha is forwarded as given, so the caller is responsible for the date format the server
     * expects.
     */
    @GET("comandero/consumirReservacion?")
    Call<Boolean> consumirReservacion(@Query("id")long id, @Query("status")int  status, @Query("fechaRes")String fecha);

    /**
     * The two booleans are always sent, while status is a boxed Integer and is omitted when null.
     */
    @POST("comandero/crearEnvio?")
    Call<Boolean> crearEnvio(@Query("imprimir")boolean imprimir, @Query("repartidor") boolean repartidor, @Query("status")Integer status  , @Body ObjetoCrearEnvio objetoCrearEnvio);

    /**
     * envioId goes in the URL and the list of order ids is the POST body. A null envioId drops the
     * key.
     */
    @POST("comandero/quitarPedidosAEnvio?")
    Call<Boolean> quitarPedidosAEnvio(@Query("envioId") Long envioId, @Body ArrayList<Long> pedidos);

    @GET("comandero/cambioElPrecio?")
    Call<Boolean> cambioElPrecio(@Query("grmId")long grmId);

    @GET("comandero/precio?")
    Call<Integer> precio();

    @GET("comandero/validarMonitorCocina?")
    Call<Boolean>  validarMonitorCocina();

    @GET("comandero/getGrupoDeMesaPorVendedor?")
    Call<ArrayList>  getGrupoDeMesaPorVendedor(@Query("vndId") int vndId, @Query("grmId") int grmId);

    @GET("comandero/listarMesas?")
    Call<ArrayList>  getlistarMesas(@Query("vndId") int vndId);

    @GET("comandero/listarGrupoMesas?")
    Call<ArrayList>  listarGrupoMesas(@Query("vndId") int vndId);

    @GET("comandero/grupos?")
    Call<Object> grupos();

    @GET("comandero/setStatusGrupoMesa?")
    Call<Boolean>  setStatusGrupoMesa(@Query("status") int status, @Query("grupo") long grupo);

    /**
     * orden is passed as a single string, so any ordering the server needs must already be encoded
     * in it by the caller.
     */
    @GET("comandero/setOrdenGrupoMesa?")
    Call<Boolean> setOrdenGrupoMesa(@Query("orden") String orden, @Query("grupo") long grupo);

    /**
     * Several tables travel together in the one string mesas. iniciar is a boxed Boolean, so null
     * leaves the key out.
     */
    @GET("comandero/agregarMesasAGrupo?")
    Call<Boolean>  agregarMesasAGrupo(@Query("vndId") int vndId, @Query("grmId") int grmId, @Query("mesas") String mesas, @Query("iniciar") Boolean iniciar);

    /**
     * mesId is a String here, and token is sent as a query parameter in addition to any header the
     * client adds.
     */
    @GET("comandero/quitarMesaDeGrupo?")
    Call<Boolean>  quitarMesaDeGrupo(@Query("grmId") int grmId, @Query("mesId") String mesId, @Query("token") String token);

    @GET("comandero/getServiciosEntrega?")
    Call<ArrayList> getServiciosEntrega();

    /**
     * Both parameters are boxed, so either one can be omitted by passing null.
     */
    @GET("comandero/asignarServicioAPedido?")
    Call<Object> asignarServicioAPedido(@Query("grmId") Long grmId, @Query("servicio")Integer servicio);

    @GET("comandero/getPedido?")
    Call<Object> getPedido(@Query("pedidoId")Long pedidoId);

    @GET("comandero/getTiempoYCuenta?")
    Call<Object> getTiempoYCuenta(@Query("grmId") int grmId);
    // MESERO ======================================================================================

    // COCINA ====================================================================================

    @GET("comandero/getPedidos?")
    Call<ArrayList> getPedidos(@Query("tipo") int tipo);

    @GET("comandero/getPlatillosConEstado?")
    Call<ArrayList> getPlatillosConEstado(@Query("grmId") int grmId);

    @GET("comandero/getFavoritos?")
    Call<ArrayList> getPlatillosFavoritos();

    @GET("comandero/getRelacionados?")
    Call<ArrayList> getRelacionados(@Query("artId") int artId);

    /**
     * A float query value is written in its string form, for example 12.5f becomes "12.5".
     * tipoPago is boxed and omitted when null.
     */
    @GET("comandero/registrarPropina?")
    Call<String> registrarPropina(@Query("grmId") long grmId, @Query("propina") float propina, @Query("tipoPago") Integer tipoPago);
    // COCINA ====================================================================================

    // INVENTARIO  ==============================================================================
    @GET("comandero/getMaximoInsumos?")
    Call<Integer>  getMaximoInsumos();
    // INVENTARIO  ==============================================================================

    // REPARTIDOR  ===============================================================================

    @GET("comandero/getEnvios?")
    Call<ArrayList> getEnvios(@Query("tipo") int tipo , @Query("vendedorId") Integer vendedorId);

    @GET("comandero/getPedidosPorEnvio?")
    Call<ArrayList> getPedidosPorEnvio(@Query("envId") long envId);

    @GET("comandero/getCuentasDeEnvio?")
    Call<Object> getCuentasDeEnvio(@Query("envId") long envId);

    /**
     * Retrofit URL-encodes the search text, so spaces and symbols in busqueda are safe to pass
     * directly.
     */
    @GET("comandero/buscarEnvios?")
    Call<ArrayList> buscarEnvios(@Query("busqueda") String busqueda);

    @GET("comandero/buscarPedidos?")
    Call<ArrayList> buscarPedidos(@Query("busqueda") String busqueda);
    // REPARTIDOR  ===============================================================================

    // ADMINISTRADOR  ============================================================================

    @POST("comandero/createMesaTemporal?")
    Call<Object> createMesaTemporal(@Body MesaTemporal mesaTemporal);

    /**
     * This endpoint uses the empresa prefix instead of comandero, though it is relative to the
     * same base URL.
     */
    @GET("empresa/conexiones?")
    Call<Integer>  getConexiones();

    @GET("comandero/version?")
    Call<Integer> version();

    /**
     * transferMesa, acceptTransferMesa and declineTransferMesa all address the table group by
     * grmId. Only the first one also names a vendor.
     */
    @GET("comandero/transferMesa?")
    Call<String>  transferMesa(@Query("grmId") int grmId, @Query("vndId") int vndId);

    @GET("comandero/acceptTransferMesa?")
    Call<String>  acceptTransferMesa(@Query("grmId") int grmId);

    @GET("comandero/getTransferenciasMesas?")
    Call<ArrayList>  getTransferenciasMesas();

    @GET("comandero/getTransferencias?")
    Call<Object>  getTransferencias();

    @GET("comandero/declineTransferMesa?")
    Call<String>  declineTransferMesa(@Query("grmId") int grmId);


    // ADMINISTRADOR  ============================================================================

    // CUENTAS POR COBRAR ========================================================================
    @GET("ventas/nuevaVenta")
    Call<Object>  nuevaVenta();

    /**
     * pagina is a primitive int and is always sent alongside the search text bus.
     */
    @GET("clientes/buscarCliente?")
    Call<Object> getCliente(@Query("bus")String bus, @Query("pagina")int pagina);

    @GET("clientes/obtenerCliente?")
    Call<Object> obtenerCliente(@Query("id")int id);

    @POST("clientes/crearCliente?")
    Call<Object> crearClientes(@Body AgregarCliente cliente);

    @POST("clientes/editarCliente?")
    Call<Object> editarCliente(@Body EditarCliente editarCliente);

    @GET("clientes/eliminarCliente?")
    Call<Boolean> eliminarCliente(@Query("id")int id);

    @GET("monedas/listarMonedas?")
    Call<ArrayList> listarMonedas();

    /**
     * Both flags are primitive booleans, so the server always receives explicit true or false
     * values.
     */
    @GET("ventas/nuevaVentaComandero")
    Call<Object> nuevaVentaComandero(@Query("grmId") Long grmId, @Query("isVenta") boolean isVenta, @Query("isPrecioAnterior") boolean isPrecioAnterior);

    @GET("comandero/getCuenta?")
    Call<Object> getCuenta(@Query("grmId") Long grmId);

    @GET("comandero/getPropina?")
    Call<Object> getPropina(@Query("grmId") Long grmId);

    /**
     * cantidad is a double and can be fractional, for example 1.5 is sent as "1.5".
     */
    @GET("ventas/agregarArticulo?")
    Call<Object> agregarArticulo(@Query("tmpId") Long tmpId, @Query("artId") Long artId, @Query("cantidad") double cantidad);

    /**
     * BigDecimal query values use their toString form, so new BigDecimal("10.50") is sent as
     * "10.50" with its scale kept.
     */
    @GET("ventas/usarMonedero")
    Call<Object> usarMonedero(@Query("tmpId") Long tmpId, @Query("monedas") BigDecimal monedas);

    @GET("ventas/cambiarNumeroPrecioGeneral?")
    Call<Object> cambiarNumeroPrecioGeneral(@Query("tmpId") Long tmpId, @Query("numeroPrecio") int numeroPrecio);

    /**
     * index and descuento are sent together. A BigDecimal of 0 still produces a parameter, while
     * null omits it.
     */
    @GET("ventas/aplicarDescuento?")
    Call<Object> aplicarDescuento(@Query("tmpId") Long tmpId, @Query("index") int index, @Query("descuento") BigDecimal descuento);

    @GET("ventas/cambiarCliente")
    Call<Object> cambiarCliente(@Query("tmpId") Long tmpId, @Query("cliId") Long cliId, @Query("cambiarNoPrecio") boolean cambiarNoPrecio);

    @GET("clientes/obtenerCreditoDisponible")
    Call<Object> obtenerCreditoDisponible(@Query("cliId") Long cliId);

    @GET("clientes/consultarMonedero?")
    Call<Object> consultarMonedero(@Query("cliId") Long cliId);

    @GET("ventas/removerMonederoGeneradoEnVenta")
    Call<Object> removerMonederoGeneradoEnVenta(@Query("tmpId") Long tmpId);

    @GET("ventas/cambiarMoneda")
    Call<Object> cambiarMoneda(@Query("tmpId") Long tmpId, @Query("monId") int monId);

    @GET("comandero/obtenerConfiguracion?")
    Call<Object> obtenerConfiguracion();

    /**
     * The CerrarVenta object becomes the request body, and the reply is decoded as an Integer.
     */
    @POST("ventas/cerrarVenta?")
    Call<Integer> cerrarVenta(@Body CerrarVenta cerrarVenta);

    @GET("ventas/cambiarVendedor")
    Call<Object> cambiarVendedor(@Query("tmpId") Long tmpId, @Query("vndId") Long vndId);

    @GET("comandero/cerrarCuenta?")
    Call<Object> cerrarCuenta(@Query("grmId") int grmId, @Query("imprimir") boolean imprimir);

    @GET("comandero/mesaTiempo?")
    Call<Boolean>  mesaTiempo(@Query("mesId") int mesId, @Query("modo") boolean modo);

    @GET("comandero/monedaEnLetra?")
    Call<String> monedaEnLetra(@Query("decimal") BigDecimal decimal, @Query("monId") int monId);

    @GET("comandero/abrirCuenta?")
    Call<String> abrirCuenta(@Query("grmId") int grmId);

    @GET("comandero/getDatosEmpresa?")
    Call<Object> getDatosEmpresa();

    @GET("comandero/getFormatoVenta?")
    Call<ArrayList> getFormatoVenta(@Query("grmId") Long grmId, @Query("core") int core, @Query("mm") int mm);

    @GET("comandero/getFormatoPedidoDomicilio?")
    Call<ArrayList> getFormatoPedidoDomicilio(@Query("grmId") Long grmId, @Query("core") int core, @Query("mm") int mm);

    @GET("comandero/marcarComoPagada?")
    Call<Boolean> marcarComoPagada(@Query("venId") Long venId, @Query("grmId") Long grmId, @Query("imprimir") boolean imprimir);

    /**
     * The general-account format is keyed by grmId, while the separate-account variant below is
     * keyed by cmdId. Both also take monId, core and mm.
     */
    @GET("comandero/getFormatoCuentaGeneral?")
    Call<ArrayList> getFormatoCuentaGeneral(@Query("grmId") int grmId, @Query("monId") int monId, @Query("core") int core, @Query("mm") int mm);

    @GET("comandero/getFormatoCuentaSeparada?")
    Call<ArrayList> getFormatoCuentaSeparada(@Query("cmdId") int cmdId, @Query("monId") int monId, @Query("core") int core, @Query("mm") int mm);

    @GET("comandero/puedeCambiarMoneda?")
    Call<Boolean> puedeCambiarMoneda(@Query("grmId") int grmId);

    @GET("comandero/tieneComanda?")
    Call<Boolean> getTieneComanda(@Query("grmId") int grmId);

    /**
     * Table ids are Strings in this and the next two calls, whereas mesaTiempo takes an int mesId.
     */
    @GET("comandero/liberarComensal?")
    Call<String> liberarComensal(@Query("mesId") String mesId);

    @GET("comandero/setStatusMesa?")
    Call<Boolean> setStatusMesa(@Query("mesId") String mesId, @Query("status") int status, @Query("grupo") int grupo, @Query("token") String token);

    @GET("comandero/eliminarMesaTemporal?")
    Call<String> eliminarMesaTemporal(@Query("grmId")int grmId, @Query("token")String token);

    @GET("comandero/getCombos?")
    Call<ArrayList> getCombos();

    @GET("comandero/getArticulosEnPromocion?")
    Call<Object> getArticulosEnPromocion(@Query("proId")int proId);

    @GET("comandero/getPromociones?")
    Call<Object> getPromociones(@Query("artId")int artId);

    /**
     * The whole list of CambiarPorciones is posted in one request instead of one call per item.
     */
    @POST("comandero/cambiarPorcionVarios?")
    Call<Object> cambiarPorcionVarios(@Body ArrayList<CambiarPorciones> cambiarPorciones);

    @GET("ventas/getArticulosCambioPrecio")
    Call<ArrayList> getArticulosCambioPrecio(@Query("grmId") Long grmId);

    @GET("comandero/getDetalleDeMesa?")
    Call<Object> getComandaMesa(@Query("grmId")int grmId);

    @GET("comandero/getMasPedidos?")
    Call<ArrayList> getMasPedidos(@Query("catId") int catId);

    @GET("comandero/getDetallePromociones?")
    Call<ArrayList> getDetallePromociones();

    @GET("comandero/getCuentasPorCobrar?")
    Call<ArrayList> getCuentasPorCobrar();

    @GET("comandero/getVendedores?")
    Call<ArrayList> getVendedores();

    /**
     * The first argument, named clienteId, is sent under the key grmId. The nested
     * EnviarComanda.Domicilio object is the body.
     */
    @POST("comandero/asignarDomicilioAPedido?")
    Call<Boolean> asignarDomicilioAPedido(@Query("grmId") Long clienteId ,@Query("cliId") int cliId, @Query("cliNom") String cliNom, @Query("cliTel") String cliTel, @Body EnviarComanda.Domicilio domicilio);

    /**
     * cambio is a float, so it is sent in float string form; cents may be rounded before they
     * leave the device.
     */
    @GET("comandero/cambioEnvio?")
    Call<Boolean> cambioEnvio(@Query("cambio")float cambio ,@Query("pedidoId") long pedidoId);

    @GET("comandero/asignarPedido?")
    Call<Boolean> asignarPedido(@Query("pedidoId")long pedidoId ,@Query("envioId") long envioId);

    @GET("comandero/asignarServicioAEnvio?")
    Call<Boolean> asignarServicioAEnvio(@Query("envId") Long envId ,@Query("servicio") Integer servicio);

    @GET("comandero/getZonas?")
    Call<ArrayList> getZonas();

    @GET("comandero/buscarReservaciones?")
    Call<ArrayList> buscarReservaciones(@Query("txt") String txt);

    @GET("cajas/listarCajas?")
    Call<ArrayList> listarCajas();

    /**
     * The date string is passed through unchanged, as in the other reservation queries.
     */
    @GET("comandero/listarMesasReservadas?")
    Call<ArrayList> listarMesasReservadas(@Query("fecha") String fecha);

    @GET("comandero/getReservacionesEnEspera?")
    Call<ArrayList> getReservacionesEnEspera();

    @GET("comandero/getReservacion?")
    Call<Object> getReservacion(@Query("resId") int resId);

    /**
     * Both range bounds are plain strings and are always sent when non-null.
     */
    @GET("comandero/getReservaciones?")
    Call<ArrayList> getReservaciones(@Query("fechaInicial") String fechaI, @Query("fechaFinal") String fechaF);

    @GET("comandero/getMesasTemporales?")
    Call<ArrayList> getMesasTemporales(@Query("vendedor") int vendedor);

    /**
     * Uses the same path as buscarReservaciones, with the date range added to the text filter.
     */
    @GET("comandero/buscarReservaciones?")
    Call<ArrayList> buscarReservacionesFecha(@Query("txt") String txt,@Query("fechaInicial") String fechaI, @Query("fechaFinal") String fechaF);
    // CUENTAS POR COBRAR ========================================================================

    @POST("jalralio/consultarPermisos?")
    Call<Object> consultarPermisos();
}
