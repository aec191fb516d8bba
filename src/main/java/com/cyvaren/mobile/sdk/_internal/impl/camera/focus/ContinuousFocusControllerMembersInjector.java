/*
 * Sets the camera controller field of an existing ContinuousFocusController, either from a
 * provider through injectMembers or from a given value through the static injectCameraController,
 * which the factory calls right after construction.
 */
package com.cyvaren.mobile.sdk._internal.impl.camera.focus;

import com.cyvaren.mobile.sdk._internal.camera.CameraController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ContinuousFocusControllerMembersInjector
    implements MembersInjector<ContinuousFocusController> {
  private final Provider<CameraController> cameraControllerProvider;

  public ContinuousFocusControllerMembersInjector(
      Provider<CameraController> cameraControllerProvider) {
    this.cameraControllerProvider = cameraControllerProvider;
  }

  public static void injectCameraController(ContinuousFocusController instance,
      CameraController cameraController) {
    // Writes the field directly, which works because the injector sits in the same package as the
    // controller; the value is not checked for null.
    instance.cameraController = cameraController;
  }

  public static MembersInjector<ContinuousFocusController> create(
      Provider<CameraController> cameraControllerProvider) {
    return new ContinuousFocusControllerMembersInjector(cameraControllerProvider);
  }

  @Override
  public void injectMembers(ContinuousFocusController instance) {
    injectCameraController(instance, cameraControllerProvider.get());
  }
}
