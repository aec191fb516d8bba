/*
 * Writes four dependencies straight into a SplashActivity's fields: the session controller, device
 * profile, log manager and environment configuration. Each method is a single assignment with no
 * null check, so any value passed, null included, replaces the field. The fields must be reachable
 * from this package.
 */
package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.device.DeviceProfile;
import com.raltevo.android.vhbuildertools.environment.EnvironmentConfig;
import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.session.SessionController;

public final class HandlerInjector implements com.raltevo.android.vhbuildertools.o9.b<SplashActivity> {
  public static void injectSessionController(SplashActivity instance, SessionController controller) {
    instance.sessionController = controller;
  }

  public static void injectDeviceProfile(SplashActivity instance, DeviceProfile profile) {
    instance.deviceProfile = profile;
  }

  public static void injectLogManager(SplashActivity instance, LogManager manager) {
    instance.logManager = manager;
  }

  public static void injectEnvironmentConfig(SplashActivity instance, EnvironmentConfig config) {
    instance.environmentConfig = config;
  }
}
