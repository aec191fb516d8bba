package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.tarsusplugin.KycDataCollectionResult;

import org.json.JSONObject;

/**
 * Carries the payload a KYC plugin collected, stored as given.
 */
public class KycDataCollectionResultFactory extends KycDataCollectionResult {
    public static KycDataCollectionResult create(JSONObject payload) {
        KycDataCollectionResultFactory result = new KycDataCollectionResultFactory();
        result.setPayload(payload);
        return result;
    }
}
