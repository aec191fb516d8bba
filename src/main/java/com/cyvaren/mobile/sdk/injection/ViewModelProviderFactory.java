/*
 * Provides the ViewModel interface from a ViewModelImpl through ServiceModule.provideViewModel.
 * Each get call obtains the impl from viewProvider and passes it with the stored module to the
 * static provideViewModel. The static method rejects a null result.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ViewModelProviderFactory implements Factory {
  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewModelImpl> viewProvider;

  public ViewModelProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewModelImpl> viewProvider) {
    this.serviceModule = serviceModule;
    this.viewProvider = viewProvider;
  }

  @Override
  public Object get() {
    return getViewModel();
  }

  public com.cyvaren.mobile.sdk._internal.view.ViewModel getViewModel() {
    // The impl is fetched per call, so whether callers share one ViewModel depends on
    // viewProvider.
    return provideViewModel(serviceModule, viewProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.view.ViewModel provideViewModel(ServiceModule serviceModule,
      com.cyvaren.mobile.sdk._internal.impl.view.ViewModelImpl viewModel) {
    // checkNotNullFromProvides throws a NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideViewModel(viewModel));
  }

  public static ViewModelProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk._internal.impl.view.ViewModelImpl> viewProvider) {
    return new ViewModelProviderFactory(serviceModule, viewProvider);
  }
}
