/*
 * Builds ImmediateFocusController instances for dependency injection: get and
 * createImmediateFocusController construct a new controller with a bus from busProvider on each
 * call, and the constructor throws IllegalArgumentException if that bus is null.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImmediateFocusControllerFactory implements Factory {
  private final Provider<IBus> busProvider;

  public ImmediateFocusControllerFactory(Provider<IBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public Object get() {
    return createImmediateFocusController();
  }

  public static ImmediateFocusControllerFactory create(Provider<IBus> busProvider) {
    return new ImmediateFocusControllerFactory(busProvider);
  }

  public ImmediateFocusController createImmediateFocusController() {
    return newImmediateFocusController(busProvider.get());
  }

  public static ImmediateFocusController newImmediateFocusController(IBus bus) {
    return new ImmediateFocusController(bus);
  }
}
