/*
 * Stand-in for the restaurant's back office and push server, area A: company data, session (login,
 * permissions, logout, ping/pong, push host), the data load after login (currencies, configuration,
 * services, printers, catalog, combos, preparations, price level, groups, cash registers), the tables
 * screen's reads and the waiter's data, and the relay that stands in for the remote-access service
 * behind connection codes ("sclient-<code>.remoto.example"); then the tables side: status, temporary
 * tables, joining and splitting, transfers, the diner QR and the sellers.
 *
 * State of the tables side (other areas read and extend it; keep these shapes):
 *   zonas[].mesas[]  a table: mesId, nombre, sillas, formaMesa, tipo, tipoMesa, renta; its own status
 *                    (0 libre, 3 en espera) counts while it is in no group; auth, comensal and qr hold
 *                    its diner QR (active, the diner's name, the code). Status 5 and reservacion are not
 *                    stored: a current reservation that names the table gives them (AreaR.reservaDeMesa).
 *   gruposMesas[]    a group: the open account of one table, of joined tables or of a temporary table
 *                    (or an order of area D: no tables, not temporal, zone -1, marked pedido).
 *                    {grmId, vndId (its waiter), mesas: [mesId] (the tables; [] for a temporary table),
 *                     temporal, zmeId (zone of a temporary table), nombre (a temporary table's; others
 *                     show their tables' names unless one is set), status (0 abierta sin comanda,
 *                     3 en espera; others mean it holds orders, 4 por cobrar), moneda (-1 = the default),
 *                     precio (price level), abierta (ms its time started, 0 = not started)}. Area B adds
 *                    what an account holds (order lines, comandas, client, ...: AreaB). Area A owns the
 *                    membership (mesas), temporal/zmeId, vndId by transfer and status 0/3; helpers below:
 *                    grupo(grmId), grupoDeMesa(mesId), nuevoGrupo(vndId, mesas), tieneComanda(g),
 *                    avisar(g) (push MESAS), cerrarGrupo(g) (the account is over: its tables are free).
 *   transferencias[] pending transfers {grmId, vendedorOrigen, vendedorDestino, zmeId, temporal, nombre}.
 *   ultimoGrmId      the last group id given.
 */
package standin;

import com.google.gson.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

import static standin.StandIn.*;

public final class AreaA {
    /** HTTP proxy port of the remote-access relay; a device reaches "sclient-<code>.remoto.example" through it. */
    public static final int RELAY_PORT = 9444;

    public static void register() throws IOException {
        // Connection and session
        get("comandero/getDatosEmpresa", r -> {
            JsonObject e = obj("empresa"), o = new JsonObject();
            for (String k : new String[]{"nombre", "logo", "telefono"}) o.add(k, e.get(k));
            return o;
        });
        get("jalralio/pushservice", AreaA::direccion);
        get("jalralio/login", r -> {
            JsonObject u = basicUser(Objects.toString(r.header("Authorization"), "Basic "));
            if (u == null) throw fail(401, "Usuario o contraseña incorrectos");
            if (sessions().size() >= obj("empresa").get("limiteSesiones").getAsInt()) throw fail(666, "Conexiones excedidas");
            String bearer = UUID.randomUUID().toString().replace("-", "");
            JsonObject s = new JsonObject();
            s.add("vndId", u.get("vndId"));
            s.addProperty("abierta", System.currentTimeMillis());
            sessions().add(bearer, s);
            return bearer;
        });
        get("jalralio/logout", r -> {
            String b = r.q.getOrDefault("Bearer", Objects.toString(r.header("Authorization"), ""));
            sessions().remove(b.replaceFirst("^Bearer ", ""));
            return "SUCCESSFUL";
        });
        get("comandero/login", r -> {
            JsonObject u = r.q("clave").isEmpty() ? r.user : null;
            for (JsonElement e : arr("usuarios")) if (r.q("clave").equals(str(e.getAsJsonObject(), "pin"))) u = e.getAsJsonObject();
            if (u == null) throw fail(401, "Clave incorrecta");
            if (r.bearer != null) sessions().getAsJsonObject(r.bearer).add("vndId", u.get("vndId"));
            return wsLogin(u);
        });
        post("jalralio/consultarPermisos", r -> wsLogin(r.user));
        get("comandero/ping", r -> String.valueOf(System.currentTimeMillis()));
        get("comandero/pong", r -> String.valueOf(Math.max(0, System.currentTimeMillis() - r.ql("pong"))));

        // Data load (FragmentCargarDatos)
        get("comandero/getHostComandero", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("localIp", direccion(r));
            o.addProperty("globalDns", dnsName());
            return o;
        });
        get("comandero/version", r -> obj("empresa").get("version").getAsInt());
        get("monedas/listarMonedas", r -> arr("monedas"));
        get("monedas/imagen32", r -> { // a currency's flag (a card's currency, a payment's)
            JsonObject m = find("monedas", "monId", r.ql("id"));
            if (m == null || str(m, "img32").isEmpty()) throw fail(404, "Sin bandera");
            return Base64.getDecoder().decode(str(m, "img32"));
        });
        get("comandero/obtenerConfiguracion", r -> obj("configuracion"));
        get("comandero/getConfiguracion", r -> arr("configuracionComandero"));
        get("comandero/getServiciosEntrega", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("serviciosEntrega")) {
                JsonObject s = copy(e);
                JsonElement extra = s.remove("extraArticulo");
                if (extra != null && !extra.isJsonNull()) s.add("extraArticulo", articulo(extra.getAsInt()));
                a.add(s);
            }
            return a;
        });
        get("comandero/getConfiguracionImpresoras", r -> obj("impresoras"));
        get("comandero/getChecksum", r -> {
            String catalog = GSON.toJson(List.of(arr("departamentos"), arr("favoritos"), arr("combos")));
            byte[] h = MessageDigest.getInstance("SHA-1").digest(catalog.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new java.math.BigInteger(1, h));
        });
        get("comandero/getFavoritos", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement id : arr("favoritos")) a.add(articulo(id.getAsInt()));
            return a;
        });
        get("comandero/getData", r -> catalogo());
        get("comandero/getCombos", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("combos")) {
                JsonObject c = copy(e);
                for (JsonElement g : c.getAsJsonArray("combos"))
                    for (JsonElement d : g.getAsJsonObject().getAsJsonArray("data")) {
                        JsonObject o = d.getAsJsonObject();
                        o.add("articulo", articulo(o.get("artId").getAsInt()));
                        o.addProperty("idMezclador", -1);
                        o.addProperty("comentario", "");
                    }
                a.add(c);
            }
            return a;
        });
        get("comandero/getPreparaciones", r -> arr("preparaciones"));
        get("empresa/conexiones", r -> obj("empresa").get("limiteSesiones").getAsInt());
        get("comandero/precio", r -> obj("empresa").get("precioPredeterminado").getAsInt());
        get("comandero/grupos", r -> {
            if (arr("grupos").isEmpty()) return null;
            JsonObject o = new JsonObject();
            o.add("grupoPlatillos", arr("grupos"));
            return o;
        });
        get("cajas/listarCajas", r -> arr("cajas"));

        // Tables screen reads and the waiter's data (shapes at the top)
        get("comandero/getTransferencias", r -> {
            if (arr("transferencias").isEmpty()) return null;
            JsonObject o = new JsonObject(), map = new JsonObject();
            for (JsonElement t : arr("transferencias")) map.add(t.getAsJsonObject().get("grmId").getAsString(), t);
            o.add("transferencias", arr("transferencias"));
            o.addProperty("empty", false);
            o.add("map", map);
            return o;
        });
        get("comandero/getZonas", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement z : arr("zonas")) {
                JsonObject o = copy(z);
                o.remove("mesas");
                a.add(o);
            }
            return a;
        });
        get("comandero/listarMesas", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement z : arr("zonas")) {
                JsonObject o = copy(z), m;
                JsonArray list = new JsonArray();
                for (JsonElement e : o.remove("mesas").getAsJsonArray()) {
                    JsonObject g = grupoDeMesa(e.getAsJsonObject().get("mesId").getAsInt()), t = pendiente(g);
                    // a table on its way to this waiter comes with getTransferenciasMesas instead
                    if (t == null || t.get("vendedorDestino").getAsInt() != r.qi("vndId")) list.add(m = mesa(e.getAsJsonObject()));
                }
                o.add("mesaList", list);
                a.add(o);
            }
            return a;
        });
        get("comandero/getMesasTemporales", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : byVendedor("gruposMesas", "vndId", r.ql("vendedor"))) {
                JsonObject g = e.getAsJsonObject(), t = new JsonObject();
                if (!g.get("temporal").getAsBoolean()) continue;
                t.add("id", g.get("grmId"));
                t.add("nombre", g.get("nombre"));
                for (String k : new String[]{"status", "moneda", "precio"}) t.add(k, g.get(k));
                t.add("zona", g.get("zmeId"));
                t.add("vendedor", g.get("vndId"));
                a.add(t);
            }
            return a;
        });
        get("comandero/listarGrupoMesas", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement g : byVendedor("gruposMesas", "vndId", r.ql("vndId"))) if (!g.getAsJsonObject().has("pedido")) a.add(grupoMesas(g.getAsJsonObject()));
            return a;
        });
        get("comandero/getDatosMesero", r -> {
            JsonObject u = user(r.qi("venId")), o = new JsonObject();
            int libres = 0;
            for (JsonElement z : arr("zonas"))
                for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) if (mesa(m.getAsJsonObject()).get("status").getAsInt() == 0) libres++;
            java.math.BigDecimal total = java.math.BigDecimal.ZERO; // of the waiter's accounts, in the base currency
            JsonArray suyos = byVendedor("gruposMesas", "vndId", r.qi("venId"));
            for (JsonElement g : suyos) if (g.getAsJsonObject().has("lineas")) total = total.add(AreaB.totales(g.getAsJsonObject()).get("total").getAsBigDecimal());
            o.add("nombre", u.get("nombre"));
            o.addProperty("imagen", Objects.toString(str(u, "imagen"), ""));
            o.addProperty("mesasTotales", suyos.size());
            o.addProperty("mesasLibres", libres);
            o.addProperty("calificacion", u.has("calificacion") ? u.get("calificacion").getAsFloat() : 5f);
            o.addProperty("total", total);
            return o;
        });

        // Tables side: each change is announced with MESAS (zone id) or, for transfers, MESAS_GENERAL
        get("comandero/setStatusMesa", r -> {
            int status = r.qi("status");
            JsonObject g = r.qi("grupo") > 0 ? grupo(r.qi("grupo")) : null, t = g == null ? mesaPorId(r.qi("mesId")) : null, res;
            if (g == null && t == null) return false;
            if (g != null) {
                if (tieneComanda(g)) return false;
                g.addProperty("status", status);
                avisar(g);
                return true;
            }
            int mesId = t.get("mesId").getAsInt();
            if (grupoDeMesa(mesId) != null) return false;
            if ((res = AreaR.reservaDeMesa(mesId)) != null) {
                if (status != 0) return false;
                res.addProperty("status", 2); // the reserved table is used: its reservation too
            } else t.addProperty("status", status);
            push("MESAS", String.valueOf(zonaDeMesa(mesId)));
            return true;
        });
        post("comandero/createMesaTemporal", r -> {
            JsonObject b = r.json().getAsJsonObject(), o = new JsonObject();
            String nombre = str(b, "nombre").trim();
            int zona = b.get("zona").getAsInt();
            boolean libre = true;
            for (JsonElement z : arr("zonas"))
                if (z.getAsJsonObject().get("zmeId").getAsInt() == zona)
                    for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) libre &= !nombre.equalsIgnoreCase(str(m.getAsJsonObject(), "nombre"));
            for (JsonElement e : arr("gruposMesas")) {
                JsonObject g = e.getAsJsonObject();
                libre &= !(g.get("temporal").getAsBoolean() && g.get("zmeId").getAsInt() == zona && nombre.equalsIgnoreCase(str(g, "nombre")));
            }
            o.addProperty("nombre", nombre);
            o.addProperty("grmId", 0);
            if (!libre) return o; // grmId 0: the name is taken in the zone
            JsonObject g = nuevoGrupo(b.get("vendedor").getAsInt(), List.of());
            g.addProperty("temporal", true);
            g.addProperty("zmeId", zona);
            g.addProperty("nombre", nombre);
            o.add("grmId", g.get("grmId"));
            avisar(g);
            return o;
        });
        get("comandero/eliminarMesaTemporal", r -> {
            JsonObject g = grupo(r.qi("grmId"));
            if (g == null || !g.get("temporal").getAsBoolean()) return "NO_EXISTE";
            if (tieneComanda(g)) return "TIENE_COMANDA";
            arr("gruposMesas").remove(g);
            avisar(g);
            return "ELIMINADO";
        });
        get("comandero/agregarMesasAGrupo", r -> {
            // The tables' groups merge into one: the given one, else the one holding an account, else
            // the first, else a new one of the waiter. Two accounts are not merged.
            List<Integer> mesas = new ArrayList<>();
            for (String m : r.q("mesas").split(",")) mesas.add(Integer.parseInt(m.trim()));
            Set<JsonObject> grupos = new LinkedHashSet<>();
            if (r.qi("grmId") > 0 && grupo(r.qi("grmId")) != null) grupos.add(grupo(r.qi("grmId")));
            for (int m : mesas) {
                if (mesaPorId(m) == null || AreaR.reservaDeMesa(m) != null && grupoDeMesa(m) == null) return false;
                if (grupoDeMesa(m) != null) grupos.add(grupoDeMesa(m));
            }
            JsonObject destino = null;
            for (JsonObject g : grupos) {
                if (pendiente(g) != null || g.get("temporal").getAsBoolean()) return false;
                if (tieneComanda(g)) {
                    if (destino != null && tieneComanda(destino)) return false;
                    destino = g;
                } else if (destino == null) destino = g;
            }
            if (destino == null) destino = nuevoGrupo(r.qi("vndId"), List.of());
            for (JsonObject g : grupos) if (g != destino) arr("gruposMesas").remove(g);
            for (int m : mesas) {
                if (!destino.getAsJsonArray("mesas").contains(new JsonPrimitive(m))) destino.getAsJsonArray("mesas").add(m);
                mesaPorId(m).addProperty("status", 0);
            }
            if (r.qb("iniciar") && destino.get("abierta").getAsLong() == 0) destino.addProperty("abierta", System.currentTimeMillis());
            avisar(destino);
            return true;
        });
        get("comandero/getGrupoDeMesaPorVendedor", r -> {
            JsonObject g = grupo(r.qi("grmId"));
            if (g == null || g.get("vndId").getAsInt() != r.qi("vndId")) throw fail(409, "Sin grupo");
            JsonArray a = new JsonArray();
            a.add(grupoMesas(g));
            return a;
        });
        get("comandero/quitarMesaDeGrupo", r -> {
            JsonObject g = grupo(r.qi("grmId"));
            if (g == null) return false;
            JsonArray mesas = g.getAsJsonArray("mesas");
            List<JsonPrimitive> quitar = new ArrayList<>();
            for (String m : r.q("mesId").split(",")) quitar.add(new JsonPrimitive(Integer.parseInt(m.trim())));
            if (!mesas.asList().containsAll(quitar) || quitar.size() >= mesas.size()) return false;
            int zona = zonaDeGrupo(g);
            for (JsonPrimitive m : quitar) mesas.remove(m);
            if (!tieneComanda(g) && mesas.size() == 1) { // no account left to hold: the last table goes free of it
                arr("gruposMesas").remove(g);
                mesaPorId(mesas.get(0).getAsInt()).add("status", g.get("status"));
            }
            push("MESAS", String.valueOf(zona));
            return true;
        });
        get("comandero/getTransferenciasMesas", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement t : arr("transferencias")) a.add(grupoMesas(grupo(t.getAsJsonObject().get("grmId").getAsLong())));
            return a;
        });
        get("comandero/getVendedores", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("usuarios")) {
                JsonObject u = e.getAsJsonObject(), v = new JsonObject();
                for (String k : new String[]{"vndId", "nombre", "alias"}) v.add(k, u.get(k));
                v.addProperty("imagen", Objects.toString(str(u, "imagen"), ""));
                a.add(v);
            }
            return a;
        });
        get("comandero/transferMesa", r -> {
            JsonObject g = grupo(r.qi("grmId")), destino = user(r.qi("vndId")), t = new JsonObject();
            if (g == null) return "SIN_CUENTA";
            if (pendiente(g) != null) return "YA_TRANSFERIDA";
            if (destino == null || g.get("vndId").getAsInt() == r.qi("vndId")) return "MESERO_INVALIDO";
            t.add("grmId", g.get("grmId"));
            t.add("vendedorOrigen", g.get("vndId"));
            t.add("vendedorDestino", destino.get("vndId"));
            t.addProperty("zmeId", zonaDeGrupo(g));
            t.add("temporal", g.get("temporal"));
            t.add("nombre", grupoMesas(g).get("nombre"));
            arr("transferencias").add(t);
            push("MESAS_GENERAL", "");
            return "SUCCESSFUL";
        });
        for (boolean acepta : new boolean[]{true, false})
            get(acepta ? "comandero/acceptTransferMesa" : "comandero/declineTransferMesa", r -> {
                JsonObject g = grupo(r.qi("grmId")), t = pendiente(g);
                if (t == null || t.get("vendedorDestino").getAsInt() != r.vndId()) return "SIN_TRANSFERENCIA";
                arr("transferencias").remove(t);
                if (acepta) g.add("vndId", t.get("vendedorDestino"));
                push("MESAS_GENERAL", "");
                return "SUCCESSFUL";
            });

        // The diner QR of a table: a code the diner scans to order from their phone
        get("comandero/createQR", r -> {
            JsonObject t = mesaPorId(r.qi("mesId"));
            if (t == null) throw fail(409, "Sin mesa");
            if (r.qb("nuevo")) {
                String c = r.q("cliente");
                t.addProperty("auth", true);
                t.addProperty("comensal", c.equals("null") ? "" : new String(Base64.getDecoder().decode(c.replace(' ', '+')), StandardCharsets.UTF_8));
                t.addProperty("qr", UUID.randomUUID().toString());
                push("MESAS", String.valueOf(zonaDeMesa(r.qi("mesId"))));
            } else if (!t.has("auth") || !t.get("auth").getAsBoolean()) throw fail(409, "La mesa no tiene comensal");
            return qr("https://" + direccion(r) + "/comensal?c=" + str(t, "qr"), r.qi("size"));
        });
        get("comandero/liberarComensal", r -> {
            JsonObject t = mesaPorId(r.qi("mesId"));
            if (t == null) throw fail(409, "Sin mesa");
            t.addProperty("auth", false);
            t.remove("comensal");
            t.remove("qr");
            push("MESAS", String.valueOf(zonaDeMesa(r.qi("mesId"))));
            return "SUCCESSFUL";
        });

        ServerSocket relay = new ServerSocket(RELAY_PORT, 50, InetAddress.getByName(HOST));
        daemon().newThread(() -> {
            while (true) {
                try {
                    Socket s = relay.accept();
                    daemon().newThread(() -> tunnel(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    /** clases/WSLogin: the user's id, name and the modules of their role. */
    static JsonObject wsLogin(JsonObject u) {
        JsonObject w = new JsonObject();
        w.add("vndId", u.get("vndId"));
        w.add("vndNombre", u.get("nombre"));
        w.addProperty("usuario", Objects.toString(str(u, "usuario"), str(u, "alias")));
        w.add("modulos", obj("roles").get(u.get("rol").getAsString()));
        return w;
    }

    /** This server's address as the device reaches it: the IP it asked for, else the local address. */
    static String direccion(Req r) {
        String host = Objects.toString(r.header("Host"), "").replaceFirst(":\\d+$", "");
        return host.matches("[0-9.]+") ? host : r.localAddress();
    }

    /** The host a connection code names; the relay answers for it. */
    public static String dnsName() { return "sclient-" + str(obj("empresa"), "codigoConexion") + ".remoto.example"; }

    /** getData: departments, their categories and articles, each article with its depId and catId. */
    public static JsonArray catalogo() {
        JsonArray deps = new JsonArray();
        for (JsonElement d : arr("departamentos")) {
            JsonObject dep = copy(d);
            for (JsonElement c : dep.getAsJsonArray("categorias")) {
                JsonArray arts = c.getAsJsonObject().getAsJsonArray("articulos");
                for (int i = 0; i < arts.size(); i++) arts.set(i, completo(arts.get(i).getAsJsonObject(), dep.get("depId").getAsInt(), c.getAsJsonObject().get("catId").getAsInt()));
            }
            deps.add(dep);
        }
        return deps;
    }

    /** A catalog article (ListarPlatillos) by artId, as getData serves it. */
    public static JsonObject articulo(int artId) {
        for (JsonElement d : catalogo())
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("categorias"))
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("articulos"))
                    if (a.getAsJsonObject().get("artId").getAsInt() == artId) return a.getAsJsonObject();
        throw fail(404, "Sin artículo " + artId);
    }

    static JsonObject completo(JsonObject a, int depId, int catId) {
        a.addProperty("depId", depId);
        a.addProperty("catId", catId);
        if (!a.has("imagen")) a.addProperty("imagen", "");
        if (!a.has("ingredientes")) a.add("ingredientes", new JsonArray());
        return a;
    }

    /**
     * WSListarMesas.MesaList of a table: its stored fields over the defaults of a free table, then what
     * its group gives (status, group, currency, price, time) or, in none, a reservation of today.
     */
    public static JsonObject mesa(JsonObject t) {
        JsonObject m = JsonParser.parseString("{\"status\":0,\"grupoStatus\":-1,\"grupoMesa\":-1,\"reservacion\":-1,\"moneda\":-1,"
                + "\"tiempo\":\"0:00\",\"timestamp\":0,\"renta\":0,\"costo\":0,\"auth\":false,\"precio\":0}").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) m.add(e.getKey(), e.getValue());
        m.remove("qr");
        JsonObject g = grupoDeMesa(t.get("mesId").getAsInt()), res;
        if (g != null) {
            m.add("grupoMesa", g.get("grmId"));
            m.add("grupoStatus", g.get("status"));
            for (String k : new String[]{"status", "moneda", "precio"}) m.add(k, g.get(k));
            long desde = g.get("abierta").getAsLong(), min = desde > 0 ? (System.currentTimeMillis() - desde) / 60000 : 0;
            m.addProperty("timestamp", desde);
            m.addProperty("tiempo", min / 60 + ":" + String.format("%02d", min % 60));
        } else if ((res = AreaR.reservaDeMesa(t.get("mesId").getAsInt())) != null) {
            m.addProperty("status", 5);
            m.add("reservacion", res.get("id"));
        }
        m.addProperty("horaServidor", System.currentTimeMillis());
        return m;
    }

    /** The table with this id, or null. */
    public static JsonObject mesaPorId(int mesId) {
        for (JsonElement z : arr("zonas"))
            for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) if (m.getAsJsonObject().get("mesId").getAsInt() == mesId) return m.getAsJsonObject();
        return null;
    }

    /** The zone id of a table. */
    public static int zonaDeMesa(int mesId) {
        for (JsonElement z : arr("zonas"))
            for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas"))
                if (m.getAsJsonObject().get("mesId").getAsInt() == mesId) return z.getAsJsonObject().get("zmeId").getAsInt();
        return -1;
    }

    public static JsonObject grupo(long grmId) { return find("gruposMesas", "grmId", grmId); }

    /** The open group that holds the table, or null. */
    public static JsonObject grupoDeMesa(int mesId) {
        for (JsonElement g : arr("gruposMesas"))
            for (JsonElement m : g.getAsJsonObject().getAsJsonArray("mesas")) if (m.getAsInt() == mesId) return g.getAsJsonObject();
        return null;
    }

    /** A new group of the waiter over these tables (none for a temporary table): free, time not started. */
    public static JsonObject nuevoGrupo(int vndId, List<Integer> mesas) {
        JsonObject g = new JsonObject();
        long id = db.get("ultimoGrmId").getAsLong() + 1;
        db.addProperty("ultimoGrmId", id);
        g.addProperty("grmId", id);
        g.addProperty("vndId", vndId);
        JsonArray a = new JsonArray();
        for (int m : mesas) a.add(m);
        g.add("mesas", a);
        g.addProperty("temporal", false);
        g.addProperty("status", 0);
        g.addProperty("moneda", -1);
        g.add("precio", obj("empresa").get("precioPredeterminado"));
        g.addProperty("abierta", 0);
        arr("gruposMesas").add(g);
        return g;
    }

    /** Whether the group holds orders: the tables screen treats status 0 (free) and 3 (waiting) as none. */
    public static boolean tieneComanda(JsonObject g) {
        int s = g.get("status").getAsInt();
        return s != 0 && s != 3;
    }

    /** The account of the group is over: the group goes, its tables are free and its transfer is dropped. */
    public static void cerrarGrupo(JsonObject g) {
        arr("gruposMesas").remove(g);
        JsonObject t = pendiente(g);
        if (t != null) arr("transferencias").remove(t);
        for (JsonElement m : g.getAsJsonArray("mesas")) mesaPorId(m.getAsInt()).addProperty("status", 0);
        avisar(g);
    }

    /** The zone of a group: its first table's, or a temporary table's own. */
    public static int zonaDeGrupo(JsonObject g) {
        if (!g.get("temporal").getAsBoolean() && g.getAsJsonArray("mesas").isEmpty()) return -1; // an order of area D: no tables
        return g.get("temporal").getAsBoolean() ? g.get("zmeId").getAsInt() : zonaDeMesa(g.getAsJsonArray("mesas").get(0).getAsInt());
    }

    /** Tells the tables screens that the group's zone changed (push MESAS with the zone id). */
    public static void avisar(JsonObject g) {
        push("MESAS", String.valueOf(zonaDeGrupo(g)));
        if (g.has("pedido")) AreaD.avisar(g);
    }

    /** The pending transfer of a group (null for none or no group). */
    static JsonObject pendiente(JsonObject g) { return g == null ? null : find("transferencias", "grmId", g.get("grmId").getAsLong()); }

    /** GrupoMesas of a group: its tables by zone, each as listarMesas serves it (mesId as a string). */
    static JsonObject grupoMesas(JsonObject g) {
        JsonObject o = new JsonObject();
        JsonArray zonas = new JsonArray();
        StringJoiner nombres = new StringJoiner(",");
        for (JsonElement z : arr("zonas")) {
            JsonArray mesas = new JsonArray();
            for (JsonElement e : z.getAsJsonObject().getAsJsonArray("mesas")) {
                if (!g.getAsJsonArray("mesas").contains(e.getAsJsonObject().get("mesId"))) continue;
                JsonObject m = mesa(e.getAsJsonObject());
                m.addProperty("mesId", m.get("mesId").getAsString());
                m.add("zonaId", z.getAsJsonObject().get("zmeId"));
                m.add("idVendedor", g.get("vndId"));
                mesas.add(m);
                nombres.add(str(m, "nombre"));
            }
            if (mesas.isEmpty()) continue;
            JsonObject zona = copy(z);
            zona.add("mesas", mesas);
            zonas.add(zona);
        }
        for (String k : new String[]{"grmId", "vndId", "status", "temporal"}) o.add(k, g.get(k));
        o.addProperty("nombre", g.has("nombre") ? str(g, "nombre") : nombres.toString());
        o.addProperty("zmeId", zonaDeGrupo(g));
        o.add("zonas", zonas);
        return o;
    }

    static JsonArray byVendedor(String member, String key, long vndId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(member)) if (e.getAsJsonObject().get(key).getAsLong() == vndId) a.add(e);
        return a;
    }

    /** A PNG of the QR code of the text, size pixels wide. */
    static byte[] qr(String texto, int size) throws Exception {
        com.google.zxing.common.BitMatrix b = new com.google.zxing.qrcode.QRCodeWriter().encode(texto, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, b.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** HTTP CONNECT to the code host on any port is piped to the HTTPS port; other hosts get 502. */
    static void tunnel(Socket s) {
        try (s; Socket up = new Socket(HOST, HTTPS_PORT)) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0; ) head.append((char) c);
            String[] line = head.toString().split(" ");
            String host;
            synchronized (StandIn.class) { host = dnsName(); }
            if (line.length < 2 || !line[0].equals("CONNECT") || !line[1].startsWith(host + ":")) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon().newThread(() -> {
                try {
                    up.getInputStream().transferTo(out);
                    s.shutdownOutput();
                } catch (IOException ignored) {
                }
            }).start();
            in.transferTo(up.getOutputStream());
        } catch (IOException ignored) {
        }
    }
}
