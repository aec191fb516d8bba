/*
 * Supplies an ISupportComponent by giving a SupportComponent from the provider to the
 * ServiceModule and passing on the non-null result. The constructor only stores its two inputs,
 * and all work happens when an instance is requested.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.ISupportComponent;
import com.cyvaren.mobile.sdk._internal.impl.SupportComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SupportComponentFactory implements Factory {
  private final ServiceModule module;

  private final Provider<SupportComponent> provider;

  public SupportComponentFactory(ServiceModule module, Provider<SupportComponent> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideSupportComponentInstance();
  }

  public static ISupportComponent provideSupportComponent(ServiceModule instance,
      SupportComponent param) {
    // A null from the module is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSupportComponent(param));
  }

  public static SupportComponentFactory create(ServiceModule module,
      Provider<SupportComponent> provider) {
    return new SupportComponentFactory(module, provider);
  }

  public ISupportComponent provideSupportComponentInstance() {
    // Argument order matches the static method: the module first, then the provided
    // SupportComponent.
    return provideSupportComponent(module, provider.get());
  }
}
