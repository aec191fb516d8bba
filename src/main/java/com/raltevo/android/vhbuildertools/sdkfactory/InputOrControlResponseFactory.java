/*
 * Builds the SDK wrapper that answers an input step with a typed response, a control request or an
 * escape request. Each constructor sets exactly one of these three values. The static methods pick
 * the constructor that matches the argument. isControlRequest reports true only when
 * getControlRequest returns a non-null value.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ActionEscapeRequest;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;

import org.json.JSONObject;

public class InputOrControlResponseFactory<ResponseType extends InputResponseType> extends InputOrControlResponse<ResponseType> {
    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createControl(ControlRequest request) {
        return new InputOrControlResponseFactory<>(request);
    }

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> createEscape(ActionEscapeOption option, JSONObject escapeParameters) {
        return new InputOrControlResponseFactory<ResponseType>(new ActionEscapeRequestImpl(option, escapeParameters));
    }

    public static <ResponseType extends InputResponseType> InputOrControlResponse<ResponseType> create(ResponseType response) {
        return new InputOrControlResponseFactory<>(response);
    }

    public InputOrControlResponseFactory(ControlRequest controlRequest) {
        setControlRequest(controlRequest);
    }

    public InputOrControlResponseFactory(ResponseType response) {
        setResponse(response);
    }

    public InputOrControlResponseFactory(ActionEscapeRequest actionEscapeRequest) {
        setActionEscapeRequest(actionEscapeRequest);
    }

    /**
     * Decides by a non-null control request alone, so an instance built from a response or an
     * escape request reports false unless a control request is set later.
     */
    @Override
    public Boolean isControlRequest() {
        return getControlRequest() != null;
    }
}
