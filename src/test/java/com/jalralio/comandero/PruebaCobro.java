package com.jalralio.comandero;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalralio.comandero.tools.VariablesGlobales;


/** Area C's test helpers: accounts waiting to be charged, the cashier's screens, the sales the stand-in holds. */
public abstract class PruebaCobro extends PruebaMesas {
    protected static final VariablesGlobales VG = VariablesGlobales.getInstance();

    /**
     * Another device (the captain, PIN 3333) sends an order to a table for a customer and closes its
     * account: the account waits to be charged. Dishes as pairs artId, quantity. Its grmId.
     */
    protected static long cuentaPorCobrar(int mesId, int cliId, int... platillos) throws Exception { return cuentaEn(1, mesId, cliId, platillos); }

    /** As cuentaPorCobrar, the account in a currency (monId). */
    protected static long cuentaEn(int moneda, int mesId, int cliId, int... platillos) throws Exception {
        String bearer = sesion("3333");
        JsonObject c = new JsonObject();
        JsonArray detalle = new JsonArray();
        for (int i = 0; i < platillos.length; i += 2) {
            JsonObject d = new JsonObject();
            d.addProperty("artId", platillos[i]);
            d.addProperty("cantidad", platillos[i + 1]);
            detalle.add(d);
        }
        c.addProperty("mesId", mesId);
        c.addProperty("venId", 3);
        c.addProperty("moneda", moneda);
        c.addProperty("precio", 1);
        c.addProperty("cliId", cliId);
        c.add("detalleComanda", detalle);
        pedir("comandero/crearComanda", bearer, c.toString());
        long grmId = grupo(mesId).get("grmId").getAsLong();
        pedir("comandero/cerrarCuenta?grmId=" + grmId + "&imprimir=false", bearer, null);
        pedir("jalralio/logout", bearer, null);
        return grmId;
    }

    /** The group record (the account) of a table, or null. */
    protected static JsonObject grupo(int mesId) {
        for (JsonElement g : estado().getAsJsonArray("gruposMesas"))
            if (g.getAsJsonObject().getAsJsonArray("mesas").contains(new com.google.gson.JsonPrimitive(mesId))) return g.getAsJsonObject();
        return null;
    }

    /** The sale the stand-in holds for an account (the last one), or null. */
    protected static JsonObject venta(long grmId) {
        JsonObject v = null;
        for (JsonElement e : estado().getAsJsonArray("ventas")) if (e.getAsJsonObject().get("grmId").getAsLong() == grmId) v = e.getAsJsonObject();
        return v;
    }

    /** Connects, logs in as the cashier (Ventas), picks the cash register at that row and waits for the accounts. */
    protected void cajero(int caja) {
        conectar();
        tocar(R.id.ivOpcRol);
        tocar(dialogo(R.id.btnCobrador).findViewById(R.id.btnCobrador));
        tocar(dialogo(R.id.btnCobrador).findViewById(R.id.btnAceptar));
        escribir(vista(R.id.edtUsuario), "caja");
        EditText clave = vista(R.id.edtPassword);
        clave.setText("caja123");
        clave.onEditorAction(EditorInfo.IME_ACTION_DONE);
        esperar("nombre de la conexión", () -> dialogo(R.id.edtDato) != null);
        escribir(dialogo(R.id.edtDato).findViewById(R.id.edtDato), "Caja");
        tocar(dialogo(R.id.edtDato).findViewById(R.id.btnAceptar));
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnAceptar));
        elegirCaja(caja);
        esperar("cuentas por cobrar", () -> "cobradorAvanzado".equals(VG.getVista()));
        esperarServidor();
    }

    /** In the cash-register list showing: taps the row and Aceptar. */
    protected static void elegirCaja(int fila) {
        esperar("lista de cajas", () -> dialogo(R.id.rvCajas) != null && ((RecyclerView) dialogo(R.id.rvCajas).findViewById(R.id.rvCajas)).getChildCount() > fila);
        tocarFila(dialogo(R.id.rvCajas).findViewById(R.id.rvCajas), fila);
        tocar(dialogo(R.id.rvCajas).findViewById(R.id.btnAceptar));
    }

    /** The list of accounts of the cashier's current tab (its page, where the pager slides to). */
    protected RecyclerView cuentas() {
        ViewPager vp = vista(R.id.vpCuentas);
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getLeft() == vp.getCurrentItem() * vp.getWidth()) return vp.getChildAt(i).findViewById(R.id.rvCuentas);
        throw new AssertionError("Sin página de cuentas");
    }

    /** Opens an account in the full cashier (a tap selects it, a second one opens it) and waits for its sale. */
    protected void abrirCuenta(String nombre) {
        esperar("cuenta " + nombre, () -> fila(nombre) >= 0);
        tocarFila(cuentas(), fila(nombre));
        tocarFila(cuentas(), fila(nombre));
        esperar("venta o pregunta de precios", () -> "DetalleVenta".equals(VG.getVista()) && (dialogo(R.id.btnCancelar) != null || !texto(vista(R.id.txtTotalMon)).isEmpty()));
        esperarServidor();
    }

    /** Position of the account row with that name, or -1. */
    protected int fila(String nombre) {
        RecyclerView rv = cuentas();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (nombre.equals(texto(rv.getChildAt(i).findViewById(R.id.txtNomCuenta)))) return rv.getChildAdapterPosition(rv.getChildAt(i));
        return -1;
    }

    /** Types an amount for the payment method selected. */
    protected void monto(String texto) { escribir(vista(R.id.edtTotal), texto); }

    /** Pay, confirm; gives the warning shown instead, or null when the sale went through (its summary shows). */
    protected String pagar() {
        tocar(R.id.btnPagar);
        aceptar();
        esperar("cobro o aviso", () -> dialogo(R.id.txtTotalCambio) != null && !textoDe(dialogo(R.id.txtTotalCambio), R.id.txtCambioTexto).isEmpty() || advertencia() != null);
        esperarServidor();
        return dialogo(R.id.txtTotalCambio) != null ? null : advertencia();
    }

    /** Closes the payment summary (back to the screen the cashier came from). */
    protected void cerrarResumen() {
        Dialog d = dialogo(R.id.txtTotalCambio);
        tocar(d.findViewById(R.id.btnCerrar));
        esperarServidor();
    }

    /** Dismisses the warning showing. */
    protected static void entendido() { tocar(dialogo(R.id.tvInfo).findViewById(R.id.btnAceptar)); }

    protected static String textoDe(Dialog d, int id) { return texto(d.findViewById(id)); }

    protected static boolean visible(View v) { return v.getVisibility() == View.VISIBLE; }

    /** Position of the row of a list whose view id shows that text, or -1. */
    protected static int posicion(RecyclerView rv, int id, String texto) {
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texto.equals(texto(rv.getChildAt(i).findViewById(id)))) return rv.getChildAdapterPosition(rv.getChildAt(i));
        return -1;
    }

    /** The row of a list whose view id shows that text (waits for it). */
    protected static View filaCon(RecyclerView rv, int id, String texto) {
        esperar("fila " + texto, () -> posicion(rv, id, texto) >= 0);
        return rv.getLayoutManager().findViewByPosition(posicion(rv, id, texto));
    }

    /** The cashier's reference for the payment method selected. */
    protected void referencia(String texto) {
        tocar(R.id.btnReferencia);
        Dialog d = dialogo(R.id.edtDato);
        escribir(d.findViewById(R.id.edtDato), texto);
        tocar(d.findViewById(R.id.btnAceptar));
    }

    /** Bytes the app writes to the Bluetooth printer's socket from now on, gathered as they arrive. */
    protected static java.io.ByteArrayOutputStream impresora() throws Exception {
        estatico(com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT.class, "mmSocket", null);
        java.io.ByteArrayOutputStream recibido = new java.io.ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            try {
                Object s;
                while ((s = estatico(com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT.class, "mmSocket")) == null) Thread.sleep(1);
                java.io.InputStream in = org.robolectric.Shadows.shadowOf((android.bluetooth.BluetoothSocket) s).getOutputStreamSink();
                for (int c; (c = in.read()) >= 0; ) synchronized (recibido) { recibido.write(c); }
            } catch (Exception ignored) { // the app closed the printer
            }
        });
        t.setDaemon(true);
        t.start();
        return recibido;
    }

    /** A long press on a row of a list. */
    protected static void mantener(RecyclerView rv, int posicion) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View fila = rv.getLayoutManager().findViewByPosition(posicion);
        float x = fila.getX() + fila.getWidth() / 2f, y = fila.getY() + fila.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
