/*
 * Stand-in for the restaurant's back office and push server, area A: company data, session (login,
 * permissions, logout, ping/pong, push host), the data load after login (currencies, configuration,
 * services, printers, catalog, combos, preparations, price level, groups, cash registers), the tables
 * screen's reads and the waiter's data, and the relay that stands in for the remote-access service
 * behind connection codes ("sclient-<code>.remoto.example").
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

        // Tables screen reads and the waiter's data (zones and tables live in db.zonas; open groups in
        // db.gruposMesas, temporary tables in db.mesasTemporales, transfers in db.transferencias)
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
                    list.add(m = mesa(e.getAsJsonObject()));
                    m.addProperty("horaServidor", System.currentTimeMillis());
                }
                o.add("mesaList", list);
                a.add(o);
            }
            return a;
        });
        get("comandero/getMesasTemporales", r -> byVendedor("mesasTemporales", "vendedor", r.ql("vendedor")));
        get("comandero/listarGrupoMesas", r -> byVendedor("gruposMesas", "vndId", r.ql("vndId")));
        get("comandero/getDatosMesero", r -> {
            JsonObject u = user(r.qi("venId")), o = new JsonObject();
            int libres = 0;
            for (JsonElement z : arr("zonas"))
                for (JsonElement m : z.getAsJsonObject().getAsJsonArray("mesas")) if (m.getAsJsonObject().get("status").getAsInt() == 0) libres++;
            double total = 0;
            JsonArray suyos = byVendedor("gruposMesas", "vndId", r.qi("venId"));
            for (JsonElement g : suyos) total += g.getAsJsonObject().has("totalMon") ? g.getAsJsonObject().get("totalMon").getAsDouble() : 0;
            o.add("nombre", u.get("nombre"));
            o.addProperty("imagen", Objects.toString(str(u, "imagen"), ""));
            o.addProperty("mesasTotales", suyos.size());
            o.addProperty("mesasLibres", libres);
            o.addProperty("calificacion", u.has("calificacion") ? u.get("calificacion").getAsFloat() : 5f);
            o.addProperty("total", total);
            return o;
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

    /** WSListarMesas.MesaList of a table: its stored fields over the defaults of a free table. */
    public static JsonObject mesa(JsonObject t) {
        JsonObject m = JsonParser.parseString("{\"status\":0,\"grupoStatus\":-1,\"grupoMesa\":-1,\"reservacion\":-1,\"moneda\":-1,"
                + "\"tiempo\":\"0:00\",\"timestamp\":0,\"renta\":0,\"costo\":0,\"auth\":false,\"precio\":0}").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) m.add(e.getKey(), e.getValue());
        return m;
    }

    static JsonArray byVendedor(String member, String key, long vndId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr(member)) if (e.getAsJsonObject().get(key).getAsLong() == vndId) a.add(e);
        return a;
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
