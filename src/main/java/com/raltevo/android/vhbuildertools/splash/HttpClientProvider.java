package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.environment.EnvironmentConfig;
import com.raltevo.android.vhbuildertools.logging2.NetworkState;
import com.raltevo.android.vhbuildertools.session.SignOutRedirectInterceptor;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class HttpClientProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * Config, interceptor and network state go unchanged to componentProvider.getHttpClient; the
   * resulting OkHttpClient is passed through checkNotNullFromProvides before returning.
   */
  public static OkHttpClient getHttpClient(ComponentProvider componentProvider,
      EnvironmentConfig config, SignOutRedirectInterceptor interceptor, NetworkState networkState) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getHttpClient(config, interceptor, networkState));
  }
}
