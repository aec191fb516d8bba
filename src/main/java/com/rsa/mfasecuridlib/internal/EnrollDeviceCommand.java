/*
 * Sends a device enrollment request: the constructor builds the target URL with buildUrl(endpoint,
 * 9) and serializes enrollRequest to JSON with HTML escaping disabled, keeping them in accessToken
 * and deviceId. reset passes both to a new ServerSyncCommand, together with an ApiResponseHandler
 * that reads the reply as AuthInfoResponse and reports to the listener.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.GsonBuilder;

public class EnrollDeviceCommand extends AbstractServerCall {
    public EnrollDeviceCommand(EncryptedKeyStore serverInfo, SecurIdCore dualTokenStore, HttpRequestQueue httpRequestQueue, String endpoint, ServerEntity tokenRecord, String nickname, EnrollDeviceRequest enrollRequest, ResultCallback resultReceiver) {
        super(serverInfo, dualTokenStore, httpRequestQueue, tokenRecord, nickname, resultReceiver);
        this.accessToken = buildUrl(endpoint, 9);
        this.deviceId = new GsonBuilder().disableHtmlEscaping().create().toJson(enrollRequest);
    }

    @Override // com.rsa.mfasecuridlib.internal.AbstractServerCall
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.r7", "execute enroll device command");
        new ServerSyncCommand(this.server.flagsValue, this.accessToken, this.serverNickname, this.deviceId, this.config, this.client, this.httpClient, new ApiResponseHandler(this, AuthInfoResponse.class, this.listener)).reset();
    }
}
