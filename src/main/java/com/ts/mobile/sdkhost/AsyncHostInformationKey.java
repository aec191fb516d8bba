package com.ts.mobile.sdkhost;

/**
 * What the engine may ask the host about itself when the answer takes time (queryAsyncHostInfo).
 */
public enum AsyncHostInformationKey {
    Fido2UserVerifyingPlatformAuthenticatorAvailable
}
