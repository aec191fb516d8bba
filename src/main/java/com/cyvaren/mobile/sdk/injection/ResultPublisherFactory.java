/*
 * Hands out an IResultPublisher that the ServiceModule derives from a ResultPublisher drawn from
 * the provider, null-checked before return. create is a static shortcut for the constructor, and
 * get() is the entry the Factory interface calls.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk.resultpublisher.ResultPublisher;
import com.cyvaren.mobile.sdk.results.IResultPublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultPublisherFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ResultPublisher> provider;

  public ResultPublisherFactory(ServiceModule module, Provider<ResultPublisher> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ResultPublisherFactory create(ServiceModule module,
      Provider<ResultPublisher> provider) {
    return new ResultPublisherFactory(module, provider);
  }

  public static IResultPublisher provideResultPublisher(ServiceModule instance,
      ResultPublisher param) {
    // The static form lets a caller that already holds a ResultPublisher skip the provider; a null
    // result still throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideResultPublisher(param));
  }

  @Override
  public Object get() {
    return provideResultPublisherInstance();
  }

  public IResultPublisher provideResultPublisherInstance() {
    return provideResultPublisher(module, provider.get());
  }
}
