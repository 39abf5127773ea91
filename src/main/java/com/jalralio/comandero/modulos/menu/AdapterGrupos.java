/*
 * Binds menu groups to cards in a RecyclerView. Each card shows the group name plus either up to
 * four dish images or the first letter of the name in uppercase. setmDataSet swaps the whole list
 * and refreshes it, and onBindViewHolder collects the non-empty image names of the group's dishes
 * to choose how many image slots to show and load through the shared Picasso instance. ViewHolder
 * looks up every view once per inflated card, so binding only toggles visibility, text and images.
 */
package com.jalralio.comandero.modulos.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterGrupos extends RecyclerView.Adapter<AdapterGrupos.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so the count is 0 before data arrives. setmDataSet stores the caller's list
     * object directly.
     */
    private ArrayList<Grupos.GrupoPlatillo> mAdapterGrupo;

    public AdapterGrupos(Context context) {
        this.context = context;
        mAdapterGrupo = new ArrayList<>();
    }

    public void setmDataSet(ArrayList<Grupos.GrupoPlatillo> adapterGrupo) {
        mAdapterGrupo = adapterGrupo;
        // Full refresh: every visible card is rebound.
        this.notifyDataSetChanged();
    }

    @Override
    public AdapterGrupos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_grupo_platillos, parent, false);
        AdapterGrupos.ViewHolder vh = new AdapterGrupos.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterGrupos.ViewHolder holder, int position) {
        holder.tvNombre.setText(mAdapterGrupo.get(position).getNombre());
        // Image names are gathered in the map's index order, skipping empty strings; for example,
        // a group of 5 dishes where 2 have images yields a list of size 2. getImagen must be
        // non-null because equals is called on it.
        ArrayList<String> image = new ArrayList<>();
        for (int i = 0; i < mAdapterGrupo.get(position).getMapPlatillos().size(); i++) {
            ListarPlatillos platillos = mAdapterGrupo.get(position).getMapPlatillos().valueAt(i);
            if (!platillos.getImagen().equals("")) {
                image.add(platillos.getImagen());
            }
        }
        if (image.size() > 0) {
            // Images replace the letter placeholder.
            holder.llImagenes.setVisibility(View.VISIBLE);
            holder.tvLetra.setVisibility(View.GONE);
            String mayuscula;
            // The image count picks the layout. 1 fills only the first slot and hides llImg2. 2
            // fills slots 1 and 3. 3 fills slots 1, 3 and 4. Four or more fill all four slots and
            // ignore the rest.
            switch (image.size()) {
                case 1:
                    // Every case sets all four slots and llImg2 explicitly because a recycled
                    // holder keeps the visibility left by the card it last showed.
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.GONE);
                    holder.imageView4.setVisibility(View.GONE);
                    holder.llImg2.setVisibility(View.GONE);

                    // The URL joins the host from HttpsApiAdapter.getIpShared with the image name
                    // as a query parameter, appended as is. Picasso shows loading_dos while
                    // fetching and error if the load fails.
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(0);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView1);
                    break;
                case 2:
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.GONE);
                    holder.llImg2.setVisibility(View.VISIBLE);

                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(0);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView1);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(1);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView3);
                    break;
                case 3:
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    holder.llImg2.setVisibility(View.VISIBLE);

                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(0);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView1);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(1);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView3);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(2);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView4);
                    break;
                default:
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.imageView4.setVisibility(View.VISIBLE);
                    holder.llImg2.setVisibility(View.VISIBLE);

                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(0);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView1);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(1);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView2);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(2);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView3);
                    mayuscula = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/getImage?image=" + image.get(3);
                    VariablesGlobales.getInstance().getPicasso().load(mayuscula).placeholder(R.mipmap.loading_dos).error(R.mipmap.error)
                            .into(holder.imageView4);
                    break;
            }
        } else {
            // With no images, it hides the image block and shows the uppercased first character of
            // the name, which requires a non-empty group name.
            holder.llImagenes.setVisibility(View.GONE);
            holder.tvLetra.setVisibility(View.VISIBLE);
            char letra1 = mAdapterGrupo.get(position).getNombre().toUpperCase().charAt(0);
            holder.tvLetra.setText("" + letra1 + "");
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items instead of failing.
        return mAdapterGrupo == null ? 0 : mAdapterGrupo.size();
    }

    /**
     * Caches the name, letter, four image slots and the two image containers so each bind skips
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNombre, tvLetra;
        public ImageView imageView1, imageView2, imageView3, imageView4;
        public LinearLayout llImagenes, llImg2;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvNombre = itemView.findViewById(R.id.tvNombre);
            this.tvLetra = itemView.findViewById(R.id.tvLetra);
            this.imageView1 = itemView.findViewById(R.id.ivPlatillo1);
            this.imageView2 = itemView.findViewById(R.id.ivPlatillo2);
            this.imageView3 = itemView.findViewById(R.id.ivPlatillo3);
            this.imageView4 = itemView.findViewById(R.id.ivPlatillo4);
            this.llImg2 = itemView.findViewById(R.id.llImg2);
            this.llImagenes = itemView.findViewById(R.id.llImagenes);
        }
    }
}
