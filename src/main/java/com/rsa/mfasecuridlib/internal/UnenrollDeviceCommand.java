package com.rsa.mfasecuridlib.internal;

import com.google.gson.GsonBuilder;

/** Tells the server that the device leaves the user's authenticator (the user's sdk id and user id). */
public class UnenrollDeviceCommand extends AbstractServerCall {
    public UnenrollDeviceCommand(EncryptedKeyStore keyStore, SecurIdCore database, HttpRequestQueue requestQueue,
            UserEntity user, ResultCallback callback) {
        super(keyStore, database, requestQueue, user, callback);
        this.accessToken = getUrl(10);
        IdentityPayload payload = new IdentityPayload();
        payload.setSdkId(getServerUrl(user));
        payload.setUserId(user.userId);
        this.deviceId = new GsonBuilder().disableHtmlEscaping().create().toJson(payload);
    }

    @Override
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.x7", "execute unenroll device command");
        new ServerSyncCommand(this.server.flagsValue, this.accessToken, this.serverNickname, this.deviceId, this.config,
                this.client, this.httpClient, new ApiResponseHandler(this, BaseResponse.class, this.listener)).reset();
    }
}
