/*
 * Dagger factory for CheckCaptureModule.RttiExceptionResponseDeserializer, built with its
 * no-argument constructor and needing no providers.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;

public final class CheckCaptureModule_RttiExceptionResponseDeserializer_Factory implements Factory {

    // Holds the shared factory instance, created on first use
    private static final class RttiInstanceHolder {
        private static final CheckCaptureModule_RttiExceptionResponseDeserializer_Factory INSTANCE = new CheckCaptureModule_RttiExceptionResponseDeserializer_Factory();
    }

    @Override
    public CheckCaptureModule.RttiExceptionResponseDeserializer get() {
        // The factory is one shared object, yet each get() builds a new deserializer, so nothing
        // is cached here.
        return newInstance();
    }

    /**
     * Reading RttiInstanceHolder.INSTANCE triggers that class's initialization, which the JVM
     * performs once and thread-safely.
     */
    public static CheckCaptureModule_RttiExceptionResponseDeserializer_Factory create() {
        return RttiInstanceHolder.INSTANCE;
    }

    public static CheckCaptureModule.RttiExceptionResponseDeserializer newInstance() {
        return new CheckCaptureModule.RttiExceptionResponseDeserializer();
    }
}
