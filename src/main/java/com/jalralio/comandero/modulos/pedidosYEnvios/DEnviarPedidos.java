/*
 * Collects the customer and delivery details for a delivery or pickup order in a full-screen
 * dialog, sends the order to the web service, and can print the returned ticket on a paired
 * Bluetooth printer. The view reads "origen" from its arguments and fills itself from the client
 * and delivery service kept in the VariablesGlobales singleton. Button taps then toggle home
 * delivery or pickup, switch between the address form and the order-number step, open the client
 * search, or submit. Submitting builds an EnviarComanda and issues "crearPedido", and
 * setDataToString parses the reply. On success it clears the global order state and may fetch the
 * print format, which respuestaGetFormato prints on a background thread before posting the outcome
 * back to the main thread. When opened from "detallePedido", the dialog only edits an address and
 * hands it back to DetallesPedido.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.ObjClienteSelect.DatosCliente;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.List;

public class DEnviarPedidos extends DialogFragment implements View.OnClickListener,
        Peticiones.MainViewString, Peticiones.MainViewList {

    private final static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final  MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Read once when the fragment is constructed; nothing shown here reads it afterwards.
     */
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();
    private ImageView ivPedidoLocal,ivServicio;
    private TextView btnSigueinte, btnRegresar, btnAceptar,btnEditDomicilio;
    private LinearLayout btnPedidoLocal,llNumOrden;
    private ScrollView llDatos;
    private TextView tvTitulo;
    /**
     * isPedidoDom is true for home delivery, which makes the address fields required and editable,
     * and false for pickup. isPrimeraImpresion separates the first print attempt after sending
     * from a user retry, and it changes the wording of the result message.
     */
    private boolean isPedidoDom,isPrimeraImpresion;
    /**
     * Kept as a field so a connection-failure retry can resend the same payload without rebuilding
     * it from the form.
     */
    private EnviarComanda enviarComanda;
    private ImageView btnBuscarCliente;
    private EditText edtNombre,edtCalle,edtNumero,edtNumeroInt,edtColonia,edtCiudad,edtEstado,edtTelefono,
            edtCodigoP,edtNumOrden;
    /**
     * Either "resumeComandaEnvio" or "detallePedido" in the branches below; any other value falls
     * through every origin-specific branch.
     */
    private String origen;
    /**
     * Entry chosen from the global service list by the global service id; it stays null when no
     * service id is set, and every use checks for that.
     */
    private ServiciosEntrega servicioEntregaega;
    private ImageView btnCerrar;
    private CallWS callWS;
    /**
     * Raw ticket bytes decoded from the format response and sent unchanged to the Bluetooth
     * printer.
     */
    private byte[] formato;
    /**
     * 0 sends the print through the server, and 1 prints on the device's Bluetooth printer;
     * inicializarDatos sets it.
     */
    private int printerSelect;
    /**
     * Set from the suffix of the create-order reply and used only as the id for the print-format
     * request.
     */
    private String idGrupoMesa;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Registers the dialog in the global singleton so other screens can reach it; every path
        // that closes this dialog clears that reference with setDialog(null).
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Desplaza el view con el teclado y mantiene el teclado oculto al abrir:
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Wrapping the window callback lets touches inside the dialog reach the activity-level
        // interaction tracking that UserInteractionAwareCallback performs.
        Window window = dialog.getWindow();
        if (window != null) {
            // Para ejecutar funciones cuando se efectue algún toque en el diálogo:
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // In portrait the window wraps its content, and in landscape it spans the full width;
            // the height always wraps.
            int orientacion = getResources().getConfiguration().orientation;
            //LandScape o PortRait
            int width = orientacion == Configuration.ORIENTATION_PORTRAIT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
        // Back presses and outside taps cannot close the dialog, so the close button is the only
        // user exit.
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_enviar_pedido_dom, container, false);

        // Defaults to home delivery before the views are built, so a missing global client leaves
        // the address fields enabled.
        isPedidoDom = true;
        // Must be read before inicializarComponentes, because llenarDatos, which runs inside it,
        // branches on origen.
        origen = getArguments().getString("origen");

        inicializarComponentes(view);

        // llenarDatos has already run once inside inicializarComponentes; with a client present,
        // this call applies the client's delivery flag and fields a second time.
        if(VARGLOBAL.getClienteEnvio() != null){
            isPedidoDom = VARGLOBAL.getClienteEnvio().getPedidoDom();
            llenarDatos();
        }

        // Runs last so the enabled state and look of the address fields match the final
        // isPedidoDom value.
        bloquearEdicion();
        return view;
    }

    public void inicializarComponentes(View view){
        llDatos = (ScrollView)view.findViewById(R.id.llDatos);
        llNumOrden = view.findViewById(R.id.llNumOrden);
        ivServicio = view.findViewById(R.id.ivServicio);
        ivPedidoLocal = (ImageView)view.findViewById(R.id.ivPedidoLocal);
        edtCodigoP = (EditText)view.findViewById(R.id.edtCodigoP);
        edtEstado = (EditText)view.findViewById(R.id.edtEstado);
        edtTelefono = (EditText)view.findViewById(R.id.edtTelefono);
        edtCiudad = (EditText)view.findViewById(R.id.edtCiudad);
        edtColonia = (EditText)view.findViewById(R.id.edtColonia);
        edtNumeroInt = (EditText)view.findViewById(R.id.edtNumeroInt);
        edtNumero = (EditText)view.findViewById(R.id.edtNumero);
        edtCalle = (EditText)view.findViewById(R.id.edtCalle);
        edtNombre = (EditText)view.findViewById(R.id.edtNombre);
        edtNumOrden = (EditText)view.findViewById(R.id.edtNumOrden);
        tvTitulo = (TextView)view.findViewById(R.id.tvTitulo);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnSigueinte = (TextView)view.findViewById(R.id.btnSigueinte);
        btnRegresar = (TextView)view.findViewById(R.id.btnRegresar);
        btnAceptar = (TextView) view.findViewById(R.id.btnAceptar);
        btnPedidoLocal = (LinearLayout)view.findViewById(R.id.btnPedidoLocal);
        btnBuscarCliente = (ImageView)view.findViewById(R.id.btnBuscarCliente);
        btnEditDomicilio = (TextView)view.findViewById(R.id.btnEditDomicilio);

        //TODO: Listeners
        btnCerrar.setOnClickListener(this);
        btnSigueinte.setOnClickListener(this);
        btnRegresar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnPedidoLocal.setOnClickListener(this);
        btnBuscarCliente.setOnClickListener(this);
        btnEditDomicilio.setOnClickListener(this);

        // The same CallWS instance is handed to every Presentador created in llamadasWS.
        callWS = new CallWS(getActivity());

        // The views have to be bound before llenarDatos, because it sets their visibility and
        // text.
        llenarDatos();
        inicializarDatos();
    }

    /**
     * Picks the print path once per dialog; printerSelect is then read by the create-order request
     * and by the decision to print after success.
     */
    public void inicializarDatos(){
        //TODO: Impresoras
        if(MY_PREFERENCES.isPrinterServer()) printerSelect = 0;
        else{
            // Bluetooth printing is chosen only when Bluetooth is on and a printer is paired.
            if (CfgImpresorasBT.estadoBT() && CfgImpresorasBT.impresoraVinculada(getActivity()))
                printerSelect = 1;
            else {
                //TODO: Si no esta impresora regresar a la impresora normal.
                printerSelect = 0;
                // Stores the server preference as true, so later dialogs take the first branch
                // straight away instead of checking Bluetooth again.
                MY_PREFERENCES.setPrinterServer(!false);
            }
        }
    }

    /**
     * Sets up the screen for the selected delivery service, then copies the global client into the
     * fields, then applies the edit-only layout for "detallePedido". Because that layout comes
     * last, it overrides the visibility chosen for the service.
     */
    public void llenarDatos(){
        //TODO: Validación Servicio de entrega
        if(VARGLOBAL.getIdServicioEntrega()!= null) {
            // A service that requires an address shows the address form with Siguiente as the next
            // step. A service that does not shows only the order-number field and keeps Aceptar on
            // the first screen.
            servicioEntregaega = VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega());
            llDatos.setVisibility(servicioEntregaega.isRequerirDomicilio() ? View.VISIBLE : View.INVISIBLE);
            llNumOrden.setVisibility(servicioEntregaega.isRequerirDomicilio() ? View.INVISIBLE : View.VISIBLE);
            tvTitulo.setVisibility(servicioEntregaega.isRequerirDomicilio() ? View.VISIBLE : View.GONE);
            btnPedidoLocal.setVisibility(servicioEntregaega.isRequerirDomicilio() ? View.VISIBLE : View.INVISIBLE);
            if(servicioEntregaega.isRequerirDomicilio()){
                //TODO: Validamos si abre el formulario
                btnSigueinte.setVisibility(View.VISIBLE);
                btnAceptar.setVisibility(View.GONE);
            }

            //TODO: colocar imagen
            String image = VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega()).getImage();
            // The service image is a Base64 string that is decoded into a Bitmap; a null or empty
            // string leaves the ImageView unchanged.
            if (image!=null && !image.equals("")) {
                byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ivServicio.setImageBitmap(decodedByte);
            }
        }else {
            // With no delivery service, the dialog can submit directly from the first screen.
            btnAceptar.setVisibility(View.VISIBLE);
        }

        if(VARGLOBAL.getClienteEnvio() != null){
            isPedidoDom = VARGLOBAL.getClienteEnvio().getPedidoDom();

            // Names longer than 45 characters are cut to their first 44 characters in the global
            // client before being shown. A 50-character name becomes 44, and a 45-character name
            // is kept as it is.
            if(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre() != null)
                if(VARGLOBAL.getClienteEnvio().getDatosCliente().getNombre().length() > 45)
                    VARGLOBAL.getClienteEnvio().getDatosCliente().setNombre(VARGLOBAL.getClienteEnvio().
                            getDatosCliente().getNombre().substring(0,44));
            DatosCliente cliente =  VARGLOBAL.getClienteEnvio().getDatosCliente();
            edtNombre.setText(cliente.getNombre());
            edtCalle.setText(cliente.getCalle());
            edtNumero.setText(cliente.getNoExterior());
            edtNumeroInt.setText(cliente.getNoInt());
            edtColonia.setText(cliente.getColonia());
            edtCiudad.setText(cliente.getCiudad());
            edtEstado.setText(cliente.getEstado());
            edtTelefono.setText(cliente.getTelefono());
            edtCodigoP.setText(cliente.getCodigoPostal());
            // An id above 1 locks the name field; an id of 1 or null leaves it editable.
            // enviarComanda uses 1 when no client id is set.
            if(VARGLOBAL.getClienteEnvio().getIdCliente() != null &&
                    VARGLOBAL.getClienteEnvio().getIdCliente() > 1)
                edtNombre.setEnabled(false);
        }

        //TODO: Validar que comente en la de detalles
        if(origen.equals("detallePedido")){
            // In edit mode the only action is Guardar domicilio, the pickup toggle cannot be
            // changed, and the address form replaces the order-number step.
            btnEditDomicilio.setVisibility(View.VISIBLE);
            btnAceptar.setVisibility(View.GONE);
            btnPedidoLocal.setEnabled(false);
            btnSigueinte.setVisibility(View.GONE);
            llDatos.setVisibility(View.VISIBLE);
            llNumOrden.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Preventing multiple clicks
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }else{
            // The timestamp is updated only when a tap is accepted, so ignored taps do not extend
            // the wait.
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        }
        if(v==btnCerrar){
            // Closing unlocks rotation and hides the keyboard. In edit mode it also drops the
            // global client, so unsaved edits do not reappear when the dialog is opened again.
            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
            METODOS_GENERALES.ocultraTeclado(getActivity(),getView());
            if(origen.equals("detallePedido"))
                VARGLOBAL.setClienteEnvio(null);
            VARGLOBAL.setDialog(null);
            dismiss();
        }else if(v==btnPedidoLocal) {
            // Toggles between home delivery and pickup, and refreshes the field states to match.
            isPedidoDom = !isPedidoDom;
            bloquearEdicion();
        }else if(v==btnSigueinte) {
            verBotonesOpciones(true);
        }else if(v==btnRegresar) {
            verBotonesOpciones(false);
        }else if(v==btnBuscarCliente) {
            buscarCliente();
        }else if(v==btnEditDomicilio) {
            if(origen.equals("detallePedido")){
                // Falls back to client id 1 when no client or id is set, which is the same default
                // enviarComanda uses.
                int idCliente = 1;
                if(VARGLOBAL.getClienteEnvio() != null)
                    if(VARGLOBAL.getClienteEnvio().getIdCliente() != null)
                        idCliente = VARGLOBAL.getClienteEnvio().getIdCliente();
                // Home delivery needs the full form, while pickup needs only the name and phone.
                // When validation fails, the validator's toast and focus change are the only
                // result and the dialog stays open.
                if(isPedidoDom && validarFormulario()){
                    DetallesPedido.setNuevoDomicilio(getDomicilio(), idCliente,edtNombre.getText().toString(),edtTelefono.getText().toString());
                    VARGLOBAL.setDialog(null);
                    dismiss();
                }else if(!isPedidoDom){
                    if(validarFormularioLocal()){
                        DetallesPedido.setNuevoDomicilio(getDomicilio(), idCliente,edtNombre.getText().toString(),edtTelefono.getText().toString());
                        VARGLOBAL.setDialog(null);
                        dismiss();
                    }
                }
            }
        }else if(v==btnAceptar){
            // The isValidarDomicilio permission decides whether the form is checked before
            // sending.
            if(VARGLOBAL.getPermisosComandero().isValidarDomicilio())
                validarPedido();
            else
                pedidoNoValidado();
        }
    }

    //TODO: Pedido no validado
    public void pedidoNoValidado(){
        // Sends without checking any field. For services that do not require an address, the order
        // is sent as pickup with no address. Otherwise only the "resumeComandaEnvio" origin
        // attaches an address, padded by getDomicilioNoValidado.
        if( VARGLOBAL.getPermisos().getZonaMesa().isComanda()) {
            if((servicioEntregaega != null && !servicioEntregaega.isRequerirDomicilio()) ){
                isPedidoDom = false;
                EnviarComanda.Domicilio domicilio = null;
                METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                enviarComanda(domicilio);
            }else {
                EnviarComanda.Domicilio domicilio = null;
                if(origen.equals("resumeComandaEnvio")){
                    domicilio = getDomicilioNoValidado();
                }
                METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                enviarComanda(domicilio);
            }
        }else{
            METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.","short",getActivity());
        }
    }

    /**
     * Each empty field becomes "." so that no part of the address is sent blank; for example, an
     * empty street and a street of "Juárez" yield "." and "Juárez". The constructor takes the city
     * before the neighborhood and the postal code, and the state after the first "LOCAL".
     */
    public EnviarComanda.Domicilio getDomicilioNoValidado(){
            EnviarComanda.Domicilio domicilio = new EnviarComanda.Domicilio(
                    -1,
                    edtCalle.getText().toString().equals("") ? "." : edtCalle.getText().toString(),
                    edtNumero.getText().toString().equals("") ? "." : edtNumero.getText().toString(),
                    edtNumeroInt.getText().toString().equals("") ? "." :  edtNumeroInt.getText().toString(),
                    edtCiudad.getText().toString().equals("") ? "." : edtCiudad.getText().toString(),
                    edtColonia.getText().toString().equals("") ? "." : edtColonia.getText().toString(),
                    edtCodigoP.getText().toString().equals("") ? "." : edtCodigoP.getText().toString(),
                    "LOCAL",
                    edtEstado.getText().toString().equals("") ? "." : edtEstado.getText().toString(),
                    "LOCAL");

            return domicilio;
    }

    //TODO: Validar y enviar Pedido
    public void validarPedido(){
        // Both paths need the isComanda permission on the table zone. Services without an address
        // require only an order number. Other services validate the form against the current
        // pickup or delivery choice before sending.
        if( VARGLOBAL.getPermisos().getZonaMesa().isComanda()) {
            if((servicioEntregaega != null && !servicioEntregaega.isRequerirDomicilio()) ){
                if(edtNumOrden.getText().toString().equals("")){
                    edtNumOrden.requestFocus();
                    METODOS_GENERALES.mostrarToast("El número de orden es obligatorio. ","short",getActivity());
                }else{
                    isPedidoDom = false;
                    EnviarComanda.Domicilio domicilio = null;
                    METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                    enviarComanda(domicilio);
                }
            }else {
                EnviarComanda.Domicilio domicilio = null;
                // The address is attached only for "resumeComandaEnvio"; for other origins the
                // order is sent with a null address and no field is checked.
                if(origen.equals("resumeComandaEnvio")){
                    if(!isPedidoDom){
                        if(!validarFormularioLocal()){
                            return;
                        }
                    }else{
                        if(!validarFormulario()){
                            return;
                        }
                    }
                    domicilio = getDomicilio();
                }
                METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Comanda...");
                enviarComanda(domicilio);
            }
        }else{
            METODOS_GENERALES.mostrarToast("No tienes permiso para realizar esta acción.","short",getActivity());
        }
    }

    /**
     * Saves the typed fields and the current delivery choice into the global client, tagged
     * "dlgEnviarPedido", so the search screen can bring them back. It then opens FragmentBuscar
     * and closes this dialog; the existing client id is kept, or stays null.
     */
    public void buscarCliente(){
        DatosCliente datosCliente = new DatosCliente(
                edtNombre.getText().toString(),
                edtCalle.getText().toString(),
                edtNumero.getText().toString(),
                edtNumeroInt.getText().toString(),
                edtColonia.getText().toString(),
                edtCiudad.getText().toString(),
                edtEstado.getText().toString(),
                edtTelefono.getText().toString(),
                edtCodigoP.getText().toString(),"","");

        Integer idCliente = null;
        if(VARGLOBAL.getClienteEnvio() != null)
            idCliente = VARGLOBAL.getClienteEnvio().getIdCliente();
        VARGLOBAL.setClienteEnvio(new ObjClienteSelect(isPedidoDom, idCliente, datosCliente,"dlgEnviarPedido"));

        Bundle bundle = new Bundle();
        bundle.putString("origen",origen);
        // From the order summary, the search screen replaces the fragmentsUno container and is
        // added to the back stack. From the order details, it is started through startIntent and
        // also receives the "envio", "pedido" and "origenPrincipal" arguments.
        if(origen.equals("resumeComandaEnvio")){
            Fragment fragment = new FragmentBuscar();
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragmentsUno, fragment);
            fragmentTransaction.addToBackStack("fragment_buscar");
            fragmentTransaction.commit();
        }else if(origen.equals("detallePedido")){
            Fragment fragment = new FragmentBuscar();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            bundle.putParcelable("envio", getArguments().getParcelable("envio"));
            fragment.setArguments(bundle);
            bundle.putString("origenPrincipal",getArguments().getString("origenPrincipal"));
            bundle.putParcelable("pedido", getArguments().getParcelable("pedido"));
            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", fragmentTransaction);
        }
        VARGLOBAL.setDialog(null);
        dismiss();
    }

    /**
     * Name and phone are not touched here, so they stay editable for both delivery and pickup,
     * except for the name lock set in llenarDatos. The selected checkbox image marks pickup.
     */
    public void bloquearEdicion(){
        ivPedidoLocal.setImageDrawable(isPedidoDom ? getResources().getDrawable(R.mipmap.unselect_cuadro):getResources().getDrawable(R.mipmap.select_cuadro));
        edtCalle.setEnabled(isPedidoDom);
        edtNumero.setEnabled(isPedidoDom);
        edtNumeroInt.setEnabled(isPedidoDom);
        edtColonia.setEnabled(isPedidoDom);
        edtCiudad.setEnabled(isPedidoDom);
        edtEstado.setEnabled(isPedidoDom);
        edtCodigoP.setEnabled(isPedidoDom);
        if(isPedidoDom){
            edtCalle.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtNumero.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtNumeroInt.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtColonia.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtCiudad.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtEstado.setBackground(getResources().getDrawable(R.drawable.border_style));
            edtCodigoP.setBackground(getResources().getDrawable(R.drawable.border_style));
        }else{
            edtCalle.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtNumero.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtNumeroInt.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtColonia.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtCiudad.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtEstado.setBackground(getResources().getDrawable(R.drawable.style_enabled));
            edtCodigoP.setBackground(getResources().getDrawable(R.drawable.style_enabled));

        }
    }

    /**
     * true moves to the second step, which shows the order number with Aceptar and Regresar. false
     * goes back to the address form with Siguiente and the pickup toggle.
     */
    public void verBotonesOpciones(boolean validar){
        llDatos.setVisibility(validar ? View.INVISIBLE : View.VISIBLE);
        llNumOrden.setVisibility(validar ? View.VISIBLE : View.INVISIBLE);
        btnAceptar.setVisibility(validar ? View.VISIBLE : View.GONE);
        btnRegresar.setVisibility(validar ? View.VISIBLE : View.GONE);
        btnSigueinte.setVisibility(validar ? View.GONE: View.VISIBLE);
        btnPedidoLocal.setVisibility(validar ? View.INVISIBLE: View.VISIBLE);
        tvTitulo.setVisibility(validar ? View.GONE: View.VISIBLE);
    }

    /**
     * Checks the name and phone first through validarFormularioLocal, then the street, exterior
     * number, neighborhood and city in that order. The first empty field gets focus and a toast.
     * The interior number, state and postal code are optional.
     */
    public boolean validarFormulario(){
        if(!validarFormularioLocal())
            return false;
        if(edtCalle.getText().toString().equals("")){
            edtCalle.requestFocus();
            METODOS_GENERALES.mostrarToast("Por favor ingresa la calle.", "short",getActivity());
            return false;
        }else if(edtNumero.getText().toString().equals("")){
            edtNumero.requestFocus();
            METODOS_GENERALES.mostrarToast("Por favor ingresa el número exterior.", "short",getActivity());
            return false;
        }else if(edtColonia.getText().toString().equals("")){
            edtColonia.requestFocus();
            METODOS_GENERALES.mostrarToast("Por favor ingresa la colonia.", "short",getActivity());
            return false;
        }else if(edtCiudad.getText().toString().equals("")) {
            edtCiudad.requestFocus();
            METODOS_GENERALES.mostrarToast("Por favor ingresa la ciudad.", "short",getActivity());
            return false;
        }else{
            return true;
        }
    }
    /**
     * Pickup orders need only a name and a phone, and the name is checked before the phone.
     */
    public boolean validarFormularioLocal(){
        if(edtNombre.getText().toString().equals("")){
            edtNombre.requestFocus();
            METODOS_GENERALES.mostrarToast("Por favor selecciona un cliente o escribe el nombre del cliente.", "short",getActivity());
            return false;
        }
        else if(edtTelefono.getText().toString().equals("")){
            METODOS_GENERALES.mostrarToast("Por favor ingresa el teléfono. ", "short",getActivity());
            edtTelefono.requestFocus();
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Takes the fields as typed, so empty optional fields are sent as empty strings; the argument
     * order matches getDomicilioNoValidado.
     */
    public EnviarComanda.Domicilio getDomicilio(){
        EnviarComanda.Domicilio domicilio = new EnviarComanda.Domicilio(
                -1,
                edtCalle.getText().toString(),
                edtNumero.getText().toString(),
                edtNumeroInt.getText().toString(),
                edtCiudad.getText().toString(),
                edtColonia.getText().toString(),
                edtCodigoP.getText().toString(),
                "LOCAL",
                edtEstado.getText().toString(),
                "LOCAL");
        return domicilio;
    }
    public void enviarComanda(EnviarComanda.Domicilio domicilio){
        //TODO: Datos enviar ws.
        int idCliente = 1;
        if(VARGLOBAL.getClienteEnvio() != null)
            if(VARGLOBAL.getClienteEnvio().getIdCliente() != null) idCliente = VARGLOBAL.getClienteEnvio().getIdCliente();
        ArrayList<EnviarComanda.DetalleComanda> listaWS = METODOS_GENERALES.getDetalleComanda();

        // Each line of the order is marked false with setPedido, while the order itself is marked
        // true with setPedido below.
        for(EnviarComanda.DetalleComanda obj: listaWS)
            obj.setPedido(false);

        String nombre = edtNombre.getText().toString();
        String telefono = edtTelefono.getText().toString();
        enviarComanda = new EnviarComanda();
        enviarComanda.setVenId(VARGLOBAL.getWsLogin().getVndId());
        enviarComanda.setCliId(idCliente);
        enviarComanda.setMesId(null);
        enviarComanda.setMoneda(VARGLOBAL.getIdMoneda());
        enviarComanda.setGrmId(null);
        enviarComanda.setComentario(VARGLOBAL.getComentarioComanda());
        enviarComanda.setTelefono(telefono);
        enviarComanda.setPedido(true);
        // The pickup flag is the inverse of the delivery choice; the customer's name is sent as
        // the GrupoMesa name, and the table and group ids are left null.
        enviarComanda.setPedidoLocal(isPedidoDom ? false: true);
        enviarComanda.setDomicilio(domicilio);
        enviarComanda.setDetalleComanda(listaWS);
        EnviarComanda.GrupoMesa grupoMesa = new EnviarComanda.GrupoMesa(nombre);
        enviarComanda.setGrupoMesa(grupoMesa);
        enviarComanda.setPrecio(VARGLOBAL.getNumPrecio());
        enviarComanda.setServicio(VARGLOBAL.getIdServicioEntrega());
        // The order number is sent even when it is empty, as it is for services that require an
        // address.
        enviarComanda.setOrden(edtNumOrden.getText().toString()) ;
        // The request is made before the keyboard is hidden. Its reply arrives in setDataToString
        // through the Presentador set up in llamadasWS.
        llamadasWS("crearPedido");
        METODOS_GENERALES.ocultraTeclado(getActivity(), getView());

        Gson gson = new Gson();
    }

    public void llamadasWS(String operacion){
        if (operacion.equals("crearPedido")) {
            // The create request uses the String callback and sends two parameters in this order:
            // the print-location flag, then the order object.
            Presentador presentador = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);
            List<Object> params = new ArrayList<>();
            // true cuando no se imprime en la impresora del dispositivo
            params.add(!(printerSelect == 1));
            params.add(enviarComanda);
            presentador.requestStringFromServer(new ObjectPeticion(params,operacion,getActivity()),operacion);
        } else if (operacion.equals("getFormatoPedidoDomicilio") ) {
            // The format request uses the list callback, and its reply is handled in
            // setDataToArrayList.
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(new ObjectPeticion(new Long(idGrupoMesa),operacion,getActivity()), operacion);
        }
    }

    @Override
    public void setDataToString(String data, String statusCode,String operacion) {
        // The part after the last dash of the response is kept as idGrupoMesa; the print format
        // request later sends it as a Long, so it has to be numeric.
        if (statusCode.equals("200")) {

            // Examples: "0-123" gives the result code "0" and idGrupoMesa "123". "-11-57" splits
            // at the last dash into "-11" and "57". "-4" has its only dash at index 0, so the
            // whole string is the code and idGrupoMesa becomes null.
            int guion = data.lastIndexOf("-");
            idGrupoMesa = guion > 0 ? data.substring(guion + 1) : null;
            boolean isOk = false;
            String msj = "";
            String response = guion > 0 ? data.substring(0, guion) : data;
            // Codes -2, -1, 0, -11 and -21 set isOk, which clears the order. Codes -4 and -3, and
            // any other reply, only show a toast and keep the order, so the user can try again.
            switch (response){
                case "-4":
                    msj = "Error al enviar la comanda, la cuenta está por pagar.";
                    break;
                case "-3":
                    msj = "Comensal desactivado..";
                    break;
                case "-2":
                    msj = "Error, JSON Inválido.";
                    isOk = true;
                    break;
                case "-1":
                    msj = "Error al convertir comanda.";
                    isOk = true;
                    break;

                case "0":
                    msj = "Pedido enviado con éxito.";
                    isOk = true;
                    break;
                case "-11":
                    msj = "Enviado.";
                    isOk = true;
                    break;
                case "-21":
                    msj = "Error al enviar la comanda, la cuenta ya está pagada.";
                    isOk = true;
                    break;
                default:
                    msj = "Error al enviar la comanda, la comanda es inválida.";
                    break;

            }if(isOk){
                // The shared order lines, comment and client are reset so that the next order
                // starts empty.
                VARGLOBAL.setListBaseComanda(new ArrayList<>());
                VARGLOBAL.setComentarioComanda("");
                VARGLOBAL.setClienteEnvio(null);
                // Printing on the device happens only when Bluetooth was chosen, the printer
                // configuration enables mobile order printing, and the user's preference allows
                // it. In that case the progress indicator stays open until printing finishes.
                if (printerSelect == 1 && VARGLOBAL.getConfImpresora().isPedidomovilimprimir() && MY_PREFERENCES.isImprimirPedido()){
                    llamadasWS("getFormatoPedidoDomicilio");
                }
                else{
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    METODOS_GENERALES.dialogoAdverteciaIntent("",msj,getActivity(),1,fragmentTransaction);
                    dismiss();
                }
            }else{
                METODOS_GENERALES.dialogoProgressCircularStop();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                METODOS_GENERALES.mostrarToast(msj,"short",getActivity());
            }

        }else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (statusCode.equals("onFailure")) {
                // A connection failure offers a retry with option 1, which resends the same order
                // object.
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),1);
            } else if (statusCode.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else if (statusCode.contains("500")) {
                // Server errors are shown as HTML built from the status text itself.
                Spanned msg = Html.fromHtml(statusCode);
                METODOS_GENERALES.dlgAdvertenciaHTML("", msg, getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + statusCode, getActivity(), 3);
            }
        }
    }

    /**
     * opc chooses what Aceptar retries: 1 resends the order, 2 fetches the print format again, and
     * 3 prints the stored bytes again. Cancelar always closes the progress indicator. Only with
     * opc 3, where the order was already sent, does it also go to PedidoEnvio with "inicio" and
     * close this dialog.
     */
    public void dialogoRecargar(String title, String msj,int opc){
        View vista = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        final LinearLayout insert = vista.findViewById(R.id.btnAceptar);
        LinearLayout cancel = vista.findViewById(R.id.btnCancelar);
        TextView title_intent = vista.findViewById(R.id.tvTitulo);
        TextView txt = vista.findViewById(R.id.tvInfo);
        txt.setText(msj);
        title_intent.setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(vista);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            // Para ejecutar funciones cuando se efectue algún toque en el diálogo:
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Stored globally next to the main dialog reference, so other code can reach the visible
        // alert.
        VARGLOBAL.setAlertDialog(alertDialog);

        insert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (opc){
                    case 1:
                        METODOS_GENERALES.progressCircularStar(getActivity(), "Enviando Pedido...");
                        llamadasWS("crearPedido");
                        break;
                    case 2:
                        METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo Pedido...");
                        llamadasWS("getFormatoPedidoDomicilio");
                        break;
                    case 3:
                        // A reprint is not the first print, so its message drops the "order sent"
                        // wording.
                        isPrimeraImpresion = false;
                        respuestaGetFormato();
                        break;
                }

                alertDialog.cancel();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.cancel();
                METODOS_GENERALES.dialogoProgressCircularStop();
                if(opc==3){
                    Fragment fragment = new PedidoEnvio();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    fragment.setArguments(bundle);
                    METODOS_GENERALES.intentStartFragmentLoss(fragment,"pedido_envio",getActivity().getSupportFragmentManager().beginTransaction());
                    dismiss();
                }

            }
        });

    }

    @Override
    public void setDataToArrayList(String data, String statusCode,String operacion) {
        // The format arrives as JSON and is decoded with Gson into a byte array; replies for other
        // operations with a 200 status are ignored.
        Gson gson = new Gson();
        if (statusCode.equals("200")) {
            if (operacion.equals("getFormatoPedidoDomicilio")){
                formato = gson.fromJson(data, new TypeToken<byte[]>() {}.getType());
                isPrimeraImpresion = true;
                respuestaGetFormato();
            }
        }else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (statusCode.equals("onFailure")) {
                if (operacion.equals("getFormatoPedidoDomicilio")){
                    // Only a connection failure on the format request offers a retry, using option
                    // 2; other failures show a warning.
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),2);
                }
            }else if (statusCode.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("",  "Error: " + statusCode, getActivity(), 3);
            }
        }
    }

    /**
     * Printing runs on a new thread and the result UI is posted to the main thread through a
     * main-looper Handler. An empty format skips printing and only stops the progress indicator.
     */
    public void respuestaGetFormato() {
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        Thread bgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (formato.length > 0) {
                    CfgImpresorasBT.conexion(getActivity());
                    // Prints the bytes as many times as the configured copy count, after opening
                    // the Bluetooth connection.
                    final boolean impreso = CfgImpresorasBT.imprimir(formato,VARGLOBAL.getConfImpresora().getPedidomovilcopias());

                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!impreso) {
                                // The first failed print reads "Pedido enviado con éxito.", a line
                                // break, "Hubo un " and the error text. A failed reprint shows
                                // only the error text. Either way the dialog offers a retry with
                                // option 3.
                                String print = isPrimeraImpresion ? "Pedido enviado con éxito."
                                        + getString(R.string.saltoLinea)+"Hubo un ":"";
                                print += getActivity().getString(R.string.error_printer_bt);
                                dialogoRecargar("Atención", print,3);
                            } else {
                                // The first success reads "Pedido enviado e impreso con éxito."
                                // and a reprint reads "Pedido impreso con éxito."; both close the
                                // dialog.
                                String print = isPrimeraImpresion ? "Pedido enviado e " : "Pedido ";
                                print += "impreso con éxito.";

                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                METODOS_GENERALES.dialogoAdverteciaIntent("",print,getActivity(),1,fragmentTransaction);
                                dismiss();
                            }
                            // The printer is disconnected and the progress indicator closed after
                            // every attempt, whether it succeeded or failed.
                            CfgImpresorasBT.desconectar();
                            METODOS_GENERALES.dialogoProgressCircularStop();
                        }
                    });
                } else {
                    METODOS_GENERALES.progressCircularStop(getActivity());
                }
            }
        });
        bgThread.start();
    }

}
