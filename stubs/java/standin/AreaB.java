/*
 * Stand-in for the restaurant's back office, area B: the order screens' reads (promotions, most
 * ordered, suggested dishes), sending an order to a table, and the table's account (summary, detail,
 * table time, weights, cancelling, closing and printing, reopening, tips, splitting, dish status).
 *
 * THE ACCOUNT MODEL. An order sent to a table (crearComanda) becomes that table's account in its group
 * record, an element of db.gruposMesas. Areas C (charging) and D (delivery orders) reuse the helpers
 * below (nuevoGrupo, agregarComanda, lineas, totales, cuenta, cerrarMesas).
 *
 *   {grmId, nombre, status, vndId, zonas:[{zmeId, nombre, tipo, mesas:[{mesId, sillas, moneda, precio,
 *    idVendedor}]}]}                           identity and table membership (area A's fields)
 *   moneda, precio, cliId                     the account's currency (monId), price level (1..4), client
 *   abierta, cerrada                          epoch ms it was opened / closed (cerrada only while status 4)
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
 * currency's tipoCambio. Table time (tables with costo > 0, db.zonas…mesas: inicioTiempo/finTiempo)
 * adds (minutes × costo / 60), or renta while the time is not running.
 *
 * The tables screen shows the table taken: its db.zonas entry gets status, grupoMesa, moneda and
 * precio of the group, and a COMANDA push {grmId, zmeId, auth, status} goes out on every change.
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
            if (c.has("grmId") && !c.get("grmId").isJsonNull()) {
                g = grupo(c.get("grmId").getAsLong());
                if (g == null) return -1;
            } else {
                JsonObject m = mesaDe(c.get("mesId").getAsInt());
                if (m == null) return -1;
                g = m.has("grupoMesa") && m.get("grupoMesa").getAsInt() > 0 ? grupo(m.get("grupoMesa").getAsLong()) : null;
                if (g == null) g = nuevoGrupo(List.of(m), c.get("venId").getAsInt(), c.get("moneda").getAsInt(), c.get("precio").getAsInt());
            }
            if (g.get("status").getAsInt() == 4) return -4;
            if (g.get("moneda").getAsInt() != c.get("moneda").getAsInt()) throw fail(406, "Moneda Erronea," + g.get("moneda").getAsInt());
            if (g.get("precio").getAsInt() != c.get("precio").getAsInt()) throw fail(406, "Precio Erroneo," + c.get("precio").getAsInt() + "," + g.get("precio").getAsInt());
            agregarComanda(g, c);
            avisar(g);
            return 0;
        });
    }

    // ---------------------------------------------------------------------------------------------
    // The account: shared helpers

    /** The group record of an account, or null. */
    public static JsonObject grupo(long grmId) {
        for (JsonElement e : arr("gruposMesas")) if (e.getAsJsonObject().get("grmId").getAsLong() == grmId) return e.getAsJsonObject();
        return null;
    }

    /** A table of db.zonas by mesId, or null. */
    public static JsonObject mesaDe(long mesId) {
        for (JsonElement z : arr("zonas"))
            for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) if (m.getAsJsonObject().get("mesId").getAsLong() == mesId) return m.getAsJsonObject();
        return null;
    }

    static JsonObject zonaDe(JsonObject mesa) {
        for (JsonElement z : arr("zonas")) if (z.getAsJsonObject().getAsJsonArray("mesas").contains(mesa)) return z.getAsJsonObject();
        return null;
    }

    /** Opens an account on the tables (db.zonas entries): a new group record, the tables taken. */
    public static JsonObject nuevoGrupo(List<JsonObject> mesas, int vndId, int moneda, int precio) {
        long grmId = 1;
        for (JsonElement e : arr("gruposMesas")) grmId = Math.max(grmId, e.getAsJsonObject().get("grmId").getAsLong() + 1);
        grmId = Math.max(grmId, db.has("siguienteGrupo") ? db.get("siguienteGrupo").getAsLong() : 1);
        db.addProperty("siguienteGrupo", grmId + 1);
        JsonObject g = new JsonObject();
        g.addProperty("grmId", grmId);
        StringJoiner nombre = new StringJoiner(",");
        JsonArray zonas = new JsonArray();
        for (JsonObject m : mesas) {
            nombre.add(str(m, "nombre"));
            JsonObject z = zonaDe(m), gz = null;
            for (JsonElement e : zonas) if (e.getAsJsonObject().get("zmeId").equals(z.get("zmeId"))) gz = e.getAsJsonObject();
            if (gz == null) {
                zonas.add(gz = new JsonObject());
                gz.add("zmeId", z.get("zmeId"));
                gz.add("nombre", z.get("nombre"));
                gz.add("tipo", z.get("tipo"));
                gz.add("mesas", new JsonArray());
            }
            JsonObject gm = new JsonObject();
            gm.addProperty("mesId", String.valueOf(m.get("mesId").getAsInt()));
            gm.add("sillas", m.get("sillas"));
            gm.addProperty("moneda", moneda);
            gm.addProperty("precio", precio);
            gm.addProperty("idVendedor", vndId);
            gz.getAsJsonArray("mesas").add(gm);
            m.addProperty("status", 1);
            m.addProperty("grupoMesa", grmId);
            m.addProperty("moneda", moneda);
            m.addProperty("precio", precio);
            m.addProperty("timestamp", System.currentTimeMillis());
        }
        g.addProperty("nombre", nombre.toString());
        g.addProperty("status", 1);
        g.addProperty("vndId", vndId);
        g.add("zonas", zonas);
        g.addProperty("moneda", moneda);
        g.addProperty("precio", precio);
        g.addProperty("cliId", 1);
        g.addProperty("abierta", System.currentTimeMillis());
        g.addProperty("comentario", "");
        g.add("comandas", new JsonArray());
        g.add("lineas", new JsonArray());
        g.add("separadas", new JsonArray());
        arr("gruposMesas").add(g);
        return g;
    }

    /** The tables of a group (db.zonas entries). */
    public static List<JsonObject> mesas(JsonObject g) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement z : g.getAsJsonArray("zonas"))
            for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) {
                JsonObject t = mesaDe(Long.parseLong(str(m.getAsJsonObject(), "mesId")));
                if (t != null) l.add(t);
            }
        return l;
    }

    /** Sets the status of the group and its tables (1 open, 4 waiting for payment). */
    public static void status(JsonObject g, int status) {
        g.addProperty("status", status);
        for (JsonObject m : mesas(g)) m.addProperty("status", status);
    }

    /** Frees the tables of a group and drops the group record (after charging or when it is empty). */
    public static void cerrarMesas(JsonObject g) {
        for (JsonObject m : mesas(g)) {
            for (String k : new String[]{"grupoMesa", "moneda", "precio", "timestamp", "inicioTiempo", "finTiempo"}) m.remove(k);
            m.addProperty("status", 0);
        }
        arr("gruposMesas").remove(g);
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
            JsonObject d = e.getAsJsonObject(), a = AreaA.articulo(d.get("artId").getAsInt()), l = new JsonObject();
            l.addProperty("dcmId", siguiente("siguienteDetalle"));
            l.addProperty("cmdId", cmdId);
            l.add("artId", d.get("artId"));
            boolean separador = d.get("artId").getAsInt() == 1;
            l.addProperty("descripcion", separador ? "SEPARADOR" : str(a, "descripcion"));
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
        o.add("zmeId", g.getAsJsonArray("zonas").isEmpty() ? new JsonPrimitive(-1) : g.getAsJsonArray("zonas").get(0).getAsJsonObject().get("zmeId"));
        o.addProperty("auth", "");
        o.add("status", g.get("status"));
        push("COMANDA", GSON.toJson(o));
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
