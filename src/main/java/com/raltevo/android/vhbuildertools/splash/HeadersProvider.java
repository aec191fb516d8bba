package com.raltevo.android.vhbuildertools.splash;

import dagger.internal.Preconditions;
import java.util.Map;

public final class HeadersProvider implements com.raltevo.android.vhbuildertools.z9.f {
  /**
   * All four values go unchanged to componentProvider.getHeaders, and the resulting map is passed
   * through checkNotNullFromProvides.
   */
  public static Map<String, String> getHeaders(ComponentProvider componentProvider,
      String instanceId, String userId, String mobilePushToken, String authType) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getHeaders(instanceId, userId, mobilePushToken, authType));
  }
}
