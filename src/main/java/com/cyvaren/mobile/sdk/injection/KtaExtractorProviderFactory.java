/*
 * Yields a KtaSessionIdManager from a KtaServiceCaller through ServiceModule.provideKtaExtractor.
 * The input and output types differ, so the conversion itself happens inside the module. Each get
 * call fetches the caller from callerProvider and null-checks the module's answer.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaServiceCaller;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaSessionIdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KtaExtractorProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<KtaServiceCaller> callerProvider;

  public KtaExtractorProviderFactory(ServiceModule serviceModule,
      Provider<KtaServiceCaller> callerProvider) {
    this.serviceModule = serviceModule;
    this.callerProvider = callerProvider;
  }

  @Override
  public Object get() {
    return getKtaExtractor();
  }

  public KtaSessionIdManager getKtaExtractor() {
    // A new caller is requested on every call, and nothing produced here is kept between calls.
    return provideKtaExtractor(serviceModule, callerProvider.get());
  }

  public static KtaSessionIdManager provideKtaExtractor(ServiceModule serviceModule,
      KtaServiceCaller caller) {
    // A null manager from the module raises a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideKtaExtractor(caller));
  }

  public static KtaExtractorProviderFactory create(ServiceModule serviceModule,
      Provider<KtaServiceCaller> callerProvider) {
    return new KtaExtractorProviderFactory(serviceModule, callerProvider);
  }
}
