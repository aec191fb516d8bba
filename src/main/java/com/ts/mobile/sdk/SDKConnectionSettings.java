/*
 * Holds the settings for connecting to the server in mutable fields with plain getters and
 * setters. Two static factories build instances by delegating to ConnectionSettingsImpl. The flag
 * for sending the flow id as an HTTP header has only abstract methods, so a concrete subclass
 * stores that flag.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.ConnectionSettingsImpl;

/**
 * Holds the settings for connecting to the server.
 */
public abstract class SDKConnectionSettings {

    /**
     * Builds settings without a crypto mode. The factory's parameter names (orgId, domain) differ
     * from the getters (app id, server address), so ConnectionSettingsImpl settles how the four
     * strings map onto the stored fields.
     */
    public static SDKConnectionSettings create(String orgId, String realm, String domain, String token) {
        return ConnectionSettingsImpl.create(orgId, realm, domain, token);
    }

    /**
     * Same as create, but it also passes an explicit crypto mode through to
     * ConnectionSettingsImpl.
     */
    public static SDKConnectionSettings createWithCryptoMode(String orgId, String realm, String domain, String token, ConnectionCryptoMode cryptoMode) {
        return ConnectionSettingsImpl.createWithCryptoMode(orgId, realm, domain, token, cryptoMode);
    }

    /**
     * The application id.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Crypto mode for connection settings.
     */
    public ConnectionCryptoMode getCryptoMode() {
        return mCryptoMode;
    }

    /**
     * The realm.
     */
    public String getRealm() {
        return mRealm;
    }

    /**
     * The server address.
     */
    public String getServerAddress() {
        return mServerAddress;
    }

    /**
     * The token.
     */
    public String getToken() {
        return mToken;
    }

    /**
     * The name of the token.
     */
    public String getTokenName() {
        return mTokenName;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * This class keeps no field for this flag, because both the setter and
     * shouldSendFlowIdAsHttpHeader are abstract.
     */
    public abstract void setSendFlowIdAsHttpHeader(Boolean flowIdAsHttpHeader);

    public void setCryptoMode(ConnectionCryptoMode cryptoMode) {
        mCryptoMode = cryptoMode;
    }

    public void setRealm(String realm) {
        mRealm = realm;
    }

    public void setServerAddress(String serverAddress) {
        mServerAddress = serverAddress;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public void setTokenName(String tokenName) {
        mTokenName = tokenName;
    }

    public abstract Boolean shouldSendFlowIdAsHttpHeader();


    /**
     * Each getter returns its field exactly as stored, with no default filled in. A field a
     * factory or setter never assigned reads as null.
     */
    private String mAppId;
    private ConnectionCryptoMode mCryptoMode;
    private String mRealm;
    private String mServerAddress;
    private String mToken;
    private String mTokenName;

    public static String __tarsusInterfaceName = "SDKConnectionSettings";
}
