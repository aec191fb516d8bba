package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.model.Check;
import com.cyvaren.mobile.sdk.capture.model.Field;

/** A Check whose fields are read by name from the server's JSON. */
public class JsonCheck extends Check {
    private final IJsonExactionHelper helper;
    private final String json;

    public JsonCheck(IJsonExactionHelper helper, String json) {
        this.helper = helper;
        this.json = json;
        helper.init(json);
    }

    @Override
    public Field getAmount() {
        return helper.getString("Amount");
    }

    @Override
    public Field getMicr() {
        return helper.getString("MICR");
    }

    @Override
    public Field getCheckNumber() {
        return helper.getString("CheckNumber");
    }

    @Override
    public String getRawData() {
        return json;
    }
}
