package com.raltevo.android.vhbuildertools.splash;

import android.content.Context;

import com.raltevo.android.vhbuildertools.environment.Environment2;
import com.raltevo.android.vhbuildertools.session.SessionController;

import dagger.internal.Preconditions;

/**
 * Forwards context and environment to componentProvider.getSessionController; the result is passed
 * through checkNotNullFromProvides before it is returned.
 */
public final class SessionControllerProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static SessionController getSessionController(ComponentProvider componentProvider, Context context,
      Environment2 environment) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getSessionController(context, environment));
  }
}
