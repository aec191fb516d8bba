/*
 * Supplies a ContentResolver: get() takes a Context from its provider and lets
 * SystemServicesModule return that Context's resolver.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ContentResolverFactory implements Factory {
  private final SystemServicesModule module;

  /**
   * Source of the Context; it is consulted each time get() runs rather than once.
   */
  private final Provider<Context> providerProvider;

  public ContentResolverFactory(SystemServicesModule module, Provider<Context> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ContentResolver get() {
    return proxyProvideContentResolver(module, providerProvider.get());
  }

  /**
   * Static creator matching the constructor; arguments are stored as given, with no null checks.
   */
  public static ContentResolverFactory create(SystemServicesModule module,
      Provider<Context> providerProvider) {
    return new ContentResolverFactory(module, providerProvider);
  }

  public static ContentResolver proxyProvideContentResolver(SystemServicesModule instance,
      Context provider) {
    // A null from getContentResolver is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideContentResolver(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
