/*
 * Mutable holder for one response: status, headers, method and body. Each field starts null until
 * its setter runs. The header list is stored by reference, not copied.
 */
package com.ts.mobile.sdk;

import java.util.List;

public abstract class TransportResponse {
    public static String __tarsusInterfaceName = "TransportResponse";
    /**
     * The status is a boxed Integer, so it reads as null until setStatus is called.
     */
    private Integer mStatus;
    private List<TransportHeader> mHeaders;
    private String mMethod;
    /**
     * The body is kept as raw JSON text for the caller to parse.
     */
    private String mBodyJson;

    public String getBodyJson() {
        return mBodyJson;
    }

    public List<TransportHeader> getHeaders() {
        return mHeaders;
    }

    public String getMethod() {
        return mMethod;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public void setBodyJson(String bodyJson) {
        mBodyJson = bodyJson;
    }

    public void setHeaders(List<TransportHeader> headers) {
        mHeaders = headers;
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setStatus(Integer status) {
        mStatus = status;
    }


}
