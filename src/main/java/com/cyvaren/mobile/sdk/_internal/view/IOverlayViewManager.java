package com.cyvaren.mobile.sdk._internal.view;

/** The capture view's IOverlayViewManager. */
public interface IOverlayViewManager {
}
