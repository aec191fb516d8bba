/*
 * Derives a CaptureConfig from a CaptureModel through ServiceModule.provideCaptureConfig. Each get
 * call fetches the model from modelProvider and passes it to the static provideCaptureConfig,
 * which null-checks the module's answer. How the config is derived from the model lies inside
 * ServiceModule.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CaptureConfigProviderFactory implements Factory {

  private final ServiceModule serviceModule;

  private final Provider<com.cyvaren.mobile.sdk.capturing.CaptureModel> modelProvider;

  public CaptureConfigProviderFactory(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk.capturing.CaptureModel> modelProvider) {
    this.serviceModule = serviceModule;
    this.modelProvider = modelProvider;
  }

  @Override
  public Object get() {
    return getCaptureConfig();
  }

  public com.cyvaren.mobile.sdk._internal.capture.CaptureConfig getCaptureConfig() {
    // A new model is requested on each call, so each config reflects whatever modelProvider
    // returns at that moment.
    return provideCaptureConfig(serviceModule, modelProvider.get());
  }

  public static com.cyvaren.mobile.sdk._internal.capture.CaptureConfig provideCaptureConfig(
      ServiceModule serviceModule, com.cyvaren.mobile.sdk.capturing.CaptureModel model) {
    // checkNotNullFromProvides throws a NullPointerException on a null result rather than letting
    // null flow into injection.
    return Preconditions.checkNotNullFromProvides(serviceModule.provideCaptureConfig(model));
  }

  public static CaptureConfigProviderFactory create(ServiceModule serviceModule,
      Provider<com.cyvaren.mobile.sdk.capturing.CaptureModel> modelProvider) {
    return new CaptureConfigProviderFactory(serviceModule, modelProvider);
  }
}
