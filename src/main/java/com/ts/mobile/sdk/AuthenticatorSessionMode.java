package com.ts.mobile.sdk;

/**
 * Whether an authenticator session registers or authenticates.
 */
public enum AuthenticatorSessionMode {
    Registration,
    Authentication;
}
