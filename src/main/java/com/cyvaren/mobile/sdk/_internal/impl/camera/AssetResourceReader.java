package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.ResourceReader;
import javax.inject.Inject;

/** The camera's ResourceReader. */
public class AssetResourceReader implements ResourceReader {
    @Inject
    public AssetResourceReader() {
    }
}
