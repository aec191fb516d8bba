/*
 * Supplies FieldNameSource objects to the dependency injector: get and createSource both go
 * through newSource, which builds a new instance each time, and getInstance returns one shared
 * factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class FieldNameSourceFactory implements Factory {
  @Override
  public Object get() {
    return createSource();
  }

  public FieldNameSource createSource() {
    return newSource();
  }

  public static FieldNameSourceFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static FieldNameSource newSource() {
    return new FieldNameSource();
  }

  private static final class InstanceHolder {
    private static final FieldNameSourceFactory INSTANCE = new FieldNameSourceFactory();
  }
}
