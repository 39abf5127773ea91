/*
 * Lists, inside a dialog, the combo dishes in the shared global list that belong to one order and
 * one article, and deletes them with a swipe. When the source item's quantity is above 1 it works
 * in group mode: matching entries are grouped by mixer id in mapListCombo and posArray holds those
 * ids in first-seen order. Otherwise each matching entry is its own row and posArray holds its
 * index in the global list. setmDataSet must run before the list is shown, because it builds these
 * lists and stores the dialog that is cancelled once nothing is left. Each row holds a nested
 * AdapterDlgEliminarDtll for ingredient changes, and every delete also calls
 * AdapterSelectPltCom.eliminarPlatillo().
 */
package com.jalralio.comandero.modulos.addCombos;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.R;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Iterator;

public class AdapterDlgEliminarCom extends RecyclerSwipeAdapter<AdapterDlgEliminarCom.ViewHolder> {

    /**
     * Maps each mixer id to its matching entries, kept in global list order; it is only built in
     * group mode.
     */
    private SparseArray<ArrayList<BaseData>> mapListCombo;
    /**
     * Rows for single mode; in group mode setmDataSet leaves it empty, so getCantidad returns 0
     * there.
     */
    ArrayList<BaseData> listarPlatillos;
    private Activity activity;
    int idMezclador;
    int idOrden;
    final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    AlertDialog alertDialog;

    // Positions in the global list (single mode) or mixer ids (group mode) for each row
    ArrayList<Integer> posArray;
    long idArt;
    private AdapterDlgEliminarDtll adapterDlgEliminarDtll;
    // Time of the last accepted click, used to ignore repeated taps
    private long onClick;

    private boolean isGrupo;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomContent;
        public LinearLayout llPlatRC, llSwipe;
        public SwipeLayout swipeLayout;
        public RecyclerView rvGupro;


        public ViewHolder(View v) {
            super(v);
            tvNomContent = (TextView) v.findViewById(R.id.tvNomContent);
            llPlatRC = itemView.findViewById(R.id.llPlatRC);
            llSwipe = itemView.findViewById(R.id.llSwipe);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            rvGupro = (RecyclerView) v.findViewById(R.id.rvGrupoM);

        }
    }

    public AdapterDlgEliminarCom(Activity activity, BaseData baseData, int idOrden){
        this.idArt = baseData.getIdArticulo();
        this.idMezclador = baseData.getIdMezclador();
        this.idOrden = idOrden;
        this.activity = activity;
        onClick = 0;
        // A quantity of 3 selects group mode, while 1 selects single mode.
        isGrupo = (baseData.getCantidad().intValue() > 1);
    }

    public void setmDataSet(AlertDialog alertDialog){
        this.alertDialog = alertDialog;
        listarPlatillos = new ArrayList<>();
        posArray = new ArrayList<>();
        if(!isGrupo) {
            // For example, if entries 1 and 3 of the global list match the order and article,
            // listarPlatillos gets those two and posArray becomes [1, 3].
            for (int i = 0; i < VARGLOBAL.getListPlatillosComboBase().size(); i++) {
                if (VARGLOBAL.getListPlatillosComboBase().get(i).getOrden() == idOrden &&
                        VARGLOBAL.getListPlatillosComboBase().get(i).getIdArticulo() == idArt) {
                    listarPlatillos.add(VARGLOBAL.getListPlatillosComboBase().get(i));
                    posArray.add(i);
                }
            }
        }else{
            actualizarMap();
        }

        notifyDataSetChanged();
    }

    @Override
    public AdapterDlgEliminarCom.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_dlg_mezcladores, parent, false);
        AdapterDlgEliminarCom.ViewHolder vh = new AdapterDlgEliminarCom.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterDlgEliminarCom.ViewHolder holder, final int x) {

        holder.rvGupro.setHasFixedSize(false);
        GridLayoutManager llManager = new GridLayoutManager(activity, 1);
        holder.rvGupro.setLayoutManager(llManager);
        // A fresh nested adapter is made on every bind, so this field ends up referring to the
        // adapter of the row bound most recently.
        adapterDlgEliminarDtll = new AdapterDlgEliminarDtll( activity);
        holder.rvGupro.setAdapter(adapterDlgEliminarDtll);

        if(isGrupo){
            // In group mode posArray.get(x) is a mixer id, and its group is never empty because
            // actualizarMap creates each group with one entry, so the first entry's name can head
            // the row.
            ArrayList<BaseData> platillosGrupo = mapListCombo.get(posArray.get(x));
            holder.tvNomContent.setText(platillosGrupo.get(0).getNombre());
            adapterDlgEliminarDtll.setmDataSet(mapListCombo.get(posArray.get(x)));
        }else{
            holder.tvNomContent.setText(listarPlatillos.get(x).getNombre());
            ArrayList<BaseData> dato = new ArrayList<>();
            dato.add(listarPlatillos.get(x));
            // A dish with no ingredients leaves the new nested adapter on its initial empty list,
            // so no detail line is drawn.
            if(listarPlatillos.get(x).getListIngredientes().size() > 0)
                adapterDlgEliminarDtll.setmDataSet(dato);
        }

        holder.llPlatRC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap within the R.integer.tiempoEspera interval of the last accepted tap is
                // ignored; onClick is shared by every row and both buttons, so one accepted tap
                // blocks all others for that interval.
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                // Tapping the row body only closes any open swipe.
                mItemManger.closeAllItems();

            }
        });

        holder.llSwipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera)){
                    return;
                }
                onClick = SystemClock.elapsedRealtime();

                if(isGrupo){
                    int idMezcla = mapListCombo.get(posArray.get(x)).get(0).getIdMezclador();
                    // Removing through the iterator lets the global list shrink during the loop
                    // without a ConcurrentModificationException; every entry of this order with
                    // this mixer id is deleted.
                    for(Iterator<BaseData> i = VARGLOBAL.getListPlatillosComboBase().iterator(); i.hasNext(); ) {
                        BaseData infoPlatillo = i.next();
                        if (infoPlatillo.getOrden() == idOrden && infoPlatillo.getIdMezclador() == idMezcla) {
                            i.remove();
                        }
                    }
                    // Rebuilds the groups from the shortened global list, which also cancels the
                    // dialog if no group is left.
                    actualizarMap();
                    notifyDataSetChanged();
                }else {
                    // intValue() selects remove(int index); passing the Integer itself would call
                    // remove(Object) and look for an equal element.
                    VARGLOBAL.getListPlatillosComboBase().remove(posArray.get(x).intValue());
                    listarPlatillos.remove(x);
                    // Keep the stored global positions in step with the shortened list
                    posArray.remove(x);
                    // With posArray [1, 3, 6], deleting row 0 removes global entry 1 and leaves
                    // [2, 5]; the positions are in ascending order, so every later one moves down
                    // by exactly one.
                    for (int i = x; i < posArray.size(); i++) {
                        posArray.set(i, posArray.get(i) - 1);
                    }
                    notifyDataSetChanged();

                    // The dialog closes itself once the last dish of this article has been
                    // deleted.
                    if (listarPlatillos.size() == 0) {
                        alertDialog.cancel();
                    }
                }

                AdapterSelectPltCom.eliminarPlatillo();

                mItemManger.closeAllItems();

            }
        });

        // Open swipes are closed and the row is registered with the swipe item manager at its
        // current position before its swipe view is configured.
        mItemManger.closeAllItems();
        mItemManger.bindView(holder.itemView, x);
        setSwipeViewFeatures(holder, x);

    }

    /**
     * Shows llSwipe in pull-out mode as the view behind the left drag edge.
     */
    private void setSwipeViewFeatures(ViewHolder holder, int x){

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setLeftSwipeEnabled(false);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left,holder.llSwipe);

    }

    @Override
    public int getItemCount() {
        // The row count is the number of mixer groups in group mode and the number of dishes in
        // single mode.
        if(isGrupo)
            return mapListCombo.size();
        else
            return listarPlatillos.size();

    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_layout;
    }

    public int getCantidad(){
        return listarPlatillos.size();
    }

    /**
     * With matching entries whose mixer ids are 7, 7 and 9, the map becomes {7: [first, second],
     * 9: [third]} and posArray becomes [7, 9]. It cancels alertDialog when nothing matches, so it
     * must only run after setmDataSet has stored the dialog.
     */
    public void actualizarMap(){
        posArray = new ArrayList<>();
        mapListCombo = new SparseArray<>();
        for(BaseData dato: VARGLOBAL.getListPlatillosComboBase()){
            Integer idMezclador = dato.getIdMezclador();
            if (dato.getIdArticulo() == idArt && dato.getOrden() == idOrden){
                if(mapListCombo.get(idMezclador) != null){
                    mapListCombo.get(idMezclador).add(dato);
                }else{
                    ArrayList<BaseData> platillos = new ArrayList<>();
                    platillos.add(dato);
                    mapListCombo.put(idMezclador, platillos);
                    // Each mixer id is added only when its group is first created, which fixes the
                    // row order.
                    posArray.add(idMezclador);
                }
            }
        }
        if(mapListCombo.size() == 0){
            alertDialog.cancel();
        }
    }
}
