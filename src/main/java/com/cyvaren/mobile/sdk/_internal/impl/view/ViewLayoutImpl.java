package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's ViewLayout. */
public class ViewLayoutImpl implements com.cyvaren.mobile.sdk._internal.view.ViewLayout {
    @Inject
    public ViewLayoutImpl() {
    }
}
