/*
 * Feeds a RecyclerView with client search results that show a swipe-to-reveal delete action and
 * load more rows as the user scrolls. Each non-null list entry becomes a client row with name,
 * edit and call icons, plus phone, mobile and a photo or initial in landscape. A null entry
 * becomes a spinner row instead. Row taps, calls and deletes go back to FragmentBuscar, while edit
 * opens FragmentDatosCliente through the stored transaction. The origen string picks which
 * permission set can hide edit and delete, and where the edit screen is placed. setmDataSet
 * installs the list and a scroll listener that asks for more data; the caller must call setLoaded
 * after each load, or no further load is requested.
 */
package com.jalralio.comandero.modulos.clientes;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.BuscarClientes;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.OnLoadMoreListener;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class AdapterBuscarCliente extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * Shared singleton that supplies the Picasso loader, the permission sets and the
     * client-shipping state used while binding rows.
     */
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    /**
     * Row kinds returned by getItemViewType; a null list entry maps to VIEW_TYPE_LOADING, anything
     * else to VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Receives row selection, call and delete requests; the adapter does no network or data work
     * itself.
     */
    private FragmentBuscar fragmentBuscar;
    private Activity activity;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true once onLoadMore has been requested and reset only by setLoaded, so a single
     * scroll burst triggers at most one load.
     */
    private boolean isLoading = false;
    /**
     * How many rows before the end a load is requested, for example with 20 rows a load fires once
     * the last visible position reaches 15.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * The client rows, owned by the caller and shared by reference; a null element stands for the
     * loading row.
     */
    private ArrayList<BuscarClientes.listaElementos> mAdapter;
    FragmentTransaction transaction;
    /**
     * Static, so every instance and the ViewHolder class read the orientation captured by the most
     * recently built adapter.
     */
    private static int orientacion;
    /**
     * Decides which permission set applies, whether edit is opened through MetodosGenerales or a
     * direct fragment replace, and which container receives it.
     */
    String origen;

    public AdapterBuscarCliente(Activity activity, FragmentBuscar fragmentBuscar, FragmentTransaction transaction, String origen) {
        this.fragmentBuscar = fragmentBuscar;
        this.activity = activity;
        this.transaction = transaction;
        // The orientation is read once at construction, so rows keep the layout choice made when
        // the adapter was created.
        orientacion = activity.getResources().getConfiguration().orientation;
        this.origen = origen;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Callers append null to show a spinner at the end of the list; getItemCount returning 0
        // keeps this from running before setmDataSet.
        return mAdapter.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row layouts are inflated from the parent's context, while the loading row uses the
        // activity.
        if (viewType == VIEW_TYPE_ITEM) {
            //Infla o Layout desse Item.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_list_buscar_cliente, parent, false);

            //Retornar a Instância dessa Classe Presa a esse Layout.
            return new ViewHolder(view);

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int x) {
        // Recycled holders arrive with earlier visibility settings, so each branch below sets
        // visibility explicitly for its case.
        if (holder instanceof ViewHolder) {
            final ViewHolder clienteHolder = (ViewHolder) holder;

            clienteHolder.tvNomCliente.setText(mAdapter.get(x).getNombre());
            // Client id 1 never shows the divider, edit or call icons; its delete is refused
            // further down with a warning about the general public client.
            if (mAdapter.get(x).getCliId() == 1) {
                clienteHolder.viewLine.setVisibility(View.INVISIBLE);
                clienteHolder.ivEditar.setVisibility(View.INVISIBLE);
                clienteHolder.ivLlamar.setVisibility(View.INVISIBLE);
            } else {
                clienteHolder.viewLine.setVisibility(View.VISIBLE);
                clienteHolder.ivEditar.setVisibility(View.VISIBLE);
                clienteHolder.ivLlamar.setVisibility(View.VISIBLE);
            }
            //Visible in Landscape
            if (orientacion == 2) {
                // The phone and mobile strings must be non-null; an empty string hides the line
                // instead of printing an empty label.
                if (!mAdapter.get(x).getTelefono().equals("")) {
                    clienteHolder.tvTel.setVisibility(View.VISIBLE);
                    clienteHolder.tvTel.setText("Tel: " + mAdapter.get(x).getTelefono());
                } else {
                    clienteHolder.tvTel.setVisibility(View.GONE);
                }

                if (!mAdapter.get(x).getCelular().equals("")) {
                    clienteHolder.tvCel.setVisibility(View.VISIBLE);
                    clienteHolder.tvCel.setText("Cel: " + mAdapter.get(x).getCelular());
                } else {
                    clienteHolder.tvCel.setVisibility(View.GONE);
                }

                // Clients with a photo get an image fetched from the host given by
                // HttpsApiAdapter, with placeholder and error images while it loads or if it
                // fails.
                if (mAdapter.get(x).isFoto()) {
                    clienteHolder.rlImagen.setVisibility(View.VISIBLE);
                    clienteHolder.tvInicial.setVisibility(View.GONE);
                    String url = "https://" + HttpsApiAdapter.getIpShared() + "/rest/clientes/imagenCliente?image=cliente" + mAdapter.get(x).getCliId() + ".png";

                    VARGLOBAL.getPicasso()
                            .load(url)
                            .placeholder(R.mipmap.loading_dos)
                            .error(R.mipmap.error)
                            .into(clienteHolder.ivCliente);
                } else {
                    clienteHolder.rlImagen.setVisibility(View.GONE);
                    clienteHolder.tvInicial.setVisibility(View.VISIBLE);
                    // Without a photo the first letter of the upper-cased name is shown, so the
                    // name is expected to be non-empty.
                    clienteHolder.tvInicial.setText(mAdapter.get(x).getNombre().toUpperCase().charAt(0) + "");
                }
            }


            // Quick-charge screens check the sale account's client permissions; every other origin
            // checks the user's global client permissions.
            if (origen.equals("cobradorRapido")) {
                if (!VARGLOBAL.getCuentaDatosVenta().getPerClientes().isEditar()) {
                    clienteHolder.viewLine.setVisibility(View.GONE);
                    clienteHolder.viewOculto.setVisibility(View.VISIBLE);
                    clienteHolder.ivEditar.setVisibility(View.GONE);
                }
            } else {
                if (!VARGLOBAL.getPermisos().getClientes().isEditar()) {
                    clienteHolder.viewLine.setVisibility(View.GONE);
                    clienteHolder.viewOculto.setVisibility(View.VISIBLE);
                    clienteHolder.ivEditar.setVisibility(View.GONE);
                }
            }

            // The listeners capture the bound position x and read mAdapter when clicked, so they
            // act on whatever row sits at that index at click time.
            clienteHolder.ivEditar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("idCliente", mAdapter.get(x).getCliId());
                    bundle.putString("opc", "editar");
                    bundle.putString("origen", origen);
                    Fragment fragment = new FragmentDatosCliente();

                    // From order detail, the order, shipping data and main origin held statically
                    // by FragmentBuscar travel in the bundle so the edit screen can return to the
                    // order.
                    if (origen.equals("detallePedido")) {
                        VARGLOBAL.getClienteEnvio().setOrigen("detallePedido");
                        // Para el Pedido
                        bundle.putString("origenPrincipal", FragmentBuscar.getOrigenPrincipal());
                        bundle.putParcelable("pedido", FragmentBuscar.getPedido());
                        bundle.putParcelable("envio", FragmentBuscar.getEnvio());
                        fragment.setArguments(bundle);
                        MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
                    } else {
                        fragment.setArguments(bundle);
                        if (origen.equals("cobradorRapido") || origen.equals("cobradorAvanzado")) {
                            MetodosGenerales.getInstance().startIntent(fragment, "fragment_buscar", transaction);
                        } else {
                            // Reservation-by-date hosts the edit screen in the second container;
                            // other origins use the first, and both are added to the back stack.
                            if (origen.equals("reservacionFecha")) {
                                transaction.replace(R.id.fragmentsDos, fragment);
                            } else {
                                transaction.replace(R.id.fragmentsUno, fragment);
                            }
                            transaction.addToBackStack("fragment_menu");
                            transaction.commit();
                        }
                    }
                }
            });

            clienteHolder.ivLlamar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The mobile number, not the landline, is passed to the call action.
                    fragmentBuscar.llamar(mAdapter.get(x).getCelular());
                }
            });

            clienteHolder.llCliente.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Cerramos todos los items Swipe
                    mItemManger.closeAllItems();
                    //Enviamos la Posicion x
                    fragmentBuscar.getClienteSelect(x);
                }
            });

            // llSwipe is the panel revealed by swiping, so tapping it is the delete action.
            clienteHolder.llSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAdapter.get(x).getCliId() == 1) {
                        METODOS_GENERALES.dlgAdvertencia("Información", "No puedes eliminar al cliente: Público en General", activity, 2);
                    }else {
                        //Eliminar Cliente
                        fragmentBuscar.eliminarCliente(mAdapter.get(x).getCliId());
                    }
                    // Open swipe panels are closed after either outcome so no row stays revealed.
                    mItemManger.closeAllItems();
                }
            });

            //Usamos la manera que usamos dentro del Swipe ItemManager
            mItemManger.bindView(holder.itemView, x);
            // mItemManger tracks open or closed swipe state per position; the swipe edge and
            // permissions are then reapplied on every bind.
            setSwipeViewFeatures(clienteHolder, x);

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The spinner row holds no data, so it only needs to keep spinning.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Before setmDataSet is called the list is null and the RecyclerView sees an empty
        // adapter.
        return mAdapter == null ? 0 : mAdapter.size();
    }

    /**
     * Must be called by the owner after new rows are added, otherwise the scroll listener never
     * requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Replaces the data and adds a scroll listener; the RecyclerView must use a
     * LinearLayoutManager or the cast fails.
     */
    public void setmDataSet(ArrayList<BuscarClientes.listaElementos> mAdapter, RecyclerView mRecyclerview) {
        this.mAdapter = mAdapter;
        notifyDataSetChanged();
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerview.getLayoutManager();

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // A load is requested when total items is at most last visible plus five, for
                // example 20 total and last visible 15 gives 20 <= 20 and triggers.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // The flag is set even with no listener registered, so loading stays blocked
                    // until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Binds the row widgets once; the landscape-only views are looked up only in landscape and
     * remain null otherwise, which onBindViewHolder respects by touching them only under the same
     * check.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNomCliente,
                tvTel,
                tvCel,
                tvInicial;
        public ImageView ivEditar,
                ivLlamar,
                ivCliente;
        public LinearLayout llSwipe;
        public SwipeLayout swipeLayout;
        public RelativeLayout llCliente, rlImagen;
        public View viewOculto, viewLine;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNomCliente = itemView.findViewById(R.id.tvNomCliente);
            ivLlamar = itemView.findViewById(R.id.ivLlamar);
            ivEditar = itemView.findViewById(R.id.ivEditar);
            llSwipe = itemView.findViewById(R.id.llSwipe);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            llCliente = itemView.findViewById(R.id.llCliente);
            viewOculto = itemView.findViewById(R.id.viewOculto);
            viewLine = itemView.findViewById(R.id.viewLine);

            /**VISIBLE IN LANDSCAPE*/
            if (orientacion == 2) {
                // These ids are looked up only when the captured orientation is landscape.
                tvTel = itemView.findViewById(R.id.tvTel);
                tvCel = itemView.findViewById(R.id.tvCel);
                tvInicial = itemView.findViewById(R.id.tvInicial);
                ivCliente = itemView.findViewById(R.id.ivCliente);
                rlImagen = itemView.findViewById(R.id.rlImagen);
            }
        }
    }

    /**
     * Uses a pull-out swipe revealed from the left edge with left swipe switched off, and lets the
     * permission check turn off right swipe when delete is not allowed.
     */
    private void setSwipeViewFeatures(ViewHolder holder, int position) {
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setLeftSwipeEnabled(false);//Desactivo primero para que se necesario.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.llSwipe);

        // Same split as for edit: quick-charge origin uses the sale account permissions, others
        // use the global ones.
        if (origen.equals("cobradorRapido")) {
            if (!VARGLOBAL.getCuentaDatosVenta().getPerClientes().isEliminar()) {
                holder.swipeLayout.setRightSwipeEnabled(false);
            }
        } else {
            if (!VARGLOBAL.getPermisos().getClientes().isEliminar()) {
                holder.swipeLayout.setRightSwipeEnabled(false);
            }
        }
    }

    /**
     * Holder for the spinner row created for null entries.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Tells the swipe library which view in each row is the SwipeLayout it should manage.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_layout;
    }
}
