package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's IViewModel. */
public class ViewModel implements com.cyvaren.mobile.sdk._internal.view.IViewModel {
    @Inject
    public ViewModel() {
    }
}
