/*
 * Shows a dialog for a reservation's date, time, tables, party size and client contact, and either
 * hands the draft back to CrearReservacion to change one of these, opens the client search, or
 * sends it to the server. It reads the draft from the "objeto" argument and a previously chosen
 * client from "cliente". The "origen" argument decides whether the draft is reset or reused.
 * onCreateView builds the request helpers, binds the views and fills them from the arguments. Each
 * debounced click copies the party size into the draft and routes it. A submitted reservation goes
 * through Presentador, and the server reply comes back in setDataToObject.
 */
package com.jalralio.comandero.modulos.reservacionFecha;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.AddReservacion;
import com.jalralio.comandero.modelo.ObjClienteSelect;
import com.jalralio.comandero.modelo.ObjClienteSelect.DatosCliente;
import com.jalralio.comandero.modulos.clientes.FragmentBuscar;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReservacionFecha extends DialogFragment implements View.OnClickListener, Peticiones.MainViewObject {

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERAL = MetodosGenerales.getInstance();

    private EditText edtNumPersonas, edtNombre, edtTelefono, edtCorreo, edtComentario;
    private TextView tvFecha, tvHora, tvNumMesas, btnAceptar;
    private LinearLayout btnFecha, btnHora, btnNumMesas;
    private ImageView btnBuscar, btnCerrar;

    /**
     * Draft reservation shared by every click branch; it comes from the arguments and gets the
     * party size on each click.
     */
    private AddReservacion objReservacion;
    /**
     * Client chosen earlier, or built from the empty form when the origin is "inicio"; its id is
     * reused only while the typed name still matches its stored name.
     */
    private ObjClienteSelect selectCliente;

    private CallWS callWS;
    private Presentador presObject;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The original window callback is wrapped rather than replaced, so normal event handling
        // continues while the wrapper also sees user interaction; the dialog is then published
        // through VARGLOBAL.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        METODOS_GENERAL.bloquearDesbloquearRotacion(0, getActivity());
        // Not cancelable, so back presses and outside taps can't close the dialog; it ends only
        // through the close, search, edit or success paths that call dismiss().
        dialog.setCancelable(false);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reservacion_fecha, container, false);
        // The request helpers are created before the form is filled, so presObject is ready by the
        // time crearReservacion can run from the accept button.
        callWS = new CallWS(getActivity());
        presObject = new Presentador(this, callWS);
        inicializarComponentes(view);
        // Must follow inicializarComponentes, because llenarDatos writes straight into the bound
        // views.
        llenarDatos();

        Log.e("***El origen"   ,"Es el siguiente "+getArguments().getString("origen"));
        return view;
    }

    public void inicializarComponentes(View view) {
        tvFecha = view.findViewById(R.id.tvFecha);
        tvHora = view.findViewById(R.id.tvHora);
        tvNumMesas = view.findViewById(R.id.tvNumMesas);
        edtNumPersonas = view.findViewById(R.id.edtNumPersonas);
        edtNombre = view.findViewById(R.id.edtNombre);
        edtTelefono = view.findViewById(R.id.edtTelefono);
        edtCorreo = view.findViewById(R.id.edtCorreo);
        edtComentario = view.findViewById(R.id.edtComentario);

        btnBuscar = view.findViewById(R.id.btnBuscar);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnFecha = view.findViewById(R.id.btnFecha);
        btnHora = view.findViewById(R.id.btnHora);
        btnNumMesas = view.findViewById(R.id.btnMesas);
        btnAceptar = view.findViewById(R.id.btnAceptar);

        btnBuscar.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);
        btnFecha.setOnClickListener(this);
        btnHora.setOnClickListener(this);
        tvFecha.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnNumMesas.setOnClickListener(this);
        tvNumMesas.setOnClickListener(this);
    }

    public void llenarDatos() {
        // With origin "inicio" the draft is reset to the current time, one diner and no tables.
        // Any other origin keeps the draft and takes the client from the arguments.
        objReservacion = getArguments().getParcelable("objeto");
        if(getArguments().getString("origen").equals("inicio")){
            objReservacion.setFechaRes(new Date().getTime());
            objReservacion.setComensales(1);
            objReservacion.setMesas(new ArrayList<>());
            // At this point selectCliente is still null, so getCliente gives id 1 and builds its
            // data from the freshly inflated fields.
            selectCliente = getCliente();
        }else
            selectCliente = getArguments().getParcelable("cliente");

        Date date = new Date(objReservacion.getFechaRes());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfFecha = new SimpleDateFormat("dd/MM/yyyy ");
        // A 12-hour pattern, for example 14:05 shows as "02:05" plus the locale's PM marker; the
        // date pattern keeps a trailing space.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdfHor = new SimpleDateFormat("hh:mm a");

        tvFecha.setText(sdfFecha.format(date));
        tvHora.setText(sdfHor.format(date));
        // The tables field shows only how many tables are in the draft, not which ones.
        tvNumMesas.setText(objReservacion.getMesas().size() + "");

        edtNumPersonas.setText(objReservacion.getComensales() + "");

        if (selectCliente.getDatosCliente() != null) {
            edtNombre.setText(selectCliente.getDatosCliente().getNombre());
            edtCorreo.setText(selectCliente.getDatosCliente().getCorreo());
            edtTelefono.setText(selectCliente.getDatosCliente().getTelefono());
            edtComentario.setText(selectCliente.getDatosCliente().getComentario());
        }
    }

    /**
     * The id falls back to 1 when there is no chosen client, when it has no data, or when the
     * typed name differs in any way from the stored one. For example, a chosen id 57 with name
     * "Ana" edited to "Ana M" returns id 1. The other contact values are always taken from the
     * form.
     */
    public ObjClienteSelect getCliente() {
        Integer idCliente = selectCliente == null ? 1 : selectCliente.getIdCliente();
        if (selectCliente != null && (selectCliente.getDatosCliente() == null || !selectCliente.getDatosCliente().getNombre().equals(edtNombre.getText().toString()))) {
            idCliente = 1;
        }

        DatosCliente datosCliente = new DatosCliente(edtNombre.getText().toString(),
                "", "", "", "", "",
                "", edtTelefono.getText().toString(), "",
                edtCorreo.getText().toString(), edtComentario.getText().toString());

        return new ObjClienteSelect(false, idCliente, datosCliente, "reservacionFecha");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Clicks arriving sooner than the tiempoEspera resource after the last accepted click
        // (timestamp kept in VARGLOBAL) are ignored; accepted clicks refresh that timestamp.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        // The party size is written into the draft before any branch, so the edit paths carry it
        // back to CrearReservacion even without accepting.
        objReservacion.setComensales(Integer.valueOf(edtNumPersonas.getText().toString().trim().equals("") ? "1" : edtNumPersonas.getText().toString()));

        if (view == btnCerrar) {
            // Closing sends -1 with no draft and also clears the client kept in VARGLOBAL by a
            // search.
            CrearReservacion.cambiarDatos(-1, null);
            VARGLOBAL.setClienteEnvio(null);
            dismiss();
        } else if (view == btnFecha || view == tvFecha) {
            // The edit branches save the current form as the client before dismissing, so the
            // typed contact data can be restored from the "cliente" argument later; only the code
            // passed to cambiarDatos differs (1, 2 or 3).
            CrearReservacion.setCliente(getCliente());
            CrearReservacion.cambiarDatos(1, objReservacion);
            dismiss();
        } else if (view == btnHora || view == tvHora) {
            CrearReservacion.setCliente(getCliente());
            CrearReservacion.cambiarDatos(2, objReservacion);
            dismiss();
        } else if (view == tvNumMesas || view == btnNumMesas) {
            CrearReservacion.setCliente(getCliente());
            CrearReservacion.cambiarDatos(3, objReservacion);
            dismiss();
        } else if (view == btnBuscar) {
            buscarCliente();
        } else if (view == btnAceptar) {
            // An empty number of people counts as one, as above
            if (edtNumPersonas.getText().toString().trim().equals("")) {
                edtNumPersonas.setText("1");
            }
            // A value of zero or less is not submitted: the field is reset to "1" and the user
            // must press accept again.
            if (Integer.valueOf(edtNumPersonas.getText().toString()) <= 0) {
                METODOS_GENERAL.mostrarToast("Número de personas incorrecto.", "short", getActivity());
                edtNumPersonas.setText("1");
            } else if(edtNombre.getText().toString().equals("")){
                METODOS_GENERAL.mostrarToast("El nombre del cliente no puede estar en blanco.", "short", getActivity());
            } else
                crearReservacion();
        }
    }

    public void buscarCliente() {
        DatosCliente datosCliente = new DatosCliente(edtNombre.getText().toString(),
                "", "", "", "", "",
                "", edtTelefono.getText().toString(), "",
                edtCorreo.getText().toString(), edtComentario.getText().toString());

        // Unlike getCliente, the id here stays null when no client was chosen; the form data goes
        // into VARGLOBAL so the search screen can read it.
        Integer idCliente = selectCliente == null ? null : selectCliente.getIdCliente();
        ObjClienteSelect cliente = new ObjClienteSelect(false, idCliente, datosCliente, "reservacionFecha");
        VARGLOBAL.setClienteEnvio(cliente);


        Log.e("*****", "El Objeto de cleinte a guardar es " + new Gson().toJson(VARGLOBAL.getClienteEnvio()));

        Bundle bundle = new Bundle();
        bundle.putString("origen", "reservacionFecha");
        FragmentContentReservasion.ocultarToolBart(true);
        Fragment fragmentVuelta = new FragmentBuscar();
        fragmentVuelta.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // The search screen replaces the contents of fragmentsDos and is put on the back stack, so
        // going back returns to the previous screen.
        fragmentTransaction.replace(R.id.fragmentsDos, fragmentVuelta);
        fragmentTransaction.addToBackStack("fragment_buscar");
        fragmentTransaction.commit();

        // Code 4 passes the draft back so it is kept while the search runs.
        CrearReservacion.cambiarDatos(4, objReservacion);
        dismiss();

    }

    public void crearReservacion() {
        int idCliente = 1;
        if (selectCliente != null && selectCliente.getIdCliente() != null) {
            Log.e("*****", "El cliente Seleccionado es diferente de null");
            // Names are compared after trimming here, so "Ana " still keeps the chosen id. A
            // differing name or missing client data falls back to id 1, just as no chosen client
            // does.
            if (selectCliente.getDatosCliente() != null && edtNombre.getText().toString().trim().equals(selectCliente.getDatosCliente().getNombre().trim())) {
                idCliente = selectCliente.getIdCliente();
                Log.e("Si es", "igual El nombre");
            } else {
                idCliente = 1;
            }
        }
        // The table list and the date are taken from the draft; the name, phone, comment and party
        // size are taken from the form at submit time.
        AddReservacion reservacion = new AddReservacion(
                idCliente,
                objReservacion.getFechaRes(),
                edtComentario.getText().toString(),
                edtNombre.getText().toString(),
                edtTelefono.getText().toString(),
                Integer.valueOf(edtNumPersonas.getText().toString()),
                false,
                objReservacion.getMesas());

        ObjectPeticion peticion = new ObjectPeticion(reservacion, "crearReservacion", getActivity());
        // The request is tagged "crearReservacion"; that same tag returns as servicioJson in
        // setDataToObject to pick the success handling.
        presObject.requestObjectFromServer(peticion, "crearReservacion");
    }

    @Override
    public void setDataToObject(String s, String codigo, String servicioJson) {
        // The progress indicator is stopped first so it is cleared on every outcome, including
        // failures.
        METODOS_GENERAL.dialogoProgressCircularStop();
        if (codigo.equals("200")) {
            if (servicioJson.equals("crearReservacion")) {
                // On success the draft is cleared with -1, the reservation list is requested again
                // and the dialog closes. A 200 for any other service tag does nothing.
                CrearReservacion.cambiarDatos(-1, null);
                CrearReservacion.llamadasWS("getReservaciones");
                dismiss();
            }
        } else if (codigo.equals("onFailure")) {
            String mensaje2 = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERAL.mostrarToast(mensaje2, "short", getActivity());
        } else if (codigo.equals("401")) {
            METODOS_GENERAL.errorDialogo("", "Sin autorización ", getActivity(), 3);
        } else {
            METODOS_GENERAL.errorDialogo("", "Error: " + codigo, getActivity(), 3);
        }
    }
}
