package com.cyvaren.mobile.sdk._internal.view;

/** The camera overlay view. */
public interface a extends IOverlayView {
}
