/*
 * Single-method sink that PushService hands each outgoing notification to.
 */
package com.jalralio.pushservices.pushservice;

/**
 * Functional interface
 */
public interface PushCallback {

    void push(PushNotification notification);

}
