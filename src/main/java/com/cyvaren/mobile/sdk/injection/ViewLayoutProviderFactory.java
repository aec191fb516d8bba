/*
 * Provides the ViewLayout interface from a ViewLayoutImpl through ServiceModule.provideViewLayout.
 * getViewLayout pulls the impl from viewProvider on every call and calls the static
 * provideViewLayout. That static method null-checks the module's result.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewLayoutProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewLayoutImpl> viewProvider;

  public ViewLayoutProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewLayoutImpl> viewProvider) {
    this.serviceModule = serviceModule;
    this.viewProvider = viewProvider;
  }

  @Override
  public Object get() {
    return getViewLayout();
  }

  public com.cyvaren.mobile.sdk._internal.view.ViewLayout getViewLayout() {
    // Nothing is cached here, so repeated calls consult viewProvider and the module each time.
    return provideViewLayout(serviceModule, viewProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.view.ViewLayout provideViewLayout(ServiceModule serviceModule,
      com.cyvaren.mobile.sdk._internal.impl.view.ViewLayoutImpl viewLayout) {
    // A null ViewLayout from the module triggers a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideViewLayout(viewLayout));
  }

  public static ViewLayoutProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewLayoutImpl> viewProvider) {
    return new ViewLayoutProviderFactory(serviceModule, viewProvider);
  }
}
