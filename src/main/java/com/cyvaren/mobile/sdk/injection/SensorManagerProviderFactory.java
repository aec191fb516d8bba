/*
 * Supplies an Android SensorManager by handing a Context to the ContextServices module. Each get
 * call takes a Context from contextProvider and calls the static provideSensorManager. That method
 * null-checks the result, and this class caches nothing.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SensorManagerProviderFactory implements Factory {
  private final ContextServices appModule;

  private final Provider<Context> contextProvider;

  public SensorManagerProviderFactory(ContextServices appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return getSensorManager();
  }

  public SensorManager getSensorManager() {
    // The Context is fetched per call, so the provider decides whether the same Context is reused.
    return provideSensorManager(appModule, contextProvider.get());
  }

  public static SensorManager provideSensorManager(ContextServices appModule, Context context) {
    // A null SensorManager from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(appModule.getSensorManager(context));
  }

  public static SensorManagerProviderFactory create(ContextServices appModule, Provider<Context> contextProvider) {
    return new SensorManagerProviderFactory(appModule, contextProvider);
  }
}
