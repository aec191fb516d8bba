/*
 * Dagger factory for the Rtti URI string, which needs nothing but the module: get() and the static
 * getUriRtti both return module.getUriRtti() after a not-null check.
 */
package com.cyvaren.mobile.sdk.capture.check;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CheckCaptureModule_GetUriRttiFactory implements Factory {
    private final CheckCaptureModule module;

    public CheckCaptureModule_GetUriRttiFactory(CheckCaptureModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return getUriRtti(this.module);
    }

    public static CheckCaptureModule_GetUriRttiFactory create(CheckCaptureModule module) {
        return new CheckCaptureModule_GetUriRttiFactory(module);
    }

    /**
     * A null URI from the module throws NullPointerException here, so users of this binding never
     * see null.
     */
    public static String getUriRtti(CheckCaptureModule module) {
        return Preconditions.checkNotNullFromProvides(module.getUriRtti());
    }
}
