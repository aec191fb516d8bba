/*
 * Supplies an IDocumentDetector by passing a DocumentDetector from the provider to the
 * ServiceModule and null-checking what comes back. Here get() is declared with the interface type
 * and does the work itself, with no separate instance method.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.kmc.ken.engines.DocumentDetector;
import com.cyvaren.kmc.ken.engines.IDocumentDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentDetectorFactory implements Factory {
  private final ServiceModule module;

  private final Provider<DocumentDetector> provider;

  public DocumentDetectorFactory(ServiceModule module, Provider<DocumentDetector> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public IDocumentDetector get() {
    return provideDocumentDetector(module, provider.get());
  }

  public static IDocumentDetector provideDocumentDetector(ServiceModule instance,
      DocumentDetector param) {
    // A null result raises a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideDocumentDetector(param));
  }

  public static DocumentDetectorFactory create(ServiceModule module,
      Provider<DocumentDetector> provider) {
    return new DocumentDetectorFactory(module, provider);
  }
}
