package com.ts.policy_sdk.api.core.policy.authenticator.specialization.qr;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface QRCodeCapture {

    /**
     * This is the only QR capture status defined in this interface.
     */
    int STATUS_NO_QR_IN_FRAME = 0;

    /** Marks an int holding one of the STATUS_ constants above. */
    @Retention(RetentionPolicy.SOURCE)
    @interface Status {
    }

}
