/*
 * Yields a Capture by passing a CaptureHandler to ServiceModule.provideCapture. get calls
 * getCapture, which fetches the handler from handlerProvider each time and calls the static
 * provideCapture. That static method null-checks the module's result.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CaptureProviderFactory implements Factory {

  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk.capturing.CaptureHandler> handlerProvider;

  public CaptureProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk.capturing.CaptureHandler> handlerProvider) {
    this.serviceModule = serviceModule;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public Object get() {
    return getCapture();
  }

  public com.cyvaren.mobile.sdk._internal.capture.Capture getCapture() {
    // No Capture is cached here, so repeated calls ask the handler provider and the module again.
    return provideCapture(serviceModule, handlerProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.capture.Capture provideCapture(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk.capturing.CaptureHandler handler) {
    // A null Capture from the module raises a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideCapture(handler));
  }

  public static CaptureProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk.capturing.CaptureHandler> handlerProvider) {
    return new CaptureProviderFactory(serviceModule, handlerProvider);
  }
}
