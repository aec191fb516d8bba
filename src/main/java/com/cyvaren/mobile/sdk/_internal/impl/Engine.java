package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.IEngine;
import javax.inject.Inject;

/** The SDK's engine. */
public class Engine implements IEngine {
    @Inject
    public Engine() {
    }
}
