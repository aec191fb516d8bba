/*
 * Assigns the event logger, log configuration and log manager straight into a BaseSplashActivity's
 * fields, one per method, with no null check. Each call overwrites the previous value, and the
 * three calls do not depend on one another, so they may come in any order.
 */
package com.raltevo.android.vhbuildertools.splash;

import com.raltevo.android.vhbuildertools.logging2.LogConfig;
import com.raltevo.android.vhbuildertools.logging2.LogManager;
import com.raltevo.android.vhbuildertools.tracking.EventLogger;

public final class StateInjector implements com.raltevo.android.vhbuildertools.o9.b<BaseSplashActivity> {
  public static void injectEventLogger(BaseSplashActivity instance, EventLogger logger) {
    instance.eventLogger = logger;
  }

  public static void injectLogConfig(BaseSplashActivity activity, LogConfig config) {
    activity.logConfig = config;
  }

  public static void injectLogManager(BaseSplashActivity instance, LogManager manager) {
    instance.logManager = manager;
  }
}
