/*
 * Binds a list of Notificaciones.ListaNoti into swipeable rows using the daimajia swipe library's
 * RecyclerSwipeAdapter. Each row shows title, zone, time, message and an image. Zone and time are
 * hidden when the table id is "0". New items get an orange tint; other items get back the
 * backgrounds their layout was inflated with. Tapping the revealed llSwipe view removes that item
 * from the very list object given to setmDataSet, with a time-based guard against repeated taps.
 */
package com.jalralio.comandero.modulos.notificaciones;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.Notificaciones;

import java.util.ArrayList;

public class AdapterNotificaciones extends RecyclerSwipeAdapter<AdapterNotificaciones.ViewHolder> {
    private ArrayList<Notificaciones.ListaNoti> mAdapter;
    private Context context;
    /**
     * elapsedRealtime of the last accepted delete tap, shared by all rows. It starts at 0.
     */
    private long onClick;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivMesa;
        private TextView tvTituloNoti, tvZonaNoti, tvHoraNoti, tvMensajeNoti;
        public RelativeLayout llNoti;
        public View linea;
        public LinearLayout llSwipe;
        public SwipeLayout swipeLayout;
        /**
         * Captured once per holder from the freshly inflated layout. A recycled row that was
         * tinted as new can then get a new copy of its original background.
         */
        private Drawable.ConstantState fondoNoti, fondoLinea;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMesa = itemView.findViewById(R.id.ivMesa);
            tvTituloNoti = itemView.findViewById(R.id.tvTituloNoti);
            tvZonaNoti = itemView.findViewById(R.id.tvZonaNoti);
            tvHoraNoti = itemView.findViewById(R.id.tvHoraNoti);
            tvMensajeNoti = itemView.findViewById(R.id.tvMensajeNoti);
            llNoti = itemView.findViewById(R.id.llNoti);
            linea = itemView.findViewById(R.id.linea);
            llSwipe = itemView.findViewById(R.id.llSwipe);

            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            // Null when the layout gives no background; binding then calls setBackground(null).
            fondoNoti = llNoti.getBackground() != null ? llNoti.getBackground().getConstantState() : null;
            fondoLinea = linea.getBackground() != null ? linea.getBackground().getConstantState() : null;
        }
    }

    public AdapterNotificaciones(Context ctx){
        context = ctx;
        mAdapter = new ArrayList<>();
        onClick = 0;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so removals in the delete listener
     * change that same list.
     */
    public void setmDataSet(ArrayList<Notificaciones.ListaNoti> mDataSet) {
        this.mAdapter = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public AdapterNotificaciones.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_lista_notificaciones, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tvTituloNoti.setText(mAdapter.get(position).getTitulo());
        holder.tvZonaNoti.setText(mAdapter.get(position).getNomZona());
        holder.tvHoraNoti.setText(mAdapter.get(position).getHora());
        holder.tvMensajeNoti.setText(mAdapter.get(position).getMensaje());
        holder.ivMesa.setImageResource(mAdapter.get(position).getImagen());

        // Both branches set visibility because holders are recycled; otherwise a row reused from
        // an idMesa "0" item would keep zone and time hidden.
        if (mAdapter.get(position).getIdMesa().equals("0")){
            holder.tvZonaNoti.setVisibility(View.GONE);
            holder.tvHoraNoti.setVisibility(View.GONE);
        }
        else {
            holder.tvZonaNoti.setVisibility(View.VISIBLE);
            holder.tvHoraNoti.setVisibility(View.VISIBLE);
        }

        // As with visibility, the else branch undoes a tint left by a recycled row that showed a
        // new item.
        if (mAdapter.get(position).isNew()) {
            holder.llNoti.setBackgroundColor(Color.parseColor("#F7D9BD"));
            holder.linea.setBackgroundColor(Color.parseColor("#ff962d"));
        }
        else {
            holder.llNoti.setBackground(holder.fondoNoti != null ? holder.fondoNoti.newDrawable() : null);
            holder.linea.setBackground(holder.fondoLinea != null ? holder.fondoLinea.newDrawable() : null);
        }

        holder.llSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside tiempoEspera milliseconds of the last accepted one are ignored. For
                // example, with 1000 and a last tap at 5000, a tap at 5600 is dropped and one at
                // 6100 goes through.
                if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();
                // position was captured at bind time. notifyDataSetChanged rebinds every row, so
                // all listeners get positions that match the shortened list.
                mItemManger.closeItem(position);
                mAdapter.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.llNoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close();
            }
        });

        // mItemManger, inherited from RecyclerSwipeAdapter, tracks open and closed state per
        // position. It finds the swipe view through getSwipeLayoutResourceId.
        mItemManger.bindView(holder.itemView, position);
        setSwipeViewFeatures(holder, position);

    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    private void setSwipeViewFeatures(ViewHolder holder, final int position){
        // Applied on every bind: pull-out mode, left swipe disabled, and llSwipe attached to the
        // left drag edge.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setLeftSwipeEnabled(false);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.llSwipe);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe_layout;
    }
}
