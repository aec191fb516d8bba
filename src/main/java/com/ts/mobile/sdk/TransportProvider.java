/*
 * Pluggable transport: sendRequest takes a request and returns a promise that resolves to a
 * response or fails with an AuthenticationError.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

public interface TransportProvider {
    String __tarsusInterfaceName = "TransportProvider";

    Promise<TransportResponse, AuthenticationError> sendRequest(TransportRequest request);

}
