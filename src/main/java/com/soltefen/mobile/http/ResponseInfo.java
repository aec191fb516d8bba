package com.soltefen.mobile.http;

/** How the RequestManager wants a tracked response logged. */
public class ResponseInfo {

    public final int logMode;

    public ResponseInfo(int logMode) {
        this.logMode = logMode;
    }

    public int getLogMode() {
        return logMode;
    }
}
