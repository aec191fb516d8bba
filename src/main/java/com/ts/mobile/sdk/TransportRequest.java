/*
 * Mutable holder for one outgoing request: headers, method, URL and body. Each field starts null
 * until its setter runs. The header list is stored by reference, so later changes to the caller's
 * list show through getHeaders.
 */
package com.ts.mobile.sdk;

import java.util.List;

public abstract class TransportRequest {
    public static String __tarsusInterfaceName = "TransportRequest";
    private List<TransportHeader> mHeaders;
    private String mMethod;
    private String mUrl;
    /**
     * The body is kept as serialized JSON text, not as a parsed object.
     */
    private String mBodyJson;

    public List<TransportHeader> getHeaders() {
        return mHeaders;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getBodyJson() {
        return mBodyJson;
    }

    public void setHeaders(List<TransportHeader> headers) {
        mHeaders = headers;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setBodyJson(String bodyJson) {
        mBodyJson = bodyJson;
    }


}
