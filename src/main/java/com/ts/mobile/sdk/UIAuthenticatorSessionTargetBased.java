/*
 * Authenticator session whose input pairs a response with a chosen target. setAvailableTargets
 * supplies the choices the user picks from.
 */
package com.ts.mobile.sdk;

import java.util.List;

public interface UIAuthenticatorSessionTargetBased<ResponseType extends InputResponseType, TargetType extends AuthenticatorTarget> extends UIAuthenticatorSession<TargetBasedAuthenticatorInput<ResponseType, TargetType>> {
    String __tarsusInterfaceName = "UIAuthenticatorSessionTargetBased";

    void setAvailableTargets(List<TargetType> targets);

}
