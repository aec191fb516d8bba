package com.cyvaren.mobile.sdk._internal.camera;

/** How the camera focuses: once on request, or continuously by itself. */
public enum FocusMode {
    AUTO, CONTINUOUS
}
