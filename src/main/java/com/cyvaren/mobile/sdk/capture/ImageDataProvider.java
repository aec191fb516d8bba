package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk.project.SubProjectLookup;

/** Provides image data, and the sub-project of each ID class. */
public interface ImageDataProvider extends SubProjectLookup {
}
