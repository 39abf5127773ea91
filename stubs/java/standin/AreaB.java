/*
 * Stand-in for the restaurant's back office, area B: the order screens' reads (promotions, most
 * ordered, suggested dishes), sending an order to a table, and the table's account (summary, detail,
 * table time, weights, cancelling, closing and printing, reopening, tips, splitting, dish status).
 *
 * THE ACCOUNT MODEL. An order sent to a table (crearComanda) becomes that table's account in its group
 * record, an element of db.gruposMesas. Areas C (charging) and D (delivery orders) reuse the helpers
 * below: abrir (a group gets its account), agregarComanda (an order's lines), vivas (live lines),
 * importe/descuentos/totales (amounts), detalleDeMesa and cuenta (the account as the app reads it),
 * cancelar, imprimir and ticket (the server's printer), cerrarMesas (the account is over).
 *
 *   {grmId, vndId, mesas, temporal, zmeId, nombre}  identity and table membership (area A's fields,
 *                                             see AreaA; abrir() gives such a group its account)
 *   moneda, precio, cliId                     the account's currency (monId), price level (1..4), client
 *   abierta, cerrada                          epoch ms it was opened (the tables screen's time counts from
 *                                             it) / closed (cerrada only while status 4)
 *   comentario                                the comment of the last order that carried one
 *   comandas:[{cmdId, fecha, venId, comentario, pedidoLocal}]     each order sent to the account
 *   lineas:[line]                             every line of every order, in the order they came
 *   propina:{propina, tipoPago}               the tip, in the base currency (absent until one is set)
 *   separadas:[{cmdId, nombre, cliId, venId, lineas:[line]}]      parts split off (separarCuenta)
 *   status: 1 open, 4 closed waiting for payment (the table shows green); area C removes the group
 *   when it is charged.
 *
 * A line, one per DetalleComanda the app sent:
 *   {dcmId, cmdId, artId, descripcion, unidad, granel, cantidad, precio (unit price at the account's
 *    level, base currency), preId, preparacion, comentario, pedido (take-away), separador (artId 1),
 *    combo (a combo's head), comboId (unique in the account; heads and items share it), garId,
 *    costoExtra (combo item surcharge per unit), grupoPromo (unique in the account), promo (proId),
 *    status (0 waiting, 1 preparing, 2 ready, -1 cancelled), motivo (when cancelled),
 *    ingredientes:[{artId, nombre, unidad, cantidad, cantidadOriginal, incluido, costoExtra,
 *                   requierePeso, porcion, precio..precio4}]}
 * A partly cancelled line keeps its live quantity; the cancelled part becomes a new line with status -1.
 *
 * Amounts: importe(line) is in the base currency: price × quantity (heads and plain dishes; combo
 * items add only their extras) + charged ingredients + combo surcharges; descuentoPromo(line) comes
 * from the promotion of its group (the three types). importeMon and the totals divide by the account
 * currency's tipoCambio. Table time: a table with costo > 0 (per hour) has its time started and stopped
 * by mesaTiempo; its db.zonas entry keeps inicioTiempo (ms, while running) and minutos (stopped
 * stretches), renta is the charge so far (minutes × costo / 60), added to the account's totals. The
 * totals are rounded to db.redondeo (ajuste holds the difference).
 *
 * The tables screen shows the table taken (area A gives a table the status, currency and price level
 * of its group), and a COMANDA push {grmId, zmeId, auth, status} goes out on every change.
 */
package standin;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;

import static standin.StandIn.*;

public final class AreaB {
    /** The separator line's article (artId 1 is reserved for separators). */
    static final JsonObject SEPARADOR = JsonParser.parseString("{\"artId\": 1, \"descripcion\": \"SEPARADOR\", \"unidad\": \"\", \"precio\": 0, \"ingredientes\": []}").getAsJsonObject();
    static final String[] DIAS = {"Dom", "Lun", "Mar", "Mie", "Jue", "Vie", "Sab"};
    static final String[] DIAS_L = {"domingo", "lunes", "martes", "miercoles", "jueves", "viernes", "sabado"};

    public static void register() {
        // Promotions (db.promociones: each with its schedule "horario" and where it applies, "aplica")
        get("comandero/getDetallePromociones", r -> {
            JsonArray a = new JsonArray();
            int dprId = 0;
            for (JsonElement e : arr("promociones")) {
                JsonObject p = e.getAsJsonObject();
                for (JsonElement ap : p.getAsJsonArray("aplica")) {
                    JsonObject d = new JsonObject(), h = horario(p);
                    d.addProperty("dprId", ++dprId);
                    d.add("proId", p.get("proId"));
                    for (String k : new String[]{"artId", "catId", "depId"}) d.addProperty(k, ap.getAsJsonObject().has(k) ? ap.getAsJsonObject().get(k).getAsInt() : -1);
                    d.addProperty("tipo", 1);
                    d.add("status", p.get("status"));
                    if (h != null) {
                        for (Map.Entry<String, JsonElement> x : h.entrySet()) d.add(x.getKey(), x.getValue());
                        JsonObject hs = new JsonObject();
                        hs.add("horId", p.getAsJsonObject("horario").get("horId"));
                        hs.add("nombre", p.getAsJsonObject("horario").get("nombre"));
                        d.add("horario", hs);
                    }
                    a.add(d);
                }
            }
            return a;
        });
        get("comandero/getPromociones", r -> {
            JsonObject art = AreaA.articulo(r.qi("artId")), o = new JsonObject();
            JsonArray promos = new JsonArray();
            for (JsonElement e : arr("promociones")) if (aplica(e.getAsJsonObject(), art) && vigente(e.getAsJsonObject())) promos.add(promo(e.getAsJsonObject()));
            o.addProperty("promoAction", "");
            o.add("promos", promos);
            return o;
        });
        get("comandero/getArticulosEnPromocion", r -> {
            JsonObject p = find("promociones", "proId", r.qi("proId")), o = new JsonObject();
            if (p == null) throw fail(404, "Sin promoción");
            JsonArray req = new JsonArray(), det = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("requeridos")) req.add(AreaA.articulo(id.getAsInt()));
            for (JsonElement d : AreaA.catalogo())
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("categorias"))
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("articulos"))
                        if (aplica(p, a.getAsJsonObject())) det.add(a);
            o.add("articulosRequeridos", req);
            o.add("detallePromo", det);
            return o;
        });

        // Sending an order to a table
        post("comandero/crearComanda", r -> {
            JsonObject c = r.json().getAsJsonObject(), g;
            for (JsonElement d : c.getAsJsonArray("detalleComanda")) {
                int artId = d.getAsJsonObject().get("artId").getAsInt();
                try {
                    if (artId != 1) AreaA.articulo(artId);
                } catch (Fail f) {
                    return -1;
                }
            }
            if (c.has("grmId") && !c.get("grmId").isJsonNull()) {
                g = grupo(c.get("grmId").getAsLong());
                if (g == null) return -1;
            } else {
                JsonObject m = mesaDe(c.get("mesId").getAsInt());
                if (m == null) return -1;
                g = AreaA.grupoDeMesa(m.get("mesId").getAsInt());
                if (g == null) g = nuevoGrupo(List.of(m), c.get("venId").getAsInt(), c.get("moneda").getAsInt(), c.get("precio").getAsInt());
            }
            abrir(g, c.get("moneda").getAsInt(), c.get("precio").getAsInt());
            if (g.get("status").getAsInt() == 4) return -4;
            if (g.get("moneda").getAsInt() != c.get("moneda").getAsInt()) throw fail(406, "Moneda Erronea," + g.get("moneda").getAsInt());
            if (g.get("precio").getAsInt() != c.get("precio").getAsInt()) throw fail(406, "Precio Erroneo," + c.get("precio").getAsInt() + "," + g.get("precio").getAsInt());
            agregarComanda(g, c);
            avisar(g);
            return 0;
        });

        // The order screens' other reads
        get("comandero/getMasPedidos", r -> {
            int catId = r.qi("catId");
            Map<Integer, BigDecimal> n = new HashMap<>();
            List<JsonElement> lineas = new ArrayList<>();
            for (JsonElement g : arr("gruposMesas")) g.getAsJsonObject().getAsJsonArray("lineas").forEach(lineas::add);
            if (db.get("ventas") instanceof JsonArray)
                for (JsonElement v : arr("ventas")) if (v.getAsJsonObject().has("lineas")) v.getAsJsonObject().getAsJsonArray("lineas").forEach(lineas::add);
            for (JsonElement e : lineas) {
                JsonObject l = e.getAsJsonObject();
                int artId = l.get("artId").getAsInt();
                boolean suyo = catId == 0 ? arr("favoritos").contains(new JsonPrimitive(artId)) : artId != 1 && AreaA.articulo(artId).get("catId").getAsInt() == catId;
                if (suyo && l.get("status").getAsInt() != -1 && !l.has("comboId")) n.merge(artId, l.get("cantidad").getAsBigDecimal(), BigDecimal::add);
            }
            JsonArray a = new JsonArray();
            n.entrySet().stream().sorted((x, y) -> y.getValue().compareTo(x.getValue())).limit(3).forEach(x -> a.add(x.getKey()));
            return a;
        });
        get("comandero/getRelacionados", r -> {
            JsonObject art = AreaA.articulo(r.qi("artId"));
            JsonArray a = new JsonArray();
            for (JsonElement d : AreaA.catalogo())
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("categorias"))
                    for (JsonElement e : c.getAsJsonObject().getAsJsonArray("articulos")) {
                        JsonObject o = e.getAsJsonObject();
                        if (o.get("catId").equals(art.get("catId")) && !o.get("artId").equals(art.get("artId")) && !(o.has("requerirPeso") && o.get("requerirPeso").getAsBoolean())) a.add(o);
                    }
            return a;
        });
        get("comandero/puedeCambiarMoneda", r -> {
            JsonObject g = grupo(r.ql("grmId"));
            return g == null || g.get("status").getAsInt() == 1 && vivas(g).isEmpty();
        });

        // The table's account
        get("comandero/tieneComanda", r -> grupo(r.ql("grmId")) != null && !vivas(grupo(r.ql("grmId"))).isEmpty());
        get("comandero/getTiempoYCuenta", r -> {
            JsonObject g = cuentaAbierta(r), t = totales(g), m = moneda(g), o = new JsonObject();
            o.addProperty("time", hhmm((System.currentTimeMillis() - g.get("abierta").getAsLong()) / 60000));
            o.add("total", t.get("totalMon"));
            o.add("monId", m.get("monId"));
            o.add("monAbr", m.get("abr"));
            o.add("monCaracter", m.get("caracter"));
            return o;
        });
        get("comandero/getDetalleDeMesa", r -> detalleDeMesa(grupo(r.ql("grmId"))));
        get("comandero/getPlatillosConEstado", r -> {
            JsonObject g = cuentaAbierta(r);
            JsonArray a = new JsonArray();
            for (JsonObject l : vivas(g)) {
                JsonObject o = new JsonObject();
                o.add("nombre", l.get("descripcion"));
                o.add("id", l.get("dcmId"));
                for (String k : new String[]{"separador", "status", "combo", "granel", "cantidad", "comboId", "grupoPromo"}) if (l.has(k)) o.add(k, l.get(k));
                if (l.has("promo")) o.add("proId", l.get("promo"));
                JsonArray ingr = new JsonArray();
                for (JsonElement i : l.getAsJsonArray("ingredientes")) {
                    JsonObject li = i.getAsJsonObject();
                    if (li.get("cantidad").getAsInt() == 0) continue;
                    JsonObject oi = new JsonObject();
                    oi.add("id", li.get("artId"));
                    oi.add("nombre", li.get("nombre"));
                    oi.add("cantidad", li.get("cantidad"));
                    oi.add("porcion", li.get("porcion"));
                    ingr.add(oi);
                }
                o.add("ingredientes", ingr);
                a.add(o);
            }
            return a;
        });
        post("comandero/cancelarPlatillo", r -> {
            JsonObject g = cuentaAbierta(r);
            if (g.get("status").getAsInt() != 1) return false;
            boolean todo = true;
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject(), l = linea(g, c.get("dcmId").getAsLong());
                BigDecimal q = c.get("cantidad").getAsBigDecimal();
                if (l == null || l.get("status").getAsInt() == -1 || q.signum() <= 0 || q.compareTo(l.get("cantidad").getAsBigDecimal()) > 0) {
                    todo = false;
                    continue;
                }
                cancelar(g, l, q, r.qi("motivo"));
                if (l.get("combo").getAsBoolean())
                    for (JsonObject item : vivas(g)) if (item != l && item.has("comboId") && item.get("comboId").equals(l.get("comboId")) && l.get("status").getAsInt() == -1) cancelar(g, item, item.get("cantidad").getAsBigDecimal(), r.qi("motivo"));
            }
            if (vivas(g).isEmpty()) cerrarMesas(g);
            avisar(g);
            return todo;
        });
        get("comandero/mesaTiempo", r -> {
            JsonObject m = mesaDe(r.ql("mesId"));
            if (m == null || !m.has("costo") || m.get("costo").getAsBigDecimal().signum() <= 0) return false;
            boolean corre = m.has("inicioTiempo");
            if (r.qb("modo") == corre) return false;
            if (corre) {
                m.addProperty("minutos", minutos(m));
                m.remove("inicioTiempo");
            } else m.addProperty("inicioTiempo", System.currentTimeMillis());
            m.addProperty("renta", cargoTiempo(m));
            return true;
        });
        post("comandero/cambiarPorcionVarios", r -> {
            JsonObject g = null;
            for (JsonElement e : r.json().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                for (JsonElement x : arr("gruposMesas")) if (linea(x.getAsJsonObject(), c.get("dcmId").getAsLong()) != null) g = x.getAsJsonObject();
                if (g == null) throw fail(404, "Sin platillo " + c.get("dcmId"));
                for (JsonElement i : linea(g, c.get("dcmId").getAsLong()).getAsJsonArray("ingredientes"))
                    if (i.getAsJsonObject().get("artId").getAsInt() == c.get("artId").getAsInt()) i.getAsJsonObject().add("porcion", c.get("porcion"));
            }
            return detalleDeMesa(g);
        });
        get("comandero/cerrarCuenta", r -> {
            JsonObject g = cuentaAbierta(r), o = new JsonObject();
            String result = g.get("status").getAsInt() == 4 ? "La cuenta ya está cerrada" : vivas(g).isEmpty() ? "La cuenta no tiene platillos" : "SUCCESSFUL";
            if (result.equals("SUCCESSFUL")) {
                for (JsonObject m : mesas(g))
                    if (m.has("inicioTiempo")) {
                        m.addProperty("minutos", minutos(m));
                        m.remove("inicioTiempo");
                        m.addProperty("renta", cargoTiempo(m));
                    }
                status(g, 4);
                g.addProperty("cerrada", System.currentTimeMillis());
                if (r.qb("imprimir")) imprimir(g.get("grmId").getAsLong(), "cuentaGeneral", ticket(g, null, 58));
                avisar(g);
            }
            o.add("grmId", g.get("grmId"));
            o.addProperty("grupoMesa", nombre(g));
            JsonObject t = totales(g);
            for (String k : new String[]{"ajuste", "total", "totalMon"}) o.add(k, t.get(k));
            o.addProperty("result", result);
            return o;
        });
        get("comandero/abrirCuenta", r -> {
            JsonObject g = cuentaAbierta(r);
            if (g.get("status").getAsInt() != 4) return "La cuenta no está cerrada";
            status(g, 1);
            g.remove("cerrada");
            avisar(g);
            return "SUCCESSFUL";
        });
        get("comandero/getFormatoCuentaGeneral", r -> bytes(ticket(cuentaAbierta(r), null, r.qi("mm"))));
        get("comandero/getFormatoCuentaSeparada", r -> {
            for (JsonElement g : arr("gruposMesas"))
                for (JsonElement s : g.getAsJsonObject().getAsJsonArray("separadas"))
                    if (s.getAsJsonObject().get("cmdId").getAsInt() == r.qi("cmdId")) return bytes(ticket(g.getAsJsonObject(), s.getAsJsonObject(), r.qi("mm")));
            throw fail(404, "Sin cuenta separada");
        });
        get("comandero/getPropina", r -> {
            JsonObject g = cuentaAbierta(r), o = new JsonObject();
            if (g.has("propina")) return g.get("propina");
            o.addProperty("tipoPago", 0);
            return o;
        });
        get("comandero/registrarPropina", r -> {
            JsonObject g = cuentaAbierta(r), p = new JsonObject();
            p.addProperty("propina", new BigDecimal(r.q("propina")).setScale(2, RoundingMode.HALF_UP));
            p.addProperty("tipoPago", r.qi("tipoPago"));
            g.add("propina", p);
            return "ok";
        });
        post("comandero/separarCuenta", r -> {
            JsonObject c = r.json().getAsJsonObject(), g = grupo(c.get("grmId").getAsLong());
            if (g == null || g.get("status").getAsInt() == 4) return -2;
            JsonObject parte = new JsonObject();
            JsonArray lineas = new JsonArray();
            parte.addProperty("cmdId", siguiente("siguienteComanda"));
            parte.add("nombre", c.get("nombre"));
            parte.add("cliId", c.get("cliId"));
            parte.add("venId", c.get("venId"));
            parte.addProperty("fecha", System.currentTimeMillis());
            parte.add("lineas", lineas);
            for (JsonElement e : c.getAsJsonArray("detalle")) {
                JsonObject d = e.getAsJsonObject(), l = linea(g, d.get("detalleId").getAsLong());
                if (l == null || l.get("status").getAsInt() == -1) continue;
                BigDecimal q = d.get("cantidad").getAsBigDecimal().min(l.get("cantidad").getAsBigDecimal());
                JsonObject parteLinea = l.deepCopy();
                parteLinea.addProperty("cantidad", q);
                lineas.add(parteLinea);
                BigDecimal resto = l.get("cantidad").getAsBigDecimal().subtract(q);
                if (resto.signum() == 0) g.getAsJsonArray("lineas").remove(l);
                else l.addProperty("cantidad", resto);
            }
            g.getAsJsonArray("separadas").add(parte);
            if (c.has("imprimir") && c.get("imprimir").getAsBoolean()) imprimir(g.get("grmId").getAsLong(), "cuentaSeparada", ticket(g, parte, 58));
            if (vivas(g).isEmpty() && g.getAsJsonArray("separadas").isEmpty()) cerrarMesas(g);
            avisar(g);
            return parte.get("cmdId").getAsInt();
        });
        get("comandero/getCuenta", r -> cuenta(cuentaAbierta(r)));

    }

    // ---------------------------------------------------------------------------------------------
    // The account: shared helpers

    static JsonObject cuentaAbierta(Req r) {
        JsonObject g = grupo(r.ql("grmId"));
        if (g == null) throw fail(404, "Sin cuenta " + r.q("grmId"));
        return g;
    }

    /** The live lines of an account (not cancelled). */
    public static List<JsonObject> vivas(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("lineas")) if (e.getAsJsonObject().get("status").getAsInt() != -1) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject linea(JsonObject g, long dcmId) {
        for (JsonElement e : g.getAsJsonArray("lineas")) if (e.getAsJsonObject().get("dcmId").getAsLong() == dcmId) return e.getAsJsonObject();
        return null;
    }

    /** Cancels a quantity of a line: all of it, or the part split into a new cancelled line. */
    static void cancelar(JsonObject g, JsonObject l, BigDecimal q, int motivo) {
        JsonObject c = l;
        if (q.compareTo(l.get("cantidad").getAsBigDecimal()) < 0) {
            c = l.deepCopy();
            c.addProperty("dcmId", siguiente("siguienteDetalle"));
            c.addProperty("cantidad", q);
            l.addProperty("cantidad", l.get("cantidad").getAsBigDecimal().subtract(q));
            g.getAsJsonArray("lineas").add(c);
        }
        c.addProperty("status", -1);
        c.addProperty("motivo", motivo);
    }

    /** The currency (db.monedas entry) of an account. */
    public static JsonObject moneda(JsonObject g) { return find("monedas", "monId", g.get("moneda").getAsInt()); }

    static BigDecimal bd(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsBigDecimal() : BigDecimal.ZERO; }

    /** A catalog-priced item (article or ingredient) at a level, as BigDecimal. */
    static BigDecimal precio(JsonObject o, int nivel) { return nivel(o, nivel).getAsBigDecimal(); }

    /** Charged ingredients of a line for one unit of it: extras above what is included, weighed portions. */
    static BigDecimal extras(JsonObject l, int nivel) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonElement e : l.getAsJsonArray("ingredientes")) {
            JsonObject i = e.getAsJsonObject();
            int q = i.get("cantidad").getAsInt(), orig = i.get("cantidadOriginal").getAsInt();
            if (i.get("requierePeso").getAsBoolean()) t = t.add(precio(i, nivel).multiply(bd(i, "porcion")));
            else if (i.get("costoExtra").getAsBoolean() && q > 0)
                t = t.add(precio(i, nivel).multiply(BigDecimal.valueOf(i.get("incluido").getAsBoolean() ? Math.max(0, q - orig) : q)).multiply(bd(i, "porcion")));
        }
        return t;
    }

    /** The amount of a line in the base currency (before promotions). */
    public static BigDecimal importe(JsonObject g, JsonObject l) {
        if (l.get("separador").getAsBoolean()) return BigDecimal.ZERO;
        int nivel = g.get("precio").getAsInt();
        BigDecimal q = bd(l, "cantidad"), t = extras(l, nivel).multiply(q);
        if (l.has("comboId") && !l.get("combo").getAsBoolean()) {
            BigDecimal porCombo = BigDecimal.ONE;
            for (JsonObject h : vivas(g)) if (h.get("combo").getAsBoolean() && h.get("comboId").equals(l.get("comboId"))) porCombo = bd(h, "cantidad");
            t = t.add(bd(l, "costoExtra").multiply(l.get("granel").getAsBoolean() ? BigDecimal.ONE : q));
            return t.multiply(porCombo).setScale(2, RoundingMode.HALF_UP);
        }
        return t.add(bd(l, "precio").multiply(q)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Promotion discounts of the live lines, by dcmId, in the base currency. Per promotion group:
     * DESCUENTO takes descuento % off every line; DOS_POR_UNO gives floor(units / salida) × (salida −
     * pago) of the cheapest units free; DOS_POR_UNO_Y_MEDIO takes descuento % off piezasPromo of the
     * cheapest units per piezasMin ordered.
     */
    public static Map<Long, BigDecimal> descuentos(JsonObject g) {
        Map<Integer, List<JsonObject>> grupos = new TreeMap<>();
        for (JsonObject l : vivas(g)) if (l.has("grupoPromo") && !(l.has("comboId") && !l.get("combo").getAsBoolean())) grupos.computeIfAbsent(l.get("grupoPromo").getAsInt(), k -> new ArrayList<>()).add(l);
        Map<Long, BigDecimal> d = new HashMap<>();
        for (List<JsonObject> ls : grupos.values()) {
            JsonObject p = find("promociones", "proId", ls.get(0).get("promo").getAsInt());
            if (p == null) continue;
            String tipo = str(p, "tipoPromo");
            BigDecimal pct = bd(p, "descuento").movePointLeft(2);
            ls.sort(Comparator.comparing(l -> unitario(g, l)));
            int unidades = 0;
            for (JsonObject l : ls) unidades += Math.max(1, bd(l, "cantidad").intValue());
            int porAplicar = tipo.equals("DOS_POR_UNO") ? unidades / p.get("salida").getAsInt() * (p.get("salida").getAsInt() - p.get("pago").getAsInt())
                    : tipo.equals("DOS_POR_UNO_Y_MEDIO") ? p.get("piezasPromo").getAsInt() * (unidades / p.get("piezasMin").getAsInt()) : Integer.MAX_VALUE;
            BigDecimal factor = tipo.equals("DOS_POR_UNO") ? BigDecimal.ONE : pct;
            for (JsonObject l : ls) {
                if (porAplicar <= 0) break;
                BigDecimal q = bd(l, "cantidad").min(BigDecimal.valueOf(porAplicar));
                d.put(l.get("dcmId").getAsLong(), unitario(g, l).multiply(q).multiply(factor).setScale(2, RoundingMode.HALF_UP));
                if (porAplicar != Integer.MAX_VALUE) porAplicar -= Math.max(1, q.intValue());
            }
        }
        return d;
    }

    static BigDecimal unitario(JsonObject g, JsonObject l) {
        return importe(g, l).divide(bd(l, "cantidad").signum() == 0 ? BigDecimal.ONE : bd(l, "cantidad"), 4, RoundingMode.HALF_UP);
    }

    /** Amount in the account's currency: ÷ tipoCambio, 2 decimals. */
    public static BigDecimal enMoneda(JsonObject g, BigDecimal base) {
        return base.divide(moneda(g).get("tipoCambio").getAsBigDecimal(), 2, RoundingMode.HALF_UP);
    }

    /** Minutes of table time of a table: accumulated plus the running stretch. */
    static long minutos(JsonObject m) {
        long n = m.has("minutos") ? m.get("minutos").getAsLong() : 0;
        return m.has("inicioTiempo") ? n + (System.currentTimeMillis() - m.get("inicioTiempo").getAsLong()) / 60000 : n;
    }

    static BigDecimal cargoTiempo(JsonObject m) {
        return BigDecimal.valueOf(minutos(m)).multiply(bd(m, "costo")).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
    }

    static String hhmm(long minutos) { return minutos / 60 + ":" + String.format("%02d", minutos % 60); }

    /**
     * The totals of an account: total (base currency) and totalMon (account currency) of its live
     * lines net of promotions plus table time, rounded to db.redondeo (ajuste is the rounding),
     * totalDescuento/totalDescuentoMon, and per line importe, importeMon, descuento, descuentoMon (by dcmId).
     */
    public static JsonObject totales(JsonObject g) {
        Map<Long, BigDecimal> desc = descuentos(g);
        BigDecimal total = BigDecimal.ZERO, totalMon = BigDecimal.ZERO, d = BigDecimal.ZERO, dMon = BigDecimal.ZERO;
        JsonObject lineas = new JsonObject();
        for (JsonObject l : vivas(g)) {
            BigDecimal imp = importe(g, l), impMon = enMoneda(g, imp), de = desc.getOrDefault(l.get("dcmId").getAsLong(), BigDecimal.ZERO), deMon = enMoneda(g, de);
            JsonObject o = new JsonObject();
            o.addProperty("importe", imp);
            o.addProperty("importeMon", impMon);
            o.addProperty("descuento", de);
            o.addProperty("descuentoMon", deMon);
            lineas.add(l.get("dcmId").getAsString(), o);
            total = total.add(imp).subtract(de);
            totalMon = totalMon.add(impMon).subtract(deMon);
            d = d.add(de);
            dMon = dMon.add(deMon);
        }
        for (JsonObject m : mesas(g))
            if (bd(m, "costo").signum() > 0) {
                total = total.add(cargoTiempo(m));
                totalMon = totalMon.add(enMoneda(g, cargoTiempo(m)));
            }
        BigDecimal paso = db.has("redondeo") ? db.get("redondeo").getAsBigDecimal() : new BigDecimal("0.01");
        BigDecimal redondo = totalMon.divide(paso, 0, RoundingMode.HALF_UP).multiply(paso).setScale(2, RoundingMode.HALF_UP);
        JsonObject t = new JsonObject();
        t.addProperty("ajuste", redondo.subtract(totalMon));
        t.addProperty("total", total.add(redondo.subtract(totalMon).multiply(moneda(g).get("tipoCambio").getAsBigDecimal())).setScale(2, RoundingMode.HALF_UP));
        t.addProperty("totalMon", redondo);
        t.addProperty("totalDescuento", d);
        t.addProperty("totalDescuentoMon", dMon);
        t.add("lineas", lineas);
        return t;
    }

    /** DetalleComandaMesa: the account's lines, its tables with time charge, totals; empty for no account. */
    public static JsonObject detalleDeMesa(JsonObject g) {
        JsonObject o = new JsonObject();
        JsonArray detalle = new JsonArray(), mesas = new JsonArray();
        o.add("detalle", detalle);
        o.add("mesas", mesas);
        if (g == null) {
            for (String k : new String[]{"total", "ajuste", "totalMon"}) o.addProperty(k, 0);
            return o;
        }
        JsonObject t = totales(g);
        for (String k : new String[]{"total", "ajuste", "totalMon"}) o.add(k, t.get(k));
        for (JsonObject l : vivas(g)) {
            JsonObject d = new JsonObject(), tl = t.getAsJsonObject("lineas").getAsJsonObject(l.get("dcmId").getAsString());
            d.add("comandaId", l.get("cmdId"));
            d.add("detalleId", l.get("dcmId"));
            d.add("dcmdId", l.get("dcmId"));
            d.add("articuloId", l.get("artId"));
            for (String k : new String[]{"status", "comboId", "grupoPromo", "cantidad", "precio", "descripcion", "comentario", "preparacion", "combo", "pedido", "separador", "granel"}) if (l.has(k)) d.add(k, l.get(k));
            if (l.has("promo")) {
                d.add("promoId", l.get("promo"));
                d.add("nombrePromo", find("promociones", "proId", l.get("promo").getAsInt()).get("nombre"));
                d.add("descuentoPromo", tl.get("descuento"));
                d.add("monDescuentoPromo", tl.get("descuentoMon"));
            }
            d.addProperty("costoExtra", bd(l, "costoExtra"));
            d.addProperty("costoExtraMon", enMoneda(g, bd(l, "costoExtra")));
            d.add("precioGrupoMesa", l.get("separador").getAsBoolean() ? l.get("precio") : nivel(AreaA.articulo(l.get("artId").getAsInt()), g.get("precio").getAsInt()));
            d.add("importe", tl.get("importe"));
            d.add("importeMon", tl.get("importeMon"));
            d.addProperty("especial", false);
            JsonArray det = new JsonArray();
            for (JsonElement e : l.getAsJsonArray("ingredientes")) {
                JsonObject i = e.getAsJsonObject(), x = new JsonObject();
                x.add("artId", i.get("artId"));
                x.add("dcmId", l.get("dcmId"));
                for (String k : new String[]{"cantidadOriginal", "cantidad", "porcion", "incluido", "unidad", "requierePeso"}) x.add(k, i.get(k));
                x.add("descripcion", i.get("nombre"));
                x.add("precio", nivel(i, g.get("precio").getAsInt()));
                x.add("precio2", i.get("precio2"));
                x.add("precio3", i.get("precio3"));
                x.add("precio4", i.get("precio4"));
                det.add(x);
            }
            d.add("detalle", det);
            detalle.add(d);
        }
        for (JsonObject m : mesas(g)) {
            if (bd(m, "costo").signum() <= 0) continue;
            JsonObject x = new JsonObject();
            for (String k : new String[]{"mesId", "nombre", "tipoMesa", "costo"}) x.add(k, m.get(k));
            x.addProperty("renta", cargoTiempo(m));
            if (m.has("inicioTiempo")) x.addProperty("tiempo", hhmm(minutos(m)));
            mesas.add(x);
        }
        return o;
    }

    /** CuentaCobrar: the account as the cashier reads it (area C turns it into a sale). */
    public static JsonObject cuenta(JsonObject g) {
        JsonObject t = totales(g), o = new JsonObject(), vnd = user(g.get("vndId").getAsInt()), cli = find("clientes", "cliId", g.get("cliId").getAsInt());
        o.add("grmId", g.get("grmId"));
        o.addProperty("nombreGrupoMesa", nombre(g));
        o.addProperty("nombreZona", AreaA.zonaDeGrupo(g) == -1 ? "" : str(find("zonas", "zmeId", AreaA.zonaDeGrupo(g)), "nombre"));
        o.add("cliId", g.get("cliId"));
        o.addProperty("cliente", cli == null ? "" : str(cli, "nombre"));
        o.add("venId", g.get("vndId"));
        o.add("vendedor", vnd.get("nombre"));
        o.add("aliasVendedor", vnd.get("alias"));
        for (String k : new String[]{"total", "totalMon", "ajuste", "totalDescuento", "totalDescuentoMon"}) o.add(k, t.get(k));
        o.add("monId", g.get("moneda"));
        o.add("precio", g.get("precio"));
        o.addProperty("tipo", 0);
        o.addProperty("fecha", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(g.get("abierta").getAsLong())));
        o.addProperty("temporal", false);
        JsonArray det = new JsonArray();
        for (JsonObject l : vivas(g)) {
            JsonObject tl = t.getAsJsonObject("lineas").getAsJsonObject(l.get("dcmId").getAsString()), d = new JsonObject();
            d.add("detalleId", l.get("dcmId"));
            d.add("artId", l.get("artId"));
            for (String k : new String[]{"descripcion", "cantidad", "precio", "grupoPromo", "granel", "separador", "unidad", "comentario"}) if (l.has(k)) d.add(k, l.get(k));
            d.add("importe", tl.get("importe"));
            d.add("importeMon", tl.get("importeMon"));
            d.add("descuentoPromo", tl.get("descuento"));
            d.add("descuentoPromoMon", tl.get("descuentoMon"));
            det.add(d);
        }
        o.add("detalle", det);
        return o;
    }

    /** Prints on the server's printer: db.impresiones keeps what was printed. */
    static void imprimir(long grmId, String tipo, byte[] ticket) {
        if (!(db.get("impresiones") instanceof JsonArray)) db.add("impresiones", new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("grmId", grmId);
        o.addProperty("tipo", tipo);
        o.addProperty("texto", new String(ticket, StandardCharsets.ISO_8859_1));
        arr("impresiones").add(o);
    }

    /** The ticket of an account (or of a part split off it): ESC/POS text, mm 58 or 80 wide. */
    static byte[] ticket(JsonObject g, JsonObject parte, int mm) {
        int ancho = mm >= 80 ? 48 : 32;
        StringBuilder b = new StringBuilder("\u001B@");
        b.append(str(obj("empresa"), "nombre")).append('\n');
        b.append("Mesa: ").append(nombre(g)).append(parte == null ? "" : " - " + str(parte, "nombre")).append('\n');
        JsonObject m = moneda(g);
        BigDecimal total = BigDecimal.ZERO;
        // A part is priced as an account of its own lines, with their own promotion discount
        if (parte != null) { g = g.deepCopy(); g.add("lineas", parte.get("lineas")); }
        JsonObject t = totales(g);
        for (JsonElement e : parte == null ? GSON.toJsonTree(vivas(g)).getAsJsonArray() : parte.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("separador").getAsBoolean() || l.has("comboId") && !l.get("combo").getAsBoolean() && importe(g, l).signum() == 0) continue;
            BigDecimal imp = enMoneda(g, importe(g, l));
            JsonObject tl = t.getAsJsonObject("lineas").getAsJsonObject(l.get("dcmId").getAsString());
            if (tl != null) imp = imp.subtract(tl.get("descuentoMon").getAsBigDecimal());
            total = total.add(imp);
            b.append(fila(bd(l, "cantidad").stripTrailingZeros().toPlainString() + " " + str(l, "descripcion"), imp.toPlainString(), ancho));
        }
        if (parte == null) total = t.get("totalMon").getAsBigDecimal();
        b.append(fila("TOTAL " + str(m, "abr"), str(m, "caracter") + total.setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        return b.append("\n\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** byte[] answers are JSON arrays of numbers (a raw byte[] would go out as an image). */
    static JsonArray bytes(byte[] b) {
        JsonArray a = new JsonArray();
        for (byte x : b) a.add(x);
        return a;
    }

    static String fila(String izq, String der, int ancho) {
        if (izq.length() > ancho - der.length() - 1) izq = izq.substring(0, ancho - der.length() - 1);
        return izq + " ".repeat(ancho - izq.length() - der.length()) + der + "\n";
    }

    /** The group record of an account, or null. */
    public static JsonObject grupo(long grmId) {
        for (JsonElement e : arr("gruposMesas")) if (e.getAsJsonObject().get("grmId").getAsLong() == grmId) return e.getAsJsonObject();
        return null;
    }

    /** A table of db.zonas by mesId, or null. */
    public static JsonObject mesaDe(long mesId) { return AreaA.mesaPorId((int) mesId); }

    /** Opens an account on the tables: a new group of area A, with the account's fields. */
    public static JsonObject nuevoGrupo(List<JsonObject> mesas, int vndId, int moneda, int precio) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject m : mesas) ids.add(m.get("mesId").getAsInt());
        return abrir(AreaA.nuevoGrupo(vndId, ids), moneda, precio);
    }

    /** Gives a group of area A (a table, joined tables, a temporary table) its account, once. */
    static JsonObject abrir(JsonObject g, int moneda, int precio) {
        if (g.has("lineas")) return g;
        g.addProperty("status", 1);
        g.addProperty("moneda", moneda);
        g.addProperty("precio", precio);
        g.addProperty("cliId", 1);
        g.addProperty("abierta", System.currentTimeMillis());
        g.addProperty("comentario", "");
        g.add("comandas", new JsonArray());
        g.add("lineas", new JsonArray());
        g.add("separadas", new JsonArray());
        return g;
    }

    /** The name of a group as the tables screen shows it. */
    static String nombre(JsonObject g) { return str(AreaA.grupoMesas(g), "nombre"); }

    /** The tables of a group (db.zonas entries). */
    public static List<JsonObject> mesas(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement m : g.getAsJsonArray("mesas")) l.add(mesaDe(m.getAsInt()));
        return l;
    }

    /** Sets the status of the group, which its tables show (1 open, 4 waiting for payment). */
    public static void status(JsonObject g, int status) { g.addProperty("status", status); }

    /** Frees the tables of a group and drops the group record (after charging or when it is empty). */
    public static void cerrarMesas(JsonObject g) {
        for (JsonObject m : mesas(g)) {
            m.remove("inicioTiempo");
            m.remove("minutos");
            if (m.has("renta")) m.addProperty("renta", 0);
        }
        AreaA.cerrarGrupo(g);
    }

    /** Adds an order (EnviarComanda JSON) to an account: its lines, renumbering combos and promotions. */
    public static void agregarComanda(JsonObject g, JsonObject c) {
        JsonArray comandas = g.getAsJsonArray("comandas"), lineas = g.getAsJsonArray("lineas");
        int cmdId = siguiente("siguienteComanda");
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmdId", cmdId);
        cmd.addProperty("fecha", System.currentTimeMillis());
        cmd.add("venId", c.get("venId"));
        cmd.addProperty("comentario", Objects.toString(str(c, "comentario"), ""));
        cmd.addProperty("pedidoLocal", c.has("pedidoLocal") && c.get("pedidoLocal").getAsBoolean());
        comandas.add(cmd);
        if (!cmd.get("comentario").getAsString().isEmpty()) g.add("comentario", cmd.get("comentario"));
        if (c.has("cliId")) g.add("cliId", c.get("cliId"));
        Map<Integer, Integer> combos = new HashMap<>(), promos = new HashMap<>();
        int maxCombo = 0, maxPromo = 0;
        for (JsonElement e : lineas) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("comboId")) maxCombo = Math.max(maxCombo, l.get("comboId").getAsInt());
            if (l.has("grupoPromo")) maxPromo = Math.max(maxPromo, l.get("grupoPromo").getAsInt());
        }
        for (JsonElement e : c.getAsJsonArray("detalleComanda")) {
            JsonObject d = e.getAsJsonObject(), l = new JsonObject();
            JsonObject a = d.get("artId").getAsInt() == 1 ? SEPARADOR : AreaA.articulo(d.get("artId").getAsInt());
            l.addProperty("dcmId", siguiente("siguienteDetalle"));
            l.addProperty("cmdId", cmdId);
            l.add("artId", d.get("artId"));
            boolean separador = d.get("artId").getAsInt() == 1;
            l.addProperty("descripcion", str(a, "descripcion"));
            l.addProperty("unidad", Objects.toString(str(a, "unidad"), ""));
            l.addProperty("granel", a.has("granel") && a.get("granel").getAsBoolean());
            l.add("cantidad", d.get("cantidad"));
            l.add("precio", nivel(a, g.get("precio").getAsInt()));
            int preId = d.has("preId") && !d.get("preId").isJsonNull() ? d.get("preId").getAsInt() : -1;
            l.addProperty("preId", preId);
            l.addProperty("preparacion", preparacion(preId));
            l.addProperty("comentario", Objects.toString(str(d, "comentario"), ""));
            l.addProperty("pedido", d.has("pedido") && d.get("pedido").getAsBoolean());
            l.addProperty("separador", separador);
            l.addProperty("combo", d.has("combo") && d.get("combo").getAsBoolean());
            if (d.has("comboId") && !d.get("comboId").isJsonNull()) {
                int k = d.get("comboId").getAsInt();
                if (!combos.containsKey(k)) combos.put(k, ++maxCombo);
                l.addProperty("comboId", combos.get(k));
            }
            if (d.has("garId") && !d.get("garId").isJsonNull()) {
                l.add("garId", d.get("garId"));
                l.add("costoExtra", costoExtra(d.get("garId").getAsInt()));
            }
            if (d.has("grupoPromo") && !d.get("grupoPromo").isJsonNull()) {
                int k = d.get("grupoPromo").getAsInt();
                if (!promos.containsKey(k)) promos.put(k, ++maxPromo);
                l.addProperty("grupoPromo", promos.get(k));
                l.add("promo", d.get("promo"));
            }
            l.addProperty("status", 0);
            JsonArray ingr = new JsonArray();
            Map<Integer, JsonObject> pedidos = new HashMap<>();
            for (JsonElement i : d.has("ingredientes") ? d.getAsJsonArray("ingredientes") : new JsonArray())
                pedidos.put(i.getAsJsonObject().get("artId").getAsInt(), i.getAsJsonObject());
            // Every ingredient of the dish: its ordered quantity, 0 when left out
            for (JsonElement i : a.getAsJsonArray("ingredientes")) {
                JsonObject ci = i.getAsJsonObject(), p = pedidos.get(ci.get("id").getAsInt()), li = new JsonObject();
                li.add("artId", ci.get("id"));
                for (String k : new String[]{"nombre", "unidad", "incluido", "costoExtra", "precio", "precio2", "precio3", "precio4"}) li.add(k, ci.get(k));
                li.addProperty("requierePeso", ci.has("requierePeso") && ci.get("requierePeso").getAsBoolean());
                li.add("cantidadOriginal", ci.get("cantidadOriginal"));
                li.addProperty("cantidad", p == null ? 0 : p.get("cantidad").getAsInt());
                li.add("porcion", p != null && p.has("porcion") && !p.get("porcion").isJsonNull() ? p.get("porcion") : li.get("requierePeso").getAsBoolean() ? new JsonPrimitive(0) : ci.get("porcion"));
                ingr.add(li);
            }
            l.add("ingredientes", ingr);
            lineas.add(l);
        }
    }

    static int siguiente(String contador) {
        int n = db.has(contador) ? db.get(contador).getAsInt() : 1;
        db.addProperty(contador, n + 1);
        return n;
    }

    /** Announces a change of an account to the apps (tables screen, cashier). */
    public static void avisar(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("grmId", g.get("grmId"));
        o.addProperty("zmeId", AreaA.zonaDeGrupo(g));
        o.addProperty("auth", "");
        o.add("status", g.get("status"));
        push("COMANDA", GSON.toJson(o));
        if (g.has("pedido")) AreaD.avisar(g);
    }

    // ---------------------------------------------------------------------------------------------
    // Catalog helpers

    /** The price of a catalog item at a level: levels 2..4 fall back to the one below while ≤ 0. */
    public static JsonElement nivel(JsonObject a, int precio) {
        for (int n = precio; n > 1; n--) {
            JsonElement p = a.get("precio" + n);
            if (p != null && p.getAsBigDecimal().signum() > 0) return p;
        }
        return a.get("precio");
    }

    static String preparacion(int preId) {
        for (JsonElement g : arr("preparaciones"))
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("preparaciones"))
                if (p.getAsJsonObject().get("preId").getAsInt() == preId) return str(p.getAsJsonObject(), "descripcion");
        return "";
    }

    static JsonElement costoExtra(int garId) {
        for (JsonElement c : arr("combos"))
            for (JsonElement g : c.getAsJsonObject().getAsJsonArray("combos"))
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("data"))
                    if (d.getAsJsonObject().get("garId").getAsInt() == garId) return d.getAsJsonObject().get("costoExtra");
        return new JsonPrimitive(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Promotions

    static boolean aplica(JsonObject p, JsonObject art) {
        for (JsonElement e : p.getAsJsonArray("aplica")) {
            JsonObject ap = e.getAsJsonObject();
            for (String k : new String[]{"artId", "catId", "depId"})
                if (ap.has(k) && ap.get(k).getAsInt() == art.get(k).getAsInt()) return true;
        }
        return false;
    }

    /** In force now: status 1 and, with a schedule, today is one of its days and now within its hours. */
    static boolean vigente(JsonObject p) {
        if (p.get("status").getAsInt() != 1) return false;
        JsonObject h = p.get("horario") instanceof JsonObject ? p.getAsJsonObject("horario") : null;
        if (h == null) return true;
        LocalDateTime now = LocalDateTime.now();
        LocalTime t = now.toLocalTime().withNano(0);
        return str(h, "dias").contains(DIAS[now.getDayOfWeek().getValue() % 7])
                && !t.isBefore(LocalTime.parse(str(h, "inicio"))) && !t.isAfter(LocalTime.parse(str(h, "fin")));
    }

    /** The schedule as the app reads it (HorarioPromo): per day a flag and {hour, minute, second, nano}. */
    static JsonObject horario(JsonObject p) {
        JsonObject h = p.get("horario") instanceof JsonObject ? p.getAsJsonObject("horario") : null;
        if (h == null) return null;
        JsonObject o = new JsonObject();
        for (int i = 0; i < 7; i++) {
            o.addProperty(DIAS_L[i], str(h, "dias").contains(DIAS[i]));
            o.add("ini" + DIAS[i], hora(str(h, "inicio")));
            o.add("fin" + DIAS[i], hora(str(h, "fin")));
        }
        return o;
    }

    static JsonObject hora(String hhmmss) {
        LocalTime t = LocalTime.parse(hhmmss);
        JsonObject o = new JsonObject();
        o.addProperty("hour", t.getHour());
        o.addProperty("minute", t.getMinute());
        o.addProperty("second", t.getSecond());
        o.addProperty("nano", 0);
        return o;
    }

    /** GetPromociones.Promos of a promotion. */
    static JsonObject promo(JsonObject p) {
        JsonObject o = copy(p);
        o.remove("aplica");
        o.remove("requeridos");
        o.remove("horario");
        o.add("horarioPromo", horario(p));
        return o;
    }
}
