package com.cyvaren.mobile.sdk.injection;

import android.content.Context;

import com.raltevo.android.vhbuildertools.z9.e;
import com.raltevo.android.vhbuildertools.z9.f;

/**
 * Takes no providers: the Context comes straight from ServiceModule.provideContext, which is asked
 * again on every call.
 */
public final class ContextProviderFactory implements f {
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
    return e.d(serviceModule.provideContext());
  }

  public static ContextProviderFactory create(ServiceModule serviceModule) {
    return new ContextProviderFactory(serviceModule);
  }
}
