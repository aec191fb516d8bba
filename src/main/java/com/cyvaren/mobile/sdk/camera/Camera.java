package com.cyvaren.mobile.sdk.camera;

/** A camera. */
public interface Camera {
}
