package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's ICameraController. */
public interface ICameraController {
}
