package com.jalralio.comandero.tools;

/**
 * Checks the address typed on the connection screen. HttpsApiAdapter appends ":9443" itself, so
 * only a bare IPv4 address is valid: four dot-separated numbers from 0 to 255.
 */
public class ValidarIp {

    /**
     * Returns the address trimmed when it is valid, or exactly "ERROR" when it is not.
     */
    public static String isIpAddress(String ip) {
        if (ip == null)
            return "ERROR";
        String ipLimpia = ip.trim();
        String[] partes = ipLimpia.split("\\.", -1);
        if (partes.length != 4)
            return "ERROR";
        for (String parte : partes) {
            if (!parte.matches("\\d{1,3}") || Integer.parseInt(parte) > 255)
                return "ERROR";
        }
        return ipLimpia;
    }
}
