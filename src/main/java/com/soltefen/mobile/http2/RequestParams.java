package com.soltefen.mobile.http2;

/** What one request carries besides its body: the cookie header, a referrer cookie, and how cookies it receives are kept. */
public class RequestParams {

    public final String cookie;
    public final String referrerCookie;
    public final boolean persistentCookie;

    public RequestParams(String cookie, String referrerCookie, boolean persistentCookie) {
        this.cookie = cookie;
        this.referrerCookie = referrerCookie;
        this.persistentCookie = persistentCookie;
    }

    /** The Cookie header value, or null for none. */
    public String value() {
        return cookie;
    }

    public String getReferrerCookie() {
        return referrerCookie;
    }

    public boolean isPersistentCookie() {
        return persistentCookie;
    }
}
