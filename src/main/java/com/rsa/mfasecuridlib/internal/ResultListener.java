/*
 * Callbacks for the outcome of a call: one receives an integer status code, the other a
 * NetworkResult.
 */
package com.rsa.mfasecuridlib.internal;

public interface ResultListener {
    void onStatusCode(int i);
    void onResponse(NetworkResult response);
}
