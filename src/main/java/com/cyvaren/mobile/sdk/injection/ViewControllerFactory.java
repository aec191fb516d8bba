/*
 * Provides an IViewController made by the ServiceModule from a ViewController obtained through the
 * provider. get() answers with Object, and provideViewControllerInstance returns the same value
 * under the interface type.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.view.ViewController;
import com.cyvaren.mobile.sdk._internal.view.IViewController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewControllerFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ViewController> provider;

  public ViewControllerFactory(ServiceModule module, Provider<ViewController> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideViewControllerInstance();
  }

  public static IViewController provideViewController(ServiceModule instance, ViewController param) {
    // A null result from the module causes a NullPointerException rather than a null controller.
    return Preconditions.checkNotNullFromProvides(instance.provideViewController(param));
  }

  public static ViewControllerFactory create(ServiceModule module, Provider<ViewController> provider) {
    return new ViewControllerFactory(module, provider);
  }

  public IViewController provideViewControllerInstance() {
    // The provider is asked on every call, and this class holds no controller of its own.
    return provideViewController(module, provider.get());
  }
}
