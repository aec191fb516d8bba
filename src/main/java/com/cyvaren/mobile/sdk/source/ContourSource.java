package com.cyvaren.mobile.sdk.source;

import com.cyvaren.mobile.sdk.actions.ClassifyAction;

/** The image that a ContourSource classifies. */
public interface ContourSource extends ClassifyAction.ClassifyCallback {
}
