package com.cyvaren.mobile.sdk._internal;

/** The SDK's event bus: registered objects get, on their subscriber methods, each event posted. */
public interface IBus {
    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);
}
