/*
 * Shows a list of waiting reservations from a web service in a ViewPager whose five tabs act as
 * status filters, and lets the user search, create, cancel, consume or recover entries. List
 * requests go through the static presentador and come back to setDataToArrayList, which drops
 * entries with tipo 0 and passes the rest to mostrarReservaciones. That method filters them by
 * opcFiltro and hands them to the adapter's llenarLista. Boolean requests come back to
 * setDataToBoolean, which shows a toast and reloads. Much of the state is static so that static
 * helpers such as dialogoConfirmacion, agregarReservacion and llamadasWS can reach it, and it
 * always reflects the latest onCreateView.
 */
package com.jalralio.comandero.modulos.reservaciones.reservacionesEspera;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.clientes.EnviarPedido;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.reservaciones.DialogoDetalleReservacion;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ListaEspera;
import com.jalralio.comandero.modulos.reservaciones.ViewPagerReservaciones;
import com.jalralio.comandero.modulos.reservaciones.crearReservacion.CrearReservacion;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements both result interfaces, but onCreateView passes each callback to its Presentador as a
 * method reference, so results come in through those references.
 */
public class ReservacionEspera extends Fragment implements Peticiones.MainViewList, View.OnClickListener, Peticiones.MainViewBoolean {

    private TextView btnReservacion;
    /**
     * Holds only the entries of the current tab, because mostrarReservaciones and
     * onViewStateRestored replace it with a filtered copy; this is the list that gets saved and
     * extended by agregarReservacion.
     */
    private static ArrayList<ListaEspera> listaEspera;
    /**
     * Target status of the last consumirReservacion request, either 0 or 2; setDataToBoolean reads
     * it to choose the success message.
     */
    private static int statusModificado;
    /**
     * Captured in onCreateView so the static dialogoConfirmacion can show the detail dialog.
     */
    private static FragmentManager fragmentManager;
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private CallWS callWS;
    /**
     * presentador sends list results to setDataToArrayList and presBoolean sends boolean results
     * to setDataToBoolean; both use the same CallWS.
     */
    private static Presentador presentador, presBoolean;
    /**
     * Set in onCreateView and used by every static method for dialogs, toasts and rotation
     * locking.
     */
    private static Activity activity;
    private LinearLayout btnControl, btnNuevoEspera;
    /**
     * Trimmed search text; llamadasWS reads it when it sends buscarReservaciones, so it must be
     * set before that call.
     */
    private static String busReservacion;
    private static ImageView btnBuscar, btnCerrarB;
    /**
     * True while the close-search button is shown instead of the search button; it is saved and
     * restored across recreation.
     */
    private static boolean isBusqueda;
    /**
     * Compared with 1, which is Configuration.ORIENTATION_PORTRAIT; btnReservacion is looked up
     * only in that orientation.
     */
    private int orientacion;
    private static ArrayList<View> listPantallas;
    private static ViewPagerReservaciones page;
    private ViewPager viewPager;
    private TextView tvTodas, tvCancelada, tvVigente, tvUtilizada, tvCaducada;
    private LinearLayout btnTodas, btnCancelada, btnVigente, btnUtilizada, btnCaducada;
    /**
     * Matches the ViewPager position: 0 is all entries, 1 is status -1, 2 is status 0, 3 is status
     * 2 and 4 is status 3.
     */
    private int opcFiltro;
    /**
     * Stays false from onCreateView until onStart, so page selections before the fragment starts
     * do not trigger loads.
     */
    private boolean banderaInicio;

    @Override
    public void onStart() {
        super.onStart();
        // From here on, every tab change reloads from the server through the page listener.
        banderaInicio = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reservacion_espera, container, false);

        orientacion = getResources().getConfiguration().orientation;
        // Static references are overwritten on each creation, so static methods always act on the
        // most recent view.
        activity = getActivity();
        fragmentManager = getFragmentManager();

        opcFiltro = 0;
        // onCreateView runs before onStart, so resetting here suppresses page-change loads while
        // the view is being built.
        banderaInicio = false;
        callWS = new CallWS(getActivity());
        // The casts fix which callback interface each method reference implements, so each
        // presenter delivers to the matching handler.
        presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
        presBoolean = new Presentador((Peticiones.MainViewBoolean) this::setDataToBoolean, callWS);
        inicializarComponentes(view);

        // Runs only on a fresh creation; on recreation the list comes from onViewStateRestored
        // instead and no request is sent.
        if (savedInstanceState == null) {
            // A client stored globally means an order flow is pending, so the EnviarPedido dialog
            // is reopened with origin "reservacion".
            if (VARGLOBAL.getClienteEnvio() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("origen", "reservacion");
                EnviarPedido dialog = new EnviarPedido();
                dialog.setArguments(bundle);
                dialog.show(this.getFragmentManager(), "enviar_pedido");
            }
            viewPager.setCurrentItem(0);
            page.cargarDatos(0);
            llamadasWS("getReservacionesEnEspera");
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the already filtered list, so after a restore only the current tab's entries exist
        // until the next reload.
        outState.putParcelableArrayList("lista", listaEspera);
        outState.putBoolean("isBusqueda", isBusqueda);
        outState.putInt("opcFiltro", opcFiltro);
        outState.putInt("posViewPager", viewPager.getCurrentItem());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing saved list becomes empty so the loop below and later agregarReservacion
            // calls do not hit null.
            listaEspera = savedInstanceState.getParcelableArrayList("lista");
            if (listaEspera == null) {
                listaEspera = new ArrayList<>();
            }
            cambiarBtnBusqueda(savedInstanceState.getBoolean("isBusqueda"));
            opcFiltro = savedInstanceState.getInt("opcFiltro");
            cambiarBotones();
            // Prepares the adapter for the saved tab before the restored list is filled in.
            page.cargarDatos(savedInstanceState.getInt("posViewPager"));
            //Filtro
            ArrayList<ListaEspera> listaTodos = new ArrayList<>();
            // The value -5 remains only when opcFiltro is 0, and then the loop is skipped and
            // every entry is kept.
            int status = -5;
            switch (opcFiltro) {
                case 1:
                    status = -1;
                    break;
                case 2:
                    status = 0;
                    break;
                case 3:
                    status = 2;
                    break;
                case 4:
                    status = 3;
                    break;
            }
            // For example, opcFiltro 2 keeps only entries whose status is 0.
            if (opcFiltro != 0) {
                for (ListaEspera lista : listaEspera) {
                    if (lista.getStatus() == status) {
                        listaTodos.add(lista);
                    }
                }
            } else {
                listaTodos.addAll(listaEspera);
            }

            // The static list is replaced with a new list rather than filtered in place, which is
            // the same approach mostrarReservaciones takes.
            listaEspera = new ArrayList<>();
            listaEspera.addAll(listaTodos);
            page.llenarLista(listaEspera);
        }

    }

    /**
     * Looks up the controls, registers this fragment as the click listener for all of them, and
     * then builds the tabs.
     */
    public void inicializarComponentes(View view) {

        btnControl = view.findViewById(R.id.btnControl);
        btnNuevoEspera = view.findViewById(R.id.btnNuevoEspera);
        btnBuscar = view.findViewById(R.id.btnBuscar);
        btnCerrarB = view.findViewById(R.id.btnCerrarB);

        btnControl.setOnClickListener(ReservacionEspera.this);
        btnNuevoEspera.setOnClickListener(ReservacionEspera.this);
        btnBuscar.setOnClickListener(ReservacionEspera.this);
        btnCerrarB.setOnClickListener(ReservacionEspera.this);

        // In other orientations btnReservacion stays null; onClick compares views by identity, so
        // no view ever matches it.
        if (orientacion == 1) {
            btnReservacion = view.findViewById(R.id.btnReservacion);
            btnReservacion.setOnClickListener(ReservacionEspera.this);
        }

        //Tabs
        viewPager = view.findViewById(R.id.vpReservacion);
        tvTodas = view.findViewById(R.id.tvTodas);
        tvCancelada = view.findViewById(R.id.tvCancelada);
        tvVigente = view.findViewById(R.id.tvVigente);
        tvUtilizada = view.findViewById(R.id.tvUtilizada);
        tvCaducada = view.findViewById(R.id.tvCaducada);
        btnTodas = view.findViewById(R.id.btnTodas);
        btnCancelada = view.findViewById(R.id.btnCancelada);
        btnVigente = view.findViewById(R.id.btnVigente);
        btnUtilizada = view.findViewById(R.id.btnUtilizada);
        btnCaducada = view.findViewById(R.id.btnCaducada);
        //Listeners
        btnTodas.setOnClickListener(ReservacionEspera.this);
        btnCancelada.setOnClickListener(ReservacionEspera.this);
        btnVigente.setOnClickListener(ReservacionEspera.this);
        btnUtilizada.setOnClickListener(ReservacionEspera.this);
        btnCaducada.setOnClickListener(ReservacionEspera.this);
        inicializarTabs();

    }

    /**
     * Inflates five pages, one per filter tab, and builds the adapter with the activity's support
     * fragment manager.
     */
    public void inicializarTabs() {
        listPantallas = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Inflated without a parent, so each page takes its layout parameters from the
            // ViewPager when the adapter attaches it.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_pager_pedidos, null);
            listPantallas.add(view);
        }
        page = new ViewPagerReservaciones(getActivity(),listPantallas, getActivity().getSupportFragmentManager());
        viewPager.setAdapter(page);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // For example, tapping btnVigente calls setCurrentItem(2), which leads here with
                // position 2: opcFiltro becomes 2, the tab is highlighted, and the full list is
                // refetched, after which mostrarReservaciones keeps status 0.
                if (banderaInicio) {
                    page.cargarDatos(position);
                    opcFiltro = position;
                    cambiarBotones();
                    llamadasWS("getReservacionesEnEspera");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores a click that comes within R.integer.tiempoEspera milliseconds of the last
        // accepted click; the timestamp lives in VariablesGlobales, so the debounce is shared with
        // other screens.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnControl) {
            salir();
        } else if (v == btnReservacion) {
            CrearReservacion.inicializarArreglo();
            FragmentContentReservasion.mostrarFragment(2);
        } else if (v == btnNuevoEspera) {
            // Clears any stored client before opening EnviarPedido, whereas the startup path
            // reopens the dialog only when a client is stored.
            VARGLOBAL.setClienteEnvio(null);
            Bundle bundle = new Bundle();
            bundle.putString("origen", "reservacion");
            FragmentManager manager = getFragmentManager();
            EnviarPedido dialog = new EnviarPedido();
            dialog.setArguments(bundle);
            dialog.show(manager, "enviar_pedido");
        } else if (v == btnBuscar) {
            // Switches to search mode before the dialog opens; the dialog's cancel button switches
            // it back.
            cambiarBtnBusqueda(true);
            dialogoGetDato();
        } else if (v == btnCerrarB) {
            // Closing the search reloads the full list, and llamadasWS also turns search mode off.
            llamadasWS("getReservacionesEnEspera");
        } else if (v == btnTodas) {
            // The tab buttons only move the pager; filtering and loading happen in the page-change
            // listener.
            viewPager.setCurrentItem(0);
        } else if (v == btnCancelada) {
            viewPager.setCurrentItem(1);
        } else if (v == btnVigente) {
            viewPager.setCurrentItem(2);
        } else if (v == btnUtilizada) {
            viewPager.setCurrentItem(3);
        } else if (v == btnCaducada) {
            viewPager.setCurrentItem(4);
        }
    }

    /**
     * Sets all five tabs to grey text on white first, then highlights only the one matching
     * opcFiltro, so exactly one tab stands out for values 0 to 4.
     */
    public void cambiarBotones() {
        //Texto
        tvTodas.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvCancelada.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvVigente.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvUtilizada.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        tvCaducada.setTextColor(getResources().getColor(R.color.gris_texto_lista));
        //Fondo
        btnTodas.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btnCancelada.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btnVigente.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btnUtilizada.setBackgroundColor(Color.parseColor("#FFFFFF"));
        btnCaducada.setBackgroundColor(Color.parseColor("#FFFFFF"));

        if (opcFiltro == 0) {
            tvTodas.setTextColor(Color.parseColor("#FFFFFF"));
            btnTodas.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
        } else if (opcFiltro == 1) {
            tvCancelada.setTextColor(Color.parseColor("#FFFFFF"));
            btnCancelada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
        } else if (opcFiltro == 2) {
            tvVigente.setTextColor(Color.parseColor("#FFFFFF"));
            btnVigente.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
        } else if (opcFiltro == 3) {
            tvUtilizada.setTextColor(Color.parseColor("#FFFFFF"));
            btnUtilizada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
        } else if (opcFiltro == 4) {
            tvCaducada.setTextColor(Color.parseColor("#FFFFFF"));
            btnCaducada.setBackgroundColor(getResources().getColor(R.color.grisQrNormal));
        }
    }

    /**
     * Replaces the reservation content with the zones-and-tables fragment.
     */
    public static void salir() {
        FragmentContentReservasion.startIntent(new FragmentZonasMesas(), "fragment_zonas_mesas");
    }

    /**
     * With isControl false, the accept button cancels the reservation; with true, it uses or
     * recovers it. The other button opens the detail dialog instead. Rotation is locked when the
     * dialog opens, and setDataToBoolean unlocks it when a request fails. isControl must be
     * non-null because it is unboxed.
     */
    public static void dialogoConfirmacion(String mensaje, String titulo, ListaEspera listaEspera, Boolean isControl) {
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

        View deleteDialogView = LayoutInflater.from(activity).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout yesBtn = deleteDialogView.findViewById(R.id.btnAceptar);
        LinearLayout noBtn = deleteDialogView.findViewById(R.id.btnCancelar);
        TextView tvTitulo = deleteDialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = deleteDialogView.findViewById(R.id.tvInfo);
        ImageView image = deleteDialogView.findViewById(R.id.ivDialogo);
        tvInfo.setText(mensaje);
        tvTitulo.setText(titulo);
        image.setImageDrawable(activity.getResources().getDrawable(R.drawable.ayuda));

        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity);
        dialogo1.setCancelable(false);
        dialogo1.setView(deleteDialogView);
        final AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            // Wraps the dialog window's existing callback so user interaction inside the dialog is
            // reported through UserInteractionAwareCallback.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        // Kept globally so other code can reach the open dialog.
        VARGLOBAL.setAlertDialog(alertDialog);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                if (!isControl) {
                    //Cancelar
                    METODOS_GENERALES.progressCircularStar(activity, "Cancelando Reservación.");
                    // Cancellation sends only the reservation id.
                    ObjectPeticion objectPeticion3 = new ObjectPeticion(listaEspera.getId(), "cancelarReservacion", activity);
                    presBoolean.requestBooleanFromServer(objectPeticion3, "cancelarReservacion");
                } else {
                    //Utilizar, recuperar
                    boolean recuperar = listaEspera.getStatus() == -1 || listaEspera.getStatus() == 3;
                    String s = recuperar ? "Recuperando Reservación." : "Utilizando Reservación.";
                    // A status of -1 (cancelled) or 3 (expired) is recovered to 0. Any other status
                    // is consumed to 2. The value is kept static so setDataToBoolean can pick the
                    // matching message once the response arrives.
                    statusModificado = recuperar ? 0 : 2;
                    METODOS_GENERALES.progressCircularStar(activity, s);
                    // Sent in this order: reservation id, new status, then null as the third
                    // parameter.
                    ArrayList<Object> parametros = new ArrayList<>();
                    parametros.add(listaEspera.getId());
                    parametros.add(statusModificado);
                    parametros.add(null);
                    ObjectPeticion objectPeticion3 = new ObjectPeticion(parametros, "consumirReservacion", activity);
                    presBoolean.requestBooleanFromServer(objectPeticion3, "consumirReservacion");
                }
            }
        });
        // This button does not send anything; it opens the reservation details with origin
        // "espera".
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                //Detalle de Reservación
                Bundle bundle = new Bundle();
                bundle.putParcelable("reservacion", listaEspera);
                bundle.putString("origen", "espera");
                DialogoDetalleReservacion detalleReservacion = new DialogoDetalleReservacion();
                detalleReservacion.setArguments(bundle);
                detalleReservacion.show(fragmentManager, "detalle_reservacion_espera");
            }
        });
    }

    /**
     * Asks for a search term. The keyboard action and the accept button both store it in
     * busReservacion and request buscarReservaciones, and empty text shows a toast instead.
     */
    public void dialogoGetDato() {
        View deleteDialogView = LayoutInflater.from(activity).inflate(R.layout.dialogo_add_dato, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, activity);

        LinearLayout noBtn = deleteDialogView.findViewById(R.id.btnCancelar);
        LinearLayout yesBtn = deleteDialogView.findViewById(R.id.btnAceptar);
        final EditText edtBus = deleteDialogView.findViewById(R.id.edtNombreMesa);
        ImageView image = deleteDialogView.findViewById(R.id.ivDialogo);
        TextView tvTitulo = deleteDialogView.findViewById(R.id.tvTitulo);

        edtBus.setHint("Búsqueda");
        // Person-name text input, so the keyboard suits names.
        edtBus.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        tvTitulo.setText("Buscar Reservación");
        image.setImageDrawable(activity.getResources().getDrawable(R.mipmap.buscar_azul));

        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(activity, R.style.dialog_completo);
        dialogo1.setCancelable(false);
        dialogo1.setView(deleteDialogView);
        final AlertDialog alertDialog = dialogo1.create();
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        edtBus.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Belongs to this listener instance only, so each dialog starts able to submit again.
            boolean isEnterGetDato = false;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // After one keyboard submit, further editor actions are ignored and reported as
                // consumed by returning true. An empty field returns false, which leaves the event
                // unconsumed.
                if (!isEnterGetDato) {

                    if (!edtBus.getText().toString().equals("")) {
                        //Oculta el teclado
                        METODOS_GENERALES.ocultraTeclado(activity, edtBus);
                        // Stored before llamadasWS because that static method reads busReservacion
                        // rather than taking a parameter.
                        busReservacion = edtBus.getText().toString().trim();
                        //Búsqueda de Reservación
                        llamadasWS("buscarReservaciones");
                        isEnterGetDato = true;
                        alertDialog.cancel();

                    } else {
                        //Se valida con un toast.
                        METODOS_GENERALES.mostrarToast("Búsqueda vacía.", "short", getActivity());
                    }

                }
                return isEnterGetDato;
            }
        });


        // Cancelling leaves search mode and unlocks rotation; the accept paths rely on later code
        // to do that.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(activity, edtBus);
                alertDialog.cancel();
                cambiarBtnBusqueda(false);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
            }
        });
        // Search mode stays on after submitting; mostrarReservaciones turns it off only when the
        // search finds nothing.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtBus.getText().toString().equals("")) {
                    //Oculta el teclado
                    METODOS_GENERALES.ocultraTeclado(activity, edtBus);
                    busReservacion = edtBus.getText().toString().trim();
                    //Búsqueda de Reservación
                    llamadasWS("buscarReservaciones");
                    alertDialog.cancel();

                } else {
                    //Se valida con un toast.
                    METODOS_GENERALES.mostrarToast("Búsqueda vacía.", "short", getActivity());
                }
            }
        });
    }

    /**
     * Appends the new entry to the currently shown list whatever the active filter is, then
     * unlocks rotation, dismisses the global dialog and clears the stored client. listaEspera must
     * already be set by a load or a restore.
     */
    public static void agregarReservacion(ListaEspera espera) {
        listaEspera.add(espera);
        page.llenarLista(listaEspera);
        METODOS_GENERALES.bloquearDesbloquearRotacion(1, activity);
        VARGLOBAL.getDialog().dismiss();
        METODOS_GENERALES.mostrarToast("Reservación creada correctamente.", "short", activity);
        VARGLOBAL.setClienteEnvio(null);
    }

    /**
     * Only one of the two search buttons is visible at a time, and the flag records which one.
     */
    public static void cambiarBtnBusqueda(Boolean isBuscar) {
        isBusqueda = isBuscar;
        if (isBusqueda) {
            btnBuscar.setVisibility(View.GONE);
            btnCerrarB.setVisibility(View.VISIBLE);
        } else {
            btnCerrarB.setVisibility(View.GONE);
            btnBuscar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only these two operation names send a request; any other string does nothing. The search
     * request shows no progress indicator, but setDataToArrayList still calls
     * progressCircularStop.
     */
    public static void llamadasWS(String operacion) {
        ObjectPeticion objectPeticion1;
        if (operacion.equals("getReservacionesEnEspera")) {
            METODOS_GENERALES.progressCircularStar(activity, "Consultando ...");
            // Every full reload leaves search mode.
            cambiarBtnBusqueda(false);
            objectPeticion1 = new ObjectPeticion(null, operacion, activity);
            presentador.requestArrayListFromServer(objectPeticion1, operacion);
        } else if (operacion.equals("buscarReservaciones")) {
            objectPeticion1 = new ObjectPeticion(busReservacion, operacion, activity);
            presentador.requestArrayListFromServer(objectPeticion1, operacion);
        }
    }

    @Override
    public void setDataToArrayList(String cadenaJSONRecibida, String codigo, String tipoPeticion) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            if (tipoPeticion.equals("getReservacionesEnEspera") || tipoPeticion.equals("buscarReservaciones")) {
                Type resultType = new TypeToken<ArrayList<ListaEspera>>() {
                }.getType();
                ArrayList<ListaEspera> listaEspera1 = gson.fromJson(cadenaJSONRecibida, resultType);

                // This local list shadows the static field. Removal goes through the iterator,
                // because removing from the list during a for-each loop would throw
                // ConcurrentModificationException.
                ArrayList<ListaEspera> listaEspera = new ArrayList<>(listaEspera1);
                for (Iterator<ListaEspera> iter = listaEspera.iterator(); iter.hasNext(); ) {
                    ListaEspera entry = iter.next();
                    // Entries with tipo 0 are never shown.
                    if (entry.getTipo() == 0) {
                        iter.remove();
                    }
                }

                mostrarReservaciones(listaEspera, tipoPeticion);
            }

        } else if (codigo.equals("onFailure")) {
            String string = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(string, "short", getActivity());
        } else if (codigo.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else if (!codigo.equals("666")) {
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
        }

        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    @Override
    public void setDataToBoolean(Boolean res, String codigo, String tipoPeticion) {
        // The dialog-style progress indicator is stopped before the code is checked, so it closes
        // on every outcome.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (codigo.equals("200")) {
            if (tipoPeticion.equals("cancelarReservacion")) {
                if (res) {
                    String msg1 = "Reservación cancelada correctamente";
                    METODOS_GENERALES.mostrarToast(msg1, "short", getActivity());
                    // On success the list is reloaded rather than edited locally, so the current
                    // tab refilters the fresh server data.
                    llamadasWS("getReservacionesEnEspera");
                } else {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    String msg1 = "Error al eliminar la Reservación.";
                    METODOS_GENERALES.mostrarToast(msg1, "short", getActivity());
                }
            } else if (tipoPeticion.equals("consumirReservacion")) {
                if (res) {
                    // statusModificado 0 means the entry was recovered; 2 means it was used.
                    String msg2 = statusModificado == 0 ? "Reservación recuperada correctamente." : "Reservación utilizada correctamente.";
                    METODOS_GENERALES.mostrarToast(msg2, "short", getActivity());
                    llamadasWS("getReservacionesEnEspera");
                } else {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    String msg1 = "Error al utilizar la Reservación.";
                    METODOS_GENERALES.mostrarToast(msg1, "short", getActivity());
                }
            }
        } else if (codigo.equals("onFailure")) {
            // Only the failure paths unlock rotation here; the success paths reload instead.
            METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            String string = getString(R.string.error_conexion_ws_toast);
            METODOS_GENERALES.mostrarToast(string, "short", getActivity());
        } else if (codigo.equals("401")) {
            METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
        } else {
            METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
        }
    }

    /**
     * Filters a server result by opcFiltro. If the search finds nothing, the previous list stays
     * on screen and search mode ends; otherwise the static list is replaced. For example, a search
     * returning statuses 0, 2 and 2 with opcFiltro 3 shows two entries, while the same result with
     * opcFiltro 1 shows a "No se encontraron resultados." toast and keeps the old list.
     */
    public void mostrarReservaciones(ArrayList<ListaEspera> listaEspera, String tipoPeticion) {
        ArrayList<ListaEspera> listaTodos = new ArrayList<>();
        // The default "." gives "Sin Reservaciones." on the all tab, and opcFiltro 2 gives "Sin
        // Reservaciones Vigentes.".
        String msg = ".";
        int status = -5;
        switch (opcFiltro) {
            case 1:
                msg = " Canceladas.";
                status = -1;
                break;
            case 2:
                msg = " Vigentes.";
                status = 0;
                break;
            case 3:
                msg = " Utilizadas";
                status = 2;
                break;
            case 4:
                msg = " Caducadas.";
                status = 3;
                break;
        }
        if (opcFiltro != 0) {

            for (ListaEspera lista : listaEspera) {
                if (lista.getStatus() == status) {
                    listaTodos.add(lista);
                }
            }
        } else {
            listaTodos.addAll(listaEspera);
        }
        if (listaTodos.size() == 0) {
            msg = tipoPeticion.equals("buscarReservaciones") ? "No se encontraron resultados." : "Sin Reservaciones" + msg;
            METODOS_GENERALES.mostrarToast(msg, "short", getActivity());
        }
        // An empty result from a full reload still replaces the list, which clears the tab; only
        // an empty search keeps the old entries.
        if (tipoPeticion.equals("buscarReservaciones") && listaTodos.size() <= 0) {
            cambiarBtnBusqueda(false);
        } else {
            // Qualified with the class name because the parameter shadows the static field.
            ReservacionEspera.listaEspera = new ArrayList<>();
            ReservacionEspera.listaEspera.addAll(listaTodos);
            page.llenarLista(ReservacionEspera.listaEspera);
        }
    }

}
