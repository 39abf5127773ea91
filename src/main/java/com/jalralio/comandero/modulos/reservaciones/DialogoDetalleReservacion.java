/*
 * Shows the details of one reservation in a dialog that cannot be cancelled, and lets the user act
 * on it. onCreateView reads an origen string and a ListaEspera from the arguments.
 * inicializarComponentes binds the views and hides the date and table fields that do not apply,
 * and llenarDatos fills the text, colours the title by status and picks which action buttons
 * appear. onClick either closes the dialog, hands cancel, use and recover to the static
 * confirmation of ReservacionEspera or CrearReservacion chosen by origen, or opens
 * MesasReservacion for the attached tables. The dialog and the last tap time are shared through
 * VariablesGlobales.
 */
package com.jalralio.comandero.modulos.reservaciones;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.WSListarMesas;
import com.jalralio.comandero.modulos.mesasReservacion.MesasReservacion;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.modulos.reservaciones.reservacionesEspera.ReservacionEspera;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

public class DialogoDetalleReservacion extends DialogFragment implements View.OnClickListener {

    private LinearLayout btnVerMesas, llComentario;
    private TextView tvTitulo, tvNumMesas, tvFechaRes, tvNumComensal;
    private TextView tvRsva, tvCliente, tvTelefono, tvMail, tvFecha, tvComentario, tvTituloNumMesas, tvTituloFechaRes;
    private TextView btnUtilizar, btnCancelar, btnRecuperar, btnAceptar;
    private ImageView btnCerrar;
    private ListaEspera objRsvaEspera;
    private String origen;

    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();


//------------------Metodos del ciclo de vida del fragment----------------------------------------

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the window's existing callback with UserInteractionAwareCallback and registers the
        // dialog in the shared VariablesGlobales instance; onClick clears that reference again
        // only for the close and accept buttons.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(
                    window.getCallback(), getActivity()));
        }
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }




    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog!=null)
        {
            // Both dimensions wrap the content, so on every start the dialog is sized to the
            // inflated layout.
            final int ancho = ViewGroup.LayoutParams.WRAP_CONTENT;
            final int alto = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(ancho,alto);
        }

        // Back presses and touches outside do not cancel it, so the only ways out are the buttons
        // handled in onClick.
        dialog.setCancelable(false);


        // Passes 0 to the shared rotation helper for the host activity, the same call the lists
        // make when pulled to refresh.
        MetodosGenerales.getInstance().bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_detalle_reservacion, container, false);

        //get el origen && objeto reservacion
        origen = getArguments().getString("origen");
        objRsvaEspera = getArguments().getParcelable("reservacion");

        // Both arguments must be read before these calls: inicializarComponentes reads tipo and
        // mesas from objRsvaEspera, and llenarDatos writes into the views that
        // inicializarComponentes binds, so the two calls cannot be swapped.
        inicializarComponentes(view);
        llenarDatos();
        return view;
    }

    public void inicializarComponentes(View view){
        tvTitulo=(TextView)view.findViewById(R.id.tvTitulo);
        tvComentario=(TextView)view.findViewById(R.id.tvComentario);
        llComentario=(LinearLayout) view.findViewById(R.id.llComentario);
        btnVerMesas=(LinearLayout) view.findViewById(R.id.btnVerMesas);
        tvNumMesas=(TextView)view.findViewById(R.id.tvNumMesas);
        tvFechaRes=(TextView)view.findViewById(R.id.tvFechaRes);
        tvNumComensal=(TextView)view.findViewById(R.id.tvNumComensal);
        tvRsva=(TextView)view.findViewById(R.id.tvRsva);
        tvCliente=(TextView)view.findViewById(R.id.tvCliente);
        tvTelefono=(TextView)view.findViewById(R.id.tvTelefono);
        tvMail=(TextView)view.findViewById(R.id.tvMail);
        tvFecha=(TextView)view.findViewById(R.id.tvFecha);
        btnUtilizar=(TextView)view.findViewById(R.id.btnUtilizar);
        btnCancelar=(TextView)view.findViewById(R.id.btnCancelar);
        btnCerrar=(ImageView)view.findViewById(R.id.btnCerrar);
        btnRecuperar =(TextView)view.findViewById(R.id.btnRecuperar);
        btnAceptar=(TextView)view.findViewById(R.id.btnAceptar);
        tvTituloNumMesas =(TextView)view.findViewById(R.id.tvTituloNumMesas);

        btnCancelar.setOnClickListener(this);
        btnUtilizar.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);
        btnRecuperar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnVerMesas.setOnClickListener(this);

        // Tipo 1 reservations hide the reservation date and the table count together with their
        // titles; tvTituloFechaRes is only looked up on this branch, so it stays null for other
        // types.
        if (objRsvaEspera.getTipo()==1){
            tvTituloFechaRes =(TextView)view.findViewById(R.id.tvTituloFechaRes);
            tvTituloFechaRes.setVisibility(View.GONE);
            tvTituloNumMesas.setVisibility(View.GONE);
            tvFechaRes.setVisibility(View.GONE);
            tvNumMesas.setVisibility(View.GONE);
        }else {
            tvFechaRes.setText(objRsvaEspera.getFecha());
        }

        // The table button and the count show only when at least one zone entry is attached. The
        // count adds up the tables inside each entry, e.g. entries holding 2 and 3 tables show 5.
        btnVerMesas.setVisibility(objRsvaEspera.getMesas().size()>0?View.VISIBLE:View.GONE);
        if (objRsvaEspera.getMesas().size()>0){
            int numeroMesas = 0;
            for (WSListarMesas mesas : objRsvaEspera.getMesas()){
                numeroMesas+=mesas.getMesaList().size();
            }
            tvNumMesas.setText(String.valueOf(numeroMesas));
        }else {
            tvNumMesas.setVisibility(View.GONE);
            tvTituloNumMesas.setVisibility(View.GONE);
        }
    }

    public void llenarDatos(){
        tvRsva.setText("Reservación #"+objRsvaEspera.getId());
        tvCliente.setText(objRsvaEspera.getCliente());
        tvTelefono.setText(objRsvaEspera.getTelefono());
        tvMail.setText(objRsvaEspera.getMail());
        tvFecha.setText(objRsvaEspera.getFechaSolicitud());
        tvNumComensal.setText(objRsvaEspera.getComensales()+"");
        // Title colour by status: 0 uses rsva_vigente, -1 red, 2 rsva_utilizadas, 3
        // rsva_caducadas, and any other value the toolbar blue.
        if (objRsvaEspera.getStatus()==0)
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_vigente));
        else if (objRsvaEspera.getStatus()==-1)
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rojo_boton_normal));
        else if (objRsvaEspera.getStatus()==2)
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_utilizadas));
        else if (objRsvaEspera.getStatus()==3)
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.rsva_caducadas));
        else
            tvTitulo.setBackgroundColor(getResources().getColor(R.color.azul_toolBar));


        // The comment is trimmed first, so a comment made only of spaces hides the whole comment
        // block.
        String comentario = objRsvaEspera.getComentario().trim();
        llComentario.setVisibility(comentario.equals("")?View.GONE:View.VISIBLE);
        tvComentario.setText(comentario.equals("")?"":comentario);

        // Statuses -1, 2 and 3 never offer Utilizar: -1 shows only Recuperar, 2 only Aceptar, and
        // 3 both Recuperar and Cancelar. For any other status the buttons keep the visibility set
        // in the layout.
        if (objRsvaEspera.getStatus()==-1||objRsvaEspera.getStatus()==2||objRsvaEspera.getStatus()==3){
            btnUtilizar.setVisibility(View.GONE);
            btnRecuperar.setVisibility(objRsvaEspera.getStatus()==2?View.GONE:View.VISIBLE);
            btnAceptar.setVisibility(objRsvaEspera.getStatus()==2?View.VISIBLE:View.GONE);
            btnCancelar.setVisibility(objRsvaEspera.getStatus()==3?View.VISIBLE:View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that come sooner after the last recorded tap than the tiempoEspera resource are
        // dropped. The timestamp lives in VariablesGlobales, so a recent tap on another screen
        // that uses it also blocks this one.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)){
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // Only these two buttons clear the stored dialog reference; the other branches just
        // dismiss before handing off.
        if (v==btnCerrar||v==btnAceptar){
            VARGLOBAL.setDialog(null);
            dismiss();
        }else if (v==btnCancelar){
            // The confirmation goes to the waiting-list screen when origen is espera and to the
            // reservation screen for any other value. Cancelar passes false, while Utilizar and
            // Recuperar pass true, and Recuperar reuses the Utilizar label.
            dismiss();
            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres cancelar la reservación?","Cancelar",objRsvaEspera,false);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres cancelar la reservación?","Cancelar",objRsvaEspera,false);
        }else if (v==btnUtilizar){
            dismiss();
            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres utilizar la reservación?","Utilizar",objRsvaEspera,true);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres utilizar la reservación?","Utilizar",objRsvaEspera,true);
        }else if (v==btnRecuperar){
            dismiss();
            if (origen.equals("espera"))
                ReservacionEspera.dialogoConfirmacion("¿Quieres recuperar la reservación?","Utilizar",objRsvaEspera,true);
            else
                CrearReservacion.dialogoConfirmacion("¿Quieres recuperar la reservación?","Utilizar",objRsvaEspera,true);
        }else if (v==btnVerMesas){
            // Opens the tables dialog with the same reservation under the key objeto and origen
            // detalleRsva, then closes this one without clearing the stored dialog reference.
            Bundle bun = new Bundle();
            bun.putParcelable("objeto",objRsvaEspera);
            bun.putString("origen","detalleRsva");
            MesasReservacion mesasReservacion = new MesasReservacion();
            mesasReservacion.setArguments(bun);
            mesasReservacion.show(getFragmentManager(), "mesas_Reservacion");
            dismiss();
        }
    }
}
