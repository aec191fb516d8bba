package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's ResourceReader. */
public interface ResourceReader {
}
