package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.CameraInputResponse;

import org.json.JSONObject;

/**
 * Holds the camera acquisition JSON as given; no field inside it is read here.
 */
public class CameraInputResponseImpl extends CameraInputResponse {

    /**
     * Creates a CameraInputResponse instance.
     *
     * @param acquisitionResponse JSONObject with the camera acquisition response data
     */
    public CameraInputResponseImpl(JSONObject acquisitionResponse) {
        setAcquisitionResponse(acquisitionResponse);
    }
}
