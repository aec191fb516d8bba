/*
 * Supplies DataFieldMerger objects to the dependency injector: get and createMerger both go
 * through newMerger, which builds a new merger on every call, while getInstance returns one shared
 * factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class DataFieldMergerFactory implements Factory {
  @Override
  public Object get() {
    return createMerger();
  }

  public DataFieldMerger createMerger() {
    return newMerger();
  }

  public static DataFieldMergerFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DataFieldMerger newMerger() {
    return new DataFieldMerger();
  }

  private static final class InstanceHolder {
    private static final DataFieldMergerFactory INSTANCE = new DataFieldMergerFactory();
  }
}
