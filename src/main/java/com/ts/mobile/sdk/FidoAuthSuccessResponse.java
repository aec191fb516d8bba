package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * A FIDO client's successful answer.
 */
public abstract class FidoAuthSuccessResponse extends FidoInputResponse {
    public static String __tarsusInterfaceName = "FidoAuthSuccessResponse";
    private JSONObject mFidoResponse;

    public JSONObject getFidoResponse() {
        return mFidoResponse;
    }

    public void setFidoResponse(JSONObject fidoResponse) {
        mFidoResponse = fidoResponse;
    }
}
