/*
 * Dagger factory for CheckCaptureModule.KtaExceptionResponseDeserializer, built with its
 * no-argument constructor and needing no providers.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;

public final class CheckCaptureModule_KtaExceptionResponseDeserializer_Factory implements Factory {

    // Holds the shared factory instance, created on first use
    private static final class KtaInstanceHolder {
        private static final CheckCaptureModule_KtaExceptionResponseDeserializer_Factory INSTANCE = new CheckCaptureModule_KtaExceptionResponseDeserializer_Factory();
    }

    @Override
    public CheckCaptureModule.KtaExceptionResponseDeserializer get() {
        // The factory is one shared object, yet each get() builds a new deserializer, so nothing
        // is cached here.
        return newInstance();
    }

    /**
     * Reading KtaInstanceHolder.INSTANCE triggers that class's initialization, which the JVM
     * performs once and thread-safely.
     */
    public static CheckCaptureModule_KtaExceptionResponseDeserializer_Factory create() {
        return KtaInstanceHolder.INSTANCE;
    }

    public static CheckCaptureModule.KtaExceptionResponseDeserializer newInstance() {
        return new CheckCaptureModule.KtaExceptionResponseDeserializer();
    }
}
