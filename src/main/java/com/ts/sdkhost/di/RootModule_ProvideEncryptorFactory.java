/*
 * Supplies an Encryptor that RootModule builds from a Context. Each get() first pulls a Context
 * from the injected provider, then hands the module and that context to the static
 * provideEncryptor, which turns a null result into a NullPointerException.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RootModule_ProvideEncryptorFactory implements Factory {
  private final RootModule module;

  private final Provider<Context> contextProvider;

  public RootModule_ProvideEncryptorFactory(RootModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Encryptor get() {
    return provideEncryptor(module, contextProvider.get());
  }

  public static RootModule_ProvideEncryptorFactory create(RootModule module,
      Provider<Context> contextProvider) {
    return new RootModule_ProvideEncryptorFactory(module, contextProvider);
  }

  /**
   * The static form lets a caller that already holds a Context skip the provider; the module
   * method runs again on every call.
   */
  public static Encryptor provideEncryptor(RootModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideEncryptor(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
