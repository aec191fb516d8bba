package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AudioInputResponse;

import org.json.JSONObject;

/**
 * Holds the audio acquisition JSON as given; no field inside it is read here.
 */
public class AudioInputResponseImpl extends AudioInputResponse {

    /**
     * Creates an AudioInputResponse instance.
     *
     * @param acquisitionResponse JSONObject with the audio acquisition response data
     */
    public AudioInputResponseImpl(JSONObject acquisitionResponse) {
        setAcquisitionResponse(acquisitionResponse);
    }
}
