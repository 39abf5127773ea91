package com.jalralio.pushservices.pushservice;

/**
 * Standard Base64 (RFC 4648 alphabet, with '=' padding, no line breaks), as the push server and
 * the other clients use it. android.util.Base64 does the work because java.util.Base64 needs API
 * 26.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and other whitespace in the input are skipped. Malformed input throws
     * IllegalArgumentException.
     */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
