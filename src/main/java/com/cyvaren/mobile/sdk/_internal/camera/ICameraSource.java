package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's ICameraSource. */
public interface ICameraSource {
}
