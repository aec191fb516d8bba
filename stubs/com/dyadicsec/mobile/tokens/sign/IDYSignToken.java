package com.dyadicsec.mobile.tokens.sign;

import com.dyadicsec.mobile.credentials.DYNonBlockingCredentials;
import com.dyadicsec.mobile.tokens.DYContext;
import com.dyadicsec.mobile.tokens.DYProxyRequest;
import com.dyadicsec.mobile.tokens.DYToken;

import org.json.JSONObject;

import java.security.PublicKey;
import java.util.Map;

/**
 * Stand-in for a Dyadic signing token: enrollment, signing and deletion, each created, updated
 * with the server's answer and finalized.
 */
public interface IDYSignToken extends DYToken {
    enum SignTokenType {
        RSA
    }

    enum HASH_ALGORITHM {
        SHA256
    }

    DYProxyRequest createEnrollmentRequest(DYNonBlockingCredentials credentials, Map<String, String> parameters);

    DYProxyRequest updateEnrollmentRequest(JSONObject payload, DYNonBlockingCredentials credentials, DYContext context);

    boolean finalizeEnrollmentRequest(DYContext context);

    DYProxyRequest createSignRequest(byte[] data, DYNonBlockingCredentials credentials, HASH_ALGORITHM algorithm);

    DYProxyRequest updateSignRequest(JSONObject payload, DYNonBlockingCredentials credentials, DYContext context);

    boolean finalizeSignRequest(DYContext context);

    DYProxyRequest createDeleteRequest();

    DYProxyRequest updateDeleteRequest(JSONObject payload, DYContext context);

    boolean finalizeDeleteRequest(DYContext context);

    PublicKey getPublicKey();
}
