/*
 * Looks up company details from a homing service URL and reports them to a callback. reset sends
 * the prepared request through the shared queue and works on the NetworkResult it returns. When
 * the response is unusable, reset hands over to the fallback Resettable if one is set, and
 * otherwise reports an error code to the callback.
 */
package com.rsa.mfasecuridlib.internal;

public class ServerUrlFetcher implements Resettable {

    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.d4";

    public String homeUrl;
    public NetworkRequester request;
    public final HttpRequestQueue httpClient;
    public final ResultCallback<CompanyDetails> callback;

    /**
     * Optional next step, tried instead of reporting an error; it is set after construction.
     */
    public Resettable fallback;

    public ServerUrlFetcher(String p_homeUrl, HttpRequestQueue p_client, ResultCallback<CompanyDetails> p_callback) {
        callback = p_callback;
        homeUrl = p_homeUrl;
        request = new NetworkRequester(p_homeUrl);
        httpClient = p_client;
    }

    @Override
    public void reset() {
        LogHelper.logVerbose(LOGTAG, "fetching server url from homing service: " + homeUrl);
        NetworkResult response = this.httpClient.enqueueRequest(request);
        LogHelper.logVerbose(LOGTAG, "response code: " + response.status);
        // Status 0 counts as success only when the parsed details carry a non-empty company id and
        // URL; anything else takes the error path.
        if (response.status == 0) {
            CompanyDetails details = GsonParser.fromJson(response.label, CompanyDetails.class);
            if (details != null && details.getCompanyId() != null && !details.getCompanyId().isEmpty() &&
                    details.getUrl() != null && !details.getUrl().isEmpty()) {
                if (this.callback != null) {
                    LogHelper.logInfo(LOGTAG, "get server url success");
                    this.callback.onSuccess(details);
                }
            } else {
                LogHelper.logInfo(LOGTAG, "get server url error");
                if (this.fallback != null) {
                    this.fallback.reset();
                } else if (this.callback != null) {
                    this.callback.onError(4501);
                }
            }
        } else {
            LogHelper.logInfo(LOGTAG, "get server url error: " + response.status);
            if (this.fallback != null) {
                this.fallback.reset();
            } else if (this.callback != null && response.status != 4004) {
                this.callback.onError(response.status);
            } else if (this.callback != null) {
                this.callback.onError(4501);
            }
        }
    }
}
