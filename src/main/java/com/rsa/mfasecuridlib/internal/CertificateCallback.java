/*
 * Handles the server's reply to a certificate request made by a ServerSyncCommand. On success, the
 * returned string is parsed as a JWK, encrypted through the owner's certificateStore, and saved by
 * creating or updating the envelope keyed by the server record's flagsValue. The string is then
 * stored on that server record, a ServerTimeSync starts with the same sessionId, and the owner is
 * marked as retried. Failure reports status 4100 to the owner's listener and an error forwards its
 * status code; both skip the call when no listener is set.
 */
package com.rsa.mfasecuridlib.internal;

import java.text.ParseException;

public class CertificateCallback implements ResultCallback {

    public final ServerSyncCommand owner;

    public CertificateCallback(final ServerSyncCommand owner, final String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final String sessionId;

    @Override
    public void onSuccess(BaseResponse result) {
        com.rsa.mfasecuridlib.internal.StringValueRecord response = (com.rsa.mfasecuridlib.internal.StringValueRecord)result;
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate success");

        String wrappedToken = response.value;
        ServerEntity ctfToken = this.owner.storage.serverStore.getById(this.owner.authenticatorId);
        // When no server record exists for the owner's authenticatorId, nothing is stored and no
        // listener is called.
        if(ctfToken != null) {

            EncryptedEnvelope cc = this.owner.storage.transportCryptoKeyStore.getItem(ctfToken.flagsValue);
            this.owner.certificateStore.decryptChallenge(cc);

            //Update Envelope
            if (cc == null) {
                // With no stored envelope, a new one gets flagsValue as its retryCount, the same
                // value used for the getItem lookup, before it is inserted.
                cc = new EncryptedEnvelope();
                try {
                    cc.payload = com.nimbusds.jose.jwk.JWK.parse(wrappedToken).toJSONString();
                    cc.retryCount = ctfToken.flagsValue;
                    this.owner.certificateStore.encryptChallenge(cc);
                    this.owner.storage.transportCryptoKeyStore.insertItem(cc);
                }
                catch (ParseException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.u5",
                            "parse exception, can' insert", e);
                    onFailure(response);
                    return;
                }
            }
            else {
                try {
                    cc.payload = com.nimbusds.jose.jwk.JWK.parse(wrappedToken).toJSONString();
                    this.owner.certificateStore.encryptChallenge(cc);
                    this.owner.storage.transportCryptoKeyStore.updateItems(cc);
                }
                catch (ParseException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.u5",
                            "parse exception, can't update", e);
                    onFailure(response);
                    return;
                }

            }

            // Reached only after the envelope write succeeds, since both parse-failure paths
            // return first.
            ctfToken.wrappedValue = wrappedToken;
            this.owner.storage.serverStore.update(ctfToken);

            // Time sync starts only after the new token is stored, reusing the owner's client,
            // storage and session id.
            new ServerTimeSync(this.owner.authenticatorId, sessionId, this.owner.httpClient, this.owner.storage, new ServerTimeListener(this.owner, sessionId)).reset();

            ServerSyncCommand.setRetried(this.owner, true);
        }
    }

    @Override
    public void onFailure(BaseResponse result) {
        com.rsa.mfasecuridlib.internal.StringValueRecord response = (com.rsa.mfasecuridlib.internal.StringValueRecord)result;
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate failure " + response.getErrorCode() + ":" + response.getErrorMessage());

        if(this.owner.listener != null)
        {
            this.owner.listener.onStatusCode(4100);
        }
    }

    @Override
    public void onError(int statusCode) {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate error " + statusCode);

        if(this.owner.listener != null)
        {
            this.owner.listener.onStatusCode(statusCode);
        }
    }
}
