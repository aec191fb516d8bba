/*
 * Builds a threat report request. The constructor fills a ThreatReport from the server entity,
 * defend state, device id and threat list, and serializes it to JSON once into the inherited
 * deviceId field. reset then hands it, with the other inherited fields, to a new ServerSyncCommand
 * whose responses go to an ApiResponseHandler given ConfigDefaults.class and the listener.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class ThreatReportCommand extends AbstractServerCall {

    public ThreatReportCommand(final EncryptedKeyStore encryptedStore,
            final SecurIdCore config,
            final HttpRequestQueue client,
            final UserEntity server, final String state,
            final String deviceId,
            final List<ThreatInfo> info,
            final ResultCallback cb) {
        super(encryptedStore, config, client, server, cb);

        this.accessToken = getUrl(12);

        final ThreatReport threatReport = new ThreatReport();
        threatReport.setSdkId(getServerUrl(server));
        threatReport.setUserId(server.userId);
        threatReport.setDefendState(state);
        threatReport.setDefendDeviceId(deviceId);
        threatReport.setThreats(info);
        final Gson sr = new GsonBuilder().disableHtmlEscaping().create();
        this.deviceId = sr.toJson(threatReport);

    }

    @Override
    public void reset() {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.v7",
                "execute threat report command");
        final int serverId = this.server.flagsValue;

        new ServerSyncCommand(serverId,
                this.accessToken,
                this.serverNickname,
                this.deviceId,
                this.config, this.client, this.httpClient,
                new ApiResponseHandler(this, ConfigDefaults.class,
                        this.listener)).reset();

    }
}
