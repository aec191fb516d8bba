/*
 * Sends a biometric verification result to the server. The constructor builds a
 * VerificationPayload from the token, status, refId, the user's id and getServerUrl(user),
 * serializes it to JSON into deviceId, and stores getUrl(3) in accessToken. reset then hands
 * these, together with the inherited server, config and client state, to a new ServerSyncCommand,
 * whose ApiResponseHandler parses replies as BaseResponse for listener.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.GsonBuilder;

public class BiometricVerifyCommand extends AbstractServerCall {

    public BiometricVerifyCommand(EncryptedKeyStore cryptoFactory,
                                  SecurIdCore sdkConfig,
                                  HttpRequestQueue jsafeEcDsaCipher,
                                  UserEntity user,
                                  String token, String status, String refId,
                                  ResultCallback callback) {
        super(cryptoFactory, sdkConfig, jsafeEcDsaCipher, user, callback);
        accessToken = getUrl(3);
        VerificationPayload payload2 = new VerificationPayload();
        payload2.setSdkId(getServerUrl(user));
        payload2.setRefId(refId);
        payload2.setToken(token);
        payload2.setStatus(status);
        payload2.setUserId(user.userId);
        deviceId = new GsonBuilder().disableHtmlEscaping().create().toJson(payload2);
    }

    @Override
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.o7", "execute biometric factor verification command");
        (new ServerSyncCommand(server.flagsValue, accessToken, serverNickname, deviceId, config, client, httpClient, new ApiResponseHandler(this, BaseResponse.class, listener))).reset();
    }
}
