/*
 * Drives the screen that settles an account: it loads the sale from the server, shows its detail
 * rows and totals, collects amounts per payment method, and closes the sale through a chain of
 * web-service calls. Loading runs cambioElPrecio, then optionally getArticulosCambioPrecio, then
 * getCuentasDeEnvio for deliveries, then nuevaVentaComandero, then consultarMonedero, and ends in
 * mostrarDatos. Paying runs iniciarPagarCuenta, then pagarCuentaPedido or pagarEnvio, optionally
 * cambiarVendedor, then realizarVenta, cerrarVenta and marcarComoPagada. It finishes with
 * Bluetooth printing or ventaFinalizada. Each request names a tipo string, and the response
 * handler uses the same string to pick the next step. Account data is shared through
 * VARGLOBAL.getCuentaDatosVenta() and the inherited DatosCuenta getters, while the payment totals
 * live in fields of this fragment.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.EditarCliente;
import com.jalralio.comandero.dialogos.agregarTexto.DialogoAgregarTexto;
import com.jalralio.comandero.dialogos.asignarCredito.DialogoAsignarCreditoCliente;
import com.jalralio.comandero.dialogos.confirmar.DialogoConfirmacion;
import com.jalralio.comandero.dialogos.informativo.DialogoInformativo;
import com.jalralio.comandero.dialogos.pagoExitoso.DialogoPagoExitoso;
import com.jalralio.comandero.dialogos.pagoExtranjero.DialogoPagoExtranjero;
import com.jalralio.comandero.dialogos.pagoMonedero.DialogoPagarMonedero;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBigDecimal;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaOK;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaString;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.dialogos.selectCaja.DialogoSelectCaja;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.PuntosCliente;
import com.jalralio.comandero.modelo.UtilizarCreditoCliente;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.cobradorAvanzado.CobradorAvanzado;
import com.jalralio.comandero.modulos.cobradorAvanzado.DatosCuenta;
import com.jalralio.comandero.modulos.cobradorAvanzado.dialogoMultiPago.DialogoMultiPago;
import com.jalralio.comandero.modulos.cobradorAvanzado.dialogoMultiPago.RespuetsaMultiPago;
import com.jalralio.comandero.modulos.cobradorRapido.ViewCobradorAdapter;
import com.jalralio.comandero.modulos.dialogoPropina.DialogoPropinas;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.pojoVentas.ArtCambioPrecio;
import com.jalralio.comandero.pojoVentas.CerrarVenta;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.pojoVentas.Credito;
import com.jalralio.comandero.pojoVentas.CuentasEnvio;
import com.jalralio.comandero.pojoVentas.DatosEnvio;
import com.jalralio.comandero.pojoVentas.DetalleNuevaVenta;
import com.jalralio.comandero.pojoVentas.NuevaVenta;
import com.jalralio.comandero.pojoVentas.Pagos;
import com.jalralio.comandero.spinner.AdapterFiltroPlatillos;
import com.jalralio.comandero.spinner.FiltroPlatillos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MonedaLetra;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four Peticiones callback interfaces, so one instance receives object, integer,
 * boolean and list responses. Each response is routed by the tipo string that llamadasWS sent with
 * the request.
 */
public class DetalleVenta extends DatosCuenta implements Peticiones.MainViewObject, View.OnClickListener, Peticiones.MainViewInteger, Peticiones.MainViewBoolean, Peticiones.MainViewList {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();

    private ImageView ivTipoCuenta, ivBanderaCambio, ivBanderaTotal, btnPagoExtrangero, btnPropina, ivReferencia;
    private LinearLayout btnCliente, btnVendedor, btnEfectivo, btnTarjeta, btnTransferencia, btnVale,
            btnCheque, btnPagoGlobal, btnMultipago, btnRegMultipago;
    private TextView txtMesero, txtNomCuenta, txtTotalMon, txtTotalLetra, txtTotal, txtMonedero, txtPutnos, txtCliente,
            txtVendedor, txtTotalPromo, txtDesDescuento, txtDesMonedero, txtCambioMonPrin, txtCambioMonSelect, txtTitEfectivo,
            txtTitTarjeta, txtTarjeta, txtTitTransfer, txtTransfer, txtTitVale, txtVale, txtTitCheque, txtCheque, btnTicket,
            btnCobro, txtPagoGlobal, txtPGTarjeta, txtPGTransferencia, txtPGEfectivo, txtPGVales, txtMultiPago, txtTotalCredito,
            txtEfectivo;
    private EditText edtTotal, edtEnvio;
    private RecyclerView rvDetalle;
    private RelativeLayout rlUnicoPago, rlMultiplePago, rlDatosMultiPago;
    private LinearLayout llPagoGlobal;
    private Spinner spinnerPago;
    private TextView btnPagar;

    private AdapterListDetalle adapterListDetalle;
    private AdapterSpinner adapterSpinner;
    private CallWS callWS;

    /**
     * Stays null until consultarCliente runs. Once it is set, a consultarMonedero response
     * continues to obtenerCliente instead of only redrawing. Its value then picks the credit path
     * (true) or the points path (false) when the client arrives.
     */
    private Boolean isCredito;
    /**
     * Sale id returned by the cerrarVenta call; marcarComoPagada sends it back to the server.
     */
    private long venId;
    /**
     * Null means a single sale is being paid. Once set, it indexes getListCuentasEnvio() and
     * selects which delivery account is loaded, closed, marked paid and printed. marcarComoPagada
     * and successful prints advance it.
     */
    private Integer indexPedEnv;

    /**
     * Built by pagarCuentaPedido or pagarEnvio with the payment list and optional credit.
     * realizarVenta then adds the cash register and tmpId before it is sent with cerrarVenta.
     */
    private CerrarVenta cerrarVenta;

    /**
     * Method codes as wired to the buttons: 1 cash, 6 card, 4 transfer, 5 voucher, 2 cheque. Code
     * 3 is the credit amount, which has no button and is set only through the credit dialog.
     */
    private int metodoPago;
    /**
     * Per-method amounts are in the account's currency, and so is pagoTotalMon; pagoTotal is the
     * same total in the main currency. totalSumaPago is the received sum that is compared with
     * pagoTotalMon. totalEnvio and totalMultiPago are used only by the multi-account delivery
     * panel.
     */
    private BigDecimal totalSumaPago, totalTarjeta, totalEfectivo, totalTransferencia, totalVale, totalCheque, totalMonedero,
            totalEnvio, totalMultiPago, totalCredito, pagoTotal, pagoTotalMon;

    private ViewPager viewPager;
    private ArrayList<View> listPantallas;
    /**
     * True while a fetched ticket format belongs to a sale that has just been registered; it adds
     * a success prefix to the print-failure message.
     */
    private boolean ventaRegistrada;

    /**
     * Printer bytes returned by getFormatoVenta and sent to the Bluetooth printer by
     * respuestaGetFormato.
     */
    private byte[] formato;

    /**
     * View holding the payment widgets: the second ViewPager page in portrait, or the root layout
     * in landscape. mostrarDatosMultiPagos looks up the delivery widgets in it later.
     */
    private View vistaPago;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detalle_venta, container, false);
        // Records this screen as the current view in the shared globals.
        VARGLOBAL.setVista("DetalleVenta");

        inicializarComponentes(view);

        // Must exist before any llamadasWS call, because every Presentador is built with it.
        callWS = new CallWS(getActivity());
        METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cuenta....");

        if (getNuevaVenta() == null) {
            llamadasWS("cambioElPrecio");
        } else {
            if (getCliente() != null && getNuevaVenta().getCliId() != getCliente().getCliId()) {
                llamadasWS("cambiarCliente");
            } else {
                mostrarDatos();
            }
        }

        return view;
    }

    /**
     * Reconciles the cached points with the current client. Client id 1 drops the points and
     * reassigns the client on the server. A cache already stamped with this client's id only
     * redraws. Any other client fetches its wallet first.
     */
    private void actualizacionCliente() {
        if (getCliente().getCliId() == 1) {
            VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
            llamadasWS("cambiarCliente");
        } else {
            if (VARGLOBAL.getCuentaDatosVenta().getPuntosCliente() != null && VARGLOBAL.getCuentaDatosVenta().getPuntosCliente().getIdCliente() == getCliente().getCliId()) {
                mostrarDatos();
            } else {
                llamadasWS("consultarMonedero");
            }
        }
    }

    /**
     * Portrait splits the ticket and the payment into two ViewPager pages inflated separately, and
     * adds Ticket/Cobro tabs. Landscape finds both sets of widgets in the single root layout, so
     * btnTicket, btnCobro and viewPager stay null there. The tab handlers are only wired in
     * portrait.
     */
    private void inicializarComponentes(View view) {
        view.findViewById(R.id.btnBack).setOnClickListener(this::salir);

        int ori = getResources().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            btnTicket = view.findViewById(R.id.txtTicket);
            btnCobro = view.findViewById(R.id.txtPago);
            btnTicket.setOnClickListener(this::onClickTaps);
            btnCobro.setOnClickListener(this::onClickTaps);

            viewPager = view.findViewById(R.id.vpDatos);
            listPantallas = new ArrayList<>();
            // Pages are inflated without a parent; the ViewPager adapter attaches them.
            listPantallas.add(LayoutInflater.from(getActivity()).inflate(R.layout.detalle_venta_ticket, null));
            listPantallas.add(LayoutInflater.from(getActivity()).inflate(R.layout.detalle_venta_cobrar, null));

            inicializarDatosTicket(listPantallas.get(0));
            inicializarDatosPago(listPantallas.get(1));
            // Runs after both pages are initialised, because it reads the tab views and the page
            // list built above.
            inicializarTabs();

        } else {
            inicializarDatosPago(view);
            inicializarDatosTicket(view);
        }
    }



    /**
     * Finds the header views and creates the detail adapter. The adapter is attached to the
     * RecyclerView only in mostrarDatos, once rows exist.
     */
    private void inicializarDatosTicket(View view) {
        ivTipoCuenta = view.findViewById(R.id.ivTipoCuenta);
        txtMesero = view.findViewById(R.id.txtMesero);
        txtNomCuenta = view.findViewById(R.id.txtNomCuenta);

        int ori = getResources().getConfiguration().orientation;

        rvDetalle = view.findViewById(R.id.rvDetalle);
        adapterListDetalle = new AdapterListDetalle(getActivity());
    }

    /**
     * Binds every payment widget, whichever view holds them, and stores that view for the delivery
     * panel built later.
     */
    private void inicializarDatosPago(View view) {
        vistaPago = view;
        rlUnicoPago = view.findViewById(R.id.rlUnicoPago);
        rlMultiplePago = view.findViewById(R.id.rlMultiplePago);
        txtTotalMon = view.findViewById(R.id.txtTotalMon);
        txtTotalLetra = view.findViewById(R.id.txtTotalLetra);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtMonedero = view.findViewById(R.id.txtMonedero);
        txtPutnos = view.findViewById(R.id.txtPutnos);
        txtCliente = view.findViewById(R.id.txtCliente);
        txtVendedor = view.findViewById(R.id.txtVendedor);
        txtTotalPromo = view.findViewById(R.id.txtTotalPromo);
        txtDesDescuento = view.findViewById(R.id.txtDesDescuento);
        txtDesMonedero = view.findViewById(R.id.txtDesMonedero);
        txtCambioMonSelect = view.findViewById(R.id.txtCambioMonSelect);
        txtCambioMonPrin = view.findViewById(R.id.txtCambioMonPrin);
        txtTotalCredito = view.findViewById(R.id.txtTotalCredito);

        ivBanderaTotal = view.findViewById(R.id.ivBanderaTotal);
        ivBanderaCambio = view.findViewById(R.id.ivBanderaCambio);

        btnCliente = view.findViewById(R.id.llCliente);
        btnVendedor = view.findViewById(R.id.llVendedor);
        btnPagoExtrangero = view.findViewById(R.id.btnPagoExtrangero);
        btnPropina = view.findViewById(R.id.ivPropina);
        btnPagar = view.findViewById(R.id.btnPagar);
        btnCliente.setOnClickListener(this);
        btnVendedor.setOnClickListener(this);
        btnPropina.setOnClickListener(this);
        btnPagar.setOnClickListener(this);

        // The foreign-payment button appears only when the currency list has more than one entry.
        if (VARGLOBAL.getListaMonedas().size() <= 1) {
            btnPagoExtrangero.setVisibility(View.GONE);
        } else {
            btnPagoExtrangero.setVisibility(View.VISIBLE);
            btnPagoExtrangero.setOnClickListener(this::pagoExtranjero);
        }

        btnEfectivo = view.findViewById(R.id.btnEfectivo);
        txtEfectivo = view.findViewById(R.id.txtEfectivo);
        txtTitEfectivo = view.findViewById(R.id.txtTitEfectivo);
        btnTarjeta = view.findViewById(R.id.btnTarjeta);
        txtTitTarjeta = view.findViewById(R.id.txtTitTarjeta);
        txtTarjeta = view.findViewById(R.id.txtTarjeta);
        btnTransferencia = view.findViewById(R.id.btnTransfer);
        txtTitTransfer = view.findViewById(R.id.txtTitTransfer);
        txtTransfer = view.findViewById(R.id.txtTransfer);
        btnVale = view.findViewById(R.id.btnVale);
        txtTitVale = view.findViewById(R.id.txtTitVale);
        txtVale = view.findViewById(R.id.txtVale);
        btnCheque = view.findViewById(R.id.btnCheque);
        txtTitCheque = view.findViewById(R.id.txtTitCheque);
        txtCheque = view.findViewById(R.id.txtCheque);

        RelativeLayout btnCredito = view.findViewById(R.id.btnCredito);
        RelativeLayout btnReferencia = view.findViewById(R.id.btnReferencia);
        RelativeLayout btnPuntos = view.findViewById(R.id.btnPuntos);
        ivReferencia = view.findViewById(R.id.ivReferencia);
        // References are stored per payment method, so the dialog edits the one for the method
        // selected at tap time.
        btnReferencia.setOnClickListener(this::agregarReferencia);

        // Points and credit share the client lookup; the flag decides which dialog follows.
        btnPuntos.setOnClickListener(v -> consultarCliente(false));
        btnCredito.setOnClickListener(v -> consultarCliente(true));

        // The first tap on a method selects it and loads its amount into the box. A second tap on
        // the already selected method puts the whole total on that method.
        btnEfectivo.setOnClickListener(this::onClickMetodoPago);
        btnTarjeta.setOnClickListener(this::onClickMetodoPago);
        btnTransferencia.setOnClickListener(this::onClickMetodoPago);
        btnVale.setOnClickListener(this::onClickMetodoPago);
        btnCheque.setOnClickListener(this::onClickMetodoPago);

        TextView txt20 = view.findViewById(R.id.txt20);
        TextView txt50 = view.findViewById(R.id.txt50);
        TextView txt100 = view.findViewById(R.id.txt100);
        TextView txt200 = view.findViewById(R.id.txt200);
        TextView txt500 = view.findViewById(R.id.txt500);
        TextView txt1000 = view.findViewById(R.id.txt1000);
        // Each bill button adds a fixed amount to the selected method. For example, with cash
        // selected at 120, tapping 100 leaves 220 in cash.
        txt20.setOnClickListener(v -> sumarCantidad(new BigDecimal(20)));
        txt50.setOnClickListener(v -> sumarCantidad(new BigDecimal(50)));
        txt100.setOnClickListener(v -> sumarCantidad(new BigDecimal(100)));
        txt200.setOnClickListener(v -> sumarCantidad(new BigDecimal(200)));
        txt500.setOnClickListener(v -> sumarCantidad(new BigDecimal(500)));
        txt1000.setOnClickListener(v -> sumarCantidad(new BigDecimal(1000)));

        edtTotal = view.findViewById(R.id.edtTotal);
        // Every keystroke re-parses the box into the selected method's amount and redraws the
        // totals and change. Programmatic setText calls from setTotalEditText also come through
        // here and re-read the same value.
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
        // Selecting all on tap lets the next keystrokes replace the amount instead of appending to
        // it.
        edtTotal.setOnClickListener(v -> edtTotal.selectAll());


    }

    /**
     * Opens on the ticket page while no sale is loaded yet. It opens on the payment page when a
     * sale already exists, as after coming back from the client search. The page listener keeps
     * the tab colours in step with swipes.
     */
    private void inicializarTabs() {
        ViewCobradorAdapter adapter = new ViewCobradorAdapter(listPantallas);
        viewPager.setAdapter(adapter);

        cambiarOpcionesTap(getNuevaVenta() == null);
        viewPager.setCurrentItem(getNuevaVenta() == null ? 0 : 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cambiarOpcionesTap(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The click time is shared in VARGLOBAL, so a tap within the tiempoEspera interval after any
     * other accepted tap using the same timestamp is dropped. For example, if tiempoEspera were
     * 500 ms, a tap 300 ms after the last one would do nothing.
     */
    private void onClickTaps(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            cambiarOpcionesTap(view == btnTicket);
            viewPager.setCurrentItem(view == btnTicket ? 0 : 1);
        }
    }

    /**
     * Highlights one tab in blue with white text and greys the other.
     */
    public void cambiarOpcionesTap(boolean isTap1) {
        btnTicket.setBackground(getResources().getDrawable(isTap1 ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        btnCobro.setBackground(getResources().getDrawable(isTap1 ? R.drawable.boton_gris_claro : R.drawable.boton_azul));
        btnTicket.setTextColor(getResources().getColor(isTap1 ? R.color.blanco : R.color.gris_texto_lista));
        btnCobro.setTextColor(getResources().getColor(isTap1 ? R.color.gris_texto_lista : R.color.blanco));
    }

    /**
     * Clears the shared account data before returning to CobradorAvanzado, so the next visit
     * starts loading from scratch. Response handlers call this with a null view, and those calls
     * go through the same time check as taps.
     */
    private void salir(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            VARGLOBAL.setCuentaDatosVenta(null);
            METODOS_GENERALES.startIntent(new CobradorAvanzado(), "cobradorAvanzado", getFragmentManager().beginTransaction());
        }
    }

    /**
     * Called after most server responses, so it must tolerate repeats. It stops the spinner and
     * fills the header, detail list, totals, client, seller and points. It restores the saved
     * payment amounts and selects cash. For multi-account deliveries it swaps in the delivery
     * payment panel.
     */
    private void mostrarDatos() {
        METODOS_GENERALES.dialogoProgressCircularStop();

        txtMesero.setText(getCuenta().getAliasVendedor());

        // Account types 0 and 2 both show a table, 1 a home delivery, 3 an order and 4
        // drive-through. Any other value leaves the icon and title unchanged.
        switch (getCuenta().getTipo()) {
            case 0:
            case 2:
                ivTipoCuenta.setImageDrawable(getResources().getDrawable(R.mipmap.mesa));
                txtNomCuenta.setText("Mesa: " + getCuenta().getNombreGrupoMesa());
                break;
            case 1:
                ivTipoCuenta.setImageDrawable(getResources().getDrawable(R.mipmap.moto));
                txtNomCuenta.setText("Envio a Domicilio #" + getCuenta().getIdEnvio());
                break;
            case 3:
                ivTipoCuenta.setImageDrawable(getResources().getDrawable(R.mipmap.pedido_gris));
                txtNomCuenta.setText("Pedido: " + getCuenta().getNombreGrupoMesa());
                break;
            case 4:
                ivTipoCuenta.setImageDrawable(getResources().getDrawable(R.drawable.img_drive_thtu));
                txtNomCuenta.setText(getCuenta().getNombreGrupoMesa());
                break;
        }

        // A positive delivery change from getCuentasDeEnvio is listed once, as an extra detail row
        // with artId -1 at the end (a redraw finds it there).
        ArrayList<DetalleNuevaVenta> detalle = getNuevaVenta().getListaDetalle();
        if (getCuenta().getTipo() == 1 && VARGLOBAL.getCuentaDatosVenta().getCambioEnvio().compareTo(BigDecimal.ZERO) > 0
                && (detalle.isEmpty() || detalle.get(detalle.size() - 1).getArtId() != -1)) {
            DetalleNuevaVenta cambioEnvio = new DetalleNuevaVenta();
            cambioEnvio.setArtId(-1);
            cambioEnvio.setDescripcion("Cambio envío");
            cambioEnvio.setImporte(VARGLOBAL.getCuentaDatosVenta().getCambioEnvio());
            getNuevaVenta().getListaDetalle().add(cambioEnvio);
        }

        rvDetalle.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvDetalle.setLayoutManager(llm);
        rvDetalle.setAdapter(adapterListDetalle);
        // The adapter receives the list that may just have gained the change row above.
        adapterListDetalle.setmDataSet(VARGLOBAL.getCuentaDatosVenta().getNuevaVenta().getListaDetalle());


        METODOS_GENERALES.getImgBandera(ivBanderaCambio, String.valueOf(getCuenta().getMonId()));
        METODOS_GENERALES.getImgBandera(ivBanderaTotal, String.valueOf(getCuenta().getMonId()));

        // Both totals are kept so calcularCambio can show change in the account currency and in
        // the main currency.
        pagoTotalMon = getNuevaVenta().getTotal();
        pagoTotal = getNuevaVenta().getTotalMonPrin();
        // Index 1 of the currency list is used as the main currency throughout this screen; the
        // account's own currency is looked up by its monId.
        Monedas mPrin = VARGLOBAL.getListaMonedas().get(1);
        txtTotal.setText(mPrin.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(pagoTotal) + " " + mPrin.getAbr());

        Monedas mSelect = VARGLOBAL.getListaMonedas().get(getCuenta().getMonId());
        // Converting the amount to words is wrapped so that a failure only leaves that label
        // unchanged and the rest of the redraw continues.
        try {
            Log.e("Esto es ", "getNuevaVenta().getTotalMonPrin() === " + pagoTotalMon);
            txtTotalLetra.setText(MonedaLetra.getMonedaEnLetra(pagoTotalMon, getCuenta().getMonId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtTotalMon.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(pagoTotalMon) + " " + mSelect.getAbr());

        txtTotalPromo.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(getNuevaVenta().getPromociones()) + " " + mSelect.getAbr());

        // The discount line is filled with zero here.
        txtDesDescuento.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(BigDecimal.ZERO) + " " + mSelect.getAbr());
        txtDesMonedero.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(getNuevaVenta().getMonedero()) + " " + mSelect.getAbr());

        // A client or seller picked on this screen takes precedence over the names stored on the
        // account.
        txtCliente.setText(getCliente() != null ? getCliente().getNombre() : getCuenta().getCliente());
        txtVendedor.setText(getVendedor() != null ? getVendedor().getNombre() : getCuenta().getVendedor());

        mostrarPuntos();

        // Restores the amounts stored by guardarPagos before leaving for the client search or the
        // points dialog, so they survive the round trip. The keys match the method codes, with 3
        // for credit.
        totalEfectivo = getPago(1);
        totalTarjeta = getPago(6);
        totalTransferencia = getPago(4);
        totalVale = getPago(5);
        totalCheque = getPago(2);
        totalCredito = getPago(3);

        totalSumaPago = totalEfectivo.add(totalTarjeta).add(totalTransferencia).add(totalVale).add(totalCredito).add(totalCheque);

        // Selecting cash first matters: the zero addition then refreshes the labels, the change
        // and the entry box with the cash amount, without changing any amount.
        cambiarMetodoPago(1);
        sumarCantidad(BigDecimal.ZERO);

        // Multi-account deliveries are paid account by account, so they get the
        // global/multi-payment panel instead of the single-payment one.
        if (getCuenta().getTipo() == 1 && getNumCuentasEnvio() > 1) {
            mostrarDatosMultiPagos();
        }
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (view == btnVendedor) {
                // A chosen seller is only kept locally. pagarCuentaPedido or the delivery loop
                // sends it to the server with cambiarVendedor when it differs from the account's
                // seller.
                if (VARGLOBAL.getPermisos().getVentas().isVendedor()) {
                    new DialogoSelectVendedor(bundle -> {
                        if (bundle != null) {
                            Vendedores vendedor = bundle.getParcelable("vendedor");
                            VARGLOBAL.getCuentaDatosVenta().setVendedor(vendedor);
                            txtVendedor.setText(vendedor.getNombre());
                        }
                    }).show(getFragmentManager(), "dialogoSelectVendedor");
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para cambiar de vendedor.", getActivity(), 0);
                }
            } else if (view == btnCliente) {
                // On multi-account deliveries each sale keeps the client of its own order, so
                // changing the client is refused before the permission is checked.
                if (getCuenta().getTipo()==1 && getNumCuentasEnvio() > 1) {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No puedes cambiar el cliente de un envío, cada venta se registrará con el cliente asignado al pedido.", getActivity(), 0);
                } else if (VARGLOBAL.getPermisos().getVentas().isCliente()) {
                    cambiarCliente();
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para cambiar de cliente.", getActivity(), 0);
                }
            } else if (view == btnPagar) {
                // A cash register of -1 means none is configured, and payment waits until one is
                // chosen.
                if (MY_PREFERENCES.getCaja() != -1) {
                    if (MY_PREFERENCES.isConfirmarPagoVenta()) {
                        dialogoConfirmarPago();
                    } else {
                        iniciarPagarCuenta();
                    }
                } else {
                    configuracionCaja();
                }
            } else if (view == btnPropina) {
                // The tip dialog gets the account-currency total as a string and the group id; the
                // shared currency id is set to the account's currency first.
                Bundle bundle = new Bundle();
                VARGLOBAL.setIdMoneda(getCuenta().getMonId());
                bundle.putString("total", pagoTotalMon.toString());
                bundle.putLong("idGrupoMesa", getCuenta().getGrmId());
                DialogoPropinas propinas = new DialogoPropinas();
                propinas.setArguments(bundle);
                propinas.show(getFragmentManager(), "dialogo_propinas");
            } else if (view == btnPagoGlobal) {
                // Global mode compares the single amount typed in the delivery box with the total.
                // Multi mode compares the sum from the multi-payment dialog.
                cambiarFormaPagoEnvio(true);
                totalSumaPago = totalEnvio;
                calcularCambio();
            } else if (view == btnMultipago) {
                cambiarFormaPagoEnvio(false);
                totalSumaPago = totalMultiPago;
                calcularCambio();
            } else if (view == btnRegMultipago) {
                // The dialog is shown before the observer is attached; the callback only fires
                // later, when the user confirms the payments.
                DialogoMultiPago dialogObservableMultiPago = new DialogoMultiPago();

                dialogObservableMultiPago.show(getFragmentManager(), "dialogoMultiPago");

                dialogObservableMultiPago.setObservable(new RespuetsaMultiPago() {
                    @Override
                    public void respuestaMultiPago(ArrayList<Pagos> listPagos) {
                        // Only cash, transfer, voucher and card entries are read; other type codes
                        // in the list are ignored. Types missing from the list keep their previous
                        // amounts.
                        for (Pagos pago : listPagos) {
                            switch (pago.getTpaId()) {
                                case 1:
                                    totalEfectivo = pago.getTotal();
                                    txtPGEfectivo.setText("$" + pago.getTotal().toString());
                                    break;
                                case 4:
                                    totalTransferencia = pago.getTotal();
                                    txtPGTransferencia.setText("$" + pago.getTotal().toString());
                                    break;
                                case 5:
                                    totalVale = pago.getTotal();
                                    txtPGVales.setText("$" + pago.getTotal().toString());
                                    break;
                                case 6:
                                    totalTarjeta = pago.getTotal();
                                    txtPGTarjeta.setText("$" + pago.getTotal().toString());
                                    break;
                            }
                        }
                        // For example, cash 300 and card 200 with no transfer or voucher give a
                        // multi-payment sum of 500.
                        totalMultiPago = totalEfectivo.add(totalTarjeta).add(totalTransferencia).add(totalVale);
                        // actualizarTextTotal then rebuilds totalSumaPago from all six per-method
                        // fields, credit and cheque included, and redraws the change.
                        actualizarTextTotal();
                    }
                });
            }
        }
    }

    /**
     * With permission to choose a register, the selection dialog resumes the same confirm-or-pay
     * path on success. Without it, an informational dialog is shown and no payment starts.
     */
    private void configuracionCaja() {
        if (VARGLOBAL.getPermisos().getCaja().isElegir()) {
            new DialogoSelectCaja(ok -> {
                if (ok) {
                    if (MY_PREFERENCES.isConfirmarPagoVenta()) {
                        dialogoConfirmarPago();
                    } else {
                        iniciarPagarCuenta();
                    }
                }
            }).show(getFragmentManager(), "dialogoSelectCaja");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("texto", getString(R.string.no_se_selecciono_caja));
            bundle.putString("titulo", "");
            DialogoInformativo informativo = new DialogoInformativo("informacion", () -> {});
            informativo.setArguments(bundle);
            informativo.show(getFragmentManager(), "dialogoInformativo");
        }
    }

    /**
     * Shows points and wallet money only when the client has more than zero points, with money
     * rounded half up to two decimals, so 12.345 shows as 12.35. Otherwise both show a dash.
     */
    private void mostrarPuntos() {
        Monedas mSelect = VARGLOBAL.getListaMonedas().get(1);
        if (getPuntos() != null && getPuntos().getPuntos() > 0) {
            txtPutnos.setText(String.valueOf(getPuntos().getPuntos()));
            txtMonedero.setText(String.valueOf(getPuntos().getMonedas().setScale(2, RoundingMode.HALF_UP)));
        } else {
            txtPutnos.setText("-");
            txtMonedero.setText("-");
        }
    }

    /**
     * Builds a non-cancelable confirmation from the shared dialog layout. Its window callback is
     * wrapped with UserInteractionAwareCallback. The dialog is published in VARGLOBAL while open
     * and cleared before it closes on either button. Accepting starts the payment.
     */
    public void dialogoConfirmarPago() {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);
        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo.setText("¿Quieres realizar el pago?");
        tvTitulo.setText("Pagar");
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.dinero));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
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

    private void onClickMetodoPago(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (view == btnEfectivo) {
                // Each branch follows the same rule: switch to the method and show its amount, or,
                // when it is already selected, put the exact total on it.
                if (metodoPago != 1) {
                    cambiarMetodoPago(1);
                    setTotalEditText();
                } else {
                    setTotalPagarExacto();
                }
            } else if (view == btnTarjeta) {
                if (metodoPago != 6) {
                    cambiarMetodoPago(6);
                    setTotalEditText();
                } else {
                    setTotalPagarExacto();
                }
            } else if (view == btnTransferencia) {
                if (metodoPago != 4) {
                    cambiarMetodoPago(4);
                    setTotalEditText();
                } else {
                    setTotalPagarExacto();
                }
            } else if (view == btnVale) {
                if (metodoPago != 5) {
                    cambiarMetodoPago(5);
                    setTotalEditText();
                } else {
                    setTotalPagarExacto();
                }
            } else if (view == btnCheque) {
                if (metodoPago != 2) {
                    cambiarMetodoPago(2);
                    setTotalEditText();
                } else {
                    setTotalPagarExacto();
                }
            }
        }
    }

    /**
     * Resets all five method tiles to grey, then highlights the chosen one. It stores the code,
     * which every amount update reads. The reference icon shows whether a non-empty reference is
     * stored for that method.
     */
    private void cambiarMetodoPago(int metodoPago) {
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

        if (metodoPago == 1) {
            btnEfectivo.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitEfectivo.setTextColor(Color.WHITE);
            txtEfectivo.setTextColor(Color.WHITE);
        } else if (metodoPago == 6) {
            btnTarjeta.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitTarjeta.setTextColor(Color.WHITE);
            txtTarjeta.setTextColor(Color.WHITE);
        } else if (metodoPago == 4) {
            btnTransferencia.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTransfer.setTextColor(Color.WHITE);
            txtTitTransfer.setTextColor(Color.WHITE);
        } else if (metodoPago == 5) {
            btnVale.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitVale.setTextColor(Color.WHITE);
            txtVale.setTextColor(Color.WHITE);
        } else if (metodoPago == 2) {
            btnCheque.setBackgroundColor(getResources().getColor(R.color.azul_texto));
            txtTitCheque.setTextColor(Color.WHITE);
            txtCheque.setTextColor(Color.WHITE);
        }

        this.metodoPago = metodoPago;

        // References are looked up by method code, so a code with no entry shows the grey icon.
        if (getListReferencia().get(this.metodoPago) != null && !getListReferencia().get(this.metodoPago).equals("")) {
            ivReferencia.setImageDrawable(getResources().getDrawable(R.mipmap.comentario));
        } else {
            ivReferencia.setImageDrawable(getResources().getDrawable(R.mipmap.comentario_gris));
        }
    }

    /**
     * A zero amount empties the box instead of showing 0. Setting the text fires the watcher,
     * which re-parses it into the same field, and an empty box parses to zero.
     */
    private void setTotalEditText() {
        if (metodoPago == 1) {
            edtTotal.setText(totalEfectivo.compareTo(BigDecimal.ZERO) != 0 ? String.valueOf(totalEfectivo) : "");
        } else if (metodoPago == 6) {
            edtTotal.setText(totalTarjeta.compareTo(BigDecimal.ZERO) != 0 ? String.valueOf(totalTarjeta) : "");
        } else if (metodoPago == 4) {
            edtTotal.setText(totalTransferencia.compareTo(BigDecimal.ZERO) != 0 ? String.valueOf(totalTransferencia) : "");
        } else if (metodoPago == 5) {
            edtTotal.setText(totalVale.compareTo(BigDecimal.ZERO) != 0 ? String.valueOf(totalVale) : "");
        } else if (metodoPago == 2) {
            edtTotal.setText(totalCheque.compareTo(BigDecimal.ZERO) != 0 ? String.valueOf(totalCheque) : "");
        }
    }

    /**
     * Adds to whichever method is selected; an unknown code changes nothing but still redraws.
     * Passing zero is used purely to refresh the screen.
     */
    public void sumarCantidad(BigDecimal sumar) {
        if (metodoPago == 1) {
            totalEfectivo = totalEfectivo.add(sumar);
        } else if (metodoPago == 6) {
            totalTarjeta = totalTarjeta.add(sumar);
        } else if (metodoPago == 4) {
            totalTransferencia = totalTransferencia.add(sumar);
        } else if (metodoPago == 5) {
            totalVale = totalVale.add(sumar);
        } else if (metodoPago == 2) {
            totalCheque = totalCheque.add(sumar);
        }

        // Hides the keyboard so bill buttons and programmatic updates are not mixed with typing.
        METODOS_GENERALES.ocultraTeclado(getContext(), edtTotal);

        actualizarTextTotal();
        setTotalEditText();
    }

    /**
     * Called by the entry-box watcher. It overwrites the selected method's amount with the parsed
     * text, then recomputes the received sum and the change.
     */
    private void observableEditTextTotal() {
        if (metodoPago == 1) {
            totalEfectivo = getTotalMetCam(edtTotal.getText().toString().trim());
        } else if (metodoPago == 6) {
            totalTarjeta = getTotalMetCam(edtTotal.getText().toString().trim());
        } else if (metodoPago == 4) {
            totalTransferencia = getTotalMetCam(edtTotal.getText().toString().trim());
        } else if (metodoPago == 5) {
            totalVale = getTotalMetCam(edtTotal.getText().toString().trim());
        } else if (metodoPago == 2) {
            totalCheque = getTotalMetCam(edtTotal.getText().toString().trim());
        }
        actualizarTextTotal();
    }

    /**
     * An empty box or a lone decimal point counts as zero, so typing ".5" passes through "."
     * without failing. Other text is parsed and rounded half up to two decimals, so "12.345"
     * becomes 12.35.
     */
    private BigDecimal getTotalMetCam(String value) {
        if (value.equals("") || value.equals(".")) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(edtTotal.getText().toString()).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Puts the whole total, rounded to two decimals, on the selected method and clears every other
     * amount, credit included. For example, with a total of 250.50 and card selected, the card
     * holds 250.50, the rest hold zero, and the change shows 0.00.
     */
    private void setTotalPagarExacto() {
        totalSumaPago = pagoTotalMon.setScale(2, RoundingMode.HALF_UP);

        totalEfectivo = BigDecimal.ZERO;
        totalTarjeta = BigDecimal.ZERO;
        totalTransferencia = BigDecimal.ZERO;
        totalVale = BigDecimal.ZERO;
        totalCheque = BigDecimal.ZERO;
        totalCredito = BigDecimal.ZERO;

        if (metodoPago == 1) {
            totalEfectivo = totalSumaPago;
        } else if (metodoPago == 6) {
            totalTarjeta = totalSumaPago;
        } else if (metodoPago == 4) {
            totalTransferencia = totalSumaPago;
        } else if (metodoPago == 5) {
            totalVale = totalSumaPago;
        } else if (metodoPago == 2) {
            totalCheque = totalSumaPago;
        }

        actualizarTextTotal();
        setTotalEditText();
    }

    /**
     * Redraws each method's label, recomputes the received sum from all six amounts, and refreshes
     * the change and pay-button colour.
     */
    public void actualizarTextTotal() {
        txtEfectivo.setText(METODOS_GENERALES.getPatternDinero(totalEfectivo));
        txtTarjeta.setText(METODOS_GENERALES.getPatternDinero(totalTarjeta));
        txtTransfer.setText(METODOS_GENERALES.getPatternDinero(totalTransferencia));
        txtVale.setText(METODOS_GENERALES.getPatternDinero(totalVale));
        txtCheque.setText(METODOS_GENERALES.getPatternDinero(totalCheque));
        txtTotalCredito.setText(METODOS_GENERALES.getPatternDinero(totalCredito));

        totalSumaPago = totalEfectivo.add(totalTarjeta).add(totalTransferencia).add(totalVale).add(totalCredito).add(totalCheque);
        calcularCambio();
    }

    /**
     * Saves the amounts first, because the client search replaces this fragment. It ensures the
     * shared client-selection object exists and points back to this screen. When this screen is
     * rebuilt with a different client, onCreateView sends cambiarCliente.
     */
    private void cambiarCliente() {
        guardarPagos();

        if (VARGLOBAL.getClienteEnvio() == null) {
            VARGLOBAL.setClienteEnvio(new ObjClienteSelect(true, null, new ObjClienteSelect.DatosCliente(), "cobradorAvanzado"));
        } else {
            VARGLOBAL.getClienteEnvio().setOrigen("cobradorAvanzado");
        }

        Bundle bundle = new Bundle();
        bundle.putString("origen", "cobradorAvanzado");
        FragmentBuscar fragmentBuscar = new FragmentBuscar();
        fragmentBuscar.setArguments(bundle);
        METODOS_GENERALES.startIntent(fragmentBuscar, "fragment_buscar", getFragmentManager().beginTransaction());
    }

    /**
     * Stores each amount under its method code (3 for credit) in the shared payment map that
     * mostrarDatos reads back.
     */
    private void guardarPagos() {
        getPagos().put(1, totalEfectivo);
        getPagos().put(6, totalTarjeta);
        getPagos().put(4, totalTransferencia);
        getPagos().put(5, totalVale);
        getPagos().put(2, totalCheque);
        getPagos().put(3, totalCredito);
    }

    /**
     * Opens a text dialog prefilled with the selected method's reference and limited to 255
     * characters. A null answer leaves the reference unchanged. An empty answer is stored and
     * turns the icon grey.
     */
    private void agregarReferencia(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            Bundle bundle = new Bundle();
            bundle.putString("titulo", "Referencia");
            bundle.putString("dato", getListReferencia().get(metodoPago) != null ? getListReferencia().get(metodoPago) : "");
            bundle.putInt("leng", 255);
            DialogoAgregarTexto dialogoAgregarTexto = new DialogoAgregarTexto(new RespuestaString() {
                @Override
                public void respuestaString(String referencia) {
                    if (referencia != null) {
                        getListReferencia().put(metodoPago, referencia);
                        ivReferencia.setImageDrawable(getResources().getDrawable(!referencia.equals("") ? R.mipmap.comentario : R.mipmap.comentario_gris));
                    }
                }
            });
            dialogoAgregarTexto.setArguments(bundle);
            dialogoAgregarTexto.show(getFragmentManager(), "dialogoAgreagrTexto");
        }
    }

    /**
     * Only allowed when the account currency id is 1. The amount returned by the dialog replaces
     * the cash amount instead of adding to it, and cash becomes the selected method.
     */
    private void pagoExtranjero(View view) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (getCuenta().getMonId() != 1) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "Solo puedes utilizar esta opción cuando la moneda es nacional", getActivity(), 0);
            } else {
                new DialogoPagoExtranjero(new RespuestaBigDecimal() {
                    @Override
                    public void setBigDecimal(BigDecimal valor) {
                        cambiarMetodoPago(1);
                        totalEfectivo = valor;
                        METODOS_GENERALES.ocultraTeclado(getContext(), edtTotal);
                        actualizarTextTotal();
                        setTotalEditText();
                    }
                }).show(getFragmentManager(), "dialogoPagoExtranjero");
            }
        }
    }

    /**
     * With no client picked and account client id 1, points and credit are refused. Credit goes
     * straight to the client lookup. Points are refused by the monederofp setting, fetch the
     * wallet first when not loaded, warn when the balance is zero, and otherwise look up the
     * client.
     */
    private void consultarCliente(boolean isCred) {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
            if (getCliente() == null && getCuenta().getCliId() == 1) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", getString(R.string.no_pago_puntos_publico_general), getActivity(), 0);
            } else {
                // Setting the flag also makes a later consultarMonedero response continue to
                // obtenerCliente.
                isCredito = isCred;

                if (isCred) {
                    METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cliente...");
                    llamadasWS("obtenerCliente");
                } else {
                    if (VARGLOBAL.getConfi().isMonederofp()) {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No puedes aplicar puntos a la venta con la actual configuración de Operatividad > Monedero Electrónico", getActivity(), 0);
                    } else {
                        if (getPuntos() == null) {
                            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Puntos...");
                            llamadasWS("consultarMonedero");
                        } else if (getPuntos() != null && getPuntos().getPuntos() == 0) {
                            METODOS_GENERALES.dlgAdvertencia("", getString(R.string.cliente_sin_monedero), getActivity(), 3);
                        } else {
                            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cliente...");
                            llamadasWS("obtenerCliente");
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the amounts before the dialog, because a redraw reloads them. A null answer only
     * redraws. A new amount is sent with usarMonedero. The same amount as last time does nothing,
     * so reselecting 50 after 50 sends no request.
     */
    private void registrarPuntos(Cliente cliente) {
        guardarPagos();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cliente", cliente);

        DialogoPagarMonedero dialogoPagarMonedero = new DialogoPagarMonedero(new RespuestaBigDecimal() {
            @Override
            public void setBigDecimal(BigDecimal valor) {
                if (valor == null) {
                    mostrarDatos();
                } else if (totalMonedero == null || totalMonedero.compareTo(valor) != 0) {
                    totalMonedero = valor;
                    METODOS_GENERALES.progressCircularStar(getActivity(), "Registrando Puntos...");
                    llamadasWS("usarMonedero");
                }
            }
        });

        dialogoPagarMonedero.setArguments(bundle);
        dialogoPagarMonedero.show(getFragmentManager(), "dialogoPagarMonedero");
    }

    /**
     * Passes the account-currency total and currency id to the credit dialog. On accept, it reads
     * the credit used from the shared credit object and folds it into the received sum.
     */
    private void registrarCreditoCliente() {
        Bundle bundle = new Bundle();
        bundle.putDouble("total", pagoTotalMon.doubleValue());
        bundle.putInt("monId", getCuenta().getMonId());

        DialogoAsignarCreditoCliente dialogoAsignarCreditoCliente = new DialogoAsignarCreditoCliente(new RespuestaOK() {
            @Override
            public void aceptar() {
                totalCredito = getCreditoCliente().getCreditoUtilizado();

                Monedas mSelect = VARGLOBAL.getListaMonedas().get(getCuenta().getMonId());
                txtTotalCredito.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(totalCredito) + " " + mSelect.getAbr());

                actualizarTextTotal();
            }
        });

        dialogoAsignarCreditoCliente.setArguments(bundle);
        dialogoAsignarCreditoCliente.show(getFragmentManager(), "dialogoAsignarCreditoCliente");
    }

    /**
     * Resets both delivery sums and looks up the delivery widgets in vistaPago. It hides the
     * single-payment panel and starts in global mode. Tip and foreign payment are hidden because
     * each account is closed with its own amounts.
     */
    private void mostrarDatosMultiPagos() {
        totalEnvio = BigDecimal.ZERO;
        totalMultiPago = BigDecimal.ZERO;

        spinnerPago = vistaPago.findViewById(R.id.spinerMetodoPago);
        crearSpinner();

        rlMultiplePago.setVisibility(View.VISIBLE);
        rlUnicoPago.setVisibility(View.GONE);

        edtEnvio = vistaPago.findViewById(R.id.edtPagoEnvio);

        rlDatosMultiPago = vistaPago.findViewById(R.id.rlDatosMultiPago);
        llPagoGlobal = vistaPago.findViewById(R.id.llPagoGlobal);
        txtPGVales = vistaPago.findViewById(R.id.txtPGVales);
        txtPGTransferencia = vistaPago.findViewById(R.id.txtPGTransferencia);
        txtPGEfectivo = vistaPago.findViewById(R.id.txtPGEfectivo);
        txtPGTarjeta = vistaPago.findViewById(R.id.txtPGTarjeta);
        btnPagoGlobal = vistaPago.findViewById(R.id.btnPagoGlobal);
        btnMultipago = vistaPago.findViewById(R.id.btnMultipago);
        btnRegMultipago = vistaPago.findViewById(R.id.btnRegMultipago);
        txtMultiPago = vistaPago.findViewById(R.id.txtMultiPago);
        txtPagoGlobal = vistaPago.findViewById(R.id.txtPagoGlobal);

        btnPagoGlobal.setOnClickListener(this);
        btnMultipago.setOnClickListener(this);
        btnRegMultipago.setOnClickListener(this);

        cambiarFormaPagoEnvio(true);

        edtEnvio.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                observableEditTextTotalEnvio();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtEnvio.setOnClickListener(view -> edtEnvio.selectAll());

        btnPropina.setVisibility(View.GONE);
        btnPagoExtrangero.setVisibility(View.GONE);
    }

    /**
     * The item order is part of the contract: pagarEnvio maps position 0 to cash, 1 to card, 2 to
     * cheque, 3 to transfer and 4 to vouchers. Reordering these entries would record the wrong
     * payment type.
     */
    private void crearSpinner() {
        List<FiltroPlatillos> spinnerItems = new ArrayList<>();
        spinnerItems.add(new FiltroPlatillos("Efectivo", R.mipmap.dinero));
        spinnerItems.add(new FiltroPlatillos("Tarjetas", R.drawable.img_tarjeta_credito));
        spinnerItems.add(new FiltroPlatillos("Cheque", R.drawable.img_cheque));
        spinnerItems.add(new FiltroPlatillos("Transferencia", R.drawable.img_transferencia));
        spinnerItems.add(new FiltroPlatillos("Vales", R.drawable.img_vales));
        AdapterFiltroPlatillos adapter = new AdapterFiltroPlatillos(getActivity(), spinnerItems);
        spinnerPago.setAdapter(adapter);
        spinnerPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() { }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Toggles the two delivery modes: global shows the single amount row, and multi shows the
     * per-method summary filled by the multi-payment dialog.
     */
    public void cambiarFormaPagoEnvio(boolean porEnvio) {
        btnPagoGlobal.setBackground(getResources().getDrawable(porEnvio ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        btnMultipago.setBackground(getResources().getDrawable(porEnvio ? R.drawable.boton_gris_claro : R.drawable.boton_azul));
        txtPagoGlobal.setTextColor(getResources().getColor(porEnvio ? R.color.blanco : R.color.gris_texto_lista));
        txtMultiPago.setTextColor(getResources().getColor(porEnvio ? R.color.gris_texto_lista : R.color.blanco));
        llPagoGlobal.setVisibility(porEnvio ? View.VISIBLE : View.GONE);
        rlDatosMultiPago.setVisibility(porEnvio ? View.GONE : View.VISIBLE);
    }

    /**
     * Parses the delivery box the same way as the main box ("" or "." is zero, otherwise two
     * decimals half up). It sets the received sum directly to that value before recomputing the
     * change.
     */
    private void observableEditTextTotalEnvio() {
        if (edtEnvio.getText().toString().equals("") || edtEnvio.getText().toString().equals(".")) {
            totalEnvio = BigDecimal.ZERO;
        } else {
            totalEnvio = new BigDecimal(edtEnvio.getText().toString()).setScale(2, RoundingMode.HALF_UP);
        }
        totalSumaPago = totalEnvio;
        calcularCambio();
    }

    /**
     * Change is shown in both currencies. For example, with an exchange rate of 20, a total of
     * 10.00 (200.00 main) and 12.00 received, the change is 2.00 and 12.00×20 − 200.00 = 40.00
     * main. Exact payment shows zero in the main currency without converting. Negative change
     * turns both labels and the pay button red.
     */
    private void calcularCambio() {
        BigDecimal cambioMonCliente = totalSumaPago.subtract(pagoTotalMon);
        Monedas mSelect = VARGLOBAL.getListaMonedas().get(getCuenta().getMonId());
        txtCambioMonSelect.setText(mSelect.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(cambioMonCliente) + " " + mSelect.getAbr());

        BigDecimal cambioPrincipal = cambioMonCliente.compareTo(BigDecimal.ZERO) != 0 ?
                totalSumaPago.multiply(mSelect.getTipoCambio()).setScale(2, RoundingMode.HALF_UP).subtract(pagoTotal) : BigDecimal.ZERO;
        Monedas mPrin = VARGLOBAL.getListaMonedas().get(1);
        txtCambioMonPrin.setText(mPrin.getCaracter() + " " + METODOS_GENERALES.getPatternDinero(cambioPrincipal) + " " + mPrin.getAbr());

        if (cambioMonCliente.compareTo(BigDecimal.ZERO) < 0) {
            txtCambioMonPrin.setTextColor(getResources().getColor(R.color.rojo_texto));
            txtCambioMonSelect.setTextColor(getResources().getColor(R.color.rojo_texto));
            btnPagar.setBackground(getResources().getDrawable(R.drawable.boton_rojo));
        } else {
            txtCambioMonSelect.setTextColor(getResources().getColor(R.color.verde_lista_texto));
            txtCambioMonPrin.setTextColor(getResources().getColor(R.color.verde_lista_texto));
            btnPagar.setBackground(getResources().getDrawable(R.drawable.boton_verde));
        }
    }

    /**
     * Starts the spinner, then checks in order: credit above the total, cash back while part goes
     * to credit, and too little received. For example, with a total of 100, credit 30 and 130
     * received, the second check stops it. Each refusal stops the spinner.
     */
    private void iniciarPagarCuenta() {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Realizando la Venta....");

        if (totalCredito.compareTo(pagoTotalMon) > 0) {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "El crédito no puede ser mayor al total de la venta. ", getActivity(), 0);
            METODOS_GENERALES.dialogoProgressCircularStop();
        } else if (totalSumaPago.compareTo(pagoTotalMon) > 0 && totalCredito.compareTo(BigDecimal.ZERO) > 0) {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No puedes devolver cambio cuando el total va a crédito. ", getActivity(), 0);
            METODOS_GENERALES.dialogoProgressCircularStop();
        } else if (totalSumaPago.compareTo(pagoTotalMon) < 0) {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "El total es mayor a los pagos recibidos.", getActivity(), 0);
            METODOS_GENERALES.dialogoProgressCircularStop();
        } else if (getCuenta().getTipo() == 1 && getNumCuentasEnvio() != 1) {
            indexPedEnv = 0;
            pagarEnvio();
        } else {
            pagarCuentaPedido();
        }
    }

    /**
     * Lists non-cash payments with their references and sums them separately from cash. Overpaying
     * is accepted only when cash covers the excess. For example, with a total of 100, card 80 and
     * cash 50 are accepted with 30 change from cash, while card 120 is refused. Cash is added to
     * the list only after the check passes.
     */
    private void pagarCuentaPedido() {
        // Takes the wallet amount already applied on the server, so registrarPuntos can tell
        // whether a new amount differs.
        totalMonedero = getNuevaVenta().getMonedero();

        cerrarVenta = new CerrarVenta();
        BigDecimal totalPagos = BigDecimal.ZERO;
        ArrayList<Pagos> listaPagos = new ArrayList<>();

        if (totalTarjeta.compareTo(BigDecimal.ZERO) > 0) {
            String referencia = getListReferencia().get(6) != null ? getListReferencia().get(6) : "";
            listaPagos.add(new Pagos(6, totalTarjeta, totalTarjeta, referencia));
            totalPagos = totalPagos.add(totalTarjeta);
        }
        if (totalVale.compareTo(BigDecimal.ZERO) > 0) {
            String referencia = getListReferencia().get(5) != null ? getListReferencia().get(5) : "";
            listaPagos.add(new Pagos(5, totalVale, totalVale, referencia));
            totalPagos = totalPagos.add(totalVale);
        }
        if (totalCheque.compareTo(BigDecimal.ZERO) > 0) {
            String referencia = getListReferencia().get(2) != null ? getListReferencia().get(2) : "";
            listaPagos.add(new Pagos(2, totalCheque, totalCheque, referencia));
            totalPagos = totalPagos.add(totalCheque);
        }
        if (totalTransferencia.compareTo(BigDecimal.ZERO) > 0) {
            String referencia = getListReferencia().get(4) != null ? getListReferencia().get(4) : "";
            listaPagos.add(new Pagos(4, totalTransferencia, totalTransferencia, referencia));
            totalPagos = totalPagos.add(totalTransferencia);
        }

        // Both conditions must hold: received more than the total, and non-cash alone above the
        // total. The messages then name the method that exceeds or already covers the total.
        if (totalSumaPago.compareTo(pagoTotalMon) > 0 && totalPagos.compareTo(pagoTotalMon) > 0) {
            if (totalTarjeta.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "En tarjeta no puedes recibir más del total de la venta.", getActivity(), 0);
            } else if (totalTransferencia.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "En transferencia no puedes recibir más del total de la venta.", getActivity(), 0);
            } else if (totalVale.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "En vale no puedes recibir más del total de la venta.", getActivity(), 0);
            } else if (totalCheque.compareTo(pagoTotalMon) > 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "En cheque no puedes recibir más del total de la venta.", getActivity(), 0);
            } else if (totalTarjeta.compareTo(pagoTotalMon) == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "El monto recibido en tarjeta cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
                METODOS_GENERALES.dialogoProgressCircularStop();
            } else if (totalTransferencia.compareTo(pagoTotalMon) == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "El monto recibido en transferencia cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
            } else if (totalVale.compareTo(pagoTotalMon) == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "El monto recibido en vale cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
            } else if (totalCheque.compareTo(pagoTotalMon) == 0) {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "El monto recibido en cheque cubre el total de la venta, no es necesario pagar por otro método.", getActivity(), 0);
            } else {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No es posible dar más cambio que el efectivo que se recibe", getActivity(), 0);
            }
            METODOS_GENERALES.dialogoProgressCircularStop();
            return;
        } else if (totalEfectivo.compareTo(BigDecimal.ZERO) > 0) {
            String referencia = getListReferencia().get(1) != null ? getListReferencia().get(1) : "";
            listaPagos.add(new Pagos(1, totalEfectivo, totalEfectivo, referencia));
        }

        cerrarVenta.setListaTipoPago(listaPagos);

        // Credit is attached only when positive, with its due date from getFechaLimiteCredito.
        if (totalCredito.compareTo(BigDecimal.ZERO) > 0) {
            Credito credito = new Credito();
            credito.setTotal(totalCredito);
            credito.setFechaLimite(getFechaLimiteCredito());
            cerrarVenta.setCredito(credito);
        }

        // When a different seller was chosen, the seller change goes first and its response
        // continues to realizarVenta.
        if (getVendedor() != null && getVendedor().getVndId() != getCuenta().getVenId()) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Registrando Venta....");
            llamadasWS("cambiarVendedor");
        } else {
            realizarVenta();
        }
    }

    /**
     * Builds the payments for the current delivery account, then reloads that account's sale with
     * nuevaVentaComandero; its response closes the sale. Global mode records that account's own
     * total under the spinner's type, not the typed amount. Multi mode uses the payments stored on
     * the account.
     */
    private void pagarEnvio() {
        cerrarVenta = new CerrarVenta();
        ArrayList<Pagos> listaPagos = new ArrayList<>();

        if (llPagoGlobal.getVisibility() == View.VISIBLE) {
            int tipoPago = 1;
            switch ((int) spinnerPago.getSelectedItemPosition()) {
                case 1:
                    tipoPago = 6; // TARJETA
                    break;
                case 2:
                    tipoPago = 2; // CHEQUE
                    break;
                case 3:
                    tipoPago = 4; // TRANSFERENCIA
                    break;
                case 4:
                    tipoPago = 5;  // VALES
                    break;
            }

            Log.e("+++++++++++++", "El index es " + indexPedEnv);
            Log.e("+++++++++++++", "El tamaño es " + VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().size());

            BigDecimal total = VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().get(indexPedEnv).getTotal();
            listaPagos.add(new Pagos(tipoPago, total, total, ""));
            cerrarVenta.setListaTipoPago(listaPagos);

            llamadasWS("nuevaVentaComandero");
        } else {
            Log.e("+++++++++++", "LA VENTA ES EL index " + indexPedEnv);
            cerrarVenta.setListaTipoPago(VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().get(indexPedEnv).getListPagos());
            llamadasWS("nuevaVentaComandero");
        }
    }

    /**
     * Adds the cash register and the sale's tmpId. Deliveries without permission for order points
     * first remove the wallet generated by the sale, and that response then sends cerrarVenta.
     */
    private void realizarVenta() {
        cerrarVenta.setCajId(MY_PREFERENCES.getCaja());
        cerrarVenta.setTmpId(getNuevaVenta().getTmpId());
        if (getCuenta().getTipo() == 1 && !VARGLOBAL.getPermisosComandero().isPuntosPedidos())
            llamadasWS("removerMonederoGeneradoEnVenta");
        else
            llamadasWS("cerrarVenta");
    }

    /**
     * Dispatches on the tipo string. Each branch builds a Presentador whose callback matches the
     * response type, and the same string comes back to the handler. That lets dialogoRecargar
     * re-issue a failed call by name. An unrecognised tipo sends nothing.
     */
    public void llamadasWS(String tipo) {
        if (tipo.equals("nuevaVentaComandero")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList data = new ArrayList();
            // With no sale loaded yet, it asks for the whole account by its group id, with a flag
            // that is false only for multi-account deliveries. While paying deliveries it asks for
            // the current account's group id with true. The last value says whether old prices are
            // kept.
            if (getNuevaVenta() == null) {
                data.add(VARGLOBAL.getCuentaDatosVenta().getGrmId());
                data.add(getCuenta().getTipo() != 1 || getNumCuentasEnvio() == 1);
                Log.e("*************", "La peticion de nueva Venta Comandero es VENTA " + (getCuenta().getTipo() != 1 || getNumCuentasEnvio() == 1));
            } else {
                data.add(VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().get(indexPedEnv).getGrmId());
                data.add(true);
                Log.e("*************", "La peticion de nueva Venta Comandero es VENTA INDEX ES " + indexPedEnv);
            }
            data.add(VARGLOBAL.getCuentaDatosVenta().isPrecioAnterior());
            presentador.requestObjectFromServer(new ObjectPeticion(data, tipo, getActivity()), tipo);
        } else if (tipo.equals("consultarMonedero")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(getIdCliente(), tipo, getActivity()), tipo);
        } else if (tipo.equals("getCuentasDeEnvio")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(getCuenta().getIdEnvio(), tipo, getActivity()), tipo);
        } else if (tipo.equals("cambiarCliente")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList data = new ArrayList();
            data.add(getNuevaVenta().getTmpId());
            data.add(getIdCliente());
            data.add(false);
            presentador.requestObjectFromServer(new ObjectPeticion(data, tipo, getActivity()), tipo);
        } else if (tipo.equals("obtenerCliente")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            // The client id is sent as an int for this lookup.
            presentador.requestObjectFromServer(new ObjectPeticion(getIdCliente().intValue(), tipo, getActivity()), tipo);
        } else if (tipo.equals("usarMonedero")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList data = new ArrayList();
            data.add(getNuevaVenta().getTmpId());
            data.add(totalMonedero);
            presentador.requestObjectFromServer(new ObjectPeticion(data, tipo, getActivity()), tipo);
        } else if (tipo.equals("obtenerCreditoDisponible")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(getCliente().getCliId(), tipo, getActivity()), tipo);
        } else if (tipo.equals("cambiarVendedor")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            ArrayList data = new ArrayList();
            data.add(getNuevaVenta().getTmpId());
            data.add(getVendedor().getVndId());
            presentador.requestObjectFromServer(new ObjectPeticion(data, tipo, getActivity()), tipo);
        } else if (tipo.equals("cerrarVenta")) {
            Presentador presentador = new Presentador((Peticiones.MainViewInteger) this::setDataToInteger, callWS);
            presentador.requestIntegerFromServer(new ObjectPeticion(cerrarVenta, tipo, getActivity()), tipo);
        } else if (tipo.equals("marcarComoPagada")) {
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList data = new ArrayList();
            data.add(venId);
            // Marks paid either the current delivery account or the whole account. The last value
            // tells the server whether it should print the ticket.
            if (indexPedEnv != null) {
                data.add(VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().get(indexPedEnv).getGrmId());
            } else {
                data.add(VARGLOBAL.getCuentaDatosVenta().getGrmId());
            }
            // The helper only reads preferences, so the logged and the sent values agree.
            Log.e("*****/*", " La respuesta es " + imprimirTicketVentaServidor());
            data.add(imprimirTicketVentaServidor());
            presentador.requestBooleanFromServer(new ObjectPeticion(data, tipo, getActivity()), tipo);
        }

        if (tipo.equals("getCuenta")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cuenta...");
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(), tipo, getActivity()), tipo);
        } else if (tipo.equals("removerMonederoGeneradoEnVenta")) {
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(getNuevaVenta().getTmpId(), tipo, getActivity()), tipo);
        } else if (tipo.equals("cambioElPrecio")) {
            ObjectPeticion objectPeticion = new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(), tipo, getActivity());
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            presentador.requestBooleanFromServer(objectPeticion, tipo);
        } else if (tipo.equals("getArticulosCambioPrecio")) {
            ObjectPeticion objectPeticion = new ObjectPeticion(VARGLOBAL.getCuentaDatosVenta().getGrmId(), tipo, getActivity());
            // The fragment itself is the list callback, so the response reaches
            // setDataToArrayList.
            Presentador presentador = new Presentador((Peticiones.MainViewList) this, callWS);
            presentador.requestArrayListFromServer(objectPeticion, tipo);
        } else if (tipo.equals("getFormatoVenta")) {
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(
                    new ObjectPeticion(indexPedEnv != null ?
                            VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().get(indexPedEnv).getGrmId() :
                            VARGLOBAL.getCuentaDatosVenta().getGrmId(), tipo, getActivity()), tipo);
        }
    }

    @Override
    public void setDataToObject(String respuesta, String estadoRespuesta, String tipo) {
        Gson gson = new Gson();

        if (estadoRespuesta.equals("200")) {
            if (tipo.equals("nuevaVentaComandero")) {
                Type typeMon = new TypeToken<NuevaVenta>() {
                }.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(respuesta, typeMon));

                // The account total is refreshed with the main-currency total of the loaded sale.
                getCuenta().setTotal(getNuevaVenta().getTotalMonPrin());
                // During the delivery loop the loaded sale is closed right away. On the first
                // load, a real client on a non-multi-delivery sale fetches its wallet, and
                // anything else goes straight to the display.
                if (indexPedEnv != null) {
                    if (getVendedor() != null && getVendedor().getVndId() != getCuenta().getVenId())
                        llamadasWS("cambiarVendedor");
                    else
                        realizarVenta();
                } else {
                    if ((getCliente() != null || getCuenta().getCliId() != 1) && (getCuenta().getTipo() != 1 || getNumCuentasEnvio() == 1)) {
                        llamadasWS("consultarMonedero");
                    } else {
                        mostrarDatos();
                    }
                }
            } else if (tipo.equals("consultarMonedero")) {
                Type typePuntosCliente = new TypeToken<PuntosCliente>() {
                }.getType();
                PuntosCliente puntosCliente = gson.fromJson(respuesta, typePuntosCliente);
                // The points are stamped with the client id so actualizacionCliente can tell
                // whether the cache belongs to the current client.
                puntosCliente.setIdCliente(getIdCliente());
                VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(puntosCliente);

                if (isCredito != null) {
                    llamadasWS("obtenerCliente");
                } else {
                    mostrarDatos();
                }
            } else if (tipo.equals("getCuentasDeEnvio")) {
                Type typeCuentasEnvio = new TypeToken<DatosEnvio>() {
                }.getType();
                DatosEnvio datosEnvio = gson.fromJson(respuesta, typeCuentasEnvio);
                VARGLOBAL.getCuentaDatosVenta().setListCuentasEnvio((ArrayList<CuentasEnvio>) datosEnvio.getLisPedidos());
                VARGLOBAL.getCuentaDatosVenta().setCambioEnvio(datosEnvio.getCambio());
                llamadasWS("nuevaVentaComandero");
            } else if (tipo.equals("cambiarCliente")) {
                Type typeMon = new TypeToken<NuevaVenta>() {
                }.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(respuesta, typeMon));
                // A new client invalidates the cached points and the credit amount (key 3),
                // because both belonged to the previous client.
                VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                getPagos().put(3, BigDecimal.ZERO);
                llamadasWS("consultarMonedero");
            } else if (tipo.equals("obtenerCliente")) {
                Type typeSelectedCliente = new TypeToken<EditarCliente>() {
                }.getType();
                EditarCliente selectedCliente = gson.fromJson(respuesta, typeSelectedCliente);
                Cliente cliente = new Cliente(selectedCliente.getCliId(), selectedCliente.getNombre(), selectedCliente.getRfc(),
                        selectedCliente.getRepresentante(), selectedCliente.getFoto() != null, selectedCliente.getDiasCredito(), selectedCliente.getLimite());

                // Credit is offered only to clients with both positive credit days and a positive
                // limit. The client is stored first so obtenerCreditoDisponible can read its id.
                if (isCredito) {
                    VARGLOBAL.getCuentaDatosVenta().setCliente(cliente);
                    if (selectedCliente.getDiasCredito() > 0 && selectedCliente.getLimite().compareTo(BigDecimal.ZERO) > 0) {
                        llamadasWS("obtenerCreditoDisponible");
                    } else {
                        METODOS_GENERALES.dialogoProgressCircularStop();
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "Este cliente no es sujeto a crédito", getActivity(), 0);
                    }
                } else {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    registrarPuntos(cliente);
                }
            } else if (tipo.equals("usarMonedero")) {
                Type typeMon = new TypeToken<NuevaVenta>() {
                }.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(respuesta, typeMon));

                mostrarDatos();
            } else if (tipo.equals("obtenerCreditoDisponible")) {

                Type typeObjClienteSelect = new TypeToken<BigDecimal>() {
                }.getType();
                BigDecimal creditoCliente = gson.fromJson(respuesta, typeObjClienteSelect);

                METODOS_GENERALES.dialogoProgressCircularStop();
                // Zero available credit stops here. Otherwise the shared credit object is created
                // or refreshed with the available amount before the dialog opens.
                if (creditoCliente.compareTo(BigDecimal.ZERO) == 0) {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "El cliente no tiene credito disponible por el momento.", getActivity(), 0);
                } else {
                    if (getCreditoCliente() == null) {
                        UtilizarCreditoCliente utilizarCreditoCliente = new UtilizarCreditoCliente();
                        utilizarCreditoCliente.setIdCliente(getCliente().getCliId());
                        utilizarCreditoCliente.setCreditoDisponible(creditoCliente);
                        VARGLOBAL.getCuentaDatosVenta().setUtilizarCreditoCliente(utilizarCreditoCliente);
                    } else {
                        getCreditoCliente().setCreditoDisponible(creditoCliente);
                    }
                    registrarCreditoCliente();
                }
            } else if (tipo.equals("cambiarVendedor")) {
                Type typeMon = new TypeToken<NuevaVenta>() {
                }.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(respuesta, typeMon));

                // After the seller change the refreshed sale is closed.
                realizarVenta();
            } else if (tipo.equals("removerMonederoGeneradoEnVenta")) {
                Type typePuntosCliente = new TypeToken<NuevaVenta>() {
                }.getType();
                VARGLOBAL.getCuentaDatosVenta().setNuevaVenta(gson.fromJson(respuesta, typePuntosCliente));

                llamadasWS("cerrarVenta");
            }
        } else if (tipo.equals("consultarMonedero") && estadoRespuesta.equals("204")) {
            VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(new PuntosCliente(getIdCliente(), BigDecimal.ZERO, 0));
            mostrarDatos();
        } else if (estadoRespuesta.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), tipo);
        } else {
            if (estadoRespuesta.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " +estadoRespuesta, getActivity(), 3);
            }

            // If no sale was ever loaded, the screen cannot continue and exits. During payment it
            // stays so the user can retry.
            if (tipo.equals("nuevaVentaComandero")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if (getNuevaVenta() == null)
                    salir(null);
            } else if (tipo.equals("consultarMonedero")) {
                VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                mostrarDatos();
            }else if (tipo.equals("getCuentasDeEnvio")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                salir(null);
            } else if (tipo.equals("cambiarCliente")) {
                // A failed client change rolls the local client back to the one on the sale, so
                // the display matches the server.
                getCliente().setCliId(getNuevaVenta().getCliId());
                getCliente().setNombre(getNuevaVenta().getCliente());
                mostrarDatos();
            } else {
                mostrarDatos();
            }
        }
    }

    @Override
    public void setDataToInteger(Integer respuesta, String estadoRespuesta, String tipo) {

        if (estadoRespuesta.equals("200")) {
            if (tipo.equals("cerrarVenta")) {
                venId = respuesta.longValue();
                llamadasWS("marcarComoPagada");
            }
        } else if (estadoRespuesta.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), tipo);
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (estadoRespuesta.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " +estadoRespuesta, getActivity(), 3);
            }
        }
    }

    @Override
    public void setDataToArrayList(String respuesta, String estadoRespuesta, String tipo) {
        boolean finalizado = false;

        if (estadoRespuesta.equals("200")) {
            if (tipo.equals("getArticulosCambioPrecio")) {

                Type typeListArtId = new TypeToken<ArrayList<ArtCambioPrecio>>(){}.getType();
                ArrayList<ArtCambioPrecio> listArtId = new Gson().fromJson(respuesta, typeListArtId);

                for (ArtCambioPrecio artCambioPrecio : listArtId) {
                    // Articles are keyed by id, so a repeated id keeps the last entry.
                    getListArtCambioPrecio().put(artCambioPrecio.getIdArt(), artCambioPrecio);
                }

                finalizado = true;
            } else if (tipo.equals("getFormatoVenta")) {
                Type typeFormato = new TypeToken<byte[]>(){}.getType();
                formato = new Gson().fromJson(respuesta, typeFormato);

                // Marks that this format follows a registered sale, for the print-failure message.
                ventaRegistrada = true;
                respuestaGetFormato();
                finalizado = false;
            }
        }  else if (estadoRespuesta.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), tipo);
            finalizado = false;
        } else {
            finalizado = true;
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (estadoRespuesta.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " +estadoRespuesta, getActivity(), 3);
            }
            if (tipo.equals("getFormatoVenta")) {
                ventaFinalizada();
            }
        }

        if (finalizado && tipo.equals("getArticulosCambioPrecio")) {
            if (getCuenta().getTipo() == 1) {
                llamadasWS("getCuentasDeEnvio");
            } else {
                llamadasWS("nuevaVentaComandero");
            }
        }
    }

    @Override
    public void setDataToBoolean(Boolean respuesta, String estadoRespuesta, String tipo) {
        // After each paid delivery account the index moves on, and the next account is paid until
        // the list ends. Then it resets to 0 so printing walks the accounts from the first. With
        // three accounts, indexes 0, 1 and 2 are paid, 3 ends the loop, and printing starts at 0.
        if (estadoRespuesta.equals("200")) {
            if (tipo.equals("marcarComoPagada")) {
                if (indexPedEnv != null) {
                    indexPedEnv++;
                    if (indexPedEnv < VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().size()) {
                        pagarEnvio();
                        return;
                    } else {
                        indexPedEnv = 0;
                    }
                }

                // Bluetooth printing fetches the format first. Otherwise, such as when the server
                // prints, the sale finishes right away.
                if (imprimirTicketVentaBluetooth()) {
                    llamadasWS("getFormatoVenta");
                } else {
                    ventaFinalizada();
                    METODOS_GENERALES.dialogoProgressCircularStop();
                }
            }

            // Changed prices ask the user first. Unchanged prices skip the article fetch and go to
            // the delivery accounts or the sale load.
            if (tipo.equals("cambioElPrecio")) {
                if (respuesta) {
                    dialogoCambioPrecio();
                } else {
                    llamadasWS(getCuenta().getTipo() == 1 ? "getCuentasDeEnvio" : "nuevaVentaComandero");
                }
            }
        } else if (estadoRespuesta.equals("onFailure")) {
            dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), tipo);
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (estadoRespuesta.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " +estadoRespuesta, getActivity(), 3);
            }
        }
    }

    /**
     * Exact payment with the change dialog turned off only shows a toast and exits. Otherwise a
     * success dialog shows points, wallet, paid amount and change, and exits on accept. For
     * example, 500 paid on 420 shows 80 change even with the preference off.
     */
    private void ventaFinalizada() {
        BigDecimal cambio = totalSumaPago.subtract(pagoTotalMon);

        if (!MY_PREFERENCES.isVerDialogoCambio() && cambio.compareTo(BigDecimal.ZERO) == 0) {
            METODOS_GENERALES.mostrarToast("Cobro realizado con éxito.", "short", getContext());
            salir(null);
        } else {
            DialogoPagoExitoso dialogoPagoExitoso = new DialogoPagoExitoso(new RespuestaOK() {
                @Override
                public void aceptar() {
                    salir(null);
                }
            });

            Bundle bundle = new Bundle();
            bundle.putInt("puntos", getNuevaVenta().getPuntos());
            bundle.putDouble("monedero", getNuevaVenta().getMonedas().doubleValue());
            bundle.putDouble("pago", totalSumaPago.doubleValue());
            bundle.putDouble("cambio", cambio.doubleValue());
            bundle.putInt("monId", getCuenta().getMonId());
            bundle.putString("origen", VARGLOBAL.getCuentaDatosVenta().getOrigen());
            dialogoPagoExitoso.setArguments(bundle);
            dialogoPagoExitoso.show(getFragmentManager(), "dialogoPagoExitoso");
        }
    }

    /**
     * Retry re-issues the same tipo. Cancel runs a fallback for that tipo, like the error paths of
     * the handlers, so the flow is not left waiting on the spinner.
     */
    public void dialogoRecargar(String title, String msg, final String tipo) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogView.findViewById(R.id.btnCancelar);
        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        tvInfo.setText(msg);
        tvTitulo.setText(title);
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.mal_dlg));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llamadasWS(tipo);
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipo.equals("nuevaVentaComandero")) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    if (getNuevaVenta() == null)
                        salir(null);
                } else if (tipo.equals("getCuentasDeEnvio")) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    salir(null);
                } else if (tipo.equals("getArticulosCambioPrecio")) {
                    if (getCuenta().getTipo() == 1) {
                        llamadasWS("getCuentasDeEnvio");
                    } else {
                        llamadasWS("nuevaVentaComandero");
                    }
                } else if (tipo.equals("consultarMonedero")) {
                    VARGLOBAL.getCuentaDatosVenta().setPuntosCliente(null);
                    mostrarDatos();
                } else if (tipo.equals("cambiarCliente")) {
                    getCliente().setCliId(getNuevaVenta().getCliId());
                    getCliente().setNombre(getNuevaVenta().getCliente());
                    mostrarDatos();
                } else if (tipo.equals("cambioElPrecio")) {
                    llamadasWS(getCuenta().getTipo() == 1 ? "getCuentasDeEnvio" : "nuevaVentaComandero");
                } else if (tipo.equals("obtenerCliente")) {
                    mostrarDatos();
                } else {
                    mostrarDatos();
                }

                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });
    }

    private void dialogoCambioPrecio() {
        Bundle bundle = new Bundle();
        bundle.putString("titulo", "Advertencia");
        DialogFragment dialogFragment;

        if (getCuenta().getTipo() == 1) {
            bundle.putString("texto", getString(R.string.precios_difernetes_venta_envio));
            dialogFragment = new DialogoInformativo("advertencia", new RespuestaOK() {
                @Override
                public void aceptar() {
                    VARGLOBAL.getCuentaDatosVenta().setPrecioAnterior(true);
                    llamadasWS("getArticulosCambioPrecio");
                }
            });
        } else {
            bundle.putString("texto", getString(R.string.cambiar_precio_venta));
            dialogFragment  = new DialogoConfirmacion("advertencia", new RespuestaBoolean() {
                @Override
                public void respuestaBoolean(Boolean resp) {
                    VARGLOBAL.getCuentaDatosVenta().setPrecioAnterior(resp);
                    llamadasWS("getArticulosCambioPrecio");
                }
            });
        }

        dialogFragment.setArguments(bundle);
        dialogFragment.show(getFragmentManager(), "dialogoConfirmacion");
    }

    /**
     * Bluetooth connect and print run off the main thread. Results are posted back through the
     * main-looper handler, because dialogs and views may only be touched there. An empty format
     * prints nothing and finishes the sale.
     */
    public void respuestaGetFormato() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (formato.length > 0) {
                    if (!CfgImpresorasBT.isConnected())
                        CfgImpresorasBT.conexion(getActivity());
                    // Prints as many copies as the printer configuration asks for.
                    final boolean res = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getVentamovilcopias());

                    handler.post(new Runnable() {
                        public void run() {
                            if (!res) {
                                String texto = ventaRegistrada? "Venta realizada con éxito."+ getString(R.string.saltoLinea)+"Hubo un ": "";
                                String mensaje = texto + getActivity().getString(R.string.error_printer_bt);
                                Bundle bundle = new Bundle();
                                bundle.putString("titulo", "Atención");
                                bundle.putString("texto", mensaje);
                                DialogoConfirmacion dialogoConfirmacion = new DialogoConfirmacion("error", new RespuestaBoolean() {
                                    @Override
                                    public void respuestaBoolean(Boolean reintentar) {
                                        if (reintentar) {
                                            // A retry drops the success prefix, so a second
                                            // failure message only reports the printer error.
                                            ventaRegistrada = false;
                                            respuestaGetFormato();
                                        } else {
                                            ventaFinalizada();
                                            CfgImpresorasBT.desconectar();
                                            METODOS_GENERALES.dialogoProgressCircularStop();
                                        }
                                    }
                                });
                                dialogoConfirmacion.setArguments(bundle);
                                dialogoConfirmacion.show(getFragmentManager(), "dialogoConfirmacion");

                            } else {

                                // For deliveries, each successful print moves to the next account
                                // and fetches its format. After the last one the sale finishes and
                                // the printer disconnects. With two accounts, 0 prints, 1 is
                                // fetched and printed, then 2 ends the loop.
                                if (indexPedEnv != null) {
                                    Integer ant = indexPedEnv;

                                    indexPedEnv++;
                                    if (indexPedEnv < VARGLOBAL.getCuentaDatosVenta().getListCuentasEnvio().size()) {
                                        llamadasWS("getFormatoVenta");
                                        return;
                                    }
                                }

                                ventaFinalizada();
                                CfgImpresorasBT.desconectar();
                                METODOS_GENERALES.dialogoProgressCircularStop();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run() {
                            ventaFinalizada();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * The server prints only when both ticket printing and the server printer are enabled. For
     * multi-account deliveries it also needs the per-delivery print preference.
     */
    private boolean imprimirTicketVentaServidor() {
        if (MY_PREFERENCES.isImprimirTicketVenta() && MY_PREFERENCES.isPrinterServer()) {
            if (getCuenta().getTipo() == 1 && getNumCuentasEnvio() > 1) {
                return MY_PREFERENCES.isImprimirVentaEnvio();
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Bluetooth printing needs the mobile-sale print flag and ticket printing with the server
     * printer off, so it never overlaps with imprimirTicketVentaServidor. Multi-account deliveries
     * also need the per-delivery preference.
     */
    private boolean imprimirTicketVentaBluetooth() {
        if (VARGLOBAL.getConfImpresora().isVentamovilimprimir() && MY_PREFERENCES.isImprimirTicketVenta() && !MY_PREFERENCES.isPrinterServer()) {
            if (getCuenta().getTipo() == 1 && getNumCuentasEnvio() > 1) {
                return MY_PREFERENCES.isImprimirVentaEnvio();
            } else {
                return true;
            }
        }
        return false;
    }
}
