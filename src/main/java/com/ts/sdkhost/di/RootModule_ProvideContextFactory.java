/*
 * Supplies the Context that RootModule provides to the injection graph: get() passes the held
 * module to the static provideContext, which throws a NullPointerException with the given message
 * if the module returns null.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RootModule_ProvideContextFactory implements Factory {
  private final RootModule module;

  public RootModule_ProvideContextFactory(RootModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static RootModule_ProvideContextFactory create(RootModule module) {
    return new RootModule_ProvideContextFactory(module);
  }

  public static Context provideContext(RootModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
