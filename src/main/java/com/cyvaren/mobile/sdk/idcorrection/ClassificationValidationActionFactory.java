/*
 * Dagger factory for ClassificationValidationAction: provide, and get through it, build a new
 * action on each call with a callback fetched from the provider, while the static create builds
 * one from a callback given directly.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ClassificationValidationActionFactory implements Factory {
    private final Provider<ClassificationValidationAction.ClassificationValidationCallback> provider;

    public ClassificationValidationActionFactory(Provider<ClassificationValidationAction.ClassificationValidationCallback> provider) {
        this.provider = provider;
    }

    public static ClassificationValidationAction create(ClassificationValidationAction.ClassificationValidationCallback classificationValidationCallback) {
        return new ClassificationValidationAction(classificationValidationCallback);
    }

    /**
     * Only wraps the provider; no action is built until get or provide is called.
     */
    public static ClassificationValidationActionFactory newFactory(Provider<ClassificationValidationAction.ClassificationValidationCallback> provider) {
        return new ClassificationValidationActionFactory(provider);
    }

    @Override
    public Object get() {
        return provide();
    }


    public ClassificationValidationAction provide() {
        return create(provider.get());
    }
}
