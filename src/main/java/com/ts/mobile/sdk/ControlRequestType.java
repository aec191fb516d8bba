package com.ts.mobile.sdk;

/**
 * What a control response asks of the running flow.
 */
public enum ControlRequestType {
    AbortAuthentication,
    CancelAuthenticator;
}
