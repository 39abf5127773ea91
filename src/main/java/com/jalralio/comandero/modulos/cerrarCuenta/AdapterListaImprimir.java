/*
 * Shows a list of DetalleComandaMesa.DetalleCom rows in a RecyclerView and picks one of several
 * row layouts for each position. setmDataSet replaces the list, gives each distinct promo group a
 * color from a resource array and refreshes the view; onBindViewHolder then shows a row as a
 * separator, a table-time row (articuloId -1), a coin row (-2) or an ordinary item row. A long
 * press on an item row stores its position in opcSelct and rebinds the list so that row shows its
 * ingredients, and a plain tap clears the choice. Taps on the weight icon, the price-difference
 * icon and the table button act on the row position, some through static methods of
 * FragmentImprimirCuenta.
 */
package com.jalralio.comandero.modulos.cerrarCuenta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterListaImprimir extends RecyclerView.Adapter<AdapterListaImprimir.ViewHolder>{

    /**
     * Activity used to read resources and strings and as the context for toasts and warning
     * dialogs.
     */
    private Activity context;
    private ArrayList<DetalleComandaMesa.DetalleCom> mAdapter;
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Color list read by index in setmDataSet, where the index runs 0 to 9 and then wraps.
     */
    private TypedArray colors;
    /**
     * Compared with "cerrarCuenta" during binding to decide whether the weight and
     * price-difference icons may appear.
     */
    private String origen;
    /**
     * Maps each grupoPromo id to its color; it is null until setmDataSet runs and is rebuilt on
     * every call.
     */
    private SparseIntArray listNumPromo;
    /**
     * Position of the one row whose ingredient list is expanded, or -1 when no row is expanded.
     */
    private int opcSelct;

    //Se carga el dataSet al constructor a instanciador
    public AdapterListaImprimir(Activity context, String origen) {
        this.context = context;
        this.origen = origen;
        this.colors = context.getResources().obtainTypedArray(R.array.colores_promociones);
        mAdapter = new ArrayList<>();
        opcSelct = -1;
    }

    /**
     * Keeps a reference to the given list rather than copying it, then assigns promo colors in
     * list order.
     */
    public void setmDataSet(ArrayList<DetalleComandaMesa.DetalleCom> mDataSet) {
        Log.e("LA respuesta ", "Recivida es la sigueinte " + new Gson().toJson(mDataSet));
        mAdapter = mDataSet;
        listNumPromo = new SparseIntArray();
        // Starts at -1 so that the first new group gets color index 0.
        int indice = -1;
        for ( DetalleComandaMesa.DetalleCom det : mAdapter){
            if (det.getGrupoPromo() !=  null){
                // A negative indexOfKey means the group has not been seen yet, so a repeated group
                // keeps the color it got first.
                boolean vPromo = listNumPromo.indexOfKey(det.getGrupoPromo()) < 0;
                if (vPromo){
                    indice = indice + 1;
                    // After ten groups the index wraps, so the eleventh distinct group gets index
                    // 0 and shares the first group's color.
                    if (indice > 9) { indice = 0; }
                    int color = colors.getColor(indice , 0);
                    listNumPromo.put(det.getGrupoPromo(), color);
                }
            }
        }
        // The whole list was replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_lista_imprimir, parent, false);
        return new ViewHolder(v);
    }

    //Aquí indicaremos los valores de cada elemento de la lista
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int x) {

        // Rows alternate background by position: even positions get light grey and odd positions
        // dark grey.
        holder.llContent.setBackgroundResource( x % 2 == 0 ? R.color.gris_claro : R.color.gris_fuerte );
        // A row counts as a separator only when both articuloId is 1 and the separador flag is
        // set, and then it shows only its description.
        if ((mAdapter.get(x).getArticuloId() == 1) && (mAdapter.get(x).isSeparador())){
            holder.llSeparador.setVisibility(View.VISIBLE);
            holder.llDetalle.setVisibility(View.GONE);
            holder.tvNomSeparador.setText(mAdapter.get(x).getDescripcion());
        }else {
            holder.llSeparador.setVisibility(View.GONE);
            holder.llDetalle.setVisibility(View.VISIBLE);

            // The icons are hidden first so a recycled view does not keep them; they can appear
            // again only for real articles, where articuloId > 0.
            if (origen.equals("cerrarCuenta")) {
                holder.ivPeso.setVisibility(View.GONE);
                holder.ivDiferencia.setVisibility(View.GONE);
                if (mAdapter.get(x).getArticuloId() > 0) {
                    holder.ivPeso.setVisibility(mAdapter.get(x).getInsumosPeso() > 0 ? View.VISIBLE : View.GONE);
                    holder.ivPeso.setOnClickListener(view -> FragmentImprimirCuenta.cambiarPesoIndividual(x));
                    // compareTo ignores scale, so 10.0 and 10.00 count as equal and the icon stays
                    // hidden.
                    holder.ivDiferencia.setVisibility( mAdapter.get(x).getPrecio().compareTo(mAdapter.get(x).getPrecioGrupoMesa()) == 0 ? View.GONE : View.VISIBLE );
                    holder.ivDiferencia.setOnClickListener(view -> {
                        String saltoLiena = context.getString(R.string.saltoLinea);
                        // Both prices are rounded to two decimals: "Anterior" shows getPrecio and
                        // "Nuevo" shows getPrecioGrupoMesa.
                        String preCapture = String.valueOf(mAdapter.get(x).getPrecio().setScale(2, RoundingMode.HALF_UP));
                        String preBd = String.valueOf(mAdapter.get(x).getPrecioGrupoMesa().setScale(2, RoundingMode.HALF_UP));
                        METODOS_GENERALES.mostrarToastAdvertencia("El precio del platillo cambió" + saltoLiena + "Anterior: " + preCapture + saltoLiena + "Nuevo: "+ preBd, "short", context);
                    });
                }
            }

            holder.tvDescripcion.setText(mAdapter.get(x).getDescripcion());
            // importeMon is shown only when it is non-null and greater than zero; a null or zero
            // value falls back to importe.
            if (mAdapter.get(x).getImporteMon() != null){
                if (mAdapter.get(x).getImporteMon().compareTo(BigDecimal.ZERO) > 0){
                    holder.tvTotal.setText(METODOS_GENERALES.getPatternDinero(mAdapter.get(x).getImporteMon()));
                }else {
                    holder.tvTotal.setText(METODOS_GENERALES.getPatternDinero(mAdapter.get(x).getImporte()));
                }
            }else {
                holder.tvTotal.setText(METODOS_GENERALES.getPatternDinero(mAdapter.get(x).getImporte()));
            }

            // Each promo group's rows share the status-line color picked in setmDataSet.
            if ( mAdapter.get(x).getGrupoPromo() != null ){
                int valServer = mAdapter.get(x).getGrupoPromo();
                int color = listNumPromo.get(valServer);
                holder.lienaStatus.setBackgroundColor(color);
            }else {
                // Without a promo, the status line takes the same grey as the row background.
                holder.lienaStatus.setBackgroundResource( x % 2 != 0 ? R.color.gris_fuerte : R.color.gris_claro  );
            }

            // Hidden by default; only a table row or the expanded row shows it again.
            holder.tvIngredientes.setVisibility(View.GONE);
            // A table-time row shows its comment in place of ingredients, has no quantity and no
            // long press, and its button icon depends on whether status is -1.
            if ( mAdapter.get(x).getArticuloId() == -1 ){
                holder.btnMesa.setVisibility(View.VISIBLE);
                holder.tvCantidad.setVisibility(View.GONE);
                holder.tvIngredientes.setVisibility(View.VISIBLE);
                holder.tvIngredientes.setText(mAdapter.get(x).getComentario());
                holder.llContent.setOnLongClickListener(null);
                holder.tvTotal.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));
                if ( mAdapter.get(x).getStatus() == -1 ){
                    holder.btnMesa.setImageDrawable(context.getResources().getDrawable(R.mipmap.detener_mesa));
                }else {
                    holder.btnMesa.setImageDrawable(context.getResources().getDrawable(R.mipmap.iniciar_mesa));
                }
                holder.btnMesa.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row position goes to FragmentImprimirCuenta only when the user may
                        // change table times; otherwise a warning is shown.
                        if(VariablesGlobales.getInstance().getPermisos().getPedidos().isModificarTiempoMesas()){
                            FragmentImprimirCuenta.iniciarDetenerMesa(x);
                        }else {
                            METODOS_GENERALES.dlgAdvertencia("Advertencia","No tienes permiso para realizar esta acción.", context, 0);
                        }
                    }
                });
            } else if( mAdapter.get(x).getArticuloId() == -2 ){
                // A coin row (articuloId -2) has a red total, no quantity and no click or
                // long-press action.
                holder.btnMesa.setVisibility(View.VISIBLE);
                holder.tvCantidad.setVisibility(View.GONE);
                holder.tvTotal.setTextColor(context.getResources().getColor(R.color.rojo_texto));
                holder.btnMesa.setImageDrawable(context.getResources().getDrawable(R.mipmap.moneda));
                holder.btnMesa.setOnClickListener(null);
                holder.llContent.setOnLongClickListener(null);
            }else{
                holder.btnMesa.setVisibility(View.GONE);
                holder.tvCantidad.setVisibility(View.VISIBLE);
                // Bulk (granel) items show two decimals, for example 2.50, while other items show
                // the truncated integer, so 2.75 is shown as 2.
                BigDecimal cantidad = mAdapter.get(x).getCantidad().setScale(2, RoundingMode.HALF_UP);
                holder.tvCantidad.setText(String.valueOf(mAdapter.get(x).isGranel() ? cantidad : cantidad.intValue()));
                holder.tvTotal.setTextColor(context.getResources().getColor(R.color.gris_texto_lista));

                holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press on the already expanded row collapses it; pressing another
                        // row moves the expansion there, and the full refresh collapses the row
                        // that was open before.
                        opcSelct = ( opcSelct == x ? -1 : x );
                        notifyDataSetChanged();
                        return true;
                    }
                });
            }

            // A plain tap on any non-separator row collapses whatever row is expanded.
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    opcSelct = -1;
                    notifyDataSetChanged();
                }
            });

            if ( opcSelct == x ){
                StringBuilder platillos = new StringBuilder();
                BigDecimal cantidad;
                // Only detail lines with a quantity above zero are listed.
                for (DetalleComandaMesa.Detalle det : mAdapter.get(x).getDetalle()){
                    if (det.getCantidad().compareTo(BigDecimal.ZERO) > 0){
                        // A portion with a fractional part shows quantity × portion, for example 3
                        // × 0.5 gives "(1.50) name"; a whole portion shows only the integer
                        // quantity, for example "(2) name".
                        boolean esFraccion =  det.getPorcion().subtract(new BigDecimal(det.getPorcion().intValue())).compareTo(BigDecimal.ZERO) > 0;
                        if (esFraccion){
                            cantidad = det.getCantidad().multiply(det.getPorcion());
                            platillos.append("(");
                            platillos.append(cantidad.setScale(2, RoundingMode.HALF_UP));
                            platillos.append(") ");
                            platillos.append(det.getDescripcion());
                            platillos.append(", ");
                        }else {
                            platillos.append("(");
                            platillos.append(det.getCantidad().intValue());
                            platillos.append(") ");
                            platillos.append(det.getDescripcion());
                            platillos.append(", ");
                        }
                    }
                }
                // The trailing ", " is cut off and a period is added; when nothing is listed a
                // toast appears instead, and it appears again each time the expanded row is
                // rebound.
                if (!platillos.toString().equals("")){
                    holder.tvIngredientes.setVisibility(View.VISIBLE);
                    holder.tvIngredientes.setText(context.getResources().getString(R.string.ingrediente) + " " +platillos.substring(0, platillos.length() - 2) + ".");
                }else {
                    METODOS_GENERALES.mostrarToast("Platillo sin Ingredientes", "short", context);
                }
            }
        }
    }

    //Este método nos indica el tamaño de nuestra lista
    @Override
    public int getItemCount() {
        // Also used by the binding code, since every position from 0 to size - 1 indexes mAdapter
        // directly.
        return mAdapter.size();
    }

    //En esta clase instanciaremos todos elementos de nuestra vista
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCantidad, tvDescripcion, tvTotal, tvIngredientes, tvNomSeparador;
        public ImageView btnMesa, ivPeso, ivDiferencia;
        public LinearLayout llContent, llDetalle, llSeparador;
        public View lienaStatus;

        /**
         * Looks up every child view once for each inflated row, so binding only sets values and
         * listeners.
         */
        public ViewHolder(View v){
            super(v);
            tvCantidad = (TextView)v.findViewById(R.id.tvCantidad);
            tvDescripcion = (TextView)v.findViewById(R.id.tvDescripcion);
            tvTotal = (TextView)v.findViewById(R.id.tvTotal);
            tvIngredientes = (TextView)v.findViewById(R.id.tvIngredientes);

            tvNomSeparador = (TextView)v.findViewById(R.id.tvNomSeparador);
            llContent = v.findViewById(R.id.llContent);
            btnMesa = (ImageView)v.findViewById(R.id.btnMesa);

            lienaStatus = (View)v.findViewById(R.id.lienaStatus);
            ivPeso = (ImageView)v.findViewById(R.id.ivPeso);
            llDetalle = v.findViewById(R.id.llDetalle);
            llSeparador = v.findViewById(R.id.llSeparador);
            ivDiferencia = (ImageView)v.findViewById(R.id.ivDiferencia);
        }
    }

}
