/*
 * Builds the Camera binding by resolving a CameraOverride and a Camera from two providers and
 * handing both to ExtractionModule.provideCamera. The module's return value becomes the result.
 * Every get() call resolves both providers again, first then second, before calling the module.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.camera.Camera;
import com.cyvaren.mobile.sdk.overrides.CameraOverride;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<CameraOverride> firstProvider;

    private final Provider<Camera> secondProvider;

    public CameraProviderFactory(ExtractionModule module, Provider<CameraOverride> firstProvider,
            Provider<Camera> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static Camera provideCamera(ExtractionModule module, CameraOverride firstDependency,
            Camera secondDependency) {
        // Whatever the module returns is passed through unchanged, except that a null result makes
        // checkNotNullFromProvides throw NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideCamera(firstDependency, secondDependency));
    }

    public static CameraProviderFactory create(ExtractionModule module,
            Provider<CameraOverride> firstProvider, Provider<Camera> secondProvider) {
        return new CameraProviderFactory(module, firstProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createCamera();
    }

    public Camera createCamera() {
        return provideCamera(module, firstProvider.get(), secondProvider.get());
    }
}
