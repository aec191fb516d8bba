/*
 * Builds an SDK target-selection action parameter that carries a single authenticator target,
 * stored through the setter inherited from the SDK base class.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AuthenticationActionParameterTargetSelection;
import com.ts.mobile.sdk.AuthenticatorTarget;

public class AuthenticationActionParameterTargetSelectionFactory extends AuthenticationActionParameterTargetSelection {

    public static AuthenticationActionParameterTargetSelection create(final AuthenticatorTarget target) {
        AuthenticationActionParameterTargetSelectionFactory action = new AuthenticationActionParameterTargetSelectionFactory();
        action.setTarget(target);
        return action;
    }
}
