/*
 * Builds an approve-factor verification request and hands it to the shared server-call machinery.
 * The constructor fills a VerificationPayload with the caller's token, method, refId and user id,
 * plus getServerUrl(user) as the sdk id, and serializes it to JSON once. reset later passes that
 * JSON, the URL picked by factor and the inherited connection state to a ServerSyncCommand. The
 * outcome reaches the listener through an ApiResponseHandler.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.GsonBuilder;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;

public class ApproveFactorCommand extends AbstractServerCall {
    /**
     * SUCCESS and CANCEL map to their own names, and every other value becomes FAIL.
     */
    public static String toResultString(AuthChallengeResponse result) {
        String name;
        switch (result) {
            case SUCCESS:
                name = "SUCCESS";
                break;
            case CANCEL:
                name = "CANCEL";
                break;
            default:
                name = "FAIL";
                break;
        }
        return name;
    }

    public ApproveFactorCommand(EncryptedKeyStore context, SecurIdCore config, HttpRequestQueue queue, UserEntity user, String token, String method, String refId, ResultCallback listener, int factor) {
        super(context, config, queue, user, listener);
        // The URL chosen by factor is kept in the inherited accessToken field, which reset then
        // passes to ServerSyncCommand.
        super.accessToken = this.getUrl(factor);
        VerificationPayload request = new VerificationPayload();
        request.setSdkId(this.getServerUrl(user));
        request.setRefId(refId);
        request.setToken(token);
        request.setStatus(method);
        request.setUserId(user.userId);
        this.deviceId = new GsonBuilder().disableHtmlEscaping().create().toJson(request);
    }

    @Override
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.n7", "execute approve factor verification command");
        int requestType;
        // The request type is read from flagsValue of the inherited server at call time, not when
        // the command is built.
        requestType = super.server.flagsValue;
        final String accessToken = super.accessToken;
        final String serverNickname = super.serverNickname;
        final String deviceId = super.deviceId;
        final SecurIdCore config = super.config;
        final HttpRequestQueue client = super.client;
        final FieldCipher httpClient = super.httpClient;
        final Class<BaseResponse> clazz = BaseResponse.class;
        final ResultCallback container = super.listener;
        // Responses are parsed as BaseResponse and routed to the listener given to the
        // constructor.
        final ApiResponseHandler listener = new ApiResponseHandler(this, clazz, container);
        new ServerSyncCommand(requestType, accessToken, serverNickname, deviceId, config, client, httpClient, listener).reset();
    }

}
