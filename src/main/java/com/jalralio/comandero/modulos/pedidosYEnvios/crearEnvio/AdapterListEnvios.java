/*
 * Shows a list of orders that can be checked to build a delivery, and tracks which ones are
 * checked. setmDataSet loads the orders and the selection state, and onBindViewHolder fills each
 * row. Tapping a row only highlights it, while tapping its checkbox goes through pedidoValido and
 * then seleccionarPedido. The adapter keeps four values between calls: the highlighted position,
 * how many orders are checked, and the price and currency that later selections must match. After
 * each toggle it tells either CrearEnvio or DialogoAddPedidoEnvio, depending on the origen string
 * given to the constructor.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio;

import android.annotation.SuppressLint;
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
import com.jalralio.comandero.modulos.enviosRepartidor.DialogoAddPedidoEnvio;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class AdapterListEnvios extends RecyclerView.Adapter<AdapterListEnvios.ViewHolder> {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    // Atributos
    private ArrayList<ListaSelectPedidos> lista;
    /**
     * Position of the highlighted row; onBindViewHolder compares it with each bound position.
     */
    private int opcSelect;
    /**
     * Number of checked orders. The caller seeds it, and each toggle moves it up or down by one.
     */
    private int contSelect;
    /**
     * While contSelect is above zero, this price and monId are the values a new checkbox tap must
     * match; with nothing checked they go back to 0 and 1.
     */
    private int numPrecio;
    private int monId;
    private Activity activity;
    /**
     * Decides who hears about a toggle: "crearEnvio" triggers CrearEnvio.calcularTotal and
     * "dlgAddEnvPedido" triggers DialogoAddPedidoEnvio.actualizarContador. Any other value only
     * redraws the list.
     */
    private String origen;

    public AdapterListEnvios(Activity activity, String origen) {
        this.activity = activity;
        this.origen = origen;
        lista = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object and sorts it in place using the natural order of
     * ListaSelectPedidos, so the caller sees the new order too. The counters are taken as given
     * and not recounted from the isSelect flags, so the caller must pass values that agree with
     * the list.
     */
    public void setmDataSet(ArrayList<ListaSelectPedidos> pedidos, int opcSelect, int numPrecio, int contSelect, int monId) {
        lista = pedidos;
        Collections.sort(lista);
        this.opcSelect = opcSelect;
        this.numPrecio = numPrecio;
        this.monId = monId;
        this.contSelect = contSelect;
        notifyDataSetChanged();
    }

    // Crea nuevas vistas (invocado por el layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_crear_envio, parent, false);
        return new ViewHolder(v);
    }

    // Reemplaza el contenido de una vista (invocado por el layout manager)
    @SuppressLint({"SetTextI18n", "ResourceAsColor", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int x) {

        // The service icon is looked up by the order's servicio value and decoded from its Base64
        // image. A service with no image gets a placeholder, and when no services are loaded or
        // the order has no service, the motorbike icon is shown.
        if (VariablesGlobales.getInstance().getListaServiciosEntrega().size() > 0 && lista.get(x).getServicio() != null) {

            if (VariablesGlobales.getInstance().getListaServiciosEntrega().get(lista.get(x).getServicio()).getImage() != null) {
                byte[] decodedString = Base64.decode(VariablesGlobales.getInstance().getListaServiciosEntrega().get(lista.get(x).getServicio()).getImage(), Base64.DEFAULT);
                Bitmap bm1 = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.ivServicio.setImageBitmap(bm1);

            } else
                holder.ivServicio.setImageDrawable(activity.getDrawable(R.mipmap.img_no_imagen));
        } else {
            holder.ivServicio.setImageDrawable(activity.getDrawable(R.mipmap.img_moto_servicios));
        }


        // Status code 4 reads "Listo"; any other code reads "En Preparación".
        holder.tvEstado.setText(lista.get(x).getComandaStatus() == 4 ? "Listo" : "En Preparación");
        holder.tvNumPrecio.setText(String.valueOf(lista.get(x).getPrecio()));
        MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, String.valueOf(lista.get(x).getMonId()));
        holder.tvTotal.setText("" + METODOS_GENERALES.getFormatoDinero(lista.get(x).getTotalMon()));
        // Each address part that is null becomes an empty string, but its separators stay. For
        // example, calle "Juárez" and noExterior "12" with every other part null gives "Juárez #12
        // int , , ".
        String domicilio = Objects.toString(lista.get(x).getDomicilio().getCalle(), "") + " #" + Objects.toString(lista.get(x).getDomicilio().getNoExterior(), "") + " int " + Objects.toString(lista.get(x).getDomicilio().getNoInt(), "") + ", " + Objects.toString(lista.get(x).getDomicilio().getColonia(), "") + ", " + Objects.toString(lista.get(x).getDomicilio().getCiudad(), "");
        holder.tvDomiclio.setText(domicilio);
        // Keeps only the first ten characters of the date string; a shorter string would throw
        // StringIndexOutOfBoundsException.
        holder.tvFecha.setText(lista.get(x).getFecha().substring(0, 10));
        if (lista.get(x).isSelect())
            holder.ivSelect.setImageDrawable(activity.getResources().getDrawable(R.mipmap.select_cuadro));
        else
            holder.ivSelect.setImageDrawable(activity.getResources().getDrawable(R.mipmap.unselect_cuadro));


        // Both branches set every colour because holders are recycled, so a row that was once
        // highlighted would otherwise keep white text.
        if (opcSelect == x) {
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


        } else {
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

        // The listener keeps the position x from this bind, which stays correct because every
        // change calls notifyDataSetChanged and rebinds all rows.
        holder.ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price and currency matching is skipped when the login type is not "Comandero"
                // and the grouping permission is on. Otherwise, tapping the checkbox of an order
                // that does not match only highlights the row.
                boolean agrupar = !MySharedPreferences.getInstance().getTipoLogin().equals("Comandero") && VARGLOBAL.getPermisosComandero().isAgruparPedidosMovil();

                if (pedidoValido(x) || agrupar) {
                    seleccionarPedido(x);
                } else {
                    opcSelect = x;
                    notifyDataSetChanged();
                }

            }
        });
        // Tapping the row body moves the highlight and never changes the selection.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                opcSelect = x;
                notifyDataSetChanged();
            }
        });
    }

    public int getNumPrecio() {
        return numPrecio;
    }

    public int getMonId() {
        return monId;
    }

    /**
     * Toggles one order, updates the count and the matching price and currency, tells the screen
     * chosen by origen, and redraws. Example: with nothing checked, checking an order with price 3
     * and currency 2 gives contSelect 1, numPrecio 3, monId 2. An order with price 5 is then
     * refused by pedidoValido. Unchecking the first order gives 0, 0, 1.
     */
    public void seleccionarPedido(int posicion) {
        opcSelect = posicion;
        lista.get(posicion).setSelect(!lista.get(posicion).isSelect());
        if (lista.get(posicion).isSelect())
            contSelect++;
        else
            contSelect--;

        // When some orders are still checked, the values are copied from the order just toggled,
        // even if that order was unchecked.
        if (contSelect > 0) {
            numPrecio = lista.get(posicion).getPrecio();
            monId = lista.get(posicion).getMonId();
        } else {
            numPrecio = 0;
            monId = 1;
        }

        if (origen.equals("crearEnvio"))
            CrearEnvio.calcularTotal();
        else if (origen.equals("dlgAddEnvPedido"))
            DialogoAddPedidoEnvio.actualizarContador(contSelect);
        notifyDataSetChanged();

    }

    /**
     * Any order is accepted while nothing is checked; after that, both price and currency must
     * equal the stored numPrecio and monId.
     */
    private boolean pedidoValido(int posicion) {
        if (contSelect == 0)
            return true;
        else {
            if ((lista.get(posicion).getPrecio() == numPrecio) && (lista.get(posicion).getMonId() == monId))
                return true;
            else
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    // Campos respectivos de un item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTotal;
        public TextView tvDomiclio;
        public TextView tvFecha;
        public ImageView ivSelect;
        public RelativeLayout llContent;
        public ImageView ivServicio;
        public TextView tvTituloTot, tvTituloNumP, tvTituloDom, tvTituloFecha, tvTituloEst, tvEstado, tvNumPrecio;
        public ImageView ivMoneda;

        public ViewHolder(View v) {
            super(v);
            tvDomiclio = v.findViewById(R.id.tvDomicilio);
            tvFecha = v.findViewById(R.id.tvFecha);
            tvTotal = v.findViewById(R.id.tvTotal);
            ivSelect = v.findViewById(R.id.ivSelect);
            llContent = v.findViewById(R.id.llContent);
            ivServicio = v.findViewById(R.id.ivServicio);
            tvTituloTot = v.findViewById(R.id.tvTituloTot);
            tvTituloNumP = v.findViewById(R.id.tvTituloNumP);
            tvTituloDom = v.findViewById(R.id.tvTituloDom);
            tvTituloFecha = v.findViewById(R.id.tvTituloFecha);
            tvTituloEst = v.findViewById(R.id.tvTituloEst);
            tvEstado = v.findViewById(R.id.tvEstado);
            tvNumPrecio = v.findViewById(R.id.tvNumPrecio);
            ivMoneda = v.findViewById(R.id.ivMoneda);
        }
    }

    /**
     * Getters like this one and the ones above let the owning screen read back the selection state
     * after the user taps.
     */
    public int getOpcSelect() {
        return opcSelect;
    }

    public int getContSelect() {
        return contSelect;
    }
}
