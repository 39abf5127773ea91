/*
 * A grid adapter that lists the alternative dishes of a combo group and lets exactly one be
 * selected. The data list and the selected position are static, so every instance shares them.
 * setmDataSet replaces the list and clears the selection to -1. A tap stores the row index and
 * redraws all rows, so only the selected row shows its quantity panel. getOpcSelect returns that
 * index to the dialog that owns the adapter.
 */
package com.jalralio.comandero.modulos.cambiarPlatillo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.R;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AdapterCambiarPlt extends RecyclerView.Adapter<AdapterCambiarPlt.ViewHolder> {

    /**
     * Static, so it is shared by all instances and is kept after the dialog closes until
     * setmDataSet replaces it.
     */
    private static ArrayList<BaseData> listaOpcionesBase;
    /**
     * Holds the selected row index, or -1 when nothing is selected. It is static and
     * package-private.
     */
    static int pos;
    private static VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    public AdapterCambiarPlt() {
    }

    public void setmDataSet(ArrayList<BaseData> lista) {
        listaOpcionesBase = lista;
        pos = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_list_select_cp, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vistaCrear, final int i) {
        final BaseData copiaPlt = listaOpcionesBase.get(i);

        vistaCrear.tvNombrePlatillo.setText(copiaPlt.getNombre());
        // The extra-cost row appears only when the value is nonzero. The value is rounded half-up
        // to two places, so 12.345 shows as "C.E. $12.35".
        if (copiaPlt.getCostoExtra().doubleValue() == 0) {
            vistaCrear.rlExtra.setVisibility(View.GONE);
        } else {
            vistaCrear.rlExtra.setVisibility(View.VISIBLE);
            vistaCrear.tvCostoExtra.setText("C.E. $" + copiaPlt.getCostoExtra().setScale(2, BigDecimal.ROUND_HALF_UP));
        }

        // A non-empty image name loads the picture from the server's getImage endpoint through the
        // shared Picasso, with a loading placeholder and an error image. Otherwise the upper-cased
        // first letter of the name is shown in its place.
        if (!copiaPlt.getImagen().equals("")) {
            vistaCrear.ivPlatillo.setVisibility(View.VISIBLE);
            vistaCrear.tvLetra.setVisibility(View.GONE);
            String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + copiaPlt.getImagen();
            VARGLOBAL.getPicasso().load(url).placeholder(R.mipmap.loading_dos)
                    .error(R.mipmap.error).into(vistaCrear.ivPlatillo);
        } else {
            vistaCrear.ivPlatillo.setVisibility(View.GONE);
            vistaCrear.tvLetra.setVisibility(View.VISIBLE);
            char ch = copiaPlt.getNombre().toUpperCase().charAt(0);
            vistaCrear.tvLetra.setText(ch + "");
        }

        // In this list the delete icon is always hidden and the quantity always reads 1.
        vistaCrear.ivEliminar.setVisibility(View.GONE);
        vistaCrear.tvCantidad.setText(1 + "");
        if (pos == i) {
            vistaCrear.lLCantidad.setVisibility(View.VISIBLE);
        } else {
            vistaCrear.lLCantidad.setVisibility(View.GONE);
        }

        // The listener uses the index captured at this bind. notifyDataSetChanged rebinds every
        // row, so the previously selected row loses its quantity panel.
        vistaCrear.lLItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pos = i;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaOpcionesBase.size();
    }

    /**
     * Returns the selected index, or -1 when there is none. The caller uses it as an index into a
     * list with the same order as the one given to setmDataSet.
     */
    public int getOpcSelect(){
        return pos;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNombrePlatillo, tvCostoExtra, tvLetra,tvDisponibles,tvCantidad;
        public ImageView ivPlatillo;
        public RelativeLayout lLItems,rlExtra,lLCantidad;
        public ImageView ivEliminar;

        public ViewHolder(View v) {
            super(v);

            tvNombrePlatillo = v.findViewById(R.id.tvNombrePlatillo);
            tvDisponibles = v.findViewById(R.id.tvDisponibles);
            ivPlatillo = v.findViewById(R.id.ivPlatillo);
            tvLetra = v.findViewById(R.id.tvLetra);
            lLItems = v.findViewById(R.id.lLItems);
            tvCostoExtra = v.findViewById(R.id.tvCostoExtra);
            rlExtra = v.findViewById(R.id.rlExtra);
            tvCantidad = v.findViewById(R.id.tvCantidad);
            lLCantidad = v.findViewById(R.id.lLCantidad);
            ivEliminar = v.findViewById(R.id.ivEliminar);
        }
    }
}
