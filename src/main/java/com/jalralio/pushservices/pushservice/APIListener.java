package com.jalralio.pushservices.pushservice;

/**
 * Functional interface receiving a key and its data.
 */
public interface APIListener<T> {

    void action(String key, T data);

}
