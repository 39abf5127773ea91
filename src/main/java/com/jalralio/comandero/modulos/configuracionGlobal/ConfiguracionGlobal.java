/*
 * A full-screen dialog for applying one set of changes to many order entries at once. It shows a
 * horizontal strip of groups passed in the "listGrupos" argument and a two-page pager, with
 * ingredients on page 0 and preparations on page 1, for the selected group. On accept it walks
 * every entry of that group in the shared order list, applies the group's ingredient quantities,
 * preparation and optional comment, refreshes the summary and dismisses. The comment and its icon
 * are static so the static setComentario can update them from outside this instance. The dialog
 * reference in VariablesGlobales is set when the dialog is built and cleared on the back, cancel
 * and accept paths.
 */
package com.jalralio.comandero.modulos.configuracionGlobal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListaGruposGlobal;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.PreparacionGlobal;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.modulos.resumenComanda.FragmentResumenComanda;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class ConfiguracionGlobal extends DialogFragment implements View.OnClickListener{

    /**
     * Shared singleton that holds the open dialog reference, the order list edited by
     * guardarCambio and the permissions used for the default ingredient maximum.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private RecyclerView rvGrupos;
    private LinearLayout btnAceptar,btnCancelar,btnIngredientes,btnPreparaciones;

    private ViewPager viewPager;
    /**
     * Static so that setComentario, which has no instance, can change the icon; onDestroyView
     * nulls it to drop the destroyed view.
     */
    private static ImageView btnComentario;
    /**
     * An empty string means "no comment": the icon turns grey and guardarCambio leaves existing
     * dish comments untouched.
     */
    private static String comentario;
    private ArrayList<View> listPantallas;
    private ViewPagerConfiGlobal page;
    private TextView tvIngredientes,tvPreparaciones;
    /**
     * Index into myListGlobales of the selected group; page loading and guardarCambio both read
     * that group through it.
     */
    private int posSelect;
    private ArrayList<ListaGruposGlobal> myListGlobales;
    private AdapterGrupoGlobal adapterGrupoGlobal;

    public ConfiguracionGlobal() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // keep the keyboard hidden and pan the window when it shows
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Window window = dialog.getWindow();
        if (window != null) {
            // Wraps the window's existing callback in a UserInteractionAwareCallback, passing the
            // activity.
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one back press once, and returning true stops
                // the default back handling from running as well.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    VARGLOBAL.setDialog(null);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        //set the dialog in the global variable
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_theme);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog=getDialog();
        if (dialog != null) {
            // Forces the dialog window to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.configuracion_global,container,false);
        inicializarComponenetes(view);

        // A fresh start loads from the arguments. On recreation the saved bundle is applied in
        // onViewStateRestored instead, so the state is not loaded twice.
        if(savedInstanceState==null){
            comentario="";
            // The arguments must carry a non-empty group list, because inicializarTabs immediately
            // reads element posSelect, which is 0.
            myListGlobales=getArguments().getParcelableArrayList("listGrupos");
            posSelect=0;
            adapterGrupoGlobal.setmDataSet(myListGlobales,posSelect);
            inicializarTabs(0);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tab, comment, group list and selection so a recreated dialog rebuilds the same
        // screen; the list is stored under "listaGrupos", separate from the argument key.
        outState.putInt("posTab",viewPager.getCurrentItem());
        outState.putString("comentario",comentario);
        outState.putParcelableArrayList("listaGrupos",myListGlobales);
        outState.putInt("posSelect",posSelect);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The list and posSelect are restored before inicializarTabs, because it reads
        // myListGlobales.get(posSelect) to fill the first page.
        if(savedInstanceState!=null) {
            comentario=savedInstanceState.getString("comentario");
            btnComentario.setImageResource(comentario.equals("")?R.mipmap.comentario_gris:R.mipmap.comentario);

            myListGlobales=savedInstanceState.getParcelableArrayList("listaGrupos");

            posSelect=savedInstanceState.getInt("posSelect");
            adapterGrupoGlobal.setmDataSet(myListGlobales,posSelect);

            inicializarTabs(savedInstanceState.getInt("posTab"));


        }


    }

    /**
     * Creates the group adapter and wires every click. It must run before any setmDataSet or
     * inicializarTabs call, since both use adapterGrupoGlobal and the views bound here.
     */
    public void inicializarComponenetes(View view){
        viewPager=view.findViewById(R.id.vpOpciones);

        btnAceptar=view.findViewById(R.id.btnAceptar);
        btnCancelar=view.findViewById(R.id.btnCancelar);
        btnComentario=view.findViewById(R.id.btnComentario);
        btnIngredientes=view.findViewById(R.id.btnIngredientes);
        btnPreparaciones=view.findViewById(R.id.btnPreparaciones);
        tvIngredientes=view.findViewById(R.id.tvIngredientes);
        tvPreparaciones=view.findViewById(R.id.tvPreparaciones);

        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnComentario.setOnClickListener(this);
        btnIngredientes.setOnClickListener(this);
        btnPreparaciones.setOnClickListener(this);

        rvGrupos=view.findViewById(R.id.rvGrupos);
        rvGrupos.setHasFixedSize(true);
        LinearLayoutManager llm= new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        rvGrupos.setLayoutManager(llm);
        adapterGrupoGlobal=new AdapterGrupoGlobal(getActivity());
        rvGrupos.setAdapter(adapterGrupoGlobal);
        // Tapping a group makes it the selection, resets the comment so it does not carry over to
        // the new group, and returns to the ingredients page.
        rvGrupos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvGrupos ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                posSelect=position;
                comentario="";
                btnComentario.setImageResource(R.mipmap.comentario_gris);
                adapterGrupoGlobal.setOpSelect(posSelect);
                // If the pager is already on page 0, setCurrentItem fires no page change, so the
                // explicit cargarDatos is what reloads page 0 with the new group.
                viewPager.setCurrentItem(0);
                page.cargarDatos(0,myListGlobales.get(posSelect));
                cambiarOpcionesTab(0);

            }

            @Override public void onLongItemClick(View view, int position) {
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound buttons.
        if(v==btnAceptar){
            guardarCambio();
        }else if(v==btnCancelar){
            VARGLOBAL.setDialog(null);
            dismiss();
        }else if(v==btnComentario){

            // Opens the comment dialog with the current text and the origin "global".
            // setComentario is the static path by which the comment here gets updated.
            Bundle args = new Bundle();
            args.putString("comentario", comentario);
            args.putString("origen", "global");
            FragmentManager fragmentManager = getFragmentManager();
            FragmentComentario fragment = new FragmentComentario();
            fragment.setArguments(args);
            fragment.show(fragmentManager,"fragment_Comentario");
        }else if(v==btnIngredientes){
            // The tab buttons only move the pager; the page-change listener in inicializarTabs
            // loads the data and restyles the buttons.
            viewPager.setCurrentItem(0);
        }else if(v==btnPreparaciones){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Always stores the text, but updates the icon only while a view exists; after onDestroyView
     * btnComentario is null.
     */
    public static void setComentario(String acomentario){
        comentario=acomentario;
        if(btnComentario!=null) btnComentario.setImageResource(comentario.equals("")?R.mipmap.comentario_gris:R.mipmap.comentario);
    }

    @Override
    public void onDestroyView() {
        // Clears the static button only if it still belongs to this instance's view, so a button
        // bound by another instance is kept.
        if(getView()!=null && btnComentario==getView().findViewById(R.id.btnComentario)){
            btnComentario=null;
        }
        super.onDestroyView();
    }

    /**
     * Builds both pages from the same layout, with index 0 for ingredients and 1 for preparations,
     * and a new adapter each time. It runs once per view creation, from either onCreateView or
     * onViewStateRestored.
     */
    private void inicializarTabs(int tab){
        listPantallas=new ArrayList<>();

        // Inflated without a parent because the pager adapter attaches each page in
        // instantiateItem.
        View viewIngredientes= LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_conf_global, null);

        View viewPreparaciones= LayoutInflater.from(getActivity()).inflate(R.layout.view_pager_conf_global, null);

        listPantallas.add(viewIngredientes);
        listPantallas.add(viewPreparaciones);
        page=new ViewPagerConfiGlobal(getActivity(),listPantallas);
        viewPager.setAdapter(page);
        // The first page is loaded by hand: setCurrentItem runs before the listener is added, so
        // it never triggers onPageSelected.
        page.cargarDatos(tab,myListGlobales.get(posSelect));
        viewPager.setCurrentItem(tab);
        cambiarOpcionesTab(tab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection rebuilds that page's list from the currently selected
                // group.
                page.cargarDatos(position,myListGlobales.get(posSelect));
                cambiarOpcionesTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * An op of 0 highlights ingredients and 1 highlights preparations; any other value greys both
     * buttons.
     */
    public void cambiarOpcionesTab(int op){
        btnIngredientes.setBackground(getResources().getDrawable(op==0 ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        btnPreparaciones.setBackground(getResources().getDrawable(op==1 ? R.drawable.boton_azul : R.drawable.boton_gris_claro));
        tvIngredientes.setTextColor(getResources().getColor(op==0 ? R.color.blanco : R.color.gris_texto_lista));
        tvPreparaciones.setTextColor(getResources().getColor(op==1 ? R.color.blanco : R.color.gris_texto_lista));
    }

    /**
     * Applies changes to list entries posInicial through posFinal inclusive, so 2 and 4 touch
     * entries 2, 3 and 4. For a "promocion" entry each BasePlatillo inside the promo is changed;
     * for a "platillo" entry the dish itself is; other types are skipped.
     */
    public void guardarCambio(){
        int posInicial,posFinal;
        BaseComanda baseComanda;
        posInicial=myListGlobales.get(posSelect).getPosInicial();
        posFinal=myListGlobales.get(posSelect).getPosFinal();
        for (int g=posInicial;g<=posFinal;g++){
            baseComanda=VARGLOBAL.getListBaseComanda().get(g);
            if(baseComanda.getTipoPlatillo().equals("promocion")){
                BasePromo promo= (BasePromo) baseComanda;
                for (BaseComanda  item:promo.getListPromos()){
                    if(item instanceof BasePlatillo){
                        if(!comentario.equals("")) item.setComentario(comentario);
                        BasePlatillo platillo=(BasePlatillo)item;
                        modificarInsumos2(platillo);
                        mofificarPreparacion(platillo);
                    }

                }


            }else  if(baseComanda.getTipoPlatillo().equals("platillo")){
                BasePlatillo platillo= (BasePlatillo) baseComanda;
                if(!comentario.equals("")) platillo.setComentario(comentario);
                modificarInsumos2(platillo);
                mofificarPreparacion(platillo);
            }
        }
        // The global dialog reference is cleared and the summary is refreshed before dismissing,
        // so the summary shows the edited entries.
        VARGLOBAL.setDialog(null);
        FragmentResumenComanda.actualizarLista();
        dismiss();
    }

    /**
     * Ingredients are edited on clones and the dish gets the new list only at the end. A quantity
     * of -1 on a global ingredient means "leave unchanged". Only optional, non-weighed ingredients
     * change; meeting a matching weighed or required one ends the search for that global item.
     */
    public void modificarInsumos2(BasePlatillo platillo){
        ArrayList<ListarIngredientes> listIngredientes = new ArrayList<>(); //creo una lista temporal
        for(ListarIngredientes itemIngredientes:platillo.getListIngredientes()){ //recorro la lista original de ingredientes
            try {
                listIngredientes.add(itemIngredientes.clone());       // lleno la lista con una nueva lista donde el objeto es clonado y no por referencia
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        if(listIngredientes.size()>0){
            for(ListarIngredientes itemIGlobal:myListGlobales.get(posSelect).getLisIngredientesGlobal()){ //recorro la lista de los ingredientes modificados
                if(itemIGlobal.getCantidad()>-1){
                    for (ListarIngredientes itemIClone:listIngredientes){ // recorro la lista clonada de los ingedientes originales
                        if(itemIGlobal.getId()==itemIClone.getId()){
                            // A per-item maximum of -1 falls back to the permissions maximum, and
                            // the result is capped at the requested quantity. With a fallback of
                            // 5, a request of 3 gives 3 and a request of 8 gives 5.
                            int max=itemIClone.getMaximo()==-1? VARGLOBAL.getPermisosComandero().getMaximoInsumos():itemIClone.getMaximo();
                            max=itemIGlobal.getCantidad()<max?itemIGlobal.getCantidad():max;
                            if(!itemIClone.isRequierePeso()){
                                if(itemIClone.isOpcional()){
                                    // Group 0 means the ingredient stands alone. In any other
                                    // group the chosen ingredient gets the quantity and every
                                    // other clone in that group is set to 0, so one option per
                                    // group stays active.
                                    if(itemIGlobal.getGrupo()==0){
                                        itemIClone.setCantidad(max);
                                    }else {
                                        int grupo=itemIGlobal.getGrupo();
                                        for (ListarIngredientes itemClon:listIngredientes){
                                            if(itemClon.getGrupo()==grupo){
                                                if(itemClon.getId()==itemIGlobal.getId()){
                                                    itemClon.setCantidad(max);
                                                }else {
                                                    itemClon.setCantidad(0);
                                                }

                                            }
                                        }
                                    }
                                }else {
                                    break;
                                }

                            }else {
                                break;
                            }
                        }
                    }
                }

            }
        }
        // The list is replaced even when it was empty or nothing matched.
        platillo.setListIngredientes(listIngredientes);
    }

    /**
     * Only dishes with a preparation, meaning a value other than -1, are changed. For each
     * matching global preparation, the last option whose status is not -1 wins. For statuses [-1,
     * 1 with preId 7, -1] the dish gets 7. If every status is -1 the dish is left unchanged.
     */
    public void mofificarPreparacion(BasePlatillo platillo){
        if(platillo.getPreparacion()!=-1){
            for (PreparacionGlobal pgitem:myListGlobales.get(posSelect).getLisPreparacionesGlobal()){
                if(pgitem.getPrpId()==platillo.getPreparacion()){
                    int preId=0,estado=-1;
                    for (PreparacionGlobal.Preparacion prep:pgitem.getPreparaciones()){
                        if(prep.getStatus()!=-1){
                            estado=prep.getStatus();
                            preId=prep.getPreId();
                        }
                    }
                    // a status of 0 clears the preparation
                    if(estado!=-1){
                        preId=estado==0?-1:preId;
                        platillo.setMyPreparacion(preId);
                    }
                }

            }
        }
    }

}
