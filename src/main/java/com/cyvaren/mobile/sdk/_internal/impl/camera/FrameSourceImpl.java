package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.FrameSource;
import javax.inject.Inject;

/** The camera's FrameSource. */
public class FrameSourceImpl implements FrameSource {
    @Inject
    public FrameSourceImpl() {
    }
}
