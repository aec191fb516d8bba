/*
 * Dagger factory for the Kta URI string, which needs nothing but the module: get() and the static
 * getUriKta both return module.getUriKta() after a not-null check.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckCaptureModule_GetUriKtaFactory implements Factory {
    private final CheckCaptureModule module;

    public CheckCaptureModule_GetUriKtaFactory(CheckCaptureModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return getUriKta(this.module);
    }

    public static CheckCaptureModule_GetUriKtaFactory create(CheckCaptureModule module) {
        return new CheckCaptureModule_GetUriKtaFactory(module);
    }

    /**
     * A null URI from the module throws NullPointerException here, so users of this binding never
     * see null.
     */
    public static String getUriKta(CheckCaptureModule module) {
        return Preconditions.checkNotNullFromProvides(module.getUriKta());
    }
}
