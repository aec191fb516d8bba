package com.cyvaren.mobile.sdk._internal.impl.camera;

import com.cyvaren.mobile.sdk._internal.camera.ResourceReader;
import javax.inject.Inject;

/** The camera's ResourceReader. */
public class FileResourceReader implements ResourceReader {
    @Inject
    public FileResourceReader() {
    }
}
