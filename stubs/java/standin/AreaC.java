/*
 * Stand-in for the restaurant's back office, area C: charging. The accounts waiting to be charged
 * (tables and orders closed for it, delivered shipments of area D with their orders), the sale the
 * cashier opens on one (old or new prices, seller, customer, the customer's wallet), closing
 * it with its payments and credit into a cash register, marking the account paid (its tables go free),
 * the sale's ticket (server printer or the device's), the amount in words; and what the cashier reads
 * of a customer besides the customer book of AreaR (wallet, credit left).
 *
 * State (other areas read it; keep these shapes):
 *   ventas[]        a sale. Open while the cashier works on it: {tmpId, grmId, vndId (seller credited),
 *                   cliId, precioAnterior (charged at the prices of the order, else today's catalog),
 *                   monedero (wallet money applied, base currency), genera (earns wallet money),
 *                   status 0}. Closed by cerrarVenta: status 1 and {venId, cajId, fecha, moneda, total
 *                   and totalMon (what was due), pagos: [{tpaId, total (base), monTotal, referencia}],
 *                   credito: {total (base), totalMon, fechaLimite dd/MM/yyyy} (absent without credit),
 *                   cambio (account currency, given from cash), monedas and puntos (wallet money and
 *                   points earned), propina (the account's tip, if any), lineas (the account's lines at
 *                   the prices charged)}; pagada once marcarComoPagada closed its account.
 *   clientes[].monedero {monedas (base currency), puntos}: the customer's wallet; absent = none.
 *   monedero        {porcentaje, pesosPorPunto}: wallet money and points a sale earns for its customer.
 *   cajas[].total   what the register received (base currency, net of change).
 * A customer's credit left is their limite less the credit of their closed sales.
 *
 * Every change is announced: a table's account paid pushes COBRO {grmId, zmeId, auth, status} (and the
 * tables' MESAS through area A); an order's is announced by area D (PEDIDO, COBRO).
 */
package standin;

import com.google.gson.*;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;

import static standin.StandIn.*;

public final class AreaC {
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String[] METODOS = {"", "EFECTIVO", "CHEQUE", "CREDITO", "TRANSFERENCIA", "VALES", "TARJETA"};

    public static void register() {
        // The accounts waiting to be charged (CuentaCobrar): tables (tipo 0) and orders (tipo 3) closed
        // for charging, and delivered shipments (tipo 1) with the orders they still hold
        get("comandero/getCuentasPorCobrar", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : arr("gruposMesas")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("status").getAsInt() != 4 || g.has("pedido") && AreaD.envioDe(g) != null) continue;
                JsonObject c = AreaB.cuenta(g);
                c.remove("detalle");
                c.add("temporal", g.get("temporal"));
                if (g.has("pedido")) c.addProperty("tipo", 3);
                a.add(c);
            }
            for (JsonObject e : AreaD.envios()) if (e.get("status").getAsInt() == 1) a.add(cuentaDeEnvio(e));
            return a;
        });
        get("comandero/getCuentasDeEnvio", r -> {
            JsonObject e = AreaD.envioVivo(r.ql("envId")), o = new JsonObject();
            if (e == null) throw fail(409, "Sin envío " + r.q("envId"));
            JsonArray l = new JsonArray();
            for (JsonObject g : AreaD.pedidosDe(e)) {
                JsonObject t = AreaB.totales(g), c = new JsonObject(), d = g.get("domicilio") instanceof JsonObject ? g.getAsJsonObject("domicilio") : new JsonObject();
                c.add("grmId", g.get("grmId"));
                c.add("cliId", g.get("cliId"));
                c.add("cliente", g.get("nombre"));
                c.addProperty("domicilio", (Objects.toString(str(d, "calle"), "") + " " + Objects.toString(str(d, "noExterior"), "") + ", " + Objects.toString(str(d, "colonia"), "")).trim());
                c.add("total", t.get("totalMon"));
                for (String k : new String[]{"totalMon", "totalDescuento", "totalDescuentoMon"}) c.add(k, t.get(k));
                c.add("listPagos", new JsonArray());
                l.add(c);
            }
            o.add("lisPedidos", l);
            o.add("cambio", e.get("cambio"));
            return o;
        });

        // The account of a table as the quick cashier opens it: area B's answer, with today's prices
        Route cuentaDeB = ROUTES.get("GET comandero/getCuenta");
        get("comandero/getCuenta", r -> conPreciosDeHoy((JsonObject) cuentaDeB.answer(r)));

        // Prices: did the catalog change since the order was taken, and which articles
        get("comandero/cambioElPrecio", r -> !cambios(cuenta(r.ql("grmId"))).isEmpty());
        get("ventas/getArticulosCambioPrecio", r -> {
            JsonArray a = new JsonArray();
            for (Map.Entry<Long, BigDecimal[]> c : cambios(cuenta(r.ql("grmId"))).entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("idArt", c.getKey());
                o.addProperty("anterior", c.getValue()[0]);
                o.addProperty("nuevo", c.getValue()[1]);
                a.add(o);
            }
            return a;
        });

        // The sale of an account: one open sale per account, kept until it is closed
        get("ventas/nuevaVentaComandero", r -> {
            JsonObject g = cuenta(r.ql("grmId"));
            if (!r.qb("isVenta")) return deEnvio(g, r.qb("isPrecioAnterior")); // a shipment's orders together: no sale
            JsonObject v = abierta(g.get("grmId").getAsLong());
            if (v == null) {
                v = new JsonObject();
                v.addProperty("tmpId", AreaB.siguiente("siguienteVentaTemporal"));
                v.add("grmId", g.get("grmId"));
                v.add("vndId", g.get("vndId"));
                v.add("cliId", g.get("cliId"));
                v.addProperty("monedero", 0);
                v.addProperty("genera", true);
                v.addProperty("status", 0);
                ventas().add(v);
            }
            v.addProperty("precioAnterior", r.qb("isPrecioAnterior"));
            return nuevaVenta(v);
        });
        get("ventas/cambiarVendedor", r -> {
            JsonObject v = venta(r.ql("tmpId"));
            if (user((int) r.ql("vndId")) == null) throw fail(409, "Vendedor inexistente");
            v.addProperty("vndId", r.ql("vndId"));
            return nuevaVenta(v);
        });
        get("ventas/cambiarCliente", r -> {
            JsonObject v = venta(r.ql("tmpId"));
            if (cliente(r.ql("cliId")) == null) throw fail(409, "Cliente inexistente");
            if (v.get("cliId").getAsLong() != r.ql("cliId")) v.addProperty("monedero", 0); // the wallet was the other customer's
            v.addProperty("cliId", r.ql("cliId"));
            return nuevaVenta(v);
        });
        get("ventas/usarMonedero", r -> {
            JsonObject v = venta(r.ql("tmpId")), w = cliente(v.get("cliId").getAsLong()).getAsJsonObject("monedero");
            BigDecimal monedas = new BigDecimal(r.q("monedas")).setScale(2, RoundingMode.HALF_UP);
            v.addProperty("monedero", 0);
            if (w == null || monedas.signum() < 0 || monedas.compareTo(w.get("monedas").getAsBigDecimal()) > 0) throw fail(409, "Saldo insuficiente en el monedero");
            if (monedas.compareTo(totales(v).get("total").getAsBigDecimal()) > 0) throw fail(409, "El monedero no puede pagar más que el total");
            v.addProperty("monedero", monedas);
            return nuevaVenta(v);
        });
        get("ventas/removerMonederoGeneradoEnVenta", r -> {
            JsonObject v = venta(r.ql("tmpId"));
            v.addProperty("genera", false);
            return nuevaVenta(v);
        });

        // Closing the sale, then marking its account paid
        post("ventas/cerrarVenta", r -> {
            JsonObject b = r.json().getAsJsonObject(), v = venta(b.get("tmpId").getAsLong()), t = totales(v), g = cuenta(v.get("grmId").getAsLong());
            JsonObject caja = find("cajas", "cajId", b.get("cajId").getAsLong());
            if (caja == null) throw fail(409, "Caja inexistente");
            BigDecimal tasa = AreaB.moneda(g).get("tipoCambio").getAsBigDecimal(), recibido = BigDecimal.ZERO, efectivo = BigDecimal.ZERO;
            JsonArray pagos = new JsonArray();
            for (JsonElement e : b.has("listaTipoPago") ? b.getAsJsonArray("listaTipoPago") : new JsonArray()) {
                JsonObject p = e.getAsJsonObject(), o = new JsonObject();
                int tpaId = p.get("tpaId").getAsInt();
                BigDecimal monto = p.get("monTotal").getAsBigDecimal();
                if (tpaId < 1 || tpaId > 6 || tpaId == 3 || monto.signum() <= 0) throw fail(409, "Pago inválido");
                o.addProperty("tpaId", tpaId);
                o.addProperty("total", monto.multiply(tasa).setScale(2, RoundingMode.HALF_UP));
                o.addProperty("monTotal", monto);
                o.addProperty("referencia", Objects.toString(str(p, "referencia"), "").trim());
                pagos.add(o);
                recibido = recibido.add(monto);
                if (tpaId == 1) efectivo = efectivo.add(monto);
            }
            JsonObject credito = b.get("credito") instanceof JsonObject ? credito(v, b.getAsJsonObject("credito"), tasa) : null;
            BigDecimal aCredito = credito == null ? BigDecimal.ZERO : credito.get("totalMon").getAsBigDecimal();
            BigDecimal cambio = recibido.add(aCredito).subtract(t.get("totalMon").getAsBigDecimal());
            if (cambio.signum() < 0) throw fail(409, "Los pagos no cubren el total");
            if (cambio.compareTo(efectivo) > 0) throw fail(409, "El cambio sale sólo del efectivo");
            v.addProperty("status", 1);
            v.addProperty("venId", AreaB.siguiente("siguienteVenta"));
            v.add("cajId", caja.get("cajId"));
            v.addProperty("fecha", System.currentTimeMillis());
            v.add("moneda", g.get("moneda"));
            v.add("total", t.get("total"));
            v.add("totalMon", t.get("totalMon"));
            v.add("pagos", pagos);
            if (credito != null) v.add("credito", credito);
            v.addProperty("cambio", cambio);
            v.add("monedas", t.get("monedas"));
            v.add("puntos", t.get("puntos"));
            if (g.has("propina")) v.add("propina", g.get("propina"));
            JsonArray lineas = new JsonArray();
            AreaB.vivas(cobrable(v)).forEach(lineas::add);
            v.add("lineas", lineas);
            JsonObject w = cliente(v.get("cliId").getAsLong()).getAsJsonObject("monedero");
            if (w != null) {
                w.addProperty("monedas", w.get("monedas").getAsBigDecimal().subtract(AreaB.bd(v, "monedero")).add(t.get("monedas").getAsBigDecimal()));
                w.addProperty("puntos", w.get("puntos").getAsInt() + t.get("puntos").getAsInt());
            }
            BigDecimal neto = recibido.subtract(cambio).multiply(tasa).setScale(2, RoundingMode.HALF_UP);
            caja.addProperty("total", caja.get("total").getAsBigDecimal().add(neto));
            return v.get("venId").getAsInt();
        });
        get("comandero/marcarComoPagada", r -> {
            JsonObject v = null, g = cuenta(r.ql("grmId"));
            for (JsonElement e : ventas())
                if (e.getAsJsonObject().has("venId") && e.getAsJsonObject().get("venId").getAsLong() == r.ql("venId")) v = e.getAsJsonObject();
            if (v == null || v.get("grmId").getAsLong() != r.ql("grmId") || v.has("pagada")) throw fail(409, "Venta inválida");
            v.addProperty("pagada", true);
            if (r.qb("imprimir")) AreaB.imprimir(r.ql("grmId"), "venta", ticket(v, 58));
            JsonObject o = new JsonObject();
            o.add("grmId", g.get("grmId"));
            o.addProperty("zmeId", AreaA.zonaDeGrupo(g));
            o.addProperty("auth", "");
            o.addProperty("status", 0);
            AreaB.cerrarMesas(g); // an order's boards and cashiers hear of it from area D
            if (!g.has("pedido")) push("COBRO", GSON.toJson(o));
            return true;
        });
        get("comandero/getFormatoVenta", r -> {
            JsonObject v = null;
            for (JsonElement e : ventas())
                if (e.getAsJsonObject().get("grmId").getAsLong() == r.ql("grmId") && e.getAsJsonObject().has("venId")) v = e.getAsJsonObject();
            if (v == null) throw fail(409, "Sin venta");
            return AreaB.bytes(ticket(v, r.qi("mm")));
        });
        get("comandero/monedaEnLetra", r -> {
            JsonObject m = find("monedas", "monId", r.ql("monId"));
            return letras(new BigDecimal(r.q("decimal")), m == null ? find("monedas", "monId", 1) : m);
        });

        // What the cashier reads of a customer besides the customer book (AreaR): wallet, credit left
        get("clientes/consultarMonedero", r -> {
            JsonObject c = cliente(r.ql("cliId"));
            return c == null || !c.has("monedero") ? null : c.get("monedero");
        });
        get("clientes/obtenerCreditoDisponible", r -> {
            JsonObject c = cliente(r.ql("cliId"));
            if (c == null) throw fail(409, "Cliente inexistente");
            return disponible(c);
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Sales

    static JsonArray ventas() {
        if (!(db.get("ventas") instanceof JsonArray)) db.add("ventas", new JsonArray());
        return arr("ventas");
    }

    /** The account waiting to be charged (its group record), or 409. */
    static JsonObject cuenta(long grmId) {
        JsonObject g = AreaB.grupo(grmId);
        if (g == null || !g.has("lineas")) throw fail(409, "Sin cuenta " + grmId);
        return g;
    }

    /** The open sale of an account, or null. */
    static JsonObject abierta(long grmId) {
        for (JsonElement e : ventas())
            if (e.getAsJsonObject().get("grmId").getAsLong() == grmId && e.getAsJsonObject().get("status").getAsInt() == 0) return e.getAsJsonObject();
        return null;
    }

    /** An open sale by tmpId, or 409. */
    static JsonObject venta(long tmpId) {
        for (JsonElement e : ventas()) if (e.getAsJsonObject().get("tmpId").getAsLong() == tmpId && e.getAsJsonObject().get("status").getAsInt() == 0) return e.getAsJsonObject();
        throw fail(409, "Sin venta " + tmpId);
    }

    static JsonObject cliente(long cliId) { return find("clientes", "cliId", cliId); }

    /** Live dishes whose catalog price (at the account's level) is no longer the one ordered: artId → {ordered, today}. */
    static Map<Long, BigDecimal[]> cambios(JsonObject g) {
        Map<Long, BigDecimal[]> m = new TreeMap<>();
        for (JsonObject l : AreaB.vivas(g)) {
            if (l.get("separador").getAsBoolean()) continue;
            BigDecimal hoy = AreaB.nivel(AreaA.articulo(l.get("artId").getAsInt()), g.get("precio").getAsInt()).getAsBigDecimal();
            if (hoy.compareTo(AreaB.bd(l, "precio")) != 0) m.put(l.get("artId").getAsLong(), new BigDecimal[]{AreaB.bd(l, "precio"), hoy});
        }
        return m;
    }

    /** The account as the sale charges it: at today's prices, unless it keeps the old ones. */
    static JsonObject cobrable(JsonObject v) {
        JsonObject g = cuenta(v.get("grmId").getAsLong());
        return v.get("precioAnterior").getAsBoolean() ? g : deHoy(g);
    }

    /** A copy of an account with today's catalog prices (at its level). */
    static JsonObject deHoy(JsonObject g) {
        JsonObject h = g.deepCopy();
        for (JsonObject l : AreaB.vivas(h))
            if (!l.get("separador").getAsBoolean()) l.add("precio", AreaB.nivel(AreaA.articulo(l.get("artId").getAsInt()), h.get("precio").getAsInt()));
        return h;
    }

    /** Area B's CuentaCobrar with what the quick cashier also reads of each line: today's price and amounts, its ingredients. */
    static JsonObject conPreciosDeHoy(JsonObject c) {
        JsonObject h = deHoy(cuenta(c.get("grmId").getAsLong())), t = AreaB.totales(h).getAsJsonObject("lineas");
        for (JsonElement e : c.getAsJsonArray("detalle")) {
            JsonObject d = e.getAsJsonObject(), l = AreaB.linea(h, d.get("detalleId").getAsLong()), tl = t.getAsJsonObject(d.get("detalleId").getAsString());
            d.add("precioV", l.get("precio"));
            d.add("importeV", tl == null ? d.get("importe") : tl.get("importe"));
            d.add("importeMonV", tl == null ? d.get("importeMon") : tl.get("importeMon"));
            JsonArray ingr = new JsonArray();
            for (JsonElement i : l.getAsJsonArray("ingredientes")) {
                JsonObject x = new JsonObject();
                x.add("artId", i.getAsJsonObject().get("artId"));
                x.add("descripcion", i.getAsJsonObject().get("nombre"));
                for (String k : new String[]{"cantidad", "cantidadOriginal", "incluido"}) x.add(k, i.getAsJsonObject().get(k));
                ingr.add(x);
            }
            d.add("detalle", ingr);
        }
        return c;
    }

    /**
     * What the sale charges: the account's totals (area B) at its prices, less the wallet money applied
     * (total base, totalMon account currency), and the wallet money and points it earns its customer.
     */
    static JsonObject totales(JsonObject v) {
        JsonObject g = cobrable(v), t = AreaB.totales(g), c = cliente(v.get("cliId").getAsLong()), m = obj("monedero");
        BigDecimal monedero = AreaB.bd(v, "monedero"), total = t.get("total").getAsBigDecimal().subtract(monedero);
        t.addProperty("total", total);
        t.addProperty("totalMon", t.get("totalMon").getAsBigDecimal().subtract(AreaB.enMoneda(g, monedero)));
        boolean gana = c != null && c.has("monedero") && v.get("genera").getAsBoolean() && m != null;
        t.addProperty("monedas", gana ? total.multiply(m.get("porcentaje").getAsBigDecimal()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : BigDecimal.ZERO);
        t.addProperty("puntos", gana ? total.divide(m.get("pesosPorPunto").getAsBigDecimal(), 0, RoundingMode.DOWN).intValue() : 0);
        return t;
    }

    /** NuevaVenta of a sale: amounts in the account's currency (totalMonPrin in the base one), its lines. */
    static JsonObject nuevaVenta(JsonObject v) {
        JsonObject g = cobrable(v), t = totales(v), c = cliente(v.get("cliId").getAsLong()), o = new JsonObject();
        o.add("tmpId", v.get("tmpId"));
        o.add("cliId", v.get("cliId"));
        o.addProperty("cliente", c == null ? "" : str(c, "nombre"));
        o.addProperty("vendedor", str(user(v.get("vndId").getAsInt()), "nombre"));
        o.add("total", t.get("totalMon"));
        o.add("totalMonPrin", t.get("total"));
        o.add("promociones", t.get("totalDescuentoMon"));
        o.addProperty("monedero", AreaB.enMoneda(g, AreaB.bd(v, "monedero")));
        o.add("monedas", t.get("monedas"));
        o.add("puntos", t.get("puntos"));
        o.add("monId", g.get("moneda"));
        JsonArray det = new JsonArray();
        for (JsonObject l : AreaB.vivas(g)) {
            JsonObject tl = t.getAsJsonObject("lineas").getAsJsonObject(l.get("dcmId").getAsString()), d = new JsonObject();
            if (l.get("separador").getAsBoolean() || l.has("comboId") && !l.get("combo").getAsBoolean() && tl.get("importe").getAsBigDecimal().signum() == 0) continue;
            d.add("artId", l.get("artId"));
            d.addProperty("clave", "ART" + l.get("artId").getAsInt());
            for (String k : new String[]{"descripcion", "cantidad", "unidad", "granel"}) d.add(k, l.get(k));
            d.addProperty("precio", AreaB.enMoneda(g, AreaB.bd(l, "precio")));
            d.add("importe", tl.get("importeMon"));
            d.add("descuentoPromo", tl.get("descuentoMon"));
            d.addProperty("insumo", false);
            det.add(d);
        }
        for (JsonObject m : AreaB.mesas(g)) {
            if (AreaB.bd(m, "costo").signum() <= 0) continue;
            JsonObject d = new JsonObject();
            d.addProperty("artId", 0);
            d.addProperty("clave", "ARTRAP");
            d.addProperty("descripcion", "Renta de mesa " + str(m, "nombre"));
            d.addProperty("cantidad", 1);
            d.addProperty("importe", AreaB.enMoneda(g, AreaB.cargoTiempo(m)));
            d.addProperty("precio", AreaB.enMoneda(g, AreaB.cargoTiempo(m)));
            det.add(d);
        }
        o.add("listaDetalle", det);
        return o;
    }

    /** CuentaCobrar of a delivered shipment: its first order's, with the totals of all (tipo 1, idEnvio). */
    static JsonObject cuentaDeEnvio(JsonObject e) {
        List<JsonObject> pedidos = AreaD.pedidosDe(e);
        JsonObject c = AreaB.cuenta(pedidos.get(0));
        BigDecimal total = BigDecimal.ZERO, totalMon = BigDecimal.ZERO;
        Set<String> clientes = new LinkedHashSet<>();
        for (JsonObject g : pedidos) {
            JsonObject t = AreaB.totales(g);
            total = total.add(t.get("total").getAsBigDecimal());
            totalMon = totalMon.add(t.get("totalMon").getAsBigDecimal());
            clientes.add(g.get("cliId").getAsString());
        }
        c.remove("detalle");
        c.addProperty("tipo", 1);
        c.add("idEnvio", e.get("id"));
        c.addProperty("nombreGrupoMesa", "Envío " + e.get("id").getAsLong());
        c.addProperty("fecha", new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(e.get("fechaSalida").getAsLong())));
        c.addProperty("total", total);
        c.addProperty("totalMon", totalMon);
        if (clientes.size() > 1) {
            c.addProperty("cliId", 1);
            c.addProperty("cliente", str(cliente(1), "nombre"));
        }
        return c;
    }

    /** NuevaVenta of a shipment's orders together (the amount the cashier checks the payment against). */
    static JsonObject deEnvio(JsonObject g, boolean precioAnterior) {
        JsonObject e = g.has("pedido") ? AreaD.envioDe(g) : null, o = null;
        if (e == null) throw fail(409, "La cuenta no es de un envío");
        for (JsonObject p : AreaD.pedidosDe(e)) {
            JsonObject v = new JsonObject();
            v.addProperty("tmpId", 0);
            for (String k : new String[]{"grmId", "vndId", "cliId"}) v.add(k, p.get(k));
            v.addProperty("precioAnterior", precioAnterior);
            v.addProperty("genera", false);
            JsonObject n = nuevaVenta(v);
            if (o == null) o = n;
            else {
                for (String k : new String[]{"total", "totalMonPrin", "promociones"}) o.addProperty(k, o.get(k).getAsBigDecimal().add(n.get(k).getAsBigDecimal()));
                o.getAsJsonArray("listaDetalle").addAll(n.getAsJsonArray("listaDetalle"));
                if (!o.get("cliId").equals(n.get("cliId"))) o.addProperty("cliId", 1);
            }
        }
        return o;
    }

    /** A customer's credit left: limite less the credit of their closed sales (base currency). */
    static BigDecimal disponible(JsonObject c) {
        BigDecimal usado = BigDecimal.ZERO;
        for (JsonElement e : ventas()) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("cliId").getAsLong() == c.get("cliId").getAsLong() && v.has("credito")) usado = usado.add(v.getAsJsonObject("credito").get("total").getAsBigDecimal());
        }
        return AreaB.bd(c, "limite").subtract(usado).max(BigDecimal.ZERO);
    }

    /** The credit a closing sale asks for, checked against its customer's limit and days; else 409. */
    static JsonObject credito(JsonObject v, JsonObject pedido, BigDecimal tasa) {
        JsonObject c = cliente(v.get("cliId").getAsLong()), o = new JsonObject();
        if (c == null || c.get("diasCredito").getAsInt() <= 0 || AreaB.bd(c, "limite").signum() <= 0) throw fail(409, "El cliente no es sujeto a crédito");
        BigDecimal totalMon = pedido.get("total").getAsBigDecimal(), total = totalMon.multiply(tasa).setScale(2, RoundingMode.HALF_UP);
        if (totalMon.signum() <= 0 || total.compareTo(disponible(c)) > 0) throw fail(409, "El crédito excede el disponible del cliente");
        LocalDate limite = LocalDate.parse(str(pedido, "fechaLimite"), DMY), hoy = LocalDate.now();
        if (limite.isBefore(hoy) || limite.isAfter(hoy.plusDays(c.get("diasCredito").getAsInt()))) throw fail(409, "Fecha límite fuera de los días de crédito");
        o.addProperty("total", total);
        o.addProperty("totalMon", totalMon);
        o.addProperty("fechaLimite", DMY.format(limite));
        return o;
    }

    /** The ticket of a closed sale: ESC/POS text, mm 58 or 80 wide. */
    static byte[] ticket(JsonObject v, int mm) {
        int ancho = mm >= 80 ? 48 : 32;
        JsonObject m = find("monedas", "monId", v.get("moneda").getAsInt());
        String s = str(m, "caracter");
        StringBuilder b = new StringBuilder("\u001B@").append(str(obj("empresa"), "nombre")).append('\n');
        b.append("Venta ").append(v.get("venId").getAsInt()).append("  Cuenta ").append(v.get("grmId").getAsLong()).append('\n');
        for (JsonElement e : v.getAsJsonArray("lineas")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("separador").getAsBoolean()) continue;
            b.append(AreaB.fila(AreaB.bd(l, "cantidad").stripTrailingZeros().toPlainString() + " " + str(l, "descripcion"),
                    AreaB.bd(l, "precio").multiply(AreaB.bd(l, "cantidad")).setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        }
        b.append(AreaB.fila("TOTAL " + str(m, "abr"), s + v.get("totalMon").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        for (JsonElement e : v.getAsJsonArray("pagos")) {
            JsonObject p = e.getAsJsonObject();
            b.append(AreaB.fila(METODOS[p.get("tpaId").getAsInt()], s + p.get("monTotal").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        }
        if (v.has("credito")) b.append(AreaB.fila("CREDITO " + str(v.getAsJsonObject("credito"), "fechaLimite"), s + v.getAsJsonObject("credito").get("totalMon").getAsString(), ancho));
        b.append(AreaB.fila("CAMBIO", s + v.get("cambio").getAsBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString(), ancho));
        return b.append("\n\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------------------------------------
    // Amount in words: "(CIENTO VEINTE PESOS 50/100 MXN)", the currency's singPlur "singular:plural"

    static final String[] UNIDADES = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE",
            "CATORCE", "QUINCE", "DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES",
            "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    static String letras(BigDecimal monto, JsonObject moneda) {
        BigDecimal n = monto.abs().setScale(2, RoundingMode.HALF_UP);
        long entero = n.longValue();
        String[] sp = str(moneda, "singPlur").split(":");
        String centavos = String.format("%02d", n.remainder(BigDecimal.ONE).movePointRight(2).intValue());
        return "(" + (entero == 0 ? "CERO" : palabras(entero)) + " " + (entero == 1 ? sp[0] : sp[sp.length - 1]) + " " + centavos + "/100 " + str(moneda, "abr") + ")";
    }

    static String palabras(long n) {
        if (n >= 1_000_000) return (n / 1_000_000 == 1 ? "UN MILLON" : palabras(n / 1_000_000) + " MILLONES") + (n % 1_000_000 == 0 ? " DE" : " " + palabras(n % 1_000_000));
        if (n >= 1000) return (n / 1000 == 1 ? "MIL" : palabras(n / 1000) + " MIL") + (n % 1000 == 0 ? "" : " " + palabras(n % 1000));
        if (n >= 100) return n == 100 ? "CIEN" : CENTENAS[(int) n / 100] + (n % 100 == 0 ? "" : " " + palabras(n % 100));
        if (n < 30) return UNIDADES[(int) n];
        return DECENAS[(int) n / 10] + (n % 10 == 0 ? "" : " Y " + UNIDADES[(int) n % 10]);
    }
}
