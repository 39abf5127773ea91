/*
 * RecyclerView adapter that lists orders for building a delivery and lets the user highlight and
 * tick them. Each row shows the delivery-service logo, a ready or in-preparation status, the
 * order's price number and currency flag, the formatted total, the address, the date and a tick
 * box. The caller supplies rows through setmDataSet. Ticking toggles the order's select flag and
 * reports the position to CrearEnvioRep.pedidoListSelect. The first ticked order fixes a price
 * number and currency id. In available mode, when grouping permission is off, a mismatching order
 * can then only be highlighted, not ticked.
 */
package com.jalralio.comandero.modulos.enviosRepartidor.crearEnvioRep;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.ListaSelectPedidos;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Objects;

public class AdapterCrearEnvio extends  RecyclerView.Adapter<AdapterCrearEnvio.ViewHolder> {

    /**
     * Shared singletons: VARGLOBAL supplies the grouping permission and METODOS_GENERALES formats
     * money.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private Activity activity;
    private boolean isDisponible;
    private ArrayList<ListaSelectPedidos> lista;
    /**
     * opcSelect is the highlighted row and numPrecio and monId are the price and currency of the
     * first ticked order; -1 in each means none yet.
     */
    private int opcSelect, numPrecio, monId;

    public AdapterCrearEnvio(Activity activity) {
        this.activity = activity;
        this.lista = new ArrayList<>();
        this.opcSelect = -1;
        this.numPrecio = -1;
        this.monId = -1;
    }

    /**
     * Keeps the caller's list reference and redraws every row; the highlight and the
     * price/currency anchor are left as they were.
     */
    public void setmDataSet(ArrayList<ListaSelectPedidos> lista, boolean isDisponible) {
        this.lista = lista;
        this.isDisponible = isDisponible;
        this.notifyDataSetChanged();
    }

    @Override
    public AdapterCrearEnvio.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_crear_envio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterCrearEnvio.ViewHolder holder, int x) {
        // The service id is used directly as an index into the global service list, so it must be
        // below that list's size. With no services loaded or no service on the order, the generic
        // motorcycle image is shown.
        if ((VariablesGlobales.getInstance().getListaServiciosEntrega().size() > 0) && (lista.get(x).getServicio() != null)) {
            if (((ServiciosEntrega) VariablesGlobales.getInstance().getListaServiciosEntrega().get(lista.get(x).getServicio().intValue())).getImage() != null) {
                // The stored logo is Base64 text; BitmapFactory returns null for bytes it cannot
                // decode, which leaves the image view empty.
                byte[] imageBytes = Base64.decode(((ServiciosEntrega) VariablesGlobales.getInstance().getListaServiciosEntrega().get(lista.get(x).getServicio().intValue())).getImage(), Base64.DEFAULT);
                Bitmap logo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                holder.ivServicio.setImageBitmap(logo);
            } else {
                holder.ivServicio.setImageDrawable(activity.getDrawable(R.mipmap.img_no_imagen));
            }
        } else {
            holder.ivServicio.setImageDrawable(activity.getDrawable(R.mipmap.img_moto_servicios));
        }

        // Status 4 means ready; every other status value is shown as in preparation.
        holder.tvEstado.setText((lista.get(x).getComandaStatus() == 4) ? "Listo" : "En Preparación");
        holder.tvNumPrecio.setText(String.valueOf(lista.get(x).getPrecio()));
        // The currency flag is looked up by the currency id as a string.
        MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, String.valueOf(lista.get(x).getMonId()));
        holder.tvTotal.setText("" + METODOS_GENERALES.getFormatoDinero(lista.get(x).getTotalMon()));
        // A null address part is shown as empty text.
        String direccion = Objects.toString(lista.get(x).getDomicilio().getCalle(), "") + " #" + Objects.toString(lista.get(x).getDomicilio().getNoExterior(), "")
                + " int " + Objects.toString(lista.get(x).getDomicilio().getNoInt(), "") + ", " + Objects.toString(lista.get(x).getDomicilio().getColonia(), "")
                + ", " + Objects.toString(lista.get(x).getDomicilio().getCiudad(), "");
        // Built as "street #ext int unit, neighborhood, city", so an order with no street and no
        // city still shows " # int , , ".
        holder.tvDomiclio.setText(direccion);
        // Keeps only the first ten characters; a null date or one shorter than ten characters
        // throws.
        holder.tvFecha.setText(lista.get(x).getFecha().substring(0, 10));

        // The tick-box image mirrors the order's select flag.
        if (lista.get(x).isSelect()) {
            holder.ivSelect.setImageDrawable(activity.getResources().getDrawable(R.mipmap.select_cuadro));
        } else {
            holder.ivSelect.setImageDrawable(activity.getResources().getDrawable(R.mipmap.unselect_cuadro));
        }

        // Both branches set every colour because recycled holders keep the previous row's colours.
        if (opcSelect == x) {//Color para el elemento Seleccionado del Adapter
            holder.llContent.setBackgroundColor(activity.getResources().getColor(R.color.azul_texto));
            holder.tvDomiclio.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvFecha.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTotal.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTituloTot.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTituloNumP.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTituloDom.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTituloFecha.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvTituloEst.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvEstado.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvNumPrecio.setTextColor(Color.parseColor("#FFFFFF"));

        } else {//Color para los elementos en General del Adapter
            holder.llContent.setBackgroundColor(activity.getResources().getColor(R.color.gris_claro));
            holder.tvFecha.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvDomiclio.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTotal.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTituloTot.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTituloNumP.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTituloDom.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTituloFecha.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvTituloEst.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvEstado.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.tvNumPrecio.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
        }

        // The listener captures x at bind time. For example, with an anchor of price number 3 and
        // currency 1, tapping an order with price number 3 and currency 2 in available mode
        // without grouping permission only highlights it; any other tap toggles the tick.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDisponible && !VARGLOBAL.getPermisosComandero().isAgruparPedidosMovil() && !pedidoValido(x)){
                      opcSelect = x;
                      notifyDataSetChanged();
                }else{
                    seleccionarPedido(x);
                }


            }
        });

        // Tapping the row body only moves the highlight; it never changes selection.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opcSelect = x;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * An order matches when no anchor is set yet, or when both its price number and currency id
     * equal the anchor's.
     */
    private boolean pedidoValido(int posicion) {
        if (numPrecio == -1) {
            return true;
        } else {
            return lista.get(posicion).getPrecio() == numPrecio && lista.get(posicion).getMonId() == monId;
        }
    }

    /**
     * Highlights and flips the tick on the order at this position. Only the first tick sets the
     * anchor; unticking keeps it, so it changes again only through setNumPrecio and setMonId.
     * There is no redraw call here; the tick image updates on the next bind.
     */
    public void seleccionarPedido(int posicion) {
        opcSelect = posicion;
        lista.get(posicion).setSelect(!lista.get(posicion).isSelect());
        if (numPrecio == -1) {
            numPrecio = lista.get(posicion).getPrecio();
            monId = lista.get(posicion).getMonId();
        }
        CrearEnvioRep.pedidoListSelect(posicion, isDisponible);
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, so an empty list shows no rows.
        return lista.size();
    }

    /**
     * Holds the row's views, looked up once when the row layout is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDomiclio, tvFecha, tvTotal, tvTituloTot, tvTituloNumP, tvTituloDom, tvTituloFecha, tvTituloEst, tvEstado, tvNumPrecio;
        public ImageView ivSelect, ivServicio, ivMoneda;
        public RelativeLayout llContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDomiclio = (TextView) itemView.findViewById(R.id.tvDomicilio);
            tvFecha = (TextView) itemView.findViewById(R.id.tvFecha);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotal);
            ivSelect = (ImageView) itemView.findViewById(R.id.ivSelect);
            llContent = (RelativeLayout) itemView.findViewById(R.id.llContent);
            ivServicio = (ImageView) itemView.findViewById(R.id.ivServicio);
            tvTituloTot = (TextView) itemView.findViewById(R.id.tvTituloTot);
            tvTituloNumP = (TextView) itemView.findViewById(R.id.tvTituloNumP);
            tvTituloDom = (TextView) itemView.findViewById(R.id.tvTituloDom);
            tvTituloFecha = (TextView) itemView.findViewById(R.id.tvTituloFecha);
            tvTituloEst = (TextView) itemView.findViewById(R.id.tvTituloEst);
            tvEstado = (TextView) itemView.findViewById(R.id.tvEstado);
            tvNumPrecio = (TextView) itemView.findViewById(R.id.tvNumPrecio);
            ivMoneda = (ImageView) itemView.findViewById(R.id.ivMoneda);
        }
    }

    public int getNumPrecio() {
        return numPrecio;
    }

    public int getMonId() {
        return monId;
    }

    public int getOpcSelect() {
        return opcSelect;
    }

    /**
     * Lets the caller clear the anchor, for example back to -1, so the next tick records a new
     * one.
     */
    public void setNumPrecio(int numPrecio) {
        this.numPrecio = numPrecio;
    }

    public void setMonId(int monId) {
        this.monId = monId;
    }

    /**
     * Changes the highlight without redrawing; call notifyDataSetChanged to show it.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
    }
}
