/*
 * Produces the IServiceComponent that the ServiceModule returns for a concrete ServiceComponent
 * taken from the provider. Every request goes through get(), the instance method and the static
 * method in that order before reaching the module.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.IServiceComponent;
import com.cyvaren.mobile.sdk._internal.impl.ServiceComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceComponentFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ServiceComponent> provider;

  public ServiceComponentFactory(ServiceModule module, Provider<ServiceComponent> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideServiceComponentInstance();
  }

  public static IServiceComponent provideServiceComponent(ServiceModule instance,
      ServiceComponent param) {
    // A null module result is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideServiceComponent(param));
  }

  public static ServiceComponentFactory create(ServiceModule module,
      Provider<ServiceComponent> provider) {
    return new ServiceComponentFactory(module, provider);
  }

  public IServiceComponent provideServiceComponentInstance() {
    // No result is cached; repeated calls repeat the provider lookup and the module call.
    return provideServiceComponent(module, provider.get());
  }
}
