/*
 * A Dagger-style factory whose one shared instance is created lazily through a holder class, while
 * get and provideClient return a new MultipartServerClient on every call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import dagger.internal.Factory;

public final class MultipartServerClientFactory implements Factory {
  public static MultipartServerClient createClient() {
    return new MultipartServerClient();
  }

  public static MultipartServerClientFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public Object get() {
    return provideClient();
  }

  public MultipartServerClient provideClient() {
    return createClient();
  }

  private static final class InstanceHolder {
    private static final MultipartServerClientFactory INSTANCE = new MultipartServerClientFactory();
  }
}
