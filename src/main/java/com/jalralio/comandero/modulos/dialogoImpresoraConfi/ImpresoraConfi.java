/*
 * Configures printing: either by server (`tipoPrinter` 0) or over Bluetooth (1), plus a brand from
 * a fixed list of five, a ticket width of 58 or 80 mm, and a paired device name. Starting values
 * come from the "printerSelect" argument and MySharedPreferences. printerSelect() redraws the
 * panel whenever the mode or adapter state changes. On the Bluetooth path, the adapter can be
 * switched on and polled through isActivado, and paired devices are listed in a second spinner by
 * buscarImpresorasVinculadas. Aceptar saves brand, width and name, then passes `tipoPrinter` to
 * DividirCuenta or FragmentDatosMesero depending on the "origen" argument. Rotation stays locked
 * from onStart until a button closes the dialog.
 */
package com.jalralio.comandero.modulos.dialogoImpresoraConfi;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.jalralio.comandero.R;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modulos.cerrarCuenta.AdapterFiltroMotivo;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.dividirCuenta.DividirCuenta;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.UserInteractionAwareCallback;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImpresoraConfi extends DialogFragment implements View.OnClickListener {
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private final boolean TIENE_BLUETOOTH = CfgImpresorasBT.tieneBT();
    private final MySharedPreferences MY_PREFERENCES = MySharedPreferences.getInstance();
    /**
     * `mmTicket` is an index (0 = 58 mm, 1 = 80 mm). `posPrinter` indexes listImpresora.
     * `marcaPrinter` indexes the brand list. `contBT` counts activation polls.
     */
    private int tipoPrinter, mmTicket, posPrinter, contBT, marcaPrinter;
    /**
     * Read once at construction; it is read again whenever Bluetooth mode is chosen or polled.
     */
    private boolean estadoBT = CfgImpresorasBT.estadoBT();
    private String nomPrinter;
    private LinearLayout btnBluetooth, btnServidor, btnCancelar, btnAceptar, llTipoImpresora;
    private LinearLayout btnActivarBt, btn58, btn80;
    private ImageView ivBluetooth, ivServidor, iv58, iv80;
    private Spinner spinner, spinnerImpresora;
    private AdapterFiltroMotivo adapterFiltroMotivo, adapterImpresora;
    /**
     * Stays empty until paired devices are listed. Aceptar saves a printer name only if this list
     * has entries.
     */
    private List<String> listImpresora = new ArrayList<>();


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if(window != null){
            window.setCallback(new UserInteractionAwareCallback(
                    window.getCallback(), getActivity()
            ));
        }
        // Registered globally while shown, in the same way as the other configuration dialogs.
        VARGLOBAL.setDialog(dialog);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.dialog_completo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(false);
        // Locks rotation with 0 while the dialog is shown. The Cancelar and Aceptar branches release it with 1.
        METODOS_GENERALES.bloquearDesbloquearRotacion(0,getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.impresora_confi, container, false);
        // The arguments must hold "printerSelect" here and "origen" for Aceptar.
        tipoPrinter = getArguments().getInt("printerSelect");
        marcaPrinter = MY_PREFERENCES.getMarcaPrinter();
        // Any stored width other than 58 maps to index 1. For example, 58 → 0 and 80 → 1. Aceptar
        // converts the index back to 58 or 80.
        mmTicket = MY_PREFERENCES.getMmTicket() == 58 ? 0 : 1;
        Log.e("Esto es","EL mmTocket"+mmTicket);
        nomPrinter = MY_PREFERENCES.getNombrePrinter();
        /*
            Inicializa los componentes.
        */
        inicializarComponentes(vista);
        // The adapter state is re-read just before drawing, so the panel reflects the current
        // Bluetooth state.
        if (tipoPrinter == 1){
            estadoBT = CfgImpresorasBT.estadoBT();
        }
        // Must follow inicializarComponentes, since printerSelect draws on the views found there.
        printerSelect();

        return vista;
    }

    public void inicializarComponentes(View vista){
        btnBluetooth = vista.findViewById(R.id.btnPrinterBT);
        btnServidor = vista.findViewById(R.id.btnPrinterSer);
        btnCancelar = vista.findViewById(R.id.btnCancelar);
        btnAceptar = vista.findViewById(R.id.btnAceptar);
        llTipoImpresora = vista.findViewById(R.id.llTipoImpresora);
        btnActivarBt = vista.findViewById(R.id.btnActivarBt);
        btn58 = vista.findViewById(R.id.btn58);
        btn80 = vista.findViewById(R.id.btn80);

        ivBluetooth = vista.findViewById(R.id.ivBluetooth);
        ivServidor = vista.findViewById(R.id.ivServidor);
        iv58 = vista.findViewById(R.id.iv58);
        iv80 = vista.findViewById(R.id.iv80);

        spinner = (Spinner)vista.findViewById(R.id.spinner);
        spinnerImpresora = (Spinner)vista.findViewById(R.id.spinnerImpresora);

        btnBluetooth.setOnClickListener(this);
        btnServidor.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnAceptar.setOnClickListener(this);
        btnActivarBt.setOnClickListener(this);
        btn58.setOnClickListener(this);
        btn80.setOnClickListener(this);

        crearSpinner(vista);
    }

    public void crearSpinner(View v) {

        List<String> opciones = new ArrayList<>();
        // The list order defines the stored brand number (EPSON 0 to GENERICA 4). Reordering these
        // entries would change the meaning of values already saved.
        opciones.add("EPSON");
        opciones.add("STAR");
        opciones.add("JALRALIO");
        opciones.add("BIXOLON");
        opciones.add("GENERICA");
        adapterFiltroMotivo = new AdapterFiltroMotivo(getActivity(), opciones, marcaPrinter);
        spinner.setAdapter(adapterFiltroMotivo);
        // The stored brand is passed to the adapter and also selected here, so the highlight and
        // the selection start in agreement.
        spinner.setSelection(marcaPrinter);
        //AGREGAR UN LISTENER
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This only updates the field and the adapter's highlight. The brand is persisted
                // on Aceptar.
                marcaPrinter=position;
                adapterFiltroMotivo.setOpcSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == btnBluetooth) {
            tipoPrinter = 1;
            // The adapter state is refreshed on every press, so a change made outside the app is
            // reflected.
            estadoBT = CfgImpresorasBT.estadoBT();
            printerSelect();
        }else if(view == btnServidor){
            tipoPrinter = 0;
            printerSelect();
        }else if(view == btnCancelar) {
            // Unlocks rotation and closes without writing any preference.
            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
            dismiss();
        }else if(view == btnAceptar) {
            MY_PREFERENCES.setMarcaPrinter(marcaPrinter);
            MY_PREFERENCES.setMmTicket(mmTicket == 0 ? 58 : 80);
            // `posPrinter` comes either from the device spinner or from matching the saved name.
            // The size check keeps get() from running on an empty list.
            if(listImpresora.size() > 0)
                MY_PREFERENCES.setNombrePrinter(listImpresora.get(posPrinter));

            // An "origen" value other than these two cases saves the preferences but notifies
            // nobody.
            switch (getArguments().getString("origen")) {
                case "dividirCuenta":
                    DividirCuenta.selectImpresora(tipoPrinter);
                    break;
                case "datosMesero":
                    FragmentDatosMesero.selectImpresora(tipoPrinter);
                    break;
            }

            METODOS_GENERALES.bloquearDesbloquearRotacion(1,getActivity());
            dismiss();
        }else if(view == btnActivarBt){
            // The permission is requested only on API 31+, and only when it is not granted.
            // The click then returns, so activation needs another press after
            // the permission is granted.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= 31 ) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
                return;
            }
            // The progress indicator is stopped by isActivado, either on success or after its
            // retries run out.
            METODOS_GENERALES.progressCircularStar(getActivity(),"Activando Bluetooth...");
            estadoBT = CfgImpresorasBT.activarBluetooth(getActivity());
            // Resetting the counter gives each press a fresh set of polls.
            contBT = 0;
            isActivado();
        }else if(view == btn58){
            mmTicket = 0;
            cambirOpcMm();
        }else if(view == btn80){
            mmTicket = 1;
            cambirOpcMm();
        }
    }

    /**
     * Mode 0 hides both Bluetooth controls. Otherwise the activation button or the device panel is
     * shown, depending on `estadoBT`, and the width choice is redrawn.
     */
    public void printerSelect() {
        if(tipoPrinter == 0) {
            ivBluetooth.setImageResource(R.mipmap.unselect_cuadro);
            ivServidor.setImageResource(R.mipmap.select_cuadro);

            llTipoImpresora.setVisibility(View.GONE);
            btnActivarBt.setVisibility(View.GONE);
        }else{
            ivBluetooth.setImageResource(R.mipmap.select_cuadro);
            ivServidor.setImageResource(R.mipmap.unselect_cuadro);

            /** Verificando si esta activado el bt */
            if(estadoBT) {
                btnActivarBt.setVisibility(View.GONE);
                llTipoImpresora.setVisibility(View.VISIBLE);
                // The paired list is rebuilt every time Bluetooth mode is drawn with the adapter
                // on.
                buscarImpresorasVinculadas();
            }else {
                btnActivarBt.setVisibility(View.VISIBLE);
                llTipoImpresora.setVisibility(View.GONE);
            }

            cambirOpcMm();
        }
    }

    public void cambirOpcMm(){
        iv58.setImageResource(mmTicket == 0 ? R.mipmap.select_cuadro : R.mipmap.unselect_cuadro);
        iv80.setImageResource(mmTicket == 1 ? R.mipmap.select_cuadro : R.mipmap.unselect_cuadro);
    }

    /**
     * Each round starts a thread that waits 500 ms, then checks the adapter on the UI thread. If
     * it is on, the panel is redrawn and progress stops; otherwise `contBT` is increased and
     * another round starts while `contBT` <= 10. Starting from 0, that allows 11 checks, about 5.5
     * s, before the error toast.
     */
    public void isActivado(){
        /** Verificando si esta activo el bt */
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                new Thread() {
                    public void run() {
                        try {
                            // wait() needs the object's monitor, so the thread locks itself and
                            // uses wait(500) as a timed delay.
                            synchronized (this) {
                                wait(500);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        estadoBT = CfgImpresorasBT.estadoBT();
                                        if(estadoBT) {
                                            printerSelect();
                                            METODOS_GENERALES.dialogoProgressCircularStop();
                                        }else {
                                            contBT++;
                                            if(contBT <= 10)
                                                isActivado();
                                            else {
                                                METODOS_GENERALES.dialogoProgressCircularStop();
                                                METODOS_GENERALES.mostrarToast("Error al activar el Bluetooth, vuelve a intentarlo",
                                                        "short",getActivity());
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            }
        });
    }

    public void buscarImpresorasVinculadas() {
        // Counts only devices that are kept, so it lines up with the spinner position.
        int posicion = 0;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= 31 ) {

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 5);
            // Without the permission, the dialog falls back to server mode and redraws.
            // printerSelect does not call back here in mode 0, so this cannot loop.
            tipoPrinter = 0;
            printerSelect();
            return;
        }
        Set<BluetoothDevice> devices = CfgImpresorasBT.getDispositivos(getActivity());
        // A fresh list replaces the previous one, so repeated calls do not duplicate names.
        listImpresora = new ArrayList<>();

        if (devices != null && devices.size() > 0) {
            btnActivarBt.setVisibility(View.GONE);
            llTipoImpresora.setVisibility(View.VISIBLE);

            for (BluetoothDevice device : devices) {
                // Devices whose major class is one of these five values are left out and do not
                // advance `posicion`.
                if(device.getBluetoothClass().getMajorDeviceClass() == 1024 || device.getBluetoothClass().getMajorDeviceClass() == 512 ||
                    device.getBluetoothClass().getMajorDeviceClass() == 256 || device.getBluetoothClass().getMajorDeviceClass() == 2304 ||
                    device.getBluetoothClass().getMajorDeviceClass() == 2048)
                    continue;
                listImpresora.add(device.getName());
                // If no name matches, `posPrinter` keeps its previous value. Example: A kept, B
                // skipped, C kept, saved name C → `posPrinter` 1.
                if(nomPrinter.equals(device.getName()))
                    posPrinter = posicion;
                posicion++;
            }
            crearSpinnerImpresora();
        } else {
            // With no paired devices, `listImpresora` stays empty, so Aceptar keeps the saved name
            // unchanged.
            METODOS_GENERALES.mostrarToast("Primero se debe vincular la impresora bluetooth.",
                    "short",getActivity());
        }
    }

    public void crearSpinnerImpresora() {
        // `posPrinter` sets both the adapter highlight and the initial selection.
        adapterImpresora = new AdapterFiltroMotivo(getActivity(), listImpresora, posPrinter);
        spinnerImpresora.setAdapter(adapterImpresora);
        spinnerImpresora.setSelection(posPrinter);
        //AGREGAR UN LISTENER
        spinnerImpresora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index changes here; the name is written on Aceptar.
                posPrinter=position;
                adapterImpresora.setOpcSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
