package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.InternalHandler;
import javax.inject.Inject;

/** The SDK's internal handler. */
public class InternalHandlerImpl implements InternalHandler {
    @Inject
    public InternalHandlerImpl() {
    }
}
