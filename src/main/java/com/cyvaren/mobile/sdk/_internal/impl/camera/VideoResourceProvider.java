package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.IVideoResourceProvider;
import javax.inject.Inject;

/** The camera's IVideoResourceProvider. */
public class VideoResourceProvider implements IVideoResourceProvider {
    @Inject
    public VideoResourceProvider() {
    }
}
