package com.cyvaren.mobile.sdk._internal;

/** The image processing settings of a step: the converter that gives an image's bitmap. */
public class ProcessingSettings extends BitmapConverter {
}
