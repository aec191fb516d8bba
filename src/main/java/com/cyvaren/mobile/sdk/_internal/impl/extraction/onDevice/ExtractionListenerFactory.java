/*
 * Builds an ExtractionObserver from an ExtractionListener through
 * ExtractionModule.provideExtractionObserver. Despite the class name, get() returns the observer,
 * and the listener is only its input. getExtractionObserver resolves the listener and delegates to
 * the static provideExtractionObserver, which calls the module and rejects null. Each get()
 * fetches a listener again and asks the module again, with nothing kept in between.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionObserver;
import com.cyvaren.mobile.sdk._internal.impl.extraction.ExtractionListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionListenerFactory implements Factory {
  private final ExtractionModule module;
  /**
   * Supplies the ExtractionListener passed to the module on each get().
   */
  private final Provider<ExtractionListener> inputProvider;

  public ExtractionListenerFactory(ExtractionModule extractionModule, Provider<ExtractionListener> extractionListenerProvider) {
    this.module = extractionModule;
    this.inputProvider = extractionListenerProvider;
  }

  /**
   * Returns Object because Factory is implemented raw; typed callers use getExtractionObserver.
   */
  @Override public Object get() {
    return getExtractionObserver();
  }

  public ExtractionObserver getExtractionObserver() {
    return provideExtractionObserver(module, inputProvider.get());
  }

  public static ExtractionListenerFactory create(ExtractionModule extractionModule, Provider<ExtractionListener> extractionListenerProvider) {
    return new ExtractionListenerFactory(extractionModule, extractionListenerProvider);
  }

  /**
   * Throws NullPointerException via checkNotNullFromProvides if the module returns null.
   */
  public static ExtractionObserver provideExtractionObserver(ExtractionModule extractionModule, ExtractionListener extractionListener) {
    ExtractionObserver extractionObserver = (extractionModule.provideExtractionObserver(extractionListener));
    return Preconditions.checkNotNullFromProvides(extractionObserver);
  }
}
