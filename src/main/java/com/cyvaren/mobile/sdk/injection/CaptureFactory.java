/*
 * Hands out ICapture objects built by the ServiceModule from a Capture drawn from the provider.
 * get() and provideCaptureInstance return the same value, and get() is the untyped entry that the
 * raw Factory interface requires.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.capture.ICapture;
import com.cyvaren.mobile.sdk.capturing.Capture;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CaptureFactory implements Factory {
  private final ServiceModule module;

  private final Provider<Capture> provider;

  public CaptureFactory(ServiceModule module, Provider<Capture> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideCaptureInstance();
  }

  /**
   * Callers that already hold a Capture can use this static entry. The module's result goes
   * through checkNotNullFromProvides before it is returned.
   */
  public static ICapture provideCapture(ServiceModule instance, Capture param) {
    // A null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCapture(param));
  }

  public static CaptureFactory create(ServiceModule module, Provider<Capture> provider) {
    return new CaptureFactory(module, provider);
  }

  public ICapture provideCaptureInstance() {
    // The Capture is resolved before the module is called, so an exception from the provider stops
    // the request before the module is touched.
    return provideCapture(module, provider.get());
  }
}
