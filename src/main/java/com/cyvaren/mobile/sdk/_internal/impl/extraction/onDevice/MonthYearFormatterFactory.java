/*
 * Supplies MonthYearFormatter objects to the dependency injector: get and createFormatter both go
 * through newFormatter, which builds a new formatter on each call, and getInstance returns one
 * shared factory.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import dagger.internal.Factory;

public final class MonthYearFormatterFactory implements Factory {
  @Override
  public Object get() {
    return createFormatter();
  }

  public MonthYearFormatter createFormatter() {
    return newFormatter();
  }

  public static MonthYearFormatterFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static MonthYearFormatter newFormatter() {
    return new MonthYearFormatter();
  }

  private static final class InstanceHolder {
    private static final MonthYearFormatterFactory INSTANCE = new MonthYearFormatterFactory();
  }
}
