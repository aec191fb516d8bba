/*
 * Holds four collaborators passed in at construction as final public fields, plus a mutable flags
 * value that starts at DEFAULT_FLAGS (0).
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

public class ServiceContainer {

    public final EncryptedKeyStore sdkConfig;
    public final SecurIdCore networkClient;
    public final AuthenticatorImpl deviceInfo;
    public final HttpRequestQueue sessionContext;
    public final static int DEFAULT_FLAGS = 0;
    /**
     * flags is the only mutable field, and nothing in this class changes it after initialization.
     */
    public int flags = DEFAULT_FLAGS;

    public ServiceContainer(Context context, EncryptedKeyStore sdkConfig, SecurIdCore networkClient, AuthenticatorImpl deviceInfo, HttpRequestQueue sessionContext) {
        this.sdkConfig = sdkConfig;
        this.networkClient = networkClient;
        this.deviceInfo = deviceInfo;
        this.sessionContext = sessionContext;
    }
}
