/*
 * Full-screen style dialog that lets the user pick a reservation day on a month calendar and hands
 * the result back to CrearReservacion through its static methods. onCreateDialog registers the
 * dialog in the VariablesGlobales singleton and wraps the window callback. onStart locks rotation
 * and makes the dialog non-cancelable. onCreateView builds the calendar from the fragment
 * arguments, and onClick handles the title and both buttons. The caller must supply an "origen"
 * string, plus a "fecha" long in milliseconds whenever origen is not "principal"; accept and
 * cancel both clear the shared dialog reference before dismissing.
 */
package com.jalralio.comandero.modulos.reservaciones.calendario;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Calendario extends DialogFragment implements View.OnClickListener
{
    /**
     * Process-wide singleton, so the dialog reference and last-click time written here are the
     * same values other screens using this instance read and write.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private MaterialCalendarView calendarView;
    private LinearLayout btnCancelar, btnAceptar;
    private TextView tvTitulo;

    /**
     * Indexed by Date.getMonth(), which is zero-based, so index 0 is "Enero" and index 11 is
     * "Diciembre".
     */
    private final List<String> LISTA_MES = Arrays.asList("Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window!=null)
        {
            // Wraps the existing callback instead of replacing it, passing the hosting activity
            // too, so every window event of this dialog goes through the wrapper.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), this.getActivity()));
        }

        // Stored so other code can reach the open dialog; both buttons in onClick set it back to
        // null.
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is built in onCreateDialog,
        // which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Wrap content so the window takes the size of the calendar layout rather than the
            // theme's default width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(false);
        // Called with 0 here and with 1 in the accept branch of onClick.
        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.dlg_calendario,container,false);
        inicializarComponentes(v);
        return v;
    }

    public void inicializarComponentes(View v)
    {
        tvTitulo = v.findViewById(R.id.tvTitulo);
        btnCancelar = v.findViewById(R.id.btnCancelar);
        btnAceptar = v.findViewById(R.id.btnAceptar);

        tvTitulo.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String f = sdf.format(date);

        // getDate() gives the day of the month and getMonth() a zero-based index into LISTA_MES (2
        // gives "Marzo"), so day 5 of that month yields "HOY 5 Marzo, " followed by the four-digit
        // year from the "yyyy" formatter.
        tvTitulo.setText("HOY "+date.getDate()+" "+LISTA_MES.get(date.getMonth())+", "+f);

        calendarView = v.findViewById(R.id.calendarView);


        calendarView.setSelectionColor(getResources().getColor(R.color.azul_boton_press));
        // From the main screen today is preselected and any day in the fixed range can be picked.
        // From any other origin the "fecha" millis is preselected and the minimum is today, so
        // earlier days cannot be chosen.
        if(getArguments().getString("origen").equals("principal"))
        {
            calendarView.setSelectedDate(new Date());
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setMinimumDate(CalendarDay.from(2010, 1, 1))
                    .setMaximumDate(CalendarDay.from(2100, 1, 1))
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        }
        else
        {
            calendarView.setSelectedDate(new Date(getArguments().getLong("fecha")));
            calendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setMinimumDate(CalendarDay.from(new Date()))
                    .setMaximumDate(CalendarDay.from(2100, 1, 1))
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        }


        calendarView.setOnDateChangedListener(new OnDateSelectedListener()
        {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView materialCalendarView, @NonNull CalendarDay calendarDay, boolean b)
            {

            }
        });

        calendarView.setOnMonthChangedListener(new OnMonthChangedListener()
        {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date)
            {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        // Debounce: if the wait resource were 500 ms, a second tap 300 ms after the last accepted
        // one would return here with no effect. The timestamp is only updated for taps that pass.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera))
            return;

        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if(view==tvTitulo)
        {
            // Tapping the heading moves the selection back to today.
            calendarView.setSelectedDate(new Date());
            calendarView.state().edit().commit();
        }
        else if(view ==btnCancelar)
        {
            VARGLOBAL.setDialog(null);
            // Tells CrearReservacion no new date was chosen before the dialog closes.
            CrearReservacion.cancelarSetFecha();
            dismiss();
        }
        else if(view ==btnAceptar)
        {
            // Sends the selected day to CrearReservacion as a java.util.Date before the shared
            // reference is cleared and rotation is called with 1.
            CrearReservacion.actualizarFecha(calendarView.getSelectedDate().getDate());
            VARGLOBAL.setDialog(null);
            MetodosGenerales.getInstance().bloquearDesbloquearRotacion(1,getActivity());
            dismiss();
        }
    }
}
