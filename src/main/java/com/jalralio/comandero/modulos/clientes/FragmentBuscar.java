/*
 * Lists clients from a web service one page at a time, lets the user search, pick, create or
 * delete a client, and then returns to the screen named by the "origen" argument. That origin,
 * read in onCreateView, decides which container panels are shown, which permission allows creating
 * clients, what picking a client does and where salir navigates. Requests go out through
 * llamadasWS to two Presentador objects, and results come back in setDataToObject or
 * setDataToBoolean, which update the paging counters, the shared list and the adapter. Most state
 * is static so the static salir and getters can reach it, and each new view creation overwrites
 * it.
 */
package com.jalralio.comandero.modulos.clientes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.BuscarClientes;
import com.jalralio.comandero.clases.Comanda;
import com.jalralio.comandero.clases.EditarCliente;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta.DetalleVenta;
import com.jalralio.comandero.modulos.cobradorRapido.CobradorRapido;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.OnLoadMoreListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

/**
 * Implements both result interfaces so one instance can receive object results (search, fetch
 * client) through presObject and boolean results (delete) through presBoolean.
 */
public class FragmentBuscar extends Fragment implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewBoolean {
    public static RecyclerView rvClientes;
    private static LinearLayout btnBack;
    private static TextView tvTitulo;
    private static EditText edtBuscar;
    private static LinearLayout btnCrearCliente;
    /**
     * Created once per view in inicializarComponentes and reused by salir and getClienteSelect; a
     * FragmentTransaction can be committed only once.
     */
    private static FragmentTransaction transaction;
    private static FragmentTransaction transaction2;
    private static FragmentTransaction transaction3;
    private static Comanda comanda;
    private static ListarPedidos pedido;
    private static Envios envio;
    /**
     * While a later page is loading, the last entry is a null placeholder row; setDataToObject or
     * restablecerCarga removes it.
     */
    private static ArrayList<BuscarClientes.listaElementos> listClientes;
    private static String origenPrincipal, origen;
    /**
     * pagina is the page being requested or last received, maxPaginas the total reported by the
     * server; orientacion holds the Configuration value, 1 for portrait and 2 for landscape.
     */
    private static int pagina, maxPaginas, precioCliente, orientacion;
    /**
     * Id of the client to fetch or delete; llamadasWS reads it when building those requests.
     */
    private static int idCnt;
    private static LinearLayout llBuscar;
    private static ImageView ivBuscar;
    public static AdapterBuscarCliente adapterCliente;
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private CallWS callWS;
    private Presentador presObject, presBoolean;
    private MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    /**
     * Reads the origin, prepares the request objects, shows the host panels for that origin, then
     * either restores the saved list or requests page 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buscar, container, false);

        /**
         * Configura el modo de entrada del teclado.
         */
        METODOS_GENERALES.setWindowSoftInputMode(getActivity(), false);


        // Default price number; it is replaced by the chosen client's price or the predetermined
        // one before salir passes it on as "numePrecio".
        precioCliente = VARGLOBAL.getNumPrecio();

        // The arguments must contain "origen", because equals is called on it here and throughout
        // the class.
        origen = getArguments().getString("origen");
        callWS = new CallWS(getActivity());
        // The casts pick which interface each Presentador reports to, so object results and
        // boolean results reach different callbacks.
        presObject = new Presentador((Peticiones.MainViewObject) FragmentBuscar.this, callWS);
        presBoolean = new Presentador((Peticiones.MainViewBoolean) FragmentBuscar.this, callWS);
        orientacion = getResources().getConfiguration().orientation;
        idCnt = 0;


        if (origen.equals("resumeComandaEnvio") || origen.equals("resumenComanda")) {
            FragmentContentMenu.mostrarFragment(3);
        }

        /**
         * Verifica si la vista es llamada desde la vista reservación o no.
         */

        else if (origen.equals("reservacionFecha")) {
            FragmentContentReservasion.mostrarFragment(2);
            FragmentContentReservasion.ocultarToolBart(true);
        } else if (origen.equals("reservacion")) {
            FragmentContentReservasion.mostrarFragment(3);
            FragmentContentReservasion.ocultarToolBart(true);
        } else if (origen.equals("detallePedido")) {
            // Kept only for this origin so salir and the create-client button can rebuild
            // DetallesPedido afterwards.
            origenPrincipal = getArguments().getString("origenPrincipal");
            pedido = getArguments().getParcelable("pedido");
            envio = getArguments().getParcelable("envio");
        }

        VARGLOBAL.setVista("FragmentBuscar");

        /**
         *llamada al método de ocultar teclado.
         */
        METODOS_GENERALES.ocultraTeclado(getActivity(), view);


        // Must run before the restore below: it creates the adapter and resets pagina, maxPaginas
        // and listClientes, which the saved values then overwrite.
        inicializarComponentes(view);
        /**
         * Verificamos el estado de la Vista para hacer o no la llamada al webService.
         */
        if (savedInstanceState != null) {
            // In landscape, a non-empty saved search means the title had been hidden for
            // searching, so it is hidden again to match.
            if (orientacion == 2) {
                if (!savedInstanceState.getString("bus").equals("")) {
                    tvTitulo.setVisibility(View.GONE);
                }
            }
            maxPaginas = savedInstanceState.getInt("maxPagina");
            pagina = savedInstanceState.getInt("pagina");
            // The saved list is handed straight to the adapter, so a recreated view shows the same
            // rows without a new request.
            listClientes = savedInstanceState.getParcelableArrayList("lista");
            adapterCliente.setmDataSet(listClientes, rvClientes);

        } else {
            /*Llamada al webService:*/
            llamadasWS("buscarCliente");
        }


        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /*
         * Método para guardar los estados de los elementos de esta vista (rotación)
         */
        outState.putInt("maxPagina", maxPaginas);
        outState.putInt("pagina", pagina);
        // Parcelable list so rotation does not need a new request; paired with the restore in
        // onCreateView.
        outState.putParcelableArrayList("lista", listClientes);
        outState.putString("bus", edtBuscar.getText().toString());
        outState.putInt("idcnt", idCnt);


    }

    /**
     * Método para inicializar los elementos de esta vista.
     */
    public void inicializarComponentes(View view) {
        // Looks up the views, applies the create permission, and sets up the list, paging listener
        // and search action.
        tvTitulo = view.findViewById(R.id.tlbTituloGnrl);
        tvTitulo.setText("Lista clientes");
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        edtBuscar = view.findViewById(R.id.edtBuscar);
        btnCrearCliente = view.findViewById(R.id.btnCrearCliente);
        btnCrearCliente.setOnClickListener(this);
        // The create permission comes from the sale account data for cobradorRapido and from
        // global permissions otherwise; INVISIBLE keeps the button's layout space.
        if (origen.equals("cobradorRapido")) {
            if (!VARGLOBAL.getCuentaDatosVenta().getPerClientes().isAgregar())
                btnCrearCliente.setVisibility(View.INVISIBLE);
        } else {
            if (!VARGLOBAL.getPermisos().getClientes().isAgregar())
                btnCrearCliente.setVisibility(View.INVISIBLE);
        }

        // The portrait layout provides ivBuscar and the landscape layout llBuscar; only the one
        // for the current orientation is looked up and given a listener.
        if (orientacion == 1) {
            ivBuscar = view.findViewById(R.id.ivBuscar);
            ivBuscar.setOnClickListener(this);
        } else {
            llBuscar = view.findViewById(R.id.llBuscar);
            llBuscar.setOnClickListener(this);
        }

        /**
         * Iniciamos las variables.
         */
        maxPaginas = 0;
        // Starting at page 1 with maxPaginas 0 means the load-more check (1 < 0) fails until the
        // first response sets the real page count.
        pagina = 1;
        // Two transactions from the activity's manager let salir replace both panels, fragmentsUno
        // and fragmentsDos, at once.
        transaction = getFragmentManager().beginTransaction();
        transaction2 = getFragmentManager().beginTransaction();
        transaction3 = getChildFragmentManager().beginTransaction();
        listClientes = new ArrayList<>();

        /**
         * Inicializamos y configuramos el RecyclerView, Adapter.
         */
        rvClientes = view.findViewById(R.id.rvClientes);
        rvClientes.setHasFixedSize(true);
        rvClientes.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterCliente = new AdapterBuscarCliente(getActivity(), this, transaction, origen);
        rvClientes.setAdapter(adapterCliente);




        // Each scroll to the end requests the next page only while pages remain. Example: pagina
        // 1, maxPaginas 3 adds a null loading row, raises pagina to 2 and requests page 2.
        // Rotation stays locked until the result arrives or restablecerCarga runs.
        adapterCliente.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (pagina < maxPaginas) {
                    /*
                     * Bloqueamos la orientacion de la pantalla.
                     * */
                    METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
                    // The null entry is the loading row; it must be the last element, because
                    // removal later takes the last index.
                    listClientes.add(null);
                    adapterCliente.notifyItemInserted(listClientes.size() - 1);
                    pagina++;
                    llamadasWS("buscarCliente");
                }

            }
        });


        // The keyboard's Done key acts like the search button: in landscape, while the title is
        // visible, the first press only hides it, and a later press runs the search.
        edtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId,
                                          KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (orientacion == 2 && tvTitulo.getVisibility() == View.VISIBLE) {
                        tvTitulo.setVisibility(View.GONE);
                    } else {
                        /*
                         * Llamamos al metodo para ocultar el teclado,
                         */
                        METODOS_GENERALES.ocultraTeclado(getActivity(), view);
                        // A new search resets paging and replaces the list object; the delayed
                        // page handler in setDataToObject compares list identity, so a late
                        // response for the old search is discarded.
                        maxPaginas = 0;
                        pagina = 1;
                        listClientes = new ArrayList<>();
                        adapterCliente.setLoaded();
                        /*Llamada al webService:*/
                        llamadasWS("buscarCliente");
                    }
                    handled = true;
                }
                return handled;
            }
        });



    }



    /**
     * Handles back, create client and search; the click time is shared through VARGLOBAL, so a
     * second click anywhere within the wait from resources is ignored.
     */
    @Override
    public void onClick(View v) {
        /**
         * Bloque de código para evitar el doble click
         */
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnBack) {
            salir();
        }

        /**
         * OnClick del botón para crear un nuevo cliente desde éste módulo.
         */
        else if (v == btnCrearCliente) {
            Bundle bundle = new Bundle();
            bundle.putString("opc", "agregar");
            bundle.putString("origen", origen);
            Fragment fragment = new FragmentDatosCliente();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();


            // For detallePedido, the order and shipment travel with the new-client screen so it
            // can lead back into the order flow.
            if (origen.equals("detallePedido")) {
                bundle.putString("origenPrincipal", origenPrincipal);
                bundle.putParcelable("pedido", pedido);
                bundle.putParcelable("envio", getArguments().getParcelable("envio"));
                fragment.setArguments(bundle);
                MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
            } else if (origen.equals("cobradorRapido") || origen.equals("cobradorAvanzado")) {
                fragment.setArguments(bundle);
                MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
            } else {
                fragment.setArguments(bundle);
                // The reservation-by-date flow shows the client form in the second panel; other
                // origins use the first panel and add it to the back stack.
                if (origen.equals("reservacionFecha")) {
                    transaction.replace(R.id.fragmentsDos, fragment);
                } else {
                    transaction.replace(R.id.fragmentsUno, fragment);
                }
                transaction.addToBackStack("fragment_menu");
                transaction.commit();
            }
        } else if (v == ivBuscar || v == llBuscar) {
            // Same two-step behaviour as the Done key: in landscape the first press hides the
            // title, then searching resets paging and requests page 1.
            if (orientacion == 2 && tvTitulo.getVisibility() == View.VISIBLE) {
                tvTitulo.setVisibility(View.GONE);

            } else {
                /*
                 *Llamada al método oculatar teclado.
                 */
                METODOS_GENERALES.ocultraTeclado(getActivity(), v);
                maxPaginas = 0;
                pagina = 1;
                listClientes = new ArrayList<>();
                adapterCliente.setLoaded();
                /*Llamada al webService:*/
                llamadasWS("buscarCliente");
            }
        }
    }

    /*
     * Método para realizar llamadas usando el recurso nativo del telefono.
     * */
    public void llamar(String numero) {
        // ACTION_DIAL only opens the dialer with the number filled in; devices without telephony
        // and empty numbers get a toast instead.
        String dialNumero;
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            if (!numero.equals("")) {
                dialNumero = "tel:" + numero;
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dialNumero)));
            } else
                METODOS_GENERALES.mostrarToast("Número no proporcionado", "long", getActivity());
        } else {
            METODOS_GENERALES.mostrarToast("Esta función está disponible solamente en dispositivos que permitan realizar llamadas",
                    "long", getActivity());
        }
    }

    /*
     * Metodo para obtener el cliete seleccionado por lista.
     * */
    public void getClienteSelect(int posicion) {
        // posicion indexes listClientes. Sale origins store only id and name in the sale account
        // and navigate at once. Client id 1 is handled locally with empty data. Any other id
        // stores idCnt and requests the full record, and salir is then called from
        // setDataToObject.
        Log.e("************", "El cliente seleccionado " + listClientes.get(posicion).getNombre());
        if (origen.equals("cobradorRapido")) {
            VARGLOBAL.getCuentaDatosVenta().setCliente(new Cliente(listClientes.get(posicion).getCliId(), listClientes.get(posicion).getNombre()));
            VARGLOBAL.setClienteEnvio(null);
            MetodosGenerales.getInstance().startIntent(new CobradorRapido(), "cobradorRapido", transaction);
        } else if (origen.equals("cobradorAvanzado")) {
            VARGLOBAL.getCuentaDatosVenta().setCliente(new Cliente(listClientes.get(posicion).getCliId(), listClientes.get(posicion).getNombre()));
            VARGLOBAL.setClienteEnvio(null);
            MetodosGenerales.getInstance().startIntent(new DetalleVenta(), "detalleVenta", transaction);
        } else {
            // This branch calls getClienteEnvio() without a null check, so a selection object must
            // already be set by the calling screen.
            if (listClientes.get(posicion).getCliId() != 1) {
                idCnt = listClientes.get(posicion).getCliId();

                /*Llamada al webService:*/
                llamadasWS("obtenerCliente");

            } else {
                Boolean pedidoDom = VARGLOBAL.getClienteEnvio().getPedidoDom();

                ObjClienteSelect.DatosCliente datosCliente = new ObjClienteSelect.DatosCliente();
                // This local origen hides the static field; salir still reads the static origen.
                String origen = VARGLOBAL.getClienteEnvio().getOrigen();

                /**
                 * Llenando los datos del objeto que contiene los datos del cliente.
                 */
                VARGLOBAL.setClienteEnvio(new ObjClienteSelect(pedidoDom, null, datosCliente, origen));

                // In landscape, salir only restores the title while it is hidden; making it
                // visible first makes salir actually navigate.
                if (orientacion == 2) {
                    edtBuscar.setText("");
                    tvTitulo.setVisibility(View.VISIBLE);
                }
                precioCliente = VARGLOBAL.getNumPrecioPredeterminado();

                /**
                 * Este método es el encargado de regresar a la ventana anterior sobre la marcha de éste módulo, dependiendo del
                 * "String origen", que es el encargado de llevar la información, para saber cuál fué la ventana de procedencia; */
                salir();
            }
        }
    }

    /*
     * Método para retornar los datos de las classes, este método
     * será llamado desde otro fragmento cuando se requiera traer estos datos.
     * */
    public static ListarPedidos getPedido() {
        // Static getters return whatever the most recent detallePedido creation stored; other
        // origins never assign these fields.
        return pedido;
    }

    public static Envios getEnvio() {
        return envio;
    }

    public static String getOrigenPrincipal() {
        return origenPrincipal;
    }


    /**
     * Pide confirmación para eliminar el cliente indicado.
     *
     * @param idCnt identificador del cliente a eliminar
     */
    public void eliminarCliente(int idCnt) {
        // Only records the id and asks for confirmation; the delete request is sent when the user
        // accepts, through opc 1.
        this.idCnt = idCnt;
        dialogoRecargar("Eliminar", "¿Estás seguro de eliminar el cliente seleccionado?", 1);
    }

    /**
     * Método para mostrar el dialogo con un mensaje al usuario.
     *
     * @param titulo  título del dialogo
     * @param mensaje texto informativo del dialogo
     */
    public void dialogoRecargar(String titulo, String mensaje, int opc) {
        // opc picks the action on accept: 0 repeats the search, 1 the delete, 2 the client fetch.
        // The dialog cannot be dismissed except by its buttons.
        View dialogo = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);

        LinearLayout btnAceptar = dialogo.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogo.findViewById(R.id.btnCancelar);
        TextView tvTituloDialogo = dialogo.findViewById(R.id.tvTitulo);
        TextView tvInfoDialogo = dialogo.findViewById(R.id.tvInfo);
        ImageView ivDialogo = dialogo.findViewById(R.id.ivDialogo);

        tvInfoDialogo.setText(mensaje);
        tvTituloDialogo.setText(titulo);


        final AlertDialog.Builder builevento = new AlertDialog.Builder(getActivity());
        builevento.setCancelable(false);

        builevento.setView(dialogo);

        final AlertDialog alertDialog = builevento.create();
        alertDialog.show();

        /**
         *Bloque de código el cual nos permite salir del Sistema por falta de interacción del usuario.
         */
        Window window = alertDialog.getWindow();
        if (window != null) {
            Window.Callback callback = new UserInteractionAwareCallback(window.getCallback(), getActivity());
            window.setCallback(callback);
        }

        /**
         * Envíamos el AlertDialog al singlenton.
         */
        VARGLOBAL.setAlertDialog(alertDialog);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries reuse the current pagina and idCnt, so a failed page 3 request asks for
                // page 3 again.
                if (opc == 0) {
                    llamadasWS("buscarCliente");
                } else if (opc == 1) {
                    llamadasWS("eliminarCliente");
                } else if (opc == 2) {
                    llamadasWS("obtenerCliente");
                }

                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a failed search (opc 0) also removes the loading row and unlocks
                // rotation through restablecerCarga.
                alertDialog.cancel();
                METODOS_GENERALES.progressCircularStop(getActivity());
                if (opc == 0) {
                    restablecerCarga();
                }
            }
        });
    }


    /**
     * Undoes a pending page load. Example: list [a, b, null] with pagina 2 becomes [a, b] with
     * pagina 1. Without a trailing null, the page number is left as it is.
     */
    private void restablecerCarga() {
        if (!listClientes.isEmpty() && listClientes.get(listClientes.size() - 1) == null) {
            listClientes.remove(listClientes.size() - 1);
            adapterCliente.notifyItemRemoved(listClientes.size());
            pagina--;
        }
        adapterCliente.setLoaded();
        METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
    }

    /**
     * Static, so it works only on static state from the latest view creation. In landscape, while
     * searching (title hidden), it clears the search and shows the title instead of leaving;
     * otherwise it rebuilds the screens of the origin.
     */
    public static void salir() {
        if (origen.equals("resumeComandaEnvio") || origen.equals("resumenComanda")) {
            if (orientacion == 2 && tvTitulo.getVisibility() == View.GONE) {
                edtBuscar.setText("");
                tvTitulo.setVisibility(View.VISIBLE);
            } else {
                // The same bundle, with the chosen price, goes to both the menu and the order
                // summary.
                Bundle bundle = new Bundle();
                bundle.putString("origen", "buscarCliente");
                bundle.putInt("numePrecio", precioCliente);

                Fragment fragment = new FragmentMenu();
                fragment.setArguments(bundle);
                transaction.replace(R.id.fragmentsUno, fragment);
                transaction.addToBackStack("fragmentMenu");
                transaction.commit();


                Fragment fragment2 = new FragmentResumenComanda();
                fragment2.setArguments(bundle);
                transaction2.replace(R.id.fragmentsDos, fragment2);
                transaction2.addToBackStack("fragment_resumen_comanda");
                transaction2.commit();

                // Portrait and landscape ask the menu container for different panel numbers.
                if (orientacion == 1) {
                    FragmentContentMenu.mostrarFragment(2);
                    VARGLOBAL.setVista("FragmentContentMenuPort");

                } else {
                    FragmentContentMenu.mostrarFragment(1);
                }
            }
        } else if (origen.equals("reservacionFecha")) {
            if (orientacion == 2 && tvTitulo.getVisibility() == View.GONE) {
                edtBuscar.setText("");
                tvTitulo.setVisibility(View.VISIBLE);
            } else {
                // Hands the selected client to the reservation form before clearing the shared
                // selection.
                CrearReservacion.setCliente(VARGLOBAL.getClienteEnvio());
                VARGLOBAL.setClienteEnvio(null);

                ReservacionEspera reservacionEspera = new ReservacionEspera();
                transaction.replace(R.id.fragmentsUno, reservacionEspera);
                transaction.addToBackStack("reservacion_espera");
                transaction.commit();

                CrearReservacion crearReservacion = new CrearReservacion();
                transaction2.replace(R.id.fragmentsDos, crearReservacion);
                transaction2.addToBackStack("crear_reservacion");
                transaction2.commit();

                if (orientacion == 1) {
                    FragmentContentReservasion.mostrarFragment(2);
                } else {
                    FragmentContentReservasion.mostrarFragment(1);
                }
                FragmentContentReservasion.setShowDialog(true);
            }
        }

        /**
         * Verifica si la vista es llamada desde la vista detallesPedidos o no.
         */
        else if (origen.equals("detallePedido")) {
            // Marks the selection for the order-details flow; this requires getClienteEnvio() to
            // be non-null.
            VARGLOBAL.getClienteEnvio().setOrigen("detallePedido");
            Bundle bundle = new Bundle();
            bundle.putParcelable("pedido", pedido);
            // origenPrincipal is passed as "origen" so DetallesPedido returns to the screen that
            // opened it.
            bundle.putString("origen", origenPrincipal);
            bundle.putParcelable("envio", envio);
            Fragment fragment = new DetallesPedido();
            fragment.setArguments(bundle);
            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
        } else if (origen.equals("cobradorRapido")) {
            // Sale origins keep the client in the sale account, so the shared shipping selection
            // is cleared.
            MetodosGenerales.getInstance().startIntent(new CobradorRapido(), "cobradorRapido", transaction);
            VARGLOBAL.setClienteEnvio(null);
        } else if (origen.equals("cobradorAvanzado")) {
            MetodosGenerales.getInstance().startIntent(new DetalleVenta(), "detalleVenta", transaction);
            VARGLOBAL.setClienteEnvio(null);
        } else {
            // The plain reservacion origin and any other value fall here: the same reservation
            // panels as reservacionFecha, but no client is handed over and portrait shows panel 3.
            if (orientacion == 2 && tvTitulo.getVisibility() == View.GONE) {
                edtBuscar.setText("");
                tvTitulo.setVisibility(View.VISIBLE);
            } else {
                ReservacionEspera reservacionEspera = new ReservacionEspera();
                transaction.replace(R.id.fragmentsUno, reservacionEspera);
                transaction.addToBackStack("reservacion_espera");
                transaction.commit();

                CrearReservacion crearReservacion = new CrearReservacion();
                transaction2.replace(R.id.fragmentsDos, crearReservacion);
                transaction2.addToBackStack("crear_reservacion");
                transaction2.commit();

                if (orientacion == 1) {
                    FragmentContentReservasion.mostrarFragment(3);
                } else {
                    FragmentContentReservasion.mostrarFragment(1);
                }
            }
        }
    }

    /*
     * Método para coordinar las llamadas de los webservices.
     * */
    public void llamadasWS(String opc) {
        // Starts the progress dialog and sends the request. opc becomes the "caso" that routes the
        // result: a search sends [search text, pagina], the fetch and delete send idCnt. Unknown
        // values do nothing.
        switch (opc) {
            case "buscarCliente":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
                ArrayList<Object> datos = new ArrayList<>();
                datos.add(edtBuscar.getText().toString());
                datos.add(pagina);

                ObjectPeticion wsBuscarClientes = new ObjectPeticion(datos, opc, getActivity());
                presObject.requestObjectFromServer(wsBuscarClientes, opc);
                break;

            case "obtenerCliente":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cliente...");

                ObjectPeticion wsOBtenerCliente = new ObjectPeticion(idCnt, opc, getActivity());
                presObject.requestObjectFromServer(wsOBtenerCliente, opc);
                break;

            case "eliminarCliente":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Eliminado Cliente...");

                ObjectPeticion wsEliminarCliente = new ObjectPeticion(idCnt, opc, getActivity());
                presBoolean.requestBooleanFromServer(wsEliminarCliente, opc);
                break;
        }
    }

    /**
     * Métodos sobre-escritos de la interfaz MainView.
     * Obtenemos los resultados que nos devuelve los callWS.
     */
    @Override
    public void setDataToObject(String result, String codigo, String caso) {
        // codigo is "200" on success, "onFailure" when the request failed, "401" when
        // unauthorized; any other value is shown as an error.
        METODOS_GENERALES.dialogoProgressCircularStop();
        Gson gson = new Gson();

        if (codigo.equals("200")) {
            if (caso.equals("buscarCliente")) {
                final BuscarClientes finalBuscarClientes = gson.fromJson(result, new TypeToken<BuscarClientes>() {
                }.getType());

                // The server's page number replaces the local counter, so later load-more checks
                // use what was actually returned.
                maxPaginas = finalBuscarClientes.getMaxPagina();
                pagina = finalBuscarClientes.getPagina();


                // Later pages wait 500 ms so the loading row is seen, then replace it. Example:
                // ten rows plus null, and a page of ten, becomes twenty rows.
                if (pagina > 1) {
                    /**
                     * Retraso para mostrar el elemento de Cargando...
                     */
                    final ArrayList<BuscarClientes.listaElementos> listaActual = listClientes;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If a new search replaced listClientes during the delay, this page
                            // belongs to the old search and is dropped.
                            if (listaActual != listClientes) {
                                return;
                            }
                            listClientes.remove(listClientes.size() - 1);
                            adapterCliente.notifyItemRemoved(listClientes.size());

                            listClientes.addAll(finalBuscarClientes.getListaElementos());
                            adapterCliente.setmDataSet(listClientes, rvClientes);
                            adapterCliente.notifyDataSetChanged();
                            adapterCliente.setLoaded();
                        }
                    }, 500);
                } else {
                    // The first page lands in a list that a reset has just emptied, so the adapter
                    // shows exactly that page.
                    listClientes.addAll(finalBuscarClientes.getListaElementos());
                    adapterCliente.setmDataSet(listClientes, rvClientes);
                }
                /*
                 * Desbloqueamos la orientacion de la pantalla.
                 * */
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            } else if (caso.equals("obtenerCliente")) {
                METODOS_GENERALES.progressCircularStop(getActivity());
                EditarCliente editarCliente = gson.fromJson(result, new TypeToken<EditarCliente>() {
                }.getType());
                String tel;
                // The landline is used when it is not an empty string, otherwise the mobile.
                // Example: "" and "555" gives "555".
                if (!editarCliente.getTelefono().equals("")) {
                    tel = editarCliente.getTelefono();
                } else {
                    tel = editarCliente.getCelular();
                }

                ObjClienteSelect.DatosCliente datosCliente = new ObjClienteSelect.DatosCliente
                        (editarCliente.getNombre(),
                                editarCliente.getDomicilio(),
                                editarCliente.getNoExt(),
                                editarCliente.getNoInt(),
                                editarCliente.getColonia(),
                                editarCliente.getCiudad(),
                                editarCliente.getEstado(),
                                tel,
                                editarCliente.getCodigoPostal(),
                                editarCliente.getMail(),
                                "");

                /**
                 *Llenamos los datos del objeto que recibiran los datos del cliente.
                 */
                VARGLOBAL.getClienteEnvio().setIdCliente(editarCliente.getCliId());
                VARGLOBAL.getClienteEnvio().setDatosCliente(datosCliente);
                // The client's own price becomes the price number that salir passes to the menu
                // and summary.
                precioCliente = editarCliente.getPrecio();

                // Showing the title first lets the salir call below navigate rather than only
                // leave search mode in landscape.
                if (orientacion == 2) {
                    edtBuscar.setText("");
                    tvTitulo.setVisibility(View.VISIBLE);
                }

                salir();
            }

        } else if (codigo.equals("onFailure")) {
            // Connection failures offer a retry dialog: opc 0 for the search, 2 for the client
            // fetch.
            if (caso.equals("buscarCliente")) {
                dialogoRecargar(this.getString(R.string.error_de_conexion), this.getString(R.string.error_conexion_ws_pregunta), 0);
            } else if (caso.equals("obtenerCliente")) {
                dialogoRecargar(this.getString(R.string.error_de_conexion), this.getString(R.string.error_conexion_ws_pregunta), 2);
            }
        } else if (codigo.equals("401")) {
            // Search errors remove the pending loading row and roll back pagina before the
            // warning; fetch errors only warn.
            if (caso.equals("buscarCliente")) {
                restablecerCarga();
            }
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            if (caso.equals("buscarCliente")) {
                restablecerCarga();
            }
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
        }
    }

    @Override
    public void setDataToBoolean(Boolean result, String codigo, String caso) {
        // A confirmed delete (true) reloads page 1 with the current search text; false only closes
        // the progress dialog.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (codigo.equals("200")) {
            if (caso.equals("eliminarCliente")) {
                if (result) {
                    maxPaginas = 0;
                    pagina = 1;
                    listClientes = new ArrayList<>();
                    adapterCliente.setLoaded();

                    /*Llamada al webService:*/
                    llamadasWS("buscarCliente");
                }
            }
        } else if (codigo.equals("onFailure")) {
            if (caso.equals("eliminarCliente")) {
                // A failed delete can be retried with the same idCnt through opc 1.
                dialogoRecargar(this.getString(R.string.error_de_conexion), this.getString(R.string.error_conexion_ws_pregunta), 1);
            }
        } else if (codigo.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
        }
    }
}
