package com.cyvaren.mobile.sdk._internal.extraction;

/** A server's answer: its HTTP status (0 when none came) and the JSON it returned or the error's JSON. */
public class ExtractionResult {
    private final int status;
    private final String json;

    public ExtractionResult(int status, String json) {
        this.status = status;
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public String getJson() {
        return json;
    }

    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }
}
