package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.tarsusplugin.IdpInvocationResult;

import org.json.JSONObject;

/**
 * Carries the payload an identity provider plugin returned, stored as given.
 */
public class IdpInvocationResultFactory extends IdpInvocationResult {
    public static IdpInvocationResult create(JSONObject resultPayload) {
        IdpInvocationResultFactory result = new IdpInvocationResultFactory();
        result.setResultPayload(resultPayload);
        return result;
    }
}
