/*
 * Yields an IViewComponent from the ServiceModule, which receives a ViewComponent drawn from the
 * provider each time one is requested. The module's answer is null-checked before it reaches get()
 * or the typed instance method.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.view.ViewComponent;
import com.cyvaren.mobile.sdk._internal.view.IViewComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewComponentFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ViewComponent> provider;

  public ViewComponentFactory(ServiceModule module, Provider<ViewComponent> provider) {
    // Stored unchanged; a null here surfaces only on the first request.
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideViewComponentInstance();
  }

  public static IViewComponent provideViewComponent(ServiceModule instance, ViewComponent param) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideViewComponent(param));
  }

  public static ViewComponentFactory create(ServiceModule module, Provider<ViewComponent> provider) {
    return new ViewComponentFactory(module, provider);
  }

  public IViewComponent provideViewComponentInstance() {
    return provideViewComponent(module, provider.get());
  }
}
