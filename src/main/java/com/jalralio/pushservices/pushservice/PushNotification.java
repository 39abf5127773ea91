/*
 * Holds one notification and converts it to and from the wire text
 * mode&origin&key&data&pushMode&tokens; and several such texts may be concatenated.
 * getPushNotifications splits received text into notifications and keeps their data as received.
 * The public constructors Base64-encode data, which getData decodes back. tokens is either the
 * marker NULL or a comma-separated list. Equality and hashing use key and encoded data only, and
 * origin is the one mutable field, set by the sender before writing.
 */
package com.jalralio.pushservices.pushservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This object send actions / commands to the server.
 */
public class PushNotification implements Comparable<PushNotification> {

    private final String key;
    /**
     * Kept in encoded form; getNotification writes it unchanged and getData decodes it.
     */
    private final String data;
    private final Mode mode;
    private final PushMode pushMode;
    private final String tokens;
    private String origen;

    /**
     * Empty input yields an empty list, and each ';' piece that fails to parse is dropped.
     * Example: "reply&abc&PING&&A&NULL;" gives one notification with mode REPLY, origin abc, key
     * PING and empty data.
     */
    protected static List<PushNotification> getPushNotifications(String input) {

        List<PushNotification> pushNotifications = new ArrayList<>();
        if (!input.isEmpty()) {
            String[] split = input.split(";");
            for ( String element : split ) {
                PushNotification notification = newPushNotification(element);
                if (notification != null) {
                    pushNotifications.add(notification);
                }
            }
        }

        return pushNotifications;
    }

    public static PushNotification of(String key) {
        return of(key, "");
    }

    /**
     * data must be non-null; its toString result is then Base64-encoded like any plain string.
     */
    public static PushNotification of(String key, Object data) {
        return new PushNotification(key, data.toString());
    }

    public static PushNotification of(String key, String data) {
        return new PushNotification(key, data);
    }

    public static PushNotification of(String key, String data, String origen) {
        return new PushNotification(key, data).setOrigen(origen);
    }

    /**
     * These overloads pass safe false, so data is stored as given and must already be in the form
     * getData decodes.
     */
    public static PushNotification of(String key, String data, Mode mode) {
        return new PushNotification(key, data, mode, "NULL", PushMode.ALL.value, "", false);
    }

    public static PushNotification of(String key, String data, Mode mode, String tokens, PushMode filtering) {
        return new PushNotification(key, data, mode, tokens, filtering.value, "", false);
    }

    public static PushNotification of(String key, String data, Mode mode, Collection<String> tokens, PushMode filtering) {
        return new PushNotification(key, data, mode, collect(tokens), filtering.value, "", false);
    }

    /**
     * Appends a trailing comma, so [a, b] gives "a,b,"; String.split drops trailing empty strings,
     * so getTokenList still returns [a, b], and an empty collection gives ",", which splits to no
     * tokens.
     */
    private static String collect(Collection<String> tokens) {
        return String.join(",", tokens) + ",";
    }

    private static PushNotification newPushNotification(String input) {
        if(!input.isEmpty() && input.contains("&")) {
            try {
                String[] split = input.split("&");
                // String.split drops trailing empty strings, so an empty tokens field leaves five
                // parts and the piece is rejected, while an empty data field in the middle is
                // kept.
                if (split.length != 6) {
                    return null;
                }
                // Field order is mode, origin, key, data, filter code, tokens; safe false keeps
                // the data in its received encoded form.
                return new PushNotification(split[2], split[3], Mode.getMode(split[0]), split[5], split[4], split[1], false);
            } catch ( Exception ex ) {
                Logger.getLogger(PushNotification.class.getName()).log(Level.SEVERE, "Invalid data: " + input, ex);
            }
        }
        return null;


    }

    public PushNotification(String key, String data) {
        this(key, data, Mode.REPLY, "NULL", "A", "", true);
    }

    public PushNotification(String key, String data, Mode mode) {
        this(key, data, mode, "NULL", "A", "", true);
    }

    /**
     * With safe true, non-empty data is Base64-encoded from platform-charset bytes; null data
     * becomes empty first in either case.
     */
    public PushNotification(String key, String data, Mode mode, String tokens, String pushMode, String origen, boolean safe) {

        if (data == null) {
            data = "";
        }
        this.key = key;
        if (!safe) {
            this.data = data;
        } else {
            this.data = !data.isEmpty() ? Base64.encode(data.getBytes()) : "";
        }
        this.mode = mode;
        this.tokens = tokens;
        this.pushMode = PushMode.get(pushMode);
        this.origen = origen;

    }

    public String getOrigen() {
        return origen;
    }

    public PushNotification setOrigen(String origen) {
        this.origen = origen;
        return this;
    }

    public PushMode getPushMode() {
        return pushMode;
    }

    public String getTokens() {
        return tokens;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Decodes into a string using the platform default charset, the same one the encoding
     * constructor used.
     */
    public String getData() {
        return new String(Base64.decode(data));

    }

    public String getKey() {
        return key;
    }

    /**
     * Returns a fixed-size list backed by the split array, and an empty list for the NULL marker.
     */
    public List<String> getTokenList() {
        if(tokens.equals("NULL")){
            return new ArrayList<>();
        }
        return Arrays.asList(tokens.split(","));
    }
    public final String getNotification(){
        return mode.value + "&" +  origen + "&" + key + "&" + data + "&" + pushMode + "&" + tokens + ";";
    }

    @Override
    public String toString() {
        return getNotification();
    }

    /**
     * Uses key and encoded data, matching equals; mode, tokens and origin don't affect the hash.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + Objects.hashCode(this.key);
        hash = 31 * hash + Objects.hashCode(this.data);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final PushNotification other = (PushNotification) obj;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        return Objects.equals(this.data, other.data);
    }


    /**
     * Same key and data compare as equal; otherwise notifications with more tokens come first.
     */
    @Override
    public int compareTo(PushNotification pushNotification) {
        if(getKey().equals(pushNotification.getKey()) && getData().equals(pushNotification.getData())){
            return 0;
        }
        // Arguments are swapped so that more tokens sort first. For example, this with 1 token
        // against another with 3 gives compare(3, 1) = 1, placing this after it. NULL counts as
        // zero tokens.
        int bySize = Integer.compare(pushNotification.getTokenList().size(), this.getTokenList().size());
        if (bySize != 0) {
            return bySize;
        }
        int byKey = getKey().compareTo(pushNotification.getKey());
        return byKey != 0 ? byKey : getData().compareTo(pushNotification.getData());
    }
}
