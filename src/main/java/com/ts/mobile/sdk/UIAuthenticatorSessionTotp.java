/*
 * Target-based TOTP session. The SDK also passes it a challenge and the list of target devices.
 */
package com.ts.mobile.sdk;

import java.util.List;

public interface UIAuthenticatorSessionTotp extends UIAuthenticatorSessionTargetBased<TotpInput, TotpTarget> {
    String __tarsusInterfaceName = "UIAuthenticatorSessionTotp";

    void setChallenge(TotpChallenge challenge);

    void setTargetDevices(List<TotpTarget> targetDevices);

}
