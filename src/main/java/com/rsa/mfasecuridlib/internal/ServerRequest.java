/*
 * An ApproveFactorCommand whose constructor passes every argument through unchanged and fixes the
 * final superclass argument to 4.
 */
package com.rsa.mfasecuridlib.internal;

public class ServerRequest extends ApproveFactorCommand {
    public ServerRequest(final EncryptedKeyStore metadataStore, final SecurIdCore tokenDatabase, final HttpRequestQueue httpRequestQueue, final UserEntity serverId, final String server, final String s3, final String deviceId, final ResultCallback resultCallback) {
        super(metadataStore, tokenDatabase, httpRequestQueue, serverId, server, s3, deviceId, resultCallback, 4);
    }
}
