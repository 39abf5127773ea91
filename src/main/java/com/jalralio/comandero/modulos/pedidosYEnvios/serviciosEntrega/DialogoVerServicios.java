/*
 * A dialog that lets the user pick a delivery service from the global list in VariablesGlobales
 * and sends the chosen id, or null for "none", to the screen named by the "origen" argument. On
 * view creation it builds a filtered list of clones, marking one as preselected. If nothing
 * qualifies, it closes and shows a warning; otherwise it wires the buttons and waits for the
 * title's measured width to size the grid. servicioSelect holds the index of the single selected
 * clone and is kept in step with the clones' selected flags. guardarCambios debounces, dispatches
 * by origin, clears the global dialog and dismisses.
 */
package com.jalralio.comandero.modulos.pedidosYEnvios.serviciosEntrega;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ServiciosEntrega;
import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.modulos.pedidosYEnvios.crearEnvio.CrearEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesEnvio.DetallesEnvio;
import com.jalralio.comandero.modulos.pedidosYEnvios.detallesPedido.DetallesPedido;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class DialogoVerServicios extends DialogFragment {

    private RecyclerView rvServicios;
    private ArrayList<ServiciosEntrega> listServicios;
    /**
     * Index into listServicios of the selected item, or null when none is selected; Accept uses it
     * to find the service id.
     */
    private Integer servicioSelect;

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Registered globally; every close path below sets it back to null.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The dialog cannot be cancelled, so it only closes through its buttons or guardarCambios.
        dialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_ver_servicios, container, false);

        inicializarLista(view);
        return view;
    }

    public void inicializarLista(View view) {
        // The list is rebuilt on each view creation from the global collection, read by position
        // with valueAt rather than by key.
        listServicios = new ArrayList<>();
        for (int i = 0; i < VARGLOBAL.getListaServiciosEntrega().size(); i++) {
            ServiciosEntrega iterator = VARGLOBAL.getListaServiciosEntrega().valueAt(i);

            try {
                //Siempre agrego en automatico los que no necesitan de un extra;
                //si el dispositivo esta en modo comandero
                //se agregan todos los servicios de entrega.
                if (MySharedPreferences.getInstance().getTipoLogin().equals("Comandero") || (iterator.getExtraArticulo() == null)) {
                    // The list holds clones, and every selection change below is made on these
                    // clones, not on the entries of the global collection.
                    ServiciosEntrega aux = iterator.clone();
                    aux.setSelected(false);

                    // A positive idSerEntrega argument takes priority: the entry whose senId
                    // matches is preselected. Otherwise the global entry's own selected flag is
                    // carried over. The index saved is the size before add, which is the position
                    // the clone is about to take; for example, a match found when two items are
                    // already in the list gives index 2.
                    if (getArguments().getInt("idSerEntrega") > 0) {
                        if (iterator.getSenId() == getArguments().getInt("idSerEntrega")) {
                            servicioSelect = listServicios.size();
                            aux.setSelected(true);
                        }
                    } else if (iterator.isSelected()) {
                        servicioSelect = listServicios.size();
                        aux.setSelected(true);
                    }
                    listServicios.add(aux);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        // An empty result closes the dialog right away and warns, instead of showing an empty
        // grid.
        if (listServicios.size() > 0) {
            inicializarComponentes(view);
        } else {
            VARGLOBAL.setDialog(null);
            dismiss();
            MetodosGenerales.getInstance().dlgAdvertencia("", "Sin servicios de entrega válidos para este tipo de envío.", getActivity(),
                    3);
        }
    }

    public void inicializarComponentes(View view) {
        rvServicios = view.findViewById(R.id.rvServicios);

        ImageView btnRegresar = view.findViewById(R.id.btnRegresar);
        // Back closes the dialog without calling guardarCambios, so no screen is told about a
        // choice.
        btnRegresar.setOnClickListener(view1 -> {
            VARGLOBAL.setDialog(null);
            dismiss();
        });

        LinearLayout btnNinguno = view.findViewById(R.id.btnNinguno);
        // "None" sends a null id to the origin screen.
        btnNinguno.setOnClickListener(view12 -> guardarCambios(null));

        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        // Accept needs a selection; without one it only shows a toast.
        btnAceptar.setOnClickListener(view13 -> {
            if (servicioSelect != null)
                guardarCambios(listServicios.get(servicioSelect).getSenId());
            else
                MetodosGenerales.getInstance().mostrarToast("Aún no seleccionas un servicio", "short", getActivity());
        });

        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        ViewTreeObserver vto = tvTitulo.getViewTreeObserver();
        // The title's width is only known after layout. The listener removes itself on its first
        // call, so the grid is built once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvTitulo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mostrarLista(tvTitulo.getMeasuredWidth());
            }
        });
    }

    public void mostrarLista(int widthContenedorPerfiles) {
        rvServicios.setHasFixedSize(false);

        //Define el numero de columnas y el ancho de la lista.
        float anchoTarjOk = getResources().getDimension(R.dimen.alto_card_mesa2);
        // The column count is the available width divided by the card width, truncated. For
        // example, 1000 px over 300 px cards gives 3 columns. With only 2 services, 3 > 2, so the
        // list is narrowed to 600 px and uses 2 columns.
        int numColsOk = (int) (widthContenedorPerfiles / anchoTarjOk);

        if (numColsOk > listServicios.size()) {
            float anchoRvOk = (listServicios.size() * anchoTarjOk);
            rvServicios.getLayoutParams().width = (int) (anchoRvOk);
            numColsOk = listServicios.size();
        }

        GridLayoutManager glm = new GridLayoutManager(getActivity(), numColsOk);
        rvServicios.setLayoutManager(glm);

        //Define el adaptador y lo configura al recyclerView
        AdapterListServicios adapterServicios = new AdapterListServicios(listServicios, getActivity());
        rvServicios.setAdapter(adapterServicios);

        //Seteo el listener al rv
        rvServicios.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvServicios, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap selects the touched item and clears the old one, keeping a single
                // selection. Tapping the item already selected changes nothing, so a selection can
                // only be cleared by the "none" button.
                if (servicioSelect == null) {
                    listServicios.get(position).setSelected(true);
                    servicioSelect = position;
                    adapterServicios.notifyDataSetChanged();
                } else if (servicioSelect != position) {
                    listServicios.get(position).setSelected(true);
                    listServicios.get(servicioSelect).setSelected(false);
                    servicioSelect = position;
                    adapterServicios.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    public void guardarCambios(Integer idServEntrega) {
        // Preveniendo doble click
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() <= getResources().getInteger(R.integer.tiempoEspera)) {
            return;
        }
        // The same global timestamp is used here, but the check uses <=, so a click exactly at the
        // wait limit is also dropped.
        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

        // The "origen" argument picks the receiver; a value that matches none of the four only
        // closes the dialog.
        if (getArguments().getString("origen").equals("pedidosDom")) {
            // For home-delivery orders the id is stored globally and the menu fragment is opened
            // through a new transaction.
            VARGLOBAL.setIdServicioEntrega(idServEntrega);
            FragmentContentMenu contentMenu = new FragmentContentMenu();
            MetodosGenerales.getInstance().startIntent(contentMenu, "fragment_content_menu", getFragmentManager().beginTransaction());
        } else if (getArguments().getString("origen").equals("crear_envio")) {
            CrearEnvio.setServicioSelect(idServEntrega);
        } else if (getArguments().getString("origen").equals("detalles_pedido")) {
            DetallesPedido.setServicio(idServEntrega);
        } else if (getArguments().getString("origen").equals("detalles_envio")) {
            DetallesEnvio.setServicio(idServEntrega);
        }
        // Reached on every branch, so the global dialog reference is cleared whatever the origin.
        VARGLOBAL.setDialog(null);
        dismiss();
    }
}
