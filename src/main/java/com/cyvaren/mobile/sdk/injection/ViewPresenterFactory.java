/*
 * Provides an IViewPresenter: a ViewPresenter from the provider goes to the ServiceModule and the
 * module's answer is returned. get() and provideViewPresenterInstance give the same value, the
 * first typed as Object for the raw Factory interface.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.view.ViewPresenter;
import com.cyvaren.mobile.sdk._internal.view.IViewPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewPresenterFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ViewPresenter> provider;

  public ViewPresenterFactory(ServiceModule module, Provider<ViewPresenter> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ViewPresenterFactory create(ServiceModule module, Provider<ViewPresenter> provider) {
    return new ViewPresenterFactory(module, provider);
  }

  /**
   * This takes a ViewPresenter built elsewhere and returns the module's IViewPresenter after
   * checkNotNullFromProvides.
   */
  public static IViewPresenter provideViewPresenter(ServiceModule instance, ViewPresenter param) {
    // A null module result throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideViewPresenter(param));
  }

  @Override
  public Object get() {
    return provideViewPresenterInstance();
  }

  public IViewPresenter provideViewPresenterInstance() {
    // Each call makes a fresh provider lookup and module call, and the factory keeps nothing
    // between calls.
    return provideViewPresenter(module, provider.get());
  }
}
