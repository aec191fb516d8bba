/*
 * Builds FocusManager instances for dependency injection: createFocusManager constructs one with a
 * bus from busProvider, then overwrites its _bus field with the bus from secondaryBusProvider and
 * sets its camera controller through FocusManagerMembersInjector. Each get asks all three
 * providers again.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class FocusManagerFactory implements Factory {
  private final Provider<IBus> busProvider;

  private final Provider<IBus> secondaryBusProvider;

  private final Provider<CameraController> cameraControllerProvider;

  public FocusManagerFactory(Provider<IBus> busProvider,
      Provider<IBus> secondaryBusProvider, Provider<CameraController> cameraControllerProvider) {
    this.busProvider = busProvider;
    this.secondaryBusProvider = secondaryBusProvider;
    this.cameraControllerProvider = cameraControllerProvider;
  }

  @Override
  public Object get() {
    return createFocusManager();
  }

  public static FocusManagerFactory newInstance(Provider<IBus> busProvider,
      Provider<IBus> secondaryBusProvider, Provider<CameraController> cameraControllerProvider) {
    return new FocusManagerFactory(busProvider, secondaryBusProvider, cameraControllerProvider);
  }

  public FocusManager createFocusManager() {
    FocusManager instance = FocusManagerFactory.newFocusManager(busProvider.get());
    // From here on the manager posts and registers on the secondary bus; the first bus only has to
    // pass the constructor's null check.
    FocusManagerMembersInjector.injectBus(instance, secondaryBusProvider.get());
    FocusManagerMembersInjector.injectCameraController(instance, cameraControllerProvider.get());
    return instance;
  }
  
  public static FocusManager newFocusManager(IBus bus) {
    return new FocusManager(bus);
  }
}
