/*
 * Supplies an IOverlayViewManager by routing a concrete OverlayViewManager from the provider
 * through the ServiceModule. The instance method binds the stored module and provider to the
 * static provide method, and get() wraps that instance method for the raw Factory interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.OverlayViewManager;
import com.cyvaren.mobile.sdk._internal.view.IOverlayViewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OverlayViewManagerFactory implements Factory {
  private final ServiceModule module;

  private final Provider<OverlayViewManager> provider;

  public OverlayViewManagerFactory(ServiceModule module, Provider<OverlayViewManager> provider) {
    // Both values are stored as given and first used when an instance is requested.
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideOverlayViewManagerInstance();
  }

  /**
   * The module is given the concrete OverlayViewManager, and its return value goes through
   * checkNotNullFromProvides. A fresh module call happens on every request.
   */
  public static IOverlayViewManager provideOverlayViewManager(ServiceModule instance,
      OverlayViewManager param) {
    return Preconditions.checkNotNullFromProvides(instance.provideOverlayViewManager(param));
  }

  public static OverlayViewManagerFactory create(ServiceModule module,
      Provider<OverlayViewManager> provider) {
    return new OverlayViewManagerFactory(module, provider);
  }

  public IOverlayViewManager provideOverlayViewManagerInstance() {
    // The provider is resolved before the module is called, so a failure in the provider leaves
    // the module untouched.
    return provideOverlayViewManager(module, provider.get());
  }
}
