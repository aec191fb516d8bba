/*
 * UI contract for a form step. The form's input arrives through promiseFormInput. The onContinue
 * and onError methods each receive the form data as JSON.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.Map;

import org.json.JSONObject;

public interface UIFormSession {
    String __tarsusInterfaceName = "UIFormSession";

    void endSession();

    Promise<FormInput, Void> promiseFormInput();

    void startSession(Map<String, Object> sessionData, PolicyAction policyAction);

    void onContinue(JSONObject formData);

    void onError(JSONObject formData);

}
