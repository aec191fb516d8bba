package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.view.IOverlayViewManager;
import javax.inject.Inject;

/** Manages the overlay views. */
public class OverlayViewManager implements IOverlayViewManager {
    @Inject
    public OverlayViewManager() {
    }
}
