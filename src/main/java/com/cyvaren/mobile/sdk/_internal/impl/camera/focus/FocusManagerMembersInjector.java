/*
 * Sets the injectable fields of an existing FocusManager: injectMembers reads the bus and camera
 * controller from its two providers and assigns them through the static injectBus and
 * injectCameraController, which FocusManagerFactory also calls right after construction.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FocusManagerMembersInjector
    implements MembersInjector<FocusManager> {
  private final Provider<IBus> busProvider;

  private final Provider<CameraController> cameraControllerProvider;

  public FocusManagerMembersInjector(Provider<IBus> busProvider,
      Provider<CameraController> cameraControllerProvider) {
    this.busProvider = busProvider;
    this.cameraControllerProvider = cameraControllerProvider;
  }

  @Override
  public void injectMembers(FocusManager instance) {
    injectBus(instance, busProvider.get());
    injectCameraController(instance, cameraControllerProvider.get());
  }

  public static MembersInjector<FocusManager> create(Provider<IBus> busProvider,
      Provider<CameraController> cameraControllerProvider) {
    return new FocusManagerMembersInjector(busProvider, cameraControllerProvider);
  }

  public static void injectBus(FocusManager instance, IBus _bus) {
    // Skips the constructor's null check; start registers on the bus held at that moment and stop
    // unregisters from the one held then, so swapping it between the two leaves the old bus
    // registered.
    instance._bus = _bus;
  }

  public static void injectCameraController(FocusManager instance,
      CameraController cameraController) {
    instance.cameraController = cameraController;
  }
}
