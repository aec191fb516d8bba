/*
 * Turns a provider of the concrete Engine into an IEngine by routing it through the ServiceModule.
 * get(), the instance method and the static method form one call chain that ends in the module.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.IEngine;
import com.cyvaren.mobile.sdk._internal.impl.Engine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class EngineFactory implements Factory {
  private final ServiceModule module;

  private final Provider<Engine> provider;

  public EngineFactory(ServiceModule module, Provider<Engine> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideEngineInstance();
  }

  public static IEngine provideEngine(ServiceModule instance, Engine param) {
    // A null from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEngine(param));
  }

  public static EngineFactory create(ServiceModule module, Provider<Engine> provider) {
    return new EngineFactory(module, provider);
  }

  public IEngine provideEngineInstance() {
    return provideEngine(module, provider.get());
  }
}
