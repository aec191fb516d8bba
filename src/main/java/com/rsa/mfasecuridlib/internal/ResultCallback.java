/*
 * Response callback: success or failure with a typed response, or an integer error.
 */
package com.rsa.mfasecuridlib.internal;

public interface ResultCallback<T extends BaseResponse> {
    void onSuccess(T response);

    void onFailure(T response);

    void onError(int reason);
}
