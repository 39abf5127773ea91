/*
 * Stand-in for the restaurant's back office, area D: home-delivery and local orders (pedidos) and the
 * shipments (envíos) that take them out with a driver.
 *
 * AN ORDER is an account of area B with no tables: a group record of db.gruposMesas made with
 * AreaA.nuevoGrupo(vndId, List.of()), given its account by AreaB.abrir and its dishes by
 * AreaB.agregarComanda (totals, tickets and the cashier's CuentaCobrar come from AreaB as for a table).
 * On top of area B's fields it holds:
 *   pedido: true                 marks the group as an order (it shows on no tables screen)
 *   nombre, telefono             the customer's name (grupoMesa.nombre) and phone
 *   domicilio                    {calle, noExterior, noInt, colonia, ciudad, estado, codigoPostal,
 *                                 localidad, pais} as sent, absent for an order without an address
 *   servicio                     senId of the delivery service (db.serviciosEntrega), absent for none
 *   orden                        the external order number, absent for none
 *   comandas[0].pedidoLocal      true for a local order (eaten in or picked up), false for a delivery
 *   status                       2 Espera, 6 En preparación, 1 Preparado (the boards' columns), 4 por
 *                                cobrar (area B's cerrarCuenta; abrirCuenta gives 1 again)
 * A comanda reads as finished (status 4, "Listo") when all its live dishes are ready (line status 2).
 * A cancelled order leaves db.gruposMesas; db.pedidosCancelados keeps {grmId, cmdId, motivo, fecha}.
 *
 * A SHIPMENT, db.envios[]: {id, vndId (the driver), pedidos: [grmId] (delivery orders, each in one
 * shipment at most), cambio (change money handed to the driver, base currency), servicio (senId or
 * absent), precio and monId (price level and currency shared by its orders), status (0 Pendiente,
 * 2 Enviado, 1 Entregado), fechaSalida (ms: created, or sent), fechaLlegada (ms delivered, -1 before)}.
 * An order in a shipment leaves the orders board (getPedidos); cancelling the shipment or removing the
 * order puts it back. A shipment whose orders are all gone (charged or cancelled) leaves the boards.
 *
 * For area C (charging): an order is charged like a table's account, by its grmId (getCuenta gives
 * its CuentaCobrar); a shipment is charged as a delivery of several sub-accounts, the groups listed in
 * its pedidos, with its cambio. Charging removes the groups (AreaB.cerrarMesas), which announces the
 * change to the order boards (PEDIDO and COBRO pushes, see avisar).
 */
package standin;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.*;

import static standin.StandIn.*;

public final class AreaD {
    static final String[] DOMICILIO = {"calle", "noExterior", "noInt", "colonia", "ciudad", "estado", "codigoPostal"};

    public static void register() {
        // Orders
        post("comandero/crearPedido", r -> {
            JsonObject c = r.json().getAsJsonObject();
            if (!c.has("detalleComanda") || c.getAsJsonArray("detalleComanda").isEmpty()) return "-2-0";
            JsonObject g = AreaB.abrir(AreaA.nuevoGrupo(c.get("venId").getAsInt(), List.of()), c.get("moneda").getAsInt(), c.get("precio").getAsInt());
            g.addProperty("pedido", true);
            g.addProperty("status", 2);
            g.addProperty("nombre", c.has("grupoMesa") ? str(c.getAsJsonObject("grupoMesa"), "nombre") : "");
            g.addProperty("telefono", Objects.toString(str(c, "telefono"), ""));
            if (c.get("domicilio") instanceof JsonObject) g.add("domicilio", c.get("domicilio"));
            if (c.has("servicio") && !c.get("servicio").isJsonNull()) g.add("servicio", c.get("servicio"));
            if (str(c, "orden") != null && !str(c, "orden").isEmpty()) g.add("orden", c.get("orden"));
            AreaB.agregarComanda(g, c);
            if (r.qb("imprimir")) AreaB.imprimir(g.get("grmId").getAsLong(), "pedido", ticket(g, 58));
            avisar(g);
            return "0-" + g.get("grmId").getAsLong();
        });
        get("comandero/getPedidos", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject g : pedidos()) {
                boolean local = local(g);
                if (envioDe(g) == null && (r.qi("tipo") == 1 || r.qi("tipo") == 3 && local || r.qi("tipo") == 2 && !local)) a.add(listar(g));
            }
            return a;
        });
        get("comandero/buscarPedidos", r -> {
            String t = r.q("busqueda").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonObject g : pedidos())
                if (envioDe(g) == null && (g.get("grmId").getAsString().equals(t) || str(g, "nombre").toLowerCase().contains(t) || str(g, "telefono").contains(t)
                        || Objects.toString(str(g, "orden"), "").equalsIgnoreCase(t))) a.add(listar(g));
            return a;
        });
        get("comandero/getPedido", r -> {
            JsonObject g = pedido(r.ql("pedidoId")), e;
            if (g == null) throw fail(404, "Sin pedido " + r.q("pedidoId"));
            if ((e = envioDe(g)) != null) throw fail(409, "El pedido ya está en el envío #" + e.get("id"));
            return listar(g);
        });
        get("comandero/setStatusGrupoMesa", r -> {
            JsonObject g = pedido(r.ql("grupo"));
            if (g == null || !List.of(2, 6, 1).contains(r.qi("status")) || g.get("status").getAsInt() == 4) return false;
            g.addProperty("status", r.qi("status"));
            avisar(g);
            return true;
        });
        get("comandero/asignarServicioAPedido", r -> {
            JsonObject g = pedido(r.ql("grmId"));
            if (g == null) throw fail(404, "Sin pedido " + r.q("grmId"));
            servicio(g, r.qi("servicio"));
            avisar(g);
            return listar(g);
        });
        post("comandero/asignarDomicilioAPedido", r -> {
            JsonObject g = pedido(r.ql("grmId"));
            if (g == null) return false;
            g.addProperty("cliId", r.qi("cliId"));
            g.addProperty("nombre", r.q("cliNom"));
            g.addProperty("telefono", r.q("cliTel"));
            g.add("domicilio", r.json());
            avisar(g);
            return true;
        });
        get("comandero/setOrdenGrupoMesa", r -> {
            JsonObject g = pedido(r.ql("grupo"));
            if (g == null) return false;
            g.addProperty("orden", r.q("orden"));
            avisar(g);
            return true;
        });
        get("comandero/cancelarComanda", r -> {
            for (JsonObject g : pedidos())
                for (JsonElement cmd : g.getAsJsonArray("comandas")) {
                    if (cmd.getAsJsonObject().get("cmdId").getAsLong() != r.ql("id")) continue;
                    if (g.get("status").getAsInt() == 4) return false;
                    for (JsonObject l : AreaB.vivas(g)) if (l.get("cmdId").getAsLong() == r.ql("id")) AreaB.cancelar(g, l, l.get("cantidad").getAsBigDecimal(), r.qi("motivo"));
                    if (AreaB.vivas(g).isEmpty()) {
                        JsonObject c = new JsonObject();
                        c.add("grmId", g.get("grmId"));
                        c.addProperty("cmdId", r.ql("id"));
                        c.addProperty("motivo", r.qi("motivo"));
                        c.addProperty("fecha", System.currentTimeMillis());
                        lista("pedidosCancelados").add(c);
                        quitar(g);
                        AreaB.cerrarMesas(g);
                    } else avisar(g);
                    return true;
                }
            return false;
        });
        get("comandero/imprimirPedido", r -> {
            JsonObject g = pedido(r.ql("grmId"));
            if (g == null) return false;
            AreaB.imprimir(g.get("grmId").getAsLong(), "pedido", ticket(g, 58));
            return true;
        });
        get("comandero/getFormatoPedidoDomicilio", r -> {
            JsonObject g = pedido(r.ql("grmId"));
            if (g == null) throw fail(404, "Sin pedido " + r.q("grmId"));
            return GSON.toJsonTree(ticket(g, r.qi("mm")));
        });

        // Shipments
        post("comandero/crearEnvio", r -> {
            JsonObject b = r.json().getAsJsonObject(), e = new JsonObject();
            JsonArray ids = new JsonArray();
            JsonObject primero = null;
            for (JsonElement id : b.getAsJsonArray("pedidos")) {
                JsonObject g = pedido(id.getAsLong());
                if (g == null || local(g) || envioDe(g) != null) return false;
                if (primero == null) primero = g;
                else if (!g.get("precio").equals(primero.get("precio")) || !g.get("moneda").equals(primero.get("moneda"))) return false;
                ids.add(g.get("grmId"));
            }
            if (primero == null || user(b.get("vndId").getAsInt()) == null) return false;
            int status = r.q.containsKey("status") ? r.qi("status") : 0;
            if (!List.of(0, 2, 1).contains(status)) return false;
            long ahora = System.currentTimeMillis();
            e.addProperty("id", AreaB.siguiente("siguienteEnvio"));
            e.add("vndId", b.get("vndId"));
            e.add("pedidos", ids);
            e.addProperty("cambio", b.get("dinero").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP));
            JsonElement servicio = primero.get("servicio");
            for (JsonElement id : ids) if (!Objects.equals(pedido(id.getAsLong()).get("servicio"), servicio)) servicio = null;
            if (servicio != null) e.add("servicio", servicio);
            e.add("precio", primero.get("precio"));
            e.add("monId", primero.get("moneda"));
            e.addProperty("status", status);
            e.addProperty("fechaSalida", ahora);
            e.addProperty("fechaLlegada", status == 1 ? ahora : -1);
            lista("envios").add(e);
            if (r.qb("imprimir")) imprimir(e);
            avisar(e);
            return true;
        });
        get("comandero/getEnvios", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject e : envios())
                if ((r.qi("tipo") == 4 || e.get("status").getAsInt() == r.qi("tipo"))
                        && (!r.q.containsKey("vendedorId") || e.get("vndId").getAsInt() == r.qi("vendedorId"))) a.add(envio(e));
            return a;
        });
        get("comandero/buscarEnvios", r -> {
            String t = r.q("busqueda").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonObject e : envios()) {
                boolean si = e.get("id").getAsString().equals(t) || str(user(e.get("vndId").getAsInt()), "nombre").toLowerCase().contains(t);
                for (JsonObject g : pedidosDe(e)) si |= g.get("grmId").getAsString().equals(t) || str(g, "nombre").toLowerCase().contains(t);
                if (si) a.add(envio(e));
            }
            return a;
        });
        get("comandero/getPedidosPorEnvio", r -> {
            JsonObject e = envioVivo(r.ql("envId"));
            JsonArray a = new JsonArray();
            if (e != null) for (JsonObject g : pedidosDe(e)) a.add(listar(g));
            return a;
        });
        get("comandero/cambiarStatusEnvio", r -> {
            JsonObject e = envioVivo(r.ql("envioId"));
            if (e == null || !List.of(0, 2, 1).contains(r.qi("status"))) return false;
            e.addProperty("status", r.qi("status"));
            if (r.qi("status") == 2) e.addProperty("fechaSalida", System.currentTimeMillis());
            e.addProperty("fechaLlegada", r.qi("status") == 1 ? System.currentTimeMillis() : -1);
            avisar(e);
            return true;
        });
        get("comandero/cambiarRepartidorEnvio", r -> {
            JsonObject e = envioVivo(r.ql("pedidoId")); // the shipment's id travels as pedidoId
            if (e == null || user(r.qi("vndId")) == null) return false;
            e.addProperty("vndId", r.qi("vndId"));
            avisar(e);
            return true;
        });
        get("comandero/cambioEnvio", r -> {
            JsonObject e = envioVivo(r.ql("pedidoId"));
            if (e == null || new BigDecimal(r.q("cambio")).signum() < 0) return false;
            e.addProperty("cambio", new BigDecimal(r.q("cambio")).setScale(2, RoundingMode.HALF_UP));
            avisar(e);
            return true;
        });
        get("comandero/asignarServicioAEnvio", r -> {
            JsonObject e = envioVivo(r.ql("envId"));
            if (e == null) return false;
            servicio(e, r.qi("servicio"));
            for (JsonObject g : pedidosDe(e)) servicio(g, r.qi("servicio"));
            avisar(e);
            return true;
        });
        get("comandero/asignarPedido", r -> {
            JsonObject e = envioVivo(r.ql("envioId")), g = pedido(r.ql("pedidoId"));
            if (e == null || g == null || local(g) || envioDe(g) != null || e.get("status").getAsInt() == 1
                    || !g.get("precio").equals(e.get("precio")) || !g.get("moneda").equals(e.get("monId"))) return false;
            e.getAsJsonArray("pedidos").add(g.get("grmId"));
            avisar(e);
            return true;
        });
        post("comandero/quitarPedidosAEnvio", r -> {
            JsonObject e = envioVivo(r.ql("envioId"));
            if (e == null) return false;
            for (JsonElement id : r.json().getAsJsonArray()) if (!e.getAsJsonArray("pedidos").contains(new JsonPrimitive(id.getAsLong()))) return false;
            for (JsonElement id : r.json().getAsJsonArray()) e.getAsJsonArray("pedidos").remove(new JsonPrimitive(id.getAsLong()));
            if (pedidosDe(e).isEmpty()) arr("envios").remove(e); // its last order gone: the shipment is cancelled
            avisar(e);
            return true;
        });
        get("comandero/cancelarEnvio", r -> {
            JsonObject e = envioVivo(r.ql("id"));
            if (e == null) return false;
            arr("envios").remove(e);
            avisar(e);
            return true;
        });
        get("comandero/imprimirEnvio", r -> {
            JsonObject e = envioVivo(r.ql("envId"));
            if (e == null) return false;
            imprimir(e);
            return true;
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Orders

    /** The open orders (groups of area B marked pedido), oldest first. */
    static List<JsonObject> pedidos() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement g : arr("gruposMesas")) if (g.getAsJsonObject().has("pedido")) l.add(g.getAsJsonObject());
        return l;
    }

    static JsonObject pedido(long grmId) {
        JsonObject g = AreaA.grupo(grmId);
        return g != null && g.has("pedido") ? g : null;
    }

    static boolean local(JsonObject g) { return g.getAsJsonArray("comandas").get(0).getAsJsonObject().get("pedidoLocal").getAsBoolean(); }

    /** Sets or clears (-1) the delivery service of an order or a shipment. */
    static void servicio(JsonObject o, int senId) {
        if (senId == -1) o.remove("servicio");
        else if (find("serviciosEntrega", "senId", senId) == null) throw fail(409, "Sin servicio " + senId);
        else o.addProperty("servicio", senId);
    }

    /** ListarPedidos of an order: customer, address, status, its comandas with their dishes, totals. */
    static JsonObject listar(JsonObject g) {
        JsonObject t = AreaB.totales(g), o = new JsonObject(), d = new JsonObject(),
                dom = g.get("domicilio") instanceof JsonObject ? g.getAsJsonObject("domicilio") : new JsonObject();
        for (String k : new String[]{"grmId", "cliId", "servicio", "orden", "precio"}) if (g.has(k)) o.add(k, g.get(k));
        o.add("cliente", g.get("nombre"));
        o.add("telefono", g.get("telefono"));
        o.addProperty("fecha", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(g.get("abierta").getAsLong())));
        o.add("timestamp", g.get("abierta"));
        o.add("statusGrupo", g.get("status"));
        o.add("monId", g.get("moneda"));
        o.add("total", t.get("total"));
        o.add("totalMon", t.get("totalMon"));
        for (String k : DOMICILIO) d.addProperty(k, Objects.toString(str(dom, k), ""));
        o.add("domicilio", d);
        JsonArray comandas = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("comandas")) {
            JsonObject cmd = e.getAsJsonObject(), c = new JsonObject();
            JsonArray platillos = new JsonArray();
            boolean listo = true;
            int status = 0;
            for (JsonObject l : AreaB.vivas(g)) {
                if (!l.get("cmdId").equals(cmd.get("cmdId"))) continue;
                JsonObject p = new JsonObject(), tl = t.getAsJsonObject("lineas").getAsJsonObject(l.get("dcmId").getAsString());
                JsonArray ingredientes = new JsonArray();
                for (JsonElement i : l.getAsJsonArray("ingredientes")) if (i.getAsJsonObject().get("cantidad").getAsInt() > 0) ingredientes.add(new JsonObject());
                for (String k : new String[]{"artId", "cantidad", "descripcion", "grupoPromo"}) if (l.has(k)) p.add(k, l.get(k));
                p.add("ingredientes", ingredientes);
                p.add("importeMon", tl.get("importeMon"));
                if (tl.get("descuentoMon").getAsBigDecimal().signum() != 0) p.add("descuentoMon", tl.get("descuentoMon"));
                platillos.add(p);
                listo &= l.get("status").getAsInt() == 2;
                status = Math.max(status, Math.min(1, l.get("status").getAsInt()));
            }
            c.add("id", cmd.get("cmdId"));
            c.addProperty("status", listo && !platillos.isEmpty() ? 4 : status);
            c.add("pedidoLocal", cmd.get("pedidoLocal"));
            c.add("platillos", platillos);
            comandas.add(c);
        }
        o.add("comandas", comandas);
        return o;
    }

    /** The ticket of an order: ESC/POS text 58 or 80 mm wide, ending in a CODE39 barcode of its grmId. */
    static byte[] ticket(JsonObject g, int mm) {
        int ancho = mm >= 80 ? 48 : 32;
        JsonObject o = listar(g), d = o.getAsJsonObject("domicilio"), m = AreaB.moneda(g), s = g.has("servicio") ? find("serviciosEntrega", "senId", g.get("servicio").getAsInt()) : null;
        StringBuilder b = new StringBuilder("\u001B@");
        b.append(str(obj("empresa"), "nombre")).append('\n');
        b.append(local(g) ? "Pedido local #" : "Pedido a domicilio #").append(g.get("grmId").getAsLong()).append('\n');
        if (g.has("orden")) b.append("Orden: ").append(str(g, "orden")).append('\n');
        if (s != null) b.append("Servicio: ").append(str(s, "nombre")).append('\n');
        b.append("Cliente: ").append(str(g, "nombre")).append('\n').append("Tel: ").append(str(g, "telefono")).append('\n');
        if (!str(d, "calle").isEmpty())
            b.append(str(d, "calle")).append(" #").append(str(d, "noExterior")).append(", ").append(str(d, "colonia")).append(", ").append(str(d, "ciudad")).append('\n');
        for (JsonElement e : o.getAsJsonArray("comandas").get(0).getAsJsonObject().getAsJsonArray("platillos")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("artId").getAsInt() == 1) continue;
            BigDecimal imp = p.get("importeMon").getAsBigDecimal().subtract(p.has("descuentoMon") ? p.get("descuentoMon").getAsBigDecimal() : BigDecimal.ZERO);
            b.append(AreaB.fila(p.get("cantidad").getAsBigDecimal().stripTrailingZeros().toPlainString() + " " + str(p, "descripcion"), imp.toPlainString(), ancho));
        }
        b.append(AreaB.fila("TOTAL " + str(m, "abr"), str(m, "caracter") + o.get("totalMon").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        b.append("\u001Dk\u0004").append(g.get("grmId").getAsLong()).append('\u0000');
        return b.append("\n\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------------------------------------
    // Shipments

    static JsonArray lista(String member) {
        if (!(db.get(member) instanceof JsonArray)) db.add(member, new JsonArray());
        return arr(member);
    }

    /** The shipments on the boards: those with an order still open. */
    static List<JsonObject> envios() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : lista("envios")) if (!pedidosDe(e.getAsJsonObject()).isEmpty()) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonObject envioVivo(long id) {
        for (JsonObject e : envios()) if (e.get("id").getAsLong() == id) return e;
        return null;
    }

    /** The open orders of a shipment. */
    static List<JsonObject> pedidosDe(JsonObject e) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray("pedidos")) if (pedido(id.getAsLong()) != null) l.add(pedido(id.getAsLong()));
        return l;
    }

    /** The shipment an order is in, or null. */
    static JsonObject envioDe(JsonObject g) {
        for (JsonElement e : lista("envios")) if (e.getAsJsonObject().getAsJsonArray("pedidos").contains(g.get("grmId"))) return e.getAsJsonObject();
        return null;
    }

    /** Takes an order out of its shipment (a shipment left empty is gone). */
    static void quitar(JsonObject g) {
        JsonObject e = envioDe(g);
        if (e == null) return;
        e.getAsJsonArray("pedidos").remove(g.get("grmId"));
        if (e.getAsJsonArray("pedidos").isEmpty()) arr("envios").remove(e);
    }

    /** Envios of a shipment: driver, number of orders, Σ their totalMon, change, service, dates, status. */
    static JsonObject envio(JsonObject e) {
        JsonObject o = new JsonObject(), u = user(e.get("vndId").getAsInt());
        BigDecimal total = BigDecimal.ZERO;
        List<JsonObject> pedidos = pedidosDe(e);
        for (JsonObject g : pedidos) total = total.add(AreaB.totales(g).get("totalMon").getAsBigDecimal());
        for (String k : new String[]{"id", "cambio", "servicio", "precio", "monId", "status", "fechaSalida", "fechaLlegada"}) if (e.has(k)) o.add(k, e.get(k));
        o.add("repartidor", u.get("nombre"));
        o.addProperty("telefono", Objects.toString(str(u, "telefono"), ""));
        o.addProperty("pedidos", pedidos.size());
        o.addProperty("totalMon", total);
        return o;
    }

    /** Prints the ticket of every order of a shipment on the server's printer. */
    static void imprimir(JsonObject e) {
        for (JsonObject g : pedidosDe(e)) AreaB.imprimir(g.get("grmId").getAsLong(), "envio " + e.get("id").getAsLong(), ticket(g, 58));
    }

    // ---------------------------------------------------------------------------------------------
    // Push

    /**
     * Tells the order and shipment boards that an order or a shipment changed (PEDIDO), and the
     * cashiers when there is something new to charge or less (COBRO: an order marked por cobrar or
     * gone, a shipment delivered or gone), as NotificacionPush.Comanda with no zone.
     */
    public static void avisar(JsonObject o) {
        boolean pedido = o.has("grmId"), vivo = pedido ? AreaA.grupo(o.get("grmId").getAsLong()) != null : lista("envios").contains(o);
        JsonObject n = new JsonObject();
        n.add("grmId", pedido ? o.get("grmId") : new JsonPrimitive(-1));
        n.addProperty("zmeId", -1);
        n.add("status", o.get("status"));
        push("PEDIDO", GSON.toJson(n));
        if (!vivo || o.get("status").getAsInt() == (pedido ? 4 : 1)) push("COBRO", GSON.toJson(n));
    }
}
