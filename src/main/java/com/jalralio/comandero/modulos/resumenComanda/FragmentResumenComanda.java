/*
 * Shows the order being built for a table or a delivery, edits it and sends it. All rows live in
 * the shared list `VARGLOBAL.getListBaseComanda()`; this screen reads it, reorders it by drag,
 * deletes from it and clears it after a send. The displayed total is recomputed from that list and
 * the promotion discount. Confirming a table order builds an `EnviarComanda` in `crearComanda`,
 * sends it through `Presentador`, and `setDataToInteger` maps the server's reply to a dialog or a
 * retry. Several views are static, so other screens can call `actualizarLista`,
 * `verificarPermisos` or `setcomentario` once `onCreateView` has assigned them.
 */
package com.jalralio.comandero.modulos.resumenComanda;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.calculador.ConvertidorCalculador;
import com.jalralio.comandero.calculador.LogicCalculador;
import com.jalralio.comandero.calculador.LogicCobrable;
import com.jalralio.comandero.logic.LogicMenuComanda;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.ListaGruposGlobal;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.configuracionGlobal.ConfiguracionGlobal;
import com.jalralio.comandero.modulos.dialogoCambiarPrecio.DialogoCambiarPrecio;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.DEnviarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Receives button clicks as the view listener, and receives web-service replies through
 * `setDataToInteger` as the `Peticiones.MainViewInteger` callback.
 */
public class FragmentResumenComanda extends Fragment implements View.OnClickListener, Peticiones.MainViewInteger {

    //S-Variables globales
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    //W-Componentes graficos
    private LinearLayout btnBack;
    /**
     * The comment, take-away, separator and global buttons are assigned only in the portrait
     * layout, so in landscape they stay null unless an earlier portrait instance set them.
     */
    private static ImageView btnComentario, btnLlevar, btnSeparador, btnGlobal;
    private LinearLayout llSelectCliente, llCambiarPrecio;
    private static TextView tvNomCliente;
    private static TextView tvPrecio;
    private static TextView tvDescuento;
    private static LinearLayout llDescuento;
    private LinearLayout llEliminarTodo;
    private static TextView btnConfirmar, btnCancelar;
    private static ImageView ivMoneda;
    private ImageView ivEliminarTodo;
    private static RecyclerView rvResumenComanda;
    private static LinearLayoutManager layoutManagerResumen;
    /**
     * Held statically so `recrearLista` can build a new adapter without an instance, and cast to
     * `FragmentActivity` there for its fragment manager.
     */
    private static Activity activity;
    //V-Adapters
    private static AdapterResumenComanda resumenComanda;
    private static FragmentTransaction transaction;
    /**
     * The order last built by `crearComanda`; `llamadasWS` always sends this field, which lets the
     * retry dialog resend the same order without rebuilding it.
     */
    private static EnviarComanda comanda;

    //A-Atributos
    private static String origen;

    /**
     * Permissions are refreshed on resume only for the portrait menu screen, because
     * `verificarPermisos` touches toolbar buttons that exist only in the portrait layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Verificar permisos solo en la vista vertical del menu
        if (VARGLOBAL.getVista().equals("FragmentContentMenuPort")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (MainActivity.getIsPermiso()) {
                    verificarPermisos();
                }
            }
        }
    }

    //R-Retornar vistas
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resumen_comanda, container, false);
        METODOS_GENERALES.ocultraTeclado(getActivity(), view);
        // Must be set before `validarNumPrecio` runs below, since that method branches on it.
        origen = getArguments() != null ? getArguments().getString("origen") : "mal";
        activity = getActivity();
        // When the fragment is recreated from saved state, the price check is skipped, so its
        // dialogs are not shown a second time.
        if (savedInstanceState != null) {
            comanda = savedInstanceState.getParcelable("comanda");
        } else {
            validarNumPrecio();
        }
        inicializarComponentes(view);
        return view;
    }

    /**
     * Runs after a client was picked or added. If the client's price number differs from the
     * current one, it asks whether to switch, or only warns for a grouped table already in use. If
     * the numbers match, it goes straight to the delivery-data dialog.
     */
    public void validarNumPrecio() {
        if (origen.equals("buscarCliente") || origen.equals("agregarCliente")) {
            //Preguntar si se usa el precio del cliente cuando es distinto al precio actual
            int precioCliente;
            try {
                // Any exception here, such as missing arguments, falls back to the current price
                // number, which makes the comparison below equal and skips the question.
                precioCliente = getArguments().getInt("numePrecio");
            } catch (Exception ex) {
                precioCliente = VARGLOBAL.getNumPrecio();
            }
            if (VARGLOBAL.getNumPrecio() != precioCliente) {
                if (VARGLOBAL.getMyMesas() != null) {
                    // A grouped table whose group status is neither 0 nor 3 gets only a warning,
                    // because the price cannot change there. Every other table gets the yes/no
                    // dialog (option 3).
                    if (VARGLOBAL.getMyMesas().getGrupoMesa() > 0 && !(VARGLOBAL.getMyMesas().getGrupoStatus() == 0 || VARGLOBAL.getMyMesas().getGrupoStatus() == 3)) {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", getString(R.string.precio_cliente_diferente_cuenta), getActivity(), 0);
                    } else {
                        dialogoErrorMonedaPrecio(3, precioCliente);
                    }
                    return;
                } else if (VARGLOBAL.getIdServicioEntrega() == null) {
                    dialogoErrorMonedaPrecio(3, precioCliente);
                    return;
                }
            }
            // Reached when the prices match, or for a delivery-service order. The `return`s above
            // skip this, because option 3 of `dialogoErrorMonedaPrecio` calls it from its buttons.
            mostrarDialogoDatosDeEnvio();
        }
    }

    /**
     * Opens `DEnviarPedidos` only when a delivery client exists that was not chosen from this
     * screen. `buscarCliente` tags its client "resumenComanda", so picking a client here does not
     * reopen the delivery dialog.
     */
    public void mostrarDialogoDatosDeEnvio() {
        if (VARGLOBAL.getClienteEnvio() != null && !VARGLOBAL.getClienteEnvio().getOrigen().equals("resumenComanda")) {
            if (origen.equals("buscarCliente") || origen.equals("agregarCliente")) {
                Bundle bundle = new Bundle();
                bundle.putString("origen", "resumeComandaEnvio");
                FragmentManager fm = getFragmentManager();
                DEnviarPedidos dialogo = new DEnviarPedidos();
                dialogo.setArguments(bundle);
                dialogo.show(fm, "enviar_pedido");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //S-Inicializar objetos fragment
    public void inicializarComponentes(View view) {
        // The title shows the table name, or the delivery label when no table is selected.
        TextView tlbNombreMesa = view.findViewById(R.id.tlbTituloMesa);
        String nombre = "Pedido a Domicilio";
        if (VARGLOBAL.getMyMesas() != null) {
            nombre = VARGLOBAL.getMyMesas().getNombre();
        }
        tlbNombreMesa.setText(nombre);
        // Only the portrait layout has these toolbar buttons, so they are looked up, wired and
        // permission-checked only in that orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btnBack = view.findViewById(R.id.btnBack);
            btnComentario = view.findViewById(R.id.btnComentario);
            btnLlevar = view.findViewById(R.id.btnLlevar);
            btnSeparador = view.findViewById(R.id.btnSeparador);
            btnGlobal = view.findViewById(R.id.btnGlobal);
            btnComentario.setOnClickListener(this);
            btnLlevar.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            btnSeparador.setOnClickListener(this);
            btnGlobal.setOnClickListener(this);

            // A non-empty order comment turns the comment icon on. Otherwise the layout's default
            // icon stays.
            if (!VARGLOBAL.getComentarioComanda().equals(""))
                btnComentario.setImageResource(R.mipmap.comentario);

            btnLlevar.setImageResource(VARGLOBAL.isComandaPedido() ? R.mipmap.pedido : R.mipmap.pedido_gris);

            verificarPermisos();
        }

        // Without a table this is a delivery order. The delivery service's own image is shown when
        // it has one, the generic service image when it has none, and a moto icon when no service
        // is set.
        if (VARGLOBAL.getMyMesas() == null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ((TextView) view.findViewById(R.id.tvTituloM)).setVisibility(View.GONE);

            tlbNombreMesa.setTextColor(Color.WHITE);

            ImageView ivNuevaComanda = view.findViewById(R.id.ivComanda);
            if (VARGLOBAL.getIdServicioEntrega() != null) {
                ServiciosEntrega objServicio = VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega());
                String image = objServicio.getImage();
                if (image != null && !image.equals("")) {
                    // The service image is stored as Base64 text; it is decoded to bytes and then
                    // to a bitmap for the icon.
                    byte[] imageAsBytes = Base64.decode(image, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                    ivNuevaComanda.setImageBitmap(bitmap);
                } else {
                    ivNuevaComanda.setImageDrawable(getResources().getDrawable(R.mipmap.img_moto_servicios));
                }
            } else {
                ivNuevaComanda.setImageDrawable(getResources().getDrawable(R.mipmap.moto));
            }
        }

        tvNomCliente = view.findViewById(R.id.tvNomCliente);
        llCambiarPrecio = view.findViewById(R.id.llCambiarPrecio);
        llEliminarTodo = view.findViewById(R.id.llEliminarTodo);
        ivMoneda = view.findViewById(R.id.ivMoneda);
        ivEliminarTodo = view.findViewById(R.id.ivEliminarTodo);
        btnConfirmar = view.findViewById(R.id.btnConfirmar);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        llSelectCliente = view.findViewById(R.id.llSelectCliente);
        btnConfirmar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        ivEliminarTodo.setOnClickListener(this);
        llEliminarTodo.setOnClickListener(this);
        llSelectCliente.setOnClickListener(this);
        llCambiarPrecio.setOnClickListener(this);
        //RecycleView
        rvResumenComanda = view.findViewById(R.id.rvResumenComanda);
        // Each row reads its data from the shared order list through `setmDataSet`, so this list
        // and `VARGLOBAL.getListBaseComanda()` must stay in step.
        rvResumenComanda.setHasFixedSize(true);
        layoutManagerResumen = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvResumenComanda.setLayoutManager(layoutManagerResumen);
        resumenComanda = new AdapterResumenComanda(getActivity(), getFragmentManager());
        rvResumenComanda.setAdapter(resumenComanda);
        resumenComanda.setmDataSet();

        transaction = getFragmentManager().beginTransaction();
        tvPrecio = view.findViewById(R.id.tvPrecio);
        llDescuento = view.findViewById(R.id.llDescuento);
        tvDescuento = view.findViewById(R.id.tvDescuento);
        actualizarLista();

        // The client name is shown only when a delivery client is set. `INVISIBLE` keeps its space
        // in the layout so nothing shifts.
        if (VARGLOBAL.getClienteEnvio() != null) {
            tvNomCliente.setVisibility(View.VISIBLE);
            tvNomCliente.setText(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre());
        } else {
            tvNomCliente.setVisibility(View.INVISIBLE);
        }

        //==========================================================================================================//
        //                                      MOVIMIENTO DE ELEMENTOS                                             //
        //==========================================================================================================//
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            // Drag-to-reorder runs up and down only; swipe directions are 0, so `onSwiped` is
            // never triggered.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int posOrigen = viewHolder.getAdapterPosition();
                int posDestino = target.getAdapterPosition();
                Long idPlatilloOr = VARGLOBAL.getListBaseComanda().get(posOrigen).getIdArticulo();
                Long idPlatilloDes = VARGLOBAL.getListBaseComanda().get(posDestino).getIdArticulo();
                // Rows whose article id is -1 or -3 can neither be dragged nor be a drop target.
                // For example, dragging row 2 onto row 3 swaps them only when both ids are
                // ordinary.
                if (idPlatilloOr != -1L && idPlatilloDes != -1L && idPlatilloOr != -3L && idPlatilloDes != -3L) {
                    Collections.swap(VARGLOBAL.getListBaseComanda(), posOrigen, posDestino);
                    // Remembers where the moved row landed so `actualizarLista` scrolls back to
                    // it, and clears the stored promotion-row position.
                    VARGLOBAL.setPosPlatilloResumen(posDestino);
                    VARGLOBAL.setPosPtlPromoRes(-1);
                    resumenComanda.notifyItemMoved(posOrigen, posDestino);
                }

                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // When a drag ends (idle state) the whole list is redrawn. The refresh is posted to
            // the handler, so it runs after the touch callback returns rather than while
            // RecyclerView is still handling the drag.
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            resumenComanda.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        // Attaching is what turns on the drag handling defined above.
        new ItemTouchHelper(simpleCallback).attachToRecyclerView(rvResumenComanda);
    }

    //H-Detectar botones
    @Override
    public void onClick(View v) {
        // Debounces all buttons with one shared timestamp. Taps closer together than the
        // `tiempoEspera` milliseconds are ignored. For example, with a 500 ms wait, a tap at
        // 10,000 ms after one at 9,700 ms returns here.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        //S-Botones de la vista vertical
        if (v == btnBack) {
            salir();
            //E-Botones de la vista vertical
        } else if (v == btnLlevar && VARGLOBAL.getMyMesas() != null) {
            //S-Enviar comanda como pedido
            VARGLOBAL.setComandaPedido(!VARGLOBAL.isComandaPedido());
            // The take-away toggle works only for table orders; its icon mirrors the new flag.
            btnLlevar.setImageResource(VARGLOBAL.isComandaPedido() ? R.mipmap.pedido : R.mipmap.pedido_gris);
            //E-Enviar comanda como pedido
        } else if (v == btnComentario) {
            Bundle bundle = new Bundle();
            bundle.putString("comentario", VARGLOBAL.getComentarioComanda());
            bundle.putString("origen", "comanda_port");
            FragmentComentario foComentario = new FragmentComentario();
            foComentario.setArguments(bundle);
            foComentario.show(getFragmentManager(), "fragment_platillomenu");
            //S-Seleccionar cliente nuevo para el envio
        } else if (v == llSelectCliente) {
            FragmentMenu.ocultarTeclado();
            llSelectCliente.setVisibility(View.GONE);
            llEliminarTodo.setVisibility(View.GONE);
            llCambiarPrecio.setVisibility(View.GONE);
            buscarCliente();
            //E-Seleccionar cliente nuevo para el envio
        } else if (v == btnSeparador) {
            // A separator is added only to a non-empty list whose last row is not already a
            // separator, so two separators never end up next to each other.
            if (VARGLOBAL.getListBaseComanda().size() > 0) {
                if (!VARGLOBAL.getListBaseComanda().get(VARGLOBAL.getListBaseComanda().size() - 1).getTipoPlatillo().equals("separador")) {
                    FragmentMenu.agregarSeparadorBase();
                }
            }
            //S-Cambiar precio del cliente
        } else if (v == llCambiarPrecio) {
            FragmentMenu.ocultarTeclado();
            llSelectCliente.setVisibility(View.GONE);
            llEliminarTodo.setVisibility(View.GONE);
            llCambiarPrecio.setVisibility(View.GONE);
            // The price dialog opens only when `puedeCambiarPrecio` allows it. The option buttons
            // above are hidden either way.
            if (puedeCambiarPrecio()) {
                FragmentManager fm = getFragmentManager();
                DialogoCambiarPrecio dialogo = new DialogoCambiarPrecio();
                dialogo.show(fm, "dialogo_cambiar_precio");
            } else {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", getString(R.string.no_puede_cambiar_precio), getActivity(), 0);
            }
            //E-Cambiar precio del cliente
        } else if (v == btnGlobal) {
            // Opens global configuration only when the order has at least one real product
            // (`validarComanda(false)`) and at least one item group can be modified.
            if (FragmentContentMenu.validarComanda(false) > 0) {
                ArrayList<ListaGruposGlobal> gruposGlobalesBase = new LogicMenuComanda().getGruposGlobalesBase();
                if (gruposGlobalesBase.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("listGrupos", gruposGlobalesBase);
                    ConfiguracionGlobal dialogo = new ConfiguracionGlobal();
                    dialogo.setArguments(bundle);
                    dialogo.show(getFragmentManager(), "configuracion_global");
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "Ninguno de los platillos se pueden modificar", getActivity(), 0);
                }
            }
            //S-Eliminar todos los productos de la lista
        } else if (v == llEliminarTodo) {
            FragmentMenu.ocultarTeclado();
            // Removing through the iterator avoids the concurrent-modification failure that
            // removing inside a for-each loop would cause. Rows of type "mesaTiempo" and
            // "servRequerido" are kept.
            Iterator<BaseComanda> i = VARGLOBAL.getListBaseComanda().iterator();
            while (i.hasNext()) {
                BaseComanda base = i.next();
                if (!base.getTipoPlatillo().equals("mesaTiempo") && !base.getTipoPlatillo().equals("servRequerido"))
                    i.remove();
            }
            actualizarLista();
            resumenComanda.setmDataSet();
            llSelectCliente.setVisibility(View.GONE);
            llEliminarTodo.setVisibility(View.GONE);
            llCambiarPrecio.setVisibility(View.GONE);
            // In portrait, an order left empty after the purge closes this screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (VARGLOBAL.getListBaseComanda().size() == 0)
                    salir();
            }
            //E-Eliminar todos los productos de la lista
        } else if (v == ivEliminarTodo) {
            FragmentMenu.ocultarTeclado();
            //S-Mostrar botones de seleccionar cliente y eliminar todos los productos
            if (llSelectCliente.getVisibility() == View.GONE && llEliminarTodo.getVisibility() == View.GONE) {
                // Toggles the hidden options panel. Client change follows its permission. Price
                // change is offered for tables, or for deliveries without a service, and only with
                // the price-number permission. "Delete all" is offered only when the list has
                // rows.
                llSelectCliente.setVisibility(!VARGLOBAL.getPermisos().getComandero().isCambiarCliente() ? View.GONE : View.VISIBLE);
                if (VARGLOBAL.getMyMesas() != null) {
                    if (VARGLOBAL.getPermisos().getComandero().isNumeroDePrecio())
                        llCambiarPrecio.setVisibility(View.VISIBLE);
                    else
                        llCambiarPrecio.setVisibility(View.GONE);
                } else if (VARGLOBAL.getIdServicioEntrega() == null) {
                    if (VARGLOBAL.getPermisos().getComandero().isNumeroDePrecio())
                        llCambiarPrecio.setVisibility(View.VISIBLE);
                    else
                        llCambiarPrecio.setVisibility(View.GONE);
                } else
                    llCambiarPrecio.setVisibility(View.GONE);

                if (VARGLOBAL.getListBaseComanda().size() > 0)
                    llEliminarTodo.setVisibility(View.VISIBLE);
            } else {
                llEliminarTodo.setVisibility(View.GONE);
                llSelectCliente.setVisibility(View.GONE);
                llCambiarPrecio.setVisibility(View.GONE);
            }
            //E-Mostrar botones de seleccionar cliente y eliminar todos los productos
        } else if (v == btnCancelar) {
            // Only "platillo", "combo" and "promocion" rows count as content. An order with any of
            // them asks for confirmation before leaving; otherwise the list is cleared and the app
            // goes to tables or to deliveries.
            boolean platillos = false;
            for (BaseComanda base : VARGLOBAL.getListBaseComanda())
                if (base.getTipoPlatillo().equals("platillo") || base.getTipoPlatillo().equals("combo") || base.getTipoPlatillo().equals("promocion"))
                    platillos = true;
            if (VARGLOBAL.getMyMesas() != null) {
                if (platillos)
                    METODOS_GENERALES.dialogoGuardarComanda(getActivity(), getActivity().getSupportFragmentManager().beginTransaction());
                else {
                    VARGLOBAL.setListBaseComanda(new ArrayList<>());
                    FragmentContentMenu.startIntent(new FragmentZonasMesas(), "fragment_zonas_mesas");
                }
            } else {
                if (platillos)
                    METODOS_GENERALES.dialogoSalirPedido(getActivity(), getActivity().getSupportFragmentManager().beginTransaction());
                else {
                    VARGLOBAL.setListBaseComanda(new ArrayList<>());
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    Fragment pedidos = new PedidoEnvio();
                    pedidos.setArguments(bundle);
                    FragmentContentMenu.startIntent(pedidos, "fragment_content_envios_pedidos");
                }
            }
        } else if (v == btnConfirmar) {
            //Verificar si la comanda no esta vacia
            if (VARGLOBAL.getListBaseComanda().size() > 0) {
                //Verificar que la comanda tenga productos y no solo separadores
                if (FragmentContentMenu.validarComanda(true) > 0) {
                    // `getIncompletos` returns 0 when every row is complete. -2 means unchosen
                    // options; any other value means a missing preparation.
                    int validarIncompletos = resumenComanda.getIncompletos();
                    if (validarIncompletos == 0) {
                        if (VARGLOBAL.getPermisos().getZonaMesa().isComanda()) {
                            // Table orders are sent right away with a progress dialog. Orders
                            // without a table open the delivery dialog, which handles the sending.
                            if (VARGLOBAL.getMyMesas() != null) {
                                METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                                crearComanda();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("origen", "resumeComandaEnvio");
                                FragmentManager fm = getFragmentManager();
                                DEnviarPedidos dialogo = new DEnviarPedidos();
                                dialogo.setArguments(bundle);
                                dialogo.show(fm, "enviar_pedido");
                            }
                        } else {
                            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
                        }
                    } else if (validarIncompletos == -2) {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "Por favor selecciona todas las opciones de los platillos.", getActivity(), 0);
                    } else {
                        METODOS_GENERALES.dlgAdvertencia("Advertencia", "Por favor asigna la preparación a los platillos que la requieran.", getActivity(), 0);
                    }
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "No se puede crear una comanda con solamente separadores", getActivity(), 0);
                }
            } else {
                METODOS_GENERALES.dlgAdvertencia("Atención", "No se puede enviar una comanda vacía.", getActivity(), 0);
            }
        }
    }

    /**
     * Scrolls to the remembered row, or to the end when none is remembered, then rebuilds the
     * adapter and recomputes the totals. It needs `onCreateView` to have run, because it uses the
     * static views.
     */
    public static void actualizarLista() {
        if (VARGLOBAL.getListBaseComanda().size() > 0) {
            // A stored position of -1 means none, so the list size is used to scroll toward the
            // bottom.
            int posFocus = VARGLOBAL.getPosPlatilloResumen() > -1 ? VARGLOBAL.getPosPlatilloResumen() : VARGLOBAL.getListBaseComanda().size();
            layoutManagerResumen.smoothScrollToPosition(rvResumenComanda, null, posFocus);
            rvResumenComanda.setLayoutManager(layoutManagerResumen);
        }
        recrearLista();

        // The gross total comes from the chargeable view of the rows; the promotion discount is
        // then subtracted.
        LogicCobrable objLogicCobrable = new LogicCobrable(VARGLOBAL.getListBaseComanda(), false);
        BigDecimal total = CalculadorRestaurant.calcularTotal(objLogicCobrable);
        LogicCalculador objCalcuador = new LogicCalculador(ConvertidorCalculador.getMoneda(), VARGLOBAL.getConfi().getDecimales());
        BigDecimal totalPromo = objCalcuador.getTotalPromoComanda();
        BigDecimal totalPromoMoneda = totalPromo;
        total = total.subtract(totalPromo);

        // Shown with two decimals, half-up. For example, gross 125.505 minus promotion 10 gives
        // 115.505, displayed as 115.51.
        tvPrecio.setText(METODOS_GENERALES.getPatternDinero(total.setScale(2, RoundingMode.HALF_UP)));

        // The discount row appears only for a positive promotion total; zero hides it.
        if (totalPromoMoneda.compareTo(BigDecimal.ZERO) > 0) {
            llDescuento.setVisibility(View.VISIBLE);
            tvDescuento.setText(METODOS_GENERALES.getPatternDinero(totalPromoMoneda.setScale(2, RoundingMode.HALF_UP)));
        } else
            llDescuento.setVisibility(View.GONE);
        METODOS_GENERALES.getImgBandera(ivMoneda, String.valueOf(VARGLOBAL.getIdMoneda()));
        FragmentMenu.actualizarContador(false);
    }

    /**
     * Builds a new adapter instead of only notifying the old one, so every row rebinds from the
     * current shared list.
     */
    public static void recrearLista() {
        rvResumenComanda.setLayoutManager(layoutManagerResumen);
        resumenComanda = new AdapterResumenComanda(activity, ((FragmentActivity) activity).getSupportFragmentManager());
        rvResumenComanda.setAdapter(resumenComanda);
        resumenComanda.setmDataSet();
    }

    //H-Regresar a la vista anterior
    public static void salir() {
        // Going back means asking the container to show its fragment number 3.
        FragmentContentMenu.mostrarFragment(3);
    }

    //H-Verificar persmisos
    public static void verificarPermisos() {
        // Hides take-away and comment when the permissions deny them. Both buttons exist only
        // after a portrait `inicializarComponentes`.
        btnLlevar.setVisibility(!VARGLOBAL.getPermisos().getComandero().isPedido() ? View.GONE : View.VISIBLE);
        btnComentario.setVisibility(VARGLOBAL.getPermisos().getComandero().isComentario() ? View.VISIBLE : View.GONE);
    }

    /**
     * Also stores the comment globally, so it is sent with the next order. An empty comment shows
     * the grey icon.
     */
    public static void setcomentario(String comentario) {
        VARGLOBAL.setComentarioComanda(comentario);
        btnComentario.setImageResource(comentario.equals("") ? R.mipmap.comentario_gris : R.mipmap.comentario);
    }

    //---------------------------------------------------------------------------------------------------------------------//

    public void buscarCliente() {
        // With no client yet, a placeholder with empty data is created, and `idCliente` is always
        // null on this branch. Either way the client is tagged "resumenComanda" so
        // `mostrarDialogoDatosDeEnvio` will not fire on return.
        if (VARGLOBAL.getClienteEnvio() == null) {
            ObjClienteSelect.DatosCliente dc = new ObjClienteSelect.DatosCliente();
            Integer idCliente = VARGLOBAL.getClienteEnvio() == null ? null : VARGLOBAL.getClienteEnvio().getIdCliente();
            VARGLOBAL.setClienteEnvio(new ObjClienteSelect(true, idCliente, dc, "resumenComanda"));
        } else {
            VARGLOBAL.getClienteEnvio().setOrigen("resumenComanda");
        }
        // Client search replaces the main container and is put on the back stack, so Back returns
        // here.
        Bundle bundle = new Bundle();
        bundle.putString("origen", "resumenComanda");
        Fragment nextFragment = new FragmentBuscar();
        nextFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentsUno, nextFragment);
        transaction.addToBackStack("fragment_buscar");
        transaction.commit();
    }

    /**
     * Tables may change price only in status 0, 3 or 5. Orders without a table may change it only
     * when no delivery service is set.
     */
    public boolean puedeCambiarPrecio() {
        if (VARGLOBAL.getMyMesas() != null) {
            int gpoStatus = VARGLOBAL.getMyMesas().getStatus();
            return gpoStatus == 0 || gpoStatus == 3 || gpoStatus == 5;
        } else
            return VARGLOBAL.getIdServicioEntrega() == null;
    }

    //---------------------------------------------------------------------------------------------------------------------//
    //Enviar datos a la comanda
    public void crearComanda() {
        // Runs only for table orders. Detail rows come from the shared helper, the client defaults
        // to 1, and either a table id or a group id is set, never both.
        ArrayList<EnviarComanda.DetalleComanda> setDetallesComanda = METODOS_GENERALES.getDetalleComanda();
        Integer mesaExt = null, clienteExt = 1;
        Long grupoMesaExt = null;
        String telefono = "";
        // A multi-table selection stores ids as comma-separated text, and only the first is sent.
        // For example, "12,13" gives 12, while a single table "7" gives 7.
        if (VARGLOBAL.getMyMesas().getGrupoMesa() == 0) {
            String idMesaX = VARGLOBAL.getMyMesas().getMesId();
            mesaExt = VARGLOBAL.getMyMesas().getTotalMesas() > 1 ? Integer.valueOf(idMesaX.substring(0, idMesaX.indexOf(","))) : Integer.valueOf(idMesaX);
        } else {
            // Reached only when the group id is non-zero, so this always converts it to a `Long`.
            grupoMesaExt = VARGLOBAL.getMyMesas().getGrupoMesa() == 0 ? null : (long) VARGLOBAL.getMyMesas().getGrupoMesa();
        }
        // A real selected client replaces the default client 1.
        if (VARGLOBAL.getClienteEnvio() != null && VARGLOBAL.getClienteEnvio().getIdCliente() != null)
            clienteExt = VARGLOBAL.getClienteEnvio().getIdCliente();
        comanda = new EnviarComanda();
        comanda.setVenId(VARGLOBAL.getWsLogin().getVndId());
        comanda.setCliId(clienteExt);
        comanda.setMesId(mesaExt);
        comanda.setMoneda(VARGLOBAL.getIdMoneda());
        comanda.setGrmId(grupoMesaExt);
        comanda.setComentario(VARGLOBAL.getComentarioComanda());
        comanda.setTelefono(telefono);
        comanda.setPedido(false);
        comanda.setPedidoLocal(VARGLOBAL.isComandaPedido());
        comanda.setDomicilio(null);
        comanda.setDetalleComanda(setDetallesComanda);
        comanda.setPrecio(VARGLOBAL.getNumPrecio());
        comanda.setServicio(VARGLOBAL.getIdServicioEntrega());

        llamadasWS("crearComanda");
    }

    //---------------------------------------------------------------------------------------------------------------------//
    //Llamadas a interfaces
    public void llamadasWS(String nombreMetodo) {
        // Sends the static `comanda` under the given method name. The reply returns asynchronously
        // through `setDataToInteger`.
        CallWS objWS = new CallWS(getActivity());
        Presentador presentador = new Presentador(this, objWS);
        ObjectPeticion op = new ObjectPeticion(comanda, nombreMetodo, getActivity());
        presentador.requestIntegerFromServer(op, nombreMetodo);
    }

    //---------------------------------------------------------------------------------------------------------------------//
    //Respuesta de los web services
    @Override
    public void setDataToInteger(Integer integer, String nombreWs, String detallesUsr) {
        // "200" means the server answered, and `integer` is its result code. Any other text is a
        // transport failure or an HTTP error body.
        if (nombreWs.equals("200")) {
            String mensaje;
            int status = 1;
            // Codes -3, -4 and any unlisted code keep `status` at 0: the order stays and only a
            // warning is shown. All listed codes other than -3 and -4 leave `status` at 1.
            switch (integer) {
                case -1:
                    mensaje = "Error al convertir comanda.";
                    break;
                case -2:
                    mensaje = "Error, JSON Inválido.";
                    break;
                case -3:
                    mensaje = "Comensal desactivado..";
                    status = 0;
                    break;
                case -4:
                    status = 0;
                    mensaje = "Error al enviar la comanda, la cuenta está por pagar.";
                    break;
                case -11:
                    mensaje = "Enviado.";
                    break;
                case -21:
                    mensaje = "Error al enviar la comanda, la cuenta ya está pagada.";
                    break;
                case 0:
                    mensaje = "Comanda enviada con éxito.";
                    break;
                default:
                    status = 0;
                    mensaje = "Error al enviar la comanda, la comanda es inválida.";
            }
            // With `status` 1 the confirm button is disabled, the order and its comment are
            // cleared, and the dialog moves on to another screen.
            if (status != 0) {
                btnConfirmar.setEnabled(false);
                VARGLOBAL.setListBaseComanda(new ArrayList<>());
                VARGLOBAL.setComentarioComanda("");
                METODOS_GENERALES.dialogoAdverteciaIntent("", mensaje, getActivity(), 1, getActivity().getSupportFragmentManager().beginTransaction());
            } else {
                METODOS_GENERALES.dlgAdvertencia("", mensaje, getActivity(), 3);
            }
            METODOS_GENERALES.dialogoProgressCircularStop();
        } else {
            // The progress dialog is closed first on every error path, so the user is never left
            // behind a spinner.
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (nombreWs.equals("onFailure")) {
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta));
            } else if (nombreWs.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else if (nombreWs.contains("500")) {
                // Error-500 bodies are shown as HTML.
                METODOS_GENERALES.dlgAdvertenciaHTML("", Html.fromHtml(nombreWs), getActivity(), 3);
            } else if (nombreWs.contains("406") && (nombreWs.contains("Moneda Erronea") || nombreWs.contains("Precio Erroneo"))) {
                // The comma-split parts carry the value the server expects. Part 1 is parsed as a
                // currency id and part 2 as a price number. For example, a reply split into "406",
                // "2", … would offer currency 2.
                String[] moneda = nombreWs.split(",");
                if (nombreWs.contains("Moneda Erronea"))
                    dialogoErrorMonedaPrecio(1, Integer.valueOf(moneda[1]));
                else {
                    if (nombreWs.contains("Precio Erroneo")) {
                        dialogoErrorMonedaPrecio(2, Integer.valueOf(moneda[2]));
                    }
                }
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + nombreWs, getActivity(), 3);
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------//
    public void dialogoRecargar(String titulo, String info) {
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View dialogoConfirmacion = layoutInflaterAndroid.inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = dialogoConfirmacion.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogoConfirmacion.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dialogoConfirmacion.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogoConfirmacion.findViewById(R.id.tvInfo);
        tvInfo.setText(info);
        tvTitulo.setText(titulo);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Not cancelable, so the user must choose retry or cancel. The window callback is wrapped
        // so user interaction while the dialog is open still reaches the activity.
        alertDialogBuilderUserInput.setCancelable(false);
        alertDialogBuilderUserInput.setView(dialogoConfirmacion);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Stored globally while open and cleared on either button, so other code can find the
        // visible dialog.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry resends the same stored order without rebuilding it.
                METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                llamadasWS("crearComanda");
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                // Cancelling passes mode 1 to the rotation helper, since no send is in progress
                // any more.
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            }
        });
    }

    //---------------------------------------------------------------------------------------------------------------------//
    public void dialogoErrorMonedaPrecio(int opc, int valor) {
        // Option 1 offers to switch to the server's currency, option 2 to the server's price
        // number, and option 3 to the selected client's price number. `valor` is the currency id
        // or the price number respectively.
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        View dialogoConfirmacion = layoutInflaterAndroid.inflate(R.layout.dialogo_pregunta, null);
        LinearLayout btnAceptar = dialogoConfirmacion.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogoConfirmacion.findViewById(R.id.btnCancelar);
        TextView tvTitulo = dialogoConfirmacion.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogoConfirmacion.findViewById(R.id.tvInfo);
        TextView tvPregunta = dialogoConfirmacion.findViewById(R.id.tvPregunta);
        ImageView ivDialogo = dialogoConfirmacion.findViewById(R.id.ivDialogo);
        String mensaje;
        if (opc == 1) {
            tvTitulo.setText("Advertencia");
            tvPregunta.setText(getString(R.string.desea_cambiar_moneda));
            // `valor` is used as a key into the currency list to show that currency's name.
            mensaje = getString(R.string.error_moneda_parte1) + VARGLOBAL.getListaMonedas().get(valor).getMoneda() + getString(R.string.error_moneda_parte2);
        } else if (opc == 2) {
            tvTitulo.setText("Precio Erroneo");
            tvPregunta.setText(getString(R.string.desea_cambiar_precio));
            mensaje = getString(R.string.error_precio_parte1) + valor + getString(R.string.error_precio_parte2);
        } else {
            ivDialogo.setImageResource(R.drawable.ayuda);
            tvTitulo.setText("Número de Precio");
            tvPregunta.setText(getString(R.string.precio_cliente) + " " + valor);
            mensaje = getString(R.string.cambiar_num_precio);
        }
        tvInfo.setText(mensaje);
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilderUserInput = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertDialogBuilderUserInput.setCancelable(false);
        alertDialogBuilderUserInput.setView(dialogoConfirmacion);
        final androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilderUserInput.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setAlertDialog(alertDialog);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                // For option 3 the flow continues to the delivery-data dialog whether the user
                // accepts or declines, picking up where `validarNumPrecio` returned early.
                if (opc == 3) {
                    mostrarDialogoDatosDeEnvio();
                }
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting stores the new currency or price number globally.
                // `FragmentMenu.cambioMoneda` then lets the menu apply it.
                if (opc == 1) {
                    VARGLOBAL.setIdMoneda(valor);
                    FragmentMenu.cambioMoneda();
                } else {
                    VARGLOBAL.setNumPrecio(valor);
                    FragmentMenu.cambioMoneda();
                    // This mirrors the decline path: once the client price is set, the
                    // delivery-data step still follows.
                    if (opc == 3) {
                        mostrarDialogoDatosDeEnvio();
                    }
                }
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }
}
