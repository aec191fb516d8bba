package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;

import com.raltevo.android.vhbuildertools.device.DeviceProfile;
import com.raltevo.android.vhbuildertools.environment.EnvironmentContext;

import dagger.internal.Preconditions;

/**
 * Forwards context and request to componentProvider.getDeviceProfile, then passes the result
 * through checkNotNullFromProvides before returning it.
 */
public final class DeviceProfileProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static DeviceProfile getDeviceProfile(ComponentProvider componentProvider, Context context,
      EnvironmentContext request) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getDeviceProfile(context, request));
  }
}
