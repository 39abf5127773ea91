/*
 * Binds the order summary list (separators, timed-table charges, promotions, dishes and combos) to
 * swipeable rows. setmDataSet points the adapter at the shared order list in VariablesGlobales,
 * and onBindViewHolder picks a layout variant from each item's type string. A tap on a row edits
 * it, a long press toggles the combo contents, and a swipe reveals a delete button. The selected
 * row is kept in global state (posPlatilloResumen and posPtlPromoRes), and every promotion row
 * hosts a nested AdapterResumenPromo that is registered in a static map so its open swipes can be
 * closed from here. getIncompletos scans the same list to report unfinished combos or dishes that
 * still need a preparation.
 */
package com.jalralio.comandero.modulos.resumenComanda;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.modulos.promociones.SeleccionarPromocion;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterResumenComanda extends RecyclerSwipeAdapter<AdapterResumenComanda.ViewHolder> {
    /**
     * Shared singletons: the global order state that both the adapter and its dialogs read and
     * write, and helper methods for toasts, the keyboard and rotation locking.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Empty until setmDataSet runs. After that it is whatever list VARGLOBAL.getListBaseComanda()
     * returned, and every position the adapter uses indexes into it.
     */
    private ArrayList<BaseComanda> listResumenBase;
    /**
     * Position whose combo contents are expanded below its name, or -1 when no row is expanded.
     */
    private int posSelect;
    /**
     * Time (elapsedRealtime) of the last accepted tap. All the click handlers share it, so any tap
     * within tiempoEspera of an earlier accepted tap is ignored, whichever row it hits.
     */
    private long onClick;
    private Activity context;
    FragmentManager fragmentManager;
    /**
     * Holds the nested adapter created most recently for a promotion row. Each bind replaces it.
     */
    private AdapterResumenPromo adapterResumenPromo;
    /**
     * Static, keyed by the adapter position of the promotion row, so the swipe listener and
     * cerrarHijos can reach every nested promo adapter. A rebind at the same position overwrites
     * that entry.
     */
    private static SparseArray<AdapterResumenPromo> listAdapters = new SparseArray<>();
    private static int orientacion;
    private int posPromoSelect = -1;
    private static int idArtServ;

    /**
     * Ten colours for the promotion marker strip, cycled by position.
     */
    private  String[] listColor = {"#FF689D","#024A86","#E7D40A","#BC4966","#109DFA","#4B0082","#FFFF00","#795548","#E69DFB","#23BAC4"};

    /**
     * Nothing is selected or expanded at start and the list is empty, so the RecyclerView shows no
     * rows until setmDataSet is called.
     */
    public AdapterResumenComanda(Activity ctx, FragmentManager fragmentManager) {
        context = ctx;
        this.fragmentManager = fragmentManager;
        posSelect = -1;
        onClick = 0;
        orientacion = ctx.getResources().getConfiguration().orientation;
        idArtServ = -1;
        // idArtServ becomes the extra article id of the chosen delivery service only when there
        // are no tables, a service id is set, and that service has an extra article. Otherwise it
        // stays -1.
        if(VARGLOBAL.getMyMesas() == null && VARGLOBAL.getIdServicioEntrega() != null){
            if(VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega()).getExtraArticulo() != null){
                idArtServ = VARGLOBAL.getListaServiciosEntrega().get(VARGLOBAL.getIdServicioEntrega()).getExtraArticulo().getArtId();
            }
        }
        listResumenBase = new ArrayList<>();
    }

    /**
     * Swaps in the global order list and redraws every row. Call it again after the global list is
     * replaced so the adapter does not keep indexing the old one.
     */
    public void setmDataSet(){
        listResumenBase = VARGLOBAL.getListBaseComanda();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but without attaching it, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_lista_resumen_comanda, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterResumenComanda.ViewHolder holder, final int position) {
        // The type string chooses the layout. Values handled here are "separador", "mesaTiempo"
        // and "promocion", plus a general branch that treats its items as either BasePlatillo or
        // BaseCombo.
        final String tipoPlatillo = listResumenBase.get(position).getTipoPlatillo();

        if(tipoPlatillo.equals("separador")){
            holder.llSeparador.setVisibility(View.VISIBLE);
            holder.llPlatRC.setVisibility(View.GONE);
            holder.rvPromos.setVisibility(View.GONE);

            // Alternating backgrounds: odd positions use the darker grey, even positions the
            // lighter one.
            holder.llSeparador.setBackgroundResource(position % 2 != 0 ? R.color.gris_fuerte : R.color.gris_claro);
            String nomSeparador = listResumenBase.get(position).getComentario();
            // Side padding is added only when the separator has a name. An empty name hides the
            // text view entirely.
            if(!nomSeparador.equals("")){
                int padding = (int) context.getResources().getDimension(R.dimen.margin_btn_bottom);
                holder.tvNomSeparador.setPadding(padding, 0, padding, 0);
            }
            holder.tvNomSeparador.setText(nomSeparador);
            holder.tvNomSeparador.setVisibility(nomSeparador.equals("")?View.GONE:View.VISIBLE);

            holder.llSeparador.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: if less than the tiempoEspera resource has passed since the last
                    // accepted tap, the tap is dropped.
                    if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera))
                        return;
                    onClick = SystemClock.elapsedRealtime();
                    // Closes any open swipe before the rename dialog opens, so the dialog is not
                    // shown over a half-revealed delete button.
                    mItemManger.closeAllItems();
                    dialogoAgregarNombre(position);
                }
            });
        }else{
            // Same alternating background as separators, so both kinds of row keep the striping by
            // position.
            holder.llPlatRC.setBackgroundResource(position % 2 != 0 ? R.color.gris_fuerte : R.color.gris_claro);
            holder.llPlatRC.setVisibility(View.VISIBLE);
            holder.llSeparador.setVisibility(View.GONE);

            holder.tvNomPlatilloRC.setText(listResumenBase.get(position).getNombre());
            // The quantity is first rounded to 3 decimals. Bulk items then show 2 decimals
            // truncated (1.2346 → 1.235 → 1.23), and other items show the integer part (2.9996 →
            // 3.000 → 3).
            BigDecimal cantidad = listResumenBase.get(position).getCantidad().setScale(3, RoundingMode.HALF_UP);
            holder.tvCantidad.setText(String.valueOf(listResumenBase.get(position).isGranel()?cantidad.setScale(2, BigDecimal.ROUND_DOWN):cantidad.intValue()));

            if(listResumenBase.get(position) instanceof BasePromo) {
                // Picks a marker colour by position modulo 10. For example, position 12 uses index
                // 2, the third entry.
                int i = position % listColor.length;
                holder.viewPromo.setBackgroundColor(Color.parseColor(listColor[i]));
            }else{
                holder.viewPromo.setBackgroundColor(Color.WHITE);
                holder.ivPromo.setVisibility(View.GONE);
            }
            // A timed-table charge shows a price instead of a quantity, puts its comment in the
            // detail line, and restores the original table icon that was saved in the holder.
            if (tipoPlatillo.equals("mesaTiempo")) {
                holder.ivPedido.setVisibility(View.GONE);
                holder.ivComentario.setVisibility(View.GONE);
                holder.rvPromos.setVisibility(View.GONE);
                holder.ivMesa.setVisibility(View.VISIBLE);
                holder.ivMesa.setImageDrawable(holder.drawMesa);
                holder.llPrecio.setVisibility(View.VISIBLE);
                holder.tvCantidad.setVisibility(View.GONE);
                holder.tvNoIngredientes.setText(listResumenBase.get(position).getComentario());

                // Formats the price with the character of the currently selected currency, looked
                // up by getIdMoneda, followed by a space.
                holder.tvPrecio.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " +
                        MetodosGenerales.getInstance().getFormatoDinero(listResumenBase.get(position).getPrecio())));

            }else if(tipoPlatillo.equals("promocion")){
                holder.ivPedido.setVisibility(View.GONE);
                holder.ivComentario.setVisibility(View.GONE);
                holder.llStatus.setVisibility(View.GONE);
                holder.ivMesa.setVisibility(View.VISIBLE);
                holder.tvCantidad.setVisibility(View.GONE);
                holder.tvNoIngredientes.setVisibility(View.VISIBLE);
                holder.ivPeso.setVisibility(View.GONE);

                // The cast relies on every "promocion" item being a BasePromo.
                BasePromo basePromo = ((BasePromo) listResumenBase.get(position));
                // The detail line shows the promo type text, with "  Mixto " appended when the
                // promotion is mixed.
                String strTipo = basePromo.getPromoSelect().getTipoStringPromo() + (basePromo.getPromoSelect().isMixto() ? "  Mixto ":" ");

                holder.tvNoIngredientes.setText(strTipo);

                holder.llPrecio.setVisibility(View.GONE);
                holder.ivMesa.setImageDrawable(context.getResources().getDrawable(R.mipmap.promo));
                holder.rvPromos.setHasFixedSize(true);
                LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context);
                holder.rvPromos.setLayoutManager(recyclerViewLayoutManager);

                // A new nested adapter is built on every bind and registered under this position.
                // It receives this adapter so the nested rows can refresh the parent.
                adapterResumenPromo = new AdapterResumenPromo(context, fragmentManager, position, this);
                listAdapters.put(position, adapterResumenPromo);
                holder.rvPromos.setAdapter(adapterResumenPromo);

                holder.rvPromos.setVisibility(View.VISIBLE);
                adapterResumenPromo.setmDataSet();

                // Tapping a promotion selects it as the top-level row and clears any nested
                // selection. A mixed promotion then opens the selection dialog in edit mode; any
                // other promotion just redraws to show the highlight.
                holder.llPlatRC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera))
                            return;
                        onClick = SystemClock.elapsedRealtime();
                        mItemManger.closeAllItems();

                        VARGLOBAL.setPosPlatilloResumen(position);
                        VARGLOBAL.setPosPtlPromoRes(-1);

                        if(basePromo.getPromoSelect().isMixto()){
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("promocion", basePromo.getPromoSelect());
                            bundle.putString("tipo", "edit");
                            bundle.putInt("posPadre", position);
                            // The article details are looked up by the promotion id and passed to
                            // the dialog with the parent position, so the edit writes back to this
                            // row.
                            bundle.putParcelable("detallePromo", VARGLOBAL.getListArticulosEnPromo().get(basePromo.getPromoSelect().getProId()));
                            SeleccionarPromocion selPromocion = new SeleccionarPromocion();
                            selPromocion.setArguments(bundle);
                            selPromocion.show(fragmentManager, "seleccionar_promociones");
                        }else{
                            notifyDataSetChanged();
                        }
                    }
                });

            } else {
                // This branch covers dishes and combos. The order icon follows getPedido, and the
                // comment icon shows only when the comment is non-empty.
                holder.ivPedido.setVisibility(listResumenBase.get(position).getPedido() ? View.VISIBLE : View.GONE);
                holder.ivComentario.setVisibility(listResumenBase.get(position).getComentario().equals("") ? View.GONE : View.VISIBLE);
                holder.ivMesa.setVisibility(View.GONE);
                holder.llPrecio.setVisibility(View.GONE);
                holder.rvPromos.setVisibility(View.GONE);
                holder.tvCantidad.setVisibility(View.VISIBLE);
                holder.llStatus.setVisibility(View.VISIBLE);

                if(listResumenBase.get(position).isRequierePeso()){
                    holder.ivPeso.setVisibility(View.VISIBLE);
                }else{
                    holder.ivPeso.setVisibility(View.GONE);
                }

                // Status colour: a dish that needs a preparation with none chosen (-1) is flagged.
                // Any other item here is cast to BaseCombo; an incomplete combo shows red, and a
                // complete one is flagged if it needs preparation.
                if(listResumenBase.get(position) instanceof BasePlatillo){
                    BasePlatillo platillo = ((BasePlatillo)listResumenBase.get(position));
                    if(platillo.isRequerirPreparacion() && platillo.getMyPreparacion() == -1){
                        holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
                    }else{
                        holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.gris_fondo_claro));
                    }
                }else{
                    if(!((BaseCombo) listResumenBase.get(position)).isComboCompleto()){
                        holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.rojo_boton_normal));
                    }else{
                        if(listResumenBase.get(position).isRequerirPreparacion()){
                            holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.falta_preparacion));
                        }else{
                            holder.llStatus.setBackgroundColor(context.getResources().getColor(R.color.gris_fondo_claro));
                        }
                    }
                }

                // Only combos build a contents list, from both their fixed dishes and their group
                // dishes. When a dish is expanded, strInc stays empty, so a toast appears and the
                // expansion is cleared during the same bind.
                if (posSelect == position) {
                    StringBuilder strInc = new StringBuilder();
                    if (listResumenBase.get(position) instanceof BaseCombo) {
                        for (BaseData baseData : ((BaseCombo) listResumenBase.get(position)).getListPlatillos()) {
                            strInc.append(baseData.getNombre()).append(context.getResources().getString(R.string.saltoLinea));
                        }
                        for (BaseData baseData : ((BaseCombo) listResumenBase.get(position)).getListPlatillosGrupo()) {
                            strInc.append(baseData.getNombre()).append(context.getResources().getString(R.string.saltoLinea));
                        }
                        holder.tvNoIngredientes.setText(context.getResources().getString(R.string.incluye) + strInc.toString());
                    }
                    if (strInc.toString().equals("")) {
                        METODOS_GENERALES.mostrarToast("Sin Contenido Para mostrar", "short", context);
                        posSelect = -1;
                        holder.tvNoIngredientes.setVisibility(View.GONE);
                    }else{
                        holder.tvNoIngredientes.setVisibility(posSelect == position ? View.VISIBLE : View.GONE);
                    }
                } else {
                    holder.tvNoIngredientes.setVisibility(View.GONE);
                }

                holder.tvNomPlatilloRC.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long press toggles the expansion: pressing the expanded row again
                        // sets posSelect back to -1. It also selects the row and redraws every
                        // row.
                        posSelect = posSelect == position ? -1 : position;

                        VARGLOBAL.setPosPlatilloResumen(position);
                        VARGLOBAL.setPosPtlPromoRes(-1);

                        notifyDataSetChanged();
                        return true;
                    }
                });

                // A tap collapses any expansion, selects the row, closes the swipes and opens the
                // editor for this position.
                holder.tvNomPlatilloRC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera))
                            return;

                        posSelect = -1;

                        VARGLOBAL.setPosPlatilloResumen(position);
                        VARGLOBAL.setPosPtlPromoRes(-1);

                        onClick = SystemClock.elapsedRealtime();
                        mItemManger.closeAllItems();
                        editarPlatilloBase(position);

                    }
                });
            }

            // Holders are recycled, so the previous listener is removed first. Otherwise listeners
            // would pile up on the same SwipeLayout, one for each bind.
            if (holder.swipeListener != null)
                holder.swipeLayout.removeSwipeListener(holder.swipeListener);
            holder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Opening a top-level swipe closes every open swipe in all nested promo
                    // adapters, so only one delete button is revealed at a time.
                    for (int i = 0; i < listAdapters.size(); i++) {
                        int key = listAdapters.keyAt(i);
                        listAdapters.get(key).mItemManger.closeAllItems();
                    }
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
            holder.swipeLayout.addSwipeListener(holder.swipeListener);

            // Text colours are reset to the list grey on every bind so that a recycled holder does
            // not keep the white text of an earlier highlighted row.
            holder.tvNomPlatilloRC.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            holder.tvCantidad.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            holder.tvNoIngredientes.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
            // INVISIBLE rather than GONE keeps the promo column's width on non-promotion rows, so
            // the rows stay aligned.
            holder.llPromo.setVisibility(listResumenBase.get(position).getTipoPlatillo().equals("promocion") ? View.VISIBLE : View.INVISIBLE);
            // A row is highlighted only when it is the selected top-level row and no item inside a
            // promotion is selected (posPtlPromoRes == -1).
            if(VARGLOBAL.getPosPlatilloResumen() > -1 && VARGLOBAL.getPosPlatilloResumen() == position && VARGLOBAL.getPosPtlPromoRes() == -1){
                holder.llPlatRC.setBackgroundColor(context.getResources().getColor(R.color.azul_texto));
                holder.tvNomPlatilloRC.setTextColor(Color.WHITE);
                holder.tvCantidad.setTextColor(Color.WHITE);
                holder.tvNoIngredientes.setTextColor(Color.WHITE);
            }
        }

        // Timed-table and required-service rows cannot be swiped to delete. They also skip the
        // delete listener and the swipe binding below.
        if(tipoPlatillo.equals("mesaTiempo") || tipoPlatillo.equals("servRequerido")){
            holder.llStatus.setVisibility(View.GONE);
            holder.swipeLayout.setRightSwipeEnabled(false);
        }else{
            holder.llSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)) {
                        return;
                    }
                    // Promotions are removed through CalculosPromociones with this position rather
                    // than being taken out of the list here.
                    if (tipoPlatillo.equals("promocion")) {
                        onClick = SystemClock.elapsedRealtime();
                        mItemManger.closeItem(position);
                        VARGLOBAL.setPosPlatilloResumen(position);
                        VARGLOBAL.setPosPtlPromoRes(-1);
                        CalculosPromociones.eliminarPromocionBase(position, context, true);
                    }else{
                        // Keeps the global selection pointing at the same item after a row is
                        // removed. If row 2 is removed while row 5 is selected, the selection
                        // becomes 4. If the selected row itself is removed, the selection becomes
                        // -1.
                        if (VARGLOBAL.getPosPlatilloResumen() == position) {
                            VARGLOBAL.setPosPlatilloResumen(-1);
                        }else if(VARGLOBAL.getPosPlatilloResumen() > position){
                            int newPos = VARGLOBAL.getPosPlatilloResumen();
                            newPos--;
                            VARGLOBAL.setPosPlatilloResumen(newPos);
                        }
                        // A separator is removed and this adapter redraws directly. Dishes and
                        // combos are refreshed through FragmentResumenComanda.actualizarLista
                        // after removal.
                        if (tipoPlatillo.equals("separador")) {
                            onClick = SystemClock.elapsedRealtime();
                            mItemManger.closeItem(position);
                            VARGLOBAL.getListBaseComanda().remove(position);
                            notifyDataSetChanged();
                        } else if (tipoPlatillo.equals("platillo")) {
                            onClick = SystemClock.elapsedRealtime();
                            mItemManger.closeItem(position);

                            VARGLOBAL.getListBaseComanda().remove(position);

                            FragmentResumenComanda.actualizarLista();
                        } else if (tipoPlatillo.equals("combo")) {
                            onClick = SystemClock.elapsedRealtime();
                            mItemManger.closeItem(position);
                            VARGLOBAL.getListBaseComanda().remove(position);
                            FragmentResumenComanda.actualizarLista();
                        }
                    }
                }
            });
            // vincula el item para mantener la visualizacion de si abierto o cerrado despues de un inflado
            mItemManger.bindView(holder.itemView, position);

            // Sets the reveal behaviour of the swipe each time the row is bound.
            setSwipeViewFeatures(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return listResumenBase.size();
    }

    /**
     * Opens the matching editor for the item at posBase and passes its index and the origin
     * "resumenComanda". Dishes open AddPlatillo, and anything else opens AddCombos; both use the
     * same fragment tag.
     */
    public void editarPlatilloBase(int posBase) {
        Bundle bundle = new Bundle();
        bundle.putInt("opcSelect", posBase);
        bundle.putString("origen", "resumenComanda");
        if(listResumenBase.get(posBase) instanceof BasePlatillo) {
            AddPlatillo addPlat = new AddPlatillo();
            addPlat.setArguments(bundle);
            addPlat.show(fragmentManager, "agregar_platillo_menu");
        }else{
            AddCombos combos = new AddCombos();
            combos.setArguments(bundle);
            combos.show(fragmentManager, "agregar_platillo_menu");
        }
    }

    /**
     * Shows a non-cancelable dialog for naming the separator at pos, pre-filled with its current
     * comment and the cursor placed at the end. Rotation is locked while it is open. Every exit
     * hides the keyboard, unlocks rotation, cancels the dialog and clears the global dialog
     * reference.
     */
    public void dialogoAgregarNombre(final int pos) {
        METODOS_GENERALES.bloquearDesbloquearRotacion(0, context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout btnCancelar, btnAceptar;
        final EditText edtNomSeparador;
        final ImageView ivDialogo;
        final TextView tvTitulo;

        final View mView = inflater.inflate(R.layout.dialogo_add_dato, null);
        btnCancelar = mView.findViewById(R.id.btnCancelar);
        btnAceptar = mView.findViewById(R.id.btnAceptar);
        edtNomSeparador = mView.findViewById(R.id.edtNombreMesa);
        ivDialogo = mView.findViewById(R.id.ivDialogo);
        tvTitulo = mView.findViewById(R.id.tvTitulo);

        ivDialogo.setImageResource(R.mipmap.img_btn_separador);
        tvTitulo.setText("Nombre del separador");
        edtNomSeparador.setText(listResumenBase.get(pos).getComentario());
        edtNomSeparador.setSelection(edtNomSeparador.getText().length());
        edtNomSeparador.requestFocus();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.dialog_completo);
        alertDialog.setCancelable(false);
        alertDialog.setView(mView);
        final AlertDialog alert1 = alertDialog.create();
        // Asks for the soft keyboard to appear with the dialog, so the focused field can be typed
        // into at once.
        alert1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alert1.show();
        Window wdw = alert1.getWindow();
        if (wdw != null) {
            // Wraps the window's existing callback rather than replacing it, so the original
            // handling still runs inside the wrapper.
            wdw.setCallback(new UserInteractionAwareCallback(wdw.getCallback(), context));
        }
        // Publishes the open dialog in global state. Each close path sets it back to null.
        VARGLOBAL.setAlertDialog(alert1);

        edtNomSeparador.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Identifier of the action. This will be either the identifier you supplied,
                //or EditorInfo.IME_NULL if being called due to the enter key
                METODOS_GENERALES.ocultraTeclado(context, edtNomSeparador);
                // The IME action saves like the accept button: the trimmed text becomes the
                // separator's comment, so an empty or all-space name hides the label on redraw.
                VARGLOBAL.getListBaseComanda().get(pos).setComentario(edtNomSeparador.getText().toString().trim());
                notifyDataSetChanged();

                METODOS_GENERALES.bloquearDesbloquearRotacion(1, context);
                alert1.cancel();
                VARGLOBAL.setAlertDialog(null);
                return true;
            }
        });
        btnCancelar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(context, edtNomSeparador);
                METODOS_GENERALES.bloquearDesbloquearRotacion(1, context);
                alert1.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                METODOS_GENERALES.ocultraTeclado(context, edtNomSeparador);
                // Writes through the global list at pos. The bind code reads the same comment from
                // listResumenBase to decide the padding and visibility.
                VARGLOBAL.getListBaseComanda().get(pos).setComentario(edtNomSeparador.getText().toString().trim());
                notifyDataSetChanged();

                METODOS_GENERALES.bloquearDesbloquearRotacion(1, context);
                alert1.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    /**
     * Closes the open swipes in every registered nested promo adapter except the one at key
     * posQueNoCerrar. It is static because the registry is static, so nested adapters can call it
     * without a parent reference.
     */
    public static void cerrarHijos(int posQueNoCerrar) {
        for (int i = 0; i < listAdapters.size(); i++) {
            int key = listAdapters.keyAt(i);
            if (key != posQueNoCerrar)
                listAdapters.get(key).mItemManger.closeAllItems();
        }
    }

    /**
     * The delete panel slides out with the row. The left swipe is disabled and the left drag edge
     * is bound to llSwipe.
     */
    private void setSwipeViewFeatures(final ViewHolder holder, final int position) {
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setLeftSwipeEnabled(false);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.llSwipe);
    }

    /**
     * Returns the first problem found in list order: -2 for an incomplete combo (top-level or
     * inside a promotion), -1 for a dish or combo part that needs a preparation but has none (-1),
     * or 0 when there is none. A combo's completeness is checked before its parts, so [dish
     * missing prep, incomplete combo] returns -1, and the reverse order returns -2.
     */
    public int getIncompletos(){
        for (BaseComanda baseComanda : listResumenBase) {
            if(baseComanda instanceof BaseCombo){
                if(!((BaseCombo) baseComanda).isComboCompleto()){
                    return -2;
                }
                for (BaseData baseData : ((BaseCombo) baseComanda).getListPlatillos()) {
                    if(baseData.isRequerirPreparacion() && baseData.getMyPreparacion() == -1){
                        return -1;
                    }
                }
                for (BaseData baseData : ((BaseCombo) baseComanda).getListPlatillosGrupo()) {
                    if(baseData.isRequerirPreparacion() && baseData.getMyPreparacion() == -1){
                        return -1;
                    }
                }
            }else if(baseComanda instanceof BasePlatillo){
                if(baseComanda.isRequerirPreparacion() && ((BasePlatillo) baseComanda).getMyPreparacion() == -1){
                    return -1;
                }
            }else if(baseComanda instanceof BasePromo){
                // Promotion contents are checked with the same rules as top-level dishes and
                // combos.
                for (BaseComanda promoComanda : ((BasePromo) baseComanda).getListPromos()) {
                    if(promoComanda instanceof BasePlatillo){
                        if(promoComanda.isRequerirPreparacion() && ((BasePlatillo) promoComanda).getMyPreparacion() == -1){
                            return -1;
                        }
                    }else if(promoComanda instanceof BaseCombo){
                        if(!((BaseCombo) promoComanda).isComboCompleto()){
                            return -2;
                        }
                        for (BaseData baseData : ((BaseCombo) promoComanda).getListPlatillos()) {
                            if(baseData.isRequerirPreparacion() && baseData.getMyPreparacion() == -1){
                                return -1;
                            }
                        }
                        for (BaseData baseData : ((BaseCombo) promoComanda).getListPlatillosGrupo()) {
                            if(baseData.isRequerirPreparacion() && baseData.getMyPreparacion() == -1){
                                return -1;
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }

    /**
     * Caches the row's views so binds avoid repeated lookups. swipeListener holds the listener
     * attached to swipeLayout so the next bind can remove it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomPlatilloRC, tvCantidad, tvPrecio, tvNomSeparador, tvNoIngredientes;
        public LinearLayout llSwipe, llPrecio, llStatus, llPlatRC, llSeparador;
        public LinearLayout llPromo;
        public ImageView ivPedido, ivComentario, ivMesa, ivPromo, ivPeso;
        public RecyclerView rvPromos;
        public SwipeLayout swipeLayout;
        public View viewPromo, viewReq;
        public Drawable drawMesa;
        public SwipeLayout.SwipeListener swipeListener;

        public ViewHolder(View v) {
            super(v);
            tvNomPlatilloRC = v.findViewById(R.id.tvNomPlatilloRC);
            tvCantidad = v.findViewById(R.id.tvCantidad);
            llPlatRC = itemView.findViewById(R.id.llPlatRC);
            rvPromos = v.findViewById(R.id.rvPromos);
            llSeparador = v.findViewById(R.id.llSeparador);
            tvNomSeparador = v.findViewById(R.id.tvNomSeparador);
            llPromo = itemView.findViewById(R.id.llPromo);
            llPrecio = itemView.findViewById(R.id.llPrecio);
            tvPrecio = v.findViewById(R.id.tvPrecio);
            llStatus = itemView.findViewById(R.id.llStatus);
            llSwipe = itemView.findViewById(R.id.llSwipe);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            tvNoIngredientes = v.findViewById(R.id.tvNoIngredientes);
            ivMesa = v.findViewById(R.id.ivMesa);
            // Saves the layout's original table icon before any bind changes it. Promotion rows
            // replace the image with the promo icon, and timed-table rows put this drawable back
            // when the holder is reused.
            drawMesa = ivMesa.getDrawable();
            ivPeso = v.findViewById(R.id.ivPeso);
            ivPromo = v.findViewById(R.id.ivPromo);
            viewPromo = v.findViewById(R.id.viewPromo);
            ivComentario = v.findViewById(R.id.ivComentario);
            ivPedido = v.findViewById(R.id.ivPedido);
            viewReq = v.findViewById(R.id.viewReq);
        }
    }
}
