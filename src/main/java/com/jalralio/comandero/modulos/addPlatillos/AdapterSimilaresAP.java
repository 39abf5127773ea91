/*
 * Shows a row of similar dishes. Each has a name, a promotion badge, a price with the current
 * currency symbol, and either a picture fetched from the server or the dish's first letter.
 * setmDataSet swaps in the list. A tap on a row passes a wait check, then reports its position to
 * AddPlatillo or AddCombos, depending on the flag given at construction.
 */
package com.jalralio.comandero.modulos.addPlatillos;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterSimilaresAP extends RecyclerView.Adapter<AdapterSimilaresAP.ViewHolder> {
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private ArrayList<ListarPlatillos> mAdapterMenu = new ArrayList<>();
    /**
     * Chooses which screen receives the selected position: AddCombos when true, AddPlatillo
     * otherwise.
     */
    private boolean isCombo;
    private Activity activity;
    /**
     * Uptime in milliseconds of the last accepted tap. Starting at 0 lets the first tap through
     * once uptime exceeds the wait.
     */
    private long onClick;

    public AdapterSimilaresAP(boolean isCombo, Activity activity) {
        this.isCombo = isCombo;
        this.activity = activity;
        onClick = 0;
    }

    public void setmDataSet(ArrayList<ListarPlatillos> mAdapterMenu) {
        this.mAdapterMenu = mAdapterMenu;
        notifyDataSetChanged();
    }

    @Override
    public AdapterSimilaresAP.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_platillo_similar, parent, false);
        AdapterSimilaresAP.ViewHolder vh = new AdapterSimilaresAP.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        return mAdapterMenu.size();
    }

    @Override
    public void onBindViewHolder(final AdapterSimilaresAP.ViewHolder holder, final int position) {
        ListarPlatillos platillos = mAdapterMenu.get(position);

        holder.tvNombrePlatillo.setText(platillos.getDescripcion());

        // The badge is hidden when getMyMesas is null and the home-order promotion permission is
        // off. Otherwise it shows if the article, category or department is flagged in the promo
        // maps.
        if (VARGLOBAL.getMyMesas() == null && !VARGLOBAL.getPermisosComandero().isPromoPedidoDomicilio()) {
            holder.ivPromo.setVisibility(View.GONE);
        } else {
            if (VARGLOBAL.getListArticuloPromo().get(platillos.getArtId()) || VARGLOBAL.getListCatePromo().get(platillos.getCatId()) || VARGLOBAL.getListDepaPromo().get(platillos.getDepId())) {
                holder.ivPromo.setVisibility(View.VISIBLE);
            } else {
                holder.ivPromo.setVisibility(View.GONE);
            }
        }

        // The symbol comes from the currency list entry at getIdMoneda and is followed by the
        // formatted price and a trailing space.
        String caracter = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter();
        holder.tvPrecio.setText(caracter + METODOS_GENERALES.getFormatoDinero(platillos.getPrecio()) + " ");

        // With an image name, the picture is loaded through Picasso with loading and error images.
        // Without one, the picture view is hidden and the upper-cased first letter of the
        // description is shown instead.
        if (!platillos.getImagen().equals("")) {
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            holder.tvLetra.setVisibility(View.GONE);

            // The host comes from HttpsApiAdapter.getIpShared, and the image name is appended as
            // the image query parameter.
            String urlImage="https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image="+ platillos.getImagen();
            VARGLOBAL.getPicasso().load(urlImage)
                    .placeholder(R.mipmap.loading_dos)
                    .error(R.mipmap.error)
                    .into(holder.ivPlatillo);
        } else {
            holder.ivPlatillo.setVisibility(View.GONE);
            holder.tvLetra.setVisibility(View.VISIBLE);
            char primerLetra = platillos.getDescripcion().toUpperCase().charAt(0);
            String ptmerLetraS = primerLetra + "";
            holder.tvLetra.setText(ptmerLetraS);
        }

        holder.lLItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignora toques repetidos dentro del tiempo de espera
                if (SystemClock.elapsedRealtime() - onClick < activity.getResources().getInteger(R.integer.tiempoEspera)) {
                    return;
                }
                // Only accepted taps update the time. Example: with a wait of 1000 ms, taps at
                // 5000 and 5400 ms keep only the first, since 400 is under 1000, while a tap at
                // 6100 passes.
                onClick = SystemClock.elapsedRealtime();
                if(!isCombo) {
                    AddPlatillo.similarSeleccionado(position);
                } else {
                    AddCombos.similarSeleccionado(position);
                }
            }
        });
    }

    /**
     * Holds the row views, found once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout lLItems;
        public ImageView ivPromo;
        public ImageView ivPlatillo;
        public TextView tvLetra;
        public TextView tvNombrePlatillo;
        public TextView tvPrecio;

        public ViewHolder(View v) {
            super(v);
            lLItems = (RelativeLayout) v.findViewById(R.id.lLItems);
            ivPromo = (ImageView) v.findViewById(R.id.ivPromo);
            ivPlatillo = (ImageView) v.findViewById(R.id.ivPlatillo);
            tvLetra = (TextView) v.findViewById(R.id.tvLetra);
            tvNombrePlatillo = (TextView) v.findViewById(R.id.tvNombrePlatillo);
            tvPrecio = (TextView) v.findViewById(R.id.tvPrecio);
        }
    }
}
