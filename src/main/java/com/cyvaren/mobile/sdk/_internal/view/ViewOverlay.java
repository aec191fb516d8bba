package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's ViewOverlay. */
public interface ViewOverlay {
}
