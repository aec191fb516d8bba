package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's ViewController. */
public class ViewControllerImpl implements com.cyvaren.mobile.sdk._internal.view.ViewController {
    @Inject
    public ViewControllerImpl() {
    }
}
