/*
 * Thirty string identifiers, grouped by the source-only ubicacion @StringDef. A new constant must
 * also be added to that list, or lint rejects it wherever the annotation is used. The stored texts
 * do not always follow the constant names, so code that compares strings must use the constant,
 * not a retyped name.
 */
package com.jalralio.comandero.anotaciones;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Vista {
    /**
     * This value starts lowercase, as does COBRADORAVANZADO's, and equals comparisons are
     * case-sensitive.
     */
    String MAINACTIVITY ="mainActivity";

    //----------------------------------------------------------
    String FRAGMENTLOGIN ="FragmentLogin";

    String FRAGMENTCONTENTMENU ="FragmentContentMenu";
    /**
     * The stored text is "FragmentContentReservasion", not the constant's spelling. The PORT
     * variant uses the same spelling.
     */
    String FRAGMENTCONTENTRESERVACION ="FragmentContentReservasion";
    String FRAGMENTCONTENTRESERVACIONPORT ="FragmentContentReservasionPort";
    String FRAGMENTCONTENTMENUPORT ="FragmentContentMenuPort";

    String FRAGMENTZONASMESAS ="FragmentZonasMesas";
    String ADDCOMBOS="AddCombos";
    String ADDPLATILLO="AddPlatillo";
    String FRAGMENTDATOSMESERO ="FragmentDatosMesero";
    String FRAGMENTDATOSCLIENTE ="FragmentDatosCliente";
    String FRAGMENTCUENTA ="FragmentCuenta";
    /**
     * This value lacks the Fragment prefix that the other FRAGMENT constants carry.
     */
    String FRAGMENTDIVIDIRCUENTA ="DividirCuenta";
    String FRAGMENTBUSCAR ="FragmentBuscar";
    String FRAGMENTIMPRIMIRCUENTA ="FragmentImprimirCuenta";
    /**
     * The stored text is "FragmentMonitoCocina", not the constant's spelling.
     */
    String FRAGMENTMONITORCOCINA ="FragmentMonitoCocina";
    String FRAGMENTNOTIFICACIONES ="FragmentNotificaciones";

    String FRAGMENTCARGARDATOS ="FragmentCargarDatos";
    String FRAGMENTCONEXIONESGUARDADAS ="FragmentConexionesGuardadas";
    String FRAGMENTCONEXION ="FragmentConexion";


    String ENVIOSREPARTIDOR="EnviosRepartidor";
    String CREARENVIO="CrearEnvio";
    String CREARENVIOREP="CrearEnvioRep";
    String DETALLESENVIO="DetallesEnvio";
    String TRANSFERIRMESA="TransferirMesa";
    String DETALLEVENTA="DetalleVenta";


    String PEDIDOENVIO="PedidoEnvio";
    String DETALLESPEDIDO="DetallesPedido";
    String COBRADORAVANZADO="cobradorAvanzado";
    String COBRADORRAPIDO="CobradorRapido";

    //---------------------------------------------------------------------------
    @StringDef(value = {MAINACTIVITY, FRAGMENTLOGIN,
            FRAGMENTCONTENTMENU, FRAGMENTCONTENTRESERVACION,
            FRAGMENTCONTENTMENUPORT, FRAGMENTCONTENTRESERVACIONPORT,
            FRAGMENTIMPRIMIRCUENTA,FRAGMENTZONASMESAS, ADDPLATILLO, ADDCOMBOS,
            FRAGMENTDATOSCLIENTE, FRAGMENTDATOSMESERO, FRAGMENTCUENTA,FRAGMENTMONITORCOCINA,
            FRAGMENTNOTIFICACIONES,FRAGMENTCARGARDATOS,FRAGMENTCONEXIONESGUARDADAS,FRAGMENTCONEXION,
            FRAGMENTDIVIDIRCUENTA, FRAGMENTBUSCAR,CREARENVIO,DETALLESENVIO,ENVIOSREPARTIDOR,PEDIDOENVIO,
            DETALLESPEDIDO,COBRADORAVANZADO,TRANSFERIRMESA,CREARENVIOREP,COBRADORRAPIDO,DETALLEVENTA})
    @Retention(RetentionPolicy.SOURCE)
    @interface ubicacion{}

}
