/*
 * Shows the dishes of one menu group in a dialog that back press cannot cancel, and routes a
 * tapped dish into the order. onCreateView reads the group from the "grupo" argument.
 * inicializarComponentes then builds the views, and actualizarVistaListaPlatillo picks a list or a
 * grid, where the grid's column count waits for the first layout pass. inicializarListaPlatillos
 * installs the adapter and the click handler, then fills data through inicualizarDatos and
 * cargarVistaPlatillos, which keep two related lists in static fields that the click handler
 * reads. A tap sends the dish to a promo check, a combo dialog, a preparation dialog or a direct
 * add, and the dialog closes after every tap that passes the double-click guard.
 */
package com.jalralio.comandero.modulos.grupoPlatillo;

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

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralio.comandero.R;
import com.jalralio.comandero.clases.MyMenu;
import com.jalralio.comandero.modelo.Grupos;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.DialogoSeleccionarPreparacion;
import com.jalralio.comandero.modulos.menu.FragmentMenu;
import com.jalralio.comandero.modulos.menu.PlatilloAdapter;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class SelectPlatillo extends DialogFragment {

    private TextView tvNomGrupo;
    private RecyclerView rvMenu;
    private LinearLayout linearLayout;
    private PlatilloAdapter platilloAdapter;
    private ImageView btnCancelar;

    /**
     * Shared singletons: VARGLOBAL holds the dialog reference, the last click time, the order base
     * list and the cached lists read below.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERAL = MetodosGenerales.getInstance();
    /**
     * Dish resolved by the last tap; it stays null until a tap finds a match.
     */
    private ListarPlatillos platillo = null;
    private Grupos.GrupoPlatillo grupo;

    /**
     * Display rows built from listarPlatillos. The field is static, so every instance shares it,
     * and each load replaces it.
     */
    private static ArrayList<MyMenu> listaMenu;
    private boolean isMasPedidos;
    /**
     * Every dish of the group in map order. It can be longer than listaMenu because
     * out-of-schedule combos are dropped from the rows, so one position may not name the same dish
     * in both lists.
     */
    private static ArrayList<ListarPlatillos> listarPlatillos;

    public SelectPlatillo() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Detecta la interacción del usuario con el diálogo
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), getActivity()));
        }
        // Stores the dialog in the global holder before returning it.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Wrap content both ways so the dialog sizes to its layout, which grid mode later
            // narrows to a whole number of columns.
            dialog.getWindow().setLayout(width, height);
        }
        // Back press cannot close the dialog, so closing goes through the cancel button or a tap.
        dialog.setCancelable(false);

        //Bloqueo la pantalla para evitar el Activity Lifecycle
        METODOS_GENERAL.bloquearDesbloquearRotacion(0, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.select_platillo, container, false);
        isMasPedidos = MySharedPreferences.getInstance().isMasPedidos();
        // Requires a "grupo" Parcelable argument, read before inicializarComponentes because that
        // method sets the title from it and loads its dishes.
        grupo = getArguments().getParcelable("grupo");
        inicializarComponentes(rootview);
        return rootview;
    }

    public void inicializarComponentes(View rootview) {
        tvNomGrupo = rootview.findViewById(R.id.tvNomGrupo);
        btnCancelar = rootview.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1, the counterpart of the 0 passed in onStart, then closes without adding
                // anything.
                METODOS_GENERAL.bloquearDesbloquearRotacion(1, getActivity());
                dismiss();
            }
        });
        tvNomGrupo.setText(grupo.getNombre());
        rvMenu = rootview.findViewById(R.id.rvPlatillos);
        linearLayout = rootview.findViewById(R.id.llContent);
        actualizarVistaListaPlatillo();
    }

    public void actualizarVistaListaPlatillo() {
        // List mode can build at once. Grid mode needs the container's measured width, which
        // exists only after layout.
        if (!MySharedPreferences.getInstance().isListaCuadricula()) {
            inicializarListaPlatillos(0);
        } else {
            linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remueve el listener para evitar llamadas adicionales u ocurrir duplicados
                    linearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Obtiene el ancho del contenedor
                    int containerWidth = linearLayout.getMeasuredWidth();
                    // Calcula el número de columnas basada en el ancho disponible
                    float cardWith = getResources().getDimension(R.dimen.alto_card_cuadro_general);
                    // Whole columns only, truncated: a 1000 px container with 300 px cards gives 3
                    // columns and a recycler width of 900 px, so no partial column is left over.
                    int numColum = (int) (containerWidth / cardWith);
                    //Obtengo el tamaño que debe tener el recycler con los datos del layout
                    int anchoRecycler = Math.round(cardWith * numColum);
                    rvMenu.getLayoutParams().width = anchoRecycler;
                    inicializarListaPlatillos(numColum);
                }
            });
        }
    }

    public void inicializarListaPlatillos(int numColum) {
        rvMenu.setHasFixedSize(false);
        if (!MySharedPreferences.getInstance().isListaCuadricula()) {
            LinearLayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
            rvMenu.setLayoutManager(menuLayoutManager);
        } else {
            GridLayoutManager menuLayoutManager = new GridLayoutManager(getActivity(), numColum);
            rvMenu.setLayoutManager(menuLayoutManager);
        }
        // The adapter is created empty; rows arrive later through setmDataSet in
        // cargarVistaPlatillos.
        platilloAdapter = new PlatilloAdapter(getActivity(), 0);
        rvMenu.setAdapter(platilloAdapter);
        rvMenu.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), rvMenu, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Preveniendo multiple clicks
                        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() < getResources().getInteger(R.integer.tiempoEspera)) {
                            return;
                        }
                        VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());
                        // Fast path: positions line up while no combo has been dropped from
                        // listaMenu. Otherwise it searches listarPlatillos by article id, and if
                        // nothing matches, platillo keeps its previous value.
                        if (listarPlatillos.get(position).getArtId() == listaMenu.get(position).getId()) {
                            platillo = listarPlatillos.get(position);
                        } else {
                            for (ListarPlatillos listarPlatillo : listarPlatillos) {
                                if (listarPlatillo.getArtId() == listaMenu.get(position).getId()) {
                                    platillo = listarPlatillo;
                                    break;
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        // Preguntamos si el platillo tiene una promo ó si es combo;
                        if (listaMenu.get(position).isPromo()) {
                            FragmentMenu.consultarPromosEnArticulo(platillo);
                        } else if (platillo.isCombo()) {
                            FragmentMenu.agregarComboVacio(platillo);
                            // The combo just appended by agregarComboVacio is the last entry of
                            // the base list, so its index is size minus 1; for example, 5 entries
                            // give opcSelect 4.
                            int opcSelect = VARGLOBAL.getListBaseComanda().size() - 1;
                            bundle.putInt("opcSelect", opcSelect);
                            bundle.putString("origen", "platilloMenu");
                            AddCombos pedidos = new AddCombos();
                            pedidos.setArguments(bundle);
                            pedidos.show(getFragmentManager(), "fragment_platillomenu");
                        } else if (platillo.isRequerirPreparacion()) {
                            /** Muestro el Dialog para solicitar que me seleccione una preparación **/
                            bundle.putParcelable("objeto", platillo);
                            // The preparation dialog receives the dish, an origin tag and a
                            // starting quantity of 1.
                            bundle.putString("origen", "platMenu");
                            bundle.putInt("cantidad", 1);
                            DialogoSeleccionarPreparacion dialogoPrep = new DialogoSeleccionarPreparacion();
                            dialogoPrep.setArguments(bundle);
                            dialogoPrep.show(getFragmentManager(), "detalle_pedido");
                        } else {
                            // A plain dish is added directly, and rotation is released here
                            // because no further dialog follows. The combo and preparation paths
                            // leave the lock for the dialog they open.
                            FragmentMenu.agregarPlatilloBase(platillo, -1);
                            METODOS_GENERAL.bloquearDesbloquearRotacion(1, getActivity());
                        }
                        // Runs on every path that passes the guard, including right after
                        // AddCombos or the preparation dialog is shown.
                        dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
        // The data load comes last because cargarVistaPlatillos hands its rows to the
        // platilloAdapter created above.
        inicualizarDatos();
    }


    public void inicualizarDatos() {
        // Rebuilt on every load from the group's map, in the index order of valueAt.
        listarPlatillos = new ArrayList<>();
        for (int i = 0; i < grupo.getMapPlatillos().size(); i++) {
            listarPlatillos.add(grupo.getMapPlatillos().valueAt(i));
        }
        cargarVistaPlatillos(listarPlatillos);
    }

    public void cargarVistaPlatillos(ArrayList<ListarPlatillos> listarPlatillos) {
        // Each dish becomes a MyMenu row that copies its id, name, image, four prices, unit,
        // category and department, is marked as a dish, and gets the promo flag.
        listaMenu = new ArrayList<>();
        MyMenu aux;
        for (ListarPlatillos platillos : listarPlatillos) {
            aux = new MyMenu();
            aux.setId(platillos.getArtId());
            aux.setNombre(platillos.getDescripcion());
            aux.setPlatillo(true);
            aux.setImagen(platillos.getImagen());
            aux.setPrecio(platillos.getPrecio());
            aux.setPrecio2(platillos.getPrecio2());
            aux.setPrecio3(platillos.getPrecio3());
            aux.setPrecio4(platillos.getPrecio4());
            aux.setUnidad(platillos.getUnidad());
            aux.setCatId(platillos.getCatId());
            aux.setDepId(platillos.getDepId());
            aux.setPromo(FragmentMenu.tienePromo(platillos));
            // A combo is shown only while the schedule of its entry in the sparse combo cache,
            // looked up by article id, is valid. A dish that is not a combo is always shown.
            if (platillos.isCombo()) {
                if (CalculosPromociones.isHorarioValido(VARGLOBAL.getMyListas().getSparseCombos().get(platillos.getArtId()).getHorarioPromo())) {
                    listaMenu.add(aux);
                }
            } else {
                listaMenu.add(aux);
            }
        }
        // When the preference is on and a list exists under key 0L, each listed article id flags
        // the first matching row. Ids with no visible row are ignored.
        if (isMasPedidos && VARGLOBAL.getListaMasPedidos().get(0L) != null) {
            for (Integer artId : VARGLOBAL.getListaMasPedidos().get(0L)) {
                for (MyMenu aux1 : listaMenu) {
                    if (artId.equals(aux1.getId())) {
                        aux1.setMasPedido(true);
                        break;
                    }
                }
            }
        }
        // Replaces the adapter's rows with the freshly built list.
        platilloAdapter.setmDataSet(listaMenu);
    }
}
