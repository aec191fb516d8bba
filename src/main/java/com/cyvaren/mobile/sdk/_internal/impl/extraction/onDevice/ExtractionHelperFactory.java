/*
 * Constructs a new ExtractionHelper from the Context its provider supplies, once per get. It calls
 * the constructor directly rather than going through a module, so no null check is applied.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExtractionHelperFactory implements Factory {
    private final Provider<Context> contextProvider;

    public ExtractionHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        return getHelper();
    }

    public ExtractionHelper getHelper() {
        return newHelper(contextProvider.get());
    }

    public static ExtractionHelperFactory create(Provider<Context> contextProvider) {
        return new ExtractionHelperFactory(contextProvider);
    }

    public static ExtractionHelper newHelper(Context context) {
        return new ExtractionHelper(context);
    }
}
