/*
 * Holds the request-kind strings (the tipo values) for the web-service layer and sorts them into
 * five source-only @StringDef groups, named after the reply types String, ArrayList, Object,
 * Integer and Boolean. A constant may sit in several groups; CREARCOMANDA, for example, is in both
 * RespuestaString and RespuestaArrayList. Some constants, such as GETDATA and PRECIO, are in no
 * group. The groups only guide lint checks on annotated String parameters, and at run time any
 * String is accepted.
 */
package com.jalralio.comandero.peticionesWS;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Anotaciones {

        /**
         * VERSION and CONEXIONES appear in all five reply groups, so a parameter carrying any of
         * the nested annotations accepts them.
         */
        String  VERSION = "version";
        String  CONEXIONES = "conexiones";
        String  LOGIN = "login";
        /**
         * Here the constant name and its string differ. Only the string exists at run time, so
         * renaming a constant changes no behaviour, while editing a string changes what every
         * caller passes.
         */
        String  LOGINSICAR = "loginJALRALIO";
        String  LOGOUT = "logout";
        /**
         * Of these three, only GETDATOSEMPRESA is listed in a reply group (RespuestaArrayList);
         * GETDATA and GETDATOSMESERO are in none.
         */
        String  GETDATA= "getData";
        String  GETDATOSMESERO = "getDatosMesero";
        String  GETDATOSEMPRESA = "getDatosEmpresa";
        String  LISTARMESAS= "listarMesas";
        String  LISTARCAJAS= "listarCajas";
        String  LISTARGRUPOMESAS = "listarGrupoMesas";
        String GRUPOS = "grupos";
        String  SETORDENGRUPOMESA = "setOrdenGrupoMesa";
        /**
         * The value is the plural "agregarMesasAGrupo", unlike the constant name, and the constant
         * is listed in both RespuestaArrayList and RespuestaBoolean.
         */
        String  AGREGARMESAAGRUPO = "agregarMesasAGrupo";
        /**
         * The value reads "quitarMesaDeGrupo". Like AGREGARMESAAGRUPO, this constant is in both
         * RespuestaArrayList and RespuestaBoolean.
         */
        String  QUITARMESAGRUPO = "quitarMesaDeGrupo";
        String  NUEVAVENTA = "nuevaVenta";
        String  NUEVAVENTACOMANDERO = "nuevaVentaComandero";
        String  CREARCOMANDA = "crearComanda";
        String  CANCELARCOMANDA = "cancelarComanda";
        String  GETPROMOCIONES = "getPromociones";
        String  GETDETALLEPROMOCIONES = "getDetallePromociones";
        String  GETARTICULOSENPROMOCION = "getArticulosEnPromocion";
        String  AGREGARARTICULO = "agregarArticulo";
        String  GETCHECKSUM = "getChecksum";
        String  GETPEDIDOS = "getPedidos";
        String  SETSTATUSGRUPOMESA = "setStatusGrupoMesa";
        String  SETSTATUSMESA = "setStatusMesa";
        String  ELIMINARPREPARACION = "eliminarPreparacion";
        String  CANCELARPLATILLO = "cancelarPlatillo";
        /**
         * The constant name is plural but the value is the singular "crearPreparacion". It is
         * listed in RespuestaString and RespuestaBoolean.
         */
        String  CREARPREPARACIONES = "crearPreparacion";
        String  APLICARDESCUENTO = "aplicarDescuento";
        String  CERRARVENTA = "cerrarVenta";
        String  CREATEQR = "createQR";
        String  GETHOSTCOMANDERO= "getHostComandero";
        String  GETCONFIGURACION = "getConfiguracion";
        String  GETTIEMPOYCUENTA = "getTiempoYCuenta";
        String  GETCONFIGURACIONIMPRESORAS = "getConfiguracionImpresoras";
        String  GETPREPARACIONES = "getPreparaciones";
        String  GETDETALLEDEMESA = "getDetalleDeMesa";
        String  GETFORMATOVENTA = "getFormatoVenta";
        String  GETFORMATOCUENTASEPARADA = "getFormatoCuentaSeparada";
        String  GETFORMATOCUENTAGENERAL = "getFormatoCuentaGeneral";
        String  GETCUENTA = "getCuenta";
        String  OBTENERCONFIGURACION = "obtenerConfiguracion";
        String  GETPEDIDOSPORENVIO = "getPedidosPorEnvio";
        String  OBTENERCLIENTE = "obtenerCliente";
        String  TRANSFERMESA = "transferMesa";
        String  ACCEPTTRANSFERMESA = "acceptTransferMesa";
        String  DECLINETRANSFERMESA = "declineTransferMesa";
        String  LISTARMESASRESERVADAS = "listarMesasReservadas";
        String  SEPARARCUENTA = "separarCuenta";
        String  CERRARCUENTA = "cerrarCuenta";
        String  ASIGNARPEDIDO = "asignarPedido";
        String  LIBERARCOMENSAL = "liberarComensal";
        String  LIBERARMESA = "liberarMesa";
        String  CREARMESATEMPORAL = "crearMesaTemporal";
        String  ELIMINARMESATEMPORAL = "eliminarMesaTemporal";
        String  GETMESASTEMPORALES = "getMesasTemporales";
        /**
         * This constant is listed in both RespuestaArrayList and RespuestaBoolean.
         */
        String  CAMBIOELPRECIO = "cambioElPrecio";
        String  MARCARCOMOPAGADA = "marcarComoPagada";
        String  OBTENERCREDITODISPONIBLE = "obtenerCreditoDisponible";
        String  GETCUENTASPORCOBRAR = "getCuentasPorCobrar";
        String  MESATIEMPO = "mesaTiempo";
        String  MONEDAENLETRA = "monedaEnLetra";
        String  GETVENDEDORES = "getVendedores";
        String  LISTAFAVORITOS = "listaFavoritos";
        String  GETENVIOS = "getEnvios";
        String  BUSCARENVIOS = "buscarEnvios";
        String  CAMBIARSTATUSENVIO = "cambiarStatusEnvio";
        String  CAMBIARREPARTIDOR = "cambiarRepartidor";
        String  IMPRIMIRPEDIDO = "imprimirPedido";
        String  IMPRIMIRENVIO = "imprimirEnvio";
        /**
         * The value "getGrupoDeMesaPorVendedor" is longer than the constant name. Among the groups
         * it appears only in RespuestaArrayList.
         */
        String  GETGRUPOMESAVENDEDOR = "getGrupoDeMesaPorVendedor";
        String  GETRESERVACIONES = "getReservaciones";
        String  BUSCARPEDIDOS = "buscarPedidos";
        String  CREARENVIO = "crearEnvio";
        String  CREARPEDIDO = "crearPedido";
        String  GETPEDIDO = "getPedido";
        String  BUSCARCLIENTE = "buscarCliente";
        String  CREARCLIENTE = "crearCliente";
        String  GETCUENTASDEENVIO = "getCuentasDeEnvio";
        String  TIENECOMANDA = "tieneComanda";
        /**
         * The value is all lower case, unlike its neighbours. It is listed in RespuestaString and
         * RespuestaBoolean.
         */
        String  PUSHSERVICE = "pushservice";
        String  GETTRANSFERENCIASMESAS = "getTransferenciasMesas";
        String  CAMBIARPORCIONVARIOS = "cambiarPorcionVarios";
        String  QUITARPEDIDOSAENVIO = "quitarPedidosAEnvio";
        String  GETTRANSFERENCIAS = "getTransferencias";
        String  VALIDARMONITORCOCINA = "validarMonitorCocina";
        String  GETSERVICIOSENTREGA = "getServiciosEntrega";
        String  ASIGNARSERVICIOAPEDIDO = "asignarServicioAPedido";
        String  ASIGNARSERVICIOAENVIO = "asignarServicioAEnvio";
        String  CONSUMIRRESERVACION = "consumirReservacion";
        /**
         * PING, PINGSICAR and PONG are all in RespuestaString, and PINGSICAR is also in
         * RespuestaBoolean.
         */
        String  PING = "ping";
        String  PINGSICAR = "pingJALRALIO";
        String  PONG = "pong";
        String  CAMBIARCLIENTE = "cambiarCliente";
        String  GETPLATILLOSCONESTADO = "getPlatillosConEstado";
        String  CAMBIOENVIO = "cambioEnvio";
        String  GETRESERVACIONESENESPERA = "getReservacionesEnEspera";
        String  REGISTRARPROPINA = "registrarPropina";
        String  GETPROPINA = "getPropina";
        String  ASIGNARDOMICILIOAPEDIDO = "asignarDomicilioAPedido";
        /**
         * The value is the plural "buscarReservaciones". Both reservation-search constants appear
         * only in RespuestaArrayList.
         */
        String  BUSCARRESERVACION = "buscarReservaciones";
        String  BUSCARRESERVACIONFECHA = "buscarReservacionesFecha";
        String  EDITARCLIENTE = "editarCliente";
        String  ELIMINARCLIENTE = "eliminarCliente";
        String  CREARRESERVACION = "crearReservacion";
        String  GETRELACIONADOS = "getRelacionados";
        String  CAMBIARNUMEROPRECIOGENERAL = "cambiarNumeroPrecioGeneral";
        String  GETARTICULOSCAMBIOPRECIO = "getArticulosCambioPrecio";
        String  CAMBIARVENDEDOR = "cambiarVendedor";
        String  USARMONEDERO = "usarMonedero";
        String  REMOVERMONEDEROGENERADOENVENTA = "removerMonederoGeneradoEnVenta";
        String  CONSULTARMONEDERO = "consultarMonedero";
        String  CANCELARENVIO = "cancelarEnvio";
        String  GETMASPEDIDOS = "getMasPedidos";
        String  ABRIRCUENTA = "abrirCuenta";
        String  CANCELARRESERVACION = "cancelarReservacion";
        String  GETZONAS = "getZonas";
        String  GETFORMATOPEDIDODOMICILIO = "getFormatoPedidoDomicilio";
        String  GETCOMBOS = "getCombos";
        String  GETRESERVACION = "getReservacion";
        String  CAMBIARMONEDA = "cambiarMoneda";
        String  LISTARMONEDAS = "listarMonedas";
        String  PUEDECAMBIARMONEDA = "puedeCambiarMoneda";
        /**
         * PRECIO is not named in any of the reply groups below.
         */
        String  PRECIO = "precio";
        String  CONSULTARPERMISOS = "consultarPermisos";

        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {VERSION, CONEXIONES, LOGIN, LOGINSICAR, LISTARMESAS, NUEVAVENTA, NUEVAVENTACOMANDERO, CREARCOMANDA, CANCELARCOMANDA, GETPROMOCIONES, GETDETALLEPROMOCIONES,
                GETARTICULOSENPROMOCION, AGREGARARTICULO, GETCHECKSUM, GETPEDIDOS, SETSTATUSGRUPOMESA, SETSTATUSMESA, ELIMINARPREPARACION, CANCELARPLATILLO, CREARPREPARACIONES,
                APLICARDESCUENTO, CERRARVENTA, GETPREPARACIONES, OBTENERCLIENTE, TRANSFERMESA, ACCEPTTRANSFERMESA, DECLINETRANSFERMESA, LISTARMESASRESERVADAS, SEPARARCUENTA, CERRARCUENTA,
                ASIGNARPEDIDO, LIBERARCOMENSAL, LIBERARMESA, CREARMESATEMPORAL, ELIMINARMESATEMPORAL, OBTENERCREDITODISPONIBLE, MESATIEMPO, MONEDAENLETRA, GETVENDEDORES, LISTAFAVORITOS,
                GETENVIOS, BUSCARENVIOS, CAMBIARSTATUSENVIO, CAMBIARREPARTIDOR, IMPRIMIRPEDIDO, IMPRIMIRENVIO, BUSCARPEDIDOS, CREARENVIO, GETPEDIDO, PUSHSERVICE, PING, PINGSICAR, PONG
                ,CAMBIARCLIENTE, CANCELARENVIO, GETTIEMPOYCUENTA, ABRIRCUENTA, ASIGNARSERVICIOAPEDIDO, CAMBIARNUMEROPRECIOGENERAL, GETZONAS, CAMBIARVENDEDOR, ASIGNARDOMICILIOAPEDIDO,
            CAMBIARMONEDA, LISTARMONEDAS, CONSULTARPERMISOS})
        @interface RespuestaString {}

        /**
         * This group overlaps heavily with RespuestaString: CREARCOMANDA, CANCELARCOMANDA,
         * OBTENERCLIENTE, ASIGNARPEDIDO and ASIGNARDOMICILIOAPEDIDO are in both. GETDATOSEMPRESA
         * appears only here.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {VERSION, CONEXIONES, LISTARMESAS, LISTARCAJAS, LISTARGRUPOMESAS, GRUPOS, ASIGNARPEDIDO ,SETORDENGRUPOMESA, AGREGARMESAAGRUPO, QUITARMESAGRUPO, CREARCOMANDA, CANCELARCOMANDA, OBTENERCLIENTE, LISTARMESASRESERVADAS,
                CAMBIOELPRECIO, MARCARCOMOPAGADA, OBTENERCREDITODISPONIBLE, BUSCARENVIOS, CAMBIARSTATUSENVIO, CAMBIARREPARTIDOR, GETGRUPOMESAVENDEDOR, GETRELACIONADOS, ASIGNARSERVICIOAPEDIDO,
            ASIGNARSERVICIOAENVIO, CONSUMIRRESERVACION, GETMASPEDIDOS, IMPRIMIRPEDIDO, CAMBIOENVIO, IMPRIMIRENVIO, BUSCARRESERVACION, BUSCARRESERVACIONFECHA, EDITARCLIENTE, BUSCARPEDIDOS, TIENECOMANDA,
            ASIGNARDOMICILIOAPEDIDO, GETDATOSEMPRESA})
        @interface RespuestaArrayList {}

        /**
         * Apart from VERSION and CONEXIONES, the four kinds in this group appear in no other
         * group.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {VERSION, GETSERVICIOSENTREGA, CONEXIONES, GETHOSTCOMANDERO, GETCUENTASPORCOBRAR, GETCUENTASDEENVIO})
        @interface RespuestaObject {}

        /**
         * This group holds only VERSION and CONEXIONES, the two kinds shared by every group.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {VERSION, CONEXIONES})
        @interface RespuestaInteger {}

        /**
         * Many entries here also sit in RespuestaString or RespuestaArrayList, for example
         * TRANSFERMESA and CAMBIOELPRECIO. The annotation alone therefore does not tie a kind to
         * one reply type; the caller chooses which CallWS.callNew method to use.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef(value = {VERSION, CONEXIONES, LOGOUT, QUITARMESAGRUPO, CANCELARPLATILLO, AGREGARMESAAGRUPO, CREARPREPARACIONES, CERRARVENTA, TRANSFERMESA, ACCEPTTRANSFERMESA, DECLINETRANSFERMESA,
                CREARMESATEMPORAL, ELIMINARMESATEMPORAL, CAMBIOELPRECIO, PUSHSERVICE, QUITARPEDIDOSAENVIO, REGISTRARPROPINA, CREARCLIENTE, CANCELARENVIO, CONSUMIRRESERVACION, CAMBIARCLIENTE, PINGSICAR,
                CANCELARRESERVACION, CREARRESERVACION, ELIMINARCLIENTE, CAMBIARMONEDA})
        @interface RespuestaBoolean {}
    }
