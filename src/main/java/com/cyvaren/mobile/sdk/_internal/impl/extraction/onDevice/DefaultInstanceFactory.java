package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

public final class DefaultInstanceFactory implements com.raltevo.android.vhbuildertools.z9.f {
  @Override
  public Object get() {
    return createDefault();
  }

  /**
   * Each get() or createDefault() call returns a new DefaultSettings; only the factory is a shared
   * singleton.
   */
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
