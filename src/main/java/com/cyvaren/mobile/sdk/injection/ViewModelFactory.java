/*
 * Supplies an IViewModel by handing a ViewModel from the provider to the ServiceModule. The
 * instance method, get() and the static method share one path that always ends in a module call
 * followed by a null check.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk._internal.impl.view.ViewModel;
import com.cyvaren.mobile.sdk._internal.view.IViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ViewModel> provider;

  public ViewModelFactory(ServiceModule module, Provider<ViewModel> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideViewModelInstance();
  }

  public static IViewModel provideViewModel(ServiceModule instance, ViewModel param) {
    // If the module returns null, a NullPointerException is raised.
    return Preconditions.checkNotNullFromProvides(instance.provideViewModel(param));
  }

  public static ViewModelFactory create(ServiceModule module, Provider<ViewModel> provider) {
    return new ViewModelFactory(module, provider);
  }

  public IViewModel provideViewModelInstance() {
    return provideViewModel(module, provider.get());
  }
}
