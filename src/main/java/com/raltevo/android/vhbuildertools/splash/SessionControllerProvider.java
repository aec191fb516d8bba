package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;

import com.raltevo.android.vhbuildertools.environment.Environment2;
import com.raltevo.android.vhbuildertools.session.SessionController;

/**
 * Forwards context and environment to componentProvider.getSessionController; the result is passed
 * through d before it is returned.
 */
public final class SessionControllerProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static SessionController getSessionController(ComponentProvider componentProvider, Context context,
      Environment2 environment) {
    return com.raltevo.android.vhbuildertools.z9.e.d(componentProvider.getSessionController(context, environment));
  }
}
