/*
 * Serializes a RegistrationPayload to JSON in the constructor. On reset it hands that JSON to a
 * ServerSyncCommand, which encrypts and posts it.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RetrieveNotificationsCommand extends AbstractServerCall {

    public RetrieveNotificationsCommand(EncryptedKeyStore metadataStore, SecurIdCore database, HttpRequestQueue client, UserEntity userEntity, String sdkId, ResultCallback listener) {
        super(metadataStore, database, client, userEntity, listener);
        accessToken = getUrl(5);
        RegistrationPayload payload = new RegistrationPayload();
        payload.setSdkId(getServerUrl(userEntity));
        payload.setUserId(userEntity.userId);
        payload.setRefId(sdkId);
        // HTML escaping is turned off, so characters such as < or = stay literal in the JSON
        // instead of becoming unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        deviceId = gson.toJson(payload);
    }

    @Override
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u7", "execute retrieve notifications command");
        // accessToken becomes the sync command's endpoint, serverNickname its tokenId and the JSON
        // held in deviceId its params.
        ServerSyncCommand syncCommand = new ServerSyncCommand(server.flagsValue, accessToken, serverNickname, deviceId, config, client, httpClient, new ApiResponseHandler(this, NotificationsResponse.class, listener));
        syncCommand.reset();
    }

    @Override
    public <T extends BaseResponse> void handleResult(T response) {
        // nothing to do
    }
}
