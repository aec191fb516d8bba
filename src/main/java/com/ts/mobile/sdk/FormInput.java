package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * Response of a form session.
 */
public abstract class FormInput {
    public static String __tarsusInterfaceName = "FormInput";
    private FormControlRequest mControlRequest;
    private JSONObject mJsonData;
    private ActionEscapeRequest mActionEscapeRequest;

    public FormControlRequest getControlRequest() {
        return mControlRequest;
    }

    public void setControlRequest(FormControlRequest controlRequest) {
        mControlRequest = controlRequest;
    }

    public JSONObject getJsonData() {
        return mJsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        mJsonData = jsonData;
    }

    public ActionEscapeRequest getActionEscapeRequest() {
        return mActionEscapeRequest;
    }

    public void setActionEscapeRequest(ActionEscapeRequest actionEscapeRequest) {
        mActionEscapeRequest = actionEscapeRequest;
    }
}
