package com.cyvaren.mobile.sdk._internal.impl;

import com.cyvaren.mobile.sdk._internal.ISupportComponent;
import javax.inject.Inject;

/** The SDK's support services. */
public class SupportComponent implements ISupportComponent {
    @Inject
    public SupportComponent() {
    }
}
