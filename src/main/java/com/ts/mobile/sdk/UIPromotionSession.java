/*
 * UI contract for promoting authenticator registration. The session is started, then prompted with
 * an introduction and a list of promoted authenticators. Each prompt resolves to a PromotionInput.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.List;
import java.util.Map;

public interface UIPromotionSession {
    String __tarsusInterfaceName = "UIPromotionSession";

    void endSession();

    /**
     * Resolves with the user's choice between the positive and negative buttons named here.
     */
    Promise<PromotionInput, Void> promptIntroduction(String title, String message, String positiveButtonName, String negativeButtonName);

    Promise<PromotionInput, Void> setPromotedAuthenticators(List<AuthenticatorDescription> promotedAuthenticators);

    void startSession(Map<String, Object> sessionData, PolicyAction policyAction);

}
