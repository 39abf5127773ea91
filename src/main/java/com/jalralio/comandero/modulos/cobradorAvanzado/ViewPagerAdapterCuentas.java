/*
 * Pages through a fixed set of prebuilt views, one per account category, and fills each page's
 * RecyclerView with accounts when asked. instantiateItem and destroyItem only attach and detach
 * views from the list, so a page keeps its content while off screen. mostrarDatos builds a new
 * ListAdapterCuentasCobrador for a page, toggles the empty message and installs the tap listener.
 * That listener selects a card on the first tap and opens the account on a second tap. Opening an
 * account goes through the VistaCobrador given to setVistaCobrador.
 */
package com.jalralio.comandero.modulos.cobradorAvanzado;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.CuentaCobrar;
import com.jalralio.comandero.tools.RecyclerItemClickListener;

import java.util.ArrayList;

class ViewPagerAdapterCuentas extends PagerAdapter {

    /**
     * Pages in display order; index 0 keeps the title from its layout, and later indexes use
     * listTexto.
     */
    private ArrayList<View> myListView;
    private View view;
    private RecyclerView rvCuentas;
    private FragmentManager fragmentManager;
    private ListAdapterCuentasCobrador listAdapter;
    private ArrayList<CuentaCobrar> listCuentas;
    private Activity activity;
    private RecyclerView.OnItemTouchListener listenerTouch;
    /**
     * Entry n-1 completes the empty message of page n, so page 1 reads "No hay cuentas de mesas
     * por cobrar."
     */
    private final String[] listTexto = {"de mesas", "separadas", "de envíos", "de pedidos locales", "drive-thru"};
    private LinearLayout llNoContent;
    private VistaCobrador vistaCobrador;


    public ViewPagerAdapterCuentas(Activity activity, ArrayList<View> myListView, FragmentManager fragmentManager) {
        this.activity = activity;
        this.myListView = myListView;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page view itself is the key returned by instantiateItem, so an identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //seleccionamos la vista a mostrar
        view = myListView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in myListView, so the same page is added again when the pager returns to
        // it.
        container.removeView((View) object);

    }

    @Override
    public int getCount() {
        return myListView.size();
    }

    /**
     * Detaches the touch listener that an earlier call put on this page first, so that refilling a
     * page does not stack a second listener that handles every tap twice.
     */
    public void mostrarDatos(int posicion, ArrayList<CuentaCobrar> listCuentas) {
        view = myListView.get(posicion);
        this.listCuentas = listCuentas;
        RecyclerView rvPagina = (RecyclerView) view.findViewById(R.id.rvCuentas);
        // The listener installed by the last call for this page is kept in the RecyclerView's tag
        // under the rvCuentas id.
        if (rvPagina.getTag(R.id.rvCuentas) != null) {
            rvPagina.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) rvPagina.getTag(R.id.rvCuentas));
        }
        llNoContent = (LinearLayout) view.findViewById(R.id.llNoContent);
        rvCuentas = (RecyclerView) view.findViewById(R.id.rvCuentas);//Widget recyclerview
        rvCuentas.setHasFixedSize(false);
        // The span count is the orientation constant, which is 1 for portrait and 2 for landscape,
        // so cards form one column upright and two sideways.
        rvCuentas.setLayoutManager(new GridLayoutManager(activity, activity.getResources().getConfiguration().orientation));
        listAdapter = new ListAdapterCuentasCobrador(listCuentas, activity);
        rvCuentas.setAdapter(listAdapter);

        // An empty list hides the RecyclerView and shows llNoContent instead.
        rvCuentas.setVisibility(this.listCuentas.size() == 0 ? View.GONE : View.VISIBLE);
        llNoContent.setVisibility(this.listCuentas.size() > 0 ? View.GONE : View.VISIBLE);
        TextView txtTitulo = (TextView) view.findViewById(R.id.txtTitulo);
        if (posicion > 0)
            txtTitulo.setText("No hay cuentas " + listTexto[posicion - 1] + " por cobrar.");

        listenerTouch = new RecyclerItemClickListener(activity, rvCuentas, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A first tap on a card only selects it; a tap on the card already selected opens
                // its detail with flagTap true. The list used is the one passed to this call,
                // captured by the listener.
                if (position != listAdapter.opcSelect) {
                    listAdapter.setOpcSelect(position);
                } else {
                    verDetalleCuenta(listCuentas.get(position), true);
                }

            }

            @Override
            public void onLongItemClick(View view, int position) {
                // A position of -1 is ignored, and so are type 1 accounts. Other accounts open the
                // detail with flagTap false and then become selected.
                if (position != -1) {
                    if (listCuentas.get(position).getTipo() != 1) {
                        verDetalleCuenta(listCuentas.get(position), false);
                        if (position != listAdapter.opcSelect) {
                            listAdapter.setOpcSelect(position);
                        }
                    }
                }
            }
        });

        rvCuentas.addOnItemTouchListener(listenerTouch);
        // Stored so the next call for this page can remove it before adding a new one.
        rvCuentas.setTag(R.id.rvCuentas, listenerTouch);
    }

    public void setVistaCobrador(VistaCobrador vistaCobrador) {
        this.vistaCobrador = vistaCobrador;
    }

    public void verDetalleCuenta(CuentaCobrar cuentaCobrar, boolean flagTap) {
        // Does nothing until setVistaCobrador has been called.
        if (vistaCobrador != null)
            vistaCobrador.verDetalleCuenta(cuentaCobrar, flagTap);
    }

}
