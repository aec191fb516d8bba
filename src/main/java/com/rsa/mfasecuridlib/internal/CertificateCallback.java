package com.rsa.mfasecuridlib.internal;

import java.text.ParseException;

/**
 * Handles the reply to a certificate request for owner.tokenId.
 */
public class CertificateCallback implements ResultCallback {

    public final ServerSyncCommand owner;

    public CertificateCallback(final ServerSyncCommand owner, final String sessionId) {
        this.owner = owner;
        this.sessionId = sessionId;
    }

    public final String sessionId;

    /**
     * result must be a StringValueRecord, or the cast throws. If the token no longer exists,
     * nothing is stored, no time sync starts and no listener is called.
     */
    @Override
    public void onSuccess(ServerResponse result) {
        com.rsa.mfasecuridlib.internal.StringValueRecord response = (com.rsa.mfasecuridlib.internal.StringValueRecord)result;
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate success");

        String wrappedToken = response.value;
        TokenRecord3 ctfToken = this.owner.storage.tokenDao.findToken(this.owner.tokenId);
        if(ctfToken != null) {

            EncryptedEnvelope cc = this.owner.storage.certificateDao.findCertificate(ctfToken.id);
            this.owner.certificateStore.invalidate(cc);

            //Update Envelope
            if (cc == null) {
                cc = new EncryptedEnvelope();
                try {
                    cc.payload = com.raltevo.android.vhbuildertools.W4.d.r(wrappedToken).u();
                    // retryCount is set to the token id, the same value findCertificate was called
                    // with above.
                    cc.retryCount = ctfToken.id;
                    this.owner.certificateStore.save(cc);
                    this.owner.storage.certificateDao.insertCertificate(cc);
                }
                catch (ParseException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.u5",
                            "parse exception, can' insert", e);
                }
            }
            else {
                try {
                    cc.payload = com.raltevo.android.vhbuildertools.W4.d.r(wrappedToken).u();
                    this.owner.certificateStore.save(cc);
                    this.owner.storage.certificateDao.updateCertificate(cc);
                }
                catch (ParseException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.u5",
                            "parse exception, can't update", e);
                }

            }

            ctfToken.wrappedValue = wrappedToken;
            this.owner.storage.tokenDao.updateToken(ctfToken);

            // Time sync starts only after the token has been updated.
            new ServerTimeSync(this.owner.tokenId, sessionId, this.owner.httpClient, this.owner.storage, new ServerTimeListener(this.owner, sessionId)).reset();

            ServerSyncCommand.setRetried(this.owner, true);
        }
    }

    @Override
    public void onFailure(ServerResponse result) {
        com.rsa.mfasecuridlib.internal.StringValueRecord response = (com.rsa.mfasecuridlib.internal.StringValueRecord)result;
        // The listener receives 4100 rather than the server's own error code. With no listener,
        // the failure is only logged.
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate failure " + response.getErrorCode() + ":" + response.getErrorMessage());

        if(this.owner.listener != null)
        {
            this.owner.listener.onStatusCode(4100);
        }
    }

    @Override
    public void onError(int statusCode) {
        // statusCode is passed to the listener unchanged.
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.u5", "server certificate error " + statusCode);

        if(this.owner.listener != null)
        {
            this.owner.listener.onStatusCode(statusCode);
        }
    }
}
