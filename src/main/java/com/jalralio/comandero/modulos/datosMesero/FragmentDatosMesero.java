/*
 * Shows the waiter's profile (name, total and free tables, amount, star rating and photo) fetched
 * from the web service, plus a side drawer of options that toggle stored preferences or open
 * configuration dialogs. onCreateView builds the views and the option list and, on a fresh start,
 * requests "getDatosMesero"; replies come back through setDataToObject or setDataToString, which
 * fill the screen or update the options. A tap on a drawer item reaches opcSelect, which switches
 * on the item's id rather than its position. A static reference to the live instance, set in
 * onCreateView and onResume and cleared in onStop, lets the static methods salir,
 * verificarPermisos, selectImpresora and cambiarPrinter reach this fragment's views, so they may
 * only run while that reference is set. Each dialog opened here is stored in VariablesGlobales so
 * that verificarPermisos can dismiss it.
 */
package com.jalralio.comandero.modulos.datosMesero;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.DatosMesero;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.ListMenuOpc;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.URLJalralio;
import com.jalralio.comandero.modulos.DialogoConfiCobrador;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.dialogoConexion.DialogoConexion;
import com.jalralio.comandero.modulos.dialogoConfiRepartidor.DialogoConfiRepartidor;
import com.jalralio.comandero.modulos.dialogoImpresoraConfi.ImpresoraConfi;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.transferenciaMesas.TransferirMesa;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.EncriptacionJALRALIO;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Muestra los datos del mesero y los datos de configuacion de las opciones del
 * mesero.
 */

public class FragmentDatosMesero extends Fragment implements View.OnClickListener, Peticiones.MainViewObject, Peticiones.MainViewString {

    private TextView btnBack, btnSalir;
    /**
     * Static handle used by every static method in this class; it is assigned in onCreateView and
     * onResume and set to null in onStop, so those static methods dereference null if called after
     * the fragment stops.
     */
    private static FragmentDatosMesero fragmentDatosMesero;
    private ImageView btnDrawer, ivMesero;
    private TextView tvCantidad, tvNombreCliente, tvMesas, tvLibres, tlbTituloGnrl;
    private ImageView ivStarUno, ivStarDos, ivStarTres, ivStarCuatro, ivStarCinco;
    private ArrayList<ListMenuOpc> listMenuOpcs;
    private RecyclerView rvOpciones;
    private AdapterMenuOpc adapterMenuOpc;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Begun once in onCreateView and then reused by onClick and salir for every navigation to
     * another fragment.
     */
    private FragmentTransaction transaction;

    /**
     * Read once when the fragment object is built; option 4 uses it to refuse opening the printer
     * dialog on devices without Bluetooth.
     */
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();
    /**
     * 0 means the server printer and 1 the Bluetooth printer, matching the isPrinterServer
     * preference; it is static so selectImpresora and cambiarPrinter can change it without an
     * instance.
     */
    private static int printerSelect;
    private LinearLayout llStar;

    private DatosMesero datosMesero;
    private CallWS callWS;
    private Presentador presentador, presString;
    /**
     * Holds the body of the "ping" reply so the following "pong" request can send it back.
     */
    private String ping;


    //Configuración de las opciones del menú
    private boolean verSugeridos, verNumSillas, verMasPedidos;

    /**
     * Drawer holding the options grid; onClick, salir and verificarPermisos check whether it is
     * open on the left side before acting.
     */
    private DrawerLayout NavDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the static handle here means salir, verificarPermisos, selectImpresora and
        // cambiarPrinter are only usable between onCreateView/onResume and onStop.
        fragmentDatosMesero = null;
        System.gc();
    }


    @Override
    public void onResume() {
        super.onResume();
        fragmentDatosMesero = this;
        // Permissions are re-applied on every resume only when MainActivity reports the flag;
        // inicializarComponentes already applied them once at creation.
        if (MainActivity.getIsPermiso()) {
            verificarPermisos();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_datos_mesero, container, false);
        fragmentDatosMesero = this;
        // The transaction is created before any click can happen because onClick and salir pass
        // this same instance to startIntent.
        transaction = getFragmentManager().beginTransaction();
        VARGLOBAL.setVista("FragmentDatosMesero");
        callWS = new CallWS(getActivity());
        // Two presenters share one CallWS: this one delivers parsed-object replies to
        // setDataToObject, the other delivers plain-string replies to setDataToString.
        presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
        presString = new Presentador((Peticiones.MainViewString) this::setDataToString, callWS);

        inicializarComponentes(vista);
        // On a fresh creation the profile is fetched; after a recreation onViewStateRestored
        // either reuses the parceled data or fetches again, so the request is not sent twice.
        if (savedInstanceState == null) {
            llamadasWS("getDatosMesero");
        }

        return vista;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The last received profile is parceled so a rotation can redraw it without another
        // web-service call; it may be null if the reply has not arrived yet.
        outState.putParcelable("datosMesero", datosMesero);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle means a fresh start, already handled in onCreateView; a bundle without
        // profile data falls back to a new request.
        if (savedInstanceState != null) {
            datosMesero = savedInstanceState.getParcelable("datosMesero");
            if (datosMesero != null) {
                mostrarDatosMesero();
            } else {
                llamadasWS("getDatosMesero");
            }
        }
    }

    /**
     * Binds all views, installs the default round placeholder photo, configures the drawer, builds
     * the options list from stored preferences and finally applies permissions; it must run after
     * the static handle is set because verificarPermisos reads it.
     */
    public void inicializarComponentes(View vista) {
        llStar = vista.findViewById(R.id.llStar);
        tvNombreCliente = vista.findViewById(R.id.tvNombreCliente);
        tlbTituloGnrl = vista.findViewById(R.id.tlbTituloGnrl);
        tvMesas = vista.findViewById(R.id.tvMesas);
        tvCantidad = vista.findViewById(R.id.tvCantidad);
        tvLibres = vista.findViewById(R.id.tvLibres);
        ivMesero = vista.findViewById(R.id.ivMesero);
        ivStarUno = vista.findViewById(R.id.ivStarUno);
        ivStarDos = vista.findViewById(R.id.ivStarDos);
        ivStarTres = vista.findViewById(R.id.ivStarTres);
        ivStarCuatro = vista.findViewById(R.id.ivStarCuatro);
        ivStarCinco = vista.findViewById(R.id.ivStarCinco);

        //Botones
        btnBack = vista.findViewById(R.id.btnBack);
        btnSalir = vista.findViewById(R.id.btnSalir);
        btnDrawer = vista.findViewById(R.id.btnDrawer);
        btnBack.setOnClickListener(this);
        btnSalir.setOnClickListener(this);
        btnDrawer.setOnClickListener(this);

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.mesero_fondo);
        imagenRedonda(logo);

        //Configuración menu drawer
        NavDrawerLayout = vista.findViewById(R.id.drawer_layout);
        // The toggle swaps the drawer button icon and the toolbar title whenever the drawer opens
        // or closes, so the title shows "Menú de Opciones" only while the drawer is open.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), NavDrawerLayout, R.mipmap.add, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                btnDrawer.setImageDrawable(getResources().getDrawable(R.mipmap.menu));
                tlbTituloGnrl.setText("Mesero");
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                btnDrawer.setImageDrawable(getResources().getDrawable(R.mipmap.menu_back));
                tlbTituloGnrl.setText("Menú de Opciones");
            }
        };

        NavDrawerLayout.setDrawerListener(mDrawerToggle);

        // Insertion order fixes each option's position; cambiarPrinter and the callbacks for
        // groups and supplies update the items at positions 5, 7 and 9, which are the printer,
        // group and supply options as long as this order is kept.
        listMenuOpcs = new ArrayList<>();
        listMenuOpcs.add(new ListMenuOpc(15, "Compartir liga Conexión", R.drawable.img_compartir_link, ""));
        listMenuOpcs.add(new ListMenuOpc(0, "Cerrar sesión", R.mipmap.confi_tiempo_dos, ""));
        listMenuOpcs.add(new ListMenuOpc(1, "Conexión", R.mipmap.img_conexion, ""));

        verSugeridos = MY_PREFERENCES.isVerSugeridos();
        // Each toggle option gets its icon from the current preference so the grid reflects the
        // stored state when it first appears.
        int ImgSujeridos = !verSugeridos ? R.mipmap.star_off : R.mipmap.star_on;
        listMenuOpcs.add(new ListMenuOpc(2, "Ver platillos sugeridos", ImgSujeridos, ""));

        verMasPedidos = MY_PREFERENCES.isMasPedidos();
        ImgSujeridos = !verMasPedidos ? R.mipmap.mas_pedidos_off : R.mipmap.mas_pedidos;
        listMenuOpcs.add(new ListMenuOpc(3, "Ver platillos más pedidos", ImgSujeridos, ""));

        // Printer choice is derived from the preference: a server printer gives 0, otherwise 1
        // (Bluetooth), and the icon follows that value.
        printerSelect = !MY_PREFERENCES.isPrinterServer() ? 1 : 0;
        ImgSujeridos = printerSelect == 0 ? R.mipmap.printer_server : R.mipmap.printer_bluetooth;
        listMenuOpcs.add(new ListMenuOpc(4, "Selección de impresora", ImgSujeridos, ""));

        verNumSillas = MY_PREFERENCES.isVerNumSillas();
        ImgSujeridos = verNumSillas ? R.mipmap.num_sillas : R.mipmap.num_sillas_off;
        listMenuOpcs.add(new ListMenuOpc(5, "Ver número de sillas", ImgSujeridos, ""));

        ImgSujeridos = !MY_PREFERENCES.isVerGrupoPlatillo() ? R.mipmap.img_no_ver_grupo : R.mipmap.img_ver_grupo;
        listMenuOpcs.add(new ListMenuOpc(6, "Ver grupo de platillos", ImgSujeridos, ""));

        listMenuOpcs.add(new ListMenuOpc(7, "Transferir", R.mipmap.mesa_transferir, ""));

        ImgSujeridos = MY_PREFERENCES.isInsumoAgrupado() ? R.mipmap.insumos : R.mipmap.insumos_gris;
        listMenuOpcs.add(new ListMenuOpc(8, "Agrupar insumos", ImgSujeridos, ""));

        String listTipo = MY_PREFERENCES.isListaCuadricula() ? "Cuadricular" : "Lineal";
        ImgSujeridos = MY_PREFERENCES.isListaCuadricula() ? R.mipmap.img_lista_cuadricula : R.mipmap.img_lista_lineal;
        listMenuOpcs.add(new ListMenuOpc(9, "Lista menú ".concat(listTipo), ImgSujeridos, ""));

        ImgSujeridos = MY_PREFERENCES.isImprimirPedido() ? R.mipmap.img_impresion_pedido : R.mipmap.img_impresion_pedido_gris;
        listMenuOpcs.add(new ListMenuOpc(10, "Imprimir pedido AUT.", ImgSujeridos, ""));

        listMenuOpcs.add(new ListMenuOpc(13, "Envíos repartidor", R.mipmap.moto, ""));

        // The orientation option exists only on tablets; it is added after every option reached by
        // a fixed position, so those positions are the same on phones and tablets.
        if (getResources().getBoolean(R.bool.isTablet)) {
            listTipo = MY_PREFERENCES.isOrientacionLan() ? "horizontal" : "vertical";
            ImgSujeridos = R.mipmap.img_btn_orientacion;
            listMenuOpcs.add(new ListMenuOpc(11, "Orientación ".concat(listTipo), ImgSujeridos, ""));
        }

        listTipo = MY_PREFERENCES.isVerPrimerLetra() ? "Ocultar primera letra" : "Mostrar primera letra";
        ImgSujeridos = MY_PREFERENCES.isVerPrimerLetra() ? R.mipmap.img_letra_oculta : R.mipmap.img_letra_visible;
        listMenuOpcs.add(new ListMenuOpc(14, listTipo, ImgSujeridos, ""));

        listMenuOpcs.add(new ListMenuOpc(16, "Cobrador", R.mipmap.img_menu_cobrador, ""));


        rvOpciones = vista.findViewById(R.id.rvMenuOpc);
        rvOpciones.setHasFixedSize(true);
        // Columns are the smaller of the option count and the configured maximum, e.g. 15 options
        // with a maximum of 3 give 3 columns, while a maximum of 20 gives 15.
        int spanCount = listMenuOpcs.size() < getResources().getInteger(R.integer.items_opc_menu_lateral) ? listMenuOpcs.size()
                : getResources().getInteger(R.integer.items_opc_menu_lateral);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        rvOpciones.setLayoutManager(layoutManager);
        adapterMenuOpc = new AdapterMenuOpc(getActivity());
        rvOpciones.setAdapter(adapterMenuOpc);



        rvOpciones.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvOpciones, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps closer together than the configured wait time after the last recorded click
                // are ignored; the timestamp is shared through VariablesGlobales with onClick and
                // other screens.
                if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }

                VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                opcSelect(position);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Data is handed to the adapter only after the list is complete, then permissions decide
        // whether the drawer can open at all.
        adapterMenuOpc.setmDataSet(listMenuOpcs);
        verificarPermisos();
    }

    /**
     * Dispatches a tapped drawer item by its option id, so reordering the list does not change
     * which action runs; ids with no case fall to the default and do nothing.
     */
    public void opcSelect(int position) {
        switch (listMenuOpcs.get(position).getIdOpcion()) {
            case 0: //Cerrar sesión
                dialogoConfiCerrarSesion();
                break;

            case 1: //Abre dialogo de conexión
                DialogoConexion dConexionAlterno = new DialogoConexion();
                dConexionAlterno.show(getFragmentManager(), "dialogo_Conexion");
                break;

            case 2: //Sugerencia de plato
                // Flips the cached flag, persists it, swaps the icon and redraws the grid; the
                // toast reports the new state.
                verSugeridos = !verSugeridos;
                MY_PREFERENCES.setVerSugeridos(verSugeridos);
                listMenuOpcs.get(position).setImagen(!verSugeridos ? R.mipmap.star_off : R.mipmap.star_on);
                adapterMenuOpc.notifyDataSetChanged();

                if (verSugeridos) {
                    METODOS_GENERALES.mostrarToast("Se activo mostrar sugerencias de platillo ", "short", getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Se desactivo mostrar sugerencias de platillo ", "short", getActivity());
                }

                break;

            case 3:
                verMasPedidos = !verMasPedidos;
                MY_PREFERENCES.setMasPedidos(verMasPedidos);
                listMenuOpcs.get(position).setImagen(!verMasPedidos ? R.mipmap.mas_pedidos_off : R.mipmap.mas_pedidos);
                adapterMenuOpc.notifyDataSetChanged();

                if (verMasPedidos) {
                    METODOS_GENERALES.mostrarToast("Se activo mostrar platillos más pedidos.", "short", getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Se desactivo mostrar platillos más pedidos.", "short", getActivity());
                }

                break;

            case 4: //Configuración de impresora
                // Without Bluetooth only a toast is shown; otherwise the printer dialog receives
                // the current choice and "datosMesero" as its origin, with rotation handled by the
                // 0 call here and the 1 call in cambiarPrinter.
                if (!TIENE_BLUETOOTH) {
                    METODOS_GENERALES.mostrarToast("El dispositivo no tiene bluetooth.", "short", getActivity());
                } else {
                    METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("printerSelect", printerSelect);
                    bundle.putString("origen", "datosMesero");
                    ImpresoraConfi impresoraConfi = new ImpresoraConfi();
                    impresoraConfi.setArguments(bundle);
                    impresoraConfi.show(getFragmentManager(), "impresora_confi");
                }
                break;

            case 5: //Ver número de sillas
                verNumSillas = !verNumSillas;
                MY_PREFERENCES.setVerNumSillas(verNumSillas);
                listMenuOpcs.get(position).setImagen(verNumSillas ? R.mipmap.num_sillas : R.mipmap.num_sillas_off);
                adapterMenuOpc.notifyDataSetChanged();

                if (verNumSillas) {
                    METODOS_GENERALES.mostrarToast("Se activo mostrar número de sillas de las mesas.", "short", getActivity());
                } else {
                    METODOS_GENERALES.mostrarToast("Se desactivo mostrar número de sillas de las mesas.", "short", getActivity());
                }

                break;

            case 6: //cargar grupos platillos
                // Turning groups on needs the group list from the server, so the preference and
                // icon change only once setDataToObject handles a 200 or 204 reply; turning them
                // off is local and clears the global group list at once.
                if (!MY_PREFERENCES.isVerGrupoPlatillo()) {
                    llamadasWS("grupos");
                } else {
                    METODOS_GENERALES.mostrarToast("Se desactivo mostrar grupos de platillos", "short", getActivity());
                    MY_PREFERENCES.setVerGrupoPlatillo(false);
                    listMenuOpcs.get(position).setImagen(R.mipmap.img_no_ver_grupo);
                    adapterMenuOpc.notifyDataSetChanged();
                    VARGLOBAL.setGruposPlatillos(null);
                }

                break;


            case 7:
                // Uses a new transaction rather than the shared field so this navigation is
                // independent of the one kept for the back and exit buttons.
                FragmentTransaction _transaction = getFragmentManager().beginTransaction();
                TransferirMesa tMesas = new TransferirMesa();
                METODOS_GENERALES.startFragment(tMesas, "transferir_mesa", _transaction);
                break;

            case 8:
                dialogoConfiguracionInsumos();
                break;

            case 9: //Cambiar el tipo de presentación de los platillos en el menú
                // The preference itself is the state here: it is flipped first and then read back
                // to choose the icon, the label and the toast.
                MY_PREFERENCES.setListaCuadricula(!MY_PREFERENCES.isListaCuadricula());

                listMenuOpcs.get(position).setImagen(MY_PREFERENCES.isListaCuadricula() ? R.mipmap.img_lista_cuadricula : R.mipmap.img_lista_lineal);
                listMenuOpcs.get(position).setNombre("Lista menú ".concat(MY_PREFERENCES.isListaCuadricula() ? "Cuadricular" : "Lineal"));
                adapterMenuOpc.notifyDataSetChanged();

                if (MY_PREFERENCES.isListaCuadricula())
                    METODOS_GENERALES.mostrarToast("Se activo la vista menú cuadricular", "short", getActivity());
                else
                    METODOS_GENERALES.mostrarToast("Se activo la vista menú lineal", "short", getActivity());

                break;


            case 10: //Imprimir pedido automatico
                MY_PREFERENCES.setImprimirPedido(!MY_PREFERENCES.isImprimirPedido());
                listMenuOpcs.get(position).setImagen(MY_PREFERENCES.isImprimirPedido() ? R.mipmap.img_impresion_pedido : R.mipmap.img_impresion_pedido_gris);
                adapterMenuOpc.notifyDataSetChanged();

                if (MY_PREFERENCES.isImprimirPedido())
                    METODOS_GENERALES.mostrarToast("Se activo imprimir pedido automáticamente", "short", getActivity());
                else
                    METODOS_GENERALES.mostrarToast("Se desactivo imprimir pedido automáticamente", "short", getActivity());

                break;

            case 11:
                // The requested orientation is applied to the activity immediately after the
                // preference is flipped, so the screen turns without waiting for a restart.
                MY_PREFERENCES.setOrientacionLand(!MY_PREFERENCES.isOrientacionLan());
                listMenuOpcs.get(position).setImagen(R.mipmap.img_btn_orientacion);
                listMenuOpcs.get(position).setNombre("Orientación ".concat(MY_PREFERENCES.isOrientacionLan() ? "Horizontal" : "Vertical"));
                adapterMenuOpc.notifyDataSetChanged();

                if (MY_PREFERENCES.isOrientacionLan()) {
                    METODOS_GENERALES.mostrarToast("Se activo la orientación Horizontal.", "short", getActivity());
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    METODOS_GENERALES.mostrarToast("Se activo la orientacion Vertical.", "short", getActivity());
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                break;


            // Ids 12 and 13 both open the delivery-person dialog.
            case 12:
            case 13: //Envíos repartidor
                DialogoConfiRepartidor dialogoConfiRepartidor = new DialogoConfiRepartidor();
                dialogoConfiRepartidor.show(getFragmentManager(), "dialogo_confiRepartidor");
                break;

            case 14:
                // verOcultarLetra is the value the preference will take; the toast, icon and label
                // are built from it while the preference itself is flipped by reading it again.
                boolean verOcultarLetra = !MY_PREFERENCES.isVerPrimerLetra();
                String mensaje = "Se ".concat(!verOcultarLetra ? "desactivo" : "activo").concat(" mostrar la primer letra del nombre de platillo sin imagen.");
                METODOS_GENERALES.mostrarToast(mensaje, "short", getActivity());
                MY_PREFERENCES.setVerPrimerLetra(!MY_PREFERENCES.isVerPrimerLetra());
                listMenuOpcs.get(position).setImagen(verOcultarLetra ? R.mipmap.img_letra_oculta : R.mipmap.img_letra_visible);
                listMenuOpcs.get(position).setNombre(verOcultarLetra ? "Ocultar primera letra" : "Mostrar primera letra");
                adapterMenuOpc.notifyDataSetChanged();
                break;
            case 15:
                compartirConexion();
                break;
            case 16:
                DialogoConfiCobrador dialogoConfiCobrador = new DialogoConfiCobrador();
                dialogoConfiCobrador.show(getFragmentManager(), "dialogo_confiRepartidor");
                break;
            default:
                break;
        }
    }

    private void compartirConexion() {
        // Builds a shareable link: the current connection's global DNS and local IP, with the port
        // set to 0, are serialized to JSON, encrypted, URL-encoded and appended as the query
        // value, then offered to any app that accepts plain text.
        URLJalralio urlJalralio = new URLJalralio();
        urlJalralio.setGlobalDns(VARGLOBAL.conexion.getGlobalDns());
        urlJalralio.setLocalIp(VARGLOBAL.conexion.getLocalIp());
        urlJalralio.setLocalPort(0);
        String url = "https://link.example?c=";
        Gson gson = new Gson();
        String urlJson = gson.toJson(urlJalralio);
        String encryptionString = EncriptacionJALRALIO.encrypt(urlJson);
        // The encrypted text is URL-encoded so characters that would break a query string can be
        // carried as the single parameter value.
        encryptionString = URLEncoder.encode(encryptionString);
        url += encryptionString;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Liga conexión.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, "Compartir vía"));
    }

    /**
     * Metodo: imagenRedonda(Bitmap logo)
     * entradas: logo //Imagen a redondear
     * return: void
     * descripcion: Metodo que hace redonda una imagen
     **/
    public void imagenRedonda(Bitmap logo) {
        // Cropped to a centered square first so the scaling below keeps the proportions, then
        // scaled to the photo dimension on both axes.
        logo = cropBitmapToSquare(logo);
        logo = redimensionarImagenMaximo(logo, getResources().getDimension(R.dimen.alto_img_foto_mesero), getResources().getDimension(R.dimen.alto_img_foto_mesero));
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), logo);

        // The corner radius equals the full side length of the square, which is larger than half
        // of it, so the rounded corners meet and the whole outline is rounded.
        roundedDrawable.setCornerRadius(logo.getHeight());
        ivMesero.setImageDrawable(roundedDrawable);
    }


    @Override
    public void onClick(View v) {
        //Evitar el doble clic muy rapido
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());


        // Back and exit are ignored while the drawer is open, so a tap meant for the drawer does
        // not leave the screen; the drawer button toggles it either way.
        if (v == btnBack && !NavDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            FragmentZonasMesas fZonas = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(fZonas, "fragment_zonasmesas", transaction);

        } else if (v == btnSalir && !NavDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            FragmentLogin fLogin = new FragmentLogin();
            METODOS_GENERALES.startIntent(fLogin, "fragment_login", transaction);

        } else if (v == btnDrawer) {
            if (NavDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                NavDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                NavDrawerLayout.openDrawer(Gravity.LEFT);
            }
        }
    }


    /**
     * Resets all five stars to empty, then fills whole stars up to the integer part and a half
     * star for any fraction; for example 2.5 gives two full stars and a half third, 4 gives four
     * full, and 0 or below leaves all empty.
     */
    public void llenarStrellas(float calificacion) {
        ivStarUno.setImageResource(R.mipmap.star_off);
        ivStarDos.setImageResource(R.mipmap.star_off);
        ivStarTres.setImageResource(R.mipmap.star_off);
        ivStarCuatro.setImageResource(R.mipmap.star_off);
        ivStarCinco.setImageResource(R.mipmap.star_off);

        // Values of 5 or more fall into the last branch and show five full stars.
        if (calificacion > 0) {
            if (calificacion < 1) {
                ivStarUno.setImageResource(R.mipmap.star_medium);
            } else if (calificacion == 1) {
                ivStarUno.setImageResource(R.mipmap.star_on);
            } else if (calificacion < 2) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_medium);
            } else if (calificacion == 2) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
            } else if (calificacion < 3) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_medium);
            } else if (calificacion == 3) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_on);
            } else if (calificacion < 4) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_on);
                ivStarCuatro.setImageResource(R.mipmap.star_medium);
            } else if (calificacion == 4) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_on);
                ivStarCuatro.setImageResource(R.mipmap.star_on);
            } else if (calificacion < 5) {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_on);
                ivStarCuatro.setImageResource(R.mipmap.star_on);
                ivStarCinco.setImageResource(R.mipmap.star_medium);
            } else {
                ivStarUno.setImageResource(R.mipmap.star_on);
                ivStarDos.setImageResource(R.mipmap.star_on);
                ivStarTres.setImageResource(R.mipmap.star_on);
                ivStarCuatro.setImageResource(R.mipmap.star_on);
                ivStarCinco.setImageResource(R.mipmap.star_on);
            }
        }
    }

    public void mostrarDatosMesero() {
        // Fills the labels from the parsed profile; the amount is rounded half up to two decimals,
        // e.g. 123.456 shows as "$ 123.46" and 10.5 as "$ 10.50".
        tvNombreCliente.setText(datosMesero.getNombre());
        tvMesas.setText(datosMesero.getMesasTotales() + "");
        tvLibres.setText(datosMesero.getMesasLibres() + "");
        tvCantidad.setText("$ " + datosMesero.getTotal().setScale(2, RoundingMode.HALF_UP));
        llenarStrellas(datosMesero.getCalificacion());

        // Without an image the placeholder set in inicializarComponentes stays; with one, the
        // Base64 text is decoded to bytes, then to a bitmap, and rounded like the placeholder.
        if (datosMesero.getImagen() != null) {
            byte[] imageByteArray = Base64.decode(datosMesero.getImagen(), Base64.DEFAULT);
            Bitmap logo = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            imagenRedonda(logo);
        }
    }

    /**
     * Metodo: redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth)
     * entradas: newWidth //Nuevo ancho de imagen  newHeigth //nuevo alto de imagen
     * return: Bitmap imagen redimensionada
     * descripcion: Metodo que redimensiona un bitmap de imagen.
     **/
    public Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth) {
        //Redimensionamos
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // Scale factors stretch the bitmap to exactly the requested size on each axis; e.g. a
        // 300-pixel square and a 120-pixel target give 0.4 on both axes, while a non-square source
        // would be distorted.
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeigth / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
    }

    public Bitmap cropBitmapToSquare(Bitmap bmp) {
        int originalWidth = bmp.getWidth();
        int originalHeight = bmp.getHeight();
        // The square side is the shorter dimension; e.g. 400x300 gives a 300x300 crop and 300x400
        // gives croppedHeight 400 - 100 = 300.
        int croppedWidth = originalHeight > originalWidth ? originalWidth : originalHeight;
        int croppedHeight = originalHeight > originalWidth ? originalHeight - (originalHeight - originalWidth) : originalHeight;

        // Offsets center the crop on the longer axis and are clamped to 0 on the shorter one; for
        // 400x300, cropX is 50 and cropY is -50, clamped to 0.
        int cropX = (originalWidth - originalHeight) / 2;
        cropX = (cropX < 0) ? 0 : cropX;
        int cropY = (originalHeight - originalWidth) / 2;
        cropY = (cropY < 0) ? 0 : cropY;

        Bitmap cropedBitmap = Bitmap.createBitmap(bmp, cropX, cropY, croppedWidth, croppedHeight);
        return cropedBitmap;
    }

    /**
     * Back handling for this screen: the first call closes an open drawer, a later call goes to
     * the table zones screen using the shared transaction.
     */
    public static void salir() {
        if (fragmentDatosMesero.NavDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            fragmentDatosMesero.NavDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            FragmentZonasMesas fZonas = new FragmentZonasMesas();
            fragmentDatosMesero.METODOS_GENERALES.startIntent(fZonas, "fragment_zonasmesas", fragmentDatosMesero.transaction);
        }
    }


    public static void verificarPermisos() {
        // The rating stars are shown only when the menu permission for ratings is granted;
        // otherwise they are made invisible, which keeps their space in the layout.
        fragmentDatosMesero.llStar.setVisibility(fragmentDatosMesero.VARGLOBAL.getPermisos().getMenu().isCalificaciones() ? View.VISIBLE : View.INVISIBLE);

        // Without the configuration permission the drawer button is hidden, an open drawer is
        // closed and the drawer is locked closed, and any dialog stored in VariablesGlobales is
        // dismissed and cleared so a configuration dialog cannot stay open.
        if (!fragmentDatosMesero.VARGLOBAL.getPermisos().getMenu().isConfiguracion()) {
            fragmentDatosMesero.btnDrawer.setVisibility(View.INVISIBLE);

            if (fragmentDatosMesero.NavDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                fragmentDatosMesero.NavDrawerLayout.closeDrawer(Gravity.LEFT);
            }
            fragmentDatosMesero.NavDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            if (fragmentDatosMesero.VARGLOBAL.getAlertDialog() != null) {
                fragmentDatosMesero.VARGLOBAL.getAlertDialog().dismiss();
                fragmentDatosMesero.VARGLOBAL.setAlertDialog(null);
            }
        } else {
            fragmentDatosMesero.btnDrawer.setVisibility(View.VISIBLE);
            fragmentDatosMesero.NavDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Session-timeout dialog: the switch enables automatic logout and the slider picks the
     * minutes; nothing is stored until Aceptar is pressed.
     */
    public void dialogoConfiCerrarSesion() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confi_sesion, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());

        TextView tvTiempo = view.findViewById(R.id.tvTiempo);
        SeekBar seekBar = view.findViewById(R.id.seekBarTiempo);
        TextView tvStadoSesion = view.findViewById(R.id.tvStadoSesion);
        SwitchCompat switchSesion = view.findViewById(R.id.switchSesion);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        // The stored value is the slider position, and minutes shown are position + 1; e.g. 0
        // shows "1 Minuto" and 4 shows "5 Minutos".
        int tiempoSegundos = MY_PREFERENCES.getTiempoSesion();
        seekBar.setProgress(tiempoSegundos);

        if (tiempoSegundos == 0) {
            tvTiempo.setText("1 Minuto");
        } else {
            tvTiempo.setText((tiempoSegundos + 1) + " Minutos");
        }

        if (MY_PREFERENCES.isCerrarSecion()) {
            switchSesion.setChecked(true);
            seekBar.setEnabled(true);
            tvStadoSesion.setText("Activado");
        } else {
            switchSesion.setChecked(false);
            seekBar.setEnabled(false);
            tvStadoSesion.setText("Desactivado");
        }


        // The dialog cannot be dismissed by tapping outside or going back, so only Aceptar or
        // Cancelar close it and restore rotation with the 1 call.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        // Stored globally so verificarPermisos can dismiss it if the configuration permission is
        // revoked while it is open.
        VARGLOBAL.setAlertDialog(alertDialog);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts slider position to minutes with the same +1 offset used when the dialog
                // opened.
                int tiempo = progress + 1;

                if (tiempo == 1) {
                    tvTiempo.setText(tiempo + " Minuto");
                } else {
                    tvTiempo.setText(tiempo + " Minutos");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        switchSesion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tvStadoSesion.setText("Activado");
                    seekBar.setEnabled(true);
                } else {
                    tvStadoSesion.setText("Desactivado");
                    seekBar.setEnabled(false);
                }
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the switch state and raw slider position, then calls
                // MainActivity.correrTiepo with the new values already persisted.
                MY_PREFERENCES.setCerrarSecion(switchSesion.isChecked());
                MY_PREFERENCES.setTiempoSesion(seekBar.getProgress());
                MainActivity.correrTiepo();

                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                alertDialog.cancel();
            }
        });


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                alertDialog.cancel();
            }
        });
    }

    /**
     * Generic confirmation dialog: with opcion 1 Aceptar retries the web-service request named by
     * tipo; with opcion 2 it turns on Bluetooth. tipo may be null for opcion 2 because it is only
     * read for opcion 1.
     */
    public void dialogoConfirmacion(String titulo, String info, final String tipo, final int opcion) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);

        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvInfo = view.findViewById(R.id.tvInfo);

        tvInfo.setText(info);
        tvTitulo.setText(titulo);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying with the same tipo sends the request again through llamadasWS, which
                // shows a new progress indicator.
                if (opcion == 1) {
                    llamadasWS(tipo);
                } else if (opcion == 2) {
                    CfgImpresorasBT.activarBluetooth(getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                }
                alertDialog.cancel();

            }
        });


        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a retry stops the progress indicator; for a declined group request the
                // group option is switched back off and the global group list cleared, matching
                // the disabled state.
                if (opcion == 1) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    alertDialog.cancel();

                    if (tipo.equals("grupos")) {
                        MY_PREFERENCES.setVerGrupoPlatillo(false);
                        listMenuOpcs.get(7).setImagen(R.mipmap.img_no_ver_grupo);
                        adapterMenuOpc.notifyDataSetChanged();
                        VARGLOBAL.setGruposPlatillos(null);
                    }

                } else if (opcion == 2) {
                    alertDialog.cancel();
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                }
            }
        });
    }

    /**
     * Starts a web-service request by name: "getDatosMesero" and "grupos" go through the object
     * presenter and "ping"/"pong" through the string presenter; unknown names do nothing.
     */
    public void llamadasWS(String tipo) {
        ObjectPeticion oPeticion;
        switch (tipo) {
            case "getDatosMesero":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
                oPeticion = new ObjectPeticion(null, tipo, getActivity());
                presentador.requestObjectFromServer(oPeticion, tipo);
                break;

            case "grupos":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Grupos...");
                oPeticion = new ObjectPeticion(null, tipo, getActivity());
                presentador.requestObjectFromServer(oPeticion, tipo);
                break;

            case "ping":
                METODOS_GENERALES.progressCircularStar(getActivity(), "Haciendo PING...");
                oPeticion = new ObjectPeticion(null, tipo, getActivity());
                presString.requestStringFromServer(oPeticion, tipo);
                break;

            case "pong":
                // "pong" is the only request that carries a payload, the value stored from the
                // previous "ping" reply, and it shows no progress indicator of its own.
                oPeticion = new ObjectPeticion(ping, tipo, getActivity());
                presString.requestStringFromServer(oPeticion, tipo);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDataToObject(String dataJson, String codigo, String caso) {
        Gson gson = new Gson();
        if (codigo.equals("200")) {
            METODOS_GENERALES.dialogoProgressCircularStop();

            if (caso.equals("getDatosMesero")) {
                Type tipoDatos = new TypeToken<DatosMesero>() {
                }.getType();
                // The parsed profile is kept in the field so onSaveInstanceState can parcel it.
                datosMesero = gson.fromJson(dataJson, tipoDatos);
                mostrarDatosMesero();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());

            } else if (caso.equals("grupos")) {
                Type tipoDatos = new TypeToken<Grupos>() {
                }.getType();
                Grupos grupos = gson.fromJson(dataJson, tipoDatos);

                // Each group lists dish ids; they are resolved against the global dish list and
                // only ids found there are added, so a group may end up with fewer dishes than
                // ids, or none.
                for (Grupos.GrupoPlatillo grupoPlatillo : grupos.getGrupoPlatillos()){
                    SparseArray<ListarPlatillos> mLisPlatillo = new SparseArray<>();

                    for (Integer idPlatillo: grupoPlatillo.getPlatillos() ) {
                        if(VARGLOBAL.getMyListas().getSparsePlatillos().get(idPlatillo)!= null){
                            mLisPlatillo.put(idPlatillo, VARGLOBAL.getMyListas().getSparsePlatillos().get(idPlatillo));
                        }
                    }

                    grupoPlatillo.setMapPlatillos(mLisPlatillo);
                }


                // Only after the groups are resolved is the option marked on, both in preferences
                // and on the group icon at position 7.
                VARGLOBAL.setGruposPlatillos(grupos);
                MY_PREFERENCES.setVerGrupoPlatillo(true);
                listMenuOpcs.get(7).setImagen(R.mipmap.img_ver_grupo);
                adapterMenuOpc.notifyDataSetChanged();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                METODOS_GENERALES.mostrarToast("Se activo mostrar grupos de platillos", "short", getActivity());
            }

        } else {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (caso.equals("grupos") && codigo.equals("204")) {
                // A 204 reply stores an empty group list and still turns the option on, the same
                // as a 200 reply with no groups.
                Grupos grupos = new Grupos(new ArrayList<Grupos.GrupoPlatillo>());
                VARGLOBAL.setGruposPlatillos(grupos);
                MY_PREFERENCES.setVerGrupoPlatillo(true);
                listMenuOpcs.get(7).setImagen(R.mipmap.img_ver_grupo);
                adapterMenuOpc.notifyDataSetChanged();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                METODOS_GENERALES.mostrarToast("Se activo mostrar grupos de platillos", "short", getActivity());

            } else if (codigo.equals("onFailure")) {
                // Network failures ask whether to retry; the case name is passed on so the same
                // request is repeated if the user accepts.
                String info = getString(R.string.error_conexion_ws_pregunta);
                String titulo = getString(R.string.error_de_conexion);
                dialogoConfirmacion(titulo, info, caso, 1);

            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);

            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
                Log.e("El erro", "Estya aqui");
            }
        }
    }

    @Override
    public void setDataToString(String respuestaWS, String codigo, String caso) {
        // Receives string replies: a successful "ping" chains straight into "pong", and a
        // successful "pong" stores the reply as an integer ping value and redraws the options; a
        // non-numeric reply makes Integer.valueOf throw NumberFormatException.
        if (codigo.equals("200")) {
            if (caso.equals("ping")) {
                ping = respuestaWS;
                llamadasWS("pong");

            } else if (caso.equals("pong")) {
                VARGLOBAL.setPing(Integer.valueOf(respuestaWS));
                adapterMenuOpc.notifyDataSetChanged();
                METODOS_GENERALES.progressCircularStop(getActivity());
            }

        } else {
            // Failures stop the progress indicator; a network failure shows only a toast here
            // instead of the retry dialog used for object requests.
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (codigo.equals("onFailure")) {
                String info = getString(R.string.error_conexion_ws_toast);
                METODOS_GENERALES.mostrarToast(info, "short", getActivity());
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
            } else if (codigo.equals("401")) {
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            } else {
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + codigo, getActivity(), 3);
            }
        }
    }


    /**
     * Called with the printer chosen in the printer dialog; a Bluetooth choice (1) is kept only if
     * Bluetooth is on and a printer is paired, otherwise it falls back to the server printer (0).
     */
    public static void selectImpresora(int printer) {
        printerSelect = printer;

        if (printerSelect == 1) {
            // With Bluetooth off the user is asked to turn it on, but the choice is set to 0
            // immediately whatever the answer, so the Bluetooth printer must be selected again
            // afterwards.
            if (!CfgImpresorasBT.estadoBT()) {
                String titulo = "Atención";
                String info = "El Bluetooth esta desactivado. ¿Deseas Activarlo ahora?";
                fragmentDatosMesero.dialogoConfirmacion(titulo, info, null, 2);
                printerSelect = 0;
            } else {
                // Any current Bluetooth printer connection is dropped before checking for a paired
                // printer.
                CfgImpresorasBT.desconectar();
                if (!CfgImpresorasBT.impresoraVinculada(fragmentDatosMesero.getActivity())) {
                    String info = "Primero se debe vincular la impresora bluetooth.";
                    fragmentDatosMesero.METODOS_GENERALES.dlgAdvertencia("Atención", info, fragmentDatosMesero.getActivity(), 0);
                    printerSelect = 0;
                }
            }
        }
        // Always persists the final choice, even after a fallback to 0.
        cambiarPrinter();
    }

    public static void cambiarPrinter() {
        // Stores the choice as a server or Bluetooth flag, updates the printer option icon at
        // position 5 and releases rotation with the 1 call, pairing the 0 call made when option 4
        // opened the printer dialog.
        fragmentDatosMesero.MY_PREFERENCES.setPrinterServer(printerSelect == 0);
        fragmentDatosMesero.listMenuOpcs.get(5).setImagen(printerSelect == 0 ? R.mipmap.printer_server : R.mipmap.printer_bluetooth);
        fragmentDatosMesero.adapterMenuOpc.notifyDataSetChanged();
        fragmentDatosMesero.METODOS_GENERALES.bloquearDesbloquearRotacion(1, fragmentDatosMesero.getActivity());
    }

    /**
     * Supply-grouping dialog: a switch turns grouping on and three buttons pick grouping by
     * department (0), category (1) or group (2); changes are kept locally until Aceptar stores
     * them.
     */
    public void dialogoConfiguracionInsumos() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confi_agrupar_insumos, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());

        TextView tvStadoSesion = view.findViewById(R.id.tvStadoGrupos);
        SwitchCompat switchInsumos = view.findViewById(R.id.switchInsumos);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);

        LinearLayout llBtnDepartamento = view.findViewById(R.id.llBtnDepartamento);
        LinearLayout llBtnCategoria = view.findViewById(R.id.llBtnCategoria);
        LinearLayout llBtnGrupo = view.findViewById(R.id.llBtnGrupo);

        ImageView ivDepartamento = view.findViewById(R.id.ivXDepartamento);
        ImageView ivCategoria = view.findViewById(R.id.ivXCategoria);
        ImageView ivGrupo = view.findViewById(R.id.ivXGrupo);

        // A one-element array lets the click listeners below change the selection even though
        // captured locals must be effectively final.
        int[] opcSeleccionada = {0};
        opcSeleccionada[0] = MY_PREFERENCES.getOpcGupoInsumo();
        // Exactly one of the three marks starts selected, based on the stored option value.
        ivDepartamento.setImageResource(MY_PREFERENCES.getOpcGupoInsumo() == 0 ? R.mipmap.select : R.mipmap.unselect);
        ivCategoria.setImageResource(MY_PREFERENCES.getOpcGupoInsumo() == 1 ? R.mipmap.select : R.mipmap.unselect);
        ivGrupo.setImageResource(MY_PREFERENCES.getOpcGupoInsumo() == 2 ? R.mipmap.select : R.mipmap.unselect);

        switchInsumos.setChecked(MY_PREFERENCES.isInsumoAgrupado());
        tvStadoSesion.setText(MY_PREFERENCES.isInsumoAgrupado() ? "Agrupamiento activado" : "Agrupamiento desactivado");


        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        VARGLOBAL.setAlertDialog(alertDialog);


        switchInsumos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tvStadoSesion.setText(b ? "Agrupamiento activado" : "Agrupamiento desactivado");
            }
        });

        llBtnDepartamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grouping choice can change only while the switch is on; with it off a toast
                // explains why the tap had no effect.
                if (switchInsumos.isChecked()) {
                    ivDepartamento.setImageResource(R.mipmap.select);
                    ivCategoria.setImageResource(R.mipmap.unselect);
                    ivGrupo.setImageResource(R.mipmap.unselect);
                    opcSeleccionada[0] = 0;
                } else {
                    METODOS_GENERALES.mostrarToast("Agrupamiento de insumos DESACTIVADO", "short", getActivity());
                }
            }
        });


        llBtnCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchInsumos.isChecked()) {
                    ivDepartamento.setImageResource(R.mipmap.unselect);
                    ivCategoria.setImageResource(R.mipmap.select);
                    ivGrupo.setImageResource(R.mipmap.unselect);
                    opcSeleccionada[0] = 1;
                } else {
                    METODOS_GENERALES.mostrarToast("Agrupamiento de insumos DESACTIVADO", "short", getActivity());
                }
            }
        });


        llBtnGrupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchInsumos.isChecked()) {
                    ivDepartamento.setImageResource(R.mipmap.unselect);
                    ivCategoria.setImageResource(R.mipmap.unselect);
                    ivGrupo.setImageResource(R.mipmap.select);
                    opcSeleccionada[0] = 2;
                } else {
                    METODOS_GENERALES.mostrarToast("Agrupamiento de insumos DESACTIVADO", "short", getActivity());

                }
            }
        });


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the switch state and the last selected option even when grouping is off,
                // then updates the supply option icon at position 9.
                MY_PREFERENCES.setInsumoAgrupado(switchInsumos.isChecked());
                MY_PREFERENCES.setOpcGrupoInsumo(opcSeleccionada[0]);
                listMenuOpcs.get(9).setImagen(MY_PREFERENCES.isInsumoAgrupado() ? R.mipmap.insumos : R.mipmap.insumos_gris);

                adapterMenuOpc.notifyDataSetChanged();
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                alertDialog.cancel();
            }
        });


        // Cancelling discards the local selection and switch state, leaving the stored preferences
        // unchanged.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                alertDialog.cancel();
            }
        });
    }


}
