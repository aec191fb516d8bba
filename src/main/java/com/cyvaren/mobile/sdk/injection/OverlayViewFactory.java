/*
 * Provides an IOverlayView by passing an OverlayView from the provider to the ServiceModule. get()
 * returns the same value as provideOverlayViewInstance, typed as Object for the raw Factory
 * interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.view.OverlayView;
import com.cyvaren.mobile.sdk._internal.view.IOverlayView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OverlayViewFactory implements Factory {
  private final ServiceModule module;

  private final Provider<OverlayView> provider;

  public OverlayViewFactory(ServiceModule module, Provider<OverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static OverlayViewFactory create(ServiceModule module, Provider<OverlayView> provider) {
    return new OverlayViewFactory(module, provider);
  }

  public static IOverlayView provideOverlayView(ServiceModule instance, OverlayView param) {
    // If the module returns null, a NullPointerException is thrown, so no null view reaches the
    // caller through this path.
    return Preconditions.checkNotNullFromProvides(instance.provideOverlayView(param));
  }

  @Override
  public Object get() {
    return provideOverlayViewInstance();
  }

  public IOverlayView provideOverlayViewInstance() {
    return provideOverlayView(module, provider.get());
  }
}
