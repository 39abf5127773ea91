/*
 * Shows a full-screen dialog for picking tables across zones, and either joins them into a group
 * or removes some from an existing group, depending on the "origen" argument. In join mode the
 * zones and tables arrive through the static setListas, which drops tables by status and flags
 * before showing them. In separate mode the dialog requests the group's tables from the server
 * itself and converts them in listarMesasGrupo. Both paths end in mostrarMesasZona, which shows
 * one zone at a time from a shared list whose selection flags survive zone switches. Accepting
 * sends the comma-joined ids to the server, and on success the global waiting-order list is merged
 * or re-keyed before the dialog closes.
 */
package com.jalralio.comandero.modulos.dialogoMesas;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.GrupoMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.mesas.MesasAdapter;
import com.jalralio.comandero.modulos.mesas.ZonasAdapter;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Acts as its own list and boolean callback for two presenters that share one CallWS, and as the
 * click listener for the accept and cancel buttons.
 */
public class SeleccionarMesas extends DialogFragment implements Peticiones.MainViewList, Peticiones.MainViewBoolean, View.OnClickListener {
    /**
     * Points to the live instance so the static setListas can reach it. It is set in onCreateView
     * and cleared in onDestroyView, and while it is null setListas ignores its input.
     */
    private static SeleccionarMesas activity;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Presentador presentadorList;
    private Presentador presBoolean;
    private CallWS callWS;
    private String origen;
    private TextView tvCantidad;
    private LinearLayout btnCancelar;
    private ImageView ivDialogo;
    private TextView tvAceptar;
    private RecyclerView rvZonas, rvMesas;
    private ZonasAdapter zonasAdapter;
    private MesasAdapter mesasAdapter;
    private ArrayList<MyZonas> arrayListaZonas;
    private ArrayList<MesasTotalesMsr> listMesasTotalesMsr;
    private ArrayList<MesasTotalesMsr> listMesasZona;
    private LinearLayout btnAceptar;
    /**
     * Id of the zone being shown. The value -1 means none has been chosen yet, and then the first
     * zone loaded becomes the current one.
     */
    private int idZonaSelect;
    private String idMesaSelect;
    /**
     * idMoneda and numPrecio are the currency and price that further occupied tables must match
     * when joining; -1 in either means no constraint. They start from the initial table unless it
     * is free (status 0 or 3) and are rebuilt after every table tap.
     */
    private int idMoneda;
    private int numPrecio;
    /**
     * Currency of the initial table, captured in mostrarMesasZona and passed to the merged waiting
     * order in agruparComandasEspera.
     */
    private int moneda;
    private MesasTotalesMsr mesaInicial;
    /**
     * Count of selected tables across all zones. Join mode starts at 1 because the initial table
     * is preselected; separate mode starts at 0.
     */
    private int contMesas;
    /**
     * Grid column count measured by crearListaMesas and read each time mostrarMesasZona rebuilds
     * the grid.
     */
    private int columnas;
    private LinearLayout llContent;
    /**
     * Group being separated, taken from the arguments. When joining, it is overwritten by the
     * group of any selected table whose grupoStatus is positive, and it is sent first in each
     * grouping request.
     */
    private int idGrupoMesa;
    /**
     * Comma-separated ids of the selected tables, built by juntarSepararMesas, sent in both
     * grouping requests and used as the key of the merged order.
     */
    private String idMesas;
    private SwitchCompat switchTiempo;
    private LinearLayout llIniciarTiempo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    /**
     * Wraps the window callback in UserInteractionAwareCallback with the host activity, and
     * publishes the dialog in VariablesGlobales; the closing paths set that reference back to
     * null.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    /**
     * The window fills the screen unless the device is in portrait, where it wraps its content.
     * The dialog is made non-cancelable so only its own buttons close it, and the rotation helper
     * is called with 0 here and with 1 on the cancel paths.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
        dialog.setCancelable(false);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
    }

    /**
     * Join mode reads the tapped table, its zone and its id from the arguments and counts that
     * table as already selected; a table whose status is neither 0 nor 3 fixes the currency and
     * price that others must match. Separate mode resets the count and loads the group from the
     * server. This setup repeats on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (origen.equals("juntarMesas")) {
            mesaInicial = getArguments().getParcelable("mesa");
            idMoneda = mesaInicial.getStatus() != 0 && mesaInicial.getStatus() != 3 ? mesaInicial.getMoneda() : -1;
            numPrecio = mesaInicial.getStatus() != 0 && mesaInicial.getStatus() != 3 ? mesaInicial.getPrecio() : -1;
            idZonaSelect = getArguments().getInt("idZona");
            idMesaSelect = getArguments().getString("index");
            contMesas = 1;
            tvCantidad.setText(contMesas + " mesa seleccionada.");
            new LogicMesas(getActivity(), "seleccionarMesas");
        } else if (origen.equals("separarMesas")) {
            contMesas = 0;
            this.idGrupoMesa = getArguments().getInt("idGrupo");
            llamadasWS("getGrupoDeMesaPorVendedor");
        }
    }

    /**
     * Registers the static instance and both presenters, and reads origen before
     * inicializarComponentes, which configures the buttons and the switch by mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mesas_reservacion, container, false);
        activity = this;
        callWS = new CallWS(getActivity());
        presentadorList = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        presBoolean = new Presentador(this::setDataToBoolean, callWS);
        idZonaSelect = -1;
        origen = getArguments().getString("origen");

        inicializarComponentes(rootView);

        return rootView;
    }

    /**
     * Clears the static pointer only if it still refers to this instance, so a newer dialog that
     * has already replaced it keeps its reference.
     */
    @Override
    public void onDestroyView() {
        if (activity == this) {
            activity = null;
        }
        super.onDestroyView();
    }

    /**
     * Taps closer together than the tiempoEspera resource are ignored, measured against a click
     * time shared through VariablesGlobales. In join mode the switch state is saved to preferences
     * on either button, so it is restored the next time the dialog opens.
     */
    @Override
    public void onClick(View view) {
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if (origen.equals("juntarMesas")) {
            MySharedPreferences.getInstance().setCorrerTiempo(switchTiempo.isChecked());
        }
        if (view == btnAceptar) {
            juntarSepararMesas();
        } else if (view == btnCancelar) {
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            VARGLOBAL.setDialog(null);
            dismiss();
        }
    }

    /**
     * Wires labels and buttons by mode. Only join mode shows and looks up the timer switch, so
     * switchTiempo stays null in separate mode. Then it sets up the horizontal zone list and
     * starts measuring for the table grid.
     */
    public void inicializarComponentes(View rootView) {
        tvCantidad = rootView.findViewById(R.id.tvCantidad);
        tvAceptar = rootView.findViewById(R.id.tvAceptar);
        ivDialogo = rootView.findViewById(R.id.ivDialogo);
        btnCancelar = rootView.findViewById(R.id.btnCancelar);
        btnAceptar = rootView.findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        if (origen.equals("separarMesas")) {
            tvAceptar.setText("Separar");
            ivDialogo.setImageResource(R.drawable.separar_mesa);
        } else if (origen.equals("juntarMesas")) {
            llIniciarTiempo = rootView.findViewById(R.id.llIniciarTiempo);
            llIniciarTiempo.setVisibility(View.VISIBLE);
            switchTiempo = rootView.findViewById(R.id.switchTiempo);
            boolean tieneTiempo = MySharedPreferences.getInstance().isCorrerTiempo();
            switchTiempo.setChecked(tieneTiempo);
        }
        rvZonas = (RecyclerView) rootView.findViewById(R.id.rvZonas);
        rvZonas.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvZonas.setLayoutManager(layoutManager);
        zonasAdapter = new ZonasAdapter(getActivity());
        rvZonas.setAdapter(zonasAdapter);
        rvZonas.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvZonas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Tapping a zone makes it current, paints it white and every other zone grey, and
                // rebuilds the table grid for it.
                idZonaSelect = arrayListaZonas.get(index).getIdZona();
                for (int i = 0; i < arrayListaZonas.size(); i++) {
                    arrayListaZonas.get(i).setColorFondo(index == i ? "#FFFFFF" : "#f1f1f1");
                }
                mostrarMesasZona();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        llContent = (LinearLayout) rootView.findViewById(R.id.llContent);
        rvMesas = (RecyclerView) rootView.findViewById(R.id.rvMesas);
        crearListaMesas();
    }

    // Calcula el número de columnas según el ancho disponible
    public void crearListaMesas() {
        // The listener stays registered, so columnas is recomputed on every layout pass. The
        // division truncates: a 1000 px content width with 180 px cards gives 5 columns.
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float ancho = getResources().getDimension(R.dimen.alto_card_mesa2);
                float width = llContent.getMeasuredWidth();
                columnas = (int) (width / ancho);
            }
        });
    }

    /**
     * Each call builds a new grid manager and adapter and attaches another item touch listener to
     * rvMesas.
     */
    public void cargarListaMesas(int columnas) {
        rvMesas.setHasFixedSize(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnas);
        rvMesas.setLayoutManager(layoutManager);
        mesasAdapter = new MesasAdapter(getActivity(), "dialogo_mesas");
        rvMesas.setAdapter(mesasAdapter);
        rvMesas.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMesas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Join-mode tap rules: the initial table cannot be toggled. A free table (status 0
                // with no waiting order, or status 3) toggles directly. Any other table must match
                // the current currency and price constraints, and it passes its currency on when
                // accepted.
                if (origen.equals("juntarMesas")) {
                    if (!idMesaSelect.equals(listMesasZona.get(index).getMesId())) {
                        if ((!listMesasZona.get(index).isVerEspera() && listMesasZona.get(index).getStatus() == 0) || listMesasZona.get(index).getStatus() == 3) {
                            onClikMesas(index);
                        } else {
                            if (!(idMoneda == -1) && !(listMesasZona.get(index).getMoneda() == idMoneda)) {
                                METODOS_GENERALES.mostrarToast("No se permiten juntar mesas con monedas diferentes", "short", getActivity());
                            } else if (numPrecio != -1 && listMesasZona.get(index).getPrecio() != numPrecio) {
                                METODOS_GENERALES.mostrarToast("No se permiten juntar mesas con precios diferentes", "short", getActivity());
                            } else {
                                idMoneda = listMesasZona.get(index).getMoneda();
                                onClikMesas(index);
                            }
                        }
                        // After each tap the constraints are rebuilt from every selected table in
                        // all zones: free ones are skipped and each occupied one overwrites
                        // idMoneda and numPrecio. Example: with a free initial table, tapping an
                        // occupied table with currency 2 and price 1 sets them to 2 and 1, so a
                        // later occupied table with currency 3 is refused. With no occupied table
                        // selected, both return to -1.
                        idMoneda = -1;
                        numPrecio = -1;
                        for (MesasTotalesMsr msr : listMesasTotalesMsr) {
                            if (msr.isMesaSelect()) {
                                if (msr.getGrupoStatus() > 0) {
                                    idGrupoMesa = msr.getGrupoMesa();
                                }
                                if (!msr.isVerEspera() && (msr.getStatus() == 0 || msr.getStatus() == 3)) {
                                    continue;
                                } else {
                                    idMoneda = msr.getMoneda();
                                    numPrecio = msr.getPrecio();
                                }
                            }
                        }
                    }
                } else if (origen.equals("separarMesas")) {
                    // Deselecting is always allowed, but selecting only while fewer than
                    // all-but-one tables are chosen, so at least one table stays in the group:
                    // with 4 tables at most 3 can be selected.
                    if (listMesasZona.get(index).isMesaSelect() || contMesas < listMesasTotalesMsr.size() - 1)
                        onClikMesas(index);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Toggles selection on the shared table object, swapping its image between the selected and
     * plain variants. It then updates the count and the singular or plural label and refreshes the
     * grid.
     */
    public void onClikMesas(int index) {
        if (listMesasZona.get(index).isMesaSelect()) {
            listMesasZona.get(index).setSrc(METODOS_GENERALES.unselectMesa(listMesasZona.get(index).getSrc()));
            listMesasZona.get(index).setMesaSelect(false);
            contMesas = contMesas - 1;
        } else {
            listMesasZona.get(index).setSrc(METODOS_GENERALES.selectMesa(listMesasZona.get(index).getSrc()));
            listMesasZona.get(index).setMesaSelect(true);
            contMesas = contMesas + 1;
        }
        if (contMesas == 1) {
            tvCantidad.setText(contMesas + " mesa seleccionada.");
        } else {
            tvCantidad.setText(contMesas + " mesas seleccionadas.");
        }
        mesasAdapter.notifyDataSetChanged();
    }

    /**
     * Static entry point that hands the live dialog its zones and tables, and returns without
     * effect when no instance exists. An empty table list closes the dialog, clears the global
     * dialog references and calls the rotation helper with 1.
     */
    public static void setListas(ArrayList<MyZonas> arrayListaZonas, ArrayList<MesasTotalesMsr> listMesasTotalesMsr) {
        if (activity == null) {
            return;
        }
        activity.arrayListaZonas = arrayListaZonas;
        activity.listMesasTotalesMsr = listMesasTotalesMsr;
        if (activity.listMesasTotalesMsr.size() > 0) {
            activity.removerMesas();
        } else {
            activity.VARGLOBAL.setAlertDialog(null);
            activity.VARGLOBAL.setDialog(null);
            activity.METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity.getActivity());
            activity.dismiss();
        }
    }

    /**
     * Drops tables with status 4 or 5, a transfer or the temporary flag. Each drop subtracts from
     * its zone's count the table's totalMesas, or 1 when that is 0: a zone of 6 losing a 3-table
     * group keeps 3. Zones left at 0 or below are then removed.
     */
    public void removerMesas() {
        Iterator<MesasTotalesMsr> iter = listMesasTotalesMsr.iterator();
        while (iter.hasNext()) {
            MesasTotalesMsr msr = iter.next();
            if (msr.getStatus() == 4 || msr.getStatus() == 5 || msr.isTienTransferencia() || msr.isMesaTemporal()) {
                for (MyZonas zonas : arrayListaZonas) {
                    if (msr.getZonaId() == zonas.getIdZona()) {
                        int totalMesas = msr.getTotalMesas() != 0 ? msr.getTotalMesas() : 1;
                        zonas.setNumMesas(zonas.getNumMesas() - totalMesas);
                    }
                }
                iter.remove();
            }
        }
        Iterator<MyZonas> iterZonas = arrayListaZonas.iterator();
        while (iterZonas.hasNext()) {
            MyZonas zonas = iterZonas.next();
            if (zonas.getNumMesas() <= 0) {
                iterZonas.remove();
            }
        }
        // Highlights the current zone, or, when none has been chosen yet, makes the first
        // remaining zone current. If the current id is no longer in the list, no zone is
        // highlighted.
        for (int i = 0; i < arrayListaZonas.size(); i++) {
            if (idZonaSelect == -1) {
                arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                idZonaSelect = arrayListaZonas.get(i).getIdZona();
                break;
            } else if (idZonaSelect == arrayListaZonas.get(i).getIdZona()) {
                arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                break;
            }
        }
        // comandasEspera runs before mostrarMesasZona so the waiting-order flags, currency and
        // price are already on the tables when they are shown and tapped.
        comandasEspera();
        mostrarMesasZona();
    }

    /**
     * Collects the current zone's tables from the shared list. Each image is first reset from
     * status and shape (2 round, 1 square, any other value group), so the selected variant is
     * applied once per rebuild however often zones are switched.
     */
    public void mostrarMesasZona() {
        listMesasZona = new ArrayList<>();
        for (MesasTotalesMsr msr : listMesasTotalesMsr) {
            if (msr.getZonaId() == idZonaSelect) {
                int status = msr.getStatus();
                if (msr.getFormaMesa() == 2) { //redonda
                    int imgResource = METODOS_GENERALES.getImagen(status, "REDONDA");
                    msr.setSrc(imgResource);
                } else if (msr.getFormaMesa() == 1) { //cuadrada
                    int imgResource = METODOS_GENERALES.getImagen(status, "CUADRADA");
                    msr.setSrc(imgResource);
                } else { //grupo
                    int imgResource = METODOS_GENERALES.getImagen(status, "GRUPO");
                    msr.setSrc(imgResource);
                }
                // In join mode the initial table is forced selected, and its currency is stored in
                // moneda.
                if (origen.equals("juntarMesas") && idMesaSelect.equals(msr.getMesId())) {
                    msr.setMesaSelect(true);
                    moneda = msr.getMoneda();
                }
                if (msr.isMesaSelect()) {
                    msr.setSrc(METODOS_GENERALES.selectMesa(msr.getSrc()));
                }
                listMesasZona.add(msr);
            }
        }
        // Rebuilds the grid with the measured columns, stops the loading indicator and scrolls the
        // zone list to the current zone.
        cargarListaMesas(columnas);
        mesasAdapter.setmDataSet(listMesasZona);
        zonasAdapter.setmDataSet(arrayListaZonas);
        METODOS_GENERALES.dialogoProgressCircularStop();
        rvZonas.getLayoutManager().scrollToPosition(posicionZonaSelect());
    }

    /**
     * Returns the position of the current zone in the zone list, or 0 when it is absent.
     */
    private int posicionZonaSelect() {
        for (int i = 0; i < arrayListaZonas.size(); i++) {
            if (arrayListaZonas.get(i).getIdZona() == idZonaSelect) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Marks each table whose id exactly equals a waiting order's table id as having one, and
     * copies the order's currency and price onto it. For the initial table this also sets the join
     * constraints, overriding the values taken from its status in onResume.
     */
    public void comandasEspera() {
        for (ComandaEspera lista : VARGLOBAL.getListComandaEspera()) {
            for (MesasTotalesMsr msr : listMesasTotalesMsr) {
                if (lista.getIdMesa().equals(msr.getMesId())) {
                    msr.setVerEspera(true);
                    msr.setMoneda(lista.getMoneda());
                    msr.setPrecio(lista.getNumPrecio());
                    if (idMesaSelect.equals(msr.getMesId())) {
                        idMoneda = lista.getMoneda();
                        numPrecio = msr.getPrecio();
                    }
                }
            }
        }
    }

    /**
     * Does the same marking, but only over the current zone's tables, and also matches grouped
     * ids. When the id strings differ and their comma lists differ in length, any shared id marks
     * the table and re-keys the order to the table's id list: table "4,5,6" and order "5" give
     * order "4,5,6". Different lists of equal length are left alone.
     */
    public void comandasEsperaOriginal() {
        for (ComandaEspera lista : VARGLOBAL.getListComandaEspera()) {
            for (MesasTotalesMsr msr : listMesasZona) {
                if (lista.getIdMesa().equals(msr.getMesId())) {
                    msr.setVerEspera(true);
                    msr.setMoneda(lista.getMoneda());
                    // Unlike comandasEspera, this sets idMoneda from orders on tables other than
                    // the initial one.
                    if (!idMesaSelect.equals(msr.getMesId())) {
                        idMoneda = lista.getMoneda();
                    }
                    break;
                } else {
                    String[] arrayMesasMsr = msr.getMesId().split(",");
                    String[] arrayMesasLista = lista.getIdMesa().split(",");
                    if (arrayMesasMsr.length > arrayMesasLista.length) {
                        for (String msrId : arrayMesasMsr) {
                            for (String listaId : arrayMesasLista) {
                                if (msrId.equals(listaId)) {
                                    msr.setVerEspera(true);
                                    lista.setIdMesa(msr.getMesId());
                                    break;
                                }
                            }
                        }
                    } else if (arrayMesasMsr.length < arrayMesasLista.length) {
                        for (String listaId : arrayMesasLista) {
                            for (String msrId : arrayMesasMsr) {
                                if (listaId.equals(msrId)) {
                                    msr.setVerEspera(true);
                                    lista.setIdMesa(msr.getMesId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        mesasAdapter.setmDataSet(listMesasZona);
        zonasAdapter.setmDataSet(arrayListaZonas);
        METODOS_GENERALES.dialogoProgressCircularStop();
        rvZonas.getLayoutManager().scrollToPosition(idZonaSelect);
    }

    /**
     * Starts a progress indicator and sends one of three requests. The response returns through
     * setDataToArrayList or setDataToBoolean, which stop the indicator directly or through
     * mostrarMesasZona. Any other operation string sends nothing.
     */
    public void llamadasWS(String operacion) {
        if (operacion.equals("getGrupoDeMesaPorVendedor")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando Mesas...");
            ObjectPeticion objectPeticion = new ObjectPeticion(idGrupoMesa, operacion, getActivity());
            presentadorList.requestArrayListFromServer(objectPeticion, operacion);
        } else if (operacion.equals("agregarMesasAGrupo")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Juntando Mesas...");
            ArrayList<Object> datos = new ArrayList<>();
            datos.add(idGrupoMesa);
            datos.add(idMesas);
            // The third datum is the timer switch state, which exists only in join mode.
            datos.add(switchTiempo.isChecked());
            ObjectPeticion objectPeticion = new ObjectPeticion(datos, operacion, getActivity());
            presBoolean.requestBooleanFromServer(objectPeticion, operacion);
        } else if (operacion.equals("quitarMesaDeGrupo")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Separando Mesas...");
            ArrayList<Object> datos = new ArrayList<>();
            datos.add(idGrupoMesa);
            datos.add(idMesas);
            ObjectPeticion objectPeticion = new ObjectPeticion(datos, operacion, getActivity());
            presBoolean.requestBooleanFromServer(objectPeticion, operacion);
        }
    }

    /**
     * An error value of "200" means success. The body is a JSON array of groups, and only the
     * first group's zones are used. On "onFailure" a retry prompt with option 4 repeats the group
     * request; 401 and other codes show an error dialog.
     */
    @Override
    public void setDataToArrayList(String response, String error, String operacion) {
        Gson gson = new Gson();
        if (error.equals("200")) {
            ArrayList<GrupoMesas> grupoMesas = gson.<ArrayList<GrupoMesas>>fromJson(response, new TypeToken<ArrayList<GrupoMesas>>() {
            }.getType());
            listarMesasGrupo(grupoMesas.get(0).getZonas());
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (error.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 4);
            } else if (error.equals("401")) {
                METODOS_GENERALES.errorDialogo("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.errorDialogo("", "Error: " + error, getActivity(), 3);
            }
        }
    }

    /**
     * The indicator stops before any branch. A false result leaves the dialog open and calls the
     * rotation helper with 1; a true result updates the waiting orders, and that step also closes
     * the dialog. Connection failures offer a retry with option 3 when separating and 2 when
     * joining.
     */
    @Override
    public void setDataToBoolean(Boolean result, String error, String operacion) {
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (error.equals("200")) {
            if (operacion.equals("quitarMesaDeGrupo")) {
                if (!result) {
                    METODOS_GENERALES.mostrarToast("Error al separar las mesas.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else {
                    modificarComandaEspera();
                }
            } else if (operacion.equals("agregarMesasAGrupo")) {
                if (!result) {
                    METODOS_GENERALES.mostrarToast("Error al juntar las mesas.", "short", getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else {
                    agruparComandasEspera();
                }
            }
        } else if (error.equals("onFailure")) {
            if (operacion.equals("quitarMesaDeGrupo")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 3);
            } else if (operacion.equals("agregarMesasAGrupo")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 2);
            }
        } else if (error.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + error, getActivity(), 3);
        }
    }

    /**
     * Rebuilds zones and tables from the server response. Only zones of tipo 0 are kept, and the
     * first kept zone becomes current if none is.
     */
    public void listarMesasGrupo(ArrayList<GrupoMesas.Zonas> lista) {
        arrayListaZonas = new ArrayList<MyZonas>();
        listMesasTotalesMsr = new ArrayList<MesasTotalesMsr>();
        for (int i = 0; i < lista.size(); i++) {
            if (lista.get(i).getTipo() == 0) {
                int idZona = lista.get(i).getZmeId();
                String nombreZona = lista.get(i).getNombre();
                String colorFondo = "";
                if (idZonaSelect == -1) {
                    idZonaSelect = idZona;
                    colorFondo = "#FFFFFF";
                } else if (idZonaSelect == idZona) {
                    colorFondo = "#FFFFFF";
                } else {
                    colorFondo = "#f1f1f1";
                }
                MyZonas zonas = new MyZonas();
                zonas.setIdZona(idZona);
                zonas.setNombreZona(nombreZona);
                zonas.setColorFondo(colorFondo);
                arrayListaZonas.add(zonas);

                for (MesasTotalesMsr mesa : lista.get(i).getMesas()) {
                    MesasTotalesMsr obj = new MesasTotalesMsr();
                    obj.setTiempo(mesa.getTiempo());
                    obj.setNombre(mesa.getNombre());
                    // The id is truncated to an integer through BigDecimal, so 12.0 becomes "12".
                    // This keeps ids numeric for Integer.valueOf in modificarComandaEspera and in
                    // the same form as the order keys built in agruparComandasEspera.
                    obj.setMesId(new BigDecimal(mesa.getMesId()).intValue() + "");
                    obj.setStatus(mesa.getStatus());
                    obj.setGrupoStatus(mesa.getGrupoStatus());
                    obj.setSillas(mesa.getSillas());
                    obj.setFormaMesa(mesa.getFormaMesa());
                    obj.setTipo(mesa.getTipo());
                    // A grupoMesa of -1 becomes 0, so the "> 0" checks treat the table as having
                    // no group.
                    obj.setGrupoMesa(mesa.getGrupoMesa() != -1 ? mesa.getGrupoMesa() : 0);
                    obj.setReservacion(mesa.getReservacion());
                    obj.setRenta(mesa.getRenta());
                    obj.setTipoMesa(mesa.getTipoMesa());
                    obj.setMoneda(mesa.getMoneda());

                    obj.setZonaId(lista.get(i).getZmeId());
                    // Each server table counts as one table, is not temporary, starts unselected
                    // and gets an empty group list.
                    obj.setTotalMesas(1);
                    obj.setMesaTemporal(false);
                    obj.setListMesasGrupo(new ArrayList<>());
                    obj.setCosto(mesa.getCosto());
                    obj.setMesaSelect(false);
                    obj.setAuth(mesa.isAuth());

                    listMesasTotalesMsr.add(obj);
                }
            }
        }
        mostrarMesasZona();
    }

    /**
     * Joining needs at least two selected tables (the initial one plus another); separating needs
     * at least one. Ids are gathered from every zone in list order with a leading comma that is
     * then stripped, so ",3,7" becomes "3,7".
     */
    public void juntarSepararMesas() {
        idMesas = "";
        if ((origen.equals("juntarMesas") && contMesas > 1) || (origen.equals("separarMesas") && contMesas >= 1)) {
            for (MesasTotalesMsr msr : listMesasTotalesMsr) {
                if (msr.isMesaSelect()) {
                    idMesas += "," + msr.getMesId();
                    int idSepararSala = msr.getGrupoMesa() > 0 ? msr.getGrupoMesa() : -1;
                }
            }
            idMesas = idMesas.substring(1);
            if (origen.equals("juntarMesas")) {
                llamadasWS("agregarMesasAGrupo");
            } else {
                llamadasWS("quitarMesaDeGrupo");
            }
        } else {
            if (origen.equals("juntarMesas")) {
                METODOS_GENERALES.mostrarToast("Debes seleccionar al menos otra mesa para poder juntarlas.", "short", getActivity());
            } else {
                METODOS_GENERALES.mostrarToast("Debes seleccionar al menos una mesa para poder separarlas.", "short", getActivity());
            }
        }
    }

    /**
     * For each selected table, the first waiting order keyed by exactly its id is absorbed: its
     * lines are added, comments concatenated and the first client whose id is not 1 kept. That
     * order is removed from the global list and the inner loop breaks at once, so the for-each
     * does not continue over the list it just changed.
     */
    public void agruparComandasEspera() {
        ArrayList<BaseComanda> listaC = new ArrayList<>();
        String comentario = "";
        ObjClienteSelect cliente = null;
        for (MesasTotalesMsr msr : listMesasTotalesMsr) {
            if (msr.isMesaSelect()) {
                for (ComandaEspera espera : VARGLOBAL.getListComandaEspera()) {
                    if (msr.getMesId().equals(espera.getIdMesa())) {
                        listaC.addAll(espera.getListaComanda());
                        comentario += espera.getComentario();
                        if (cliente == null && espera.getCliente() != null && espera.getCliente().getIdCliente() != 1) {
                            cliente = espera.getCliente();
                        }
                        VARGLOBAL.getListComandaEspera().remove(espera);
                        break;
                    }
                }
            }
        }

        String cadena = idMesas;

        // The ids are parsed by peeling off the text up to each comma, then sorted numerically and
        // rejoined: "12,3,7" becomes "3,7,12". The merged order's key therefore does not depend on
        // the order of selection.
        ArrayList<Integer> lista = new ArrayList<>();
        for (int i = 0; i < idMesas.split(",").length; i++) {
            int index = cadena.indexOf(",");
            String id = "";
            if (index != -1) {
                id = cadena.substring(0, index);
                cadena = cadena.substring(index + 1);
            } else {
                id = cadena;
            }
            lista.add(Integer.parseInt(id));
        }
        Collections.sort(lista);

        cadena = "";
        for (Integer listaNum : lista) {
            if (cadena.equals("")) {
                cadena = "" + listaNum;
            } else {
                cadena += "," + listaNum;
            }
        }

        // A merged order is created only when some command lines were gathered. It carries the
        // initial table's currency and the current idMoneda; the zones screen is then refreshed
        // and the dialog closes.
        if (listaC.size() > 0) {
            ComandaEspera comandaEspera = new ComandaEspera(cadena, comentario, moneda, idMoneda, listaC, cliente);
            VARGLOBAL.getListComandaEspera().add(comandaEspera);
        }
        FragmentZonasMesas.actualizarZonas();
        FragmentZonasMesas.setIdMesaSelect();
        VARGLOBAL.setDialog(null);
        dismiss();
    }

    /**
     * After a successful separation, re-keys the waiting order held under the whole group so it
     * stays with the tables that remain, then refreshes the zones screen and closes.
     */
    public void modificarComandaEspera() {
        String cadenaMesas = "";
        String cadenaSeparar = "";
        // cadenaMesas lists every table of the group in ascending numeric order, as joining stored
        // it, and cadenaSeparar lists the ones left unselected. For example, group "3,7,12" with 12
        // selected re-keys the order from "3,7,12" to "3,7".
        ArrayList<MesasTotalesMsr> mesasOrdenadas = new ArrayList<>(listMesasTotalesMsr);
        // The sort works on a copy, leaving the shared list's order unchanged, and compares ids as
        // integers so "12" sorts after "7".
        Collections.sort(mesasOrdenadas, (a, b) -> Integer.valueOf(a.getMesId()).compareTo(Integer.valueOf(b.getMesId())));
        for (MesasTotalesMsr msr : mesasOrdenadas) {
            cadenaMesas += "," + msr.getMesId();
            if (!msr.isMesaSelect()) {
                cadenaSeparar += "," + msr.getMesId();
            }
        }
        // Separating requires a selection, and the tap rule keeps at least one table unselected,
        // so each string has a leading comma to drop.
        cadenaMesas = cadenaMesas.substring(1);
        cadenaSeparar = cadenaSeparar.substring(1);

        // Only the first order whose key equals the full group string is re-keyed; if none
        // matches, no order changes.
        for (ComandaEspera espera : VARGLOBAL.getListComandaEspera()) {
            if (espera.getIdMesa().equals(cadenaMesas)) {
                espera.setIdMesa(cadenaSeparar);
                break;
            }
        }
        METODOS_GENERALES.mostrarToast("Mesas separadas correctamente", "short", getActivity());
        FragmentZonasMesas.actualizarZonas();
        FragmentZonasMesas.setIdMesaSelect();
        VARGLOBAL.setDialog(null);
        dismiss();
    }

    /**
     * Shows a non-cancelable retry prompt. Accept repeats the operation chosen by opc (2 join, 3
     * separate, 4 load group) and clears the global alert reference. Cancel closes the prompt,
     * calls the rotation helper with 1 and dismisses this dialog.
     */
    public void dialogoRecargar(String message, String info, int opc) {
        View vistaA = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptarDialogo = (LinearLayout) vistaA.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelarDialogo = (LinearLayout) vistaA.findViewById(R.id.btnCancelar);
        TextView tvTitulo = (TextView) vistaA.findViewById(R.id.tvTitulo);
        TextView tvInfo = (TextView) vistaA.findViewById(R.id.tvInfo);
        tvInfo.setText(info);
        tvTitulo.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(vistaA);
        final AlertDialog dlg = builder.create();
        dlg.show();
        btnAceptarDialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opc == 1) {
                    llamadasWS("getZonas");
                } else if (opc == 2) {
                    llamadasWS("agregarMesasAGrupo");
                } else if (opc == 3) {
                    llamadasWS("quitarMesaDeGrupo");
                } else if (opc == 4) {
                    llamadasWS("getGrupoDeMesaPorVendedor");
                }
                VARGLOBAL.setAlertDialog(null);
                dlg.cancel();
            }
        });

        btnCancelarDialogo.setOnClickListener(view -> {
            dlg.cancel();
            VARGLOBAL.setAlertDialog(null);
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            dismiss();
        });
    }
}
