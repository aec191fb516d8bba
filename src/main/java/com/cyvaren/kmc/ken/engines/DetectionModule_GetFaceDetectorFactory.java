/*
 * Dagger factory that yields an IFaceDetector built from FaceDetectorParams. Each get() asks the
 * params provider for a value and passes it, with the module, to the static getFaceDetector.
 */
package com.cyvaren.kmc.ken.engines;

import com.cyvaren.mobile.sdk._internal.detection.IFaceDetector;
import com.cyvaren.mobile.sdk._internal.impl.detection.FaceDetectorParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DetectionModule_GetFaceDetectorFactory implements Factory {
  private final DetectionModule module;

  /**
   * Resolved on every get() call, so each detector is built from whatever params the provider
   * hands out at that moment.
   */
  private final Provider<FaceDetectorParams> detectorProvider;

  public DetectionModule_GetFaceDetectorFactory(
      DetectionModule module, Provider<FaceDetectorParams> detectorProvider) {
    this.module = module;
    this.detectorProvider = detectorProvider;
  }

  @Override
  public IFaceDetector get() {
    // The provider is queried here rather than in the constructor, so building the factory never
    // forces the params to exist.
    return getFaceDetector(module, detectorProvider.get());
  }

  /**
   * Plain wrapper over the constructor; it stores both arguments without checking them.
   */
  public static DetectionModule_GetFaceDetectorFactory create(
      DetectionModule module, Provider<FaceDetectorParams> detectorProvider) {
    return new DetectionModule_GetFaceDetectorFactory(module, detectorProvider);
  }

  /**
   * Static path for callers that already hold the params. The module's result goes through
   * checkNotNullFromProvides before it is returned.
   */
  public static IFaceDetector getFaceDetector(DetectionModule instance, FaceDetectorParams detector) {
    return Preconditions.checkNotNullFromProvides(instance.provideFaceDetector(detector));
  }
}
