/*
 * Exposes a CheckDetector from its provider as an ICheckDetector: get() passes the provided
 * detector to CheckCaptureModule's getICheckDetector through the static helper, which also rejects
 * a null return.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.kmc.ken.engines.CheckDetector;
import com.cyvaren.kmc.ken.engines.ICheckDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CheckCaptureModule_GetICheckDetectorFactory implements Factory {
    private final CheckCaptureModule module;
    private final Provider<CheckDetector> detectorProvider;

    @Override
    public ICheckDetector get() {
        // The module decides what is returned for the given detector; this factory only supplies
        // the input and checks the output.
        return getICheckDetector(module, detectorProvider.get());
    }

    public CheckCaptureModule_GetICheckDetectorFactory(CheckCaptureModule module, Provider<CheckDetector> detectorProvider) {
        this.module = module;
        this.detectorProvider = detectorProvider;
    }

    public static CheckCaptureModule_GetICheckDetectorFactory create(CheckCaptureModule module, Provider<CheckDetector> detectorProvider) {
        return new CheckCaptureModule_GetICheckDetectorFactory(module, detectorProvider);
    }

    public static ICheckDetector getICheckDetector(CheckCaptureModule instance, CheckDetector detector) {
        // A null module result raises NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.getICheckDetector(detector));
    }
}
