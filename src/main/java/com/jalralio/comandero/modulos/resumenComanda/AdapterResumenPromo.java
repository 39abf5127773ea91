/*
 * Shows the items of one promotion inside an order summary as swipeable rows. setmDataSet loads
 * the item list of the promotion at index posPadre from the global order list. onBindViewHolder
 * colors each row by promotion index, item kind and selection, and wires a swipe-to-delete panel
 * and a tap that opens the edit dialog. The selected row is stored in VariablesGlobales as
 * one-based positions, which bind compares against when it picks the highlight. The parent
 * AdapterResumenComanda is passed in so its open rows can be closed whenever a row here is tapped
 * or swiped open.
 */
package com.jalralio.comandero.modulos.resumenComanda;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterResumenPromo extends RecyclerSwipeAdapter<AdapterResumenPromo.ViewHolder> {
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final String TAG = "*ADAPTERRESUMENPROMO*";
    private ArrayList<BaseComanda> listResumenBase;
    private AdapterResumenComanda adapterResumenComanda;
    private int posSelect;
    /**
     * Static reference to the most recently constructed adapter; each constructor call overwrites
     * it.
     */
    private static AdapterResumenPromo adapterResumenPromo;
    FragmentManager fragmentManager;


    /**
     * elapsedRealtime of the last accepted tap. Both click listeners share it, so a delete tap
     * also blocks an edit tap inside the R.integer.tiempoEspera window.
     */
    private long onClick;
    /**
     * Index of this promotion in VARGLOBAL.getListBaseComanda(). It selects the data, the marker
     * color, the background parity and the stored selection.
     */
    private int posPadre;
    /**
     * Ten marker colors cycled by promotion index, so posPadre 12 uses 12 % 10 = 2, which is
     * "#E7D40A".
     */
    private String listColor[] = {"#FF689D", "#024A86", "#E7D40A", "#BC4966", "#109DFA", "#4B0082", "#FFFF00", "#795548", "#E69DFB", "#23BAC4"};
    private static int orientacion;
    private Context context ;

    /**
     * The list starts empty, so getItemCount is 0 until setmDataSet is called.
     */
    public AdapterResumenPromo(Context context, FragmentManager fragmentManager , int posPadre, AdapterResumenComanda adapterResumenComanda) {
        this.posPadre = posPadre;
        this.adapterResumenComanda = adapterResumenComanda;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.listResumenBase = new ArrayList<BaseComanda>();
        this.onClick = 0;
        adapterResumenPromo = this;
        orientacion = context.getResources().getConfiguration().orientation;
    }

    /**
     * The element at posPadre must be a BasePromo, or the cast throws ClassCastException.
     */
    public void setmDataSet() {
        this.listResumenBase = ((BasePromo) VARGLOBAL.getListBaseComanda().get(posPadre)).getListPromos();
        notifyDataSetChanged();
    }

    @Override
    public AdapterResumenPromo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lista_resumen_comanda, parent, false);
        return new AdapterResumenPromo.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterResumenPromo.ViewHolder viewHolder, final int x) {
        BaseComanda baseComanda = listResumenBase.get(x);
        viewHolder.tvNomPlatilloRC.setText(baseComanda.getNombre());
        // The quantity is first rounded to three decimals. Bulk items then show two truncated
        // decimals and all other items show the integer part, so 1.2567 becomes 1.257 and shows as
        // "1.25" for bulk and "1" otherwise.
        BigDecimal cantidad = baseComanda.getCantidad().setScale(3, RoundingMode.HALF_UP);

        viewHolder.tvCantidad.setText(String.valueOf(baseComanda.isGranel() ? cantidad.setScale(2, RoundingMode.DOWN) : cantidad.intValue()));

        //  oculta el ivpromo y asigna al rectangulo el color que corresponde a la posicion de la promocion
        int pos = posPadre % listColor.length;

        viewHolder.ivPromo.setVisibility(View.GONE);
        viewHolder.viewPromo.setBackgroundColor(Color.parseColor(listColor[pos]));

        //  para saber si es un platillo agregado por promocion o por seleccion del usuario y setear el colos a la vista
        if (baseComanda.getTipoPlatillo().equals("requeridoPromocion")) {
            viewHolder.viewReq.setVisibility(View.VISIBLE);
            viewHolder.viewReq.setBackgroundColor(context.getResources().getColor(R.color.verde_lista_texto));
            // With swipe off, the delete panel can't be reached, so items the promotion requires
            // can't be removed here.
            viewHolder.swipeLayout.setSwipeEnabled(false);
        } else {
            viewHolder.viewReq.setVisibility(View.GONE);
            viewHolder.swipeLayout.setSwipeEnabled(true);
        }


        viewHolder.ivPedido.setVisibility(baseComanda.getPedido() ? View.VISIBLE : View.GONE);
        // getComentario must not return null, or equals throws here.
        viewHolder.ivComentario.setVisibility(!baseComanda.getComentario().equals("") ? View.VISIBLE : View.GONE);
        viewHolder.ivMesa.setVisibility(View.GONE);
        viewHolder.llPrecio.setVisibility(View.GONE);
        viewHolder.tvCantidad.setVisibility(View.VISIBLE);
        if (baseComanda.isRequierePeso())
            viewHolder.ivPeso.setVisibility(View.VISIBLE);
        else
            viewHolder.ivPeso.setVisibility(View.GONE);

        viewHolder.tvNoIngredientes.setVisibility(View.GONE);

        // Any item that is not a BasePlatillo is cast to BaseCombo, so another BaseComanda subtype
        // would throw here. A platillo that needs preparation but has getMyPreparacion() of -1
        // gets the falta_preparacion color.
        if (baseComanda instanceof BasePlatillo) {
            BasePlatillo basePlatillo = (BasePlatillo) baseComanda;
            if (basePlatillo.isRequerirPreparacion() && basePlatillo.getMyPreparacion() == -1)
                viewHolder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
            else
                viewHolder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.gris_fondo_claro));
        } else {
            BaseCombo baseCombo = (BaseCombo) baseComanda;
            // An incomplete combo shows red before its preparation state is checked.
            if (!baseCombo.isComboCompleto())
                viewHolder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.rojo_boton_normal));
            else if (baseCombo.isRequerirPreparacion())
                viewHolder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
            else
                viewHolder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.gris_fondo_claro));

        }

        // Tapping the swipe panel removes item x of promotion posPadre through CalculosPromociones
        // and then redraws the whole list. x is the position captured when the row was bound.
        viewHolder.llSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((SystemClock.elapsedRealtime() - onClick) < context.getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                onClick = SystemClock.elapsedRealtime();
                // The row is closed before the data changes, so the item manager doesn't keep an
                // open state for a position that shifts.
                mItemManger.closeItem(x);
                CalculosPromociones.elimiarPlatillosPromoBase(posPadre, x);
                notifyDataSetChanged();
            }
        });

        // A tap closes open rows in both adapters, opens the editor, and stores the one-based
        // selection that the highlight check reads.
        viewHolder.llPlatRC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((SystemClock.elapsedRealtime() - onClick) < context.getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                onClick = SystemClock.elapsedRealtime();
                mItemManger.closeAllItems();
                adapterResumenComanda.mItemManger.closeAllItems();

                editarPlatilloPromoBase(x);
                VARGLOBAL.setPosPlatilloResumen(posPadre + 1);
                VARGLOBAL.setPosPtlPromoRes(x + 1);
            }
        });


        // On every bind the open rows are closed and the row is registered with the item manager
        // under position x.
        mItemManger.closeAllItems();
        mItemManger.bindView(viewHolder.itemView, x);
        setSwipeViewFeatures(viewHolder, x);

        // Holders are recycled, so the old listener is removed first. Without this, listeners from
        // earlier bindings would pile up on the same SwipeLayout.
        if (viewHolder.swipeListener != null)
            viewHolder.swipeLayout.removeSwipeListener(viewHolder.swipeListener);
        viewHolder.swipeListener = new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(final SwipeLayout layout) {
                // Opening a row closes every open row of the parent adapter and then passes
                // posPadre to AdapterResumenComanda.cerrarHijos.
                adapterResumenComanda.mItemManger.closeAllItems();
                AdapterResumenComanda.cerrarHijos(posPadre);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

        };
        viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener);

        // Text and background colors are reset on each bind, so a recycled holder doesn't keep the
        // white text of a row that was highlighted before. The background alternates with the
        // parity of posPadre.
        viewHolder.tvNomPlatilloRC.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
        viewHolder.tvCantidad.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
        viewHolder.tvNoIngredientes.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
        viewHolder.llPlatRC.setBackgroundResource(posPadre % 2 == 0 ? R.color.gris_claro : R.color.gris_fuerte);
        // The stored positions are one-based. For example, promotion 2, item 0 is selected when
        // the globals hold 3 and 1.
        if (VARGLOBAL.getPosPlatilloResumen() - 1 == posPadre && VARGLOBAL.getPosPtlPromoRes() - 1 == x) {
            viewHolder.llPlatRC.setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
            viewHolder.tvNomPlatilloRC.setTextColor(Color.WHITE);
            viewHolder.tvCantidad.setTextColor(Color.WHITE);
            viewHolder.tvNoIngredientes.setTextColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount() {
        return listResumenBase.size();
    }

    /**
     * Runs on every bind and attaches llSwipe as the pull-out panel.
     */
    private void setSwipeViewFeatures(AdapterResumenPromo.ViewHolder viewHolder, int x) {
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.setLeftSwipeEnabled(false);
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, viewHolder.llSwipe);

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCantidad, tvPrecio, tvNomPlatilloRC,tvNoIngredientes;
        public LinearLayout llStatus, llSwipe, llPlatRC,llPrecio,llPromo;
        public SwipeLayout swipeLayout;
        public View viewPromo,viewReq;
        public ImageView ivMesa, ivPeso,ivPromo,ivComentario,ivPedido;
        /**
         * Kept so the next bind can detach this listener before it adds a new one.
         */
        public SwipeLayout.SwipeListener swipeListener;

        public ViewHolder(View viewItem) {
            super(viewItem);
            llPromo = (LinearLayout) itemView.findViewById(R.id.llPromo);
            llPlatRC = (LinearLayout) itemView.findViewById(R.id.llPlatRC);
            llPrecio = (LinearLayout) itemView.findViewById(R.id.llPrecio);
            tvCantidad = (TextView) viewItem.findViewById(R.id.tvCantidad);
            tvPrecio = (TextView) viewItem.findViewById(R.id.tvPrecio);
            tvNomPlatilloRC = (TextView) viewItem.findViewById(R.id.tvNomPlatilloRC);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
            llSwipe = (LinearLayout) itemView.findViewById(R.id.llSwipe);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            tvNoIngredientes = (TextView) viewItem.findViewById(R.id.tvNoIngredientes);
            ivMesa = (ImageView) viewItem.findViewById(R.id.ivMesa);
            ivPeso = (ImageView) viewItem.findViewById(R.id.ivPeso);
            ivPromo = (ImageView) viewItem.findViewById(R.id.ivPromo);
            viewReq = viewItem.findViewById(R.id.viewReq);
            viewPromo = viewItem.findViewById(R.id.viewPromo);
            ivComentario = (ImageView) viewItem.findViewById(R.id.ivComentario);
            ivPedido = (ImageView) viewItem.findViewById(R.id.ivPedido);


        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The item manager uses this id to find the SwipeLayout inside each row.
        return R.id.swipe_layout;
    }

    /**
     * Passes the origin, the item index and the promotion index to the editor. A BasePlatillo
     * opens AddPlatillo and anything else opens AddCombos, both under the same fragment tag.
     */
    public void editarPlatilloPromoBase(int posEdit) {
        // Create an instance of the dialog fragment and show it

        Bundle b = new Bundle();
        b.putString("origen", "resumenPromocion");
        b.putInt("opcSelect", posEdit);
        b.putInt("padreSelect", posPadre);

        if (listResumenBase.get(posEdit) instanceof BasePlatillo){
            AddPlatillo addPlatillo = new AddPlatillo();
            addPlatillo.setArguments(b);
            addPlatillo.show(fragmentManager, "agregar_platillo_menu");
        }else {
            AddCombos addPlatillo = new AddCombos();
            addPlatillo.setArguments(b);
            addPlatillo.show(fragmentManager, "agregar_platillo_menu");
        }

    }


}
