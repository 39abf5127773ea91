/*
 * Turns a list of SelectIngredientes rows into a RecyclerView of ingredient editors for a dish,
 * where each ingredient can be switched on or off, counted up or down, or weighed. Each row takes
 * one of three forms: a nested AdapterIngredienteMax when it holds several ingredients sharing a
 * maximum, a nested AdapterIngreGrupoAP for other multi-ingredient rows, or an inline
 * single-ingredient view with checkbox, quantity buttons or a weight button. The row list, the
 * registered adapter and the weight flag are static, so other screens read and change them through
 * static methods such as actualizarGrupos, actulizarLista and getListaInsumos. setmDataSet must
 * run before those, because they refresh the adapter instance it stores. Each quantity change ends
 * in calcularPrecio, which has AddPlatillo recompute the price, followed by a full
 * notifyDataSetChanged.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.calculadorMoneda.LogicAdapterClass;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoGetPeso;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.CalculadorRestaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;

public class AdapterIngredienteAP extends RecyclerView.Adapter<AdapterIngredienteAP.ViewHolder> {
    /**
     * Static row list shared by every instance and by the static helpers; the constructor resets
     * it to empty and setmDataSet replaces it with the caller's list, sorted in place.
     */
    private static ArrayList<SelectIngredientes> mAdapter;
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Instance that the static methods refresh; it stays null until setmDataSet supplies it, so
     * actulizarLista and actualizarGrupos depend on that call having been made.
     */
    private static AdapterIngredienteAP adapterPruebaIngre;
    private AdapterIngreGrupoAP adapterIngredientes;
    private AdapterIngredienteMax adapterInsumo;
    /**
     * Selected ingredient of the row bound most recently; getPrecioInsumo reads it, so it matches
     * the right row only while onBindViewHolder is binding that row.
     */
    private ListarIngredientes ingreSelect;
    private static int posIngreSelect;
    /**
     * Set to true once any bound row needs weighing and cleared only by the constructor, so it
     * tells whether such a row has been shown since this adapter was created.
     */
    private static boolean requierePeso;
    private Activity context;
    private String origen;

    /**
     * Time of the last accepted tap, from elapsedRealtime; the checkbox, name and weight handlers
     * ignore taps that come within the tiempoEspera interval after it.
     */
    private long onClick;
    private FragmentManager fragmentManager ;
    /**
     * Maps a row position to the index of its selected ingredient inside that row; it is filled
     * during binding and read when the weight dialog opens.
     */
    private SparseIntArray listInt = new SparseIntArray();

    public AdapterIngredienteAP(Activity context, String origen, FragmentManager fragmentManager) {
        this.context = context;
        this.origen = origen;
        this.mAdapter = new ArrayList<>();
        this.onClick = 0;
        this.fragmentManager = fragmentManager;
        requierePeso = false;
    }

    @Override
    public AdapterIngredienteAP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pm_ingrediente, parent, false);
        AdapterIngredienteAP.ViewHolder vh = new AdapterIngredienteAP.ViewHolder(v);
        return vh;
    }

    /**
     * Collections.sort reorders the caller's own list by the natural order of SelectIngredientes,
     * so positions used later refer to the sorted order.
     */
    public void setmDataSet(ArrayList<SelectIngredientes> mDataSet, AdapterIngredienteAP adapter) {
        this.mAdapter = mDataSet;
        Collections.sort(this.mAdapter);
        this.adapterPruebaIngre = adapter;
        this.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(AdapterIngredienteAP.ViewHolder holder, final int x) {
        // Rows with more than one ingredient and one shared maximum hand all their editing to a
        // nested adapter and hide the single-ingredient, quantity, weight and included views.
        if (mAdapter.get(x).getListIngredientes().size() >1 && mAdapter.get(x).isMismoMaximo()) {
            //aplicar adaptador de grupo
            holder.llCantidad.setVisibility(View.GONE);
            holder.llPeso.setVisibility(View.GONE);
            holder.tvIsIncluido.setVisibility(View.GONE);
            holder.llGrupo.setVisibility(View.VISIBLE);
            holder.llIngrediente.setVisibility(View.GONE);
            holder.rvGupro.setHasFixedSize(false);
            LinearLayoutManager c = new LinearLayoutManager(context);
            holder.rvGupro.setLayoutManager(c);
            // A new nested adapter is created on every bind, and the field keeps only the latest
            // one.
            adapterInsumo = new AdapterIngredienteMax(context);
            holder.rvGupro.setAdapter(adapterInsumo);
            adapterInsumo.setmDataSet(mAdapter.get(x),x);
        }else{
            // Finds the index of the ingredient whose id equals getIdIngreSelect; with ids [4, 7,
            // 9] and selection 7 the index is 1. The selected id must be in the list, or the index
            // stops at the list size and the get below throws.
            posIngreSelect = 0;
            for (ListarIngredientes m : mAdapter.get(x).getListIngredientes()) {
                if (m.getId() == mAdapter.get(x).getIdIngreSelect()) {
                    break;
                }
                posIngreSelect++;
            }
            listInt.put(x,posIngreSelect);
            ingreSelect = mAdapter.get(x).getListIngredientes().get(posIngreSelect);
            // Button colour shows the change from the original quantity: blue if unchanged and
            // included, grey if unchanged and not included, green if above the original, red if
            // below.
            if (mAdapter.get(x).getCantidad() == mAdapter.get(x).getCantidadOriginal()) {
                if (mAdapter.get(x).getListIngredientes().get(posIngreSelect).isIncluido()) {
                    holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_azul));
                    holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_azul));
                } else {
                    holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_dlg));
                    holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_dlg));
                }
            } else {
                if (mAdapter.get(x).getCantidad() > mAdapter.get(x).getCantidadOriginal()) {
                    holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_verde));
                    holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_verde));
                } else {
                    holder.btnMas.setBackground(context.getResources().getDrawable(R.drawable.boton_rojo));
                    holder.btnMenos.setBackground(context.getResources().getDrawable(R.drawable.boton_rojo));
                }
            }
            if (mAdapter.get(x).getListIngredientes().size() == 1) {
                holder.llGrupo.setVisibility(View.GONE);
                holder.llIngrediente.setVisibility(View.VISIBLE);
                holder.tvNomIngre.setText("" + ingreSelect.getNombre());
                // Ingredients without extra cost show the text "Sin" under a bold "Costo" label
                // instead of a price.
                if (ingreSelect.isCostoExtra()) {
                    holder.tvTPrecio.setTypeface(null, Typeface.NORMAL);
                    holder.tvTPrecio.setText("Precio");
                } else {
                    holder.tvCExtra.setText("Sin");
                    holder.tvTPrecio.setText("Costo");
                    holder.tvTPrecio.setTypeface(null, Typeface.BOLD);
                }
                if (!ingreSelect.isRequierePeso()) {
                    if (ingreSelect.isCostoExtra()) {
                        // getPrecioFinal picks one of the four price levels by getNumPrecio, and
                        // the result is multiplied by the portion; a level price of 20 with
                        // portion 1.5 shows as 30 after the currency symbol.
                        BigDecimal resultadoBigDecimal = LogicAdapterClass.getPrecioFinal(ingreSelect.getPrecio(),
                                ingreSelect.getPrecio2(), ingreSelect.getPrecio3(), ingreSelect.getPrecio4(),
                                VARGLOBAL.getNumPrecio()).multiply(ingreSelect.getPorcion());
                        holder.tvCExtra.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getFormatoDinero(resultadoBigDecimal));
                    }
                    if (ingreSelect.getCantidad() > 0) {
                        holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
                    } else {
                        holder.ivSelect.setImageResource(R.mipmap.unselect_cuadro);
                    }
                    // The checkbox switches the only ingredient between off and on. From zero it
                    // goes to the original quantity, or to 1 if the original is 0, and from any
                    // other value it goes back to zero; with original 2 a tap gives 0 → 2 → 0.
                    holder.ivSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)) {
                                return;
                            }
                            onClick = SystemClock.elapsedRealtime();
                            ListarIngredientes select = mAdapter.get(x).getListIngredientes().get(0);
                            if (select.getCantidad() == 0) {
                                if (select.getCantidadOriginal() > 0) {
                                    select.setCantidad(select.getCantidadOriginal());
                                } else {
                                    select.setCantidad(1);
                                }
                            } else {
                                select.setCantidad(0);
                            }
                            // The row quantity is copied from the ingredient so that the button
                            // colours and the price agree with the checkbox.
                            mAdapter.get(x).setCantidad(select.getCantidad());
                            calcularPrecio();
                            notifyDataSetChanged();
                        }
                    });
                    // Tapping the name does the same toggle as the checkbox, behind the same wait
                    // time.
                    holder.tvNomIngre.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)) {
                                return;
                            }
                            onClick = SystemClock.elapsedRealtime();
                            ListarIngredientes select = mAdapter.get(x).getListIngredientes().get(0);
                            if (select.getCantidad() == 0) {
                                if (select.getCantidadOriginal() > 0) {
                                    select.setCantidad(select.getCantidadOriginal());
                                } else {
                                    select.setCantidad(1);
                                }
                            } else {
                                select.setCantidad(0);
                            }
                            mAdapter.get(x).setCantidad(select.getCantidad());
                            calcularPrecio();
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    if (ingreSelect.isCostoExtra()) {
                        // Weighed ingredients take their price from getPrecioInsumo, which depends
                        // on the current portion, instead of price times portion.
                        holder.tvCExtra.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERALES.getPatternDinero(getPrecioInsumo()));
                    }
                }
            } else {
                holder.llGrupo.setVisibility(View.VISIBLE);
                holder.llIngrediente.setVisibility(View.GONE);
                holder.rvGupro.setHasFixedSize(false);
                // Multi-ingredient rows without a shared maximum list their ingredients in a
                // one-column grid through AdapterIngreGrupoAP.
                GridLayoutManager c = new GridLayoutManager(context, 1);
                holder.rvGupro.setLayoutManager(c);
                adapterIngredientes = new AdapterIngreGrupoAP(context);
                holder.rvGupro.setAdapter(adapterIngredientes);
                adapterIngredientes.setmDataSet(mAdapter.get(x).getListIngredientes(),x);
            }
            // For a weighed ingredient the portion is shown to three decimals (0.25 becomes
            // "0.250"), the quantity controls are hidden, the checkbox is always shown selected,
            // and the weight button turns grey while the portion is zero.
            if (ingreSelect.isRequierePeso()) {
                requierePeso = true;
                holder.ivImporte.setText(String.valueOf(ingreSelect.getPorcion().setScale(3, RoundingMode.HALF_UP)));
                holder.tvUnidad.setText(ingreSelect.getUnidad());
                holder.llCantidad.setVisibility(View.GONE);
                holder.llPeso.setVisibility(View.VISIBLE);
                holder.ivSelect.setImageResource(R.mipmap.select_cuadro);
                if (ingreSelect.getPorcion().compareTo(BigDecimal.ZERO) == 0) {
                    holder.btnPeso.setBackground(context.getResources().getDrawable(R.drawable.boton_gris_dlg));
                } else {
                    holder.btnPeso.setBackground(context.getResources().getDrawable(R.drawable.boton_azul));
                }
                holder.tvTPrecio.setText("Importe");
            } else {
                holder.llPeso.setVisibility(View.GONE);
                // A maximum of 1 replaces the plus and minus controls with an "Incluido" or
                // "Extra" label taken from the selected ingredient.
                if (mAdapter.get(x).getMaximo() == 1) {
                    holder.tvIsIncluido.setVisibility(View.VISIBLE);
                    holder.llCantidad.setVisibility(View.GONE);
                    holder.tvIsIncluido.setText((ingreSelect.isIncluido()) ? "Incluido" : "Extra");
                } else {
                    holder.llCantidad.setVisibility(View.VISIBLE);
                    holder.tvIsIncluido.setVisibility(View.GONE);
                }

            }

            holder.tvCantidad.setText("" + mAdapter.get(x).getCantidad());

            holder.btnMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap time without checking it, so a checkbox, name or weight tap
                    // right after this is ignored.
                    onClick = SystemClock.elapsedRealtime();
                    // The quantity never goes below zero; at 0 the tap only re-syncs and
                    // recomputes the price.
                    if (mAdapter.get(x).getCantidad() >= 1) {
                        mAdapter.get(x).setCantidad(mAdapter.get(x).getCantidad() - 1);
                    }
                    // With grupo 0 the row's quantity goes to its first ingredient; otherwise
                    // actualizarCantidad writes it to the ingredient whose id is selected.
                    if (mAdapter.get(x).getGrupo() == 0) {
                        mAdapter.get(x).getListIngredientes().get(0).setCantidad(mAdapter.get(x).getCantidad());
                    } else {
                        actualizarCantidad(x);
                        //refrescar datos de la lista de inmredientes se invoca la  actualizrcatnidad
                    }
                    calcularPrecio();
                    notifyDataSetChanged();
                }
            });

            holder.btnMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick = SystemClock.elapsedRealtime();
                    // A row maximum of -1 falls back to the general insumo limit from the
                    // comandero permissions. With maximum 3 and quantity 3 the tap leaves 3 and
                    // still recomputes the price.
                    int  max = (mAdapter.get(x).getMaximo() == -1) ? VARGLOBAL.getPermisosComandero().getMaximoInsumos() : mAdapter.get(x).getMaximo();
                    if (mAdapter.get(x).getCantidad() < max) {
                        mAdapter.get(x).setCantidad(mAdapter.get(x).getCantidad() + 1);
                    }
                    if (mAdapter.get(x).getGrupo() == 0) {
                        mAdapter.get(x).getListIngredientes().get(0).setCantidad(mAdapter.get(x).getCantidad());
                    } else {
                        actualizarCantidad(x);
                    }
                    calcularPrecio();
                    notifyDataSetChanged();
                }
            });

            holder.btnPeso.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime() - onClick < context.getResources().getInteger(R.integer.tiempoEspera)) {
                        return;
                    }
                    onClick = SystemClock.elapsedRealtime();
                    // The dialog receives the row itself, the selected ingredient index from
                    // listInt and the origin "editorPlatillos", under the tag "detalle_pedido";
                    // the soft-input mode of AddPlatillo is switched before it shows.
                    AddPlatillo.setWindowSoftInputMode(true);
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("ingrediente", mAdapter.get(x));
                    arguments.putInt("posIngreSelect", listInt.get(x));
                    arguments.putString("origen", "editorPlatillos");
                    DialogFragment editCantidadfragment = new DialogoGetPeso();
                    editCantidadfragment.setArguments(arguments);
                    editCantidadfragment.show(fragmentManager, "detalle_pedido");
                }
            });
        }

    }

    /**
     * Lets outside code such as the weight dialog redraw every row and recompute the price after
     * changing the shared list.
     */
    public static void actulizarLista() {
        adapterPruebaIngre.notifyDataSetChanged();
        calcularPrecio();
    }

    public static boolean getRequierePeso() {
        return requierePeso;
    }

    /**
     * Writes row x's quantity into the ingredient of that row whose id matches getIdIngreSelect.
     * Only row x changes, so repeating the inner search for each row gives the same result.
     */
    public void actualizarCantidad(int x)
    {
        for (int i = 0; i < mAdapter.size(); i++){
            for (ListarIngredientes j : mAdapter.get(x).getListIngredientes()) {
                if (j.getId()== mAdapter.get(x).getIdIngreSelect()) {
                    j.setCantidad(mAdapter.get(x).getCantidad());
                    break;
                }
            }
        }
    }

    /**
     * Replaces the row's ingredient list and takes the quantity, original quantity, maximum and
     * selected id from the ingredient at position, so the row then follows that ingredient; the
     * grupo argument is not read.
     */
    public static void actualizarGrupos(ArrayList<ListarIngredientes> insumos, int position,int grupo, int x) {
        mAdapter.get(x).setListIngredientes(insumos);
        mAdapter.get(x).setCantidad(insumos.get(position).getCantidad());
        mAdapter.get(x).setCantidadOriginal(insumos.get(position).getCantidadOriginal());
        mAdapter.get(x).setMaximo(insumos.get(position).getMaximo());
        mAdapter.get(x).setIdIngreSelect(insumos.get(position).getId());
        calcularPrecio();
        adapterPruebaIngre.notifyDataSetChanged();
    }

    /**
     * Replaces only the ingredient list, keeping the row's quantity, maximum and selection as they
     * were.
     */
    public static void actualizarGrupos(ArrayList<ListarIngredientes> insumos, int x) {
        mAdapter.get(x).setListIngredientes(insumos);
        calcularPrecio();
        adapterPruebaIngre.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAdapter.size();
    }

    /**
     * Every quantity change goes through here, so the dish total is recalculated by AddPlatillo,
     * not by this adapter.
     */
    public static void calcularPrecio() {
        AddPlatillo.actualizarPrecio();
    }

    public static ArrayList<SelectIngredientes> getListaInsumos()
    {
        // Returns the shared list object itself, so changes made by callers are seen by the
        // adapter and by the next bind.
        return mAdapter;
    }

    /**
     * obtener el precio del insumo
     */
    private BigDecimal getPrecioInsumo()
    {
        // The DetalleComP built from the current ingreSelect is priced by weight for the active
        // currency and price level, then rounded half-up to two decimals, e.g. 12.345 becomes
        // 12.35.
        com.jalralio.restaurant.DetalleComP costo = LogicAdapterClass.getInsumo(ingreSelect);
        return CalculadorRestaurant.calcularImportePeso(costo
                ,LogicAdapterClass.getMoneda()
                ,VariablesGlobales.getInstance().getNumPrecio()).setScale(2,RoundingMode.HALF_UP);
    }

    /**
     * Caches the views of one row. ivImporte is a TextView holding the weight portion, and rvGupro
     * holds whichever nested adapter the row uses.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llPeso, llCantidad, llContent;
        public TextView tvNomIngre, tvCantidad, tvCExtra, tvTPrecio, ivImporte, tvUnidad, tvIsIncluido;
        public ImageView ivSelect, btnMas, btnMenos, btnPeso;
        public LinearLayout llIngrediente,llGrupo;
        public RecyclerView rvGupro;

        public ViewHolder(View v) {
            super(v);
            tvTPrecio = (TextView) v.findViewById(R.id.tvTPrecio);
            tvCExtra = (TextView) v.findViewById(R.id.tvCExtra);
            tvNomIngre = (TextView) v.findViewById(R.id.tvNomIngre);
            tvCantidad = (TextView) v.findViewById(R.id.tvCantidad);
            ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
            btnMenos = (ImageView) v.findViewById(R.id.btnMenos);
            btnMas = (ImageView) v.findViewById(R.id.btnMas);
            btnPeso = (ImageView) v.findViewById(R.id.btnPeso);
            llIngrediente = (LinearLayout) v.findViewById(R.id.llIngredienteP);
            llGrupo = (LinearLayout) v.findViewById(R.id.llGrupoP);
            llPeso = (LinearLayout) v.findViewById(R.id.llPeso);
            llCantidad = (LinearLayout) v.findViewById(R.id.llCantidad);
            llContent = (LinearLayout) v.findViewById(R.id.llContent);
            rvGupro = (RecyclerView) v.findViewById(R.id.rvGrupoP);
            ivImporte = (TextView) v.findViewById(R.id.ivImporte);
            tvUnidad = (TextView) v.findViewById(R.id.tvUnidad);
            tvIsIncluido = (TextView) v.findViewById(R.id.tvIsIncluido);
        }
    }
}
