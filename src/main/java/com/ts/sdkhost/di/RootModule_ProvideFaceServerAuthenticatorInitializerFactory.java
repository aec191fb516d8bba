/*
 * Hands the FaceServerAuthenticatorInitializerImpl taken from its provider to RootModule, which
 * returns a FaceServerAuthenticatorInitializer for it. Instances come from create() or the
 * constructor, and each get() runs in order: the provider, then the module method, then the null
 * check.
 */
package com.ts.sdkhost.di;

import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.faceserver.FaceServerAuthenticatorInitializerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Turns the general FaceServerAuthenticatorInitializerImpl into the face-server initializer through the module.
 * The provider is read on each get(), and this factory keeps no instance between calls.
 */
public final class RootModule_ProvideFaceServerAuthenticatorInitializerFactory implements Factory {
  private final RootModule module;

  /**
   * Supplies the concrete initializer; its get() is called once for each get() of this factory.
   */
  private final Provider<FaceServerAuthenticatorInitializerImpl> initializerProvider;

  public RootModule_ProvideFaceServerAuthenticatorInitializerFactory(RootModule module,
      Provider<FaceServerAuthenticatorInitializerImpl> initializerProvider) {
    this.module = module;
    this.initializerProvider = initializerProvider;
  }

  @Override
  public FaceServerAuthenticatorInitializer get() {
    return provideFaceServerAuthenticatorInitializer(module, initializerProvider.get());
  }

  public static RootModule_ProvideFaceServerAuthenticatorInitializerFactory create(RootModule module,
      Provider<FaceServerAuthenticatorInitializerImpl> initializerProvider) {
    return new RootModule_ProvideFaceServerAuthenticatorInitializerFactory(module, initializerProvider);
  }

  /**
   * A null from the module method raises a NullPointerException with the message below instead of
   * reaching the injection site.
   */
  public static FaceServerAuthenticatorInitializer provideFaceServerAuthenticatorInitializer(
      RootModule instance, FaceServerAuthenticatorInitializerImpl initializer) {
    return Preconditions.checkNotNull(instance.provideFaceServerAuthenticatorInitializer(initializer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
