/*
 * Fragment screen where the logged-in delivery person picks orders from a list of available ones
 * and sends them as a single shipment. Orders move between two lists, available and selected,
 * either through the static pedidoListSelect or through the answer of the code-scanner dialog.
 * After each move the adapters are refreshed and the total of the selected orders is recalculated.
 * Both lists and the current instance are static so the static entry point can reach them.
 * Accepting sends the ids of the selected orders to the web service through a Presentador, whose
 * answer arrives in setDataToBoolean and, on success, leaves the screen.
 */
package com.jalralio.comandero.modulos.enviosRepartidor.crearEnvioRep;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaObject;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjetoCrearEnvio;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.enviosRepartidor.DialogoScanerCodigoPedido;
import com.jalralio.comandero.modulos.enviosRepartidor.EnviosRepartidor;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Receives its own clicks and the boolean answer of the web service call; in portrait two tab
 * buttons decide which of the two lists is visible.
 */
public class CrearEnvioRep extends Fragment implements View.OnClickListener, Peticiones.MainViewBoolean {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_SHARED = MySharedPreferences.getInstance();
    /**
     * Set to the latest created instance in onCreateView, so static and dialog callbacks reach the
     * screen on display.
     */
    private static CrearEnvioRep crearEnvio;
    /**
     * Static so pedidoListSelect can move items without an instance; the head of the selected list
     * (index 0) is the most recently moved order and supplies the price and currency id given to
     * the adapters.
     */
    private static ArrayList<ListaSelectPedidos>  listPedidosValidos,listPedidosSeleccionados;
    private LinearLayout btnCancelar,btnAceptar,llDisponible,llSelect;
    private RecyclerView rvPedidosDisponibles,rvPedidosSelect;
    private ImageView btnQRPedido, btnRegresar;
    private TextView txtNomRepartidor, txtContDisponible, txtContSelect, tvTotal,txtSelect,txtDisponible;
    private AdapterCrearEnvio adapterPedidoDisponible,adapterPedidoSelect;
    /**
     * Full order list received in the arguments or returned by the scanner; it is passed to the
     * dialog but never shown directly.
     */
    private ArrayList<ListaSelectPedidos> listPedidosGeneral;
    /**
     * Built in onClick just before llamadasWS reads it, so the request always carries the ids
     * collected at that click.
     */
    private ObjetoCrearEnvio objetoCrearEnvio;
    /**
     * Created once per view in onCreateView and reused by every Presentador built in llamadasWS.
     */
    private CallWS callWS;

    /**
     * Stores the three lists and each adapter's selected position; -1 is stored for an adapter
     * that was never created.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //guardar estados
        outState.putParcelableArrayList("listGeneral",listPedidosGeneral);
        outState.putParcelableArrayList("listValidos",listPedidosValidos);
        outState.putParcelableArrayList("listSelect",listPedidosSeleccionados);
        outState.putInt("selectDispo",adapterPedidoDisponible !=null? adapterPedidoDisponible.getOpcSelect() : -1);
        outState.putInt("selectSelect",adapterPedidoSelect != null ? adapterPedidoSelect.getOpcSelect() : -1);
    }

    /**
     * Runs after onCreateView, so both adapters already exist here; because llenarDatos is skipped
     * when a bundle exists, the lists come only from this bundle.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        //---obstener los datos guardados
        if (savedInstanceState != null) {
            listPedidosGeneral = savedInstanceState.getParcelableArrayList("listGeneral");
            listPedidosValidos = savedInstanceState.getParcelableArrayList("listValidos");
            listPedidosSeleccionados = savedInstanceState.getParcelableArrayList("listSelect");
            //----------------------------------
            adapterPedidoSelect.setOpcSelect(savedInstanceState.getInt("selectSelect"));
            // Price and currency id come from the first selected order, or -1 when nothing is
            // selected, matching what actualziarLista sets.
            adapterPedidoDisponible.setNumPrecio(listPedidosSeleccionados.size()>0?listPedidosSeleccionados.get(0).getPrecio():-1);
            adapterPedidoDisponible.setMonId(listPedidosSeleccionados.size()>0?listPedidosSeleccionados.get(0).getMonId():-1);
            adapterPedidoDisponible.setOpcSelect(savedInstanceState.getInt("selectDispo"));
            //-----
            calcularTotal();
        }
    }
    /**
     * Registers this instance as the static crearEnvio before any list work, then fills data only
     * on a fresh start.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crear_envio_rep, container, false);
        VARGLOBAL.setVista("CrearEnvioRep");
        crearEnvio = this;
        callWS = new CallWS(getActivity());
        inicializarComponentes(view);
        if (savedInstanceState == null) //sin estados guardados
            llenarDatos();
        return view;
    }

    /**
     * Looks up and wires all views; must run before calcularTotal or actualizarBotones, which use
     * the adapters, counters and tab views found here.
     */
    public void inicializarComponentes(View view) {
        ImageView ivMoneda = view.findViewById(R.id.ivMoneda);
        METODOS_GENERALES.getImgBandera(ivMoneda, String.valueOf(VARGLOBAL.getIdMoneda()));
        txtContSelect = view.findViewById(R.id.txtContSelect);
        txtContDisponible = view.findViewById(R.id.txtContDisponible);
        txtNomRepartidor = view.findViewById(R.id.txtNomRepartidor);
        txtNomRepartidor.setText(VARGLOBAL.getWsLogin().getVndNombre());
        tvTotal = view.findViewById(R.id.tvTotal);
        //------------
        btnQRPedido = view.findViewById(R.id.btnQRPedido);
        btnRegresar = view.findViewById(R.id.btnRegresar);
        // The scan button shows a QR icon or a barcode icon depending on the stored QR preference.
        btnQRPedido.setImageDrawable(getResources().getDrawable(MY_SHARED.isCodigoQR() ? R.drawable.qr : R.drawable.scan));
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        //------------
        btnRegresar.setOnClickListener(this);
        btnQRPedido.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        //------------
        rvPedidosDisponibles = view.findViewById(R.id.rvPedidosDisponibles);
        rvPedidosDisponibles.setHasFixedSize(false);
        LinearLayoutManager lManager = new LinearLayoutManager(getActivity());
        rvPedidosDisponibles.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterPedidoDisponible = new AdapterCrearEnvio(getActivity());
        rvPedidosDisponibles.setAdapter(adapterPedidoDisponible);
        //------------
        rvPedidosSelect = view.findViewById(R.id.rvPedidosSelect);
        rvPedidosSelect.setHasFixedSize(false);
        rvPedidosSelect.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterPedidoSelect = new AdapterCrearEnvio(getActivity());
        rvPedidosSelect.setAdapter(adapterPedidoSelect);
        //-----------SOLO EN ORIENTACION VERTICAL ----------------------
        if (getResources().getConfiguration().orientation == 1){ //si esta en vertical
            llSelect = view.findViewById(R.id.llSelect);
            llDisponible = view.findViewById(R.id.llDisponible);
            txtSelect = view.findViewById(R.id.txtSelect);
            txtDisponible = view.findViewById(R.id.txtDisponible);
            llDisponible.setOnClickListener(this);
            llSelect.setOnClickListener(this);
            // Starts in portrait with the available tab active.
            actualizarBotones(false);
        }

    }

    /**
     * Needs a "lista" argument; the available list starts as clones of every order so later
     * changes to it do not touch the general list, and the selected list starts empty.
     */
    public void llenarDatos() {
        listPedidosGeneral = getArguments().getParcelableArrayList("lista");
        listPedidosValidos = new ArrayList<>();
        listPedidosSeleccionados = new ArrayList<>();
        //-------
        for (ListaSelectPedidos objeto : listPedidosGeneral){
            try {
                listPedidosValidos.add(objeto.clone());
            } catch (CloneNotSupportedException e) {
                // An order whose clone fails is left out of the available list and the loop
                // continues.
                e.printStackTrace();
            }
        }

        calcularTotal();
        // Without the QR preference the scanner dialog opens at once, with no button press.
        if (!MY_SHARED.isCodigoQR())
            intentDialogoCodigoBarras();
    }


    /**
     * Sums getTotal of the selected orders only, e.g. totals 10.50 and 4.25 show as the currency
     * character followed by the formatted 14.75; an empty selection shows zero.
     */
    public void calcularTotal() {
        BigDecimal total = new BigDecimal(0);
        for (ListaSelectPedidos lsPedido : listPedidosSeleccionados) {
            total = total.add(lsPedido.getTotal());
        }
        // The currency symbol is looked up in the global currency list at the current currency id.
        tvTotal.setText(((Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda())).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(total));
        txtContSelect.setText(String.valueOf(listPedidosSeleccionados.size()));
        txtContDisponible.setText(String.valueOf(listPedidosValidos.size()));
        //------------ adapter
        adapterPedidoDisponible.setmDataSet(listPedidosValidos, true);
        adapterPedidoSelect.setmDataSet(listPedidosSeleccionados, false);
    }

    /**
     * Moves the order at posicion to the front of the other list: with available [A,B,C] and
     * nothing selected, pedidoListSelect(1,true) yields selected [B] and available [A,C]; false
     * does the reverse from the selected list.
     */
    public static void pedidoListSelect(int posicion, boolean isCheked) {
        if (isCheked){ //si es elemento se selecciono
            listPedidosSeleccionados.add(0, listPedidosValidos.get(posicion));
            listPedidosValidos.remove(posicion);
        }else { //el elemento se deselecciono
            listPedidosValidos.add(0,listPedidosSeleccionados.get(posicion));
            listPedidosSeleccionados.remove(posicion);
        }
        // Uses the static instance, so it depends on onCreateView having run.
        crearEnvio.actualziarLista(isCheked);
        crearEnvio.calcularTotal();
    }

    /**
     * After a select, the available adapter's selection is cleared (-1) and the selected adapter
     * points at position 0, the order just moved; a deselect does the opposite.
     */
    public void actualziarLista(boolean isCheked) {
        adapterPedidoDisponible.setOpcSelect(isCheked ? -1 : 0);
        adapterPedidoSelect.setOpcSelect(!isCheked ? - 1 : 0);
        //----
        adapterPedidoDisponible.setNumPrecio(listPedidosSeleccionados.size() == 0 ? -1 : listPedidosSeleccionados.get(0).getPrecio());
        adapterPedidoDisponible.setMonId(listPedidosSeleccionados.size() == 0 ? -1 : listPedidosSeleccionados.get(0).getMonId());
        adapterPedidoSelect.setNumPrecio(listPedidosSeleccionados.size() == 0 ? -1 : listPedidosSeleccionados.get(0).getPrecio());
        adapterPedidoSelect.setMonId(listPedidosSeleccionados.size() == 0? -1 : listPedidosSeleccionados.get(0).getMonId());
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving within tiempoEspera milliseconds of the last accepted click are dropped;
        // the time is kept in the shared globals, so it throttles across screens too.
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            if (view == btnRegresar || view == btnCancelar)
                salir();
            else if (view == btnQRPedido)
                leerQrPedido();
            else if (view == btnAceptar){
                //obtener ids seleccionados
                ArrayList<Long> listIdsSelececcionados = new ArrayList<>();
                // Only selected orders whose own select flag is set contribute their grmId.
                for (ListaSelectPedidos objeto : listPedidosSeleccionados){
                    if (objeto.isSelect())
                        listIdsSelececcionados.add(Long.valueOf(objeto.getGrmId()));
                }
                if (listIdsSelececcionados.size() > 0){ //si tiene ids seleccionados
                    // The request carries the seller id from the login, a zero amount and the
                    // collected ids.
                    objetoCrearEnvio = new ObjetoCrearEnvio(VARGLOBAL.getWsLogin().getVndId(), BigDecimal.ZERO, listIdsSelececcionados);
                    llamadasWS("crearEnvio");
                }else{ //si no tiene ningun pedido seleccionado
                    String texto = "Por favor selecciona al menos un pedido";
                    METODOS_GENERALES.mostrarToast(texto,"short",getActivity());
                }
            } else if (view == llSelect || view == llDisponible) { //solo en orientacion vertical
                // The tab views answer only in portrait; tapping the selected tab shows the
                // selected list, the other shows the available one.
                actualizarBotones(view == llSelect);
            }
        }
    }

    /**
     * Returns to the delivery-shipments screen when that preference is on, otherwise to login.
     */
    public void salir() {
        if (MY_SHARED.isVerEnviosRepartidor())
        METODOS_GENERALES.startIntent(new EnviosRepartidor(), "fragment_envios_repartidor", getFragmentManager().beginTransaction());
        else
        METODOS_GENERALES.startIntent(new FragmentLogin(), "fragment_login", getFragmentManager().beginTransaction());
    }

    /**
     * With the QR preference on, the device needs at least one camera and rotation is locked (0)
     * before the dialog opens; with it off, the dialog opens directly.
     */
    public void leerQrPedido() {
        if (MY_SHARED.isCodigoQR()){ //si el dispositivo usara camara
            if (Camera.getNumberOfCameras() > 0) {
                METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
                intentDialogoCodigoBarras();
            } else {
                String texto = "Esta función está disponible solamente en dispositivos con cámara integrada.";
                METODOS_GENERALES.mostrarToast(texto,"short",getActivity());
            }
        }else //si no usara camara
            intentDialogoCodigoBarras();
    }

    /**
     * Hands the dialog all three lists, the selected count, a servicio of -1 and the current price
     * and currency id from the available adapter.
     */
    public void intentDialogoCodigoBarras() {
        Bundle arguments = new Bundle(); //enviar listas al dialogo
        arguments.putParcelableArrayList("listaGeneral",listPedidosGeneral);
        arguments.putParcelableArrayList("listaValidos",listPedidosValidos);
        arguments.putParcelableArrayList("listaSelect",listPedidosSeleccionados);
        arguments.putInt("numSelect",listPedidosSeleccionados.size());
        arguments.putInt("servicio",-1);
        arguments.putInt("numPrecio",adapterPedidoDisponible.getNumPrecio());
        arguments.putInt("monId",adapterPedidoDisponible.getMonId());
        //---------
        DialogoScanerCodigoPedido dialogoCodigo = new DialogoScanerCodigoPedido(new RespuestaObject() {
            @Override
            public void respuestaDialogo(Bundle bundle) {
                // A null bundle leaves the lists unchanged.
                if(bundle != null){
                    // The dialog answers with the new general list and a combined list whose
                    // select flags decide where each order goes.
                    ArrayList<ListaSelectPedidos> listPedidosGeneralEnviar =bundle.getParcelableArrayList("listPedidosGeneral");
                    ArrayList<ListaSelectPedidos> listPedidosValidos = bundle.getParcelableArrayList("listPedidosValidos");
                    // A dialog recreated after a rotation still holds this listener, so the answer
                    // goes to the screen on display.
                    crearEnvio.respuestaLectorCodigos(listPedidosGeneralEnviar, listPedidosValidos);
                }
            }
        });
        dialogoCodigo.setArguments(arguments);
        dialogoCodigo.show(getFragmentManager(),"dialogo_scanerRemy");
    }

    /**
     * Replaces both working lists: every returned order with its select flag set becomes selected,
     * the rest available, in the order the dialog returned them.
     */
    public void respuestaLectorCodigos(ArrayList<ListaSelectPedidos> listPedidosGeneral,ArrayList<ListaSelectPedidos> listaGenerarEnvio) {
        this.listPedidosGeneral = listPedidosGeneral;
        listPedidosValidos = new ArrayList<>();
        listPedidosSeleccionados = new ArrayList<>();
        //separar listas
        for (ListaSelectPedidos selectPedidos : listaGenerarEnvio){
            if (selectPedidos.isSelect())
                listPedidosSeleccionados.add(selectPedidos);
            else
                listPedidosValidos.add(selectPedidos);
        }
        crearEnvio.actualziarListaRemy(); //actualizar listas
        crearEnvio.calcularTotal();
    }

    /**
     * Clears the selected position of both adapters, resets the available adapter's price and
     * currency id from the new first selected order, and in portrait opens the selected tab when
     * anything was selected.
     */
    public void actualziarListaRemy() {
        //------
        adapterPedidoDisponible.setOpcSelect(-1);
        adapterPedidoSelect.setOpcSelect(-1);
        //-----
        adapterPedidoDisponible.setNumPrecio(listPedidosSeleccionados.size() == 0 ? -1 : listPedidosSeleccionados.get(0).getPrecio());
        adapterPedidoDisponible.setMonId(listPedidosSeleccionados.size() == 0 ? -1 : listPedidosSeleccionados.get(0).getMonId());
        if (getResources().getConfiguration().orientation == 1) //si esta en vertical
            actualizarBotones(listPedidosSeleccionados.size() > 0);
    }

    //----------------------------LLAMADAS AL WEBSERVICE----------------------------------------
    public void llamadasWS(String accion){
        // Only the "crearEnvio" action is handled; any other value does nothing and shows no
        // progress.
        if(accion.equals("crearEnvio")){ // crear envio
            METODOS_GENERALES.progressCircularStar(getActivity(),"Creando Envío.");
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this, callWS);
            // The request list holds false followed by the shipment object; the answer arrives
            // later in setDataToBoolean.
            ArrayList<Object> wsVendedor = new ArrayList<Object>();
            wsVendedor.add(false);
            wsVendedor.add(objetoCrearEnvio);
            presentador.requestBooleanFromServer(new ObjectPeticion(wsVendedor,accion, getActivity()),accion);
        }
    }
    /**
     * The Boolean argument is not read; only the code decides, and the progress circle is stopped
     * on every branch.
     */
    @Override public void setDataToBoolean(Boolean arrayList, String codigo, String mensaje) {
        if(codigo.equals("200")){ //-------- crear envio correctamente
            METODOS_GENERALES.dialogoProgressCircularStop();
            String texto = "Envío creado correctamente.";
            METODOS_GENERALES.mostrarToast(texto,"short",getActivity());
            // On "200" the screen is left through salir, like Cancel.
            salir();
        }else{
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) { //ocurrio error en onfalure
                String mjsErrorConexion = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mjsErrorConexion,"short",getActivity());
                // Only a connection failure unlocks rotation (1), undoing the lock leerQrPedido
                // sets before scanning.
                METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
            } else if(codigo.equals("401")){ //sin autorizacion
                METODOS_GENERALES.dlgAdvertencia("","Sin autorización ",getActivity(),3);
            }else{ //error 500, 404, etc
                // Every other code, such as 404 or 500, is shown as a warning with the raw code.
                METODOS_GENERALES.dlgAdvertencia("","Error: "+codigo,getActivity(),3);
            }
        }
    }
    //----------------------
    public void actualizarBotones(boolean isSelect) {
        //---- cambiar color del texto
        int colorBlanco = Color.WHITE;
        // Only called in portrait, because the tab texts, buttons and lists are looked up only
        // there; the active tab gets white text on the blue button and the other dark text on
        // light gray.
        int colorNegro = getResources().getColor(R.color.gris_texto_obscuro);
        txtSelect.setTextColor(isSelect?colorBlanco:colorNegro);
        txtDisponible.setTextColor(isSelect?colorNegro:colorBlanco);
        //---- cambiar color del boton
        Drawable botonAzul = getResources().getDrawable(R.drawable.boton_azul);
        Drawable botonGris = getResources().getDrawable(R.drawable.boton_gris_claro);
        llSelect.setBackground(isSelect?botonAzul:botonGris);
        llDisponible.setBackground(isSelect?botonGris:botonAzul);
        //----- manejar vista
        rvPedidosSelect.setVisibility(isSelect?View.VISIBLE:View.GONE);
        rvPedidosDisponibles.setVisibility(isSelect?View.GONE:View.VISIBLE);
    }
}
