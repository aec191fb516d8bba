/*
 * Dagger factory for CityFieldRemovalAction: get and provide build a new action on each call with
 * a FieldFinder fetched from the provider each time, while create builds one from a FieldFinder
 * given directly.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.cyvaren.mobile.sdk._internal.extraction.id.FieldFinder;

public final class CityFieldRemovalActionFactory implements Factory {
    private final Provider<FieldFinder> fieldFinderProvider;

    public CityFieldRemovalActionFactory(Provider<FieldFinder> provider) {
        this.fieldFinderProvider = provider;
    }

    public static CityFieldRemovalActionFactory newFactory(Provider<FieldFinder> provider) {
        return new CityFieldRemovalActionFactory(provider);
    }

    public static CityFieldRemovalAction create(FieldFinder fieldFinder) {
        return new CityFieldRemovalAction(fieldFinder);
    }

    @Override
    public Object get() {
        return provide();
    }

    public CityFieldRemovalAction provide() {
        return create(this.fieldFinderProvider.get());
    }

}
