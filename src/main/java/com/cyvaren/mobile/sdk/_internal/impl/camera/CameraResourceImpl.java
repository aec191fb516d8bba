package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.CameraResource;
import javax.inject.Inject;

/** The camera's CameraResource. */
public class CameraResourceImpl implements CameraResource {
    @Inject
    public CameraResourceImpl() {
    }
}
