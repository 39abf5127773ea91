/*
 * Hosts the order-taking menu screen: five tabbed article lists, a search box, an item counter and
 * toolbar actions that add to, tag and navigate away from the current comanda. The comanda itself
 * is the shared list in VariablesGlobales, and every add, count and exit decision reads or writes
 * that list. Static helpers reach the live screen through the static fragmentMenu reference, which
 * is set in onCreateView and onResume and cleared in onStop. Promotion lookups are asynchronous:
 * consultarPromo sends a request, and setDataToArrayList, setDataToObject or setDataToBoolean
 * handle the reply and may open confirmation or selection dialogs. Pending comanda items restored
 * in inicializarDatos reach the global list only through validadPromos, after the promotion reply
 * or its error dialog.
 */
package com.jalralio.comandero.modulos.menu;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.Base.FactoryBase.IMPFactory;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.ListarCategorias;
import com.jalralio.comandero.logic.LogicMenuComanda;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.GetArticulosEnPromocion;
import com.jalralio.comandero.modelo.GetDetallePromociones;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.ListaGruposGlobal;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.configuracionGlobal.ConfiguracionGlobal;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.modulos.dialogoLista.DialogoLista;
import com.jalralio.comandero.modulos.dialogoPromociones.SelectPromo;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentMenu extends Fragment implements View.OnClickListener,
        Peticiones.MainViewList, Peticiones.MainViewObject, Peticiones.MainViewBoolean {
    /**
     * Shared state holder; the comanda list, price list, currency, permissions and promotion
     * lookup tables all live here.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Article whose promotions are being queried; set by consultarPromosEnArticulo and read when
     * the getPromociones reply or the confirmation dialog arrives.
     */
    private static ListarPlatillos objPlatilloPromo;
    /**
     * Selects which CalculosPromociones handler receives a getArticulosEnPromocion reply (0, 1 or
     * 2).
     */
    private static int tipoConsulta;
    /**
     * Promotion id sent with getArticulosEnPromocion and used as the cache key for its reply.
     */
    private static int promoId;
    /**
     * Live instance used by the static helpers; it is null between onStop and the next onResume or
     * onCreateView.
     */
    private static FragmentMenu fragmentMenu;
    private RelativeLayout btnFinalizar;
    private LinearLayout btnBack;
    private ImageView btnSeparador, btnMoneda, btnBuscar, btnCancelarB, btnGlobal;
    private ImageView btnLlevar, btnComentarioCmd;
    private EditText edtBuscar;
    private TextView tlbTituloGnrl, tlbTituloMesa, tvContPlatillos;
    private TextView tvTituloMenu;
    private int orientacion;
    /**
     * Begun in inicializarDatos and handed to the save/exit dialogs in regresarAtras.
     */
    private FragmentTransaction transaction;

    private FragmentFavoritos fragmentFavoritos;
    private FragmentAlimentos fragmentAlimentos;
    private FragmentBebidas fragmentBebidas;
    private FragmentCombos fragmentCombos;
    private FragmentOtros fragmentOtros;
    /**
     * Static so the static helpers (getTab, salir, cambioMoneda) can read the current tab index.
     */
    private static ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds items of a pending comanda restored for this table; validadPromos later merges them
     * into the global comanda.
     */
    private ArrayList<BaseComanda> listBaseComanda;
    private String origen;

    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    /**
     * Tab icons indexed by tab position; the order must match the fragments added in
     * inicializarTabs.
     */
    private final int[] TABICON = {R.mipmap.dep_favoritos, R.mipmap.dep_alimentos, R.mipmap.dep_bebidas, R.mipmap.dep_combos, R.mipmap.dep_otros};
    /**
     * Tab titles indexed by tab position; also matched case-insensitively against the "origen"
     * argument to pick the starting tab.
     */
    private final List<String> NOMBRE_DEP = Arrays.asList("Favoritos", "Alimentos", "Bebidas", "Categorías", "Otros");


    /**
     * Clears the static reference so static callers that check for null stop touching this
     * screen's views.
     */
    @Override
    public void onStop() {
        super.onStop();
        fragmentMenu = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this instance, since onStop nulls the reference while the fragment object
        // survives.
        fragmentMenu = this;
        // btnLlevar and btnComentarioCmd exist only in the landscape layout, so permission-based
        // visibility is refreshed only there.
        if (VARGLOBAL.getVista().equals("FragmentContentMenu") && orientacion == Configuration.ORIENTATION_LANDSCAPE) {
            if (MainActivity.getIsPermiso())
                verificarPermisos();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        fragmentMenu = this;
        orientacion = getResources().getConfiguration().orientation;

        // Without arguments the screen is treated as opened fresh ("inicio"); other values name a
        // tab to return to.
        origen = getArguments() != null ? getArguments().getString("origen") : "inicio";
        inicializarComponentes(rootView);


        // On a fresh start the five tab fragments are created and stored in the global list in tab
        // order 0 to 4; on recreation they are fetched back by those same indexes, so the order
        // and casts must stay in sync.
        if (savedInstanceState == null) {
            VARGLOBAL.setListFragmentMenu(new ArrayList<>());

            fragmentFavoritos = new FragmentFavoritos();
            fragmentAlimentos = new FragmentAlimentos();
            fragmentBebidas = new FragmentBebidas();
            fragmentCombos = new FragmentCombos();
            fragmentOtros = new FragmentOtros();

            VARGLOBAL.getListFragmentMenu().add(fragmentFavoritos);
            VARGLOBAL.getListFragmentMenu().add(fragmentAlimentos);
            VARGLOBAL.getListFragmentMenu().add(fragmentBebidas);
            VARGLOBAL.getListFragmentMenu().add(fragmentCombos);
            VARGLOBAL.getListFragmentMenu().add(fragmentOtros);

            inicializarTabs();
            // Promotions are loaded only for table orders or when delivery orders are permitted
            // promotions; the reply also triggers validadPromos.
            if (VARGLOBAL.getMyMesas() != null || VARGLOBAL.getPermisosComandero().isPromoPedidoDomicilio())
                consultarPromo("getDetallePromociones");
        } else {
            fragmentFavoritos = (FragmentFavoritos) VARGLOBAL.getListFragmentMenu().get(0);
            fragmentAlimentos = (FragmentAlimentos) VARGLOBAL.getListFragmentMenu().get(1);
            fragmentBebidas = (FragmentBebidas) VARGLOBAL.getListFragmentMenu().get(2);
            fragmentCombos = (FragmentCombos) VARGLOBAL.getListFragmentMenu().get(3);
            fragmentOtros = (FragmentOtros) VARGLOBAL.getListFragmentMenu().get(4);

            inicializarTabs();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current tab and whether a search is active.
        outState.putInt("vista", viewPager.getCurrentItem());
        outState.putBoolean("isBusqueda", btnCancelarB != null && btnCancelarB.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs only on the first creation from "inicio": table orders get charge lines for their
        // tables, delivery orders get the delivery-service article and price list.
        if (VARGLOBAL.getMyMesas() != null && savedInstanceState == null && origen.equals("inicio")) {
            // In a group of tables, every table with no tiempo and a positive costo adds its own
            // charge line; a single table is checked alone.
            if (VARGLOBAL.getMyMesas().getListMesasGrupo().size() > 1) {
                for (MesasTotalesMsr mesa : VARGLOBAL.getMyMesas().getListMesasGrupo()) {
                    if (mesa.getTiempo() == null && mesa.getCosto().doubleValue() > 0.0) {
                        agregarPlatilloMesa(mesa);
                    }
                }
            } else {
                if (VARGLOBAL.getMyMesas().getTiempo() == null && VARGLOBAL.getMyMesas().getCosto().doubleValue() > 0.0)
                    agregarPlatilloMesa(VARGLOBAL.getMyMesas());
            }
            // agregarPlatilloMesa does not refresh the counter, so it is refreshed once after all
            // charge lines are added.
            actualizarContador(false);
        } else if (savedInstanceState == null && origen.equals("inicio")) {
            // A chosen delivery service sets the price list and may add its extra article as a
            // required line.
            if (VARGLOBAL.getIdServicioEntrega() != null) {
                VARGLOBAL.setNumPrecio(VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega()).getPrecio());
                ListarPlatillos platillo = VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega()).getExtraArticulo();
                if (platillo != null) {
                    try {
                        // Cloned so the comanda entry does not share the object held in the
                        // service list; on failure the original is used.
                        platillo = platillo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    BasePlatillo objBasePlatillo = new IMPFactory().crearPlatilloBase(platillo, -1).getBasePlatillo();
                    VARGLOBAL.getListBaseComanda().add(objBasePlatillo);
                    // Tags the first comanda entry as "servRequerido"; regresarAtras treats a
                    // comanda holding only that entry as empty.
                    VARGLOBAL.getListBaseComanda().get(0).setTipoPlatillo("servRequerido");
                }
            } else {
                VARGLOBAL.setNumPrecio(VARGLOBAL.getNumPrecioPredeterminado());
            }
        }
    }


    /**
     * Finds views for the current orientation: portrait has the title bar and back button,
     * landscape has the takeaway, comment and global-settings buttons, so the fields of the other
     * layout stay null.
     */
    public void inicializarComponentes(View rootView) {
        btnFinalizar = rootView.findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener(this);
        tvContPlatillos = rootView.findViewById(R.id.tvContPlatillos);
        if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
            tlbTituloGnrl = rootView.findViewById(R.id.tlbTituloGnrl);
            tlbTituloMesa = rootView.findViewById(R.id.tlbTituloMesa);
            btnBack = rootView.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(this);
        } else {
            btnLlevar = rootView.findViewById(R.id.btnLlevar);
            btnComentarioCmd = rootView.findViewById(R.id.btnComentario);

            btnGlobal = rootView.findViewById(R.id.btnGlobal);
            btnComentarioCmd.setOnClickListener(this);
            btnLlevar.setOnClickListener(this);
            btnGlobal.setOnClickListener(this);
            // A non-empty comanda comment shows the filled comment icon.
            if (!VARGLOBAL.getComentarioComanda().equals(""))
                btnComentarioCmd.setImageResource(R.mipmap.comentario);
            btnLlevar.setImageResource(VARGLOBAL.isComandaPedido() ? R.mipmap.pedido : R.mipmap.pedido_gris);
            verificarPermisos();
            // The finish button's colour reflects the saved preference for showing the
            // selected-items list.
            btnFinalizar.setBackground(getResources().getDrawable(MySharedPreferences.getInstance().isVerListaPlatillosSelect()
                    ? R.drawable.boton_redondo_azul
                    : R.drawable.boton_redondo_gris));
        }
        tvTituloMenu = rootView.findViewById(R.id.tvTituloMenu);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        btnMoneda = rootView.findViewById(R.id.btnMoneda);
        btnSeparador = rootView.findViewById(R.id.btnSeparador);
        btnBuscar = rootView.findViewById(R.id.btnBuscar);
        btnCancelarB = rootView.findViewById(R.id.btnCancelarB);
        edtBuscar = rootView.findViewById(R.id.edtBuscar);
        btnBuscar.setOnClickListener(this);
        btnCancelarB.setOnClickListener(this);
        btnMoneda.setOnClickListener(this);
        btnSeparador.setOnClickListener(this);
        // Pressing the keyboard's Done action runs the same search as the search button; returning
        // false lets the default handling continue.
        edtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buscar();
                }
                return false;
            }
        });

        // Runs after the views are found because it writes to the title and counter views.
        inicializarDatos();
    }

    /**
     * Resets combo and promotion-group counters, sets the price list and restores a pending
     * comanda saved for the current table.
     */
    public void inicializarDatos() {
        transaction = getActivity().getSupportFragmentManager().beginTransaction();

        VARGLOBAL.setNumCombo(0);
        VARGLOBAL.setIdGrupoProm(0);
        listBaseComanda = new ArrayList<>();
        if (VARGLOBAL.getMyMesas() != null) {
            if (orientacion == Configuration.ORIENTATION_PORTRAIT)
                tlbTituloMesa.setText(VARGLOBAL.getMyMesas().getNombre());
            // A price list of -1 means none chosen yet: grouped tables (grupoMesa > 0) use the
            // table's own price, otherwise the default price list.
            if (VARGLOBAL.getNumPrecio() == -1)
                VARGLOBAL.setNumPrecio(VARGLOBAL.getMyMesas().getGrupoMesa() > 0 ? VARGLOBAL.getMyMesas().getPrecio() : VARGLOBAL.getNumPrecioPredeterminado());
            // Only the first pending comanda whose table id matches is restored, and it is removed
            // from the pending list.
            if (origen.equals("inicio") && VARGLOBAL.getListComandaEspera().size() > 0) {
                int index = 0;
                for (ComandaEspera comandaEspera : VARGLOBAL.getListComandaEspera()) {
                    if (comandaEspera.getIdMesa().equals(VARGLOBAL.getMyMesas().getMesId())) {
                        VARGLOBAL.setComentarioComanda(comandaEspera.getComentario());
                        listBaseComanda = comandaEspera.getListaComanda();
                        if (VARGLOBAL.getClienteEnvio() == null) {
                            VARGLOBAL.setClienteEnvio(comandaEspera.getCliente());
                        }
                        // Status values other than 0, 3 and 5 count as occupied; an occupied table
                        // keeps the current currency and price list and only warns if the pending
                        // comanda used different ones.
                        boolean estaOcupada = VARGLOBAL.getMyMesas().getStatus() != 0 && VARGLOBAL.getMyMesas().getStatus() != 3 && VARGLOBAL.getMyMesas().getStatus() != 5;
                        if (estaOcupada) {
                            if (VARGLOBAL.getIdMoneda() != comandaEspera.getMoneda()) {
                                final String messagedg = getString(R.string.info_moneda) + VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getMoneda() + ").";
                                METODOS_GENERALES.dlgAdvertencia("Advertencia", messagedg, getActivity(), 0);
                            } else if (VARGLOBAL.getNumPrecio() != comandaEspera.getNumPrecio()) {
                                final String messagedg = getString(R.string.info_precio) + VARGLOBAL.getNumPrecio() + ").";
                                METODOS_GENERALES.dlgAdvertencia("Advertencia", messagedg, getActivity(), 0);
                            }
                        } else {
                            // A free table adopts the pending comanda's currency (unless it is -1)
                            // and price list.
                            if (comandaEspera.getMoneda() != -1)
                                VARGLOBAL.setIdMoneda(comandaEspera.getMoneda());
                            VARGLOBAL.setNumPrecio(comandaEspera.getNumPrecio());
                        }
                        // Removing during the for-each is followed immediately by break, so the
                        // iterator is not advanced after the change.
                        VARGLOBAL.getListComandaEspera().remove(index);
                        break;
                    }
                    index++;
                }
            }
        } else {
            // Without a table the screen is a delivery order, so the table title is hidden in
            // portrait.
            if (orientacion == Configuration.ORIENTATION_PORTRAIT) {
                tlbTituloMesa.setVisibility(View.GONE);
                tlbTituloGnrl.setText("Pedido a Domicilio");
            }
        }
        actualizarContador(false);
    }


    public static int getTab() {
        return viewPager.getCurrentItem();
    }

    /**
     * Swaps the stored fragment for a tab index; objFragment must be of the class for that index
     * or the cast throws. Needs fragmentMenu to be set.
     */
    public static void setFragment(Fragment objFragment, int tab) {
        switch (tab) {
            case 0:
                fragmentMenu.fragmentFavoritos = (FragmentFavoritos) objFragment;
                break;
            case 1:
                fragmentMenu.fragmentAlimentos = (FragmentAlimentos) objFragment;
                break;
            case 2:
                fragmentMenu.fragmentBebidas = (FragmentBebidas) objFragment;
                break;
            case 3:
                fragmentMenu.fragmentCombos = (FragmentCombos) objFragment;
                break;
            case 4:
                fragmentMenu.fragmentOtros = (FragmentOtros) objFragment;
                break;
        }
    }

    /**
     * Builds the pager adapter with the five tabs in fixed order, giving each non-favourites tab
     * its categories from getCategorias.
     */
    public void inicializarTabs() {
        final AdapterTabs adapter = new AdapterTabs(getChildFragmentManager());
        adapter.addFrag(fragmentFavoritos);

        fragmentAlimentos.setParametros(getCategorias("ALIMENTOS"));
        adapter.addFrag(fragmentAlimentos);

        fragmentBebidas.setParametros(getCategorias("BEBIDAS"));
        adapter.addFrag(fragmentBebidas);

        fragmentCombos.setParametros(getCategorias("COMBOS"));
        adapter.addFrag(fragmentCombos);

        fragmentOtros.setParametros(getCategorias("OTROS"));
        adapter.addFrag(fragmentOtros);

        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all five pages alive, so the fragment references stay valid when
        // switching tabs.
        viewPager.setOffscreenPageLimit(4);
        // A non-"inicio" origen, such as a lower-cased tab title sent from the summary screen,
        // reopens that tab; "resCombo" opens the Categorías tab (index 3).
        if (!origen.equals("inicio")) {
            for (int i = 0; i < NOMBRE_DEP.size(); i++) {
                if (NOMBRE_DEP.get(i).toUpperCase().equals(origen.toUpperCase())) {
                    viewPager.setCurrentItem(i);
                    cambiarTituloMenu(NOMBRE_DEP.get(i));
                    break;
                } else if (NOMBRE_DEP.get(i).toLowerCase().equals("categorías") && origen.equals("resCombo")) {
                    viewPager.setCurrentItem(i);
                    cambiarTituloMenu(NOMBRE_DEP.get(i));
                    break;
                }
                cambiarTituloMenu(NOMBRE_DEP.get(0));
            }
        } else {
            viewPager.setCurrentItem(0);
            cambiarTituloMenu(NOMBRE_DEP.get(0));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                cambiarVistaListas(position);
                cambiarTituloMenu(NOMBRE_DEP.get(position));
                canselarBusqueda();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);

        // Replaces each tab's label with its TABICON image, indexed by tab position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ImageView imgView = new ImageView(getActivity());
            imgView.setPadding(10, 10, 10, 10);
            imgView.setImageResource(TABICON[i]);
            tabLayout.getTabAt(i).setCustomView(imgView);
        }
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                cambiarTituloMenu(NOMBRE_DEP.get(tab.getPosition()));
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                cambiarVistaListas(tab.getPosition());
                cambiarTituloMenu(NOMBRE_DEP.get(tab.getPosition()));
                canselarBusqueda();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come within R.integer.tiempoEspera ms of the previous tap; the
        // timestamp is shared globally, so it also debounces other screens using it.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if (v == btnBack) {
            ocultarTeclado();
            salir();
        } else if (v == btnFinalizar) {
            ocultarTeclado();
            // In landscape the finish button only toggles whether the selected-items list is
            // shown, refreshing every tab and switching the side panel.
            if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                MySharedPreferences.getInstance().setVerPlatillosSelect(!MySharedPreferences.getInstance().isVerListaPlatillosSelect());
                btnFinalizar.setBackground(getResources().getDrawable(MySharedPreferences.getInstance().isVerListaPlatillosSelect()
                        ? R.drawable.boton_redondo_azul
                        : R.drawable.boton_redondo_gris));
                fragmentFavoritos.actualizarVistaListaPlatillo(false);
                fragmentAlimentos.actualizarVistaListaPlatillo(false);
                fragmentBebidas.actualizarVistaListaPlatillo(false);
                fragmentCombos.actualizarVistaListaPlatillo(false);
                fragmentOtros.actualizarVistaListaPlatillo(false);
                FragmentContentMenu.mostrarFragment(1);
            } else {
                if (VARGLOBAL.getListBaseComanda().size() == 0) {
                    METODOS_GENERALES.mostrarToast("Comanda vacía", "short", getActivity());
                } else {
                    final Bundle bundle = new Bundle();
                    // The current tab title is passed lower-cased as origen so inicializarTabs can
                    // reopen the same tab on return.
                    bundle.putString("origen", tvTituloMenu.getText().toString().toLowerCase());
                    final Fragment fragmentMenuFinalizar = new FragmentResumenComanda();
                    fragmentMenuFinalizar.setArguments(bundle);
                    final FragmentTransaction fm2 = getFragmentManager().beginTransaction();
                    fm2.replace(R.id.fragmentsDos, fragmentMenuFinalizar);
                    fm2.addToBackStack("fragment_resumenComanda");
                    fm2.commit();
                    FragmentContentMenu.mostrarFragment(2);
                }
            }
        } else if (v == btnBuscar) {
            buscar();
        } else if (v == btnComentarioCmd) {
            ocultarTeclado();
            final Bundle bundle = new Bundle();
            bundle.putString("comentario", VARGLOBAL.getComentarioComanda());
            bundle.putString("origen", "comanda");
            final FragmentManager fm = getFragmentManager();
            final FragmentComentario fragmentComentario = new FragmentComentario();
            fragmentComentario.setArguments(bundle);
            fragmentComentario.show(fm, "fragment_platillomenu");
        } else if (v == btnLlevar) {
            // The takeaway toggle works only for table orders; it flips the global flag and
            // re-tags the existing items.
            if (VARGLOBAL.getMyMesas() != null) {
                ocultarTeclado();
                VARGLOBAL.setComandaPedido(!VARGLOBAL.isComandaPedido());
                btnLlevar.setImageResource(VARGLOBAL.isComandaPedido() ? R.mipmap.pedido : R.mipmap.pedido_gris);
                marcarComandaLlevar();
            }
        } else if (v == btnCancelarB) {
            canselarBusqueda();
        } else if (v == btnMoneda) {
            ocultarTeclado();
            if (VARGLOBAL.getPermisos().getComandero().isCambiarMoneda()) {
                verificarCambioMoneda();
            } else {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", "No tienes permiso para realizar esta acción.", getActivity(), 0);
            }
        } else if (v == btnSeparador) {
            ocultarTeclado();
            // A separator is added only after at least one item and never directly after another
            // separator.
            int posUltimo = VARGLOBAL.getListBaseComanda().size();
            if (posUltimo > 0) {
                boolean isSeparadorRepetido = VARGLOBAL.getListBaseComanda().get(posUltimo - 1).getTipoPlatillo().equals("separador");
                if (!isSeparadorRepetido) {
                    agregarSeparadorBase();
                    if (orientacion == Configuration.ORIENTATION_PORTRAIT)
                        METODOS_GENERALES.mostrarToast("Se agrego un separador", "short", getActivity());
                }
            }

        } else if (v == btnGlobal) {
            ocultarTeclado();
            // Proceeds only when FragmentContentMenu.validarComanda(false) returns a positive
            // value, then offers the editable global groups or warns that none exist.
            if (FragmentContentMenu.validarComanda(false) > 0) {
                ArrayList<ListaGruposGlobal> listGrupos = new LogicMenuComanda().getGruposGlobalesBase();
                if (listGrupos.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("listGrupos", listGrupos);
                    ConfiguracionGlobal dialogo = new ConfiguracionGlobal();
                    dialogo.setArguments(bundle);
                    dialogo.show(getFragmentManager(), "configuracion_global");
                } else {
                    METODOS_GENERALES.dlgAdvertencia("Advertencia", "Ninguno de los platillos se pueden modificar", getActivity(), 0);
                }
            }
        }
    }

    /**
     * Applies the comanda's takeaway flag to existing entries: promotions pass it to their inner
     * items, dishes and combos set it on themselves, and combos also on both inner dish lists;
     * other entry types are left alone.
     */
    public void marcarComandaLlevar() {
        if (VARGLOBAL.getListBaseComanda().size() > 0) {
            for (BaseComanda base : VARGLOBAL.getListBaseComanda()) {
                if (base.getTipoPlatillo().equals("promocion")) {
                    for (BaseComanda basePromo : ((BasePromo) base).getListPromos()) {
                        basePromo.setPedido(VARGLOBAL.isComandaPedido());
                    }
                } else if (base.getTipoPlatillo().equals("platillo") || base.getTipoPlatillo().equals("combo")) {
                    base.setPedido(VARGLOBAL.isComandaPedido());
                    if (base instanceof BaseCombo) {
                        BaseCombo baseCombo = (BaseCombo) base;
                        for (BaseData data : baseCombo.getListPlatillos()) {
                            data.setPedido(VARGLOBAL.isComandaPedido());
                        }
                        for (BaseData data : baseCombo.getListPlatillosGrupo()) {
                            data.setPedido(VARGLOBAL.isComandaPedido());
                        }
                    }
                }
            }
            FragmentResumenComanda.actualizarLista();
        }
    }


    /**
     * Filters articles by text, ignoring case and accents, and excluding articles that require
     * weighing, then shows the result in tab dep. Example: "cafe" matches "Café" because both
     * become "cafe" after cleanString.
     */
    public void buscarPlatillo(int dep, String busqueda) {
        ArrayList<ListarPlatillos> platFiltrado = new ArrayList<>();
        ArrayList<ListarPlatillos> listPlatillos = new ArrayList<>();
        // Empty text takes the full list of tab dep, so the filter keeps everything not weighed.
        if (busqueda.equals("")) {
            switch (dep) {
                case 0:
                    listPlatillos = fragmentFavoritos.getPlatillos();
                    break;
                case 1:
                    listPlatillos = fragmentAlimentos.getPlatillos();
                    break;
                case 2:
                    listPlatillos = fragmentBebidas.getPlatillos();
                    break;
                case 3:
                    listPlatillos = fragmentCombos.getPlatillos();
                    break;
                case 4:
                    listPlatillos = fragmentOtros.getPlatillos();
                    break;
            }
        } else {
            // Con texto se busca sobre los platillos de todas las categorías
            listPlatillos.addAll(fragmentCombos.getPlatillos());
        }
        try {
            String cadena = cleanString(busqueda.toLowerCase());
            for (ListarPlatillos plat : listPlatillos) {
                if (cleanString(plat.getDescripcion().toLowerCase()).contains(cadena) && !plat.isRequerirPeso()) {
                    platFiltrado.add(plat);
                }
            }
        } catch (Exception ex) {
            Log.e("Error", "Buscador: " + ex);
        }
        // Search mode is entered for any search except the empty one on favourites, which is how
        // the favourites list is rebuilt.
        if (dep != 0 || !busqueda.equals("")) {
            btnBuscar.setVisibility(View.GONE);
            edtBuscar.setEnabled(orientacion != Configuration.ORIENTATION_PORTRAIT);
            btnCancelarB.setVisibility(View.VISIBLE);
        }

        switch (dep) {
            case 0:
                fragmentFavoritos.setListaBusqueda(platFiltrado, busqueda.equals(""));
                break;
            case 1:
                fragmentAlimentos.setListaBusqueda(platFiltrado);
                break;
            case 2:
                fragmentBebidas.setListaBusqueda(platFiltrado);
                break;
            case 3:
                fragmentCombos.setListaBusqueda(platFiltrado);
                break;
            case 4:
                fragmentOtros.setListaBusqueda(platFiltrado);
                break;
        }
    }

    /**
     * Leaves search mode and restores the current tab's normal view; favourites are rebuilt only
     * if they hold items. Needs fragmentMenu to be set.
     */
    public static void canselarBusqueda() {
        if (fragmentMenu.fragmentFavoritos.getPlatillos().size() > 0 || viewPager.getCurrentItem() > 0) {
            fragmentMenu.cambiarVistaListas(viewPager.getCurrentItem());
        }
        fragmentMenu.btnBuscar.setVisibility(View.VISIBLE);
        fragmentMenu.btnCancelarB.setVisibility(View.GONE);
        fragmentMenu.edtBuscar.setText("");
        fragmentMenu.edtBuscar.setEnabled(true);
        ocultarTeclado();
    }

    /**
     * Favourites have no category view, so they are rebuilt through an empty search; the other
     * tabs return to their category list.
     */
    public void cambiarVistaListas(int dep) {
        switch (dep) {
            case 0:
                buscarPlatillo(0, "");
                break;
            case 1:
                fragmentAlimentos.cambiarVistaLista(true);
                break;
            case 2:
                fragmentBebidas.cambiarVistaLista(true);
                break;
            case 3:
                fragmentCombos.cambiarVistaLista(true);
                break;
            case 4:
                fragmentOtros.cambiarVistaLista(true);
                break;
        }
    }

    /**
     * NFD splits accented letters into base letter plus combining mark, and the regex removes the
     * marks, e.g. "ñ" becomes "n".
     */
    public String cleanString(String string) {
        return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    /**
     * COMBOS gathers the categories of every department; OTROS gathers those of departments other
     * than ALIMENTOS, BEBIDAS and COMBOS; any other name returns the first matching department's
     * list as obtained, or null when none matches.
     */
    public ArrayList<ListarCategorias> getCategorias(String departamento) {
        ArrayList<ListarCategorias> listCategorias;
        if (departamento.equals("COMBOS")) {
            listCategorias = new ArrayList<>();
            for (int i = 0; i < VARGLOBAL.getMyListas().getArrayListGetData().size(); i++) {
                listCategorias.addAll(VARGLOBAL.getMyListas().getArrayListGetData().get(i).getCategorias());
            }
        } else if (departamento.equals("OTROS")) {
            listCategorias = new ArrayList<>();
            for (int i = 0; i < VARGLOBAL.getMyListas().getArrayListGetData().size(); i++) {
                final String dep = VARGLOBAL.getMyListas().getArrayListGetData().get(i).getDepartamento();
                if (!dep.equals("ALIMENTOS") && !dep.equals("BEBIDAS") && !dep.equals("COMBOS"))
                    listCategorias.addAll(VARGLOBAL.getMyListas().getArrayListGetData().get(i).getCategorias());
            }
        } else {
            for (int i = 0; i < VARGLOBAL.getMyListas().getArrayListGetData().size(); i++) {
                if (VARGLOBAL.getMyListas().getArrayListGetData().get(i).getDepartamento().equals(departamento)) {
                    listCategorias = VARGLOBAL.getMyListas().getArrayListGetData().get(i).getCategorias();
                    return listCategorias;
                }
            }
            listCategorias = null;
        }
        return listCategorias;
    }

    public static void cambiarTituloMenu(String titulo) {
        fragmentMenu.tvTituloMenu.setText(titulo);
    }

    /**
     * In landscape the button toggles the search field: opening it only clears and focuses it,
     * while closing it runs the search with its text. In portrait it always searches with the
     * current text.
     */
    public void buscar() {
        ocultarTeclado();
        boolean isBuscarTeclado = false;
        if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
            if (edtBuscar.getVisibility() == View.VISIBLE) {
                edtBuscar.setVisibility(View.GONE);
            } else {
                edtBuscar.setVisibility(View.VISIBLE);
                edtBuscar.setFocusable(true);
                edtBuscar.setText("");
                isBuscarTeclado = true;
            }
        }

        if (!isBuscarTeclado) {
            buscarPlatillo(viewPager.getCurrentItem(), edtBuscar.getText().toString());
        }
    }


    /**
     * Needs fragmentMenu to be set; it dereferences it without a null check.
     */
    public static void ocultarTeclado() {
        fragmentMenu.METODOS_GENERALES.ocultraTeclado(fragmentMenu.getActivity(), fragmentMenu.edtBuscar);
    }

    /**
     * Saves the comanda comment and switches the icon between empty and filled; btnComentarioCmd
     * exists only in landscape.
     */
    public static void setcomentario(String comentario) {
        VARGLOBAL.setComentarioComanda(comentario);
        fragmentMenu.btnComentarioCmd.setImageResource(comentario.equals("") ? R.mipmap.comentario_gris : R.mipmap.comentario);
    }

    /**
     * Back action: inside a category's articles it returns to that tab's category list; at a
     * category list or on favourites it leaves the menu.
     */
    public static void salir() {
        switch (viewPager.getCurrentItem()) {
            case 1:
                if (!fragmentMenu.fragmentAlimentos.getIsCategoria()) {
                    fragmentMenu.fragmentAlimentos.cambiarVistaLista(true);
                    cambiarTituloMenu(fragmentMenu.NOMBRE_DEP.get(viewPager.getCurrentItem()));
                } else
                    regresarAtras();
                break;
            case 2:
                if (!fragmentMenu.fragmentBebidas.getIsCategoria()) {
                    fragmentMenu.fragmentBebidas.cambiarVistaLista(true);
                    cambiarTituloMenu(fragmentMenu.NOMBRE_DEP.get(viewPager.getCurrentItem()));
                } else
                    regresarAtras();
                break;
            case 3:
                if (!fragmentMenu.fragmentCombos.getIsCategoria()) {
                    fragmentMenu.fragmentCombos.cambiarVistaLista(true);
                    cambiarTituloMenu(fragmentMenu.NOMBRE_DEP.get(viewPager.getCurrentItem()));
                } else
                    regresarAtras();
                break;
            case 4:
                if (!fragmentMenu.fragmentOtros.getIsCategoria()) {
                    fragmentMenu.fragmentOtros.cambiarVistaLista(true);
                    cambiarTituloMenu(fragmentMenu.NOMBRE_DEP.get(viewPager.getCurrentItem()));
                } else
                    regresarAtras();
                break;
            default:
                regresarAtras();
                break;
        }
    }


    /**
     * Counts table-time lines because they do not count as user-added items: a table comanda with
     * only such lines goes straight back to the zones, otherwise the save dialog appears. Example:
     * two mesaTiempo lines give 2 - 2 = 0, so no dialog.
     */
    private static void regresarAtras() {
        int contMesaTiempo = 0;
        for (BaseComanda base : VARGLOBAL.getListBaseComanda()) {
            if (base.getTipoPlatillo().equals("mesaTiempo")) {
                contMesaTiempo = contMesaTiempo + 1;
            }
        }
        if (VARGLOBAL.getMyMesas() != null) {
            if (VARGLOBAL.getListBaseComanda().size() > 0 && (VARGLOBAL.getListBaseComanda().size() - contMesaTiempo) > 0) {
                fragmentMenu.METODOS_GENERALES.dialogoGuardarComanda(fragmentMenu.getActivity(), fragmentMenu.transaction);
            } else {
                FragmentContentMenu.startIntent(new FragmentZonasMesas(), "fragment_zonas_mesas");
            }
        } else {
            // A delivery comanda that is empty or holds only the required service line is cleared
            // and returns to the delivery screen; anything more asks before leaving.
            if (VARGLOBAL.getListBaseComanda().size() > 1 || (VARGLOBAL.getListBaseComanda().size() == 1 && !VARGLOBAL.getListBaseComanda().get(0).getTipoPlatillo().equals("servRequerido"))) {
                fragmentMenu.METODOS_GENERALES.dialogoSalirPedido(fragmentMenu.getActivity(), fragmentMenu.transaction);
            } else {
                VARGLOBAL.setListBaseComanda(new ArrayList<>());
                Bundle bundle = new Bundle();
                bundle.putString("origen", "inicio");
                Fragment fragmentPedidoDomicilio = new PedidoEnvio();
                fragmentPedidoDomicilio.setArguments(bundle);
                FragmentContentMenu.startIntent(fragmentPedidoDomicilio, "fragment_content_envios_pedidos");

            }
        }
    }

    /**
     * Shows takeaway and comment buttons by permission; both exist only in the landscape layout,
     * so it must not run in portrait.
     */
    public static void verificarPermisos() {
        if (VARGLOBAL.getPermisos().getComandero().isPedido()) {
            fragmentMenu.btnLlevar.setVisibility(View.VISIBLE);
        } else {
            fragmentMenu.btnLlevar.setVisibility(View.GONE);
        }
        if (VARGLOBAL.getPermisos().getComandero().isComentario()) {
            fragmentMenu.btnComentarioCmd.setVisibility(View.VISIBLE);
        } else {
            fragmentMenu.btnComentarioCmd.setVisibility(View.GONE);
        }
    }


    /**
     * Only the visible tab's prices are refreshed here, plus the summary list.
     */
    public static void cambioMoneda() {
        switch (viewPager.getCurrentItem()) {
            case 0:
                fragmentMenu.fragmentFavoritos.actualizarMoneda();
                break;
            case 1:
                fragmentMenu.fragmentAlimentos.actualizarMoneda();
                break;
            case 2:
                fragmentMenu.fragmentBebidas.actualizarMoneda();
                break;
            case 3:
                fragmentMenu.fragmentCombos.actualizarMoneda();
                break;
            case 4:
                fragmentMenu.fragmentOtros.actualizarMoneda();
                break;
        }
        FragmentResumenComanda.actualizarLista();
    }

    /**
     * Grouped tables ask the server "puedeCambiarMoneda" first and open the currency dialog from
     * setDataToBoolean; other orders open it directly.
     */
    public void verificarCambioMoneda() {
        boolean isDialogo = true;
        if (VARGLOBAL.getMyMesas() != null && VARGLOBAL.getMyMesas().getGrupoMesa() > 0) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Moneda...");
            CallWS callWS = new CallWS(getActivity());
            Presentador presentador = new Presentador(this::setDataToBoolean, callWS);
            presentador.requestBooleanFromServer(new ObjectPeticion(VARGLOBAL.getMyMesas().getGrupoMesa(), "puedeCambiarMoneda", getActivity()), "puedeCambiarMoneda");
            isDialogo = false;
        }
        if (isDialogo) {
            final Bundle bundle = new Bundle();
            bundle.putString("origen", "moneda");
            DialogoLista dialogo = new DialogoLista();
            dialogo.setArguments(bundle);
            dialogo.show(getFragmentManager(), "cambiar_moneda");
        }
    }

    @Override
    public void setDataToBoolean(Boolean respuesta, String status, String from) {
        if (status.equals("200")) {
            if (respuesta) {
                final Bundle bundle = new Bundle();
                bundle.putString("origen", "moneda");
                DialogoLista dialogo = new DialogoLista();
                dialogo.setArguments(bundle);
                dialogo.show(getFragmentManager(), "cambiar_moneda");
            } else {
                METODOS_GENERALES.dlgAdvertencia("Advertencia", getResources().getString(R.string.no_cambio_moneda), getActivity(), 0);
            }
        } else {
            METODOS_GENERALES.mostrarToast("Error al consultar Monedas", "short", getActivity());
        }
        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    /**
     * Returns true when promotions apply to this order type and the article, its category or its
     * department is flagged in the promotion maps; SparseBooleanArray.get gives false for ids not
     * present. Any ingredient that requires weighing rules the article out.
     */
    public static boolean tienePromo(ListarPlatillos objPlatillo) {
        boolean isPromo = false;
        if ((VARGLOBAL.getMyMesas() != null || VARGLOBAL.getPermisosComandero().isPromoPedidoDomicilio())) {
            if (objPlatillo.getIngredientes().size() > 0) {
                for (ListarIngredientes ingrediente : objPlatillo.getIngredientes()) {
                    if (ingrediente.isRequierePeso())
                        return false;
                }
                isPromo = VARGLOBAL.getListArticuloPromo().get(objPlatillo.getArtId()) ||
                        VARGLOBAL.getListCatePromo().get(objPlatillo.getCatId()) ||
                        VARGLOBAL.getListDepaPromo().get(objPlatillo.getDepId());
            } else
                isPromo = VARGLOBAL.getListArticuloPromo().get(objPlatillo.getArtId()) ||
                        VARGLOBAL.getListCatePromo().get(objPlatillo.getCatId()) ||
                        VARGLOBAL.getListDepaPromo().get(objPlatillo.getDepId());
        }
        return isPromo;
    }

    /**
     * A category counts as promoted only if it or its department is flagged and at least one of
     * its articles passes tienePromo.
     */
    public static boolean tienePromoCat(ListarCategorias objCategoria) {
        boolean isPromo = false;
        if (VARGLOBAL.getMyMesas() != null || VARGLOBAL.getPermisosComandero().isPromoPedidoDomicilio()) {
            if ((VARGLOBAL.getListCatePromo().get(objCategoria.getCatId()) ||
                    VARGLOBAL.getListDepaPromo().get(objCategoria.getDepId()))) {
                int contPlatillos = 0;
                for (ListarPlatillos platillo : objCategoria.getArticulos()) {
                    if (tienePromo(platillo))
                        contPlatillos++;
                }
                if (contPlatillos != 0)
                    isPromo = true;
            }
        }
        return isPromo;
    }

    /**
     * Safe to call while the screen is stopped: it does nothing when fragmentMenu is null. The
     * badge is hidden for an empty comanda.
     */
    public static void actualizarContador(boolean isNotificarResumen) {
        if (fragmentMenu != null) {
            fragmentMenu.tvContPlatillos.setText("" + getNumPlatillos());
            fragmentMenu.tvContPlatillos.setVisibility(VARGLOBAL.getListBaseComanda().size() > 0 ? View.VISIBLE : View.GONE);
            if (isNotificarResumen)
                FragmentResumenComanda.actualizarLista();
        }
    }

    /**
     * Bulk (granel) items count as 1, others by quantity, promotions by their inner items, service
     * and table-time lines as 1, separators as 0. Example: dish x2, bulk item, promotion with
     * items x1 and x3, service line gives 2 + 1 + 4 + 1 = 8.
     */
    public static int getNumPlatillos() {
        int contador = 0;
        for (BaseComanda base : VARGLOBAL.getListBaseComanda()) {
            if (base.getTipoPlatillo().equals("platillo") || base.getTipoPlatillo().equals("combo")) {
                contador += base.isGranel() ? 1 : base.getCantidad().intValue();
            } else if (base.getTipoPlatillo().equals("promocion")) {
                for (BaseComanda mixto : ((BasePromo) base).getListPromos()) {
                    contador += mixto.isGranel() ? 1 : mixto.getCantidad().intValue();
                }
            } else if (base.getTipoPlatillo().equals("servRequerido") || base.getTipoPlatillo().equals("mesaTiempo")) {
                contador += 1;
            }

        }
        return contador;
    }

    /**
     * Same rule as tienePromo but for a comanda entry; the weighed-ingredient exclusion is checked
     * only for BasePlatillo entries.
     */
    public static boolean tienePromoBase(BaseComanda base) {
        boolean isPromo = false;
        if (VARGLOBAL.getMyMesas() != null || VARGLOBAL.getPermisosComandero().isPromoPedidoDomicilio()) {
            if (base instanceof BasePlatillo) {
                BasePlatillo basePlatillo = (BasePlatillo) base;
                if (basePlatillo.getListIngredientes().size() > 0) {
                    for (ListarIngredientes ingrediente : basePlatillo.getListIngredientes()) {
                        if (ingrediente.isRequierePeso())
                            return false;
                    }
                }
            }
            isPromo = VARGLOBAL.getListArticuloPromo().get((int) base.getIdArticulo()) ||
                    VARGLOBAL.getListCatePromo().get(base.getCatId()) ||
                    VARGLOBAL.getListDepaPromo().get(base.getDepId());
        }
        return isPromo;
    }

    /**
     * Stores the article before the request because consultarPromo and the reply read it from the
     * static field.
     */
    public static void consultarPromosEnArticulo(ListarPlatillos platillo) {
        objPlatilloPromo = platillo;
        fragmentMenu.consultarPromo("getPromociones");
    }

    /**
     * Stores the promotion id and the reply route (0, 1 or 2) before sending, since
     * setDataToObject reads both fields.
     */
    public static void consultarPlatillosPromo(int idPromocion, int origen) {
        promoId = idPromocion;
        tipoConsulta = origen;
        fragmentMenu.consultarPromo("getArticulosEnPromocion");
    }


    /**
     * Shows one of four dialogs: 1 asks to apply a single promotion; 2, 3 and 4 offer to retry the
     * detail, article-promotion and promotion-article queries after a failed request. Screen
     * rotation is locked while it is open.
     */
    public void dialogoConfirmacion(GetPromociones.Promos objPromocion, int dialogo) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogo_confirmacion, null);
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, getActivity());

        final LinearLayout btnAceptar = (LinearLayout) view.findViewById(R.id.btnAceptar);
        final LinearLayout btnCancelar = (LinearLayout) view.findViewById(R.id.btnCancelar);

        final TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        final TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
        final ImageView ivDialogo = (ImageView) view.findViewById(R.id.ivDialogo);

        if (dialogo == 1) {
            tvInfo.setText("¿Quieres aplicar la promoción " + objPromocion.getNombre() + " ?");
            tvTitulo.setText("Promoción");
            ivDialogo.setImageDrawable(getResources().getDrawable(R.mipmap.promo));
        } else if (dialogo == 2) {
            tvInfo.setText("¿Deseas consultar las promociones nuevamente?");
            tvTitulo.setText("Error de conexión");
            ivDialogo.setImageDrawable(getResources().getDrawable(R.drawable.desconocido));
        } else if (dialogo == 3) {
            tvInfo.setText("¿Deseas consultar las promociones disponibles para el platillo nuevamente?");
            tvTitulo.setText("Error de conexión");
            ivDialogo.setImageDrawable(getResources().getDrawable(R.drawable.desconocido));
        } else if (dialogo == 4) {
            tvInfo.setText("¿Deseas consultar los platillos disponibles de la promoción nuevamente?");
            tvTitulo.setText("Error de conexión");
            ivDialogo.setImageDrawable(getResources().getDrawable(R.drawable.desconocido));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancellable, so one of the two buttons always runs and decides the rotation lock and
        // the follow-up.
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(
                    new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogo == 1) {
                    CalculosPromociones.setPromo(objPromocion, objPlatilloPromo, getFragmentManager());
                    // Promotions of type artRed or mixto keep the rotation locked after being
                    // applied.
                    if (!objPromocion.isArtRed() && !objPromocion.isMixto()) {
                        METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    }
                } else if (dialogo == 2) {
                    // Retrying the detail query unlocks first; retries 3 and 4 re-send using the
                    // stored objPlatilloPromo or promoId.
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                    consultarPromo("getDetallePromociones");
                } else if (dialogo == 3) {
                    consultarPromo("getPromociones");
                } else if (dialogo == 4) {
                    consultarPromo("getArticulosEnPromocion");
                }
                alertDialog.cancel();
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining a promotion or a retry adds the article without promotion; a combo is
                // added empty and its editor is opened on the last comanda position, where it was
                // just appended.
                if (dialogo == 1 || dialogo == 3 || dialogo == 4) {
                    if (!objPlatilloPromo.isCombo()) {
                        agregarPlatilloBase(objPlatilloPromo, -1);
                    } else {
                        agregarComboVacio(objPlatilloPromo);
                        Bundle bundle = new Bundle();
                        bundle.putInt("opcSelect", VARGLOBAL.getListBaseComanda().size() - 1);
                        bundle.putString("origen", "platilloMenu");
                        AddCombos addComboNuevo = new AddCombos();
                        addComboNuevo.setArguments(bundle);
                        addComboNuevo.show(getFragmentManager(), "fragment_platillomenu");
                    }
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                } else if (dialogo == 2) {
                    // Giving up on the detail query still merges pending items, with the promotion
                    // maps as they stand.
                    validadPromos();
                    METODOS_GENERALES.bloquearDesbloquearRotacion(1, getActivity());
                }
                alertDialog.cancel();
            }
        });
    }

    /**
     * Sends one of three promotion requests; "getDetallePromociones" replies to
     * setDataToArrayList, the other two to setDataToObject. Unknown names send nothing.
     */
    public void consultarPromo(String de) {
        CallWS callWS;
        if (de.equals("getDetallePromociones")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Promociones...");
            callWS = new CallWS(getActivity());
            Presentador presentador = new Presentador((Peticiones.MainViewList) this::setDataToArrayList, callWS);
            presentador.requestArrayListFromServer(new ObjectPeticion(null, "getDetallePromociones", getActivity()), "getDetallePromociones");
        } else if (de.equals("getArticulosEnPromocion")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Platillos...");
            callWS = new CallWS(getActivity());
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            presentador.requestObjectFromServer(new ObjectPeticion(promoId, "getArticulosEnPromocion", getActivity()), "getArticulosEnPromocion");
        } else if (de.equals("getPromociones")) {
            METODOS_GENERALES.progressCircularStar(getActivity(), "Consultando Promociones...");
            callWS = new CallWS(getActivity());
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
            // Requires objPlatilloPromo to be set, as consultarPromosEnArticulo does.
            presentador.requestObjectFromServer(new ObjectPeticion(objPlatilloPromo.getArtId(), "getPromociones", getActivity()), "getPromociones");
        }
    }

    /**
     * Appends the pending items from inicializarDatos to the global comanda, keeping promotion
     * entries whose promotion is still in the current detail map and replacing the others with
     * what eliminarPromocinesBaseGuardada returns.
     */
    public void validadPromos() {
        ArrayList<BaseComanda> listBaseValidadas = new ArrayList<>();
        for (BaseComanda objBase : listBaseComanda) {
            if (objBase.getTipoPlatillo().equals("promocion")) {
                if (VARGLOBAL.getListDetallesPromos().get(((BasePromo) objBase).getPromoSelect().getProId()) != null) {
                    listBaseValidadas.add(objBase);
                } else {
                    listBaseValidadas.addAll(CalculosPromociones.eliminarPromocinesBaseGuardada(objBase));
                }
            } else {
                listBaseValidadas.add(objBase);
            }
        }
        VARGLOBAL.getListBaseComanda().addAll((ArrayList) listBaseValidadas.clone());
        actualizarContador(true);
    }

    @Override
    public void setDataToObject(String respuesta, String status, String from) {
        Gson gson = new Gson();
        if (status.equals("200")) {
            if (from.equals("getArticulosEnPromocion")) {
                final GetArticulosEnPromocion getArticulosEnPromocion = gson.fromJson(respuesta, new TypeToken<GetArticulosEnPromocion>() {
                }.getType());
                // Caches the parsed articles under promoId before handing them to the handler
                // chosen by tipoConsulta.
                VARGLOBAL.getListArticulosEnPromo().put(promoId, getArticulosEnPromocion);
                switch (tipoConsulta) {
                    case 0:
                        CalculosPromociones.seleccionarPlatillos(getArticulosEnPromocion);
                        break;
                    case 1:
                        CalculosPromociones.seleccionarReqBase(getArticulosEnPromocion);
                        break;
                    case 2:
                        CalculosPromociones.seleccionarArtCambioBase(getArticulosEnPromocion);
                        break;
                }
                METODOS_GENERALES.progressCircularStop(getActivity());
            } else if (from.equals("getPromociones")) {
                final GetPromociones objPromociones = gson.fromJson(respuesta, new TypeToken<GetPromociones>() {
                }.getType());
                // Exactly one promotion goes straight to a yes/no dialog; any other count opens
                // the promotion picker.
                if (objPromociones.getPromos().size() == 1) {
                    dialogoConfirmacion(objPromociones.getPromos().get(0), 1);
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("platillo", objPlatilloPromo);
                    bundle.putParcelable("promos", objPromociones);
                    bundle.putString("origen", "menu");
                    SelectPromo selectPromo = new SelectPromo();
                    selectPromo.setArguments(bundle);
                    selectPromo.show(getFragmentManager(), "select_promo");
                }
                METODOS_GENERALES.dialogoProgressCircularStop();
            }
        } else {
            METODOS_GENERALES.progressCircularStop(getActivity());
            if (from.equals("getPromociones"))
                dialogoConfirmacion(null, 3);
            else if (from.equals("getArticulosEnPromocion"))
                dialogoConfirmacion(null, 4);
        }
    }


    @Override
    public void setDataToArrayList(String respuesta, String status, String from) {
        Gson gson = new Gson();
        Log.e("El status es", "El sigueinte " + status);
        if (status.equals("200")) {
            final ArrayList<GetDetallePromociones> detallePromociones = gson.fromJson(respuesta, new TypeToken<ArrayList<GetDetallePromociones>>() {
            }.getType());
            VARGLOBAL.setListDetallesPromos(new SparseArray<>());
            VARGLOBAL.setListArticuloPromo(new SparseBooleanArray());
            VARGLOBAL.setListCatePromo(new SparseBooleanArray());
            VARGLOBAL.setListDepaPromo(new SparseBooleanArray());
            if (detallePromociones.size() > 0) {
                for (GetDetallePromociones objPromo : detallePromociones) {
                    if (objPromo.getTipo() == 1 && CalculosPromociones.isHorarioPromoValido(objPromo)) {
                        VARGLOBAL.getListDetallesPromos().put(objPromo.getProId(), objPromo);
                    }
                    if (objPromo.getArtId() != -1 && objPromo.getTipo() == 1 && CalculosPromociones.isHorarioPromoValido(objPromo)) {
                        VARGLOBAL.getListArticuloPromo().put(objPromo.getArtId(), true);
                    }
                    if (objPromo.getCatId() != -1 && objPromo.getTipo() == 1 && CalculosPromociones.isHorarioPromoValido(objPromo)) {
                        VARGLOBAL.getListCatePromo().put(objPromo.getCatId(), true);
                    }
                    if (objPromo.getDepId() != -1 && objPromo.getTipo() == 1 && CalculosPromociones.isHorarioPromoValido(objPromo)) {
                        VARGLOBAL.getListDepaPromo().put(objPromo.getDepId(), true);
                    }
                }
            }
            // Pending items are merged only after the maps are rebuilt, then the favourites tab is
            // shown and refreshed with promotion markers.
            validadPromos();
            viewPager.setCurrentItem(0);
            if (fragmentFavoritos.getPlatillos().size() > 0)
                buscarPlatillo(0, "");
        } else {
            // On failure the retry dialog decides whether to query again or merge pending items as
            // they are.
            dialogoConfirmacion(null, 2);
        }
        METODOS_GENERALES.progressCircularStop(getActivity());
    }

    /**
     * Builds the comanda entry with IMPFactory, appends it and refreshes the counter and summary.
     */
    public static void agregarPlatilloBase(ListarPlatillos objPlatillo, Integer indexPlatilo) {
        BasePlatillo objBasePlatillo = new IMPFactory().crearPlatilloBase(objPlatillo, indexPlatilo).getBasePlatillo();
        VARGLOBAL.getListBaseComanda().add(objBasePlatillo);
        actualizarContador(true);
    }

    public static void agregarComboVacio(ListarPlatillos objPlatillo) {
        final BaseCombo baseCombo = new IMPFactory().crearComboVacio(objPlatillo).getBaseCombo();
        VARGLOBAL.getListBaseComanda().add(baseCombo);
        actualizarContador(true);
    }

    /**
     * Does not refresh the counter; callers update it after adding all table lines.
     */
    public static void agregarPlatilloMesa(MesasTotalesMsr mesa) {
        final BasePlatillo objBasePlatillo = new IMPFactory().crearPlatilloMesa(mesa).getBasePlatillo();
        VARGLOBAL.getListBaseComanda().add(objBasePlatillo);
    }

    public static void agregarSeparadorBase() {
        final BasePlatillo baseCombo = new IMPFactory().crearSeparadorBase().getBasePlatillo();
        VARGLOBAL.getListBaseComanda().add(baseCombo);
        actualizarContador(true);
    }

    public static void addPlatilloComandaBase(BaseComanda baseComanda) {
        // The position is recorded before appending, so it equals the index of the new entry; the
        // promotion position is reset to -1.
        VARGLOBAL.setPosPlatilloResumen(VARGLOBAL.getListBaseComanda().size());
        VARGLOBAL.setPosPtlPromoRes(-1);
        VARGLOBAL.getListBaseComanda().add(baseComanda);
    }
}
