package com.ts.mobile.sdkhost;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

import org.json.JSONObject;

/**
 * A two-step Dyadic token operation: the request to send to the server, the token it concerns,
 * and finalize() with the server's answer.
 */
public interface DyadicOperationHandle {
    JSONObject getServerRequest();

    String getTokenId();

    Promise<Boolean, AuthenticationError> finalize(JSONObject payload);
}
