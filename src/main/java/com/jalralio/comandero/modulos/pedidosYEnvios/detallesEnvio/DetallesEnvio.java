/*
 * Shows one delivery (envío) and its orders: on creation it reads the envío from the arguments,
 * asks the server for the envío's orders, then fills the order list, the totals and a menu of
 * actions chosen by orientation, login type and permissions. Each action opens a dialog or goes
 * straight to llamarWS, and the server's reply comes back by request name to setDataToArrayList or
 * setDataToBoolean, which update the shared envio and the screen only on success. The envío, its
 * order list, the chosen driver and the live fragment are kept in static fields, so the static
 * methods (setServicio, back, verificarPermisos, mostrarDetallePedido) act on whichever instance
 * was created last. Bluetooth printing is a chain over listaPedidos driven by numPedido: request
 * one order's format, print it on a worker thread, post back to the main thread and request the
 * next.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.dialogos.respuestasDialogos.RespuestaBoolean;
import com.jalralio.comandero.dialogos.seleccionarVendedor.DialogoSelectVendedor;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListMenuOpc;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modelo.Platillos;
import com.jalralio.comandero.modelo.Vendedores;
import com.jalralio.comandero.modulos.enviosRepartidor.DialogoAddPedidoEnvio;
import com.jalralio.comandero.modulos.enviosRepartidor.EnviosRepartidor;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.AdapterOpciones;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega.DialogoVerServicios;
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
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Implements both response interfaces so a Presentador can hand back list and boolean replies; the
 * request name given to llamarWS returns as the peticion argument and picks the branch that
 * handles it.
 */
public class DetallesEnvio extends Fragment implements Peticiones.MainViewList, Peticiones.MainViewBoolean {

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();

    private AdapterOpciones adapterOpciones;
    /**
     * Rebuilt from scratch by agregarOpciones; setOpcSelect reads it by the clicked position, so
     * positions only line up while the adapter holds this same list.
     */
    private ArrayList<ListMenuOpc> listMenuOpcs;
    private RecyclerView rvOpciones;
    private RecyclerView rvDetalleEnvio;
    private AdapterDetalleEnvio adapterDetalleEnvio;
    private ImageView btnRegresarPort;
    private TextView tvTitulo;
    private TextView tvRepartidor;
    private TextView tvCambio;
    private TextView tvFechaS;
    private TextView tvFechaR;
    private TextView tvTelefono;
    private TextView tvDescuento;
    private TextView tvTotal;
    private ImageView ivMoneda;
    private RelativeLayout rlOpciones;
    private TextView btnOpciones;
    private LinearLayout llServicios;
    private TextView tvNombreServicio;
    private ImageView ivServicio;
    private TextView btnRegresar;
    private LinearLayout llDescuento;


    /**
     * These static fields are overwritten by each onCreateView, and every static method reads
     * them, so only the most recently created instance is reachable from outside.
     */
    private static Envios envio;
    private static ArrayList<ListarPedidos> listaPedidos;
    /**
     * Set by the driver dialog in editarRepartidor, sent by cambiarRepartidor and read again on
     * success to update the envío and the label.
     */
    private static Vendedores repartidor;
    private static DetallesEnvio detallesEnvio;
    private CallWS callWS;
    /**
     * Service key picked in the services dialog, with null meaning no service; it is written into
     * envio only after the server confirms asignarServicioAEnvio.
     */
    private Integer newServicio;
    /**
     * Change amount already converted and rounded by dialogoEditarCambio; llamarWS sends it and
     * setDataToBoolean stores it in envio on success.
     */
    private float cambio;
    /**
     * Print bytes for the order currently being printed over Bluetooth, filled by the
     * getFormatoPedidoDomicilio reply and read by the printing thread.
     */
    private byte[] formato;
    /**
     * Index of the next order to print; after the increment in enviarImpresionBluetooth it also
     * counts the orders requested so far, so a value of 1 marks the first order.
     */
    private int numPedido;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: envio must be read before inicializarDatos uses it, detallesEnvio
        // must be set before a static callback can arrive, and the order request goes out last,
        // once the adapter and the WS client exist.
        View view = inflater.inflate(R.layout.detalles_envio, container, false);
        METODOS_GENERALES.setWindowSoftInputMode(getActivity(), true);
        envio = getArguments().getParcelable("envio");
        VARGLOBAL.setVista("DetallesEnvio");
        detallesEnvio = this;
        inicializarComponentes(view);
        inicializarDatos();
        llamarWS("getPedidosPorEnvio");
        return view;
    }

    /**
     * Finds the views; the options panel, its toggle, the service header and the portrait back
     * button exist only in portrait, so in landscape those fields stay null and every later use of
     * them sits behind an orientation check.
     */
    public void inicializarComponentes(View view) {
        tvTitulo = view.findViewById(R.id.tvTitulo);
        tvRepartidor = view.findViewById(R.id.tvRepartidor);
        tvCambio = view.findViewById(R.id.tvCambio);
        tvFechaS = view.findViewById(R.id.tvFechaS);
        tvFechaR = view.findViewById(R.id.tvFechaR);
        tvTelefono = view.findViewById(R.id.tvTelefono);
        tvTotal = view.findViewById(R.id.tvTotal);
        ivMoneda = view.findViewById(R.id.ivMoneda);
        rvDetalleEnvio = view.findViewById(R.id.rvPedidos);
        rvOpciones = view.findViewById(R.id.rvOpciones);
        // Portrait gets its own back button, a collapsible options panel and a tappable service
        // header; landscape only wires the back button and puts the service inside the options
        // grid instead.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btnRegresarPort = view.findViewById(R.id.btnRegresarPort);
            btnRegresarPort.setOnClickListener(view1 -> salir());
            rlOpciones = view.findViewById(R.id.rlOpciones);
            rlOpciones.setOnClickListener(view1 -> verOpciones());
            btnOpciones = view.findViewById(R.id.btnOpciones);
            btnOpciones.setOnClickListener(view1 -> verOpciones());
            llServicios = view.findViewById(R.id.llServicios);
            llServicios.setOnClickListener(view1 -> cambiarServicioEntrega());
            tvNombreServicio = view.findViewById(R.id.tvNombreServicio);
            ivServicio = view.findViewById(R.id.ivServicio);
        } else {
            btnRegresar = view.findViewById(R.id.btnRegresar);
            btnRegresar.setOnClickListener(view1 -> salir());
        }
        llDescuento = view.findViewById(R.id.llDescuento);
        tvDescuento = view.findViewById(R.id.tvDescuento);
    }

    /**
     * Fills the header from envio and sets up both lists; listaPedidos starts empty here so
     * agregarOpciones can read its size before the server reply arrives.
     */
    public void inicializarDatos() {
        listaPedidos = new ArrayList<>();
        callWS = new CallWS(getActivity());
        tvTitulo.setText(String.valueOf("Envío #" + envio.getId()));
        tvRepartidor.setText(envio.getRepartidor());

        // Day/month/year with a 12-hour clock and AM/PM marker, applied to the millisecond
        // timestamps held by envio.
        SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        tvFechaS.setText(fecha.format(new Date(envio.getFechaSalida())));
        // A fechaLlegada of -1 marks an envío with no arrival time and is shown as "-" rather than
        // formatted as a date.
        tvFechaR.setText(envio.getFechaLlegada() == -1 ? "-" : fecha.format(new Date(envio.getFechaLlegada())));
        tvTelefono.setText(envio.getTelefono());

        tvCambio.setText(METODOS_GENERALES.getFormatoDinero(envio.getCambio()));

        rvDetalleEnvio.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvDetalleEnvio.setLayoutManager(layoutManager);
        // The adapter's starting selected row comes from the "opcSelect" argument, the same key
        // mostrarDetallePedido sets when it opens an order.
        adapterDetalleEnvio = new AdapterDetalleEnvio(getActivity(), getFragmentManager(), getArguments().getInt("opcSelect"));
        rvDetalleEnvio.setAdapter(adapterDetalleEnvio);

        METODOS_GENERALES.getImgBandera(ivMoneda, String.valueOf(envio.getMonId()));

        // One vertical column of options in portrait, a two-column grid in landscape.
        rvOpciones.setHasFixedSize(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            rvOpciones.setLayoutManager(layoutManager1);
        } else {
            GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 2);
            rvOpciones.setLayoutManager(layoutManager1);
        }

        adapterOpciones = new AdapterOpciones(getActivity());
        rvOpciones.setAdapter(adapterOpciones);

        rvOpciones.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvOpciones, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Debounce shared through VARGLOBAL: a tap that comes less than
                        // tiempoEspera milliseconds after the last recorded click is dropped;
                        // salir and enviarImpresionBluetooth write the same timestamp, so they
                        // also hold off taps here.
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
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

        // Built once now with no orders loaded; the reply to getPedidosPorEnvio calls
        // agregarOpciones again, which is when the order-count rule for "Remover Pedido" can first
        // hold.
        agregarOpciones();
    }

    /**
     * Dispatches on the option id, not the position, so the menu order can change freely;
     * permissions are checked again at tap time as well as when the menu was built.
     */
    public void setOpcSelect(int opc) {
        switch (listMenuOpcs.get(opc).getIdOpcion()) {
            case 0:
                cambiarServicioEntrega();
                break;

            case 1:
                if (VARGLOBAL.getPermisos().getPedidos().isCambiarRepartidor()) {
                    editarRepartidor();
                } else {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                }
                break;

            case 2:
                if (VARGLOBAL.getPermisos().getPedidos().isCambiarcambio()) {
                    dialogoEditarCambio();
                } else {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                }
                break;

            case 3:
                imprimirEnvio();
                break;

            case 4:
                if (VARGLOBAL.getPermisos().getPedidos().isCambiarestadoenvio()) {
                    dialogoConfirmarcion("Estado de Envío", "¿Quieres marcar como entregado el envío?", 1);
                } else {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                }
                break;

            // Id 5 has no action.
            case 5:
                break;

            case 6:
                if (VARGLOBAL.getPermisos().getPedidos().isCancelarEnvio()) {
                    dialogoConfirmarcion("Cancelar Envío", "¿Quieres cancelar el envío?", 0);
                } else {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                    // Rebuilding the menu without the cancel permission drops the "Cancelar" entry
                    // that was just tapped.
                    agregarOpciones();
                }
                break;

            case 7:
                llamarWS("getPedidos");
                break;

            case 8:
                // getOpcSelect is -1 when no order row is selected, and the remove request indexes
                // listaPedidos with it, so a selection is required first.
                if (adapterDetalleEnvio.getOpcSelect() > -1) {
                    // With 3 orders the message is only the question; with 1 order it is the
                    // warning that the envío will be cancelled, a line break, then the question.
                    String msj = listaPedidos.size() > 1 ? "" : "El envío solo tiene 1 pedido, al removerlo el envío quedara cancelado. " + getResources().getString(R.string.saltoLinea);
                    msj += "¿Quieres remover el pedido de este envío?";
                    dialogoConfirmarcion("Remover Pedido", msj, 2);
                } else {
                    METODOS_GENERALES.mostrarToast("Debes seleccionar un pedido para poder removerlo.", "short", getActivity());
                }
                break;

            default:
                Log.e("La opcione ", "Que se seleciono es " + listMenuOpcs.get(opc).getIdOpcion());
                break;
        }
        // In portrait the options sit in the collapsible panel; verOpciones toggles it, which
        // hides it again after the choice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) verOpciones();
    }

    /**
     * Rebuilds the menu in this order: service (landscape only), Editar Cambio, Entregado, then
     * the login-type entries, and Cancelar last; in portrait the service goes to the llServicios
     * header instead of a menu entry.
     */
    public void agregarOpciones() {
        listMenuOpcs = new ArrayList<>();

        String nombre;
        String url = "";
        int img = R.mipmap.img_no_imagen;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // No services loaded, or none assigned to this envío, shows the "select service"
            // prompt; otherwise envio.getServicio() is used as the key into the delivery services
            // collection.
            if (VARGLOBAL.getListaServiciosEntrega().size() == 0 || envio.getServicio() == null) {
                nombre = getString(R.string.seleccionar_servicio);
                url = "";
                img = R.mipmap.img_moto_servicios;
            } else {
                // Label is the "service" string, a line break, then the service name.
                nombre = getString(R.string.servicio) + getString(R.string.saltoLinea) + VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getNombre();

                // In landscape the image travels as a string in the menu item; with no image the
                // URL stays empty and the icon stays img_no_imagen.
                if (VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getImage() == null) {
                    url = "";
                } else {
                    url = VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getImage();
                    img = R.mipmap.img_moto_servicios;
                }
            }

            listMenuOpcs.add(new ListMenuOpc(0, nombre, img, url));
        } else {
            if (VARGLOBAL.getListaServiciosEntrega().size() == 0 || envio.getServicio() == null) {
                nombre = getString(R.string.seleccionar_servicio);
                ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_moto_servicios));
            } else {
                nombre = getString(R.string.servicio) + getString(R.string.saltoLinea) + VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getNombre();

                if (VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getImage() == null) {
                    ivServicio.setImageDrawable(getResources().getDrawable(R.mipmap.img_no_imagen));
                } else {
                    // In portrait the service image string is decoded as Base64 straight into a
                    // bitmap for the header.
                    byte[] imageBytes = Base64.decode(VARGLOBAL.getListaServiciosEntrega().get(envio.getServicio()).getImage(), Base64.DEFAULT);
                    Bitmap bit = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    ivServicio.setImageBitmap(bit);
                }
            }
            tvNombreServicio.setText(nombre);
        }

        if (VARGLOBAL.getPermisos().getPedidos().isCambiarcambio()) {
            listMenuOpcs.add(new ListMenuOpc(2, "Editar Cambio", R.mipmap.img_edit_cambio, ""));
        }

        // Only an envío with status 2 offers "Entregado"; once marked, setDataToBoolean sets
        // status 1, so the rebuilt menu no longer lists it.
        if (envio.getStatus() == 2) {
            if (VARGLOBAL.getPermisos().getPedidos().isCambiarestadoenvio()) {
                listMenuOpcs.add(new ListMenuOpc(4, "Entregado", R.mipmap.img_envio_entregado, ""));
            }
        } else if (envio.getStatus() == 1) {

        } else {

        }

        // A "Comandero" login gets driver editing and printing; any other login gets adding and
        // removing orders.
        if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero")) {
            if (VARGLOBAL.getPermisos().getPedidos().isCambiarRepartidor()) {
                listMenuOpcs.add(new ListMenuOpc(1, "Editar Repartidor", R.mipmap.img_edit_repartidor, ""));
            }
            listMenuOpcs.add(new ListMenuOpc(3, "Imprimir", MySharedPreferences.getInstance().isPrinterServer() ? R.mipmap.printer_server : R.mipmap.printer_bluetooth, ""));
        } else {
            if (VARGLOBAL.getPermisos().getPedidos().isAgregaraenvio()) {
                listMenuOpcs.add(new ListMenuOpc(7, "Agregar Pedido", R.drawable.add_pedido, ""));
            }

            // Removing the only order cancels the envío (see the warning in setOpcSelect), so
            // without the cancel permission the option appears only while more than one order
            // remains.
            if (VARGLOBAL.getPermisos().getPedidos().isCancelarEnvio()) {
                listMenuOpcs.add(new ListMenuOpc(8, "Remover Pedido", R.drawable.delet_pedido, ""));
            } else if (listaPedidos.size() > 1) {
                listMenuOpcs.add(new ListMenuOpc(8, "Remover Pedido", R.drawable.delet_pedido, ""));
            }
        }

        if (VARGLOBAL.getPermisos().getPedidos().isCancelarEnvio()) {
            listMenuOpcs.add(new ListMenuOpc(6, "Cancelar", R.mipmap.cancelar, ""));
        }

        // Replaces the adapter's whole data set with the new list.
        adapterOpciones.setmDataSet(listMenuOpcs);
    }

    /**
     * Debounced with the shared click time, then restores the soft input mode changed in
     * onCreateView and returns to the list screen for the login type with origen "envios".
     */
    public void salir() {
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        METODOS_GENERALES.setWindowSoftInputMode(getActivity(), false);

        Fragment fragment;
        if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero")) {
            fragment = new PedidoEnvio();
        } else {
            fragment = new EnviosRepartidor();
        }
        // Uses the same login check as the fragment choice, so the tag always matches the fragment
        // created.
        String tag = MySharedPreferences.getInstance().getTipoLogin().equals("Comandero") ? "fragment_enviosYpedios" : "fragment_enviosRepartidor";
        Bundle bundle = new Bundle();
        bundle.putString("origen", "envios");
        fragment.setArguments(bundle);

        METODOS_GENERALES.startIntent(fragment, tag, getFragmentManager().beginTransaction());
    }

    /**
     * Opens the services dialog with the current service key, or -1 when none is assigned; with no
     * services loaded it only shows a warning.
     */
    public void cambiarServicioEntrega() {
        if (VARGLOBAL.getListaServiciosEntrega().size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("origen", "detalles_envio");
            bundle.putInt("idSerEntrega", (envio.getServicio() == null ? -1 : envio.getServicio()));

            DialogoVerServicios dialogoVerServicios = new DialogoVerServicios();
            dialogoVerServicios.setArguments(bundle);
            dialogoVerServicios.show(getFragmentManager(), "dialogo_ver_servicios");
        } else {
            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes servicios de entrega registrados.", getActivity(), 0);
        }
    }

    /**
     * Static entry point that stores the choice on the live instance and calls the server only on
     * a real change: null to 3 assigns, 3 to 5 changes, 3 to null cancels, and 3 to 3 or null to
     * null sends nothing. equals is used because the values are boxed Integers.
     */
    public static void setServicio(Integer position) {
        detallesEnvio.newServicio = position;

        if (position != null) {
            if (envio.getServicio() == null) {
                detallesEnvio.llamarWS("asignarServicioAEnvio");

            } else if (!position.equals(envio.getServicio())) {
                detallesEnvio.llamarWS("asignarServicioAEnvio");

            }
        } else {
            if (envio.getServicio() != null) {
                detallesEnvio.llamarWS("asignarServicioAEnvio");
            }
        }
    }

    /**
     * Portrait only: the panel's current visibility decides the direction, and the button text is
     * switched to match.
     */
    public void verOpciones() {
        boolean show = (rlOpciones.getVisibility() == View.VISIBLE);
        if (!show) {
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
     * Showing slides the panel up from one own height below its place (y from 1.0 to 0 relative to
     * itself); hiding slides it down by the parent's height (0 to 1.0 relative to the parent);
     * both run for 100 ms.
     */
    private void animarLayout(boolean show) {
        Animation animation;
        AnimationSet set = new AnimationSet(true);
        if (show)
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        else
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        // The layout animation staggers the panel's children by a quarter of the animation each
        // time they are laid out, while startAnimation moves the panel itself right away.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.25f);
        rlOpciones.setLayoutAnimation(controller);
        rlOpciones.startAnimation(animation);
    }

    /**
     * Static route to salir on the live instance.
     */
    public static void back() {
        detallesEnvio.salir();
    }

    /**
     * Static route to rebuild the menu on the live instance, so a change in permissions shows up
     * on this screen.
     */
    public static void verificarPermisos() {
        detallesEnvio.agregarOpciones();
    }

    public void editarRepartidor() {
        // A null bundle means nothing was chosen; otherwise the driver is kept in the static field
        // before the request, because both llamarWS and the success branch read it from there.
        DialogoSelectVendedor dialogoSelectVendedor = new DialogoSelectVendedor(bundle -> {
            if (bundle != null) {
                repartidor = bundle.getParcelable("vendedor");
                llamarWS("cambiarRepartidor");
            }
        });
        dialogoSelectVendedor.show(getFragmentManager(), "dialogoSelectVendedor");
    }

    /**
     * Reuses the generic single-field dialog layout, with edtNombreMesa as the amount field; both
     * the Aceptar button and the keyboard action run the same check, convert and send steps.
     */
    public void dialogoEditarCambio() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialogo_add_dato, null);

        LinearLayout btnCancelar = v.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = v.findViewById(R.id.btnAceptar);
        EditText edtCambio = v.findViewById(R.id.edtNombreMesa);
        ImageView ivDialogo = v.findViewById(R.id.ivDialogo);
        ImageView ivMoneda = v.findViewById(R.id.ivMoneda);
        TextView tvTituloDialogo = v.findViewById(R.id.tvTitulo);

        edtCambio.requestFocus();
        edtCambio.setHint("Nuevo cambio");
        // Unsigned and decimal: only digits and a decimal point can be typed, so a lone "." gets
        // through the listener and is rejected separately below.
        edtCambio.setKeyListener(DigitsKeyListener.getInstance(false, true));
        tvTituloDialogo.setText("Ingresa el nuevo cambio");
        ivDialogo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.info));
        // Prefilled with the current change and fully selected so typing replaces it.
        edtCambio.setText(envio.getCambio().toString());
        edtCambio.setSelection(0, edtCambio.length());

        ivMoneda.setVisibility(View.VISIBLE);
        // Shows the flag of VARGLOBAL's current currency, the one the entered amount is converted
        // from, not the envío's currency.
        METODOS_GENERALES.getImgBandera(ivMoneda, String.valueOf(VARGLOBAL.getIdMoneda()));

        AlertDialog.Builder alB = new AlertDialog.Builder(getActivity(), R.style.dialog_completo);
        alB.setCancelable(false);
        alB.setView(v);

        final AlertDialog alertDialog = alB.create();
        // Set before show so the keyboard opens with the dialog.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Published globally so other code can reach the open dialog; each closing path below
        // clears it again.
        VARGLOBAL.setAlertDialog(alertDialog);

        edtCambio.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            boolean isEnterGetDato = false;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!isEnterGetDato) {
                    METODOS_GENERALES.ocultraTeclado(getActivity(), edtCambio);

                    if (VARGLOBAL.getPermisos().getPedidos().isCambiarcambio()) {
                        if (!edtCambio.getText().toString().trim().equals("") && !edtCambio.getText().toString().trim().equals(".")) {
                            Monedas monedaDefault = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
                            // Converts with the current currency's exchange rate and rounds up to
                            // 2 decimals: 100 at a rate of 17.5 gives 1750.00, and 10.333 at a
                            // rate of 1 gives 10.34.
                            BigDecimal conver = new BigDecimal(edtCambio.getText().toString().trim()).multiply(monedaDefault.getTipoCambio()).setScale(2, BigDecimal.ROUND_UP);
                            cambio = conver.floatValue();

                            // The request reads the cambio field, so it is set first; the dialog
                            // closes without waiting for the reply.
                            llamarWS("cambioEnvio");
                            alertDialog.cancel();
                            VARGLOBAL.setAlertDialog(null);
                        } else {
                            METODOS_GENERALES.mostrarToast("Cantidad incorrecta.", "short", getActivity());
                        }
                    } else {
                        alertDialog.cancel();
                        VARGLOBAL.setAlertDialog(null);
                        METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                    }
                }
                return isEnterGetDato;
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtCambio);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(getActivity(), edtCambio);

                if (VARGLOBAL.getPermisos().getPedidos().isCambiarcambio()) {
                    if (!edtCambio.getText().toString().trim().equals("") && !edtCambio.getText().toString().trim().equals(".")) {
                        Monedas monedaDefault = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
                        // Same conversion as the keyboard action: the entered amount times the
                        // current currency's rate, rounded up to 2 decimals.
                        BigDecimal conver = new BigDecimal(edtCambio.getText().toString().trim()).multiply(monedaDefault.getTipoCambio()).setScale(2, BigDecimal.ROUND_UP);
                        cambio = conver.floatValue();

                        llamarWS("cambioEnvio");
                        alertDialog.cancel();
                        VARGLOBAL.setAlertDialog(null);
                    } else {
                        METODOS_GENERALES.mostrarToast("Cantidad incorrecta.", "short", getActivity());
                    }
                } else {
                    alertDialog.cancel();
                    VARGLOBAL.setAlertDialog(null);
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                }
            }
        });
    }

    /**
     * A server printer gets one request for the whole envío; otherwise Bluetooth prints order by
     * order starting at index 0, and with no orders and no server printer nothing happens.
     */
    public void imprimirEnvio() {
        if (MySharedPreferences.getInstance().isPrinterServer()) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Cuentas....");
            llamarWS("imprimirEnvio");
        } else if (listaPedidos.size() > 0) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Cuentas....");
            numPedido = 0;
            enviarImpresionBluetooth();
        }
    }

    /**
     * One step of the Bluetooth chain: it requests the format of the order at numPedido and moves
     * the index on, and once past the end it disconnects and closes the progress dialog. With 2
     * orders, calls 1 and 2 request indexes 0 and 1 and call 3 finishes.
     */
    public void enviarImpresionBluetooth() {
        // Refreshes the shared click time on each step, so the debounce also covers taps made
        // while printing.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (listaPedidos.size() > numPedido) {
            // The format request goes to setDataToArrayList, whose getFormatoPedidoDomicilio
            // branch stores the bytes and calls respuestaGetFormato, which continues the chain.
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(new ObjectPeticion(listaPedidos.get(numPedido).getGrmId(), "getFormatoPedidoDomicilio", getActivity()), "getFormatoPedidoDomicilio");
            numPedido++;
        } else {
            CfgImpresorasBT.desconectar();
            METODOS_GENERALES.mostrarToast("Cuentas impresas correctamente en Bluetooth.", "short", getActivity());
            METODOS_GENERALES.dialogoProgressCircularStop();
        }
    }

    /**
     * Prints on a new thread and posts the result to the main thread through the Handler, since
     * the dialogs and the next request are UI work.
     */
    public void respuestaGetFormato() {
        Handler mhandler = new Handler(Looper.getMainLooper());
        Thread hiloPrinter = new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty format ends the chain with an error instead of printing.
                if (formato.length > 0) {
                    // numPedido is 1 only while the first order prints, so the printer is
                    // connected once per run and kept open for the rest.
                    if (numPedido == 1) {
                        CfgImpresorasBT.conexion(getActivity());
                    }
                    // Number of copies comes from the printer configuration; a false result
                    // disconnects, stops the progress dialog and ends the chain.
                    boolean res = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getPedidomovilcopias());
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!res) {
                                CfgImpresorasBT.desconectar();
                                METODOS_GENERALES.dialogoProgressCircularStop();
                                String mensaje = "Error de Impresion" + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                                METODOS_GENERALES.errorDialogo("", mensaje, getActivity(), 3);
                            } else {
                                enviarImpresionBluetooth();
                            }
                        }
                    });

                } else {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String mensaje = "Error de Impresion" + getString(R.string.saltoLinea) + "Algo salió mal. Inténtalo nuevamente.";
                            METODOS_GENERALES.errorDialogo("", mensaje, getActivity(), 3);
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });
                }
            }
        });
        hiloPrinter.start();
    }

    /**
     * Static so it can be called without a reference to the fragment; it opens the order at that
     * index with the envío and the index, using the live instance's fragment manager.
     */
    public static void mostrarDetallePedido(int item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("pedido", listaPedidos.get(item));
        bundle.putString("origen", "detalles_envio");
        bundle.putParcelable("envio", envio);
        bundle.putInt("opcSelect", item);
        Fragment fragmentNew = new DetallesPedido();
        FragmentTransaction ft = detallesEnvio.getFragmentManager().beginTransaction();
        fragmentNew.setArguments(bundle);
        MetodosGenerales.getInstance().startIntent(fragmentNew, "fragment_zonasmesas", ft);
    }

    /**
     * opcion 0 cancels the envío, 1 marks it delivered and 2 removes the selected order. For 0 the
     * dialog stays open, and setDataToBoolean closes it through VARGLOBAL when the cancel
     * succeeds.
     */
    public void dialogoConfirmarcion(String titulo, String mensaje, int opcion) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialogo_confirmacion, null);

        LinearLayout btnAceptar = v.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = v.findViewById(R.id.btnCancelar);
        TextView tvTituloDialogo = v.findViewById(R.id.tvTitulo);
        TextView tvInfo = v.findViewById(R.id.tvInfo);
        ImageView ivDialogo = v.findViewById(R.id.ivDialogo);
        tvInfo.setText(mensaje);

        tvTituloDialogo.setText(titulo);
        ivDialogo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ayuda));

        final AlertDialog.Builder alB = new AlertDialog.Builder(getActivity());
        alB.setCancelable(false);
        alB.setView(v);

        final AlertDialog alertDialog = alB.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opcion == 0) {
                    if (VARGLOBAL.getPermisos().getPedidos().isCancelarEnvio()) {
                        llamarWS("cancelarEnvio");
                    } else {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
                        alertDialog.dismiss();
                        VARGLOBAL.setAlertDialog(null);
                        // Without the cancel permission the menu is rebuilt so "Cancelar" no
                        // longer appears.
                        agregarOpciones();
                    }
                } else if (opcion == 1) {
                    if (VARGLOBAL.getPermisos().getPedidos().isCambiarestadoenvio()) {
                        llamarWS("cambiarStatusEnvio");
                        alertDialog.dismiss();
                        VARGLOBAL.setAlertDialog(null);
                    } else {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
                        alertDialog.dismiss();
                    }
                } else if (opcion == 2) {
                    llamarWS("quitarPedidosAEnvio");
                    alertDialog.dismiss();
                    VARGLOBAL.setAlertDialog(null);
                }
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    /**
     * Shows the current list, then adds up each order's total and each dish's discount; with
     * orders of 150.00 and 80.50 and discounts of 10, none and 5 it shows 230.50 and 15.00.
     */
    public void calcularTotales() {
        adapterDetalleEnvio.setmDataSet(listaPedidos);
        BigDecimal descuento = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;


        for (ListarPedidos pedido : listaPedidos) {
            total = total.add(pedido.getTotalMon());
            // Discounts are read only from each order's first comanda, so every order must have at
            // least one.
            for (Platillos platillos : pedido.getComandas().get(0).getPlatillos()) {
                if (platillos.getDescuentoMon() != null) {
                    descuento = descuento.add(platillos.getDescuentoMon());
                }
            }
        }

        // Total is prefixed with the symbol of the envío's own currency, looked up by its monId.
        tvTotal.setText(VARGLOBAL.getListaMonedas().get(envio.getMonId()).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(total));

        // The discount row is hidden when the sum is exactly zero, whatever its scale.
        llDescuento.setVisibility(descuento.compareTo(BigDecimal.ZERO) == 0 ? View.GONE : View.VISIBLE);
        tvDescuento.setText(String.valueOf(descuento.setScale(2, RoundingMode.HALF_UP)));
    }

    /**
     * Passes the candidate orders and this envío's service (-1 if none), price, id and currency to
     * the add dialog; whatever Boolean comes back, the envío's orders are fetched again.
     */
    public void agregarPedidosEnvio(ArrayList<ListaSelectPedidos> lista) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("lista", lista);
        bundle.putInt("servicio", (envio.getServicio() == null ? -1 : envio.getServicio()));
        bundle.putInt("precio", envio.getPrecio());
        bundle.putLong("idEnvio", envio.getId());
        bundle.putInt("monId",envio.getMonId());

        DialogoAddPedidoEnvio dialogoAddPedidoEnvio = new DialogoAddPedidoEnvio(new RespuestaBoolean() {
            @Override
            public void respuestaBoolean(Boolean respuesta) {
                llamarWS("getPedidosPorEnvio");
            }
        });
        dialogoAddPedidoEnvio.setArguments(bundle);
        dialogoAddPedidoEnvio.show(getFragmentManager(), "dialogo_add_pedidoEnvio");
    }

    /**
     * Sends each request by name: every branch builds a Presentador bound to the callback that
     * matches the reply type and wraps either the envío id or an ordered list in an
     * ObjectPeticion. The position of each value in datos is part of the request.
     */
    public void llamarWS(String peticion) {
        if (peticion.equals("getPedidosPorEnvio")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Detalles");
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(new ObjectPeticion(envio.getId(), peticion, getActivity()), peticion);
        } else if (peticion.equals("cambiarRepartidor")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Editando Repartidor");
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList<Object> datos = new ArrayList<>();
            // Driver id first, then envío id, both as Long.
            datos.add(Long.valueOf(repartidor.getVndId()));
            datos.add(Long.valueOf(envio.getId()));
            presentador.requestBooleanFromServer(new ObjectPeticion(datos, peticion, getActivity()), peticion);
        } else if (peticion.equals("cambioEnvio")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Editando Cambio $");
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            ArrayList<Object> datos = new ArrayList<>();
            // The converted float amount first, then the envío id.
            datos.add(cambio);
            datos.add(Long.valueOf(envio.getId()));
            presentador.requestBooleanFromServer(new ObjectPeticion(datos, peticion, getActivity()), peticion);
        } else if (peticion.equals("imprimirEnvio")) {
            // No progress dialog here, since imprimirEnvio starts it before calling.
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            presentador.requestBooleanFromServer(new ObjectPeticion(envio.getId(), peticion, getActivity()), peticion);
        } else if (peticion.equals("cambiarStatusEnvio")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cambiando Estatus");
            ArrayList<Object> datos = new ArrayList<>();
            // The value 1 goes before the envío id; on success the local envío also gets status 1.
            datos.add(1);
            datos.add(Long.valueOf(envio.getId()));
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            presentador.requestBooleanFromServer(new ObjectPeticion(datos, peticion, getActivity()), peticion);
        } else if (peticion.equals("asignarServicioAEnvio")) {
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            // null means cancelling, no current service means assigning, anything else is
            // changing; newServicio is set by setServicio before it calls this.
            String msj = (newServicio == null) ? "Cancelando Servicio..." : ((envio.getServicio() == null) ? "Asignando Servicio..." : "Cambiando Servicio...");
            METODOS_GENERALES.progressCircularStar(getActivity(), msj);
            ArrayList<Object> datos = new ArrayList<>();
            datos.add(Long.valueOf(envio.getId()));
            // No service is sent as -1, the same marker used in the dialog bundles.
            datos.add(newServicio == null ? -1 : newServicio);
            presentador.requestBooleanFromServer(new ObjectPeticion(datos, peticion, getActivity()), peticion);
        } else if (peticion.equals("cancelarEnvio")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cancelando Envíos...");
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
            presentador.requestBooleanFromServer(new ObjectPeticion(envio.getId(), peticion, getActivity()), peticion);
        } else if (peticion.equals("quitarPedidosAEnvio")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Removiendo Pedido...");
            Presentador presentador = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);

            ArrayList<Object> grupos = new ArrayList<>();
            // The selected row's group id, wrapped in a one-element list after the envío id.
            grupos.add(Long.valueOf(listaPedidos.get(adapterDetalleEnvio.getOpcSelect()).getGrmId()));

            ArrayList<Object> datos = new ArrayList<>();
            datos.add(Long.valueOf(envio.getId()));
            datos.add(grupos);

            presentador.requestBooleanFromServer(new ObjectPeticion(datos, peticion, getActivity()), peticion);
        } else if (peticion.equals("getPedidos")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Pedidos.");
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(new ObjectPeticion(2, peticion, getActivity()), peticion);
        }
    }

    @Override
    public void setDataToArrayList(String respuesta, String error, String peticion) {
        Gson gson = new Gson();
        // "200" is success; any other value is a failure, split below into no connection
        // ("onFailure"), 401 and other codes.
        if (error.equals("200")) {
            if (peticion.equals("getPedidosPorEnvio")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                // A new list replaces the old one, so reloading after a change or an added order
                // does not duplicate rows.
                listaPedidos = new ArrayList<>();
                ArrayList<ListarPedidos> list = gson.fromJson(respuesta, new TypeToken<ArrayList<ListarPedidos>>() {
                }.getType());
                listaPedidos.addAll(list);

                // An empty reply only adds a notice; totals and the menu are still refreshed for
                // the empty list.
                if (list.size() == 0) {
                    METODOS_GENERALES.mostrarToast("Sin Envios Pendientes.", "short", getActivity());
                }

                calcularTotales();
                agregarOpciones();
            } else if (peticion.equals("getFormatoPedidoDomicilio")) {
                // The reply is read as a JSON array of byte values; the progress dialog stays open
                // because printing continues.
                formato = gson.fromJson(respuesta, new TypeToken<byte[]>() {
                }.getType());
                respuestaGetFormato();
            } else if (peticion.equals("getPedidos")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                ArrayList<ListaSelectPedidos> datos = new ArrayList<>(); // from each order, so comandaStatus is its comandas[0].status
                for (ListarPedidos p : gson.<ArrayList<ListarPedidos>>fromJson(respuesta, new TypeToken<ArrayList<ListarPedidos>>() {
                }.getType())) datos.add(new ListaSelectPedidos(p));

                if (datos.size() == 0) {
                    METODOS_GENERALES.mostrarToast("Sin Pedidos Foráneos.", "short", getActivity());
                } else {
                    // Every candidate starts unselected.
                    for (ListaSelectPedidos area : datos) {
                        area.setSelect(false);
                    }

                    // When the kitchen-monitor check is on, only orders whose getStatusGrupo() is
                    // 1 are kept; if none are left, a notice is shown and nothing opens.
                    if (VARGLOBAL.getPermisosComandero().isValidarMonitorCocina()) {
                        Iterator<ListaSelectPedidos> iterator = datos.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getStatusGrupo() != 1) {
                                iterator.remove();
                            }
                        }
                        if (datos.size() == 0) {
                            METODOS_GENERALES.mostrarToast("Sin Pedidos Preparados.", "short", getActivity());
                            return;
                        }
                    }

                    agregarPedidosEnvio(datos);
                }
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (error.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else {
                if (error.equals("401")) {
                    METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
                } else {
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + error, getActivity(), 3);
                }
            }

            // A failed format request ends the Bluetooth chain, so the printer connection is
            // closed here.
            if (peticion.equals("getFormatoPedidoDomicilio")) {
                CfgImpresorasBT.desconectar();
            }
        }
    }

    @Override
    public void setDataToBoolean(Boolean respuesta, String error, String peticion) {
        // Progress is closed first for every reply; local state and the screen change only in the
        // success branches, so a failure leaves the envío as it was.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (error.equals("200")) {
            if (peticion.equals("cambiarRepartidor")) {
                envio.setRepartidor(repartidor.getAlias());
                tvRepartidor.setText(repartidor.getAlias());
                METODOS_GENERALES.mostrarToast("Repartidor editado correctamente.", "short", getActivity());
            } else if (peticion.equals("cambioEnvio")) {
                // Built through Float.toString so the BigDecimal gets the float's short decimal
                // form (1750.0) and not its full binary expansion.
                envio.setCambio(new BigDecimal(Float.toString(cambio)));
                tvCambio.setText(METODOS_GENERALES.getFormatoDinero(envio.getCambio()));
                METODOS_GENERALES.mostrarToast("Cambio $ editado correctamente.", "short", getActivity());
            } else if (peticion.equals("imprimirEnvio")) {
                METODOS_GENERALES.mostrarToast("Cuentas impresas correctamente en Servidor.", "short", getActivity());
            } else if (peticion.equals("cambiarStatusEnvio")) {
                METODOS_GENERALES.dlgAdvertencia("Estado de Envío", "Envío marcado como entregado", getActivity(), 4);
                envio.setStatus(1);
                agregarOpciones();
            } else if (peticion.equals("asignarServicioAEnvio")) {
                METODOS_GENERALES.dialogoProgressCircularStop();
                String msj = (newServicio == null) ? "Servicio cancelado correctamente" : "Servicio asignado correctamente";
                METODOS_GENERALES.dlgAdvertencia("", msj, getActivity(), 1);
                // The new service is applied only now, then the menu is rebuilt and the orders
                // fetched again.
                envio.setServicio(newServicio);
                agregarOpciones();
                llamarWS("getPedidosPorEnvio");
            } else if (peticion.equals("cancelarEnvio")) {
                // The confirmation dialog for cancelling was left open by dialogoConfirmarcion, so
                // it is closed here before leaving.
                VARGLOBAL.getAlertDialog().dismiss();
                VARGLOBAL.setAlertDialog(null);
                METODOS_GENERALES.dlgAdvertencia("Cancelación", "Envío cancelado correctamente.", getActivity(), 4);
                salir();
            } else if (peticion.equals("quitarPedidosAEnvio")) {
                METODOS_GENERALES.dlgAdvertencia("", "Se removió el pedido correctamente.", getActivity(), 1);
                // Removing the last order leaves no envío to show, so the screen exits; otherwise
                // the selected row is removed, the selection reset to -1 and the totals
                // recalculated.
                if (listaPedidos.size() == 1) {
                    salir();
                } else {
                    listaPedidos.remove(adapterDetalleEnvio.getOpcSelect());
                    adapterDetalleEnvio.setOpcSelect(-1);
                    calcularTotales();

                    // Without the cancel permission, dropping to one order must remove "Remover
                    // Pedido", so the menu is rebuilt.
                    if (!VARGLOBAL.getPermisos().getPedidos().isCancelarEnvio() && listaPedidos.size() == 1) {
                        agregarOpciones();
                    }
                }
            }

        } else {
            // Same error split as the list replies, with no local state touched.
            if (error.equals("onFailure")) {
                String mensaje = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            } else {
                if (error.equals("401")) {
                    METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
                } else {
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + error, getActivity(), 3);
                }
            }
        }
    }
}
