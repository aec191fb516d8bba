package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's Camera. */
public interface Camera {
}
