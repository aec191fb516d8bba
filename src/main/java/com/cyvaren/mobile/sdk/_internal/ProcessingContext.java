package com.cyvaren.mobile.sdk._internal;

import javax.inject.Inject;

/** What the image stages process with: the converter that gives an image's bitmap. */
public class ProcessingContext extends BitmapConverter {
    @Inject
    public ProcessingContext() {
    }
}
