/*
 * A fragment that lets the logged-in waiter pick tables zone by zone and hand them over to another
 * waiter. consultarMesas starts a LogicMesas query. The static setResultados stores the zones, the
 * tables and the pending transfers on the instance, and mostrarMesas highlights a zone, restores
 * any earlier selection and filters the grid. The transfer button opens the vendor dialog, and
 * transferencia then collects the distinct groups of the selected tables. dialogoProgress sends
 * the first request, and each answer to setDataToString sends the next one, so the requests run
 * one at a time. The static activity field links the static entry points and the dialog callback
 * to the instance.
 */
package com.jalralio.comandero.modulos.transferenciaMesas;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyZonas;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.logic.logicMesas.LogicMesas;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.TransferGenerales;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.mesas.MesasAdapter;
import com.jalralio.comandero.modulos.mesas.ZonasAdapter;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

/**
 * Acts as the click listener for the buttons of both layouts, and as the string view of the
 * Presentador that receives the answers to the transfer requests.
 */
public class TransferirMesa extends Fragment implements View.OnClickListener, Peticiones.MainViewString{
    /**
     * Set in onCreateView to the most recently created instance. setResultados,
     * actualizacionesPush and the vendor dialog callback all go through it, so they act on that
     * instance and not on this.
     */
    private static TransferirMesa activity;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private RecyclerView rvZonas;
    private RecyclerView rvMesas;
    private ZonasAdapter zonasAdapter;
    private MesasAdapter mesasAdapter;

    /**
     * Every table from the last query. The selection flags live on these objects, and
     * listMesasZona holds references to the same objects, so a tap in the zone grid also marks the
     * table in this list.
     */
    private ArrayList<MesasTotalesMsr> listMesasTotalesMsr;
    private ArrayList<MesasTotalesMsr> listMesasZona;
    private ArrayList<MyZonas> arrayListaZonas;
    /**
     * Distinct group ids to send, indexed by contTransferidas as each answer arrives.
     */
    private ArrayList<Integer> listMesasTransfer;
    /**
     * Snapshot of the selected tables keyed by group id, taken before a re-query so the selection
     * survives it.
     */
    private LongSparseArray<MesasTotalesMsr> myMesaSelect;

    private TransferGenerales transferGenerales;
    private ContentLoadingProgressBar progress;
    private LinearLayout btnLimpiar;
    private LinearLayout btnVer;
    private LinearLayout btnTransferir;
    private LinearLayout btnRecargar;
    private LinearLayout btnCancelar;
    private TextView btnBack;
    private LinearLayout btnBackP;
    private TextView btnLimpiarP;
    private ImageView btnVerP;
    private TextView btnTransferirP;
    private ImageView btnRecargarP;
    private TextView btnCancelarP;
    private TextView tvTitulo;

    private ImageView ivDialogo;
    private TextView tvContTransfer;

    /**
     * Counts selected tables, not groups, so it can be larger than contTotalTransfer.
     */
    private int contMesasSelect;
    private int contTransferidas;
    private int contTotalTransfer;
    /**
     * Answers that failed, by status code or by body; compared with contTotalTransfer once all
     * answers are in.
     */
    private int contErrorTrnasfer;
    /**
     * -1 means no zone chosen yet, which makes mostrarMesas pick the first zone.
     */
    private int idZonaSelect;
    private int idMeseroTransfer;
    private TextView tvSinMesas;

    private CallWS callWS;
    private Presentador presString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.transferir_mesa, container, false);
        VARGLOBAL.setVista("TransferirMesa");
        activity = this;
        callWS = new CallWS(getActivity());
        // Server answers for requests made through presString come back to setDataToString.
        presString = new Presentador((Peticiones.MainViewString) this::setDataToString,callWS);
        inicializarCompinentes(v);
        // After a rotation the lists come from the saved state in onViewStateRestored, which
        // queries the server only if no list had arrived yet.
        if(savedInstanceState == null){
            contMesasSelect = 0;
            idZonaSelect = -1;
            consultarMesas();
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("contMesa",contMesasSelect);
        outState.putInt("idZonaSelect",idZonaSelect);
        outState.putParcelableArrayList("listZonas",arrayListaZonas);
        outState.putParcelableArrayList("listMesasTotalesMsr",listMesasTotalesMsr);
        outState.putParcelableArrayList("listMesasZona",listMesasZona);
        outState.putParcelable("transferGenerales",transferGenerales);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            contMesasSelect = savedInstanceState.getInt("contMesa");
            idZonaSelect = savedInstanceState.getInt("idZonaSelect");
            arrayListaZonas = savedInstanceState.getParcelableArrayList("listZonas");
            listMesasTotalesMsr = savedInstanceState.getParcelableArrayList("listMesasTotalesMsr");
            listMesasZona = savedInstanceState.getParcelableArrayList("listMesasZona");
            transferGenerales = savedInstanceState.getParcelable("transferGenerales");

            //cargamos los adapter con la nueva información por rotación
            if(listMesasZona == null){
                consultarMesas();
                return;
            }
            // The zone's list is rebuilt from the full one, so a selection reaches the transfer.
            mostrarMesasZona();
        }
    }

    public void inicializarCompinentes(View v){
        tvSinMesas = v.findViewById(R.id.tvSinMesas);
        // Each orientation inflates different ids, so only one of the two sets of button fields is
        // non-null; onClick compares the view against both sets.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btnVerP = v.findViewById(R.id.imgVer);
            btnRecargarP = v.findViewById(R.id.imgRecargar);
            btnLimpiarP = v.findViewById(R.id.txtLimpiar);
            btnTransferirP = v.findViewById(R.id.txtTransferir);
            btnBackP = v.findViewById(R.id.btnBack);
            btnCancelarP = v.findViewById(R.id.txtCancelar);

            btnRecargarP.setOnClickListener(TransferirMesa.this);
            btnVerP.setOnClickListener(TransferirMesa.this);
            btnLimpiarP.setOnClickListener(TransferirMesa.this);
            btnTransferirP.setOnClickListener(TransferirMesa.this);
            btnBackP.setOnClickListener(TransferirMesa.this);
            btnCancelarP.setOnClickListener(TransferirMesa.this);
        }else{
            btnTransferir =  v.findViewById(R.id.llTransferir);
            btnRecargar = v.findViewById(R.id.llRecargar);
            btnLimpiar = v.findViewById(R.id.llLimpiar);
            btnVer = v.findViewById(R.id.llVerTransfer);
            btnBack =  v.findViewById(R.id.btnRegresar);
            btnCancelar = v.findViewById(R.id.llEliminar);

            btnTransferir.setOnClickListener(TransferirMesa.this);
            btnRecargar.setOnClickListener(TransferirMesa.this);
            btnLimpiar.setOnClickListener(TransferirMesa.this);
            btnVer.setOnClickListener(TransferirMesa.this);
            btnBack.setOnClickListener(TransferirMesa.this);
            btnCancelar.setOnClickListener(TransferirMesa.this);

            // Sizes the landscape buttons. With a 1920x1080 display and a 16px margin, popupWidth
            // = 1.1*480 = 528 and each button is (528-32)/2 = 248 wide. If the button bar and
            // toolbar take 180, each height is (1080-180-32)/5 = 173.6, rounded to 174.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    float tama = 1.1f;
                    float widthGlobal = display.getWidth();
                    float heightGlobal = display.getHeight();
                    TextView textView = v.findViewById(R.id.tlbTituloGnrl);
                    float popupWidth = tama * (widthGlobal / (float) 4);
                    float marginButtons = getResources().getDimension(R.dimen.margin_menu);
                    float sizeToolbar = (float)textView.getLayoutParams().height;
                    float tamaulltLayout = heightGlobal - getResources().getDimension(R.dimen.ancho_btn_generales) - sizeToolbar;
                    float tamaFinal = tamaulltLayout - (marginButtons * (float)2);
                    float tamaBTns = tamaFinal / (float)5;
                    float widthBtn = (popupWidth - (marginButtons * (float)2)) / (float)2;
                    btnTransferir.getLayoutParams().width = Math.round(widthBtn);
                    btnTransferir.getLayoutParams().height = Math.round(tamaBTns);
                    btnRecargar.getLayoutParams().width = Math.round(widthBtn);
                    btnRecargar.getLayoutParams().height = Math.round(tamaBTns);
                    btnLimpiar.getLayoutParams().width = Math.round(widthBtn);
                    btnLimpiar.getLayoutParams().height = Math.round(tamaBTns);
                    btnVer.getLayoutParams().width = Math.round(widthBtn);
                    btnVer.getLayoutParams().height = Math.round(tamaBTns);
                    btnCancelar.getLayoutParams().width = Math.round(widthBtn);
                    btnCancelar.getLayoutParams().height = Math.round(tamaBTns);
                }
            });
        }

        //REFERENCIAMOS LOS RECYCLERS
        rvZonas = v.findViewById(R.id.rvZonas);

        // con esta configuración se garantiza el rendimiento y el tamaño
        rvZonas.setHasFixedSize(true);

        //seleccionamos la orientación del recycler
        RecyclerView.LayoutManager rvLayoutManagerZona = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        rvZonas.setLayoutManager(rvLayoutManagerZona);

        zonasAdapter = new ZonasAdapter(getActivity());
        rvZonas.setAdapter(zonasAdapter);

        rvZonas.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvZonas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Whitens the tapped zone and greys the rest, then refilters. Tables selected in
                // other zones stay selected because their flags are on the shared objects.
                idZonaSelect = arrayListaZonas.get(position).getIdZona();
                for (int i = 0; i < arrayListaZonas.size(); i++) {
                    if (position == i) {
                        arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                    } else {
                        arrayListaZonas.get(i).setColorFondo("#f1f1f1");
                    }
                }
                mostrarMesasZona();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        rvMesas = v.findViewById(R.id.rvMesas);
        rvMesas.setHasFixedSize(false);

        //calculamos cuántas mesas caben por renglón
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        float widthGlobal = display.getWidth();
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthGlobal = (widthGlobal / 4) * 2.9f;
        }
        int cantidadMostrada = (int) (widthGlobal / getResources().getDimension(R.dimen.alto_card_mesa2));
        RecyclerView.LayoutManager rvLayoutManagerMesas = new GridLayoutManager(getActivity(),cantidadMostrada);
        rvMesas.setLayoutManager(rvLayoutManagerMesas); 

        mesasAdapter = new MesasAdapter(getActivity(),"transferencia");
        rvMesas.setAdapter(mesasAdapter);

        rvMesas.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMesas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tables with status 4 are reported as closed and are never toggled.
                if(listMesasZona.get(position).getStatus() == 4){
                    //Mensaje de que la mesa no se puede seleccionar por que está cerrada
                    METODOS_GENERALES.mostrarToast("Las mesas Cerradas no se pueden transferir","short",getActivity());
                }else {
                    // Counter and flag change together so contMesasSelect matches the marked
                    // tables.
                    if (listMesasZona.get(position).isMesaSelect()) {
                        contMesasSelect--;
                    } else {
                        contMesasSelect++;
                    }
                    listMesasZona.get(position).setMesaSelect(!listMesasZona.get(position).isMesaSelect());
                    mesasAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View view) {
        // The last click time is shared through VariablesGlobales, so any click within
        // tiempoEspera ms of the previous one, on any screen, is ignored.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if(view == btnRecargar || view == btnRecargarP){
            // Reloading first snapshots the selection, so the tables stay marked after the new
            // data arrives.
            guardarMesasSelect();
        }else if(view == btnBack || view == btnBackP){
            FragmentDatosMesero fragmentDatosMesero = new FragmentDatosMesero();
            METODOS_GENERALES.startIntent(fragmentDatosMesero,"fragment_datosmesero",getFragmentManager().beginTransaction());
        }else if(view == btnTransferir || view == btnTransferirP){
            // Stops the vendor dialog from opening when nothing is marked.
            if(contMesasSelect == 0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia","Por favor selecciona las mesas a transferir",getActivity(), 0);
            }else{
                seleccionarRepartidor();
            }
        }else if(view == btnLimpiar || view == btnLimpiarP){
            limpiarMesas();
        }
    }

    public void seleccionarRepartidor(){
        //Mostramos el diálogo para elegir el vendedor destino
        DialogoSelectVendedor dialogoSelectVendedor = new DialogoSelectVendedor(resultados -> {
            if(resultados != null){
                Vendedores vendedorSelect = resultados.getParcelable("vendedor");
                if(vendedorSelect.getVndId() == activity.VARGLOBAL.getWsLogin().getVndId()){
                    activity.METODOS_GENERALES.dlgAdvertencia("Advertencia","No te puedes transferir a ti mismo las mesas",activity.getActivity(), 0);
                }else{
                    activity.idMeseroTransfer = (int)vendedorSelect.getVndId();
                    activity.transferencia();
                }
            }
        });
        dialogoSelectVendedor.show(getFragmentManager(),"dialogoSelectVendedor");
    }

    /**
     * Tables sharing a group map to one key, so the snapshot keeps one table per group.
     * consultarMesas runs only after the snapshot is complete.
     */
    public void guardarMesasSelect(){
        myMesaSelect = new LongSparseArray<>();
        for (MesasTotalesMsr mesa: listMesasTotalesMsr) {
            if(mesa.isMesaSelect()) {
                myMesaSelect.append(mesa.getGrupoMesa(),mesa);
            }
        }
        consultarMesas();
    }

    /**
     * Rebuilds the count from scratch and marks each table whose group is in the snapshot. When
     * transfers are pending, groups already in the pending map are left unmarked and uncounted.
     */
    public void setSelectMesas(){
        contMesasSelect = 0;
        if(myMesaSelect != null && myMesaSelect.size()>0) {
            for (MesasTotalesMsr mesa: listMesasTotalesMsr) {
               if(myMesaSelect.get(mesa.getGrupoMesa()) != null){
                   if(transferGenerales.getTransferencias().size()>0){
                       if(!transferGenerales.getMap().containsKey((long)mesa.getGrupoMesa())){
                           contMesasSelect++;
                           mesa.setMesaSelect(true);
                       }
                   }else {
                        mesa.setMesaSelect(true);
                        contMesasSelect++;
                   }
               }
            }
        }
    }

    /**
     * Only constructs LogicMesas with this screen's tag and keeps no reference to it.
     */
    public void consultarMesas(){
        new LogicMesas(getActivity(),"transferMesas");
    }

    /**
     * Replaces all three data sets on the static instance before redrawing, so each data set the
     * redraw reads comes from the same call.
     */
    public static void setResultados(ArrayList<MyZonas> listaZonas, ArrayList<MesasTotalesMsr> listaMesas, TransferGenerales misTransferencias){
        activity.transferGenerales = misTransferencias;
        activity.arrayListaZonas = listaZonas;
        activity.listMesasTotalesMsr = listaMesas;

        // With no zones there is nothing to highlight, but mostrarMesas still redraws the list and
        // stops the circular progress.
        activity.mostrarMesas();
    }

    /**
     * With idZonaSelect at -1 the first zone becomes the selected one. Otherwise only the matching
     * zone is whitened. An empty zone list skips the loop.
     */
    public void mostrarMesas(){
        //Recorremos las zonas para saber que zona se tiene seleccionada y hacer el cambio de fondo
        for (int i = 0; i < arrayListaZonas.size(); i++) {
            if(idZonaSelect == -1){
                arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                idZonaSelect = arrayListaZonas.get(i).getIdZona();
                break;
            }
            if(idZonaSelect == arrayListaZonas.get(i).getIdZona()){
                arrayListaZonas.get(i).setColorFondo("#FFFFFF");
                break;
            }
        }

        // Selection is restored before filtering so the zone grid shows the restored marks.
        setSelectMesas();
        mostrarMesasZona();
        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    /**
     * Keeps a table only if it is in the chosen zone, is not status 4, has a group above 0, and
     * its group is not a key in the pending transfer map. For example, a zone-3 table in group 12
     * is hidden while transfer data maps key 12.
     */
    public void mostrarMesasZona(){
        listMesasZona = new ArrayList<>();
        //Colocamos el nuevo origen de datos
        for(MesasTotalesMsr mesaTotal : listMesasTotalesMsr) {
            if (mesaTotal.getStatus() != 4 && mesaTotal.getZonaId() == idZonaSelect) {
                mesaTotal.setVerEspera(false);
                //Verificamos que este se incluya a menos que sea una mesa cerrada o una que es de un grupo de una que esta transferida en espera de aceptar o cancelar la transferencia mesas
                if (mesaTotal.getGrupoMesa() >0){
                    if(transferGenerales.getTransferencias().size()>0){
                        if(!transferGenerales.getMap().containsKey((long)mesaTotal.getGrupoMesa())){
                            listMesasZona.add(mesaTotal);
                        }
                    }else {
                        listMesasZona.add(mesaTotal);
                    }
                }
            }
        }
        // The zone adapter is refreshed here too, so colour changes from a zone tap appear.
        mesasAdapter.setmDataSet(listMesasZona);
        zonasAdapter.setmDataSet(arrayListaZonas);
        // An empty result swaps the grid for the no-tables label.
        tvSinMesas.setVisibility(listMesasZona.size()==0?View.VISIBLE: View.GONE);
        rvMesas.setVisibility(listMesasZona.size()==0 ? View.GONE: View.VISIBLE);
    }

    @Override
    public void setDataToString(String data, String success, String tag) {
        // Success needs status "200" and the body "SUCCESSFUL". Any other answer counts as an
        // error but still advances the chain, so a failure never stalls the remaining groups.
        if(success.equals("200")){
            if(!data.equals("SUCCESSFUL")){
                contErrorTrnasfer++;
            }
        }else{
            contErrorTrnasfer++;
        }

        // The counter also serves as the index of the next group. With three groups, index 0 is
        // sent by dialogoProgress, each answer raises the count and sends index 1, then 2, and the
        // third answer reaches 3 and ends the chain.
        contTransferidas++;
        progress.setProgress(contTransferidas);
        tvContTransfer.setText(contTransferidas + " de " + contTotalTransfer);

        //Si ya transferimos todas las mesas entonces damos el mensaje de que se ha transferido
        if(contTransferidas == contTotalTransfer){
            //Mensaje mesas transferidas
            tvTitulo.setText("Transferir Mesas");
            ivDialogo.setImageResource(R.drawable.info);
            String mensaje = "Mesas transferidas, el destinatario tiene que aceptar la transferencia de mesas";

            // When every group failed the dialog shows only an error. When some failed it keeps
            // the success text and adds a warning line.
            if(contErrorTrnasfer == contTotalTransfer){
               mensaje = "Error al transferir las mesas";
               ivDialogo.setImageResource(R.mipmap.mal_dlg);
            }
            else if(contErrorTrnasfer>0){
                ivDialogo.setImageResource(R.drawable.desconocido);
                mensaje += "\nAlgunas mesas no se transfirieron";
            }
            tvContTransfer.setText(mensaje);
        }else {
            llamadasWS("transferMesa");
        }
    }

    public void llamadasWS(String operacion){
        switch (operacion) {
            case "transferMesa": {
                // The server receives the group id first and the destination vendor id second.
                ArrayList<Object> parametersL = new ArrayList<>();
                parametersL.add(listMesasTransfer.get(contTransferidas));
                parametersL.add(idMeseroTransfer);

                ObjectPeticion objectPeticion = new ObjectPeticion(parametersL, operacion,getActivity());
                presString.requestStringFromServer(objectPeticion, operacion);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears the flags in every zone, not just the visible one, and resets the counter to match.
     */
    public void limpiarMesas(){
        for (MesasTotalesMsr mesaTotal : listMesasTotalesMsr) {
            mesaTotal.setMesaSelect(false);
        }
        mesasAdapter.notifyDataSetChanged();
        contMesasSelect=0;
    }

    /**
     * Tables marked in several zones are merged by group. For example, tables in groups 7, 7 and 9
     * give [7, 9], so contTotalTransfer is 2 although three tables were marked.
     */
    public void transferencia(){
        listMesasTransfer = new ArrayList<>();

        // Collects each group of the selected tables once, in any zone. The counters are reset before
        // the dialog opens because the dialog shows them straight away.
        for (MesasTotalesMsr mesa: listMesasTotalesMsr) {
            if(mesa.isMesaSelect() && !listMesasTransfer.contains(mesa.getGrupoMesa())){listMesasTransfer.add(mesa.getGrupoMesa());}
        }
        contTotalTransfer = listMesasTransfer.size();
        contTransferidas = 0;
        contErrorTrnasfer = 0;
        dialogoProgress();
    }

    /**Dialogo en la vista de transferir mesas, este contendrá un progress bar
     * para ir checando la información que se este transfiriendo
     */
    public void dialogoProgress(){
        // The dialog's views are bound to fields because setDataToString updates them as each
        // answer arrives.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_progres_transfer, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
        LinearLayout btnAceptar;

        btnAceptar = view.findViewById(R.id.btnAceptar);
        ivDialogo = view.findViewById(R.id.ivDialogo);
        tvTitulo = view.findViewById(R.id.tvTitulo);
        tvContTransfer = view.findViewById(R.id.tvCantidad);
        tvContTransfer.setText(contTransferidas + " de " + contTotalTransfer);
        progress = view.findViewById(R.id.progress);
        progress.getProgressDrawable().setColorFilter(Color.parseColor("#66A2F6"), PorterDuff.Mode.SRC_IN);
        progress.setMax(contTotalTransfer);
        progress.setProgress(0);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // With cancel disabled, Aceptar is the way out of the dialog. The dialog is also published
        // in VariablesGlobales until it closes.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        // The first request goes out only after the dialog and its views exist, because each
        // answer updates those views.
        llamadasWS("transferMesa");

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog only once every answer has arrived, then re-queries so
                // transferred tables disappear from the grid.
                if(contTransferidas == contTotalTransfer){
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    //Consultamos de nuevo las mesas para no tener las mesas antes de transferir
                    consultarMesas();
                }else{
                    METODOS_GENERALES.mostrarToast("¡Favor de esperar! \n Aun se están transfieriendo mesas.","long",getActivity());
                }
            }
        });
    }

    /**
     * Runs on the UI thread through the static instance, keeping the current selection while the
     * tables are queried again.
     */
    public static void actualizacionesPush(){
        activity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Guardamos la selección y consultamos de nuevo las mesas
                activity.guardarMesasSelect();
            }
        });
    }
}
