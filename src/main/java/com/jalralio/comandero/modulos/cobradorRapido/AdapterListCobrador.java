/*
 * Fills RecyclerView rows for the quick checkout list from a list of account detail items.
 * setmDataSet swaps in the list, reads from the global sale data whether the previous prices
 * apply, and gives each distinct promotion group a color before refreshing. onBindViewHolder reads
 * that flag and color map for every row, drawing either a separator header or a data row with
 * quantity, unit price, total, icons, a group color strip, changed components and a marker when
 * the two stored prices differ.
 */
package com.jalralio.comandero.modulos.cobradorRapido;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.CuentaDetalleCom;
import com.jalralio.comandero.modelo.CuentaDetalleComP;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterListCobrador extends RecyclerView.Adapter<AdapterListCobrador.ViewHolder> {

    private final MetodosGenerales METODOS_GENERALES;
    private Context context;
    private ArrayList<CuentaDetalleCom> detalle;
    /**
     * Maps each promotion group id to a color taken from colors; it is rebuilt on every
     * setmDataSet call and is null until the first one.
     */
    private SparseIntArray listNumPromo;
    private final TypedArray colors;
    private int idMoneda;
    /**
     * True selects getPrecio and getImporteMon for display; false selects getPrecioV and
     * getImporteMonV.
     */
    private boolean precioComanda;

    public AdapterListCobrador(Context context) {
        this.METODOS_GENERALES = MetodosGenerales.getInstance();
        this.context = context;
        colors = context.getResources().obtainTypedArray(R.array.colores_promociones);
        detalle = new ArrayList<>();
    }

    /**
     * Must run before any row with a promotion group binds, since listNumPromo is created only
     * here; with the initial empty list no row binds at all.
     */
    public void setmDataSet(ArrayList<CuentaDetalleCom> detalle, int idMoneda) {
        this.detalle = detalle;
        this.idMoneda = idMoneda;
        precioComanda = VariablesGlobales.getInstance().getCuentaDatosVenta().isPrecioAnterior();
        this.listNumPromo = new SparseIntArray();
        // Starting at -1 makes the first new group take color index 0.
        int cont = -1;
        for (CuentaDetalleCom cuenta : detalle) {
            if (cuenta.getGrupoPromo() != null) {
                // Only groups not yet mapped advance the counter, so repeated rows of a group
                // share one color: groups 7, 7, 3 map 7 to index 0 and 3 to index 1.
                if (listNumPromo.indexOfKey(cuenta.getGrupoPromo()) < 0) {
                    cont++;
                    // Indices run 0 to 9 and then wrap, so the 11th distinct group reuses the
                    // first group's color.
                    if (cont > 9) cont = 0;
                    int color = colors.getColor(cont, 0);
                    listNumPromo.put(cuenta.getGrupoPromo(), color);
                }
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_cobrador_rapido, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.llContent.setBackgroundResource(position % 2 == 0 ? R.color.gris_fuerte : R.color.gris_claro);

        // Only an artId 1 item flagged as separator becomes a header; the data block is INVISIBLE
        // rather than GONE, so it still takes its space in the row.
        if (detalle.get(position).getArtId() == 1 && detalle.get(position).isSeparador()) {
            holder.llSeparador.setVisibility(View.VISIBLE);
            holder.llDatos.setVisibility(View.INVISIBLE);
            holder.tvNomSeparador.setText(detalle.get(position).getDescripcion());
        } else {
            holder.llSeparador.setVisibility(View.INVISIBLE);
            holder.llDatos.setVisibility(View.VISIBLE);
            holder.tvDescripcion.setText(detalle.get(position).getDescripcion());

            BigDecimal importe = precioComanda ? detalle.get(position).getImporteMon() : detalle.get(position).getImporteMonV();

            holder.tvImporteTotal.setText(METODOS_GENERALES.getPatternDinero(importe));
            // artId 1 items are priced per hour: ivTiempo replaces the quantity, the unit price
            // gets " x hora" and the extras show the time.
            if (detalle.get(position).getArtId() == 1) {
                holder.ivTiempo.setVisibility(View.VISIBLE);
                holder.tvCantidad.setVisibility(View.GONE);
            } else {
                holder.ivTiempo.setVisibility(View.GONE);
                holder.tvCantidad.setVisibility(View.VISIBLE);
                holder.tvCantidad.setText(getCantidad(position));
            }
            holder.tvImportePz.setText(getPrecioUnidad(position));
            // A nonzero promotion discount wins over the scale icon and overwrites the total just
            // set with importe minus the discount: 100.00 with a 15.00 discount shows 85.00.
            if (detalle.get(position).getDescuentoPromoMon() != null && detalle.get(position).getDescuentoPromoMon().compareTo(BigDecimal.ZERO) != 0) {
                holder.ivPromo.setVisibility(View.VISIBLE);
                holder.ivPromo.setImageDrawable(context.getDrawable(R.mipmap.promo));
                holder.tvImporteTotal.setText(METODOS_GENERALES.getPatternDinero(importe.subtract(detalle.get(position).getDescuentoPromoMon())));
            } else if (detalle.get(position).isRequierePeso()) {
                holder.ivPromo.setVisibility(View.VISIBLE);
                holder.ivPromo.setImageDrawable(context.getDrawable(R.mipmap.bascula));
            } else {
                holder.ivPromo.setVisibility(View.GONE);
            }

            // The strip color is looked up in listNumPromo, so the group must have been present
            // when setmDataSet ran.
            if (detalle.get(position).getGrupoPromo() != null) {
                holder.viewPromo.setVisibility(View.VISIBLE);
                holder.viewPromo.setBackgroundColor(listNumPromo.get(detalle.get(position).getGrupoPromo()));
            } else {
                holder.viewPromo.setVisibility(View.INVISIBLE);
            }
            holder.tvExtra.setText(getExtras(position));
        }

        // Both prices are compared at two decimals, so 10.004 and 10.00 count as equal; this also
        // runs for separator rows.
        BigDecimal precio = detalle.get(position).getPrecio().setScale(2, RoundingMode.HALF_UP);
        BigDecimal precioV = detalle.get(position).getPrecioV().setScale(2, RoundingMode.HALF_UP);

        holder.ivDiferencia.setVisibility(precio.compareTo(precioV) != 0 ? View.VISIBLE : View.GONE);

        // The toast with the old and new price is wired only when the prices differ and the newer
        // price is shown; otherwise the listener is cleared so a recycled holder does not keep the
        // previous row's handler.
        if ((precio.compareTo(precioV) != 0 && !precioComanda)) {
            holder.llDatos.setOnClickListener(vista -> {
                String mensaje = "El precio del platillo cambió" + context.getString(R.string.saltoLinea) + "Anterior: " + detalle.get(position).getPrecio().setScale(2, RoundingMode.HALF_UP) + context.getString(R.string.saltoLinea) + "Nuevo: " + detalle.get(position).getPrecioV().setScale(2, RoundingMode.HALF_UP);
                METODOS_GENERALES.mostrarToastAdvertencia(mensaje, "short", context);
            });
        } else {
            holder.llDatos.setOnClickListener(null);
        }
    }

    /**
     * Whole quantities print without decimals, 3.000 as 3; fractional ones round half up to two
     * places, 1.255 as 1.26.
     */
    private String getCantidad(int position) {
        if (detalle.get(position).getCantidad().remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0)
            return String.valueOf(detalle.get(position).getCantidad().intValue());
        else
            return String.valueOf(detalle.get(position).getCantidad().setScale(2, RoundingMode.HALF_UP));
    }

    /**
     * Converts the flag-selected price with idMoneda, then appends " x hora" for artId 1 or the
     * item's unit for bulk items.
     */
    private String getPrecioUnidad(int position) {
        BigDecimal precio = precioComanda ? detalle.get(position).getPrecio() : detalle.get(position).getPrecioV();
        BigDecimal precioConvertido = METODOS_GENERALES.convertirDinero(precio, idMoneda);
        if (detalle.get(position).getArtId() == 1)
            return precioConvertido.toString() + " x hora";
        else if (detalle.get(position).isGranel())
            return precioConvertido.toString() + " " + detalle.get(position).getUnidad();
        else
            return precioConvertido.toString();
    }

    /**
     * Sorts each component by comparing its current quantity to its original: more goes to Ext,
     * fewer to Sin, and equal is left out.
     */
    private String getExtras(int position) {
        if (detalle.get(position).getArtId() == 1)
            return "Tiempo: " + detalle.get(position).getComentario();
        String sin = "";
        String ext = "";
        for (CuentaDetalleComP det : detalle.get(position).getDetalle()) {
            if (det.getCantidad().compareTo(det.getCantidadOriginal()) > 0)
                ext += " " + det.getDescripcion() + ",";
            else if (det.getCantidad().compareTo(det.getCantidadOriginal()) < 0)
                sin += " " + det.getDescripcion() + ",";
        }
        // substring drops the trailing comma; with cheese removed and bacon added the result is
        // "Sin:  cheese / Ext:  bacon", each name keeping the space the loop put before it.
        if (!sin.equals(""))
            sin = "Sin: " + sin.substring(0, sin.length() - 1);
        if (!ext.equals("")) {
            if (!sin.equals("")) sin += " / ";
            ext = "Ext: " + ext.substring(0, ext.length() - 1);
        }

        return sin + ext;
    }

    @Override
    public int getItemCount() {
        return detalle == null ? 0 : detalle.size();
    }

    /**
     * Looks up the row views of list_view_cobrador_rapido once so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCantidad, tvDescripcion, tvImporteTotal, tvImportePz, tvExtra, tvNomSeparador;
        private LinearLayout llContent, llSeparador, llDatos;
        private ImageView ivPromo, ivTiempo, ivDiferencia;
        private View viewPromo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvCantidad = itemView.findViewById(R.id.tvCantidad);
            tvDescripcion = itemView.findViewById(R.id.tvDescripcion);
            llContent = itemView.findViewById(R.id.llContent);
            tvImporteTotal = itemView.findViewById(R.id.tvImporteTotal);
            tvImportePz = itemView.findViewById(R.id.tvImportePz);
            ivPromo = itemView.findViewById(R.id.ivPromo);
            viewPromo = itemView.findViewById(R.id.viewPromo);
            tvExtra = itemView.findViewById(R.id.tvExtra);
            llSeparador = itemView.findViewById(R.id.llSeparador);
            llDatos = itemView.findViewById(R.id.llDatos);
            tvNomSeparador = itemView.findViewById(R.id.tvNomSeparador);
            ivTiempo = itemView.findViewById(R.id.ivTiempo);
            ivDiferencia = itemView.findViewById(R.id.ivDiferencia);
        }
    }
}
