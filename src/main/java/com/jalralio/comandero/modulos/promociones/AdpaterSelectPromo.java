/*
 * Fills a list of dishes that can be chosen for a promotion. Each row shows the dish name, its
 * price prefixed by the current currency character, a count badge when some have been selected,
 * and either a downloaded image or the name's first capital letter. setmDataSet replaces the whole
 * list and redraws every row. The currency and the server host are read from shared singletons
 * each time a row is bound, so a change to either shows on the next redraw.
 */
package com.jalralio.comandero.modulos.promociones;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ListaPlatilloPromoSelect;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdpaterSelectPromo extends RecyclerView.Adapter<AdpaterSelectPromo.ViewHolder> {

    /**
     * Shared app-wide instances, fetched once when the adapter is built.
     */
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private ArrayList<ListaPlatilloPromoSelect> mAdapterMenu;
    private Activity activity;
    private long onClick;

    public AdpaterSelectPromo(Activity activity)
    {
        this.activity = activity;
        mAdapterMenu = new ArrayList<ListaPlatilloPromoSelect>();
        onClick = 0;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show on the next redraw; a null list
     * makes getItemCount throw.
     */
    public void setmDataSet(ArrayList<ListaPlatilloPromoSelect> mDataSet) {
        mAdapterMenu = mDataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_platillo_similar, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ListaPlatilloPromoSelect objPlatillo = mAdapterMenu.get(position);

        // Rows are recycled, so both branches must set visibility; a zero or negative count hides
        // the badge.
        if(objPlatillo.getCantidadSelct()>0)
        {
            holder.numSelect.setVisibility(View.VISIBLE);
            holder.numSelect.setText(String.valueOf(objPlatillo.getCantidadSelct()));
        }
        else
            holder.numSelect.setVisibility(View.GONE);


        holder.tvNombrePlatillo.setText(objPlatillo.getNombre());
        // The currency character comes from the global currency list, looked up by the currently
        // selected currency id.
        String caracter = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter();
        holder.tvPrecio.setText(caracter  + METODOS_GENERALES.getFormatoDinero(objPlatillo.getPrecio()) + " ");


        // Only an empty image name falls back to the letter; as with the badge, both branches
        // reset both views for recycled rows.
        if (!objPlatillo.getImagen().equals("")) {
            holder.ivPlatillo.setVisibility(View.VISIBLE);
            holder.tvLetra.setVisibility(View.GONE);

            // The image name is appended to the query string as is, without URL encoding.
            String urlGlide = "https://" + HttpsApiAdapter.getIpShared() +"/rest/comandero/getImage?image=" + objPlatillo.getImagen();
            VARGLOBAL.getPicasso().load(urlGlide).placeholder(R.mipmap.loading_dos).error(R.mipmap.error).into(holder.ivPlatillo);

        }else{
            holder.ivPlatillo.setVisibility(View.GONE);
            holder.tvLetra.setVisibility(View.VISIBLE);
            // An empty dish name makes charAt(0) throw here.
            char letra = objPlatillo.getNombre().toUpperCase().charAt(0);//obtengo la letra mayuscula
            holder.tvLetra.setText(""+letra);
        }

    }//onBind

    @Override
    public int getItemCount() {
        return mAdapterMenu.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout lLItems;

        public ImageView ivPromo,ivPlatillo;

        public TextView tvLetra, tvNombrePlatillo, tvPrecio, numSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            lLItems = (RelativeLayout) itemView.findViewById(R.id.lLItems);

            ivPromo = (ImageView) itemView.findViewById(R.id.ivPromo);
            ivPlatillo = (ImageView) itemView.findViewById(R.id.ivPlatillo);
            tvLetra = (TextView) itemView.findViewById(R.id.tvLetra);
            tvNombrePlatillo = (TextView) itemView.findViewById(R.id.tvNombrePlatillo);
            tvPrecio = (TextView) itemView.findViewById(R.id.tvPrecio);
            numSelect = (TextView) itemView.findViewById(R.id.numSelect);

        }

    }
}
