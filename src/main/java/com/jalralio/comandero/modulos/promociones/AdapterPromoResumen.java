package com.jalralio.comandero.modulos.promociones;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * Summary list of the articles in a promotion. Each row has plus and minus buttons to change its
 * quantity and a swipe action to delete it.
 */
public class AdapterPromoResumen extends RecyclerSwipeAdapter<AdapterPromoResumen.ViewHolder> {

    private ArrayList<BaseComanda> listaResumen;
    private Activity activity;
    private boolean isMixto;//si solo es una lista del platillo principal o una promocion mixta
    private boolean isNueva;
    private boolean isListReqMayor;//en caso de ser mixto si estamos consultado el listae resquerida o la mayor
    /**
     * Elapsed-realtime of the last accepted delete tap. It is 0 until the first one.
     */
    private long onClick;

    public AdapterPromoResumen(Activity activity, boolean isMixto, boolean isNueva, boolean isListReqMayor)
    {
        this.activity = activity;
        this.isMixto = isMixto;
        this.isNueva = isNueva;
        this.isListReqMayor = isListReqMayor;
        listaResumen = new ArrayList<BaseComanda>();
        onClick = 0;
    }

    /**
     * The list is kept by reference, not copied. The buttons change its items in place, so the
     * caller sees the new quantities and totals.
     */
    public void setmDataSet(ArrayList<BaseComanda> listaResumen) {
        this.listaResumen = listaResumen;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_select, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BaseComanda objPlatillo = listaResumen.get(position);
        holder.tvNomPlatilloRC.setText(objPlatillo.getNombre());
        // Bulk articles show the full decimal quantity. All others show only the integer part.
        holder.tvCantidad.setText(String.valueOf(objPlatillo.isGranel()?objPlatillo.getCantidad():objPlatillo.getCantidad().intValue()));

        //les desactivo el swipe a los articulos del listado de lo requerido
        if(!isNueva && objPlatillo.getTipoPlatillo().equals("requeridoPromocion")) //tiene el listado ya guardado pero el listado es de lo requerido, sin importar si es mixto o alguna otra opcion del listado de lo requerido
            holder.swipeLayout.setSwipeEnabled(false);
        else if (isNueva && !objPlatillo.getTipoPlatillo().equals("requeridoPromocion") && !isMixto)//si es nueva, tiene el listado del platillo principal y no es mixto
            holder.swipeLayout.setSwipeEnabled(false);
        else if(isNueva && objPlatillo.getTipoPlatillo().equals("requeridoPromocion")  && !isListReqMayor)//si es nueva y tiene el listado de lo requerido, pero se quiere ver el listado de la mayor
            holder.swipeLayout.setSwipeEnabled(false);
        else
            holder.swipeLayout.setSwipeEnabled(true);

        if(objPlatillo.getTipoPlatillo().equals("requeridoPromocion"))//pongo la linea en verde cuando es de lo REQUERIDO y todos los demas en blanco
        {
            holder.linea.setBackgroundColor(activity.getResources().getColor(R.color.verde_lista_texto));
            holder.btnMas.setVisibility(View.GONE);
            holder.btnMenos.setVisibility(View.GONE);
        }
        else
        {
            // This is opaque white in ARGB.
            holder.linea.setBackgroundColor(0xFFFFFFFF);
            holder.btnMas.setVisibility(View.VISIBLE);
            holder.btnMenos.setVisibility(View.VISIBLE);
        }//fin if vista layout

        holder.btnMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BigDecimal cantidadNueva = listaResumen.get(position).getCantidad().add(BigDecimal.ONE);
                // The unit price is derived from the current total and quantity, so it must be
                // read before setCantidad changes the quantity. For example, a total of 90 for 3
                // gives 30, and the row becomes 120 for 4. A zero quantity makes divide throw an
                // ArithmeticException.
                BigDecimal precioUnitario = listaResumen.get(position).getPrecioTotal().divide(listaResumen.get(position).getCantidad(), MathContext.DECIMAL128);

                listaResumen.get(position).setPrecioTotal(listaResumen.get(position).getPrecioTotal().add(precioUnitario));// se ajusta precio total
                listaResumen.get(position).setCantidad(cantidadNueva);// se ajusta cantidad total

                // The count changes by +1 for this article id. The id is cast to int.
                SeleccionarPromocion.actualizarNumPlatillos(objPlatillo.getTipoPlatillo().equals("requeridoPromocion") , (int) (listaResumen.get(position).getIdArticulo()), 1);

            }
        });

        holder.btnMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // intValue drops the fraction, so a quantity of 1.5 counts as 1 and is not
                // lowered. This button never takes a quantity below 1.
                if (listaResumen.get(position).getCantidad().intValue() > 1)
                {


                    BigDecimal cantidadNueva = listaResumen.get(position).getCantidad().subtract(BigDecimal.ONE);
                    // This is computed from the quantity before it is lowered, so it matches the
                    // price already counted in the total. For example, 120 for 4 gives 30, and the
                    // row becomes 90 for 3.
                    BigDecimal precioUnitario = listaResumen.get(position).getPrecioTotal().divide(listaResumen.get(position).getCantidad(), MathContext.DECIMAL128);

                    listaResumen.get(position).setPrecioTotal(listaResumen.get(position).getPrecioTotal().subtract(precioUnitario));// se ajusta precio total
                    listaResumen.get(position).setCantidad(cantidadNueva);// se ajusta cantidad total

                    SeleccionarPromocion.actualizarNumPlatillos(objPlatillo.getTipoPlatillo().equals("requeridoPromocion") , (int) (listaResumen.get(position).getIdArticulo()), -1);


                }//fin if cantidad mayor a 1



            }
        });//btn menos

        holder.llSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This runs before the double-tap check, so an ignored tap still closes any open
                // row.
                mItemManger.closeAllItems();

                //evitamos el doble click
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                // The time is stored only for accepted taps, so the wait is measured from the last
                // delete that went through.
                onClick = SystemClock.elapsedRealtime();

                mItemManger.closeItem(position);
                // The change passed is minus the integer part of the quantity, so a row of 3 sends
                // -3.
                SeleccionarPromocion.eliminarPlatillo(position, objPlatillo.getTipoPlatillo().equals("requeridoPromocion") , (int) (listaResumen.get(position).getIdArticulo()),  -listaResumen.get(position).getCantidad().intValue());
            }
        });//linearLayout de swipe

        // This runs on every bind, so a recycled row never appears already swiped open.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, position);
        setSwipeViewFeatures(holder, position);

    }//onBind

    private void setSwipeViewFeatures(ViewHolder holder, int position) {
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setLeftSwipeEnabled(false);
        // Manages the drag edge of each item
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.llSwipe);
    }

    @Override
    public int getItemCount() {
        return listaResumen.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe library uses this id to find each row's SwipeLayout.
        return R.id.swipe_layout;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNomPlatilloRC, tvLetra, tvPrecio, tvCantidad;
        public ImageView ivPlatillo,ivPromo,btnMenos, btnMas;
        public RelativeLayout lLItems;
        public LinearLayout llCantidad, llSwipe;
        public SwipeLayout swipeLayout;
        public View linea;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCantidad = (TextView) itemView.findViewById(R.id.tvCantidad);
            tvLetra = (TextView) itemView.findViewById(R.id.tvLetra);
            tvPrecio = (TextView) itemView.findViewById(R.id.tvPrecio);

            tvNomPlatilloRC = (TextView) itemView.findViewById(R.id.tvNomPlatilloRC);
            btnMenos = (ImageView) itemView.findViewById(R.id.btnMenos);
            ivPromo = (ImageView) itemView.findViewById(R.id.ivPromo);
            ivPlatillo = (ImageView) itemView.findViewById(R.id.ivPlatillo);
            btnMas = (ImageView) itemView.findViewById(R.id.btnMas);
            lLItems = (RelativeLayout) itemView.findViewById(R.id.lLItems);
            linea = itemView.findViewById(R.id.linea);

            llCantidad = (LinearLayout) itemView.findViewById(R.id.llCantidad);

            llSwipe = (LinearLayout)itemView.findViewById(R.id.llSwipe);
            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipe_layout);
        }

    }
}
