package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalralio.comandero.modulos.addPlatillos.DialogoSeleccionarPreparacion;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.mesas.GetImgMesa;
import com.jalralio.pushservices.pushservice.PushService;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs B1–B9: take an order at a table and send it to the kitchen. */
public class ComandaTest extends PruebaComanda {

    @Test
    public void b1_abrirComandaDeMesaConPromocionesYTiempo() {
        mesero("1111");
        zona("Billar");
        comandaEnMesa("B1");
        assertEquals("mesaTiempo", VG.getListBaseComanda().get(0).getTipoPlatillo());
        assertEquals("1", texto(vista(R.id.tvContPlatillos)));
        assertEquals(1, VG.getIdMoneda());
        assertEquals(1, VG.getNumPrecio());
        RecyclerView favoritos = tab(0);
        assertEquals(View.VISIBLE, tarjeta(favoritos, "Refresco de cola").findViewById(R.id.ivPromo).getVisibility());
        assertEquals("35.00", texto(tarjeta(favoritos, "Refresco de cola").findViewById(R.id.tvPrecioPlatillo)));
        assertEquals(View.GONE, tarjeta(favoritos, "Café americano").findViewById(R.id.ivPromo).getVisibility());
        RecyclerView alimentos = tab(1);
        assertEquals(View.VISIBLE, tarjeta(alimentos, "POSTRES").findViewById(R.id.ivPromo).getVisibility());
        assertEquals(View.GONE, tarjeta(alimentos, "ENTRADAS").findViewById(R.id.ivPromo).getVisibility());
        assertNull(VG.getListDetallesPromos().get(4));
        assertNotNull(VG.getListDetallesPromos().get(3));
    }

    @Test
    public void b3_agregarPlatilloYPreparacionRequerida() {
        mesero("1111");
        comandaEnMesa("3");
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnBack);
        platillo(1, "Platos fuertes", "Arrachera");
        DialogoSeleccionarPreparacion prep = dialogo(DialogoSeleccionarPreparacion.class);
        tocar(prep.getDialog().findViewById(R.id.btnAceptar));
        assertEquals("Aún no seleccionas una preparación", aviso());
        tocar(prep.getDialog().findViewById(R.id.btnCerrar));
        assertEquals(-1, ((com.jalralio.comandero.Base.BasePlatillo) VG.getListBaseComanda().get(1)).getMyPreparacion());
        tocar(R.id.btnFinalizar);
        tocar(R.id.btnConfirmar);
        assertEquals("Por favor asigna la preparación a los platillos que la requieran.", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        aceptar(dialogo(R.id.tvInfo));

        tocar(R.id.btnCancelar);
        tocar(dialogo(R.id.btnSalir).findViewById(R.id.btnSalir));
        esperarPantalla(FragmentZonasMesas.class);
        comandaEnMesa("3");
        platillo(1, "Platos fuertes", "Arrachera");
        prep = dialogo(DialogoSeleccionarPreparacion.class);
        tocar((View) conTexto(prep.getDialog().findViewById(R.id.rvPreparaciones), "Medio").getParent());
        tocar(prep.getDialog().findViewById(R.id.btnAceptar));
        assertEquals(2, ((com.jalralio.comandero.Base.BasePlatillo) VG.getListBaseComanda().get(0)).getMyPreparacion());
        tocar(R.id.btnFinalizar);
        assertEquals("Arrachera", texto(vista(R.id.tvNomPlatilloRC)));
        assertEquals("220.00", texto(fija(R.id.tvPrecio)));
    }

    @Test
    public void b9_enviarComandaALaMesa() {
        List<String> avisos = new CopyOnWriteArrayList<>();
        PushService.debug = n -> avisos.add(n.getKey() + "=" + n.getData());
        mesero("1111");
        comandaEnMesa("2");
        platillo(1, "Entradas", "Guacamole");
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(R.id.btnConfirmar);
        esperar("respuesta", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("Comanda enviada con éxito.", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        assertTrue(VG.getListBaseComanda().isEmpty());
        JsonObject cuenta = cuentaDeMesa(2);
        JsonArray lineas = cuenta.getAsJsonArray("lineas");
        assertEquals(2, lineas.size());
        assertEquals(10, lineas.get(1).getAsJsonObject().get("artId").getAsInt());
        assertEquals(1, cuenta.get("vndId").getAsInt());
        esperar("aviso COMANDA", () -> avisos.contains("COMANDA={\"grmId\":" + cuenta.get("grmId") + ",\"zmeId\":1,\"auth\":\"\",\"status\":1}"));
        aceptar(dialogo(R.id.tvInfo));
        esperarPantalla(FragmentZonasMesas.class);
        RecyclerView mesas = vista(R.id.rvMesas);
        esperar("mesa ocupada", () -> fila(mesas, R.id.tvNombreMesa, "2") >= 0
                && color(mesas, "2") == Color.parseColor("#FECD3C"));

        comandaEnMesa("2");
        platillo(2, "Cafés", "Café americano");
        tocar(R.id.btnFinalizar);
        tocar(R.id.btnConfirmar);
        esperar("segunda comanda", () -> cuentaDeMesa(2).getAsJsonArray("comandas").size() == 2);
        JsonObject despues = cuentaDeMesa(2);
        assertEquals(cuenta.get("grmId"), despues.get("grmId"));
        assertEquals(22, despues.getAsJsonArray("lineas").get(2).getAsJsonObject().get("artId").getAsInt());
    }

    private static View tarjeta(RecyclerView lista, String nombre) {
        return lista.getLayoutManager().findViewByPosition(fila(lista, R.id.tvNombrePlatillo, nombre));
    }

    private static int color(RecyclerView mesas, String nombre) {
        View card = mesas.getLayoutManager().findViewByPosition(fila(mesas, R.id.tvNombreMesa, nombre));
        return ((GetImgMesa) ((ViewGroup) card.findViewById(R.id.ivMesa)).getChildAt(0)).getColorMesa();
    }
}
