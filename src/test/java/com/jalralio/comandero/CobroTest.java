package com.jalralio.comandero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

/** Jobs C1–C10: charging a sale in the full cashier (Ventas login) and the quick one (a table waiting for payment). */
public class CobroTest extends PruebaCobro {

    @Test
    public void c1_cuentasPorCobrar() throws Exception {
        cuentaPorCobrar(1, 1, 13, 2);
        cuentaPorCobrar(5, 2, 20, 1, 16, 1);
        cajero(0);
        esperar("dos cuentas", () -> cuentas().getAdapter() != null && cuentas().getAdapter().getItemCount() == 2);
        assertEquals("Todo (2)", texto(vista(R.id.txtTodo)));
        assertEquals("Mesas (2)", texto(vista(R.id.txtMesas)));
        assertEquals("Envíos (0)", texto(vista(R.id.txtEnvios)));
        RecyclerView rv = cuentas();
        assertEquals("190.00", texto(rv.getChildAt(fila("1")).findViewById(R.id.txtTotal)));
        assertEquals("Terraza", texto(rv.getChildAt(fila("T1")).findViewById(R.id.txtFecha)));
        assertEquals("Marta", texto(rv.getChildAt(fila("T1")).findViewById(R.id.txtVendedor)));

        // another account closed meanwhile: the push brings it in
        cuentaPorCobrar(2, 1, 22, 1);
        esperar("tres cuentas", () -> cuentas().getAdapter().getItemCount() == 3);
        assertEquals("Todo (3)", texto(vista(R.id.txtTodo)));
    }

    @Test
    public void c2_preciosAnterioresONuevos() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2, 20, 1);
        editar("departamentos.0.categorias.1.articulos.1.precio", "100"); // the tacos went up from 95
        cajero(0);
        abrirCuenta("1");
        esperar("pregunta de precios", () -> dialogo(R.id.btnCancelar) != null);
        tocar(dialogo(R.id.btnAceptar).findViewById(R.id.btnAceptar)); // charge the old prices
        esperar("venta", () -> texto(vista(R.id.txtTotalMon)).equals("$ 225.00 MXN"));
        assertTrue(venta(grmId).get("precioAnterior").getAsBoolean());
        RecyclerView ticket = vista(R.id.rvDetalle);
        assertEquals("Tacos al pastor", texto(ticket.getChildAt(0).findViewById(R.id.tvDescripcion)));
        assertTrue(visible(ticket.getChildAt(0).findViewById(R.id.ivDiferencia)));
        assertFalse(visible(ticket.getChildAt(1).findViewById(R.id.ivDiferencia)));

        tocar(R.id.btnBack);
        abrirCuenta("1");
        esperar("pregunta de precios", () -> dialogo(R.id.btnCancelar) != null);
        tocar(dialogo(R.id.btnCancelar).findViewById(R.id.btnCancelar)); // today's prices
        esperar("venta", () -> texto(vista(R.id.txtTotalMon)).equals("$ 235.00 MXN"));
        assertFalse(venta(grmId).get("precioAnterior").getAsBoolean());
        assertEquals("$ 235.00 MXN", texto(vista(R.id.txtTotal)));
        assertEquals(1, estado().getAsJsonArray("ventas").size()); // one open sale per account
    }

    @Test
    public void c3_efectivoConCambioEnElCobradorRapido() throws Exception {
        long grmId = cuentaPorCobrar(1, 1, 13, 2);
        aLasMesas("3333");
        mantenerMesa("1");
        aceptar(); // ¿Quieres cobrar la cuenta?
        Dialog login = dialogo(R.id.btnProbar);
        escribir(login.findViewById(R.id.edtUsuario), "caja");
        escribir(login.findViewById(R.id.edtContrasena), "caja123");
        tocar(login.findViewById(R.id.btnProbar));
        esperar("¿caja predeterminada?", () -> dialogo(R.id.btnCancelar) != null);
        aceptar();
        elegirCaja(1);
        esperar("cobrador rápido", () -> "CobradorRapido".equals(VG.getVista()));
        esperarServidor();
        assertEquals("190.00", texto(vista(R.id.edtTotal))); // cash preset to the total
        assertEquals("(CIENTO NOVENTA PESOS 00/100 )", texto(vista(R.id.txtTotalLetra)));

        monto("100");
        assertEquals("$ -90.00 MXN", texto(vista(R.id.txtCambioMonSelect)));
        assertEquals("El total es mayor a los pagos recibidos.", pagar());
        entendido();
        assertFalse(venta(grmId).has("venId")); // still open
        monto("500");
        assertNull(pagar());
        Dialog resumen = dialogo(R.id.txtTotalCambio);
        assertEquals("500.00", textoDe(resumen, R.id.txtPagoCantidad));
        assertEquals("310.00", textoDe(resumen, R.id.txtTotalCambio));
        assertEquals("(TRESCIENTOS DIEZ PESOS 00/100 MXN)", textoDe(resumen, R.id.txtCambioTexto));
        JsonObject v = venta(grmId);
        assertEquals("[{\"tpaId\":1,\"total\":500.00,\"monTotal\":500.00,\"referencia\":\"\"}]", v.get("pagos").toString());
        assertEquals(310, v.get("cambio").getAsInt());
        assertEquals(2, v.get("cajId").getAsInt());
        assertTrue(v.get("pagada").getAsBoolean());
        assertEquals(190, estado().getAsJsonArray("cajas").get(1).getAsJsonObject().get("total").getAsInt());
        assertNull(grupo(1)); // the table is free
        assertTrue(estado().getAsJsonArray("impresiones").get(0).getAsJsonObject().get("texto").getAsString().contains("CAMBIO"));

        cerrarResumen();
        esperarPantalla(com.jalralio.comandero.modulos.mesas.FragmentZonasMesas.class);
    }
}
