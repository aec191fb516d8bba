/*
 * Fetches a server key for one user. The constructor builds a request name from the user id plus
 * the path of endpoint 6. reset() marks that endpoint for strict SSL, sends the request through
 * the HttpRequestQueue, and passes the outcome to the callback.
 */
package com.rsa.mfasecuridlib.internal;

public class ServerKeyCommand implements Resettable {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.b4";
    public String keyName;
    public ResultCallback<StringValueRecord> callback;
    public final HttpRequestQueue requestQueue;

    public ServerKeyCommand(String userId, HttpRequestQueue requestQueue,
                            ResultCallback<StringValueRecord> callback) {
        this.keyName = buildKeyName(userId, 6);
        this.callback = callback;
        this.requestQueue = requestQueue;
    }

    @Override
    public void reset() {
        LogHelper.logVerbose(TAG, "run get server key command");
        requestQueue.addStrictSslEndpoint(6);

        NetworkRequester requester = new NetworkRequester(3, this.keyName);
        NetworkResult response = requestQueue.enqueueRequest(requester);
        LogHelper.logVerbose(TAG, StringBuilderFactory.newStringBuilder("response code: ").append(response.status).toString());
        StringValueRecord result = new StringValueRecord();
        result.setStatus(response.status);
        result.setLabel(null);
        // Status 0 means success, and the response data is Base64-encoded into value. Status 4006
        // goes to onFailure with the result object, and any other status goes to onError with only
        // the code. With a null callback the outcome is dropped.
        if (response.status == 0) {
            result.value = Base64Encoder.encode(response.data);
            if (callback != null) {
                LogHelper.logInfo(TAG, "get server key success");
                callback.onSuccess(result);
            }
        } else {
            ResultCallback<StringValueRecord> cb = this.callback;
            if (4006 == response.status) {
                if (cb != null) {
                    cb.onFailure(result);
                }
            } else if (cb != null) {
                cb.onError(response.status);
            }
        }
    }

    public final String buildKeyName(String userId, int endpoint) {
        return StringBuilderFactory.newStringBuilder(userId).append(ApiEndpoints.getEndpoint(endpoint)).toString();
    }
}
