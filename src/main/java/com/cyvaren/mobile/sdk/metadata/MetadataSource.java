package com.cyvaren.mobile.sdk.metadata;

import com.cyvaren.mobile.sdk.actions.ClassifyAction;

/** The metadata image to classify. */
public interface MetadataSource extends ClassifyAction.ClassifyCallback {
}
