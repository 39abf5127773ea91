/*
 * Runs the tables screen under Robolectric, using the helpers inherited from PruebaMesas. Each
 * test signs in as "1111" with aLasMesas and works the UI through taps, long presses and dialog
 * buttons. Changes from a second user, "2222", are made with otro, ordenar and servidor. The UI
 * then catches up asynchronously, so each test polls with esperar until a card's colour or a
 * dialog text matches. It then checks the stored data with estado(), and editar() changes that
 * data by a dotted path before a reload. The cards are found by their visible name with tarjeta,
 * and color reads a card's status colour.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.jalralio.comandero.modulos.menu.FragmentContentMenu;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The tables screen: zones and status, temporary tables, status, joining, the diner QR. */
public class MesasTest extends PruebaMesas {
    static final int LIBRE = Color.parseColor("#A6A6A6"), OCUPADA = Color.parseColor("#FECD3C"), ESPERA = Color.parseColor("#E72E31"),
            POR_COBRAR = Color.parseColor("#00BB5B"), RESERVADA = Color.parseColor("#82439B");

    @Test
    public void zonasMesasRecargaYAvisos() throws Exception {
        aLasMesas("1111");
        assertEquals("Salón", texto(vista(R.id.tlbTituloZonas)));
        // The first zone opens by default; it has three zones and four tables.
        assertEquals(3, ((RecyclerView) vista(R.id.rvZonas)).getAdapter().getItemCount());
        assertEquals(4, rvMesas().getAdapter().getItemCount());
        tocarZona(1);
        assertEquals("Terraza", texto(vista(R.id.tlbTituloZonas)));
        assertEquals(2, rvMesas().getAdapter().getItemCount());
        assertEquals(LIBRE, color("T1"));

        // another waiter puts T1 on hold: the server tells every device and this one reloads
        otro("2222", "comandero/setStatusMesa?&mesId=5&status=3&grupo=-1&token=otro");
        // esperar polls because the change reaches this device only after the other user's call
        // and a reload.
        esperar("T1 en espera", () -> color("T1") == ESPERA);

        // Luis's order on T2 (area B's route announces it with COMANDA), then his account closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ordenar("2222", "\"mesId\":6", 1);
        esperar("T2 ocupada", () -> color("T2") == OCUPADA);
        // An occupied card shows a time in tvTipoMesa, here 00:00 right after the order.
        assertEquals("00:00", texto(tarjeta("T2").findViewById(R.id.tvTipoMesa)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The grmId comes from the first group in the stored data, which is the account opened by
        // the order just placed.
        otro("2222", "comandero/cerrarCuenta?&grmId=" + estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject().get("grmId") + "&imprimir=false");
        esperar("T2 por cobrar", () -> color("T2") == POR_COBRAR);
        // charged at the cash desk (area C's): the table is free again, announced with COBRO
        String t2 = estado().getAsJsonArray("zonas").get(1).getAsJsonObject().getAsJsonArray("mesas").get(1).toString();
        editar("gruposMesas", "[]");
        // Removes the numeric group, currency, price, timestamp and closed fields, and sets status
        // 4 to 0. For example, ,"precio":120 is dropped and "status":4 becomes "status":0, which
        // leaves a free T2.
        editar("zonas.1.mesas.1", t2.replaceAll(",\"(grupoMesa|moneda|precio|timestamp|cerrada)\":[0-9]+", "").replace("\"status\":4", "\"status\":0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        servidor("push", "COBRO", "{\"grmId\":1,\"zmeId\":2,\"auth\":\"\",\"status\":0}");
        esperar("T2 por cobrar", () -> color("T2") == POR_COBRAR);

    }
    @Test
    public void mesaTemporalCrearYQuitar() throws Exception {
        // The new temporary table belongs to zone 1 and seller 1, the signed-in user, as the
        // checks on g below confirm.
        aLasMesas("1111");
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "barra");
        aceptar();
        esperar("mesa temporal", () -> tarjeta("barra") != null);
        // A temporary card shows "T" where a normal card shows its number of chairs.
        assertEquals("T", texto(tarjeta("barra").findViewById(R.id.tvNumSillas)));
        JsonObject g = estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject();
        assertEquals("barra", g.get("nombre").getAsString());
        assertEquals(1, g.get("zmeId").getAsInt());
        assertEquals(1, g.get("vndId").getAsInt());

        // a name already in the zone is refused: a table's here, another device's temporary one by the server
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "4");
        aceptar();
        // The clash with the existing table "4" is caught on the device at once, so no wait is
        // needed.
        assertEquals("Ya existe una mesa con el nombre 4", advertencia());
        aceptar();
        // A temporary table made by another device is unknown to this screen until the server
        // refuses the name. The check ignores case, as "PATIO" against "Patio" shows.
        otro("2222", "comandero/createMesaTemporal", "{\"token\":\"x\",\"nombre\":\"Patio\",\"vendedor\":2,\"zona\":1}");
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "PATIO");
        aceptar();
        esperar("rechazo", () -> "Ya existe una mesa con el nombre PATIO".equals(advertencia()));
        aceptar();

        quitar("barra");
        esperar("mesa quitada", () -> tarjeta("barra") == null);
        // Only the group opened by the earlier order on T2 is left, so the count is 1.
        assertEquals(1, estado().getAsJsonArray("gruposMesas").size()); // Luis's

        // with an order it stays
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "caja");
        aceptar();
        esperar("mesa temporal", () -> tarjeta("caja") != null);
        // Index 1 is the "caja" group, after the existing one at index 0. Ordering on it gives it
        // a comanda, which blocks its removal.
        ordenar("1111", "\"grmId\":" + estado().getAsJsonArray("gruposMesas").get(1).getAsJsonObject().get("grmId"), 1);
        quitar("caja");
        esperar("aviso", () -> "No puedes eliminar esta mesa por que tiene comanda.".equals(advertencia()));
        aceptar();
        // Both groups are still stored after the refusal.
        assertEquals(2, estado().getAsJsonArray("gruposMesas").size());
    }

    @Test
    @Config(qualifiers = "land")
    public void enEsperaLibreYMesaReservada() {
        aLasMesas("1111");
        tocarMesa("1");
        tocar(R.id.btnEsperaM);
        assertEquals("¿Deseas cambiar el status a En Espera?", advertencia());
        aceptar();
        esperar("mesa 1 en espera", () -> color("1") == ESPERA);
        // Status 3 in the stored data is the on-hold value the colour reflects.
        assertEquals(3, estado().getAsJsonArray("zonas").get(0).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject().get("status").getAsInt());
        tocar(R.id.btnEsperaM); // it stays selected
        // A second tap on the same status, with the table still selected, is refused instead of
        // resent.
        assertEquals("No puedes editar el estado de esta mesa.", advertencia());
        aceptar();
        tocar(R.id.btnLiberarM);
        aceptar();
        esperar("mesa 1 libre", () -> color("1") == LIBRE);

        // today's reservation of table 3 shows after a reload; a second tap offers to use it
        editar("reservaciones.0.fechaRes", String.valueOf(System.currentTimeMillis() + 3600000));
        tocar(R.id.btnRecargar);
        esperar("mesa 3 reservada", () -> color("3") == RESERVADA);
        tocarMesa("3");
        // The first tap only selects the reserved table; the second offers to use the reservation.
        tocarMesa("3");
        esperar("reservación", () -> advertencia() != null && advertencia().startsWith("¿Deseas utilizar"));
        assertEquals("¿Deseas utilizar esta mesa con reservación de Jorge Hernández?", advertencia());
        aceptar();
        esperarPantalla(FragmentContentMenu.class);
        // Using the reservation changes its status to 2 and makes table 3 the current table for
        // the menu.
        assertEquals(2, estado().getAsJsonArray("reservaciones").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals("3", VariablesGlobales.getInstance().getMyMesas().getMesId());
    }

    @Test
    public void juntarYSepararMesas() throws Exception {
        // The order on table 4 is made in currency 2 and the one on table 3 in currency 1, so
        // those two cannot be joined.
        ordenar("1111", "\"mesId\":4", 2); // an account in dollars
        ordenar("1111", "\"mesId\":3", 1); // one in pesos
        aLasMesas("1111");
        mantenerMesa("1");
        tocar(dialogo(R.id.btnJunatarM).findViewById(R.id.btnJunatarM));
        aceptar();
        // The join dialog lists four cards, the tables offered besides the one long-pressed.
        esperar("mesas para juntar", () -> dialogo(R.id.tvCantidad) != null && mesasDialogo().getChildCount() == 4);
        tocarMesa(mesasDialogo(), "2");
        tocarMesa(mesasDialogo(), "4");
        tocarMesa(mesasDialogo(), "3");
        // The tap on 3 is refused for its currency, so the selection stays 1, 2 and 4, counted as
        // three.
        assertEquals("No se permiten juntar mesas con monedas diferentes", aviso());
        assertEquals("3 mesas seleccionadas.", texto(dialogo(R.id.tvCantidad).findViewById(R.id.tvCantidad)));
        tocar(dialogo(R.id.tvCantidad).findViewById(R.id.btnAceptar));
        esperar("mesas juntas", () -> tarjeta("1,2,4") != null);
        // The joined card is named after its tables in ascending order and shows their combined
        // chairs, 14.
        assertEquals("14", texto(tarjeta("1,2,4").findViewById(R.id.tvNumSillas)));
        assertEquals(OCUPADA, color("1,2,4"));
        // The stored group lists table 4 first, then 1 and 2, so the card name and the stored
        // order differ.
        assertEquals("[4,1,2]", mesasDelGrupo(0));
        // The count of 2 is the joined group plus table 3's separate account.
        assertEquals(2, estado().getAsJsonArray("gruposMesas").size());

        mantenerMesa("1,2,4");
        tocar(dialogo(R.id.btnSepararM).findViewById(R.id.btnSepararM));
        aceptar();
        // The separate dialog lists the three tables of the group.
        esperar("mesas del grupo", () -> dialogo(R.id.tvCantidad) != null && mesasDialogo().getChildCount() == 3);
        tocarMesa(mesasDialogo(), "1");
        tocarMesa(mesasDialogo(), "2");
        tocarMesa(mesasDialogo(), "4"); // one must stay
        assertEquals("2 mesas seleccionadas.", texto(dialogo(R.id.tvCantidad).findViewById(R.id.tvCantidad)));
        tocar(dialogo(R.id.tvCantidad).findViewById(R.id.btnAceptar));
        // Table 1 leaves the group and becomes free, while 4 keeps the account and stays occupied.
        esperar("mesas separadas", () -> tarjeta("2") != null && tarjeta("1") != null && color("1") == LIBRE && color("4") == OCUPADA);
        assertEquals("[4]", mesasDelGrupo(0));
    }

    @Test
    public void qrDelComensal() {
        aLasMesas("1111");
        opcionQR("1");
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "Ana Pérez");
        aceptar();
        verQR();
        // ivAuth on the card shows that a diner has been authorised on the table.
        assertEquals(View.VISIBLE, tarjeta("1").findViewById(R.id.ivAuth).getVisibility());
        JsonObject mesa = estado().getAsJsonArray("zonas").get(0).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject();
        assertEquals("Ana Pérez", mesa.get("comensal").getAsString());
        // The code is kept so the second viewing can be checked to reuse it instead of creating a
        // new one.
        String codigo = mesa.get("qr").getAsString();

        opcionQR("1"); // the table has a diner now: see its code again, then release the diner
        tocar(dialogo(R.id.btnConsular).findViewById(R.id.btnConsular));
        aceptar();
        verQR();
        assertEquals(codigo, estado().getAsJsonArray("zonas").get(0).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject().get("qr").getAsString());
        opcionQR("1");
        tocar(dialogo(R.id.btnEliminar).findViewById(R.id.btnEliminar));
        aceptar();
        esperar("comensal liberado", () -> "Mesa liberada correctamente.".equals(advertencia()));
        aceptar();
        // Releasing the diner hides the auth icon and stores auth as false.
        assertEquals(View.GONE, tarjeta("1").findViewById(R.id.ivAuth).getVisibility());
        assertEquals(false, estado().getAsJsonArray("zonas").get(0).getAsJsonObject().getAsJsonArray("mesas").get(0).getAsJsonObject().get("auth").getAsBoolean());
    }

    /** Long press on a card, "QR", Aceptar, once the push reloads are over (a reload clears the selected card). */
    private void opcionQR(String mesa) {
        // Waits first, because a push reload during the long press would drop the selected card
        // and the option dialog would not open.
        calma();
        mantenerMesa(mesa);
        tocar(dialogo(R.id.btnConsultarQR).findViewById(R.id.btnConsultarQR));
        aceptar();
    }

    /** Waits for the QR image from the server, then closes it. */
    private static void verQR() {
        // Picasso hands its results over in batches a 200 ms tick apart (on the clock the looper keeps)
        esperar("imagen del QR", () -> {
            // Each poll advances the looper clock by 200 ms, so the image's next batch can be
            // delivered. The wait ends when the progress indicator goes away.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !MetodosGenerales.getProgress();
        });
        ImageView qr = dialogo(R.id.ivQR).findViewById(R.id.ivQR);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        // The QR bitmap is 255 pixels wide, which proves the server's image replaced any
        // placeholder.
        assertEquals(255, qr.getDrawable().getIntrinsicWidth());
        tocar(dialogo(R.id.ivQR).findViewById(R.id.btnAceptar));
    }

    private static RecyclerView mesasDialogo() { return dialogo(R.id.tvCantidad).findViewById(R.id.rvMesas); }

    /** The tables of the group at this index of the server's list. */
    private static String mesasDelGrupo(int i) { return estado().getAsJsonArray("gruposMesas").get(i).getAsJsonObject().get("mesas").toString(); }

    /** Long press on a temporary card (again if a reload took the press), "Eliminar mesa", Aceptar. */
    private void quitar(String mesa) {
        // The long press is repeated inside the wait, because a reload can remove the card or the
        // dialog between tries. It stops once the option dialog with btnEliminarM is showing.
        esperar("opciones de " + mesa, () -> {
            if (tarjeta(mesa) != null) mantenerMesa(mesa);
            return dialogo(R.id.btnEliminarM) != null;
        });
        tocar(dialogo(R.id.btnEliminarM).findViewById(R.id.btnEliminarM));
        aceptar();
    }
}
