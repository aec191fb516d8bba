/*
 * Turns an IdDocumentInput from its provider into a DocumentSource by calling the module's
 * provideDocumentSource, and rejects a null result. resolveIdDocument fetches the input and
 * delegates to the static provideIdDocument, and get forwards to resolveIdDocument.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.DocumentSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdDocumentFactory implements Factory {
  private final ExtractionModule module;
  private final Provider<IdDocumentInput> inputProvider;

  public IdDocumentFactory(ExtractionModule extractionModule, Provider<IdDocumentInput> inputProvider) {
    this.module = extractionModule;
    this.inputProvider = inputProvider;
  }

  public static IdDocumentFactory create(ExtractionModule extractionModule, Provider<IdDocumentInput> inputProvider) {
    return new IdDocumentFactory(extractionModule, inputProvider);
  }

  // The input arrives as Object and is cast back to its concrete type here.
  public static DocumentSource provideIdDocument(ExtractionModule extractionModule, Object input) {
    // A non-null argument that is not an IdDocumentInput throws ClassCastException before the
    // module is called. A null input passes the cast, and a null source from the module throws a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(extractionModule.provideDocumentSource((IdDocumentInput) input));
  }

  @Override
  public Object get() {
    return resolveIdDocument();
  }

  public DocumentSource resolveIdDocument() {
    // The input provider is called on every request, and its value is passed on without being
    // stored.
    return provideIdDocument(this.module, this.inputProvider.get());
  }
}
