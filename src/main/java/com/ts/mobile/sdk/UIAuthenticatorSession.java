/*
 * Base UI contract for a single authenticator, generic over the input type it collects. The SDK
 * starts it with a description and a mode. It then asks for input, or for an error-recovery
 * choice, through promises that have Void as their error type.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.List;
import java.util.Map;

public interface UIAuthenticatorSession<ResponseType extends InputResponseType> {
    String __tarsusInterfaceName = "UIAuthenticatorSession";

    void changeSessionModeToRegistrationAfterExpiration();

    void endSession();

    /**
     * Resolves to either user input of ResponseType or a control response, so the app can answer
     * with something other than a credential.
     */
    Promise<InputOrControlResponse<ResponseType>, Void> promiseInput();

    /**
     * The app must pick from availableRecoveries; defaultRecovery is offered as the suggested
     * choice.
     */
    Promise<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> availableRecoveries, AuthenticationErrorRecovery defaultRecovery);

    void startSession(AuthenticatorDescription description, AuthenticatorSessionMode sessionMode, PolicyAction policyAction, Map<String, Object> sessionData);

}
