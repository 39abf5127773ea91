/*
 * Lists the saved connections from local storage in a spinner and keeps the chosen one in the
 * global state and in shared preferences. It shows that connection's company name and logo, and
 * offers three actions: connect, open the new-connection screen, or delete an entry after
 * confirmation. consultar must run before inicializarComponentes, because crearSpinner builds the
 * adapter over listNombres. A static reference to the live instance lets the adapter's delete
 * label reach it. Connecting sends a getDatosEmpresa request; setDataToObject merges local fields
 * into the reply and moves to login.
 */
package com.jalralio.comandero.modulos.conexionesGuardadas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modulos.conexionLogin.FragmentConexion;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.peticionesWS.CallWS;
import com.jalralio.comandero.peticionesWS.ObjectPeticion;
import com.jalralio.comandero.peticionesWS.Peticiones;
import com.jalralio.comandero.peticionesWS.Presentador;
import com.jalralio.comandero.sqlite.Utilidades.UtilidadesConexiones;
import com.jalralio.comandero.sqlite.modelo.Conexiones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import java.util.ArrayList;

public class FragmentConexionesGuardadas extends Fragment implements View.OnClickListener, Peticiones.MainViewObject {

    private static final MetodosGenerales METODOS_GENERALES = MetodosGenerales.getInstance();
    private static final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    private Spinner spinner;
    /**
     * Parallel to listNombres: index i in both lists is the same connection, so any removal must
     * hit both at the same position.
     */
    private ArrayList<Conexiones> listConexiones;
    private ArrayList<String> listNombres;
    private AdapterConexion adapterConexion;
    /**
     * Index of the chosen connection in both lists; it is 0 unless consultar finds the stored id.
     */
    private int opcSelect;
    private TextView btnNuevaConexion;
    private TextView btnConectar;
    private TextView tvNombreEmpresa;
    private ImageView ivEmpresa;
    private Conexiones conexionesSelect;
    /**
     * Live instance used by the static actualizarLista; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private static FragmentConexionesGuardadas activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conexiones_guardadas, container, false);

        VARGLOBAL.setVista("FragmentConexionesGuardadas");
        // Loads the lists and the chosen index before the spinner is created from them.
        consultar();
        inicializarComponentes(view);
        activity = this;

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reference only if it still points here, so a later instance is not unhooked
        // when an older view is destroyed.
        if (activity == this) {
            activity = null;
        }
    }

    private void inicializarComponentes(View view) {
        spinner = (Spinner) view.findViewById(R.id.spinner);
        crearSpinner();
        ivEmpresa = view.findViewById(R.id.ivEmpresa);
        tvNombreEmpresa = view.findViewById(R.id.tvNombreEmpresa);
        tvNombreEmpresa = view.findViewById(R.id.tvNombreEmpresa);
        btnNuevaConexion = view.findViewById(R.id.txtNuevaConexion);
        btnConectar = view.findViewById(R.id.btnConectar);

        btnConectar.setOnClickListener(this);
        btnNuevaConexion.setOnClickListener(this);

        datosEmpresa();
    }

    private void datosEmpresa() {
        // With no global connection, the name and logo keep their layout defaults.
        if (VARGLOBAL.getConexion() != null) {
            tvNombreEmpresa.setText(VARGLOBAL.getConexion().getNombre());
            if (VARGLOBAL.getConexion().getLogo() == null) {
                ivEmpresa.setImageDrawable(getResources().getDrawable(R.drawable.logorestaurant));
            } else {
                // The logo is stored as Base64 text, decoded to bytes and then to a bitmap.
                byte[] imageAsBytes = Base64.decode(VARGLOBAL.getConexion().getLogo(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                ivEmpresa.setImageBitmap(bitmap);
            }
        }
    }

    public void crearSpinner() {
        // Se crea un Adaptador
        adapterConexion = new AdapterConexion(getActivity(), listNombres, 0, spinner);
        spinner.setAdapter(adapterConexion);
        spinner.setSelection(opcSelect);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                actualizarVista(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Updates the highlight, the selected record, the global connection and the persisted
     * connection id, so the next consultar picks the same entry again.
     */
    public void actualizarVista(int i) {
        opcSelect = i;
        adapterConexion.setOpcSelect(i);
        conexionesSelect = listConexiones.get(i);
        VARGLOBAL.setConexion(listConexiones.get(i));
        MySharedPreferences.getInstance().setConexionId(listConexiones.get(i).getConnId());
        datosEmpresa();
    }

    public static void actualizarLista(int i) {
        // Works only while a view is alive; after onDestroyView the reference is null.
        activity.dialogoConfirmarElimincion(i);
    }

    /**
     * bool is the result of the storage delete, and nothing changes when it is false. Deleting the
     * last remaining entry leaves this screen for the new-connection screen.
     */
    public void registroEliminado(int pos, boolean bool) {
        if (bool) {
            if (listNombres.size() == 1) {
                FragmentConexion conexion = new FragmentConexion();
                METODOS_GENERALES.startIntent(conexion, "fragment_conexion", getFragmentManager().beginTransaction());
            } else {
                // Keeps the selection on the same record after the removal. Example: with
                // opcSelect 3, deleting position 1 gives 2, deleting position 3 gives 0, and
                // deleting position 4 leaves 3.
                if (opcSelect == pos) {
                    opcSelect = 0;
                } else {
                    if (opcSelect > pos) {
                        opcSelect--;
                    }
                }
                listNombres.remove(pos);
                listConexiones.remove(pos);
                adapterConexion.notifyDataSetChanged();
                spinner.setSelection(opcSelect);
                // Called directly so the global connection and preferences move to the new record
                // even when the index number itself is unchanged.
                actualizarVista(opcSelect);
            }
        }
    }

    /**
     * Aliases are added in storage order, so listNombres lines up with listConexiones. If no
     * stored id matches, opcSelect keeps its previous value.
     */
    public void consultar() {
        listConexiones = UtilidadesConexiones.getListConexiones();
        int i = 0;
        listNombres = new ArrayList<>();
        for (Conexiones conexiones : listConexiones) {
            listNombres.add(conexiones.getAlias());
            if (conexiones.getConnId().intValue() == MySharedPreferences.getInstance().getConexionId()) {
                opcSelect = i;
                VARGLOBAL.setConexion(conexiones);
            }
            i++;
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce shared through the global last-click time: a click within tiempoEspera
        // milliseconds of the previous accepted click is ignored.
        if (SystemClock.elapsedRealtime() - VARGLOBAL.getmLastClickTime() > getResources().getInteger(R.integer.tiempoEspera)) {
            VARGLOBAL.setmLastClickTime(SystemClock.elapsedRealtime());

            if (view == btnConectar) {
                // The progress indicator opened here is closed in setDataToObject for every
                // response code.
                METODOS_GENERALES.progressCircularStar(getActivity(), "Conectando...");
                CallWS callWS = new CallWS(getActivity());
                // The presenter delivers the server reply to setDataToObject.
                Presentador presentador = new Presentador((Peticiones.MainViewObject) this::setDataToObject, callWS);
                presentador.requestObjectFromServer(new ObjectPeticion(null, "getDatosEmpresa", getActivity()),"getDatosEmpresa");
            } else if (view == btnNuevaConexion) {
                FragmentConexion conexion = new FragmentConexion();
                METODOS_GENERALES.startIntent(conexion, "fragment_conexion", getFragmentManager().beginTransaction());
            }
        }
    }

    @Override
    public void setDataToObject(String result, String code, String params) {
        Gson gson = new Gson();
        METODOS_GENERALES.dialogoProgressCircularStop();
        switch (code) {
            case "200":
                // Any code other than "200" only shows an error toast.
                Conexiones con = gson.fromJson(result, new TypeToken<Conexiones>() {
                }.getType());
                // Copies id, alias, DNS and IP from the selected local record onto the parsed
                // object; conexionesSelect is set by actualizarVista, so a selection must have
                // been made first.
                con.setConnId(conexionesSelect.getConnId());
                con.setAlias(conexionesSelect.getAlias());
                con.setGlobalDns(conexionesSelect.getGlobalDns());
                con.setLocalIp(conexionesSelect.getLocalIp());
                VARGLOBAL.setConexion(con);
                // The Picasso instance and the token are reset to null before moving to the login
                // screen.
                VARGLOBAL.setPicasso(null);
                VARGLOBAL.setToken(null);
                METODOS_GENERALES.intentStartFragmentLoss(new FragmentLogin(), "fragment_login", getFragmentManager().beginTransaction());
                break;
            default:
                METODOS_GENERALES.mostrarToast(getString(R.string.error_conexion_ws_toast), "short", getActivity());
                break;
        }
    }

    public void dialogoConfirmarElimincion(final int pos) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        View view = li.inflate(R.layout.dialogo_confirmacion, null);
        LinearLayout btnAceptar = view.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = view.findViewById(R.id.btnCancelar);
        TextView tvTitulo = view.findViewById(R.id.tvTitulo);
        TextView tvInfo = view.findViewById(R.id.tvInfo);

        tvInfo.setText("¿Estás seguro de eliminar la conexión "+listNombres.get(pos)+ " ?");
        tvTitulo.setText("Eliminar Conexión JALRALIO");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // The dialog is not cancelable, so only the two buttons close it; it is also kept in the
        // global state until then.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setView(view);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the connection id at pos, then hands the storage result to
                // registroEliminado, which updates the lists and the selection.
                registroEliminado(pos,UtilidadesConexiones.eliminarRegistro(listConexiones.get(pos).getConnId()));
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

}
