/*
 * Takes a ClassifyingDocumentDetector in and returns a ClassifyingDocumentDetector, whatever
 * ExtractionModule.provideDocumentDetector builds from it and the DetectionSettings. Because both
 * sides have the same type, take care not to bind the provider's own output as its input when
 * wiring. Callers that already hold both values can use the static provideDocumentDetector without
 * an instance.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.detection.ClassifyingDocumentDetector;
import com.cyvaren.mobile.sdk.decorators.DetectionSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Combines detection settings and a base ClassifyingDocumentDetector through the module. Every get()
 * requests both inputs again.
 */
public final class DocumentDetectorFactory implements Factory {
  /**
   * Module that receives the settings and base detector and decides which detector comes back.
   */
  private final ExtractionModule module;
  private final Provider<DetectionSettings> settingsProvider;
  /**
   * Supplies the base detector handed to the module, not the one this factory returns.
   */
  private final Provider<ClassifyingDocumentDetector> detectorProvider;

  public DocumentDetectorFactory(ExtractionModule extractionModule, Provider<DetectionSettings> settingsProvider, Provider<ClassifyingDocumentDetector> detectorProvider) {
    this.module = extractionModule;
    this.settingsProvider = settingsProvider;
    this.detectorProvider = detectorProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getDocumentDetector.
   */
  @Override public Object get() {
    return getDocumentDetector();
  }

  public ClassifyingDocumentDetector getDocumentDetector() {
    // The settings provider is called before the detector provider because Java evaluates
    // arguments left to right.
    return provideDocumentDetector(module, settingsProvider.get(), detectorProvider.get());
  }

  public static DocumentDetectorFactory create(ExtractionModule extractionModule, Provider<DetectionSettings> settingsProvider, Provider<ClassifyingDocumentDetector> detectorProvider) {
    return new DocumentDetectorFactory(extractionModule, settingsProvider, detectorProvider);
  }

  /**
   * documentDetector2 is the incoming base detector, and the local documentDetector holds the
   * module's result.
   */
  public static ClassifyingDocumentDetector provideDocumentDetector(ExtractionModule extractionModule, DetectionSettings detectionSettings, ClassifyingDocumentDetector documentDetector2) {
    ClassifyingDocumentDetector documentDetector = (extractionModule.provideDocumentDetector(detectionSettings, documentDetector2));
    // A null result from the module raises NullPointerException here rather than reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(documentDetector);
  }
}
