/*
 * Adapts RootModule.provideBiometricAuthenticator to Dagger's Factory. get() fetches the Context
 * and then the Encryptor from their providers and passes both to the module. The static helper
 * lets the module be called with plain values, and it throws NullPointerException if the module
 * returns null.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RootModule_ProvideBiometricAuthenticatorFactory implements Factory<BaseBiometricAuthenticator> {
  private final RootModule module;

  private final Provider<Context> _ctxProvider;

  private final Provider<Encryptor> _encryptorProvider;

  public RootModule_ProvideBiometricAuthenticatorFactory(RootModule module,
      Provider<Context> _ctxProvider, Provider<Encryptor> _encryptorProvider) {
    this.module = module;
    this._ctxProvider = _ctxProvider;
    this._encryptorProvider = _encryptorProvider;
  }

  @Override
  public BaseBiometricAuthenticator get() {
    // Each call reruns the module's full selection, including the ServiceLoader fallback;
    // DaggerRootComponent limits this with a DoubleCheck wrapper.
    return provideBiometricAuthenticator(module, _ctxProvider.get(), _encryptorProvider.get());
  }

  public static RootModule_ProvideBiometricAuthenticatorFactory create(RootModule module,
      Provider<Context> _ctxProvider, Provider<Encryptor> _encryptorProvider) {
    return new RootModule_ProvideBiometricAuthenticatorFactory(module, _ctxProvider, _encryptorProvider);
  }

  /** Calls {@link RootModule#provideBiometricAuthenticator(Context, Encryptor)} and rejects a null result. */
  public static BaseBiometricAuthenticator provideBiometricAuthenticator(RootModule instance,
      Context ctx, Encryptor encryptor) {
    return Preconditions.checkNotNull(instance.provideBiometricAuthenticator(ctx, encryptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
