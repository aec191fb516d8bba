/*
 * Provides an IGlareRemover. A GlareRemover comes from the injected provider, the ServiceModule
 * maps it to the interface, and get() exposes that result as Object to satisfy the raw Factory
 * type.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.kmc.ken.engines.GlareRemover;
import com.cyvaren.kmc.ken.engines.IGlareRemover;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class GlareRemoverFactory implements Factory {
  private final ServiceModule module;

  private final Provider<GlareRemover> provider;

  public GlareRemoverFactory(ServiceModule module, Provider<GlareRemover> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideGlareRemoverInstance();
  }

  /**
   * This takes the concrete GlareRemover and returns whatever instance the module hands back,
   * after checkNotNullFromProvides.
   */
  public static IGlareRemover provideGlareRemover(ServiceModule instance, GlareRemover param) {
    return Preconditions.checkNotNullFromProvides(instance.provideGlareRemover(param));
  }

  public static GlareRemoverFactory create(ServiceModule module, Provider<GlareRemover> provider) {
    return new GlareRemoverFactory(module, provider);
  }

  public IGlareRemover provideGlareRemoverInstance() {
    // The provider is asked on every call, so whether the GlareRemover is shared or new depends on
    // that provider, not on this class.
    return provideGlareRemover(module, provider.get());
  }
}
