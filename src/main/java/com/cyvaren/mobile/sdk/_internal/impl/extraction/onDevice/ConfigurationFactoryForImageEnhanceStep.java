/*
 * Builds the same ImagePerfectionAction type as the crop variant, but from an ImageEnhanceStep. It
 * resolves the step, an IdNormalizer and ProcessingSettings and passes them to the module's
 * provideImageEnhanceAction. resolveConfiguration collects the provider values,
 * provideConfiguration makes the module call, and get forwards to resolveConfiguration so the
 * graph sees only Object.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.ProcessingSettings;
import com.cyvaren.mobile.sdk._internal.extraction.id.IdNormalizer;
import com.cyvaren.mobile.sdk.idcorrection.ImagePerfectionAction;
import com.cyvaren.mobile.sdk.steps.ImageEnhanceStep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigurationFactoryForImageEnhanceStep implements Factory {
  private final ExtractionModule module;
  private final Provider<IdNormalizer> normalizerProvider;
  private final Provider<ProcessingSettings> settingsProvider;
  private final Provider<ImageEnhanceStep> stepProvider;

  /**
   * The constructor takes the step, normalizer and settings providers in that order, matching
   * create, and the ExtractionModule comes first in both.
   */
  public ConfigurationFactoryForImageEnhanceStep(ExtractionModule extractionModule, Provider<ImageEnhanceStep> stepProvider, Provider<IdNormalizer> normalizerProvider, Provider<ProcessingSettings> settingsProvider) {
    this.module = extractionModule;
    this.stepProvider = stepProvider;
    this.normalizerProvider = normalizerProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * If the module hands back null, the check throws a NullPointerException instead of returning
   * it, so no null action reaches the graph.
   */
  public static ImagePerfectionAction provideConfiguration(ExtractionModule extractionModule, ImageEnhanceStep imageEnhanceStep, IdNormalizer idNormalizer, ProcessingSettings processingSettings) {
    // The action the module builds passes through checkNotNullFromProvides before being returned.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideImageEnhanceAction(imageEnhanceStep, idNormalizer, processingSettings));
  }

  public static ConfigurationFactoryForImageEnhanceStep create(ExtractionModule extractionModule, Provider<ImageEnhanceStep> stepProvider, Provider<IdNormalizer> normalizerProvider, Provider<ProcessingSettings> settingsProvider) {
    return new ConfigurationFactoryForImageEnhanceStep(extractionModule, stepProvider, normalizerProvider, settingsProvider);
  }

  /**
   * Returns the action as Object because the Factory interface is used raw, and
   * resolveConfiguration is the typed entry point.
   */
  @Override
  public Object get() {
    return resolveConfiguration();
  }

  public ImagePerfectionAction resolveConfiguration() {
    // Each call pulls values from the three providers again, step first, and asks the module
    // again; nothing is stored between calls.
    return provideConfiguration(this.module, this.stepProvider.get(), this.normalizerProvider.get(), this.settingsProvider.get());
  }
}
