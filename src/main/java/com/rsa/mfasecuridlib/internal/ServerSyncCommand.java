/*
 * Sends one encrypted request for an authenticator and reports either a decoded response or a
 * status code to listener. reset is the entry point: it looks up the authenticator's server record
 * and stored key. When no key is stored it fetches the server key first through ServerKeyCommand;
 * otherwise it calls postCommand directly. postCommand encrypts params with an EnvelopeCipher,
 * posts the result and decrypts the reply with that same cipher instance. On a time-out-of-sync
 * reply it runs one ServerTimeSync, and the retried flag, which setRetried can also change, limits
 * that resync to once.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.text.ParseException;

public class ServerSyncCommand implements Resettable {

    public static final int SUCCESS = 0;
    /**
     * Kept as a field because the instance that builds the request envelope in postCommand also
     * parses the response envelope.
     */
    public EnvelopeCipher cipher;
    public final SecurIdCore storage;
    public ResultListener listener;
    public final int authenticatorId;
    public final String tokenId;
    public String params;
    public final FieldCipher certificateStore;
    public String endpoint;
    public final HttpRequestQueue httpClient;
    /**
     * Starts false and becomes true after the first time resync, so a second out-of-sync reply is
     * reported instead of retried.
     */
    public boolean retried = false;

    public ServerSyncCommand(int authenticatorId,
                             String endpoint,
                             String tokenId,
                             String params,
                             SecurIdCore database,
                             HttpRequestQueue httpClient,
                             FieldCipher certificateStore,
                             ResultListener listener) {
        this.authenticatorId = authenticatorId;
        this.endpoint = endpoint;
        this.tokenId = tokenId;
        this.params = params;
        this.listener = listener;
        this.storage = database;
        this.httpClient = httpClient;
        this.certificateStore = certificateStore;
    }

    public final void postCommand(String baseUrl) {
        ServerEntity publicRecord = storage.serverStore.getById(authenticatorId);
        String response = null;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u5", "doPostCommand", "post", "post params: " + params);
        byte[] encryptedData = null;
        try {
            cipher = EnvelopeCipher.create(new RsaKeyParser(), publicRecord, storage, certificateStore);
            // A failure creating the cipher or the envelope is logged and leaves encryptedData
            // null, which the next check reports as status 4101.
            encryptedData = cipher.buildEnvelope(params.toString());
        } catch (InvalidParameterException | com.nimbusds.jose.JOSEException | ParseException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u5", "failed to init jwt: " + ex.getMessage(), ex);
        }
        if (encryptedData == null) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u5", "failed to construct encrypted data payload");
            if (listener != null) {
                listener.onStatusCode(4101);
            }
        } else {
            JwtRequest jwtRequest = new JwtRequest(tokenId, endpoint, encryptedData);
            NetworkResult httpResponse = httpClient.enqueueRequest(jwtRequest);
            if (httpResponse.status == SUCCESS) {
                try {
                    // A success with no body, or with a body that fails to decrypt, leaves
                    // response null and is reported as 4102 instead of being passed to onResponse.
                    if (httpResponse.data != null) {
                        byte[] decrypted = cipher.parseEnvelope(httpResponse.data);
                        // The decrypted bytes are Base64 encoded and stored in tag, so onResponse
                        // receives text rather than raw bytes.
                        response = Base64Encoder.encode(decrypted);
                    }
                } catch (InvalidParameterException | ParseException | com.nimbusds.jose.JOSEException ex) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.u5", "decryptResponse", ex);
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u5", "processCloudResponse", "process response", "decrypted response: " + response);
                if (response != null) {
                    httpResponse.tag = response;
                    if (listener != null) {
                        listener.onResponse(httpResponse);
                    }
                } else {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u5", "decryption error");
                    if (listener != null) {
                        listener.onStatusCode(4102);
                    }
                }
            } else if (listener != null) {
                // This branch is reached only when listener is set, so without a listener a failed
                // reply gets no resync either. The match needs the exact text "code" : 8 with
                // single spaces around the colon; any other spacing falls through to the plain
                // status.
                if (httpResponse.label != null && httpResponse.label.contains("\"code\" : 8")) {
                    httpResponse.status = 4226;
                    // The first out-of-sync reply starts a ServerTimeSync with a
                    // ServerTimeListener that holds this command and baseUrl, then returns without
                    // notifying listener. A later one reports 4226.
                    if (!retried) {
                        LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u5", "server time out of sync");
                        ServerTimeSync syncCommand = new ServerTimeSync(authenticatorId, baseUrl, httpClient, storage, new ServerTimeListener(this, baseUrl));
                        syncCommand.reset();
                        retried = true;
                        return;
                    }
                }
                listener.onStatusCode(httpResponse.status);
            }
        }
    }

    @Override
    public void reset() {
        EncryptedEnvelope publicKey = null;
        ServerEntity publicRecord = storage.serverStore.getById(authenticatorId);
        if (publicRecord != null) {
            publicKey = storage.transportCryptoKeyStore.getItem(publicRecord.flagsValue);
            // The stored key for the record's flagsValue is passed to
            // certificateStore.decryptChallenge before its payload is checked.
            certificateStore.decryptChallenge(publicKey);
        }
        // Without a server record there is no host and no key, so the call stops here with status
        // 4101.
        if (publicRecord == null) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u5", "failed to construct encrypted data payload");
            if (listener != null) {
                listener.onStatusCode(4101);
            }
            return;
        }
        String baseUrl = "https://" + publicRecord.label;
        // A missing key, or one with a null payload, starts ServerKeyCommand with a
        // CertificateCallback for this command and baseUrl instead of posting.
        if (publicKey == null || publicKey.payload == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u5", "no server certificate found");
            ServerKeyCommand syncCommand = new ServerKeyCommand(baseUrl, httpClient, new CertificateCallback(this, baseUrl));
            syncCommand.reset();
        } else {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u5", "server certificate is on place return regular command");
            postCommand(baseUrl);
        }
    }

    /**
     * Returns the value it stored, so a caller can set and test the flag in one expression.
     */
    public static boolean setRetried(ServerSyncCommand command, boolean retried) {
        command.retried = retried;
        return retried;
    }
}
