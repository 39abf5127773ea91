/*
 * Shows one order (account, client, address, delivery service, dishes, discount and total) and
 * offers an options menu whose entries depend on where the screen was opened from ("listaPedido"
 * or "detalles_envio"), the order's status and the user's permissions. User actions go through
 * confirmation or picker dialogs and then llamadasWS, which sends a named task through a
 * Presentador. The reply comes back under that same task name to one of the four setDataTo
 * callbacks, which update the order, redraw through inicializarDatos or agregarOpciones, or
 * navigate away. Static methods act on the last instance that onCreateView stored in a static
 * field. Values waiting for a server reply stay in instance fields between the request and its
 * callback, while permissions, catalogs, the last click time and the open dialog live in the
 * VariablesGlobales singleton.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.CerrarCuenta;
import com.jalralio.comandero.modelo.Comandas;
import com.jalralio.comandero.modelo.CuentaDatosVenta;
import com.jalralio.comandero.modelo.Domicilio;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListMenuOpc;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.Platillos;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.cerrarCuenta.DialogoMotivo;
import com.jalralio.comandero.modulos.pedidosYEnvios.DEnviarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.modulos.ventas.DialogoLoginJalralio;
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
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Implements all four Peticiones view callbacks so that any request in llamadasWS can route its
 * reply back here. Each callback branches on the task name and on the code string: "200" is
 * success, "onFailure" shows a connection toast, "401" shows an authorization warning, and any
 * other code shows a generic error with that code.
 */
public class DetallesPedido extends Fragment implements Peticiones.MainViewObject, Peticiones.MainViewString, Peticiones.MainViewBoolean, Peticiones.MainViewList {

    //TODO minimo de pixeles para cambiar de tabs;
    private final int MIN_DISTANCE = 150;

    /**
     * Shared singletons fetched once per instance. VARGLOBAL carries cross-screen state such as
     * permissions, the service and currency catalogs, the last click time and the dialog currently
     * open.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Evaluated once, when the fragment object is constructed, so this field does not follow later
     * changes in Bluetooth availability.
     */
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();

    /**
     * Holds the instance last created by onCreateView. Every static method here (setServicio,
     * back, verificarPermisos, setNuevoDomicilio, respuestaCancelar, setEnvioSeleccionado)
     * dereferences it, so they can only run after onCreateView has set it.
     */
    @SuppressLint("StaticFieldLeak")
    private static DetallesPedido detallesPedido;

    /**
     * Some of these views exist in only one orientation: btnOpciones is bound only in portrait and
     * btnRegresar only in landscape, so the other one stays null.
     */
    private TextView tvTituloPedido,
            tvCuenta,
            tvFecha,
            tvCliente,
            tvTelefono,
            tvDomicilio,
            tvCiudad,
            tvColonia,
            tvNombreServicio,
            tvTituloMon,
            tvTotalP,
            tvTotal,
            btnRegresar,
            btnOpciones,
            tvDetalle,
            tvServicio,
            tvOrden;

    private ImageView ivServicio,
            ivMonedaP,
            ivMonedaTotal, ivEditarOrden;

    private LinearLayout llServicios,
            llMonedaPedido;

    private RecyclerView rvDetallePedio, rvOpciones;
    private LinearLayout llDescuento;
    private TextView tvDescuento;

    private RelativeLayout rlDatos,
            llContentDatos,
            rlOpciones,
            rlServicio,
            rlNumOrden;

    /**
     * Portrait-only back button; it is null in landscape.
     */
    private ImageView btnRegresarPort;

    private AdapterDetallePedido adapterDetallePedido;
    private AdapterOpciones adapterOpciones;
    private CallWS callWS;
    private Presentador presentador;
    private ArrayList<ListMenuOpc> listMenuOpcs;
    /**
     * Candidate orders for a new shipment. The getPedidos reply fills this list and
     * mostrarCrearEnvio hands it to CrearEnvio.
     */
    public ArrayList<ListaSelectPedidos> listaSelectPedidos;
    /**
     * Shipments whose service and price match this order, filled by the getEnvios reply;
     * posEnvioSelect indexes into this list.
     */
    private ArrayList<Envios> listaEnvios;

    /**
     * The order being shown. The asignarServicioAPedido reply replaces it entirely, and other
     * replies patch it in place (status, address, client, phone, order number).
     */
    private ListarPedidos pedido;
    /**
     * The branches here handle only "listaPedido" and "detalles_envio". Any other value builds an
     * empty options menu and makes salir navigate nowhere.
     */
    private String origen;

    /**
     * Print bytes for the Bluetooth printer. The getFormatoPedidoDomicilio reply sets them just
     * before respuestaGetFormato reads them.
     */
    private byte[] formato;
    /**
     * Input field of the open order-number dialog. It is kept as a field because both the
     * setOrdenGrupoMesa request and its reply read its text, and it is set to null when that
     * dialog is cancelled.
     */
    private EditText edtNumOrden;

    /**
     * Service chosen in setServicio, where null means remove. Both the request and the reply
     * message read it.
     */
    private Integer newServicio;
    /**
     * Pending address and client data from setNuevoDomicilio. asignarDomicilioAPedido sends these
     * values, and they are copied into pedido only when that request succeeds.
     */
    private EnviarComanda.Domicilio newDomicilio;
    private int idClnt, posEnvioSelect, idMotivoCancelar;
    private String nombreCliente, telCli;


    /**
     * Touch coordinates of the last ACTION_DOWN and ACTION_UP on the content area, used to detect
     * a horizontal swipe.
     */
    private float downX, upX, downY, upY;

    /**
     * Empty constructor the fragment framework needs to recreate the fragment. Data arrives
     * through the arguments Bundle: "pedido" and "origen", plus "envio" and "opcSelect" for the
     * detalles_envio origin.
     */
    public DetallesPedido() {
    }

    /**
     * Reads the order and origin from the arguments, which must be present. It stores itself in
     * the static field before binding views, then binds the views and fills them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_detalle_pedido, container, false);

        // Paired with the call passing false in salir, which runs when leaving this screen.
        METODOS_GENERALES.setWindowSoftInputMode(getActivity(), true);
        VARGLOBAL.setVista("DetallesPedido");
        pedido = getArguments().getParcelable("pedido");
        origen = getArguments().getString("origen");

        callWS = new CallWS(getActivity());
        detallesPedido = this;

        inicializarComponentes(view);
        inicializarDatos();

        // Runs only on first creation, not on recreation after rotation. If VARGLOBAL holds a
        // client selection that came from this screen or from the shipment details, the edit
        // dialog reopens with that stored client through buscarCliente(false), instead of building
        // a new one from the order.
        if (savedInstanceState == null) {
            if (VARGLOBAL.getClienteEnvio() != null &&
                    (VARGLOBAL.getClienteEnvio().getOrigen().equals("detallePedido") ||
                            VARGLOBAL.getClienteEnvio().getOrigen().equals("detalles_envio"))) {
                buscarCliente(false);
            }
        }

        return view;
    }

    /**
     * Binds views by id and wires clicks. Portrait gets the collapsible options panel and its
     * toggle; landscape gets a text back button. This must run before inicializarDatos, which
     * writes into these views.
     */
    public void inicializarComponentes(View view) {

        tvTituloPedido = (TextView) view.findViewById(R.id.tvTituloPedido);
        tvCuenta = (TextView) view.findViewById(R.id.tvCuenta);
        tvFecha = (TextView) view.findViewById(R.id.tvFecha);
        tvCliente = (TextView) view.findViewById(R.id.tvCliente);
        tvTelefono = (TextView) view.findViewById(R.id.tvTelefono);
        tvDomicilio = (TextView) view.findViewById(R.id.tvDomicilio);
        tvCiudad = (TextView) view.findViewById(R.id.tvCiudad);
        tvColonia = (TextView) view.findViewById(R.id.tvColonia);

        tvTotalP = (TextView) view.findViewById(R.id.tvTotalP);
        tvTotal = (TextView) view.findViewById(R.id.tvTotal);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlOpciones = (RelativeLayout) view.findViewById(R.id.rlOpciones);
            rlOpciones.setOnClickListener(view1 -> verOpciones());
            btnOpciones = (TextView) view.findViewById(R.id.btnOpciones);
            btnOpciones.setOnClickListener(view1 -> verOpciones());

            btnRegresarPort = (ImageView) view.findViewById(R.id.btnRegresarPort);
            btnRegresarPort.setOnClickListener(view1 -> salir());
        } else {
            btnRegresar = (TextView) view.findViewById(R.id.btnRegresar);
            btnRegresar.setOnClickListener(view1 -> salir());
        }
        tvNombreServicio = (TextView) view.findViewById(R.id.tvNombreServicio);
        ivServicio = (ImageView) view.findViewById(R.id.ivServicio);
        llServicios = (LinearLayout) view.findViewById(R.id.llServicios);
        // Tapping the service box has an effect only when the screen was opened from the order
        // list (see cambiarServicioEntrega).
        llServicios.setOnClickListener(view1 -> cambiarServicioEntrega());

        tvTituloMon = (TextView) view.findViewById(R.id.tvTituloMon);
        llMonedaPedido = (LinearLayout) view.findViewById(R.id.llMonedaPedido);
        ivMonedaP = (ImageView) view.findViewById(R.id.ivMonedaP);
        ivMonedaTotal = (ImageView) view.findViewById(R.id.ivMoneda);

        rvDetallePedio = (RecyclerView) view.findViewById(R.id.rvPlatillos);
        rvOpciones = (RecyclerView) view.findViewById(R.id.rvOpciones);

        llDescuento = (LinearLayout) view.findViewById(R.id.llDescuento);
        tvDescuento = (TextView) view.findViewById(R.id.tvDescuento);

        tvDetalle = (TextView) view.findViewById(R.id.tvDetalle);
        tvServicio = (TextView) view.findViewById(R.id.tvServicio);

        tvOrden = (TextView) view.findViewById(R.id.tvOrden);
        ivEditarOrden = (ImageView) view.findViewById(R.id.ivEditarOrden);

        // The two tab headers and the swipe handler all go through moverVista: 0 is the order
        // details and 1 is the delivery-service panel.
        tvDetalle.setOnClickListener(view1 -> moverVista(0));
        tvServicio.setOnClickListener(view1 -> moverVista(1));

        ivEditarOrden.setOnClickListener(view1 -> cambiarNumOrden());

        llContentDatos = (RelativeLayout) view.findViewById(R.id.rlContentDatos);
        rlDatos = (RelativeLayout) view.findViewById(R.id.rlDatos);
        rlServicio = (RelativeLayout) view.findViewById(R.id.rlServicio);

        rlNumOrden = (RelativeLayout) view.findViewById(R.id.rlNumOrden);

        moverTabs();
    }

    /**
     * Installs a touch listener that turns a horizontal swipe longer than MIN_DISTANCE pixels into
     * a tab switch.
     */
    public void moverTabs() {
        llContentDatos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        // Returning true on ACTION_DOWN claims the gesture, so Android keeps
                        // delivering the rest of it, including ACTION_UP, to this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();

                        // Example: down at x=400 and up at x=200 gives deltaX=200 (the finger
                        // moved left); that is above 150, so tab 1 opens. Down at 100 and up at
                        // 300 gives -200, so tab 0 opens. A move of 120 pixels in either direction
                        // is ignored.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // swipe horizontal
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            // left or right
                            if (deltaX < 0) {
                                moverVista(0);
                                return true;
                            }
                            if (deltaX > 0) {
                                moverVista(1);
                                return true;
                            }
                            if (Math.abs(deltaY) > MIN_DISTANCE) {
                                return true;
                            }
                        }
                        // Short moves are not reported as handled, and neither are other actions.
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Switches between the two panels: position 0 shows rlDatos and 1 shows rlServicio. It returns
     * early when the requested panel is already visible, so repeated taps or swipes replay no
     * animation.
     */
    public void moverVista(int position) {
        if (position == 0 && rlDatos.getVisibility() == View.VISIBLE) return;
        if (position == 1 && rlServicio.getVisibility() == View.VISIBLE) return;

        // Circular reveal centred on the container that shrinks the radius from the container
        // width to 0 over 500 ms. Visibility and tab colors change only in onAnimationEnd, so the
        // swap happens after the shrink.
        Animator anim = ViewAnimationUtils.createCircularReveal(llContentDatos, llContentDatos.getWidth() / 2, llContentDatos.getHeight() / 2, llContentDatos.getWidth(), 0);
        anim.setDuration(500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The panels use INVISIBLE rather than GONE, so the hidden one keeps its layout
                // space.
                rlDatos.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                rlServicio.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

                tvDetalle.setTextColor(position == 0 ? Color.WHITE : getResources().getColor(R.color.gris_texto_lista));
                tvServicio.setTextColor(position == 0 ? getResources().getColor(R.color.gris_texto_lista) : Color.WHITE);

                tvDetalle.setBackground(getResources().getDrawable(position == 0 ? R.drawable.boton_azul_jalralio : R.drawable.boton_gris_claro));
                tvServicio.setBackground(getResources().getDrawable(position == 0 ? R.drawable.boton_gris_claro : R.drawable.boton_azul_jalralio));
            }
        });
        anim.start();
    }

    /**
     * Renders pedido into the views and rebuilds both lists. It runs at creation and again after
     * replies that change the order. The order needs at least one comanda, since the local flag,
     * dishes and discount are all read from comandas.get(0).
     */
    public void inicializarDatos() {

        // The order-number row is shown only when the order has a delivery service.
        rlNumOrden.setVisibility(pedido.getServicio() != null ? View.VISIBLE : View.INVISIBLE);

        tvOrden.setText(pedido.getOrden() == null ? "----" : pedido.getOrden());

        if (pedido.getComandas().get(0).isPedidoLocal()) {
            tvTituloPedido.setText("Detalles del Pedido Local");
        }

        tvCuenta.setText("Cuenta #" + pedido.getGrmId());
        // Empty strings show "--". These getters are dereferenced directly, so fecha, cliente and
        // telefono must not be null.
        tvFecha.setText(pedido.getFecha().equals("") ? "--" : pedido.getFecha());
        tvCliente.setText(pedido.getCliente().equals("") ? "--" : pedido.getCliente());
        tvTelefono.setText(pedido.getTelefono().equals("") ? "--" : pedido.getTelefono());

        String domicilio = "--", ciudad = "--", colonia = "--";
        if (pedido.getDomicilio() != null) {
            // The address line is calle + " #" + noInt + ", " + noExterior, with null numbers
            // turned into empty text. For example, calle "Juarez", noInt null and noExterior "12"
            // give "Juarez #, 12". An empty calle shows "--".
            domicilio = pedido.getDomicilio().getCalle().equals("") ? "--" : pedido.getDomicilio().getCalle() + " #" + Objects.toString(pedido.getDomicilio().getNoInt(), "") + ", " + Objects.toString(pedido.getDomicilio().getNoExterior(), "");
            ciudad = pedido.getDomicilio().getCiudad().equals("") ? "--" : pedido.getDomicilio().getCiudad();
            colonia = pedido.getDomicilio().getColonia().equals("") ? colonia : pedido.getDomicilio().getColonia();
        }
        tvDomicilio.setText(domicilio);
        tvCiudad.setText(ciudad);
        tvColonia.setText(colonia);

        String nombreServicio = "";
        // The service name and icon are looked up in the VARGLOBAL service catalog with the
        // order's service value. With an empty catalog or no service, a prompt text and a default
        // icon are shown.
        if (VARGLOBAL.getListaServiciosEntrega().size() != 0 && pedido.getServicio() != null) {
            nombreServicio = VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getNombre();

            if (VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getImage() == null) {
                ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_no_imagen));
            } else {
                // The icon is stored as Base64 text; it is decoded to bytes and then to a Bitmap.
                // BitmapFactory returns null for bytes it cannot decode.
                byte[] icono = Base64.decode(VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getImage(), 0);
                Bitmap bImagen = BitmapFactory.decodeByteArray(icono, 0, icono.length);
                ivServicio.setImageBitmap(bImagen);
            }
        } else {
            nombreServicio = getString(R.string.seleccionar_servicio);
            ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_moto_servicios));
        }

        tvNombreServicio.setText(nombreServicio);

        // The discount total is the sum of every non-null descuentoMon among the first comanda's
        // dishes; for example, 1.25 and 0.50 give 1.75.
        BigDecimal descuento = BigDecimal.ZERO;

        for (Platillos platillos : pedido.getComandas().get(0).getPlatillos()) {
            if (platillos.getDescuentoMon() != null)
                descuento = descuento.add(platillos.getDescuentoMon());
        }

        // compareTo ignores scale, so a sum of 0.00 still counts as zero and hides the row,
        // whereas equals would not treat it as zero.
        llDescuento.setVisibility(descuento.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
        // Shown rounded to two decimals, half-up, so 1.005 displays as 1.01.
        tvDescuento.setText(String.valueOf(descuento.setScale(2, RoundingMode.HALF_UP)));

        llMonedaPedido.setVisibility(View.GONE);
        tvTituloMon.setVisibility(View.GONE);

        // The currency flag and symbol come from the order's monId; the symbol lookup in the
        // currency catalog must find an entry for it.
        MetodosGenerales.getInstance().getImgBandera(ivMonedaTotal, String.valueOf(pedido.getMonId()));

        tvTotal.setText(VARGLOBAL.getListaMonedas().get(pedido.getMonId()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(pedido.getTotalMon()));

        rvDetallePedio.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvDetallePedio.setLayoutManager(linearLayoutManager);
        adapterDetallePedido = new AdapterDetallePedido(getActivity());
        rvDetallePedio.setAdapter(adapterDetallePedido);

        // Dishes whose article id is 1 are left out of the displayed list, while the discount loop
        // above still counts them.
        ArrayList<Platillos> platillos = new ArrayList<>();
        for (Platillos p : pedido.getComandas().get(0).getPlatillos()) {
            if (p.getArtId() != 1) {
                platillos.add(p);
            }
        }
        adapterDetallePedido.setmDataSet(platillos);

        // Portrait lists the options in one column; landscape uses a two-column grid.
        rvOpciones.setHasFixedSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rvOpciones.setLayoutManager(linearLayoutManager1);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            rvOpciones.setLayoutManager(gridLayoutManager);
        }

        adapterOpciones = new AdapterOpciones(getActivity());
        rvOpciones.setAdapter(adapterOpciones);
        rvOpciones.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvOpciones, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // A click that comes sooner than the tiempoEspera resource after the last
                        // recorded click is dropped. The last click time is shared through
                        // VARGLOBAL with the other guarded buttons and is recorded only when a
                        // click goes through.
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                            // Preventing multiple clicks
                            return;
                        }
                        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

                        setOpcSelect(position);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );

        // Must follow the adapter creation above, because agregarOpciones fills adapterOpciones.
        agregarOpciones();
    }

    /**
     * Rebuilds the option entries; setOpcSelect acts on each entry's numeric id, not its position.
     * It also runs after status changes and through verificarPermisos, so the menu follows the
     * current status and permissions.
     */
    public void agregarOpciones() {

        listMenuOpcs = new ArrayList<>();

        if (origen.equals("listaPedido")) {
            listMenuOpcs.add(new ListMenuOpc(1, "Editar Domicilio", R.mipmap.cliente_blaco, ""));

            if (VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()) {
                listMenuOpcs.add(new ListMenuOpc(2, "Cancelar", R.mipmap.cancelar, ""));
            }

            // Abrir (status 4) or Marcar por Cobrar (any other status) appears only for orders
            // with a service or local orders. For example, status 4 with a service gives Abrir,
            // plus Cobrar further down if the sales close permission is set.
            if (pedido.getServicio() != null || pedido.getComandas().get(0).isPedidoLocal()) {
                if (pedido.getStatusGrupo() == 4) {
                    listMenuOpcs.add(new ListMenuOpc(4, "Abrir", R.drawable.comanda, ""));
                } else {
                    listMenuOpcs.add(new ListMenuOpc(6, "Marcar por Cobrar", R.mipmap.img_marcar_por_pagar, ""));
                }
            }
            // The icon reflects the printer preference; imprimiPedido uses the same preference to
            // pick the print path.
            listMenuOpcs.add(new ListMenuOpc(3, "Imprimir", !MY_PREFERENCES.isPrinterServer() ? R.mipmap.printer_bluetooth : R.mipmap.printer_server, ""));

            // Listo para Enviar is offered for non-local orders when the user may add to a
            // shipment or create one. setOpcSelect then requires the add permission specifically.
            if (!pedido.getComandas().get(0).isPedidoLocal()) {
                if (VARGLOBAL.getPermisos().getPedidos().isAgregaraenvio() || VARGLOBAL.getPermisos().getPedidos().isNuevoEnvio()) {
                    listMenuOpcs.add(new ListMenuOpc(8, "Listo para Enviar", R.mipmap.img_listo_para_enviar, ""));
                }
            }

            if (pedido.getStatusGrupo() == 4) {
                if (VARGLOBAL.getPermisos().getVentas().isCerrar()) {
                    listMenuOpcs.add(new ListMenuOpc(9, "Cobrar", R.drawable.cobrador, ""));
                }
            }

        } else if (origen.equals("detalles_envio")) {

            // In landscape, the shipment-details view gets an extra first entry with id 0 that
            // shows the service name and icon. Id 0 falls to the default branch of setOpcSelect,
            // which logs it.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                String lblServicio = getString(R.string.sin_servicio);
                int imgServicio = R.mipmap.img_moto_servicios;
                String icono = "";
                if (VARGLOBAL.getListaServiciosEntrega().size() > 0 && pedido.getServicio() != null) {
                    lblServicio = getString(R.string.servicio) + getString(R.string.saltoLinea) + VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getNombre();
                    // With a service, the entry carries the catalog's Base64 icon text and a
                    // fallback drawable id; when the service has no image, the icon text is empty.
                    imgServicio = VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getImage() != null ? R.mipmap.img_moto_servicios : R.mipmap.img_no_imagen;
                    icono = VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getImage() != null ? VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio()).getImage() : "";
                }
                listMenuOpcs.add(new ListMenuOpc(0, lblServicio, imgServicio, icono));
            }

            listMenuOpcs.add(new ListMenuOpc(1, "Editar Domicilio", R.mipmap.cliente_blaco, ""));
            listMenuOpcs.add(new ListMenuOpc(3, "Imprimir", !MY_PREFERENCES.isPrinterServer() ? R.mipmap.printer_bluetooth : R.mipmap.printer_server, ""));
        }

        adapterOpciones.setmDataSet(listMenuOpcs);
    }

    /**
     * opc is the adapter position, and the entry at that position supplies the action id.
     * Permissions are checked again here, at click time, not only when the list was built.
     */
    public void setOpcSelect(int opc) {
        switch (listMenuOpcs.get(opc).getIdOpcion()) {
            case 1:
                buscarCliente(true);
                break;
            case 2:
                if (!VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()) {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                } else {
                    dialogoConfirmacion("¿Quieres cancelar el pedido?", "Cancelar", "cancelarPedido");
                }
                break;
            case 3:
                imprimiPedido();
                break;
            case 4:
                if (!VARGLOBAL.getPermisos().getZonaMesa().isReabrirCuenta()) {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                } else {
                    dialogoConfirmacion("¿Quieres reabrir el pedido?", "Reabrir", "reabrirCuenta");
                }
                break;
            case 6:
                if (!VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta()) {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                } else {
                    dialogoConfirmacion("¿Quieres marcar por cobrar el pedido?", "Marcar por Cobrar", "marcarPagar");
                }
                break;
            case 8:
                if (!VARGLOBAL.getPermisos().getPedidos().isAgregaraenvio()) {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                } else {
                    llamadasWS("getEnvios");
                }
                break;
            case 9:
                if (pedido.getStatusGrupo() == 4) {
                    if (VARGLOBAL.getPermisos().getVentas().isCerrar()) {
                        dialogoPagar();
                    } else {
                        METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                    }
                }

                break;
            default:
                Log.e("La opcione ", "Que se seleciono es " + listMenuOpcs.get(opc).getIdOpcion());
                break;
        }

        // In portrait, the options panel is open whenever an entry is tapped, so this toggle
        // closes it again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            verOpciones();
        }
    }

    /**
     * Portrait only: rlOpciones and btnOpciones are bound only in that orientation, so a call in
     * landscape would hit null fields. It toggles the panel's visibility and the button label.
     */
    public void verOpciones() {
        boolean entraEnAnimacion = rlOpciones.getVisibility() == View.VISIBLE;

        if (!entraEnAnimacion) {
            animarLayout(true);
            rlOpciones.setVisibility(View.VISIBLE);
            btnOpciones.setText("Ocultar Opciones");
        } else {
            animarLayout(false);
            rlOpciones.setVisibility(View.GONE);
            btnOpciones.setText("Mostrar Opciones");
        }
    }

    /**
     * Passing true slides the panel up from one own-height below its place; passing false slides
     * it down by the parent's height. Both run for 100 ms.
     */
    private void animarLayout(boolean entraEnAnimacion) {
        AnimationSet as = new AnimationSet(true);
        Animation animation = null;
        if (entraEnAnimacion) {
            // desde la parte inferior, hacia arriba
            animation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                    );
        } else {
            // desde la parte superior, hacia abajo
            animation =
                    new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
                    );
        }
        // duracion de la animacion en milisegundos
        animation.setDuration(100);
        as.addAnimation(animation);
        // The controller staggers child animations by 0.25 of the 100 ms duration, which is 25 ms;
        // the panel also starts the animation on itself directly.
        LayoutAnimationController controller = new LayoutAnimationController(as, 0.25f);
        rlOpciones.setLayoutAnimation(controller);
        rlOpciones.startAnimation(animation);
    }

    /**
     * Active only for origen "listaPedido". It opens the service picker with the current service
     * id, or -1 when there is none; with an empty catalog, a warning is shown instead.
     */
    public void cambiarServicioEntrega() {

        if (origen.equals("listaPedido")) {
            if (VARGLOBAL.getListaServiciosEntrega().size() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("origen", "detalles_pedido");
                bundle.putInt("idSerEntrega", pedido.getServicio() == null ? -1 : pedido.getServicio());

                DialogoVerServicios selectServicio = new DialogoVerServicios();
                selectServicio.setArguments(bundle);
                selectServicio.show(getFragmentManager(), "dialogo_ver_servicios");
            } else {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes servicios de entrega registrados.", getActivity(), 0);
            }
        }
    }

    /**
     * Static entry for the chosen service, applied to the stored instance. A request is sent only
     * when the choice changes: a new service with none set, a different service, or null while one
     * is set (removal). Choosing the same service again, or null with none set, sends nothing.
     */
    public static void setServicio(Integer newServicio) {
        Log.e("El servicio", "Que se selecciono Previamente fue " + newServicio);
        Integer servicioActual = detallesPedido.pedido.getServicio();
        // Stored before llamadasWS because both the request and its reply message read
        // newServicio.
        detallesPedido.newServicio = newServicio;
        if (newServicio != null) {
            if (servicioActual != null) {
                if (!newServicio.equals(servicioActual)) {
                    detallesPedido.llamadasWS("asignarServicioAPedido");
                }
            } else {
                detallesPedido.llamadasWS("asignarServicioAPedido");
            }
        } else {
            if (detallesPedido.pedido.getServicio() != null) {
                detallesPedido.llamadasWS("asignarServicioAPedido");
            }
        }
    }

    /**
     * Returns to where the screen came from: the order list for "listaPedido", or DetallesEnvio
     * with the same envio and opcSelect arguments for "detalles_envio". The click guard applies to
     * both branches, but only the list branch records the click time.
     */
    public void salir() {

        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            // Preventing multiple clicks
            return;
        }

        METODOS_GENERALES.setWindowSoftInputMode(getActivity(), false);

        if (origen.equals("listaPedido")) {

            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            Fragment pedidosEnvios = new PedidoEnvio();
            Bundle bundle = new Bundle();
            bundle.putString("origen", "inicio");
            pedidosEnvios.setArguments(bundle);
            METODOS_GENERALES.startIntent(pedidosEnvios, "pedido_envi0", getFragmentManager().beginTransaction());

        } else if (origen.equals("detalles_envio")) {
            Bundle bundle = new Bundle();
            // Passes back the shipment and the selected index from the arguments, so DetallesEnvio
            // reopens on the same shipment.
            bundle.putParcelable("envio", getArguments().getParcelable("envio"));
            bundle.putInt("opcSelect", getArguments().getInt("opcSelect"));

            Fragment detallesEnvios = new DetallesEnvio();
            detallesEnvios.setArguments(bundle);
            METODOS_GENERALES.startIntent(detallesEnvios, "detalle_pedido", getFragmentManager().beginTransaction());
        }
    }

    /**
     * Static back action on the stored instance, with the same checks as salir.
     */
    public static void back() {
        detallesPedido.salir();
    }

    /**
     * Rebuilds the options on the stored instance so the menu reflects the current permissions.
     */
    public static void verificarPermisos() {
        detallesPedido.agregarOpciones();
    }

    /**
     * With guardarCliente true, the order's current client, phone and address (empty strings when
     * there is no address) are stored in VARGLOBAL as the client being edited, tagged
     * "detallePedido". With false, the client already stored there is reused. Either way,
     * DEnviarPedidos opens with the order and both origins.
     */
    public void buscarCliente(boolean guardarCliente) {

        if (guardarCliente) {
            Domicilio domicilio = pedido.getDomicilio();
            ObjClienteSelect.DatosCliente datosCliente;
            datosCliente = new ObjClienteSelect.DatosCliente(pedido.getCliente(),
                    domicilio == null ? "" : domicilio.getCalle(),
                    domicilio == null ? "" : domicilio.getNoExterior(),
                    domicilio == null ? "" : domicilio.getNoInt(),
                    domicilio == null ? "" : domicilio.getColonia(),
                    domicilio == null ? "" : domicilio.getCiudad(),
                    domicilio == null ? "" : domicilio.getEstado(),
                    pedido.getTelefono(),
                    domicilio == null ? "" : domicilio.getCodigoPostal(),
                    "",
                    ""
            );

            // The first argument is true for non-local orders; the client id comes from the order.
            ObjClienteSelect objClienteSelect = new ObjClienteSelect(!pedido.getComandas().get(0).isPedidoLocal(),
                    pedido.getCliId(),
                    datosCliente,
                    "detallePedido");

            VARGLOBAL.setClienteEnvio(objClienteSelect);
        }

        Bundle bundle = new Bundle();
        bundle.putString("origen", "detallePedido");
        bundle.putString("origenPrincipal", origen);
        bundle.putParcelable("pedido", pedido);

        // The shipment-details origin also passes the envio, so the flow can return to that
        // shipment.
        if (origen.equals("detalles_envio")) {
            bundle.putParcelable("envio", getArguments().getParcelable("envio"));
        }

        FragmentManager fragmentManager = getFragmentManager();
        DEnviarPedidos enviarPedidos = new DEnviarPedidos();
        enviarPedidos.setArguments(bundle);
        enviarPedidos.show(fragmentManager, "enviar_pedido");
    }

    /**
     * Static entry that receives the edited address and client. It clears the stored client
     * selection, so onCreateView will not reopen the editor, keeps the values on the instance and
     * sends asignarDomicilioAPedido. The fields must be set first, because the request sends them
     * and the success reply copies them into pedido.
     */
    public static void setNuevoDomicilio(EnviarComanda.Domicilio domicilio, int idClnt, String cliente, String telefono) {
        VariablesGlobales.getInstance().setClienteEnvio(null);
        detallesPedido.newDomicilio = domicilio;
        detallesPedido.idClnt = idClnt;
        detallesPedido.nombreCliente = cliente;
        detallesPedido.telCli = telefono;
        detallesPedido.llamadasWS("asignarDomicilioAPedido");
    }

    /**
     * Converts the pending EnviarComanda.Domicilio into the model Domicilio with id 0. It is valid
     * only after setNuevoDomicilio has set newDomicilio.
     */
    public Domicilio getDomicilio() {
        return new Domicilio(0, newDomicilio.getCalle(),
                newDomicilio.getEstado(),
                newDomicilio.getNoExterior(),
                newDomicilio.getNoInt(),
                newDomicilio.getCodigoPostal(),
                newDomicilio.getPais(),
                newDomicilio.getLocalidad(),
                newDomicilio.getColonia(),
                newDomicilio.getCiudad());
    }

    /**
     * Shows a yes/no dialog whose accept action depends on tarea: "marcarPagar" sends
     * cerrarCuenta, "reabrirCuenta" sends abrirCuenta, and "cancelarPedido" opens the motive
     * picker. The dialog is not cancelable, so only its two buttons close it.
     */
    public void dialogoConfirmacion(String info, String titulo, String tarea) {
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar, btnCancelar;
        TextView tvTitulo, tvInfo;
        ImageView ivDialogo;

        btnAceptar = (LinearLayout) mView.findViewById(R.id.btnAceptar);
        btnCancelar = (LinearLayout) mView.findViewById(R.id.btnCancelar);
        tvTitulo = (TextView) mView.findViewById(R.id.tvTitulo);
        tvInfo = (TextView) mView.findViewById(R.id.tvInfo);
        ivDialogo = (ImageView) mView.findViewById(R.id.ivDialogo);

        tvInfo.setText(info);
        tvTitulo.setText(titulo);
        ivDialogo.setImageDrawable(getResources().getDrawable(R.drawable.ayuda));

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));

        // Registered in VARGLOBAL while open; each button clears the reference again before
        // acting.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (tarea.equals("marcarPagar")) {
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    llamadasWS("cerrarCuenta");
                } else if (tarea.equals("reabrirCuenta")) {
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    llamadasWS("abrirCuenta");
                } else if (tarea.equals("cancelarPedido")) {
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    cancelarPlatillos();
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tarea.equals("cancelarPedido") || tarea.equals("marcarPagar") || tarea.equals("reabrirCuenta")) {
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                }
            }
        });
    }

    /**
     * Checks the cancel permission again, then opens DialogoMotivo. The cancel request is sent
     * only once respuestaCancelar receives a motive.
     */
    public void cancelarPlatillos() {
        if (VARGLOBAL.getPermisos().getGeneral().isCancelarCuenta()) {
            Bundle bundle = new Bundle();
            bundle.putString("origen", "detallePedido");

            DialogoMotivo selectServicio = new DialogoMotivo();
            selectServicio.setArguments(bundle);
            selectServicio.show(getFragmentManager(), "dialogo_Motivo");
        } else {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
        }
    }

    /**
     * Static entry that takes the chosen motive id. The id is stored before cancelarComanda, which
     * sends it together with the first comanda's id.
     */
    public static void respuestaCancelar(int idMotivo) {
        detallesPedido.idMotivoCancelar = idMotivo;
        detallesPedido.llamadasWS("cancelarComanda");
    }

    /**
     * Server printing sends a single request. Bluetooth printing first fetches the print bytes,
     * then prints on the device. respuestaGetFormato closes the progress dialog opened here, or
     * the error branch of setDataToArrayList does if the fetch fails.
     */
    public void imprimiPedido() {
        if (MY_PREFERENCES.isPrinterServer()) {
            llamadasWS("imprimirPedido");
        } else {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Cuentas....");
            llamadasWS("getFormatoPedidoDomicilio");
        }
    }

    /**
     * Prints formato on a background thread, because connecting and writing to the printer block.
     * Results are posted to the main looper, since dialogs must be shown on the UI thread. Empty
     * bytes skip the printer and show the error.
     */
    public void respuestaGetFormato() {

        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (formato.length > 0) {
                    CfgImpresorasBT.conexion(getActivity());
                    // The copy count comes from the printer configuration. The result decides
                    // between the success and error dialogs, and the printer is disconnected after
                    // either.
                    boolean res = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getPedidomovilcopias());

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!res) {
                                String info = "Error de Impresion" + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                                METODOS_GENERALES.errorDialogo("", info, getActivity(), 3);
                            } else {
                                METODOS_GENERALES.dlgAdvertencia("", "Pedido impreso correctamente en Bluetooth.", getActivity(), 1);
                            }
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });

                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            METODOS_GENERALES.dialogoProgressCircularStop();
                            String info = "Error de Impresion" + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                            METODOS_GENERALES.errorDialogo("", info, getActivity(), 3);

                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Multiplies monto by the rate of currency id 1 and rounds to 2 decimals. It then divides by
     * the origin currency's rate with DECIMAL64 precision and rounds to 2 decimals again. Example:
     * monto 10 with rate 20 for id 1 gives 200.00; an origin rate of 1 keeps 200.00, and an origin
     * rate of 18.5 gives 10.81. A zero origin rate throws ArithmeticException.
     */
    public BigDecimal cambioMoneda(int idMonedaOrigen, BigDecimal monto) {

        Monedas monedaOrigen = VARGLOBAL.getListaMonedas().get(idMonedaOrigen);

        BigDecimal montoPedido = monto.multiply(VARGLOBAL.getListaMonedas().get(1).getTipoCambio())
                .setScale(2, RoundingMode.HALF_UP).divide(monedaOrigen.getTipoCambio(),
                        MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP);

        return montoPedido;
    }

    /**
     * Hands the matching shipments to DialogoListarEnvios for the user to pick one.
     */
    public void seleccionarEnvios() {

        Bundle parametros = new Bundle();
        parametros.putParcelableArrayList("lista", listaEnvios);
        FragmentManager fragmentManager = getFragmentManager();
        DialogoListarEnvios dialogoListarEnvios = new DialogoListarEnvios();
        dialogoListarEnvios.setArguments(parametros);
        dialogoListarEnvios.show(fragmentManager, "dialogoListaEnvios");

    }

    /**
     * Static entry that receives the chosen shipment position and rechecks the permission. The
     * order is assigned only if its price equals the shipment price as an int; otherwise a
     * mismatch warning is shown.
     */
    public static void setEnvioSeleccionado(int posicion) {

        if (!VariablesGlobales.getInstance().getPermisos().getPedidos().isAgregaraenvio()) {
            detallesPedido.METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", detallesPedido.getActivity());
        } else {
            detallesPedido.posEnvioSelect = posicion;
            if (detallesPedido.pedido.getPrecio() == detallesPedido.listaEnvios.get(posicion).getPrecio().intValue()) {
                detallesPedido.llamadasWS("asignarPedido");
            } else {
                detallesPedido.METODOS_GENERALES.dlgAdvertencia("Advertencia", detallesPedido.getString(R.string.precio_pedido_diferente_a_envio), detallesPedido.getActivity(), 0);
            }
        }
    }

    /**
     * Marks this order as selected in listaSelectPedidos and records its index for CrearEnvio.
     * Example: grmIds 10, 12 and 15 with this order at 12 give opcSelect 1. If the order is
     * absent, nothing is marked and the index equals the list size.
     */
    public void mostrarCrearEnvio() {
        int select = 0;

        for (ListaSelectPedidos p : listaSelectPedidos) {
            if (p.getGrmId() == pedido.getGrmId()) {
                p.setSelect(true);
                break;
            }
            select++;
        }

        Bundle bundle = new Bundle();
        bundle.putString("origen", "detallePedido");
        bundle.putString("origenPrincipal", origen);
        bundle.putParcelable("pedido", pedido);
        bundle.putParcelableArrayList("lista", listaSelectPedidos);
        bundle.putInt("opcSelect", select);

        Fragment crearEnvio = new CrearEnvio();
        crearEnvio.setArguments(bundle);
        MetodosGenerales.getInstance().startIntent(crearEnvio, "crear_envio", getFragmentManager().beginTransaction());

    }

    /**
     * Click-guarded entry to the order-number dialog.
     */
    public void cambiarNumOrden() {

        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            // Preventing multiple clicks
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        dialogoAgregarNombre();
    }

    /**
     * Edits the order number in a dialog prefilled with the current value (empty if none) and
     * fully selected, so typing replaces it. Accept and the keyboard action both hide the
     * keyboard, close the dialog and send setOrdenGrupoMesa. Cancel drops the field reference.
     */
    public void dialogoAgregarNombre() {

        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_add_dato, null);
        ImageView ivDialogo;
        TextView tvTitulo;
        LinearLayout btnCancelar, btnAceptar;
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.dialog_completo);

        btnCancelar = (LinearLayout) mView.findViewById(R.id.btnCancelar);
        btnAceptar = (LinearLayout) mView.findViewById(R.id.btnAceptar);
        edtNumOrden = (EditText) mView.findViewById(R.id.edtNombreMesa);
        edtNumOrden.requestFocus();
        edtNumOrden.setText(pedido.getOrden() == null ? "" : pedido.getOrden());
        edtNumOrden.selectAll();
        ivDialogo = (ImageView) mView.findViewById(R.id.ivDialogo);
        tvTitulo = (TextView) mView.findViewById(R.id.tvTitulo);

        tvTitulo.setText("Número Orden");
        ivDialogo.setImageResource(R.mipmap.cliente_blaco);
        ivDialogo.setVisibility(View.GONE);

        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        // The soft input mode is set on the window before show, so the keyboard opens with the
        // dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));

        VARGLOBAL.setAlertDialog(alertDialog);

        edtNumOrden.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only Done, sends the update.
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtNumOrden);
                alertDialog.cancel();
                llamadasWS("setOrdenGrupoMesa");
                return true;
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                edtNumOrden = null;
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtNumOrden);
                alertDialog.cancel();
                llamadasWS("setOrdenGrupoMesa");
            }
        });

        edtNumOrden.setFocusable(true);
    }

    //TODO llamadas al servidor
    public void llamadasWS(String tarea) {
        // Each task string builds a new Presentador bound to the callback for the reply type it
        // expects (object, string, boolean or list). The payload is wrapped with the task name,
        // which comes back as tarea in the callback. Most tasks open a progress dialog here;
        // getFormatoPedidoDomicilio relies on the one opened by imprimiPedido. Unknown task
        // strings do nothing.
        if (tarea.equals("cerrarCuenta")) {
            presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Marcando por pagar...");
            ArrayList<Object> obj = new ArrayList<>();
            // The payload is the account id as an int, followed by false.
            obj.add((int) pedido.getGrmId());
            obj.add(false);
            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestObjectFromServer(objectPeticion, tarea);
        } else if (tarea.equals("abrirCuenta")) {
            presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Abriendo Cuenta...");
            ObjectPeticion objectPeticion = new ObjectPeticion((int) pedido.getGrmId(), tarea, getActivity());
            presentador.requestStringFromServer(objectPeticion, tarea);
        } else if (tarea.equals("cancelarComanda")) {
            presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cancelando Pedido.");
            ArrayList<Object> obj = new ArrayList<>();
            // Payload: the first comanda's id, then the motive chosen in DialogoMotivo.
            obj.add(pedido.getComandas().get(0).getId());
            obj.add(idMotivoCancelar);

            Log.e("El tipo de", "Motivo es *********** " + idMotivoCancelar);

            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestBooleanFromServer(objectPeticion, tarea);
        } else if (tarea.equals("getFormatoPedidoDomicilio")) {
            presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            ObjectPeticion objectPeticion = new ObjectPeticion(pedido.getGrmId(), tarea, getActivity());
            presentador.requestArrayListFromServer(objectPeticion, tarea);
        } else if (tarea.equals("asignarDomicilioAPedido")) {
            presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Editando Domicilio.");
            ArrayList<Object> obj = new ArrayList<>();
            // Payload order: account id, client id, client name, phone, new address.
            obj.add(pedido.getGrmId());
            obj.add(idClnt);
            obj.add(nombreCliente);
            obj.add(telCli);
            obj.add(newDomicilio);
            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestBooleanFromServer(objectPeticion, tarea);
        } else if (tarea.equals("imprimirPedido")) {
            presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Pedido.");
            ObjectPeticion objectPeticion = new ObjectPeticion(pedido.getGrmId(), tarea, getActivity());
            presentador.requestBooleanFromServer(objectPeticion, tarea);
        } else if (tarea.equals("getEnvios")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Envíos...");
            presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            ObjectPeticion objectPeticion = new ObjectPeticion(0, tarea, getActivity());
            presentador.requestArrayListFromServer(objectPeticion, tarea);
        } else if (tarea.equals("asignarPedido")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Asignando Pedido...");
            presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList<Object> obj = new ArrayList<>();
            obj.add(pedido.getGrmId());
            // Uses the posEnvioSelect set by setEnvioSeleccionado to pick the shipment id.
            obj.add(listaEnvios.get(posEnvioSelect).getId());
            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestBooleanFromServer(objectPeticion, tarea);
        } else if (tarea.equals("getPedidos")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedidos.");
            presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            ObjectPeticion objectPeticion = new ObjectPeticion(2, tarea, getActivity());
            presentador.requestArrayListFromServer(objectPeticion, tarea);
        } else if (tarea.equals("asignarServicioAPedido")) {
            presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            // Message choice: a null newServicio means removal, no current service means a first
            // assignment, and anything else is a change.
            String mensaje = newServicio == null ? "Cancelando Servicio..." : pedido.getServicio() == null ? "Asignando Servicio..." : "Cambiando Servicio...";
            METODOS_GENERALES.progressCircularStar(getActivity(), mensaje);
            ArrayList<Object> obj = new ArrayList<>();
            obj.add(pedido.getGrmId());
            // Sends -1 when the service is being removed, the same value the picker receives when
            // there is no service.
            obj.add(newServicio == null ? -1 : newServicio);
            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestObjectFromServer(objectPeticion, tarea);
        } else if (tarea.equals("setOrdenGrupoMesa")) {
            presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            METODOS_GENERALES.progressCircularStar(getActivity(), "Editando Num. Orden");
            ArrayList<Object> obj = new ArrayList<>();
            // Here the text comes first and the account id second, unlike the other payloads;
            // edtNumOrden must still hold the dialog's field.
            obj.add(edtNumOrden.getText().toString());
            obj.add(pedido.getGrmId());
            ObjectPeticion objectPeticion = new ObjectPeticion(obj, tarea, getActivity());
            presentador.requestBooleanFromServer(objectPeticion, tarea);
        }
    }

    /**
     * For cerrarCuenta, a SUCCESSFUL result sets status 4 and rebuilds the menu, which can then
     * offer Abrir and, with permission, Cobrar. For asignarServicioAPedido, the reply body is the
     * whole updated order, which is parsed into pedido and rendered again.
     */
    @Override
    public void setDataToObject(String statusCallWS, String codigo, String tarea) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            if (tarea.equals("cerrarCuenta")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                CerrarCuenta cerrarCuenta = gson.fromJson(statusCallWS, new TypeToken<CerrarCuenta>() {
                }.getType());
                if (cerrarCuenta.getResult().equals("SUCCESSFUL")) {
                    pedido.setStatusGrupo(4);
                    agregarOpciones();
                    METODOS_GENERALES.dlgAdvertencia("Marcar por Cobrar", "Cuenta marcada por cobrar correctamente", getActivity(), 2);
                } else {
                    METODOS_GENERALES.errorDialogo("", "Detalle al marcar por cobrar la cuenta:  " + cerrarCuenta.getResult(), getActivity(), 3);
                }
            } else if (tarea.equals("asignarServicioAPedido")) {
                Log.e("La respues ", "Es la sigueinte " + statusCallWS);
                METODOS_GENERALES.dialogoProgressCircularStop();
                String mensaje = newServicio == null ? "Servicio cancelado correctamente" : "Servicio asignado correctamente";
                METODOS_GENERALES.dlgAdvertencia("", mensaje, getActivity(), 1);
                // The reply replaces the local order object entirely before inicializarDatos
                // redraws every view and list.
                pedido = gson.fromJson(statusCallWS, new TypeToken<ListarPedidos>() {
                }.getType());
                inicializarDatos();
            }
        } else {
            // The same error handling appears in all four callbacks: a connection failure gives a
            // toast, while 401 and other codes give dialogs. The progress dialog closes on every
            // non-200 reply.
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    /**
     * A successful abrirCuenta sets status 1. The menu then offers Marcar por Cobrar again instead
     * of Abrir (for orders with a service or local orders) and no longer offers Cobrar.
     */
    @Override
    public void setDataToString(String statusCallWS, String codigo, String tarea) {
        if (codigo.equals("200")) {
            if (tarea.equals("abrirCuenta")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                if (statusCallWS.equals("SUCCESSFUL")) {
                    pedido.setStatusGrupo(1);
                    agregarOpciones();
                    METODOS_GENERALES.dlgAdvertencia("Abrir Cuenta", "Cuenta abierta correctamente", getActivity(), 2);
                } else {
                    METODOS_GENERALES.errorDialogo("", "Detalle al Abrir la cuenta:  ", getActivity(), 3);
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    /**
     * Closes the progress dialog for every 200 reply before branching on tarea.
     */
    @Override
    public void setDataToBoolean(Boolean statusCallWS, String codigo, String tarea) {
        if (codigo.equals("200")) {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (tarea.equals("cancelarComanda")) {
                // A successful cancellation returns to the order list.
                if (statusCallWS) {
                    METODOS_GENERALES.dlgAdvertencia("", "Pedido cancelado correctamente.", getActivity(), 1);
                    Fragment pedidosEnvios = new PedidoEnvio();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    pedidosEnvios.setArguments(bundle);
                    METODOS_GENERALES.startIntent(pedidosEnvios, "fragment_content_menu", getFragmentManager().beginTransaction());
                } else {
                    METODOS_GENERALES.mostrarToast("Error al cancelar el Pedido, vuleve a intentarlo.", "short", getActivity());
                }
            } else if (tarea.equals("asignarDomicilioAPedido")) {
                if (statusCallWS) {
                    METODOS_GENERALES.dlgAdvertencia("", "Domicilio Editado correctamente.", getActivity(), 1);
                    // The pending values from setNuevoDomicilio are applied to pedido only after
                    // the server confirms, and then the views are redrawn.
                    pedido.setDomicilio(getDomicilio());
                    pedido.setCliente(nombreCliente);
                    pedido.setTelefono(telCli);

                    inicializarDatos();
                } else {
                    METODOS_GENERALES.mostrarToast("Error al editar el domicilio al Pedido, vuleve a intentarlo.", "short", getActivity());
                }
            } else if (tarea.equals("imprimirPedido")) {
                if (statusCallWS) {
                    METODOS_GENERALES.dlgAdvertencia("", "Pedido impreso correctamente.", getActivity(), 1);
                } else {
                    String info = "Error de Impresion" + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                    METODOS_GENERALES.errorDialogo("", info, getActivity(), 3);
                }
            } else if (tarea.equals("asignarPedido")) {
                // On true, the confirmation names the shipment at AdapterEnviosDetalle.getSelect()
                // and returns to the order list; on false, only the progress dialog closes.
                if (statusCallWS) {
                    METODOS_GENERALES.dlgAdvertencia("", "Pedido asignado correctamente al envío #" + listaEnvios.get(AdapterEnviosDetalle.getSelect()).getId(), getActivity(), 1);
                    Fragment pedidoEnvio = new PedidoEnvio();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    pedidoEnvio.setArguments(bundle);
                    METODOS_GENERALES.startIntent(pedidoEnvio, "pedido_envio", getFragmentManager().beginTransaction());
                }
            } else if (tarea.equals("setOrdenGrupoMesa")) {
                // Starts with the failure text. On success, the new number from the dialog field
                // is written to pedido and the label, and the text switches to the success
                // message.
                String mensaje = "Algo salió mal. Inténtalo nuevamente.";
                if (statusCallWS) {
                    pedido.setOrden(edtNumOrden.getText().toString());
                    tvOrden.setText(edtNumOrden.getText().toString());

                    mensaje = "Se realizó el cambio de número de orden correctamente.";
                }

                METODOS_GENERALES.dlgAdvertencia("Número Orden", mensaje, getActivity(), 4);
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    /**
     * Handles list-type replies: the print bytes, the matching shipments and the candidate orders
     * for a new shipment.
     */
    @Override
    public void setDataToArrayList(String statusCallWS, String codigo, String tarea) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            if (tarea.equals("getFormatoPedidoDomicilio")) {

                // Gson reads a JSON number array into byte[].
                formato = new Gson().fromJson(statusCallWS, new TypeToken<byte[]>() {
                }.getType());

                respuestaGetFormato();
            } else if (tarea.equals("getEnvios")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                listaEnvios = new ArrayList<>();
                ArrayList<Envios> envios = gson.fromJson(statusCallWS, new TypeToken<ArrayList<Envios>>() {
                }.getType());
                // A shipment matches when its service equals the order's (Objects.equals treats
                // two nulls as equal) and its price as an int equals the order's price. For
                // example, an order with service 2 and price 50 keeps only shipments with service
                // 2 and price 50.
                for (Envios e : envios) {
                    if (Objects.equals(e.getServicio(), pedido.getServicio()) && e.getPrecio().intValue() == pedido.getPrecio()) {
                        listaEnvios.add(e);
                    }
                }

                // With no matching shipment, the flow switches to creating one by fetching
                // candidate orders; otherwise the user picks from the matches.
                if (listaEnvios.size() == 0) {
                    Log.e("++++++++", "SIN ENVIOS ");
                    llamadasWS("getPedidos");
                } else {
                    Log.e("++++++++", "CON ENVIOS ");
                    seleccionarEnvios();
                }

            } else if (tarea.equals("getPedidos")) {
                // Each candidate order is wrapped as a ListaSelectPedidos. If there are none, or
                // none remain after filtering, a toast is shown and the screen returns to the
                // order list.
                METODOS_GENERALES.dialogoProgressCircularStop();
                listaSelectPedidos = new ArrayList<>();
                ArrayList<ListaSelectPedidos> listaPedidos = new ArrayList<>(); // from each order, so comandaStatus is its comandas[0].status
                for (ListarPedidos p : gson.<ArrayList<ListarPedidos>>fromJson(statusCallWS, new TypeToken<ArrayList<ListarPedidos>>() {
                }.getType())) listaPedidos.add(new ListaSelectPedidos(p));
                if (listaPedidos.size() == 0) {
                    METODOS_GENERALES.mostrarToast("Sin Pedidos Foráneos.", "short", getActivity());
                    Fragment pedidoEnvio = new PedidoEnvio();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    pedidoEnvio.setArguments(bundle);
                    METODOS_GENERALES.startIntent(pedidoEnvio, "pedido_envio", getFragmentManager().beginTransaction());
                } else {
                    listaSelectPedidos.addAll(listaPedidos);

                    // Every selection is cleared, so mostrarCrearEnvio marks only this order.
                    for (ListaSelectPedidos p : listaSelectPedidos) {
                        p.setSelect(false);
                    }

                    // With kitchen-monitor validation on, only orders whose statusGrupo is 1 are
                    // kept. Removal goes through the iterator to avoid
                    // ConcurrentModificationException.
                    if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                        Iterator<ListaSelectPedidos> pedidoFor = listaSelectPedidos.iterator();
                        while (pedidoFor.hasNext()) {
                            if (pedidoFor.next().getStatusGrupo() != 1) {
                                pedidoFor.remove();
                            }
                        }
                    }

                    if (listaSelectPedidos.size() > 0) {
                        mostrarCrearEnvio();
                    } else {
                        METODOS_GENERALES.mostrarToast("Sin Pedidos Preparados.", "short", getActivity());
                        Fragment pedidoEnvio = new PedidoEnvio();
                        Bundle bundle = new Bundle();
                        bundle.putString("origen", "inicio");
                        pedidoEnvio.setArguments(bundle);
                        METODOS_GENERALES.startIntent(pedidoEnvio, "pedido_envio", getFragmentManager().beginTransaction());
                    }
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    /**
     * Confirms collection. On accept, the account id and origin "pedidos" are stored in VARGLOBAL
     * as CuentaDatosVenta before DialogoLoginJalralio opens. It is reached only from option 9,
     * which setOpcSelect allows when the status is 4 and the user may close sales.
     */
    public void dialogoPagar() {
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        ImageView ivDialogo = mView.findViewById(R.id.ivDialogo);
        LinearLayout btnAceptar, btnCancelar;
        TextView tvTitulo, tvInfo;
        btnAceptar = mView.findViewById(R.id.btnAceptar);
        btnCancelar = mView.findViewById(R.id.btnCancelar);
        tvTitulo = mView.findViewById(R.id.tvTitulo);
        tvInfo = mView.findViewById(R.id.tvInfo);

        tvInfo.setText("¿Quieres cobrar la cuenta?");
        tvTitulo.setText("Cuenta por cobrar");
        ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.dinero));

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
                CuentaDatosVenta cuentaDatosVenta = new CuentaDatosVenta();
                cuentaDatosVenta.setGrmId(pedido.getGrmId());
                cuentaDatosVenta.setOrigen("pedidos");
                VARGLOBAL.setCuentaDatosVenta(cuentaDatosVenta);

                DialogoLoginJalralio dialogoLoginJalralio = new DialogoLoginJalralio();
                dialogoLoginJalralio.show(getFragmentManager(), "dialogoSeleccionVendedor");

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VARGLOBAL.setAlertDialog(null);
                alertDialog.cancel();
            }
        });

    }
}
