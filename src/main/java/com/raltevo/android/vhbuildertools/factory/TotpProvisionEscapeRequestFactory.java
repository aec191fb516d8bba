package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.sdk.ActionEscapeRequest;
import com.ts.mobile.tarsusplugin.TotpProvisionEscapeRequest;

/**
 * A TOTP provisioning result that escapes the flow with the given request.
 */
public class TotpProvisionEscapeRequestFactory extends TotpProvisionEscapeRequest {
    public static TotpProvisionEscapeRequest create(ActionEscapeRequest escapeRequest) {
        TotpProvisionEscapeRequest result = new TotpProvisionEscapeRequestFactory();
        result.setEscapeRequest(escapeRequest);
        return result;
    }
}
