/*
 * Static registry and router for push actions. Handlers are registered per key in ACTIONS,
 * excluding reserved protocol keys, and the perform methods run them locally. Outgoing
 * notifications go to the registered server if there is one, otherwise to the client, and then to
 * the optional debug consumer. A process holds either a client or a server, never both, and each
 * at most once until closeClient clears the client. performActionNoSend dispatches received
 * notifications without sending them again.
 */
package com.jalralio.pushservices.pushservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is the external API made for Push Service
 */
public final class PushService {

    //This map has the key of the action and the resources of the same in the array

    private static final HashMap<String, ArrayList<APIAction>> ACTIONS = new HashMap<>();
    private static volatile PushCallback client = null;
    private static volatile PushCallback server = null;
    /**
     * push and performActionNoSend copy it to a local first, so a reset to null between the check
     * and the call can't throw.
     */
    public static Consumer<PushNotification> debug = null;

    public static boolean isServerAssigned() {
        return server != null;
    }

    public static boolean isClientAssigned() {
        return client != null;
    }

    public static void setServer(PushCallback server) {
        if (client != null) {
            throw new UnsupportedOperationException("Server can't coexist in the same instance of the client.");
        }
        if (PushService.server != null) {
            throw new IllegalArgumentException("Duplicated server.");
        }
        PushService.server = server;
    }

    public static void setClient(PushCallback client) {
        if (server != null) {
            throw new UnsupportedOperationException("Client can't coexist in the same instance of the server.");
        }
        if (PushService.client != null) {
            throw new IllegalArgumentException("Duplicated client.");
        }
        PushService.client = client;
    }


    public static void closeClient() {
        PushService.client = null;
    }

    /**
     * The server takes priority; with neither registered, the notification reaches only the debug
     * consumer.
     */
    private static void push(PushNotification notification) {

        if (server != null) {
            server.push(notification);
        } else if (client != null) {
            client.push(notification);
        }
        Consumer<PushNotification> debug = PushService.debug;
        if (debug != null) {
            debug.accept(notification);
        }

    }

    /**
     * Takes the encoding path, so data is Base64-encoded and sent with mode REPLY, filter ALL and
     * tokens NULL.
     */
    private static void push(String key, String data) {
        push(PushNotification.of(key, data));
    }

    /**
     * Returns false for the reserved protocol keys, which therefore can't get handlers and are
     * skipped by prefix dispatch.
     */
    private static boolean isSafe(String key) {
        switch (key) {
            case "QUERY":
            case "DOWNLOAD":
            case "EXECUTE":
            case "REQUEST_TOKEN":
            case "TOKEN":
            case "RELOAD":
            case "UPDATE":
            case "PREPARE_UPDATE":
            case "REBOOT":
            case "REMOVE":
            case "KILL": {
                return false;
            }
        }
        return true;
    }

    public static void justSendAction(PushNotification push) {
        push(push);
    }

    public static void submitAction(String identifier, APIAction action) {
        if (!isSafe(identifier)) {
            throw new IllegalArgumentException("Reserved keyword.");
        }
        if (!ACTIONS.containsKey(identifier)) {
            ACTIONS.put(identifier, new ArrayList<>());
        }
        ACTIONS.get(identifier).add(action);
    }

    public static boolean performAction(String identifier) {
        return performAction(identifier, "");
    }

    /**
     * Sends first, then runs local handlers with the raw data. It returns false when no handler is
     * registered, even though the notification was already sent. Each handler's exception is
     * logged, so the remaining handlers still run.
     */
    public static boolean performAction(String identifier, String data) {
        push(identifier, data);
        if (!ACTIONS.containsKey(identifier)) {
            return false;
        }

        for ( APIAction action : ACTIONS.get(identifier) ) {
            try {
                action.action(data);
            } catch ( Exception e ) {
                Logger.getLogger(PushService.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        return true;
    }

    /**
     * Handlers get getData's decoded text, the same plain text performAction(String, String)
     * passes, so local and received dispatch look alike to them.
     */
    public static boolean performActionNoSend(PushNotification pushNotification) {
        Consumer<PushNotification> debug = PushService.debug;
        if (debug != null) {
            debug.accept(pushNotification);
        }
        if (!ACTIONS.containsKey(pushNotification.getKey())) {
            return false;
        }

        for ( APIAction action : ACTIONS.get(pushNotification.getKey()) ) {
            try {
                action.action(pushNotification.getData());
            } catch ( Exception e ) {
                Logger.getLogger(PushService.class.getName()).log(Level.SEVERE, null, e);
            }
        }

        return true;
    }

    /**
     * When a client is registered, sending stamps the notification's origin with the client token
     * before the handlers run.
     */
    public static boolean performAction(PushNotification pushNotification) {
        push(pushNotification);
        if (!ACTIONS.containsKey(pushNotification.getKey())) {
            return false;
        }

        for ( APIAction action : ACTIONS.get(pushNotification.getKey()) ) {
            try {
                action.action(pushNotification.getData());
            } catch ( Exception e ) {
                Logger.getLogger(PushService.class.getName()).log(Level.SEVERE, null, e);
            }
        }

        return true;
    }


    /**
     * Runs locally every non-reserved action whose key starts with the prefix.
     */
    public static void performActionsStartsWidth(String prefix, String data) {
        // Nothing is sent. Handler exceptions aren't caught here, so one failure stops the
        // remaining handlers and reaches the caller.
        for ( String key : ACTIONS.keySet() ) {
            if (key.startsWith(prefix) && isSafe(key)) {
                for ( APIAction action : ACTIONS.get(key) ) {
                    action.action(data);
                }
            }
        }
    }

    private PushService() {
    }
}
