/*
 * Robolectric tests that take orders through the app's UI on a 360 × 800 dp screen. Each test logs
 * in with waiter code 1111, opens an order on a table, then taps tabs, dish cards and dialogs
 * through helpers from PruebaComanda. Each test then checks three things: the shared
 * VariablesGlobales state held in VG, the texts on screen and, after confirming, the account JSON
 * that cuentaDeMesa returns for the table number. Steps inside a test depend on one another, since
 * later assertions read lines, prices and dialogs built by earlier taps. The two private helpers
 * find a laid-out row by its text: one returns a dish card, the other returns a table's drawn
 * color.
 */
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
import com.jalralio.comandero.modulos.addCombos.AddCombos;
import com.jalralio.comandero.modulos.addPlatillos.AddPlatillo;
import com.jalralio.comandero.modulos.addPlatillos.DialogoSeleccionarPreparacion;
import com.jalralio.comandero.modulos.dialogoCambiarPrecio.DialogoCambiarPrecio;
import com.jalralio.comandero.modulos.dialogoComentario.FragmentComentario;
import com.jalralio.comandero.modulos.dialogoLista.DialogoLista;
import com.jalralio.comandero.modulos.dialogoPeso.DialogoGetPeso;
import com.jalralio.comandero.modulos.grupoPlatillo.SelectPlatillo;
import com.jalralio.comandero.tools.MySharedPreferences;
import com.jalralio.comandero.modulos.mesas.FragmentZonasMesas;
import com.jalralio.comandero.modulos.mesas.GetImgMesa;
import com.jalralio.pushservices.pushservice.PushService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Take an order at a table and send it to the kitchen (a phone of 360 × 800 dp). */
@Config(qualifiers = "w360dp-h800dp")
public class ComandaTest extends PruebaComanda {

    /**
     * Opening table B1 in zone Billar starts the order with one line of type mesaTiempo before any
     * dish is added, so the dish counter already reads 1.
     */
    @Test
    public void abrirComandaDeMesaConPromocionesYTiempo() {
        mesero("1111");
        zona("Billar");
        comandaEnMesa("B1");
        assertEquals("mesaTiempo", VG.getListBaseComanda().get(0).getTipoPlatillo());
        assertEquals("1", texto(vista(R.id.tvContPlatillos)));
        // A new order starts on currency 1 and price list 1; opcionesMonedaYPrecio changes both.
        assertEquals(1, VG.getIdMoneda());
        assertEquals(1, VG.getNumPrecio());
        RecyclerView favoritos = tab(0);
        // Promotion flags appear on dish cards and on category cards alike: the cola card shows
        // the icon and a price of 35.00, while café and the ENTRADAS category do not.
        assertEquals(View.VISIBLE, tarjeta(favoritos, "Refresco de cola").findViewById(R.id.ivPromo).getVisibility());
        assertEquals("35.00", texto(tarjeta(favoritos, "Refresco de cola").findViewById(R.id.tvPrecioPlatillo)));
        assertEquals(View.GONE, tarjeta(favoritos, "Café americano").findViewById(R.id.ivPromo).getVisibility());
        RecyclerView alimentos = tab(1);
        assertEquals(View.VISIBLE, tarjeta(alimentos, "POSTRES").findViewById(R.id.ivPromo).getVisibility());
        assertEquals(View.GONE, tarjeta(alimentos, "ENTRADAS").findViewById(R.id.ivPromo).getVisibility());
        // Index 3 of the promotion detail list is filled and index 4 is empty, so the list can
        // hold gaps.
        assertNull(VG.getListDetallesPromos().get(4));
        assertNotNull(VG.getListDetallesPromos().get(3));
    }

    @Test
    public void menuPorCategoriasGruposMasPedidosYBusqueda() {
        // iniciar runs before the preferences and the edited sales data are set, and mesero only
        // runs after them, so both are already in place when the menu is built.
        iniciar();
        MySharedPreferences.getInstance().setMasPedidos(true);
        MySharedPreferences.getInstance().setVerGrupoPlatillo(true);
        // One past sale sells article 54 three times and article 20 once; the test later expects
        // the most-ordered list for category 4 to be [54, 20].
        editar("ventas", "[{\"lineas\": [{\"artId\": 54, \"cantidad\": 3, \"status\": 0}, {\"artId\": 20, \"cantidad\": 1, \"status\": 0}]}]");
        mesero("1111");
        comandaEnMesa("1");
        // With most-ordered enabled, the favorites tab holds 3 cards, and the drinks tab shows 2
        // category cards until one is opened.
        assertEquals(3, tab(0).getAdapter().getItemCount());
        RecyclerView bebidas = tab(2);
        assertEquals(2, bebidas.getAdapter().getItemCount());
        tocarTexto(bebidas, R.id.tvNombrePlatillo, "REFRESCOS");
        // Opening REFRESCOS fills the list asynchronously, so the test polls until the 11 dish
        // cards are present.
        esperar("más pedidos", () -> bebidas.getAdapter().getItemCount() == 11);
        assertEquals(java.util.Arrays.asList(54, 20), VG.getListaMasPedidos().get(4));
        View segundo = bebidas.getLayoutManager().findViewByPosition(1), tercero = bebidas.getLayoutManager().findViewByPosition(2);
        assertEquals("Agua de jamaica", texto(segundo.findViewById(R.id.tvNombrePlatillo)));
        // Only the dish that appears in the sales data carries the most-ordered badge: the second
        // card has it and the third does not.
        assertEquals(View.VISIBLE, segundo.findViewById(R.id.ivMasPedidos).getVisibility());
        assertEquals(View.GONE, tercero.findViewById(R.id.ivMasPedidos).getVisibility());
        // Back returns the drinks tab from the dishes to its 2 categories.
        tocar(R.id.btnBack);
        assertEquals(2, bebidas.getAdapter().getItemCount());
        assertEquals("TIENDA", texto(tab(4).getLayoutManager().findViewByPosition(0).findViewById(R.id.tvNombrePlatillo)));
        assertEquals(7, tab(3).getAdapter().getItemCount());

        RecyclerView alimentos = tab(1);
        tocarTexto(alimentos, R.id.tvNombrePlatillo, "PLATOS FUERTES");
        // With group view enabled, the PLATOS FUERTES category shows a group list inside the
        // fragment at index 1 of the menu fragment list.
        View grupos = VG.getListFragmentMenu().get(1).getView().findViewById(R.id.rvGrupoPlatillos);
        assertEquals(View.VISIBLE, grupos.getVisibility());
        // The first group, "Lo más pedido", opens a SelectPlatillo dialog, and choosing
        // Hamburguesa there adds article 14 as the first order line.
        tocarFila((RecyclerView) grupos, 0);
        SelectPlatillo grupo = dialogo(SelectPlatillo.class);
        assertEquals("Lo más pedido", texto(grupo.getDialog().findViewById(R.id.tvNomGrupo)));
        tocarTexto(grupo.getDialog().findViewById(R.id.rvPlatillos), R.id.tvNombrePlatillo, "Hamburguesa");
        assertEquals(14, VG.getListBaseComanda().get(0).getIdArticulo());

        // The upper-case query without an accent still finds "Café americano", and the result
        // replaces the food tab's items with that single card.
        escribir(vista(R.id.edtBuscar), "CAFE");
        tocar(R.id.btnBuscar);
        assertEquals(1, alimentos.getAdapter().getItemCount());
        assertEquals("Café americano", texto(alimentos.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvNombrePlatillo)));
        // The search is cancelled before the second query, so "queso" searches the full menu again
        // and yields the empty-result toast.
        tocar(R.id.btnCancelarB);
        escribir(vista(R.id.edtBuscar), "queso");
        tocar(R.id.btnBuscar);
        assertEquals("No se encontraron resultados.", aviso());
    }

    @Test
    public void agregarPlatilloYPreparacionRequerida() {
        mesero("1111");
        comandaEnMesa("3");
        // Guacamole needs no preparation and goes straight in; Arrachera opens the preparation
        // dialog.
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnBack);
        platillo(1, "Platos fuertes", "Arrachera");
        DialogoSeleccionarPreparacion prep = dialogo(DialogoSeleccionarPreparacion.class);
        // Accepting with nothing chosen only warns. Closing leaves the line with preparation -1,
        // which later blocks confirmation with an info dialog.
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
        // The tap goes to the parent of the "Medio" text because that row container receives the
        // selection; it stores preparation 2.
        tocar((View) conTexto(prep.getDialog().findViewById(R.id.rvPreparaciones), "Medio").getParent());
        tocar(prep.getDialog().findViewById(R.id.btnAceptar));
        assertEquals(2, ((com.jalralio.comandero.Base.BasePlatillo) VG.getListBaseComanda().get(0)).getMyPreparacion());
        tocar(R.id.btnFinalizar);
        assertEquals("Arrachera", texto(vista(R.id.tvNomPlatilloRC)));
        // The summary lists Arrachera at 220.00 once a preparation is set.
        assertEquals("220.00", texto(fija(R.id.tvPrecio)));
    }

    @Test
    public void editarPlatillosIngredientesPesoYSugeridos() {
        iniciar();
        // Suggestions are enabled, so after the server answers, the dish editor shows the
        // similar-dishes button.
        MySharedPreferences.getInstance().setVerSugeridos(true);
        mesero("1111");
        comandaEnMesa("3");
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnBack);
        platillo(1, "Platos fuertes", "Parrillada");
        tocar(R.id.btnFinalizar);
        tocar(conTexto(vista(R.id.rvResumenComanda), "Guacamole"));
        AddPlatillo editor = dialogo(AddPlatillo.class);
        View d = editor.getDialog().getWindow().getDecorView();
        esperarServidor();
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnSimilares).getVisibility());
        // Raising the quantity, adding one extra "Totopos extra" and unselecting "Cebolla" bring
        // the Guacamole total to 200.00.
        tocar(fija(d, R.id.btnMas));
        tocar(filaCon(d, "Totopos extra").findViewById(R.id.btnMas));
        tocar(filaCon(d, "Cebolla").findViewById(R.id.ivSelect));
        assertEquals("200.00", texto(d.findViewById(R.id.tvImporte)));
        tocar(d.findViewById(R.id.llComentario));
        FragmentComentario comentario = dialogo(FragmentComentario.class);
        escribir(comentario.getDialog().findViewById(R.id.edtComentario), "sin chile");
        aceptar(comentario.getDialog());
        tocar(d.findViewById(R.id.llPedidos));
        // Separating the raised quantity splits Guacamole into its own extra line, which is why
        // saving leaves 3 order lines instead of 2.
        tocar(d.findViewById(R.id.llSeparar));
        assertEquals("Platillo separado correctamente.", aviso());
        tocar(d.findViewById(R.id.btnGuardar));
        assertEquals(3, VG.getListBaseComanda().size());

        tocar(conTexto(vista(R.id.rvResumenComanda), "Parrillada"));
        editor = dialogo(AddPlatillo.class);
        View p = editor.getDialog().getWindow().getDecorView();
        esperarServidor();
        // Setting 0.5 on the weighed ingredient "Arrachera (kg)" brings the Parrillada total to
        // 350.00; the weight is sent later as porcion 0.5.
        tocar(filaCon(p, "Arrachera (kg)").findViewById(R.id.btnPeso));
        DialogoGetPeso peso = dialogo(DialogoGetPeso.class);
        escribir(peso.getDialog().findViewById(R.id.edtPeso), "0.5");
        aceptar(peso.getDialog());
        assertEquals("350.00", texto(p.findViewById(R.id.tvImporte)));
        tocar(p.findViewById(R.id.btnSimilares));
        // A suggested dish is added to the order at once (4 lines). Cancelling the editor and
        // accepting its prompt removes it again (3 lines).
        tocar(filaCon(p, "Hamburguesa").findViewById(R.id.lLItems));
        assertEquals(4, VG.getListBaseComanda().size());
        tocar(p.findViewById(R.id.btnCancelar));
        aceptar(dialogo(R.id.tvInfo));
        assertEquals(3, VG.getListBaseComanda().size());

        tocar(R.id.btnConfirmar);
        esperar("comanda", () -> cuentaDeMesa(3) != null);
        JsonArray lineas = cuentaDeMesa(3).getAsJsonArray("lineas");
        JsonObject guacamole = lineas.get(0).getAsJsonObject();
        assertEquals("sin chile", guacamole.get("comentario").getAsString());
        assertTrue(guacamole.get("pedido").getAsBoolean());
        assertEquals(1, guacamole.getAsJsonArray("ingredientes").get(0).getAsJsonObject().get("cantidad").getAsInt());
        assertEquals(0, guacamole.getAsJsonArray("ingredientes").get(1).getAsJsonObject().get("cantidad").getAsInt());
        assertEquals(1, lineas.get(1).getAsJsonObject().get("cantidad").getAsInt());
        assertEquals(0.5, lineas.get(2).getAsJsonObject().getAsJsonArray("ingredientes").get(0).getAsJsonObject().get("porcion").getAsDouble(), 0);
    }

    @Test
    public void agregarYEditarCombo() {
        mesero("1111");
        comandaEnMesa("4");
        platillo(3, "Paquetes", "Combo hamburguesa");
        AddCombos combo = dialogo(AddCombos.class);
        View c = combo.getDialog().getWindow().getDecorView();
        // The combo cannot be accepted until each choice is made; picking the horchata water
        // prices it at $ 155.00, and the plus button doubles it to $ 310.00.
        tocar(fija(c, R.id.btnAceptar));
        assertEquals("Faltan platillos por seleccionar.", aviso());
        tocar(filaCon(c, "Agua de horchata").findViewById(R.id.lLItems));
        tocar(fija(c, R.id.btnAceptar));
        assertEquals("$ 155.00", texto(fija(c, R.id.tvPrecio)));
        tocar(fija(c, R.id.btnMas));
        assertEquals("$ 310.00", texto(fija(c, R.id.tvPrecio)));
        tocar(fija(c, R.id.btnGuardarC));
        assertEquals("combo", VG.getListBaseComanda().get(0).getTipoPlatillo());

        tocar(R.id.btnFinalizar);
        assertEquals("310.00", texto(fija(R.id.tvPrecio)));
        tocar(conTexto(vista(R.id.rvResumenComanda), "Combo hamburguesa"));
        combo = dialogo(AddCombos.class);
        View e = combo.getDialog().getWindow().getDecorView();
        // Editing opens the combo summary and then the choice list; the horchata pick is removed
        // before the cola is chosen.
        tocar(fija(e, R.id.btnResumenM));
        tocar(fija(e, R.id.llElegir));
        tocar(filaCon(e, "Agua de horchata").findViewById(R.id.ivEliminar));
        tocar(filaCon(e, "Refresco de cola").findViewById(R.id.lLItems));
        tocar(fija(e, R.id.btnAceptar));
        // Swapping the drink lowers the unit price from 155.00 to 150.00, so two combos now cost $
        // 300.00.
        assertEquals("$ 300.00", texto(fija(e, R.id.tvPrecio)));
        tocar(fija(e, R.id.btnGuardarC));
        assertEquals("300.00", texto(fija(R.id.tvPrecio)));

        tocar(R.id.btnConfirmar);
        esperar("comanda", () -> cuentaDeMesa(4) != null);
        JsonArray lineas = cuentaDeMesa(4).getAsJsonArray("lineas");
        // The combo goes out as three lines: the two component lines, with garId 301 and 302, come
        // first. The combo head comes last, with quantity 2 and the same comboId as the
        // components.
        assertEquals(3, lineas.size());
        assertEquals(301, lineas.get(0).getAsJsonObject().get("garId").getAsInt());
        assertEquals(302, lineas.get(1).getAsJsonObject().get("garId").getAsInt());
        JsonObject cabeza = lineas.get(2).getAsJsonObject();
        assertTrue(cabeza.get("combo").getAsBoolean());
        assertEquals(2, cabeza.get("cantidad").getAsInt());
        assertEquals(cabeza.get("comboId"), lineas.get(1).getAsJsonObject().get("comboId"));
    }

    @Test
    public void comboConCostoExtraEnTresPiezas() {
        iniciar();
        editar("combos.0.combos.0.incluido", "false"); // one dish, added straight to the picks
        editar("combos.0.combos.0.data.0", "{\"artId\": 14, \"cantidad\": 3, \"costoExtra\": 10, \"garId\": 301, \"orden\": 1}");
        mesero("1111");
        comandaEnMesa("4");
        platillo(3, "Paquetes", "Combo hamburguesa");
        dialogo(AddCombos.class); // 10 over 3 pieces: the dialog opens
        assertEquals(3, VG.getListPlatillosComboBase().size()); // one pick for each piece
    }

    @Test
    public void promocionesDeLosTresTipos() {
        mesero("1111");
        comandaEnMesa("1");
        // Each of the three dishes tapped here triggers its own promotion prompt, which must be
        // accepted before the next tap.
        tocarTexto(tab(0), R.id.tvNombrePlatillo, "Refresco de cola");
        esperar("promoción", () -> dialogo(R.id.tvInfo) != null);
        assertEquals("¿Quieres aplicar la promoción 2x1 en refrescos ?", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        aceptar(dialogo(R.id.tvInfo));
        platillo(1, "Postres", "Flan");
        esperar("promoción", () -> dialogo(R.id.tvInfo) != null);
        aceptar(dialogo(R.id.tvInfo));
        tocar(R.id.btnBack);
        platillo(1, "Platos fuertes", "Tacos al pastor");
        esperar("promoción", () -> dialogo(R.id.tvInfo) != null);
        aceptar(dialogo(R.id.tvInfo));
        assertEquals(3, VG.getListBaseComanda().size());
        tocar(R.id.btnFinalizar);
        // With all three promotions applied, the total is 224.25 and the discount is 90.75.
        assertEquals("224.25", texto(fija(R.id.tvPrecio)));
        assertEquals("90.75", texto(fija(R.id.tvDescuento)));

        tocar(filaCon(vista(R.id.rvResumenComanda), "Refresco de cola").findViewById(R.id.llPlatRC));
        View d = dialogo(AddPlatillo.class).getDialog().getWindow().getDecorView();
        // A third cola is not covered by the 2x1 promotion and adds the full 35.00: 224.25 + 35.00
        // = 259.25.
        tocar(fija(d, R.id.btnMas));
        tocar(fija(d, R.id.btnGuardar));
        assertEquals("259.25", texto(fija(R.id.tvPrecio)));

        RecyclerView resumen = vista(R.id.rvResumenComanda);
        View flan = resumen.getLayoutManager().findViewByPosition(1);
        ((com.daimajia.swipe.SwipeLayout) flan.findViewById(R.id.swipe_layout)).open(false);
        tocar(flan.findViewById(R.id.llSwipe));
        // Removing the Flan promotion turns the line back into a plain dish and restores the 15%
        // it had taken off: 259.25 + 8.25 = 267.50.
        assertEquals("¿Quieres quitar la promoción Postres -15% ?", texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        aceptar(dialogo(R.id.tvInfo));
        assertEquals("platillo", VG.getListBaseComanda().get(1).getTipoPlatillo());
        assertEquals("267.50", texto(fija(R.id.tvPrecio)));

        tocar(R.id.btnConfirmar);
        esperar("comanda", () -> cuentaDeMesa(1) != null);
        JsonArray lineas = cuentaDeMesa(1).getAsJsonArray("lineas");
        // In the sent lines, the cola keeps promo 1 with quantity 3, the Flan line has no promo
        // field, and the tacos line is tagged with grupoPromo 2.
        assertEquals(1, lineas.get(0).getAsJsonObject().get("promo").getAsInt());
        assertEquals(3, lineas.get(0).getAsJsonObject().get("cantidad").getAsInt());
        assertFalse(lineas.get(1).getAsJsonObject().has("promo"));
        assertEquals(2, lineas.get(2).getAsJsonObject().get("grupoPromo").getAsInt());
    }

    @Test
    public void opcionesMonedaYPrecio() {
        mesero("1111");
        comandaEnMesa("2");
        tocar(R.id.btnMoneda);
        // The currency list reuses the preparations list view; choosing position 1 switches to
        // currency 2. Guacamole then shows 4.86 instead of its base price.
        RecyclerView monedas = dialogo(DialogoLista.class).getDialog().findViewById(R.id.rvPreparaciones);
        tocar(monedas.getLayoutManager().findViewByPosition(1).findViewById(R.id.llContent));
        aceptar(dialogo(DialogoLista.class).getDialog());
        assertEquals(2, VG.getIdMoneda());
        RecyclerView alimentos = tab(1);
        tocarTexto(alimentos, R.id.tvNombrePlatillo, "ENTRADAS");
        assertEquals("4.86", texto(alimentos.getLayoutManager().findViewByPosition(buscar(alimentos, R.id.tvNombrePlatillo, "Guacamole")).findViewById(R.id.tvPrecioPlatillo)));
        tocarTexto(alimentos, R.id.tvNombrePlatillo, "Guacamole");
        tocarTexto(alimentos, R.id.tvNombrePlatillo, "Sopa de tortilla");
        tocar(R.id.btnFinalizar);
        tocar(fija(R.id.btnSeparador));
        tocar(fija(R.id.btnBack));
        tocarTexto(alimentos, R.id.tvNombrePlatillo, "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(fija(R.id.btnComentario));
        FragmentComentario comentario = dialogo(FragmentComentario.class);
        escribir(comentario.getDialog().findViewById(R.id.edtComentario), "junto a la ventana");
        aceptar(comentario.getDialog());
        // The to-go button sets pedidoLocal on the order; tapping the separator row renames it
        // "Segundo tiempo", which is sent as that line's comment.
        tocar(fija(R.id.btnLlevar));
        tocar(((RecyclerView) vista(R.id.rvResumenComanda)).getLayoutManager().findViewByPosition(2).findViewById(R.id.llSeparador));
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "Segundo tiempo");
        aceptar(dialogo(R.id.edtNombreMesa));
        tocar(R.id.ivEliminarTodo);
        tocar(fija(R.id.llCambiarPrecio));
        // Choosing price list 2 in the price dialog recalculates the total to 12.85 in the chosen
        // currency.
        tocar(dialogo(DialogoCambiarPrecio.class).getDialog().findViewById(R.id.tvDos));
        aceptar(dialogo(DialogoCambiarPrecio.class).getDialog());
        assertEquals(2, VG.getNumPrecio());
        assertEquals("12.85", texto(fija(R.id.tvPrecio)));

        tocar(R.id.btnConfirmar);
        esperar("comanda", () -> cuentaDeMesa(2) != null);
        JsonObject cuenta = cuentaDeMesa(2);
        assertEquals(2, cuenta.get("moneda").getAsInt());
        assertEquals(2, cuenta.get("precio").getAsInt());
        assertEquals("junto a la ventana", cuenta.getAsJsonArray("comandas").get(0).getAsJsonObject().get("comentario").getAsString());
        assertTrue(cuenta.getAsJsonArray("comandas").get(0).getAsJsonObject().get("pedidoLocal").getAsBoolean());
        assertEquals("Segundo tiempo", cuenta.getAsJsonArray("lineas").get(2).getAsJsonObject().get("comentario").getAsString());
        assertEquals(80, cuenta.getAsJsonArray("lineas").get(0).getAsJsonObject().get("precio").getAsInt());
        esperar("respuesta", () -> dialogo(R.id.tvInfo) != null);
        aceptar(dialogo(R.id.tvInfo));

        esperarPantalla(FragmentZonasMesas.class);
        comandaEnMesa("2");
        // Reopening the table keeps currency 2 and price list 2 from the account. A further
        // currency change is refused with the no_cambio_moneda message.
        assertEquals(2, VG.getIdMoneda());
        assertEquals(2, VG.getNumPrecio());
        tocar(R.id.btnMoneda);
        esperar("respuesta", () -> dialogo(R.id.tvInfo) != null);
        assertEquals(app.getString(R.string.no_cambio_moneda), texto(dialogo(R.id.tvInfo).findViewById(R.id.tvInfo)));
        aceptar(dialogo(R.id.tvInfo));
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(R.id.ivEliminarTodo);
        // Delete-all empties the order's line list.
        tocar(fija(R.id.llEliminarTodo));
        assertTrue(VG.getListBaseComanda().isEmpty());
    }

    @Test
    public void guardarComandaEnEsperaYRecuperarla() {
        mesero("1111");
        comandaEnMesa("3");
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(R.id.ivEliminarTodo);
        tocar(fija(R.id.llCambiarPrecio));
        // Price list 3 sets the Guacamole total to 75.00 before the order is put on hold.
        tocar(dialogo(DialogoCambiarPrecio.class).getDialog().findViewById(R.id.tvTres));
        aceptar(dialogo(DialogoCambiarPrecio.class).getDialog());
        assertEquals("75.00", texto(fija(R.id.tvPrecio)));
        tocar(fija(R.id.btnCancelar));
        // Guardar in the cancel dialog keeps the order on hold. The table list then shows the
        // waiting icon on table 3, which appears asynchronously, hence the polling.
        tocar(dialogo(R.id.btnGuardar).findViewById(R.id.btnGuardar));
        esperarPantalla(FragmentZonasMesas.class);
        RecyclerView mesas = vista(R.id.rvMesas);
        esperar("mesa en espera", () -> buscar(mesas, R.id.tvNombreMesa, "3") >= 0
                && mesas.getLayoutManager().findViewByPosition(buscar(mesas, R.id.tvNombreMesa, "3")).findViewById(R.id.ivEspera).getVisibility() == View.VISIBLE);

        comandaEnMesa("3");
        // Reopening restores the held line and price list 3, and takes the order out of the
        // waiting list.
        assertEquals(1, VG.getListBaseComanda().size());
        assertEquals(3, VG.getNumPrecio());
        assertTrue(VG.getListComandaEspera().isEmpty());
        tocar(R.id.btnBack);
        tocar(dialogo(R.id.btnSalir).findViewById(R.id.btnSalir));
        esperarPantalla(FragmentZonasMesas.class);
        comandaEnMesa("3");
        // Leaving with Salir this time discards the order, and nothing was ever sent for table 3,
        // so it has no account.
        assertTrue(VG.getListBaseComanda().isEmpty());
        assertNull(cuentaDeMesa(3));
    }

    @Test
    public void quitarMesaTemporalConComandaEnEspera() {
        mesero("1111");
        // The created table "barra" is used like a normal one and its order is put on hold.
        tocar(R.id.ivCrearMesa);
        escribir(dialogo(R.id.edtNombreMesa).findViewById(R.id.edtNombreMesa), "barra");
        aceptar(dialogo(R.id.edtNombreMesa));
        comandaEnMesa("barra");
        platillo(1, "Entradas", "Guacamole");
        tocar(R.id.btnFinalizar);
        tocar(fija(R.id.btnCancelar));
        tocar(dialogo(R.id.btnGuardar).findViewById(R.id.btnGuardar));
        esperarPantalla(FragmentZonasMesas.class);
        RecyclerView mesas = vista(R.id.rvMesas);
        esperar("barra", () -> buscar(mesas, R.id.tvNombreMesa, "barra") >= 0);
        // A long press on the table offers removal; after confirming, the table disappears and its
        // held order leaves the waiting list.
        mantenerFila(mesas, buscar(mesas, R.id.tvNombreMesa, "barra"));
        tocar(dialogo(R.id.btnEliminarM).findViewById(R.id.btnEliminarM));
        aceptar(dialogo(R.id.btnEliminarM));
        esperar("mesa quitada", () -> buscar(mesas, R.id.tvNombreMesa, "barra") < 0);
        assertTrue(VG.getListComandaEspera().isEmpty());
    }

    @Test
    public void enviarComandaALaMesa() {
        List<String> avisos = new CopyOnWriteArrayList<>();
        // The push hook records each notification as key=data in a list that allows adds and reads
        // at the same time while esperar polls it.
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
        // After sending, a COMANDA notification is expected carrying the account's grmId, zone 1
        // and status 1.
        esperar("aviso COMANDA", () -> avisos.contains("COMANDA={\"grmId\":" + cuenta.get("grmId") + ",\"zmeId\":1,\"auth\":\"\",\"status\":1}"));
        aceptar(dialogo(R.id.tvInfo));
        esperarPantalla(FragmentZonasMesas.class);
        RecyclerView mesas = vista(R.id.rvMesas);
        // Once the order is sent, table 2 is drawn in the color #FECD3C.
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

    /**
     * Returns the laid-out card whose name text matches, or null if that row is not currently laid
     * out.
     */
    private static View tarjeta(RecyclerView lista, String nombre) {
        return lista.getLayoutManager().findViewByPosition(fila(lista, R.id.tvNombrePlatillo, nombre));
    }

    /**
     * Reads the table color from the GetImgMesa that is the first child of the card's ivMesa
     * container.
     */
    private static int color(RecyclerView mesas, String nombre) {
        View card = mesas.getLayoutManager().findViewByPosition(fila(mesas, R.id.tvNombreMesa, nombre));
        return ((GetImgMesa) ((ViewGroup) card.findViewById(R.id.ivMesa)).getChildAt(0)).getColorMesa();
    }
}
