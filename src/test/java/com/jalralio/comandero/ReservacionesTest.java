package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.reservaciones.FragmentContentReservasion;
import com.jalralio.comandero.modulos.reservaciones.ViewPagerReservaciones;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs C11–C16: reservations, the waiting list and the customers they name, from the tables screen. */
public class ReservacionesTest extends PruebaMesas {

    @Test
    public void c16_listaDeEsperaBuscarYAgregar() {
        aReservaciones();
        assertEquals("3", texto(fila("Familia Ruiz").findViewById(R.id.tvNumComensal)));
        assertEquals("Vigente", texto(fila("Familia Ruiz").findViewById(R.id.tvStatusRes)));
        buscar("RUIZ");
        esperar("búsqueda", () -> vista(R.id.btnCerrarB).getVisibility() == View.VISIBLE && clientes().equals(List.of("Familia Ruiz")));
        buscar("Méndez"); // a dated one: not on this list
        esperar("sin resultados", () -> "No se encontraron resultados.".equals(aviso()));

        tocar(R.id.btnNuevoEspera);
        Dialog alta = dialogo(R.id.btnAddEspera);
        escribir(alta.findViewById(R.id.edtNumComensal), "5");
        tocar(alta.findViewById(R.id.btnAddEspera));
        assertEquals("El nombre del cliente no puede estar en blanco.", aviso());
        escribir(alta.findViewById(R.id.edtNombre), "Pablo Torres");
        escribir(alta.findViewById(R.id.edtTelefono), "5553334455");
        tocar(alta.findViewById(R.id.btnAddEspera));
        esperar("en la lista", () -> clientes().equals(List.of("Familia Ruiz", "Pablo Torres")));
        JsonObject nueva = reservacion(4);
        assertEquals(1, nueva.get("tipo").getAsInt());
        assertEquals(5, nueva.get("comensales").getAsInt());
        assertEquals(1, nueva.get("cliId").getAsInt());
        assertEquals("5553334455", nueva.get("telefono").getAsString());
    }

    /** The tables screen of a captain (permiso hostess), its reservations button, the waiting list loaded. */
    private void aReservaciones() {
        aLasMesas("3333");
        tocar(R.id.btnReservar);
        esperarPantalla(FragmentContentReservasion.class);
        esperar("lista de espera", () -> !clientes().isEmpty());
    }

    private void buscar(String texto) {
        tocar(R.id.btnBuscar);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), texto);
        aceptar();
    }

    /** The list shown by the current tab of a pane: R.id.fragmentsUno (waiting list) or fragmentsDos (dated). */
    private RecyclerView lista(int panel) {
        try {
            ViewPager vp = vista(panel).findViewById(R.id.vpReservacion);
            java.lang.reflect.Field paginas = ViewPagerReservaciones.class.getDeclaredField("myListView");
            paginas.setAccessible(true);
            return ((List<View>) paginas.get(vp.getAdapter())).get(vp.getCurrentItem()).findViewById(R.id.rvPedidosVP);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<String> clientes() { return clientes(R.id.fragmentsUno); }

    private List<String> clientes(int panel) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = lista(panel);
        for (int i = 0; i < rv.getChildCount(); i++) l.add(texto(rv.getChildAt(i).findViewById(R.id.tvCliente)));
        return l;
    }

    private View fila(String cliente) { return fila(R.id.fragmentsUno, cliente); }

    private View fila(int panel, String cliente) {
        RecyclerView rv = lista(panel);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (cliente.equals(texto(rv.getChildAt(i).findViewById(R.id.tvCliente)))) return rv.getChildAt(i);
        return null;
    }

    private static JsonObject reservacion(int id) {
        for (var r : estado().getAsJsonArray("reservaciones")) if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        return null;
    }
}
