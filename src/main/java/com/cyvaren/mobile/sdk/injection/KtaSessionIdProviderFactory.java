/*
 * Produces an IKtaSessionIdProviderFactory, itself a factory object, by passing a
 * DefaultKtaSessionIdProviderFactory from the provider to the ServiceModule. The static method
 * here is named provideKtaSessionIdProvider but calls the module's
 * provideKtaSessionIdProviderFactory, so a search for either name leads to this class.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.DefaultKtaSessionIdProviderFactory;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.IKtaSessionIdProviderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KtaSessionIdProviderFactory implements Factory {
  private final ServiceModule module;

  private final Provider<DefaultKtaSessionIdProviderFactory> provider;

  public KtaSessionIdProviderFactory(ServiceModule module,
      Provider<DefaultKtaSessionIdProviderFactory> provider) {
    // Nothing is resolved at construction; the provider is first asked inside
    // provideKtaSessionIdProviderInstance.
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideKtaSessionIdProviderInstance();
  }

  public static IKtaSessionIdProviderFactory provideKtaSessionIdProvider(ServiceModule instance,
      DefaultKtaSessionIdProviderFactory param) {
    // A null from the module leads to a NullPointerException rather than a null return.
    return Preconditions.checkNotNullFromProvides(instance.provideKtaSessionIdProviderFactory(param));
  }

  public static KtaSessionIdProviderFactory create(ServiceModule module,
      Provider<DefaultKtaSessionIdProviderFactory> provider) {
    return new KtaSessionIdProviderFactory(module, provider);
  }

  public IKtaSessionIdProviderFactory provideKtaSessionIdProviderInstance() {
    return provideKtaSessionIdProvider(module, provider.get());
  }
}
