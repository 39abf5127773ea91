/*
 * Checks the order-side rules on plain objects, with no screen: price levels and currency
 * conversion, totals with extras, combos and three kinds of promotion, promotion schedules, and
 * the body sent for an order. Every test works on the VariablesGlobales singleton. For that reason
 * moneda() resets its currencies, configuration, price level, promotion group and order list
 * before each test. Dishes are built from catalog JSON through articulo and IMPFactory. promocion
 * wraps one line in a promotion whose group and id are its proId.
 */
package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.jalralio.comandero.Base.BaseComanda;
import com.jalralio.comandero.Base.BaseCombo;
import com.jalralio.comandero.Base.BaseData;
import com.jalralio.comandero.Base.BasePlatillo;
import com.jalralio.comandero.Base.BasePromo;
import com.jalralio.comandero.Base.FactoryBase.IMPFactory;
import com.jalralio.comandero.calculador.ConvertidorCalculador;
import com.jalralio.comandero.calculador.LogicCalculador;
import com.jalralio.comandero.calculador.LogicCobrable;
import com.jalralio.comandero.clases.Configuracion;
import com.jalralio.comandero.modelo.EnviarComanda;
import com.jalralio.comandero.modelo.GetDetallePromociones;
import com.jalralio.comandero.modelo.GetPromociones;
import com.jalralio.comandero.modelo.HorarioPromo;
import com.jalralio.comandero.modelo.ListarPlatillos;
import com.jalralio.comandero.modelo.MesasTotalesMsr;
import com.jalralio.comandero.modelo.Monedas;
import com.jalralio.comandero.modulos.promociones.CalculosPromociones;
import com.jalralio.comandero.tools.MetodosGenerales;
import com.jalralio.comandero.tools.VariablesGlobales;
import com.jalralio.restaurant.Articulo;
import com.jalralio.restaurant.CalculadorRestaurant;
import com.jalralio.restaurant.DetalleCom;
import com.jalralio.restaurant.Moneda;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the order screens rest on (ref/jobs-B §3): prices, extras, combos, promotions, schedules, the order payload. */
@RunWith(RobolectricTestRunner.class)
public class ReglasComandaTest {
    private static final Gson GSON = new Gson();
    /**
     * The singleton the code under test reads; whatever a test puts in it stays there until
     * moneda() resets it.
     */
    private static final VariablesGlobales VG = VariablesGlobales.getInstance();

    /**
     * Runs before each test: MXN is currency 1 at rate 1 and USD is currency 2 at 17.5, the
     * configured currency is 1 with 2 decimals, the price level is 1 and the promotion group 0.
     */
    @Before
    public void moneda() {
        SparseArray<Monedas> monedas = new SparseArray<>();
        monedas.put(1, GSON.fromJson("{\"monId\": 1, \"abr\": \"MXN\", \"caracter\": \"$\", \"tipoCambio\": 1}", Monedas.class));
        monedas.put(2, GSON.fromJson("{\"monId\": 2, \"abr\": \"USD\", \"caracter\": \"US$\", \"tipoCambio\": 17.5}", Monedas.class));
        VG.setListaMonedas(monedas);
        VG.setConfi(GSON.fromJson("{\"moneda\": 1, \"decimales\": 2}", Configuracion.class));
        VG.setIdMoneda(1);
        VG.setNumPrecio(1);
        VG.setIdGrupoProm(0);
        // A fresh order list, since tests add their lines to the singleton's list and would
        // otherwise see the lines of the test before.
        VG.setListBaseComanda(new ArrayList<>());
    }

    @Test
    public void preciosPorNivelYMoneda() {
        DetalleCom d = new DetalleCom();
        // Prices as the asserts read them: 85 at level 1, 80 at level 2, 0 at level 3 and −1 at
        // level 4.
        d.setArticulo(new Articulo(10, false, false, new BigDecimal("85"), new BigDecimal("80"), BigDecimal.ZERO, new BigDecimal("-1"), "PZA"));
        // Results come back at scale 2 and BigDecimal.equals compares scale, so 80 is expected as
        // 80.00.
        assertEquals(new BigDecimal("80.00"), CalculadorRestaurant.getPrecio(d, null, 2));
        // levels 3 and 4 fall back to the level below while the price is not positive
        assertEquals(new BigDecimal("80.00"), CalculadorRestaurant.getPrecio(d, null, 4));
        // Level 1 in USD: 85 / 17.5 = 4.857…, rounded to 4.86.
        assertEquals(new BigDecimal("4.86"), CalculadorRestaurant.getPrecio(d, new Moneda(2, new BigDecimal("17.5")), 1));
        // A level outside 1 to 4 gives the level 1 price.
        assertEquals(new BigDecimal("85.00"), CalculadorRestaurant.getPrecio(d, null, 7));
    }

    @Test
    public void totalConExtrasCombosYLasTresPromociones() {
        BasePlatillo guacamole = platillo(GUACAMOLE, 1);
        // Two 'Totopos extra' at 15 each are charged on top; the cebolla is included at price 0,
        // so taking it out changes nothing.
        guacamole.getListIngredientes().get(0).setCantidad(2);
        guacamole.getListIngredientes().get(1).setCantidad(0);
        // crearComboVacio gives a combo with no components from the article; its fixed and group
        // parts are set just below.
        BaseCombo combo = new IMPFactory().crearComboVacio(articulo("{\"artId\": 30, \"descripcion\": \"Combo\", \"precio\": 150, \"precio2\": 145, \"precio3\": 140, \"precio4\": 135, \"combo\": true}")).getBaseCombo();
        // Two combos, each 150 at level 1 plus the 5 that the horchata's BaseData carries, so 2 ×
        // 155 = 310.
        combo.setCantidad(new BigDecimal(2));
        combo.setListPlatillos(new ArrayList<>(List.of(new BaseData(platillo(HAMBURGUESA, 1), 301, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE, 1, -1, false))));
        combo.setListPlatillosGrupo(new ArrayList<>(List.of(new BaseData(platillo(HORCHATA, 1), 303, BigDecimal.ONE, new BigDecimal("5"), BigDecimal.ONE, 2, -1, false))));
        // The lines go into the singleton's list, which both totals below are computed over.
        List<BaseComanda> orden = VG.getListBaseComanda();
        // Three refrescos under 2x1 with pago 1 and salida 2, one flan at 15 % off, and four tacos
        // under 2x1.5 with piezasMin 2, piezasPromo 1 and descuento 50: the discounts are 35 +
        // 8.25 + 95 = 138.25, read apart from the 965 gross total.
        orden.addAll(List.of(guacamole, combo,
                promocion("{\"proId\": 1, \"nombre\": \"2x1\", \"tipoPromo\": \"DOS_POR_UNO\", \"pago\": 1, \"salida\": 2}", platillo(REFRESCO, 3)),
                promocion("{\"proId\": 2, \"nombre\": \"-15%\", \"tipoPromo\": \"DESCUENTO\", \"descuento\": 15}", platillo(FLAN, 1)),
                promocion("{\"proId\": 3, \"nombre\": \"2x1.5\", \"tipoPromo\": \"DOS_POR_UNO_Y_MEDIO\", \"descuento\": 50, \"piezasMin\": 2, \"piezasPromo\": 1}", platillo(TACOS, 4))));
        // 115 (85 + 2 × 15) + 2 × (150 + 5) + 3 × 35 + 55 + 4 × 95
        assertEquals(new BigDecimal("965.00"), CalculadorRestaurant.calcularTotal(new LogicCobrable(VG.getListBaseComanda(), false)));
        // one refresco free, 15 % of 55, half of two orders of tacos
        assertEquals(new BigDecimal("138.25"), new LogicCalculador(ConvertidorCalculador.getMoneda(), 2).getTotalPromoComanda());
        // Switching the shared currency id is enough for the same lines to total in USD;
        // converting 965 in one step would give 55.14, two cents less than rounding each price
        // first.
        VG.setIdMoneda(2);
        // each price is converted and rounded on its own: 4.86 + 2 × 0.86 + 2 × (8.57 + 0.29) + 3 × 2.00 + 3.14 + 4 × 5.43
        assertEquals(new BigDecimal("55.16"), CalculadorRestaurant.calcularTotal(new LogicCobrable(VG.getListBaseComanda(), false)));
    }

    @Test
    public void horariosDePromocionesYCombos() {
        // The schedule checks are run with the server time held in the singleton set to now, so
        // the all-day window contains it.
        VG.setHoraServidor(System.currentTimeMillis());
        String todoElDia = dias(true, "{\"hour\": 0, \"minute\": 0, \"second\": 0}", "{\"hour\": 23, \"minute\": 59, \"second\": 59}");
        String ningunDia = dias(false, "{\"hour\": 0, \"minute\": 0, \"second\": 0}", "{\"hour\": 23, \"minute\": 59, \"second\": 59}");
        // A promotion with no horario object passes, whatever the day.
        assertTrue(CalculosPromociones.isHorarioPromoValido(GSON.fromJson("{\"proId\": 1, \"tipo\": 1}", GetDetallePromociones.class)));
        // Both schedules span 00:00:00 to 23:59:59 every day; only the day flags differ, all true
        // or all false, so the flags alone decide the result.
        assertTrue(CalculosPromociones.isHorarioPromoValido(GSON.fromJson("{\"horario\": {\"horId\": 1}, " + todoElDia + "}", GetDetallePromociones.class)));
        assertFalse(CalculosPromociones.isHorarioPromoValido(GSON.fromJson("{\"horario\": {\"horId\": 1}, " + ningunDia + "}", GetDetallePromociones.class)));
        // A null schedule counts as valid.
        assertTrue(CalculosPromociones.isHorarioValido(null));
        assertTrue(CalculosPromociones.isHorarioValido(GSON.fromJson("{" + todoElDia + "}", HorarioPromo.class)));
        assertFalse(CalculosPromociones.isHorarioValido(GSON.fromJson("{" + ningunDia + "}", HorarioPromo.class)));
    }

    @Test
    public void cuerpoDeLaComanda() {
        // The table line built from this is not sent: none of the 7 entries checked below is the
        // table.
        MesasTotalesMsr mesa = GSON.fromJson("{\"mesId\": \"7\", \"nombre\": \"B1\", \"costo\": 60, \"listMesasGrupo\": []}", MesasTotalesMsr.class);
        BasePlatillo guacamole = platillo(GUACAMOLE, 2), parrillada = platillo(PARRILLADA, 1);
        // Guacamole with one extra totopos and the cebolla taken out: only the totopos appears
        // among its ingredients, with cantidad 1.
        guacamole.getListIngredientes().get(0).setCantidad(1);
        guacamole.getListIngredientes().get(1).setCantidad(0);
        // Half a kilo of arrachera; the chorizo keeps porcion 0, and both are sent with their
        // porcion.
        parrillada.getListIngredientes().get(0).setPorcion(new BigDecimal("0.5"));
        BaseCombo combo = new IMPFactory().crearComboVacio(articulo("{\"artId\": 30, \"descripcion\": \"Combo\", \"precio\": 150, \"precio2\": 145, \"precio3\": 140, \"precio4\": 135, \"combo\": true}")).getBaseCombo();
        combo.setListPlatillos(new ArrayList<>(List.of(new BaseData(platillo(HAMBURGUESA, 1), 301, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ONE, 1, -1, false))));
        // The horchata's BaseData count of 2 becomes cantidad 2 on its line, while the combo, with
        // no quantity set, goes as cantidad 1.
        combo.setListPlatillosGrupo(new ArrayList<>(List.of(new BaseData(platillo(HORCHATA, 1), 303, BigDecimal.ONE, new BigDecimal("5"), new BigDecimal(2), 2, -1, false))));
        // Eight lines, three of them separators. Only 'segundo tiempo' is sent, as artId 1 with
        // the name as comentario. 'inicio' comes before any dish and 'repetido' right after
        // another separator, and neither appears.
        VG.getListBaseComanda().addAll(Arrays.asList(new IMPFactory().crearPlatilloMesa(mesa).getBasePlatillo(), separador("inicio"), guacamole,
                separador("segundo tiempo"), separador("repetido"), combo,
                promocion("{\"proId\": 1, \"nombre\": \"2x1\", \"tipoPromo\": \"DOS_POR_UNO\", \"pago\": 1, \"salida\": 2}", platillo(REFRESCO, 2)),
                parrillada));
        // Built from the singleton's order list.
        ArrayList<EnviarComanda.DetalleComanda> cuerpo = MetodosGenerales.getInstance().getDetalleComanda();
        String json = GSON.toJson(cuerpo);
        // The JSON body serves as the failure message, so a wrong count shows what was sent.
        assertEquals(json, 7, cuerpo.size());
        // Compares everything before the refresco's line. The combo's parts carry their garId and
        // comboId 1 and come before the combo's own line, which has combo true and no preId.
        assertEquals("[{\"artId\":10,\"cantidad\":2,\"preId\":-1,\"pedido\":false,\"combo\":false,\"comentario\":\"\",\"ingredientes\":[{\"artId\":100,\"cantidad\":1}]},"
                + "{\"artId\":1,\"cantidad\":1,\"preId\":-1,\"pedido\":false,\"combo\":false,\"comentario\":\"segundo tiempo\",\"ingredientes\":[]},"
                + "{\"artId\":14,\"cantidad\":1,\"preId\":-1,\"garId\":301,\"comboId\":1,\"pedido\":false,\"combo\":false,\"comentario\":\"\",\"ingredientes\":[]},"
                + "{\"artId\":21,\"cantidad\":2,\"preId\":-1,\"garId\":303,\"comboId\":1,\"pedido\":false,\"combo\":false,\"comentario\":\"\",\"ingredientes\":[]},"
                + "{\"artId\":30,\"cantidad\":1,\"comboId\":1,\"pedido\":false,\"combo\":true,\"comentario\":\"\",\"ingredientes\":[]},",
                json.substring(0, json.indexOf("{\"artId\":20")));
        // The refresco's line keeps the group and promotion ids that promocion set from proId 1.
        assertEquals(Integer.valueOf(1), cuerpo.get(5).getGrupoPromo());
        assertEquals(Integer.valueOf(1), cuerpo.get(5).getPromo());
        // Weighed ingredients are sent with cantidad 1 each and their porcion, 0.5 and 0.
        assertEquals("[{\"artId\":104,\"cantidad\":1,\"porcion\":0.5},{\"artId\":105,\"cantidad\":1,\"porcion\":0}]", GSON.toJson(cuerpo.get(6).getIngredientes()));
        assertNull(cuerpo.get(4).getPreId());
    }

    // --- the catalog (as getData serves it) and the order model ---

    static final String GUACAMOLE = "{\"artId\": 10, \"descripcion\": \"Guacamole\", \"precio\": 85, \"precio2\": 80, \"precio3\": 75, \"precio4\": 70, \"preparaciones\": -1, \"ingredientes\": ["
            + "{\"id\": 100, \"nombre\": \"Totopos extra\", \"incluido\": false, \"opcional\": true, \"costoExtra\": true, \"grupo\": 0, \"maximo\": -1, \"cantidad\": 0, \"cantidadOriginal\": 0, \"porcion\": 1, \"precio\": 15, \"precio2\": 15, \"precio3\": 15, \"precio4\": 15},"
            + "{\"id\": 101, \"nombre\": \"Cebolla\", \"incluido\": true, \"opcional\": true, \"costoExtra\": false, \"grupo\": 0, \"maximo\": -1, \"cantidad\": 1, \"cantidadOriginal\": 1, \"porcion\": 1, \"precio\": 0, \"precio2\": 0, \"precio3\": 0, \"precio4\": 0}]}";
    /**
     * Both ingredients are included, charged extra and requierePeso, with porcion 0 until a test
     * sets it.
     */
    static final String PARRILLADA = "{\"artId\": 17, \"descripcion\": \"Parrillada\", \"precio\": 150, \"precio2\": 145, \"precio3\": 140, \"precio4\": 135, \"preparaciones\": -1, \"ingredientes\": ["
            + "{\"id\": 104, \"nombre\": \"Arrachera (kg)\", \"incluido\": true, \"opcional\": true, \"costoExtra\": true, \"requierePeso\": true, \"grupo\": 0, \"maximo\": -1, \"cantidad\": 1, \"cantidadOriginal\": 1, \"porcion\": 0, \"precio\": 400, \"precio2\": 400, \"precio3\": 400, \"precio4\": 400},"
            + "{\"id\": 105, \"nombre\": \"Chorizo (kg)\", \"incluido\": true, \"opcional\": true, \"costoExtra\": true, \"requierePeso\": true, \"grupo\": 0, \"maximo\": -1, \"cantidad\": 1, \"cantidadOriginal\": 1, \"porcion\": 0, \"precio\": 200, \"precio2\": 200, \"precio3\": 200, \"precio4\": 200}]}";
    /**
     * Plain dishes with one price at every level and no ingredients, so the price level does not
     * change them.
     */
    static final String HAMBURGUESA = simple(14, "Hamburguesa", 130), HORCHATA = simple(21, "Agua de horchata", 40), REFRESCO = simple(20, "Refresco de cola", 35),
            FLAN = simple(16, "Flan", 55), TACOS = simple(13, "Tacos al pastor", 95);

    static String simple(int artId, String descripcion, int precio) {
        return "{\"artId\": " + artId + ", \"descripcion\": \"" + descripcion + "\", \"precio\": " + precio + ", \"precio2\": " + precio + ", \"precio3\": " + precio
                + ", \"precio4\": " + precio + ", \"preparaciones\": -1, \"ingredientes\": []}";
    }

    /**
     * Parses a catalog article, then puts an empty image string and, when none came, an empty
     * ingredient list before IMPFactory gets it.
     */
    static ListarPlatillos articulo(String json) {
        ListarPlatillos a = GSON.fromJson(json, ListarPlatillos.class);
        a.setImagen("");
        if (a.getIngredientes() == null) a.setIngredientes(new ArrayList<>());
        return a;
    }

    /**
     * A dish line for the article; the quantity is set after creation, as a BigDecimal.
     */
    static BasePlatillo platillo(String json, int cantidad) {
        BasePlatillo p = new IMPFactory().crearPlatilloBase(articulo(json), -1).getBasePlatillo();
        p.setCantidad(new BigDecimal(cantidad));
        return p;
    }

    /**
     * A separator line whose comentario holds its name, the text later sent for it.
     */
    static BasePlatillo separador(String nombre) {
        BasePlatillo s = new IMPFactory().crearSeparadorBase().getBasePlatillo();
        s.setComentario(nombre);
        return s;
    }

    /** A promotion of the order holding one line, as CalculosPromociones builds it. */
    static BasePromo promocion(String json, BaseComanda linea) {
        // Puts fechaIni and fechaFin right after the object's opening brace, so the promotion is
        // in date during the run; replaceFirst takes a regex, hence the escaped brace.
        GetPromociones.Promos p = GSON.fromJson(json.replaceFirst("\\{", "{\"fechaIni\": \"Jan 1, 2024 12:00:00 AM\", \"fechaFin\": \"Dec 31, 2099 11:59:59 PM\", "), GetPromociones.Promos.class);
        BasePromo promo = new IMPFactory().crearPromo(p).getBasePromo();
        // Group and promotion ids both take proId, which is what cuerpoDeLaComanda expects on the
        // body line.
        promo.setGrupoPromo(p.getProId());
        promo.setPromo(p.getProId());
        promo.setListPromos(new ArrayList<>(List.of(linea)));
        return promo;
    }

    /**
     * Builds a JSON fragment without braces: an ini and a fin time for each of the seven days,
     * keyed by abbreviation, then every day's flag set to activo.
     */
    static String dias(boolean activo, String ini, String fin) {
        StringBuilder b = new StringBuilder();
        for (String d : new String[]{"Lun", "Mar", "Mie", "Jue", "Vie", "Sab", "Dom"}) b.append("\"ini").append(d).append("\": ").append(ini).append(", \"fin").append(d).append("\": ").append(fin).append(", ");
        for (String d : new String[]{"lunes", "martes", "miercoles", "jueves", "viernes", "sabado", "domingo"}) b.append("\"").append(d).append("\": ").append(activo).append(", ");
        // Drops the trailing ', ' of the last append, so callers can wrap the fragment in braces
        // or join it after another field.
        return b.substring(0, b.length() - 2);
    }
}
