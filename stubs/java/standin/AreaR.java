/*
 * Stand-in for the restaurant's back office, customers and reservations: the customer book (search by
 * page, read, add, edit, delete) and the reservations, dated ones and the waiting list (list, search,
 * create, cancel, use, recover), with the tables they hold. Area C reads a customer too (wallet, credit):
 * its routes for the search and a customer's data give way to these, registered later.
 *
 * State (other areas read it; keep these shapes):
 *   clientes[]       a customer: cliId, clave, nombre, representante, telefono, celular, mail, rfc, curp,
 *                    domicilio{calle, noExterior, noInt, colonia, ciudad, estado, codigoPostal}, localidad,
 *                    pais, comentario, precio (1-4), limite, diasCredito, status (1; 0 = deleted), retener,
 *                    desglosarIEPS, notificar, foto. cliId 1 is the public at large.
 *   reservaciones[]  a reservation: {id, tipo (0 dated, 1 waiting list), status (-1 cancelled, 0 current,
 *                    2 used, 3 expired), cliId, cliente, telefono, mail, comensales, comentario,
 *                    fechaSolicitud and fechaRes (epoch ms), mesas: [mesId]}. A current dated one whose
 *                    hour passed over an hour ago reads as expired; from three hours before its hour
 *                    until then its tables read as reserved (status 5) on the tables screen.
 */
package standin;

import com.google.gson.*;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static standin.StandIn.*;

public final class AreaR {
    static final long HORA = 3600_000L;
    static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US);

    public static void register() {
        // The customer book (a deleted customer keeps its record with status 0)
        get("clientes/buscarCliente", r -> {
            String bus = plano(r.q.getOrDefault("bus", ""));
            List<JsonObject> hallados = new ArrayList<>();
            for (JsonElement e : arr("clientes")) {
                JsonObject c = e.getAsJsonObject();
                StringBuilder t = new StringBuilder();
                for (String k : new String[]{"clave", "nombre", "representante", "telefono", "celular", "mail"}) t.append(Objects.toString(str(c, k), "")).append(' ');
                if (c.get("status").getAsInt() == 1 && plano(t.toString()).contains(bus)) hallados.add(c);
            }
            int pagina = Math.max(1, r.qi("pagina")), de = (pagina - 1) * POR_PAGINA;
            JsonArray l = new JsonArray();
            for (JsonObject c : hallados.subList(Math.min(de, hallados.size()), Math.min(de + POR_PAGINA, hallados.size()))) {
                JsonObject x = new JsonObject(), v = cliente(c);
                for (String k : new String[]{"cliId", "clave", "nombre", "representante", "telefono", "celular", "mail"}) x.add(k, v.get(k));
                x.addProperty("foto", false);
                l.add(x);
            }
            JsonObject o = new JsonObject();
            o.addProperty("pagina", pagina);
            o.addProperty("maxPag", Math.max(1, (hallados.size() + POR_PAGINA - 1) / POR_PAGINA));
            o.add("listaElementos", l);
            return o;
        });
        get("clientes/obtenerCliente", r -> {
            JsonObject c = find("clientes", "cliId", r.ql("id"));
            if (c == null || c.get("status").getAsInt() != 1) throw fail(409, "Cliente inexistente");
            return cliente(c);
        });
        post("clientes/crearCliente", r -> {
            JsonObject c = new JsonObject();
            long cliId = 0;
            for (JsonElement e : arr("clientes")) cliId = Math.max(cliId, e.getAsJsonObject().get("cliId").getAsLong());
            c.addProperty("cliId", cliId + 1);
            guardar(c, r.json().getAsJsonObject());
            c.addProperty("status", 1);
            arr("clientes").add(c);
            return cliente(c);
        });
        post("clientes/editarCliente", r -> {
            JsonObject b = r.json().getAsJsonObject(), c = find("clientes", "cliId", b.get("cliId").getAsLong());
            if (c == null || c.get("status").getAsInt() != 1) throw fail(409, "Cliente inexistente");
            guardar(c, b);
            return cliente(c);
        });
        get("clientes/eliminarCliente", r -> {
            JsonObject c = find("clientes", "cliId", r.ql("id"));
            if (c == null || r.ql("id") == 1 || c.get("status").getAsInt() != 1) return false;
            c.addProperty("status", 0);
            return true;
        });

        // Reservations and the waiting list
        get("comandero/getReservacion", r -> {
            JsonObject res = find("reservaciones", "id", r.ql("resId"));
            if (res == null) throw fail(409, "Sin reservación");
            return listaEspera(res);
        });
        get("comandero/getReservaciones", r -> lista(null, r.q("fechaInicial"), r.q("fechaFinal"), 0));
        get("comandero/buscarReservaciones", r -> r.q.containsKey("fechaInicial") ? lista(r.q("txt"), r.q("fechaInicial"), r.q("fechaFinal"), 0) : lista(r.q("txt"), null, null, 1));
        get("comandero/getReservacionesEnEspera", r -> lista(null, null, null, 1));
        post("comandero/crearReservacion", r -> {
            JsonObject b = r.json().getAsJsonObject(), res = new JsonObject(), cli = find("clientes", "cliId", b.get("cliId").getAsLong());
            long id = 0;
            for (JsonElement e : arr("reservaciones")) id = Math.max(id, e.getAsJsonObject().get("id").getAsLong());
            res.addProperty("id", id + 1);
            res.addProperty("tipo", b.get("enEspera").getAsBoolean() ? 1 : 0);
            res.addProperty("status", 0);
            res.addProperty("cliId", cli == null ? 1 : b.get("cliId").getAsInt());
            res.addProperty("cliente", str(b, "nombre").trim());
            res.addProperty("telefono", Objects.toString(str(b, "telefono"), ""));
            res.addProperty("mail", cli == null || cli.get("cliId").getAsInt() == 1 ? "" : Objects.toString(str(cli, "mail"), ""));
            res.add("comensales", b.get("comensales"));
            res.addProperty("comentario", Objects.toString(str(b, "comentario"), ""));
            res.addProperty("fechaSolicitud", System.currentTimeMillis());
            res.add("fechaRes", b.get("fechaRes"));
            res.add("mesas", b.has("mesas") ? b.get("mesas") : new JsonArray());
            arr("reservaciones").add(res);
            avisarMesas(res);
            return listaEspera(res);
        });
        get("comandero/cancelarReservacion", r -> {
            JsonObject res = find("reservaciones", "id", r.ql("id"));
            if (res == null || status(res) == -1 || status(res) == 2) return false;
            res.addProperty("status", -1);
            avisarMesas(res);
            return true;
        });
        get("comandero/consumirReservacion", r -> {
            // status 2 uses a current one (its tables are free again); 0 recovers a cancelled or expired
            // one, for a new date and hour when given
            JsonObject res = find("reservaciones", "id", r.ql("id"));
            int status = r.qi("status"), antes = res == null ? 9 : status(res);
            if (status == 2 ? antes != 0 : status != 0 || antes != -1 && antes != 3) return false;
            if (r.q.containsKey("fechaRes"))
                res.addProperty("fechaRes", LocalDateTime.parse(r.q("fechaRes")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            if (status == 0 && status(withStatus(res, 0)) == 3) {
                res.addProperty("status", antes);
                return false; // its hour is past: it would expire again
            }
            res.addProperty("status", status);
            avisarMesas(res);
            return true;
        });
        get("comandero/listarMesasReservadas", r -> {
            // the tables that current dated reservations of that day hold
            LocalDate dia = LocalDate.parse(r.q("fecha"));
            JsonArray zonas = new JsonArray();
            for (JsonElement z : arr("zonas")) {
                JsonObject zona = copy(z);
                JsonArray lista = new JsonArray();
                for (JsonElement m : zona.remove("mesas").getAsJsonArray())
                    for (JsonElement e : arr("reservaciones")) {
                        JsonObject res = e.getAsJsonObject();
                        if (res.get("tipo").getAsInt() == 0 && status(res) == 0 && dia(res).equals(dia) && res.getAsJsonArray("mesas").contains(m.getAsJsonObject().get("mesId"))) {
                            lista.add(AreaA.mesa(m.getAsJsonObject()));
                            break;
                        }
                    }
                zona.add("mesaList", lista);
                if (!lista.isEmpty()) zonas.add(zona);
            }
            return zonas;
        });
    }

    static final int POR_PAGINA = 10;

    /** Lower case without accents, for searching. */
    static String plano(String s) {
        return java.text.Normalizer.normalize(s.toLowerCase(), java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "").trim();
    }

    /** EditarCliente of a customer: every field the app reads, strings never null; the address flattened. */
    static JsonObject cliente(JsonObject c) {
        JsonObject o = new JsonObject(), d = c.get("domicilio") instanceof JsonObject ? c.getAsJsonObject("domicilio") : new JsonObject();
        o.add("cliId", c.get("cliId"));
        for (String k : new String[]{"clave", "nombre", "representante", "rfc", "curp", "telefono", "celular", "mail", "comentario", "localidad", "pais"})
            o.addProperty(k, Objects.toString(str(c, k), ""));
        o.addProperty("domicilio", Objects.toString(str(d, "calle"), ""));
        o.addProperty("noExt", Objects.toString(str(d, "noExterior"), ""));
        for (String k : new String[]{"noInt", "colonia", "ciudad", "estado", "codigoPostal"}) o.addProperty(k, Objects.toString(str(d, k), ""));
        for (String k : new String[]{"status", "precio", "limite", "diasCredito"}) o.add(k, c.get(k));
        for (String k : new String[]{"retener", "desglosarIEPS", "notificar"}) o.addProperty(k, c.has(k) && c.get(k).getAsBoolean());
        return o;
    }

    /** Writes an AgregarCliente / EditarCliente body into a customer record. */
    static void guardar(JsonObject c, JsonObject b) {
        for (String k : new String[]{"clave", "nombre", "representante", "rfc", "curp", "telefono", "celular", "mail", "comentario", "localidad", "pais"})
            c.addProperty(k, Objects.toString(str(b, k), ""));
        for (String k : new String[]{"precio", "limite", "diasCredito", "retener", "desglosarIEPS", "notificar"}) c.add(k, b.get(k));
        JsonObject d = c.get("domicilio") instanceof JsonObject ? c.getAsJsonObject("domicilio") : new JsonObject();
        d.addProperty("calle", Objects.toString(str(b, "domicilio"), ""));
        d.addProperty("noExterior", Objects.toString(str(b, "noExt"), ""));
        for (String k : new String[]{"noInt", "colonia", "ciudad", "estado", "codigoPostal"}) d.addProperty(k, Objects.toString(str(b, k), ""));
        c.add("domicilio", d);
    }

    /** The reservations of a kind (0 dated, 1 waiting list) matching the text, of those days when given. */
    static JsonArray lista(String txt, String desde, String hasta, int tipo) {
        JsonArray a = new JsonArray();
        for (JsonElement e : arr("reservaciones")) {
            JsonObject res = e.getAsJsonObject();
            if (res.get("tipo").getAsInt() != tipo) continue;
            if (desde != null && (dia(res).isBefore(LocalDate.parse(desde)) || dia(res).isAfter(LocalDate.parse(hasta)))) continue;
            String t = plano(res.get("id") + " " + str(res, "cliente") + " " + str(res, "telefono") + " " + str(res, "mail") + " " + str(res, "comentario"));
            if (txt == null || t.contains(plano(txt))) a.add(listaEspera(res));
        }
        return a;
    }

    static LocalDate dia(JsonObject res) { return Instant.ofEpochMilli(res.get("fechaRes").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate(); }

    static JsonObject withStatus(JsonObject res, int status) {
        JsonObject c = copy(res);
        c.addProperty("status", status);
        return c;
    }

    /** Tells the tables screens that the tables a reservation names changed (MESAS with each zone). */
    static void avisarMesas(JsonObject res) {
        Set<Integer> zonas = new TreeSet<>();
        for (JsonElement m : res.getAsJsonArray("mesas")) zonas.add(AreaA.zonaDeMesa(m.getAsInt()));
        for (int z : zonas) push("MESAS", String.valueOf(z));
    }

    /** The status a reservation reads as now: a current dated one an hour past its hour has expired. */
    static int status(JsonObject res) {
        int s = res.get("status").getAsInt();
        return s == 0 && res.get("tipo").getAsInt() == 0 && res.get("fechaRes").getAsLong() + HORA < System.currentTimeMillis() ? 3 : s;
    }

    /** The current dated reservation that holds the table now (from three hours before its hour), or null. */
    public static JsonObject reservaDeMesa(int mesId) {
        long ahora = System.currentTimeMillis();
        for (JsonElement e : arr("reservaciones")) {
            JsonObject res = e.getAsJsonObject();
            if (res.get("tipo").getAsInt() == 0 && status(res) == 0 && res.get("fechaRes").getAsLong() - 3 * HORA <= ahora
                    && res.getAsJsonArray("mesas").contains(new JsonPrimitive(mesId))) return res;
        }
        return null;
    }

    static String fecha(long ms) { return FECHA.format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())); }

    /** ListaEspera of a reservation: its tables by zone as listarMesas serves them. */
    static JsonObject listaEspera(JsonObject res) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "cliente", "comensales", "telefono", "mail", "tipo"}) o.add(k, res.get(k));
        o.addProperty("comentario", Objects.toString(str(res, "comentario"), ""));
        o.addProperty("status", status(res));
        o.addProperty("fechaSolicitud", fecha(res.get("fechaSolicitud").getAsLong()));
        o.addProperty("fecha", fecha(res.get("fechaRes").getAsLong()));
        o.add("timestampsol", res.get("fechaSolicitud"));
        o.add("timestampres", res.get("fechaRes"));
        JsonArray zonas = new JsonArray();
        for (JsonElement z : arr("zonas")) {
            JsonObject zona = copy(z);
            JsonArray lista = new JsonArray();
            for (JsonElement m : zona.remove("mesas").getAsJsonArray())
                if (res.getAsJsonArray("mesas").contains(m.getAsJsonObject().get("mesId"))) lista.add(AreaA.mesa(m.getAsJsonObject()));
            zona.add("mesaList", lista);
            if (!lista.isEmpty()) zonas.add(zona);
        }
        o.add("mesas", zonas);
        return o;
    }
}
