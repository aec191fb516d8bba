package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's IViewComponent. */
public class ViewComponent implements com.cyvaren.mobile.sdk._internal.view.IViewComponent {
    @Inject
    public ViewComponent() {
    }
}
