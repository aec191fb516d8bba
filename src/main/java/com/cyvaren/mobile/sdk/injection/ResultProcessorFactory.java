/*
 * Builds an IResultProcessor from two injected inputs, a ResultProcessor and a
 * ResultConfiguration, by handing both to the ServiceModule. Unlike the single-provider factories
 * beside it, it asks two providers on every request and null-checks the module's answer.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk.resultconfig.ResultConfiguration;
import com.cyvaren.mobile.sdk.resultprocessor.ResultProcessor;
import com.cyvaren.mobile.sdk.results.IResultProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultProcessorFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ResultProcessor> firstProvider;

  /**
   * Supplies the ResultConfiguration that is passed as the module's second argument.
   */
  private final Provider<ResultConfiguration> secondProvider;

  public ResultProcessorFactory(ServiceModule module, Provider<ResultProcessor> firstProvider,
      Provider<ResultConfiguration> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public static ResultProcessorFactory create(ServiceModule module,
      Provider<ResultProcessor> firstProvider, Provider<ResultConfiguration> secondProvider) {
    return new ResultProcessorFactory(module, firstProvider, secondProvider);
  }

  public static IResultProcessor provideResultProcessor(ServiceModule instance,
      ResultProcessor param1, ResultConfiguration param2) {
    return Preconditions.checkNotNullFromProvides(instance.provideResultProcessor(param1, param2));
  }

  @Override
  public Object get() {
    return provideResultProcessorInstance();
  }

  public IResultProcessor provideResultProcessorInstance() {
    // Java evaluates arguments left to right, so the ResultProcessor is fetched before the
    // ResultConfiguration; if the first provider throws, the second is never asked.
    return provideResultProcessor(module, firstProvider.get(), secondProvider.get());
  }
}
