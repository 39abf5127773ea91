/*
 * Charges an open account: it loads the pending sale from a web service, shows the ticket lines
 * and totals, lets the user split the amount over five payment methods, and closes the sale. Every
 * request goes through llamadasWS by name, and the setDataTo* callbacks parse each reply and chain
 * the next request. Paying runs cambiarVendedor and cambiarCliente when needed, then cerrarVenta,
 * logout, loginJALRALIO, marcarComoPagada and, optionally, getFormatoVenta for a Bluetooth ticket.
 * Account state is shared through the VariablesGlobales singleton and the inherited DatosCuenta
 * getters.
 */
package com.jalralio.comandero.modulos.cobradorRapido;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.confirmar.DialogoConfirmacion;
import com.jalralio.comandero.dialogos.informativo.DialogoInformativo;
import com.jalralio.comandero.dialogos.pagoExitoso.DialogoPagoExitoso;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.dialogos.selectCaja.DialogoSelectCaja;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.PuntosCliente;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.cobradorAvanzado.DatosCuenta;
import com.jalralio.comandero.modulos.dialogoPropina.DialogoPropinas;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.pojoVentas.CerrarVenta;
import com.jalralio.comandero.pojoVentas.NuevaVenta;
import com.jalralio.comandero.pojoVentas.Pagos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MonedaLetra;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.TokensAuthorization;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Extends DatosCuenta, whose getters (getCuenta, getNuevaVenta, getCliente, getVendedor, getPagos,
 * getPuntos, getIdCliente) supply the account state. It implements the Peticiones callback
 * interfaces so that Presentador can deliver each reply type back to this fragment.
 */
public class CobradorRapido extends DatosCuenta implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewString, Peticiones.MainViewList, Peticiones.MainViewInteger, Peticiones.MainViewBoolean{
    /**
     * Set in onCreateView so the static back() can reach the most recently created screen. It
     * stays null until then.
     */
    private static CobradorRapido cobradorRapido;
    private ImageView btnBack;
    private TextView txtCaja, txtNumComanda, txtNomCliente, btnTicket, btnCobro, txtTotalLetra, txtMonedero,
            txtPutnos, txtTotal, txtTotalMon, txtTotalPromo, txtCambioMonSelect, txtCambioMonPrin, btnPagar, txtEfectivo,
            txtTitEfectivo, txtTitTarjeta, txtTarjeta, txtTitTransfer, txtTransfer, txtTitVale, txtVale, txtTitCheque,
            txtCheque, btn20, btn50, btn100, btn200, btn500, btn1000;
    private LinearLayout llVendedor, llCliente, btnEfectivo, btnTarjeta, btnTransferencia, btnVale, btnCheque;
    private TextView txtVendedor, txtCliente;
    private ViewPager viewPager;
    private RecyclerView rvDetalle;
    private ArrayList<View> listPantallas;
    private ViewCobradorAdapter page;
    private AdapterListCobrador adapterListCobrador;
    private ImageView ivPropina, ivBanderaCambio, ivBanderaTotal;
    private EditText edtTotal;
    private long venId;
    /**
     * Code of the selected payment method: 1 for btnEfectivo, 6 for btnTarjeta, 4 for
     * btnTransferencia, 5 for btnVale and 2 for btnCheque. It decides which total edtTotal, the
     * quick-amount buttons and setTotalPagarExacto act on. While it is 0, before
     * mostrarDatosCuenta selects 1, none of them changes a total.
     */
    private int metodoPago;
    /**
     * True during the first print attempt after getFormatoVenta, so a failure message starts by
     * saying the sale was done. A retry sets it false.
     */
    private boolean ventaRegistrada;
    /*pagos recibidos*/
    private BigDecimal totalEfectivo, totalTarjeta, totalTransferencia, totalVale, totalCheque, tolaSumaPago;
    private CallWS callWS;
    /**
     * Built by iniciarPagarCuenta with the payment list, then completed by realizarVenta with the
     * caja and tmpId before it is sent as the cerrarVenta request.
     */
    private CerrarVenta cerrarVenta;
    /**
     * Raw ticket bytes returned by getFormatoVenta and sent to the Bluetooth printer by
     * respuestaGetFormato.
     */
    private byte[] formato;
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final boolean tienebt = CfgImpresorasBT.tieneBT();
    /**
     * pagoTotalMon is the sale total in the account currency and pagoTotal is the value of
     * getTotalMonPrin. Both are set in mostrarDatosCuenta and must exist before any change or
     * payment check runs.
     */
    BigDecimal pagoTotal, pagoTotalMon;

    public CobradorRapido() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.cobrador_rapido, container, false);
        // Registers this screen's name in the global state before anything else runs.
        VARGLOBAL.setVista("CobradorRapido");
        inicializarComponentes(vista);
        callWS = new CallWS(getActivity());
        // Published before the first request, so back() already works while data is loading.
        cobradorRapido = this;
        // With no sale in the shared account data, the server is asked for it first. When one
        // exists, only the current client's points are refreshed. Both paths end in
        // mostrarDatosCuenta, which stops the progress indicator started here.
        if(getNuevaVenta()==null){
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Venta...");
            llamadasWS("nuevaVentaComandero");
        }else{
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Monedero...");
            llamadasWS("consultarMonedero");
        }
        return vista;
    }

    public void inicializarComponentes(View vista){
        btnBack = vista.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this::salir);

        View btnCaja = vista.findViewById(R.id.btnCaja);
        btnCaja.setOnClickListener(this::seleccionarCaja);
        txtCaja = vista.findViewById(R.id.txtCaja);
        // Shows the caja name stored in preferences. seleccionarCaja rewrites it after a new
        // choice.
        txtCaja.setText(MySharedPreferences.getInstance().getNomCaja());

        // Portrait puts the ticket and payment parts on two pages of a ViewPager with tab buttons.
        // Landscape finds both parts in the single inflated layout, so btnTicket, btnCobro and
        // viewPager stay null there, and only portrait code touches them.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            btnTicket = vista.findViewById(R.id.txtTicket);
            btnCobro = vista.findViewById(R.id.txtPago);
            btnTicket.setOnClickListener(this::onClickTaps);
            btnCobro.setOnClickListener(this::onClickTaps);
            viewPager = vista.findViewById(R.id.vpDatos);

            listPantallas = new ArrayList<>();
            listPantallas.add(LayoutInflater.from(getActivity()).inflate(R.layout.view_cobrador_rapido_ticket,  null));
            listPantallas.add(LayoutInflater.from(getActivity()).inflate(R.layout.view_cobrador_rapido_cobrar, null));

            // Page 0 is the ticket and page 1 is the payment form. inicializarTabs and onClickTaps
            // rely on this order.
            inicializarDatosTicket(listPantallas.get(0));
            inicializarDatosPago(listPantallas.get(1));

            inicializarTabs();
        }else{
            inicializarDatosPago(vista);
            inicializarDatosTicket(vista);
        }
    }

    /**
     * Binds the payment widgets from the given view, which is the payment page in portrait or the
     * whole layout in landscape, and wires their click handlers to this fragment.
     */
    public void inicializarDatosPago(View viewDatoCobrar){
        /*Datos a cobrar*/
        txtTotalLetra = viewDatoCobrar.findViewById(R.id.txtTotalLetra);
        txtMonedero = viewDatoCobrar.findViewById(R.id.txtMonedero);
        txtPutnos =  viewDatoCobrar.findViewById(R.id.txtPutnos);
        txtTotal	=  viewDatoCobrar.findViewById(R.id.txtTotal  );
        txtTotalMon	=  viewDatoCobrar.findViewById(R.id.txtTotalMon);
        ivBanderaTotal = viewDatoCobrar.findViewById(R.id.ivBanderaTotal);

        txtTotalPromo = viewDatoCobrar.findViewById(R.id.txtTotalPromo);
        llVendedor = viewDatoCobrar.findViewById(R.id.llVendedor);
        llCliente = viewDatoCobrar.findViewById(R.id.llCliente);
        txtVendedor = viewDatoCobrar.findViewById(R.id.txtVendedor);
        txtCliente	= viewDatoCobrar.findViewById(R.id.txtCliente);
        llVendedor.setOnClickListener(this);
        llCliente.setOnClickListener(this);
        ivPropina = viewDatoCobrar.findViewById(R.id.ivPropina);
        txtCambioMonSelect = viewDatoCobrar.findViewById(R.id.txtCambioMonSelect);
        ivBanderaCambio = viewDatoCobrar.findViewById(R.id.ivBanderaCambio);
        txtCambioMonPrin = viewDatoCobrar.findViewById(R.id.txtCambioMonPrin);
        btnPagar = viewDatoCobrar.findViewById(R.id.btnPagar);
        ivPropina.setOnClickListener(this);
        btnPagar.setOnClickListener(this);

        btnEfectivo = viewDatoCobrar.findViewById(R.id.btnEfectivo);
        txtEfectivo = viewDatoCobrar.findViewById(R.id.txtEfectivo);
        txtTitEfectivo = viewDatoCobrar.findViewById(R.id.txtTitEfectivo);
        btnTarjeta = viewDatoCobrar.findViewById(R.id.btnTarjeta);
        txtTitTarjeta = viewDatoCobrar.findViewById(R.id.txtTitTarjeta);
        txtTarjeta = viewDatoCobrar.findViewById(R.id.txtTarjeta);
        btnTransferencia = viewDatoCobrar.findViewById(R.id.btnTransfer);
        txtTitTransfer = viewDatoCobrar.findViewById(R.id.txtTitTransfer);
        txtTransfer = viewDatoCobrar.findViewById(R.id.txtTransfer);
        btnVale = viewDatoCobrar.findViewById(R.id.btnVale);
        txtTitVale = viewDatoCobrar.findViewById(R.id.txtTitVale);
        txtVale = viewDatoCobrar.findViewById(R.id.txtVale);
        btnCheque = viewDatoCobrar.findViewById(R.id.btnCheque);
        txtTitCheque = viewDatoCobrar.findViewById(R.id.txtTitCheque);
        txtCheque = viewDatoCobrar.findViewById(R.id.txtCheque);

        btn20 = viewDatoCobrar.findViewById(R.id.txt20);
        btn50 = viewDatoCobrar.findViewById(R.id.txt50);
        btn100 = viewDatoCobrar.findViewById(R.id.txt100);
        btn200 = viewDatoCobrar.findViewById(R.id.txt200);
        btn500 = viewDatoCobrar.findViewById(R.id.txt500);
        btn1000 = viewDatoCobrar.findViewById(R.id.txt1000);

        btnEfectivo.setOnClickListener(this);
        btnTarjeta.setOnClickListener(this);
        btnTransferencia.setOnClickListener(this);
        btnVale.setOnClickListener(this);
        btnCheque.setOnClickListener(this);

        // Each quick-amount button adds its face value to the selected method's total through
        // sumarCantidad.
        btn20.setOnClickListener(v -> sumarCantidad(new BigDecimal(20)));
        btn50.setOnClickListener(v -> sumarCantidad(new BigDecimal(50)));
        btn100.setOnClickListener(v -> sumarCantidad(new BigDecimal(100)));
        btn200.setOnClickListener(v -> sumarCantidad(new BigDecimal(200)));
        btn500.setOnClickListener(v -> sumarCantidad(new BigDecimal(500)));
        btn1000.setOnClickListener(v -> sumarCantidad(new BigDecimal(1000)));
        edtTotal = viewDatoCobrar.findViewById(R.id.edtTotal);

        // Every text change, including those made by setTotalEditText, is parsed back into the
        // selected method's total. Typed and programmatic edits therefore share one path.
        edtTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                observableEditTextTotal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the field selects its text, so typing replaces the old amount.
        edtTotal.setOnClickListener(v -> edtTotal.selectAll());
    }

    /**
     * Binds the ticket widgets from the ticket page in portrait or the whole layout in landscape.
     */
    public void inicializarDatosTicket(View viewTicket){
        /*============================= Datos del ticket ===========================*/
        txtNumComanda = viewTicket.findViewById(R.id.txtNumComanda);
        txtNomCliente = viewTicket.findViewById(R.id.txtNomCliente);

        rvDetalle = viewTicket.findViewById(R.id.rvDetalle);
        // The adapter is created here but attached and filled in mostrarDatosCuenta, once the
        // account data has arrived.
        adapterListCobrador = new AdapterListCobrador(getContext());
    }

    private void inicializarTabs(){
        page = new ViewCobradorAdapter(listPantallas);
        viewPager.setAdapter(page);

        // With fragment arguments present the screen opens on the ticket page, otherwise on the
        // payment page. The tab highlight is set to match.
        cambiarOpcionesTap(getArguments()!=null);
        viewPager.setCurrentItem(getArguments()!=null?0:1);

        // Keeps the tab colours in step when the user swipes instead of tapping a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cambiarOpcionesTap(position==0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /*======================================= Eventos ===================================================*/
    private void salir(View view){
        // Debounce shared by the guarded handlers: the action runs only when more than
        // R.integer.tiempoEspera milliseconds have passed since the click time recorded in
        // VARGLOBAL. It then records the new time, so a tap on one control briefly blocks the
        // others too.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            // Clearing cuentaCobrar marks this logout as an exit. After loginJALRALIO succeeds,
            // setDataToString sees null and navigates away instead of calling marcarComoPagada.
            VARGLOBAL.getCuentaDatosVenta().setCuentaCobrar(null);
            llamadasWS("logout");
        }
    }

    private void seleccionarCaja(View view){
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            // The isElegir permission in the shared account data decides between the caja picker
            // and an informative message.
            if (VARGLOBAL.getCuentaDatosVenta().getPerCaja().isElegir()) {
                new DialogoSelectCaja(b -> {
                    // The label is refreshed only when the picker reports a change, reading the
                    // new name back from preferences.
                    if (b) txtCaja.setText(MySharedPreferences.getInstance().getNomCaja());
                })
                        .show(getFragmentManager(), "dialogoSelectCaja");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("texto", "No tienes permiso de elegir caja.");
                bundle.putString("titulo", "");

                DialogoInformativo dialogoInformativo = new DialogoInformativo("informacion", () -> {});
                dialogoInformativo.setArguments(bundle);
                dialogoInformativo.show(getFragmentManager(), "dialogoInformativo");
            }
        }
    }

    /**
     * Static entry point for callers outside the fragment. It needs onCreateView to have run,
     * because it uses the instance stored there. It passes a null view, which salir does not read.
     */
    public static void back(){
        cobradorRapido.salir(null);
    }

    /**
     * Returns to the screen the account came from: origin "mesas" opens FragmentZonasMesas and any
     * other origin opens PedidoEnvio. Origin "pedidos" also passes origen "inicio".
     */
    private void intentSalir(){
        Fragment fragmentSelect;
        Bundle bundle;
        String nombreFragment;
        if(VARGLOBAL.getCuentaDatosVenta().getOrigen().equals("mesas")){
            fragmentSelect = new FragmentZonasMesas();
        }else{
            fragmentSelect = new PedidoEnvio();
        }

        nombreFragment = VARGLOBAL.getCuentaDatosVenta().getOrigen().equals("mesas") ? "fragment_zonasmesas":"pedidoEnvio";

        if(VARGLOBAL.getCuentaDatosVenta().getOrigen().equals("pedidos")){
            bundle = new Bundle();
            bundle.putString("origen", "inicio");
            fragmentSelect.setArguments(bundle);
        }

        // The shared account data is dropped before navigating, so nothing after this point may
        // read VARGLOBAL.getCuentaDatosVenta().
        VARGLOBAL.setCuentaDatosVenta(null);
        METODOS_GENERALES.startIntent(fragmentSelect, nombreFragment,  getFragmentManager().beginTransaction());
    }

    /**
     * Highlights the ticket tab when ticket is true and the payment tab otherwise. Portrait only,
     * because both tab views are null in landscape.
     */
    public void cambiarOpcionesTap(boolean ticket){
        btnTicket.setBackground(getResources().getDrawable(ticket? R.drawable.boton_azul:R.drawable.boton_gris_claro));
        btnCobro.setBackground(getResources().getDrawable(!ticket? R.drawable.boton_azul:R.drawable.boton_gris_claro));
        btnTicket.setTextColor(getResources().getColor(ticket? R.color.blanco:R.color.gris_texto_lista));
        btnCobro.setTextColor(getResources().getColor(!ticket? R.color.blanco:R.color.gris_texto_lista));
    }

    private void onClickTaps(View tap){
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            // The tapped view picks the page: btnTicket shows page 0 and anything else shows page
            // 1.
            boolean ticket = tap==btnTicket;
            cambiarOpcionesTap(ticket);
            viewPager.setCurrentItem(ticket? 0:1);
        }
    }

    @Override
    public void onClick(View vista) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            if (vista==llVendedor) {
                // Changing the vendor needs the isVendedor permission. The choice is only stored
                // in the shared account data; it reaches the server later, when iniciarPagarCuenta
                // finds it differs from the account's venId.
                if (VARGLOBAL.getCuentaDatosVenta().getPerVentas().isVendedor()){
                    new DialogoSelectVendedor(bundle -> {
                        // A null bundle means the dialog closed without a choice, so nothing
                        // changes.
                        if(bundle != null) {
                            Vendedores vendedor = bundle.getParcelable("vendedor");
                            VARGLOBAL.getCuentaDatosVenta().setVendedor(vendedor);
                            txtVendedor.setText(vendedor.getNombre());
                        }
                    })
                            .show(getFragmentManager(), "dialogoSelectVendedor");
                }else{
                    METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para cambiar de vendedor.", getActivity(), 0);
                }
            }else if (vista==llCliente) {
                if (VARGLOBAL.getCuentaDatosVenta().getPerVentas().isCliente()){
                    cambiarCliente();
                }else{
                    METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para cambiar de cliente.", getActivity(), 0);
                }
            }else if (vista == btnEfectivo) {
                // A first tap on another method selects it and loads that method's stored amount
                // into edtTotal. A tap on the already selected method puts the whole amount due on
                // it through setTotalPagarExacto. cambiarMetodoPago must run before
                // setTotalEditText, because the watcher writes the new text back into the selected
                // method's total.
                if (metodoPago != 1){
                    cambiarMetodoPago(1);
                    setTotalEditText();
                }else{
                    setTotalPagarExacto();
                }
            }else if (vista == btnTarjeta) {
                if (metodoPago != 6){
                    cambiarMetodoPago(6);
                    setTotalEditText();
                }else{
                    setTotalPagarExacto();
                }
            }else if (vista == btnTransferencia) {
                if (metodoPago != 4){
                    cambiarMetodoPago(4);
                    setTotalEditText();
                }else{
                    setTotalPagarExacto();
                }
            }else if (vista == btnVale) {
                if (metodoPago != 5){
                    cambiarMetodoPago(5);
                    setTotalEditText();
                }else{
                    setTotalPagarExacto();
                }
            }else if (vista == btnCheque) {
                if (metodoPago != 2){
                    cambiarMetodoPago(2);
                    setTotalEditText();
                }else{
                    setTotalPagarExacto();
                }
            }else if (vista==btnPagar){
                // A caja of -1 in preferences means none is set. configuracionCaja then lets the
                // user pick one and resumes the payment.
                if (MY_PREFERENCES.getCaja()!=-1) {
                    // When confirmation is enabled, the dialog's accept button calls
                    // iniciarPagarCuenta. The return keeps it from also running here.
                    if(MY_PREFERENCES.isConfirmarPagoVenta()){
                        dialogoConfirmarPago();
                        return;
                    }
                    iniciarPagarCuenta();
                }else{
                    configuracionCaja();
                }
            }else if(vista == ivPropina){
                // The tip dialog gets the account total in its currency and the grmId. The global
                // currency id is set to the account's before the dialog opens.
                if(VARGLOBAL.getCuentaDatosVenta().getPerClientes().isRegistrarpropina()){
                    Bundle bundle = new Bundle();
                    VARGLOBAL.setIdMoneda(getCuenta().getMonId());
                    bundle.putString("total", getCuenta().getTotalMon().toString());
                    bundle.putLong("idGrupoMesa", getCuenta().getGrmId());

                    DialogoPropinas dialogoPropinas = new DialogoPropinas();
                    dialogoPropinas.setArguments(bundle);
                    dialogoPropinas.show(getFragmentManager(), "dialogo_propinas");
                }else{
                    METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para registrar la propina", getActivity(), 0);
                }
            }
        }
    }

    /**
     * Runs when no caja is set. With the isElegir permission a picker opens and, if it reports
     * success, the payment continues through the same confirm-or-pay choice as btnPagar. Without
     * the permission only a message is shown and nothing is paid.
     */
    private void configuracionCaja(){
        if(VARGLOBAL.getCuentaDatosVenta().getPerCaja().isElegir()){
            new DialogoSelectCaja(b -> {
                if(b){
                    if(MY_PREFERENCES.isConfirmarPagoVenta()) {
                        dialogoConfirmarPago();
                    }else{
                        iniciarPagarCuenta();
                    }
                }
            })
                    .show(getFragmentManager(), "dialogoSelectCaja");
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("texto", getString(R.string.no_se_selecciono_caja));
            bundle.putString("titulo", "");

            DialogoInformativo dialogoInformativo = new DialogoInformativo("informacion", () -> {

            });
            dialogoInformativo.setArguments(bundle);
            dialogoInformativo.show(getFragmentManager(), "dialogoInformativo");
        }
    }

    /*===================================== Cobro =====================================================*/
    private void cambiarMetodoPago(int metodo){
        // All five method buttons are first reset to the grey look, then only the one matching
        // metodo is highlighted. An unknown code leaves all five grey but is still stored.
        btnEfectivo.setBackground(getResources().getDrawable(R.drawable.btn_gris_claro));
        txtTitEfectivo.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));
        txtEfectivo.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));

        btnTarjeta.setBackground(getResources().getDrawable(R.drawable.btn_gris_claro));
        txtTitTarjeta.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));
        txtTarjeta.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));

        btnTransferencia.setBackground(getResources().getDrawable(R.drawable.btn_gris_claro));
        txtTitTransfer.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));
        txtTransfer.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));

        btnVale.setBackground(getResources().getDrawable(R.drawable.btn_gris_claro));
        txtTitVale.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));
        txtVale.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));

        btnCheque.setBackground(getResources().getDrawable(R.drawable.btn_gris_claro));
        txtTitCheque.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));
        txtCheque.setTextColor(getResources().getColor(R.color.gris_texto_obscuro));

        if (metodo == 1){
            btnEfectivo.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitEfectivo.setTextColor(Color.WHITE);
            txtEfectivo.setTextColor(Color.WHITE);

        }else if (metodo == 6){
            btnTarjeta.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitTarjeta.setTextColor(Color.WHITE);
            txtTarjeta.setTextColor(Color.WHITE);
        } else if (metodo == 4){
            btnTransferencia.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitTransfer.setTextColor(Color.WHITE);
            txtTransfer.setTextColor(Color.WHITE);

        }else if (metodo == 5){
            btnVale.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitVale.setTextColor(Color.WHITE);
            txtVale.setTextColor(Color.WHITE);
        }else if (metodo == 2){
            btnCheque.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitCheque.setTextColor(Color.WHITE);
            txtCheque.setTextColor(Color.WHITE);
        }

        metodoPago = metodo;
    }

    /**
     * Puts the whole amount due, rounded HALF_UP to two decimals, on the selected method and sets
     * the other four to zero. Example: pagoTotalMon 87.455 with metodoPago 6 gives totalTarjeta
     * 87.46 and every other total 0.
     */
    private void setTotalPagarExacto(){
        tolaSumaPago = pagoTotalMon.setScale(2, RoundingMode.HALF_UP);
        totalEfectivo = BigDecimal.ZERO;
        totalTarjeta = BigDecimal.ZERO;
        totalTransferencia = BigDecimal.ZERO;
        totalVale = BigDecimal.ZERO;
        totalCheque = BigDecimal.ZERO;

        if (metodoPago == 1){
            totalEfectivo = tolaSumaPago;

        }else if (metodoPago == 6){
            totalTarjeta = tolaSumaPago;
        }else if (metodoPago == 4){
            totalTransferencia = tolaSumaPago;
        }else if (metodoPago == 5){
            totalVale = tolaSumaPago;
        }else if (metodoPago == 2){
            totalCheque = tolaSumaPago;
        }
        // actualizarTextTotal recomputes tolaSumaPago and the change. setTotalEditText then shows
        // the new amount in the field, which fires the watcher again with the same value.
        actualizarTextTotal();
        setTotalEditText();
    }

    /**
     * Shows each method's amount, recomputes tolaSumaPago from the five totals and refreshes the
     * change lines. All five totals must be non-null here; mostrarDatosCuenta loads them from
     * getPagos before the first call.
     */
    public void actualizarTextTotal(){
        txtEfectivo.setText(METODOS_GENERALES.getPatternDinero(totalEfectivo));
        txtTarjeta.setText(METODOS_GENERALES.getPatternDinero(totalTarjeta));
        txtTransfer.setText(METODOS_GENERALES.getPatternDinero(totalTransferencia));
        txtVale.setText(METODOS_GENERALES.getPatternDinero(totalVale));
        txtCheque.setText(METODOS_GENERALES.getPatternDinero(totalCheque));
        tolaSumaPago = totalEfectivo.add(totalTarjeta).add(totalTransferencia).add(totalVale).add(totalCheque);
        calcularCambio();
    }

    /**Setea el monto del metodo de pago que esta seleccionado**/
    private void setTotalEditText(){
        // A zero total is shown as an empty field, and the watcher reads the empty text back as
        // zero, so the stored value stays the same. With no method selected the field is left as
        // it is.
        if (metodoPago == 1){
            edtTotal.setText(totalEfectivo.compareTo(BigDecimal.ZERO) != 0? String.valueOf(totalEfectivo):"");

        }else if (metodoPago == 6){
            edtTotal.setText(totalTarjeta.compareTo(BigDecimal.ZERO) != 0? String.valueOf(totalTarjeta):"");
        }else if (metodoPago == 4){
            edtTotal.setText(totalTransferencia.compareTo(BigDecimal.ZERO) != 0? String.valueOf(totalTransferencia):"");
        }else if (metodoPago == 5){
            edtTotal.setText(totalVale.compareTo(BigDecimal.ZERO) != 0? String.valueOf(totalVale):"");
        }else if (metodoPago == 2){
            edtTotal.setText(totalCheque.compareTo(BigDecimal.ZERO) != 0? String.valueOf(totalCheque):"");
        }
    }

    /**Obtiene el monto al momento de cambiarlo en el Editext del total escrito para el metodo de pago**/
    private void observableEditTextTotal(){
        // Only the selected method's total changes. The others keep their values, so amounts
        // spread over several methods add up in tolaSumaPago.
        if (metodoPago == 1){
            totalEfectivo = getTotalMetCam(edtTotal.getText().toString().trim());

        }else if (metodoPago == 6){
            totalTarjeta = getTotalMetCam(edtTotal.getText().toString().trim());

        }else if (metodoPago == 4){
            totalTransferencia = getTotalMetCam(edtTotal.getText().toString().trim());

        }else if(metodoPago == 5){
            totalVale = getTotalMetCam(edtTotal.getText().toString().trim());

        }else if(metodoPago == 2){
            totalCheque = getTotalMetCam(edtTotal.getText().toString().trim());
        }
        actualizarTextTotal();
    }

    /**Convierte el texto capturado a monto con dos decimales; vacío o "." cuentan como cero**/
    private BigDecimal getTotalMetCam(String texto){
        // Empty text and a lone "." give zero, so clearing the field or starting a decimal does
        // not fail. Other text becomes a BigDecimal rounded HALF_UP to two places: "12.5" gives
        // 12.50 and "3.005" gives 3.01. Text that BigDecimal cannot parse makes its constructor
        // throw NumberFormatException.
        return !texto.equals("") && !texto.equals(".")?new BigDecimal(edtTotal.getText().toString()).setScale(2, RoundingMode.HALF_UP): BigDecimal.ZERO;
    }

    /**Sumar cantidades de lo que dice el boton y actuliza el total del respectivo metodo de pago y actualiza el total**/
    public void sumarCantidad(BigDecimal cantidadSumar){
        // Amounts accumulate. Two taps on the 100 button with metodoPago 1 and totalEfectivo 0
        // leave totalEfectivo at 200.
        if (metodoPago == 1){
            totalEfectivo = totalEfectivo.add(cantidadSumar);

        }else if (metodoPago == 6){
            totalTarjeta = totalTarjeta.add(cantidadSumar);

        }else if (metodoPago == 4){
            totalTransferencia = totalTransferencia.add(cantidadSumar);

        }else if(metodoPago == 5){
            totalVale = totalVale.add(cantidadSumar);

        }else if(metodoPago == 2){
            totalCheque = totalCheque.add(cantidadSumar);
        }
        // Hides the keyboard, refreshes all displays and the change, then rewrites the field with
        // the new total.
        METODOS_GENERALES.ocultraTeclado(getContext(), edtTotal);
        actualizarTextTotal();
        setTotalEditText();
    }

    private void calcularCambio(){
        // Change is computed in the account currency as received minus due. 200.00 received on
        // 150.00 due shows 50.00; 120.00 received shows -30.00.
        BigDecimal calcularCambio = tolaSumaPago.subtract(pagoTotalMon);
        // The account currency is looked up by the account's monId to label the first change line.
        Monedas monedaPrincipal = VARGLOBAL.getListaMonedas().get(getCuenta().getMonId());

        txtCambioMonSelect.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(calcularCambio)+" "+monedaPrincipal.getAbr());
        BigDecimal calPrincipal = BigDecimal.ZERO;
        // The second line converts what was received with the account currency's tipoCambio,
        // rounds to two places and subtracts pagoTotal. Example: 200.00 at tipoCambio 1 against
        // pagoTotal 150.00 gives 50.00. When the first change is exactly zero, this line stays
        // zero even if conversion and rounding would leave a small remainder.
        if (calcularCambio.compareTo(BigDecimal.ZERO) != 0) {
            calPrincipal = tolaSumaPago.multiply(monedaPrincipal.getTipoCambio()).setScale(2, RoundingMode.HALF_UP).subtract(pagoTotal);
        }

        // The second line is labelled with the currency stored under key 1, the same entry paired
        // with pagoTotal in mostrarDatosCuenta.
        monedaPrincipal = VARGLOBAL.getListaMonedas().get(1);
        txtCambioMonPrin.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(calPrincipal)+" "+monedaPrincipal.getAbr());

        // A negative change means too little was received, and it turns both change lines and the
        // pay button red. Zero or positive shows green. The colour is only visual;
        // iniciarPagarCuenta makes its own check.
        if (calcularCambio.compareTo(BigDecimal.ZERO) < 0){
            txtCambioMonPrin.setTextColor(getResources().getColor(R.color.rojo_texto));
            txtCambioMonSelect.setTextColor(getResources().getColor(R.color.rojo_texto));
            btnPagar.setBackground(getResources().getDrawable(R.drawable.boton_rojo));
        }else{
            txtCambioMonSelect.setTextColor(getResources().getColor(R.color.verde_lista_texto));
            txtCambioMonPrin.setTextColor(getResources().getColor(R.color.verde_lista_texto));
            btnPagar.setBackground(getResources().getDrawable(R.drawable.boton_verde));
        }
    }

    /**
     * guardarPagos stores the entered amounts in getPagos before leaving, and mostrarDatosCuenta
     * reads them back when this screen is built again.
     */
    private void cambiarCliente(){
        guardarPagos();
        // The shared client-selection object is created if missing, or reused. Either way it is
        // tagged with origin "cobradorRapido", the same value passed to FragmentBuscar as an
        // argument.
        if(VARGLOBAL.getClienteEnvio() == null){
            ObjClienteSelect objClienteSelect = new ObjClienteSelect(true, null, new ObjClienteSelect.DatosCliente(), "cobradorRapido");
            VARGLOBAL.setClienteEnvio(objClienteSelect);
        }else{
            VARGLOBAL.getClienteEnvio().setOrigen("cobradorRapido");
        }
        Bundle bundle = new Bundle();
        bundle.putString("origen", "cobradorRapido");
        Fragment fragmentSelect = new FragmentBuscar();
        fragmentSelect.setArguments(bundle);
        METODOS_GENERALES.startIntent(fragmentSelect, "fragment_buscar",  getFragmentManager().beginTransaction());
    }

    /**
     * Fills the ticket and payment views from the loaded account, restores the saved amounts and
     * stops the progress indicator. The loading replies and the retry dialog's cancel call it once
     * their data is in place.
     */
    private void mostrarDatosCuenta(){
        txtNumComanda.setText("# "+ getCuenta().getGrmId());
        // A client or vendor chosen on this screen is shown in preference to the names stored in
        // the account.
        txtNomCliente.setText(getCliente()!=null ? getCliente().getNombre():getCuenta().getCliente());
        txtCliente.setText(getCliente()!=null ? getCliente().getNombre():getCuenta().getCliente());
        txtVendedor.setText(getVendedor()!=null ? getVendedor().getNombre():getCuenta().getVendedor());

        rvDetalle.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvDetalle.setLayoutManager(manager);
        rvDetalle.setAdapter(adapterListCobrador);
        adapterListCobrador.setmDataSet(getCuenta().getDetalle(), getCuenta().getMonId());

        METODOS_GENERALES.getImgBandera(ivBanderaCambio, String.valueOf(getCuenta().getMonId()));
        METODOS_GENERALES.getImgBandera(ivBanderaTotal, String.valueOf(getCuenta().getMonId()));


        // pagoTotalMon comes from the sale in the account currency and pagoTotal from
        // getTotalMonPrin. The first is labelled with the account currency and the second with the
        // currency under key 1.
        pagoTotalMon = getNuevaVenta().getTotal();
        pagoTotal = getNuevaVenta().getTotalMonPrin();
        Monedas monedaPrincipal = VARGLOBAL.getListaMonedas().get(1);
        txtTotal.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(pagoTotal)+" "+monedaPrincipal.getAbr());
        monedaPrincipal =  VARGLOBAL.getListaMonedas().get(getCuenta().getMonId());


        // A failure converting the amount to words is only logged. txtTotalLetra keeps its old
        // text and the rest of the screen still fills.
        try {
          txtTotalLetra.setText(MonedaLetra.getMonedaEnLetra(pagoTotalMon,getCuenta().getMonId()));
        }catch (Exception  e){
            e.printStackTrace();
        }

        txtTotalMon.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(pagoTotalMon)+" "+monedaPrincipal.getAbr());
        txtTotalPromo.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(getCuenta().getTotalDescuentoMon())+" "+monedaPrincipal.getAbr());
        mostrarPuntos();
        // The saved amounts are read by method code, the same keys that guardarPagos writes.
        totalEfectivo = getPagos().get(1);
        totalTarjeta = getPagos().get(6);
        totalTransferencia = getPagos().get(4);
        totalVale = getPagos().get(5);
        totalCheque = getPagos().get(2);
        tolaSumaPago = totalEfectivo.add(totalTarjeta).add(totalTransferencia).add(totalVale).add(totalCheque);

        // Method 1 is always preselected. With nothing saved, the whole amount goes on it.
        // Otherwise, adding zero refreshes every display and the field without changing the
        // restored amounts.
        cambiarMetodoPago(1);
        if(tolaSumaPago.compareTo(BigDecimal.ZERO)==0){
            setTotalPagarExacto();
        }else{
            sumarCantidad(BigDecimal.ZERO.setScale(2));
        }
        METODOS_GENERALES.dialogoProgressCircularStop();
    }

    /**
     * Without points data, as after a 204 or a failed points request, the points show "-" and the
     * monedero shows zero.
     */
    private void mostrarPuntos(){
        Monedas monedaPrincipal = VARGLOBAL.getListaMonedas().get(1);
        if (getPuntos()!=null){
            txtPutnos.setText(String.valueOf(getPuntos().getPuntos()));
            txtMonedero.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(getPuntos().getMonedas())+" "+monedaPrincipal.getAbr());
        }else{
            txtPutnos.setText("-");
            txtMonedero.setText(monedaPrincipal.getCaracter() +" "+METODOS_GENERALES.getPatternDinero(BigDecimal.ZERO)+" "+monedaPrincipal.getAbr());
        }
    }

    /**
     * Single dispatcher for all server requests. The opc string names the operation, is handed to
     * the Presentador, and comes back as strAccion so each callback can route the reply. Unknown
     * names do nothing.
     */
    public void llamadasWS(String opc){
        /*recibir la nueva venta*/
        if(opc.equals("nuevaVentaComandero")) {
            Presentador mPresenter = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList<Object> object = new ArrayList<>();
            // Parameters are positional: the grmId, a fixed true, and the precioAnterior flag.
            object.add(VARGLOBAL.getCuentaDatosVenta().getGrmId());
            object.add(true);
            object.add(VARGLOBAL.getCuentaDatosVenta().isPrecioAnterior());
            ObjectPeticion peticion = new ObjectPeticion(object, opc, getActivity());
            mPresenter.requestObjectFromServer(peticion, opc);
            /*consultar puntos y monederoClientes*/
        }else if(opc.equals("consultarMonedero")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            // Points are requested for getIdCliente, and setDataToObject tags the reply with the
            // same id.
            ObjectPeticion peticion = new ObjectPeticion(getIdCliente(), opc, getActivity());
            mPresenter.requestObjectFromServer(peticion, opc);
            /*Cambiar vendedor en la nueva venta*/
        }else if(opc.equals("cambiarVendedor")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList<Object> object = new ArrayList<>();
            // Both updates identify the sale by the tmpId of the current NuevaVenta, which each
            // reply then replaces.
            object.add(getNuevaVenta().getTmpId());
            object.add(getVendedor().getVndId());

            ObjectPeticion peticion = new ObjectPeticion(object, opc, getActivity());
            mPresenter.requestObjectFromServer(peticion, opc);
            /*Cambiar cliente en la nueva venta*/
        }else if(opc.equals("cambiarCliente")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList<Object> object = new ArrayList<>();
            object.add(getNuevaVenta().getTmpId());
            object.add(getCliente().getCliId());
            object.add(false);
            ObjectPeticion peticion = new ObjectPeticion(object, opc, getActivity());
            mPresenter.requestObjectFromServer(peticion, opc);

        }else if(opc.equals("cerrarVenta")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewInteger) this::setDataToInteger, callWS);
            // cerrarVenta must already hold the payment list, caja and tmpId set by
            // iniciarPagarCuenta and realizarVenta.
            ObjectPeticion peticion = new ObjectPeticion(cerrarVenta, opc, getActivity());
            mPresenter.requestIntegerFromServer(peticion, opc);

        }else if(opc.equals("logout")){
            METODOS_GENERALES.progressCircularStar(getActivity(), "Saliendo...");
            // Logout sends the current token. Its reply, and the login reply that follows, arrive
            // in setDataToString.
            ObjectPeticion peticion = new ObjectPeticion(TokensAuthorization.getInstance().getTokenJALRALIO(), opc, getActivity());
            Presentador mPresenter = new Presentador((Peticiones.MainViewString) this, (Peticiones.GetNoticeIntractor) callWS);
            mPresenter.requestStringFromServer(peticion, opc);

        }else if(opc.equals("loginJALRALIO")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
            ObjectPeticion peticion = new ObjectPeticion(null, opc, getActivity());
            mPresenter.requestStringFromServer(peticion, "loginJALRALIO");

        }else if(opc.equals("marcarComoPagada")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList<Object> object = new ArrayList<>();
            object.add(venId);
            object.add(VARGLOBAL.getCuentaDatosVenta().getGrmId());
            // The last flag asks the server to print only when ticket printing is on and a print
            // server is used. setDataToBoolean prints locally only when a print server is not
            // used, so at most one ticket route is taken.
            object.add(MY_PREFERENCES.isImprimirTicketVenta() && MY_PREFERENCES.isPrinterServer());
            ObjectPeticion peticion = new ObjectPeticion(object, opc, getActivity());
            mPresenter.requestBooleanFromServer(peticion, opc);

        }else if(opc.equals("getFormatoVenta")){
            Presentador mPresenter = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            // Requests the ticket bytes for the grmId; the reply reaches setDataToArrayList.
            ObjectPeticion peticion = new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(), opc, getActivity());
            mPresenter.requestArrayListFromServer(peticion, opc);
        }
    }

    @Override
    public void setDataToObject(String archivo, String codigoResponse, String strAccion){
        Gson gson = new Gson();
        if(codigoResponse.equals("200")) {
            /*Recibir nueva venta*/
            if(strAccion.equals("nuevaVentaComandero")){
                Type tipo = new TypeToken<NuevaVenta>() {}.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(archivo, tipo));
                // Points are fetched only when a client was chosen here or the account's client id
                // is not 1. Otherwise the screen is filled straight away.
                if(getCliente()!=null || getCuenta().getCliId() != 1)
                    llamadasWS("consultarMonedero");
                else
                    mostrarDatosCuenta();

            }else if(strAccion.equals("consultarMonedero")){
                Type tipo = new TypeToken<PuntosCliente>() {}.getType();
                PuntosCliente puntosCliente = gson.fromJson(archivo, tipo);
                // Tags the reply with the client it was requested for.
                puntosCliente.setIdCliente(getIdCliente());
                VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(puntosCliente);
                mostrarDatosCuenta();

            }else if(strAccion.equals("cambiarVendedor")){
                Type tipo = new TypeToken<NuevaVenta>() {}.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(archivo, tipo));
                // Vendor and client updates run in sequence. After the vendor reply, a differing
                // client is sent next, and the sale is closed only after the last update.
                if(getCliente()!=null && getCliente().getCliId() != getCuenta().getCliId())
                    llamadasWS("cambiarCliente");
                else
                    realizarVenta();

            }else if(strAccion.equals("cambiarCliente")){
                Type tipo = new TypeToken<NuevaVenta>() {}.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(archivo, tipo));
                realizarVenta();
            }
        }else{
        /*ERRORES DE RESPUESTA LLAMADAS REST*/
            if(strAccion.equals("consultarMonedero") && codigoResponse.equals("204")){
                    VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                    mostrarDatosCuenta();
            }else{
                if(codigoResponse.equals("onFailure")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), strAccion);

                }else {
                    if (codigoResponse.equals("401"))
                        METODOS_GENERALES.dlgAdvertencia("","Sin autorización ", getActivity(), 3);
                    else
                        METODOS_GENERALES.dlgAdvertencia("","Error: "+codigoResponse, getActivity(), 3);

                    // A points error is not fatal: the screen is filled without points. Any other
                    // failed request stops the progress and calls salir, which acts only if the
                    // debounce interval has passed.
                    if(strAccion.equals("consultarMonedero")){
                        VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                        mostrarDatosCuenta();
                    }else{
                        METODOS_GENERALES.dialogoProgressCircularStop();
                        salir(null);
                    }
                }
            }
        }
    }

    @Override
    public void setDataToString(String tokenJALRALIO, String codigoResponse, String strAccion) {
        if(codigoResponse.equals("200")) {
            if(strAccion.equals("logout")){
                MY_PREFERENCES.setTokenJALRALIO("");
                TokensAuthorization.getInstance().setTokenJALRALIO("");
                TokensAuthorization.getInstance().setTipoLogin("Comandero");
                llamadasWS("loginJALRALIO");

            }else if(strAccion.equals("loginJALRALIO")) {
                MySharedPreferences.getInstance().setTokenJALRALIO("Bearer "+tokenJALRALIO);
                TokensAuthorization.getInstance().setTokenJALRALIO("Bearer "+tokenJALRALIO);
                // A null cuentaCobrar, set by salir, means the user is leaving. Otherwise this
                // login is part of the payment, and the sale is marked paid using venId.
                if (VARGLOBAL.getCuentaDatosVenta().getCuentaCobrar() == null) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    intentSalir();
                } else {
                    llamadasWS("marcarComoPagada");
                }
            }
        }else{
            if(codigoResponse.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), strAccion);
            }else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if(codigoResponse.equals("401")){
                    METODOS_GENERALES.dlgAdvertencia("","Sin autorización ", getActivity(), 3);
                }else{
                    METODOS_GENERALES.dlgAdvertencia("","Error: "+codigoResponse, getActivity(), 3);
                }
            }
        }
    }

    @Override
    public void setDataToInteger(Integer result, String codigoResponse, String strAccion) {
        if(codigoResponse.equals("200")) {
            if (strAccion.equals("cerrarVenta")) {
                venId = result;
                llamadasWS("logout");
            }
        }else{
            if(codigoResponse.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), strAccion);
            }else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if(codigoResponse.equals("401")){
                    METODOS_GENERALES.dlgAdvertencia("","Sin autorización ", getActivity(), 3);
                }else{
                    METODOS_GENERALES.dlgAdvertencia("","Error: "+codigoResponse, getActivity(), 3);
                }
            }
        }
    }

    @Override
    public void setDataToBoolean(Boolean marcarComoPagar, String codigoResponse, String strAccion) {
        if(codigoResponse.equals("200")) {
            if (strAccion.equals("marcarComoPagada")) {
                if(VARGLOBAL.getConfImpresora().isVentamovilimprimir() && MY_PREFERENCES.isImprimirTicketVenta() && !MY_PREFERENCES.isPrinterServer()){
                    llamadasWS("getFormatoVenta");
                }else {
                    ventaFinalizada();
                    METODOS_GENERALES.dialogoProgressCircularStop();
                }
            }
        }else{
            if(codigoResponse.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), strAccion);
            }else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if(codigoResponse.equals("401")){
                    METODOS_GENERALES.dlgAdvertencia("","Sin autorización ", getActivity(), 3);
                }else{
                    METODOS_GENERALES.dlgAdvertencia("","Error: "+codigoResponse, getActivity(), 3);
                }
            }
        }
    }

    /**
     * Change is recomputed in the account currency; 150.00 paid on 150.00 due gives zero.
     */
    private void ventaFinalizada(){
        BigDecimal cambio = tolaSumaPago.subtract(pagoTotalMon);
        // With zero change and the change dialog turned off in preferences, the user only sees a
        // toast. Otherwise DialogoPagoExitoso shows points, monedero, amount paid and change, and
        // leaving waits for its accept button.
        if(!MY_PREFERENCES.isVerDialogoCambio() && cambio.compareTo(BigDecimal.ZERO)==0) {
            METODOS_GENERALES.mostrarToast("Cobro realizado con éxito.", "short", getContext());
            intentSalir();
        }else {
            DialogFragment dialogFragment = new DialogoPagoExitoso(new RespuestaOK() {
                @Override
                public void aceptar() {
                    intentSalir();
                }
            });
            Bundle b = new Bundle();
            b.putInt("puntos", getNuevaVenta().getPuntos());
            b.putDouble("monedero", getNuevaVenta().getMonedas().doubleValue());
            b.putDouble("pago", tolaSumaPago.doubleValue());
            b.putDouble("cambio", cambio.doubleValue());
            b.putInt("monId", getCuenta().getMonId());
            b.putString("origen", VARGLOBAL.getCuentaDatosVenta().getOrigen());
            dialogFragment.setArguments(b);
            dialogFragment.show(getFragmentManager(), "dialogoPagoExitoso");
        }
    }

    /**Manda los llamados a los webService para recargar si no se a podido cargar la informacion ya realizada*/
    public void dialogoRecargar(String title, String mensaje, String opc){
        View viewBuilder = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnConfirmar = viewBuilder.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = viewBuilder.findViewById(R.id.btnCancelar);
        ImageView imagen = viewBuilder.findViewById(R.id.ivDialogo);
        TextView mensajeTitulo = viewBuilder.findViewById(R.id.tvTitulo);
        TextView mensajeBody = viewBuilder.findViewById(R.id.tvInfo);
        mensajeBody.setText(mensaje);
        mensajeTitulo.setText(title);
        imagen.setImageDrawable(getResources().getDrawable(R.mipmap.mal_dlg));

        AlertDialog.Builder dialogConfirmarTiempo = new AlertDialog.Builder(getActivity());
        dialogConfirmarTiempo.setCancelable(false);
        dialogConfirmarTiempo.setView(viewBuilder);
        AlertDialog alertDialog = dialogConfirmarTiempo.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            // Wraps the window callback with UserInteractionAwareCallback. The dialog stays stored
            // in VARGLOBAL until one of the buttons clears it.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llamadasWS(opc);
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel depends on the failed step. Without a sale, the screen is left. Without
                // ticket bytes, the sale, already marked paid, is finished without printing. Any
                // other step redraws the screen from the current data.
                if(opc.equals("nuevaVentaComandero")) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                    salir(null);
                }else if(opc.equals("getFormatoVenta")){
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    ventaFinalizada();

                }else{
                    mostrarDatosCuenta();
                }
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }

    /**Verifica si se puede cobrar la cuenta*/
    private void iniciarPagarCuenta(){
        // A new CerrarVenta is made on every attempt, so a rejected attempt leaves nothing behind
        // for the next one.
        cerrarVenta = new CerrarVenta();
        // Paying less than the amount due is refused; paying the exact amount or more continues.
        if (tolaSumaPago.compareTo(pagoTotalMon) < 0){
            METODOS_GENERALES.dlgAdvertencia("Advertencia","El total es mayor a los pagos recibidos.", getActivity(), 0);
            return;
        }
        /*Suma de todos los pagos acepyados sin tomar en cuenta el de efectivo*/
        BigDecimal totalPagado = BigDecimal.ZERO;

        /*Lista de pagos sin efectivo*/
        ArrayList<Pagos> listaTipoPago = new ArrayList<>();
        // Amounts above zero on tarjeta, vale, cheque and transferencia are listed with their
        // method code and added to totalPagado. Efectivo is added later, and only if the
        // overpayment check passes.
        if (totalTarjeta.compareTo(BigDecimal.ZERO) > 0){
            listaTipoPago.add(new Pagos(6, totalTarjeta, totalTarjeta, ""));
            totalPagado = totalPagado.add(totalTarjeta);
        }

        if (totalVale.compareTo(BigDecimal.ZERO) > 0){
            listaTipoPago.add(new Pagos(5, totalVale, totalVale, ""));
            totalPagado = totalPagado.add(totalVale);
        }

        if (totalCheque.compareTo(BigDecimal.ZERO) > 0){
            listaTipoPago.add(new Pagos(2, totalCheque, totalCheque, ""));
            totalPagado = totalPagado.add(totalCheque);
        }

        if (totalTransferencia.compareTo(BigDecimal.ZERO) > 0){
            listaTipoPago.add(new Pagos(4, totalTransferencia, totalTransferencia, ""));
            totalPagado = totalPagado.add(totalTransferencia);
        }

        /*Si el total de todos los pagos es mayor al total a pagar y si el total de todos los pagos sin efctivo supera el total a pagar*/
        if (tolaSumaPago.compareTo(pagoTotalMon) > 0 && totalPagado.compareTo(pagoTotalMon) > 0){
            if (totalTarjeta.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia","En tarjeta no puedes recibir más del total de la venta.", getActivity(), 0);
                return;
            }else if (totalTransferencia.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia","En transferencia no puedes recibir más del total de la venta.", getActivity(), 0);
                return;
            }else if (totalVale.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia","En vale no puedes recibir más del total de la venta.", getActivity(), 0);
                return;
            }else if (totalCheque.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia","En cheque no puedes recibir más del total de la venta.", getActivity(), 0);
                return;
            }else if(totalTarjeta.compareTo(pagoTotalMon) == 0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia","El monto recibido en tarjeta cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
                return;
            }else if(totalTransferencia.compareTo(pagoTotalMon) == 0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia","El monto recibido en transferencia cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
                return;
            }else if(totalVale.compareTo(pagoTotalMon) == 0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia","El monto recibido en vale cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
                return;
            }else if(totalCheque.compareTo(pagoTotalMon) == 0){
                METODOS_GENERALES.dlgAdvertencia("Advertencia","El monto recibido en cheque cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
                return;
            }

            METODOS_GENERALES.dlgAdvertencia("Advertencia","No es posible dar más cambio que el efectivo que se recibe", getActivity(), 0);
            return;

        }else if (totalEfectivo.compareTo(BigDecimal.ZERO) > 0){
            listaTipoPago.add(new Pagos(1, totalEfectivo, totalEfectivo, ""));
        }
        cerrarVenta.setListaTipoPago(listaTipoPago);


        // A vendor or client chosen here that differs from the account is sent to the server
        // before closing. Otherwise the sale is closed at once.
        if(getVendedor()!=null && getVendedor().getVndId() != getCuenta().getVenId())
            llamadasWS("cambiarVendedor");
        else if(getCliente()!=null && getCliente().getCliId() != getCuenta().getCliId())
            llamadasWS("cambiarCliente");
        else
            realizarVenta();
    }

    /**
     * Completes the CerrarVenta built by iniciarPagarCuenta with the caja from preferences and the
     * current tmpId, then sends it. The tmpId may come from a NuevaVenta returned by a vendor or
     * client update.
     */
    private void realizarVenta(){
        cerrarVenta.setCajId(MY_PREFERENCES.getCaja());
        cerrarVenta.setTmpId(getNuevaVenta().getTmpId());
        llamadasWS("cerrarVenta");
    }

    /**
     * Asks before paying. Accept clears the stored dialog, closes it and runs iniciarPagarCuenta;
     * cancel only closes it.
     */
    public void dialogoConfirmarPago(){
        View viewBuilder = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        ImageView ivDialogo = viewBuilder.findViewById(R.id.ivDialogo);
        LinearLayout btnConfirmar = viewBuilder.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = viewBuilder.findViewById(R.id.btnCancelar);
        TextView tvTitulo = viewBuilder.findViewById(R.id.tvTitulo);
        TextView tvTexto = viewBuilder.findViewById(R.id.tvInfo);
        tvTitulo.setText("Pagar");
        tvTexto.setText("¿Quieres realizar el pago?");
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.dinero));

        AlertDialog.Builder dialogConfirmar = new AlertDialog.Builder(getActivity());
        dialogConfirmar.setCancelable(false);
        dialogConfirmar.setView(viewBuilder);
        AlertDialog alertDialog = dialogConfirmar.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
                iniciarPagarCuenta();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }

    /**
     * Writes the current amounts back under the method codes that mostrarDatosCuenta reads.
     */
    private void guardarPagos(){
        getPagos().put(1, totalEfectivo);
        getPagos().put(6, totalTarjeta);
        getPagos().put(4, totalTransferencia);
        getPagos().put(5, totalVale);
        getPagos().put(2, totalCheque);
    }

    @Override
    public void setDataToArrayList(String result, String codigoResponse, String strAccion) {
        Gson gson = new Gson();
        if (codigoResponse.equals("200")){
            if(strAccion.equals("getFormatoVenta")) {
                Type tipo = new TypeToken<byte[]>() {}.getType();
                formato = gson.fromJson(result, tipo);
                ventaRegistrada = true;
                respuestaGetFormato();
            }
        }else {
            if (codigoResponse.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), strAccion);
            } else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if (codigoResponse.equals("401")) {
                    METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
                } else {
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigoResponse, getActivity(), 3);
                }
                ventaFinalizada();
            }
        }
    }

    /**
     * The Bluetooth connection and printing run on a new thread. Every UI step is posted back to
     * the main looper through refresh2. Empty ticket bytes skip printing and go straight to
     * finishing the sale.
     */
    public void respuestaGetFormato(){
        Handler refresh2 = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(formato.length>0){
                    // Connects only when not already connected, then prints the configured number
                    // of copies.
                    if (!CfgImpresorasBT.isConnected())
                        CfgImpresorasBT.conexion(getActivity());

                    boolean res = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getVentamovilcopias());

                    refresh2.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, a confirmation dialog offers a retry. Retrying clears
                            // ventaRegistrada, so later messages drop the sale-done text.
                            // Declining finishes the sale, disconnects and stops the progress, the
                            // same steps a successful print takes.
                            if (!res) {
                                String mensaje = (ventaRegistrada?"Venta realizada con éxito." + getString(R.string.saltoLinea) + "Hubo un ":"") + getActivity().getString(R.string.error_printer_bt);
                                Bundle bundle = new Bundle();
                                bundle.putString("titulo", "Atención");
                                bundle.putString("texto", mensaje);

                                DialogoConfirmacion dialogFragment = new DialogoConfirmacion("error", new RespuestaBoolean() {
                                    @Override
                                    public void respuestaBoolean(Boolean resultado) {
                                        if (resultado) {
                                            ventaRegistrada = false;
                                            respuestaGetFormato();
                                        } else {
                                            ventaFinalizada();
                                            CfgImpresorasBT.desconectar();
                                            METODOS_GENERALES.dialogoProgressCircularStop();
                                        }
                                    }
                                });
                                dialogFragment.setArguments(bundle);
                                dialogFragment.show(getFragmentManager(), "dialogoConfirmacion");

                            } else {
                                ventaFinalizada();
                                CfgImpresorasBT.desconectar();
                                METODOS_GENERALES.dialogoProgressCircularStop();
                            }
                        }
                    });
                }else{
                    // With nothing to print, the sale is finished on the main thread and the
                    // progress indicator is stopped.
                    refresh2.post(() -> {
                        ventaFinalizada();
                        METODOS_GENERALES.progressCircularStop(getActivity());
                    });
                }
            }
        }).start();
    }
}
