package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

/** Jobs A8–A12: the tables screen: zones and status, temporary tables, status, joining, the diner QR. */
public class MesasTest extends PruebaMesas {
    static final int LIBRE = Color.parseColor("#A6A6A6"), OCUPADA = Color.parseColor("#FECD3C"), ESPERA = Color.parseColor("#E72E31"),
            POR_COBRAR = Color.parseColor("#00BB5B"), RESERVADA = Color.parseColor("#82439B");

    @Test
    public void a8_zonasMesasRecargaYAvisos() throws Exception {
        aLasMesas("1111");
        assertEquals("Salón", texto(vista(R.id.tlbTituloZonas)));
        assertEquals(3, ((RecyclerView) vista(R.id.rvZonas)).getAdapter().getItemCount());
        assertEquals(4, rvMesas().getAdapter().getItemCount());
        tocarZona(1);
        assertEquals("Terraza", texto(vista(R.id.tlbTituloZonas)));
        assertEquals(2, rvMesas().getAdapter().getItemCount());
        assertEquals(LIBRE, color("T1"));

        // another waiter puts T1 on hold: the server tells every device and this one reloads
        otro("2222", "comandero/setStatusMesa?&mesId=5&status=3&grupo=-1&token=otro");
        esperar("T1 en espera", () -> color("T1") == ESPERA);

        // an account opened on T2 (area B's), announced by COMANDA; then charged, announced by COBRO
        editar("gruposMesas", "[{\"grmId\":101,\"vndId\":2,\"mesas\":[6],\"temporal\":false,\"status\":1,\"moneda\":-1,\"precio\":1,\"abierta\":"
                + (System.currentTimeMillis() - 65 * 60000) + "}]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        servidor("push", "COMANDA", "{\"grmId\":101,\"zmeId\":2,\"auth\":\"\",\"status\":1}");
        esperar("T2 ocupada", () -> color("T2") == OCUPADA);
        assertEquals("01:05", texto(tarjeta("T2").findViewById(R.id.tvTipoMesa)));
        editar("gruposMesas.0.status", "4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        servidor("push", "COBRO", "{\"grmId\":101,\"zmeId\":2,\"auth\":\"\",\"status\":4}");
        esperar("T2 por cobrar", () -> color("T2") == POR_COBRAR);

    }
    @Test
    public void a9_mesaTemporalCrearYQuitar() throws Exception {
        aLasMesas("1111");
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "barra");
        aceptar();
        esperar("mesa temporal", () -> tarjeta("barra") != null);
        assertEquals("T", texto(tarjeta("barra").findViewById(R.id.tvNumSillas)));
        JsonObject g = estado().getAsJsonArray("gruposMesas").get(0).getAsJsonObject();
        assertEquals("barra", g.get("nombre").getAsString());
        assertEquals(1, g.get("zmeId").getAsInt());
        assertEquals(1, g.get("vndId").getAsInt());

        // a name already in the zone is refused: a table's here, another device's temporary one by the server
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "4");
        aceptar();
        assertEquals("Ya existe una mesa con el nombre 4", advertencia());
        aceptar();
        otro("2222", "comandero/createMesaTemporal", "{\"token\":\"x\",\"nombre\":\"Patio\",\"vendedor\":2,\"zona\":1}");
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "PATIO");
        aceptar();
        esperar("rechazo", () -> "Ya existe una mesa con el nombre PATIO".equals(advertencia()));
        aceptar();

        // with an order it stays; without, it goes
        editar("gruposMesas.0.status", "1");
        quitar("barra");
        esperar("aviso", () -> "No puedes eliminar esta mesa por que tiene comanda.".equals(advertencia()));
        aceptar();
        editar("gruposMesas.0.status", "0");
        quitar("barra");
        esperar("mesa quitada", () -> tarjeta("barra") == null);
        assertEquals(1, estado().getAsJsonArray("gruposMesas").size());
    }

    /** Long press on a temporary card, "Eliminar mesa", Aceptar. */
    private void quitar(String mesa) {
        mantenerMesa(mesa);
        tocar(dialogo(R.id.btnEliminarM).findViewById(R.id.btnEliminarM));
        aceptar();
    }
}
