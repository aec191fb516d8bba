/*
 * Supplies the Android Context straight from ServiceModule.provideContext. There is no upstream
 * provider, so each get call simply asks the stored module.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  public ContextProviderFactory(ServiceModule serviceModule) {
    this.serviceModule = serviceModule;
  }

  @Override
  public Object get() {
    return getContext();
  }

  public Context getContext() {
    return provideContext(serviceModule);
  }

  public static Context provideContext(ServiceModule serviceModule) {
    // A null Context from the module makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideContext());
  }

  public static ContextProviderFactory create(ServiceModule serviceModule) {
    return new ContextProviderFactory(serviceModule);
  }
}
