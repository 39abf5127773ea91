/*
 * Android fragment for splitting a table's bill in two ways: an even split of the total by a
 * number of people (page 0 of a ViewPager), and assigning individual dishes to named clients (page
 * 1), each client then being sent to a web service as a separate order. On a fresh start,
 * onCreateView asks the server for the table detail, and setDataToObject expands it into one row
 * per unit in listDetalleComanda. Clients are added through a dialog. cambiarLista switches
 * between the general list and the current client's selection list, and guardarListasCliente moves
 * ticked rows from one list to the other. Printing runs btnImprimir, verificarPlatillos, the
 * confirmation in dialogoRecargar, dividirCuentaCliente and then setDataToInteger, which can chain
 * a Bluetooth print through setDataToArrayList. The static methods act on the last instance stored
 * in dividirCuenta, so they need onCreateView to have run first.
 */
package com.jalralio.comandero.modulos.dividirCuenta;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.ClientesDividirCuenta;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.EnviarCuentaCliente;
import com.jalralio.comandero.modelo.PlatillosDivididos;
import com.jalralio.comandero.modulos.cerrarCuenta.AdapterListaImprimir;
import com.jalralio.comandero.modulos.dialogoImpresoraConfi.ImpresoraConfi;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Implements one callback interface per result type of the web service layer (list, integer,
 * object), so each presenter created in onCreateView reports to a different setDataTo method of
 * this class.
 */
public class DividirCuenta extends Fragment implements View.OnClickListener,
                Peticiones.MainViewList, Peticiones.MainViewInteger, Peticiones.MainViewObject
{
    /**
     * Singletons shared across screens; VARGLOBAL supplies permissions, the current table, the
     * currency, the selected currency id and the time of the last accepted click used for
     * debouncing.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * Evaluated once when the fragment object is constructed; onClick checks it before opening the
     * printer configuration dialog.
     */
    final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();//verifica que tenga modulo bluetooth el dispositivo

    /**
     * Set to this in onCreateView and read by the static entry points salirMain, verificarPermisos
     * and selectImpresora, so those always act on the most recently created view of this screen.
     */
    private static DividirCuenta dividirCuenta;
    private LinearLayout btnBack;
    private LinearLayout btnAddCliente;
    private ImageView btnImpresora;
    private LinearLayout btnImpresoraL;
    private EditText edtNombrCliente;
    private TextView tvPersona,tvPlatillo,tvTotalPlat,
                     tvCantidadPer,tvSubTotalPer,tvTotalPer,
                     tvTotalCliente,tvNomCliente,btnImprimir,btnAceptarCliente;

    private RecyclerView rvListaGeneral,rvListaCliente,rvCliente;
    private LinearLayout llListPersona, llListGeneral;
    /**
     * Adapter of the selectable list for the current client; onSaveInstanceState reads its list,
     * and setDataToInteger asks it for the client's total.
     */
    public AdapterDividirCuenta adapterListCliente;
    private AdapterListaImprimir adapterListGeneral;
    private AdapterListaClientes adapterClienteDividir;

    private ViewPageDividirCuenta vpDividirCuenta;
    /**
     * Rows of the account not yet assigned to any client, one per unit for non-bulk items;
     * guardarListasCliente replaces it with the rows left unticked.
     */
    private ArrayList<DetalleComandaMesa.DetalleCom> listDetalleComanda;
    /**
     * Clients created on this screen, each holding the rows assigned to it; a client is removed
     * once the server accepts its split.
     */
    private ArrayList<ClientesDividirCuenta> listaCliente;
    /**
     * Filled by verificarPlatillos with the current client's rows and sent as the payload by
     * dividirCuentaCliente.
     */
    private ArrayList<DetalleComandaMesa.DetalleCom> listaDetalleDiv;
    /**
     * Built by cargarListaSelect from the current client's saved rows followed by every unassigned
     * row, and restored as-is after rotation.
     */
    private ArrayList<PlatillosDivididos> listaSelect; /** Lista que se muestra al usuario para dividir la cuenta **/
    private ImageView btnMasPer;
    private ImageView btnMenosPer;
    private ViewPager viewPager;
    /**
     * 0 selects the server printer and 1 a Bluetooth printer; static so selectImpresora can change
     * it, and cambiarPrinter stores it as a preference.
     */
    private static int printerSelect;
    private ImageView ivPrinter;
    private CallWS callWS;
    private Presentador presentador;
    private Presentador presInteger;
    private Presentador presObject;
    /**
     * True while the client's selection list (llListPersona) is visible and false while the
     * general list is; cambiarLista flips it on every call.
     */
    private boolean isViewListSelect;
    /**
     * Boxed so that null means not decided yet; the first detail response sets it to false when
     * exactly one row results, and saved state restores it.
     */
    private Boolean isDividirPlatilloPersona;
    /**
     * Account total in the selected currency from the server; each accepted split subtracts that
     * client's total, and the per-person split divides it.
     */
    private BigDecimal totalCuenta;
    /**
     * Current ViewPager page: 0 is the per-person split, 1 is the split by dish.
     */
    private int posPantalla;
    static boolean printerVinculada;
    /**
     * Compared with 1, which is Configuration.ORIENTATION_PORTRAIT: in portrait the printer icon
     * is the toolbar button btnImpresora, otherwise it is ivPrinter inside the dish page.
     */
    private int orientacion;
    /**
     * Id of the client being edited; it selects which client's rows are loaded, saved, checked and
     * removed after the server answers.
     */
    private int claveCliente;
    /**
     * Id returned by the separarCuenta call, later sent to getFormatoCuentaSeparada to fetch the
     * printable format.
     */
    private int idNewComandaDividida;


    /** Al quitar esta pantalla ocultar el teclado **/
    @Override
    public void onStop() {
        super.onStop();
        // edtNombrCliente is non-null only while the add-client dialog is open, because the
        // dialog's buttons null it when closing, so the keyboard is hidden only in that case.
        if (edtNombrCliente != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /** Al reanudar la pantalla o al regresar de otra pantalla **/
    @Override
    public void onResume() {
        super.onResume();
        // When the activity reports the permission flag, permissions are checked again through the
        // static entry point, which may leave this screen.
        if (MainActivity.getIsPermiso())
            verificarPermisos();

    }



    /** Metodo del onCreate **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_dividir_cuenta, container, false);
        // Must run before anything can call the static methods, because they dereference this
        // field.
        dividirCuenta = this;
        VARGLOBAL.setVista("DividirCuenta");//para saber en que vista estamos

        // Read on every view creation, so a rotation that recreates the view picks the matching
        // layout manager and printer icon.
        orientacion = getResources().getConfiguration().orientation;
        callWS = new CallWS(getActivity());
        // One shared CallWS, with each presenter bound to this fragment through a different
        // callback interface.
        presentador = new Presentador((Peticiones.MainViewList) this, callWS);
        presInteger = new Presentador((Peticiones.MainViewInteger) this, callWS);
        presObject = new Presentador((Peticiones.MainViewObject) this, callWS);
        inicializarComponentes(v);
        inicializarComponentesVistas(v);

        // A fresh start loads the table detail; progress is shown until setDataToObject answers.
        if (savedInstanceState == null){
            llamadasWS("getDetalleDeMesa");
            inicializarDatos();
        }else { /**Cuando se gira la pantalla se llama al estado de los viewPage dependiendo la posicion **/
            // The total was saved as its String.valueOf text, so rebuilding it here keeps the
            // exact scale and digits.
            totalCuenta = new BigDecimal(savedInstanceState.getString("totalCuenta"));
            // inicializarDatos resets listaCliente and isViewListSelect, so it must run before the
            // saved values below overwrite them.
            inicializarDatos();
            // Stored negated because cambiarLista(true) below flips it back: saved true becomes
            // false here, then cambiarLista shows the client list with the restored listaSelect
            // and sets true again; saved false becomes true, then cambiarLista shows the general
            // list and sets false.
            isViewListSelect = !savedInstanceState.getBoolean("isViewListSelect");
            claveCliente = savedInstanceState.getInt("claveCliente");
            if (savedInstanceState.containsKey("isDividirPlatilloPersona"))
                isDividirPlatilloPersona = savedInstanceState.getBoolean("isDividirPlatilloPersona");
            listaSelect = savedInstanceState.getParcelableArrayList("listaSelect");
            listDetalleComanda = savedInstanceState.getParcelableArrayList("listaComanda");
            listaCliente = savedInstanceState.getParcelableArrayList("listaCliente");
            adapterListGeneral.setmDataSet(listDetalleComanda);
            adapterClienteDividir.setmDataSet(listaCliente);
            // Passing true reuses the restored listaSelect instead of rebuilding it, so ticks that
            // were not yet accepted survive the rotation.
            cambiarLista(true);
            tvCantidadPer.setText(savedInstanceState.getString("cantiPer"));
            tvSubTotalPer.setText(savedInstanceState.getString("subTotalPer"));
            tvTotalPer.setText(savedInstanceState.getString("totalPer"));
            tvNomCliente.setText(savedInstanceState.getString("nombrePer"));
            // Recomputes the per-person subtotal from the restored count and total, which also
            // resets the plus and minus button images for that count.
            calcularSubtotalPersona(Integer.valueOf(tvCantidadPer.getText().toString()));
        }

        return v;
    }

    /** Mantine el estado de la pantalla **/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("claveCliente", claveCliente);
        outState.putParcelableArrayList("listaComanda", listDetalleComanda);
        outState.putParcelableArrayList("listaCliente", listaCliente);
        outState.putBoolean("isViewListSelect", isViewListSelect);
        if (isDividirPlatilloPersona != null)
            outState.putBoolean("isDividirPlatilloPersona", isDividirPlatilloPersona);
        // The adapter's current list is saved, not listaSelect, so rows ticked but not yet
        // accepted are kept.
        outState.putParcelableArrayList("listaSelect", adapterListCliente != null ? adapterListCliente.getList() : null);
        outState.putString("totalPer", tvTotalPer != null ? tvTotalPer.getText().toString() : "");
        outState.putString("subTotalPer", tvSubTotalPer != null ? tvSubTotalPer.getText().toString() : "");
        outState.putString("cantiPer", tvCantidadPer != null ? tvCantidadPer.getText().toString() : "");
        outState.putString("nombrePer", tvNomCliente != null ? tvNomCliente.getText().toString() : "");
        // An empty string is written when no total has arrived yet.
        outState.putString("totalCuenta", totalCuenta != null ? String.valueOf(totalCuenta) : "");

    }

    /** Inicializar componentes de la barra de titulo del layout base **/
    public void inicializarComponentes(View v)
    {
        LinearLayout tlbZonas = v.findViewById(R.id.tlbZonas);
        LinearLayout tlbMesas = v.findViewById(R.id.tlbMesas);
        tlbZonas.setVisibility(View.GONE);
        tlbMesas.setVisibility(View.VISIBLE);
        TextView tvTituloMesa = v.findViewById(R.id.tlbTituloMesa);
        TextView tvTituloGeneral = v.findViewById(R.id.tlbTituloGnrl);
        tvTituloMesa.setVisibility(View.GONE);
        // The shared toolbar layout is reused: the zone bar is hidden, the table bar is shown, and
        // its menu button becomes the printer button, kept invisible until a client list is shown
        // in portrait.
        tvTituloGeneral.setText("Dividir cuenta");
        btnBack = v.findViewById(R.id.btnBack);
        btnImpresora = v.findViewById(R.id.btnMenu);
        btnImpresora.setVisibility(View.INVISIBLE);

        tvPersona =  v.findViewById(R.id.tvPersona);
        tvPlatillo =  v.findViewById(R.id.tvPlatillo);

        btnBack.setOnClickListener(this);
        btnImpresora.setOnClickListener(this);

        tvPlatillo.setOnClickListener(this);
        tvPersona.setOnClickListener(this);
    }


    /** Inicializar componentes de la pantalla **/
    public void inicializarComponentesVistas(View v)
    {
        // Pages are inflated here in a fixed order, index 0 per person and index 1 per dish;
        // posPantalla and the arrayViews.get calls below depend on that order.
        ArrayList<View> arrayViews = new ArrayList<View>();
        arrayViews.add(LayoutInflater.from(getContext()).inflate(R.layout.view_dividir_cuenta_persona, null));
        arrayViews.add(LayoutInflater.from(getContext()).inflate(R.layout.view_dividir_cuenta_platillo, null));
        viewPager =  v.findViewById(R.id.vpDividirCuenta);
        vpDividirCuenta = new ViewPageDividirCuenta(getActivity(),arrayViews);
        viewPager.setAdapter(vpDividirCuenta);//define el adaptador a us

        posPantalla = 0; /** Tomamos la posion del ViewPager **/
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }


            @Override
            public void onPageSelected(int position) { /**Se detona con el evento DRAG & DROP **/
                // Swiping or setCurrentItem both end here, so every change of page keeps
                // posPantalla and the header colours in step.
                posPantalla = position;
                if (posPantalla == 0){ /** Persona **/
                    btnImpresora.setVisibility(View.INVISIBLE);
                    // Returning to the per-person page while a client's list is showing switches
                    // back to the general list, without storing unaccepted ticks.
                    if (isViewListSelect) cambiarLista(false);
                }else{ /** Platillo **/
                    // Only when no client exists yet: show every unassigned row with its total,
                    // then either refuse the split or ask for the first client's name.
                    if (listaCliente.size() == 0) {
                        /** Mostramos la lista general de platillos **/
                        adapterListGeneral.setmDataSet(listDetalleComanda);
                        /** Mostramos el monto total **/
                        BigDecimal total = BigDecimal.ZERO;
                        // Each row counts importeMon when it is positive, otherwise importe; a row
                        // with importeMon 0 and importe 50 adds 50. cambiarLista uses the same
                        // rule.
                        for (DetalleComandaMesa.DetalleCom det : listDetalleComanda)
                            if (det.getImporteMon() != null && det.getImporteMon().compareTo(BigDecimal.ZERO) > 0)
                                total  = total.add(det.getImporteMon());
                            else
                                total = total.add(det.getImporte());

                        tvTotalPlat.setText(METODOS_GENERALES.getPatternDinero(total));
                        // An account that expanded to a single row cannot be split by dish, so the
                        // pager is sent back to page 0.
                        if (!isDividirPlatilloPersona){
                            METODOS_GENERALES.dlgAdvertencia("Atención","Esta cuenta no se puede dividir ya que es platillo único.",getActivity(),0);
                            viewPager.setCurrentItem(0);
                        }else /** Dialogo de agregar un nuevo cliente o persona para dividir la cuenta **/
                            dialogoAgregarCliente();
                    }
                }
                cambiarVista();/** Cambiamos el color del encabezado **/
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


        View vstPersona = arrayViews.get(0);
        tvTotalPer =  vstPersona.findViewById(R.id.tvTotalPer);
        tvSubTotalPer =  vstPersona.findViewById(R.id.tvSubTotalPer);
        tvCantidadPer =  vstPersona.findViewById(R.id.tvCantidadPer);
        btnMasPer = vstPersona.findViewById(R.id.btnMasPer);
        btnMenosPer = vstPersona.findViewById(R.id.btnMenosPer);
        btnMenosPer.setOnClickListener(this);
        btnMasPer.setOnClickListener(this);

        View vstPlatillos = arrayViews.get(1);
        ImageView ivBandera = vstPlatillos.findViewById(R.id.ivMoneda);
        ImageView ivBandera2 = vstPlatillos.findViewById(R.id.ivMonedaDos);
        METODOS_GENERALES.getImgBandera(ivBandera, String.valueOf(VARGLOBAL.getIdMoneda()));
        METODOS_GENERALES.getImgBandera(ivBandera2, String.valueOf(VARGLOBAL.getIdMoneda()));
        tvTotalPlat =  vstPlatillos.findViewById(R.id.tvTotalPlat);
        llListPersona =  vstPlatillos.findViewById(R.id.llListPersona);
        llListGeneral = vstPlatillos.findViewById(R.id.llListGeneral);
        tvNomCliente =  vstPlatillos.findViewById(R.id.tvNomCliente);
        tvTotalCliente =  vstPlatillos.findViewById(R.id.tvTotalCliente);
        btnAddCliente =  vstPlatillos.findViewById(R.id.btnAddCliente);
        btnAceptarCliente = vstPlatillos.findViewById(R.id.btnAceptarCliente);
        btnImprimir =   vstPlatillos.findViewById(R.id.btnImprimir);
        btnAddCliente.setOnClickListener(this);
        btnAceptarCliente.setOnClickListener(this);
        btnImprimir.setOnClickListener(this);

        // Without the separate-and-charge permission the print button is hidden; permisos can show
        // it again later.
        if (!VARGLOBAL.getPermisos().getGeneral().isSepararcobrarcuenta()){
            btnImprimir.setVisibility(View.GONE);
        }

        /** inicializamos adaptador para las personas de la cuenta **/
        rvCliente = vstPlatillos.findViewById(R.id.rvCliente);
        rvCliente.setHasFixedSize(true);


        // Portrait shows clients in one horizontal row; other orientations use a three-column grid
        // and a printer button inside the dish page, which inicializarDatos and cambiarPrinter
        // then address as ivPrinter.
        if (orientacion == 1)
        {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);
            rvCliente.setLayoutManager(mLayoutManager);
        }
        else
        {
            GridLayoutManager mLayoutManager= new GridLayoutManager(getActivity(),3);
            rvCliente.setLayoutManager(mLayoutManager);

            ivPrinter = vstPlatillos.findViewById(R.id.ivPrinter);
            btnImpresoraL = vstPlatillos.findViewById(R.id.llPrinterL);
            btnImpresoraL.setOnClickListener(this);
        }


        adapterClienteDividir = new AdapterListaClientes(getActivity());
        rvCliente.setAdapter(adapterClienteDividir);
        /** Clic en la lista **/
        rvCliente.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvCliente, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Rotation is held until cambiarLista finishes, which releases it with the 1 call
                // at its end.
                METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
                tvNomCliente.setText(listaCliente.get(position).getNombre());
                // The tapped client becomes current, so the next cargarListaSelect and
                // guardarListasCliente work on its rows.
                claveCliente = listaCliente.get(position).getIdCliente();
                // Since cambiarLista toggles, this loads the client's selection list only when the
                // general list is the one showing.
                cambiarLista(false);
            }

            @Override
            public void onLongItemClick(View view, int position) { }
        }));




        /** List general **/
        rvListaGeneral = vstPlatillos.findViewById(R.id.rvListaGeneral);
        rvListaGeneral.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvListaGeneral.setLayoutManager(mLayoutManager);
        // Read-only list of unassigned rows; the adapter is given the dividirCuenta context
        // string.
        adapterListGeneral = new AdapterListaImprimir(getActivity(),"dividirCuenta");
        rvListaGeneral.setAdapter(adapterListGeneral);


        /** List Cliente **/
        rvListaCliente = vstPlatillos.findViewById(R.id.rvListaCliente);
        rvListaCliente.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity());
        rvListaCliente.setLayoutManager(mLayoutManager2);
        // The adapter receives tvTotalCliente so it can show the ticked total itself;
        // setDataToInteger reads the same total through calcularTotalCliente.
        adapterListCliente = new  AdapterDividirCuenta(getActivity(),tvTotalCliente);
        rvListaCliente.setAdapter(adapterListCliente);

    }

    /** Iniciaos datos globales de la pantalla y validamos las imprecoras vinvuladas **/
    public void inicializarDatos()
    {
        // bloquearDesbloquearRotacion is called with 0 when an operation starts and with 1 when it
        // ends; this start is released when the detail response or a list change arrives.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
        listaCliente = new ArrayList<ClientesDividirCuenta>();
        isViewListSelect = false;
        // Printer choice on entry: the stored server preference wins; otherwise Bluetooth is used
        // if it is on and a printer is paired; otherwise the server is used, and cambiarPrinter
        // also saves that preference.
        if (MY_PREFERENCES.isPrinterServer()) { /**Si tenemos seleccionada la impresora interna del servidor**/
            if (orientacion == 1)
                btnImpresora.setImageResource(R.mipmap.printer_server);
            else
                ivPrinter.setImageResource(R.mipmap.printer_server );
            printerSelect = 0;
        }else/** Si es Bluetooth **/
        if (CfgImpresorasBT.estadoBT() && CfgImpresorasBT.impresoraVinculada(getActivity())) {
            if (orientacion == 1)/**Iniciamos el dispositivo seleccinado **/
                btnImpresora.setImageResource(R.mipmap.printer_bluetooth);
            else
                ivPrinter.setImageResource(R.mipmap.printer_bluetooth);
            printerSelect = 1;
        }else {
            printerSelect = 0;
            cambiarPrinter();
        }
    }

    /** Cambia el color de vista cuando hay drag **/
    public  void cambiarVista()
    {
        // Colours the header tab of the current page dark with white text and the other tab light.
        if (posPantalla == 0){ /** Pantallas de Persona **/
            tvPersona.setBackgroundColor(Color.parseColor("#666666"));
            tvPersona.setTextColor(Color.WHITE);
            tvPlatillo.setTextColor(Color.parseColor("#666666"));
            tvPlatillo.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }else {   /** Pantallas de Platillo **/
            tvPlatillo.setBackgroundColor(Color.parseColor("#666666"));
            tvPlatillo.setTextColor(Color.WHITE);
            tvPersona.setTextColor(Color.parseColor("#666666"));
            tvPersona.setBackgroundColor(Color.parseColor("#CCCCCC"));

        }
    }

    /** Click de la pantalla **/
    @Override
    public void onClick(View view)
    {

        /** Eventos que no bloquean al usuario al generar un tiempo de espera **/
        if (view == btnMasPer){ /** boton + del las personas **/
            // The plus and minus buttons are handled before the debounce check, so quick repeated
            // taps all count; they then match none of the branches below.
            calcularSubtotalPersona(Integer.parseInt(tvCantidadPer.getText().toString()) + 1);
        }else if (view == btnMenosPer){ /** boton del las personas **/
            calcularSubtotalPersona(Integer.parseInt(tvCantidadPer.getText().toString()) - 1);
        }
        /** Eventos que bloquearan la pantalla para el usuario a generar un tiempo de espera **/
        else if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < getResources().getInteger(R.integer.tiempoEspera)){
            // Any other click within R.integer.tiempoEspera of the last accepted one is ignored;
            // the time is kept in VARGLOBAL, so it also covers clicks on other screens.
            return;
        }
        else VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
        // Back uses the same per-page behaviour as salir.
        if (view == btnBack) salir();
        else if (view == tvPersona) viewPager.setCurrentItem(0);
        else if (view == tvPlatillo){
            // Same single-row rule as swiping to the dish page.
            if( !isDividirPlatilloPersona)
                METODOS_GENERALES.dlgAdvertencia("Atención","Esta cuenta no se puede dividir ya que es platillo único.",getActivity(),0);
            else viewPager.setCurrentItem(1);
        }
        else if (view == btnAceptarCliente){ /** boton Aceptar  **/
            // Accept stores the ticked rows in the current client and then toggles back to the
            // general list with the updated total.
            METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
            guardarListasCliente();
            cambiarLista(false);
        }else if (view == btnAddCliente) /** boton Agregar Persona **/
            if (listDetalleComanda.size() > 0)
                dialogoAgregarCliente();
            else METODOS_GENERALES.mostrarToast("Sin platillos para asignar. ","short",getActivity());
        else if (view == btnImpresora || view == btnImpresoraL) { /** boton para configurar la impresora **/
            // The printer configuration dialog receives the current selection and an origin tag,
            // and is only offered on devices with Bluetooth hardware.
            if (!TIENE_BLUETOOTH) {
                METODOS_GENERALES.mostrarToast("El dispositivo no tiene bluetooth.", "short", getActivity());
            }else
            {
                Bundle bundle = new Bundle();
                bundle.putInt("printerSelect", printerSelect);
                bundle.putString("origen","dividirCuenta");
                ImpresoraConfi impresoraConfi = new ImpresoraConfi();
                impresoraConfi.setArguments(bundle);
                impresoraConfi.show(getFragmentManager(),"impresora_confi");
            }
        }else if (view == btnImprimir) {/** boton de imprimir formato de cuenta **/
            // The permission is checked again at tap time, and the button is hidden when it is
            // missing.
            if (VARGLOBAL.getPermisos().getGeneral().isSepararcobrarcuenta()){
                // The current ticks must be stored in the client first, because verificarPlatillos
                // reads the client's saved list, not the adapter.
                guardarListasCliente();
                verificarPlatillos();
            }else{
                METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para realizar esta acción.",getActivity(),0);
                btnImprimir.setVisibility(View.GONE);
            }
        }
    }

    /** Salir de la pantalla import para el main/menu **/
    public static void salirMain(){
        // Static entry for the main activity; it uses the last instance stored in dividirCuenta.
        dividirCuenta.salir();
    }

    /** Regresar al botn de retroseso **/
    public  void salir()
    {
        // On page 0, back opens the table screen. On page 1, the general list returns to page 0,
        // and the client list returns to the general list without calling guardarListasCliente, so
        // unaccepted ticks are not stored.
        if (posPantalla == 0) {

            FragmentZonasMesas smesa = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(smesa, "fragment_imprimircuenta", getFragmentManager().beginTransaction());
        }
        else{
            if (!isViewListSelect) viewPager.setCurrentItem(0);
            else {
                METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
                cambiarLista(false);
            }
        }

    }



    /** Metodo para verificar si sale o no de la pantalla ssegurn permisos de Usuario **/
    public static void verificarPermisos(){
        // Static entry called from onResume; it dereferences the last instance stored in
        // dividirCuenta.
        dividirCuenta.permisos();
    }

    /**Aqui se cierran los btones que el usuario no tenga para podes habrilso*/
    public void permisos(){

        // Lacking the split permission or the close-account permission leaves for the table
        // screen, under different transaction tags; the print button visibility is updated in
        // every case.
        if (!VARGLOBAL.getPermisos().getGeneral().isSepararCuenta()){
            FragmentZonasMesas pieza = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(pieza, "fragment_imprimircuenta", getFragmentManager().beginTransaction());
        }else if (!VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta()){
            FragmentZonasMesas pieza = new FragmentZonasMesas();
            METODOS_GENERALES.startIntent(pieza, "fragment_zonasMesas", getFragmentManager().beginTransaction());
        }

        if (!VARGLOBAL.getPermisos().getGeneral().isSepararcobrarcuenta())
        btnImprimir.setVisibility(View.GONE);
        else
            btnImprimir.setVisibility(View.VISIBLE);
    }

    /** metodo para cambiar dinamicamente de tipo de impresora **/
    public void cambiarPrinter()
    {
        // Updates whichever icon the current orientation uses, then saves the choice so
        // inicializarDatos restores it next time.
        if (orientacion == 1)
            btnImpresora.setImageResource (printerSelect == 1 ? R.mipmap.printer_bluetooth : R.mipmap.printer_server);
        else
            ivPrinter.setImageResource(printerSelect == 1 ? R.mipmap.printer_bluetooth : R.mipmap.printer_server);

        MY_PREFERENCES.setPrinterServer(printerSelect == 0);
    }

    /** metodo para seleccionar la impresora **/
    public static void selectImpresora(int select)
    {
        // Requesting Bluetooth (1) needs the adapter on and a paired printer. A switched-off
        // adapter opens the enable dialog (opc 1); a missing printer shows a warning. Either
        // failure falls back to 0, and cambiarPrinter always runs so the icon and preference show
        // the final choice.
        boolean activarImpresora = true;
        printerSelect = select;
        if (select == 1)
        {
            if (!CfgImpresorasBT.estadoBT())
            {
                dividirCuenta.dialogoRecargar("Atención","El Bluetooth esta desactivado. ¿Deseas Activarlo ahora?",1);
                printerSelect = 0;
                activarImpresora = false;
            }else {/**Verificar si hay una impresora vinculada**/
                // Any open Bluetooth connection is closed before pairing is checked.
                CfgImpresorasBT.desconectar();
                printerVinculada = CfgImpresorasBT.impresoraVinculada(dividirCuenta.getActivity());
                if (!printerVinculada) {
                    MetodosGenerales.getInstance().dlgAdvertencia("Atención", "Primero se debe vincular la impresora bluetooth.", dividirCuenta.getActivity(), 0);
                    printerSelect = 0;
                    activarImpresora = false;
                }

            }
        }
        dividirCuenta.cambiarPrinter();//cambiamos la impresora
        if (activarImpresora)
            dividirCuenta.METODOS_GENERALES.bloquearDesbloquearRotacion(1,dividirCuenta.getActivity());
    }

    /** Metood para calcular el subtotal general de la **/
    public void calcularSubtotalPersona(int cante)
    {
            // Counts from 2 to 98 restore both normal button images, while 1 greys minus and 99
            // greys plus. Counts of 0 or 100, reached by tapping past an end, leave the text
            // unchanged and skip the division, so the count stays within 1 to 99.
            if (cante > 1 && cante < 99 ){
                tvCantidadPer.setText("" + cante);
                btnMasPer.setImageResource(R.drawable.boton_mas);
                btnMenosPer.setImageResource(R.drawable.boton_menos);
            }else if (cante == 1){
                tvCantidadPer.setText(""+cante);
                btnMenosPer.setImageResource(R.drawable.menos_gris);
            }else if(cante == 99){
                tvCantidadPer.setText(""+cante);
                btnMasPer.setImageResource(R.drawable.mas_gris);
            }

        if (cante > 0 && cante < 100){
            // The division uses 16 significant digits, then the shown value is rounded to 2
            // decimals half-up: a total of 250.00 for 3 people gives 83.333… and shows 83.33.
            BigDecimal montoPersona = totalCuenta.divide(new BigDecimal(cante), MathContext.DECIMAL64);
            tvSubTotalPer.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +  montoPersona.setScale(2, RoundingMode.HALF_UP));
        }
    }

    /** Inicializamos variables para el dialogo agregar nuevo cliente **/
    public void dialogoAgregarCliente()
    {
        // Builds the client-name dialog; the field is kept in edtNombrCliente so onStop can hide
        // the keyboard while the dialog is open, and every closing path sets it back to null.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_add_dato, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
        /** Inicializamos componentes del dialogo **/
        LinearLayout btnCancelar = v.findViewById(R.id.btnCancelar);
        LinearLayout btnAceptar = v.findViewById(R.id.btnAceptar);
        edtNombrCliente =  v.findViewById(R.id.edtNombreMesa);
        edtNombrCliente.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edtNombrCliente.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.dialog_completo);
        builder.setCancelable(false);
        builder.setView(v);
        final AlertDialog alertDialog = builder.create();
        // Asks for the keyboard to appear with the dialog, since the name field already has focus.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        // The window callback is wrapped so touches inside the dialog also reach
        // UserInteractionAwareCallback.
        if (window != null)
                window.setCallback(new UserInteractionAwareCallback( window.getCallback(), getActivity()));

        VARGLOBAL.setAlertDialog(alertDialog);

         // The keyboard's action key behaves like Accept; it always returns true to consume the
         // event, and a blank or whitespace-only name keeps the dialog open with a toast.
         edtNombrCliente.setOnEditorActionListener(new TextView.OnEditorActionListener() {
             @Override
             public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

                 if (!edtNombrCliente.getText().toString().trim().equals(""))
                 {
                     METODOS_GENERALES.ocultraTeclado(getActivity(),edtNombrCliente);
                     agregarCliente(edtNombrCliente.getText().toString().trim());
                     alertDialog.cancel();
                     edtNombrCliente = null;
                 }else
                     METODOS_GENERALES.mostrarToast("El nombre del cliente no puede estar en blanco.", "short", getActivity());
                 return true;
             }
         });


        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(getActivity(),edtNombrCliente);
                alertDialog.cancel();
                // Cancelling when no client exists leaves the dish page for the per-person page,
                // and rotation is released.
                if (listaCliente.size() == 0)
                viewPager.setCurrentItem(0);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                edtNombrCliente = null;
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
               // Names are trimmed before the check and before storing, so "  Ana " is stored as
               // "Ana".
               if (!edtNombrCliente.getText().toString().trim().equals("")){
                   METODOS_GENERALES.ocultraTeclado(getActivity(),edtNombrCliente);
                   agregarCliente(edtNombrCliente.getText().toString().trim());
                   alertDialog.cancel();
                   edtNombrCliente = null;
               }else
                   METODOS_GENERALES.mostrarToast("El nombre del cliente no puede estar en blanco.", "short", getActivity());

            }
        });


    }

    /** Agregar un nuevo cliente para separar la cuentas **/
    public void agregarCliente(String nomCliente)
    {
        // The id is one more than the highest id in use, so the first client gets 0, the second 1,
        // and so on.
        claveCliente = 0;
        for (ClientesDividirCuenta clien : listaCliente)
            if (clien.getIdCliente() >= claveCliente) claveCliente = clien.getIdCliente() + 1;
        // Last digit of the id: 13 gives 3 and 7 gives 7; it is passed to ClientesDividirCuenta
        // as-is.
        int indice = claveCliente > 9 ? claveCliente % 10 : claveCliente;
        // A new client starts with no rows and the true flag.
        ClientesDividirCuenta cliente = new ClientesDividirCuenta( claveCliente, nomCliente,indice,true,new ArrayList<PlatillosDivididos>());
        listaCliente.add(cliente);
        adapterClienteDividir.setmDataSet(listaCliente);
        tvNomCliente.setText(nomCliente);

        // claveCliente already holds the new id, so toggling loads the new client's selection list
        // with every unassigned row unticked.
        cambiarLista(false);
    }



    /** Cambiamos la interfaz y la lista **/
    public void cambiarLista(boolean recargar)
    {
        // Each call toggles between the two lists. recargar true shows the restored listaSelect;
        // false rebuilds it from the current client's rows.
        if (!isViewListSelect){ /**Mostrar lista del cliente **/
            isViewListSelect = true;
            llListPersona.setVisibility(View.VISIBLE);
            llListGeneral.setVisibility(View.GONE);
            if (orientacion == 1)
            btnImpresora.setVisibility(View.VISIBLE);
            if (!recargar)
                cargarListaSelect();
            else
                adapterListCliente.setmDataSet(listaSelect);
        }else { /** Mostrar lista de plato **/
            isViewListSelect = false;
            llListGeneral.setVisibility(View.VISIBLE);
            llListPersona.setVisibility(View.GONE);

            if (orientacion == 1)
            btnImpresora.setVisibility(View.INVISIBLE);
            // Showing the general list recomputes its total with the importeMon-or-importe rule,
            // since guardarListasCliente may have removed rows.
            BigDecimal totalGrNeto = BigDecimal.ZERO;
            for (DetalleComandaMesa.DetalleCom det : listDetalleComanda)
                if (det.getImporteMon() != null && det.getImporteMon().compareTo(BigDecimal.ZERO) > 0)
                    totalGrNeto  = totalGrNeto.add(det.getImporteMon());
                else
                    totalGrNeto = totalGrNeto.add(det.getImporte());
            tvTotalPlat.setText(METODOS_GENERALES.getPatternDinero(totalGrNeto));
        }

        // Releases the rotation hold taken by callers before a list change.
        METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());


    }

    /** Cargamos la nuevas lista de platillos para asignar al cliente **/
    public void cargarListaSelect() {
        // The client's saved rows come first, and they are the ones ticked when saved. Then every
        // unassigned row follows unticked. guardarListasCliente removes assigned rows from
        // listDetalleComanda, so no row appears twice; a client with A and a general list of B, C
        // gives A, B, C.
        listaSelect = new ArrayList<PlatillosDivididos>();

        // If claveCliente matches no client, only the unassigned rows are listed.
        if (listaCliente.size() > 0) {
            for (ClientesDividirCuenta clien : listaCliente) {
                if (clien.getIdCliente() == claveCliente) {
                    listaSelect.addAll(clien.getListaPlatillos());/** Cargamos la lista con los platillos ya asignados al usuario **/
                    break;
                }
            }
        }

    /** Cargamos la lista general de la comanda y lo asignamos a la lista de Select con isSeleccionado en false **/
        for (DetalleComandaMesa.DetalleCom det : listDetalleComanda) {
            PlatillosDivididos plat = new PlatillosDivididos(false, det);
            listaSelect.add(plat);
        }

        /** Asignamos la lista al adapter **/
        adapterListCliente.setmDataSet(listaSelect);
    }

    /** Metodo para guardar la lista de los cliente y dividir la cuenta **/
    public void guardarListasCliente()
    {
        /** Obtenemos la lista de los platilos  del adataes **/
        ArrayList<PlatillosDivididos> listaAdapter = adapterListCliente.getList();
        // Splits the adapter list in two: ticked rows replace the current client's list and
        // unticked rows become the new general list. With A and B ticked and C not, the client
        // holds A and B and the general list holds C; unticking a saved row returns it to the
        // general list.
        listDetalleComanda = new ArrayList<DetalleComandaMesa.DetalleCom>();
        ArrayList<PlatillosDivididos> listaPlatilloDetalle = new ArrayList<PlatillosDivididos>();

        for (PlatillosDivididos plat : listaAdapter )/** Separar en dos listas **/
            if (plat.isSeleccionado())  listaPlatilloDetalle.add(plat);
            else listDetalleComanda.add(plat.getDetalle());

        /** Comparamos la lista con la seleccionado para asignarla al cliente **/
        for (ClientesDividirCuenta cliente : listaCliente)
            if (cliente.getIdCliente() == claveCliente) //Si el id cliente es igual
                cliente.setListaPlatillos(listaPlatilloDetalle);

        adapterListGeneral.setmDataSet(listDetalleComanda);//cargamos lista a la gerenal

    }

    /** Verificar que la lista de platillos dividida al total o un minimo de 1**/
    public void verificarPlatillos()
    {
        // Collects the current client's saved rows as detail objects; with none, only a toast is
        // shown, otherwise confirmation dialog opc 2 leads to dividirCuentaCliente.
        listaDetalleDiv = new ArrayList<DetalleComandaMesa.DetalleCom>();
        for(ClientesDividirCuenta clien : listaCliente)
          if (clien.getIdCliente() == claveCliente){
              for (PlatillosDivididos plat : clien.getListaPlatillos())
                  listaDetalleDiv.add(plat.getDetalle());
              break;
          }
        if (listaDetalleDiv.size() == 0 )/** la lista de clientes no tiene platillos registrados. **/
            METODOS_GENERALES.mostrarToast("Aún no tienes platillos registrados.","short",getActivity());
        else
            dialogoRecargar("Atención","¿Estas seguro de separa la cuenta?",2);//mandaos WS.

    }

    /** Llamada al web service para dividir al cuenta de los diviso usuario **/
    public void dividirCuentaCliente()
    {
        // Sends the client's name, the table name, the client's rows, the seller id, the table
        // group and a flag that is true unless Bluetooth printing is selected; the integer answer
        // arrives in setDataToInteger.
        METODOS_GENERALES.progressCircularStar(getActivity(),"Dividiendo cuenta...");
        EnviarCuentaCliente datosCliente;
        datosCliente = new EnviarCuentaCliente(tvNomCliente.getText().toString(),VARGLOBAL.getMyMesas().getNombre(),listaDetalleDiv,
                                               VARGLOBAL.getWsLogin().getVndId(),Long.valueOf(VARGLOBAL.getMyMesas().getGrupoMesa()),printerSelect != 1);
        Log.e("JSON", "ES:::: " + new Gson().toJson(datosCliente));
        ObjectPeticion peticion = new ObjectPeticion(datosCliente,"separarCuenta", getActivity());
        presInteger.requestIntegerFromServer(peticion,"separarCuenta");

    }

    /** Llamadas al WebService **/
    public void llamadasWS(String webMetodo)
    {
        // getDetalleDeMesa sends no payload and is answered in setDataToObject;
        // getFormatoCuentaSeparada sends the new order id and is answered in setDataToArrayList.
        if (webMetodo.equals("getDetalleDeMesa")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cargando...");
            ObjectPeticion peticion = new ObjectPeticion(null, webMetodo, getActivity());
            presObject.requestObjectFromServer(peticion, webMetodo);
        } else if (webMetodo.equals("getFormatoCuentaSeparada")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Imprimiendo cuenta...");
            ObjectPeticion peticion = new ObjectPeticion(idNewComandaDividida, webMetodo, getActivity()); //mandamos el id de la nueva comanda separada.
            presentador.requestArrayListFromServer(peticion, webMetodo);
        }
    }


    /** Respuesta del servidor - **/
    @Override
    public void setDataToObject(String object, String status, String mensaje)
    {
        Gson gson = new Gson();
        if (status.equals("200"))
        {
            METODOS_GENERALES.dialogoProgressCircularStop();
            // Status 200 rebuilds listDetalleComanda from scratch out of the returned detail.
            DetalleComandaMesa details = gson.fromJson(object, new TypeToken<DetalleComandaMesa>(){}.getType());
            listDetalleComanda = new ArrayList<DetalleComandaMesa.DetalleCom>();

            for (DetalleComandaMesa.DetalleCom det : details.getDetalle()){

                // Rows with status -1, article id 1 or the separator flag are skipped.
                if (det.getStatus() != -1 && det.getArticuloId() != 1 && !det.isSeparador()){ /** Si el platillo no esta cancelado Y No es articulo linea **/
                    boolean isGranel = det.isGranel();
                    // Non-bulk lines hold totals for their whole quantity, so they are divided to
                    // per-unit amounts at 2 decimals half-up: 100.00 over a quantity of 3 gives
                    // 33.33 per unit row.
                    BigDecimal importe = det.getImporte();//obtenemos el importe unitario del platillo
                    if (!isGranel)
                        importe = importe.divide(det.getCantidad(), 2, RoundingMode.HALF_UP);
                    BigDecimal impMon = det.getImporteMon();//obtenemos el importe unitario en moneda del platillo
                    if (!isGranel) impMon = impMon.divide(det.getCantidad(), 2, RoundingMode.HALF_UP);

                    BigDecimal descSP;

                    if (det.getDescuentoPromo() == null) descSP = BigDecimal.ZERO;
                    else{
                        descSP = det.getDescuentoPromo();
                        if (!isGranel) descSP = descSP.divide(det.getCantidad(), 2, RoundingMode.HALF_UP);//obtenemos el importe unitario del descuento de promocion
                    }

                    BigDecimal desPromoMon;
                    if (det.getMonDescuentoPromo() == null) desPromoMon = BigDecimal.ZERO;
                    else{
                        desPromoMon = det.getMonDescuentoPromo();
                        // The currency promo discount is divided with 16 significant digits rather
                        // than 2 decimals, so its per-unit value is not rounded to cents here.
                        if (!isGranel) desPromoMon = desPromoMon.divide(det.getCantidad(), MathContext.DECIMAL64);//obtenemos el importe unitario del descuento de promocion en moneda
                    }

                    /** A granel se agrega un solo renglon, si no uno por unidad **/
                    int cantidad;
                    // A bulk item becomes a single row keeping its full quantity; any other item
                    // becomes intValue() rows of quantity 1, so 3 portions give 3 rows that
                    // clients can take one by one.
                    if (isGranel) cantidad = 1;
                    else cantidad = det.getCantidad().intValue();

                    for (int i = 0; i < cantidad; i++ )
                        try {
                            // Each unit is a separate clone, so changing one row's amounts or
                            // moving it to a client does not touch its siblings.
                            DetalleComandaMesa.DetalleCom detGr = (DetalleComandaMesa.DetalleCom) det.clone();
                            detGr.setCantidad(isGranel ? det.getCantidad() : BigDecimal.ONE);
                            // Stored amounts are net of the promo discount: a unit of 33.33 with a
                            // 5.00 discount is stored as 28.33, with the discount kept beside it.
                            detGr.setImporte(importe.subtract(descSP));
                            detGr.setDescuentoPromo(descSP);
                            detGr.setMonDescuentoPromo(desPromoMon);
                            detGr.setImporteMon(impMon.subtract(desPromoMon));
                            listDetalleComanda.add(detGr);
                        } catch (CloneNotSupportedException e) { e.printStackTrace(); }
                }
            }
            // Decided only once, so a value restored after rotation is kept when the detail is
            // reloaded.
            if (isDividirPlatilloPersona == null)
                isDividirPlatilloPersona = listDetalleComanda.size() == 1 ? false : true;
            // The per-person split uses the server's currency total, not a sum of the expanded
            // rows.
            totalCuenta = details.getTotalMon(); //obtenemos el total en moneda de la cuenta.

            // Both labels show the full total until calcularSubtotalPersona divides it.
            tvTotalPer.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +  totalCuenta.setScale(2, RoundingMode.HALF_UP));
            tvSubTotalPer.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +  totalCuenta.setScale(2, RoundingMode.HALF_UP));
            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());

        }else {/** status de error **/
            METODOS_GENERALES.dialogoProgressCircularStop();
            // A connection failure offers a retry (opc 0), whose cancel leaves for the table
            // screen; 401 and other statuses show a warning with code 3.
            if (status.equals("onFailure"))
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 0);
            else if (status.equals("401"))
                METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
            else
                METODOS_GENERALES.dlgAdvertencia("", "Error: " + status, getActivity(), 3);
        }
    }

    /** Respuesta del servidor al imprimir el formato de cuenta **/
    @Override
    public void setDataToArrayList(String object, String status, String mensaje) {
        Gson gson = new Gson();
        if (status.equals("200")) {
            if (mensaje.equals("getFormatoCuentaSeparada")) {
                // The answer holds the printable format as raw bytes for the Bluetooth printer.
                final byte[] listRespuesta = gson.fromJson(object, new TypeToken<byte[]>() {}.getType());
                final Handler refresh = new Handler(Looper.getMainLooper());
                // Connecting and printing run on a worker thread, and the result is posted to the
                // main looper through refresh, because dialogs and fragment transactions must run
                // on the UI thread.
                new Thread(new Runnable() {
                    public void run()
                    {
                       if (listRespuesta.length > 0){
                           CfgImpresorasBT.conexion(getActivity());
                          // The number of copies comes from the printer configuration in
                          // VARGLOBAL.
                          final boolean imprimio = CfgImpresorasBT.imprimir(listRespuesta,VARGLOBAL.getConfImpresora().getCuentaseparadacopias());
                           refresh.post(new Runnable() {
                               @Override
                               public void run() {
                                   // A failed print offers a retry (opc 3), which fetches the
                                   // format again. After a success the table screen is opened only
                                   // when no unassigned rows and no clients remain.
                                   if (!imprimio)
                                       dialogoRecargar("Atención"," Error con la impresora Bluetooth, " +
                                               "revise que este encendida o reiníciela." + getString(R.string.pregunta),3);
                                   else
                                       if (listDetalleComanda.size() == 0 && listaCliente.size() == 0)/**Al separar todos los platillos ya no hay que regresar a la pantalla anterior**/
                                           METODOS_GENERALES.dialogoAdverteciaIntent("", "Cuenta impresa.", getActivity(), 1, getFragmentManager().beginTransaction());
                                       else
                                           METODOS_GENERALES.dlgAdvertencia("", "Cuenta impresa.", getActivity(), 1);

                                   // The Bluetooth connection is closed after each print attempt,
                                   // whether it succeeded or failed.
                                   CfgImpresorasBT.desconectar();
                                   METODOS_GENERALES.dialogoProgressCircularStop();
                               }
                           });
                       }
                       else  METODOS_GENERALES.progressCircularStop(getActivity());
                    }
                }).start();
            }
        }
        else
        {
            METODOS_GENERALES.dialogoProgressCircularStop();
            if (status.equals("onFailure"))
            {
                // Only a failed format request offers a retry here; other failures go on to the
                // generic warnings.
                if (mensaje.equals("getFormatoCuentaSeparada"))
                    dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta),3);
            }
            else if(status.equals("401"))
                METODOS_GENERALES.dlgAdvertencia("","Sin autorización ",getActivity(),3);
            else
                METODOS_GENERALES.dlgAdvertencia("","Error: "+status,getActivity(),3);
        }

    }


    /** Respuesta que da el servidor al enviar la indicacion para separar la cuenta del cliente **/
    @Override
    public void setDataToInteger(Integer integer, String status, String mensaje)
    {
        // The progress shown by dividirCuentaCliente is stopped before any branch.
        METODOS_GENERALES.dialogoProgressCircularStop();
        if (status.equals("200"))
        {
            // -2 is the value this code treats as an account that is already finalized; any other
            // value is the id of the new order.
            if (integer != -2)
            {
                idNewComandaDividida = integer;//id de la nueva comanda separada.
                for (int i = 0; i< listaCliente.size(); i++)
                {
                    if (listaCliente.get(i).getIdCliente() == claveCliente){
                        // The account total drops by the current client's total: 500.00 less
                        // 120.00 leaves 380.00, which splits as 190.00 for 2 people on the next
                        // line.
                        totalCuenta = totalCuenta.subtract(adapterListCliente.calcularTotalCliente());//actualizamos el total de la cuenta con el total.
                        tvTotalPer.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +  totalCuenta.setScale(2, RoundingMode.HALF_UP));
                        calcularSubtotalPersona(Integer.parseInt(tvCantidadPer.getText().toString()));//actualizamos el subtotal de la cuenta.
                        // The client is removed once its split is accepted, so its rows are not
                        // sent twice.
                        listaCliente.remove(i);
                        // Toggles away from the selection list that was showing when printing
                        // started.
                        cambiarLista(false);
                        break;
                    }
                }

                // Bluetooth printing follows only when Bluetooth is selected and the configuration
                // enables printing of separated accounts; otherwise a confirmation is shown.
                if (printerSelect == 1 && VARGLOBAL.getConfImpresora().isCuentaseparadaimprimir()) /**IMPRESION POR BLUETOOTH**/
                    llamadasWS("getFormatoCuentaSeparada");
                else{
                    // When no unassigned rows and no clients remain, the confirmation dialog also
                    // carries a transaction to leave this screen.
                    if (listDetalleComanda.size() == 0 && listaCliente.size() == 0)/**Al separar todos los platillos ya no hay que regresar a la pantalla anterior**/
                        METODOS_GENERALES.dialogoAdverteciaIntent("","Cuenta dividida correctamente.",getActivity(),1,getFragmentManager().beginTransaction());
                    else
                        METODOS_GENERALES.dlgAdvertencia("","Cuenta dividida correctamente.",getActivity(),1);
                }
            }else {
               METODOS_GENERALES.dlgAdvertencia("Advertencia", "No puedes separar la cuenta por que esta finalizada.", getActivity(), 0);
            }
        }
        else {
            // A connection failure offers a retry (opc 2), which checks the permissions again and
            // resends the same client.
            if (status.equals("onFailure"))
                dialogoRecargar(getString(R.string.error_de_conexion), getString(R.string.error_conexion_ws_pregunta), 2);
            else if(status.equals("401"))
                METODOS_GENERALES.dlgAdvertencia("","Sin autorización ",getActivity(),3);
            else
                METODOS_GENERALES.dlgAdvertencia("","Error: "+status,getActivity(),3);
        }

    }

    /** Dialogo para antes de ralanizar una peticion **/
    public void dialogoRecargar(String title, String mgs, final int opc)
    {
        // opc sets both buttons: 0 reloads the detail, 1 turns Bluetooth on, 2 sends the split
        // after checking three permissions, and 3 requests the print format again. Accept always
        // cancels the dialog at the end.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
        View viewInfo = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = (LinearLayout) viewInfo.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = (LinearLayout) viewInfo.findViewById(R.id.btnCancelar);
        TextView tituloDialogo = (TextView) viewInfo.findViewById(R.id.tvTitulo);
        TextView infoDialogo = (TextView) viewInfo.findViewById(R.id.tvInfo);
        infoDialogo.setText(mgs);
        tituloDialogo.setText(title);
        // Unlike the client dialog, this one uses the default style and is not cancelable, so one
        // of its two buttons must be used.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setView(viewInfo);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        if (window != null)
                window.setCallback(new UserInteractionAwareCallback( window.getCallback(), getActivity()));

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opc == 0) llamadasWS("getDetalleDeMesa");
                else if (opc == 1) {
                    CfgImpresorasBT.activarBluetooth(getActivity());
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
                }
                else if (opc == 2){
                        // All three permissions are checked again at confirmation time; without
                        // them the request is not sent and a warning is shown.
                        if (VARGLOBAL.getPermisos().getGeneral().isSepararCuenta() &&
                            VARGLOBAL.getPermisos().getZonaMesa().isCerrarCuenta() &&
                            VARGLOBAL.getPermisos().getGeneral().isSepararcobrarcuenta())
                        dividirCuentaCliente();
                        else {
                            alertDialog.dismiss();
                            VARGLOBAL.setAlertDialog(null);
                            METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
                        }
                }
                else if (opc == 3)
                    llamadasWS("getFormatoCuentaSeparada");
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog before the opc-specific work below.
                alertDialog.cancel();
                // Declining to reload the detail leaves for the table screen, since without it
                // there is nothing to split.
                if (opc == 0)
                {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    FragmentZonasMesas smesa = new FragmentZonasMesas();
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    METODOS_GENERALES.startFragment(smesa,"fragment_imprimirCuenta",ft);
                }else if (opc == 3){
                    METODOS_GENERALES.progressCircularStop(getActivity());
                    // Declining to reprint after everything has been split also leaves for the
                    // table screen; other declines only release rotation.
                    if (listDetalleComanda.size() == 0 && listaCliente.size() == 0) /**Al separar todos los platillos y la impresion cancelar**/
                    {
                        FragmentZonasMesas smesa = new FragmentZonasMesas();
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        METODOS_GENERALES.startFragment(smesa, "fragment_zonasMesas", ft);
                    }
                }
                else METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
            }
        });
    }
}
