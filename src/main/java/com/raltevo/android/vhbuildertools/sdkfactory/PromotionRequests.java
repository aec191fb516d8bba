/*
 * Builds promotion inputs for the SDK. Each factory creates a new instance and sets one thing on
 * it: a chosen authenticator, a control request or an action-escape request.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;

import org.json.JSONObject;

/**
 * A set of methods to allow creation of promotion requests that are then
 * passed into the SDK.
 */
public class PromotionRequests extends PromotionInput {

    static public PromotionInput fromAuthenticator(AuthenticatorDescription authenticator) {
        PromotionInput requests = new PromotionRequests();
        requests.setSelectedAuthenticator(authenticator);
        return requests;
    }

    static public PromotionInput fromControlRequest(PromotionControlRequest request) {
        PromotionInput requests = new PromotionRequests();
        requests.setControlRequest(request);
        return requests;
    }

    static public PromotionInput fromActionEscape(ActionEscapeOption option, JSONObject payload) {
        PromotionInput requests = new PromotionRequests();
        // The escape option and its payload are wrapped together in an ActionEscapeRequestImpl
        // before being set.
        requests.setActionEscapeRequest(new ActionEscapeRequestImpl(option, payload));
        return requests;
    }

    @Override
    public Boolean isControlRequest() {
        // Inputs built by fromControlRequest answer true unless they were given a null request;
        // the other factories do not set one.
        return this.getControlRequest() != null;
    }
}
