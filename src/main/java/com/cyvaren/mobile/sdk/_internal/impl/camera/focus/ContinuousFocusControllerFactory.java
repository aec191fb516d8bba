/*
 * Builds ContinuousFocusController instances for dependency injection: get delegates to
 * createContinuousFocusController, which constructs the controller with a bus from busProvider and
 * then sets its camera controller through ContinuousFocusControllerMembersInjector. Each call asks
 * both providers again, so whether instances or their dependencies are shared depends on the
 * providers passed in.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.IBus;
import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContinuousFocusControllerFactory implements Factory {
  private final Provider<IBus> busProvider;

  private final Provider<CameraController> cameraControllerProvider;

  public ContinuousFocusControllerFactory(Provider<IBus> busProvider,
      Provider<CameraController> cameraControllerProvider) {
    this.busProvider = busProvider;
    this.cameraControllerProvider = cameraControllerProvider;
  }

  @Override
  public Object get() {
    return createContinuousFocusController();
  }

  public static ContinuousFocusControllerFactory create(Provider<IBus> busProvider,
      Provider<CameraController> cameraControllerProvider) {
    return new ContinuousFocusControllerFactory(busProvider, cameraControllerProvider);
  }

  /**
   * Construction comes first and field injection second, so the camera controller is not yet set
   * while the constructor runs.
   */
  public ContinuousFocusController createContinuousFocusController() {
    ContinuousFocusController instance =
        ContinuousFocusControllerFactory.newContinuousFocusController(busProvider.get());
    ContinuousFocusControllerMembersInjector.injectCameraController(instance,
        cameraControllerProvider.get());
    return instance;
  }

  public static ContinuousFocusController newContinuousFocusController(IBus bus) {
    return new ContinuousFocusController(bus);
  }
}
