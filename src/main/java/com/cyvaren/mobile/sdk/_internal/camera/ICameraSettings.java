package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's ICameraSettings. */
public interface ICameraSettings {
}
