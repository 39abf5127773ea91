/*
 * Shows a two-page form for a customer's basic data and billing data, and either creates a new
 * customer or edits one that is first loaded by id from the server. onCreateView reads the
 * "origen" and "opc" arguments, builds both pages through inicializarComponentes, then restores a
 * saved bundle or, when editing, requests the customer. A click on the accept button validates the
 * input and calls agregarCliente or guardarCambios, which send the request through Presentador.
 * Every reply arrives in setDataToObject, which fills the form or navigates away through back() or
 * FragmentBuscar. Views, origin data and the two fragment transactions live in static fields so
 * that the static salir() and back() can use them, which means onCreateView must have run before
 * either is called.
 */
package com.jalralio.comandero.modulos.clientes;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.AgregarCliente;
import com.jalralio.comandero.clases.EditarCliente;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta.DetalleVenta;
import com.jalralio.comandero.modulos.cobradorRapido.CobradorRapido;
import com.jalralio.comandero.modulos.dividirCuenta.ViewPageDividirCuenta;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.pojoVentas.Cliente;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Implements the click listener for the tabs and buttons, and MainViewObject so server replies are
 * routed to setDataToObject.
 */
@SuppressWarnings("FieldCanBeLocal")
public class FragmentDatosCliente extends Fragment implements View.OnClickListener, Peticiones.MainViewObject {

    /**
     * Root view of the fragment, passed to the keyboard-hiding helper on every click.
     */
    private View viewFragment;
    /**
     * idcnt is the customer id sent with "obtenerCliente". It comes from the "idCliente" argument
     * or from the saved bundle. orientacion is captured in onCreateView and later decides which
     * pane back() shows.
     */
    private static int idcnt, orientacion;
    /**
     * Tab labels. Clicking one only changes the ViewPager page, and onPageSelected does the rest.
     */
    private static TextView tvDB, tvDF;
    private static ImageView ivCliente;
    private static ImageView ivCerrar;
    /**
     * btnAceptar starts validation and saving. llRetencion and llIEPS are the rows that toggle the
     * two billing flags.
     */
    private static LinearLayout btnAceptar, llRetencion, llIEPS;
    private static ImageView ivRetencion, ivIEPS;
    /**
     * Checkbox states drawn by ivRetencion and ivIEPS. They are sent in both the create request
     * and the edit request, and they are kept in the saved bundle.
     */
    private static boolean isRetencion, isIEPS;
    /**
     * Customer as loaded from the server. It starts as an empty EditarCliente. guardarCambios
     * copies status, photo, huella, muestra and usoCfdi from it because the form has no fields for
     * them.
     */
    private static EditarCliente cliente;

    //----- Campos de los datos Basicos
    private static EditText edtNoCliente,edtClave,edtRepresentante, edtNombre,
        edtRFC, edtCurp,edtTel, edtCel,edtMail,edtComentario,
        edtLimiteCredito,edtDiasCredito;
    /**
     * Price level selector whose entries are OPC.
     */
    private static Spinner spinner;
    /**
     * Notification flag. It defaults to on in inicializarComponentes and is overwritten by the
     * loaded customer or the restored state.
     */
    private static SwitchCompat switchNoti;

    //----- Campos del ViewPage
    private static ViewPageDividirCuenta vpDatosCliente;
    /**
     * The current page decides which copy of RFC and CURP is sent: the basic page (0) or the
     * billing page (1).
     */
    private static ViewPager viewPager;
    /**
     * Last selected page index, read by cambiarVista to color the tabs.
     */
    private static int posPantalla;
    /**
     * Holds exactly two pages: index 0 is basic data and index 1 is billing data. The findViewById
     * lookups in inicializarComponentes depend on that order.
     */
    private static ArrayList<View> listPantallas;

    //----------Campos de factura
    private static EditText edtRazonF, edtRFCF, edtCurpF,edtDomicilioF,edtNumEF,edtNumIF,
        edtCodigoPF,edtColoniaF,edtMunicipioF,edtLocalidadF,edtEstadoF,edtPaisF;
    /**
     * Price levels as text. The spinner position is the price minus one, so price 3 is at index 2.
     * On saving, the selected text is parsed back with Integer.valueOf.
     */
    private static final String OPC[] = {"1","2","3","4"};

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * opcion is "agregar" for a new customer, and any other value edits. origen selects the
     * container shown on entry and the screen returned to. origenPrincipal is only read for
     * "detallePedido".
     */
    private static String opcion,origen,origenPrincipal;
    /**
     * transaction comes from the fragment's manager and principal from the activity's support
     * manager. Both are begun once in onCreateView and committed by whichever exit path runs.
     */
    private static FragmentTransaction transaction, principal;
    private CallWS callWS;
    private Presentador presObject;
    /**
     * envio and pedido are only filled when arriving from "detallePedido", so they can be handed
     * back when leaving.
     */
    private static Envios envio;
    private static ListarPedidos pedido;

    /// FUNCIONES DE ANDROID ================================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout holds the tab bar and the ViewPager. The two pages themselves are inflated
        // separately in inicializarComponentes.
        View vista = inflater.inflate(R.layout.fragment_datos_cliente, container, false);

        viewFragment = vista; orientacion = getResources().getConfiguration().orientation;
        // Every branch below, as well as salir, back and the reply handling, compares against this
        // origin string.
        origen = getArguments().getString("origen");
        callWS = new CallWS(getActivity());
        // The presenter receives a reference to setDataToObject, so each reply comes back with the
        // function name that was requested.
        presObject = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);

        // Chooses which pane the hosting container shows for this origin. Both reservation origins
        // also hide that container's toolbar.
        if(origen.equals("resumeComandaEnvio") || origen.equals("resumenComanda"))
            FragmentContentMenu.mostrarFragment(3);
        else if(origen.equals("reservacionFecha")) {
            FragmentContentReservasion.mostrarFragment(2);
            FragmentContentReservasion.ocultarToolBart(true);

        }
        else if(origen.equals("reservacion")) {
            FragmentContentReservasion.mostrarFragment(3);
            FragmentContentReservasion.ocultarToolBart(true);
        }  else if (origen.equals("detallePedido")) {
            // For "detallePedido", the order data is kept so that salir, back and the edit reply
            // can pass it back unchanged.
            origenPrincipal = getArguments().getString("origenPrincipal");
            pedido = getArguments().getParcelable("pedido");
            envio = getArguments().getParcelable("envio");
        }

        VARGLOBAL.setVista("FragmentDatosCliente");

        opcion = getArguments().getString("opc");
        // Both transactions are begun here and stay unused until an exit path replaces fragments
        // and commits them.
        transaction = getFragmentManager().beginTransaction();
        principal = getActivity().getSupportFragmentManager().beginTransaction();

        // Must run before the restore block, because restoring writes into the views that this
        // call looks up.
        inicializarComponentes(vista);

        // After recreation, the form is refilled from the bundle instead of asking the server
        // again.
        if(savedInstanceState != null){
            idcnt = savedInstanceState.getInt("idcnt");

            if(opcion.equals("editar")) {
                // The saved customer is restored so that a later guardarCambios still has the
                // status and other server-only values.
                cliente = savedInstanceState.getParcelable("cliente");

                // Builds the photo URL from the server host and the customer id. For example, id
                // 15 gives ".../imagenCliente?image=cliente15.png".
                if (cliente.getFoto() != null) {
                    String imagen = "https://" + HttpsApiAdapter.getIpShared() + "/rest/clientes/imagenCliente?image=cliente"
                        + cliente.getCliId() + ".png";
                    VARGLOBAL.getPicasso()
                        .load(imagen)
                        .placeholder(R.mipmap.loading_dos)
                        .error(R.mipmap.error)
                        .into(ivCliente);
                }
            }

            // Only the basic page and the address fields are restored. The billing name, RFC and
            // CURP are refilled from the basic page the next time the billing page is selected.
            edtClave.setText(savedInstanceState.getString("clave"));
            edtNoCliente.setText(savedInstanceState.getString("noCliente"));
            edtRepresentante.setText(savedInstanceState.getString("representante"));
            edtNombre.setText(savedInstanceState.getString("nombre"));
            edtRFC.setText(savedInstanceState.getString("rfc"));
            edtCurp.setText(savedInstanceState.getString("curp"));
            edtTel.setText(savedInstanceState.getString("tel"));
            edtCel.setText(savedInstanceState.getString("cel"));
            edtMail.setText(savedInstanceState.getString("mail"));
            edtComentario.setText(savedInstanceState.getString("comen"));
            edtLimiteCredito.setText(savedInstanceState.getString("limite"));
            edtDiasCredito.setText(savedInstanceState.getString("dia"));
            // The price position is restored directly, overriding the configured default set in
            // inicializarComponentes.
            spinner.setSelection(savedInstanceState.getInt("noPrecio"));

            edtDomicilioF.setText(savedInstanceState.getString("domi"));
            edtNumEF.setText(savedInstanceState.getString("noe"));
            edtNumIF.setText(savedInstanceState.getString("noi"));
            edtCodigoPF.setText(savedInstanceState.getString("codigo"));
            edtColoniaF.setText(savedInstanceState.getString("colonia"));
            edtMunicipioF.setText(savedInstanceState.getString("municipio"));
            edtLocalidadF.setText(savedInstanceState.getString("localidad"));
            edtEstadoF.setText(savedInstanceState.getString("estado"));
            edtPaisF.setText(savedInstanceState.getString("pais"));
            isRetencion = savedInstanceState.getBoolean("isRetencion");
            isIEPS = savedInstanceState.getBoolean("isIEPS");

            // The icons are redrawn from the restored flags. Without this they would keep the
            // unselected images that inicializarComponentes leaves.
            ivIEPS.setImageResource(!isIEPS ? R.mipmap.unselect : R.mipmap.select);
            ivRetencion.setImageResource(isRetencion ? R.mipmap.select : R.mipmap.unselect);
            switchNoti.setChecked(savedInstanceState.getBoolean("isNotificar"));
        } else {
            // On a fresh start, edit mode loads the customer by id. Add mode keeps the empty form
            // with the default price.
            if(opcion.equals("editar")) {
                idcnt = getArguments().getInt("idCliente");
                llamadasWS("obtenerCliente");
            }
        }
        return vista;
    }

    /**
     * After calling super, the bundle is cleared, so it ends up holding only the keys written
     * here. These are the keys onCreateView reads back.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
        // Saved in add mode as well, where it is still the empty EditarCliente.
        outState.putParcelable("cliente", cliente);
        outState.putBoolean("isRetencion", isRetencion);
        outState.putBoolean("isIEPS", isIEPS);

        outState.putString("noCliente", edtNoCliente.getText().toString());
        outState.putString("clave", edtClave.getText().toString());
        outState.putString("representante", edtRepresentante.getText().toString());
        outState.putString("nombre", edtNombre.getText().toString());
        outState.putString("rfc", edtRFC.getText().toString());
        outState.putString("curp", edtCurp.getText().toString());
        outState.putString("tel", edtTel.getText().toString());
        outState.putString("cel", edtCel.getText().toString());
        outState.putString("mail", edtMail.getText().toString());
        outState.putString("comen", edtComentario.getText().toString());
        outState.putString("limite", edtLimiteCredito.getText().toString());
        outState.putString("dia", edtDiasCredito.getText().toString());
        outState.putInt("noPrecio", spinner.getSelectedItemPosition());

        outState.putString("domi", edtDomicilioF.getText().toString());
        outState.putString("noe", edtNumEF.getText().toString());
        outState.putString("noi", edtNumIF.getText().toString());
        outState.putString("codigo", edtCodigoPF.getText().toString());
        outState.putString("colonia", edtColoniaF.getText().toString());
        outState.putString("municipio", edtMunicipioF.getText().toString());
        outState.putString("localidad", edtLocalidadF.getText().toString());
        outState.putString("estado", edtEstadoF.getText().toString());
        outState.putString("pais", edtPaisF.getText().toString());
        outState.putInt("idcnt", idcnt);
        outState.putBoolean("isNotificar", switchNoti.isChecked());
    }

    /// ========= ======================================================================================== =============

    public void inicializarComponentes(View vista){

        // Resets the customer to an empty object each time the views are built. Edit mode replaces
        // it once the server reply arrives.
        cliente = new EditarCliente();

        /// se inicializa los botones
        tvDB = vista.findViewById(R.id.tvDB);
        tvDF = vista.findViewById(R.id.tvDF);
        ivCerrar = vista.findViewById(R.id.ivCerrar);
        btnAceptar = vista.findViewById(R.id.btnAceptar);

        tvDB.setOnClickListener(this);
        tvDF.setOnClickListener(this);
        ivCerrar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        listPantallas = new ArrayList<>();
        // Both pages are inflated without a parent. They become visible only once the
        // ViewPageDividirCuenta adapter adds them to the ViewPager.
        listPantallas.add(LayoutInflater.from(getContext()).inflate(R.layout.fragment_datos_basicos, null) );
        listPantallas.add(LayoutInflater.from(getContext()).inflate(R.layout.fragment_datos_factura, null) );

        viewPager = vista.findViewById(R.id.vpDatosCliente);
        vpDatosCliente = new ViewPageDividirCuenta(getActivity(), listPantallas);
        viewPager.setAdapter(vpDatosCliente);

        //establecerEscuchador que maneja el viewPage
        viewPager.setCurrentItem(0);
        // Keeps the tab coloring index in step with the page forced just above.
        posPantalla = 0;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On each page change, the page now shown receives the name, RFC and CURP from the
                // other page, trimmed. For example, typing "Juan " on page 0 and then selecting
                // page 1 sets the business name to "Juan". Values already on the destination page
                // are overwritten.
                posPantalla = position;

                if(posPantalla == 0) {
                    edtNombre.setText(edtRazonF.getText().toString().trim());
                    edtRFC.setText(edtRFCF.getText().toString().trim());
                    edtCurp.setText(edtCurpF.getText().toString().trim());
                } else {
                    edtRazonF.setText(edtNombre.getText().toString().trim());
                    edtRFCF.setText(edtRFC.getText().toString().trim());
                    edtCurpF.setText(edtCurp.getText().toString().trim());
                }

                    // Recolors the tabs for the new posPantalla.
                    cambiarVista();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //----------------- Inicializar los view
        View v0 = listPantallas.get(0);
        ivCliente = v0.findViewById(R.id.ivCliente);
        edtNoCliente = v0.findViewById(R.id.edtNoCliente);
        edtClave = v0.findViewById(R.id.edtClave);
        edtRepresentante = v0.findViewById(R.id.edtRepresentante);
        edtNombre = v0.findViewById(R.id.edtNombre);
        edtRFC = v0.findViewById(R.id.edtRFC);
        edtCurp = v0.findViewById(R.id.edtCurp);
        edtTel = v0.findViewById(R.id.edtTel);
        edtCel = v0.findViewById(R.id.edtCel);
        edtMail = v0.findViewById(R.id.edtMail);
        edtComentario = v0.findViewById(R.id.edtComentario);
        edtLimiteCredito = v0.findViewById(R.id.edtLimiteCredito);
        edtDiasCredito = v0.findViewById(R.id.edtDiasCredito);
        spinner = v0.findViewById(R.id.spinner);
        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, OPC));
        switchNoti = v0.findViewById(R.id.switchNoti);
        // New customers default to having notifications on.
        switchNoti.setChecked(true);

        View v1 = listPantallas.get(1);
        edtRazonF = v1.findViewById(R.id.edtRazonF);
        edtRFCF = v1.findViewById(R.id.edtRFCF);
        edtCurpF = v1.findViewById(R.id.edtCurpF);
        edtDomicilioF = v1.findViewById(R.id.edtDomicilioF);
        edtNumEF = v1.findViewById(R.id.edtNumEF);
        edtNumIF = v1.findViewById(R.id.edtNumIF);
        edtCodigoPF = v1.findViewById(R.id.edtCodigoPF);
        edtColoniaF = v1.findViewById(R.id.edtColoniaF);
        edtMunicipioF = v1.findViewById(R.id.edtMunicipioF);
        edtLocalidadF = v1.findViewById(R.id.edtLocalidadF);
        edtEstadoF = v1.findViewById(R.id.edtEstadoF);
        edtPaisF = v1.findViewById(R.id.edtPaisF);
        ivRetencion = v1.findViewById(R.id.ivRetencion);
        ivIEPS = v1.findViewById(R.id.ivIEPS);
        llRetencion = v1.findViewById(R.id.llRetencion);
        llIEPS = v1.findViewById(R.id.llIEPS);
        // Clears both billing flags for a fresh form. Any restore or loaded customer sets them
        // again afterwards.
        isIEPS = false;
        isRetencion = false;
        llIEPS.setOnClickListener(this);
        llRetencion.setOnClickListener(this);
        // Preselects the configured price level. A configured value of 2 gives index 1, which
        // shows "2". This runs after the adapter is set, so the index is valid for values 1 to 4.
        spinner.setSelection((VARGLOBAL.getConfi().getPrecioCliente() - 1));
    }

    @Override
    public void onClick(View v) {
        // Click debounce shared through VARGLOBAL: any click within tiempoEspera milliseconds of
        // the previous recorded click is ignored.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // Hides the soft keyboard before any action, including the tab switches.
        METODOS_GENERALES.ocultraTeclado(getActivity(), viewFragment);

        if(v == tvDB)
            viewPager.setCurrentItem(0);

        else if(v == tvDF)
            viewPager.setCurrentItem(1);

        else if(v == llIEPS){
            // The icon is chosen from the old value, and then the flag is flipped, so the picture
            // matches the new state.
            ivIEPS.setImageResource(!isIEPS ? R.mipmap.select : R.mipmap.unselect);
            isIEPS = !isIEPS;

        }else if(v == llRetencion){
            ivRetencion.setImageResource(!isRetencion ? R.mipmap.select : R.mipmap.unselect);
            isRetencion = !isRetencion;

        } else if(v == ivCerrar) {
            salir();

        } else if (v == btnAceptar) {
            // Representative and then name are required, checked in that order. Only the first
            // empty one is reported, and nothing is sent.
            if(edtRepresentante.getText().toString().trim().equals(""))
                METODOS_GENERALES.dlgAdvertencia("Información",
                    "Debes completar el nombre del representante.",
                    getActivity(), 2);

            else if(edtNombre.getText().toString().trim().equals(""))
                METODOS_GENERALES.dlgAdvertencia("Información",
                    "Debes completar el nombre del cliente.",
                    getActivity(), 2);
            else {
                // The RFC is taken from the page currently shown. The other page's copy is only
                // refreshed on page changes, so it may differ.
                String rfc = (viewPager.getCurrentItem() == 0) ? edtRFC.getText().toString().trim().toUpperCase() :
                    edtRFCF.getText().toString().trim().toUpperCase();

                // When the configuration requires RFC validation, the save only runs if validarRFC
                // returns true. Otherwise the save runs unconditionally.
                if(VARGLOBAL.getConfi().isValidarRFC()) {
                    if(METODOS_GENERALES.validarRFC(rfc, getActivity())) {
                        // "agregar" creates the customer, and any other opcion sends an edit.
                        if(opcion.equals("agregar"))
                            agregarCliente();
                        else
                            guardarCambios();
                    }
                } else {
                    if(opcion.equals("agregar"))
                        agregarCliente();
                    else
                        guardarCambios();
                }
            }
        }
    }

    ///------------------------------- USER INTERFACE  ---------------------------------------------------------------
    public void cambiarVista(){
        // Exactly one tab is drawn blue with white text, the one matching posPantalla. The other
        // is drawn gray.
        tvDB.setBackground(getResources().getDrawable(posPantalla == 0 ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        tvDF.setBackground(getResources().getDrawable(posPantalla == 1 ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        tvDB.setTextColor(getResources().getColor(posPantalla == 0 ? R.color.blanco : R.color.gris_texto_lista));
        tvDF.setTextColor(getResources().getColor(posPantalla == 1 ? R.color.blanco : R.color.gris_texto_lista));
    }

    /**
     * Copies the loaded customer into both pages. The billing name, RFC and CURP fields stay empty
     * until the billing page is selected and the values are copied across.
     */
    public void llenarCampos() {

        edtNombre.setText(cliente.getNombre());
        edtRepresentante.setText(cliente.getRepresentante());
        edtTel.setText(cliente.getTelefono());
        edtCel.setText(cliente.getCelular());
        edtMail.setText(cliente.getMail());
        edtRFC.setText(cliente.getRfc());
        edtDomicilioF.setText(cliente.getDomicilio());
        edtNumEF.setText(cliente.getNoExt());
        edtNumIF.setText(cliente.getNoInt());
        edtCodigoPF.setText(cliente.getCodigoPostal());
        edtColoniaF.setText(cliente.getColonia());
        edtMunicipioF.setText(cliente.getCiudad());
        edtEstadoF.setText(cliente.getEstado());
        edtPaisF.setText(cliente.getPais());
        // For example, a customer with price 4 selects index 3, which shows "4".
        spinner.setSelection(cliente.getPrecio() - 1); //El índice del spinner es el precio menos uno
        // Numeric values are turned into text by string concatenation so they can be shown in the
        // EditTexts.
        edtLimiteCredito.setText(cliente.getLimite()+"");
        edtDiasCredito.setText(cliente.getDiasCredito()+"");
        edtClave.setText(cliente.getClave());
        // The customer id is shown here, and guardarCambios later parses it back as the id to
        // edit.
        edtNoCliente.setText(cliente.getCliId()+"");
        edtCurp.setText(cliente.getCurp());
        edtComentario.setText(cliente.getComentario());
        edtLocalidadF.setText(cliente.getLocalidad());
        // Flags come from the server, and the icons below are redrawn to match them.
        isIEPS = cliente.isDesglosarIEPS();
        isRetencion = cliente.isRetener();

            ivIEPS.setImageResource(!isIEPS ? R.mipmap.unselect : R.mipmap.select);
            ivRetencion.setImageResource(isRetencion ? R.mipmap.select : R.mipmap.unselect);


        if(cliente.getFoto() != null){
            String imagen = "https://"+ HttpsApiAdapter.getIpShared()+"/rest/clientes/imagenCliente?image=cliente"
                + cliente.getCliId()+".png";
            VARGLOBAL.getPicasso()
                .load(imagen)
                .placeholder(R.mipmap.loading_dos)
                .error(R.mipmap.error)
                .into(ivCliente);
        }

        // Reflects the server's notification flag on the switch, replacing the default of on.
        if(cliente.isNotificar())
            switchNoti.setChecked(true);
        else
            switchNoti.setChecked(false);

        METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
    }

    //------------------------------ SERVICIOS RELACIONADOS CON LA CUENTA Y SUS OPERACIONES -----------------------------
    public void agregarCliente(){

        // The progress indicator is stopped in setDataToObject when the reply arrives.
        METODOS_GENERALES.progressCircularStar(getActivity(), "Guardando...");

        // An empty limit is sent as 0.0. Here the limit is a float, whereas guardarCambios uses
        // BigDecimal.
        float limite = (edtLimiteCredito.getText().toString().trim().equals("")) ? 0.0f :
            Float.valueOf(edtLimiteCredito.getText().toString().trim());

        // An empty credit-days field is sent as 0.
        int dias = (edtDiasCredito.getText().toString().trim().equals("")) ? 0 :
            Integer.valueOf(edtDiasCredito.getText().toString().trim());

        String clave = edtClave.getText().toString().trim();
        // An empty key is sent as null rather than as an empty string.
        clave = (clave.equals("")) ? null : clave;

        // RFC is upper-cased, and both RFC and CURP come from the visible page.
        String rfc = (viewPager.getCurrentItem() == 0) ? edtRFC.getText().toString().trim().toUpperCase() :
            edtRFCF.getText().toString().trim().toUpperCase();
        String curp = (viewPager.getCurrentItem() == 0) ? edtCurp.getText().toString().trim() :
            edtCurpF.getText().toString().trim();

        // The position that guardarCambios fills with cliente.getStatus() gets the literal 1 here,
        // and the last three arguments are null. The price is the spinner text parsed as an int,
        // for example "3" becomes 3.
        AgregarCliente clienteAdd = new AgregarCliente(edtNombre.getText().toString().trim(),
            edtRepresentante.getText().toString().trim(), edtDomicilioF.getText().toString().trim(),
            edtNumEF.getText().toString().trim(), edtNumIF.getText().toString().trim(),
            edtLocalidadF.getText().toString().trim(), edtMunicipioF.getText().toString().trim(),
            edtEstadoF.getText().toString().trim(), edtPaisF.getText().toString().trim(),
            edtCodigoPF.getText().toString().trim(), edtColoniaF.getText().toString().trim(), rfc,
            curp,edtTel.getText().toString().trim(),
            edtCel.getText().toString().trim(), edtMail.getText().toString().trim(),
            edtComentario.getText().toString().trim(), 1, limite,
            Integer.valueOf(spinner.getSelectedItem().toString()), dias,
            isRetencion, isIEPS, switchNoti.isChecked(), clave,
            null, null, null);

        // The same name is passed to the request and to the presenter, and the reply handler
        // matches on it.
        ObjectPeticion object = new ObjectPeticion(clienteAdd, "crearCliente", getActivity());
        presObject.requestObjectFromServer(object, "crearCliente");
    }

    /**
     * Sends the form as an edit. The customer id is parsed from edtNoCliente, which llenarCampos
     * filled with getCliId.
     */
    public void guardarCambios() {
        METODOS_GENERALES.progressCircularStar(getActivity(), "Guardando...");

        // An empty limit becomes BigDecimal.ZERO. Otherwise the trimmed text is parsed exactly.
        BigDecimal limite = (edtLimiteCredito.getText().toString().trim().equals("")) ? BigDecimal.ZERO :
            new BigDecimal(edtLimiteCredito.getText().toString().trim());

        int dias = (edtDiasCredito.getText().toString().trim().equals("")) ? 0 :
            Integer.valueOf(edtDiasCredito.getText().toString().trim());

        String clave = edtClave.getText().toString().trim();
        clave = (clave.equals("")) ? null : clave;

        String rfc = (viewPager.getCurrentItem() == 0) ? edtRFC.getText().toString().trim().toUpperCase() :
            edtRFCF.getText().toString().trim().toUpperCase();

        // Fields the form cannot edit — status, photo, huella, muestra and usoCfdi — are copied
        // from the customer loaded earlier, so the edit resends them as they were.
        EditarCliente clienteAdd = new EditarCliente(
            Integer.valueOf(edtNoCliente.getText().toString().trim()), edtNombre.getText().toString().trim(),
            edtRepresentante.getText().toString().trim(), edtDomicilioF.getText().toString().trim(),
            edtNumEF.getText().toString().trim(), edtNumIF.getText().toString().trim(),
            edtLocalidadF.getText().toString().trim(), edtMunicipioF.getText().toString().trim(),
            edtEstadoF.getText().toString().trim(), edtPaisF.getText().toString().trim(),
            edtCodigoPF.getText().toString().trim(), edtColoniaF.getText().toString().trim(), rfc,
            (viewPager.getCurrentItem() == 0) ? edtCurp.getText().toString().trim() :
            edtCurpF.getText().toString().trim(),edtTel.getText().toString().trim(),
            edtCel.getText().toString().trim(), edtMail.getText().toString().trim(),
            edtComentario.getText().toString().trim(), cliente.getStatus(), limite,
            Integer.valueOf(spinner.getSelectedItem().toString()), dias, isRetencion, isIEPS,
            switchNoti.isChecked(), clave, cliente.getFoto(), cliente.getHuella(),
            cliente.getMuestra(), cliente.getUsoCfdi());

        ObjectPeticion object = new ObjectPeticion(clienteAdd, "editarCliente", getActivity());
        presObject.requestObjectFromServer(object, "editarCliente");
    }

    /**
     * Retry dialog shown after a connection failure. opc selects the retried call: 0 reloads the
     * customer, 1 resends the edit, and 2 resends the creation.
     */
    public void dialogoRecargar(String titulo, String mensaje, int opc) {
        final AlertDialog alertDialog;
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = mView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = mView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = mView.findViewById(R.id.tvTitulo);
        TextView tvInfo = mView.findViewById(R.id.tvInfo);

        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so the user has to choose retry or cancel.
        mBuilder.setCancelable(false);
        mBuilder.setView(mView);
        alertDialog = mBuilder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null)
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));

        // The open dialog is stored globally in VARGLOBAL.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(opc == 0)
                    llamadasWS("obtenerCliente");
                else if(opc == 1)
                    guardarCambios();
                else if(opc == 2)
                    agregarCliente();
                // The dialog is dismissed after the retried call has been started.
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // Cancelling a failed load leaves the form for the search screen. Cancelling a
                // failed save only stops the progress indicator, and the entered data stays on
                // screen.
                if(opc == 0) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", origen);
                    Fragment fragment = new FragmentBuscar();
                    fragment.setArguments(bundle);
                    // Reservations by date use the second container, and every other origin uses
                    // the first.
                    if (origen.equals("reservacionFecha"))
                        transaction.replace(R.id.fragmentsDos, fragment);
                    else
                        transaction.replace(R.id.fragmentsUno, fragment);

                    transaction.addToBackStack("fragment_buscar");
                    transaction.commit();
                }
                else
                    METODOS_GENERALES.progressCircularStop(getActivity());
            }
        });
    }

    /**
     * Closes the form without saving and returns to FragmentBuscar with the same origin. It is
     * static, so it relies on the origin, order data and transaction set in onCreateView.
     */
    public static void salir(){
        Bundle bundle = new Bundle();
        bundle.putString("origen", origen);
        Fragment fragment = new FragmentBuscar();

        // From an order detail, the shared ClienteEnvio is tagged with that origin, and the order,
        // shipment and main origin are passed on so the search screen can lead back.
        if (origen.equals("detallePedido")){
            VARGLOBAL.getClienteEnvio().setOrigen("detallePedido");
            bundle.putParcelable("pedido", pedido);
            bundle.putParcelable("envio", envio);
            bundle.putString("origenPrincipal", origenPrincipal);
            fragment.setArguments(bundle);
            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);

        } else if (origen.equals("cobradorRapido") || origen.equals("cobradorAvanzado")){
            fragment.setArguments(bundle);
            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);

        } else {
            fragment.setArguments(bundle);
            // Other origins replace a container directly and push "fragment_buscar" on the back
            // stack.
            if(origen.equals("reservacionFecha"))
                transaction.replace(R.id.fragmentsDos, fragment);
            else
                transaction.replace(R.id.fragmentsUno, fragment);
            transaction.addToBackStack("fragment_buscar");
            transaction.commit();
        }
    }

    /**
     * Leaves after a successful creation, using the new customer that setDataToObject just stored
     * in VARGLOBAL.getClienteEnvio(). The target screen depends on origen.
     */
    public static void back(){
        // From the order summary, both panes are replaced. The menu goes into fragmentsUno through
        // transaction, and the summary goes into fragmentsDos through principal. Both get origen
        // "agregarCliente".
        if (origen.equals("resumeComandaEnvio") || origen.equals("resumenComanda")) {
            Bundle bundle = new Bundle();
            bundle.putString("origen", "agregarCliente");
            Fragment menu = new FragmentMenu();
            menu.setArguments(bundle);
            transaction.replace(R.id.fragmentsUno,menu);
            transaction.addToBackStack("fragment_notificaciones");
            transaction.commit();

            Fragment resumen = new FragmentResumenComanda();
            resumen.setArguments(bundle);
            principal.replace(R.id.fragmentsDos,resumen);
            principal.addToBackStack("fragment_resumen_comanda");
            principal.commit();

            // Uses the orientation captured in onCreateView. Portrait shows pane 2 and also
            // records the portrait menu view, while landscape shows pane 1.
            if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
                FragmentContentMenu.mostrarFragment(2);
                VARGLOBAL.setVista("FragmentContentMenuPort");
            } else
                FragmentContentMenu.mostrarFragment(1);
        } else if (origen.equals("detallePedido")) {
            // Returns to the order detail with the original order, shipment and main origin, and
            // tags the shared ClienteEnvio with that origin.
            VARGLOBAL.getClienteEnvio().setOrigen("detallePedido");

            Bundle bundle = new Bundle();
            bundle.putParcelable("pedido", pedido);
            bundle.putString("origen", origenPrincipal);
            bundle.putParcelable("envio", envio);
            Fragment nuevo = new DetallesPedido();
            nuevo.setArguments(bundle);
            MetodosGenerales.getInstance().startIntent(nuevo, "fragment_buscar", transaction);

        } else if (origen.equals("cobradorRapido")){
            // The new customer's id and name are copied into the current sale before ClienteEnvio
            // is cleared. Reversing the two steps would read a null ClienteEnvio.
            VARGLOBAL.getCuentaDatosVenta().setCliente(new Cliente(
                VARGLOBAL.getClienteEnvio().getIdCliente(),
                VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre()
            ));

            VARGLOBAL.setClienteEnvio(null);
            MetodosGenerales.getInstance().startIntent(
                new CobradorRapido(), "cobradorRapido", transaction);

        } else if (origen.equals("cobradorAvanzado")){
            VARGLOBAL.getCuentaDatosVenta().setCliente(new Cliente(
                VARGLOBAL.getClienteEnvio().getIdCliente(),
                VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre()
            ));

            VARGLOBAL.setClienteEnvio(null);
            MetodosGenerales.getInstance().startIntent(new DetalleVenta(), "detalleVenta", transaction);

        } else {
            // Only reservations by date hand the new customer to CrearReservacion and clear
            // ClienteEnvio. Other reservation origins skip this handoff.
            if(origen.equals("reservacionFecha")) {
                CrearReservacion.setCliente(VARGLOBAL.getClienteEnvio());
                VARGLOBAL.setClienteEnvio(null);
            }
            ReservacionEspera fragment = new ReservacionEspera();
            transaction.replace(R.id.fragmentsUno, fragment);
            transaction.addToBackStack("reservacion_espera");
            transaction.commit();
            //------ Mostrar el fragment que recarga el reservacion a capturar ------
            CrearReservacion crearReservacion = new CrearReservacion();
            principal.replace(R.id.fragmentsDos, crearReservacion);
            principal.addToBackStack("crear_reservacion");
            principal.commit();
            // In portrait, the pane matches the one chosen on entry in onCreateView: 2 for
            // reservacionFecha and 3 otherwise. Landscape shows pane 1.
            if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
                if (origen.equals("reservacionFecha"))
                    FragmentContentReservasion.mostrarFragment(2);
                else
                    FragmentContentReservasion.mostrarFragment(3);
            } else
                FragmentContentReservasion.mostrarFragment(1);

            // Only the by-date flow sets the container's show-dialog flag.
            if (origen.equals("reservacionFecha"))
                FragmentContentReservasion.setShowDialog(true);
        }
    }

    ///-------------------------------------------------------------------------------------------------------------------------------
    public void llamadasWS(String metodo){
        // Only "obtenerCliente" is handled. Any other name does nothing.
        if(metodo.equals("obtenerCliente")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Cliente...");
            // The customer id idcnt is the request payload.
            ObjectPeticion peticion = new ObjectPeticion(idcnt, metodo, getActivity());
            presObject.requestObjectFromServer(peticion, metodo);
        }
    }

    //--------------------------- DATOS DEL SERVIDOR ---------------------------------------------------------
    @Override
    public void setDataToObject(String datos, String codigo, String nombreFuncion) {
        // The progress dialog is stopped before any reply is handled, whatever its code.
        METODOS_GENERALES.dialogoProgressCircularStop();
        Gson gson = new Gson();
        Type clienteType;

        // Replies are dispatched on the code: "200" is success, "onFailure" is a connection
        // failure, "401" is unauthorized, and anything else shows the raw code.
        if (codigo.equals("200")) {
            if (nombreFuncion.equals("obtenerCliente")) {
                METODOS_GENERALES.progressCircularStop(getActivity());

                clienteType = new TypeToken<EditarCliente>() {}.getType();
                // The loaded customer replaces cliente and is then written into the form.
                cliente = gson.fromJson(datos, clienteType);

                llenarCampos();

            } else if (nombreFuncion.equals("crearCliente")) {
                clienteType = new TypeToken<EditarCliente>() {}.getType();
                EditarCliente clienteAdd = gson.fromJson(datos, clienteType);
                // The shared contact phone is the landline, or the mobile when the landline is an
                // empty string.
                String telefono = (!clienteAdd.getTelefono().equals("")) ? clienteAdd.getTelefono() : clienteAdd.getCelular() ;
                ObjClienteSelect.DatosCliente datosCliente = new ObjClienteSelect.DatosCliente(clienteAdd.getNombre(),
                    clienteAdd.getDomicilio(), clienteAdd.getNoExt(), clienteAdd.getNoInt(), clienteAdd.getColonia(),
                    clienteAdd.getCiudad(), clienteAdd.getEstado(),
                    telefono, clienteAdd.getCodigoPostal(), clienteAdd.getMail(), "");

                // Writes into the ClienteEnvio object already held by VARGLOBAL, which back() then
                // reads to pass the customer on.
                VARGLOBAL.getClienteEnvio().setIdCliente(clienteAdd.getCliId());
                VARGLOBAL.getClienteEnvio().setDatosCliente(datosCliente);

                back();

            } else if (nombreFuncion.equals("editarCliente")){
                    // After a successful edit, shows a toast and goes back to FragmentBuscar,
                    // using the same three routes as salir.
                    METODOS_GENERALES.mostrarToast("Cambios guardados", "short", getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", origen);
                    Fragment fragment = new FragmentBuscar();

                if (origen.equals("detallePedido")){
                    VARGLOBAL.getClienteEnvio().setOrigen("detallePedido");
                    bundle.putParcelable("pedido", pedido);
                    bundle.putString("origenPrincipal", origenPrincipal);
                    bundle.putParcelable("envio", envio);
                    fragment.setArguments(bundle);
                    MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);

                } else if (origen.equals("cobradorRapido") || origen.equals("cobradorAvanzado")){
                    fragment.setArguments(bundle);
                    MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);

                } else {
                    fragment.setArguments(bundle);
                    if(origen.equals("reservacionFecha"))
                        transaction.replace(R.id.fragmentsDos, fragment);
                    else
                        transaction.replace(R.id.fragmentsUno, fragment);

                    transaction.addToBackStack("fragment_buscar");
                    // commitAllowingStateLoss lets the commit go through even when the reply
                    // arrives after the fragment's state was saved, where a plain commit would
                    // throw.
                    transaction.commitAllowingStateLoss();
                }
            }

        } else if (codigo.equals("onFailure")) {
            // Each failed call reopens as a retry dialog with its matching opc: load is 0, create
            // is 2, and edit is 1.
            if(nombreFuncion.equals("obtenerCliente"))
                dialogoRecargar(getString(R.string.error_de_conexion),
                    getString(R.string.error_conexion_ws_pregunta), 0);

            else if(nombreFuncion.equals("crearCliente"))
                dialogoRecargar(getString(R.string.error_de_conexion),
                    getString(R.string.error_conexion_ws_pregunta), 2);

            else if(nombreFuncion.equals("editarCliente"))
                dialogoRecargar(getString(R.string.error_de_conexion),
                    getString(R.string.error_conexion_ws_pregunta), 1);

        } else if (codigo.equals("401"))
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ",
                getActivity(), 3);
        else {
                // Any other code is shown verbatim after "Error: ".
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo,
                    getActivity(), 3);
            }
        }

    /**
     * Only logs whether VARGLOBAL holds table data (getMyMesas not null) or not.
     */
    public void validadPrecio(){
        if (VARGLOBAL.getMyMesas() != null) {
            Log.e("@@@@@@@@@@","Es una MESA");
        } else {
            Log.e("@@@@@@@@@@","ES un PEDIDO");
        }
    }
}
