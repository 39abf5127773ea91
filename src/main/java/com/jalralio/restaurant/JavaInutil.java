/*
 * Static helpers for fixed-width text and null-tolerant BigDecimal work. The text helpers cut, pad
 * or center a string to a column width. The numeric helpers treat null as zero and compare by
 * value, not by scale. notNull can also convert an amount by a Moneda rate.
 */
package com.jalralio.restaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JavaInutil {

    /**
     * Adds size spaces on each side, then takes a size-wide window from the middle. For "ab" with
     * size 4, the padded length is 10, so start = 5 - 2 = 3 and substring(3,7) gives " ab ".
     */
    public static String center(String s, int size) {
        if (s.length() > size) {
            return s.substring(0, size);
        }
        
        String pad = "%" + size + "s";
        s = String.format(pad + "%s" + pad, "", s, "");
        float start = s.length()/2f - size/2f;
        return s.substring((int)start, (int)(start + size)); 
    }

    /**
     * A cut string gains "...", so the result can be len + 3 characters long, and right() inherits
     * that length.
     */
    public static String trim(String x, int len) {
        if (x == null) {
            return "";
        }
        if (x.length()>len) {
            return x.substring(0, len) + "...";
        }
        return x;        
    }
    
    public static String trim(String x, int len, String paddings) {
        if (x == null) {
            return "";
        }
        if (x.length()>len) {
            return x.substring(0, len) + paddings;
        }
        return x;        
    }
    
    public static String right(String x, int len) {
        StringBuilder sb = new StringBuilder(trim(x, len));
        while (sb.length() < len) {
            sb.append(" ");
        }
        return sb.toString();
    }
    
    public static BigDecimal notNull(BigDecimal d) {
        return d == null ? BigDecimal.ZERO : d;
    }
    
    /**
     * Divides by the exchange rate and rounds half-up. For example, 100 at rate 20 with 2 decimals
     * gives 5.00, and a null moneda returns d unchanged.
     */
    public static BigDecimal notNull(BigDecimal d, Moneda m, int decimales) {
        if (d == null) return BigDecimal.ZERO;
        if (m != null) {
            return d.divide(m.getTipoCambio(), decimales, RoundingMode.HALF_UP);
        }
        return d;
    }
    
    public static boolean isZero(BigDecimal d) {
        if (d == null) {
            return true;
        }
        return d.compareTo(BigDecimal.ZERO) == 0;
    }
    
    public static boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        return s.trim().isEmpty();
    }
    
    public static String substring(String texto, int len) {
        
        if (texto == null) return "";
        
        if (texto.length() > len) {
            return texto.substring(0, len);
        }
        
        return texto;
    }
    
    public static boolean biggerThanZero(BigDecimal cantidad) {
        if (cantidad == null) {
            return false;
        }
        return cantidad.compareTo(BigDecimal.ZERO) > 0;
    }
    
    /**
     * compareTo makes 1.0 equal 1.00; a null argument throws NullPointerException.
     */
    public static boolean equals(BigDecimal a, BigDecimal b) {
        return a.compareTo(b) == 0;
    }
    
    public static BigDecimal toBigDecimal(Integer x) {
        if (x == null) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(x);
    }
    
    public static BigDecimal toBigDecimal(String x) {
        if (x == null) return BigDecimal.ZERO;
        if (x.trim().isEmpty()) return BigDecimal.ZERO;
        // Accepts an optional minus sign, digits and an optional fraction, such as "12", "-3.5" or
        // "7.". Text like ".5", "+1", "1e3" or " 12" becomes zero.
        if (!x.matches("(?:-|)([0-9]+)(?:\\.|)(?:[0-9]+|)")) return BigDecimal.ZERO;
        return new BigDecimal(x);
    }
}
