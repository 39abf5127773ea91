package com.jalralio.pushservices.pushservice;

/**
 * Merely a functional interface
 */
public interface Consumer<T> {

    void accept(T t);

}
