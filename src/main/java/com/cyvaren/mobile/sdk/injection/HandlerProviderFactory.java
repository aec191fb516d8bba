/*
 * Provides the InternalHandler interface from an InternalHandlerImpl via
 * ServiceModule.provideHandler. getHandler pulls the impl from implProvider on each call and
 * passes it with the stored module to the static provideHandler. The static method null-checks the
 * result.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class HandlerProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  /**
   * Read only inside getHandler, so the impl is not requested until a handler is requested.
   */
  private final Provider<com.cyvaren.mobile.sdk._internal.impl.InternalHandlerImpl> implProvider;

  public HandlerProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.InternalHandlerImpl> implProvider) {
    this.serviceModule = serviceModule;
    this.implProvider = implProvider;
  }

  @Override
  public Object get() {
    return getHandler();
  }

  public com.cyvaren.mobile.sdk._internal.InternalHandler getHandler() {
    return provideHandler(serviceModule, implProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.InternalHandler provideHandler(ServiceModule serviceModule,
      com.cyvaren.mobile.sdk._internal.impl.InternalHandlerImpl impl) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideHandler(impl));
  }

  public static HandlerProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.InternalHandlerImpl> implProvider) {
    return new HandlerProviderFactory(serviceModule, implProvider);
  }
}
