/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalralio.pushservices.pushservice;

public final class PushNotification$$ExternalSyntheticBackport0 {
}
