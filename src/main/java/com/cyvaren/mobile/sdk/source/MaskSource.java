package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.actions.ClassifyAction;

/** The image that a MaskSource classifies. */
public interface MaskSource extends ClassifyAction.ClassifyCallback {
}
