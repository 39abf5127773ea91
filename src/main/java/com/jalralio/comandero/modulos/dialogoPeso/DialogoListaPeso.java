/*
 * A full-screen dialog for entering the weight (portion) of each weighed ingredient in a set of
 * order items, showing unit prices and a running total, then sending all portions to a web
 * service. onCreateView calls inicializarComponentes to build a horizontal item list, an
 * ingredient list and the weight field, then llenarDatos to read and filter the arguments.
 * posArticulo and posInsumo point at the selected ingredient, and actualizarPrecio writes each
 * typed weight straight into that ingredient in listPlatillosPeso. Aceptar checks that no portion
 * is zero, builds the request and calls llamadasWS, and setDataToObject handles the reply. The
 * dialog is stored in VariablesGlobales while open and cleared before the back key, Salir and
 * success paths dismiss it.
 */
package com.jalralio.comandero.modulos.dialogoPeso;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.logic.LogicInsumosPeso;
import com.jalralio.comandero.modelo.CambiarPorciones;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.RecyclerItemClickListener;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DialogoListaPeso extends DialogFragment implements Peticiones.MainViewObject {

    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();

    private TextView tvNombre, btnAceptar, tvTotal, btnSalir, tvUnidad, tvPrecio, tvPrecioMonedaUno;
    private EditText edtPeso;
    private ImageView ivMoneda;
    private RecyclerView rvPlatillos, rvIngredientes;
    private AdapterPlatillosPeso adapterPlatillosPeso;
    private AdapterInsumosPeso adapterInsumosPeso;

    /**
     * Items kept by llenarDatos; each item's getDetalle() is its ingredient list, edited in place,
     * so this is what guardarPesos reads.
     */
    private ArrayList<DetalleComandaMesa.DetalleCom> listPlatillosPeso;
    /**
     * Request body for cambiarPorcionVarios, rebuilt on every Aceptar press.
     */
    private ArrayList<CambiarPorciones> listPorcionesCambio;

    /**
     * Index of the selected item in listPlatillosPeso and of the selected ingredient in that
     * item's detail list.
     */
    private int posArticulo, posInsumo;

    //Métodos para el ciclo de vida del DialogFragment
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Cambia el estilo de el dialogo
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_theme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keeps the keyboard hidden when the dialog opens and pans the window instead of resizing
        // it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        //getWindow() - window is returned hold the dialog's view
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            //set the callback
            dialogWindow.setCallback(new UserInteractionAwareCallback(dialogWindow.getCallback(), getActivity()));
        }

        //Listener para saber que sucede al presionar el botón back
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back presses arrive as ACTION_DOWN and ACTION_UP; the down event returns false
                // and is passed on, while the release closes the dialog and is consumed by
                // returning true.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        VARGLOBAL.setDialog(null);
                        dismiss();
                        return true;
                    }
                }
                return false; // Pass on to be processed as normal
            }
        });

        // Registered globally here and reset to null on each path that dismisses the dialog.
        VARGLOBAL.setDialog(dialog);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        //No cancelar dialogo al tocar afuera de el mismo
        dialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialogo_lista_peso, container, false);

        inicializarComponentes(view);
        // llenarDatos must run after inicializarComponentes, because it fills both adapters and
        // the text views created there.
        llenarDatos();

        return view;
    }

    public void inicializarComponentes(View view) {
        rvPlatillos = view.findViewById(R.id.rvPlatillos);
        rvPlatillos.setHasFixedSize(false);

        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvPlatillos.setLayoutManager(layoutManager);

        adapterPlatillosPeso = new AdapterPlatillosPeso(getActivity());
        rvPlatillos.setAdapter(adapterPlatillosPeso);

        rvPlatillos.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvPlatillos, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Choosing another item reloads the ingredient list and resets the selection to
                // its first ingredient before refreshing the fields.
                adapterPlatillosPeso.setPosSelect(position);
                adapterInsumosPeso.setmDataSet(listPlatillosPeso.get(position).getDetalle(), 0);
                posArticulo = position;
                posInsumo = 0;
                actualizarDatos();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        rvIngredientes = view.findViewById(R.id.rvIngredientes);
        rvIngredientes.setHasFixedSize(false);

        final RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        rvIngredientes.setLayoutManager(layoutManager1);

        adapterInsumosPeso = new AdapterInsumosPeso(getActivity());
        rvIngredientes.setAdapter(adapterInsumosPeso);

        rvIngredientes.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvIngredientes, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the ingredient index changes here; posArticulo stays on the current item.
                adapterInsumosPeso.setPosSelect(position);
                posInsumo = position;
                actualizarDatos();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        tvNombre = view.findViewById(R.id.tvNombre);
        tvUnidad = view.findViewById(R.id.tvUnidad);
        edtPeso = view.findViewById(R.id.edtPeso);
        ivMoneda = view.findViewById(R.id.ivMoneda);
        tvPrecio = view.findViewById(R.id.tvPrecio);
        tvPrecioMonedaUno = view.findViewById(R.id.tvPrecioMonedaUno);
        tvTotal = view.findViewById(R.id.tvTotal);

        // Watchers run in the order they are added, so this one handles each edit before the price
        // watcher below.
        edtPeso.addTextChangedListener(new DecimalInputTextWatcher(edtPeso, 3));
        edtPeso.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field or a lone "." would make new BigDecimal throw, so both count as
                // zero; "1.25" becomes 1.25 and is stored as the current ingredient's portion.
                if (s.toString().equals("") || s.toString().equals(".")) {
                    actualizarPrecio(BigDecimal.ZERO, posInsumo);
                } else {
                    actualizarPrecio(new BigDecimal(s.toString()), posInsumo);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnSalir = view.findViewById(R.id.btnSalir);
        btnAceptar = view.findViewById(R.id.btnAceptar);

        //Botón salir y Cerrar Dialogo
        btnSalir.setOnClickListener(v -> {
            VARGLOBAL.setDialog(null);
            dismiss();
        });

        // Saving validates every item, not only the selected one.
        btnAceptar.setOnClickListener(v -> guardarPesos());
    }

    public void llenarDatos() {
        // The list comes from the "listaDetalle" argument; items for which
        // LogicInsumosPeso.getPlatilloInsumoPeso returns null are skipped.
        ArrayList<DetalleComandaMesa.DetalleCom> lista = getArguments().getParcelableArrayList("listaDetalle");
        listPlatillosPeso = new ArrayList<>();

        boolean isFaltaPeso = getArguments().getBoolean("isFaltaPeso");

        for (DetalleComandaMesa.DetalleCom det : lista) {
            DetalleComandaMesa.DetalleCom platilloInsumoPeso = LogicInsumosPeso.getPlatilloInsumoPeso(det);

            if (null != platilloInsumoPeso) {
                // With isFaltaPeso set, an item is kept only while its weighed-ingredient counts
                // differ, e.g. 3 weighed and 2 with weight is kept, 3 and 3 is dropped.
                if (isFaltaPeso) {
                    if (platilloInsumoPeso.getInsumosPeso() != platilloInsumoPeso.getInsumosConPeso()) {
                        listPlatillosPeso.add(platilloInsumoPeso);
                    }
                } else {
                    listPlatillosPeso.add(platilloInsumoPeso);
                }
            }
        }

        adapterPlatillosPeso.setmDataSet(listPlatillosPeso);
        // At least one item must survive the filter; get(0) throws on an empty list.
        adapterInsumosPeso.setmDataSet(listPlatillosPeso.get(0).getDetalle(), 0);

        posArticulo = 0;
        posInsumo = 0;

        actualizarDatos();
    }

    public void actualizarDatos() {
        DetalleComandaMesa.Detalle det = this.listPlatillosPeso.get(posArticulo).getDetalle().get(posInsumo);

        tvNombre.setText(listPlatillosPeso.get(posArticulo).getDetalle().get(posInsumo).getDescripcion());
        // setText fires the price watcher, which writes the same portion back and refreshes the
        // total.
        edtPeso.setText(String.valueOf(det.getPorcion()));
        tvUnidad.setText(String.valueOf("Precio x " + det.getUnidad()));

        // Selects the whole value so the first keystroke replaces it.
        edtPeso.setSelection(0, edtPeso.getText().length());

        METODOS_GENERALES.getImgBandera(ivMoneda, VARGLOBAL.getIdMoneda() + "");

        // Unit price is getPrecioInsumoDetalle with a quantity of one, shown in the current
        // currency with its symbol and abbreviation.
        tvPrecio.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() +
                " " + METODOS_GENERALES.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(BigDecimal.ONE, listPlatillosPeso.get(posArticulo).getDetalle().get(posInsumo))) +
                " " + VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getAbr()));

        // Raw ingredient price in the currency at key 1, rounded half up to two decimals, e.g.
        // 12.345 becomes 12.35.
        tvPrecioMonedaUno.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(1).getCaracter() +
                " " + METODOS_GENERALES.getPatternDinero(det.getPrecio().setScale(2, RoundingMode.HALF_UP)) +
                " " + VARGLOBAL.getListaMonedas().get(1).getAbr()));

        // Recomputes the total from the stored portion.
        actualizarPrecio(det.getPorcion(), posInsumo);
    }

    private void actualizarPrecio(BigDecimal cant, int posicion) {
        // Stores the portion in the model itself, so it survives switching items and is what
        // guardarPesos later sends.
        listPlatillosPeso.get(posArticulo).getDetalle().get(posicion).setPorcion(cant);

        tvTotal.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() +
                " " + METODOS_GENERALES.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(cant, listPlatillosPeso.get(posArticulo).getDetalle().get(posicion)))));

        // Redraws the ingredient rows so they show the new portion.
        adapterInsumosPeso.notifyDataSetChanged();
    }

    public void guardarPesos() {
        // posArticulo is reused as a loop counter that ends on the first item with a zero portion;
        // on success it is restored to the item the user had selected.
        int posActual = posArticulo;
        posArticulo = 0;
        boolean cosInsumo0 = true;

        listPorcionesCambio = new ArrayList<>();

        for (DetalleComandaMesa.DetalleCom art : listPlatillosPeso) {
            for (DetalleComandaMesa.Detalle det : art.getDetalle()) {
                // The first zero portion stops both loops; the partly built list is then never
                // sent.
                if (det.getPorcion().compareTo(BigDecimal.ZERO) == 0) {
                    cosInsumo0 = false;
                    break;
                }

                // The dcm id goes through Long.valueOf for the request.
                listPorcionesCambio.add(new CambiarPorciones(Long.valueOf(det.getDcmId()), det.getArtId(), det.getPorcion()));
            }

            if(!cosInsumo0) {
                break;
            }

            posArticulo++;
        }

        if (cosInsumo0) {
            posArticulo = posActual;
            llamadasWS("cambiarPorcionVarios");
        } else {
            // Example: item 0 is complete and item 1 has a zero portion, so posArticulo is 1; that
            // item is selected and scrolled into view with its first ingredient shown, and a
            // warning appears.
            adapterPlatillosPeso.setPosSelect(posArticulo);
            adapterInsumosPeso.setmDataSet(listPlatillosPeso.get(posArticulo).getDetalle(), 0);

            posInsumo = 0;
            rvPlatillos.getLayoutManager().scrollToPosition(posArticulo);
            actualizarDatos();

            METODOS_GENERALES.dlgAdvertencia("Advertencia", "Por favor completa el registro de peso de los platillos faltantes", getActivity(), 0);
        }
    }

    //Consumo de WS
    public void llamadasWS(String peticion) {
        if ("cambiarPorcionVarios".equals(peticion)) {
            CallWS callWSAuth = new CallWS(getActivity());
            // The presenter reports back through setDataToObject with the body, a status code and
            // the request name.
            Presentador presentadorAuth = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWSAuth);
            //Crear diálogo circular
            METODOS_GENERALES.progressCircularStar(getActivity(), "Cambiando porciones...");
            presentadorAuth.requestObjectFromServer(
                    new ObjectPeticion(
                            listPorcionesCambio,
                            peticion, getActivity()), peticion);
        }
    }

    @Override
    public void setDataToObject(String data, String codWS, String webServiceURL) {
        Gson g = new Gson();

        // codWS is a string: "200" is success, "onFailure" a connection failure, "401"
        // unauthorized, and any other value is shown as an error code.
        switch (codWS) {
            case "200":
                if (webServiceURL.equals("cambiarPorcionVarios")) {
                    METODOS_GENERALES.dialogoProgressCircularStop();
                    // The reply is parsed with Gson into a DetalleComandaMesa and handed to
                    // FragmentImprimirCuenta with the same isFaltaPeso flag before the dialog
                    // closes.
                    FragmentImprimirCuenta.cambioDePorcionesOK((DetalleComandaMesa) g.fromJson(data, new TypeToken<DetalleComandaMesa>(){}.getType()), getArguments().getBoolean("isFaltaPeso"));

                    VARGLOBAL.setDialog(null);
                    dismiss();
                }

                break;
            default:
                METODOS_GENERALES.dialogoProgressCircularStop();
                if (codWS.equals("onFailure")) {
                    String errTiempoEspera = getString(R.string.error_conexion_ws_toast);
                    METODOS_GENERALES.mostrarToast(errTiempoEspera, "short", getActivity());
                } else if (codWS.equals("401")) {
                    METODOS_GENERALES.dlgAdvertencia("", "Sin autorización ", getActivity(), 3);
                } else {
                    METODOS_GENERALES.dlgAdvertencia("", "Error: " + codWS, getActivity(), 3);
                }
        }
    }
}
