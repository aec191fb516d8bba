/*
 * Holds the SDK connection settings: server address, app id, token name, token and crypto mode.
 * The static create fills in ConnectionCryptoMode.None and hands off to createWithCryptoMode,
 * which calls the constructor, so every route ends in the same five setters. The flag for sending
 * the flow id as an HTTP header lives in a local field, read and written through the two overrides
 * instead of the base class.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ConnectionCryptoMode;
import com.ts.mobile.sdk.SDKConnectionSettings;

public class ConnectionSettingsImpl extends SDKConnectionSettings {

    /**
     * Starts as false, so shouldSendFlowIdAsHttpHeader returns false until the setter is called.
     */
    private boolean sendFlowIdAsHttpHeader;

    public ConnectionSettingsImpl(final String serverAddress,
                                  final String appId,
                                  final String tokenName,
                                  final String token,
                                  final ConnectionCryptoMode cryptoMode) {
        setServerAddress(serverAddress);
        setAppId(appId);
        setTokenName(tokenName);
        setToken(token);
        setCryptoMode(cryptoMode);
    }

    public static SDKConnectionSettings create(final String serverAddress,
                                               final String appId,
                                               final String tokenName,
                                               final String token) {
        return ConnectionSettingsImpl.createWithCryptoMode(serverAddress,
                                                           appId,
                                                           tokenName,
                                                           token,
                                                           ConnectionCryptoMode.None);
    }

    public static SDKConnectionSettings createWithCryptoMode(final String serverAddress,
                                                             final String appId,
                                                             final String tokenName,
                                                             final String token,
                                                             final ConnectionCryptoMode cryptoMode) {
        return new ConnectionSettingsImpl(serverAddress, appId, tokenName, token, cryptoMode);
    }

    /**
     * Sets whether the flow id is sent as an HTTP header.
     *
     * @param shouldSendFlowId true to send the flow id as a header
     */
    @Override
    public void setSendFlowIdAsHttpHeader(Boolean shouldSendFlowId) {
        // The Boolean argument is unboxed into the primitive field, so passing null throws
        // NullPointerException.
        this.sendFlowIdAsHttpHeader = shouldSendFlowId;
    }

    /**
     * @return true when the flow id should be sent as an HTTP header
     */
    @Override
    public Boolean shouldSendFlowIdAsHttpHeader() {
        return sendFlowIdAsHttpHeader;
    }
}
