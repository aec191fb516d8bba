package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.TotpProvisionEscapeRequestFactory;
import com.ts.mobile.sdk.ActionEscapeRequest;

/**
 * This class is the base of the provision result types produced by the TOTP driver.
 */
public abstract class TotpProvisionResult {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "TotpProvisionResult";

    /**
    * Creates a provision result representing an escape request.
    *
    * @param escapeRequest - the request which the host must execute
    * @return the escape request provision result
    */
    public static TotpProvisionResult createEscapeRequest(ActionEscapeRequest escapeRequest){
        // Only the escape branch has a factory here. A TotpProvisionOutput must come from a
        // subclass that implements finalize.
        return TotpProvisionEscapeRequestFactory.create(escapeRequest);
    }

}
