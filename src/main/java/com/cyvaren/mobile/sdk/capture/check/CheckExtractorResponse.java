package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk.capture.model.Check;

import java.io.Serializable;

/** An extracted check with the server's JSON it was read from. */
public class CheckExtractorResponse implements Serializable {
    private final transient Check check;
    private final String json;

    public CheckExtractorResponse(Check check, String json) {
        this.check = check;
        this.json = json;
    }

    public Check getCheck() {
        return check;
    }

    public String getJson() {
        return json;
    }
}
