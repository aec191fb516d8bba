package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticatorSelectionResultFactory;
import java.util.List;

/**
 * What the user chose in the authenticator menu.
 */
public abstract class AuthenticatorSelectionResult {
    public static String __tarsusInterfaceName = "AuthenticatorSelectionResult";
    private AuthenticatorSelectionResultType mResultType;
    private AuthenticatorDescription mSelectedAuthenticator;
    private List<AuthenticationActionParameter> mSelectedAuthenticationParameters;
    private ActionEscapeRequest mActionEscapeRequest;

    public static AuthenticatorSelectionResult createSelectionRequest(AuthenticatorDescription selectedAuthenticator) {
        return AuthenticatorSelectionResultFactory.createSelected(selectedAuthenticator);
    }

    public static AuthenticatorSelectionResult createAbortRequest() {
        return AuthenticatorSelectionResultFactory.createAbort();
    }

    public AuthenticatorSelectionResultType getResultType() {
        return mResultType;
    }

    public void setResultType(AuthenticatorSelectionResultType resultType) {
        mResultType = resultType;
    }

    public AuthenticatorDescription getSelectedAuthenticator() {
        return mSelectedAuthenticator;
    }

    public void setSelectedAuthenticator(AuthenticatorDescription selectedAuthenticator) {
        mSelectedAuthenticator = selectedAuthenticator;
    }

    public List<AuthenticationActionParameter> getSelectedAuthenticationParameters() {
        return mSelectedAuthenticationParameters;
    }

    public void setSelectedAuthenticationParameters(List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        mSelectedAuthenticationParameters = selectedAuthenticationParameters;
    }

    public ActionEscapeRequest getActionEscapeRequest() {
        return mActionEscapeRequest;
    }

    public void setActionEscapeRequest(ActionEscapeRequest actionEscapeRequest) {
        mActionEscapeRequest = actionEscapeRequest;
    }
}
