package com.ts.mobile.sdk;

/**
 * What the user did in the authenticator menu.
 */
public enum AuthenticatorSelectionResultType {
    SelectAuthenticator,
    Escape,
    Abort;
}
