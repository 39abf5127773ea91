/*
 * Shared helpers for the order-taking screens. They cover modal alert dialogs, toasts and a
 * progress spinner, fragment navigation into R.id.fragment_container, currency conversion and
 * money formatting, and picking table icons by status and shape. They also turn the order being
 * built into the detail lines that are sent. Most state lives in the VariablesGlobales singleton:
 * the current order list and comment, the selected table, the currency list and the dialog on
 * screen, which every dialog here registers when shown. The one instance from getInstance also
 * keeps the last AlertDialog, one reused Toast, and the activity, views and URL that dialogoVerQR
 * leaves for mostrarQR, so those two must run in that order. Order lines flow from
 * getDetalleComanda through getDetallePlatillo, getDetalleCombo and getDetalleIngrediente.
 */
package com.jalralio.comandero.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.MainActivity;
import com.jalralio.comandero.R;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.ListarIngredientes;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.pedidosYEnvios.PedidoEnvio;
import com.jalralio.comandero.net.HttpsApiAdapter;
import com.jalralio.comandero.net.getUnsafeOkHttpClient;
import com.jalralio.pushservices.pushservice.Base64;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

public class MetodosGenerales {

    /**
     * Lazily created by getInstance; every caller shares this one object and therefore its dialog,
     * toast and QR fields.
     */
    private static MetodosGenerales instance = null;
    /**
     * Cached handle to the global state singleton; the order list, table, currencies and the
     * open-dialog reference are all read and written through it.
     */
    private final VariablesGlobales VARGLOBAL = VariablesGlobales.getInstance();
    /**
     * Static, so the spinner is shared by every caller; progressCircularStar only replaces it when
     * it is null or no longer showing, and the stop methods cancel whichever one is stored here.
     */
    private static ProgressDialog progressDialog;
    /**
     * Overwritten by each dialog method that uses it, so it only points at the most recent one;
     * button listeners copy it into their own final field at creation time so they close the right
     * dialog.
     */
    private AlertDialog alertDialog;
    /**
     * One Toast is reused across calls so that a new message is not shown while the previous one's
     * view is still visible.
     */
    private Toast toast;
    /**
     * Set by dialogoVerQR and read by mostrarQR to build the Picasso instance; mostrarQR fails if
     * it runs before dialogoVerQR has filled this and the fields below.
     */
    private Activity activity;
    private ImageView ivQR;
    private TextView tvInfo;
    private String URL;
    /**
     * Becomes true once the QR image loads and is passed to FragmentZonasMesas.respuestaQR when
     * the QR dialog is accepted; it is not reset when a new QR dialog opens.
     */
    private boolean isCorrecto = false;

    // Singleton
    public static synchronized MetodosGenerales getInstance() {
        // The method is synchronized, so two threads calling it at once cannot each create an
        // instance.
        if (null == instance)
            instance = new MetodosGenerales();

        return instance;
    }

    /**
     * Asks the input method service to show the soft keyboard for the given view; SHOW_IMPLICIT
     * makes it a soft request that the system may ignore, for example when a hardware keyboard is
     * present.
     */
    public void mostrarTeclado(Context context, View view) {

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Replaces whatever is in R.id.fragment_container with the given fragment and pushes the
     * change on the back stack under idFragment, so Back returns to the previous screen.
     * commitAllowingStateLoss does not throw if the activity state has already been saved, but the
     * change can be lost if the activity is then recreated. The caller supplies an uncommitted
     * transaction, and it can only be committed once.
     */
    public void startFragment(Fragment fragment, String idFragment, FragmentTransaction fragmentTransaction) {

        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(idFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as startFragment but opens its own transaction from the manager, so the caller does not
     * have to supply a fresh one.
     */
    public void startFragment2(Fragment fragment, String idFragment, FragmentManager fragmentManager) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(idFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Unlike startFragment this uses commit(), which throws IllegalStateException if the activity
     * has already saved its state; the dialog buttons below use it, so they must only run while
     * the host is active.
     */
    public void startIntent(Fragment fragment, String idFragment, FragmentTransaction fragmentTransaction) {

        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(idFragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows a non-cancelable notice whose Accept button navigates away. With tipoDlg 0 the title
     * is shown with the desconocido image; any other value hides the title and shows the bien
     * image, with the message only. The fragmentTransaction is committed on Accept, so it must
     * still be unused when the button is pressed.
     */
    public void dialogoAdverteciaIntent(String titulo, String msj, final Activity activity, int tipoDlg, final FragmentTransaction fragmentTransaction) {

        // Each call inflates a fresh copy of the layout, so views are never shared between two
        // open dialogs.
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);

        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_advertencia, null);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);

        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);

        if (tipoDlg == 0) {
            tvInfo.setText(msj);
            tvTitulo.setText(titulo);

            ivDialogo.setImageResource(R.drawable.desconocido);
        } else {
            tvTitulo.setVisibility(View.GONE);

            tvInfo.setText(msj);
            ivDialogo.setImageResource(R.mipmap.bien);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back and outside taps cannot close it; the only way out is the Accept button.
        builder.setCancelable(false);
        builder.setView(dialogView);


        alertDialog = builder.create();
        alertDialog.show();

        // getWindow can be null before a dialog is shown, which is why the wrapper is installed
        // after show() and behind a null check; it wraps the window's existing callback rather
        // than replacing it.
        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        // Records this as the dialog on screen so other code can reach or dismiss it; the Accept
        // handler clears the reference again.
        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            // Captures the dialog now, because the shared alertDialog field may point at a later
            // dialog by the time the button is pressed.
            private final AlertDialog dialogo = alertDialog;
            @Override
            public void onClick(View v) {
                Fragment fragment = new FragmentZonasMesas();
                // When no table is selected the flow goes to PedidoEnvio with origen "inicio"
                // instead of the tables screen; both are pushed under the same back-stack name.
                if(VARGLOBAL.getMyMesas() == null){
                    fragment = new PedidoEnvio();
                    Bundle bundle = new Bundle();
                    bundle.putString("origen", "inicio");
                    fragment.setArguments(bundle);
                }

                startIntent(fragment, "fragment_zonasmesas", fragmentTransaction);

                dialogo.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    /**
     * General-purpose notice with one Accept button that only closes it. tipoDlg chooses the icon
     * and whether the title shows: 1 bien without title, 2 info, 3 mal_dlg without title, 4 bien
     * with title, 5 moneda, 6 bascula; 0 or any other value keeps the layout's own icon and the
     * title.
     */
    public void dlgAdvertencia(String titulo, String msj, final Activity activity, final int tipoDlg) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_advertencia, null);
        bloquearDesbloquearRotacion(0, activity);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);

        // ScrollingMovementMethod lets a message longer than the view scroll inside it instead of
        // being cut off.
        tvInfo.setMovementMethod(new ScrollingMovementMethod());

        tvTitulo.setText(titulo);
        tvInfo.setText(msj);

        if (tipoDlg == 1) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (tipoDlg == 2) {
            ivDialogo.setImageResource(R.drawable.info);
        } else if (tipoDlg == 3) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.mal_dlg);
        } else if (tipoDlg == 4) {
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (tipoDlg == 5) {
            ivDialogo.setImageResource(R.mipmap.moneda);
        } else if (tipoDlg == 6) {
            ivDialogo.setImageResource(R.mipmap.bascula);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            private final AlertDialog dialogo = alertDialog;
            @Override
            public void onClick(View v) {
                // The handler cancels the dialog and then clears the global reference, so the
                // global state never points at a closed dialog from this path.
                dialogo.cancel();
                VARGLOBAL.setAlertDialog(null);
                bloquearDesbloquearRotacion(1, activity);
            }
        });

    }

    /**
     * Same behavior and tipoDlg table as dlgAdvertencia, but the message is a Spanned so styled
     * text, such as text built from HTML, keeps its formatting in tvInfo.
     */
    public void dlgAdvertenciaHTML(String titulo, Spanned msj, final Activity activity, final int tipoDlg) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_advertencia, null);
        bloquearDesbloquearRotacion(0, activity);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);

        tvInfo.setMovementMethod(new ScrollingMovementMethod());

        tvTitulo.setText(titulo);
        tvInfo.setText(msj);

        if (tipoDlg == 1) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (tipoDlg == 2) {
            ivDialogo.setImageResource(R.drawable.info);
        } else if (tipoDlg == 3) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.mal_dlg);
        } else if (tipoDlg == 4) {
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (tipoDlg == 5) {
            ivDialogo.setImageResource(R.mipmap.moneda);
        } else if (tipoDlg == 6) {
            ivDialogo.setImageResource(R.mipmap.bascula);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            private final AlertDialog dialogo = alertDialog;
            @Override
            public void onClick(View v) {
                dialogo.cancel();
                VARGLOBAL.setAlertDialog(null);
                bloquearDesbloquearRotacion(1, activity);
            }
        });

    }

    /**
     * Opens a dialog that loads a QR image from the server and reports the result when closed.
     * body must already be a query string, since more parameters are appended with "&". A
     * non-blank cliente is sent Base64-encoded from its UTF-8 bytes, and a blank one is sent as
     * the literal text null. The progress spinner started here is stopped by mostrarQR on success.
     */
    public void dialogoVerQR(final Activity activity, String body, String cliente){
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_ver_imagen, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        // Kept in a local final variable, not the shared field, so the Accept listener always
        // closes this QR dialog.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);
        progressCircularStar(activity, "Consultando QR...");
        bloquearDesbloquearRotacion(0, activity);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        // ivQR and tvInfo are stored in fields, not locals, because the Picasso callbacks in
        // mostrarQR need them after this method returns.
        ivQR = dialogView.findViewById(R.id.ivQR);
        tvInfo = dialogView.findViewById(R.id.tvInfo);

        // trim() means a cliente made only of spaces counts as blank; cliente must not be null, or
        // trim() throws.
        if(!cliente.trim().equals("")) {
            String encrypt = Base64.encode(cliente.getBytes(StandardCharsets.UTF_8));
            body += "&cliente=" + encrypt;
        }else{
            body += "&cliente=null";
        }

        // Example: with body "a=1" and cliente "x" the request ends in "createQR?a=1&cliente="
        // followed by the Base64 of "x".
        URL = "https://" + HttpsApiAdapter.getIpShared() + "/rest/comandero/createQR?"+body;
        this.activity = activity;

        // Passing true sends a load failure to MainActivity.errorDlgQRComensal instead of showing
        // the inline instructions.
        mostrarQR(true);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
                // The load result is passed on only when the user accepts, not when the image
                // finishes loading.
                FragmentZonasMesas.respuestaQR(isCorrecto);
            }
        });
    }

    /**
     * Downloads the image at the URL field into ivQR through an OkHttp client built with the
     * current token, so the request carries it. A new Picasso is built for each call and shut down
     * in both callbacks so its threads do not stay alive. isPrincipal chooses how a failure is
     * reported: true passes it to MainActivity, false swaps the image for written setup steps in
     * tvInfo.
     */
    public void mostrarQR(boolean isPrincipal){
        OkHttpClient client = getUnsafeOkHttpClient.getClient(activity, TokensAuthorization.getInstance().getTokenJALRALIO());
        Picasso picasso = new Picasso.Builder(activity).downloader(new OkHttp3Downloader(client)).build();
        // loading_dos shows while the request runs and error replaces it if the download fails,
        // before the callback below runs.
        picasso.load(URL)
                .placeholder(R.mipmap.loading_dos)
                .error(R.mipmap.error)
                .into(ivQR, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        picasso.shutdown();
                        isCorrecto = true;
                        // Closing the spinner here ends the "Consultando QR..." wait started by
                        // dialogoVerQR.
                        dialogoProgressCircularStop();
                    }

                    @Override
                    public void onError() {
                        picasso.shutdown();
                        if(isPrincipal) {
                            MainActivity.errorDlgQRComensal();
                        }else{
                            // GONE removes the image from the layout so the instructions take its
                            // space.
                            ivQR.setVisibility(View.GONE);
                            tvInfo.setVisibility(View.VISIBLE);
                            tvInfo.setText("Error al consultar QR, realizar los siguientes pasos:\n" +
                                    "  1: Ir a Operaciones > Comandero. \n" +
                                    "  2: Ingresar a menú > Comensal.\n" +
                                    "  3: Realizar la configuración deseada.\n" +
                                    "  4: Acepar cambios.");
                            isCorrecto = false;
                        }
                    }
                });
    }

    /**
     * Asks for confirmation before leaving an order that has not been sent. Accept discards the
     * order in progress and its comment, then goes to PedidoEnvio with origen "inicio"; Cancel
     * only closes the dialog. The given transaction is committed only on Accept.
     */
    public void dialogoSalirPedido(final Activity activity, final FragmentTransaction fragmentTransaction) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);

        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_confirmacion, null);
        bloquearDesbloquearRotacion(0, activity);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        LinearLayout btnCancelar = dialogView.findViewById(R.id.btnCancelar);

        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);

        tvInfo.setText(activity.getResources().getString(R.string.comanda_no_enviada));
        tvTitulo.setText(activity.getResources().getString(R.string.atencion));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new empty list replaces the current order rather than clearing the old one, so
                // anything still holding the old list keeps its items.
                VARGLOBAL.setListBaseComanda(new ArrayList<BaseComanda>());
                VARGLOBAL.setComentarioComanda("");

                Fragment fragment = new PedidoEnvio();
                Bundle bundle = new Bundle();
                bundle.putString("origen", "inicio");
                fragment.setArguments(bundle);

                startIntent(fragment, "fragment_zonasmesas", fragmentTransaction);

                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloquearDesbloquearRotacion(1, activity);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

    }

    /**
     * Three-way prompt when leaving a table. Cancel stays on the screen. Salir discards the
     * current order and goes to FragmentZonasMesas. Guardar parks the order with guardarComanda
     * first, when it has items, and then goes to the same screen. Salir and Guardar both commit
     * the shared transaction, so only one of them can be used.
     */
    public void dialogoGuardarComanda(final Activity activity, final FragmentTransaction fragmentTransaction) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_guardar_comanda, null);
        bloquearDesbloquearRotacion(0, activity);
        LinearLayout btnSalir = dialogView.findViewById(R.id.btnSalir);
        LinearLayout btnGuardar = dialogView.findViewById(R.id.btnGuardar);
        LinearLayout btnCancelar = dialogView.findViewById(R.id.btnCancelar);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloquearDesbloquearRotacion(1, activity);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VARGLOBAL.setListBaseComanda(new ArrayList<BaseComanda>());
                VARGLOBAL.setComentarioComanda("");
                startIntent(new FragmentZonasMesas(), "fragment_zonasmesas", fragmentTransaction);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips creating an empty waiting order; guardarComanda also clears
                // the order, so it is only needed when there is something to save.
                if(VARGLOBAL.getListBaseComanda().size()>0)
                    guardarComanda();
                startIntent(new FragmentZonasMesas(), "fragment_zonasmesas", fragmentTransaction);
                alertDialog.cancel();
                VARGLOBAL.setAlertDialog(null);
            }
        });
    }

    /**
     * Parks the current order for the selected table in the global waiting list and then empties
     * the working order. Entries of type "mesaTiempo" are left out. If nothing else remains, no
     * waiting order is added but the working order is still cleared. getMyMesas must not be null,
     * because its id is read before the size check.
     */
    public void guardarComanda(){
        ArrayList<BaseComanda> listComanda = new ArrayList<>();
        for(BaseComanda bc : VARGLOBAL.getListBaseComanda()){
            // getTipoPlatillo must be non-null for every entry, since equals is called on it.
            if(!bc.getTipoPlatillo().equals("mesaTiempo")){
                listComanda.add(bc);
            }
        }

        ComandaEspera comandaEspera = new ComandaEspera();
        comandaEspera.setIdMesa(VARGLOBAL.getMyMesas().getMesId());
        comandaEspera.setComentario(VARGLOBAL.getComentarioComanda());
        comandaEspera.setMoneda(VARGLOBAL.getIdMoneda());
        comandaEspera.setCliente(VARGLOBAL.getClienteEnvio());
        comandaEspera.setNumPrecio(VARGLOBAL.getNumPrecio());
        // Example: an order of [mesaTiempo, platillo] saves one waiting order holding only the
        // platillo, while an order of only [mesaTiempo] saves nothing.
        if(listComanda.size()>0) {
            comandaEspera.setListaComanda(listComanda);
            VARGLOBAL.getListComandaEspera().add(comandaEspera);
        }

        VARGLOBAL.setListBaseComanda(new ArrayList<BaseComanda>());
        VARGLOBAL.setComentarioComanda("");
    }

    /**
     * Removes the first waiting order whose table id equals the selected table's id. The break
     * stops after one removal, which also keeps the loop from skipping the element that shifts
     * into index i after remove. Nothing changes when no entry matches, and getMyMesas must not be
     * null.
     */
    public void eliminarComanda(){
        for(int i=0;i<VARGLOBAL.getListComandaEspera().size();i++) {
            if (VARGLOBAL.getListComandaEspera().get(i).getIdMesa().equals(VARGLOBAL.getMyMesas().getMesId())) {
                VARGLOBAL.getListComandaEspera().remove(i);
                break;
            }
        }
    }

    /**
     * Maps a table's status and shape to its unselected drawable. A shape of "CUADRADA" or "1"
     * picks the square set, "REDONDA" or "2" the round set, and anything else the grupo set.
     * Status 0 to 5 each have their own image, and 6 reuses the pedido image, the same as 2. Any
     * other status leaves the result at 0, which is not a valid drawable id. mesForma must not be
     * null.
     */
    public int getImagen(int mesEstatus, String mesForma) {

        int imagen = 0;

        if (mesForma.equals("CUADRADA") || mesForma.equals("1")) {
            switch (mesEstatus) {

                case 0:
                    imagen = R.drawable.libre_cuadrada;
                    break;
                case 1:
                    imagen = R.drawable.preparando_cuadrada;
                    break;
                case 2:
                    imagen = R.drawable.pedido_cuadrada;
                    break;
                case 3:
                    imagen = R.drawable.sinatencion_cuadrada;
                    break;
                case 4:
                    imagen = R.drawable.pagando_cuadrada;
                    break;
                case 5:
                    imagen = R.drawable.reservado_cuadrada;
                    break;
                case 6:
                    imagen = R.drawable.pedido_cuadrada;
                    break;
            }
        } else if (mesForma.equals("REDONDA") || mesForma.equals("2")) {

            switch (mesEstatus) {

                case 0:
                    imagen = R.drawable.libre_redonda;
                    break;
                case 1:
                    imagen = R.drawable.preparando_redonda;
                    break;
                case 2:
                    imagen = R.drawable.pedido_redonda;
                    break;
                case 3:
                    imagen = R.drawable.sinatencion_redonda;
                    break;
                case 4:
                    imagen = R.drawable.pagando_redonda;
                    break;
                case 5:
                    imagen = R.drawable.reservado_redonda;
                    break;
                case 6:
                    imagen = R.drawable.pedido_redonda;
                    break;
            }
        } else {
            switch (mesEstatus) {

                case 0:
                    imagen = R.drawable.libre_grupo;
                    break;
                case 1:
                    imagen = R.drawable.preparando_grupo;
                    break;
                case 2:
                    imagen = R.drawable.pedido_grupo;
                    break;
                case 3:
                    imagen = R.drawable.sinatencion_grupo;
                    break;
                case 4:
                    imagen = R.drawable.pagando_grupo;
                    break;
                case 5:
                    imagen = R.drawable.reservado_grupo;
                    break;
                case 6:
                    imagen = R.drawable.pedido_grupo;
                    break;
            }
        }
        return imagen;
    }

    /**
     * Converts an amount with the current currency rate and returns it as text with comma grouping
     * and a dot for decimals. The amount is multiplied by the rate of currency entry 1, rounded to
     * 2 places, divided by the selected currency's rate at 16 significant digits, then rounded to
     * 2 places again. Example: 100 with entry 1 rate 1 and a current rate of 20 gives 100.00, then
     * 5.00, formatted as "5.00". 1234567.891 at rate 1 gives "1,234,567.89".
     */
    public String getFormatoDinero(BigDecimal monto) {
        Monedas monedaActual = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());

        BigDecimal montoConvertido = monto.multiply(VARGLOBAL.getListaMonedas().get(1).getTipoCambio())
                .setScale(2, RoundingMode.HALF_UP)
                .divide(monedaActual.getTipoCambio(), MathContext.DECIMAL64)
                .setScale(2, RoundingMode.HALF_UP);

        // Setting the symbols explicitly keeps "." and "," regardless of the device locale, which
        // would otherwise be used by DecimalFormat.
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        simbolos.setGroupingSeparator(',');
        DecimalFormat formato = new DecimalFormat("###,##0.00", simbolos);
        // The value already has two decimals, so truncating here changes nothing for converted
        // amounts.
        formato.setRoundingMode(RoundingMode.DOWN);

        return "" + formato.format(montoConvertido);
    }

    /**
     * Returns the time elapsed from fechaFinal until now as "HH:MM", with each part padded to two
     * digits. Hours are not wrapped at 24, and leftover seconds are dropped. Example: 7,530,000 ms
     * gives 7530 s, then 125 min, then 2 h and 5 min, so the result is "02:05". 30 hours gives
     * "30:00".
     */
    public String diferenciaMinutos(Date fechaFinal) {

        long diferenciaMili = (new Date().getTime() - fechaFinal.getTime());
        long segundos = diferenciaMili / 1000;
        long minutos = segundos / 60;

        long horas = minutos / 60;
        // Removes the whole hours so only the remaining 0 to 59 minutes are shown.
        minutos = minutos - (60 * horas);

        String t = (horas < 10 ? "0" + horas : "" + horas) + ":" + (minutos < 10 ? "0" + minutos : "" + minutos);
        return t;
    }

    /**
     * Numeric version of getFormatoDinero's conversion: multiply by entry 1's rate, round to 2
     * places, divide by the current currency's rate, round to 2 places again. Example: 50 at rate
     * 1 into a rate of 4 gives 12.50.
     */
    public BigDecimal conversorMoneda(BigDecimal monto) {
        Monedas monedaActual = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
        BigDecimal montoConvertido = monto.multiply(VARGLOBAL.getListaMonedas().get(1).getTipoCambio())
                .setScale(2, RoundingMode.HALF_UP)
                .divide(monedaActual.getTipoCambio(), MathContext.DECIMAL64)
                .setScale(2, RoundingMode.HALF_UP);
        return montoConvertido;
    }

    /**
     * Same conversion kept to 6 decimal places at both rounding steps, for use where cents are not
     * precise enough. Example: 10 at rate 1 into a rate of 3 gives 3.333333.
     */
    public BigDecimal getConversorMoneda(BigDecimal monto) {
        Monedas monedaActual = VARGLOBAL.getListaMonedas().get(VARGLOBAL.getIdMoneda());
        BigDecimal montoConvertido = monto.multiply(VARGLOBAL.getListaMonedas().get(1).getTipoCambio())
                .setScale(6, RoundingMode.HALF_UP)
                .divide(monedaActual.getTipoCambio(), MathContext.DECIMAL64)
                .setScale(6, RoundingMode.HALF_UP);

        return montoConvertido;
    }

    /**
     * Formats an amount as given, with no currency conversion. Comma grouping and a dot for
     * decimals are fixed, two decimals are always shown, and extra decimals are truncated by
     * RoundingMode.DOWN. Example: 1234.5 gives "1,234.50" and 2.999 gives "2.99".
     */
    public String getPatternDinero(BigDecimal monto) {

        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setDecimalSeparator('.');
        simbolos.setGroupingSeparator(',');
        DecimalFormat formato = new DecimalFormat("###,##0.00", simbolos);
        formato.setRoundingMode(RoundingMode.DOWN);

        return "" + formato.format(monto);
    }

    /**
     * Loads a currency's 32-pixel image from the server into the given view, keyed by tipoMoneda.
     * It uses the shared Picasso held by VariablesGlobales, so unlike mostrarQR nothing is shut
     * down here.
     */
    public void getImgBandera(ImageView imageView, String tipoMoneda) {
        String IMAGE_URL = "https://" + HttpsApiAdapter.getIpShared() + "/rest/monedas/imagen32?id=" + tipoMoneda;

        // Trigger image download
        VariablesGlobales
                .getInstance()
                .getPicasso()
                .load(IMAGE_URL)
                .placeholder(R.mipmap.loading_dos)
                .error(R.mipmap.error)
                .into(imageView);
    }

    /**
     * Checks an R.F.C. and shows a dlgAdvertencia explaining the problem when it fails. An empty
     * string passes as valid. The length must be 12 or 13, which fits a 3 or 4 letter prefix in
     * the pattern below. After the prefix come 2 digits, a month from 01 to 12 and a day from 01
     * to 31. Then 2 uppercase letters or digits and a final digit or "A". Example: "ABC800101AB1"
     * has 12 characters and matches.
     */
    public boolean validarRFC(String rfc, Activity activity) {

        if (rfc.equals("")) {
            return true;
        } else if (rfc.length() != 12 && rfc.length() != 13) {
            dlgAdvertencia("Atención", "R.F.C. Incorrecto: El R.F.C. debe ser de 12 o 13 caracteres.", activity, 0);
            return false;
        } else {
            // The prefix accepts lower case as well as "&", "ñ" and "Ñ", but the last three
            // characters accept upper case and digits only.
            String regex = "^[a-zA-Z&ñÑ]{3,4}[0-9]{2}(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])[A-Z0-9]{2}[0-9A]$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(rfc);

            if (matcher.matches()) {
                return true;
            } else {
                dlgAdvertencia("Atención", "R.F.C. Incorrecto.", activity, 0);
                return false;
            }
        }


    }

    /**
     * Like dlgAdvertencia without scrolling and with only tipoDlg 1 to 3 changing the icon and
     * title; any other value keeps the layout defaults. Accept only cancels the dialog.
     */
    public void errorDialogo(String titulo, String msj, final Activity activity, final int tipoDlg) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_advertencia, null);
        bloquearDesbloquearRotacion(0, activity);

        LinearLayout btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        TextView tvInfo = dialogView.findViewById(R.id.tvInfo);
        ImageView ivDialogo = dialogView.findViewById(R.id.ivDialogo);

        tvTitulo.setText(titulo);
        tvInfo.setText(msj);

        if (tipoDlg == 1) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.bien);
        } else if (tipoDlg == 2) {
            ivDialogo.setImageResource(R.drawable.info);
        } else if (tipoDlg == 3) {
            tvTitulo.setVisibility(View.GONE);
            ivDialogo.setImageResource(R.mipmap.mal_dlg);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();
        if (window != null) {
            window.setCallback(new UserInteractionAwareCallback(window.getCallback(), activity));
        }

        VARGLOBAL.setAlertDialog(alertDialog);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            private final AlertDialog dialogo = alertDialog;
            @Override
            public void onClick(View v) {
                dialogo.cancel();
            }
        });

    }


    /**
     * Contact dialog offering a call, an email or a web chat, plus Accept to close. The call
     * button opens the dialer with a fixed number only when the device reports telephony support,
     * otherwise it shows a toast. The email button goes through a chooser and shows a toast when
     * no mail app can handle it.
     */
    public void dialogoContactoJALRALIO(final Activity activity) {

        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);

        final View dialogView = mLayoutInflater.inflate(R.layout.dialogo_contacto, null);

        TextView btnAceptar = dialogView.findViewById(R.id.btnAceptar);
        Button btnLlamada = dialogView.findViewById(R.id.btnLlamada);
        Button btnCorreo = dialogView.findViewById(R.id.btnCorreo);
        Button btnChat = dialogView.findViewById(R.id.btnChat);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnLlamada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // El dispositivo puede realizar llamadas telefónicas?
                if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                    Uri uri = Uri.parse("tel:5550000000");
                    // ACTION_DIAL only fills in the dialer, so no call permission is needed and
                    // the user still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    activity.startActivity(intent);
                } else {
                    Log.e("no", "no"); //Si no lo tengo me aparece este mensaje
                    mostrarToast("Esta función está disponible solamente en dispositivos que permitan realizar llamadas", "short", activity);
                }
            }
        });

        btnCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"ventas@empresa.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Empresa Inventario");

                try {
                    // createChooser lets the user pick the mail app; if none exists startActivity
                    // throws ActivityNotFoundException, which becomes a toast here.
                    activity.startActivity(Intent.createChooser(intent, "Enviar E-mail..."));
                } catch (ActivityNotFoundException ex) {
                    mostrarToast("No hay ningun cliente de correo instalado.", "short", activity);
                }
            }
        });

        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://chat.empresa.example/phplive.php?d=1"));
                activity.startActivity(intent);
            }
        });

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bloquearDesbloquearRotacion(1, activity);
                alertDialog.cancel();
            }
        });


    }

    /**
     * Hides the soft keyboard using the given view's window token, so the view must be attached to
     * a window for this to have an effect.
     */
    public void ocultraTeclado(Context contex, View view) {
        InputMethodManager imm = (InputMethodManager) contex.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void bloquearDesbloquearRotacion(int bloquoserotacion, Activity activity) {

        boolean istablet = activity.getResources().getBoolean(R.bool.isTablet);        //rotacíon tabletas
    }

    /**
     * Shows a custom toast_view toast with centered text, vertically centered on screen. duracion
     * "long" gives LENGTH_LONG, and any other value gives LENGTH_SHORT. The Toast object is
     * reused. If its previous view is still visible the new text and settings are applied but
     * show() is skipped, so messages do not queue up.
     */
    public void mostrarToast(String texto, String duracion, Context context) {

        boolean isVisibleToast = false;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        final View dialogView = mLayoutInflater.inflate(R.layout.toast_view, null);

        TextView text_toast = dialogView.findViewById(R.id.text_toast);
        text_toast.setText(texto);
        text_toast.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.CENTER_VERTICAL);

        if (toast == null) {
            // Built on the application context so the kept Toast does not hold on to an activity.
            toast = new Toast(context.getApplicationContext());
        } else {
            if (toast.getView().getWindowVisibility() == View.VISIBLE) {
                isVisibleToast = true;
            }
        }

        toast.setGravity(android.view.Gravity.CENTER_VERTICAL, 0, 0);
        if (duracion.equals("long")) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(dialogView);

        if (!isVisibleToast) {
            toast.show();
        }
    }

    /**
     * Same as mostrarToast, but the text is left-aligned, the background uses the black_toas color
     * and a "Advertencia" title is shown. It shares the same Toast object, so a visible plain
     * toast also blocks a warning and the other way round.
     */
    public void mostrarToastAdvertencia(String texto, String duracion, Context context) {

        boolean isVisibleToast = false;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        final View dialogView = mLayoutInflater.inflate(R.layout.toast_view, null);

        TextView text_toast = dialogView.findViewById(R.id.text_toast);
        TextView tvTitulo = dialogView.findViewById(R.id.tvTitulo);
        LinearLayout llContent = dialogView.findViewById(R.id.llContent);

        text_toast.setText(texto);
        text_toast.setGravity(android.view.Gravity.LEFT);

        llContent.setBackgroundColor(context.getResources().getColor(R.color.black_toas));

        tvTitulo.setVisibility(View.VISIBLE);
        tvTitulo.setText("Advertencia");

        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        } else {
            if (toast.getView().getWindowVisibility() == View.VISIBLE) {
                isVisibleToast = true;
            }
        }

        toast.setGravity(android.view.Gravity.CENTER_VERTICAL, 0, 0);
        if (duracion.equals("long")) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(dialogView);

        if (!isVisibleToast) {
            toast.show();
        }
    }

    /**
     * True only while a spinner exists and is still showing; false when none was ever created or
     * it has been closed.
     */
    public static boolean getProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows a non-cancelable spinner with the given task text. It runs on the UI thread so
     * background threads can call it. It does nothing while another spinner is showing, so nested
     * calls keep the first text and a single stop call closes it.
     */
    public void progressCircularStar(final Activity activity, final String tarea) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    bloquearDesbloquearRotacion(0, activity);
                    progressDialog = new ProgressDialog(activity);
                    // A transparent window background leaves only the custom layout visible.
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.show();
                    // Set after show() so the custom layout replaces the dialog's default progress
                    // content; findViewById below works only once that layout is in place.
                    progressDialog.setContentView(R.layout.progress_bar_circular);

                    TextView mTvTarea = progressDialog.findViewById(R.id.tvTarea);
                    mTvTarea.setText(tarea);
                    progressDialog.setCancelable(false);
                }
            }
        });

    }

    /**
     * Same as progressCircularStar but the llProgres block is made INVISIBLE, which hides it while
     * keeping its space. The non-cancelable dialog still blocks touches to the screen behind it.
     */
    public void progressCircularStarInvisible(final Activity activity, final String tarea) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    bloquearDesbloquearRotacion(0, activity);
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_bar_circular);

                    TextView mTvTarea = progressDialog.findViewById(R.id.tvTarea);
                    mTvTarea.setText(tarea);

                    LinearLayout llprogress = progressDialog.findViewById(R.id.llProgres);
                    llprogress.setVisibility(View.INVISIBLE);
                    progressDialog.setCancelable(false);
                }
            }
        });

    }

    /**
     * Cancels the shared spinner. A spinner must have been started first, since the field is not
     * checked for null. It is called directly, not through runOnUiThread, so callers should be on
     * the UI thread.
     */
    public void progressCircularStop(Activity activity) {
        bloquearDesbloquearRotacion(1, activity);
        progressDialog.cancel();
    }

    /**
     * Same as progressCircularStop without the bloquearDesbloquearRotacion call; used by mostrarQR
     * when the QR loads.
     */
    public void dialogoProgressCircularStop() {
        progressDialog.cancel();
    }

    /**
     * Same steps as startFragment: replace, add to the back stack under tag, and commit allowing
     * state loss.
     */
    public void intentStartFragmentLoss(Fragment fragment, String tag, FragmentTransaction fragmentTransaction) {
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Turns the working order into the flat list of detail lines sent to the server. Plain dishes
     * become one line each. A combo becomes one line per component followed by a header line with
     * combo set to true. A promotion contributes its dishes and combos tagged with a per-promotion
     * group number and the promotion id. cont numbers combos across the whole order, nested ones
     * included, so a combo's components and header share one comboId. Example: [platillo, combo,
     * promocion{platillo, combo}] gives comboId 1 to the first combo, grupoPromo 1 to the
     * promotion, and comboId 2 to its combo.
     */
    public ArrayList<EnviarComanda.DetalleComanda> getDetalleComanda(){
        ArrayList<EnviarComanda.DetalleComanda> listDetalleComanda = new ArrayList<>();
        boolean isPlatillo = false;
        int cont = 0;
        int contPromo = 0;
        for(BaseComanda baseComanda : VARGLOBAL.getListBaseComanda()){
            // A separator is sent only when something was emitted before it and the previous entry
            // was not itself a separator. This drops separators at the start and collapses runs of
            // them into one line.
            if(baseComanda.getTipoPlatillo().equals("separador")){
                if(listDetalleComanda.size()>0 && isPlatillo){
                    // Separator entries must be BasePlatillo instances or this cast throws. Their
                    // ingredient list is replaced with an empty one on the stored entry itself, so
                    // the separator line carries no ingredients.
                    BasePlatillo basePlatillo = (BasePlatillo) baseComanda;
                    basePlatillo.setListIngredientes(new ArrayList<ListarIngredientes>());
                    listDetalleComanda.add(getDetallePlatillo(baseComanda));
                    isPlatillo = false;
                }
            }else{
                if(baseComanda.getTipoPlatillo().equals("platillo")){
                    listDetalleComanda.add(getDetallePlatillo(baseComanda));
                    isPlatillo = true;
                }else if(baseComanda.getTipoPlatillo().equals("combo")){
                    cont++;
                    BaseCombo baseCombo = (BaseCombo) baseComanda;
                    for(BaseData baseData : baseCombo.getListPlatillos()){
                        // Fixed combo components keep their own cantidad.
                        listDetalleComanda.add(getDetalleCombo(baseData, cont));
                    }
                    for(BaseData baseData : baseCombo.getListPlatillosGrupo()){
                        EnviarComanda.DetalleComanda detalle = getDetalleCombo(baseData, cont);
                        // Components chosen from a group send how many were selected, not their
                        // stored cantidad.
                        detalle.setCantidad(baseData.getTotalSelect());
                        listDetalleComanda.add(detalle);
                    }
                    EnviarComanda.DetalleComanda detalleComanda = getDetallePlatillo(baseComanda);
                    detalleComanda.setComboId(cont);
                    detalleComanda.setCombo(true);
                    // The header line carries no preparation or ingredients; those travel on the
                    // component lines that share its comboId.
                    detalleComanda.setPreId(null);
                    detalleComanda.setIngredientes(new ArrayList<EnviarComanda.Ingredientes>());
                    listDetalleComanda.add(detalleComanda);
                    isPlatillo = true;
                }else if(baseComanda.getTipoPlatillo().equals("promocion")){
                    contPromo++;
                    BasePromo basePromo = (BasePromo) baseComanda;
                    // getPromoSelect must be set for every promotion entry; its id is stamped on
                    // each line the promotion produces.
                    Integer promoId = basePromo.getPromoSelect().getProId();

                    for(BaseComanda baseComanda1 : basePromo.getListPromos()){
                        // Only BasePlatillo and BaseCombo members are handled; any other type
                        // inside a promotion produces no line.
                        if(baseComanda1 instanceof  BasePlatillo){
                            EnviarComanda.DetalleComanda detallePlatillo = getDetallePlatillo(baseComanda1);
                            detallePlatillo.setGrupoPromo(contPromo);
                            detallePlatillo.setPromo(promoId);
                            listDetalleComanda.add(detallePlatillo);
                        }else if(baseComanda1 instanceof BaseCombo){
                            cont++;
                            BaseCombo baseCombo = (BaseCombo) baseComanda1;
                            for(BaseData baseData : baseCombo.getListPlatillos()){
                                listDetalleComanda.add(getDetalleCombo(baseData, cont));
                            }
                            for(BaseData baseData2 : baseCombo.getListPlatillosGrupo()){
                                EnviarComanda.DetalleComanda detalleCombo = getDetalleCombo(baseData2, cont);
                                detalleCombo.setCantidad(baseData2.getTotalSelect());
                                listDetalleComanda.add(detalleCombo);
                            }
                            EnviarComanda.DetalleComanda detalleComanda = getDetallePlatillo(baseComanda1);
                            detalleComanda.setComboId(cont);
                            detalleComanda.setCombo(true);
                            detalleComanda.setPreId(null);
                            detalleComanda.setGrupoPromo(contPromo);
                            detalleComanda.setPromo(promoId);
                            detalleComanda.setIngredientes(new ArrayList<EnviarComanda.Ingredientes>());
                            listDetalleComanda.add(detalleComanda);
                        }
                    }
                    // Marks that a real line was written, so a following separator is allowed.
                    isPlatillo = true;
                }
            }
        }

        return listDetalleComanda;
    }

    /**
     * Builds one detail line from an order entry. The article id is narrowed to int with a cast.
     * Preparation and ingredients are filled in only for BasePlatillo entries, and other types
     * keep whatever EnviarComanda.DetalleComanda starts with. Garnish, combo and promotion fields
     * are always set to null and combo to false, so callers override them where a line belongs to
     * a combo or promotion.
     */
    public EnviarComanda.DetalleComanda getDetallePlatillo(BaseComanda baseComanda){
        EnviarComanda.DetalleComanda detalleComanda = new EnviarComanda.DetalleComanda();
        detalleComanda.setArtId((int) baseComanda.getIdArticulo());
        detalleComanda.setCantidad(baseComanda.getCantidad());
        if(baseComanda instanceof BasePlatillo){
            BasePlatillo basePlatillo = (BasePlatillo) baseComanda;
            detalleComanda.setPreId(basePlatillo.getMyPreparacion());
            detalleComanda.setIngredientes(getDetalleIngrediente(basePlatillo.getListIngredientes()));
        }
        detalleComanda.setGarId(null);
        detalleComanda.setComboId(null);
        detalleComanda.setGrupoPromo(null);
        detalleComanda.setPromo(null);
        detalleComanda.setPedido(baseComanda.getPedido());
        detalleComanda.setCombo(false);
        detalleComanda.setComentario(baseComanda.getComentario());

        return detalleComanda;
    }

    /**
     * Builds the line for one combo component. It carries the component's preparation, garnish id,
     * pedido value, comment and filtered ingredients, with comboId set to the shared combo number.
     * Promotion fields are set to null here and are left that way for components even inside a
     * promotion.
     */
    public EnviarComanda.DetalleComanda getDetalleCombo(BaseData baseData, int cont){
        EnviarComanda.DetalleComanda detalleComanda = new EnviarComanda.DetalleComanda();
        detalleComanda.setArtId((int) baseData.getIdArticulo());
        detalleComanda.setCantidad(baseData.getCantidad());
        detalleComanda.setPreId(baseData.getMyPreparacion());
        detalleComanda.setGarId(baseData.getGarId());
        detalleComanda.setComboId(cont);
        detalleComanda.setGrupoPromo(null);
        detalleComanda.setPromo(null);
        detalleComanda.setPedido(baseData.getPedido());
        detalleComanda.setCombo(false);
        detalleComanda.setComentario(baseData.getComentario());
        detalleComanda.setIngredientes(getDetalleIngrediente(baseData.getListIngredientes()));
        return detalleComanda;
    }

    /**
     * Converts ingredient choices to the send format, keeping only those isIngreValido accepts. A
     * weighed ingredient is sent with cantidad 1 and its porcion. Any other ingredient is sent
     * with its own cantidad and a null porcion. An empty input list gives an empty result, while a
     * null list throws.
     */
    public ArrayList<EnviarComanda.Ingredientes> getDetalleIngrediente(ArrayList<ListarIngredientes> lisIngredientes){
        ArrayList<EnviarComanda.Ingredientes> listIngres = new ArrayList<>();
        for(ListarIngredientes listarIngredientes : lisIngredientes){
            if(isIngreValido(listarIngredientes)) {
                int cantidad = 1;
                BigDecimal porcion = null;
                if (listarIngredientes.isRequierePeso()) {
                    porcion = listarIngredientes.getPorcion();
                } else {
                    cantidad = listarIngredientes.getCantidad();
                }
                listIngres.add(new EnviarComanda.Ingredientes(listarIngredientes.getId(), cantidad, porcion));
            }
        }
        return listIngres;
    }

    /**
     * A weighed ingredient in grupo 0 is always kept, even with cantidad 0. Every other
     * ingredient, weighed or not, is kept only when cantidad is above 0. Example: weighed in grupo
     * 2 with cantidad 0 is dropped.
     */
    public boolean isIngreValido(ListarIngredientes listarIngredientes){
        if(listarIngredientes.isRequierePeso()){
            if(listarIngredientes.getGrupo() == 0){
                return true;
            }else{
                if(listarIngredientes.getCantidad()>0){
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            if(listarIngredientes.getCantidad()>0){
                return true;
            }else{
                return false;
            }
        }
    }


    /**
     * Sets how the activity window reacts to the soft keyboard. With isTable true it uses
     * ADJUST_NOTHING, so the layout is neither resized nor moved. Otherwise it uses ADJUST_PAN,
     * which shifts the window so the focused field stays visible, and STATE_UNCHANGED, which
     * leaves the keyboard as it was.
     */
    public void setWindowSoftInputMode(Activity activity, boolean isTable){

        if(isTable){
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }else{
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

    }

    /**
     * Dialog counterpart of setWindowSoftInputMode. The non-tablet case uses STATE_ALWAYS_HIDDEN,
     * so the keyboard does not open by itself when the dialog gets focus. getWindow must not be
     * null, so call it on a created dialog.
     */
    public void setWindowSoftInputModeDialog(Dialog dialog, boolean isTable){

        if(isTable){
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }else{
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Same two-step rounding as conversorMoneda, but converts into the currency given by moneda
     * instead of the one currently selected. Example: 30 at entry 1 rate 1 into a currency with
     * rate 7 gives 30.00 / 7, which is 4.29.
     */
    public BigDecimal convertirDinero(BigDecimal totalPagar, int moneda) {
        Monedas currencyFrom = VariablesGlobales
                .getInstance().getListaMonedas().get(moneda);
        BigDecimal montoConvertido = totalPagar.multiply(
                VariablesGlobales.getInstance().getListaMonedas().get(1).getTipoCambio())
                .setScale(2, RoundingMode.HALF_UP)
                .divide(currencyFrom.getTipoCambio(), MathContext.DECIMAL64)
                .setScale(2, RoundingMode.HALF_UP);
        return montoConvertido;
    }

    /**
     * Returns the selected variant, suffix _s, of a table drawable from getImagen. Any drawable
     * not listed, including one that is already selected, falls back to libre_cuadrada_s.
     */
    public int selectMesa(int drawable){
        int drawableSeleccion = R.drawable.libre_cuadrada_s;
        switch (drawable) {

            case R.drawable.libre_cuadrada:
                drawableSeleccion = R.drawable.libre_cuadrada_s;
                break;
            case R.drawable.libre_redonda:
                drawableSeleccion = R.drawable.libre_redonda_s;
                break;
            case R.drawable.libre_grupo:
                drawableSeleccion = R.drawable.libre_grupo_s;
                break;

            case R.drawable.preparando_cuadrada:
                drawableSeleccion = R.drawable.preparando_cuadrada_s;
                break;
            case R.drawable.preparando_redonda:
                drawableSeleccion = R.drawable.preparando_redonda_s;
                break;
            case R.drawable.preparando_grupo:
                drawableSeleccion = R.drawable.preparando_grupo_s;
                break;

            case R.drawable.pedido_grupo:
                drawableSeleccion = R.drawable.pedido_grupo_s;
                break;
            case R.drawable.pedido_cuadrada:
                drawableSeleccion = R.drawable.pedido_cuadrada_s;
                break;
            case R.drawable.pedido_redonda:
                drawableSeleccion = R.drawable.pedido_redonda_s;
                break;

            case R.drawable.sinatencion_cuadrada:
                drawableSeleccion = R.drawable.sinatencion_cuadrada_s;
                break;
            case R.drawable.sinatencion_grupo:
                drawableSeleccion = R.drawable.sinatencion_grupo_s;
                break;
            case R.drawable.sinatencion_redonda:
                drawableSeleccion = R.drawable.sinatencion_redonda_s;
                break;

            case R.drawable.pagando_cuadrada:
                drawableSeleccion = R.drawable.pagando_cuadrada_s;
                break;
            case R.drawable.pagando_grupo:
                drawableSeleccion = R.drawable.pagando_grupo_s;
                break;
            case R.drawable.pagando_redonda:
                drawableSeleccion = R.drawable.pagando_redonda_s;
                break;

            case R.drawable.reservado_grupo:
                drawableSeleccion = R.drawable.reservado_grupo_s;
                break;
            case R.drawable.reservado_cuadrada:
                drawableSeleccion = R.drawable.reservado_cuadrada_s;
                break;
            case R.drawable.reservado_redonda:
                drawableSeleccion = R.drawable.reservado_redonda_s;
                break;
        }
        return drawableSeleccion;
    }

    /**
     * Reverse of selectMesa: maps each selected _s table drawable back to its normal one, so a
     * tapped table can be shown as deselected again.
     */
    public int unselectMesa(int drawable){
        int drawableSeleccion = R.drawable.libre_cuadrada_s;
        switch (drawable) {

            case R.drawable.libre_cuadrada_s:
                drawableSeleccion = R.drawable.libre_cuadrada;
                break;
            case R.drawable.libre_redonda_s:
                drawableSeleccion = R.drawable.libre_redonda;
                break;
            case R.drawable.libre_grupo_s:
                drawableSeleccion = R.drawable.libre_grupo;
                break;

            case R.drawable.preparando_cuadrada_s:
                drawableSeleccion = R.drawable.preparando_cuadrada;
                break;
            case R.drawable.preparando_redonda_s:
                drawableSeleccion = R.drawable.preparando_redonda;
                break;
            case R.drawable.preparando_grupo_s:
                drawableSeleccion = R.drawable.preparando_grupo;
                break;

            case R.drawable.pedido_grupo_s:
                drawableSeleccion = R.drawable.pedido_grupo;
                break;
            case R.drawable.pedido_cuadrada_s:
                drawableSeleccion = R.drawable.pedido_cuadrada;
                break;
            case R.drawable.pedido_redonda_s:
                drawableSeleccion = R.drawable.pedido_redonda;
                break;

            case R.drawable.sinatencion_cuadrada_s:
                drawableSeleccion = R.drawable.sinatencion_cuadrada;
                break;
            case R.drawable.sinatencion_grupo_s:
                drawableSeleccion = R.drawable.sinatencion_grupo;
                break;
            case R.drawable.sinatencion_redonda_s:
                drawableSeleccion = R.drawable.sinatencion_redonda;
                break;

            case R.drawable.pagando_cuadrada_s:
                drawableSeleccion = R.drawable.pagando_cuadrada;
                break;
            case R.drawable.pagando_grupo_s:
                drawableSeleccion = R.drawable.pagando_grupo;
                break;
            case R.drawable.pagando_redonda_s:
                drawableSeleccion = R.drawable.pagando_redonda;
                break;

            case R.drawable.reservado_grupo_s:
                drawableSeleccion = R.drawable.reservado_grupo;
                break;
            case R.drawable.reservado_cuadrada_s:
                drawableSeleccion = R.drawable.reservado_cuadrada;
                break;
            case R.drawable.reservado_redonda_s:
                drawableSeleccion = R.drawable.reservado_redonda;
                break;
        }
        return drawableSeleccion;
    }


}
