/*
 * Supplies DefaultSettings objects to the dependency injector: get and createDefault both go
 * through newDefault, so each call yields a new instance, while getInstance returns the one shared
 * factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class DefaultInstanceFactory implements Factory {
  @Override
  public Object get() {
    return createDefault();
  }

  public DefaultSettings createDefault() {
    return newDefault();
  }

  public static DefaultInstanceFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultSettings newDefault() {
    return new DefaultSettings();
  }

  private static final class InstanceHolder {
    private static final DefaultInstanceFactory INSTANCE = new DefaultInstanceFactory();
  }
}
