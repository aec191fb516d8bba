/*
 * Despite its name, supplies the Moshi instance from the component provider and fails with
 * NullPointerException if it is null.
 */
package com.raltevo.android.vhbuildertools.splash;

import com.squareup.moshi.Moshi;
import dagger.internal.Preconditions;

public final class SessionProvider implements com.raltevo.android.vhbuildertools.z9.f {
  public static Moshi getSession(ComponentProvider componentProvider) {
    return Preconditions.checkNotNullFromProvides(componentProvider.getMoshi());
  }
}
