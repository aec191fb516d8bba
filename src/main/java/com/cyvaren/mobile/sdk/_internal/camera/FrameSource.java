package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's FrameSource. */
public interface FrameSource {
}
