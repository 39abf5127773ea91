/*
 * Loads the restaurant's zones and tables through a chain of web-service requests, then builds one
 * list of table entries and one list of zones for the screen named by `origen`. The constructor
 * starts the chain with "getTransferencias". Each success callback parses the JSON with Gson and
 * asks for the next type in order: transfers, transferred groups (only when transfers exist),
 * zones, tables, temporary tables, then groups. Partial results are kept in instance fields, and
 * in static fields that the static lookup methods read later. A connection failure offers a retry
 * of the step that failed; 401 and other statuses hand empty lists to the screen.
 */
package com.jalralio.comandero.logic.logicMesas;

import android.app.Activity;
import android.util.LongSparseArray;
import android.util.SparseLongArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;
import com.jalralio.comandero.clases.WSGetMesasTemporales;
import com.jalralio.comandero.clases.WSListarMesas;
import com.jalralio.comandero.modelo.GrupoMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.TransferGenerales;
import com.jalralio.comandero.modulos.dialogoMesas.SeleccionarMesas;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.transferenciaMesas.TransferirMesa;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class LogicMesas implements Peticiones.MainViewObject, Peticiones.MainViewList {
    /**
     * Shared singleton that supplies the configured currency, the logged-in waiter and the
     * selected zone id used below.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Activity activity;
    private String origen;
    private ArrayList<MesasTotalesMsr> listMesasTotalesMsr;
    private ArrayList<MyZonas> arrayListaZonas;
    /**
     * Static, and replaced by every new instance and by each 200 transfers response, so the static
     * transfer queries reflect whichever LogicMesas loaded last.
     */
    private static TransferGenerales transferGenerales;
    private ArrayList<GrupoMesas> listTransferenciasMesa;
    private CallWS callWS;
    private Presentador presObject, presList;
    /**
     * Keyed by the numeric id of each regular table; only existeMesa reads it.
     */
    private static LongSparseArray<MesasTotalesMsr> mapMesa;
    /**
     * Each id is stored as both key and value because SparseLongArray.get returns 0 for a missing
     * key, so existeGrupo and existeZona test the value against 0; this means an id of 0 always
     * reads as absent.
     */
    private static SparseLongArray mapGrupoMesa, mapZona;


    public LogicMesas(Activity activity, String origen) {
        this.activity = activity;
        this.origen = origen;
        callWS = new CallWS(activity);
        // Both presenters share one CallWS; object responses go to setDataToObject and list
        // responses to setDataToArrayList, each with the request type so the callback knows which
        // step finished.
        presObject = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
        presList = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        listTransferenciasMesa = new ArrayList<>();
        transferGenerales = new TransferGenerales();
        mapMesa = new LongSparseArray<>();
        mapGrupoMesa = new SparseLongArray();
        mapZona = new SparseLongArray();
        // Only these three origins show a spinner, and only they receive the final lists or the
        // empty ones from errorConsultas.
        if(origen.equals("zonasMesas")){
            METODOS_GENERALES.progressCircularStarInvisible(activity, "Cargando...");
        }else if(origen.equals("transferMesas") || origen.equals("seleccionarMesas")){
            METODOS_GENERALES.progressCircularStar(activity, "Cargando...");
        }
        // Inicia la cadena de peticiones: transferencias, zonas, mesas, temporales y grupos
        llamadasWS("getTransferencias");
    }

    /**
     * Sends a request with no body for the given type. Only "getTransferencias" uses the object
     * presenter; the other types use the list presenter. An unknown type sends nothing. The retry
     * dialog also calls this to repeat a failed step.
     */
    public void llamadasWS(String tipo) {
        ObjectPeticion objectPetition;
        switch (tipo) {
            case "getTransferencias":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presObject.requestObjectFromServer(objectPetition, tipo);
                break;
            case "getTransferenciasMesas":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presList.requestArrayListFromServer(objectPetition, tipo);
                break;
            case "getZonas":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presList.requestArrayListFromServer(objectPetition, tipo);
                break;
            case "listarMesas":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presList.requestArrayListFromServer(objectPetition, tipo);
                break;
            case "getMesasTemporales":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presList.requestArrayListFromServer(objectPetition, tipo);
                break;
            case "listarGrupoMesas":
                objectPetition = new ObjectPeticion(null, tipo, activity);
                presList.requestArrayListFromServer(objectPetition, tipo);
                break;
        }
    }

    /**
     * Handles the transfers response. 204 skips the transfer-group request and keeps the empty
     * TransferGenerales made by the constructor. A failure offers to retry this same type.
     */
    @Override
    public void setDataToObject(String data, String estatus, String tipo) {
        Gson gson = new Gson();
        switch (estatus) {
            case "200":
                transferGenerales = gson.fromJson(data, new TypeToken<TransferGenerales>() { }.getType());
                // With no transfers the group request is skipped, so listTransferenciasMesa stays
                // the empty list from the constructor.
                if(transferGenerales.getTransferencias().size() > 0) {
                    llamadasWS("getTransferenciasMesas");
                }else {
                    llamadasWS("getZonas");
                }
                break;
            case "204":
                llamadasWS("getZonas");
                break;
            case "onFailure":
                dialogoRecargar(activity.getString(R.string.error_de_conexion), activity.getString(R.string.error_conexion_ws_pregunta), tipo);
                break;
            case "401":
                METODOS_GENERALES.dialogoProgressCircularStop();
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorizaci\u00f3n ", activity, 3);
                errorConsultas();
                break;
            default:
                METODOS_GENERALES.dialogoProgressCircularStop();
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + estatus, activity, 3);
                errorConsultas();
                break;
        }
    }

    /**
     * Dispatches on the request type. Each branch moves the chain on: transferred groups lead to
     * zones, zones lead to tables, and the table and temporary handlers request the next step
     * themselves. Unlike the object callback, a 204 here falls to the default branch and is shown
     * as "Error: 204".
     */
    @Override
    public void setDataToArrayList(String data, String estatus, String tipo) {
        Gson gson = new Gson();
        switch (estatus) {
            case "200":
                if (tipo.equals("getTransferenciasMesas")) {
                    listTransferenciasMesa = gson.fromJson(data, new TypeToken<ArrayList<GrupoMesas>>() {}.getType());
                    llamadasWS("getZonas");
                }else if(tipo.equals("getZonas")) {
                    ArrayList<WSListarMesas> list = gson.fromJson(data, new TypeToken<ArrayList<WSListarMesas>>() {}.getType());
                    // The zone list is rebuilt from scratch on each zones response, so a retried
                    // request does not duplicate zones.
                    arrayListaZonas = new ArrayList<>();
                    for (WSListarMesas wsListarMesas : list) {
                        arrayListaZonas.add(getZona(wsListarMesas));
                    }
                    llamadasWS("listarMesas");
                }else if(tipo.equals("listarMesas")){
                    listarMesasRestaurant(gson.fromJson(data, new TypeToken<ArrayList<WSListarMesas>>() {}.getType()));
                }else if(tipo.equals("getMesasTemporales")){
                    listarMesasTemporsales(gson.fromJson(data, new TypeToken<ArrayList<WSGetMesasTemporales>>() {}.getType()));
                }else if(tipo.equals("listarGrupoMesas")){
                    listarGrupoMesas(gson.fromJson(data, new TypeToken<ArrayList<GrupoMesas>>() {}.getType()));
                }
                break;
            case "onFailure":
                dialogoRecargar(activity.getString(R.string.error_de_conexion), activity.getString(R.string.error_conexion_ws_pregunta), tipo);
                break;
            case "401":
                METODOS_GENERALES.dialogoProgressCircularStop();
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorizaci\u00f3n ", activity, 3);
                errorConsultas();
                break;
            default:
                METODOS_GENERALES.dialogoProgressCircularStop();
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + estatus, activity, 3);
                errorConsultas();
                break;
        }
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed with back or by touching outside, so
     * one of its two buttons ends it. The dialog is stored in VARGLOBAL, and its window callback
     * is wrapped with UserInteractionAwareCallback.
     */
    public void dialogoRecargar(String title, String mensaje, String tipo) {
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);
        final AlertDialog alertDialog;
        View convertView = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = convertView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = convertView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = convertView.findViewById(R.id.tvTitulo);
        TextView tvInfo = convertView.findViewById(R.id.tvInfo);
        tvInfo.setText(mensaje);
        tvTitulo.setText(title);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(convertView);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            Window.Callback callback = new UserInteractionAwareCallback(window.getCallback(), activity);
            window.setCallback(callback);
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chain resumes from the failed step only; results already stored in the
                // fields by earlier steps are reused.
                llamadasWS(tipo);
                alertDialog.cancel();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                METODOS_GENERALES.progressCircularStop( activity);
                // Cancelling ends the chain and gives the screen empty lists instead of partial
                // data.
                errorConsultas();
            }
        });

    }


    /**
     * Builds a zone with a fixed background colour; its table count is filled in later by
     * listarMesasRestaurant and aumentarMesasZona.
     */
    public MyZonas getZona (WSListarMesas mWsListarMesas){
        MyZonas mMyZonas= new MyZonas();
        mMyZonas.setIdZona(mWsListarMesas.getZmeId());
        mMyZonas.setNombreZona(mWsListarMesas.getNombre());
        mMyZonas.setColorFondo("#f1f1f1");
        return mMyZonas;
    }

    /**
     * Uses only response entries whose tipo is 0. For each one it sets the matching zone's count
     * to that entry's table count, replacing any earlier value, and converts every table into an
     * entry that starts as its own group of one. The mesId is the numeric id as text, which
     * listarGrupoMesas later matches by string.
     */
    public void listarMesasRestaurant(ArrayList<WSListarMesas> listaZonas) {
        listMesasTotalesMsr = new ArrayList<>();
        for(int i = 0; i < listaZonas.size(); i++) {
            if(listaZonas.get(i).getTipo() == 0){
                for (MyZonas zona : arrayListaZonas) {
                    if(zona.getIdZona() == listaZonas.get(i).getZmeId()){
                        // This sets the count rather than adding to it, so it must run before
                        // temporary and transferred tables increment the same zones.
                        zona.setNumMesas(listaZonas.get(i).getMesaList().size());
                        break;
                    }
                }
                for(WSListarMesas.MesaList mesaList:listaZonas.get(i).getMesaList()){
                    MesasTotalesMsr mesasTotalesMsr = new MesasTotalesMsr();
                    mesasTotalesMsr.setTiempo(mesaList.getTiempo());
                    mesasTotalesMsr.setNombre(mesaList.getNombre());
                    mesasTotalesMsr.setMesId(String.valueOf(mesaList.getMesId()));
                    mesasTotalesMsr.setStatus(mesaList.getStatus());
                    mesasTotalesMsr.setGrupoStatus(mesaList.getGrupoStatus());
                    mesasTotalesMsr.setSillas(mesaList.getSillas());
                    mesasTotalesMsr.setFormaMesa(mesaList.getFormaMesa());
                    mesasTotalesMsr.setTipo(mesaList.getTipo());

                    // A -1 group becomes 0 on the entry, and listarGrupoMesas skips both values;
                    // only ids other than -1 go into mapGrupoMesa.
                    mesasTotalesMsr.setGrupoMesa(mesaList.getGrupoMesa() != -1 ? mesaList.getGrupoMesa():0);
                    mesasTotalesMsr.setReservacion(mesaList.getReservacion());
                    mesasTotalesMsr.setRenta(mesaList.getRenta());
                    mesasTotalesMsr.setTipoMesa(mesaList.getTipoMesa());
                    // A currency of -1 means none was given, and the configured currency is used
                    // instead.
                    mesasTotalesMsr.setMoneda(mesaList.getMoneda() == -1 ? VARGLOBAL.getConfi().getMoneda() : mesaList.getMoneda());
                    mesasTotalesMsr.setZonaId(listaZonas.get(i).getZmeId());
                    mesasTotalesMsr.setTotalMesas(1);
                    mesasTotalesMsr.setMesaTemporal(false);
                    mesasTotalesMsr.setListMesasGrupo(new ArrayList<>());
                    mesasTotalesMsr.setCosto(mesaList.getCosto());
                    mesasTotalesMsr.setTimestamp(mesaList.getTimestamp());
                    mesasTotalesMsr.setHoraServidor(mesaList.getHoraServidor());
                    mesasTotalesMsr.setAuth(mesaList.isAuth());
                    mesasTotalesMsr.setPrecio(mesaList.getPrecio());
                    listMesasTotalesMsr.add(mesasTotalesMsr);
                    mapMesa.put(mesaList.getMesId(), mesasTotalesMsr);
                    if(mesaList.getGrupoMesa() != -1){
                        mapGrupoMesa.put(mesaList.getGrupoMesa(), mesaList.getGrupoMesa());
                    }
                }
            }
        }
        llamadasWS("getMesasTemporales");
    }

    /**
     * Adds each temporary table as an entry whose mesId is "TEM" plus its id, with its own id as
     * its group and fixed placeholder values. Each one adds one to its zone's count. Transferred
     * tables are added only for the "zonasMesas" screen. Zones left with no tables are then
     * dropped, and the remaining ids are recorded in mapZona.
     */
    public void listarMesasTemporsales(ArrayList<WSGetMesasTemporales> listaZonas) {

        for (WSGetMesasTemporales list : listaZonas) {
            MesasTotalesMsr mesasTotalesMsr = new MesasTotalesMsr();
            mesasTotalesMsr.setTiempo(null);
            mesasTotalesMsr.setNombre(list.getNombre());
            // The "TEM" prefix means these ids never equal String.valueOf of a numeric id, so
            // group building in listarGrupoMesas never absorbs them.
            mesasTotalesMsr.setMesId("TEM"+list.getId());
            mesasTotalesMsr.setStatus(list.getStatus());
            mesasTotalesMsr.setGrupoStatus(list.getStatus());
            mesasTotalesMsr.setSillas(0);
            mesasTotalesMsr.setFormaMesa(1);
            mesasTotalesMsr.setTipo(1);

            mesasTotalesMsr.setGrupoMesa(list.getId());
            mesasTotalesMsr.setReservacion(-1);
            mesasTotalesMsr.setRenta(BigDecimal.ZERO);
            mesasTotalesMsr.setTipoMesa("Estandar");
            mesasTotalesMsr.setMoneda(list.getMoneda() == -1 ? VARGLOBAL.getConfi().getMoneda() : list.getMoneda());
            mesasTotalesMsr.setZonaId(list.getZona());
            mesasTotalesMsr.setTotalMesas(1);
            mesasTotalesMsr.setMesaTemporal(true);
            mesasTotalesMsr.setListMesasGrupo(new ArrayList<>());
            mesasTotalesMsr.setCosto(BigDecimal.ZERO);
            mesasTotalesMsr.setTimestamp(0L);
            mesasTotalesMsr.setHoraServidor(0L);
            mesasTotalesMsr.setAuth(false);
            mesasTotalesMsr.setIdVendedor(list.getVendedor());
            mesasTotalesMsr.setPrecio(list.getPrecio());
            listMesasTotalesMsr.add(mesasTotalesMsr);
            mapGrupoMesa.put(list.getId(), list.getId());
            aumentarMesasZona(list.getZona());
        }
        if(origen.equals("zonasMesas")){
            agregarMesasTrasferidas();
        }

        boolean esZona = false;
        // Taken before the loop because the iterator may remove this zone.
        MyZonas mesaTemp = arrayListaZonas.get(0);
        Iterator<MyZonas> iterator = arrayListaZonas.iterator();
        while (iterator.hasNext()) {
            MyZonas zona = iterator.next();
            if(zona.getNumMesas() == 0){
                iterator.remove();
            }else {
                mapZona.put(zona.getIdZona(), zona.getIdZona());
                // Example: if zone 5 is selected and has 3 tables, esZona becomes true and the
                // selection is kept; if zone 5 had 0 tables it is removed and the selection is
                // reset to -1.
                if(VARGLOBAL.getIdZonaSelect() != -1 && VARGLOBAL.getIdZonaSelect() == zona.getIdZona()){
                    esZona = true;
                }
            }
        }
        VARGLOBAL.setIdZonaSelect(esZona ? VARGLOBAL.getIdZonaSelect():-1);
        // Si ninguna zona tiene mesas se conserva la primera
        if(arrayListaZonas.size() == 0){
            arrayListaZonas.add(mesaTemp);
        }
        llamadasWS("listarGrupoMesas");
    }

    /**
     * Adds one to the first zone with the given id; if no zone matches, nothing is counted.
     */
    public void aumentarMesasZona(int zona){
        for (MyZonas zonaAux : arrayListaZonas) {
            if(zonaAux.getIdZona() == zona){
                zonaAux.setNumMesas(zonaAux.getNumMesas()+1);
                break;
            }
        }
    }

    /**
     * Adds groups transferred to the logged-in waiter, that is, those whose transfer detail names
     * this waiter as destination. A temporary group becomes one "TEM" entry. A group of one table
     * in one zone adds that table object from the response itself. Any other group adds one
     * combined entry per zone. Every added entry is flagged as having a transfer and adds to its
     * zone's count.
     */
    public void agregarMesasTrasferidas(){
        for (GrupoMesas grupoMesas : listTransferenciasMesa) {
            // The transfer map is keyed by group id as a long, matching the Long returned by
            // getGrmId.
            TransferGenerales.DetalleTransferencias detalleTransferencia = transferGenerales.getMap().get(grupoMesas.getGrmId());
            if(detalleTransferencia != null && detalleTransferencia.getVendedorDestino() == VARGLOBAL.getWsLogin().getVndId()){
                if(detalleTransferencia.isTemporal()){
                    MesasTotalesMsr mesasTotalesMsr = new MesasTotalesMsr();
                    mesasTotalesMsr.setTiempo(null);
                    mesasTotalesMsr.setNombre(grupoMesas.getNombre());
                    mesasTotalesMsr.setMesId("TEM"+grupoMesas.getGrmId());
                    mesasTotalesMsr.setStatus(grupoMesas.getStatus());
                    mesasTotalesMsr.setGrupoStatus(grupoMesas.getStatus());
                    mesasTotalesMsr.setSillas(0);
                    mesasTotalesMsr.setFormaMesa(1);
                    mesasTotalesMsr.setTipo(1);

                    mesasTotalesMsr.setGrupoMesa(grupoMesas.getGrmId().intValue());
                    mesasTotalesMsr.setReservacion(-1);
                    mesasTotalesMsr.setRenta(BigDecimal.ZERO);
                    mesasTotalesMsr.setTipoMesa("Estandar");
                    mesasTotalesMsr.setMoneda(VARGLOBAL.getConfi().getMoneda());
                    mesasTotalesMsr.setZonaId(grupoMesas.getZmeId().intValue());
                    mesasTotalesMsr.setTotalMesas(1);
                    mesasTotalesMsr.setMesaTemporal(true);
                    mesasTotalesMsr.setListMesasGrupo(new ArrayList<>());
                    mesasTotalesMsr.setCosto(BigDecimal.ZERO);
                    mesasTotalesMsr.setTimestamp(0L);
                    mesasTotalesMsr.setHoraServidor(0L);
                    mesasTotalesMsr.setAuth(false);
                    mesasTotalesMsr.setIdVendedor(grupoMesas.getVndId());
                    mesasTotalesMsr.setTienTransferencia(true);
                    mesasTotalesMsr.setPrecio(1);
                    listMesasTotalesMsr.add(mesasTotalesMsr);
                    aumentarMesasZona(grupoMesas.getZmeId().intValue());
                }else{
                    if(grupoMesas.getZonas().size() == 1 && grupoMesas.getZonas().get(0).getMesas().size() == 1){
                        MesasTotalesMsr mesasTotalesMsr = grupoMesas.getZonas().get(0).getMesas().get(0);
                        mesasTotalesMsr.setIdVendedor(grupoMesas.getVndId());
                        mesasTotalesMsr.setTienTransferencia(true);
                        listMesasTotalesMsr.add(mesasTotalesMsr);
                        aumentarMesasZona(grupoMesas.getZmeId().intValue());
                    }else {
                        // The entries share the joined ids and seat total of the group's tables,
                        // as the waiter's own groups do in listarGrupoMesas.
                        StringBuilder stringBuilderMesas = new StringBuilder();
                        int numSillas = 0;
                        for (GrupoMesas.Zonas zona : grupoMesas.getZonas()) {
                            for (MesasTotalesMsr mesa : zona.getMesas()) {
                                if(stringBuilderMesas.length() > 0) stringBuilderMesas.append(",");
                                // The id is read as a double and truncated, so an id written as
                                // "12.0" joins as 12.
                                stringBuilderMesas.append(Double.valueOf(mesa.getMesId()).intValue());
                                numSillas += mesa.getSillas();
                            }
                        }
                        for (GrupoMesas.Zonas zona : grupoMesas.getZonas()) {
                            // Currency and price come from the first table of the first zone, so
                            // every per-zone entry of the group gets the same values.
                            int moneda = grupoMesas.getZonas().get(0).getMesas().get(0).getMoneda();
                            int precio = grupoMesas.getZonas().get(0).getMesas().get(0).getPrecio();
                            if(moneda == -1){
                                moneda = VARGLOBAL.getConfi().getMoneda();
                            }
                            MesasTotalesMsr mesasTotalesMsr = new MesasTotalesMsr();
                            mesasTotalesMsr.setTiempo(null);
                            mesasTotalesMsr.setNombre(grupoMesas.getNombre());
                            mesasTotalesMsr.setMesId(stringBuilderMesas.toString());
                            mesasTotalesMsr.setStatus(grupoMesas.getStatus());
                            mesasTotalesMsr.setGrupoStatus(grupoMesas.getStatus());
                            mesasTotalesMsr.setSillas(numSillas);

                            mesasTotalesMsr.setFormaMesa(-1);
                            mesasTotalesMsr.setTipo(1);

                            mesasTotalesMsr.setGrupoMesa(grupoMesas.getGrmId().intValue());
                            mesasTotalesMsr.setReservacion(-1);
                            mesasTotalesMsr.setRenta(BigDecimal.ZERO);
                            mesasTotalesMsr.setTotalMesas(2);
                            mesasTotalesMsr.setMesaTemporal(false);
                            mesasTotalesMsr.setCosto(BigDecimal.ZERO);
                            mesasTotalesMsr.setMoneda(moneda);
                            mesasTotalesMsr.setZonaId(zona.getZmeId());
                            mesasTotalesMsr.setTienTransferencia(true);
                            mesasTotalesMsr.setIdVendedor(zona.getMesas().get(0).getIdVendedor());
                            mesasTotalesMsr.setPrecio(precio);
                            listMesasTotalesMsr.add(mesasTotalesMsr);
                            aumentarMesasZona(zona.getZmeId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Final step of the chain. It first indexes by id every group that has at least one zone. For
     * each entry with a real group (neither 0 nor -1) it copies the group's waiter and flags a
     * transfer when the logged-in waiter is its origin or destination. It then merges multi-table
     * groups, stops the spinner and hands the zones and entries to the screen named by origen.
     */
    public void listarGrupoMesas(ArrayList<GrupoMesas> listaMesas){
        LongSparseArray<GrupoMesas> multimap = new LongSparseArray<>();
        for (GrupoMesas list : listaMesas) {
            if(list.getZonas().size() > 0){
                // LongSparseArray.append is a fast path for ascending keys and falls back to a
                // normal put otherwise, so response order does not affect the result.
                multimap.append(list.getGrmId(), list);
            }
        }
        for (MesasTotalesMsr mesasActivas : listMesasTotalesMsr) {
            if(mesasActivas.getGrupoMesa() != -1 && mesasActivas.getGrupoMesa() != 0){
                if(multimap.get(mesasActivas.getGrupoMesa()) != null) {
                    mesasActivas.setIdVendedor(multimap.get(mesasActivas.getGrupoMesa()).getVndId());
                }
                TransferGenerales.DetalleTransferencias detalleTransferencia = transferGenerales.getMap().get((long) mesasActivas.getGrupoMesa());
                if(detalleTransferencia != null &&(detalleTransferencia.getVendedorDestino() == VARGLOBAL.getWsLogin().getVndId()
                        || detalleTransferencia.getVendedorOrigen() == VARGLOBAL.getWsLogin().getVndId())){
                    mesasActivas.setTienTransferencia(true);
                }
            }
        }
        for (GrupoMesas grupo : listaMesas) {
            int tamManyZon = grupo.getZonas().size();
            boolean grupoMesaBool = false;
            StringBuilder stringBuilderMesas = new StringBuilder();
            String tiempo = null;
            String tipoMesaText = "Grupo";
            int tipo = 1;
            int totalMesas = 0;
            int numSillas = 0;
            int grupoStatus = -1;
            long horaServidor = 0;
            boolean esAuth = false;
            long timestamp = 0;
            Long grupoMesa = 0L;
            ArrayList<MesasTotalesMsr> mesasTotalesMsrArrayList = new ArrayList<>();
            // A group is merged when it spans more than one zone or has more than one table in its
            // only zone. Example: 2 zones gives a merge; 1 zone with 3 tables gives a merge; 1
            // zone with 1 table leaves grupoMesa at 0 and the table stays a single entry.
            if(tamManyZon > 1){
                grupoMesaBool = true;
                grupoMesa = grupo.getGrmId();
            }else if(tamManyZon == 1){
                if(grupo.getZonas().get(0).getMesas().size() > 1){
                    grupoMesaBool = true;
                    grupoMesa = grupo.getGrmId();
                }
            }

            if(grupoMesaBool && grupoMesa.longValue() != 0L){
                for(GrupoMesas.Zonas zonas : grupo.getZonas()){
                    for(MesasTotalesMsr mesa : zonas.getMesas()){
                        // Same truncating parse as for transferred groups, so ids such as "3.0"
                        // match the entry "3".
                        int mesID = Double.valueOf(mesa.getMesId()).intValue();
                        totalMesas+=1;
                        numSillas += mesa.getSillas();
                        if(stringBuilderMesas.toString().equals("")){
                            stringBuilderMesas.append(mesID);
                        }else{
                            stringBuilderMesas.append(",").append(mesID);

                        }
                        // La mesa individual se quita de la lista y pasa a formar parte del grupo
                        for (int n = 0; n < listMesasTotalesMsr.size(); n++) {
                            // Only regular tables can match, since their mesId is the plain
                            // numeric text. Removing at index n and then breaking keeps the loop
                            // index valid.
                            if(listMesasTotalesMsr.get(n).getMesId().equals(String.valueOf(mesID))){
                                // Server time and group status end up taken from the last member
                                // table found.
                                horaServidor = listMesasTotalesMsr.get(n).getHoraServidor();
                                if(listMesasTotalesMsr.get(n).getTiempo() != null){
                                    if(tiempo == null) {
                                        tiempo = listMesasTotalesMsr.get(n).getTiempo();
                                        timestamp = listMesasTotalesMsr.get(n).getTimestamp();
                                        tipo = listMesasTotalesMsr.get(n).getTipo();
                                        tipoMesaText = listMesasTotalesMsr.get(n).getTipoMesa();
                                    }else {
                                        // Times are compared as numbers after replacing ":" with
                                        // ".". Example: "1:45" gives 1.45 and "2:05" gives 2.05,
                                        // so "2:05" wins, and its timestamp and types are kept
                                        // along with it.
                                        if(Float.valueOf(tiempo.replace(":", "."))
                                                < Float.valueOf(listMesasTotalesMsr.get(n).getTiempo().replace(":", ".")))
                                        {
                                            tiempo = listMesasTotalesMsr.get(n).getTiempo();
                                            timestamp = listMesasTotalesMsr.get(n).getTimestamp();
                                            tipo = listMesasTotalesMsr.get(n).getTipo();
                                            tipoMesaText = listMesasTotalesMsr.get(n).getTipoMesa();
                                        }
                                    }
                                }else if(tipo == 1){
                                    tipo = listMesasTotalesMsr.get(n).getTipo();
                                    tipoMesaText = listMesasTotalesMsr.get(n).getTipoMesa();
                                }

                                // The merged entry is authorised if any member table is.
                                if(!esAuth){
                                    if(listMesasTotalesMsr.get(n).isAuth()){
                                        esAuth = true;
                                    }
                                }
                                mesasTotalesMsrArrayList.add(listMesasTotalesMsr.get(n));
                                grupoStatus = listMesasTotalesMsr.get(n).getGrupoStatus();
                                listMesasTotalesMsr.remove(n);
                                break;
                            }
                        }
                    }
                }
                // Adds one combined entry for each zone of the group, each with the same joined
                // ids, seat total and member list. Example: group 7 with tables 3 and 4 in zone 1
                // and table 9 in zone 2 gives two entries with mesId "3,4,9", totalMesas 3, and
                // zonaId 1 and 2.
                for(GrupoMesas.Zonas zonas : grupo.getZonas()){
                    int moneda = grupo.getZonas().get(0).getMesas().get(0).getMoneda();
                    int precio = grupo.getZonas().get(0).getMesas().get(0).getPrecio();
                    if(moneda == -1){
                        moneda = VARGLOBAL.getConfi().getMoneda();
                    }
                    MesasTotalesMsr mesasTotalesMsr = new MesasTotalesMsr();
                    mesasTotalesMsr.setTiempo(tiempo);
                    mesasTotalesMsr.setNombre(grupo.getNombre());
                    mesasTotalesMsr.setMesId(stringBuilderMesas.toString());
                    mesasTotalesMsr.setStatus(grupo.getStatus());
                    mesasTotalesMsr.setGrupoStatus(grupoStatus);
                    mesasTotalesMsr.setSillas(numSillas);
                    mesasTotalesMsr.setFormaMesa(-1);
                    mesasTotalesMsr.setTipo(tipo);

                    mesasTotalesMsr.setGrupoMesa(grupoMesa.intValue());
                    mesasTotalesMsr.setReservacion(-1);
                    mesasTotalesMsr.setRenta(BigDecimal.ZERO);
                    mesasTotalesMsr.setTipoMesa(tipoMesaText);
                    mesasTotalesMsr.setTotalMesas(totalMesas);
                    mesasTotalesMsr.setMesaTemporal(false);
                    mesasTotalesMsr.setListMesasGrupo(mesasTotalesMsrArrayList);
                    mesasTotalesMsr.setCosto(BigDecimal.ZERO);
                    mesasTotalesMsr.setMoneda(moneda);
                    mesasTotalesMsr.setZonaId(zonas.getZmeId());
                    mesasTotalesMsr.setTimestamp(timestamp);
                    mesasTotalesMsr.setHoraServidor(horaServidor);
                    mesasTotalesMsr.setAuth(esAuth);
                    // Unlike the earlier loop, this checks only that the group appears in the
                    // transfer map, whichever waiter is involved.
                    mesasTotalesMsr.setTienTransferencia(tieneTransferencia(grupoMesa.intValue()));
                    // The waiter comes from the first table of that zone as it arrived in the
                    // group response.
                    mesasTotalesMsr.setIdVendedor(zonas.getMesas().get(0).getIdVendedor());
                    mesasTotalesMsr.setPrecio(precio);
                    listMesasTotalesMsr.add(mesasTotalesMsr);
                }
            }
        }

        METODOS_GENERALES.progressCircularStop(activity);

        if(origen.equals("zonasMesas")) {
            FragmentZonasMesas.setListas(arrayListaZonas, listMesasTotalesMsr);
        }else if(origen.equals("transferMesas")){
            TransferirMesa.setResultados(arrayListaZonas, listMesasTotalesMsr, transferGenerales);
        }else if(origen.equals("seleccionarMesas")){
            SeleccionarMesas.setListas(arrayListaZonas, listMesasTotalesMsr);
        }

    }

    /**
     * Returns 2 when the logged-in waiter is the destination of the group's transfer, 1 when it is
     * the origin, and 0 when there is no transfer or it is neither. Destination is checked first,
     * so a waiter who is both gets 2.
     */
    public static int getTipoTransferencia(int grupo){
        if(transferGenerales.getMap().containsKey((long) grupo)){
            if(transferGenerales.getMap().get((long) grupo).getVendedorDestino() == VARGLOBAL.getWsLogin().getVndId()){
                return 2;
            }else if(transferGenerales.getMap().get((long) grupo).getVendedorOrigen() == VARGLOBAL.getWsLogin().getVndId()){
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns null when the group has no transfer entry.
     */
    public static TransferGenerales.DetalleTransferencias getDetalleTransferencia(int grupo){
        if(transferGenerales.getMap().containsKey((long) grupo)){
            return transferGenerales.getMap().get((long) grupo);
        }
        return null;
    }

    /**
     * True for any group present in the transfer map, regardless of waiter.
     */
    public static boolean tieneTransferencia(int grupo){
        if(transferGenerales.getMap().containsKey((long) grupo)){
            return true;
        }
        return false;
    }

    /**
     * Sends empty lists to the same screen that would have received the results; any other origin
     * gets nothing.
     */
    public void errorConsultas(){
        if(origen.equals("zonasMesas")){
            FragmentZonasMesas.setListas(new ArrayList<>(), new ArrayList<>());
        }else if(origen.equals("transferMesas")){
            TransferirMesa.setResultados(new ArrayList<>(), new ArrayList<>(), new TransferGenerales());
        }else if(origen.equals("seleccionarMesas")){
            SeleccionarMesas.setListas(new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * The id must be plain numeric text, because Long.valueOf throws NumberFormatException on
     * values such as "TEM3" or "3,4".
     */
    public static boolean existeMesa(String idMesa){
        return mapMesa.get(Long.valueOf(idMesa)) != null;
    }

    public static boolean existeGrupo(String idgrupo){
        // A missing key reads as 0 and gives false; Integer.valueOf needs numeric text.
        return mapGrupoMesa.get(Integer.valueOf(idgrupo)) != 0;
    }

    public static boolean existeZona(String idZona){
        return mapZona.get(Integer.valueOf(idZona)) != 0;
    }

    /**
     * Registers a group id so that existeGrupo finds it later; an id of 0 would still read as
     * absent.
     */
    public static void setMesaTemporal(int grupo){
        mapGrupoMesa.put(grupo, grupo);
    }

    /**
     * The long id is cast to int, so only its low 32 bits are looked up.
     */
    public static boolean existeGrupo(long idgrupo){
        return mapGrupoMesa.get((int) idgrupo) != 0;
    }

    public static boolean existeZona(long idZona){
        // Same cast as the long existeGrupo: only the low 32 bits of the id are used, and a stored
        // value of 0 reads as a missing zone.
        return mapZona.get((int) idZona) != 0;
    }
}
