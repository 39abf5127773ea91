/*
 * A dialog for entering the weight (portion) of an ingredient sold by weight, with a live price
 * readout. The "origen" argument picks the source: "editorPlatillos" reads a ListarIngredientes
 * from a SelectIngredientes, and "detalleCuenta" reads the first line of a
 * DetalleComandaMesa.DetalleCom. Accepting a non-zero weight either writes it into the ingredient
 * and refreshes AdapterIngredienteAP, or sends a CambiarPorciones request and closes only when the
 * server answers 200. The dialog registers itself in the global dialog slot of VariablesGlobales
 * on creation and puts the previous dialog back when it closes.
 */
package com.jalralio.comandero.modulos.dialogoPeso;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.calculadorMoneda.LogicAdapterClass;
import com.jalralio.comandero.logic.LogicInsumosPeso;
import com.jalralio.comandero.modelo.CambiarPorciones;
import com.jalralio.comandero.modelo.DetalleComandaMesa;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.SelectIngredientes;
import com.jalralio.comandero.modulos.addPlatillos.AdapterIngredienteAP;
import com.jalralio.comandero.modulos.cerrarCuenta.FragmentImprimirCuenta;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class DialogoGetPeso extends DialogFragment implements Peticiones.MainViewObject {

    /**
     * The dialog that held the global slot before this one opened; cerrarDialogo restores it if it
     * is not null.
     */
    private Dialog dialogAnterior;
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();

    private TextView  tvPrecio, tvNomInsunmo, tvPrecioUno, tvNumPrecio, tvUnidad, tvTotal;
    private EditText edtPeso;
    private ImageView ivMoneda, btnCerrar;
    private LinearLayout  btnDespues, btnAceptar;
    /**
     * Either "editorPlatillos" or "detalleCuenta"; any other value leaves both model fields null
     * and fills no data.
     */
    private String origen;
    /**
     * Set only on the "editorPlatillos" path; null otherwise.
     */
    private ListarIngredientes editorInsumo;
    /**
     * Set only on the "detalleCuenta" path; null otherwise.
     */
    private DetalleComandaMesa.Detalle detalleInsumo;

    private final MetodosGenerales METODOS_GENERAL = MetodosGenerales.getInstance();


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialogo = super.onCreateDialog(savedInstanceState);

        // * Interceptar actividades.
        if (dialogo.getWindow() != null)
            dialogo
                    .getWindow()
                    .setCallback(new UserInteractionAwareCallback(dialogo
                            .getWindow()
                            .getCallback(), getActivity()));

        // The current global dialog must be read before it is replaced. Reversing these two steps
        // would save this dialog as its own predecessor.
        dialogAnterior = VARGLOBAL.getDialog();
        VARGLOBAL.setDialog(dialogo);
        return dialogo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateDialog, so the style and theme are already set when the
        // dialog is built.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = R.style.dialog_completo;
        setStyle(style, theme);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog has started, so the size is set here: it
            // shrinks to fit the layout in both directions.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(width, height);
        }

        // Back presses and outside touches do not dismiss the dialog; only the buttons, the Done
        // key or a 200 response close it.
        dialog.setCancelable(false);

        // Called with 0 here and with 1 on the close, later and editor-accept paths.
        METODOS_GENERAL.bloquearDesbloquearRotacion(0,getActivity());

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
     View view =  inflater.inflate(R.layout.dialogo_get_peso, container, false);


        // The arguments must contain "origen"; without it getString returns null and the equals
        // call below throws.
        origen = getArguments().getString("origen");

        if(origen.equals("editorPlatillos")){
            SelectIngredientes selIngredientes = getArguments().getParcelable("ingrediente");
             int posSelected = getArguments().getInt("posIngreSelect");
            editorInsumo = selIngredientes.getListIngredientes().get(posSelected);

        }else if(origen.equals("detalleCuenta")){
            DetalleComandaMesa.DetalleCom deCom = getArguments().getParcelable("ingrediente");
            // Only the first entry of the detail list is edited.
            detalleInsumo = deCom.getDetalle().get(0);
        }

        inicializarComponentes(view);

        return view;
    }

    public void inicializarComponentes(View view){

        edtPeso = view.findViewById(R.id.edtPeso);
        tvPrecio =view.findViewById(R.id.tvPrecio);
        tvNomInsunmo = view.findViewById(R.id.tvNomInsunmo);
        tvPrecioUno = view.findViewById(R.id.tvPrecioMonedaUno);
        tvNumPrecio = view.findViewById(R.id.tvNumPrecio);
        tvUnidad = view.findViewById(R.id.tvUnidad);
        tvTotal = view.findViewById(R.id.tvTotal);
        ivMoneda = view.findViewById(R.id.ivMoneda);

        btnCerrar = view.findViewById(R.id.btnCerrar);
        btnDespues = view.findViewById(R.id.btnDespues);
        btnAceptar = view.findViewById(R.id.btnAceptar);

        tvNumPrecio.setText(String.valueOf("PRECIO: "+VARGLOBAL.getNumPrecio()));
        // * Setear restricción para la cantidad de decimales.
        int decimales = 3;
           // Registered before the price watcher, so on each edit it is notified first; it limits
           // input to 3 decimals.
           edtPeso.addTextChangedListener(new DecimalInputTextWatcher(edtPeso, decimales));

        edtPeso.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) { }
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                // An empty string or a lone "." would make the BigDecimal constructor throw
                // NumberFormatException, so both count as zero. Input such as "1." parses to 1,
                // and "0.250" prices a quarter unit.
                if (cs.toString().equals("") || cs.toString().equals(".")) {
                    actualizarPrecio(BigDecimal.ZERO);
                } else {
                    BigDecimal porcion = new BigDecimal(cs.toString());

                    actualizarPrecio(porcion);
                }
            }
            public void afterTextChanged(Editable arg0) {}
        });

        // The keyboard's Done action runs the same check as the accept button; returning true
        // consumes the action.
        edtPeso.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    aceptarPeso();
                    return true;
                }
                return false;
            }
        });

        // Runs after the watchers are attached, so the setText inside each filler also triggers a
        // price update.
        if(origen.equals("editorPlatillos")){
            llenarDatosEditor();
        }else if(origen.equals("detalleCuenta")){
            llenarDatosDetalle();
        }

        btnAceptar.setOnClickListener(v -> aceptarPeso());

        btnCerrar.setOnClickListener(v -> {
            METODOS_GENERAL.bloquearDesbloquearRotacion(1,getActivity());
            VARGLOBAL.setDialog(null);
            cerrarDialogo();
        });

        // "Later" behaves exactly like close: no weight is saved.
        btnDespues.setOnClickListener(v -> {
            METODOS_GENERAL.bloquearDesbloquearRotacion(1,getActivity());
            VARGLOBAL.setDialog(null);
            cerrarDialogo();
        });
    }

    /**
     * Builds the total as the selected currency's symbol plus the formatted price that
     * LogicInsumosPeso computes for this weight from whichever model object is loaded.
     */
    public void actualizarPrecio(BigDecimal peso){

        if (origen.equals("editorPlatillos")) {
            tvTotal.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERAL.getPatternDinero(LogicInsumosPeso.getPrecioInsumoEditor(peso, editorInsumo))));

        } else if (origen.equals("detalleCuenta")) {
            tvTotal.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter() + " " + METODOS_GENERAL.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(peso, detalleInsumo))) );
        }
    }

    public void aceptarPeso(){

        METODOS_GENERAL.ocultraTeclado(getActivity(),edtPeso);

        BigDecimal porcion = BigDecimal.ZERO;

        // "", "." and "0" are treated as zero without parsing. Other spellings of zero, such as
        // "0.000", parse and are caught below, because compareTo ignores scale.
        if((edtPeso.getText().toString().equals("") ||edtPeso.getText().toString().equals("."))||edtPeso.getText().toString().equals("0")){
            porcion = BigDecimal.ZERO;
        }else{
            porcion = new BigDecimal(edtPeso.getText().toString().trim());
        }

        if (porcion.compareTo(BigDecimal.ZERO) != 0) {


            if (origen.equals("editorPlatillos")) {
                // The text is parsed again rather than reusing porcion, giving the same value; the
                // quantity is fixed at 1 for a weighed ingredient.
                editorInsumo.setPorcion(new BigDecimal(edtPeso.getText().toString().trim()));
                editorInsumo.setCantidad(1);

                METODOS_GENERAL.bloquearDesbloquearRotacion(1,getActivity());
                // Refreshes the ingredient list through a static call so the new portion is shown
                // before the dialog closes.
                AdapterIngredienteAP.actulizarLista();
                VARGLOBAL.setDialog(null);
                cerrarDialogo();


                } else if (origen.equals("detalleCuenta")) {
                // This path does not close the dialog here. Closing happens in setDataToObject
                // once the server responds with 200.
                llamadasWS("cambiarPorcionVarios");
            }


        }else{
            // The dialog stays open so the user can correct the weight.
            METODOS_GENERAL.mostrarToast("No se permiten porciones menores o igual a 0.","short",getActivity());
        }
    }

    public void llenarDatosEditor(){
        tvNomInsunmo.setText(editorInsumo.getNombre());
        edtPeso.setText(String.valueOf((editorInsumo.getPorcion())));
        actualizarPrecio(editorInsumo.getPorcion());

        // Selects the whole prefilled value so the first keystroke replaces it.
        edtPeso.setSelection(0,edtPeso.getText().length());
        tvUnidad.setText("Precio x "+editorInsumo.getUnidad());

        METODOS_GENERAL.getImgBandera(ivMoneda,String.valueOf(VARGLOBAL.getIdMoneda()));

        // The unit price is the same calculation as the total with a weight of one, shown with the
        // selected currency's symbol and abbreviation.
        tvPrecio.setText(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter()+" "+METODOS_GENERAL.getPatternDinero(LogicInsumosPeso.getPrecioInsumoEditor(BigDecimal.ONE,editorInsumo))+" "+VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getAbr());

        // LogicAdapterClass picks among four price columns according to the active price number.
        BigDecimal precioMoneda2 = LogicAdapterClass.getPrecioFinal(editorInsumo.getPrecio(),editorInsumo.getPrecio2(),editorInsumo.getPrecio3(),editorInsumo.getPrecio4(),VARGLOBAL.getNumPrecio());

        // Shown in the currency at index 1 of the list, rounded HALF_UP to 2 decimals; for
        // example, 12.345 becomes 12.35.
        tvPrecioUno.setText(VARGLOBAL.getListaMonedas().get(1).getCaracter()+" "+ METODOS_GENERAL.getPatternDinero(precioMoneda2.setScale(2, RoundingMode.HALF_UP))+" "+VARGLOBAL.getListaMonedas().get(1).getAbr());

    }

    public void llenarDatosDetalle(){
        tvNomInsunmo.setText(detalleInsumo.getDescripcion());
        edtPeso.setText(String.valueOf((detalleInsumo.getPorcion())));
        actualizarPrecio(detalleInsumo.getPorcion());

        edtPeso.setSelection(0,edtPeso.getText().length());
        tvUnidad.setText(String.valueOf("Precio x "+detalleInsumo.getUnidad()));

        METODOS_GENERAL.getImgBandera(ivMoneda,String.valueOf(VARGLOBAL.getIdMoneda()));

        tvPrecio.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getCaracter()+" "+METODOS_GENERAL.getPatternDinero(LogicInsumosPeso.getPrecioInsumoDetalle(BigDecimal.ONE,detalleInsumo))+" "+VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda()).getAbr()));


        // Unlike the editor path, this uses the detail's single stored price directly, with the
        // same index-1 currency and 2-decimal HALF_UP rounding.
        tvPrecioUno.setText(String.valueOf(VARGLOBAL.getListaMonedas().get(1).getCaracter()+" "+ METODOS_GENERAL.getPatternDinero(detalleInsumo.getPrecio().setScale(2, RoundingMode.HALF_UP))+" "+VARGLOBAL.getListaMonedas().get(1).getAbr()));

    }

    public void llamadasWS(String peticion){

        if("cambiarPorcionVarios".equals(peticion)){

            CallWS ws = new CallWS(getActivity());

            // The presenter returns the response to setDataToObject with the same request name,
            // which decides what happens next.
            Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, ws);

            // The progress indicator started here is stopped in setDataToObject on both the
            // success and error branches.
            METODOS_GENERAL.progressCircularStar(getActivity(),"Cambiando porciones...");

            ArrayList<CambiarPorciones>list = new ArrayList<>();
            // One change request is sent: the detail id converted to Long, the article id, and the
            // typed weight.
            list.add(new CambiarPorciones(Long.valueOf(detalleInsumo.getDcmId()),detalleInsumo.getArtId(),new BigDecimal(edtPeso.getText().toString())));

            presentador.requestObjectFromServer(new ObjectPeticion(list,peticion,getActivity()),peticion);
        }
    }

    @Override
    public void setDataToObject(String body, String codigoError, String peticion) {

        Gson gson = new Gson();

        // Only a "200" response parses the body as a DetalleComandaMesa. It is passed to
        // FragmentImprimirCuenta.cambioDePorcionesOK with false, and then the dialog closes.
        if (codigoError.equals("200")) {

            if (peticion.equals("cambiarPorcionVarios")) {
                METODOS_GENERAL.dialogoProgressCircularStop();

                FragmentImprimirCuenta.cambioDePorcionesOK(gson.fromJson(body, new TypeToken<DetalleComandaMesa>() {}.getType()),false);
                VARGLOBAL.setDialog(null);
                cerrarDialogo();
            }

        } else {
            // On any error the dialog stays open, so the user can retry.
            METODOS_GENERAL.dialogoProgressCircularStop();

            // "onFailure" marks a failed connection rather than an HTTP status; 401 and other
            // codes get their own messages.
            if (codigoError.equals("onFailure")) {

                String msgError = getString(R.string.error_conexion_ws_toast);

                METODOS_GENERAL.mostrarToast(msgError, "short",getActivity());

            } else if (codigoError.equals("401")) {

                METODOS_GENERAL.mostrarToast("Sin autorización, intentalo nuevamente.", "short",getActivity());

            } else {

                METODOS_GENERAL.mostrarToast("Error: " + codigoError + ", intentalo nuevamente.", "short",getActivity());
            }
        }

    }

    public void cerrarDialogo(){

        // Callers clear the global slot first, so it stays null if no dialog was open before this
        // one.
        if (dialogAnterior != null) {
            VARGLOBAL.setDialog(dialogAnterior);
        }

        // Hides the keyboard while edtPeso is still attached, before dismiss removes the view.
        METODOS_GENERAL.ocultraTeclado(getContext(),edtPeso);

        dismiss();
    }
}
