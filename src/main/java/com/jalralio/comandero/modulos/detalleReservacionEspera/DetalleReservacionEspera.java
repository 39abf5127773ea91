/*
 * Shows the details of one reservation in a dialog that cannot be cancelled, and lets the user
 * cancel, use or recover it, or view its tables. onCreateView reads two arguments, "origen" and
 * the parcelable "reservacion". It must run inicializarComponentes before llenarDatos, because
 * llenarDatos writes into the views that inicializarComponentes looks up. llenarDatos colors the
 * title by status and shows or hides the buttons. onClick throttles taps through the last-click
 * time kept in VariablesGlobales, closes this dialog, and passes the reservation to the static
 * confirmation dialog of ReservacionEspera or CrearReservacion, chosen by origen. This class locks
 * rotation in onStart and unlocks it only on the close and accept paths.
 */
package com.jalralio.comandero.modulos.detalleReservacionEspera;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.mesasReservacion.MesasReservacion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DetalleReservacionEspera extends DialogFragment implements View.OnClickListener{
    /**
     * "espera" sends confirmations to ReservacionEspera and any other value sends them to
     * CrearReservacion; the caller must supply it in the arguments, since onClick calls equals on
     * it.
     */
    private String origen;

    private TextView tvRsva, tvCliente, tvTelefono, tvMail, tvFecha;
    private TextView tvTitulo, btnCancelar, btnUtilizar, btnAceptar, btnRecuperar;
    private  ImageView btnCerrar;

    private LinearLayout llFechaRes;
    private TextView tvFechaRes;

    private LinearLayout llNumMesas;
    private TextView btnNumMesas;
    private TextView tvNumMesas;
    private TextView tvNumComensal;
    /**
     * Taken from the "reservacion" parcelable argument in llenarDatos and handed on unchanged to
     * the confirmation and tables dialogs.
     */
    private ListaEspera objRsvaEspera;
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @Override
    public Dialog onCreateDialog( @Nullable Bundle savedInstanceState) {
        // The window's existing callback is wrapped in UserInteractionAwareCallback together with
        // the activity, so this dialog's window events pass through it.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            window.setCallback(new UserInteractionAwareCallback(callback, getActivity()));
        }

        // Records this dialog as the current one in the shared globals; the close and accept
        // branches of onClick set it back to null.
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is applied here because onCreate runs before onCreateDialog builds the dialog
        // that uses it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // WRAP_CONTENT on both sides sizes the window to the inflated layout instead of the
            // style's default size.
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }

        // With cancelable off, back presses and outside taps do not close the dialog, so it closes
        // only through the buttons in onClick.
        dialog.setCancelable(false);
        //Bloqueamos la rotación de la pantalla
        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0, getActivity());
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        //Seleccionamos el layout que vamos a utilizar en este fragmento
        View view =inflater.inflate(R.layout.detalle_reservacion_espera, container, false);

        // Arguments must be set before the dialog is shown, or this lookup has nothing to read.
        origen = getArguments().getString("origen");
        Log.e("El otigen en", "Detalle de Reservacion es "+origen);
        //  inicializamos los componentes del layout
        inicializarComponentes(view);
        llenarDatos();

        return view;
    }
    //Metodo encagado de inicializar nuestros componentes del layout
    public void inicializarComponentes(View view){
        tvTitulo = view.findViewById(R.id.tvTitulo);
        llFechaRes = view.findViewById(R.id.llFechaRes);
        llNumMesas = view.findViewById(R.id.llNumMesas);
        btnNumMesas = view.findViewById(R.id.btnNumMesas);
        tvNumMesas = view.findViewById(R.id.tvNumMesas);
        tvFechaRes = view.findViewById(R.id.tvFechaRes);
        tvNumComensal = view.findViewById(R.id.tvNumComensal);
        tvRsva = view.findViewById(R.id.tvRsva);
        tvCliente = view.findViewById(R.id.tvCliente);
        tvTelefono = view.findViewById(R.id.tvTelefono);
        tvMail = view.findViewById(R.id.tvMail);
        tvFecha = view.findViewById(R.id.tvFecha);
        btnUtilizar = view.findViewById(R.id.btnUtilizar);
        btnCancelar = view.findViewById(R.id.btnCancelar);
        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnRecuperar = view.findViewById(R.id.btnRecuperar);
        btnAceptar = view.findViewById(R.id.btnAceptar);

        //Asignamos u listener a cada unos de los componentes que lo requieran
        btnCancelar.setOnClickListener(this);
        btnUtilizar.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);
        btnNumMesas.setOnClickListener(this);
        btnRecuperar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
    }

    public void llenarDatos(){
            objRsvaEspera = getArguments().getParcelable("reservacion");

        // Title color by status: 0 vigente, -1 red, 2 utilizadas, 3 caducadas, anything else the
        // toolbar blue (for example status 4).
        tvRsva.setText("Reservación #"+objRsvaEspera.getId());
        tvCliente.setText(objRsvaEspera.getCliente());
        tvTelefono.setText(objRsvaEspera.getTelefono());
        tvMail.setText(objRsvaEspera.getMail());
        tvFecha.setText(objRsvaEspera.getFechaSolicitud());
        tvNumComensal.setText(objRsvaEspera.getComensales()+"");

        Log.e("El status", "ES el sigueinte "+objRsvaEspera.getStatus());

        if (objRsvaEspera.getStatus() == 0 ){
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_vigente));
        }else if (objRsvaEspera.getStatus() == -1 ){
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rojo_boton_normal));
        }else if (objRsvaEspera.getStatus() == 2 ){
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_utilizadas));
        }else if (objRsvaEspera.getStatus() == 3 ){
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_caducadas));
        }else {
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));
        }

        // The reservation date row is made visible for every status except 4; for 4 it keeps the
        // visibility the layout gives it.
        if (objRsvaEspera.getStatus() != 4){
            llFechaRes.setVisibility(View.VISIBLE);
            tvFechaRes.setText(objRsvaEspera.getFecha());
        }

        // The tables row appears when at least one table is assigned; getMesas must return a
        // non-null list.
        if (objRsvaEspera.getMesas().size() > 0){
            llNumMesas.setVisibility(View.VISIBLE);
        }

        // For statuses -1, 2 and 3 cancel and use are hidden. Status 2 then hides recover and
        // shows accept, while -1 and 3 show recover and hide accept. Every other status keeps the
        // layout's defaults for all four buttons.
        if (objRsvaEspera.getStatus() == -1 || objRsvaEspera.getStatus() == 2 || objRsvaEspera.getStatus() == 3 ){
            btnCancelar.setVisibility(View.GONE);
            btnUtilizar.setVisibility(View.GONE);

            if (objRsvaEspera.getStatus() == 2 )
                btnRecuperar.setVisibility(View.GONE);
            else
                btnRecuperar.setVisibility(View.VISIBLE);

            if (objRsvaEspera.getStatus() == 2 )
                btnAceptar.setVisibility(View.VISIBLE);
            else
                btnAceptar.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick( View v) {
        // Elapsed time since the last accepted tap, which is shared through the globals; if the
        // tiempoEspera resource held 1000 and the last tap was 400 ms ago, 400 < 1000 and the tap
        // is ignored.
        long tiempoProceso = SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime();
        if (tiempoProceso < this.getResources().getInteger(R.integer.tiempoEspera)){ // tiempo de espera para el proceso
            return;
        }

        // The time is stored only after the check passes, so ignored taps do not extend the wait.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        // Only these two buttons clear the global dialog and unlock rotation (1 unlocks, 0 in
        // onStart locks); the other branches close this dialog and open another one without
        // unlocking.
        if (v == btnCerrar || v == btnAceptar){
                VARGLOBAL.setDialog(null);
            //Desbloqueamos la rotación de la pantalla
            MetodosGenerales.getInstance().bloquearDesbloquearRotacion(1, getActivity());
            dismiss();
        }else if (v == btnCancelar){
            // This dialog closes first, then the confirmation opens with the action "Cancelar" and
            // false as the last argument, where use and recover pass true.
            dismiss();
            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres cancelar la reservación?", "Cancelar", objRsvaEspera, false);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres cancelar la reservación?", "Cancelar", objRsvaEspera, false);
        }else if (v == btnUtilizar){
            dismiss();

            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres utilizar la reservación?", "Utilizar", objRsvaEspera, true);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres utilizar la reservación?", "Utilizar", objRsvaEspera, true);
        }else if (v == btnNumMesas){
            // The tables dialog gets the same reservation plus "detalleRsva" as its own origen,
            // and this dialog is dismissed after that one is shown.
            Bundle bundle = new Bundle();
            bundle.putParcelable("objeto", objRsvaEspera);
            bundle.putString("origen", "detalleRsva");

            MesasReservacion mesasReservacion = new MesasReservacion();
            mesasReservacion.setArguments(bundle);
            mesasReservacion.show(getFragmentManager(), "mesas_Reservacion");

            dismiss();
        }else if (v == btnRecuperar){
            // Recovering reuses the "Utilizar" action and the true flag of btnUtilizar; only the
            // question text differs.
            dismiss();
            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres recuperar la reservación?", "Utilizar", objRsvaEspera, true);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres recuperar la reservación?", "Utilizar", objRsvaEspera, true);

        }
    }

}
