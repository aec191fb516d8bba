package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.InputOrControlResponseFactory;
import org.json.JSONObject;

/**
 * An authenticator input, or a control request, or an escape request.
 */
public abstract class InputOrControlResponse<ResponseType extends InputResponseType> {
    public static String __tarsusInterfaceName = "InputOrControlResponse";
    private ControlRequest mControlRequest;
    private ResponseType mResponse;
    private ActionEscapeRequest mActionEscapeRequest;
    public abstract Boolean isControlRequest();

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createInputResponse(ResponseType response) {
        return InputOrControlResponseFactory.create(response);
    }

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createControlResponse(ControlRequest controlRequest) {
        return InputOrControlResponseFactory.createControl(controlRequest);
    }

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createEscapeResponse(ActionEscapeOption option, JSONObject escapeParameters) {
        return InputOrControlResponseFactory.createEscape(option, escapeParameters);
    }

    public ControlRequest getControlRequest() {
        return mControlRequest;
    }

    public void setControlRequest(ControlRequest controlRequest) {
        mControlRequest = controlRequest;
    }

    public ResponseType getResponse() {
        return mResponse;
    }

    public void setResponse(ResponseType response) {
        mResponse = response;
    }

    public ActionEscapeRequest getActionEscapeRequest() {
        return mActionEscapeRequest;
    }

    public void setActionEscapeRequest(ActionEscapeRequest actionEscapeRequest) {
        mActionEscapeRequest = actionEscapeRequest;
    }
}
