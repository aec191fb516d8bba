package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's ViewOverlay. */
public class ViewOverlayImpl implements com.cyvaren.mobile.sdk._internal.view.ViewOverlay {
    @Inject
    public ViewOverlayImpl() {
    }
}
