package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AdapterResumenCom extends RecyclerSwipeAdapter<AdapterResumenCom.ViewHolder> {
    // Únicas variables de referencia del adapter
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Static, so every instance and the static actualziarComentario share one list; building a new
     * adapter replaces it with an empty list.
     */
    private static ArrayList<BaseData> listaPlatilloBase;
    /**
     * Points at the most recently built adapter; actualziarComentario goes through it, so it is
     * null until the first adapter is built.
     */
    public static AdapterResumenCom adapterResumenCom;
    /**
     * Row index stored by the comment and take-away taps and read later by actualziarComentario;
     * it must still be a valid index when the comment comes back.
     */
    public static int opcSelect;

    private Activity context;
    private FragmentManager fragmentManager;

    /**
     * Time of the last accepted tap in elapsedRealtime ms; starting at 0 lets the first tap
     * through.
     */
    private long onClick;

    //***********************Referencia de Vista************************************************//
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvNomContent, tvCantidad, tvNom, tvIngredientes;
        public ImageView  ivLlevar, ivComenterio, ivEliminar;
        SwipeLayout swipeLayout;
        LinearLayout llPlatillo, btnLlevar, btnComentario, btnEliminar, llSwipe, llStatus,
                llExtraIngre, llCostoExtra;

        public ViewHolder(View view) {
            super(view);
            ivLlevar = view.findViewById(R.id.ivLlevar);
            btnLlevar = itemView.findViewById(R.id.btnLlevar);
            ivComenterio = itemView.findViewById(R.id.ivComenterio);
            btnComentario = itemView.findViewById(R.id.btnComentario);
            btnEliminar = itemView.findViewById(R.id.btnEliminar);
            llStatus = itemView.findViewById(R.id.llStatus);
            llExtraIngre = itemView.findViewById(R.id.llExtraIngre);
            llCostoExtra = itemView.findViewById(R.id.llCostoExtra);

            //referencia swipeView
            ivEliminar = view.findViewById(R.id.ivEliminar);
            tvNomContent = view.findViewById(R.id.tvNomPlatilloRC);
            tvCantidad = view.findViewById(R.id.tvCantidad);
            tvNom = view.findViewById(R.id.tvNom);
            tvIngredientes = view.findViewById(R.id.tvIngredientes);
            llPlatillo = itemView.findViewById(R.id.llPlatRC);
            llSwipe = itemView.findViewById(R.id.llSwipe);

            // referencia del swipe listview
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
        }
    }

    //***************************Métodos apdater************************************************//
    public AdapterResumenCom(Activity context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;

        // Resets the shared static list, dropping any list set through an earlier instance.
        listaPlatilloBase = new ArrayList<>();

        onClick = 0;

        adapterResumenCom = this;
    }
    // Obtenemos el dataSet
    public void setmDataSet(ArrayList<BaseData> mDataSet) {
        // Keeps the given list itself, not a copy, so later changes to it appear on the next
        // refresh.
        AdapterResumenCom.listaPlatilloBase = mDataSet;
        this.notifyDataSetChanged();
    }
    //Invoca al view_item para enlazar
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Infla el layout y asignación al ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_resumen_combo, parent, false);
        return new ViewHolder(view);
    }
    // Cargamos los datos
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final BaseData platillo = listaPlatilloBase.get(position);
        // Asigna valores en el adapter
        holder.tvNomContent.setText(platillo.getNombre());

        if(platillo.getTotalSelect().compareTo(BigDecimal.valueOf(0)) > 0){
            // Shows two decimals only when the value rounded up to cents has a nonzero fraction:
            // 0.333 shows "0.34", 2.000 shows "2". With scale 2 the text always contains a dot, so
            // index 1 exists.
            if(Integer.valueOf(platillo.getTotalSelect().setScale(2, BigDecimal.ROUND_UP).toString().split("\\.")[1]) > 0){
                holder.tvCantidad.setText(String.valueOf(platillo.getTotalSelect().setScale(2, BigDecimal.ROUND_UP)));
            }else {
                holder.tvCantidad.setText(String.valueOf(platillo.getTotalSelect().intValue()));
            }

            /* bloque para asignar nombre a botón de Eliminar cuando es platillo pedido general */
            holder.tvNom.setText("Cambiar");
            holder.tvNom.setTextColor(Color.parseColor("#FFFFFF"));
            holder.swipeLayout.setRightSwipeEnabled(true);
            holder.ivEliminar.setImageDrawable(context.getResources().getDrawable(R.mipmap.cambiar_pg_blanco));
            holder.btnEliminar.setBackground(context.getResources().getDrawable(R.drawable.boton_rojo));
            if(platillo.isOpcional()){
                holder.tvNom.setText("Eliminar");
                holder.ivEliminar.setImageDrawable(context.getResources().getDrawable(R.mipmap.eliminar));
            }

            // Rows with orden -5, or with a mezclador assigned, get no change/delete button.
            if(platillo.getOrden() == -5 || platillo.getIdMezclador() != -1){
                holder.btnEliminar.setVisibility(View.GONE);
            }else{
                holder.btnEliminar.setVisibility(View.VISIBLE);
            }

        }else{
            // A total of zero or less marks a row of the general group; its quantity comes from
            // getCantidad instead of getTotalSelect.

            holder.tvNom.setText("Separar");
            holder.tvNom.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            holder.ivEliminar.setImageDrawable(context.getResources().getDrawable(R.mipmap.separar_platillo));
            holder.btnEliminar.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_claro));

            //se aplica la cantidad general seleccionada.
            holder.tvCantidad.setText(String.valueOf(platillo.getCantidad().intValue()));

            //quita el bloque para eliminar si es sólo un platillo.
            if(platillo.getCantidad().intValue() == 1){
                holder.btnEliminar.setVisibility(View.GONE);
            }else{
                holder.btnEliminar.setVisibility(View.VISIBLE);
            }

            //indica si el platillo requiere pedir preparación y no tiene una asiganda.
            if(platillo.isRequerirPreparacion() && platillo.getMyPreparacion() == -1){
                holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
            }else{
                holder.llStatus.setBackgroundColor(Color.WHITE);
            }
        }

        /* **************** Bloque para mostra lista de ingrediente y extras desde lista único ************/
        //se crean dos objeto para guardar nombre de los ingreidentes nó incluidos e incluidos con costo extra.
        StringBuilder sbSin = new StringBuilder();
        StringBuilder sbExtras = new StringBuilder();

        /* --- inicio del ciclo para la sección de SIN y EXTRAS --- */
        for (ListarIngredientes ingredientes : platillo.getListIngredientes()) {
            /* --- verifica que solo entren los ingre no incluidos ---*/
            if(ingredientes.isIncluido() && ingredientes.getCantidad() == 0){
                sbSin.append(ingredientes.getNombre()).append(", ");
            }

            /* se agrega los nombres de los ingre que irán con costo extra*/
            if(ingredientes.getCantidad() > ingredientes.getCantidadOriginal()){
                sbExtras.append(ingredientes.getNombre()).append(", ");
            }
        }
        /* --- values para comtenido de los Ingredrientes---*/
        String contForIngre = "";

        /* --- Configuracion para los Textos de SIN --- */
        if(!sbSin.toString().equals("")){
            // Drops the trailing ", ": "Cebolla, Tomate, " becomes "Sin: Cebolla, Tomate.".
            contForIngre = "Sin: "+sbSin.toString().substring(0, sbSin.toString().length()-2)+".";
        }

        /* --- Configuracion para los Textos de EXTRAS --- */
        if(!sbExtras.toString().equals("")){
            /* si ya hay texto de SIN, se agrega un salto de línea */
            if(!contForIngre.equals("")){
                // The line break goes in only when a "Sin" part already exists, so "Extra" never
                // starts with a blank line.
                contForIngre += context.getResources().getString(R.string.saltoLinea);
            }
            contForIngre += "Extra: "+sbExtras.toString().substring(0, sbExtras.toString().length()-2)+".";
        }

        /* --- Lógica para setear el que se mostrara o no --- */
        if(!contForIngre.equals("")){
            /* --- Hay contenido de ingredientes --- */
            holder.tvIngredientes.setVisibility(View.VISIBLE);
            holder.tvIngredientes.setText(contForIngre);
        }else{
            holder.tvIngredientes.setVisibility(View.GONE);
        }

        /* bloque para pinta LL en caso de que el platillo tenga costo extra o ingredientes modificados */
        boolean tieneCE = platillo.getCostoExtra().compareTo(BigDecimal.ZERO) != 0;

        /*Situación #1*/
        if(tieneCE && !contForIngre.equals("")){   //si tiene costo extra y tiene contenido sbingre
            holder.llCostoExtra.setBackgroundColor(context.getResources().getColor(R.color.costo_extra_status));
            holder.llExtraIngre.setBackgroundColor(context.getResources().getColor(R.color.azul_toolBar));

            /*Situación #2*/
        }else if(tieneCE && contForIngre.equals("")){      //si tiene costo extra y no tiene contenido sbIngre
            holder.llCostoExtra.setBackgroundColor(context.getResources().getColor(R.color.costo_extra_status));
            holder.llExtraIngre.setBackgroundColor(context.getResources().getColor(R.color.costo_extra_status));

            /*Situación #3*/
        }else if(!tieneCE && !contForIngre.equals("")){    //no tiene costo extra y si tiene contenido sbIngre
            holder.llCostoExtra.setBackgroundColor(context.getResources().getColor(R.color.azul_toolBar));
            holder.llExtraIngre.setBackgroundColor(context.getResources().getColor(R.color.azul_toolBar));

            /*Situación #4 => Normal*/
        }else{
            holder.llCostoExtra.setBackgroundColor(Color.WHITE);
            holder.llExtraIngre.setBackgroundColor(Color.WHITE);
        }

        /* ---- bloque para pintar card de verde o blanco, dependiendo si el platillo tiene o no MyPreparcion  ---- */
        if(platillo.isRequerirPreparacion() && platillo.getMyPreparacion() == -1){
            holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
        }else{
            holder.llStatus.setBackgroundColor(Color.WHITE);
        }

        //listener abre dialog para editar al dar click al platillo
        holder.llPlatillo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se genera delay para evitar doble tap
                if(SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                // The dialog opens only while the row's swipe view is closed.
                if(holder.swipeLayout.getOpenStatus().toString().equals("Close")){     //sólo abre el dialog si el swipe view está cerrado.
                    Bundle dataBundle = null;

                    if(platillo.getTotalSelect().compareTo(BigDecimal.valueOf(0)) <= 0){
                        //se valida que no esté abierto el swipetView.
                        if(!mItemManger.isOpen(position)){
                            dataBundle = new Bundle();
                            // The cast throws ClassCastException unless the stored BaseData also
                            // implements Parcelable.
                            dataBundle.putParcelable("objeto", (Parcelable) listaPlatilloBase.get(position));
                            dataBundle.putInt("pos", position);
                            dataBundle.putString("origen", "platilloCombo"); //cuando es platillo base Combo (no hay nada que verificar)
                        }
                    }else{  //de lo contrario, abre el dialog a editar.

                        /*No deja editar platillos a granel, ni los que no tengan ingredientes ni MyPreparacion.*/

                        if(!platillo.isGranel() && (platillo.getListIngredientes().size() > 0 || platillo.getMyPreparacion() != -1)){
                            dataBundle = new Bundle();
                            dataBundle.putParcelable("objeto", (Parcelable) listaPlatilloBase.get(position));
                            dataBundle.putInt("pos", position);
                            dataBundle.putString("origen", "editPGrupoCombo");
                        }
                    }

                    // When no branch built a bundle, the tap only closes the swipe views.
                    if (dataBundle != null){
                        //agrega fragment con argumentos
                        AddPlatillo nvoPlatillo = new AddPlatillo();
                        nvoPlatillo.setArguments(dataBundle);
                        nvoPlatillo.show(fragmentManager, "agregar_platillo_menu");
                    }
                }

                // Runs after every accepted tap, whether or not a dialog was shown.
                mItemManger.closeAllItems();
            }
        });

        /* ---------- Configuraciones solicitadas de Swipelaut */
        mItemManger.closeAllItems();                                    //cierran todos los swipe view al hacer un cambio.
        // Must follow closeAllItems so the item manager tracks this holder at its current
        // position.
        mItemManger.bindView(holder.itemView, position);              //persiste swipe view
        /* ---------- Configuraciones para popUp de SwipeLayout */
        setSwipeViewFeatures(holder, position);

        /* se agrega un imageView para mostra y oculatr platillos para llevar y comentarios*/
        //valida para saber si se va a pintar o no el imgPedido
        if(platillo.getPedido()){
            /* para marcar que este pedido si es para llevar*/
            holder.ivLlevar.setImageDrawable(context.getResources().getDrawable(R.mipmap.pedido));
        }else{
            //quitar pedido
            holder.ivLlevar.setImageDrawable(context.getResources().getDrawable(R.mipmap.pedido_gris));
        }

        //valida para saber si se va a dadr focus o no el imgComent.
        if(platillo.getComentario().equals("")){
            holder.ivComenterio.setImageDrawable(context.getResources().getDrawable(R.mipmap.comentario_gris));
        }else{
            holder.ivComenterio.setImageDrawable(context.getResources().getDrawable(R.mipmap.comentario));
        }

        // para poner platillo para llevar;
        holder.btnLlevar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //se genera delay para evitar doble tap
                if(SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                // The toggle is skipped while AddCombos.getPedidoCombo() returns true.
                if(!AddCombos.getPedidoCombo()){
                    opcSelect = position;

                    //alterna la marca de platillo para llevar
                    if(platillo.getPedido()){
                        platillo.setPedido(false);
                        METODOS_GENERALES.mostrarToast("Platillo Desmarcado para llevar.", "short", context);
                    }else{
                        platillo.setPedido(true);
                        METODOS_GENERALES.mostrarToast("Platillo Marcado para llevar.", "short", context);
                    }
                    // A full refresh redraws the take-away icon and also closes all swipe views.
                    notifyDataSetChanged();
                }
            }
        });

        //fragmet Comentario a platillo.
        holder.btnComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se genera delay para evitar doble tap
                if(SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                // Stored before showing the dialog so actualziarComentario knows which row to
                // update.
                opcSelect = position;
                Bundle bundle = new Bundle();
                bundle.putString("comentario", platillo.getComentario());
                bundle.putString("origen", "listResumenCombo");

                FragmentComentario dialogComment = new FragmentComentario();
                dialogComment.setArguments(bundle);
                dialogComment.show(fragmentManager, "fragment_comentario");
            }
        });

        //elimina el platillo opcional o cambia el platillo del grupo del combo.
        holder.btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se genera delay para evitar doble tap
                if(SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                //evita ejecutar cuado se seleccionaron platillos individiles de la lista.
                if(platillo.getTotalSelect().compareTo(BigDecimal.valueOf(0)) > 0){
                    //eliminamos plato base Combo
                    if(platillo.isOpcional()){
                        // Removes by position from the global list and then shows that same list,
                        // so the adapter and the global list hold the same object from then on.
                        VARGLOBAL.getListPlatillosComboBase().remove(position);
                        setmDataSet(VARGLOBAL.getListPlatillosComboBase());
                        // The combo price is recalculated after the removal.
                        AddCombos.modificarPrecio();

                    }else{
                        //validamos que no intenten borrar un pedido general.
                        if(platillo.getOrden() != -5){ //cuado no es combo grupo
                            /*se llama la funcion para cambiar un platillo del grupo*/
                            AddCombos.cambiarPlatilloGrupo(platillo.getOrden(), position);
                        }
                    }
                }
                mItemManger.closeAllItems();
            }
        });
    }

    /**
     * Writes the comment into the row at opcSelect of the shared list, shows a toast and refreshes
     * the last built adapter. An empty comment counts as deleting it.
     */
    public static void actualziarComentario(String comentario){
        //actualizando comentario del platillo
        listaPlatilloBase.get(opcSelect).setComentario(comentario);

        //fragment mostrar toast al aplicar cambio.
        String msg = "Comentario Agregado.";

        if(comentario.equals("")) {
            msg = "Comentario eliminado";
        }
        adapterResumenCom.METODOS_GENERALES.mostrarToast(msg, "short", adapterResumenCom.context);

        //defrente actualizamos el adpter.
        adapterResumenCom.notifyDataSetChanged();
    }

    //cantidad de platillos que muestra el adapter.
    @Override
    public int getItemCount() {
        return listaPlatilloBase.size();
    }

    //******************Configuraciones adicionales para SWIPE VIEW************************************//
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Only the left drag edge is set up, and it shows llSwipe pulled out.
     */
    private void setSwipeViewFeatures(final ViewHolder holder, final int position) {
        //mostar - desplazar
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Blocks the left swipe gesture, so the row cannot be swiped to the left.
        holder.swipeLayout.setLeftSwipeEnabled(false);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.llSwipe);
    }
}
