/*
 * Computes restaurant bill totals in BigDecimal. It adds priced order lines, their chargeable
 * modifiers, combo surcharges and table-rental time, and can convert amounts by dividing them by a
 * Moneda's exchange rate. The calcularTotal overloads walk orders down to calcularTotalDetalle.
 * That method splits the lines into groups, prices them through calcularImporte and
 * calcularCostoExtraCombo, and gets unit prices from getPrecio, which falls back across four price
 * levels. Two static fields are shared by every caller: decimales sets the scale of most
 * conversions and prices, and verbose turns on stdout tracing. Several roundings use a fixed scale
 * of 2 instead of decimales.
 */
package com.jalralio.restaurant;

import android.util.SparseArray;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CalculadorRestaurant {
    /**
     * Global rounding scale used by conversions, unit prices and several totals. Changing it
     * affects every later calculation in the process.
     */
    private static int decimales = 2;
    /**
     * When true, calcularTotalDetalle and the four-argument calcularImporte print breakdowns to
     * standard output.
     */
    public static boolean verbose = true;

    public static void setDecimales(int decimales) {
        // Clamped so the scale never drops below 2. For example, setDecimales(0) leaves 2 and
        // setDecimales(4) stores 4.
        CalculadorRestaurant.decimales = Math.max(2, decimales);
    }

    public static int getDecimales() {
        return decimales;
    }

    public static String validar(String v) {
        if (v == null)
            return "-";
        // Only a value that is "-0.00" after trimming is rewritten. For example, " -0.00 " becomes
        // "0.00", while other strings are returned with their original spacing.
        return v.trim().equals("-0.00") ? "0.00" : v;
    }

    public static BigDecimal calcularTotal(Cobrable c) {
        // Uses the Cobrable's own currency and price level.
        return calcularTotal(c, c.getMoneda());
    }

    public static BigDecimal calcularTotal(Cobrable c, Moneda moneda) {
        return calcularTotal(c.getComandas(), moneda, c.getPrecio());
    }

    public static BigDecimal calcularTotal(List<Comanda> comandas, Moneda moneda, int precio) {
        BigDecimal t = BigDecimal.ZERO;
        for (Comanda c : comandas) {
            // status -1: comanda borrada
            if (c.getStatus() == -1) continue;
            // Each remaining comanda is priced line by line through calcularTotalDetalle with the
            // same currency and price level.
            t = t.add(calcularTotal(c, moneda, precio));
        }
        return t;
    }

    public static BigDecimal calcularTotal(GrupoMesa gm, Moneda moneda, int precio) {
        BigDecimal t = BigDecimal.ZERO;
        for (Comanda c : gm.getComandaList()) {
            if (c.getStatus() == -1) continue;
            t = t.add(calcularTotal(c, moneda, precio));
        }
        return t;
    }

    public static BigDecimal calcularTotal(Comanda c, Moneda moneda, int precio) {
        return calcularTotalDetalle(c.getDetalleComList(), moneda, precio);
    }

    public static BigDecimal calcularTotal(EnvioRepartidor m, Moneda moneda) {
        BigDecimal t = BigDecimal.ZERO;
        for (GrupoMesa gm : m.getGrupoMesaList()) {
            // Each group is priced at its own price level, not at one shared level. Deleted
            // comandas are skipped inside the group overload.
            t = t.add(calcularTotal(gm, moneda, gm.getPrecio()));
        }
        return t;
    }

    public static BigDecimal calcularTotalMesas(GrupoMesa gm, Moneda moneda) {
        if (gm == null)
            return BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        for (Mesa mesa : gm.getMesaList()) {
            // Tables with no start date are left out of the sum.
            if (mesa.getFecha() == null) continue;
            total = total.add(calcularTotalMesa(mesa, moneda));
        }
        return total;
    }

    private static BigDecimal calcularTotalMesa(Mesa mesa, Moneda moneda) {
        // compareTo < 1 means a cost of zero or less, which yields zero.
        if (mesa.getCosto().compareTo(BigDecimal.ZERO) < 1)
            return BigDecimal.ZERO;
        BigDecimal t;
        if (mesa.getFechaFin() != null) {
            // A closed table is charged up to its end date. An open one is charged up to the
            // current moment, so repeated calls give growing totals.
            t = CalculadorRenta.calcularTotal(mesa);
        } else {
            t = CalculadorRenta.calcularTotal(mesa, new Date());
        }
        if (moneda != null)
            t = t.divide(moneda.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP);
        return t.setScale(getDecimales(), RoundingMode.HALF_UP);
    }

    public static BigDecimal calcularTotalDetalle(List<DetalleCom> detalleList, Moneda moneda, int precio) {
        List<DetalleCom> renta = new ArrayList();
        List<DetalleCom> s = new ArrayList();
        List<DetalleCom> s2 = new ArrayList();
        List<DetalleCom> normales = new ArrayList();
        SparseArray<DetalleCom> combos = new SparseArray();
        SparseArray<List<DetalleCom>> indCombos = new SparseArray();
        BigDecimal totalNormales = BigDecimal.ZERO;
        BigDecimal totalCombos1 = BigDecimal.ZERO;

        // Lines whose article id is 1 are treated as rentals. They are kept apart, charged from
        // their stored importe, and are not filtered by status.
        for (DetalleCom dc : detalleList) {
            if (dc.getArticulo().getArtId() == 1)
                renta.add(dc);
        }

        for (DetalleCom dc : detalleList) {
            if (dc.getArticulo().getArtId() == 1) continue;
            s.add(dc);
        }
        // s2 holds the non-rental lines that are not deleted (status -1). It feeds the normal and
        // combo totals.
        for (DetalleCom dc : s) {
            if (dc.getStatus() == -1) continue;
            s2.add(dc);
        }
        for (DetalleCom dc : s2) {
            // Lines without a comboId are priced as standalone dishes, together with their extras.
            if (dc.getComboId() != null)
                continue;
            normales.add(dc);
        }

        for (DetalleCom dc : s2) {
            if (!dc.getCombo()) continue;
            if (dc.getComboId() == null)
                continue;
            // Maps each combo header by comboId. If two headers share an id, the later one
            // replaces the earlier.
            combos.put(dc.getComboId(), dc);
        }
        for (DetalleCom dc : normales) {
            totalNormales = totalNormales.add(calcularImporte(dc, moneda, precio));
        }
        for (DetalleCom dc : s2) {
            if (!dc.getCombo()) continue;
            // Each combo header is charged at its own price times its quantity, plus its own
            // chargeable modifiers.
            totalCombos1 = totalCombos1.add(calcularImporte(dc, moneda, precio));
        }

        // The components of each combo are grouped by comboId from s, the non-rental list taken
        // before the status filter.
        for (DetalleCom d : s) {
            if (d.getComboId() == null) continue;
            if (d.getCombo()) continue;
            if (indCombos.get(d.getComboId()) == null) {
                indCombos.put(d.getComboId(), new ArrayList<>());
            }
            indCombos.get(d.getComboId()).add(d);
        }
        BigDecimal totalExtras = BigDecimal.ZERO;
        BigDecimal totalCosto = BigDecimal.ZERO;
        // Components are charged only for modifier extras and costoExtra, scaled by the header's
        // quantity. A header with no grouped components adds nothing here.
        for (int i = 0; i < combos.size(); i++) {
            int key = combos.keyAt(i);
            DetalleCom combo = combos.get(key);
            final List<DetalleCom> list = indCombos.get(key);
            if (list == null)
                continue;

            for (DetalleCom objeto : list) {
                List<DetalleComP> extras = getExtras(objeto);
                BigDecimal extra = BigDecimal.ZERO;
                for (DetalleComP det : extras) {
                    extra = extra.add(calcularImporte(det, objeto, combo, moneda, precio));
                }
                totalExtras = totalExtras.add(extra);
                totalCosto = totalCosto.add(calcularCostoExtraCombo(objeto, combo, moneda));
            }
        }

        BigDecimal totalRenta = BigDecimal.ZERO;
        for (DetalleCom d : renta) {
            if (d.getImporte() == null) continue;
            // Rental lines with no stored importe are skipped.
            totalRenta = totalRenta.add(aplicarMoneda(d.getImporte(), moneda));
        }
        if (verbose) {
            System.out.println("------------------- CALCULO INICIO -------------------");
            System.out.println("Decimales: " + getDecimales() + " Moneda: " + moneda);
            System.out.println("Total Normales: " + totalNormales.toPlainString());
            System.out.println("Total Solo Combos: " + totalCombos1.toPlainString());
            System.out.println("Total Insumos Combo: " + totalExtras.toPlainString());
            System.out.println("Total Costo Extra: " + totalCosto.toPlainString());
            System.out.println("Total Rentas: " + totalRenta.toPlainString());
            System.out.println("------------------- CALCULO FIN -------------------");
        }
        // Example with no currency: a normal line at 50 with quantity 2 gives 100.00. A combo
        // header at 120 with quantity 1 gives 120.00. A non-bulk component with costoExtra 15,
        // quantity 1 and combo quantity 2 gives 30.00. The sum is 250.00 plus any rental.
        return totalNormales.add(totalCombos1)
                .add(totalExtras)
                .add(totalCosto)
                .add(totalRenta);
    }

    public static BigDecimal calcularImportePeso(DetalleComP detalleComP, Moneda moneda, int precio) {
        // Quantities of zero or less price at zero. Otherwise only the portion is charged, not the
        // quantity: a price of 80 with portion 0.25 gives 20.00.
        if (detalleComP.getCantidad().compareTo(BigDecimal.ZERO) < 1)
            return BigDecimal.ZERO;
        BigDecimal a = getPrecio(detalleComP, null, precio).multiply(detalleComP.getPorcion());
        if (moneda != null)
            a = a.divide(moneda.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP);
        return a.setScale(getDecimales(), RoundingMode.HALF_UP);
    }

    /**
     * The parameter order differs from the private overload: the combo comes first here, and the
     * list of components selects this overload.
     */
    public static BigDecimal calcularCostoExtraCombo(DetalleCom combo, List<DetalleCom> list, Moneda moneda) {
        BigDecimal De = BigDecimal.ZERO;
        for (DetalleCom det : list) {
            De = De.add(calcularCostoExtraCombo(det, combo, moneda));
        }
        return De;
    }

    private static BigDecimal calcularCostoExtraCombo(DetalleCom det, DetalleCom combo, Moneda moneda) {
        // A null or non-positive surcharge adds nothing.
        if (det.getCostoExtra() == null) return BigDecimal.ZERO;
        if (det.getCostoExtra().compareTo(BigDecimal.ZERO) < 1)
            return BigDecimal.ZERO;
        BigDecimal a = det.getCostoExtra();
        if (moneda != null && a.compareTo(BigDecimal.ZERO) > 0) {
            a = a.divide(moneda.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP);
        }
        a = a.max(BigDecimal.ZERO);

        // Bulk articles are charged once per combo, not per unit. For example, costoExtra 10 at
        // exchange rate 20 gives 0.50; line quantity 3 makes 1.50; combo quantity 2 makes 3.00.
        if (!det.getArticulo().getGranel())
            a = a.multiply(det.getCantidad());
        a = a.multiply(combo.getCantidad());
        return a.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Obtiene el detalle del combo desde un detalle dado, solo si el detalle no es combo y el detalle
     * tiene un comboId no nulo. El detalle padre tendrá combo = true, comboId = detalle.getComboId()
     * y la comanda del detalle
     */
    public static DetalleCom getComboPadre(DetalleCom detalle) {
        // Searches the detalle's own comanda and returns the first combo line whose comboId is
        // equal under equals.
        if (detalle.getComanda() == null) {
            return null;
        }
        if (detalle.getCombo()) return null;
        if (detalle.getComboId() != null) {
            for (DetalleCom det : detalle.getComanda().getDetalleComList()) {
                if (det.getComboId() == null) continue;
                if (!det.getCombo())
                    continue;
                if (Objects.equals(detalle.getComboId(), det.getComboId()))
                    return det;
            }
        }
        return null;
    }


    /**
     * Sirve para devolver el importe del DetalleCom dado, sin combo
     * Devuelve el importe con 2 decimales de setScale
     */

    public static BigDecimal calcularImporte(DetalleCom detalleCom, Moneda moneda, int precio) {
        // With no combo line passed, modifier costs are not multiplied by any combo quantity.
        return calcularImporte(detalleCom, null, moneda, precio);
    }

    public static BigDecimal getCostoExtra(DetalleCom detalle, DetalleCom combo, Moneda moneda, int precio) {
        try {
            // Ids of zero or less build the cost from costoExtra and chargeable modifiers.
            // Positive ids take the gap between the line's importe and its base price.
            if (detalle.getDcmId() <= 0) {
                BigDecimal tmp = BigDecimal.ZERO;
                if (detalle.getCostoExtra() != null) {
                    BigDecimal num = BigDecimal.ONE;
                    if (moneda != null) {
                        num = moneda.getTipoCambio();
                    }
                    tmp = detalle.getCostoExtra().divide(num, getDecimales(), RoundingMode.HALF_UP);
                    if (!detalle.getArticulo().getGranel()) {
                        tmp = tmp.multiply(detalle.getCantidad());
                    }
                    // This check is reached only when costoExtra is set. The exception is caught
                    // below, so the caller gets zero and a SEVERE log entry.
                    if (combo == null) {
                        throw new IllegalArgumentException("Combo no puede ser nulo al calcular detalle del combo");
                    }
                    tmp = tmp.multiply(combo.getCantidad());
                }
                BigDecimal c = BigDecimal.ZERO;

                for (DetalleComP dcp : detalle.getDetalleComPList()) {
                    if (isCostoExtra(dcp))
                        c = c.add(calcularImporte(dcp, detalle, combo, moneda, precio));
                }
                // Adds the converted, quantity-scaled surcharge to every modifier that
                // isCostoExtra accepts, priced against the combo quantity.
                return c.add(tmp);
            } else {
                // Prefers the stored importe, converted. When it is missing, the importe is
                // recomputed by calcularImporte.
                BigDecimal b = detalle.getImporte() == null ? null : aplicarMoneda(detalle.getImporte(), moneda);
                BigDecimal a = getPrecio(detalle, moneda, precio);
                BigDecimal num = BigDecimal.ONE;
                if (moneda != null) {
                    num = moneda.getTipoCambio();
                }
                if (detalle.getImporte() == null) {
                    b = calcularImporte(detalle, moneda, precio);
                }

                if (b == null) return BigDecimal.ZERO;
                BigDecimal c = BigDecimal.ZERO;
                if (detalle.getCostoExtra() != null) {
                    // For bulk articles c stays zero, so their surcharge is not subtracted.
                    if (!detalle.getArticulo().getGranel()) {
                        c = detalle.getCostoExtra().multiply(detalle.getCantidad());
                    }
                    c = c.divide(num, getDecimales(), RoundingMode.HALF_UP);
                }
                // The result is an absolute difference. For example, importe 130, price 50,
                // quantity 2 and non-bulk costoExtra 10 give |130 − (100 + 20)| = 10.
                BigDecimal diff = b.subtract(a.multiply(detalle.getCantidad()).add(c));
                if (diff.compareTo(BigDecimal.ZERO) < 0) return diff.negate();
                return diff;
            }
        } catch (Exception ex) {
            Logger.getLogger(CalculadorRestaurant.class.getName()).log(Level.SEVERE, null, ex);
        }
        return BigDecimal.ZERO;
    }

    public static BigDecimal calcularImporte(DetalleComP dcPAplicado, DetalleCom detalle, DetalleCom detalleCombo, Moneda moneda, int precio) {
        // BigDecimal.equals compares scale, so only a zero with scale 0 returns here. Other zero
        // forms continue to the later checks.
        if (dcPAplicado.getCantidad().equals(BigDecimal.ZERO))
            return BigDecimal.ZERO;
        // Modifiers flagged getPesoAut are charged as price × portion × line quantity × combo
        // quantity, ignoring their own quantity. For example, 80 × 0.25 × 2 gives 40.00.
        if (dcPAplicado.getArticulo().getPesoAut()) {
            BigDecimal costo = getPrecio(dcPAplicado, moneda, precio).multiply(dcPAplicado.getPorcion());
            costo = costo.multiply(detalle.getCantidad());
            if (detalleCombo != null) {
                costo = costo.multiply(detalleCombo.getCantidad());
            }
            return costo.setScale(getDecimales(), RoundingMode.HALF_UP);
        }
        if (!dcPAplicado.isCostoExtra())
            return BigDecimal.ZERO;
        // Default-included modifiers, or those with a positive id, are charged only for the amount
        // above cantidadOriginal. For example, 3 against an original of 1 is charged for 2.
        if (dcPAplicado.isDefaultIncluido() || dcPAplicado.getDcmId() > 0) {
            // setCantidad is applied to the object returned by Clonador.strictClone, not to
            // dcPAplicado.
            DetalleComP dcPClonado = Clonador.strictClone(dcPAplicado);
            if (dcPClonado.getCantidad().compareTo(dcPClonado.getCantidadOriginal()) > 0) {
                dcPClonado.setCantidad(dcPClonado.getCantidad().subtract(dcPClonado.getCantidadOriginal()).max(BigDecimal.ZERO));
                return aplicarMoneda(dcPClonado, detalle, detalleCombo, moneda, precio);
            } else {
                return BigDecimal.ZERO;
            }
        }
        return aplicarMoneda(dcPAplicado, detalle, detalleCombo, moneda, precio);
    }

    private static BigDecimal aplicarMoneda(DetalleComP dcPAplicado, DetalleCom detalle, DetalleCom detalleCombo, Moneda moneda, int precio) {
        BigDecimal cantidad = calcularCantidad(dcPAplicado, detalle, detalleCombo);
        // Currency conversion happens inside getPrecio. This method rounds to 2 places and floors
        // the result at zero.
        BigDecimal costo = getPrecio(dcPAplicado, moneda, precio).multiply(cantidad);
        return costo.setScale(2, RoundingMode.HALF_UP).max(BigDecimal.ZERO);
    }

    private static BigDecimal costoIngrediente(DetalleComP det, Moneda moneda, int precio) {
        if (det.getCantidad().equals(BigDecimal.ZERO))
            return BigDecimal.ZERO;
        if (!det.isCostoExtra())
            return BigDecimal.ZERO;
        if (det.isDefaultIncluido() || det.getDcmId() != 0) {
            if (det.getCantidad().compareTo(det.getCantidadOriginal()) > 0) {
                BigDecimal disponible = det.getCantidad().subtract(det.getCantidadOriginal());
                BigDecimal costo = disponible;
                if (det.getPorcion() != null) {
                    costo = costo.multiply(det.getPorcion());
                }
                costo = costo.multiply(getPrecio(det, moneda, precio));
                return costo;
            }
            return BigDecimal.ZERO;
        }
        BigDecimal costoExtra = getPrecio(det, moneda, precio).multiply(det.getCantidad().multiply((det.getPorcion() == null ? BigDecimal.ONE : det.getPorcion())));
        return costoExtra;
    }

    /**
     * Sirve para devolver el importe dE TODOS los registros del detalle dado
     */
    public static BigDecimal calcularImporte(DetalleCom dc, DetalleCom detalleCombo, Moneda moneda, int precio) {
        BigDecimal subTotal = BigDecimal.ZERO;
        if (!dc.getDetalleComPList().isEmpty()) {
            List<DetalleComP> extras = getExtras(dc);

            for (DetalleComP p : extras) {
                // The running subtotal is rounded to 2 places after every addition, not once at
                // the end.
                subTotal = subTotal.add(calcularImporte(p, dc, detalleCombo, moneda, precio)).setScale(2, RoundingMode.HALF_UP);
            }
        }
        // Combo components return only their modifier charges, and their own dish price is not
        // added.
        if (dc.getComboId() != null && !dc.getCombo())
            return subTotal;
        BigDecimal pre = getPrecio(dc, moneda, precio);
        // Negative quantities count as zero for the dish price.
        BigDecimal cantidad = dc.getCantidad().max(BigDecimal.ZERO);
        BigDecimal totalPlatillo = pre.multiply(cantidad).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = totalPlatillo.add(subTotal);

        if (verbose) {
            // The log prints both the base price without conversion and the converted price.
            String str = dc.getCantidad().setScale(3, RoundingMode.HALF_UP) + " " + dc.getDescripcion() + " Total: " + total.toPlainString()
                    + " Platillo: " + totalPlatillo.toPlainString() + " Extras: " + subTotal.toPlainString()
                    + " Precio: " + getPrecio(dc, null, precio).toPlainString() + " PrecioMon: " + pre.toPlainString()
                    + " Cantidad: " + cantidad.toPlainString();
            System.out.println(str);
        }
        return total.setScale(2, RoundingMode.HALF_UP);
    }

    private static BigDecimal aplicarMoneda(BigDecimal importe, Moneda moneda) {
        // With no currency, the importe keeps its own scale. Otherwise it is divided to decimales
        // scale.
        if (moneda == null) return importe;
        return importe.divide(moneda.getTipoCambio(), decimales, RoundingMode.HALF_UP);
    }

    private static List<DetalleComP> getExtras(DetalleCom dc) {
        List<DetalleComP> list = new ArrayList();
        for (DetalleComP p : dc.getDetalleComPList()) {
            // Only modifiers accepted by isCostoExtra are kept, and each is passed through
            // Clonador.strictClone.
            if (!isCostoExtra(p)) continue;
            list.add(Clonador.strictClone(p));
        }
        return list;
    }

    private static boolean isCostoExtra(DetalleComP p) {
        // Modifiers with a quantity of zero or less are never chargeable.
        if (p.getCantidad().compareTo(BigDecimal.ZERO) < 1)
            return false;
        // getPesoAut modifiers are chargeable whatever their isCostoExtra flag says.
        if (p.getArticulo().getPesoAut()) return true;
        if (p.isDefaultIncluido() || p.getDcmId() > 0) {
            // Default-included modifiers, or those with a positive id, become chargeable only when
            // raised above their original quantity.
            if (p.getCantidad().compareTo(p.getCantidadOriginal()) > 0) {
                return p.isCostoExtra();
            }
            return false;
        }
        return p.isCostoExtra();
    }

    private static BigDecimal calcularCantidad(DetalleComP dcP, DetalleCom detalleCom, DetalleCom detalleCombo) {
        // Compares by reference, so a line passed as its own combo is rejected.
        if (detalleCom == detalleCombo) throw new IllegalArgumentException("El detalle del combo y el combo es el mismo");
        BigDecimal cantidad = dcP.getCantidad();
        cantidad = cantidad.multiply(detalleCom.getCantidad());
        if (detalleCombo != null) {
            cantidad = cantidad.multiply(detalleCombo.getCantidad());
        }
        if (dcP.getArticulo().getPesoAut()) {
            // In this branch a missing portion zeroes the quantity, and the combo quantity is
            // multiplied a second time.
            cantidad = cantidad.multiply(dcP.getPorcion() == null ? BigDecimal.ZERO : dcP.getPorcion());
            if (detalleCombo != null) {
                cantidad = cantidad.multiply(detalleCombo.getCantidad());
            }
            return cantidad.setScale(4, RoundingMode.HALF_UP);
        }
        // A missing portion counts as 1. For example, modifier quantity 2 × line quantity 3 gives
        // 6.0000.
        cantidad = cantidad.multiply(dcP.getPorcion() == null ? BigDecimal.ONE : dcP.getPorcion());
        return cantidad.setScale(4, RoundingMode.HALF_UP);
    }

    public static BigDecimal getPrecio(DetalleComP d, Moneda moneda, int precio) {
        BigDecimal p = getPrecio(d.getArticulo(), precio);
        // Rounded to decimales before and after dividing. For example, 100 at exchange rate 17.5
        // with 2 decimales gives 5.71.
        if (moneda != null)
            return p.setScale(getDecimales(), RoundingMode.HALF_UP)
                    .divide(moneda.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP)
                    .setScale(getDecimales(), RoundingMode.HALF_UP);
        return p.setScale(getDecimales(), RoundingMode.HALF_UP);
    }

    public static BigDecimal getPrecio(DetalleCom d, Moneda moneda, int precio) {
        BigDecimal p = getPrecio(d.getArticulo(), precio);
        if (moneda != null)
            return p.setScale(getDecimales(), RoundingMode.HALF_UP)
                    .divide(moneda.getTipoCambio(), getDecimales(), RoundingMode.HALF_UP)
                    .setScale(getDecimales(), RoundingMode.HALF_UP);
        return p.setScale(getDecimales(), RoundingMode.HALF_UP);
    }

    public static BigDecimal getPrecioVenta(Articulo a, int precio) {
        // Same price-level lookup with no currency, set to decimales scale.
        return getPrecio(a, precio).setScale(getDecimales(), RoundingMode.HALF_UP);
    }

    public static BigDecimal getPrecio(Preciable p, int precio) {
        BigDecimal porc;
        // Levels 2 to 4 select their own price, and every other value, including 0 or negative,
        // reads precio1.
        switch (precio) {
            case 2:
                porc = p.getPrecio2();
                break;
            case 3:
                porc = p.getPrecio3();
                break;
            case 4:
                porc = p.getPrecio4();
                break;
            default:
                porc = p.getPrecio1();
                break;
        }
        // A non-positive price falls back one level. For example, level 4 with precio4 and precio3
        // at 0 and precio2 at 35 returns 35. Level 1 is returned as is, even when it is zero or
        // less.
        if (porc.compareTo(BigDecimal.ZERO) <= 0) {
            if (precio > 1)
                return getPrecio(p, precio - 1);
        }
        return porc;
    }


    public static BigDecimal calcularTotalMesas(List<Mesa> mesaList, Moneda moneda) {
        BigDecimal rentas = BigDecimal.ZERO;
        for (Mesa c : mesaList) {
            // Unlike calcularTotalMesas(GrupoMesa), this overload leaves the start-date and cost
            // checks to calcularTotal(Mesa).
            rentas = rentas.add(calcularTotal(c, moneda));
        }
        return rentas;
    }

    public static BigDecimal calcularTotal(Mesa mesa, Moneda moneda) {
        if (mesa.getCosto().compareTo(BigDecimal.ZERO) < 1) return BigDecimal.ZERO;
        if (mesa.getFecha() == null) return BigDecimal.ZERO;
        if (mesa.getFechaFin() != null) {
            // The result is converted through aplicarMoneda without a final setScale, so with no
            // currency it keeps the scale returned by CalculadorRenta.
            return aplicarMoneda(CalculadorRenta.calcularTotal(mesa), moneda);
        } else {
            return aplicarMoneda(CalculadorRenta.calcularTotal(mesa, new Date()), moneda);
        }
    }

    public static BigDecimal calcularCostoExtra(Articulo articulo, BigDecimal costoExtra, BigDecimal cantidad) {
        // Bulk articles pay the surcharge once, and others pay it per unit: for example, 10 × 3
        // gives 30.
        if (articulo.getGranel()) {
            return costoExtra;
        }
        return costoExtra.multiply(cantidad);
    }

}
