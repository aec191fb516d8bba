package com.cyvaren.mobile.sdk._internal.camera;

/** The camera's IVideoResourceProvider. */
public interface IVideoResourceProvider {
}
