/*
 * Fills a RecyclerView with the lines of a sale, with one row for each DetalleNuevaVenta in the
 * list given to setmDataSet. onBindViewHolder puts each line into one of three layouts: a line
 * whose article id is -1, a line whose key and description mark it as a table rent, or an ordinary
 * article with quantity, unit price, optional stock and optional promo. The private helpers turn
 * the line's BigDecimal values into display strings, mostly rounded to two decimals HALF_UP. A
 * price-change map in the VariablesGlobales singleton decides whether a row gets the
 * price-difference icon and a tap that shows the old and new price.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado.DetalleVenta;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.pojoVentas.ArtCambioPrecio;
import com.jalralio.comandero.pojoVentas.DetalleNuevaVenta;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class AdapterListDetalle extends RecyclerView.Adapter<AdapterListDetalle.ViewHolder> {

    /**
     * Used to load drawables and strings, and as the context for the warning toast.
     */
    private Activity context;
    private ArrayList<DetalleNuevaVenta> detalle;
    /**
     * Shared singleton read on every bind, so the price-change entries reflect its state when a
     * row is bound, not when the adapter was built.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    /**
     * Starts with an empty list so getItemCount returns 0 until setmDataSet is called.
     */
    public AdapterListDetalle(Activity context) {
        this.context = context;
        detalle = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws every row; there is no per-item diff.
     */
    public void setmDataSet(ArrayList<DetalleNuevaVenta> detalle) {
        this.detalle = detalle;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_detalle_venta, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        //Se agrega un color de linea a cada elemento segun su posicion con el metodo setBackgroundResource
        holder.llContent.setBackgroundResource((position % 2 == 0) ? R.color.gris_fuerte : R.color.gris_claro);
        // Holders are recycled, so the icon and click listener left by an earlier row are cleared
        // first; otherwise a row with no price change could still show the icon or open another
        // article's toast.
        holder.ivDiferencia.setVisibility(View.GONE);
        holder.llContent.setOnClickListener(null);
        holder.tvDescripcion.setText(detalle.get(position).getDescripcion()); // Descripcion del platillo
        holder.tvImporteTotal.setText(getImporteTotal(position)); // Importe total
        // An article id of -1 takes the first layout: the total is repeated in tvImportePz,
        // followed by the abbreviation of the currency at index 1 of the global currency list, and
        // quantity, promo, discount and stock are hidden. These rows never reach the price-change
        // check below.
        if (detalle.get(position).getArtId() == -1L){
            holder.tvImportePz.setText(getImporteTotal(position)+" "+((Monedas) VariablesGlobales.getInstance().getListaMonedas().get(1)).getAbr());
            holder.ivTipo.setVisibility(View.VISIBLE);
            holder.rlCantidad.setVisibility(View.GONE);
            holder.ivTipo.setImageDrawable(context.getDrawable(R.mipmap.moto));
            holder.viewOrigen.setBackgroundResource(R.color.verde_boton_normal);
            holder.ivPromo.setVisibility(View.GONE);
            holder.llDescuento.setVisibility(View.GONE);
            holder.llExistencia.setVisibility(View.GONE);
        } else {
            // Condicion para mostrar la imagen de la mesa renta
            String clave = detalle.get(position).getClave().toLowerCase();
            String desc = detalle.get(position).getDescripcion().toLowerCase();
            // Both texts were lower-cased above, so the match ignores case; a key containing
            // "artrap" is not enough alone, the description must also contain "renta".
            if (clave.contains("artrap") && desc.contains("renta")) {
                holder.ivTipo.setVisibility(View.VISIBLE);
                holder.rlCantidad.setVisibility(View.GONE);
                holder.ivTipo.setImageDrawable(context.getDrawable(R.mipmap.mesa));
                holder.viewOrigen.setBackgroundResource(R.color.verde_boton_normal);
                holder.ivPromo.setVisibility(View.GONE);
                holder.llDescuento.setVisibility(View.GONE);
                holder.llExistencia.setVisibility(View.GONE);
                // fin de condicion
            } else { // Si no es renta se pinta la cantidad, y el precio por unidad
                holder.ivTipo.setVisibility(View.GONE);
                holder.rlCantidad.setVisibility(View.VISIBLE);
                holder.viewOrigen.setBackgroundResource(R.color.azul_lista_texto);
                holder.tvImportePz.setText(getPrecioUnidad(position)); //Precio unitario
                holder.tvCantidad.setText(getCantidad(position)); //cantidad
                // Condicion de insumo para la existencia
                if (detalle.get(position).isInsumo()) {
                    holder.txtInsumo.setVisibility(View.VISIBLE);
                    holder.llExistencia.setVisibility(View.VISIBLE);
                    holder.txExistecia.setText(getExistencia(position)); //Existencia y la unidad de medida
                } else {
                    holder.txtInsumo.setVisibility(View.GONE);
                    holder.llExistencia.setVisibility(View.GONE);
                } //Fin condicion

                // Condicion si tiene promo
                if (tienePromo(position)) {
                    holder.ivPromo.setVisibility(View.VISIBLE);
                    holder.llDescuento.setVisibility(View.VISIBLE);
                    // The text comes from getPorcentagePromo, for example "25.00".
                    holder.tvDescuento.setText(getPorcentagePromo(position)); //porcentaje de la promo
                } else {
                    holder.ivPromo.setVisibility(View.GONE);
                    holder.llDescuento.setVisibility(View.GONE);
                } //Fin condicion si tiene promo
            } // Fin else --> no es mesa renta;
            holder.ivDiferencia.setVisibility(View.GONE);
            // The lookup key is the line's article id, and any non-null entry means the price
            // changed. The click listener reads the entry again when tapped, so it shows whatever
            // the map holds at that moment.
            if(VARGLOBAL.getCuentaDatosVenta().getListArtCambioPrecio().get(detalle.get(position).getArtId())!=null){
                holder.ivDiferencia.setVisibility(View.VISIBLE);
                holder.llContent.setOnClickListener(v -> {
                    ArtCambioPrecio artCambioPrecio=(ArtCambioPrecio) VARGLOBAL.getCuentaDatosVenta().getListArtCambioPrecio().get(detalle.get(position).getArtId());
                    // Both prices are rounded to two decimals HALF_UP, and the short toast puts
                    // them on separate lines using the saltoLinea string.
                    MetodosGenerales.getInstance().mostrarToastAdvertencia("El precio del platillo cambió" + this.context.getString(R.string.saltoLinea) +
                                    "Anterior: " + String.valueOf(artCambioPrecio.getAnterior().setScale(2, RoundingMode.HALF_UP))+this.context.getString(R.string.saltoLinea) +
                                    "Nuevo: " + String.valueOf(artCambioPrecio.getNuevo().setScale(2, RoundingMode.HALF_UP)),
                            "short", context);
                });
            }
        } // Fin else --> no es concepto
    }

    /**
     * Valida si le aplico una promo, Descuentos monto o porcentaje de una promo.
     *
     * @param posicion idPosicion del arreglo.
     * @return true si se le aplico un descuento.
     */
    private boolean tienePromo(int posicion) {
        // Uses compareTo rather than equals so a zero of any scale, such as 0.00, counts as no
        // promo; a null discount also counts as none.
        return detalle.get(posicion).getDescuentoPromo() != null &&
                detalle.get(posicion).getDescuentoPromo().compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * @param posicion ID del arreglo
     * @return Porcentaje equivalente al descuento aplicado.
     */
    private String getPorcentagePromo(int posicion) {
        // Divides the discount by the line's importe with 34-digit precision, multiplies by 100
        // and rounds to two decimals. For example, a discount of 15 on an importe of 60 gives
        // 0.25, then 25, shown as "25.00". The base is the importe before the discount.
        return detalle.get(posicion).getDescuentoPromo()
                .divide(detalle.get(posicion).getImporte(), MathContext.DECIMAL128)
                .multiply(new BigDecimal(100))
                .setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * @param posicion id
     * @return Existencia con su unidad de medida
     */
    private String getExistencia(int posicion) {
        // Bulk items keep two decimals, so 1.255 becomes "1.26" followed by the unit; other items
        // drop the fraction with intValue, so 3.7 shows as "3".
        if (detalle.get(posicion).isGranel()) {
            return detalle.get(posicion).getExistencia().setScale(2, RoundingMode.HALF_UP) + " " + detalle.get(posicion).getUnidad();
        } else {
            return detalle.get(posicion).getExistencia().intValue() + " " + detalle.get(posicion).getUnidad();
        }
    }

    /**
     * @param posicion Id
     * @return La cantidad de platillo pedidos
     */
    private String getCantidad(int posicion) {
        // A quantity with no fractional part is shown as a whole number, so 2.000 gives "2";
        // otherwise it keeps two decimals, so 1.5 gives "1.50".
        if (detalle.get(posicion).getCantidad().remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) == 0) {
            return String.valueOf(detalle.get(posicion).getCantidad().intValue());
        } else {
            return String.valueOf(detalle.get(posicion).getCantidad().setScale(2, RoundingMode.HALF_UP));
        }
    }

    /**
     * @param posicion ID del array
     * @return El precio del platillo mostrado.
     */
    private String getPrecioUnidad(int posicion) {
        // Rounded HALF_UP to two decimals, so 12.345 becomes "12.35".
        return detalle.get(posicion).getPrecio().setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * Shows the amount after the promo when one applies, so an importe of 60 with a discount of 15
     * gives "45.00"; without a promo it is the importe rounded to two decimals.
     */
    private String getImporteTotal(int posicion) {
        if (tienePromo(posicion)) {
            return detalle.get(posicion).getImporte().subtract(detalle.get(posicion).getDescuentoPromo()).setScale(2, RoundingMode.HALF_UP).toString();
        } else {
            return detalle.get(posicion).getImporte().setScale(2, RoundingMode.HALF_UP).toString();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which setmDataSet accepts, counts as no rows.
        return detalle == null ? 0 : detalle.size();
    }

    /**
     * Caches the row's widgets once for each inflated view so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llContent;
        private View viewOrigen;
        private ImageView ivTipo;
        private TextView tvCantidad;
        private ImageView ivPromo; // Icono de promo
        private TextView tvDescripcion;
        private TextView tvDescuento;
        private TextView tvImporteTotal; // importe
        private TextView tvImportePz; // Importe Unitario
        private LinearLayout llDescuento;

        private TextView txtInsumo; // Leyenda solo para indicarnos que ese platillo es un insumo
        private RelativeLayout rlCantidad; // indica la cantidad que se pidio
        private LinearLayout llExistencia; // contenedor de la existecia
        private TextView txExistecia; // nos muestra la existencia de un insumo.
        /**
         * Shown only when the price-change map has an entry for the article.
         */
        private ImageView ivDiferencia;

        //Widgets
        public ViewHolder(View v) {
            super(v);
            llContent = v.findViewById(R.id.llContent);
            viewOrigen = v.findViewById(R.id.viewOrigen);
            ivTipo = v.findViewById(R.id.ivTipo);
            tvCantidad = v.findViewById(R.id.tvCantidad);
            ivPromo = v.findViewById(R.id.ivPromo);
            tvDescripcion = v.findViewById(R.id.tvDescripcion);
            tvDescuento = v.findViewById(R.id.tvDescuento);
            tvImporteTotal = v.findViewById(R.id.tvImporteTotal);
            tvImportePz = v.findViewById(R.id.tvImportePz);
            llDescuento = v.findViewById(R.id.llDescuento);
            txtInsumo = v.findViewById(R.id.txtInsumo);
            rlCantidad = v.findViewById(R.id.rlCantidad);
            llExistencia = v.findViewById(R.id.llExistencia);
            txExistecia = v.findViewById(R.id.txExistecia);
            ivDiferencia = v.findViewById(R.id.ivDiferencia);
        }
    }
}
