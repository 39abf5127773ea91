/*
 * Creates and maintains promotion entries (BasePromo) inside the global order list held by
 * VariablesGlobales, and checks whether a promotion's weekly schedule covers the current time.
 * Static fields carry the promotion, chosen article, fragment manager and parent/child indexes
 * between calls. setPromo, setPromoEditorBase and cambiarPromocionBase store that state, and the
 * follow-up methods (seleccionarPlatillos, seleccionarReqBase, seleccionarArtCambioBase,
 * guardarCambioPromoBase) read it, so one of those three must run first. Promotions with
 * reduced-price articles or mixed articles go through FragmentMenu.consultarPlatillosPromo with
 * codes 0, 1 or 2 for the three flows. Otherwise child items are built here, sorted by price,
 * wrapped in a BasePromo and written to the list before the counter is refreshed.
 */
package com.jalralio.comandero.modulos.promociones;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.Base.FactoryBase.IMPFactory;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.GetArticulosEnPromocion;
import com.jalralio.comandero.modelo.GetDetallePromociones;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.HorarioPromo;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Cálculo y orquestación de las promociones sobre la lista base de la comanda.
 * Cada promoción es una BasePromo (creada con IMPFactory) que contiene sus
 * platillos/combos base.
 */
public class CalculosPromociones {

    private final static String TAG = "CalculosPromociones";
    /**
     * Singleton holding the order list, the article catalog, the promotion group counter and the
     * server time used below.
     */
    private final static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Promotion type code from getTipoPromo (1 to 7); elimiarPlatillosPromoBase recomputes it
     * before using it.
     */
    private static int tipoPromo;
    /**
     * Current promotion shared by all flows; the removal methods overwrite it with the promotion
     * stored in the BasePromo they touch.
     */
    private static GetPromociones.Promos promocion;
    /**
     * Article chosen by the user in setPromo; seleccionarPlatillos later adds it as the
     * non-required part of the promo.
     */
    private static ListarPlatillos platillo;
    /**
     * Used to show the SeleccionarPromocion dialog when the articles must be picked by hand.
     */
    private static FragmentManager fragmentManager;
    /**
     * Index, in the global order list, of the BasePromo being edited or changed; the editor and
     * change flows read and write that slot.
     */
    private static int posPadrePromo;
    /**
     * Index of the selected child inside that BasePromo's child list, used by
     * seleccionarArtCambioBase.
     */
    private static int posHijoPromo;

    public static void setPromo(GetPromociones.Promos promo,
                                ListarPlatillos platillo,
                                FragmentManager fragmentManager) {

        promocion = promo;
        tipoPromo = getTipoPromo(promo);
        CalculosPromociones.platillo = platillo;
        CalculosPromociones.fragmentManager = fragmentManager;

        // Promotions with reduced-price or mixed articles need the promotion's article list first,
        // so the work continues in seleccionarPlatillos once that list is available; code 0 marks
        // the new-promo flow.
        if (promo.isArtRed() || promo.isMixto()) {
            FragmentMenu.consultarPlatillosPromo(promo.getProId(), 0);
        } else {
            int piezasMinimas = getPiezasMinimas(promocion);
            // A promotion with neither salida nor piezasMin yields 0, which becomes 1 so the added
            // item never has quantity zero.
            if (piezasMinimas == 0) piezasMinimas = 1;
            ArrayList<BaseComanda> listPromos = new ArrayList<>();
            listPromos.add(getPlatilloBase(piezasMinimas, platillo, false));
            // Sorting a one-element list changes nothing, but it keeps this path the same as the
            // multi-item ones.
            newPromoBase(ordenarPlatillosPorPrecio(listPromos));
        }
    }

    public static void seleccionarPlatillos(GetArticulosEnPromocion detallePromo) {
        // Direct path: a non-mixed promotion with at most one required article. Anything else
        // opens the selection dialog instead.
        if (!promocion.isMixto() && detallePromo.getArticulosRequeridos().size() <= 1) {

            ArrayList<BaseComanda> listPromos = new ArrayList<>();
            ListarPlatillos platilloRequerido = VARGLOBAL.getMyListas()
                    .getSparsePlatillos().get(detallePromo.getArticulosRequeridos().get(0).getArtId());
            // Adds piezasReq separate required entries, each with quantity 1 and tagged
            // requeridoPromocion; for example piezasReq 2 adds two entries.
            for (int j = 0; j < promocion.getPiezasReq(); j++) {
                listPromos.add(getPlatilloBase(1, platilloRequerido, true));
            }

            int piezasMinimas = getPiezasMinimas(promocion);
            if (piezasMinimas == 0) piezasMinimas = 1;
            ArrayList<BaseComanda> listPromos2 = new ArrayList<>();
            listPromos2.add(getPlatilloBase(piezasMinimas, platillo, false));

            // Only the chosen article's list is sorted; the required entries stay at the front.
            // elimiarPlatillosPromoBase relies on that order for its index arithmetic.
            listPromos.addAll(ordenarPlatillosPorPrecio(listPromos2));
            Log.e("LA lista es", " La sigueinte " + listPromos.size());

            newPromoBase(listPromos);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("platillo", platillo);
            bundle.putParcelable("promocion", promocion);
            bundle.putParcelable("detallePromo", detallePromo);
            // The "tipo" argument tells SeleccionarPromocion which flow opened it; here it is a
            // brand-new promo.
            bundle.putString("tipo", "nueva");
            SeleccionarPromocion promo = new SeleccionarPromocion();
            promo.setArguments(bundle);
            promo.show(fragmentManager, "seleccionar_promociones");
        }
    }

    // Trabaja con la promo base (una promo por elemento)
    public static void newPromoBase(ArrayList<BaseComanda> listPromos) {
        // Each call takes a fresh group id from getPromomoBase, so two promos built from the same
        // promotion still get distinct groups.
        BasePromo promoBase = getPromomoBase();
        promoBase.setListPromos(listPromos);
        FragmentMenu.addPlatilloComandaBase(promoBase);
        FragmentMenu.actualizarContador(true);
    }

    public static void setPromoEditorBase(GetPromociones.Promos promo, int posPadre,
                                          FragmentManager fragmentManager) {
        CalculosPromociones.promocion = promo;
        tipoPromo = getTipoPromo(promo);
        CalculosPromociones.posPadrePromo = posPadre;
        CalculosPromociones.fragmentManager = fragmentManager;

        if (promo.isArtRed() || promo.isMixto()) {
            // Code 1 marks the editor flow; seleccionarReqBase continues it once the promotion's
            // articles are known.
            FragmentMenu.consultarPlatillosPromo(promo.getProId(), 1);
        } else {
            int piezasMinimas = getPiezasMinimas(promocion);
            if (piezasMinimas == 0) piezasMinimas = 1;
            ArrayList<BaseComanda> listPromos = new ArrayList<>();
            listPromos.add(VariablesGlobales.getInstance().getListBaseComanda().get(posPadrePromo));
            // intValue truncates, so a bulk quantity of 2.5 counts as 2. Against a minimum of 3 it
            // is raised to exactly 3.
            if (listPromos.get(0).getCantidad().intValue() < piezasMinimas) {
                listPromos.get(0).setCantidad(new BigDecimal(piezasMinimas));
            }
            nuevaPromoBaseEditor(ordenarPlatillosPorPrecio(listPromos));
        }
    }

    // Trabaja con la promo base (una promo por elemento)
    public static void nuevaPromoBaseEditor(ArrayList<BaseComanda> listPromos) {
        BasePromo promoBase = getPromomoBase();
        promoBase.setListPromos(listPromos);

        // Replaces the original item's slot with the promo, so the item now lives only as a child
        // of the promo and the list length does not change.
        VARGLOBAL.getListBaseComanda().set(posPadrePromo, promoBase);

        FragmentMenu.actualizarContador(true);
    }

    public static void seleccionarReqBase(GetArticulosEnPromocion detallePromocion) {
        // Mixed promotions, or those with several required articles, open the dialog in
        // "nuevaEditor" mode with the parent index.
        if (promocion.isMixto() || detallePromocion.getArticulosRequeridos().size() > 1) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("promocion", promocion);
            bundle.putString("tipo", "nuevaEditor");
            bundle.putInt("posPadre", posPadrePromo);
            bundle.putParcelable("detallePromo", detallePromocion);
            SeleccionarPromocion promo = new SeleccionarPromocion();
            promo.setArguments(bundle);
            promo.show(fragmentManager, "seleccionar_promociones");
        } else {
            // Unlike the other flows this minimum is not raised to 1, so with 0 the quantity check
            // below never changes the item.
            int piezasMinimas = getPiezasMinimas(promocion);

            ArrayList<BaseComanda> listPromos = new ArrayList<>();
            listPromos.add(VARGLOBAL.getListBaseComanda().get(posPadrePromo));
            if (listPromos.get(0).getCantidad().intValue() < piezasMinimas) {
                listPromos.get(0).setCantidad(new BigDecimal(piezasMinimas));
            }

            ArrayList<BaseComanda> listPromos2 = new ArrayList<>();
            ListarPlatillos platilloRequerido = VariablesGlobales.getInstance().getMyListas()
                    .getSparsePlatillos().get(detallePromocion.getArticulosRequeridos().get(0).getArtId());

            for (int j = 0; j < promocion.getPiezasReq(); j++) {
                listPromos2.add(getPlatilloBase(1, platilloRequerido, true));
            }

            // Required entries come first, followed by the existing item, matching the order built
            // by seleccionarPlatillos.
            listPromos2.addAll(ordenarPlatillosPorPrecio(listPromos));
            nuevaPromoBaseEditor(listPromos2);
        }
    }

    public static ArrayList<BaseComanda> ordenarPlatillosPorPrecio(ArrayList<BaseComanda> listPromos) {
        // Sorts the given list in place from lowest to highest price and returns that same
        // instance. Collections.sort is stable, so items with equal prices keep their relative
        // order.
        Collections.sort(listPromos,
                (a, b) -> a.getPrecio().compareTo(b.getPrecio()));
        return listPromos;
    }

    public static int getTipoPromo(GetPromociones.Promos promo) {
        // Encodes the promotion shape: discount without piezasMin is 1; discount with piezasMin
        // but no piezasPromo is 2 (3 if mixed); discount with both is 4 (5 if mixed); no discount
        // is 6 (7 if mixed). For example, a discount with piezasMin 3, no piezasPromo and not
        // mixed gives 2.
        int tipoPromo;
        if (promo.getDescuento() != null) {
            if (promo.getPiezasMin() == null) {
                tipoPromo = 1;
            } else if (promo.getPiezasPromo() == null) {
                tipoPromo = promo.isMixto() ? 3 : 2;
            } else {
                tipoPromo = promo.isMixto() ? 5 : 4;
            }
        } else {
            tipoPromo = promo.isMixto() ? 7 : 6;
        }

        return tipoPromo;
    }

    // Regresa un item base (Platillo/Combo)
    public static BaseComanda getPlatilloBase(int cantidad, ListarPlatillos platilloBase,
                                              boolean requeridoPromocion) {
        // Combos are built empty by the factory; plain dishes also get a weight flag taken from
        // their ingredients.
        if (platilloBase.isCombo()) {
            BaseCombo baseCombo = new IMPFactory().crearComboVacio(platilloBase).getBaseCombo();
            // The pedido flag is true exactly when no table is selected in VariablesGlobales.
            baseCombo.setPedido(VariablesGlobales.getInstance().getMyMesas() == null);
            baseCombo.setCantidad(new BigDecimal(cantidad));
            // The requeridoPromocion tag is how elimiarPlatillosPromoBase and
            // calcularPlatillosRequeridosBase2 tell required items from the ones the customer
            // ordered.
            if (requeridoPromocion) {
                baseCombo.setTipoPlatillo("requeridoPromocion");
            }
            return baseCombo;
        } else {
            boolean requierePeso = false;
            // The dish needs weighing if any one ingredient does; the loop stops at the first one
            // found.
            for (ListarIngredientes lingrediente : platilloBase.getIngredientes()) {
                if (lingrediente.isRequierePeso()) {
                    requierePeso = true;
                    break;
                }
            }

            BasePlatillo basePlatillo = new IMPFactory()
                    .crearPlatilloBase(platilloBase, -1).getBasePlatillo();
            basePlatillo.setPedido(VariablesGlobales.getInstance().getMyMesas() == null);
            basePlatillo.setRequierePeso(requierePeso);
            basePlatillo.setCantidad(new BigDecimal(cantidad));
            if (requeridoPromocion) {
                basePlatillo.setTipoPlatillo("requeridoPromocion");
            }
            return basePlatillo;
        }
    }

    // Regresa una promoción base (una promo por elemento)
    public static BasePromo getPromomoBase() {
        //Actualiza el idGrupoP para mantenerlo único para las promociones
        int idGrupo = VariablesGlobales.getInstance().getIdGrupoProm();
        idGrupo++;
        VariablesGlobales.getInstance().setIdGrupoProm(idGrupo);

        // Reads the static promocion, so a flow must have set it first.
        BasePromo promoBase = new IMPFactory().crearPromo(promocion).getBasePromo();
        promoBase.setPedido(VariablesGlobales.getInstance().getMyMesas() == null);
        promoBase.setGrupoPromo(idGrupo);
        // The child list is not set here; callers attach it with setListPromos after this returns.
        promoBase.setPromo(promocion.getProId());

        return promoBase;
    }

    public static boolean isHorarioPromoValido(GetDetallePromociones detallePromo) {
        // return true si no hay horario establecido
        if (detallePromo.getHorario() == null) {
            return true;
        } // else [valida los horarios de la promo]

        // The weekday comes from the server time stored in VariablesGlobales.
        Date fechaServer = new Date(VariablesGlobales.getInstance().getHoraServidor());

        GetDetallePromociones.InicioFinDia inicio;
        GetDetallePromociones.InicioFinDia fin;
        boolean isDiaActivo;
        // Date.getDay returns 0 for Sunday through 6 for Saturday, so every valid date hits one of
        // the seven cases.
        switch (fechaServer.getDay()) {
            case 1:
                inicio = detallePromo.getIniLun();
                fin = detallePromo.getFinLun();
                isDiaActivo = detallePromo.isLunes();
                break;
            case 2:
                inicio = detallePromo.getIniMar();
                fin = detallePromo.getFinMar();
                isDiaActivo = detallePromo.isMartes();
                break;
            case 3:
                inicio = detallePromo.getIniMie();
                fin = detallePromo.getFinMie();
                isDiaActivo = detallePromo.isMiercoles();
                break;
            case 4:
                inicio = detallePromo.getIniJue();
                fin = detallePromo.getFinJue();
                isDiaActivo = detallePromo.isJueves();
                break;
            case 5:
                inicio = detallePromo.getIniVie();
                fin = detallePromo.getFinVie();
                isDiaActivo = detallePromo.isViernes();
                break;
            case 6:
                inicio = detallePromo.getIniSab();
                fin = detallePromo.getFinSab();
                isDiaActivo = detallePromo.isSabado();
                break;
            case 0:
                inicio = detallePromo.getIniDom();
                fin = detallePromo.getFinDom();
                isDiaActivo = detallePromo.isDomingo();
                break;
            default:
                inicio = null;
                fin = null;
                isDiaActivo = false;
        }

        if (isDiaActivo) {
            // The time of day is taken from the device clock through new Date(), not from the
            // server time used for the weekday.
            Date fechaSystema = new Date();
            // Converts each time to seconds since midnight; for example 14:30:15 gives 14*3600 +
            // 30*60 + 15 = 52215.
            Long inicioSeg = (((long) (inicio.getHour() * 3600) + (inicio.getMinute() * 60)) + inicio.getSecond());
            Long finSeg = (((long) (fin.getHour() * 3600) + (fin.getMinute() * 60)) + fin.getSecond());
            Long sistemaSeg = (((long) (fechaSystema.getHours() * 3600) + (fechaSystema.getMinutes() * 60)) + fechaSystema.getSeconds());
            // Both ends are inclusive: a time exactly equal to the start or the end counts as
            // valid.
            return !(sistemaSeg < inicioSeg) && !(sistemaSeg > finSeg);
        } else {
            return false;
        }
    }

    /**
     * Same weekday and time-window check as isHorarioPromoValido, but it reads a HorarioPromo
     * directly, and a null schedule means the promotion always applies.
     */
    public static boolean isHorarioValido(HorarioPromo horarioPromo) {
        // return true si no hay horario establecido
        if (horarioPromo == null) {
            return true;
        } // else [valida los horarios de la promo]

        // The weekday comes from the server time, while the time of day below is read from the
        // device clock.
        Date fechaServer = new Date(VariablesGlobales.getInstance().getHoraServidor());

        HorarioPromo.InicioFinDia inicio;
        HorarioPromo.InicioFinDia fin;
        boolean isDiaActivo;
        switch (fechaServer.getDay()) {
            case 1:
                inicio = horarioPromo.getIniLun();
                fin = horarioPromo.getFinLun();
                isDiaActivo = horarioPromo.isLunes();
                break;
            case 2:
                inicio = horarioPromo.getIniMar();
                fin = horarioPromo.getFinMar();
                isDiaActivo = horarioPromo.isMartes();
                break;
            case 3:
                inicio = horarioPromo.getIniMie();
                fin = horarioPromo.getFinMie();
                isDiaActivo = horarioPromo.isMiercoles();
                break;
            case 4:
                inicio = horarioPromo.getIniJue();
                fin = horarioPromo.getFinJue();
                isDiaActivo = horarioPromo.isJueves();
                break;
            case 5:
                inicio = horarioPromo.getIniVie();
                fin = horarioPromo.getFinVie();
                isDiaActivo = horarioPromo.isViernes();
                break;
            case 6:
                inicio = horarioPromo.getIniSab();
                fin = horarioPromo.getFinSab();
                isDiaActivo = horarioPromo.isSabado();
                break;
            case 0:
                inicio = horarioPromo.getIniDom();
                fin = horarioPromo.getFinDom();
                isDiaActivo = horarioPromo.isDomingo();
                break;
            default:
                inicio = null;
                fin = null;
                isDiaActivo = false;
        }

        if (isDiaActivo) {
            Date fechaSystema = new Date();
            Long inicioSeg = (((long) (inicio.getHour() * 3600) + (inicio.getMinute() * 60)) + inicio.getSecond());
            Long finSeg = (((long) (fin.getHour() * 3600) + (fin.getMinute() * 60)) + fin.getSecond());
            Long sistemaSeg = (((long) (fechaSystema.getHours() * 3600) + (fechaSystema.getMinutes() * 60)) + fechaSystema.getSeconds());
            // Inclusive window in seconds since midnight, as in isHorarioPromoValido.
            return !(sistemaSeg < inicioSeg) && !(sistemaSeg > finSeg);
        } else {
            return false;
        }
    }

    // Quita la promoción; opera por índice del padre en la lista base.
    public static void eliminarPromocionBase(int objPadrePromo, Activity context, boolean estamosEnEdicion) {
        // Screen rotation is locked (0) while the dialog is open, and both buttons unlock it again
        // (1).
        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0, context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = dialogLayout.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogLayout.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dialogLayout.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogLayout.findViewById(R.id.tvInfo);
        ImageView imgNotice = dialogLayout.findViewById(R.id.ivDialogo);
        imgNotice.setImageDrawable(context.getResources().getDrawable(R.drawable.ayuda));
        tvTitulo.setText("Quitar promoción");
        // An index of -1 means there is no promo object in the list yet, so the message uses the
        // promotion already stored in the static field.
        final BasePromo objPadreBase = objPadrePromo != -1
                ? (BasePromo) VARGLOBAL.getListBaseComanda().get(objPadrePromo) : null;
        if (objPadreBase != null) {
            promocion = objPadreBase.getPromoSelect();
        }
        tvInfo.setText("¿Quieres quitar la promoción " + promocion.getNombre() + " ?");
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setCancelable(false);
        alert.setView(dialogLayout);
        AlertDialog alertPlatillos = alert.create();
        alertPlatillos.show();
        Window window = alertPlatillos.getWindow();
        if (window != null) {
            // Wraps the dialog window's existing callback with UserInteractionAwareCallback,
            // passing the activity as context.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), context));
        }
        // The open dialog is kept in VariablesGlobales and cleared whenever either button closes
        // it.
        VARGLOBAL.setAlertDialog(alertPlatillos);

        btnAceptar.setOnClickListener(view -> {
            // Edit mode needs a real index: objPadreBase is dereferenced here, so objPadrePromo
            // must not be -1 on this path.
            if (estamosEnEdicion) {
                ArrayList<BaseComanda> preciosPromocion = objPadreBase.getListPromos();

                // Counts the children so the promo's shifted index is known after they are
                // inserted in front of it.
                int nuevoPadreEdit = objPadrePromo;
                for (BaseComanda baseComanda : preciosPromocion) {
                    if (baseComanda instanceof BasePlatillo) {
                        baseComanda.setTipoPlatillo("platillo");
                    } else {
                        baseComanda.setTipoPlatillo("combo");
                    }
                    nuevoPadreEdit++;
                }
                // reemplaza la promo por sus hijos
                VARGLOBAL.getListBaseComanda().addAll(objPadrePromo, preciosPromocion);
                // Example: with the promo at index 3 and two children, addAll places the children
                // at 3 and 4, the promo moves to 5, and nuevoPadreEdit is 3 + 2 = 5.
                VariablesGlobales.getInstance().getListBaseComanda().remove(nuevoPadreEdit);

                alertPlatillos.cancel();
                VariablesGlobales.getInstance().setAlertDialog(null);
                FragmentMenu.actualizarContador(true);
                MetodosGenerales.getInstance().bloquearDesbloquearRotacion(1, context);
            } else {
                if (objPadrePromo != -1) {
                    // Outside edit mode, the promo and all its children are dropped together.
                    VARGLOBAL.getListBaseComanda().remove(objPadrePromo);
                }
                SeleccionarPromocion.cancelarPromo(); // Cancela promo en el modal
                alertPlatillos.cancel();
                VariablesGlobales.getInstance().setAlertDialog(null);
                FragmentMenu.actualizarContador(true);
                MetodosGenerales.getInstance().bloquearDesbloquearRotacion(1, context);
            }
        });

        btnCancelar.setOnClickListener(view -> {
            alertPlatillos.cancel();
            VariablesGlobales.getInstance().setAlertDialog(null);
            MetodosGenerales.getInstance().bloquearDesbloquearRotacion(1, context);
        });
    }

    public static void elimiarPlatillosPromoBase(int objPadrePromo, int objHijoPromo) {
        // el conjunto vive dentro de la BasePromo del índice padre
        BasePromo promoBase = (BasePromo) VariablesGlobales.getInstance().getListBaseComanda().get(objPadrePromo);
        // The static promocion now points to this promo's promotion, and later flows see that
        // value.
        promocion = promoBase.getPromoSelect();

        //Separa los platillos ordenables de los requeridos
        ArrayList<BaseComanda> platillosOrdenables = new ArrayList<>();
        ArrayList<BaseComanda> requeridos = new ArrayList<>();

        for (BaseComanda item : promoBase.getListPromos()) {
            // Items without the requeridoPromocion tag are the ones the customer ordered and can
            // be removed one by one.
            if (!item.getTipoPlatillo().equals("requeridoPromocion")) {
                platillosOrdenables.add(item);
            } else {
                requeridos.add(item);
            }
        }

        /**
         * Valida si después de eliminar el platillo, vuelve a haber una nueva distribución o no
         * (en caso de que ya no tenga ninguna promo como tal)
         */
        if (platillosOrdenables.size() == 1) {
            // The whole promo, required items included, leaves the order list.
            VariablesGlobales.getInstance().getListBaseComanda().remove(objPadrePromo);
            FragmentMenu.actualizarContador(true);
        } else {
            tipoPromo = getTipoPromo(promocion);
            // This is the raw minimum and can be 0; it is raised to 1 further down only for the
            // division.
            int piezasReq = getPiezasMinimas(promocion);
            BigDecimal piezasReqBig = new BigDecimal(piezasReq);

            if (requeridos.size() > 0) {
                // objHijoPromo indexes the full child list, where required items come first. With
                // 2 required items and objHijoPromo 3, orderable index 1 is removed.
                platillosOrdenables.remove(objHijoPromo - requeridos.size());
            } else {
                platillosOrdenables.remove(objHijoPromo);
            }
            // Vuelve a calcular piezas
            BigDecimal piezasReales = BigDecimal.ZERO;

            /*** SI YA NO EXISTE EL MINIMO ABSOLUTO AL RECALCULAR
             *  ALTERAMOS A LA CANTIDAD QUE SI CUMPLE ***/
            for (BaseComanda cp : platillosOrdenables) {
                piezasReales = piezasReales.add(cp.getCantidad());
            }

            // If the remaining items fall below the minimum, the shortfall is added to the first
            // remaining item. For a non-bulk item a shortfall of 1.5 is rounded up to 2; for a
            // bulk item 1.5 is added as is.
            if (piezasReqBig.compareTo(BigDecimal.ZERO) > 0 && piezasReales.compareTo(piezasReqBig) < 0) {
                BigDecimal restantes = piezasReqBig.subtract(piezasReales);
                BaseComanda comando = platillosOrdenables.get(0);
                if (!comando.isGranel()) {
                    BigDecimal cantPedir = new BigDecimal(Math.ceil(restantes.doubleValue()));
                    comando.setCantidad(comando.getCantidad().add(cantPedir));
                } else {
                    comando.setCantidad(comando.getCantidad().add(restantes));
                }
                // The total is recomputed so the number of sets below uses the topped-up
                // quantities.
                piezasReales = BigDecimal.ZERO;
                for (BaseComanda cp : platillosOrdenables) {
                    piezasReales = piezasReales.add(cp.getCantidad());
                }
            }

            // Type 1 (discount without a minimum) leaves required quantities alone. For other
            // types, each required item gets the number of complete sets: a total of 7 with a
            // minimum of 3 gives 2.
            if (tipoPromo != 1) {
                if (piezasReq == 0) {
                    piezasReq = 1;
                }
                int cantidadMultiplo = piezasReales.intValue() / piezasReq;
                requeridos = calcularPlatillosRequeridosBase(cantidadMultiplo, requeridos, tipoPromo);
            }

            // Required items go first again, then the remaining items in their current order
            // without re-sorting, so later index arithmetic still holds.
            requeridos.addAll(platillosOrdenables);
            ((BasePromo) VariablesGlobales.getInstance().getListBaseComanda().get(objPadrePromo))
                    .setListPromos(requeridos);
            FragmentMenu.actualizarContador(true);
        }
    }

    public static ArrayList<BaseComanda> eliminarPromocinesBaseGuardada(BaseComanda objPromocion) {
        // Retags the promo's children back to "platillo" or "combo" and returns the promo's own
        // child list, which callers place back in the order as standalone items.
        BasePromo promoBase = (BasePromo) objPromocion;
        promocion = promoBase.getPromoSelect();

        ArrayList<BaseComanda> preciosPromocion = promoBase.getListPromos();
        for (BaseComanda baseComanda : preciosPromocion) {
            if (baseComanda instanceof BasePlatillo) {
                baseComanda.setTipoPlatillo("platillo");
            } else {
                baseComanda.setTipoPlatillo("combo");
            }
        }
        return preciosPromocion;
    }

    public static void cambiarPromocionBase(GetPromociones.Promos promo,
                                            int posPadre, int posHijo,
                                            FragmentManager fragmentManager) {
        // Starts the flow that moves an existing promo to a different promotion, using parent and
        // child indexes into the order list.
        CalculosPromociones.promocion = promo;

        tipoPromo = getTipoPromo(promo);
        CalculosPromociones.posPadrePromo = posPadre;
        CalculosPromociones.posHijoPromo = posHijo;
        CalculosPromociones.fragmentManager = fragmentManager;

        if (promo.isArtRed() || promo.isMixto()) {
            // Code 2 marks the change flow. Other promotions skip the article query and call
            // seleccionarArtCambioBase with null, which works only on the non-mixed path.
            FragmentMenu.consultarPlatillosPromo(promo.getProId(), 2);
        } else {
            seleccionarArtCambioBase(null);
        }
    }

    // El conjunto vive DENTRO de la BasePromo del padre: se mueven sus
    // BaseComanda hijos. La promo sigue siendo una sola unidad en la lista
    // base con índice fijo (posPadrePromo).
    public static void seleccionarArtCambioBase(GetArticulosEnPromocion detallePromo) {
        final int objPadre = posPadrePromo;
        final int objHijo = posHijoPromo;

        // VARIABLES NECESARIAS
        BasePromo promoBase = (BasePromo) VARGLOBAL.getListBaseComanda().get(objPadre);
        ArrayList<BaseComanda> platillosReserva = new ArrayList<>();
        int posicionHijo = 0;

        // The selected child's article id decides which children stay in a non-mixed promotion.
        int idArtEliminar = (int) promoBase.getListPromos().get(objHijo).getIdArticulo();
        int posMoverPadre = objPadre + 1;
        int cantidadTotal = 0;

        // 1. Reservamos los platillos de la BasePromo que va a conservar.
        //    El resto los reinserta debajo del padre.
        for (int i = 0; i < promoBase.getListPromos().size(); i++) {
            boolean agrupada = false;

            // Mixed promotions keep every child whose article appears in the promotion's detail
            // list, so detallePromo must be non-null here.
            if (promocion.isMixto()) { // MIXTO
                for (ListarPlatillos platicoConjunto : detallePromo.getDetallePromo()) {
                    if (promoBase.getListPromos().get(i).getIdArticulo() == platicoConjunto.getArtId()) {
                        agrupada = true;
                        platillosReserva.add(promoBase.getListPromos().get(i));
                        // intValue truncates bulk quantities before they are added to the count of
                        // kept pieces.
                        cantidadTotal += promoBase.getListPromos().get(i).getCantidad().intValue();
                        break;
                    }
                }
            } else {
                if (promoBase.getListPromos().get(i).getIdArticulo() == idArtEliminar) { // ARTICULOS POR ARTICULO
                    agrupada = true;
                    platillosReserva.add(promoBase.getListPromos().get(i));
                    cantidadTotal += promoBase.getListPromos().get(i).getCantidad().intValue();
                }
            }
            if (i == objHijo) {
                // Records where the selected child sits in the kept list, so any missing pieces
                // can be added to it.
                posicionHijo = platillosReserva.size() - 1;
            }

            // AGREGAMOS EN SU POSICIÓN (uno en cada posición debajo del padre).
            if (!agrupada) {
                BaseComanda item = promoBase.getListPromos().get(i);
                item.setTipoPlatillo(item instanceof BasePlatillo ? "platillo" : "combo");
                // Items that do not qualify leave the promo as standalone entries, inserted one
                // after another right below the parent. Because they go after objPadre, the
                // promo's own index does not change.
                VARGLOBAL.getListBaseComanda().add(posMoverPadre, item);
                posMoverPadre++;
            }
        }

        int piezasReq = getPiezasMinimas(promocion);
        if (piezasReq == 0) {
            piezasReq = 1;
        }

        // Example: a minimum of 4 with 3 pieces kept adds 1 to the selected child's quantity.
        int restantes = piezasReq - cantidadTotal;
        if (restantes > 0) { // AGREGAMOS PIEZA EXTRA
            BigDecimal cantidadTotal2 = platillosReserva.get(posicionHijo).getCantidad();
            cantidadTotal2 = cantidadTotal2.add(new BigDecimal(piezasReq - cantidadTotal));
            platillosReserva.get(posicionHijo).setCantidad(cantidadTotal2);
        }

        // The promo object is relinked to the new promotion but keeps its existing group id, since
        // getPromomoBase is not called.
        promoBase.setNombre(promocion.getNombre());
        promoBase.setPromoSelect(promocion);
        promoBase.setPromo(promocion.getProId());
        promoBase.setListPromos(ordenarPlatillosPorPrecio(platillosReserva));

        // Aplicar cambios: el padre permanece en posPadre (no se mueve).
        VariablesGlobales.getInstance().getListBaseComanda().set(objPadre, promoBase);

        // Mixed promotions, and those with several required articles, continue in the dialog in
        // "cambioProm" mode. Otherwise the change is complete and only the counter is refreshed.
        if (promocion.isMixto() || (detallePromo != null && detallePromo.getArticulosRequeridos().size() > 1)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("promocion", promocion);
            bundle.putString("tipo", "cambioProm");
            bundle.putInt("posPadre", objPadre);
            bundle.putParcelable("detallePromo", detallePromo);
            SeleccionarPromocion promo = new SeleccionarPromocion();
            promo.setArguments(bundle);
            promo.show(fragmentManager, "seleccionar_promociones");
        } else {
            FragmentMenu.actualizarContador(true);
        }
    }

    // Trabaja con la BasePromo del índice posPadrePromo.
    public static void guardarCambioPromoBase(ArrayList<BaseComanda> listPromos) {
        // re-asienta la promo por índice y refresca el contador.
        BasePromo promoBase = (BasePromo) VARGLOBAL.getListBaseComanda().get(posPadrePromo);
        promoBase.setListPromos(listPromos);
        VARGLOBAL.getListBaseComanda().set(posPadrePromo, promoBase);

        FragmentMenu.actualizarContador(true);
    }

    public static ArrayList<BaseComanda> calcularPlatillosRequeridosBase(int cantidadPromociones,
                                                                         ArrayList<BaseComanda> requeridos,
                                                                         int tipoPromo) {
        // Types 2 through 7 set every required item's quantity to cantidadPromociones, both
        // branches doing the same assignment. Type 1 or lower leaves the list unchanged, and the
        // same list is returned either way.
        if (tipoPromo > 3) {
            for (BaseComanda platillo : requeridos) {
                platillo.setCantidad(new BigDecimal(cantidadPromociones));
            }
        } else if (tipoPromo > 1) {
            for (BaseComanda platillo : requeridos) {
                platillo.setCantidad(new BigDecimal(cantidadPromociones));
            }
        }
        return requeridos;
    }

    // Recalcula los requeridos de la BasePromo del índice objPadre
    public static void calcularPlatillosRequeridosBase2(int objPadre, BigDecimal piezasReq, int tipoPromo) {
        // Sums only the quantities the customer ordered; required items are collected to be
        // overwritten.
        BigDecimal piezasReales = BigDecimal.ZERO;
        final ArrayList<BaseComanda> requeridos = new ArrayList<>();

        BasePromo promoBase = (BasePromo) VARGLOBAL.getListBaseComanda().get(objPadre);
        for (BaseComanda item : promoBase.getListPromos()) {
            if (!item.getTipoPlatillo().equals("requeridoPromocion")) {
                piezasReales = piezasReales.add(item.getCantidad());
            } else {
                requeridos.add(item);
            }
        }

        // Both values are truncated before dividing, so the integer part of piezasReq must be at
        // least 1. Example: 7.5 pieces over a minimum of 3 gives 7 / 3 = 2.
        int cantidadMultiploJudas = piezasReales.intValue() / piezasReq.intValue();
        // Quantities change on the shared child objects in place; this method neither writes back
        // to the list nor refreshes the counter.
        if (tipoPromo > 3) {
            for (BaseComanda platillo : requeridos) {
                platillo.setCantidad(new BigDecimal(cantidadMultiploJudas));
            }
        } else if (tipoPromo > 1) {
            for (BaseComanda platillo : requeridos) {
                platillo.setCantidad(new BigDecimal(cantidadMultiploJudas));
            }
        }
    }

    public static int getPiezasMinimas(GetPromociones.Promos promo) {
        // salida wins when it is set and nonzero; otherwise piezasMin is used, and 0 when both are
        // missing. For example salida 0 with piezasMin 3 gives 3.
        return promo.getSalida() == null || promo.getSalida() == 0 ?
                (promo.getPiezasMin() == null ? 0 : promo.getPiezasMin()) : promo.getSalida();
    }

    public static BigDecimal getPiezasMinimas2(GetPromociones.Promos promo, boolean isGranel) {
        BigDecimal piezas = promo.getSalida() == null ? null : new BigDecimal(promo.getSalida());
        if (piezas == null || piezas.compareTo(BigDecimal.ZERO) == 0) {
            // Bulk items with neither value get 0.001 instead of zero as their minimum.
            piezas = promo.getPiezasMin() == null ? (isGranel ? new BigDecimal(0.001) : BigDecimal.ZERO)
                    : new BigDecimal(promo.getPiezasMin());
        }
        return piezas;
    }

    public static BigDecimal getPiezasMinimasPromo(GetPromociones.Promos promo) {
        // Same precedence as getPiezasMinimas but returned as a BigDecimal, with zero when neither
        // value is set.
        BigDecimal piezas = promo.getSalida() == null ? null : new BigDecimal(promo.getSalida());
        if (piezas == null || piezas.compareTo(BigDecimal.ZERO) == 0) {
            piezas = promo.getPiezasMin() == null ? BigDecimal.ZERO : new BigDecimal(promo.getPiezasMin());
        }
        return piezas;
    }
}
