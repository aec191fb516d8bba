package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.raltevo.android.vhbuildertools.x5.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bus: a subscriber's public one-argument methods marked {@link Subscribe} get each posted event their
 * argument type accepts, on the posting thread, in the order posted.
 */
public class EventBus implements IBus {
    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();

    @Override
    public void register(Object subscriber) {
        List<Method> handlers = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                handlers.add(method);
            }
        }
        subscribers.put(subscriber, handlers);
    }

    @Override
    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    @Override
    public void post(Object event) {
        for (Map.Entry<Object, List<Method>> entry : new ArrayList<>(subscribers.entrySet())) {
            for (Method handler : entry.getValue()) {
                if (handler.getParameterTypes()[0].isInstance(event)) {
                    try {
                        handler.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException(e.getCause());
                    }
                }
            }
        }
    }
}
