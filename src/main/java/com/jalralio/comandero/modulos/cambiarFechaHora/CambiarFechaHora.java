/*
 * Lets the user pick a new date and time for the reservation passed in the arguments, sends them
 * to the server as a "consumirReservacion" request, and shows the result inside the same dialog. A
 * calendar and a 12-hour time picker share one area, and two tab buttons switch between them.
 * Accepting joins both into newFecha, and the server reply comes back through the Presentador into
 * setDataToBoolean. The opcRes field decides what the accept button does next. Both close paths
 * reopen the reservation detail dialog, with the reservation updated if the change succeeded.
 */
package com.jalralio.comandero.modulos.cambiarFechaHora;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.reservaciones.DialogoDetalleReservacion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CambiarFechaHora extends DialogFragment implements View.OnClickListener, Peticiones.MainViewBoolean {

    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private TimePicker picker;
    private MaterialCalendarView calendarView;
    /**
     * Holds the Date built on accept. It is kept as a field because setDataToBoolean reads it
     * again when the reply arrives, to build the date text stored in the reservation.
     */
    private Date newFecha;

    private LinearLayout llPrincipal, llMsn, btnFecha, btnHora,btnAceptar;
    private ImageView ivDialogo, btnCerrar;
    private TextView tvInfo, tvHora, tvFecha;
    /**
     * Holds the reservation being edited. Its id is sent to the server, and on success its date
     * text and status are overwritten before it is passed back to the detail dialog.
     */
    private ListaEspera objRsva;
    /**
     * Comes from the arguments. The value "espera" makes a successful change trigger
     * ReservacionEspera's reload, and any other value triggers CrearReservacion's. It is also
     * passed on unchanged to the detail dialog.
     */
    private String origen;
    /**
     * Holds the result state: 0 while the pickers are shown, 1 after a successful change and -1
     * after any failure. respuesta picks its icon from this value, so it must be set before
     * respuesta is called.
     */
    private int opcRes;
    private Presentador presentador;
    private CallWS callWS;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Wraps the window callback in UserInteractionAwareCallback and records the dialog in the
        // shared VariablesGlobales instance before returning it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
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
        Dialog dialogo = getDialog();
        if (dialogo != null) {
            // Sizes the window to its content. The dialog is then made non-cancelable, so Back
            // cannot dismiss it and it closes only through salir.
            dialogo.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0, getActivity());
        dialogo.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cambiar_fecha_hora, container, false);
        // Both arguments are required. "objrsva" holds the reservation parcel, and "origen" holds
        // the caller tag used later for the reload and for the detail dialog.
        objRsva = getArguments().getParcelable("objrsva");
        origen = getArguments().getString("origen");

        opcRes = 0;
        callWS = new CallWS(getActivity());
        // The presenter delivers the server reply to setDataToBoolean, which is passed in as a
        // method reference.
        presentador = new Presentador(this::setDataToBoolean, callWS);
        inicializarComponentes(view);
        return view;
    }

    public void inicializarComponentes(View view) {
        picker = (TimePicker) view.findViewById(R.id.datePicker1);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);

        llPrincipal = (LinearLayout) view.findViewById(R.id.llPrincipal);
        llMsn = (LinearLayout) view.findViewById(R.id.llMsn);

        ivDialogo = (ImageView) view.findViewById(R.id.ivDialogo);
        tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        tvHora = (TextView) view.findViewById(R.id.tvHora);
        tvFecha = (TextView) view.findViewById(R.id.tvFecha);

        btnHora = view.findViewById(R.id.btnHora);
        btnFecha = view.findViewById(R.id.btnFecha);
        btnAceptar = view.findViewById(R.id.btnAceptar);
        btnCerrar = view.findViewById(R.id.btnCerrar);

        btnHora.setOnClickListener(this);
        btnFecha.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        // The dialog opens on the date tab, so the calendar is visible and the time picker is
        // hidden.
        cambiarBotones(true);

        calendarView.setSelectionColor(getResources().getColor(R.color.azul_boton_press));
        calendarView.setSelectedDate(new Date());
        // The selection starts at today and the minimum date is today, so past days cannot be
        // picked. Weeks start on Sunday and the calendar shows whole months.
        calendarView.state().edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMinimumDate(CalendarDay.from(new Date()))
                .setMaximumDate(CalendarDay.from(2100, 1, 1))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        picker.setIs24HourView(false);
        // setHour and setMinute exist only from API level 23 (M), so older devices use
        // setCurrentHour and setCurrentMinute. Either way the picker starts at the current hour
        // and minute.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            picker.setHour(new Date().getHours());
            picker.setMinute(new Date().getMinutes());
        } else {
            picker.setCurrentHour(new Date().getHours());
            picker.setCurrentMinute(new Date().getMinutes());
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that arrive within the tiempoEspera interval of the last accepted click.
        // The last click time lives in the shared VariablesGlobales instance, so a recent click on
        // another screen also blocks this one.
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnFecha) {
            cambiarBotones(true);
        } else if (v == btnHora) {
            cambiarBotones(false);
        } else if (v == btnCerrar) {
            salir();
        } else if (v == btnAceptar) {
            if (opcRes == 0) {
                // The calendar supplies the day, and the picker's hour and minute are written into
                // that same Date object, because newFecha and oldFecha refer to one instance.
                // Example: the picker shows 2:30 PM, getHour returns 14, so the date gets hours 14
                // and minutes 30.
                Date oldFecha = calendarView.getSelectedDate().getDate();
                newFecha = oldFecha;
                int hora, minuto;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    hora = picker.getHour();
                    minuto = picker.getMinute();
                } else {
                    hora = picker.getCurrentHour();
                    minuto = picker.getCurrentMinute();
                }
                newFecha.setHours(hora);
                newFecha.setMinutes(minuto);
                llamadasWS();
            } else if(opcRes == -1){
                llPrincipal.setVisibility(View.VISIBLE);
                llMsn.setVisibility(View.GONE);
                opcRes = 0;
            } else {
                salir();
            }
        }
    }

    /**
     * First resets both tabs to grey text on a light background. It then highlights the chosen tab
     * in blue with white text, shows that tab's view and hides the other.
     */
    public void cambiarBotones(boolean fecha) {
        tvFecha.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvHora.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        btnFecha.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        btnHora.setBackground(getResources().getDrawable(R.drawable.boton_gris_claro));
        if (fecha) {
            btnFecha.setBackground(getResources().getDrawable(R.drawable.boton_azul));
            tvFecha.setTextColor(Color.parseColor("#FFFFFF"));
            calendarView.setVisibility(View.VISIBLE);
            picker.setVisibility(View.GONE);
        } else {
            btnHora.setBackground(getResources().getDrawable(R.drawable.boton_azul));
            tvHora.setTextColor(Color.parseColor("#FFFFFF"));
            calendarView.setVisibility(View.GONE);
            picker.setVisibility(View.VISIBLE);
        }
    }

    /*Seccion WebService*/
    public void llamadasWS(){
        // Builds the date text sent to the server: yyyy-MM-dd, then "T", then the 24-hour HH:mm,
        // with seconds fixed at ":00". For example, 2:30 PM becomes "14:30:00" after the T. The
        // local string shadows the field, which stays a Date.
        SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfH = new SimpleDateFormat("HH:mm");
        String fecha = sdfD.format(newFecha);
        String hora = sdfH.format(newFecha);
        String newFecha = fecha+"T"+hora+":00";

        MetodosGenerales.getInstance().progressCircularStar(getActivity(),"Recuperando Reservación.");
        // The request parameters are positional: the reservation id, the constant 0, then the date
        // text.
        ArrayList<Object> objectPeticion = new ArrayList<>();
        objectPeticion.add(objRsva.getId());
        objectPeticion.add(0);
        objectPeticion.add(newFecha);
        ObjectPeticion objectSend = new ObjectPeticion(objectPeticion, "consumirReservacion", getActivity());
        presentador.requestBooleanFromServer(objectSend, "consumirReservacion");
    }

    @Override
    public void setDataToBoolean(Boolean respuesta, String error, String ws) {
        MetodosGenerales.getInstance().dialogoProgressCircularStop();
        // error carries either the HTTP status text or "onFailure". Only "200" counts as an
        // answer, and the boolean is examined only for the consumirReservacion call.
        if (error.equals("200")) {
            if (ws.equals("consumirReservacion")) {
                if (respuesta) {
                    // The matching list screen is told to reload through its static llamadasWS
                    // before the message appears.
                    if(origen.equals("espera")){
                        ReservacionEspera.llamadasWS("getReservacionesEnEspera");
                    } else {
                        CrearReservacion.llamadasWS("getReservaciones");
                    }
                    // "dd/MM/yyyy hh:mm " is exactly 17 characters, so substring(0,17) keeps the
                    // date, the 12-hour time and the trailing space. The locale-dependent "aa"
                    // marker is then replaced by a fixed suffix: "AM" before noon, else "PM".
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                    String fechaN = sdf.format(newFecha).substring(0,17);
                    // Example: 12:15 has getHours 12, so it gets "PM", while 00:15 formats as
                    // "12:15 " and gets "AM".
                    String fechaF = fechaN + (newFecha.getHours() < 12 ? "AM" : "PM");
                    objRsva.setFecha(fechaF);
                    objRsva.setStatus(0);
                    opcRes = 1;
                    respuesta("Reservación recuperada correctamente.");
                } else {
                    opcRes = -1;
                    respuesta("Error al recuperar la Reservación.");
                }
            }
        } else {
            // Every result other than "200" sets the failure state. The message shows the
            // connection-error string for "onFailure", a fixed text for 401, and otherwise the raw
            // error.
            opcRes = -1;
            if (error.equals("onFailure")) {
                respuesta(getString(R.string.error_conexion_ws_toast));
            } else if (error.equals("401")) {
                respuesta("Sin autorización.");
            } else {
                respuesta("Error: " + error);
            }
        }
    }

    /**
     * Replaces the pickers with the message panel. The success icon appears only when opcRes is 1.
     */
    public void respuesta(String mgs) {
        llPrincipal.setVisibility(View.GONE);
        llMsn.setVisibility(View.VISIBLE);
        tvInfo.setText(mgs);
        if (opcRes == 1) {
            ivDialogo.setImageResource(R.mipmap.bien);
        } else {
            ivDialogo.setImageResource(R.mipmap.mal_dlg);
        }
    }

    /**
     * Logs the reservation as JSON, then shows the detail dialog with the reservation and origen
     * through this fragment's manager. Only after that does it dismiss this dialog.
     */
    public void salir(){
        Gson gson = new Gson();
        String temp = gson.toJson(objRsva);
        Log.e("ESto es ","El resultado "+temp);
        Bundle datos = new Bundle();
        datos.putParcelable("reservacion",objRsva);
        datos.putString("origen",origen);
        DialogoDetalleReservacion mostrarReservacion = new DialogoDetalleReservacion();
        mostrarReservacion.setArguments(datos);
        mostrarReservacion.show(getFragmentManager(),"detalle_reservacion_espera");
        dismiss();
    }
}
