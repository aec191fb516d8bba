/*
 * UI contract for configuring authenticators. The session is started with configuration services
 * and context, then receives the list of configurable authenticators to show.
 */
package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

public interface UIAuthenticationConfigurationSession {
    String __tarsusInterfaceName = "UIAuthenticationConfigurationSession";

    void endSession();

    void setAuthenticatorsList(List<ConfigurableAuthenticator> authenticators);

    void startSession(AuthenticationConfigurationSessionServices services, PolicyAction policyAction, Map<String, Object> sessionData);

}
