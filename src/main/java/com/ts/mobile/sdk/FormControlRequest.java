package com.ts.mobile.sdk;

/**
 * What a form session asks of the flow.
 */
public enum FormControlRequest {
    Submit,
    Escape,
    Abort;
}
