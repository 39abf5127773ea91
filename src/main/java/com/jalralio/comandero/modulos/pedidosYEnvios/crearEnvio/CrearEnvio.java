/*
 * Groups delivery orders into one shipment assigned to a chosen courier, with a change amount
 * converted by the current currency's exchange rate. It starts from a parcelled order list in its
 * arguments and can narrow it to one delivery service; an adapter tracks the selection while
 * calcularTotal sums the selected totals. Accepting sends a create request through a Presentador.
 * On success it either leaves, lets the server print, or runs a local Bluetooth print loop that
 * fetches and prints each order's format one at a time. Several fields are static so that static
 * entry points (back, calcularTotal, setServicioSelect) reach the instance last created in
 * onCreateView.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.ObjetoCrearEnvio;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CrearEnvio extends Fragment implements View.OnClickListener, Peticiones.MainViewBoolean, Peticiones.MainViewList{

    /**
     * Most recently created instance, assigned in onCreateView; the static methods call through
     * it, so they act on whichever screen was created last.
     */
    private static CrearEnvio crearEnvio;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_SHARED = MySharedPreferences.getInstance();
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();
    /**
     * Presenter for print-format requests; its replies arrive in setDataToArrayList.
     */
    private static Presentador presentadorArray;
    private CallWS callWS;
    private static EditText edtRepartidor;
    private ImageView btnRegresar;
    private EditText edtCambio, edtFecha;
    private LinearLayout btnCancelar, btnAceptar;
    private static TextView tvTotal;
    /**
     * General holds every order received in the arguments. Validos holds copies of those that
     * match the current service filter; the adapter shows it, and the total and the request read
     * it.
     */
    private static ArrayList<ListaSelectPedidos> listPedidosGeneral, listPedidosValidos;
    private AdapterListEnvios adapterEnvio;
    /**
     * Courier chosen in the selection dialog; its id goes into the shipment request.
     */
    private static Vendedores repartidor;
    private RecyclerView rvPedidos;
    /**
     * Raw print bytes for the order currently being printed, filled by setDataToArrayList and
     * consumed by respuestaGetFormato.
     */
    private byte[] formato;
    /**
     * Built on accept and kept so the print loop can read the order ids it contains.
     */
    private ObjetoCrearEnvio objetoCrearEnvio;
    /**
     * Index of the next order in objetoCrearEnvio to fetch and print; reset to 0 before each print
     * run.
     */
    private int numPedido;
    private ImageView ivServicio;
    private LinearLayout llServicios;
    private TextView tvNombreServicio;

    //Valor por defecto null, los demas valores son los fijados
    private Integer idServicio = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.crear_envio, container, false);
        VARGLOBAL.setVista("CrearEnvio");
        // Publish this instance for the static entry points before anything else can call them.
        crearEnvio = this;
        callWS = new CallWS(getActivity());
        presentadorArray = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        inicializarComponentes(v);
        // On recreation the lists come back in onViewStateRestored instead; it runs after this
        // method, so adapterEnvio already exists there.
        if (savedInstanceState == null) {
            llenarDatos();
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lists, adapter selection state and service filter are saved. A null idServicio is stored
        // as -1 because a Bundle int cannot hold null, and without an adapter the defaults 0, 0, 1
        // and -1 are written.
        outState.putParcelableArrayList("listGeneral", listPedidosGeneral);
        outState.putParcelableArrayList("listValidos", listPedidosValidos);
        outState.putInt("conSelect", adapterEnvio != null ? adapterEnvio.getContSelect() : 0);
        outState.putInt("numPrecio", adapterEnvio != null ? adapterEnvio.getNumPrecio() : 0);
        outState.putInt("monId", adapterEnvio != null ? adapterEnvio.getMonId() : 1);
        outState.putInt("opcSelect", adapterEnvio != null ? adapterEnvio.getOpcSelect() : -1);
        outState.putInt("idServicio", idServicio != null ? idServicio : -1);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            listPedidosGeneral = savedInstanceState.getParcelableArrayList("listGeneral");
            listPedidosValidos = savedInstanceState.getParcelableArrayList("listValidos");
            // -1 maps back to null, the "no service filter" state.
            idServicio = savedInstanceState.getInt("idServicio") == -1 ? null : savedInstanceState.getInt("idServicio");
            mostrarServicio();
            // Restores the adapter with the saved selection counters instead of recomputing them
            // from the lists.
            adapterEnvio.setmDataSet(listPedidosValidos,
                    savedInstanceState.getInt("opcSelect"),
                    savedInstanceState.getInt("numPrecio"),
                    savedInstanceState.getInt("conSelect"),
                    savedInstanceState.getInt("monId"));
            calcularTotal();
        }
    }

    public void inicializarComponentes(View v) {
        ImageView ivBandera = v.findViewById(R.id.ivMoneda);
        METODOS_GENERALES.getImgBandera(ivBandera, String.valueOf(VARGLOBAL.getIdMoneda()));
        edtRepartidor = v.findViewById(R.id.edtRepartidor);
        edtCambio = v.findViewById(R.id.edtCambio);
        edtFecha = v.findViewById(R.id.edtFecha);
        tvTotal = v.findViewById(R.id.tvTotal);
        btnRegresar = v.findViewById(R.id.btnRegresar);
        btnCancelar = v.findViewById(R.id.btnCancelar);
        btnAceptar = v.findViewById(R.id.btnAceptar);
        btnRegresar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        edtRepartidor.setOnClickListener(this);
        rvPedidos = v.findViewById(R.id.rvPedidos);
        rvPedidos.setHasFixedSize(false);
        // 1 is the portrait orientation constant: one column in portrait, two columns otherwise.
        if (getResources().getConfiguration().orientation == 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            rvPedidos.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            rvPedidos.setLayoutManager(gridLayoutManager);
        }
        adapterEnvio = new AdapterListEnvios(getActivity(), "crearEnvio");
        rvPedidos.setAdapter(adapterEnvio);
        final SwitchCompat switchImprimir = v.findViewById(R.id.switchImprimir);
        // The switch mirrors and writes the stored preference that envioCreadoCorrectamente and
        // llamadasWS read once the shipment is created.
        switchImprimir.setChecked(MY_SHARED.isImprimirEnvio());
        switchImprimir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MY_SHARED.setImprimirEnvio(isChecked);
            }
        });
        llServicios = v.findViewById(R.id.llServicios);
        llServicios.setOnClickListener(view -> mostrarServicios());
        tvNombreServicio = v.findViewById(R.id.tvNombreServicio);
        ivServicio = v.findViewById(R.id.ivServicio);
        String nombreServicio  = getString(R.string.seleccionar_servicio);
        // When opened from an order's detail, the label and image show that order's service,
        // looked up in the global service list by the order's service value. This only happens
        // when the list is non-empty and the order has a service.
        if (getArguments().getString("origen").equals("detallePedido")) {
            ListarPedidos pedido = getArguments().getParcelable("pedido");
            if (VARGLOBAL.getListaServiciosEntrega().size() > 0 && pedido.getServicio() != null) {
                nombreServicio  = getString(R.string.servicio) + getString(R.string.saltoLinea)
                        + ((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio())).getNombre();
                if (((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio())).getImage() != null) { // a service may have no image (mostrarServicio shows one then)
                byte[] data = Base64.decode(((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(pedido.getServicio())).getImage(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                ivServicio.setImageBitmap(bitmap);
                }
            }
        }
        tvNombreServicio.setText(nombreServicio);
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        edtFecha.setText(df.format(new Date()));
    }


    public void llenarDatos() {
        // Validos starts as a copy of every order; with origin "detallePedido" it may be replaced
        // by actualizarPedidos.
        listPedidosGeneral = getArguments().getParcelableArrayList("lista");
        listPedidosValidos = new ArrayList<>();
        for (ListaSelectPedidos pedidos : listPedidosGeneral) {
            try {
                listPedidosValidos.add(pedidos.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        int opcSelect = getArguments().getInt("opcSelect");
        int numPrecio = 0;
        int contSelect = 0;
        int monId = 1;
        // Coming from one order's detail, that single order is treated as preselected: count 1,
        // with its price number and currency id.
        if (getArguments().getString("origen").equals("detallePedido")) {
            opcSelect = 0;
            ListarPedidos pedido = getArguments().getParcelable("pedido");
            numPrecio = pedido.getPrecio();
            monId = pedido.getMonId();
            contSelect = 1;
            // actualizarPedidos replaces listPedidosValidos with the filtered list and sets the
            // adapter. The setmDataSet call below then sets it again over that filtered list,
            // using this order's selection values.
            if (VARGLOBAL.getListaServiciosEntrega().size() > 0 && pedido.getServicio() != null)
                actualizarPedidos(pedido.getServicio());
        }
        adapterEnvio.setmDataSet(listPedidosValidos, opcSelect, numPrecio, contSelect, monId);
        calcularTotal();
    }

    @Override
    public void onClick(View v) {
        // Debounce through the global last-click time: a click within tiempoEspera milliseconds of
        // the last recorded one is ignored. The print loop also updates that time, so clicks
        // during printing are caught too.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if (v == btnRegresar || v == btnCancelar) {
            if (getArguments().getString("origen").equals("detallePedido")) {
                salir(true);
            } else if (getArguments().getString("origen").equals("envios")) {
                salir(false);
            }
        } else if (v == edtRepartidor) {
            seleccionarRepartidor();
        } else if (v == btnAceptar) {
            // Checks run in order: courier, then change amount, then at least one selected order.
            // An empty amount or a lone dot is rejected, since BigDecimal cannot parse ".".
            if (edtRepartidor.getText().toString().trim().equals("")) {
                String texto = "Aún no selecciona un repartidor";
                String longitud = "short";
                METODOS_GENERALES.mostrarToast(texto, longitud, getActivity());
            } else if (edtCambio.getText().toString().trim().equals("") ||
                    edtCambio.getText().toString().trim().equals(".")) {
                String texto = "Por favor ingresa el cambio";
                String longitud = "short";
                METODOS_GENERALES.mostrarToast(texto, longitud, getActivity());
            } else {
                String str = edtCambio.getText().toString().trim();
                Monedas moneda = (Monedas) VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
                str = str.equals("") ? "0" : str;
                // The change is typed in the current currency and converted by its exchange rate,
                // rounded away from zero to two decimals: typing 10 with rate 1.2345 gives 12.345,
                // sent as 12.35.
                BigDecimal cambio = new BigDecimal(str);
                cambio = cambio.multiply(moneda.getTipoCambio()).setScale(2, BigDecimal.ROUND_UP);
                ArrayList<Long> pedidos = new ArrayList<>();
                // Only orders selected in the visible filtered list are sent, by their ids.
                for (ListaSelectPedidos objPedido : listPedidosValidos) {
                    if (objPedido.isSelect()) {
                        pedidos.add(objPedido.getGrmId());
                    }
                }
                if (pedidos.size() > 0) {
                    objetoCrearEnvio = new ObjetoCrearEnvio(repartidor.getVndId(), cambio, pedidos);
                    llamadasWS("crearEnvio");
                } else {
                    String texto = "Por favor selecciona al menos un pedido";
                    String longitud = "short";
                    METODOS_GENERALES.mostrarToast(texto, longitud, getActivity());
                }
            }
        }
    }

    public void seleccionarRepartidor() {
        // The callback only acts when the dialog returns arguments, so closing it without choosing
        // keeps the previous courier.
        DialogoSelectVendedor vendedor = new DialogoSelectVendedor(args -> {
            if(args != null){
                repartidor = args.getParcelable("vendedor");
                edtRepartidor.setText(repartidor.getNombre());
            }
        });
        vendedor.show(getFragmentManager(), "dialogoSelectVendedor");
    }

    /**
     * Static version of the back/cancel button path; an origin other than the two handled values
     * does nothing.
     */
    public static void back() {
        if (crearEnvio.getArguments().getString("origen").equals("detallePedido")) {
            crearEnvio.salir(true);
        } else if (crearEnvio.getArguments().getString("origen").equals("envios")) {
            crearEnvio.salir(false);
        }
    }

    /**
     * true returns to the order detail screen, passing the order and the stored principal origin
     * as its origin; false returns to the orders/shipments screen with the current origin.
     */
    public void salir(boolean tipo) {
        Fragment fragment;
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        Bundle bundle;
        if (tipo) {
            bundle = new Bundle();
            bundle.putParcelable("pedido", getArguments().getParcelable("pedido"));
            bundle.putString("origen", getArguments().getString("origenPrincipal"));
            fragment = new DetallesPedido();
            fragment.setArguments(bundle);
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", fragmentTransaction);
        } else {
            fragment = new PedidoEnvio();
            bundle = new Bundle();
            bundle.putString("origen", getArguments().getString("origen"));
            fragment.setArguments(bundle);
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            METODOS_GENERALES.startIntent(fragment, "fragment_content_envios", fragmentTransaction);
        }
    }

    /**
     * Static so it can be called without an instance reference; it reads the static list and
     * label.
     */
    public static void calcularTotal() {
        BigDecimal total = new BigDecimal(0);
        // Sums only the selected entries of the filtered list. For example, selected totals 120.50
        // and 80 give 200.50, shown after the current currency's symbol through getFormatoDinero.
        for (ListaSelectPedidos pedidos : listPedidosValidos) {
            if (pedidos.isSelect()) {
                total = total.add(pedidos.getTotal());
            }
        }
        tvTotal.setText(((Monedas) VariablesGlobales.getInstance().getListaMonedas().get(VariablesGlobales.getInstance().getIdMoneda())).getCaracter()
                + " " + MetodosGenerales.getInstance().getFormatoDinero(total));
    }

    public void mostrarServicios() {
        // The picker opens only when services exist; its origin "crear_envio" identifies this
        // screen to the dialog.
        if (VARGLOBAL.getListaServiciosEntrega().size() > 0) {
            DialogoVerServicios dialogo = new DialogoVerServicios();
            Bundle bundle = new Bundle();
            bundle.putString("origen", "crear_envio");
            dialogo.setArguments(bundle);
            dialogo.show(getFragmentManager(), "dialogo_ver_servicios");
        } else {
            String titulo = "Advertencia";
            String mensaje = "No tienes servicios de entrega registrados.";
            METODOS_GENERALES.dlgAdvertencia(titulo, mensaje, getActivity(), 0);
        }
    }

    /**
     * Static entry for the service picker result; passes the choice to the live instance.
     */
    public static void setServicioSelect(Integer idServicio) {
        crearEnvio.actualizarPedidos(idServicio);
    }

    /**
     * Rebuilds the filtered list from listPedidosGeneral. It also recalculates the adapter's
     * selection state from the select flags of the general list, then refreshes the service label
     * and the total.
     */
    public void actualizarPedidos(Integer idServicio) {
        listPedidosValidos = new ArrayList<>();
        this.idServicio = idServicio;
        int opcSelect = -1;
        int numPrecio = 0;
        int contSelect = 0;
        int monId = 1;
        for (int i = 0; i < listPedidosGeneral.size(); i++) {
            // A null id keeps every order.
            if (this.idServicio == null || this.idServicio == listPedidosGeneral.get(i).getServicio()) {
                try {
                    listPedidosValidos.add(listPedidosGeneral.get(i).clone());
                    // opcSelect moves from -1 to 0 once any kept order is selected, and contSelect
                    // counts them. numPrecio and monId end as those of the last selected order in
                    // list order: two selected orders give contSelect 2 with the second one's
                    // values.
                    if (listPedidosGeneral.get(i).isSelect()) {
                        opcSelect = 0;
                        contSelect++;
                        numPrecio = listPedidosGeneral.get(i).getPrecio();
                        monId = listPedidosGeneral.get(i).getMonId();
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        mostrarServicio();
        adapterEnvio.setmDataSet(listPedidosValidos, opcSelect, numPrecio, contSelect, monId);
        calcularTotal();
    }

    public void mostrarServicio() {
        String servicio = getString(R.string.seleccionar_servicio);
        // With a service, this shows its decoded Base64 image (or a placeholder when it has none)
        // and its name. Without one, it shows the generic service icon and the "select service"
        // text.
        if (idServicio != null) {
            if (((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(idServicio)).getImage() == null) {
                ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_no_imagen));
            } else {
                byte[] data = Base64.decode(((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(idServicio)).getImage(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                ivServicio.setImageBitmap(bitmap);
            }
            servicio = getString(R.string.servicio) + getString(R.string.saltoLinea)
                    + ((ServiciosEntrega) VARGLOBAL.getListaServiciosEntrega().get(idServicio)).getNombre();
        } else {
            ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_moto_servicios));
        }
        tvNombreServicio.setText(servicio);
    }

    public void imprimirBluetooth() {
        // Bluetooth must be on and a printer paired; otherwise the progress dialog opened in
        // envioCreadoCorrectamente is closed and an error shown.
        if (CfgImpresorasBT.estadoBT()) {
            if (CfgImpresorasBT.impresoraVinculada(getActivity())) {
                CfgImpresorasBT.conexion(getActivity());
                // Start the loop at the first order of the shipment.
                numPedido = 0;
                enviarImpresionBluetooth();
            } else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                String nota = "Error de Impresion";
                String msg = nota + getString(R.string.saltoLinea) + "Revise que la impresora Bluetooth este encendia o reiníciela.";
                METODOS_GENERALES.errorDialogo("", msg, getActivity(), 3);
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            String nota = "Error de Impresion";
            String msg = nota + getString(R.string.saltoLinea) + "El Bluetooth esta desactivado.";
            METODOS_GENERALES.errorDialogo("", msg, getActivity(), 3);
        }
    }

    /**
     * One step of the print loop: it requests the format of order numPedido and advances the
     * index. The reply leads to respuestaGetFormato, which calls back here after a successful
     * print. Once every order is printed, it disconnects, closes the progress dialog and leaves.
     */
    public void enviarImpresionBluetooth() {
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        if (objetoCrearEnvio.getPedidos().size() > numPedido) {
            ObjectPeticion objectPeticion = new ObjectPeticion(objetoCrearEnvio.getPedidos().get(numPedido), "getFormatoPedidoDomicilio", getActivity());
            presentadorArray.requestArrayListFromServer(objectPeticion, "getFormatoPedidoDomicilio");
            numPedido++;
        } else {
            CfgImpresorasBT.desconectar();
            METODOS_GENERALES.dialogoProgressCircularStop();
            String mensaje = "Cuentas impresas correctamente en Bluetooth.";
            METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            salir(false);
        }
    }

    /**
     * Prints on a worker thread and posts the outcome to the main thread through a main-looper
     * Handler, where the dialogs and the next loop step run.
     */
    public void respuestaGetFormato() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty format aborts the whole loop with an error, so the remaining orders are
                // not printed.
                if (formato.length > 0) {
                    // The copy count comes from the global printer configuration.
                    final boolean res = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getPedidomovilcopias());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed print stops the loop and disconnects; a successful one
                            // continues with the next order.
                            if (!res) {
                                CfgImpresorasBT.desconectar();
                                METODOS_GENERALES.dialogoProgressCircularStop();
                                String msg = "Error impresion";
                                METODOS_GENERALES.errorDialogo("", msg, getActivity(), 3);
                            } else {
                                enviarImpresionBluetooth();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                            String nota = "Error de Impresion";
                            String msg = nota + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                            METODOS_GENERALES.errorDialogo("", msg, getActivity(), 3);
                        }
                    });
                }
            }
        }).start();
    }

    public void envioCreadoCorrectamente() {
        String mensaje = "Envío creado correctamente.";
        METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
        // Local Bluetooth printing runs only when printing is on and the server is not the
        // printer. With server printing, the request itself carried the print flag; with printing
        // off, the screen just leaves.
        if (MY_SHARED.isImprimirEnvio() && !MY_SHARED.isPrinterServer()) {
            mensaje = "Imprimiendo Cuentas....";
            METODOS_GENERALES.progressCircularStar(getActivity(), mensaje);
            imprimirBluetooth();
        } else {
            salir(false);
        }
    }

    public void llamadasWS(String opcWS) {
        String mensaje = "";
        if (opcWS.equals("crearEnvio")) {
            mensaje = "Creando Envío.";
            METODOS_GENERALES.progressCircularStar(getActivity(), mensaje);
            Presentador presentadorBO = new Presentador(this::setDataToBoolean, callWS);
            ArrayList<Object> objetos = new ArrayList<>();
            // The first element asks the server to print and is true only when printing is on and
            // the server prints; the second is the shipment.
            objetos.add(MY_SHARED.isImprimirEnvio() && MY_SHARED.isPrinterServer());
            objetos.add(objetoCrearEnvio);
            ObjectPeticion objectPeticion = new ObjectPeticion(objetos, opcWS, getActivity());
            presentadorBO.requestBooleanFromServer(objectPeticion, opcWS);
        }
    }

    /**
     * "200" means created, "onFailure" a connection failure and "401" unauthorized; any other code
     * is shown as is. The progress dialog is closed in every case.
     */
    @Override
    public void setDataToBoolean(Boolean data, String codigo,String mensaje) {
        if (codigo.equals("200")) {
            METODOS_GENERALES.dialogoProgressCircularStop();
            envioCreadoCorrectamente();
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if(codigo.equals("onFailure")) {
                String texto = getString(R.string.error_conexion_ws_toast);
                String longitud = "short";
                METODOS_GENERALES.mostrarToast(texto, longitud, getActivity());
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }else if(codigo.equals("401")) {
                String msg = "Sin autorización ";
                METODOS_GENERALES.dlgAdvertencia("", msg, getActivity() , 3);
            }else{
                String msg = "Error: " + codigo;
                METODOS_GENERALES.dlgAdvertencia("", msg, getActivity() , 3);
            }
        }
    }

    /**
     * Only replies to getFormatoPedidoDomicilio are handled; the body is JSON decoded into the
     * byte array to print.
     */
    @Override
    public void setDataToArrayList(String data, String codigo,String opc) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            switch (opc) {
                case "getFormatoPedidoDomicilio":
                    formato = gson.fromJson(data, new TypeToken<byte[]>() {
                    }.getType());
                    respuestaGetFormato();
                    break;
            }
        }else{
            // A failed format request ends the print loop: disconnect, show the error and close
            // the progress dialog.
            if (opc.equals("getFormatoPedidoDomicilio")) {
                String nota = "Error de Impresion";
                String msg = nota + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                CfgImpresorasBT.desconectar();
                METODOS_GENERALES.errorDialogo("", msg, getActivity(), 3);
                METODOS_GENERALES.dialogoProgressCircularStop();
            }
        }
    }
}
