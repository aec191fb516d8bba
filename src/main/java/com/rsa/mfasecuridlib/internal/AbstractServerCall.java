/*
 * Base class for server requests. Each instance holds the shared core config, the request queue, a
 * FieldCipher built over the key store, the target server record with its realm name, and a result
 * callback. The server and realm come either straight from the caller or are resolved from a
 * tenant's tenantId through the config's server and tenant stores. URLs are made by appending port
 * 443 and an ApiEndpoints path to the server label or to a given id.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public abstract class AbstractServerCall implements Resettable {

    public final SecurIdCore config;
    public final HttpRequestQueue client;
    public final FieldCipher httpClient;
    public final String serverNickname;
    public ServerEntity server;
    public ResultCallback listener;

    public String deviceId;
    public String accessToken;

    public static final int DEFAULT_FLAGS = 0;

    public AbstractServerCall(final EncryptedKeyStore keyStore,
                       final SecurIdCore config,
                       final HttpRequestQueue client,
                       final ServerEntity server,
                       final String realm,
                       final ResultCallback listener) {
        this.config = config;
        this.client = client;
        // Each call gets its own FieldCipher over the shared key store; getServerUrl uses it to
        // decrypt the stored server details.
        httpClient = new FieldCipher(keyStore);
        this.server = server;
        serverNickname = realm;
        this.listener = listener;
    }

    public AbstractServerCall(final EncryptedKeyStore keyStore,
                                 final SecurIdCore config,
                                 final HttpRequestQueue client,
                                 final UserEntity tenant,
                                 final ResultCallback listener) {
        // config must be set before the two lookups below, which read its stores; both helpers are
        // final, so no subclass override can run before the subclass is constructed.
        this.config = config;
        this.client = client;
        httpClient = new FieldCipher(keyStore);
        server = getServerConfig(tenant);
        // Becomes null when the tenant store has no entry for the tenant's id.
        serverNickname = getServerNickname(tenant);
        this.listener = listener;
    }

    /**
     * Looks up the server record of the given tenant, decrypts the stored server details
     * and returns their id.
     *
     * @param tenantInfo tenant whose server is looked up
     * @return id of the decrypted server details
     */
    public String getServerUrl(final UserEntity tenantInfo) {
        final ServerEntity storedServer = config.serverStore.getByPosition(tenantInfo.tenantId);
        final ServerResponse serverInfo = config.deviceStore.getById(storedServer.entryCount);
        httpClient.decryptMessage(serverInfo);
        return serverInfo.id;
    }

    /**
     * Mixes per-call values, the device record's name and the device id used as app id, with
     * values read on every call, such as the default locale's language tag and the package name;
     * the environment is always the fixed value prod.
     */
    public static AppDetails buildHeaders(final String deviceId, final ServerResponse deviceInfo, final Context context) {
        final AppDetails appDetails = new AppDetails();

        //App info
        appDetails.setName(deviceInfo.name);
        appDetails.setOsType(DeviceInfo.getOsVersion());
        appDetails.setSdkVersion(MfaManager.getLibraryVersion().toString());
        appDetails.setLocale(Locale.getDefault().toLanguageTag());
        appDetails.setAppVersion(DeviceInfo.getAppVersion(context));
        appDetails.setEnvironment("prod");
        appDetails.setBundleId(context.getPackageName());
        appDetails.setAppId(deviceId);

        return appDetails;
    }

    public String getUrl(int endpoint) {
        // construct URL
        final String serverUrl = "https://" + server.label + ":443" + ApiEndpoints.getEndpoint(endpoint);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q7", "get url: " + serverUrl);
        return serverUrl;
    }

    /**
     * Unlike getUrl, adds no scheme and uses serverId as given, so an id h with path /p yields
     * h:443/p.
     */
    public String buildUrl(String serverId, int endpoint) {
        if (TextUtils.isEmpty(serverId)) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q7", "the provided server url is invalid: " + serverId);
        }
        final String serverUrl = serverId + ":443" + ApiEndpoints.getEndpoint(endpoint);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q7", "get url: " + serverUrl);
        return serverUrl;

    }

    @Override
    public abstract void reset();

    public final ServerEntity getServerConfig(final UserEntity tokenInfo) {
        return config.serverStore.getByPosition(tokenInfo.tenantId);
    }

    public final String getServerNickname(final UserEntity tokenInfo) {
        final ServerInfo tenantDetails = config.tenantStore.getById(tokenInfo.tenantId);
        if (tenantDetails != null) {
            return tenantDetails.realm;
        }
        return null;
    }

    /**
     * No-op here; a subclass override decides what happens with a response.
     */
    public <T extends BaseResponse>  void handleResult(final T responseData) {
    }
}
