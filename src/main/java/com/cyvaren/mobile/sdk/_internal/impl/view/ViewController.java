package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's IViewController. */
public class ViewController implements com.cyvaren.mobile.sdk._internal.view.IViewController {
    @Inject
    public ViewController() {
    }
}
