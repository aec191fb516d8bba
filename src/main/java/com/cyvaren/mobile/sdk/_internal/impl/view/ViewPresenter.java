package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's IViewPresenter. */
public class ViewPresenter implements com.cyvaren.mobile.sdk._internal.view.IViewPresenter {
    @Inject
    public ViewPresenter() {
    }
}
