package com.cyvaren.mobile.sdk._internal.camera;

/** Told when a focus ends, and whether the image is sharp. */
public interface FocusCallback {
    void onFocusComplete(boolean sharp);
}
