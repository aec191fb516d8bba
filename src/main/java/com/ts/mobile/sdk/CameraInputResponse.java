package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * Input response of a camera acquisition step.
 */
public abstract class CameraInputResponse extends InputResponseType {
    public static String __tarsusInterfaceName = "CameraInputResponse";
    private JSONObject mAcquisitionResponse;

    public JSONObject getAcquisitionResponse() {
        return mAcquisitionResponse;
    }

    public void setAcquisitionResponse(JSONObject acquisitionResponse) {
        mAcquisitionResponse = acquisitionResponse;
    }
}
