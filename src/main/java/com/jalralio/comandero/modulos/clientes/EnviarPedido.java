/*
 * Dialog that collects a customer's name, phone and address and, depending on the "origen"
 * argument, sends a new delivery or local order, edits an existing order's address, or adds the
 * customer to the reservation waiting list. onCreateView reads origen, wires the views, picks the
 * printer and prefills from the customer shared through VariablesGlobales. onClick dispatches each
 * button; orders go through a Presentador whose reply reaches setDataToString, which may fetch a
 * ticket (setDataToArrayList) and print it over Bluetooth in respuestaGetFormato. Reservations
 * return in setDataToObject. Retries in dialogoRecargar reuse enviarComanda, idGrupoMesa and
 * formato, so the earlier step must have filled them.
 */
package com.jalralio.comandero.modulos.clientes;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.AddReservacion;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the three Peticiones callbacks so each Presentador can hand its server reply back
 * here; each request is bound to its own handler through a method reference.
 */
public class EnviarPedido extends DialogFragment implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewString, Peticiones.MainViewList {
    //Variables globales
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();

    //Componentes gráficos
    private View viewDialog;
    /**
     * Contact and address inputs; the seven address fields are editable only while isPedidoDom is
     * true (see bloquearEdicion), while name, phone and comment always stay editable.
     */
    private EditText edtCodigoP;
    private EditText edtEstado;
    private EditText edtTelefono;
    private EditText edtCiudad;
    private EditText edtColonia;
    private EditText edtNumeroInt;
    private EditText edtNumero;
    private EditText edtCalle;
    private EditText edtNombre;
    private ImageView ivPedidoLocal;
    private LinearLayout btnPedidoLocal;
    private EditText edtComentario;
    private LinearLayout btnCerrar;
    private TextView btnAceptar;
    private EditText edtNumComensal;
    private ImageView btnBuscarCliente;
    /**
     * Looked up only when origen is "reservacion"; llDatosEnvio, btnAddEspera and tvObligatorio
     * stay null in the other modes, so onClick never matches btnAddEspera there.
     */
    private LinearLayout llDatosEnvio;
    private TextView btnAddEspera;
    private TextView tvObligatorio;

    //Variables
    private EnviarComanda enviarComanda;
    private CallWS callWS;
    /**
     * Replaced on every llamadasWS call by one bound to the callback that matches the request.
     */
    private Presentador presentador;
    /**
     * Bound to setDataToObject and used here only to create reservations.
     */
    private Presentador presObject;
    /**
     * "reservacion" and "detallePedido" select special modes; any other value is treated as a new
     * order.
     */
    private String origen;
    /**
     * True for a delivery order, false for a local order; flipped by btnPedidoLocal and restored
     * from the saved customer.
     */
    private boolean isPedidoDom;
    /**
     * Text after the separator in a successful crearPedido reply; converted to Long to request the
     * print format.
     */
    private String idGrupoMesa;
    /**
     * Ticket bytes returned by getFormatoPedidoDomicilio; kept so a failed print can be retried
     * without another request.
     */
    private byte[] formato;
    private int orientacion;
    /**
     * True for the first print right after sending, false on a reprint; it only changes the
     * wording of the result messages.
     */
    private boolean isPrimeraImpresion;
    /**
     * 0 prints through the server, 1 prints on a paired Bluetooth printer; set in
     * inicializarDatos.
     */
    private int printerSelect;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Pans the window instead of resizing it and keeps the keyboard hidden until a field is
        // touched.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Window window = dialog.getWindow();

        //set the callback
        if (window != null) {
            // Wraps the window's existing callback rather than replacing it, so the original
            // callback stays in the chain.
            window.setCallback(
                    new UserInteractionAwareCallback(
                            window.getCallback(), getActivity()
                    )
            );
        }
        // Registers the dialog globally; every onClick path that dismisses it clears this with
        // setDialog(null).
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, hence onCreate
        // rather than onCreateDialog.
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width in landscape, wrap content in portrait.
            int ancho = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ancho = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            dialog.getWindow().setLayout(ancho, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Called with 0 while the dialog is open; closing, failed sends and rejected orders call
        // it with 1.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
        // Not cancelable, so back and outside taps are ignored and btnCerrar is the only way to
        // leave without acting.
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enviar_pedidos, container, false);
        viewDialog = view;
        // Defaults to a delivery order; replaced by the saved customer's flag when one exists.
        isPedidoDom = true;
        //Indicar orientacion
        orientacion = getResources().getConfiguration().orientation;
        // origen must be read before inicializarComponentes, which branches on it to choose the
        // layout mode.
        origen = getArguments().getString("origen");
        inicializarComponentes(view);
        // Prefills only when a customer snapshot exists, such as the one btnBuscarCliente stores
        // before opening the search.
        if (VARGLOBAL.getClienteEnvio() != null) {
            isPedidoDom = VARGLOBAL.getClienteEnvio().getPedidoDom();
            llenarDatos();
        }
        //Bloqueo de los campos de domicilio
        bloquearEdicion();
        return view;
    }

    public void inicializarComponentes(View view) {
        ivPedidoLocal = view.findViewById(R.id.ivPedidoLocal);
        edtCodigoP = view.findViewById(R.id.edtCodigoP);
        edtEstado = view.findViewById(R.id.edtEstado);
        edtTelefono = view.findViewById(R.id.edtTelefono);
        edtCiudad = view.findViewById(R.id.edtCiudad);
        edtColonia = view.findViewById(R.id.edtColonia);
        edtNumeroInt = view.findViewById(R.id.edtNumeroInt);
        edtNumero = view.findViewById(R.id.edtNumero);
        edtCalle = view.findViewById(R.id.edtCalle);
        edtNombre = view.findViewById(R.id.edtNombre);
        edtNumComensal = view.findViewById(R.id.edtNumComensal);
        edtComentario = view.findViewById(R.id.edtComentario);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnPedidoLocal = view.findViewById(R.id.btnPedidoLocal);
        btnBuscarCliente = view.findViewById(R.id.btnBuscarCliente);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnCerrar.setOnClickListener(this);
        btnPedidoLocal.setOnClickListener(this);
        btnBuscarCliente.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        //Iniciar WS
        callWS = new CallWS(getActivity());
        // One CallWS is shared by every Presentador created in this dialog.
        presObject = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);

        // Reservation mode hides the delivery block, the local toggle and the accept button, and
        // shows the add-to-waiting-list button instead.
        if (origen.equals("reservacion")) {
            FragmentContentReservasion.ocultarToolBart(false);

            llDatosEnvio = view.findViewById(R.id.llDatosEnvio);
            LinearLayout llDatosReservacion = view.findViewById(R.id.llDatosReservacion);
            btnAddEspera = view.findViewById(R.id.btnAddEspera);
            tvObligatorio = view.findViewById(R.id.tvObligatorio);

            tvObligatorio.setVisibility(View.GONE);
            llDatosEnvio.setVisibility(View.GONE);
            btnPedidoLocal.setVisibility(View.GONE);
            btnAddEspera.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);
            llDatosReservacion.setVisibility(View.VISIBLE);

            // In landscape the postal code row is hidden too.
            if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout llCodigoP = view.findViewById(R.id.llCodigoP);
                llCodigoP.setVisibility(View.GONE);
            }
            btnAddEspera.setOnClickListener(this);
        } else if (origen.equals("detallePedido")) {
            btnPedidoLocal.setVisibility(View.GONE);
            btnAceptar.setText("Editar Domicilio");
            btnAceptar.setBackground((getResources().getDrawable(R.drawable.boton_azul_jalralio)));
        }
        // Chooses the printer before any order can be sent, since llamadasWS puts printerSelect
        // into the request.
        inicializarDatos();
    }

    public void inicializarDatos() {
        // With the printer-server preference on, the server prints; otherwise Bluetooth is used
        // only when it is on and a printer is paired, else the dialog falls back to the server and
        // saves that preference so later opens skip the check.
        if (MY_PREFERENCES.isPrinterServer()) {
            printerSelect = 0;
        } else {
            Log.e("**** ", "Inicia con Bluetooth");
            if (!CfgImpresorasBT.estadoBT() || !CfgImpresorasBT.impresoraVinculada(getActivity())) {
                printerSelect = 0;
                MY_PREFERENCES.setPrinterServer(true);
            } else {
                printerSelect = 1;
            }
        }
    }


    //Acciones de los botones.
    @Override
    public void onClick(View view) {
        //Implementación de clicklistener para evitar toques multiples.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        //Cerrar ventana
        if (view == btnCerrar) {
            // Unlocks rotation and hides the keyboard before closing.
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            METODOS_GENERALES.ocultraTeclado(getActivity(), viewDialog);
            // The selected customer is dropped only in edit and reservation modes; in new-order
            // mode it stays for the next time the dialog opens.
            if (origen.equals("detallePedido") || origen.equals("reservacion")) {
                VARGLOBAL.setClienteEnvio(null);
            }
            VARGLOBAL.setDialog(null);
            dismiss();
        }
        //Cambia a pedido local
        else if (view == btnPedidoLocal) {
            // Toggles between delivery and local, then refreshes which address fields can be
            // edited.
            isPedidoDom = !isPedidoDom;
            bloquearEdicion();
        }
        //Abre la búsqueda de clientes
        else if (view == btnBuscarCliente) {
            // Snapshots the current form so the typed values survive while the search screen is
            // open.
            ObjClienteSelect.DatosCliente datosCliente = new ObjClienteSelect.DatosCliente(
                    edtNombre.getText().toString(), edtCalle.getText().toString(), edtNumero.getText().toString(),
                    edtNumeroInt.getText().toString(), edtColonia.getText().toString(), edtCiudad.getText().toString(),
                    edtEstado.getText().toString(), edtTelefono.getText().toString(), edtCodigoP.getText().toString(),
                    "", edtComentario.getText().toString());

            // Keeps the previous customer's id, or null when none was chosen, and tags the
            // snapshot with "enviarPedido".
            Integer integer = VARGLOBAL.getClienteEnvio() == null ? null : VARGLOBAL.getClienteEnvio().getIdCliente();
            VARGLOBAL.setClienteEnvio(new ObjClienteSelect(isPedidoDom, integer, datosCliente, "enviarPedido"));

            Bundle bundle = new Bundle();
            bundle.putString("origen", origen);
            // In address-editing mode the envio, pedido and origenPrincipal arguments are
            // forwarded so the search can return to the same order.
            if (origen.equals("detallePedido")) {
                Fragment fragment = new FragmentBuscar();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                bundle.putParcelable("envio", getArguments().getParcelable("envio"));
                fragment.setArguments(bundle);
                bundle.putString("origenPrincipal", getArguments().getString("origenPrincipal"));
                bundle.putParcelable("pedido", getArguments().getParcelable("pedido"));
                MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
            } else {
                if (origen.equals("reservacion")) {
                    FragmentContentReservasion.ocultarToolBart(true);
                }
                Fragment fragment = new FragmentBuscar();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replaces the fragmentsUno container and adds the change to the back stack so
                // back returns to the previous screen.
                transaction.replace(R.id.fragmentsUno, fragment);
                transaction.addToBackStack("fragment_buscar");
                transaction.commit();
            }
            // The dialog closes after the search opens; its data lives on in the saved customer
            // snapshot.
            VARGLOBAL.setDialog(null);
            dismiss();
        }
        //Guarda el cliente y crea la comanda o pedido (DOMICILIO/LOCAL)
        else if (view == btnAceptar) {
            // Falls back to id 1 when no customer or no id is set, the same id crearComanda uses
            // when the typed name differs.
            int idCliente = VARGLOBAL.getClienteEnvio() == null || VARGLOBAL.getClienteEnvio().getIdCliente() == null ? 1 : VARGLOBAL.getClienteEnvio().getIdCliente();

            // Edit mode validates the full address, closes, then hands the new address, id, name
            // and phone to DetallesPedido.
            if (origen.equals("detallePedido")) {
                if (validarFormulario()) {
                    VARGLOBAL.setDialog(null);
                    dismiss();
                    DetallesPedido.setNuevoDomicilio(getDomicilio(), idCliente, edtNombre.getText().toString(), edtTelefono.getText().toString());
                }
            } else {
                // Sending requires the comanda permission of the table zone.
                if (VARGLOBAL.getPermisos().getZonaMesa().isComanda()) {
                    // A local order only needs a name and is sent without an address; a delivery
                    // order needs the full address form.
                    if (!isPedidoDom) {
                        if (validarFormularioLocal()) {
                            METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                            crearComanda(null, idCliente);
                        }
                    } else {
                        if (validarFormulario()) {
                            METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                            crearComanda(getDomicilio(), idCliente);
                        }
                    }
                } else {
                    METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.", "short", getActivity());
                }
            }
        }
        //Crear una nueva reservación.
        else if (view == btnAddEspera) {
            // An empty count becomes "0" so it fails the at-least-one check; for example ""
            // becomes 0 and shows the count toast.
            String noComensales = edtNumComensal.getText().toString().equals("") ? "0" : edtNumComensal.getText().toString();
            if (edtNombre.getText().toString().equals("")) {
                METODOS_GENERALES.mostrarToast("El nombre del cliente no puede estar en blanco.", "short", getActivity());
            } else {
                if (Integer.valueOf(noComensales) < 1) {
                    METODOS_GENERALES.mostrarToast("Cantidad de comensales incorrecto..", "short", getActivity());
                } else {
                    crearReservacion();
                }
            }
        }
    }


    /**
     * Reads the fields at call time with id -1 and the fixed "LOCAL" values, so it reflects the
     * latest edits.
     */
    public EnviarComanda.Domicilio getDomicilio() {
        return new EnviarComanda.Domicilio(-1, edtCalle.getText().toString(), edtNumero.getText().toString(),
                edtNumeroInt.getText().toString(), edtCiudad.getText().toString(), edtColonia.getText().toString(), edtCodigoP.getText().toString(),
                "LOCAL", edtEstado.getText().toString(), "LOCAL");
    }


    //Habilita o deshabilita la edición del domicilio según sea pedido a domicilio o local
    public void bloquearEdicion() {
        // The checkbox icon shows selected when the order is local, that is when isPedidoDom is
        // false.
        ivPedidoLocal.setImageDrawable(isPedidoDom ?
                getResources().getDrawable(R.mipmap.unselect_cuadro) : getResources().getDrawable(R.mipmap.select_cuadro));

        edtCalle.setEnabled(isPedidoDom);
        edtNumero.setEnabled(isPedidoDom);
        edtNumeroInt.setEnabled(isPedidoDom);
        edtColonia.setEnabled(isPedidoDom);
        edtCiudad.setEnabled(isPedidoDom);
        edtEstado.setEnabled(isPedidoDom);
        edtCodigoP.setEnabled(isPedidoDom);
        // Backgrounds follow the enabled state so disabled address fields look different.
        if (isPedidoDom) {
            edtCalle.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtNumero.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtNumeroInt.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtColonia.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtCiudad.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtEstado.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtCodigoP.setBackground(getResources().getDrawable(R.drawable.border_style));
        } else {
            edtCalle.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtNumero.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtNumeroInt.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtColonia.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtCiudad.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtEstado.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtCodigoP.setBackground(getResources().getDrawable(R.drawable.style_enabled));
        }
    }

    //Llena los editText con los datos del cliente
    public void llenarDatos() {
        // Names longer than 45 characters are cut to their first 44 in the shared object itself,
        // so crearComanda and crearReservacion compare the typed name against the shortened value;
        // a 50-character name becomes 44.
        if (VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre() != null) {
            if (VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre().length() > 45) {
                VARGLOBAL.getClienteEnvio().getDatosCliente().setNombre(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre().substring(0, 44));
            }
        }

        ObjClienteSelect.DatosCliente datosCliente = VARGLOBAL.getClienteEnvio().getDatosCliente();
        edtNombre.setText(datosCliente.getNombre());
        edtCalle.setText(datosCliente.getCalle());
        edtNumero.setText(datosCliente.getNoExterior());
        edtNumeroInt.setText(datosCliente.getNoInt());
        edtColonia.setText(datosCliente.getColonia());
        edtCiudad.setText(datosCliente.getCiudad());
        edtEstado.setText(datosCliente.getEstado());
        edtTelefono.setText(datosCliente.getTelefono());
        edtCodigoP.setText(datosCliente.getCodigoPostal());
        // The diner count is always reset to 1 when prefilling.
        edtNumComensal.setText("1");
        edtComentario.setText(datosCliente.getComentario());

        // A customer id above 1 locks the name field; id 1 or null leaves it editable.
        if (VARGLOBAL.getClienteEnvio().getIdCliente() != null && VARGLOBAL.getClienteEnvio().getIdCliente() > 1) {
            edtNombre.setEnabled(false);
        }
    }

    //Si el nombre capturado no coincide con el del cliente seleccionado se usa el ID 1.
    public void crearComanda(EnviarComanda.Domicilio domicilio, int idCliente) {
        // If the typed name, trimmed, differs from the selected customer's name, the id falls back
        // to 1; for example customer "Ana López" with id 57 but typed "Ana" sends id 1.
        if (VARGLOBAL.getClienteEnvio() != null && VARGLOBAL.getClienteEnvio().getIdCliente() != null) {
            if (!edtNombre.getText().toString().trim().equals(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre().trim())) {
                idCliente = 1;
            }
        }
        //Indicar que los platillos no son pedidos de comensal, por lo tanto pedido = false;
        ArrayList<EnviarComanda.DetalleComanda> detallepedido = METODOS_GENERALES.getDetalleComanda();
        // Clears the diner-order flag on every line of the list returned by getDetalleComanda
        // before it is attached.
        for (EnviarComanda.DetalleComanda comanda : detallepedido) {
            comanda.setPedido(false);
        }

        enviarComanda = new EnviarComanda();
        enviarComanda.setVenId(VARGLOBAL.getWsLogin().getVndId());
        enviarComanda.setCliId(idCliente);
        // Delivery and local orders carry no table or table group id; the group is named after the
        // customer.
        enviarComanda.setMesId(null);
        enviarComanda.setMoneda(VARGLOBAL.getIdMoneda());
        enviarComanda.setGrmId(null);
        enviarComanda.setComentario(VARGLOBAL.getComentarioComanda());
        enviarComanda.setTelefono(edtTelefono.getText().toString());
        enviarComanda.setPedido(true);
        enviarComanda.setPedidoLocal(!isPedidoDom);
        enviarComanda.setDomicilio(domicilio);
        enviarComanda.setDetalleComanda(detallepedido);
        enviarComanda.setGrupoMesa(new EnviarComanda.GrupoMesa(edtNombre.getText().toString()));
        enviarComanda.setPrecio(VARGLOBAL.getNumPrecio());
        enviarComanda.setServicio(VARGLOBAL.getIdServicioEntrega());
        // The request is asynchronous; its reply arrives in setDataToString.
        llamadasWS("crearPedido");
        METODOS_GENERALES.ocultraTeclado(getActivity(), viewDialog);
    }

    //Si el nombre capturado no coincide con el del cliente seleccionado se usa el ID 1.
    public void crearReservacion() {
        // Mirrors crearComanda: starts from id 1 and takes the selected customer's id only when
        // the trimmed names match.
        int idCliente = 1;
        if (VARGLOBAL.getClienteEnvio() != null && VARGLOBAL.getClienteEnvio().getIdCliente() != null) {
            if (edtNombre.getText().toString().trim().equals(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre().trim())) {
                idCliente = VARGLOBAL.getClienteEnvio().getIdCliente();
            }
        }
        // The reservation time is set 60000 ms, one minute, after the current time.
        AddReservacion addReservacion = new AddReservacion(idCliente, new Date().getTime() + 60000, edtComentario.getText().toString(),
                edtNombre.getText().toString(), edtTelefono.getText().toString(), Integer.valueOf(edtNumComensal.getText().toString()),
                true, new ArrayList<>());
        ObjectPeticion objectPeticion = new ObjectPeticion(addReservacion, "crearReservacion", getActivity());
        // The reply arrives in setDataToObject.
        presObject.requestObjectFromServer(objectPeticion, "crearReservacion");
        METODOS_GENERALES.ocultraTeclado(getActivity(), viewDialog);
    }

    //Valida que los campos obligatorios no esten vacios
    public boolean validarFormulario() {
        // Required fields are name, street, number, colonia, city and phone; interior number,
        // state, postal code and comment are optional. Checks stop at the first empty field with
        // the same toast, and only an exact empty string counts, so spaces pass.
        if (!edtNombre.getText().toString().equals("")) {
            if (!edtCalle.getText().toString().equals("")) {
                if (!edtNumero.getText().toString().equals("")) {
                    if (!edtColonia.getText().toString().equals("")) {
                        if (!edtCiudad.getText().toString().equals("")) {
                            if (!edtTelefono.getText().toString().equals("")) {
                                return true;
                            } else {
                                METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
                                return false;
                            }
                        } else {
                            METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
                            return false;
                        }
                    } else {
                        METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
                        return false;
                    }
                } else {
                    METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
                    return false;
                }
            } else {
                METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
                return false;
            }
        } else {
            METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
            return false;
        }
    }

    //Valida que el campo de nombre no este vacio
    public boolean validarFormularioLocal() {
        // A local order needs only the customer's name.
        if (!edtNombre.getText().toString().equals("")) {
            return true;
        } else {
            METODOS_GENERALES.mostrarToast("Aún existen campos obligatorios vacíos, favor de verificar el formulario. ", "short", getActivity());
            return false;
        }
    }


    //Dialogo de confirmacion para reintentar una operacion fallida
    //opc = 1 (Reenviar el pedido) - opc = 2 (Volver a obtener el formato de impresion) - opc = 3 (Volver a imprimir)
    public void dialogoRecargar(String titulo, String info, int opc) {
        // Builds a two-button confirmation used after connection or print failures to retry the
        // failed step.
        View viewDialogo = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        final LinearLayout btnAceptar = viewDialogo.findViewById(R.id.btnAceptar);
        final LinearLayout btnCancelar = viewDialogo.findViewById(R.id.btnCancelar);
        final TextView tvTitulo = viewDialogo.findViewById(R.id.tvTitulo);
        final TextView tvInfo = viewDialogo.findViewById(R.id.tvInfo);

        tvInfo.setText(info);
        tvTitulo.setText(titulo);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(false);
        alertDialog.setView(viewDialogo);
        final AlertDialog confiramcio = alertDialog.create();
        confiramcio.show();

        Window window = confiramcio.getWindow();

        //set the callback
        if (window != null) {
            window.setCallback(
                    new UserInteractionAwareCallback(
                            window.getCallback(), getActivity()
                    )
            );
        }
        // Registered globally in the same way as the main dialog.
        VARGLOBAL.setAlertDialog(confiramcio);

        //listener para el boton aceptar
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // opc 1 resends the stored enviarComanda, opc 2 re-requests the format with the
                // stored idGrupoMesa, opc 3 reprints the stored formato as a non-first print; any
                // other value only closes the dialog.
                switch (opc) {
                    case 1:
                        METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Pedido...");
                        llamadasWS("crearPedido");
                        break;
                    case 2:
                        METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Pedido...");
                        llamadasWS("getFormatoPedidoDomicilio");
                        break;
                    case 3:
                        isPrimeraImpresion = false;
                        respuestaGetFormato();
                        break;
                }
                confiramcio.cancel();
            }
        });
        //listener para el boton cancelar
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the spinner and leaves the order as it was, without resending.
                confiramcio.cancel();
                METODOS_GENERALES.dialogoProgressCircularStop();
            }
        });
    }

    public void llamadasWS(String opc) {
        // The crearPedido payload is a list with the printing flag first and the order second; the
        // flag is true unless Bluetooth printing is selected.
        if (opc.equals("crearPedido")) {
            presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
            List<Object> lista = new ArrayList<>();
            lista.add(printerSelect != 1);
            lista.add(enviarComanda);
            ObjectPeticion objectPeticion = new ObjectPeticion(lista, opc, getActivity());
            presentador.requestStringFromServer(objectPeticion, opc);
        } else if (opc.equals("getFormatoPedidoDomicilio")) {
            // A fresh presenter per request routes the reply to setDataToArrayList.
            presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            // idGrupoMesa must hold the numeric text from a previous successful crearPedido reply,
            // or the conversion to Long throws.
            ObjectPeticion objectPeticion = new ObjectPeticion(new Long(idGrupoMesa), opc, getActivity());
            presentador.requestArrayListFromServer(objectPeticion, opc);
        }
    }

    @Override
    public void setDataToObject(String objeto, String codigo, String metodo) {
        // The spinner stops first for every outcome.
        METODOS_GENERALES.dialogoProgressCircularStop();
        Gson gson = new Gson();
        // On 200 only crearReservacion is handled: the reply is parsed as a ListaEspera and added
        // to the waiting list screen.
        if (codigo.equals("200")) {
            //Guardar la reservacion en la lista de espera.
            if (metodo.equals("crearReservacion")) {
                Type type = new TypeToken<ListaEspera>() {
                }.getType();
                ListaEspera listaRes = gson.fromJson(objeto, type);
                ReservacionEspera.agregarReservacion(listaRes);
            }
        } else if (codigo.equals("onFailure")) {
            String error = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(error, "short", getActivity());
        } else if (codigo.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
        }
    }


    @Override
    public void setDataToString(String objeto, String codigo, String metodo) {
        if (codigo.equals("200")) {
            // The search starts at index 1 so a leading minus of a negative code is skipped:
            // "-11-345" gives code "-11" and group "345", and "0-345" gives code "0" and group
            // "345".
            int separador = objeto.indexOf("-", 1);
            String arregloString[] = {objeto.substring(0, separador), objeto.substring(separador + 1)};
            boolean isIt = false;
            int codRespuesta = -1;
            idGrupoMesa = arregloString[1];
            String mensaje = "";
            // Maps the server code to an internal index; an unknown code leaves -1 and the default
            // invalid-order message.
            switch (arregloString[0]) {
                //pedido creado con exito
                case "0":
                    codRespuesta = 0;
                    break;
                //Error al convertir comanda
                case "-1":
                    codRespuesta = 1;
                    break;
                //Error JSON
                case "-2":
                    codRespuesta = 2;
                    break;
                //Comensal desactivado
                case "-3":
                    codRespuesta = 3;
                    break;
                //Cuenta por pagar
                case "-4":
                    codRespuesta = 4;
                    break;
                //cuenta enviada
                case "-11":
                    codRespuesta = 5;
                    break;
                //Cuenta pagada
                case "-21":
                    codRespuesta = 6;
                    break;
                default:
                    break;
            }
            // Codes 0, 1, 2, 5 and 6 set isIt and end the flow; 3, 4 and unknown codes only show a
            // toast and keep the dialog open.
            switch (codRespuesta) {
                case 0:
                    mensaje = "Pedido enviado con éxito.";
                    isIt = true;
                    break;
                case 1:
                    mensaje = "Error al convertir comanda.";
                    isIt = true;
                    break;
                case 2:
                    mensaje = "Error, JSON Inválido.";
                    isIt = true;
                    break;
                case 3:
                    mensaje = "Comensal desactivado..";
                    break;
                case 4:
                    mensaje = "Error al enviar la comanda, la cuenta está por pagar.";
                    break;
                case 5:
                    mensaje = "Enviado.";
                    isIt = true;
                    break;
                case 6:
                    mensaje = "Error al enviar la comanda, la cuenta ya está pagada.";
                    isIt = true;
                    break;
                default:
                    mensaje = "Error al enviar la comanda, la comanda es inválida.";
                    break;
            }
            //Se cierra el pedido o se solicita el formato para imprimirlo
            if (isIt) {
                // Without Bluetooth printing, or when the printer config disables mobile order
                // printing, the order lines and comment are cleared, the result shown, the
                // customer dropped and the dialog closed.
                if (printerSelect != 1 || !VARGLOBAL.getConfImpresora().isPedidomovilimprimir()) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    VARGLOBAL.setListBaseComanda(new ArrayList<>());
                    VARGLOBAL.setComentarioComanda("");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    METODOS_GENERALES.dialogoAdverteciaIntent("", mensaje, getActivity(), 1, transaction);
                    VARGLOBAL.setClienteEnvio(null);
                    dismiss();
                } else if (MY_PREFERENCES.isImprimirPedido()) {
                    //llamar al servicio para obtener el formato a imprimir
                    llamadasWS("getFormatoPedidoDomicilio");
                } else {
                    // Bluetooth selected but the print preference off: closes the same way as the
                    // first branch, without printing.
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    VARGLOBAL.setListBaseComanda(new ArrayList<>());
                    VARGLOBAL.setComentarioComanda("");
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    METODOS_GENERALES.dialogoAdverteciaIntent("", mensaje, getActivity(), 1, transaction);
                    VARGLOBAL.setClienteEnvio(null);
                    dismiss();
                }
            } else {
                METODOS_GENERALES.dialogoProgressCircularStop();
                // Rotation is unlocked and the dialog stays open so the order can be corrected.
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                // A connection failure offers to resend the stored order (opc 1).
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 1);
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else if (codigo.contains("500")) {
                // Codes containing "500" are rendered as HTML in the warning dialog.
                Spanned htmlText = Html.fromHtml(codigo);
                METODOS_GENERALES.dlgAdvertenciaHTML("", htmlText, getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    @Override
    public void setDataToArrayList(String objeto, String codigo, String metodo) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            if (metodo.equals("getFormatoPedidoDomicilio")) {
                // The ticket arrives as a JSON array that Gson turns into the byte array.
                Type type = new TypeToken<byte[]>() {
                }.getType();
                formato = gson.fromJson(objeto, type);
                // Marks this as the first print so the result message also reports that the order
                // was sent.
                isPrimeraImpresion = true;
                //Imprimir el formato recibido
                respuestaGetFormato();
            }
        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                // Only a failed format request offers a retry (opc 2); other methods just stop the
                // spinner.
                if (metodo.equals("getFormatoPedidoDomicilio")) {
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 2);
                }
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }

    //Hilo para imprimir el formato por Bluetooth
    public void respuestaGetFormato() {
        // The print runs on a worker thread; this handler posts the result back to the main thread
        // for the UI work.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                // An empty ticket prints nothing; the spinner stops and the dialog stays open.
                if (formato.length > 0) {
                    CfgImpresorasBT.conexion(getActivity());
                    // Connects and prints the configured number of copies; both calls block, which
                    // is why they run off the main thread.
                    final boolean impreso = CfgImpresorasBT.imprimir(formato, VARGLOBAL.getConfImpresora().getPedidomovilcopias());
                    handler.post(new Runnable() {
                        public void run() {
                            if (!impreso) {
                                String errorPrinter = "";
                                // On the first print the message first says the order was sent,
                                // then reports the print error and offers a reprint (opc 3).
                                if (isPrimeraImpresion) {
                                    errorPrinter += "Pedido enviado con éxito." + getString(R.string.saltoLinea) + "Hubo un ";
                                }
                                errorPrinter += getActivity().getString(R.string.error_printer_bt);
                                //Mostrar dialogo de error al imprimir
                                dialogoRecargar("Atención",
                                        errorPrinter,
                                        3);
                            } else {
                                // Builds "Pedido enviado e impreso con éxito." on the first print
                                // and "Pedido impreso con éxito." on a reprint.
                                String footerPrinter = "Pedido ";
                                if (isPrimeraImpresion) {
                                    footerPrinter += "enviado e ";
                                }
                                footerPrinter += "impreso con éxito.";

                                //Indicar al usuario que si se imprime.
                                VARGLOBAL.setListBaseComanda(new ArrayList<>());
                                VARGLOBAL.setComentarioComanda("");
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                METODOS_GENERALES.dialogoAdverteciaIntent("", footerPrinter, getActivity(), 1, transaction);
                                VARGLOBAL.setClienteEnvio(null);
                                dismiss();
                            }
                            // Disconnects after every attempt, printed or not, so each retry
                            // reconnects through conexion.
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });
                } else {
                    METODOS_GENERALES.progressCircularStop(getActivity());
                }
            }
        }).start();
    }
}
