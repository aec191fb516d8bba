package com.cyvaren.mobile.sdk._internal.impl.view;

import javax.inject.Inject;

/** The capture view's ViewModel. */
public class ViewModelImpl implements com.cyvaren.mobile.sdk._internal.view.ViewModel {
    @Inject
    public ViewModelImpl() {
    }
}
