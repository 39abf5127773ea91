/*
 * Stand-in for the restaurant's back office, customers and reservations: the customer book (search by
 * page, read, add, edit, delete) and the reservations, dated ones and the waiting list (list, search,
 * create, cancel, use, recover), with the tables they hold.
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
        get("comandero/getReservacion", r -> {
            JsonObject res = find("reservaciones", "id", r.ql("resId"));
            if (res == null) throw fail(409, "Sin reservación");
            return listaEspera(res);
        });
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
