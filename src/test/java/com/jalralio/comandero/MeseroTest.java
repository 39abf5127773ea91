/*
 * Robolectric tests that drive the waiter app through its screens. They cover moving tables
 * between waiters with accept or reject, a group spanning two zones, the waiter's data screen and
 * drawer options, choosing a Bluetooth printer and the bytes it receives, and push notifications
 * filtered by recipient. Each test acts through taps and waits, then checks three things: the
 * server state through `estado()`, the app's `VariablesGlobales` and `MySharedPreferences`
 * singletons, and the visible views. The private helpers `otroMesero`, `responder` and
 * `opcionDelMenu` chain the navigation steps these checks need, and `dispositivo` builds fake
 * bonded devices.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalralio.comandero.clases.Notificaciones;
import com.jalralio.comandero.miniPrinterJalralio.CfgImpresorasBT;
import com.jalralio.comandero.modelo.ComandaEspera;
import com.jalralio.comandero.modelo.URLJalralio;
import com.jalralio.comandero.modulos.conexionLogin.FragmentLogin;
import com.jalralio.comandero.modulos.datosMesero.FragmentDatosMesero;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.notificaciones.FragmentNotificaciones;
import com.jalralio.comandero.modulos.transferenciaMesas.TransferirMesa;
import com.jalralio.comandero.tools.EncriptacionJALRALIO;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.tools.VariablesGlobales;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;

/** Transfers between waiters, the waiter's screen and drawer, the printer, notifications. */
public class MeseroTest extends PruebaMesas {

    /**
     * PIN 1111 orders at tables 1 and 2 and transfers both to the seller in row 1. PIN 2222 then
     * accepts one table and refuses the other. Finally PIN 3333 receives a two-table group through
     * direct server calls.
     */
    @Test
    public void transferirMesasYAceptarORechazar() throws Exception {
        ordenar("1111", "\"mesId\":1", 1);
        ordenar("1111", "\"mesId\":2", 1);
        aLasMesas("1111");
        opcionDelMenu("Transferir");
        esperarPantalla(TransferirMesa.class);
        // Exactly two cards, one for each table ordered above, before any is selected.
        esperar("mesas con cuenta", () -> rvMesas().getChildCount() == 2);
        tocarMesa("1");
        tocarMesa("2");
        tocar(R.id.txtTransferir);
        // The child count check ensures row 1 is laid out before `getChildAt(1)` is read on the
        // next line.
        esperar("meseros", () -> dialogo(R.id.rvVendedores) != null && vendedores().getChildCount() > 1
                && vendedores().getAdapter().getItemCount() == 6); // every seller of the data file, the driver and the cashier too
        assertEquals("Luis Pérez", texto(vendedores().getChildAt(1).findViewById(R.id.txtNombre)));
        tocarFila(vendedores(), 1);
        esperar("transferidas", () -> texto(dialogo(R.id.progress).findViewById(R.id.tvCantidad)).startsWith("Mesas transferidas"));
        aceptar();
        // With both tables sent, the transfer screen has none left to offer.
        esperar("sin mesas por transferir", () -> vista(R.id.tvSinMesas).getVisibility() == View.VISIBLE);
        // Each table makes its own pending transfer, both from seller 1 to seller 2.
        assertEquals(2, estado().getAsJsonArray("transferencias").size());
        JsonObject t = estado().getAsJsonArray("transferencias").get(0).getAsJsonObject();
        assertEquals(1, t.get("vendedorOrigen").getAsInt());
        assertEquals(2, t.get("vendedorDestino").getAsInt());

        // Luis sees both on his tables screen: he takes table 1 and turns table 2 down
        calma();
        // Returns to the waiter data screen, where `otroMesero` expects to start.
        tocar(R.id.btnBack);
        otroMesero("2222");
        esperar("mesas transferidas", () -> tarjeta("1") != null && tarjeta("2") != null);
        assertEquals(View.VISIBLE, tarjeta("1").findViewById(R.id.ivTransferencia).getVisibility());
        responder("1", R.id.btnAceptar);
        responder("2", R.id.btnRechazar);
        // Worked result: group 0 (table 1, accepted) now has `vndId` 2, and group 1 (table 2,
        // refused) is back with seller 1. No transfer stays pending.
        assertEquals(0, estado().getAsJsonArray("transferencias").size());
        assertEquals(2, estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject().get("vndId").getAsInt());
        assertEquals(1, estado().getAsJsonArray("gruposMesas").get(1).getAsJsonObject().get("vndId").getAsInt());
        // The transfer icon hides once the table belongs to the logged-in waiter.
        esperar("mesa 1 suya", () -> tarjeta("1") != null && tarjeta("1").findViewById(R.id.ivTransferencia).getVisibility() == View.GONE);

        // Marta, with an order saved unsent for table T1, gets Luis's group of tables 3 and 4
        calma();
        tocar(R.id.btnDatosMesero);
        otroMesero("3333");
        // Puts an unsent order in the global waiting list before the group arrives, so the
        // incoming transfer is handled with that list not empty.
        VariablesGlobales.getInstance().getListComandaEspera().add(new ComandaEspera("5", "", 1, 1, new ArrayList<>(), null));
        ordenar("2222", "\"mesId\":3", 1);
        JsonArray grupos = estado().getAsJsonArray("gruposMesas");
        // The last group in server state is the one just opened for table 3.
        String grmId = grupos.get(grupos.size() - 1).getAsJsonObject().get("grmId").getAsString();
        String luis = sesion("2222");
        // Adds table 4 to that group without starting it, then sends the group to seller 3. The
        // server replies with the JSON string, quotes included.
        pedir("comandero/agregarMesasAGrupo?&mesas=3,4&grmId=" + grmId + "&vndId=2&iniciar=false", luis, null);
        assertEquals("\"SUCCESSFUL\"", pedir("comandero/transferMesa?&grmId=" + grmId + "&vndId=3", luis, null));
        // The group shows as a single card keyed by both table names.
        esperar("grupo transferido", () -> tarjeta("3,4") != null);
        assertEquals(View.VISIBLE, tarjeta("3,4").findViewById(R.id.ivTransferencia).getVisibility());
    }

    /**
     * Table 1 and table 5 form one group, so the same card appears both in the first zone and in
     * the terrace. The card is selected in each zone and then sent once, and the test checks the
     * exact completion message.
     */
    @Test
    public void grupoDeDosZonasSeTransfiereUnaVez() throws Exception {
        ordenar("1111", "\"mesId\":1", 1);
        String grmId = estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject().get("grmId").getAsString();
        // Another device extends the group to tables 1 and 5.
        otro("1111", "comandero/agregarMesasAGrupo?&mesas=1,5&grmId=" + grmId + "&vndId=1&iniciar=false");
        aLasMesas("1111");
        opcionDelMenu("Transferir");
        esperarPantalla(TransferirMesa.class);
        esperar("grupo en el salón", () -> tarjeta("1,T1") != null);
        tocarMesa("1,T1");
        // Zone index 1 is the terrace where the same group card shows again.
        tocarZona(1);
        esperar("grupo en la terraza", () -> tarjeta("1,T1") != null);
        tocarMesa("1,T1");
        tocar(R.id.txtTransferir);
        esperar("meseros", () -> dialogo(R.id.rvVendedores) != null && vendedores().getChildCount() > 1);
        tocarFila(vendedores(), 1);
        esperar("transferida", () -> texto(dialogo(R.id.progress).findViewById(R.id.tvCantidad)).startsWith("Mesas transferidas"));
        assertEquals("Mesas transferidas, el destinatario tiene que aceptar la transferencia de mesas", texto(dialogo(R.id.progress).findViewById(R.id.tvCantidad)));
    }

    /** From the waiter's data screen, logs out and logs in with another PIN, to the tables screen. */
    private void otroMesero(String pin) {
        // The logout button is on the data screen, so the caller must be there first.
        esperarPantalla(FragmentDatosMesero.class);
        tocar(R.id.btnSalir);
        esperarPantalla(FragmentLogin.class);
        entrar(pin);
        esperarPantalla(FragmentZonasMesas.class);
    }

    /**
     * With two tacos at 95 on one table, the data screen shows 1 table, 6 free and 2 × 95 = 190.
     */
    @Test
    public void datosDelMeseroYOpciones() throws Exception {
        ordenar("1111", "\"mesId\":1", 1); // two tacos at $95
        aLasMesas("1111");
        // The seat count is visible by default, before the option below turns it off.
        assertEquals(View.VISIBLE, tarjeta("2").findViewById(R.id.tvNumSillas).getVisibility());
        tocar(R.id.btnDatosMesero);
        esperarPantalla(FragmentDatosMesero.class);
        esperar("datos del mesero", () -> "Ana López".equals(texto(vista(R.id.tvNombreCliente))));
        assertEquals("1", texto(vista(R.id.tvMesas)));
        assertEquals("6", texto(vista(R.id.tvLibres)));
        assertEquals("$ 190.00", texto(vista(R.id.tvCantidad)));

        // Each choice of this option toggles it. Turning it on loads the dish groups, with the
        // most ordered first. Turning it off clears the singleton's groups to null.
        opcionDelMenu("Ver grupo de platillos");
        esperar("grupos de platillos", () -> MySharedPreferences.getInstance().isVerGrupoPlatillo());
        assertEquals("Lo más pedido", VariablesGlobales.getInstance().getGruposPlatillos().getGrupoPlatillos().get(0).getNombre());
        opcionDelMenu("Ver grupo de platillos");
        assertFalse(MySharedPreferences.getInstance().isVerGrupoPlatillo());
        assertNull(VariablesGlobales.getInstance().getGruposPlatillos());

        opcionDelMenu("Compartir liga Conexión");
        // The share option starts a chooser whose `EXTRA_INTENT` carries the link as plain text.
        Intent envio = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String liga = envio.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(liga.startsWith("https://link.example?c="));
        // Takes everything after the first '=', URL-decodes it, then decrypts it into the JSON of
        // the connection data.
        String token = EncriptacionJALRALIO.decrypt(URLDecoder.decode(liga.substring(liga.indexOf('=') + 1), StandardCharsets.UTF_8));
        assertEquals(IP, new Gson().fromJson(token, URLJalralio.class).getLocalIp());

        opcionDelMenu("Ver número de sillas"); // off: the cards lose their seat count
        assertFalse(MySharedPreferences.getInstance().isVerNumSillas());
        // Opens the drawer and leaves with back, so the tables screen is rebuilt with the option
        // off.
        tocar(R.id.btnDrawer);
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        esperar("mesas", () -> tarjeta("2") != null);
        assertEquals(View.GONE, tarjeta("2").findViewById(R.id.tvNumSillas).getVisibility());
    }

    /**
     * Permission is granted and the adapter disabled so that the activation button path runs. Two
     * bonded devices are offered, and only one passes the printer filter.
     */
    @Test
    public void impresoraBluetooth() throws Exception {
        aLasMesas("1111");
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        bt.disable();
        shadowOf(bt).setBondedDevices(Set.of(dispositivo("PT-210", 0x0680), dispositivo("Audífonos", 0x0404)));
        opcionDelMenu("Selección de impresora");
        Dialog confi = dialogo(R.id.btnPrinterBT);
        tocar(confi.findViewById(R.id.btnPrinterBT));
        tocar(confi.findViewById(R.id.btnActivarBt));
        esperar("bluetooth activo", () -> confi.findViewById(R.id.llTipoImpresora).getVisibility() == View.VISIBLE);
        Spinner impresoras = confi.findViewById(R.id.spinnerImpresora);
        assertEquals(1, impresoras.getCount()); // the headphones are no printer
        ((Spinner) confi.findViewById(R.id.spinner)).setSelection(1);
        tocar(confi.findViewById(R.id.btn80));
        tocar(confi.findViewById(R.id.btnAceptar));
        MySharedPreferences pref = MySharedPreferences.getInstance();
        // A Bluetooth printer replaces printing by the server.
        assertFalse(pref.isPrinterServer());
        assertEquals("PT-210", pref.getNombrePrinter());
        assertEquals(1, pref.getMarcaPrinter());
        assertEquals(80, pref.getMmTicket());

        // what the later screens print goes to that printer: open, the bytes, reset
        CfgImpresorasBT.conexion(app);
        // `conexion` opens the socket held in the static `mmSocket` field, and `imprimir` then
        // writes to it.
        assertTrue(CfgImpresorasBT.imprimir("CUENTA".getBytes(StandardCharsets.US_ASCII), 1));
        InputStream enviado = shadowOf((BluetoothSocket) estatico(CfgImpresorasBT.class, "mmSocket")).getOutputStreamSink();
        // `available()` is read first so the array is sized to everything written to the socket.
        byte[] leido = new byte[enviado.available()];
        assertEquals(leido.length, enviado.read(leido));
        // Eleven bytes in all: a three-byte prefix, the five ASCII letters, then the two-byte
        // reset.
        assertArrayEquals(new byte[]{0x1B, 0x76, 0x10, 'C', 'U', 'E', 'N', 'T', 'A', 0x1B, 0x40}, leido);
    }

    /** A bonded Bluetooth device of a class (major and minor). */
    private static BluetoothDevice dispositivo(String nombre, int clase) {
        // The suffix gives distinct addresses: "PT-210" has 6 characters, giving 16, and
        // "Audífonos" has 9, giving 19.
        BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:" + (10 + nombre.length()));
        shadowOf(d).setName(nombre);
        // `BluetoothClass` is built through its int constructor by reflection.
        shadowOf(d).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter.from(int.class, clase)));
        return d;
    }

    /**
     * One message comes through a raw socket and three notices come as pushes from the server. The
     * notice for another waiter's table is dropped, so the counter and the system notifications
     * reach three.
     */
    @Test
    public void notificacionesPorPush() throws Exception {
        aLasMesas("1111");
        try (Socket caja = new Socket(IP, 6161)) { // another device of the restaurant sends a message through the hub
            String msj = "{\"vnd\":\"TODOS\",\"alias\":\"Marta\",\"txt\":\"Junta a las 6\",\"mesa\":\"\"}";
            // Two frames ended by ';' with fields split by '&': a token frame, then a message
            // frame. Base64 keeps the JSON body ASCII for the ISO-8859-1 write.
            caja.getOutputStream().write(("noreply&caja&TOKEN&caja&A&NULL;noreply&caja&MENSAJE&"
                    + Base64.getEncoder().encodeToString(msj.getBytes(StandardCharsets.UTF_8)) + "&A&NULL;").getBytes(StandardCharsets.ISO_8859_1));
            // The wait is inside the try so the socket stays open until the message lands.
            esperar("mensaje", () -> VariablesGlobales.getInstance().getNotificaciones().getLista().size() == 1);
        }
        servidor("push", "NOTIFICACION", "{\"mesa\":2,\"mesaStatus\":1,\"mesaForma\":1,\"mesero\":2,\"zonaId\":1,\"nombreMesa\":\"2\","
                + "\"nombreZona\":\"Salón\",\"titulo\":\"Pide la cuenta\",\"hora\":\"14:25\",\"grupo\":false}"); // Luis's table: not shown
        servidor("push", "NOTIFICACION", "{\"mesa\":1,\"mesaStatus\":1,\"mesaForma\":1,\"mesero\":1,\"zonaId\":1,\"nombreMesa\":\"1\","
                + "\"nombreZona\":\"Salón\",\"titulo\":\"Llama al mesero\",\"hora\":\"14:26\",\"grupo\":false}");
        esperar("aviso de mesa", () -> VariablesGlobales.getInstance().getNotificaciones().getLista().size() == 2);
        servidor("push", "NOTC", "1,Salón,4,1,1,14:30");
        esperar("contador", () -> "3".equals(texto(vista(R.id.tvContNoti))) && vista(R.id.tvContNoti).getVisibility() == View.VISIBLE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(nm).getAllNotifications().size());

        tocar(R.id.btnNoti);
        esperarPantalla(FragmentNotificaciones.class);
        RecyclerView lista = vista(R.id.rvNotificaciones);
        // Newest first: the NOTC notice at row 0, the table call at row 1, the message at row 2.
        assertEquals("MESA 4", texto(lista.getChildAt(0).findViewById(R.id.tvTituloNoti)));
        assertEquals("Comanda finalizada.", texto(lista.getChildAt(0).findViewById(R.id.tvMensajeNoti)));
        assertEquals("ZONA Salón", texto(lista.getChildAt(1).findViewById(R.id.tvZonaNoti)));
        assertEquals("Llama al mesero", texto(lista.getChildAt(1).findViewById(R.id.tvMensajeNoti)));
        assertEquals("De: Marta", texto(lista.getChildAt(2).findViewById(R.id.tvTituloNoti)));
        // Tapping the swipe area of row 0 removes that notice, so the table 1 row moves to the
        // top.
        tocar(lista.getChildAt(0).findViewById(R.id.llSwipe));
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals("MESA 1 ", texto(lista.getChildAt(0).findViewById(R.id.tvTituloNoti)));
        tocar(R.id.btnBack);
        esperarPantalla(FragmentZonasMesas.class);
        // Visiting the list hides the counter, but the two remaining notices stay in the global
        // list.
        assertEquals(View.GONE, vista(R.id.tvContNoti).getVisibility());
        assertEquals(2, VariablesGlobales.getInstance().getNotificaciones().getLista().size());
    }

    @Test
    public void avisosSegunAQuienVan() {
        // A captain sees other waiters' table alerts. Messages and NOTC notices carrying 2 are not
        // added, while those carrying 3 are, so the list ends at three.
        aLasMesas("3333"); // a captain: permiso general
        List<Notificaciones.ListaNoti> avisos = VariablesGlobales.getInstance().getNotificaciones().getLista();
        servidor("push", "NOTIFICACION", "{\"mesa\":5,\"mesaStatus\":4,\"mesaForma\":2,\"mesero\":2,\"zonaId\":2,\"nombreMesa\":\"T1\","
                + "\"nombreZona\":\"Terraza\",\"titulo\":\"Pide la cuenta\",\"hora\":\"14:25\",\"grupo\":false}");
        esperar("aviso de otro mesero", () -> avisos.size() == 1);
        // A table alert with `mesaStatus` 4 gets the paying icon.
        assertEquals(R.drawable.pagando_redonda, avisos.get(0).getImagen());
        servidor("push", "MENSAJE", "{\"vnd\":\"2\",\"alias\":\"Ana\",\"txt\":\"Para Luis\",\"mesa\":\"\"}");
        servidor("push", "NOTC", "2,Salón,2,1,1,14:31");
        servidor("push", "MENSAJE", "{\"vnd\":\"3\",\"alias\":\"Ana\",\"txt\":\"Para Marta\",\"mesa\":\"\"}");
        servidor("push", "NOTC", "3,Pedido a domicilio,Pedido 7,2,1,15:00");
        esperar("los suyos", () -> avisos.size() == 3);
        // The newest, the delivery NOTC, sits at index 0.
        assertEquals("Pedido 7", avisos.get(0).getTitulo());
        assertEquals("Pedido a domicilio", avisos.get(0).getNomZona());
        assertEquals("Para Marta", avisos.get(1).getMensaje());
        assertEquals("0", avisos.get(1).getIdMesa()); // a message: no zone nor hour on its row
        assertEquals(3, VariablesGlobales.getInstance().getNotificaciones().getNumNoti());
    }

    /** Taps a table transferred to this waiter and answers with the button. */
    private void responder(String mesa, int boton) {
        // Waits for the dialog naming the waiter who sent the table, taps the answer, and waits
        // for the dialog to close. It then waits for the server so a later `estado()` sees the
        // answer.
        calma();
        tocarMesa(mesa);
        esperar("quién la transfiere", () -> dialogo(R.id.tvNomMesero) != null && "Ana López".equals(texto(dialogo(R.id.tvNomMesero).findViewById(R.id.tvNomMesero))));
        tocar(dialogo(boton).findViewById(boton));
        esperar("respuesta", () -> dialogo(R.id.tvNomMesero) == null);
        esperarServidor();
    }

    /**
     * Looks up the sellers list inside its dialog; callers wait for that dialog first.
     */
    private static RecyclerView vendedores() { return dialogo(R.id.rvVendedores).findViewById(R.id.rvVendedores); }

    /** From the tables screen, the waiter's screen, its drawer, and the option with this name. */
    protected void opcionDelMenu(String nombre) {
        // Skips navigation when already on the data screen, so back-to-back calls only reopen the
        // drawer.
        if (!(pantalla() instanceof FragmentDatosMesero)) {
            tocar(R.id.btnDatosMesero);
            esperarPantalla(FragmentDatosMesero.class);
        }
        tocar(R.id.btnDrawer);
        RecyclerView opciones = vista(R.id.rvMenuOpc);
        // Only laid-out rows are searched, and the adapter position of the matching row is what
        // gets tapped. Without a match the call fails with the option's name.
        for (int i = 0; i < opciones.getChildCount(); i++)
            if (nombre.equals(texto(opciones.getChildAt(i).findViewById(R.id.tvNomOpc)))) {
                tocarFila(opciones, opciones.getChildAdapterPosition(opciones.getChildAt(i)));
                return;
            }
        throw new AssertionError("Sin la opción " + nombre);
    }
}
