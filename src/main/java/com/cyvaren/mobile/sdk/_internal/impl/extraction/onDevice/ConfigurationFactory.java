/*
 * Supplies an ImagePerfectionAction by resolving an ImageCropStep, an IdNormalizer and
 * ProcessingSettings from providers and asking the held ExtractionModule to build the crop action
 * from them. resolveConfiguration gathers the three values and delegates to the static
 * provideConfiguration, which calls the module and rejects a null result. get simply forwards to
 * resolveConfiguration.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.ProcessingSettings;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;
import com.cyvaren.mobile.sdk.steps.ImageCropStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigurationFactory implements Factory {
  /**
   * The same module instance serves every call and is used only as the receiver of
   * provideImageCropAction.
   */
  private final ExtractionModule module;
  private final Provider<IdNormalizer> normalizerProvider;
  private final Provider<ProcessingSettings> settingsProvider;
  private final Provider<ImageCropStep> stepProvider;

  public ConfigurationFactory(ExtractionModule extractionModule, Provider<ImageCropStep> stepProvider, Provider<IdNormalizer> normalizerProvider, Provider<ProcessingSettings> settingsProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
    this.normalizerProvider = normalizerProvider;
    this.settingsProvider = settingsProvider;
  }

  public static ConfigurationFactory create(ExtractionModule extractionModule, Provider<ImageCropStep> stepProvider, Provider<IdNormalizer> normalizerProvider, Provider<ProcessingSettings> settingsProvider) {
    return new ConfigurationFactory(extractionModule, stepProvider, normalizerProvider, settingsProvider);
  }

  public static ImagePerfectionAction provideConfiguration(ExtractionModule extractionModule, ImageCropStep imageCropStep, IdNormalizer idNormalizer, ProcessingSettings processingSettings) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers get either a non-null action or an exception.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideImageCropAction(imageCropStep, idNormalizer, processingSettings));
  }

  @Override
  public Object get() {
    return resolveConfiguration();
  }

  public ImagePerfectionAction resolveConfiguration() {
    // Each call queries the providers in the order step, normalizer, settings and reuses the same
    // module.
    return provideConfiguration(this.module, this.stepProvider.get(), this.normalizerProvider.get(), this.settingsProvider.get());
  }
}
