/*
 * Shows accounts waiting to be charged as RecyclerView cards with name, seller, date or zone,
 * total, a type icon and a currency icon. The account type picks the icon, the name text and
 * whether the date line shows a zone. opcSelect marks one card as selected and paints it blue with
 * white text. setOpcSelect redraws the list so the previously selected card goes back to white and
 * grey. ViewPagerAdapterCuentas reads opcSelect directly to tell a first tap from a second one.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.tools.MetodosGenerales;

import java.math.RoundingMode;
import java.util.ArrayList;

public class ListAdapterCuentasCobrador extends RecyclerView.Adapter<ListAdapterCuentasCobrador.ViewHolder> {

    private ArrayList<CuentaCobrar> listCuentas;
    private Activity activity;
    /**
     * -1 means no card is selected; the field is package-private so the pager's click listener can
     * read it.
     */
    int opcSelect;

    public ListAdapterCuentasCobrador(ArrayList<CuentaCobrar> listCuentas, Activity activity) {
        this.listCuentas = listCuentas;
        this.activity = activity;
        opcSelect = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_cuentas_cobrador, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txtTotal.setText(getTotal(position));
        holder.txtVendedor.setText(listCuentas.get(position).getAliasVendedor());
        // Type 3 accounts flagged as fast-checkout show the quick-article image and "Cuenta # "
        // plus the grm id instead of a group name.
        if (listCuentas.get(position).getTipo() == 3 && listCuentas.get(position).isCajaRapida()) {
            holder.ivTipo.setImageDrawable(activity.getResources().getDrawable(R.drawable.img_art_rapido));
            holder.txtNomCuenta.setText("Cuenta # " + listCuentas.get(position).getGrmId());
        } else {
            holder.txtNomCuenta.setText(listCuentas.get(position).getNombreGrupoMesa());
            // Temporary accounts get the quick-table image whatever their type; others take their
            // icon from getImagen.
            holder.ivTipo.setImageDrawable(listCuentas.get(position).isTemporal() ? activity.getResources().getDrawable(R.drawable.img_mesa_rapida) : getImagen(listCuentas.get(position).getTipo()));
        }
        // Type 0 shows the zone name under the title "Zona"; every other type shows the date under
        // "Fecha".
        holder.txtTitFecha.setText((listCuentas.get(position).getTipo() == 0) ? "Zona" : "Fecha");
        holder.txtFecha.setText((listCuentas.get(position).getTipo() == 0) ? listCuentas.get(position).getNombreZona() : listCuentas.get(position).getFecha());
        // The currency id is passed as text, so id 1 becomes "1".
        MetodosGenerales.getInstance().getImgBandera(holder.ivMoneda, getIdMoneda(position));
        // Both branches set every colour because holders are recycled and would otherwise keep the
        // previous card's selected look.
        if (opcSelect == position) {
            holder.cardViewCuenta.setBackgroundColor(activity.getResources().getColor(R.color.azul_texto));
            holder.txtVendedor.setTextColor(Color.WHITE);
            holder.txtNomCuenta.setTextColor(Color.WHITE);
            holder.txtFecha.setTextColor(Color.WHITE);
            holder.txtTotal.setTextColor(Color.WHITE);
            holder.txtTitFecha.setTextColor(Color.WHITE);
            holder.txtTitTotal.setTextColor(Color.WHITE);
            holder.txtTitMesero.setTextColor(Color.WHITE);
        } else {
            holder.cardViewCuenta.setBackgroundColor(Color.WHITE);
            holder.txtVendedor.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtNomCuenta.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtFecha.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtTotal.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtTitFecha.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtTitTotal.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
            holder.txtTitMesero.setTextColor(activity.getResources().getColor(R.color.gris_texto_lista));
        }
    }

    @Override
    public int getItemCount() {
        return listCuentas.size();
    }

    /**
     * Maps the account type to its icon: 1 gives moto, 2 separar_mesa, 3 pedido and 4
     * img_drive_thtu. Any other value, including 0, falls back to mesa.
     */
    private Drawable getImagen(int odd) {

        switch (odd) {
            case 1:
                return activity.getResources().getDrawable(R.drawable.moto);
            case 2:
                return activity.getResources().getDrawable(R.drawable.separar_mesa);
            case 3:
                return activity.getResources().getDrawable(R.drawable.pedido);
            case 4:
                return activity.getResources().getDrawable(R.drawable.img_drive_thtu);
            default:
                return activity.getResources().getDrawable(R.drawable.mesa);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtNomCuenta;
        public TextView txtVendedor;
        public TextView txtFecha;
        public TextView txtTotal;
        public ImageView ivTipo;
        public TextView txtTitFecha;
        public TextView txtTitTotal;
        public TextView txtTitMesero;
        public ImageView ivMoneda;
        public RelativeLayout cardViewCuenta;

        public ViewHolder(View v) {
            super(v);

            txtNomCuenta = (TextView) v.findViewById(R.id.txtNomCuenta);
            txtVendedor = (TextView) v.findViewById(R.id.txtVendedor);
            txtFecha = (TextView) v.findViewById(R.id.txtFecha);
            txtTotal = (TextView) v.findViewById(R.id.txtTotal);
            ivTipo = (ImageView) v.findViewById(R.id.ivTipo);
            txtTitFecha = (TextView) v.findViewById(R.id.txtTitFecha);
            txtTitTotal = (TextView) v.findViewById(R.id.txtTitTotal);
            txtTitMesero = (TextView) v.findViewById(R.id.txtTitMesero);
            ivMoneda = (ImageView) v.findViewById(R.id.ivMoneda);
            cardViewCuenta = (RelativeLayout) v.findViewById(R.id.cardViewCuenta);
        }
    }

    /**
     * Redraws every card, since both the newly selected card and the previously selected one
     * change colour.
     */
    public void setOpcSelect(int opcSelect) {
        this.opcSelect = opcSelect;
        notifyDataSetChanged();
    }

    /**
     * regresa total de la cuenta
     */
    private String getTotal(int posicion) {
        // Only type 1 accounts in currency 1 show getTotal; every other combination shows
        // getTotalMon. Both are rounded to two decimals HALF_UP, so 99.995 becomes "100.00".
        if (listCuentas.get(posicion).getTipo() == 1 && listCuentas.get(posicion).getMonId() == 1) {
            return listCuentas.get(posicion).getTotal().setScale(2, RoundingMode.HALF_UP).toString();
        } else {
            return listCuentas.get(posicion).getTotalMon().setScale(2, RoundingMode.HALF_UP).toString();
        }
    }

    /**
     * regresa id de la moneda
     */
    private String getIdMoneda(int posicion) {
        return String.valueOf(listCuentas.get(posicion).getMonId());
    }

}
