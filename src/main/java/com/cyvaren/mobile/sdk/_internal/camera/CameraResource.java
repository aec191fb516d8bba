package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's CameraResource. */
public interface CameraResource {
}
