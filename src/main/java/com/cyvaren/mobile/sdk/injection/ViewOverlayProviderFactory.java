/*
 * Provides the ViewOverlay interface from a ViewOverlayImpl via ServiceModule.provideViewOverlay.
 * getViewOverlay takes the impl from overlayProvider on each call, passes it with the stored
 * module to the static method and null-checks the returned overlay.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewOverlayProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewOverlayImpl> overlayProvider;

  public ViewOverlayProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewOverlayImpl> overlayProvider) {
    this.serviceModule = serviceModule;
    this.overlayProvider = overlayProvider;
  }

  @Override
  public Object get() {
    return getViewOverlay();
  }

  public com.cyvaren.mobile.sdk._internal.view.ViewOverlay getViewOverlay() {
    // The overlay impl is resolved when requested, not at construction, and no result is kept
    // between calls.
    return provideViewOverlay(serviceModule, overlayProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.view.ViewOverlay provideViewOverlay(ServiceModule serviceModule,
      com.cyvaren.mobile.sdk._internal.impl.view.ViewOverlayImpl viewOverlay) {
    // If the module returns null, this throws a NullPointerException rather than injecting a null
    // overlay.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideViewOverlay(viewOverlay));
  }

  public static ViewOverlayProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewOverlayImpl> overlayProvider) {
    return new ViewOverlayProviderFactory(serviceModule, overlayProvider);
  }
}
