/*
 * Creates an IExtractionServer from an Android Context: get() fetches the Context from its
 * provider and the ServiceModule builds the server from it. get() is declared with the interface
 * type, so callers need no cast.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ExtractionServerFactory implements Factory {
  private final ServiceModule module;

  private final Provider<Context> contextProvider;

  public ExtractionServerFactory(ServiceModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IExtractionServer get() {
    return provideExtractionServer(module, contextProvider.get());
  }

  public static IExtractionServer provideExtractionServer(ServiceModule instance, Context param) {
    // If the module returns null, a NullPointerException is thrown here.
    return Preconditions.checkNotNullFromProvides(instance.provideExtractionServer(param));
  }

  public static ExtractionServerFactory create(ServiceModule module,
      Provider<Context> contextProvider) {
    return new ExtractionServerFactory(module, contextProvider);
  }
}
