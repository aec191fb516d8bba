/*
 * UI contract for showing generated TOTP codes. The session is started with generation services.
 * It then receives codes with their lifetimes and messages, and may be asked for challenge input
 * through a promise.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.async.Promise;

import java.util.Map;

public interface UITotpGenerationSession {
    String __tarsusInterfaceName = "UITotpGenerationSession";

    void endSession();

    Promise<InputOrControlResponse<TotpChallengeInput>, Void> promiseChallengeInput();

    void setMessage(String displayMessage);

    /**
     * Both lifetimes are supplied so the UI can show progress; for example, totalLifetime 30 and
     * remainingLifetime 12 means 18 units have already elapsed.
     */
    void setTotpCode(String totpCode, Integer totalLifetime, Integer remainingLifetime);

    void startSession(TotpGenerationSessionServices totpGenerationSessionServices, PolicyAction policyAction, Map<String, Object> sessionData);

}
