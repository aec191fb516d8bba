package com.ts.sdkhost.di;

import com.raltevo.android.vhbuildertools.face.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.auth.AuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.inject.Factory;
import com.raltevo.android.vhbuildertools.inject.Preconditions;

import javax.inject.Provider;

/**
 * Turns the general AuthenticatorInitializer into the face-server initializer through the module.
 * The provider is read on each get(), and this factory keeps no instance between calls.
 */
public final class RootModule_ProvideFaceServerAuthenticatorInitializerFactory implements Factory {
  private final RootModule module;

  private final Provider<AuthenticatorInitializer> initializerProvider;

  public RootModule_ProvideFaceServerAuthenticatorInitializerFactory(RootModule module,
      Provider<AuthenticatorInitializer> initializerProvider) {
    this.module = module;
    this.initializerProvider = initializerProvider;
  }

  @Override
  public FaceServerAuthenticatorInitializer get() {
    return provideFaceServerAuthenticatorInitializer(module, initializerProvider.get());
  }

  public static RootModule_ProvideFaceServerAuthenticatorInitializerFactory create(RootModule module,
      Provider<AuthenticatorInitializer> initializerProvider) {
    return new RootModule_ProvideFaceServerAuthenticatorInitializerFactory(module, initializerProvider);
  }

  public static FaceServerAuthenticatorInitializer provideFaceServerAuthenticatorInitializer(
      RootModule instance, AuthenticatorInitializer initializer) {
    return Preconditions.checkNotNull(instance.provideFaceServerAuthenticatorInitializer(initializer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
