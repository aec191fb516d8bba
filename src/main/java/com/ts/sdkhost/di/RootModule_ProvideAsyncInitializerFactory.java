/*
 * Adapts RootModule.provideAsyncInitializer to Dagger's Factory. get() pulls an
 * InitializationManager from the supplied provider and passes it to the module, so each get() also
 * triggers that provider. DaggerRootComponent creates it through create() and wraps it in
 * DoubleCheck.
 */
package com.ts.sdkhost.di;

import com.raltevo.android.vhbuildertools.init.Initializable;
import com.raltevo.android.vhbuildertools.init.InitializationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RootModule_ProvideAsyncInitializerFactory implements Factory<Initializable> {
  private final RootModule module;

  private final Provider<InitializationManager> _implProvider;

  public RootModule_ProvideAsyncInitializerFactory(RootModule module,
      Provider<InitializationManager> _implProvider) {
    this.module = module;
    this._implProvider = _implProvider;
  }

  @Override
  public Initializable get() {
    return provideAsyncInitializer(module, _implProvider.get());
  }

  public static RootModule_ProvideAsyncInitializerFactory create(RootModule module,
      Provider<InitializationManager> _implProvider) {
    return new RootModule_ProvideAsyncInitializerFactory(module, _implProvider);
  }

  /** Calls {@link RootModule#provideAsyncInitializer(InitializationManager)} and rejects a null result. */
  public static Initializable provideAsyncInitializer(RootModule instance,
      InitializationManager _impl) {
    // The module returns its argument, so this check fails only if the InitializationManager
    // provider yields null.
    return Preconditions.checkNotNull(instance.provideAsyncInitializer(_impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
