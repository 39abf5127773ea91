/*
 * Adapts a fixed list of already-inflated page views to a ViewPager, where page 0 holds order
 * columns and page 1 holds shipment columns. mostrarPedidos and mostrarEnvios look up each page's
 * RecyclerViews and create their adapters, so they must run before setListPedidos, setListEnvios
 * or the cambiarStatus methods, which use those fields. Each incoming list is split by its numeric
 * status into per-column lists that are handed to the adapters. In portrait, status buttons act as
 * tabs that show one column at a time and also accept drops; in landscape those buttons are never
 * looked up. All clicks go through one debounced onClick that updates the chosen filter or status
 * and repaints.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Envios;
import com.jalralio.comandero.modelo.ListarPedidos;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropEnvios.ListAdapterEnv;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos.ListAdapterP;
import com.jalralio.comandero.modulos.pedidosYEnvios.DragDropPedidos.ListenerPedidos;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class ViewPagerPedidosEnvios extends PagerAdapter implements View.OnClickListener {

    /**
     * Set by instantiateItem and overwritten by mostrarPedidos and mostrarEnvios before their
     * lookups, so it holds whichever page was touched last.
     */
    private View view;
    private TextView btnTodosP, btnLocalP, btnForaneoP, btnEnvPendiente, btnEnvEnviado, btnEnvEntregado,
            btnEsperaP, btnPreparadoP, btnCobrarP, btnPreparacionP;
    /**
     * opcFiltroP is the order filter button (1 all, 2 local, 3 foráneo); opcStatusP and
     * opcStatusEnv pick the column shown in portrait and use the same status codes as the lists
     * they select. opcStatusEnv starts at 0, the pending column.
     */
    public int opcFiltroP, opcStatusEnv, opcStatusP;
    private Activity activity;
    /**
     * Singleton that stores the last click time used by the double-tap guard in onClick.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Page views in pager order; index 0 must be the orders layout and index 1 the shipments
     * layout, because the mostrar methods read them by those positions.
     */
    private ArrayList<View> myListView;
    private FragmentManager fragmentManager;
    public ListenerPedidos listenerP;
    private LinearLayout llCobrar;
    private RecyclerView rvPendiente, rvEnviado, rvEntregado, rvCobrar, rvEspera, rvPreparado, rvPreparacion;
    private ListAdapterEnv adapterEnvPendiente, adapterEnvEnviado, adapterEnvEntregado;
    ListAdapterP adapterPEspera, adapterPPreparacion, adapterPPreparado, adapterPCobrar;
    private ArrayList<Envios> listPendiente, listEnviado, listEntregado;
    /**
     * These start empty and are replaced with new instances on every setListPedidos call rather
     * than cleared.
     */
    ArrayList <ListarPedidos> listEspera = new ArrayList<>(),
            listPreparacion = new ArrayList<>(),
            listPreparado = new ArrayList<>(),
            listCobrar = new ArrayList<>();

    public ViewPagerPedidosEnvios(Activity activity, ArrayList<View> myListView, FragmentManager fragmentManager, ListenerPedidos listenerP) {
        this.activity = activity;
        this.myListView = myListView;
        this.fragmentManager = fragmentManager;
        this.listenerP = listenerP;
        // The order filter starts at "all", matching the first branch of cambiarBotonesP.
        opcFiltroP = 1;
    }

    /**
     * Pages are not inflated here; the prebuilt view at the position is attached and itself
     * returned as the page key, which is why isViewFromObject compares by identity.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        view = myListView.get(position);
        container.addView(view);
        return view;
    }

    /**
     * Only detaches the view; it stays in myListView, so a later instantiateItem reattaches the
     * same instance with its adapters intact.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return myListView.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Wires page 0: filter buttons first, then the four order columns, each with an adapter given
     * its status code, and in portrait the tab buttons. Must run before setListPedidos, which
     * dereferences these adapters.
     */
    public void mostrarPedidos() {

        this.view = myListView.get(0);

        btnTodosP = view.findViewById(R.id.btnTodo);
        btnLocalP = view.findViewById(R.id.btnLocal);
        btnForaneoP = view.findViewById(R.id.btnForaneo);

        btnTodosP.setOnClickListener(this);
        btnForaneoP.setOnClickListener(this);
        btnLocalP.setOnClickListener(this);
        // Paints the default filter, asks the listener to refresh orders and sets the shown column
        // to espera (2); this happens before the RecyclerViews below are looked up.
        cambiarBotonesP();

        //Configuracion RECYCLE VIEW ESPERA
        rvEspera = view.findViewById(R.id.rvEspera);
        rvEspera.setLayoutManager(new LinearLayoutManager(activity));
        // The last argument is the column's status code (2 espera, 6 preparación, 1 preparado, 4
        // cobrar), the same codes setListPedidos sorts by; the drag listener comes from the
        // adapter, so items dropped on the column are handled by it.
        adapterPEspera = new ListAdapterP(activity, fragmentManager, listenerP, 2);
        rvEspera.setAdapter(adapterPEspera);
        rvEspera.setOnDragListener(adapterPEspera.getDragInstance());

        //Configuracion RECYCLE VIEW PREPARACION
        rvPreparacion = view.findViewById(R.id.rvPreparacion);
        rvPreparacion.setLayoutManager(new LinearLayoutManager(activity));
        adapterPPreparacion = new ListAdapterP(activity, fragmentManager, listenerP, 6);
        rvPreparacion.setAdapter(adapterPPreparacion);
        rvPreparacion.setOnDragListener(adapterPPreparacion.getDragInstance());

        //Configuracion RECYCLE VIEW PREPARADO
        rvPreparado = view.findViewById(R.id.rvPreparado);
        rvPreparado.setLayoutManager(new LinearLayoutManager(activity));
        adapterPPreparado = new ListAdapterP(activity, fragmentManager, listenerP, 1);
        rvPreparado.setAdapter(adapterPPreparado);
        rvPreparado.setOnDragListener(adapterPPreparado.getDragInstance());

        //Configuracion RECYCLE VIEW COBRAR
        llCobrar = view.findViewById(R.id.llCobrar);
        rvCobrar = view.findViewById(R.id.rvCobrar);
        rvCobrar.setLayoutManager(new LinearLayoutManager(activity));
        adapterPCobrar = new ListAdapterP(activity, fragmentManager, listenerP, 4);
        rvCobrar.setAdapter(adapterPCobrar);

        // Tab buttons exist only in the portrait layout; in landscape they stay null, so
        // cambiarStatusP and cambiarStatusEnv are reached only in portrait or from these buttons'
        // own clicks.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            btnEsperaP = view.findViewById(R.id.btnEsperaP);
            btnPreparacionP = view.findViewById(R.id.btnPreparacionP);
            btnPreparadoP = view.findViewById(R.id.btnPreparadoP);
            btnCobrarP = view.findViewById(R.id.btnCobrarP);

            // A drag released over a tab button is handled by the same listener as its column, so
            // items can be moved into a column that is currently hidden.
            btnEsperaP.setOnDragListener(adapterPEspera.getDragInstance());
            btnPreparacionP.setOnDragListener(adapterPPreparacion.getDragInstance());
            btnPreparadoP.setOnDragListener(adapterPPreparado.getDragInstance());

            btnEsperaP.setOnClickListener(this);
            btnPreparacionP.setOnClickListener(this);
            btnPreparadoP.setOnClickListener(this);
            btnCobrarP.setOnClickListener(this);
        }

    }

    /**
     * Rebuilds the four order lists from scratch and hands each to its adapter; orders whose
     * status group is not 1, 2, 4 or 6 land in no column. Example: groups 2, 2, 4 and 5 give
     * espera two items and cobrar one, and the 5 is dropped.
     */
    public void setListPedidos(ArrayList<ListarPedidos> listPedidos){

        listEspera = new ArrayList<>();
        listPreparacion = new ArrayList<>();
        listPreparado = new ArrayList<>();
        listCobrar = new ArrayList<>();

        for(ListarPedidos enviosP: listPedidos){

            switch (enviosP.getStatusGrupo()){
                case 1:
                    listPreparado.add(enviosP);
                    break;
                case 2:
                    listEspera.add(enviosP);
                    break;
                case 4:
                    listCobrar.add(enviosP);
                    break;
                case 6:
                    listPreparacion.add(enviosP);
                    break;
            }
        }

        adapterPEspera.setmDataSet(listEspera);
        adapterPPreparacion.setmDataSet(listPreparacion);
        adapterPPreparado.setmDataSet(listPreparado);
        adapterPCobrar.setmDataSet(listCobrar);

        // The charge column shows only when it has items: in portrait by hiding its tab button, in
        // landscape by hiding the whole block. In the example above cobrar holds one order, so it
        // stays visible.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            btnCobrarP.setVisibility(listCobrar.size() > 0 ? View.VISIBLE : View.GONE);
            // Reapplies the chosen tab so that the column just refilled is the one on screen.
            cambiarStatusP();
        }else{
            llCobrar.setVisibility(listCobrar.size() > 0 ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Translates the button number into the code passed onward, swapping the last two: Local (2)
     * returns 3, Foráneo (3) returns 2, and anything else, including the default 1, returns 1.
     */
    public int getOpcFiltroP() {

        switch (opcFiltroP){
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Only stores the code; nothing is repainted until cambiarStatusP runs, which in portrait
     * happens on the next setListPedidos.
     */
    public void setStarusP(int opcStatusP){
        this.opcStatusP = opcStatusP;
    }

    /**
     * Greys all three filter buttons, then highlights the one matching opcFiltroP; portrait and
     * landscape use different drawable pairs. A value outside 1 to 3 leaves all three grey.
     */
    public void cambiarBotonesP(){

        btnTodosP.setTextColor(activity.getResources().getColor(R.color.gris_texto_obscuro));
        btnLocalP.setTextColor(activity.getResources().getColor(R.color.gris_texto_obscuro));
        btnForaneoP.setTextColor(activity.getResources().getColor(R.color.gris_texto_obscuro));

        int orient = activity.getResources().getConfiguration().orientation;
        btnTodosP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_gris_claro : R.drawable.boton_redondo_gris));
        btnLocalP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_gris_claro : R.drawable.boton_redondo_gris));
        btnForaneoP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_gris_claro : R.drawable.boton_redondo_gris));

        switch (opcFiltroP) {
            case 1:
                btnTodosP.setTextColor(Color.parseColor("#FFFFFF"));
                btnTodosP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_azul : R.drawable.boton_redondo_azul));
                break;
            case 2:
                btnLocalP.setTextColor(Color.parseColor("#FFFFFF"));
                btnLocalP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_azul : R.drawable.boton_redondo_azul));
                break;
            case 3:
                btnForaneoP.setTextColor(Color.parseColor("#FFFFFF"));
                btnForaneoP.setBackground(activity.getDrawable(orient == Configuration.ORIENTATION_PORTRAIT ? R.drawable.boton_azul : R.drawable.boton_redondo_azul));
                break;
        }

        // Reloads orders for the new filter through the listener; the shown column then falls back
        // to espera (2), which takes effect on the next cambiarStatusP.
        listenerP.actualizarPedidos();

        opcStatusP = 2;
    }

    /**
     * Hides all four columns and greys all four tabs, then reveals the column and colours the tab
     * that match opcStatusP; any other value leaves every column hidden. Needs the portrait-only
     * buttons, so it must not run in landscape.
     */
    public void cambiarStatusP(){

        rvEspera.setVisibility(View.GONE);
        rvPreparacion.setVisibility(View.GONE);
        rvPreparado.setVisibility(View.GONE);
        rvCobrar.setVisibility(View.GONE);

        btnEsperaP.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));
        btnPreparadoP.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));
        btnPreparacionP.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));
        btnCobrarP.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));

        switch (opcStatusP){
            case 1:
                rvPreparado.setVisibility(View.VISIBLE);
                btnPreparadoP.setBackground(activity.getResources().getDrawable(R.drawable.boton_pedido_preparado));
                break;
            case 2:
                rvEspera.setVisibility(View.VISIBLE);
                btnEsperaP.setBackground(activity.getResources().getDrawable(R.drawable.boton_pedido_espera));
                break;
            case 4:
                rvCobrar.setVisibility(View.VISIBLE);
                btnCobrarP.setBackground(activity.getResources().getDrawable(R.drawable.boton_pedido_cobrar));
                break;
            case 6:
                rvPreparacion.setVisibility(View.VISIBLE);
                btnPreparacionP.setBackground(activity.getResources().getDrawable(R.drawable.boton_pedido_preparacion));
                break;
        }
    }

    /**
     * One listener serves every button on both pages; identity comparison picks the branch, and
     * the codes written are the ones cambiarStatusP, cambiarStatusEnv and getOpcFiltroP switch on.
     */
    @Override
    public void onClick(View view) {

        //para evitar pulsación doble de botones
        if ((SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime()) < activity.getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        // Clicks arriving sooner than the tiempoEspera resource after the last accepted one are
        // ignored. The timestamp lives in the shared singleton, so any other code reading it is
        // debounced against this click too. Example: with a wait of 500, a tap 300 ms after the
        // previous one is dropped.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        if(view == btnTodosP){
            opcFiltroP = 1;
            cambiarBotonesP();
        }else if(view == btnLocalP){
            opcFiltroP = 2;
            cambiarBotonesP();
        }else if(view == btnForaneoP){
            opcFiltroP = 3;
            cambiarBotonesP();
        }else if(view == btnEsperaP){
            opcStatusP = 2;
            cambiarStatusP();
        }else if(view == btnPreparacionP){
            opcStatusP = 6;
            cambiarStatusP();
        }else if(view == btnPreparadoP){
            opcStatusP = 1;
            cambiarStatusP();
        }else if(view == btnCobrarP){
            opcStatusP = 4;
            cambiarStatusP();
        }else if(view == btnEnvPendiente){
            opcStatusEnv = 0;
            cambiarStatusEnv();
        }else if(view == btnEnvEnviado){
            opcStatusEnv = 2;
            cambiarStatusEnv();
        }else if(view == btnEnvEntregado){
            opcStatusEnv = 1;
            cambiarStatusEnv();
        }
    }

    /**
     * Wires page 1 the same way as mostrarPedidos: three shipment columns, each with its own
     * adapter and drag target, plus tab buttons in portrait. The refresh request comes first,
     * before the adapters below exist.
     */
    public void mostrarEnvios() {

        this.view = myListView.get(1);

        cambiarBotonesEnv();

        //Configuracion RECYCLE VIEW PENDIENTE
        rvPendiente = view.findViewById(R.id.rvPendiente);
        rvPendiente.setLayoutManager(new LinearLayoutManager(activity));
        adapterEnvPendiente = new ListAdapterEnv(activity, listenerP, fragmentManager);
        rvPendiente.setAdapter(adapterEnvPendiente);
        rvPendiente.setOnDragListener(adapterEnvPendiente.getDragInstance());

        //Configuracion RECYCLE VIEW ENVIADO
        rvEnviado = view.findViewById(R.id.rvEnviado);
        rvEnviado.setLayoutManager(new LinearLayoutManager(activity));
        adapterEnvEnviado = new ListAdapterEnv(activity,listenerP, fragmentManager);
        rvEnviado.setAdapter(adapterEnvEnviado);
        rvEnviado.setOnDragListener(adapterEnvEnviado.getDragInstance());

        //Configuracion RECYCLE VIEW ENTREGADO
        rvEntregado = view.findViewById(R.id.rvEntregado);
        rvEntregado.setLayoutManager(new LinearLayoutManager(activity));
        adapterEnvEntregado = new ListAdapterEnv(activity, listenerP, fragmentManager);
        rvEntregado.setAdapter(adapterEnvEntregado);
        rvEntregado.setOnDragListener(adapterEnvEntregado.getDragInstance());

        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            btnEnvPendiente = view.findViewById(R.id.btnEnvPendiente);
            btnEnvEnviado = view.findViewById(R.id.btnEnvEnviado);
            btnEnvEntregado = view.findViewById(R.id.btnEnvEntregado);

            btnEnvEnviado.setOnClickListener(this);
            btnEnvPendiente.setOnClickListener(this);
            btnEnvEntregado.setOnClickListener(this);

            btnEnvPendiente.setOnDragListener(adapterEnvPendiente.getDragInstance());
            btnEnvEnviado.setOnDragListener(adapterEnvEnviado.getDragInstance());
            btnEnvEntregado.setOnDragListener(adapterEnvEntregado.getDragInstance());
        }

    }

    /**
     * Shipments have no filter buttons, so this only asks the listener to reload them.
     */
    public void cambiarBotonesEnv(){
        listenerP.actualizarEnvios();
    }

    /**
     * Shipments always use filter code 4, whatever the order filter is.
     */
    public int getOpcFiltroEnv(){
        return 4;
    }

    /**
     * Stores the column code without repainting; cambiarStatusEnv applies it on the next
     * setListEnvios in portrait.
     */
    public void setStarusEnv(int opcStatusEnv){
        this.opcStatusEnv = opcStatusEnv;
    }

    /**
     * Rebuilds the three shipment lists from the status field: 0 pendiente, 1 entregado, 2
     * enviado, and any other status is dropped. Example: statuses 0, 2, 2 leave entregado empty
     * and give enviado two items.
     */
    public void setListEnvios(ArrayList<Envios> listEnvios) {

        listPendiente = new ArrayList<>();
        listEnviado = new ArrayList<>();
        listEntregado = new ArrayList<>();

        for (Envios enviosP : listEnvios) {

            switch (enviosP.getStatus()) {
                case 0:
                    listPendiente.add(enviosP);
                    break;
                case 1:
                    listEntregado.add(enviosP);
                    break;
                case 2:
                    listEnviado.add(enviosP);
                    break;
            }
        }

        adapterEnvPendiente.setmDataSet(listPendiente);
        adapterEnvEnviado.setmDataSet(listEnviado);
        adapterEnvEntregado.setmDataSet(listEntregado);

        // Landscape never changes column visibility here, so only portrait needs the tab state
        // reapplied.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cambiarStatusEnv();
        }

    }

    /**
     * Same hide-all-then-show-one pattern as cambiarStatusP, keyed by opcStatusEnv; a code other
     * than 0, 1 or 2 leaves all shipment columns hidden. Uses the portrait-only buttons.
     */
    public void cambiarStatusEnv() {

        rvEntregado.setVisibility(View.GONE);
        rvEnviado.setVisibility(View.GONE);
        rvPendiente.setVisibility(View.GONE);

        btnEnvEnviado.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));
        btnEnvPendiente.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));
        btnEnvEntregado.setBackground(activity.getDrawable(R.drawable.boton_gris_claro));

        switch (opcStatusEnv){
            case 0:
                rvPendiente.setVisibility(View.VISIBLE);
                btnEnvPendiente.setBackground(activity.getResources().getDrawable(R.drawable.boton_envio_pendiente));
                break;
            case 1:
                rvEntregado.setVisibility(View.VISIBLE);
                btnEnvEntregado.setBackground(activity.getResources().getDrawable(R.drawable.boton_envio_entregado));
                break;
            case 2:
                rvEnviado.setVisibility(View.VISIBLE);
                btnEnvEnviado.setBackground(activity.getResources().getDrawable(R.drawable.boton_envio_enviado));
                break;
        }
    }
}
