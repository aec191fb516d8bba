/*
 * Builds the SDK results of an authenticator selection step. A result is either an escape, an
 * abort, or a selected authenticator with a list of action parameters. The no-argument constructor
 * marks a result as Abort. The two-argument constructor marks it as SelectAuthenticator and stores
 * the authenticator and its parameters. The static methods only pick which constructor to call and
 * what to set afterwards.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.AuthenticatorSelectionResultType;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class AuthenticatorSelectionResultFactory extends AuthenticatorSelectionResult {

    /**
     * Starts from the no-argument constructor, which sets Abort, then overrides the type to Escape
     * and attaches an escape request built from the option and parameters as given.
     */
    public static AuthenticatorSelectionResult createEscape(ActionEscapeOption option, JSONObject escapeParameters) {
        AuthenticatorSelectionResult selectionResult = new AuthenticatorSelectionResultFactory();
        selectionResult.setResultType(AuthenticatorSelectionResultType.Escape);
        selectionResult.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeParameters));
        return selectionResult;
    }

    /**
     * Abort needs no other data, so the no-argument constructor alone gives the full result.
     */
    public static AuthenticatorSelectionResult createAbort() {
        return new AuthenticatorSelectionResultFactory();
    }

    public static AuthenticatorSelectionResult createWithParameters(AuthenticatorDescription selectedAuthenticator, List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        return new AuthenticatorSelectionResultFactory(selectedAuthenticator, selectedAuthenticationParameters);
    }

    public static AuthenticatorSelectionResult createSelected(AuthenticatorDescription selectedAuthenticator) {
        return new AuthenticatorSelectionResultFactory(selectedAuthenticator);
    }

    public AuthenticatorSelectionResultFactory() {
        setResultType(AuthenticatorSelectionResultType.Abort);
    }

    /**
     * Delegates with a fresh empty LinkedList, so a plain selection passes an empty list of action
     * parameters to the setter rather than null.
     */
    public AuthenticatorSelectionResultFactory(AuthenticatorDescription selectedAuthenticator) {
        this(selectedAuthenticator, new LinkedList<>());
    }

    public AuthenticatorSelectionResultFactory(AuthenticatorDescription selectedAuthenticator, List<AuthenticationActionParameter> selectedAuthenticationParameters) {
        setSelectedAuthenticator(selectedAuthenticator);
        setResultType(AuthenticatorSelectionResultType.SelectAuthenticator);
        setSelectedAuthenticationParameters(selectedAuthenticationParameters);
    }
}
