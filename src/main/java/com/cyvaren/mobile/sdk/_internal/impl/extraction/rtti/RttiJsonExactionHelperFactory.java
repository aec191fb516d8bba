/*
 * A Dagger-style factory with one shared instance; each get or provideHelper call still returns a
 * new RttiJsonExactionHelper.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import dagger.internal.Factory;

public final class RttiJsonExactionHelperFactory implements Factory {
  public static RttiJsonExactionHelper createHelper() {
    return new RttiJsonExactionHelper();
  }

  public static RttiJsonExactionHelperFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public Object get() {
    return provideHelper();
  }

  public RttiJsonExactionHelper provideHelper() {
    return createHelper();
  }

  /**
   * The JVM initializes this class only on first access, so INSTANCE is built once, on the first
   * getInstance call.
   */
  private static final class InstanceHolder {
    private static final RttiJsonExactionHelperFactory INSTANCE = new RttiJsonExactionHelperFactory();
  }
}
