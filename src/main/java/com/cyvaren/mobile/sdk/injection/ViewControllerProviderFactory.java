/*
 * Provides the ViewController interface from a ViewControllerImpl via
 * ServiceModule.provideViewController. Each get call draws the impl from viewProvider, passes it
 * with the stored module to the static method and null-checks the returned controller. This class
 * holds no instance between calls.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewControllerProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewControllerImpl> viewProvider;

  public ViewControllerProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewControllerImpl> viewProvider) {
    this.serviceModule = serviceModule;
    this.viewProvider = viewProvider;
  }

  @Override
  public Object get() {
    return getViewController();
  }

  public com.cyvaren.mobile.sdk._internal.view.ViewController getViewController() {
    // The impl is requested at call time, so constructing this factory does not construct a
    // controller.
    return provideViewController(serviceModule, viewProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.view.ViewController provideViewController(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk._internal.impl.view.ViewControllerImpl view) {
    // The static form serves callers that already hold a ViewControllerImpl. It still applies the
    // same NullPointerException check on a null result.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideViewController(view));
  }

  public static ViewControllerProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewControllerImpl> viewProvider) {
    return new ViewControllerProviderFactory(serviceModule, viewProvider);
  }
}
