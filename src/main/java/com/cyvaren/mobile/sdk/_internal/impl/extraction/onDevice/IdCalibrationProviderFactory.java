/*
 * Resolves the IdCalibration binding by feeding an IdCalibrationOverride and an IdCalibration,
 * each pulled from its own provider, into ExtractionModule.provideIdCalibration. The factory holds
 * no state beyond the module and the two providers, so every get() repeats both lookups and the
 * module call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdCalibration;
import com.cyvaren.mobile.sdk.overrides.IdCalibrationOverride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdCalibrationProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<IdCalibrationOverride> firstProvider;

    private final Provider<IdCalibration> secondProvider;

    public IdCalibrationProviderFactory(ExtractionModule module, Provider<IdCalibrationOverride> firstProvider,
            Provider<IdCalibration> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static IdCalibration provideIdCalibration(ExtractionModule module, IdCalibrationOverride firstDependency,
            IdCalibration secondDependency) {
        // Any IdCalibration the module returns is passed on as is. If it returns null,
        // checkNotNullFromProvides throws NullPointerException rather than letting null reach the
        // class that asked for an IdCalibration.
        return Preconditions.checkNotNullFromProvides(module.provideIdCalibration(firstDependency, secondDependency));
    }

    public static IdCalibrationProviderFactory create(ExtractionModule module,
            Provider<IdCalibrationOverride> firstProvider, Provider<IdCalibration> secondProvider) {
        return new IdCalibrationProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createIdCalibration();
    }

    public IdCalibration createIdCalibration() {
        return provideIdCalibration(module, firstProvider.get(), secondProvider.get());
    }
}
