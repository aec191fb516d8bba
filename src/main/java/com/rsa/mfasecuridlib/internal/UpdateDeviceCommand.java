/*
 * Sends a device update to the server. The constructor stores the value from getUrl(11) in
 * accessToken and the JSON form of the payload in deviceId. reset() passes these, with inherited
 * settings, to a ServerSyncCommand whose reply is parsed as FactorsResponse.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UpdateDeviceCommand extends AbstractServerCall {
    public final String tag = UpdateDeviceCommand.class.getName();

    public UpdateDeviceCommand(
            EncryptedKeyStore connection,
            SecurIdCore session,
            HttpRequestQueue listener,
            UserEntity factor,
            ActivationRequestPayload value,
            ResultCallback response) {
        super(connection, session, listener, factor, response);
        this.accessToken = this.getUrl(11);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        this.deviceId = gson.toJson(value);
    }

    @Override
    public void reset() {
        LogHelper.logInfo(tag, "execute update device command");
        ServerSyncCommand command =
                new ServerSyncCommand(
                        server.flagsValue,
                        accessToken,
                        serverNickname,
                        deviceId,
                        config,
                        client,
                        httpClient,
                        new ApiResponseHandler(this, FactorsResponse.class, this.listener));
        command.reset();
    }
}
