package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.PromotionRequests;

import org.json.JSONObject;

/**
 * Promotion request
 */
public abstract class PromotionInput {
    /**
     * Whether this represents a control request.
     */
    public abstract Boolean isControlRequest();

    /**
     * The control request, if applicable.
     */
    public PromotionControlRequest getControlRequest() {
        // Null until setControlRequest is called. This class does not derive isControlRequest from
        // this field; subclasses decide it.
        return mControlRequest;
    }

    /**
     * The action escape request, if applicable.
     */
    public ActionEscapeRequest getActionEscapeRequest() {
        return mActionEscapeRequest;
    }

    /**
     * The selected authenticator, if applicable.
     */
    public AuthenticatorDescription getSelectedAuthenticator() {
        return mSelectedAuthenticator;
    }

    /**
     * Creates a promotion input holding the given control request.
     */
    public static PromotionInput createControlResponse(PromotionControlRequest controlRequest) {

        return PromotionRequests.fromControlRequest(controlRequest);

    }

    /**
     * Creates a promotion input holding the selected authenticator.
     */
    public static PromotionInput createAuthenticatorDescription(AuthenticatorDescription authenticator) {

        return PromotionRequests.fromAuthenticator(authenticator);

    }

    /**
     * Creates a promotion input holding an escape request.
     *
     * @param escapeOption The escape option to execute
     * @param body Optional JSON to send with the escape request
     */
    public static PromotionInput createEscapeRequest(ActionEscapeOption escapeOption, JSONObject body) {

        // The body is optional and is passed to PromotionRequests.fromActionEscape unchanged,
        // together with the escape option.
        return PromotionRequests.fromActionEscape(escapeOption, body);

    }

    public void setControlRequest(PromotionControlRequest controlRequest) {
        mControlRequest = controlRequest;
    }

    public void setActionEscapeRequest(ActionEscapeRequest actionEscapeRequest) {
        mActionEscapeRequest = actionEscapeRequest;
    }

    public void setSelectedAuthenticator(AuthenticatorDescription authenticator) {
        mSelectedAuthenticator = authenticator;
    }

    /**
     * These are three independent fields. Setting one never clears the others, so more than one
     * can be non-null at the same time.
     */
    private PromotionControlRequest mControlRequest;
    private ActionEscapeRequest mActionEscapeRequest;
    private AuthenticatorDescription mSelectedAuthenticator;

    public static String __tarsusInterfaceName = "PromotionInput";


}
